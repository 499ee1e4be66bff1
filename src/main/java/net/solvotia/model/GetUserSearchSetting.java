/*
 * Holds a search-settings response decoded by Gson: a success flag, a message and a nested Data
 * record. Data's public fields map one-to-one to JSON keys through their @SerializedName names and
 * carry age and weight ranges, a maximum distance, availability and online-visibility flags, and a
 * gender lookup code.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUserSearchSetting implements Serializable{
    @SerializedName("data")
    public Data data;
    @SerializedName("message")
    public String message;
    @SerializedName("success")
    public boolean success;


    public static class Data implements Serializable{
        /**
         * Each range is two separate ints; nothing here checks that the lower bound is at most the
         * upper one, and a missing key leaves zero.
         */
        @SerializedName("age_from")
        public int age_from;
        @SerializedName("age_thru")
        public int age_thru;
        @SerializedName("available_to_chat")
        public boolean available_to_chat;
        @SerializedName("available_to_talk")
        public boolean available_to_talk;
        @SerializedName("available_to_video_call")
        public boolean available_to_video_call;
        @SerializedName("maximum_distance")
        public int maximum_distance;
        @SerializedName("show_me_online")
        public boolean show_me_online;
        @SerializedName("show_me_online_people_only")
        public boolean show_me_online_people_only;
        @SerializedName("weight_from")
        public int weight_from;
        @SerializedName("weight_thru")
        public int weight_thru;
        @SerializedName("gender_code_lookup")
        public String gender_code_lookup;
    }
}
