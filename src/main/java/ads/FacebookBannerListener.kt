/*
 * Reports Audience Network banner load errors by logging the message and sending a YandexMetrica
 * event with the code and message, either null when the error is null; clicks, impressions and
 * loads do nothing.
 */
package ads

import android.util.Log
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.yandex.metrica.YandexMetrica

class FacebookBannerListener : AdListener {
    override fun onError(ad: Ad?, error: AdError?) {
        Log.e("!!!", "Facebook banner error = ${error?.errorMessage}")
        YandexMetrica.reportEvent("Facebook_ads_banner_error", mapOf(Pair("code", error?.errorCode), Pair("message", error?.errorMessage)))
    }

    override fun onAdClicked(ad: Ad?) {
    }

    override fun onLoggingImpression(ad: Ad?) {
    }

    override fun onAdLoaded(ad: Ad?) {
    }
}
