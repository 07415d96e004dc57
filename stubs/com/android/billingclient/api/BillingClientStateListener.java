// Stand-in for Google Play Billing's BillingClientStateListener (the real library needs the store app): connection events.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult result);

    void onBillingServiceDisconnected();
}
