/*
 * Robolectric test of the battery tab in MainActivity. It resets the shared BatteryHub, checks
 * that nothing shows before any broadcast, then sends broadcasts and checks the image band and the
 * time text for each.
 */
package app.battery

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper.getMainLooper
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.brivevo.service.pro.R
import com.brivevo.service.pro.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.BatteryHub

@RunWith(RobolectricTestRunner::class)
class BatteryTest {
    /** Tab 1: nothing shown before data, then each broadcast's time and level band. */
    @Test
    fun tab() {
        val hub = BatteryHub.getInstance()
        // level -1 and a fresh LiveData put the singleton back in its pre-broadcast state, since
        // an earlier test in the same process may have fed it.
        for ((f, v) in listOf("level" to -1, "batteryInfo" to MutableLiveData<Any>()))
            BatteryHub::class.java.getDeclaredField(f).apply { isAccessible = true }.set(hub, v)
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val text = a.findViewById<TextView>(R.id.battery_time_text)
        val image = a.findViewById<ImageView>(R.id.battery_image)
        // With level -1, flush publishes nothing, so the text stays empty and no image is set.
        hub.flush()
        shadowOf(getMainLooper()).idle()
        assertEquals("", text.text)
        assertNull(image.drawable)
        // Levels at each band edge: 9 gives battery_1, 10 and 19 give battery_2, 20 and 49 give
        // battery_3, 50 and 89 give battery_4, and 90 gives battery_5.
        for ((level, img) in listOf(9 to R.drawable.battery_1, 10 to R.drawable.battery_2, 19 to R.drawable.battery_2,
            20 to R.drawable.battery_3, 49 to R.drawable.battery_3, 50 to R.drawable.battery_4, 89 to R.drawable.battery_4,
            90 to R.drawable.battery_5)) {
            getApplicationContext<android.app.Application>().sendBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level * 2).putExtra(BatteryManager.EXTRA_SCALE, 200))
            shadowOf(getMainLooper()).idle()
            assertEquals(img, shadowOf(image.drawable).createdFromResId)
            // Expects normal mode's 6 minutes per percent, e.g. level 49: 294 minutes, shown as
            // "4h 54m".
            assertEquals("${level * 6 / 60}h ${level * 6 % 60}m", text.text)
        }
    }
}
