/*
 * Exposes typed planner settings over one private SharedPreferences file named after the app
 * package. Each getter reads straight from prefs and each setter writes through apply, so nothing
 * is cached here and the disk write finishes later.
 */
package planner

import android.content.Context

class PlannerPrefs(app: Context) {

    private val prefs = app.getSharedPreferences("${app.packageName}_preference", Context.MODE_PRIVATE)

    // Keys
    private val batteryKey = "battery"
    private val cpuKey = "cpu"
    private val quickKey = "quick"
    private val junkKey = "junk"
    private val hourKey = "hour"
    private val minuteKey = "minute"
    private val plannerKey = "planner"
    private val plannerTimesKey = "planner_times"
    private val plannerDayKey = "planner_day"

    var isBatteryEnabled: Boolean
        get() = prefs.getBoolean(batteryKey, false)
        set(value) = prefs.edit().putBoolean(batteryKey, value).apply()

    var isCpuEnabled: Boolean
        get() = prefs.getBoolean(cpuKey, false)
        set(value) = prefs.edit().putBoolean(cpuKey, value).apply()

    var isQuickEnabled: Boolean
        get() = prefs.getBoolean(quickKey, false)
        set(value) = prefs.edit().putBoolean(quickKey, value).apply()

    var isJunkEnabled: Boolean
        get() = prefs.getBoolean(junkKey, false)
        set(value) = prefs.edit().putBoolean(junkKey, value).apply()

    /**
     * An unset time reads as 16:00, since hour defaults to 16 and minute to 0.
     */
    var hour: Int
        get() = prefs.getInt(hourKey, 16)
        set(value) = prefs.edit().putInt(hourKey, value).apply()

    var minute: Int
        get() = prefs.getInt(minuteKey, 0)
        set(value) = prefs.edit().putInt(minuteKey, value).apply()

    /**
     * Stored under the key "planner". The default of 0 means runPlanner never skips a day.
     */
    var period: Int
        get() = prefs.getInt(plannerKey, 0)
        set(value) = prefs.edit().putInt(plannerKey, value).apply()

    /**
     * Holds a Calendar day-of-year, and it defaults to 0 until the planner first runs or is
     * scheduled.
     */
    var plannerDay: Int
        get() = prefs.getInt(plannerDayKey, 0)
        set(value) = prefs.edit().putInt(plannerDayKey, value).apply()

    /**
     * A missing key or a null result yields an empty set.
     */
    var plannerTimes: Set<String>
        get() = prefs.getStringSet(plannerTimesKey, mutableSetOf()) ?: mutableSetOf()
        set(value) = prefs.edit().putStringSet(plannerTimesKey, value).apply()
}
