// Stand-in for ironSource's IronSource (the SDK is not served here): always has a blank interstitial and a blank banner.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    private static InterstitialListener interstitialListener;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public enum AD_UNIT {
        INTERSTITIAL,
        BANNER
    }

    /**
     * Does nothing here, unlike the SDK, which starts up with the app key and ad units.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static void loadInterstitial() {
        // Always reports ready and never a load failure, unlike the SDK, which fetches an ad.
        new Handler(Looper.getMainLooper()).post(() -> {
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    /** A ready ad is shown once: it opens and is closed at once. Without one the show fails. */
    public static void showInterstitial() {
        if (!interstitialReady) {
            new Handler(Looper.getMainLooper()).post(() -> interstitialListener.onInterstitialAdShowFailed(
                    new IronSourceError(1, "No interstitial is loaded")));
            return;
        }
        interstitialReady = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    /**
     * The size is ignored here.
     */
    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity);
    }

    public static void loadBanner(IronSourceBannerLayout banner) {
        new Handler(Looper.getMainLooper()).post(() -> banner.getBannerListener().onBannerAdLoaded());
    }
}
