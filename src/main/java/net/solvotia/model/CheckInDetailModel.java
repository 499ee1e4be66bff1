/*
 * Gson maps a reply holding a success flag, a message and a list of check-in records. Each record
 * describes a location and one check-in there, including its purpose codes and expiry. Only
 * total_checkin_count is numeric; every other record field stays as text.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CheckInDetailModel implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id_foursquare_location")
        public String id_foursquare_location;
        @SerializedName("total_checkin_count")
        public int total_checkin_count;
        @SerializedName("loc_name")
        public String loc_name;
        @SerializedName("loc_description")
        public String loc_description;
        /**
         * Coordinates arrive as strings, so map or distance code must parse them and cope with
         * null or malformed values.
         */
        @SerializedName("loc_latitude")
        public String loc_latitude;
        @SerializedName("loc_longitude")
        public String loc_longitude;
        @SerializedName("checkin_type")
        public String checkin_type;
        @SerializedName("category_id")
        public String category_id;
        @SerializedName("checkin_description")
        public String checkin_description;
        @SerializedName("checkin_duration")
        public String checkin_duration;
        @SerializedName("checkin_purpose_lookup_code")
        public String checkin_purpose_lookup_code;
        @SerializedName("checkin_purpose_lookup_category")
        public String checkin_purpose_lookup_category;
        /**
         * Two expiry fields are kept side by side, and nothing here derives one from the other, so
         * both come straight from the reply.
         */
        @SerializedName("expire_datetime")
        public String expire_datetime;
        @SerializedName("expire_datetime_str")
        public String expire_datetime_str;
    }
}
