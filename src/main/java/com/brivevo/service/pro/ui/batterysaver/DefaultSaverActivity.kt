package com.brivevo.service.pro.ui.batterysaver

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.brivevo.service.pro.R
import base.BaseActivity
import views.ViewIds
import ads2.AdsManager
import permissions.PermissionChecker
import utils.BatteryHub
import utils.AppStatus
import utils.ClipboardHelper
import utils.MemoryInfo
import ads.delegate.AdsDelegate

/**
 * Settings are applied and the animation starts only once WRITE_SETTINGS is held. Any refusal
 * finishes the activity.
 */
class DefaultSaverActivity : BaseActivity(R.layout.revert_to_normal), AdsDelegate {
    private var mode: Int = 0
    private var animationDone = false
    private val viewCache = mutableMapOf<Int, View>()

    fun findViewCached(id: Int): View? {
        return viewCache.getOrPut(id) {
            findViewById<View>(id) ?: return null
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 배너 광고
        AdsManager.loadBanner(findViewCached(ViewIds.adContainer) as FrameLayout)

        checkWriteSettings(this)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults, as on a cancelled request, finishes the activity.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // 시스템 설정을 즉시 적용
            applySaverSettings()

            // 애니메이션 시작
            startSaverAnimation()

        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The settings screen returns no grant result, so canWrite is rechecked whatever
        // resultCode says.
        if (requestCode == CODE_WRITE_SETTINGS_PERMISSION && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success")

            // 시스템 설정을 즉시 적용
            applySaverSettings()

            // 애니메이션 시작
            startSaverAnimation()
        } else {
            finish()
        }
    }

    fun checkWriteSettings(context: Activity) {
        val canWrite = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Settings.System.canWrite(context)
        } else {
            // Before M, WRITE_SETTINGS is checked like any other permission.
            PermissionChecker.check(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED
        }

        if (canWrite) {
            applySaverSettings()
            startSaverAnimation()
        } else {
            requestWriteSettings()
        }
    }

    private fun applySaverSettings() {
        MemoryInfo.applyPowerSettings(applicationContext, true)
        // 255 is the top of the 0–255 SCREEN_BRIGHTNESS range. Without write permission, putInt
        // throws SecurityException.
        Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
        ContentResolver.setMasterSyncAutomatically(true)
    }

    private fun requestWriteSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
            intent.data = Uri.parse("package:$packageName")
            startActivityForResult(intent, CODE_WRITE_SETTINGS_PERMISSION)
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.WRITE_SETTINGS), CODE_WRITE_SETTINGS_PERMISSION)
        }
        // This runs as soon as the request is launched, before the user answers it.
        ClipboardHelper.copy(getString(R.string.a_54c1d54c))
    }

    /**
     * With back disabled, the only exits are the finish() calls.
     */
    override fun onBackPressed() {
        // 뒤로가기 비활성화
    }

    private fun startSaverAnimation() {
        AdsManager.initAdmob(this, "ca-app-pub-0000000000000000/1111111111")
        (findViewCached(ViewIds.batteryAnimation) as LottieAnimationView).playAnimation()
        (findViewCached(ViewIds.batteryAnimation) as LottieAnimationView).addAnimatorListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                AppStatus.markBatterySaverDone()
                BatteryHub.getInstance().flush()
                // animationDone is set before showAds, so the onResume that follows returning to
                // this screen finishes the activity.
                animationDone = true
                AdsManager.showAdsWith(this@DefaultSaverActivity)
                setMode(1)
                // "mode" is stored as a String, so readers must use getString.
                AppStatus.preferences().edit().putString("mode", "0").apply()
            }

            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    fun setMode(mode: Int) {
        this.mode = mode
    }

    override fun onResume() {
        super.onResume()

        // 애니메이션이 끝난 뒤 돌아오면 종료
        if (animationDone) {
            onAdFinished()
        }
    }

    override fun onAdFinished() {
        finish()
    }

    companion object {
        private val CODE_WRITE_SETTINGS_PERMISSION = 1
    }
}
