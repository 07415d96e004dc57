/*
 * Opens each saver and scanner screen from a tab of one shared MainActivity and checks what it
 * changed: brightness, Wi-Fi, master sync, a background kill, stored scan times and the memory
 * figure. open() starts the requested activity by hand from the intent the button sent. end()
 * waits for the Lottie animation to load and run out, after which the screen must be finishing.
 * The saver tests flip WRITE_SETTINGS through the shadow AppOpsManager to take both the granted
 * and the request path.
 */
package com.brivevo.service.pro.ui

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Application
import android.content.ClipboardManager
import android.content.ContentResolver
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.Looper.getMainLooper
import android.os.Process
import android.provider.Settings
import android.provider.Settings.System.SCREEN_BRIGHTNESS
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.airbnb.lottie.LottieAnimationView
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.junkscanner.JunkScannerActivity
import com.brivevo.service.pro.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import utils.AppStatus
import utils.MemoryInfo
import java.time.Duration

/** The saver screens (from the battery tab) and the scanners (from the CPU and junk tabs). */
@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    private val app = getApplicationContext<Application>()
    private val cr = app.contentResolver

    /** The splash chooses the ad provider; then the main screen with its tabs. */
    private val main by lazy {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // A splash from settings starts no timer. After idling, anything it started is cleared so
        // open() reads only the tab's request.
        Robolectric.buildActivity(SplashActivity::class.java, Intent().putExtra("is_from_settings", true)).setup()
        shadowOf(getMainLooper()).idle()
        shadowOf(app).clearNextStartedActivities()
        // Built on first use, then shared by every open() in a test.
        Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    /** Clicks a tab's [button] and starts the screen it asks for; back does nothing there. */
    private fun open(button: Int): ActivityController<Activity> {
        main.findViewById<View>(button).performClick()
        val i = shadowOf(app).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val c = Robolectric.buildActivity(Class.forName(i.component!!.className) as Class<Activity>, i).create()
        // Back must be ignored on these screens.
        c.get().onBackPressed()
        assertFalse(c.get().isFinishing)
        // Completes the lifecycle to visible and returns the controller so tests can save state.
        return c.start().postCreate(null).resume().visible()
    }

    /** Runs the screen's animation out; it then shows the ad and finishes. */
    private fun end(a: Activity, anim: Int) {
        val v = a.findViewById<LottieAnimationView>(anim)
        // The composition arrives asynchronously, so this sleeps 20 ms and idles until it is set.
        while (v.composition == null) { Thread.sleep(20); shadowOf(getMainLooper()).idle() }
        // One second of looper time plays the animation out and runs the ad and the finish.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(a.isFinishing)
    }

    /** With WRITE_SETTINGS each saver applies its settings; the battery tab's time follows the mode. */
    @Test
    fun savers() {
        val wifi = app.getSystemService(WifiManager::class.java)
        // A second installed package gives the ultra saver something to send to the background.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "other.app"; applicationInfo = ApplicationInfo().apply { packageName = "other.app" } })
        // Battery level 50 feeds the remaining-time text checked after each screen.
        main.sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50))
        // Each row holds the button, the animation, the expected brightness, the expected Wi-Fi
        // and sync state, and the expected time text. The rows are untyped lists, hence the casts.
        for ((button, anim, bright, on, time) in listOf(
            listOf(R.id.ultra_saver_button, R.id.ultraAnimation, 30, false, "7h 30m"),
            listOf(R.id.extreme_saver_button, R.id.extremeAnimation, 20, false, "10h 0m"),
            listOf(R.id.default_saver_button, R.id.batteryAnimation, 255, true, "5h 0m"))) {
            // Wi-Fi and sync start opposite to the expected result so each change is visible.
            wifi.isWifiEnabled = on == false
            ContentResolver.setMasterSyncAutomatically(on == false)
            val a = open(button as Int).get()
            assertEquals(bright, Settings.System.getInt(cr, SCREEN_BRIGHTNESS))
            assertEquals(on, wifi.isWifiEnabled)
            // Sync ends on for the default saver and for ultra (brightness 30), and off for
            // extreme.
            assertEquals(on == true || bright == 30, ContentResolver.getMasterSyncAutomatically())
            end(a, anim as Int)
            // After the screen closes, the battery tab shows the time for its mode, e.g. 7h 30m
            // after ultra at level 50.
            assertEquals(time, main.findViewById<TextView>(R.id.battery_time_text).text)
            // Only ultra is checked for sending other.app to the background.
            if (bright == 30) assertEquals("other.app", shadowOf(app.getSystemService(ActivityManager::class.java)).backgroundPackage)
        }
    }

    /** Without the grant each saver asks for it; the answer applies the settings or finishes. */
    @Test
    fun withoutGrant() {
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        for ((button, bright) in listOf(R.id.default_saver_button to 255, R.id.ultra_saver_button to 30, R.id.extreme_saver_button to 20)) {
            // Brightness 100 is the baseline, so an unchanged value shows nothing was applied.
            Settings.System.putInt(cr, SCREEN_BRIGHTNESS, 100)
            // Each saver runs twice, both times starting denied. The first time the grant is still
            // refused when the result comes back; the second time it is allowed.
            val results = listOf(AppOpsManager.MODE_ERRORED, AppOpsManager.MODE_ALLOWED).map { mode ->
                ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
                val a = open(button).get()
                val req = shadowOf(app).nextStartedActivity
                assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, req.action)
                assertEquals("package:" + app.packageName, req.dataString)
                // The screen also copies a fixed text to the clipboard.
                assertEquals("a_54c1d54c", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
                ops.setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, mode)
                // Delivers RESULT_OK for the request after the app-op mode is set. The finishing
                // state and brightness are captured before idling.
                shadowOf(a).receiveResult(req, Activity.RESULT_OK, null)
                (a.isFinishing to Settings.System.getInt(cr, SCREEN_BRIGHTNESS)).also { shadowOf(getMainLooper()).idle() }
            }
            // Refused: the screen finishes and brightness stays 100. Allowed: the screen stays
            // open with the saver's brightness applied.
            assertEquals(listOf(true to 100, false to bright), results)
        }
    }

    /** CPU tab: the scanner refreshes memory info, then marks the scan done and finishes. */
    @Test
    fun cpuScan() {
        // Builds the main screen before the memory info is set.
        main
        // 7 shl 30 bytes is 7 GiB. After the scanner's refresh, totalMemoryKb reports 7 shl 20,
        // i.e. 7340032 KB.
        shadowOf(app.getSystemService(ActivityManager::class.java)).setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 7L shl 30 })
        val a = open(R.id.cpu_scan_button).get()
        assertEquals(7L shl 20, MemoryInfo.totalMemoryKb())
        end(a, R.id.cpuAnimation)
        // The scan stamps cpu_time with a positive value.
        assertTrue(AppStatus.preferences().getLong("cpu_time", 0) > 0)
    }

    /** Junk tab: the scanner gets the "junk" extra, marks the scan, closes, and keeps the extra in its state. */
    @Test
    fun junkScan() {
        // Clears the static exitAllowed flag by reflection before the scanner opens.
        JunkScannerActivity::class.java.getDeclaredField("exitAllowed").apply { isAccessible = true }.set(null, false)
        val c = open(R.id.junk_scan_button)
        end(c.get(), R.id.junkAnimation)
        assertTrue(AppStatus.preferences().getLong("junk_time", 0) > 0)
        // The finished scanner's saved state carries junk=junk. A new JunkScannerActivity created
        // and restored from that state saves the same value again.
        val b = Bundle().also { c.saveInstanceState(it) }
        assertEquals("junk", b.getString("junk"))
        val b2 = Bundle()
        Robolectric.buildActivity(JunkScannerActivity::class.java).create(b).restoreInstanceState(b).saveInstanceState(b2)
        assertEquals("junk", b2.getString("junk"))
        shadowOf(getMainLooper()).idle()
    }
}
