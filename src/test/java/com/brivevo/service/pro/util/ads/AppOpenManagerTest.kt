/*
 * Drives AppOpenManager through Robolectric and the app-open stub. The test reads and writes the
 * manager's static ad and load time by reflection, with a null receiver, so their values outlive a
 * single test. It steps the process lifecycle by hand and runs queued main-looper tasks with
 * idleMainLooper, so each posted load, show and dismissal happens at a known point.
 */
package com.brivevo.service.pro.util.ads

import android.app.Activity
import android.os.Handler
import android.os.Looper.getMainLooper
import androidx.lifecycle.Lifecycle.Event.ON_START
import androidx.lifecycle.Lifecycle.Event.ON_STOP
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper.idleMainLooper

@RunWith(RobolectricTestRunner::class)
class AppOpenManagerTest {
    private fun field(name: String) = AppOpenManager::class.java.getDeclaredField(name).apply { isAccessible = true }

    /** register loads an ad; after ON_START the next resume shows a fresh ad (cleared on dismiss, another loaded) or reloads a stale one. */
    @Test fun showsFreshAdOnForeground() {
        val a = Robolectric.buildActivity(Activity::class.java).setup()
        val ad = field("appOpenAd")
        // With no ad held, register must start a load; its answer is posted and arrives only at
        // idleMainLooper.
        ad.set(null, null)
        AppOpenManager.register(a.get())
        idleMainLooper()
        val first = ad.get(null)
        assertNotNull(first)
        val owner = ProcessLifecycleOwner.get().lifecycle as LifecycleRegistry
        var seen: Any? = first
        owner.handleLifecycleEvent(ON_STOP)
        owner.handleLifecycleEvent(ON_START)
        a.pause().resume()
        // This read is queued behind the show that the resume posts, so it runs after the
        // dismissal and before the reload answers, when the field must be empty.
        Handler(getMainLooper()).post { seen = ad.get(null) }
        idleMainLooper()
        assertNull(seen)
        val second = ad.get(null)
        assertNotNull(second)
        assertNotSame(first, second)
        a.pause().resume()
        idleMainLooper()
        assertSame(second, ad.get(null))
        // A load time of zero makes the held ad old, so the next foreground replaces it: the read
        // finds a different ad, not the null a show would leave.
        field("loadTime").setLong(null, 0)
        owner.handleLifecycleEvent(ON_STOP)
        owner.handleLifecycleEvent(ON_START)
        a.pause().resume()
        Handler(getMainLooper()).post { seen = ad.get(null) }
        idleMainLooper()
        assertNotNull(seen)
        assertNotSame(second, seen)
    }
}
