/*
 * Shows the battery's remaining time and a level picture, and opens three saver screens. onCreate
 * registers the shared BatteryHub for battery-changed broadcasts and observes its battery-info
 * LiveData, so each update sets the time text and picks one of five images by level. onDestroy
 * unregisters the same receiver. Views are found through a per-fragment id cache that is emptied
 * in onDestroyView.
 */
package app.battery

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.batterysaver.DefaultSaverActivity
import com.brivevo.service.pro.ui.powersaving.ExtremeSaverActivity
import com.brivevo.service.pro.ui.powersaving.UltraSaverActivity
import power.battery.BatteryInfoModel
import utils.BatteryHub
import utils.FeatureTab
import views.ViewIds

class BatterySaverFragment : Fragment(R.layout.fragment_battery_saver), FeatureTab {

    /**
     * Views by id, filled lazily by findCachedView and emptied when the view is destroyed.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    /**
     * Filled in onCreate from lowest to highest level, so index 0 is the lowest band used by
     * onBatteryChanged.
     */
    private val batteryImages = ArrayList<Int>()
    /**
     * One shared instance, registered in onCreate and unregistered in onDestroy; the two calls
     * must stay paired.
     */
    private val batteryReceiver: BatteryHub = BatteryHub.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity!!.registerReceiver(
            batteryReceiver,
            IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        )

        batteryImages.add(R.drawable.battery_1)
        batteryImages.add(R.drawable.battery_2)
        batteryImages.add(R.drawable.battery_3)
        batteryImages.add(R.drawable.battery_4)
        batteryImages.add(R.drawable.battery_5)

        // Observed with the fragment's own lifecycle, so updates arrive only while it is started
        // and the observer is removed on destroy.
        batteryReceiver.getBatteryInfo().observe(this) { this.onBatteryChanged(it) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A failed lookup or cast is caught here and only logged.
        try {
            (findCachedView(ViewIds.default_saver_button) as Button).setOnClickListener { v -> openDefaultSaver(v) }
            (findCachedView(ViewIds.ultra_saver_button) as Button).setOnClickListener { v -> openUltraSaver(v) }
            (findCachedView(ViewIds.extreme_saver_button) as Button).setOnClickListener { v -> openExtremeSaver(v) }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each of the three openers ignores the clicked view and starts its screen from the host
     * activity.
     */
    private fun openDefaultSaver(view: View) {
        val intent = Intent(activity, DefaultSaverActivity::class.java)
        startActivity(intent)
    }

    private fun openUltraSaver(view: View) {
        val intent = Intent(activity, UltraSaverActivity::class.java)
        startActivity(intent)
    }

    private fun openExtremeSaver(view: View) {
        val intent = Intent(activity, ExtremeSaverActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(batteryReceiver)
    }

    @SuppressLint("SetTextI18n")
    private fun onBatteryChanged(model: BatteryInfoModel?) {
        // A null model is skipped, so the view keeps its last values.
        if (model == null) return

        val txtHours = findCachedView(ViewIds.battery_time_text) as TextView

        txtHours.text = "${model.hours}h ${model.minutes}m"
        // Bands: below 10 uses index 0, 10–19 index 1, 20–49 index 2, 50–89 index 3, 90 and up
        // index 4; level 35 fails the first two tests and passes <50, giving battery_3.
        if (model.level < 10) {
            setBatteryLevelImage(batteryImages[0])
        } else if (model.level < 20) {
            setBatteryLevelImage(batteryImages[1])
        } else if (model.level < 50) {
            setBatteryLevelImage(batteryImages[2])
        } else if (model.level < 90) {
            setBatteryLevelImage(batteryImages[3])
        } else {
            setBatteryLevelImage(batteryImages[4])
        }
    }

    private fun setBatteryLevelImage(img: Int) {
        (findCachedView(ViewIds.battery_image) as ImageView).setImageResource(img)
    }

    override fun onPause() {
        super.onPause()
    }


    override fun getTitle(): Int {
        return R.string.a_bc2eefb8
    }

    override fun getSummaryRes(): Int {
        return R.string.a_3346da95
    }

    override fun getIconRes(): Int {
        return R.drawable.menu_battery_selector
    }


    fun clearViews() {
        cachedViews.clear()
    }

    /**
     * Returns the cached view, or looks it up under the fragment's root and caches it; gives null
     * before the view exists or after it is gone, and a failed lookup is not cached, so later
     * calls retry.
     */
    fun findCachedView(id: Int): View? {
        val cached = cachedViews[id]
        if (cached != null) return cached

        val root = view ?: return null
        val view = root.findViewById<View>(id) ?: return null
        cachedViews[id] = view
        return view
    }



    /**
     * Emptying the cache here stops views of a destroyed layout from being returned after the view
     * is recreated.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
