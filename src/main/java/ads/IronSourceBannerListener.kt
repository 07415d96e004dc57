/*
 * Handles banner events for one container layout. Only a load failure acts: removal of every view
 * in the layout is posted to the main looper, so it runs after this callback returns, and the
 * error is reported to YandexMetrica.
 */
package ads

import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.FrameLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.yandex.metrica.YandexMetrica

class IronSourceBannerListener(private val frameLayout: FrameLayout) : BannerListener {
    override fun onBannerAdClicked() {
    }

    override fun onBannerAdLoaded() {
        Log.e("!!!", "Banner loaded")
    }

    override fun onBannerAdLeftApplication() {
        Log.e("!!!", "Third")
    }

    override fun onBannerAdScreenPresented() {
        Log.e("!!!", "Second")
    }

    override fun onBannerAdScreenDismissed() {
        Log.e("!!!", "First")
    }

    override fun onBannerAdLoadFailed(error: IronSourceError) {
        // Views must be removed on the main thread
        Handler(Looper.getMainLooper()).post {
            clearViews(frameLayout)
        }
        // The report runs before the posted removal; the map's "code" entry holds the error
        // message text.
        YandexMetrica.reportEvent("IRONSOURCE_BANNER_FAILED", mapOf(Pair("code", error.errorMessage)))
    }

    /**
     * Removes every child, including views other than the banner.
     */
    private fun clearViews(frameLayout: FrameLayout) {
        frameLayout.removeAllViews()
    }
}
