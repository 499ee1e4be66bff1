/*
 * Gson builds the nearby reply into a list of Data places. Each place carries a Foursquare
 * location id, a category, name, city, state and country, coordinates, and the CheckinUser entries
 * at it. The location text fields are public as well as having getters, while the ids, coordinates
 * and user list are reachable only through getters. Each CheckinUser holds just a picture URL.
 */
package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of get_near_by_checkin: nearby places where people are ticked in, each with those users.
 */
public class NearByUniqueCheckIns implements Serializable {

    @SerializedName("success")
    @Expose
    public boolean success;
    @SerializedName("data")
    @Expose
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id_foursquare_location")
        @Expose
        private String idFoursquareLocation;
        @SerializedName("category_id")
        @Expose
        private String categoryId;
        @SerializedName("loc_name")
        @Expose
        public String locName;
        @SerializedName("loc_city")
        @Expose
        public String locCity;
        @SerializedName("loc_state")
        @Expose
        public String locState;
        @SerializedName("loc_country")
        @Expose
        public String locCountry;
        /**
         * Primitive doubles stay 0.0 when a coordinate key is missing, which looks the same as a
         * real coordinate of zero.
         */
        @SerializedName("loc_latitude")
        @Expose
        private double locLatitude;
        @SerializedName("loc_longitude")
        @Expose
        private double locLongitude;
        /**
         * Starts empty, so a place without a checkin_users key gives an empty list from
         * getCheckinUsers rather than null.
         */
        @SerializedName("checkin_users")
        @Expose
        private List<CheckinUser> checkinUsers = new ArrayList<>();

        public String getIdFoursquareLocation() {
            return idFoursquareLocation;
        }

        public String getCategoryId() {
            return categoryId;
        }

        public String getLocName() {
            return locName;
        }

        public String getLocCity() {
            return locCity;
        }

        public String getLocState() {
            return locState;
        }

        public String getLocCountry() {
            return locCountry;
        }

        public double getLocLatitude() {
            return locLatitude;
        }

        public double getLocLongitude() {
            return locLongitude;
        }

        /**
         * Returns the field's own list rather than a copy, so a caller that edits it changes this
         * object.
         */
        public List<CheckinUser> getCheckinUsers() {
            return checkinUsers;
        }
    }

    /**
     * One user ticked in at the place.
     */
    public static class CheckinUser implements Serializable {
        /**
         * Profile picture URL.
         */
        @SerializedName("media")
        @Expose
        private String media;

        public String getMedia() {
            return media;
        }
    }
}
