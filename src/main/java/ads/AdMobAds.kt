package ads

import android.app.Activity
import android.content.Context
import android.util.Log
import android.widget.FrameLayout
import com.brivevo.service.pro.R
import com.brivevo.service.pro.util.ads.AppOpenManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import ads.delegate.AdsDelegate
import ads3.BannerAdView
import ads3.InterstitialAdWrapper
import ads3.WebViewHelper

object AdMobAds : AdProvider {

    /**
     * This is replaced on every fresh load. AdMobListener reads this field, so its callbacks
     * always act on the newest ad.
     */
    var interstitial: InterstitialAdWrapper? = null
        private set
    var delegate: AdsDelegate? = null
    var showOnLoad: Boolean = false
    var loadFailed = false
    private val adRequest: AdRequest = AdRequest.Builder().build()
    var adKey = ""

    private fun loadInterstitial(context: Context, key: String) {
        interstitial = InterstitialAdWrapper(context)
        interstitial?.setAdListener(createListener())
        interstitial?.setAdUnitId(key)
        interstitial?.loadAd(adRequest)
    }

    private fun initMobileAds(context: Context) {
        WebViewHelper.initWebView(context, context.getString(R.string.ADMOB_APP_KEY))
    }

    override fun initialize(activity: Activity) {
        initMobileAds(activity)
    }

    override fun showBanner(frameLayout: FrameLayout) {
        val adView = BannerAdView(frameLayout.context)
        adView.setAdSize(AdSize.SMART_BANNER)
        adView.setAdUnitId("YOUR_ADMOB_BANNER_AD_UNIT_ID")
        adView.loadAd(AdRequest.Builder().build())
        frameLayout.removeAllViews()
        frameLayout.addView(adView)
    }

    override fun preload(activity: Activity, key: String?) {
        if (key == null) {
            return
        }

        // Nothing to do while an ad is already loaded or still loading; a show waiting for that
        // load stays pending.
        interstitial?.let {
            if (it.isAdLoaded) return
            if (it.isAdLoading) return
        }

        // These are reset before a new load so the pending show, failure flag and delegate from
        // the previous attempt do not carry over into this one.
        showOnLoad = false
        loadFailed = false
        delegate = null
        adKey = key
        Log.e("!!!", "Preload ad. Key = $key")
        loadInterstitial(activity, key)
    }

    /**
     * A loaded ad shows at once. Otherwise, with showOnLoad true, onAdLoaded shows it later and
     * the delegate waits. With showOnLoad false, the caller continues through onAdFinished right away.
     */
    override fun show(adsDelegate: AdsDelegate, showOnLoad: Boolean) {
        this.delegate = adsDelegate
        this.showOnLoad = showOnLoad
        interstitial?.let {
            if (it.isAdLoaded) {
                it.show()
                return
            }
        }

        if (!showOnLoad) {
            this.delegate?.onAdFinished()
        }

    }

    override fun reset() {
        showOnLoad = false
    }

    private fun createListener(): AdListener {
        return AdMobListener()
    }

    fun showAppOpenAd(activity: Activity) {
        AppOpenManager.register(activity)
    }
}
