/*
 * Holds one ActivityManager.MemoryInfo that refresh fills in. The kilobyte getters read it as it
 * was last filled, so they return 0 until refresh or freeMemory has run.
 */
package utils

import android.app.ActivityManager
import android.content.Context
import android.net.wifi.WifiManager
import com.brivevo.service.pro.AppClass

/**
 * Memory figures from ActivityManager, as of the last refresh.
 */
object MemoryInfo {
    private val info = ActivityManager.MemoryInfo()

    private fun activityManager() = AppClass.app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    fun refresh() {
        activityManager().getMemoryInfo(info)
    }

    /**
     * Bytes become KB by integer division, e.g. 4,194,304,000 bytes give 4,096,000 KB.
     */
    fun totalMemoryKb() = info.totalMem / 1024

    fun freeMemoryKb() = info.availMem / 1024

    /**
     * Kills the background processes of the other installed apps, then refreshes the figures.
     */
    fun freeMemory() {
        val context = AppClass.app
        val manager = activityManager()
        // Flag 0 lists installed apps without extra metadata; the filter leaves the app's own
        // package out of the kill loop.
        context.packageManager.getInstalledApplications(0)
            .filter { it.packageName != context.packageName }
            .forEach { manager.killBackgroundProcesses(it.packageName) }
        refresh()
    }

    /**
     * Switches Wi-Fi on or off.
     */
    fun applyPowerSettings(context: Context, on: Boolean) {
        val wifi = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        wifi.isWifiEnabled = on
    }
}
