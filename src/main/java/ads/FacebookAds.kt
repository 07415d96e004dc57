/*
 * Wraps Audience Network as an ad provider that holds one banner and one interstitial in fields.
 * preload replaces the interstitial with a new one and starts its load;
 * FacebookInterstitialListener then reads delegate from this object to report display, load end
 * and dismissal. show only displays an interstitial that has already loaded.
 */
package ads

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.AudienceNetworkAds
import com.facebook.ads.InterstitialAd
import ads.delegate.AdsDelegate

object FacebookAds : AdProvider {

    /**
     * Read by FacebookInterstitialListener and replaced on every show, so load and dismiss events
     * go to the latest caller, or nowhere before the first show.
     */
    var delegate: AdsDelegate? = null
    var showOnLoad = false

    var interstitial: InterstitialAd? = null
    var banner: AdView? = null

    override fun initialize(activity: Activity) {
        // Skips SDK setup when it has already run, so repeated initialize calls are harmless.
        if (!AudienceNetworkAds.isInitialized(activity)) {
            AudienceNetworkAds.buildInitSettings(activity)
                .withInitListener { result ->
                    logInitResult(
                        result
                    )
                }
                .initialize()
        }
    }

    private fun logInitResult(result: AudienceNetworkAds.InitResult) {
        Log.e("!!!", "Initialized = ${result.isSuccess}")
        result.isSuccess
    }

    override fun showBanner(frameLayout: FrameLayout) {
        // The previous banner is destroyed before a new one is built, so at most one AdView stays
        // live; removeAllViews also drops any other child of the layout.
        banner?.destroy()
        frameLayout.removeAllViews()
        val adView = AdView(
            frameLayout.context,
            "YOUR_FACEBOOK_BANNER_PLACEMENT_ID",
            AdSize.BANNER_HEIGHT_50
        )
        banner = adView
        frameLayout.addView(adView)
        // Load errors go to FacebookBannerListener, which only logs and reports them.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(FacebookBannerListener()).build())
    }

    override fun preload(activity: Activity, key: String?) {
        // Every preload discards the previous interstitial, even a loaded one not yet shown; the
        // key argument is not used.
        interstitial?.destroy()
        interstitial = InterstitialAd(activity, "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID")
        interstitial?.loadAd(interstitial?.buildLoadAdConfig()?.withAdListener(FacebookInterstitialListener())?.build())
    }

    /**
     * An ad that is not yet loaded is never shown later from here. The caller continues through
     * onAdFinished immediately.
     */
    override fun show(adsDelegate: AdsDelegate, showOnLoad: Boolean) {
        this.showOnLoad = showOnLoad
        this.delegate = adsDelegate
        interstitial?.let {
            if (it.isAdLoaded) {
                it.show()
            } else {
                adsDelegate.onAdFinished()
            }
        } ?: let {
            // Reached when preload has never run and there is no interstitial.
            adsDelegate.onAdFinished()
        }
    }

    /**
     * Only showOnLoad is cleared; delegate and the interstitial are kept.
     */
    override fun reset() {
        showOnLoad = false
    }
}
