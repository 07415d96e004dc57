package ads

import android.util.Log
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import com.yandex.metrica.YandexMetrica

class IronSourceInterstitialListener : InterstitialListener {

    override fun onInterstitialAdShowSucceeded() {
    }

    override fun onInterstitialAdClicked() {
    }

    override fun onInterstitialAdClosed() {
        IronSourceAds.interstitialReady = false
        Log.e("!!!", "ads closed")
        IronSourceAds.delegate?.onAdFinished()
    }

    /**
     * A caller waiting on showWhenReady is released through onAdFinished instead of waiting for an ad
     * that will not arrive.
     */
    override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
        Log.e("!!!", "IRON SOURCE INTER LOADED")
        YandexMetrica.reportEvent("IRONSOURCE_INTER_FAILED", mapOf(Pair("code", error?.errorMessage)))
        if (IronSourceAds.showWhenReady) {
            IronSourceAds.showWhenReady = false
            IronSourceAds.delegate?.onAdFinished()
        }
    }

    override fun onInterstitialAdOpened() {
        IronSourceAds.delegate?.onAdOpened()
        Log.e("!!!", "Ads opened. Delegate = ${IronSourceAds.delegate?.toString()}")
    }

    /**
     * The ready flag is set before onAdLoadEnded so the delegate sees the ad as available. showWhenReady
     * is cleared before showing, so a repeated ready event does not show again.
     */
    override fun onInterstitialAdReady() {
        IronSourceAds.interstitialReady = true

        IronSourceAds.delegate?.onAdLoadEnded()

        if (IronSourceAds.showWhenReady) {
            IronSourceAds.showWhenReady = false
            IronSource.showInterstitial()
        }
    }

    /**
     * A failed show is handled like a close: the ad is marked not ready and the caller continues
     * through onAdFinished.
     */
    override fun onInterstitialAdShowFailed(error: IronSourceError?) {
        Log.e("!!!", "IRON SOURCE INTER FAILED = $error")
        IronSourceAds.interstitialReady = false
        IronSourceAds.delegate?.onAdFinished()
        YandexMetrica.reportEvent("IRONSOURCE_INTER_SHOW_FAILED", mapOf(Pair("code", error?.errorMessage)))
    }
}
