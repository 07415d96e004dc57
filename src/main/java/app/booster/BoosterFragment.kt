/*
 * Runs a memory boost screen with a timed animation and a result view. Setup posts to the UI
 * thread, shows an ad, wires the boost button for non-pro users, refreshes MemoryInfo and shows
 * the result. A boost hides results and tabs, fills a progress bar over six seconds, then animates
 * a wave to the free-memory percent on a background thread and, five seconds later, restores the
 * result and tabs. Pro users get a share action on the same button instead of a boost.
 */
package app.booster

import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import ads.delegate.AdsDelegate
import ads2.AdsManager
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.MainActivity
import com.mikhaellopez.circularprogressbar.CircularProgressBar
import me.itangqi.waveloadingview.WaveLoadingView
import java.text.DecimalFormat
import java.util.Random
import java.util.concurrent.TimeUnit
import kotlin.math.roundToLong
import utils.AppStatus
import utils.ClipboardHelper
import utils.FeatureTab
import utils.MemoryInfo
import views.ViewIds

class BoosterFragment : Fragment(R.layout.fragment_booster), FeatureTab, AdsDelegate {

    private var junkBytes = 1024 * 1024
    private val randomOffset = Random().nextInt(40)
    /**
     * Views by id, filled by findCachedView and emptied in onDestroyView.
     */
    private val cachedViews = mutableMapOf<Int, View>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The button stays hidden and unclickable until updateResult enables it.
        setBoostButtonEnabled(false)
        initAds()
    }

    private fun initAds() {
        scheduleSetup()
    }

    private fun scheduleSetup() {
        activity?.runOnUiThread { showAdAndSetup() }
    }

    private fun showAdAndSetup() {
        AdsManager.showAdsWith(object : AdsDelegate {
            override fun onAdFinished() {}
        })

        // Only non-pro users get the boost listener; for pro users updateResult sets a share
        // listener on the same button.
        if (!AppStatus.isPro()){
            (findCachedView(ViewIds.boost_button) as Button).setOnClickListener { view: View ->
                onBoostClick(view)
            }
        }

        // Refreshed first so updateResult reads current memory figures.
        MemoryInfo.refresh()
        updateResult()
    }

    private fun onBoostClick(view: View) {
        startBoost()
    }

    private fun getTotalMemoryMb(): Double {
        // Divides by 1024.0, so the total keeps its fraction in MB.
        return MemoryInfo.totalMemoryKb() / 1024.0
    }

    private fun getBoostedMemory(): Long {
        // Integer division truncates KB to whole MB.
        var boosted: Long = MemoryInfo.freeMemoryKb() / 1024
        if (!AppStatus.isPro()){
            val totalMb = getTotalMemoryMb()
            val freeMb = boosted.toDouble()
            // Non-pro users see free memory plus 80% of used memory: with 4096 MB total and 1024
            // free, 1024 + 3072 × 0.8 = 3481.6, rounded to 3482.
            boosted = (freeMb + (totalMb - freeMb) * 0.8).roundToLong()
        }
        return boosted
    }

    private fun finishBoost() {
        AdsManager.showAdsWith(this)
        ((findCachedView(ViewIds.boosting_layout)) as ConstraintLayout).setVisibility(View.GONE)
        updateResult()
        MainActivity.signals.setTabsVisible(true)
    }

    private fun startBoost() {
        prepareBoost()
        AppStatus.setBoosting()
        (findCachedView(ViewIds.boosting_layout) as ConstraintLayout).setVisibility(View.VISIBLE)
        (findCachedView(ViewIds.boosting_wave) as WaveLoadingView).setVisibility(View.INVISIBLE)
        MemoryInfo.refresh()

        (findCachedView(ViewIds.boosting_progress_bar) as CircularProgressBar).setProgressWithAnimation(100f, 6000L)
        // The no-argument Handler uses the calling thread's looper, here the main thread of the
        // click.
        val handler = Handler()
        handler.postDelayed(
            { this.startBoostAfterDelay() }, 6000L
        )
    }

    private fun startBoostAfterDelay(){
        // The view may be gone by now, as when the screen was left during the delay.
        if (view == null) return
        runBoostAnimation()
    }

    private fun runBoostAnimation() {
        (findCachedView(ViewIds.boosting_text) as TextView).setText(context?.getString(R.string.a_94942218))
        (findCachedView(ViewIds.boosting_wave) as WaveLoadingView).setVisibility(View.VISIBLE)
        // Example: 3482 / 4096 × 100 = 85.0, giving 85.
        val freePercent = (getBoostedMemory() / getTotalMemoryMb() * 100).toInt()
        (findCachedView(ViewIds.boosting_wave) as WaveLoadingView).setAnimDuration(2000)
        // Steps i from 0 to freePercent − 1, sleeping 33 ms per step and posting each value to the
        // UI thread; 85 steps take about 2.8 s, inside the 5 s before finishBoostDelayed.
        val anim: Thread = object : Thread(){
            override fun run() {
                for (i: Int in 0..<freePercent){
                    TimeUnit.MILLISECONDS.sleep(33)
                    activity?.runOnUiThread {
                        updateProgressBar(i)
                    }
                }
            }
        }
        anim.start()
        val handler = Handler()
        handler.postDelayed(
            { this.finishBoostDelayed() }, 5000L
        )
    }

    private fun updateProgressBar(i: Int) {
        // Posted steps may arrive after the view is gone; those are dropped.
        if (view == null) return
        (findCachedView(ViewIds.boosting_wave) as WaveLoadingView).setProgressValue(i)
    }

    private fun finishBoostDelayed(){
        if (view == null) return
        finishBoost()
    }

    /**
     * Re-enables the button and tabs, then fills either the pro or the normal result widgets with
     * the boosted free memory and its percent.
     */
    private fun updateResult() {
        setBoostButtonEnabled(true)
        MainActivity.signals.setTabsVisible(true)
        val newFreeMemory: Long = getBoostedMemory()
        val freePercent = (newFreeMemory / getTotalMemoryMb() * 100).toInt()
        Log.e("!!!", freePercent.toString())

        // The "#" pattern prints the total with no decimals, e.g. 3867.6 becomes "3868", giving
        // text like "3482 MB / 3868 MB".
        val df = DecimalFormat("#")
        if (AppStatus.isPro()){
            (findCachedView(ViewIds.boost_button) as Button).setOnClickListener {
                view: View -> onShareClick(view)
            }
            (findCachedView(ViewIds.boost_button) as Button).setText(R.string.a_e4c1d1fd)
            (findCachedView(ViewIds.pro_result_wave) as WaveLoadingView).setProgressValue(freePercent)
            (findCachedView(ViewIds.pro_result_layout) as ConstraintLayout).setVisibility(View.VISIBLE)
            (findCachedView(ViewIds.pro_memory_text) as TextView).setText(
                newFreeMemory.toString() + " MB / " + df.format(getTotalMemoryMb()) + " MB"
            )
        } else {
            (findCachedView(ViewIds.boost_button) as Button).setText(R.string.a_c9398bd3)
            (findCachedView(ViewIds.result_wave) as WaveLoadingView).setProgressValue(freePercent)
            (findCachedView(ViewIds.result_layout) as ConstraintLayout).setVisibility(View.VISIBLE)
            (findCachedView(ViewIds.memory_text) as TextView).setText(
                newFreeMemory.toString() + " MB / " + df.format(getTotalMemoryMb()) + " MB"
            )

        }
        (findCachedView(ViewIds.result_label) as TextView).setVisibility(View.VISIBLE)
    }

    private fun onShareClick(view: View) {
        val text = getString(R.string.a_9c713795)
        // Copies a string resource to the clipboard through ClipboardHelper.
        ClipboardHelper.copy(text)
    }

    private fun setBoostButtonEnabled(enabled: Boolean) {
        // Returns early when the button can't be found, as before the view exists.
        if ((findCachedView(ViewIds.boost_button)) == null) return

        if (enabled) {
            (findCachedView(ViewIds.boost_button) as Button).setFocusable(true)
            (findCachedView(ViewIds.boost_button) as Button).setClickable(true)
            (findCachedView(ViewIds.boost_button) as Button).setVisibility(View.VISIBLE)
        } else {
            (findCachedView(ViewIds.boost_button) as Button).setFocusable(false)
            (findCachedView(ViewIds.boost_button) as Button).setClickable(false)
            (findCachedView(ViewIds.boost_button) as Button).setVisibility(View.INVISIBLE)
        }
    }

    private fun prepareBoost() {
        AdsManager.initAdmob(requireActivity(), "ca-app-pub-0000000000000000/0000000000")
        (findCachedView(ViewIds.result_layout) as ConstraintLayout).setVisibility(View.GONE)
        (findCachedView(ViewIds.pro_result_layout) as ConstraintLayout).setVisibility(View.GONE)
        (findCachedView(ViewIds.result_label) as TextView).setVisibility(View.GONE)
        MainActivity.signals.setTabsVisible(false)
        (findCachedView(ViewIds.boost_button) as Button).setVisibility(View.GONE)
        setBoostButtonEnabled(false)
    }

    override fun getTitle(): Int {
        return R.string.a_6e3c6b8d
    }

    override fun getSummaryRes(): Int {
        return R.string.a_adb8f9cf
    }

    /**
     * Left empty; finishBoost passes this fragment as the ad delegate.
     */
    override fun onAdFinished() {}

    override fun getIconRes(): Int {
        return R.drawable.menu_booster_selector
    }


    fun clearViews() {
        cachedViews.clear()
    }

    /**
     * Returns the cached view, or looks it up under the root and caches it; null before the view
     * exists or after it is gone, and failed lookups are retried on later calls.
     */
    fun findCachedView(id: Int): View? {
        val cached = cachedViews[id]
        if (cached != null) return cached

        val root = view ?: return null
        val view = root.findViewById<View>(id) ?: return null
        cachedViews[id] = view
        return view
    }


    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
