/*
 * Checks that FirebaseInitializer creates the app named after the package only once. A second call
 * with other options leaves the first options in place, and FirebaseAppProvider returns that app
 * for any requested name.
 */
package app.firebase

import androidx.test.core.app.ApplicationProvider
import com.google.firebase.FirebaseOptions
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FirebaseTest {
    private fun options(id: String) =
        FirebaseOptions.Builder().setApplicationId(id).setApiKey("k").setProjectId("p").build()

    @Test
    fun initCreatesTheNamedAppOnceAndProviderReturnsIt() {
        val init = FirebaseInitializer(ApplicationProvider.getApplicationContext())
        init.initFirebase(options("1:1:android:1"))
        // A different application id; the last assertion requires it to have no effect.
        init.initFirebase(options("1:2:android:2"))
        val app = FirebaseAppProvider().getDefaultApp("any")
        assertEquals("com.brivevo.service.pro", app.name)
        assertEquals("1:1:android:1", app.options.applicationId)
    }
}
