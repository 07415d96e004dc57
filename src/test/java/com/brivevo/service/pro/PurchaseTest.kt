/*
 * Runs the purchase flow from splash to MainActivity against TestStore, which each test clears and
 * stocks. Results are checked through AppStatus, the acknowledgement state, the ad container and
 * which fragment holds the premium page. start() goes through SplashActivity so the start-up
 * purchase query runs. click() idles the main looper so billing callbacks land before the
 * assertions.
 */
package com.brivevo.service.pro

import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import androidx.lifecycle.ProcessLifecycleOwnerInitializer
import androidx.test.core.app.ApplicationProvider
import app.planner.PlannerFragment
import app.purchase.BuyConsumeFragment
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.TestStore
import com.brivevo.service.pro.ui.MainActivity
import com.brivevo.service.pro.ui.splash.SplashActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import utils.AppStatus

@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    private val app = ApplicationProvider.getApplicationContext<AppClass>()

    @Before fun init() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer::class.java)
        // Empties TestStore so no product or purchase carries over from another test.
        TestStore.clear()
    }

    /**
     * Builds the splash, then MainActivity from the intent the splash started.
     */
    private fun start(): MainActivity {
        val s = Robolectric.buildActivity(SplashActivity::class.java, Intent(app, SplashActivity::class.java)).setup().get()
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(s).nextStartedActivity).setup().get()
    }

    private fun click(b: Button) {
        b.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The premium page is whichever of the two fragments is attached; single() fails if both or
     * neither are.
     */
    private fun premiumPage(m: MainActivity) = m.supportFragmentManager.fragments.single { it is BuyConsumeFragment || it is PlannerFragment }

    /**
     * Queries subscriptions through a new client; single() requires exactly one purchase.
     */
    private fun acknowledged() = BillingClient.newBuilder(app).build().queryPurchases(BillingClient.SkuType.SUBS).purchasesList.single().isAcknowledged

    /** The Buy tab's button buys noads: stored, acknowledged, ads hidden, page 4 becomes the Planner, Booster goes pro. */
    @Test fun purchase() {
        TestStore.stockProduct("noads", "$1.99")
        val m = start()
        val buy = m.findViewById<Button>(R.id.buyButton)
        // The button shows its label with the stocked price appended.
        assertEquals("a_a53fd031 $1.99", buy.text)
        // The next launched purchase flow completes instead of being cancelled.
        TestStore.completeNextPurchase()
        click(buy)
        assertTrue(AppStatus.isPro())
        assertTrue(acknowledged())
        assertEquals(View.GONE, m.findViewById<View>(R.id.adContainer).visibility)
        // Buying swaps page 4 from BuyConsumeFragment to PlannerFragment.
        assertTrue(premiumPage(m) is PlannerFragment)
        val boost = m.findViewById<Button>(R.id.boost_button)
        assertEquals(m.getString(R.string.a_e4c1d1fd), boost.text)
        // The pro Booster button copies a fixed text to the clipboard.
        boost.performClick()
        assertEquals(m.getString(R.string.a_9c713795), app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text)
    }

    /** A cancelled flow and an already-owned answer change nothing. */
    @Test fun cancelledOrOwned() {
        TestStore.stockProduct("noads", "$1.99")
        val m = start()
        val buy = m.findViewById<Button>(R.id.buyButton)
        // Without completeNextPurchase the flow is cancelled. After TestStore.buy, the second
        // click meets an already-owned answer.
        click(buy)
        TestStore.buy("noads")
        click(buy)
        assertFalse(AppStatus.isPro())
        assertEquals(View.VISIBLE, m.findViewById<View>(R.id.adContainer).visibility)
        assertTrue(premiumPage(m) is BuyConsumeFragment)
    }

    /** Without a purchase the app is stored unpaid; without a product the button does nothing. */
    @Test fun noPurchaseNoProduct() {
        // The stored subscription flag is true, yet the start-up query finds no purchase and
        // stores the app unpaid. The pending completion has no stocked product to buy.
        AppStatus.setHasSubscription(true)
        TestStore.completeNextPurchase()
        val buy = start().findViewById<Button>(R.id.buyButton)
        assertFalse(AppStatus.isPro())
        click(buy)
        // With no product there is no price, so the label stays the bare "Buy".
        assertEquals("Buy", buy.text)
        assertFalse(AppStatus.isPro())
    }

    /** An existing unacknowledged purchase found at start is stored and acknowledged; page 4 is the Planner. */
    @Test fun existingPurchase() {
        // The purchase is owned but not acknowledged before start; the start-up query must store
        // and acknowledge it.
        TestStore.buy("noads")
        val m = start()
        assertTrue(AppStatus.isPro())
        assertTrue(acknowledged())
        assertTrue(premiumPage(m) is PlannerFragment)
    }
}
