// Stand-in for Meta Audience Network's InterstitialAdListener (the real SDK does nothing under Robolectric): the events of an interstitial.
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
