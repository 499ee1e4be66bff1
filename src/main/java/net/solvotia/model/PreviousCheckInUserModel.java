/*
 * Holds a Gson-mapped reply carrying a success flag, a message, two counts and a list of users,
 * each reduced to an id and a profile picture string.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class PreviousCheckInUserModel implements Serializable{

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
        /**
         * Gson never runs this constructor when parsing, since it is the only one; an entry built
         * by hand through it leaves id_user at 0.
         */
        public Data(String profile_pic) {
            this.profile_pic = profile_pic;
        }

        @SerializedName("id_user")
        public int id_user;
        @SerializedName("profile_pic")
        public String profile_pic;

    }
}
