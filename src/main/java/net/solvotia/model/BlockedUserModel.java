/*
 * Gson maps the block-list reply onto these public fields, with one Data entry per blocked user
 * holding an id, a first name and a picture URL. It has no logic, and it is Serializable so it can
 * go through Java serialization.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of get_blocklist_url: the users the caller has blocked.
 */
public class BlockedUserModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id_user_blocked")
        public int id_user_blocked;
        @SerializedName("first_name")
        public String first_name;
        /**
         * Profile picture URL.
         */
        @SerializedName("media")
        public String media;
    }
}
