/*
 * Routes ad requests to one provider chosen at startup and holds any request made before that
 * choice. init sets up the web view helper and asks AdsTypeSelector for a type. Its callback sets
 * adapter, reports an event, initializes the provider, then replays the queued actions in call
 * order. Every public call goes through runOrQueue, so a call made before selection is deferred,
 * not dropped.
 */
package ads2

import android.app.Activity
import android.util.Log
import android.widget.FrameLayout
import com.brivevo.service.pro.R
import com.yandex.metrica.YandexMetrica
import ads.AdMobAds
import ads.AdProvider
import ads.FacebookAds
import ads.IronSourceAds
import ads.delegate.AdsDelegate
import ads3.WebViewHelper
import adsconfig.AdsTypeSelector

object AdsManager{
    private var adapter: AdProvider? = null

    private val pendingActions = mutableListOf<() -> Unit>()

    /**
     * Runs the action at once when a provider is set; otherwise it appends it to pendingActions
     * for onAdsTypeSelected to replay.
     */
    private fun runOrQueue(action: () -> Unit) {
        if (adapter != null) action()
        else pendingActions += action
    }

    private fun onAdsTypeSelected(activity: Activity, type: Int) {
        Log.e("!!!", "Ads type = $type")

        // Any type other than the IronSource and Facebook constants falls back to AdMobAds.
        adapter = when (type) {
            AdsTypeSelector.ironSourceType -> IronSourceAds
            AdsTypeSelector.facebookType -> FacebookAds
            else -> AdMobAds
        }

        YandexMetrica.reportEvent("Initialized", mapOf("provider" to adapter!!.javaClass))
        adapter!!.initialize(activity)

        // Run all pending actions
        pendingActions.forEach { it() }
        // Clearing after the replay stops the same actions from running again if selection happens
        // a second time.
        pendingActions.clear()
    }

    fun init(activity: Activity) {
        WebViewHelper.initWebView(activity, activity.getString(R.string.ADMOB_APP_KEY))
        AdsTypeSelector.select(activity) { type -> onAdsTypeSelected(activity, type) }
    }

    /**
     * Uses AdMobAds directly, whatever provider was chosen, but still waits for selection before
     * running.
     */
    fun showSplashAd(activity: Activity) {
        runOrQueue {
            AdMobAds.initialize(activity)
            AdMobAds.showAppOpenAd(activity)
        }
    }

    fun loadBanner(frameLayout: FrameLayout) {
        runOrQueue {
            adapter?.showBanner(frameLayout)
        }
    }

    fun release() {
        runOrQueue {
            adapter?.reset()
        }
    }

    fun initAdmob(activity: Activity, admobKey: String) {
        runOrQueue {
            adapter?.preload(activity, admobKey)
        }
    }

    fun showAdsWith(adsDelegate: AdsDelegate, showOnLoad: Boolean = false) {
        runOrQueue {
            adapter?.show(adsDelegate, showOnLoad)
        }
    }
}
