/*
 * Schedules a daily broadcast to a given receiver class and, when the planner runs, performs the
 * enabled tasks and posts a notification. scheduleDaily enables the receiver component and sets an
 * inexact daily wake-up alarm, and cancelAlarm disables that component and cancels the alarm. Both
 * build their PendingIntent with request code 100 and an Intent for the same class, so they refer
 * to the same alarm. runPlanner reads PlannerStore.settings and returns early until period days
 * have passed since plannerDay. Otherwise it records today, runs each enabled task and notifies.
 * plannerDay is the state shared with scheduleDaily, which resets it when a schedule is set.
 */
package planner

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.RingtoneManager
import android.os.Build
import android.provider.Settings
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.MainActivity
import utils.BatteryHub
import utils.AppStatus
import utils.MemoryInfo
import java.util.Calendar

object PlannerScheduler {

    /**
     * Does nothing when cls is null.
     */
    private fun cancelAlarm(context: Context, cls: Class<*>?) {
        if(cls != null) {
            val receiver = ComponentName(context, cls)
            val pm = context.packageManager
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
            val intent = Intent(context, cls)
            // Matches the request code and target class used in scheduleDaily, so am.cancel
            // removes the alarm that scheduleDaily set.
            val pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT)
            val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            am.cancel(pendingIntent)
            pendingIntent.cancel()
        }
    }

    /**
     * Posts the planner notification with the fixed id 1, so a new one replaces the previous one.
     * On Android O and later it first creates the "Planner" channel that the builder refers to.
     */
    private fun showNotification(context: Context, cls: Class<*>?) {
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val id = "Planner"
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = context.getString(R.string.a_def09e19)
            val description = context.getString(R.string.a_4d172230)
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(id, name, importance)
            mChannel.description = description
            mChannel.enableLights(true)
            mChannel.lightColor = Color.RED
            mChannel.enableVibration(true)
            // Vibration pattern in milliseconds, alternating wait and vibrate durations, starting
            // with a 100 ms wait.
            mChannel.vibrationPattern = longArrayOf(100, 200, 300, 400, 500, 400, 300, 200, 400)
            mChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(mChannel)
        }
        val notBuilder = NotificationCompat.Builder(context, id).apply {
            setSmallIcon(R.mipmap.ic_launcher)
            setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            setContentTitle(context.getString(R.string.a_4b2c43d4))
            setContentText(context.getString(R.string.a_363bf440))
            setAutoCancel(true)
        }
        val notificationIntent = Intent(context, MainActivity::class.java)
        notificationIntent.putExtra("notification", true)
        val stackBuilder = TaskStackBuilder.create(context)
        // cls must not be null here, because the non-null assertion throws otherwise. Its declared
        // parent activities are placed below MainActivity in the back stack.
        stackBuilder.addParentStack(cls!!)
        stackBuilder.addNextIntent(notificationIntent)
        val pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        notBuilder.setContentIntent(pendingIntent)
        notificationManager.notify(1, notBuilder.build())
    }

    fun runPlanner(context: Context, cls: Class<*>?) {
        val settings = PlannerStore.settings
        val period = settings.period
        val day = settings.plannerDay
        val current = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        // Returns while fewer than period days have passed since plannerDay. Example: with day
        // 100 and period 3, it skips days 100–102 and runs on 103. A current below day, as after
        // a year wrap, always runs, and period 0 never skips.
        if(period + day > current && current >= day) return
        // Saving the day before the tasks run makes every later call within the period return
        // early.
        settings.plannerDay = current
        if(settings.isQuickEnabled) {
            MemoryInfo.refresh()
            AppStatus.setBoosting()
        }
        if(settings.isBatteryEnabled) {
            // On Android M and later, writing system settings needs the user's grant. Below M the
            // write goes ahead without a check.
            val hasPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.canWrite(context)
            } else true
            if (hasPermission) {
                // SCREEN_BRIGHTNESS uses a 0–255 scale, so 30 is a low level. The power settings
                // and flush below run even when this write is skipped.
                Settings.System.putInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 30)
            }
            MemoryInfo.applyPowerSettings(context, false)
            AppStatus.setUltraMode()
            BatteryHub.getInstance().flush()
            MemoryInfo.refresh()
        }
        if(settings.isCpuEnabled) {
            MemoryInfo.refresh()
            AppStatus.markCpuScanDone()
        }
        if(settings.isJunkEnabled) AppStatus.markJunkScanned()
        // The notification is posted whenever the day gate passes, even if no task is enabled.
        showNotification(context, cls)
    }

    fun scheduleDaily(context: Context, cls: Class<*>, hour: Int, minute: Int) {
        // Clears any earlier alarm first, which also briefly disables the receiver before it is
        // enabled again below.
        cancelAlarm(context, cls)
        val receiver = ComponentName(context, cls)
        val intent = Intent(context, cls)
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.SECOND] = 0
        // A time already past today moves to tomorrow. For example, called at 17:30 with hour 16
        // and minute 0, the first trigger is tomorrow at 16:00.
        if (calendar.before(Calendar.getInstance())) calendar.add(Calendar.DATE, 1)
        val pm = context.packageManager
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
        val pendingIntent = PendingIntent.getBroadcast(context, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT)
        val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        // The alarm is inexact, so the system may shift each firing, and it repeats about once a
        // day from the first trigger.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, AlarmManager.INTERVAL_DAY, pendingIntent)
        // Marks today as the last run day, so runPlanner then waits period days from now.
        PlannerStore.settings.plannerDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
    }
}
