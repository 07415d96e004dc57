/*
 * Puts the device into a power-saving state once the app can write system settings, then plays an
 * animation, shows an ad and closes. onCreate calls applySaver, which either applies the settings
 * at once or starts the write-settings permission flow. Both result callbacks apply the same
 * settings and start the animation on success, or finish on refusal. The animation's end listener
 * records the mode, flushes BatteryHub, frees memory and sets settingsApplied, so the resume after
 * the ad finishes the activity. Back presses are swallowed throughout.
 */
package com.brivevo.service.pro.ui.powersaving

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
import android.widget.FrameLayout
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

class ExtremeSaverActivity : BaseActivity(R.layout.applying_ultra), AdsDelegate {
    private fun requestWriteSettings() {
        val permission = Manifest.permission.WRITE_SETTINGS
        // From API 23 write-settings access is granted on a system settings page, so request code
        // 1 returns through onActivityResult; older versions use the runtime dialog and
        // onRequestPermissionsResult.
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
        AdsManager.initAdmob(this, "ca-app-pub-0000000000000000/2222222222")
        // Extreme mode is recorded here as the animation starts and again when it ends.
        AppStatus.setExtremeMode()
        findViewById<LottieAnimationView>(ViewIds.extremeAnimation).apply {
            playAnimation()
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }
                override fun onAnimationEnd(animation: Animator?) {
                    AppStatus.setExtremeMode()
                    BatteryHub.getInstance().flush()
                    setPowerMode(1)
                    MemoryInfo.freeMemory()
                    settingsApplied = true
                    AdsManager.showAdsWith(this@ExtremeSaverActivity)
                }
                override fun onAnimationCancel(animation: Animator?) { }
                override fun onAnimationRepeat(animation: Animator?) { }
            })
        }
    }

    private var settingsApplied = false

    private var powerMode = 0

    fun applySaver(context: Activity) {
        // The permission test depends on the version: canWrite on API 23 and later, a plain
        // permission check below that.
        if (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) Settings.System.canWrite(context)
            else PermissionChecker.check(context, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
            startSaverAnimation()
            MemoryInfo.applyPowerSettings(applicationContext, false)
            // Brightness 20 is on the 0 to 255 scale that SCREEN_BRIGHTNESS uses.
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 20)
            // Turns off automatic sync for every account on the device, not only this app.
            ContentResolver.setMasterSyncAutomatically(false)
        }
        else {
            //ask for WRITE SETTINGS PERMISSION to CALL onActivityResult()
            requestWriteSettings()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Decides from canWrite rather than resultCode, so the current grant state is what counts;
        // returning without granting ends the activity.
        if (requestCode == 1 && Settings.System.canWrite(this)) {
            Log.d("TAG", "CODE_WRITE_SETTINGS_PERMISSION success")
            //execute if permission granted
            MemoryInfo.applyPowerSettings(applicationContext, false)
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 20)
            ContentResolver.setMasterSyncAutomatically(false)

            startSaverAnimation()
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdsManager.loadBanner(findViewById<FrameLayout>(ViewIds.adContainer))
        applySaver(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String?>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Request code 1 arrives here only from the pre-API-23 branch of requestWriteSettings; a
        // denial or any other code finishes the screen.
        if (requestCode == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            MemoryInfo.applyPowerSettings(applicationContext, false)
            Settings.System.putInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS, 20)
            ContentResolver.setMasterSyncAutomatically(false)

            startSaverAnimation()
        }
        else {
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Set when the animation ends, just before the ad is requested, so the resume after the ad
        // closes the screen.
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
     * Left empty so back cannot leave the screen; it closes only through onAdFinished or a refused
     * permission.
     */
    override fun onBackPressed() {

    }
}
