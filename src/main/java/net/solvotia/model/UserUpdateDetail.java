/*
 * Maps the reply to a profile update, echoing the stored profile fields, picture values, an
 * instagram flag and client application details.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserUpdateDetail  implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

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
         * profile_picture is an int in this class but a String under the same key in
         * ProfileDetails, so the same JSON value feeds two different types; a non-numeric value
         * cannot be parsed into this field.
         */
        @SerializedName("profile_picture")
        public int profile_picture;
        @SerializedName("person_details")
        public String person_details;
        /**
         * age, weight and height are ints with no range checks here.
         */
        @SerializedName("age")
        public int age;
        @SerializedName("weight")
        public int weight;
        @SerializedName("height")
        public int height;
        @SerializedName("home_country")
        public String home_country;
        /**
         * profile_pic is a separate string key from profile_picture.
         */
        @SerializedName("profile_pic")
        public String profile_pic;
        @SerializedName("application_version")
        public String application_version;
        @SerializedName("application_os_version")
        public String application_os_version;
        @SerializedName("application_type")
        public String application_type;
        @SerializedName("application_device_type")
        public String application_device_type;
        @SerializedName("last_update_workstation_id")
        public String last_update_workstation_id;
        /**
         * instagram_flag is an int, not a boolean, so it reads 0 when the key is missing.
         */
        @SerializedName("instagram_flag")
        public int instagram_flag;
    }
}
