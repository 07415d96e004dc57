/*
 * Defers an interstitial ad's setup until the AdsManager start-up finishes. The InterstitialAd is
 * created at once, but its unit id, listener and load request are stored until the init callback.
 * applyPending then resolves the stored key, sets it together with the listener and loads any
 * stored request. show and the loaded and loading checks go straight to the InterstitialAd.
 */
package ads3;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdWrapper {

    private InterstitialAd interstitialAd = null;
    private boolean ready = false;
    private String adUnitKey = null;
    private AdListener adListener = null;
    /**
     * Only the latest request made before readiness is kept.
     */
    private AdRequest pendingRequest = null;

    private Context context;

    private boolean adsBlocked = false;

    public InterstitialAdWrapper(final Context context) {
        this.context = context;
        interstitialAd = new InterstitialAd(context);
        AdsManager.addInitListener(new AdsManager.InitListener() {
            @Override
            public void onInitComplete(Boolean blockedAds) {
                adsBlocked = blockedAds;
                applyPending();
            }
        });
    }

    private void applyPending() {
        // If ads are blocked, ready stays false and every later call only stores values.
        if (adsBlocked) {
            return;
        }

        ready = true;

        // Without a stored key, neither the listener nor the stored request is applied, and a key
        // set later does not load that earlier request.
        if (adUnitKey != null) {
            String adUnitId = AdsManager.resolveKey(context, adUnitKey);
            interstitialAd.setAdUnitId(adUnitId);

            Log.e("!!!", "Fourth. Key = " + adUnitKey);
            Log.e("!!!", "Third. Key = " + AdsManager.resolveKey(context, adUnitKey));
            interstitialAd.setAdListener(adListener);

            if (pendingRequest != null) {
                interstitialAd.loadAd(pendingRequest);
            }
        }
    }

    //Wrapper methods
    public void loadAd(AdRequest adRequest) {
        if (ready) {
            interstitialAd.loadAd(adRequest);
        } else {
            pendingRequest = adRequest;
        }
    }

    public void setAdListener(AdListener adListener) {
        // The listener is stored in every case, so applyPending can still apply it if readiness
        // comes later.
        this.adListener = adListener;
        if (ready) {
            interstitialAd.setAdListener(adListener);
        }
    }

    public void setAdUnitId(String adUnitId) {
        if (ready) {
            // Once ready, the key is resolved and applied immediately, but nothing is loaded;
            // loadAd must be called afterwards.
            String realAdUnitId = AdsManager.resolveKey(context, adUnitId);
            interstitialAd.setAdUnitId(realAdUnitId);

            Log.e("!!!", "First. Key = " + AdsManager.resolveKey(context, adUnitId));
        } else {
            adUnitKey = adUnitId;
            Log.e("!!!", "Second. Key = " + adUnitId);
        }
    }

    public void show() {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
    }

    public boolean isAdLoaded() {
        return interstitialAd.isLoaded();
    }

    public boolean isAdLoading() {
        return interstitialAd.isLoading();
    }
}
