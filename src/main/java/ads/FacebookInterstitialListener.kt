package ads

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAdListener
import com.yandex.metrica.YandexMetrica

class FacebookInterstitialListener : InterstitialAdListener {

    override fun onAdClicked(ad: Ad?) {
    }

    override fun onInterstitialDisplayed(ad: Ad?) {
        FacebookAds.delegate?.onAdOpened()
    }

    override fun onLoggingImpression(ad: Ad?) {
    }

    /**
     * Load failure and load success both call onAdLoadEnded, so the delegate gets the same signal
     * whichever way the load ends.
     */
    override fun onError(ad: Ad?, error: AdError?) {
        Log.e("!!!", "Facebook error = ${error?.errorMessage}")
        YandexMetrica.reportEvent("Facebook_ads_inter_error", mapOf(Pair("code", error?.errorCode), Pair("message", error?.errorMessage)))
        FacebookAds.delegate?.onAdLoadEnded()
    }

    override fun onAdLoaded(ad: Ad?) {
        FacebookAds.delegate?.onAdLoadEnded()
    }

    /**
     * onAdFinished after dismissal lets the caller continue past the ad.
     */
    override fun onInterstitialDismissed(ad: Ad?) {
        FacebookAds.delegate?.onAdFinished()
    }
}
