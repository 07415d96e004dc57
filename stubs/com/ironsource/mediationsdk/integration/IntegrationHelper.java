// Stand-in for ironSource's IntegrationHelper (the SDK is not served here): there is no integration to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    /**
     * Checks and logs nothing, unlike the SDK.
     */
    public static void validateIntegration(Activity activity) {
    }
}
