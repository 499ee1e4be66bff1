/*
 * Gson reads the purchase JSON into a product id, a purchase time and a token. Only these three
 * keys are mapped, and the class offers getters without setters.
 */
package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The original JSON of a Play purchase (history) record.
 */
public class SubscriptionPurchaseHistory {

    @SerializedName("productId")
    @Expose
    private String productId;
    /**
     * A long, because epoch milliseconds exceed the int range. A missing key leaves it at 0.
     */
    @SerializedName("purchaseTime")
    @Expose
    private long purchaseTime;
    @SerializedName("purchaseToken")
    @Expose
    private String purchaseToken;

    public String getProductId() {
        return productId;
    }

    /**
     * Milliseconds since the epoch.
     */
    public long getPurchaseTime() {
        return purchaseTime;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
