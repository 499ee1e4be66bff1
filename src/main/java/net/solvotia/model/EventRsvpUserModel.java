/*
 * Gson maps the RSVP reply to success plus a list of plain user entries, each holding an id, a
 * first and last name and a picture URL. It has no behaviour, only Serializable fields.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of get_rsvp_user_detail_url: the users who answered an event's RSVP.
 */
public class EventRsvpUserModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id_user")
        public int id_user;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("profile_picture")
        public String profile_picture;
    }
}
