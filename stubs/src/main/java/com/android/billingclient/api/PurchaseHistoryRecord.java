// Stand-in for Google Play Billing Library 2.x/3.x (not served here): a past purchase; this stand-in never reports one.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Read from the store's JSON (productId). */
public class PurchaseHistoryRecord {

    private final String originalJson;
    private final JSONObject json;

    public PurchaseHistoryRecord(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.json = new JSONObject(jsonPurchaseInfo);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
