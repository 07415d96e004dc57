/*
 * Plays a scanning animation, then shows an ad and closes itself once the ad hands focus back.
 * onCreate loads a banner and starts the animation, whose end listener calls onScanComplete to
 * record the scan in AppStatus and ask AdsManager to show an ad with this activity as delegate.
 * When the activity resumes with scanPending set, onAdFinished goes through onBackPressed, which
 * lets the screen close only while the shared exitAllowed flag is true and then clears it.
 */
package com.brivevo.service.pro.ui.junkscanner

import android.animation.Animator
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.widget.FrameLayout
import com.airbnb.lottie.LottieAnimationView
import com.brivevo.service.pro.R
import base.BaseActivity
import ads.delegate.AdsDelegate
import ads2.AdsManager
import views.ViewIds
import utils.AppStatus
import utils.Logger

class JunkScannerActivity : BaseActivity(R.layout.activity_junk_scanner), AdsDelegate {

    /**
     * Runs when the animation ends. scanPending makes the next onResume, when the ad returns
     * focus, call onAdFinished, which closes the screen.
     */
    private fun onScanComplete() {
        exitAllowed = true
        AppStatus.markJunkScanned()
        scanPending = true
        AdsManager.showAdsWith(this)
    }

    private var scanPending = false

    private var installedApps: List<ApplicationInfo> = emptyList()

    private fun startScanAnimation() {
        // Reads the installed app list before the animation starts; flag 0 asks for no extra
        // metadata.
        installedApps = packageManager.getInstalledApplications(0)
        findViewById<LottieAnimationView>(ViewIds.junkAnimation).apply {
            playAnimation()
            // Only onAnimationEnd moves the flow forward; start, cancel and repeat are left empty.
            addAnimatorListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {
                    onScanComplete()
                }

                override fun onAnimationCancel(animation: Animator?) { }

                override fun onAnimationRepeat(animation: Animator?) { }
            })
        }
    }

    private var extras: Bundle? = null

    override fun onBackPressed() {
        // Back is ignored until a scan has finished, and after one allowed exit the flag resets,
        // so the next instance has to scan again.
        if (exitAllowed) {
            Logger.log("On back pressed")
            super.onBackPressed()
            exitAllowed = false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        extras = intent.extras
        // Because exitAllowed is shared, an instance created after a scan but before any back
        // press closes at once; finish does not return early, so the ad and animation setup below
        // still runs.
        if (exitAllowed) {
            finish()
        }
        AdsManager.initAdmob(this, "ca-app-pub-0000000000000000/1111111111")
        AdsManager.loadBanner(findViewById<FrameLayout>(ViewIds.adContainer))
        startScanAnimation()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // Replaces the intent extras with the saved bundle, which holds the "junk" string put
        // there by onSaveInstanceState.
        extras = savedInstanceState
    }

    override fun onResume() {
        super.onResume()
        // True only after onScanComplete, so the resume that follows the ad closes the screen
        // while earlier resumes do nothing.
        if (scanPending) {
            onAdFinished()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Requires the activity to have been started with extras, since !! throws when extras is
        // null.
        outState.putString("junk", extras!!.getString("junk"))
        super.onSaveInstanceState(outState)
    }

    override fun onAdFinished() {
        onBackPressed()
    }

    override fun onAdOpened() {
        super<AdsDelegate>.onAdOpened()
    }

    override fun onAdLoadEnded() {
        super<AdsDelegate>.onAdLoadEnded()
    }

    companion object {

        // Shared by all instances: set once a scan has finished, so a new instance closes right away
        private var exitAllowed = false
    }
}
