/*
 * Maps a profile reply whose data splits into one master record of the user's own fields and a
 * list of code and description lookup entries, each type built by Gson from the matching JSON
 * object. Every level implements Serializable, which Java serialization needs for each object
 * reachable from the top one.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileDetails implements Serializable{

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

        /**
         * Hyphenated keys are not valid Java names, so these SerializedName values are the only
         * link between the JSON and the fields; the field and its type share the name
         * profileMaster.
         */
        @SerializedName("profile-master")
        public profileMaster profileMaster;
        @SerializedName("profile-details")
        public ArrayList<profileDetails> profileDetails;
    }

    public static class profileMaster implements Serializable{

        @SerializedName("user_badge_code_lookup_category")
        public int user_badge_code_lookup_category;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("display_headline")
        public String display_headline;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("display_name")
        public String display_name;
        @SerializedName("user_badge_code_lookup")
        public String user_badge_code_lookup;
        /**
         * The picture arrives as a string while id_media is a separate int; keys absent from the
         * JSON leave ints at 0 and strings null.
         */
        @SerializedName("profile_picture")
        public String profile_picture;
        @SerializedName("id_media")
        public int id_media;
        @SerializedName("person_details")
        public String person_details;
        @SerializedName("age")
        public int age;
        @SerializedName("intro_voice")
        public String intro_voice;
        @SerializedName("weight")
        public int weight;
        @SerializedName("height")
        public int height;
        @SerializedName("home_country")
        public String home_country;
        @SerializedName("intro_voice_aws")
        public String intro_voice_aws;
    }

    public static class profileDetails implements Serializable{

        @SerializedName("profile_code_lookup_desc")
        public String profile_code_lookup_desc;
        @SerializedName("profile_code_lookup_category")
        public int profile_code_lookup_category;
        @SerializedName("profile_code_lookup")
        public String profile_code_lookup;

        /**
         * Because this is the only constructor, Gson creates the class without running it, so
         * parsed entries get their fields only from the JSON.
         */
        public profileDetails(int profile_code_lookup_category, String profile_code_lookup_desc, String profile_code_lookup) {
            this.profile_code_lookup_category = profile_code_lookup_category;
            this.profile_code_lookup_desc = profile_code_lookup_desc;
            this.profile_code_lookup = profile_code_lookup;
        }
    }
}
