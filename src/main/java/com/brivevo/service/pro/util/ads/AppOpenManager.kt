package com.brivevo.service.pro.util.ads

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import ads3.AdsManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import com.brivevo.service.pro.AppClass
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

/**
 * Shows an app open ad on the first activity resume after the app returns to the foreground;
 * register must run first so loads have a callback.
 */
object AppOpenManager
    :LifecycleObserver,
    Application.ActivityLifecycleCallbacks {

    private var adRequest: AdRequest = AdRequest.Builder().build()
    private var shouldShowAd = false
    private var loadCallback: AdLoadCallback? = null
    private var appOpenAd: AppOpenAd? = null
    private var loadTime: Long = 0
    private var showing = false

    class AdLoadCallback(private val activity: Activity) :
        AppOpenAd.AppOpenAdLoadCallback() {

        /**
         * Called when an app open ad has loaded.
         * @param ad the loaded app open ad.
         */
        override fun onAppOpenAdLoaded(ad: AppOpenAd) {
            super.onAppOpenAdLoaded(ad)

            AppOpenManager.appOpenAd = ad
            // Stamped for the four-hour limit in isAdFresh.
            loadTime = Date().time
        }


        /**
         * Called when an app open ad has failed to load.
         * @param loadAdError the error.
         */
        override fun onAppOpenAdFailedToLoad(loadAdError: LoadAdError) {
            super.onAppOpenAdFailedToLoad(loadAdError)
            // Requests again at once, using the activity given to register.
            AppOpenManager.loadAd(activity)
        }
    }

    class FullScreenCallback(
        private val activity: Activity
    ) : FullScreenContentCallback() {
        /**
         * Called when fullscreen content is dismissed.
         */
        override fun onAdDismissedFullScreenContent() {
            // Clears the used ad so it is not shown twice, then preloads the next one.
            AppOpenManager.appOpenAd = null
            AppOpenManager.showing = false
            AppOpenManager.loadAd(activity)
        }

        /**
         * Called when fullscreen content failed to show.
         * @param adError the error.
         */
        override fun onAdFailedToShowFullScreenContent(adError: AdError) { }

        /**
         * Called when fullscreen content is shown.
         */
        override fun onAdShowedFullScreenContent() {
            AppOpenManager.showing = true
        }
    }

    /**
     * Checks whether an ad is loaded and less than four hours old.
     *
     * @return Returns **true** if an ad is loaded and less than four hours old, **false** otherwise.
     */
    private fun isAdFresh(): Boolean {
        // With loadTime 0 (nothing loaded yet) the difference is huge, so the result is false.
        // Four hours is 14,400,000 ms.
        val dateDifference = Date().time - loadTime
        return dateDifference < DateUtils.HOUR_IN_MILLIS * 4 && appOpenAd != null
    }

    /**
     * Requests a new app open ad.
     *
     * @param context the context used for loading.
     */
    private fun loadAd(context: Context){
        AppOpenAd.load(
            context,
            AdsManager.getConfigString(context, "ca-app-pub-0000000000000000/0000000001"),
            adRequest,
            AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
            loadCallback
        )
    }

    private fun showAdIfReady(activity: Activity) {
        // Reset first, so each foregrounding makes exactly one attempt whatever the outcome.
        shouldShowAd = false
        if(appOpenAd != null && isAdFresh()) {
            appOpenAd?.show(activity, FullScreenCallback(activity))
        } else if(!isAdFresh()) {
            loadAd(activity)
        }
    }

    fun register(activity: Activity) {
        loadCallback = AdLoadCallback(activity)
        loadAd(activity)

        // ON_START from the process owner fires when the whole app comes to the foreground, not
        // per activity.
        ProcessLifecycleOwner.get().lifecycle.addObserver(this)
        AppClass.instance().registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityResumed(activity: Activity) {
        if (shouldShowAd) showAdIfReady(activity)
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {}
    override fun onActivityDestroyed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * LifecycleObserver method that marks the app open ad to be shown on the next
     * activity resume after the app moves to foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onAppForegrounded() {
        shouldShowAd = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {}
}
