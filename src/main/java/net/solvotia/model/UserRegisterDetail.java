/*
 * Maps a registration reply whose data holds the user's id, a session token, phone and country
 * details, names, badge and plan values, an invitation code, fb_id, a terms id, client application
 * details and the last update.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserRegisterDetail  implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

        @SerializedName("country_code")
        public String country_code;
        /**
         * The token string is kept exactly as received; nothing here checks it, and it is null if
         * the key is missing.
         */
        @SerializedName("token")
        public String token;
        @SerializedName("profile_pic")
        public String profile_pic;
        /**
         * id_user and id_termsandconditions are ints, so a missing key reads as 0.
         */
        @SerializedName("id_user")
        public int id_user;
        /**
         * Dates stay strings as sent; nothing here parses them.
         */
        @SerializedName("date_join")
        public String date_join;
        @SerializedName("mobile_phone_number")
        public String mobile_phone_number;
        @SerializedName("iso_code")
        public String iso_code;
        /**
         * badge and badge_code_lookup, like subscription_plan and subscription_plan_code_lookup,
         * are separate keys kept side by side; the class does not relate them to each other.
         */
        @SerializedName("badge")
        public String badge;
        @SerializedName("subscription_plan")
        public String subscription_plan;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("last_name")
        public String last_name;
        @SerializedName("id_termsandconditions")
        public int id_termsandconditions;
        @SerializedName("last_update_ip_address")
        public String last_update_ip_address;
        @SerializedName("last_update_workstation_id")
        public String last_update_workstation_id;
        @SerializedName("code_invitation")
        public String code_invitation;
        @SerializedName("fb_id")
        public String fb_id;
        @SerializedName("application_version")
        public String application_version;
        @SerializedName("application_os_version")
        public String application_os_version;
        @SerializedName("application_type")
        public String application_type;
        @SerializedName("application_device_type")
        public String application_device_type;
        @SerializedName("badge_code_lookup")
        public String badge_code_lookup;
        @SerializedName("subscription_plan_code_lookup")
        public String subscription_plan_code_lookup;
        @SerializedName("last_update_date")
        public String last_update_date;
    }
}
