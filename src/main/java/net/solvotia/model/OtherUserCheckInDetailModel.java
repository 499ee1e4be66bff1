/*
 * Decodes a list of check-in entries with Gson, with success, message, total and max_row next to
 * the data list. Each Data entry carries a check-in description, duration, purpose lookup category
 * and code, and an expiry in two string forms. It also holds the user's name, id and picture, plus
 * a tickle string that can be read and written through accessors as well as directly.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class OtherUserCheckInDetailModel implements Serializable {
    @SerializedName("data")
    public ArrayList<Data> data;
    @SerializedName("max_row")
    public int max_row;
    @SerializedName("message")
    public String message;
    @SerializedName("success")
    public boolean success;
    @SerializedName("total")
    public int total;

    public static class Data implements Serializable{
        @SerializedName("checkin_description")
        public String checkin_description;
        @SerializedName("checkin_duration")
        public int checkin_duration;
        @SerializedName("checkin_purpose_lookup_category")
        public int checkin_purpose_lookup_category;
        @SerializedName("checkin_purpose_lookup_code")
        public String checkin_purpose_lookup_code;
        @SerializedName("expire_datetime")
        public String expire_datetime;
        @SerializedName("expire_datetime_str")
        public String expire_datetime_str;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("id_user")
        public int id_user;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("profile_pic")
        public String profile_pic;
        @SerializedName("tickle")
        public String tickle;

        public String getTickle() {
            return tickle;
        }

        public void setTickle(String tickle) {
            this.tickle = tickle;
        }

        /**
         * Sets only profile_pic, so every other field keeps its default of null or zero. Entries
         * built this way have no names, ids or check-in details until those fields are assigned.
         */
        public Data(String profilePic) {

            this.profile_pic = profilePic;
        }

    }
}
