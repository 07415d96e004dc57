package ads

import android.app.Activity
import android.widget.FrameLayout
import ads.delegate.AdsDelegate

/**
 * Each provider keeps one interstitial and reports back through the AdsDelegate given to
 * show.
 */
interface AdProvider {
    fun initialize(activity: Activity)
    fun reset()
    fun showBanner(frameLayout: FrameLayout)
    fun preload(activity: Activity, key: String?)
    fun show(adsDelegate: AdsDelegate, showOnLoad: Boolean)
}
