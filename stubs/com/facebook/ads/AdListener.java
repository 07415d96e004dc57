// Stand-in for Meta Audience Network's AdListener (the real SDK does nothing under Robolectric): the events of an ad.
package com.facebook.ads;

public interface AdListener {
    void onError(Ad ad, AdError error);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
