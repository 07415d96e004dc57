// Stand-in for Google Play Billing's AcknowledgePurchaseResponseListener (the real library needs the store app): the answer to an acknowledgement.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult result);
}
