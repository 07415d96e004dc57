/*
 * Applies a power-saving profile once system settings are writable: it sets brightness to 30,
 * calls MemoryInfo.applyPowerSettings and then plays an animation. Without the grant,
 * requestWriteSettings starts the permission flow, and the two result callbacks repeat the same
 * steps or finish on refusal. When the animation ends it records ultra mode in AppStatus, flushes
 * BatteryHub, frees memory, sets settingsApplied and requests an ad, so the next onResume finishes
 * the activity through onAdFinished.
 */
package com.brivevo.service.pro.ui.powersaving

import android.Manifest
import android.animation.Animator
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import androidx.core.app.ActivityCompat
import com.airbnb.lottie.LottieAnimationView
import com.brivevo.service.pro.R
import base.BaseActivity
import ads.delegate.AdsDelegate
import ads2.AdsManager
import views.ViewIds
import permissions.PermissionChecker
import utils.BatteryHub
import utils.AppStatus
import utils.ClipboardHelper
import utils.MemoryInfo

class UltraSaverActivity : BaseActivity(R.layout.powersaving_completion), AdsDelegate {
    private fun requestWriteSettings() {
        val permission = Manifest.permission.WRITE_SETTINGS
        // On API 23 and later the grant comes from a system settings page and returns through
        // onActivityResult with code 1; older versions use the runtime dialog instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            startActivityForResult(Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS).apply {
                data = Uri.parse("package:" + packageName)
            }, 1)
        }
        else {
            ActivityCompat.requestPermissions(this, arrayOf(permission), 1)
        }
        ClipboardHelper.copy(getString(R.string.a_54c1d54c))
    }

    private fun startSaverAnimation() {
        // Ad setup runs each time the animation starts, which happens only after the permission is
        // confirmed.
        AdsManager.initAdmob(this, "ca-app-pub-0000000000000000/2222222222")
        findViewById<LottieAnimationView>(ViewIds.ultraAnimation).apply {
            playAnimation()

            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) { }
                // settingsApplied is set before showAdsWith, so the resume when the ad hands focus
                // back already sees it and finishes the activity.
                override fun onAnimationEnd(animation: Animator?) {
                    AppStatus.setUltraMode()
                    BatteryHub.getInstance().flush()
                    MemoryInfo.freeMemory()
                    settingsApplied = true
                    AdsManager.showAdsWith(this@UltraSaverActivity)
                    setPowerMode(1)
                }
                override fun onAnimationCancel(animation: Animator?) { }
                override fun onAnimationRepeat(animation: Animator?) { }
            })
        }
    }

    private var settingsApplied = false

    private var powerMode = 0

    fun applySaver(context: Activity) {
        // On API 23 and later canWrite decides; below that a plain permission check is used.
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(context)
            else PermissionChecker.check(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            // Brightness goes to 30 on the 0 to 255 scale before the animation starts; unlike the
            // extreme flow, sync is left untouched.
            Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 30)
            MemoryInfo.applyPowerSettings(context, false)
            startSaverAnimation()
        }
        else {
            //ask for WRITE SETTINGS PERMISSION to CALL onActivityResult()
            requestWriteSettings()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Uses canWrite rather than resultCode, so only an actual grant continues; coming back
        // without it closes the screen.
        if (requestCode == 1 && Settings.System.canWrite(this)) {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 30)
            MemoryInfo.applyPowerSettings(this, false)
            startSaverAnimation()
        } else {
            finish()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdsManager.loadBanner(findViewById(ViewIds.adContainer))
        applySaver(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reached only from the pre-API-23 request; a denial or another request code finishes the
        // activity.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 30)
            MemoryInfo.applyPowerSettings(this, false)
            startSaverAnimation()
        }
        else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Stays false until the animation ends, so resumes before the ad do nothing.
        if (settingsApplied) {
            onAdFinished()
        }
    }

    fun setPowerMode(id: Int) {
        powerMode = id
    }

    override fun onAdFinished() {
        finish()
    }

    override fun onAdOpened() {
        super<AdsDelegate>.onAdOpened()
    }

    override fun onAdLoadEnded() {
        super<AdsDelegate>.onAdLoadEnded()
    }

    /**
     * Empty so back cannot leave mid-flow; the screen closes only via onAdFinished or a refused
     * permission.
     */
    override fun onBackPressed() {

    }
}
