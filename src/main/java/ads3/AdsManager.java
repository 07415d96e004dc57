/*
 * Runs a one-time ad SDK start-up and tells waiting components whether ads are blocked. initialize
 * marks the start, starts tracking, runs a prep step and a warm-up, then queues a task on
 * TaskQueue. When that task runs, it decides blocking from the app version and the country,
 * initializes MobileAds with a value looked up through StringConfig, and notifies listeners.
 * Listeners added before that task runs wait in a static list, and those added after are called at
 * once with the stored result. The config getters pass straight through to IntConfig and
 * StringConfig.
 */
package ads3;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;

import adconfig.CountryAdBlock;
import adconfig.IntConfig;
import adconfig.StringConfig;
import adconfig.VersionAdBlock;
import prep.PreInitStep;
import app.ads.init.AdsStarter;
import taskqueue.TaskQueue;
import warmup.WarmUpStep;

public class AdsManager {

    /**
     * Holds listeners registered before the queued task ran; it is emptied after they are
     * notified, so each one is called once.
     */
    private static ArrayList<InitListener> pendingListeners = new ArrayList<>();

    private static boolean initialized = false;
    /**
     * Set on the first initialize call so later calls return early; nothing here resets it, so a
     * second call with another key is ignored.
     */
    private static boolean initStarted = false;
    /**
     * Result of the version and country checks, kept so that listeners added late get the same
     * answer.
     */
    private static boolean adsBlocked = false;

    public interface InitListener {
        void onInitComplete(Boolean blockedAds);
    }

    /**
     * Ads are blocked if either check says so. Both checks are built and run once for the logs and
     * again for the return value.
     */
    private static boolean isAdsBlocked(final Context context) {
        Log.e("!!!", "Block ads by version = " + new VersionAdBlock().isBlocked(context, false, getAppVersion(context)));
        Log.e("!!!", "Block ads by country = " + new CountryAdBlock().isBlocked(context));
        return (new VersionAdBlock().isBlocked(context, false, getAppVersion(context))
                || new CountryAdBlock().isBlocked(context));
    }

    /**
     * Falls back to "_" when the package can't be found, and that string is then handed to the
     * version check.
     */
    private static String getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            return "_";
        }
    }

    public static void initialize(final Context context, final String key) {
        if (initStarted) {
            return;
        }
        initStarted = true;

        initTracking(context);

        registerInitTask(context, key);
    }

    /**
     * initialized is set before notifying, so a listener that registers another listener inside
     * its callback gets it called at once rather than appended to the list being iterated.
     */
    private static void initMobileAds(final Context context, final String key) {
        initialized = true;
        MobileAds.initialize(context, new StringConfig().get(context, key));
        notifyListeners(context);
    }

    private static void registerInitTask(final Context context, final String key) {
        new PreInitStep().run(null);
        new WarmUpStep().start();
        // The real start is deferred to the queued task; until it runs, initialized stays false
        // and listeners are only stored.
        TaskQueue.Companion.getTasks().add(() -> initAfterCheck(context, key));
    }

    /**
     * Returns null because the queued lambda must produce a value.
     */
    private static Object initAfterCheck(final Context context, final String key) {
        adsBlocked = isAdsBlocked(context);
        initMobileAds(context, key);
        return null;
    }

    /**
     * After start-up this runs the listener right away on the caller's thread; before it, the
     * listener waits for notifyListeners.
     */
    public static void addInitListener(InitListener initListener) {
        if (initialized) {
            initListener.onInitComplete(adsBlocked);
        } else {
            pendingListeners.add(initListener);
        }
    }

    private static void notifyListeners(Context context) {
        for (InitListener initListener : pendingListeners) {
            initListener.onInitComplete(adsBlocked);
        }
        pendingListeners.clear();
    }

    public static int getConfigInt(Context context, int key) {
        return new IntConfig().get(context, key);
    }

    public static String getConfigString(Context context, String defaultValue) {
        return new StringConfig().get(context, defaultValue);
    }

    /**
     * Both resolve methods and getConfigString do the same StringConfig.get lookup, so callers
     * pass a key and receive whatever that config returns for it.
     */
    public static String resolveAdUnitId(Context context, String key) {
        return new StringConfig().get(context, key);
    }

    public static String resolveKey(Context context, String key) {
        return new StringConfig().get(context, key);
    }

    private static void initTracking(final Context context) {
        new AdsStarter().start(context);
    }
}
