/*
 * Robolectric tests of the boost flow on MainActivity's first page, with fixed memory figures of
 * 4000 MB total and 1000 MB free. start sets those figures, clears TestStore and builds the
 * activity; idle moves the main looper's clock forward by the given seconds and runs whatever
 * falls due.
 */
package app.booster

import android.app.ActivityManager
import android.content.ClipboardManager
import android.os.Looper.getMainLooper
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.android.billingclient.api.TestStore
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import utils.AppStatus
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BoosterTest {
    private fun start(): ActivityController<MainActivity> {
        val mb = 1024L * 1024
        // Sizes are in bytes: 4000 MB total and 1000 MB available.
        shadowOf(getApplicationContext<android.app.Application>().getSystemService(ActivityManager::class.java))
            .setMemoryInfo(ActivityManager.MemoryInfo().apply { totalMem = 4000 * mb; availMem = 1000 * mb })
        // Cleared so that no purchase from an earlier case carries over.
        TestStore.clear()
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { idle(0) }
    }

    private fun idle(s: Long) = shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(s))

    /** Non-pro boost: boosting screen without tabs, then free + 80 % of the rest. */
    @Test
    fun boost() {
        val a = start().get()
        val tabs = a.findViewById<View>(R.id.tabLayout)
        a.findViewById<View>(R.id.boost_button).performClick()
        idle(0)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.boosting_layout).visibility)
        assertEquals(View.INVISIBLE, tabs.visibility)
        // Two advances, 6 then 5 seconds, so steps scheduled during the first come due in the
        // second.
        idle(6)
        idle(5)
        assertEquals(View.GONE, a.findViewById<View>(R.id.boosting_layout).visibility)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.result_layout).visibility)
        // Non-pro result: 1000 MB free plus 80 % of the 3000 MB in use gives 3400 MB.
        assertEquals("3400 MB / 4000 MB", a.findViewById<TextView>(R.id.memory_text).text)
        assertEquals("a_c9398bd3", a.findViewById<TextView>(R.id.boost_button).text)
        assertEquals(View.VISIBLE, tabs.visibility)
    }

    /** Leaving mid-boost: the wave thread and the pending steps find no screen and end quietly. */
    @Test
    fun leaveMidBoost() {
        val c = start()
        c.get().findViewById<View>(R.id.boost_button).performClick()
        idle(6)
        var crash: Throwable? = null
        // Catches uncaught exceptions from other threads, such as the wave thread, so the
        // assertion below can see them.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        c.pause().stop().destroy()
        // A real sleep gives the background thread time to run against the destroyed screen.
        Thread.sleep(3000)
        idle(5)
        assertNull(crash)
    }

    /** Pro user: free memory as is, and the button copies the share text. */
    @Test
    fun pro() {
        idle(0)
        // Set before the activity is built, so the screen starts in pro mode.
        AppStatus.setHasSubscription(true)
        val a = start().get()
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.pro_result_layout).visibility)
        // Pro mode shows free memory unchanged: 1000 MB of 4000 MB.
        assertEquals("1000 MB / 4000 MB", a.findViewById<TextView>(R.id.pro_memory_text).text)
        val b = a.findViewById<TextView>(R.id.boost_button)
        assertEquals("a_e4c1d1fd", b.text)
        b.performClick()
        // The click's copy is read back as the first item of the primary clip.
        val clip = a.getSystemService(ClipboardManager::class.java).primaryClip!!
        assertEquals("a_9c713795", clip.getItemAt(0).text)
    }
}
