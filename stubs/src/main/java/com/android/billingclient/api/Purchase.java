// Stand-in for Google Play Billing Library 2.x/3.x (not served here): a purchase; this stand-in never reports one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Read from the store's JSON (productId, purchaseToken, purchaseTime, purchaseState). */
public class Purchase {

    /** States returned by getPurchaseState. */
    public @interface PurchaseState {
        int PURCHASED = 1;
        int PENDING = 2;
    }

    private final String originalJson;
    private final JSONObject json;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getPurchaseToken() {
        return json.optString("token", json.optString("purchaseToken"));
    }

    public long getPurchaseTime() {
        return json.optLong("purchaseTime");
    }

    /** The store's state 4 is pending; anything else is purchased. */
    public int getPurchaseState() {
        return json.optInt("purchaseState", 1) == 4 ? PurchaseState.PENDING : PurchaseState.PURCHASED;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
