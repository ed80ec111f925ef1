// Stand-in for the Play Billing Library BillingClient. There is no Play Store here: the connection
// answers OK, purchases are read from PlayStoreStandIn (empty unless a test added one), the store
// sells nothing (sku details come back empty, a billing flow answers ITEM_UNAVAILABLE). Answers are
// posted to the main looper, as the real client delivers them.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class BillingClient {
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context.getApplicationContext();
        this.purchasesUpdatedListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void startConnection(BillingClientStateListener listener) {
        connected = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(
                new BillingResult(BillingResponseCode.OK, "connected")));
    }

    public void endConnection() {
        connected = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void queryPurchasesAsync(String skuType, PurchasesResponseListener listener) {
        BillingResult result = connected
                ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        List<Purchase> owned = connected ? PlayStoreStandIn.owned(context, skuType) : new ArrayList<>();
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result, owned));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        // The store sells nothing, so none of params.skus has details.
        BillingResult result = connected
                ? new BillingResult(BillingResponseCode.OK, "no product for " + params.skus)
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        mainHandler.post(() -> listener.onSkuDetailsResponse(result, new ArrayList<>()));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        // Nothing is for sale, so no flow starts and purchasesUpdatedListener hears nothing.
        return new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE,
                params.skuDetails.getSku() + " is not for sale");
    }

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int ITEM_UNAVAILABLE = 4;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private final Context context;
        private boolean pendingPurchases;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder enablePendingPurchases() {
            pendingPurchases = true;
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (!pendingPurchases) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(context, listener);
        }
    }
}
