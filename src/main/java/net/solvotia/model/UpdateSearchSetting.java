/*
 * Maps a reply echoing a user's search settings: visibility and availability flags, a distance
 * limit, age and weight ranges, ethnicity and gender lookup codes with their categories, and
 * client application details.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UpdateSearchSetting  implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

        @SerializedName("show_me_online")
        public boolean show_me_online;
        @SerializedName("show_me_online_people_only")
        public boolean show_me_online_people_only;
        @SerializedName("maximum_distance")
        public int maximum_distance;
        /**
         * Ranges arrive as from and thru pairs; nothing here checks that from is not above thru,
         * and missing keys leave both at 0.
         */
        @SerializedName("age_from")
        public int age_from;
        @SerializedName("age_thru")
        public int age_thru;
        @SerializedName("weight_from")
        public int weight_from;
        @SerializedName("weight_thru")
        public int weight_thru;
        /**
         * Each lookup code string has its own int category field; both are read from the JSON
         * independently, so either can be absent on its own.
         */
        @SerializedName("ethnicity_code_lookup_category")
        public int ethnicity_code_lookup_category;
        @SerializedName("ethnicity_code_lookup")
        public String ethnicity_code_lookup;
        @SerializedName("gender_code_lookup_category")
        public int gender_code_lookup_category;
        @SerializedName("gender_code_lookup")
        public String gender_code_lookup;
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
         * The three availability flags default to false when their keys are absent, which is the
         * same value as an explicit false.
         */
        @SerializedName("available_to_talk")
        public boolean available_to_talk;
        @SerializedName("available_to_chat")
        public boolean available_to_chat;
        @SerializedName("available_to_video_call")
        public boolean available_to_video_call;
    }
}
