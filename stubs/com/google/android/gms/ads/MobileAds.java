// Stand-in for Google Mobile Ads' MobileAds (the real SDK can't run here): there is nothing to start.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String appId) {
    }
}
