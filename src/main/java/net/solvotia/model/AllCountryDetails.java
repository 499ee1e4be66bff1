/*
 * Gson fills a success flag, a message and a list of country records from a JSON reply; each
 * record carries an id, a name, code strings, a flag, a currency code and a conversion rate.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AllCountryDetails implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("all_country")
    public ArrayList<all_country> all_country;

    public static class all_country implements Serializable {
        @SerializedName("id_all_countries")
        public int id_all_countries;
        @SerializedName("country_name")
        public String country_name;
        @SerializedName("country_code")
        public String country_code;
        @SerializedName("iso_code")
        public String iso_code;
        @SerializedName("country_flag")
        public String country_flag;
        @SerializedName("currency_code")
        public String currency_code;
        /**
         * The rate is kept as text, as received, so any arithmetic needs a parse first, and that
         * parse fails on null or non-numeric values.
         */
        @SerializedName("conversion_rate")
        public String conversion_rate;
    }
}
