// Stand-in for Google Mobile Ads' AdSize (the real SDK can't run here): the two banner sizes the app names, with their height on a phone.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(50);
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(250);

    /** In dp. */
    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
