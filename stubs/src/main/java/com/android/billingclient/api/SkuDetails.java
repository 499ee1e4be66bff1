// Stand-in for Google Play Billing Library 2.x/3.x (not served here): a product as the store lists it.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Read from the store's JSON (productId, title, price). */
public class SkuDetails {

    private final JSONObject json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        this.json = new JSONObject(jsonSkuDetails);
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getPrice() {
        return json.optString("price");
    }
}
