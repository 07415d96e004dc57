/*
 * Wraps the IronSource SDK as an ad provider. initialize must run before preload or show, since it
 * registers the shared listener that sets and clears interstitialReady and showWhenReady and
 * notifies delegate. show displays a ready ad, defers through showWhenReady until the ready event,
 * or releases the caller at once.
 */
package ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.integration.IntegrationHelper
import ads.delegate.AdsDelegate

object IronSourceAds : AdProvider, Application.ActivityLifecycleCallbacks {

    /**
     * One listener instance serves every interstitial load for the app's lifetime.
     */
    private val listener = IronSourceInterstitialListener()
    /**
     * True from onInterstitialAdReady until the ad closes or fails to show.
     */
    var interstitialReady = false

    var delegate: AdsDelegate? = null

    /**
     * Set only by show with showOnLoad true; cleared by the ready event, a load failure or reset.
     */
    var showWhenReady = false

    override fun initialize(activity: Activity) {
        // Each call of initialize registers this object again.
        activity.application.registerActivityLifecycleCallbacks(this)

        // The SDK is set up once per ad unit, with the same app key.
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.INTERSTITIAL)
        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.BANNER)
        IntegrationHelper.validateIntegration(activity)
        IronSource.setInterstitialListener(listener)
    }

    override fun showBanner(frameLayout: FrameLayout) {
        // createBanner needs an Activity, so a layout with any other context gets no banner.
        if (frameLayout.context !is Activity) {
            return
        }

        val activity = frameLayout.context as Activity
        val banner = IronSource.createBanner(activity, ISBannerSize.BANNER)
        // Inserted at index 0 without clearing the layout, so existing children stay.
        frameLayout.addView(banner, 0, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT)
        )

        // The listener keeps the layout so a failed load can empty it.
        banner.bannerListener = IronSourceBannerListener(frameLayout)

        IronSource.loadBanner(banner)
    }

    /**
     * The key is ignored. The SDK loads for the interstitial unit set up in initialize.
     */
    override fun preload(activity: Activity, key: String?) {
        IronSource.loadInterstitial()
    }

    override fun show(adsDelegate: AdsDelegate, showOnLoad: Boolean) {
        this.delegate = adsDelegate

        if (interstitialReady) {
            IronSource.showInterstitial()
        } else if (showOnLoad) {
            // Example: show(d, true) before readiness sets showWhenReady; a later ready event
            // clears it and shows the ad, while a load failure clears it and calls d.onAdFinished.
            showWhenReady = showOnLoad
        } else {
            adsDelegate.onAdFinished()
        }
    }

    /**
     * Drops a pending deferred show but keeps delegate, which still receives onAdLoadEnded on a
     * later ready event.
     */
    override fun reset() {
        showWhenReady = false
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }
}
