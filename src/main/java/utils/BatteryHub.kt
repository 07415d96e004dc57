/*
 * Turns ACTION_BATTERY_CHANGED broadcasts into a percentage, keeps it, and publishes a
 * BatteryInfoModel of level, hours and minutes through LiveData. flush redoes the estimate from
 * the kept level and the "mode" that AppStatus stores, so a mode change can be shown without
 * waiting for a broadcast. There is one shared instance, reached through getInstance.
 */
package utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import power.battery.BatteryInfoModel

/**
 * The battery hub: keeps the last battery level and publishes it with the remaining time of the
 * current power mode.
 */
class BatteryHub private constructor() : BroadcastReceiver() {
    private val batteryInfo = MutableLiveData<BatteryInfoModel>()
    /**
     * -1 means no broadcast has arrived yet; flush checks for it.
     */
    private var level = -1

    fun getBatteryInfo(): LiveData<BatteryInfoModel> = batteryInfo

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != Intent.ACTION_BATTERY_CHANGED) return
        // Scales to 0..100 in integer arithmetic, e.g. level 150 of scale 200 gives 75.
        level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 /
            intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
        flush()
    }

    /**
     * Publishes the last level again, e.g. after the power mode changed. Does nothing before the
     * first broadcast.
     */
    fun flush() {
        if (level < 0) return
        // Minutes of use per percent: the savers stretch it.
        val minutesPerPercent = when (AppStatus.preferences().getString("mode", "0")) {
            "1" -> 9
            "2" -> 12
            else -> 6
        }
        val minutes = level * minutesPerPercent
        // e.g. level 75 in mode "1": 75 × 9 = 675 minutes, published as 11 hours 15 minutes.
        // Setting value must happen on the main thread, which is where onReceive runs for a
        // receiver registered without a handler.
        batteryInfo.value = BatteryInfoModel(level, minutes / 60, minutes % 60)
    }

    companion object {
        private val instance = BatteryHub()

        fun getInstance() = instance
    }
}
