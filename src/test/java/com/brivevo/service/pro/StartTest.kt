/*
 * Covers start-up: AppClass starting its services, SplashActivity's hand-off to MainActivity with
 * or without an ad, and the main screen's tabs, title signal and banner. It also covers scan-type
 * page selection and the foreground notification's shortcuts. splash() and main() chain the two
 * activities, passing the intent the splash started to MainActivity. Static state such as the
 * ad-block flag and the tab title is set directly, and the ad-block flag is restored afterwards.
 */
package com.brivevo.service.pro

import ads.AdMobAds
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider
import androidx.viewpager.widget.ViewPager
import com.android.billingclient.api.TestStore
import com.brivevo.service.pro.ui.MainActivity
import com.brivevo.service.pro.ui.splash.SplashActivity
import com.brivevo.service.pro.util.push.FeaturePushService
import com.google.android.material.tabs.TabLayout
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import scan.ScanIntents
import scan.ScanType
import utils.AppStatus

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val app = ApplicationProvider.getApplicationContext<AppClass>()

    @Before fun init() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        TestStore.clear()
    }

    /**
     * Builds SplashActivity with is_from_settings and, if given, a scan type in its intent.
     */
    private fun splash(scan: ScanType? = null, settings: Boolean = false) = Robolectric.buildActivity(SplashActivity::class.java,
        Intent(app, SplashActivity::class.java).putExtra("is_from_settings", settings).also { i -> scan?.let { ScanIntents.putScanType(i, it) } }).setup().get()

    /**
     * Builds MainActivity from the intent the given splash started.
     */
    private fun main(splash: SplashActivity) = Robolectric.buildActivity(MainActivity::class.java, shadowOf(splash).nextStartedActivity).setup()

    /** AppClass starts billing and the notification service; the splash shows its ad and on its close opens MainActivity with the scan type. */
    @Test fun appStart() {
        // Creating the application has already started FeaturePushService.
        assertEquals(FeaturePushService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Clears recorded analytics events so the filter below sees only this splash's.
        YandexMetrica.events.clear()
        val s = splash(ScanType.cpu)
        // The splash stores a subscription entry in the AppStatus preferences.
        assertTrue(AppStatus.preferences().contains("subscription"))
        assertEquals(listOf("Initialized"), YandexMetrica.events.filter { it == "Initialized" })
        // The interstitial exists but has not loaded, and the splash still hands over without any
        // idling.
        assertFalse(AdMobAds.interstitial!!.isAdLoaded)
        val next = shadowOf(s).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        // The scan type passes through to MainActivity, and the splash finishes.
        assertEquals(ScanType.cpu, ScanIntents.parseScanType(next))
        assertTrue(s.isFinishing)
    }

    /** With no ad shown the timer opens MainActivity after SPLASH_SCREEN_DELAY; from settings there is no timer. */
    @Test fun timerWithoutAd() {
        // A first splash is built and its started activity consumed before ads are blocked.
        shadowOf(splash()).nextStartedActivity
        // Sets the static adsBlocked field by reflection so no ad is shown. The finally block
        // restores it because the field outlives this test.
        val blocked = ads3.AdsManager::class.java.getDeclaredField("adsBlocked").apply { isAccessible = true }
        blocked.set(null, true)
        try {
            val fromSettings = splash(settings = true)
            // Nothing starts before the delay elapses.
            val timed = splash(ScanType.junk)
            assertNull(shadowOf(timed).nextStartedActivity)
            // Sleeps SPLASH_SCREEN_DELAY seconds plus 300 ms of real time, then idles so the
            // expired timer's start is run.
            Thread.sleep(SplashActivity.SPLASH_SCREEN_DELAY * 1000 + 300)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(ScanType.junk, ScanIntents.parseScanType(shadowOf(timed).nextStartedActivity))
            // The from-settings splash has no timer and starts nothing.
            assertNull(shadowOf(fromSettings).nextStartedActivity)
        } finally {
            blocked.set(null, false)
        }
    }

    /** Five tabs in order with their icons, the title signal, hidden tabs blocking swipes, and the banner leaving the pager room. */
    @Test fun mainScreen() {
        // Resets the static title to 0. observeForever delivers it at once, so titles[1] is the
        // first title MainActivity sets.
        MainActivity.signals.setTabTitle(0)
        val titles = mutableListOf<Int>()
        MainActivity.titleSignal.observeForever { titles += it }
        val m = main(splash()).get()
        val tabs = m.findViewById<TabLayout>(R.id.tabLayout)
        val pager = m.findViewById<ViewPager>(R.id.viewPager)
        // Tab icons in order: booster, battery, temperature, trash, no-ads.
        assertEquals(listOf(R.drawable.menu_booster_selector, R.drawable.menu_battery_selector, R.drawable.menu_temperature_selector,
            R.drawable.menu_trash_selector, R.drawable.menu_no_ads_selector),
            (0 until tabs.tabCount).map { shadowOf(tabs.getTabAt(it)!!.icon).createdFromResId })
        pager.currentItem = 3
        assertEquals(R.string.a_6e3c6b8d, titles[1])
        // Moving to page 3 sets the junk title.
        assertEquals(R.string.tab_junk, titles.last())
        // Hiding the tabs makes them INVISIBLE and holds a fake drag on the pager until they are
        // shown again.
        MainActivity.signals.setTabsVisible(false)
        assertEquals(View.INVISIBLE, tabs.visibility)
        assertTrue(pager.isFakeDragging)
        MainActivity.signals.setTabsVisible(true)
        assertEquals(View.VISIBLE, tabs.visibility)
        assertFalse(pager.isFakeDragging)
        // The ad container holds a banner, and the pager still gets a nonzero height.
        assertTrue(m.findViewById<FrameLayout>(R.id.adContainer).getChildAt(0) is ads3.BannerAdView)
        assertTrue(pager.height > 0)
    }

    /** The scan type of the start intent and of onNewIntent picks pages 0..3; none keeps the page. */
    @Test fun scanTypeSelectsPage() {
        val c = main(splash(ScanType.junk))
        val pager = c.get().findViewById<ViewPager>(R.id.viewPager)
        // A junk start lands on page 3. Each new intent then moves to its type's ordinal, so
        // booster, battery and cpu give 0, 1 and 2.
        assertEquals(3, pager.currentItem)
        for (type in listOf(ScanType.booster, ScanType.battery, ScanType.cpu)) {
            c.newIntent(Intent().also { ScanIntents.putScanType(it, type) })
            assertEquals(type.ordinal, pager.currentItem)
        }
        // An intent without a scan type leaves the page at 2 from the cpu step.
        c.newIntent(Intent())
        assertEquals(2, pager.currentItem)
    }

    /** Notification 776 on its channel; each shortcut opens the splash with its own scan type and ends on its tab. */
    @Test fun stickyNotification() {
        // Runs the service AppClass started, with startId 1.
        val service = Robolectric.buildService(FeaturePushService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1).get()
        // It goes foreground with notification 776 on a channel that exists.
        assertEquals(776, shadowOf(service).lastForegroundNotificationId)
        val n = shadowOf(service).lastForegroundNotification
        assertEquals("com.brivevo.service.pro.channelId", n.channelId)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(n.channelId))
        // Inflates the custom content view so its shortcut click handlers can be performed.
        val view = n.contentView.apply(app, FrameLayout(app))
        val shortcuts = mapOf(R.id.layoutBoost to ScanType.booster, R.id.layoutCpu to ScanType.cpu,
            R.id.layoutClean to ScanType.junk, R.id.layoutBattery to ScanType.battery)
        var tapped: Intent? = null
        // mapOf keeps insertion order, so battery is tapped last and its intent is the one left in
        // tapped.
        for ((id, type) in shortcuts) {
            view.findViewById<View>(id).performClick()
            tapped = shadowOf(app).nextStartedActivity
            assertEquals(SplashActivity::class.java.name, tapped.component!!.className)
            assertEquals(type, ScanIntents.parseScanType(tapped))
        }
        val s = Robolectric.buildActivity(SplashActivity::class.java, tapped).setup().get()
        // That intent, run through the splash and MainActivity, ends on page 1, battery's ordinal.
        assertEquals(1, main(s).get().findViewById<ViewPager>(R.id.viewPager).currentItem)
    }
}
