// Stand-in for Google Play Billing Library 2.x/3.x (not served here): the client; nothing can be bought here.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

/** Built with newBuilder(context).setListener(..).enablePendingPurchases().build(). */
public abstract class BillingClient {

    /** Response codes of BillingResult. */
    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
    }

    /** Product types. */
    public @interface SkuType {
        String SUBS = "subs";
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract boolean isReady();

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public static final class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Builds even without a listener or enablePendingPurchases(), unlike the Play Billing
         * Library, whose build() throws in either case.
         */
        public BillingClient build() {
            return new BillingClientImpl(listener);
        }
    }
}
