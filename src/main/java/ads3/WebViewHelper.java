/*
 * Starts the ad start-up and, on Android P and later, gives WebView a per-process data directory
 * suffix when running outside the main process. initWebView calls AdsManager.initialize first and
 * then the suffix step, whose exceptions are swallowed.
 */
package ads3;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.webkit.WebView;

public class WebViewHelper {

    /**
     * Finds the current process by matching its pid among the running app processes; returns null
     * if the context is null or no entry matches.
     */
    private static String getProcessName(Context context) {
        if (context == null) {
            return null;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == Process.myPid()) {
                return processInfo.processName;
            }
        }
        return null;
    }

    private static void setWebViewDataSuffix(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = getProcessName(context);
            // The process named after the package keeps the default directory. Other processes use
            // their own name as the suffix, since from Android P one WebView data directory can't
            // be shared by several processes.
            if (!context.getPackageName().equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }

    public static void initWebView(Context context, String adsKey) {
        AdsManager.initialize(context, adsKey);
        try {
            setWebViewDataSuffix(context);
        } catch (Exception e) {

        }
    }
}
