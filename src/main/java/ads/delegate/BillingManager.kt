/*
 * Wraps the Play Billing client in a singleton for one subscription product, "noads". initialize
 * builds the client and starts a connection. When setup succeeds, existing subscriptions are
 * checked and the product's details are queried. Subscription state goes to AppStatus on every
 * check or successful purchase, and any unacknowledged purchase is acknowledged. Callers register
 * callbacks through whenSkuDetailsReady and whenSubscribed, and launchPurchaseFlow does nothing
 * until the product details have arrived.
 */
package ads.delegate

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import utils.AppStatus
import utils.Logger

object BillingManager {
    private var billingClient: BillingClient? = null
    private var skuDetails: SkuDetails? = null
    /**
     * Holds one waiting callback. A second registration made before the details arrive replaces
     * the first, and the stored callback is never cleared after it runs.
     */
    private var onSkuDetailsReady: ((SkuDetails?) -> Unit)? = null
    private var onSubscription: (() -> Unit)? = null

    private val purchaseUpdateListener = object : PurchasesUpdatedListener {
        override fun onPurchasesUpdated(p0: BillingResult, list: MutableList<Purchase>?) {
            Logger.log("Perchase info. Status = ${p0.responseCode}")

            when (p0.responseCode) {
                BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                    Logger.log("Already owned")
                }

                BillingClient.BillingResponseCode.USER_CANCELED -> {
                    Logger.log("user canceled")
                }

                BillingClient.BillingResponseCode.OK -> {
                    // Only the first purchase in PURCHASED state counts, so a purchase that is
                    // still pending leaves the subscription state unchanged.
                    val purchase = list?.firstOrNull {
                        it.purchaseState == Purchase.PurchaseState.PURCHASED
                    }
                    if (purchase != null) {
                        Logger.log("User subscribed")
                        updateSubscriptionState(true)
                        onSubscription?.invoke()
                        acknowledgePurchase(purchase)
                    }
                }
            }
        }
    }

    /**
     * Only the first subscription purchase returned is examined. If it exists but is not
     * PURCHASED, such as a pending one, or if no client exists, the state is set to false.
     */
    private fun checkExistingPurchase() {
        val purchase = billingClient?.queryPurchases(BillingClient.SkuType.SUBS)
            ?.purchasesList
            ?.firstOrNull()
        Logger.log("Exist purchase = $purchase")

        if (purchase != null && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            updateSubscriptionState(true)
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase)
            }
        } else {
            updateSubscriptionState(false)
        }
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // Checks the state again, so a purchase that is already acknowledged or not yet purchased
        // produces no request.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams
                .newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
            billingClient?.acknowledgePurchase(acknowledgePurchaseParams) { }
        }
    }

    private fun updateSubscriptionState(isSubscribed: Boolean) {
        Logger.log("Has subscription = $isSubscribed")
        AppStatus.setHasSubscription(isSubscribed)
    }

    private fun queryNoAdsSkuDetails() {
        val params = SkuDetailsParams
            .newBuilder()
            .setSkusList(java.util.ArrayList<String>().apply {
                add("noads")
            })
            .setType(BillingClient.SkuType.SUBS)
            .build()

        billingClient?.querySkuDetailsAsync(params, SkuDetailsListener())
    }

    fun initialize(context: Context) {
        billingClient = BillingClient
            .newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchaseUpdateListener)
            .build()
            .also {
                it?.startConnection(BillingSetupListener())
            }
    }

    fun whenSkuDetailsReady(onSetupFinished: ((SkuDetails?) -> Unit)) {
        val details = skuDetails
        // If the details are already loaded, the callback runs at once. Otherwise
        // SkuDetailsListener runs it once the query answers.
        if (details == null) onSkuDetailsReady = onSetupFinished
        else onSetupFinished(details)
    }

    fun launchPurchaseFlow(activity: Activity) {
        // Before the details query has returned a "noads" entry, this call does nothing and gives
        // no signal.
        if (skuDetails != null) {
            val flowParams = BillingFlowParams
                .newBuilder()
                .setSkuDetails(skuDetails!!)
                .build()
            billingClient?.launchBillingFlow(activity, flowParams)
        }
    }

    /**
     * Reports AppStatus.isPro() and keeps no value of its own.
     */
    fun isSubscribed() = AppStatus.isPro()

    fun whenSubscribed(onSubscription: () -> Unit) {
        // Keeps only the latest callback. It runs for each successful purchase update, but not
        // when setup finds an existing purchase.
        this.onSubscription = onSubscription
    }

    class BillingSetupListener : BillingClientStateListener {
        override fun onBillingSetupFinished(p0: BillingResult) {
            // Any result other than OK leaves the subscription state and details untouched, so
            // callbacks waiting in whenSkuDetailsReady keep waiting.
            if (p0.responseCode == BillingClient.BillingResponseCode.OK) {
                checkExistingPurchase()
                queryNoAdsSkuDetails()
            }
        }

        override fun onBillingServiceDisconnected() {
        }
    }

    class SkuDetailsListener : SkuDetailsResponseListener {
        override fun onSkuDetailsResponse(
            result: BillingResult,
            skuDetailsList: MutableList<SkuDetails>?,
        ) {
            // The result code is not consulted. If the list is null or has no "noads" entry,
            // skuDetails becomes null and the waiting callback receives null.
            skuDetails = skuDetailsList
                ?.filter { it.sku == "noads" }
                ?.firstOrNull()
            Logger.log("Here! $skuDetails")
            onSkuDetailsReady?.invoke(skuDetails)
        }
    }
}
