/*
 * Gson binds a list of favourite places: a boxed success flag, a message, and Data records whose
 * snake_case JSON keys map onto camelCase Java fields through their annotations.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetFavouritePlaceModel implements Serializable {
    /**
     * A boxed Boolean, so it is null rather than false when the key is missing. Unboxing it in a
     * condition would then throw NullPointerException.
     */
    @SerializedName("success")
    public Boolean success;
    @SerializedName("message")
    public String message;
    /**
     * The null initializer matches Gson's own result for an absent key, so callers must check the
     * list before iterating.
     */
    @SerializedName("data")
    public ArrayList<Data> data = null;

    public static class Data implements Serializable {
        @SerializedName("id_location")
        public String idLocation;
        @SerializedName("id_foursquare_location")
        public String idFoursquareLocation;
        @SerializedName("loc_name")
        public String locName;
        @SerializedName("loc_description")
        public String locDescription;
        /**
         * Latitude and longitude are strings, so they need parsing before any numeric use.
         */
        @SerializedName("loc_latitude")
        public String locLatitude;
        @SerializedName("loc_longitude")
        public String locLongitude;
        @SerializedName("loc_country")
        public String locCountry;
        @SerializedName("loc_cc")
        public String locCc;
        @SerializedName("loc_postal_code")
        public String locPostalCode;
        @SerializedName("loc_city")
        public String locCity;
        @SerializedName("loc_state")
        public String locState;
        @SerializedName("loc_image_url")
        public String locImageUrl;
    }

}
