// Stand-in for ironSource's ISBannerSize (the SDK is not served here): the one banner size the app names.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize();

    private ISBannerSize() {
    }
}
