/*
 * Looks up the FirebaseApp registered under AppConstants.firebaseAppName().
 */
package app.firebase

import com.google.firebase.FirebaseApp
import config.AppConstants

class FirebaseAppProvider {

    fun getDefaultApp(appName: String): FirebaseApp {
        return FirebaseApp.getInstance(AppConstants.firebaseAppName())
    }
}
