/*
 * Gson binds a reply listing allowed countries: a success flag and message, a list of
 * primary-country records with id, names, codes, currency, conversion rate and flag, and a plain
 * list of secondary country strings. The types hold no logic and are Serializable.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetAllowCountryDetails implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("primary_country")
    public ArrayList<Primary_country> primary_country;
    /**
     * The annotation string must match the reply's key exactly, spelling included, and the Java
     * field mirrors it.
     */
    @SerializedName("secondry_contry")
    public ArrayList<String> secondry_contry;

    public static class Primary_country implements Serializable {
        @SerializedName("is_primary")
        public boolean is_primary;
        @SerializedName("id_allowed_country")
        public int id_allowed_country;
        @SerializedName("country_name")
        public String country_name;
        @SerializedName("country_code")
        public String country_code;
        @SerializedName("iso_code")
        public String iso_code;
        @SerializedName("currency_code")
        public String currency_code;
        /**
         * conversion_rate arrives as a string, so it must be parsed before any currency
         * arithmetic. iso_code and currency_code are plain strings with no validation here.
         */
        @SerializedName("conversion_rate")
        public String conversion_rate;
        @SerializedName("country_flag")
        public String country_flag;
    }
}
