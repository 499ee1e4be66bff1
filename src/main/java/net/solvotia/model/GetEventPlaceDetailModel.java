/*
 * Gson binds a reply about one event place: success and message, a single Data object, and max_row
 * and total counters. Data mixes a combined datetime with separate date and time strings,
 * lookup-code strings, a duration and coordinates. Nothing here derives one value from another.
 * All fields are public and the types are Serializable.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetEventPlaceDetailModel implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;
    /**
     * max_row and total are primitive ints, so absent keys read 0. data is a single object here,
     * not a list, even though these counters sit beside it.
     */
    @SerializedName("max_row")
    public int max_row;
    @SerializedName("total")
    public int total;

    public static class Data implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("id_user")
        public int id_user;
        @SerializedName("place")
        public String place;
        @SerializedName("datetime")
        public String datetime;
        @SerializedName("date")
        public String date;
        @SerializedName("time")
        public String time;
        @SerializedName("checkin_id")
        public int checkin_id;
        /**
         * category_id is a string here, while FilterCategoryModel holds an int category_id, so
         * matching the two needs a conversion.
         */
        @SerializedName("category_id")
        public String category_id;
        /**
         * checkin_duration is an int, and this code fixes no unit for it.
         */
        @SerializedName("checkin_duration")
        public int checkin_duration;
        @SerializedName("checkin_description")
        public String checkin_description;
        @SerializedName("loc_description")
        public String loc_description;
        @SerializedName("checkin_lookup_code")
        public String checkin_lookup_code;
        @SerializedName("checkin_datetime")
        public String checkin_datetime;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("desc_lookup")
        public String desc_lookup;
        @SerializedName("rsvp_checkin_lookup_code")
        public String rsvp_checkin_lookup_code;
        @SerializedName("expire_datetime")
        public String expire_datetime;
        /**
         * Coordinates are doubles here, while GetFavouritePlaceModel keeps loc_latitude and
         * loc_longitude as strings, so code that moves values between them must convert.
         */
        @SerializedName("loc_latitude")
        public double loc_latitude;
        @SerializedName("loc_longitude")
        public double loc_longitude;
    }
}
