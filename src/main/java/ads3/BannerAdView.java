/*
 * A FrameLayout that stands in for an AdView until the ad start-up finishes. Setters and loadAd
 * store their values while ready is false. Once AdsManager reports completion, createAdView builds
 * the real AdView, applies the stored size, unit id and listener, adds it as a child and loads any
 * stored request. If ads are blocked, no AdView is made and the stored values are never applied.
 */
package ads3;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.R;

public class BannerAdView extends FrameLayout {
    private AdView adView;

    /**
     * False until createAdView runs with ads not blocked; while it is false, adView is null and
     * every call is only stored.
     */
    private boolean ready = false;

    //Pending variables
    private AdRequest pendingRequest = null;
    /**
     * Kept as the caller's key; it is resolved through AdsManager only when applied to the AdView.
     */
    private String pendingAdUnitId = null;
    private AdSize adSize = null;
    private AdListener adListener = null;
    private boolean adsBlocked = false;

    public BannerAdView(final Context context) {
        super(context);
        initAttributes(context, null);
    }

    public BannerAdView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * The one-argument constructor passes null attrs, so in that case only the init listener is
     * registered. Inflated from a layout, the view reads its unit id and size from the attrs.
     */
    private void initAttributes(final Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AdsAttrs);
            String adUnitId = typedArray.getString(R.styleable.AdsAttrs_adUnitId);
            if (adUnitId != null) {
                setAdUnitId(adUnitId);
            }
            String adSize = typedArray.getString(R.styleable.AdsAttrs_adSize);
            // Any size string containing MEDIUM gives a medium rectangle, and a missing or other
            // value falls back to a smart banner, so an inflated view always has a size.
            if (adSize != null && adSize.contains("MEDIUM")) {
                setAdSize(AdSize.MEDIUM_RECTANGLE);
            } else {
                setAdSize(AdSize.SMART_BANNER);
            }
        }

        // If start-up already finished, this callback runs during construction; otherwise it runs
        // later from notifyListeners.
        AdsManager.addInitListener(new AdsManager.InitListener() {
            @Override
            public void onInitComplete(Boolean blockedAds) {
                BannerAdView.this.adsBlocked = blockedAds;
                createAdView(context);
            }
        });
    }

    private void createAdView(Context context) {
        if (adsBlocked) {
            return;
        }

        ready = true;

        adView = new AdView(context);
        // Width fills the parent and height wraps the ad.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        if (adSize != null) {
            adView.setAdSize(adSize);
        }

        if (pendingAdUnitId != null) {
            adView.setAdUnitId(AdsManager.resolveAdUnitId(context, pendingAdUnitId));
        }

        if (adListener != null) {
            adView.setAdListener(adListener);
        }

        addView(adView);

        // The stored request is loaded last, after the size and unit id are on the AdView, since
        // the ad SDK needs both before loadAd.
        if (pendingRequest != null) {
            adView.loadAd(pendingRequest);
        }
    }

    //Wrapped methods

    public void loadAd(AdRequest adRequest) {
        if (ready) {
            adView.loadAd(adRequest);
        } else {
            // Before readiness only the last request is kept; an earlier one is replaced.
            pendingRequest = adRequest;
        }
    }

    public void setAdListener(AdListener adListener) {
        if (ready) {
            adView.setAdListener(adListener);
        } else {
            this.adListener = adListener;
        }
    }

    public void setAdSize(AdSize adSize) {
        if (ready) {
            adView.setAdSize(adSize);
        } else {
            this.adSize = adSize;
        }
    }

    public void setAdUnitId(String adUnitId) {
        if (ready) {
            adView.setAdUnitId(AdsManager.resolveAdUnitId(getContext(), adUnitId));
        } else {
            pendingAdUnitId = adUnitId;
        }
    }
}
