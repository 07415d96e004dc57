/*
 * Drives the planner page of MainActivity under Robolectric. Each test resets
 * PlannerStore.settings and the WRITE_SETTINGS app-op, opens the fifth pager page and works its
 * views through click, pick and rows, which idle the main looper after every step. Results are
 * read back from the stored settings, the shadow AlarmManager, toasts, started activities and
 * notifications. The alarm test fires the saved PendingIntent directly and moves plannerDay back a
 * day so the period counts as passed, which runs the receiver path without waiting.
 */
package app.planner

import android.app.AlarmManager
import android.app.AppOpsManager
import android.app.NotificationManager
import android.app.TimePickerDialog
import android.content.*
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.brivevo.service.pro.R
import com.brivevo.service.pro.plannerfeature.AlarmReceiver
import com.brivevo.service.pro.services.CleanService
import com.brivevo.service.pro.ui.MainActivity
import com.brivevo.service.pro.ui.tutorial.TutorialActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.*
import planner.PlannerStore
import power.battery.BatteryInfoModel
import utils.BatteryHub
import utils.AppStatus
import views.ViewIds
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PlannerTest {
    private val ctx: Context = ApplicationProvider.getApplicationContext()
    /**
     * Getters, so each use reads PlannerStore.settings and the shadows afresh, even after open()
     * builds a new activity.
     */
    private val s get() = PlannerStore.settings
    private val app get() = shadowOf(ctx as android.app.Application)
    private val am get() = shadowOf(ctx.getSystemService(AlarmManager::class.java))
    /**
     * Root view of the PlannerFragment. open() replaces it, so views found before a reopen belong
     * to the old activity.
     */
    private lateinit var v: View

    @Before
    fun setUp() {
        // Clears every task and the period and stores one time written "9:5". The list shows it as
        // "9:05", so each test starts from one unpadded entry.
        s.run { period = 0; isQuickEnabled = false; isBatteryEnabled = false; isCpuEnabled = false; isJunkEnabled = false; plannerTimes = setOf("9:5") }
        // WRITE_SETTINGS starts denied. Ticking the battery task then asks for the grant, and
        // brightness is left alone unless a test grants it.
        canWrite(AppOpsManager.MODE_ERRORED)
        open()
    }

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid and package. Tests switch between
     * MODE_ERRORED and MODE_ALLOWED to take both paths.
     */
    private fun canWrite(mode: Int) = shadowOf(ctx.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, android.os.Process.myUid(), ctx.packageName, mode)

    private fun open() {
        // Runs the ProcessLifecycleOwner initializer provider before the activity is built; open()
        // can run twice, and this happens on each call.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // With a subscription the fifth page holds PlannerFragment, which the lookup below needs.
        AppStatus.setHasSubscription(true)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Index 4 is the fifth page. Idling lets the pager attach its fragment before it is looked
        // up.
        a.findViewById<ViewPager>(ViewIds.viewPager).currentItem = 4
        idle()
        // single() throws if there is no planner fragment or more than one.
        v = a.supportFragmentManager.fragments.single { it is PlannerFragment }.requireView()
    }

    /**
     * Runs main-looper work due within the next 100 ms of the paused clock, enough for clicks,
     * dialogs and list updates to settle.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Clicks each id in order on the current root view and idles after each, so a later click sees
     * the state the earlier one left.
     */
    private fun click(vararg ids: Int) = ids.forEach { v.findViewById<View>(it).performClick(); idle() }

    /**
     * Idles first so the dialog opened by the previous click exists. It then sets the time on the
     * newest TimePickerDialog and confirms with its positive button, so pick(14, 30) enters 14:30.
     */
    private fun pick(h: Int, m: Int) {
        idle()
        (ShadowDialog.getLatestDialog() as TimePickerDialog).run { updateTime(h, m); getButton(DialogInterface.BUTTON_POSITIVE).performClick() }
        idle()
    }

    /**
     * Texts of the RecyclerView rows currently attached as children, in display order.
     */
    private fun rows() = v.findViewById<RecyclerView>(ViewIds.timesList).run {
        (0 until childCount).map { getChildAt(it).findViewById<TextView>(ViewIds.time_text).text.toString() }
    }

    /** Lists, adds, edits and removes times, selects a period, saves and schedules the alarm. */
    @Test
    fun plannerTabSavesSchedule() {
        val rv = v.findViewById<RecyclerView>(ViewIds.timesList)
        assertEquals(listOf("9:05"), rows())
        // A new time is appended after the existing one.
        click(ViewIds.addTimeLayout); pick(14, 30)
        assertEquals(listOf("9:05", "14:30"), rows())
        // Tapping a row reopens the picker for that entry, so 9:05 becomes 7:15 in place. The
        // second row's remove button then drops 14:30.
        rv.getChildAt(0).performClick(); pick(7, 15)
        rv.getChildAt(1).findViewById<View>(ViewIds.remove_button).performClick(); idle()
        assertEquals(listOf("7:15"), rows())
        val periods = listOf(ViewIds.period1Button, ViewIds.period2Button, ViewIds.period3Button, ViewIds.period7Button)
        // Ticks period 3 and the CPU task; quick, battery and junk stay off from setUp.
        click(ViewIds.period3Button, ViewIds.cpuCheckBox)
        val before = System.currentTimeMillis()
        click(ViewIds.saveButton)
        // After saving, the chosen period's button is disabled and the others stay enabled; index
        // 2 is period3Button.
        assertEquals(listOf(true, true, false, true), periods.map { v.findViewById<View>(it).isEnabled })
        assertEquals("a_e302095f", ShadowToast.getTextOfLatestToast())
        assertEquals(setOf("7:15"), s.plannerTimes)
        // The stored period is the number on the chosen button, 3, and only the CPU flag is set.
        assertEquals(listOf<Any>(3, false, false, true, false), listOf(s.period, s.isQuickEnabled, s.isBatteryEnabled, s.isCpuEnabled, s.isJunkEnabled))
        val alarm = am.scheduledAlarms.single()
        // A daily repeating wake-up alarm on wall-clock time. The assertion also fixes its window
        // length at -1.
        assertEquals(listOf(AlarmManager.RTC_WAKEUP.toLong(), AlarmManager.INTERVAL_DAY, -1L), listOf(alarm.type.toLong(), alarm.interval, alarm.windowLengthMs))
        // Its PendingIntent targets AlarmReceiver.
        assertEquals(AlarmReceiver::class.java.name, shadowOf(alarm.operation).savedIntent.component!!.className)
        // The first trigger falls between 1 ms and 65 s after the save, not at the 7:15 entered.
        assertTrue(alarm.triggerAtTime - before in 1..65_000)
        val t = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtTime }
        // The trigger's clock time must equal the stored hour and minute. Modulo 1440 maps a
        // stored total of 1440 minutes, such as 23:60, to 0:00.
        assertEquals(t[Calendar.HOUR_OF_DAY] * 60 + t[Calendar.MINUTE], (s.hour * 60 + s.minute) % 1440)
        // A fresh MainActivity must rebuild the disabled period button, the times and the CPU tick
        // from the stored settings.
        open()
        assertEquals(listOf(true, true, false, true), periods.map { v.findViewById<View>(it).isEnabled })
        assertEquals(listOf("7:15"), rows())
        assertTrue(v.findViewById<CheckBox>(ViewIds.cpuCheckBox).isChecked)
    }

    /** Save without a period, then without a task: refused, nothing stored or scheduled. */
    @Test
    fun saveNeedsPeriodAndTask() {
        // Ticks CPU and saves with period 0, then unticks CPU, picks period 1 and saves with no
        // task; each save is refused.
        click(ViewIds.cpuCheckBox, ViewIds.saveButton, ViewIds.cpuCheckBox, ViewIds.period1Button, ViewIds.saveButton)
        // One toast per refusal; the latest is the no-task message.
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals("a_2d3024a7", ShadowToast.getTextOfLatestToast())
        // Nothing was written: the period and the CPU flag keep the values setUp stored.
        assertEquals(listOf(0, false), listOf(s.period, s.isCpuEnabled))
        assertTrue(am.scheduledAlarms.isEmpty())
    }

    /** Battery without WRITE_SETTINGS opens its screen, junk without CleanService the tutorial, whose button opens the accessibility settings. */
    @Test
    fun taskTicksOpenWhatTheyNeed() {
        click(ViewIds.batteryCheckBox)
        // Ticking battery while WRITE_SETTINGS is denied opens the system screen for this
        // package's grant.
        app.nextStartedActivity.run { assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, action); assertEquals("package:" + ctx.packageName, dataString) }
        click(ViewIds.junkCheckBox)
        // Ticking junk while CleanService is not enabled starts TutorialActivity instead.
        val intent = app.nextStartedActivity
        assertEquals(TutorialActivity::class.java.name, intent.component!!.className)
        // The tutorial is built from the very intent the fragment started.
        val tutorial = Robolectric.buildActivity(TutorialActivity::class.java, intent).setup().get()
        tutorial.findViewById<View>(ViewIds.buttonGo).performClick()
        // Its button opens the accessibility settings and closes the tutorial.
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, app.nextStartedActivity.action)
        assertTrue(tutorial.isFinishing)
        // Grants the app-op and enables accessibility with this app's CleanService as the second
        // entry of the colon-separated list, so it must be found past the first entry.
        canWrite(AppOpsManager.MODE_ALLOWED)
        Settings.Secure.putInt(ctx.contentResolver, Settings.Secure.ACCESSIBILITY_ENABLED, 1)
        Settings.Secure.putString(ctx.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, "a/.B:" + ctx.packageName + "/" + CleanService::class.java.name)
        click(ViewIds.batteryCheckBox, ViewIds.junkCheckBox)
        // With both needs met, ticking battery and junk starts nothing.
        assertNull(app.nextStartedActivity)
        // The manifest must declare CleanService behind BIND_ACCESSIBILITY_SERVICE, with its
        // configuration in R.xml.clean_service.
        val info = ctx.packageManager.getServiceInfo(ComponentName(ctx, CleanService::class.java), PackageManager.GET_META_DATA)
        assertEquals(android.Manifest.permission.BIND_ACCESSIBILITY_SERVICE, info.permission)
        assertEquals(R.xml.clean_service, info.metaData.getInt("android.accessibilityservice"))
    }

    /** The alarm runs nothing before the period passes, then every ticked task and the notification. */
    @Test
    fun alarmRunsTasksOncePeriodPassed() {
        // Ticks all four tasks with period 1 and saves, which schedules the one alarm.
        click(ViewIds.quickCleaningCheckBox, ViewIds.batteryCheckBox, ViewIds.cpuCheckBox, ViewIds.junkCheckBox, ViewIds.period1Button, ViewIds.saveButton)
        // A battery broadcast at level 50 gives the battery task data. Wi-Fi is switched on so
        // that switching it off can be seen.
        ctx.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)); idle()
        val wifi = ctx.getSystemService(WifiManager::class.java).apply { isWifiEnabled = true }
        val nm = shadowOf(ctx.getSystemService(NotificationManager::class.java))
        val st = AppStatus.preferences()
        val today = Calendar.getInstance()[Calendar.DAY_OF_YEAR]
        val alarm = am.scheduledAlarms.single()
        // Firing right after the save runs nothing: no notification, no stored mode, and Wi-Fi
        // still on.
        alarm.operation!!.send(); idle()
        assertEquals(listOf(0, null, true), listOf(nm.size(), st.getString("mode", null), wifi.isWifiEnabled))
        // Moving plannerDay back one day makes the one-day period count as passed.
        s.plannerDay = today - 1
        alarm.operation!!.send(); idle()
        // The run records today as plannerDay, stores mode "1", turns Wi-Fi off and stamps boost,
        // CPU and junk times.
        assertEquals(listOf(today, "1", false), listOf(s.plannerDay, st.getString("mode", null), wifi.isWifiEnabled))
        assertTrue(listOf("boost_time", "cpu_time", "junk_time").all(st::contains))
        // Brightness is not set to 30 while WRITE_SETTINGS is still denied.
        assertNotEquals(30, Settings.System.getInt(ctx.contentResolver, "screen_brightness", 0))
        // BatteryHub now holds the model the run computed from level 50.
        assertEquals(BatteryInfoModel(50, 7, 30), BatteryHub.getInstance().getBatteryInfo().value)
        // Notification id 1 is on the Planner channel and opens MainActivity with
        // notification=true.
        val n = nm.getNotification(1)
        assertEquals("Planner", n.channelId)
        val i = shadowOf(n.contentIntent).savedIntents.last()
        assertEquals(MainActivity::class.java.name, i.component!!.className)
        assertTrue(i.getBooleanExtra("notification", false))
        // With the grant, and the day moved back again, the next run does set brightness to 30.
        canWrite(AppOpsManager.MODE_ALLOWED)
        s.plannerDay = today - 1
        alarm.operation!!.send(); idle()
        assertEquals(30, Settings.System.getInt(ctx.contentResolver, "screen_brightness"))
    }
}
