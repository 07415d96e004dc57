package com.brivevo.service.pro.ui.splash

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import ads.delegate.AdsDelegate
import ads2.AdsManager
import base.BaseActivity
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.MainActivity
import scan.ScanIntents
import java.util.concurrent.TimeUnit

/**
 * Moves to MainActivity on onAdFinished, or after SPLASH_SCREEN_DELAY seconds if no ad was shown by
 * then.
 */
class SplashActivity : BaseActivity(R.layout.activity_splash), AdsDelegate {
    companion object {
        // Seconds to wait before opening the main screen if no ad has been shown.
        const val SPLASH_SCREEN_DELAY = 10L

        const val ADMOB_APP_ID = "ca-app-pub-0000000000000000/0000000000"
    }

    private val readyState = MutableLiveData<Boolean>()

    private var adShown = false

    /**
     * Forwards the requested scan type, e.g. from a notification tap, and finishes so Back skips
     * the splash.
     */
    private fun launchMainActivity() {
        Intent(applicationContext, MainActivity::class.java).let { intent ->
            ScanIntents.copyScanType(this.intent, intent)
            startActivity(intent)
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // init manager on first screen
        AdsManager.let {
            it.init(this)
            it.initAdmob(this, ADMOB_APP_ID)
            it.showSplashAd(this)
        }

        // observer
        readyState.observe(this) {
            // LiveData delivers only while this activity is started, so a timer launch waits until
            // the user returns.
            if (it) launchMainActivity()
        }

        // When opened from settings there is no timer, so only onAdFinished leaves this screen.
        if (!intent.getBooleanExtra("is_from_settings", false)) {
            Thread {
                TimeUnit.SECONDS.sleep(SPLASH_SCREEN_DELAY)

                if (!adShown)
                    // postValue, since this runs off the main thread.
                    readyState.postValue(true)
            }.start()
        }

        AdsManager.showAdsWith(this, true)
    }

    override fun onAdFinished() {
        readyState.value = true
    }

    override fun onAdOpened() {
        super.onAdOpened()
        adShown = true
    }

    override fun onAdLoadEnded() {
        super.onAdLoadEnded()
    }

    override fun onResume() {
        super.onResume()
    }
}
