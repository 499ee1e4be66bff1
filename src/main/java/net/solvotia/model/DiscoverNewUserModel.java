/*
 * Gson maps a paged list of discovered users: a success flag, a message, the total and max_row
 * counts, and user records. Each record holds names, age, location, media, a headline, a distance
 * and display fields.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class DiscoverNewUserModel implements Serializable {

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
        @SerializedName("id_user")
        public int id_user;
        @SerializedName("code_lookup")
        public String code_lookup;
        @SerializedName("desc_lookup")
        public String desc_lookup;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("age")
        public int age;
        @SerializedName("loc_name")
        public String loc_name;
        @SerializedName("media")
        public String media;
        @SerializedName("image")
        public String image;
        /**
         * Holds every media entry as a string list, next to the single media and image strings. A
         * reply without this key leaves it null, not empty.
         */
        @SerializedName("all_media")
        public ArrayList<String> all_media;
        @SerializedName("display_headline")
        public String display_headline;
        @SerializedName("distance")
        public double distance;
        @SerializedName("display_name")
        public String display_name;
        @SerializedName("display_location")
        public String display_location;

        /**
         * The only key here with a capital first letter. Gson matches keys case-sensitively, so
         * the reply must send exactly "Initials".
         */
        @SerializedName("Initials")
        public String Initials;


        /**
         * Sets only image and leaves every other field at null or 0, so a record built this way
         * has no id, name or distance.
         */
        public Data(String image) {
            this.image = image;
        }
    }
}
