/*
 * Holds the fixed name of the app's Firebase instance, the same string as the package name.
 */
package config

object AppConstants {
    fun firebaseAppName() = "com.brivevo.service.pro"
}
