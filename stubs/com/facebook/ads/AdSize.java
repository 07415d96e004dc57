// Stand-in for Meta Audience Network's AdSize (the real SDK does nothing under Robolectric): the one banner size the app names, with its height.
package com.facebook.ads;

public class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    /** In dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
