/*
 * Keeps app status in the "app_status" preferences, reached through the application instance, so
 * AppClass.onCreate must have run first. Every write uses apply, which changes the in-memory
 * values at once and saves them to disk later.
 */
package utils

import android.content.Context
import android.content.SharedPreferences
import com.brivevo.service.pro.AppClass

/**
 * App-wide state: the subscription, the power mode ("0" normal, "1" ultra, "2" extreme) and when
 * each optimisation last ran.
 */
object AppStatus {
    fun preferences(): SharedPreferences =
        AppClass.app.getSharedPreferences("app_status", Context.MODE_PRIVATE)

    fun isPro() = preferences().getBoolean("subscription", false)

    fun setHasSubscription(subscribed: Boolean) = preferences().edit().putBoolean("subscription", subscribed).apply()

    fun markBatterySaverDone() = setMode("0")

    fun setUltraMode() = setMode("1")

    fun setExtremeMode() = setMode("2")

    /**
     * Frees memory before stamping boost_time, so the time is written only if freeMemory returns
     * normally.
     */
    fun setBoosting() {
        MemoryInfo.freeMemory()
        markTime("boost_time")
    }

    fun markCpuScanDone() = markTime("cpu_time")

    fun markJunkScanned() = markTime("junk_time")

    private fun setMode(mode: String) = preferences().edit().putString("mode", mode).apply()

    /**
     * Times are stored as wall-clock milliseconds since the epoch.
     */
    private fun markTime(key: String) = preferences().edit().putLong(key, System.currentTimeMillis()).apply()
}
