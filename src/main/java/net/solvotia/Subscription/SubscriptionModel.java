/*
 * Holds the data for one subscription plan: a selection flag, display strings for price and month
 * count, and optionally the billing SkuDetails. The three-argument constructor leaves skuDetails
 * null. SubscriptionAdapter reads getSkuDetails().getSku() while binding, so rows bound from such
 * models do not finish binding.
 */
package net.solvotia.Subscription;

import com.android.billingclient.api.SkuDetails;

public class SubscriptionModel {
    public boolean isSelected = false;
    public String price = "";
    public String months = "";
    /**
     * Null unless set by the four-argument constructor or setSkuDetails.
     */
    public SkuDetails skuDetails;

    public SubscriptionModel(boolean isSelected, String price, String months) {
        this.isSelected = isSelected;
        this.price = price;
        this.months = months;
    }

    public SubscriptionModel(boolean isSelected, String price, String months, SkuDetails skuDetails) {
        this.isSelected = isSelected;
        this.price = price;
        this.months = months;
        this.skuDetails = skuDetails;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMonths() {
        return months;
    }

    public void setMonths(String months) {
        this.months = months;
    }

    public SkuDetails getSkuDetails() {
        return skuDetails;
    }

    public void setSkuDetails(SkuDetails skuDetails) {
        this.skuDetails = skuDetails;
    }
}
