/*
 * Reads the ads_type integer through ads3.AdsManager.getConfigInt and passes it to the callback
 * before select returns.
 */
package adsconfig

import android.app.Activity
import com.brivevo.service.pro.R

/**
 * Picks the ad provider from the ads_type config; any value but the two named types means AdMob.
 */
object AdsTypeSelector {
    const val ironSourceType = 1
    const val facebookType = 2

    fun select(activity: Activity, onSelected: (Int) -> Unit) {
        onSelected(ads3.AdsManager.getConfigInt(activity, R.integer.ads_type))
    }
}
