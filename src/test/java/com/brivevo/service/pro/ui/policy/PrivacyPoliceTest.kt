/*
 * Builds and sets up PrivacyPoliceActivity under Robolectric, clicks the view found by
 * ViewIds.continueButton, and checks by class name that the next activity the shadow recorded as
 * started is MainActivity.
 */
package com.brivevo.service.pro.ui.policy

import android.view.View
import com.brivevo.service.pro.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import views.ViewIds

@RunWith(RobolectricTestRunner::class)
class PrivacyPoliceTest {
    /** The continue button opens MainActivity. */
    @Test
    fun continueOpensMain() {
        val a = Robolectric.buildActivity(PrivacyPoliceActivity::class.java).setup().get()
        a.findViewById<View>(ViewIds.continueButton).performClick()
        // A click that starts nothing leaves no next intent, and the test then fails here with a
        // NullPointerException.
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }
}
