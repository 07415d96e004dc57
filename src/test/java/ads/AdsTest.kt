/*
 * Robolectric tests of the ad layer. The ads_type value (unset for AdMob, 1 for ironSource, 2 for
 * Facebook) picks the provider, and a logging AdsDelegate records the callbacks as letters. reset
 * clears the static state of ads2.AdsManager, AdMobAds, FacebookAds, IronSourceAds and
 * ads3.AdsManager through reflection and rewrites "ads_config", so each case starts as a fresh
 * process would. idleMainLooper runs posted work, and that is where init and many callbacks
 * happen.
 */
package ads

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.view.LayoutInflater
import android.widget.FrameLayout
import ads.delegate.AdsDelegate
import ads2.AdsManager
import ads3.BannerAdView
import ads3.InterstitialAdWrapper
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider.getApplicationContext
import com.brivevo.service.pro.ui.MainActivity
import com.brivevo.service.pro.ui.splash.SplashActivity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.logger.IronSourceError
import com.yandex.metrica.YandexMetrica
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper.idleMainLooper
import views.ViewIds
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    /**
     * A null type leaves ads_type out of the preferences, which the tests expect to mean AdMob.
     */
    private fun reset(type: Int? = null): SharedPreferences {
        val m = ads3.AdsManager::class.java
        // Each triple is a class, a static field name and the value to store; Field.set with a
        // null receiver writes a static field. pendingListeners gets a new empty list, not null.
        for ((c, f, v) in listOf(Triple(AdsManager::class.java, "adapter", null), Triple(AdMobAds::class.java, "interstitial", null),
                Triple(m, "initStarted", false), Triple(m, "initialized", false), Triple(m, "pendingListeners", ArrayList<Any>())))
            c.getDeclaredField(f).apply { isAccessible = true }.set(null, v)
        FacebookAds.interstitial = null
        IronSourceAds.interstitialReady = false
        val p = getApplicationContext<Context>().getSharedPreferences("ads_config", 0)
        // commit writes before it returns, so the new config is in place before the test goes on.
        p.edit().clear().apply { type?.let { putInt("ads_type", it) } }.commit()
        return p
    }

    /**
     * Records each callback as one letter: F finished, O opened, L load ended. Tests compare the
     * whole string, so both order and count matter.
     */
    private fun obs(log: StringBuilder) = object : AdsDelegate {
        override fun onAdFinished() { log.append('F') }
        override fun onAdOpened() { log.append('O') }
        override fun onAdLoadEnded() { log.append('L') }
    }

    /** The splash picks the provider by ads_type, its interstitial opens the main screen, which shows that provider's banner. */
    @Test fun splashPicksProviderAndMainShowsItsBanner() {
        // Installs the content provider that initialises ProcessLifecycleOwner before any activity
        // is built.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Each case pairs an ads_type with the class expected as the ad container's first child:
        // BannerAdView for AdMob, IronSourceBannerLayout for 1 and Facebook's AdView for 2.
        for ((type, banner) in listOf(null to BannerAdView::class.java, 1 to IronSourceBannerLayout::class.java,
                2 to com.facebook.ads.AdView::class.java)) {
            reset(type)
            // Emptied so that each pass has to report "Initialized" again.
            YandexMetrica.events.clear()
            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            idleMainLooper()
            assertTrue(YandexMetrica.events.contains("Initialized"))
            // The splash must have started an activity; MainActivity is built from that same
            // intent.
            val next = shadowOf(splash).nextStartedActivity
            assertNotNull(next)
            val c = Robolectric.buildActivity(MainActivity::class.java, next).setup().get().findViewById<FrameLayout>(ViewIds.adContainer)
            idleMainLooper()
            assertTrue(banner.isInstance(c.getChildAt(0)))
            // For AdMob the BannerAdView must itself hold a Google AdView.
            if (type == null) assertTrue((c.getChildAt(0) as BannerAdView).getChildAt(0) is AdView)
            if (type == 1) {
                // A failed ironSource banner load must remove the banner, leaving the container
                // empty once posted work has run.
                IronSourceBannerListener(c).onBannerAdLoadFailed(IronSourceError(1, ""))
                idleMainLooper()
                assertEquals(0, c.childCount)
            }
        }
    }

    /** Calls made before the provider is chosen wait, then run once, in order. */
    @Test fun callsBeforeChoiceReplayOnceInOrder() {
        reset()
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        val c = FrameLayout(a)
        val log = StringBuilder()
        // All three calls come before any provider is chosen, so none may act yet: no banner and
        // no callbacks.
        AdsManager.loadBanner(c)
        AdsManager.initAdmob(a, "k")
        AdsManager.showAdsWith(obs(log), true)
        idleMainLooper()
        assertEquals(0, c.childCount)
        assertEquals("", "$log")
        // init runs twice, but the queued calls must replay only once, giving one banner and a
        // single O then F.
        repeat(2) { AdsManager.init(a); idleMainLooper() }
        assertEquals(1, c.childCount)
        assertEquals("OF", "$log")
    }

    /** Per provider: none loaded calls onAdFinished at once; release drops a pending show; a loaded ad shows; showOnLoad, kept by AdMob through a second preload; onAdLoadEnded on load; a failed AdMob or ironSource load calls a waiting onAdFinished. */
    @Test fun interstitialsOfEachProvider() {
        val a = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Expected logs per provider, e.g. AdMob: F for the show with nothing loaded, the dot,
        // nothing for the released show, then OF for each of the next three shows and a last F
        // from the failed load.
        for ((type, want) in listOf(null to "F.OFOFOFF", 1 to "F.LOFLOFF", 2 to "F.FLOFFL")) {
            reset(type)
            AdsManager.init(a)
            val log = StringBuilder()
            val d = obs(log)
            AdsManager.showAdsWith(d)
            // The dot marks where the nothing-loaded case ends in the expected string.
            log.append('.')
            AdsManager.initAdmob(a, "k")
            AdsManager.showAdsWith(d, true)
            // release comes before any idling, so the pending show-on-load must never fire.
            AdsManager.release()
            idleMainLooper()
            AdsManager.showAdsWith(d)
            idleMainLooper()
            AdsManager.initAdmob(a, "k")
            AdsManager.showAdsWith(d, true)
            idleMainLooper()
            if (type == null) {
                AdsManager.initAdmob(a, "k")
                AdsManager.showAdsWith(d, true)
                // A second initAdmob while a show is pending must keep that show, so this step
                // adds OF.
                AdsManager.initAdmob(a, "k")
                idleMainLooper()
                AdsManager.showAdsWith(d, true)
                // Feeds a load failure straight to the AdMob listener; the waiting delegate must
                // get F.
                AdMobListener().onAdFailedToLoad(0)
            }
            if (type == 1) {
                AdsManager.showAdsWith(d, true)
                // A failed ironSource interstitial load must also give the waiting delegate F.
                IronSourceInterstitialListener().onInterstitialAdLoadFailed(null)
            }
            assertEquals(want, "$log")
        }
    }

    /** ads3 init runs once, after initialize returns; country or version blocks; listeners get the flag; wrappers, an inflated banner too, load only unblocked. */
    @Test fun ads3InitRunsOnceAndBlocks() {
        val ctx = getApplicationContext<Context>()
        // Sets the package version to "9", the value the blocked_versions pass blocks.
        shadowOf(ctx.packageManager).getInternalMutablePackageInfo(ctx.packageName).versionName = "9"
        // Three passes: nothing blocked, the device's own country blocked, and version 9 blocked.
        for (block in listOf(null, "blocked_countries" to Locale.getDefault().country, "blocked_versions" to "9")) {
            val p = reset()
            block?.let { p.edit().putStringSet(it.first, setOf(it.second)).commit() }
            YandexMetrica.events.clear()
            val flags = mutableListOf<Boolean>()
            ads3.AdsManager.addInitListener { flags += it }
            // Inflates BannerAdView by class name, as a layout would, and asks both wrappers to
            // load before init; they must end up loaded only when nothing is blocked.
            val banner = (LayoutInflater.from(ctx).createView("ads3.BannerAdView", null, Robolectric.buildAttributeSet().build()) as BannerAdView).apply { setAdUnitId("k"); loadAd(AdRequest.Builder().build()) }
            val inter = InterstitialAdWrapper(ctx).apply { setAdUnitId("k"); loadAd(AdRequest.Builder().build()) }
            // After two initialize calls the listener must still be silent, because init runs from
            // posted work, and "ads init" must be reported only once.
            repeat(2) { ads3.AdsManager.initialize(ctx, "k") }
            assertTrue(flags.isEmpty())
            idleMainLooper()
            // A listener added after init gets the flag at once, so flags then holds two equal
            // entries: true when blocked.
            ads3.AdsManager.addInitListener { flags += it }
            val blocked = block != null
            assertEquals(listOf(blocked, blocked), flags)
            assertEquals(1, YandexMetrica.events.count { it == "ads init" })
            assertEquals(!blocked, banner.getChildAt(0) is AdView)
            assertEquals(!blocked, inter.isAdLoaded)
        }
    }

    /** Keys resolve to the ids configured in "ads_config", else stay as they are. */
    @Test fun keysResolveThroughConfig() {
        val ctx = getApplicationContext<Context>()
        // With no config entry the key comes back unchanged; after "ads_config" maps it, the
        // stored string comes back.
        assertEquals("k", ads3.AdsManager.resolveKey(ctx, "k"))
        reset().edit().putString("k", "id").commit()
        assertEquals("id", ads3.AdsManager.resolveKey(ctx, "k"))
    }
}
