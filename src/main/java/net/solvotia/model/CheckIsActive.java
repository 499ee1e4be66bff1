package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of subscription_isactive_url; success true means a paid plan is active.
 */
public class CheckIsActive {

    @SerializedName("success")
    @Expose
    private boolean success;

    /**
     * False when the key is missing.
     */
    public boolean getSuccess() {
        return success;
    }
}
