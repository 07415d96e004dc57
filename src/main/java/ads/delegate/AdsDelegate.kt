/*
 * Ad callbacks with empty default bodies, so a listener overrides only the events it needs.
 */
package ads.delegate

interface AdsDelegate {
    fun onAdFinished() {}
    fun onAdOpened() {}
    fun onAdLoadEnded() {}
}
