// Stand-in for the resource ids of Google Mobile Ads (its AdsAttrs styleable is in no AAR here): two attr ids no resource defines.
package com.google.android.gms.ads;

public final class R {
    private R() {
    }

    public static final class styleable {
        /**
         * Ids in package 0x7e, which no APK here has: no XML attribute, style or theme ever
         * matches them, so obtainStyledAttributes gives empty values at indices 0 and 1.
         */
        public static final int[] AdsAttrs = {0x7e010000, 0x7e010001};
        public static final int AdsAttrs_adSize = 0;
        public static final int AdsAttrs_adUnitId = 1;

        private styleable() {
        }
    }
}
