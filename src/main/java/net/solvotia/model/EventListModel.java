/*
 * Gson maps a paged list of event records: success, message, total and max_row. Each record
 * carries ids, date and time text, check-in details, the owner's name and media, the RSVP user and
 * code, and an RSVP count.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class EventListModel implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("total")
    public int total;
    @SerializedName("max_row")
    public int max_row;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id")
        public int id;
        @SerializedName("rid")
        public int rid;
        /**
         * Date and time come as text, both whole in datetime and split across tickindate and
         * tickintime, and nothing here keeps the two consistent.
         */
        @SerializedName("datetime")
        public String datetime;
        @SerializedName("tickin_id")
        public int tickin_id;
        @SerializedName("checkin_id")
        public int checkin_id;
        @SerializedName("checkin_lookup_code")
        public String checkin_lookup_code;
        @SerializedName("checkin_place")
        public String checkin_place;
        @SerializedName("checkin_purpose_lookup_code")
        public String checkin_purpose_lookup_code;
        @SerializedName("loc_description")
        public String loc_description;
        @SerializedName("tickindate")
        public String tickindate;
        @SerializedName("tickintime")
        public String tickintime;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("rsvp_id_user")
        public int rsvp_id_user;
        @SerializedName("rsvp_checkin_lookup_code")
        public String rsvp_checkin_lookup_code;
        @SerializedName("id_user")
        public int id_user;
        @SerializedName("media")
        public String media;
        @SerializedName("rsvp_count")
        public int rsvp_count;
        public boolean isFuture = false;
        public boolean isFirstTime = false;
    }
}
