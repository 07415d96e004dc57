package ads

import android.util.Log
import com.google.android.gms.ads.AdListener
import com.yandex.metrica.YandexMetrica

class AdMobListener : AdListener() {

    override fun onAdClosed() {
        super.onAdClosed()
        AdMobAds.delegate?.onAdFinished()
    }

    /**
     * A waiting caller is released through onAdFinished instead of waiting for an ad that will not
     * arrive.
     */
    override fun onAdFailedToLoad(error: Int) {
        super.onAdFailedToLoad(error)
        AdMobAds.loadFailed = true
        Log.e("!!!", "Failed. Fail = $error")
        YandexMetrica.reportEvent("Admob error = $error")
        AdMobAds.delegate?.onAdFinished()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        Log.e("!!!", "LOADED")
        // A show request came in before the ad was ready
        if (AdMobAds.showOnLoad) {
            AdMobAds.interstitial?.show()
        }
    }

    /**
     * Clearing showOnLoad once the ad is displayed stops a later load from showing a second ad
     * unasked.
     */
    override fun onAdOpened() {
        super.onAdOpened()
        Log.e("!!!", "Opened")
        AdMobAds.delegate?.onAdOpened()
        AdMobAds.showOnLoad = false
    }

}
