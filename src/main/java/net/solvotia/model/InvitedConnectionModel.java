/*
 * Decodes a paged list of people with Gson: data has one entry per user with first and last name,
 * numeric id and profile picture string, next to success, message, total and max_row values that
 * are kept exactly as received and not checked against the list size.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InvitedConnectionModel implements Serializable {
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
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("id_user")
        public int id_user;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("profile_picture")
        public String profile_picture;
    }
}
