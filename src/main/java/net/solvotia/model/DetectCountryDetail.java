package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of detect_country_url: the caller's country as ISO code and dial code.
 */
public class DetectCountryDetail implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        /**
         * Two-letter ISO code, e.g. "US"; lowercased it names the flag drawable.
         */
        @SerializedName("iso_code")
        public String iso_code;
        /**
         * Dial code, e.g. "+1".
         */
        @SerializedName("country_code")
        public String country_code;
    }
}
