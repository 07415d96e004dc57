/*
 * Registers a named FirebaseApp from the given options under AppConstants.firebaseAppName(), using
 * the held context; any exception, such as a name already in use, is swallowed.
 */
package app.firebase

import android.content.Context
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import config.AppConstants

class FirebaseInitializer(
    private val context: Context
) {

    fun initFirebase(firebaseOptions: FirebaseOptions) {
        try {
            FirebaseApp.initializeApp(
                context,
                firebaseOptions,
                AppConstants.firebaseAppName()
            )
        } catch (e: Exception) {
            // Initialization failures are ignored.
        }
    }
}
