/*
 * Gson binds a profile reply: success and message wrap a Data object that holds one Profile_card,
 * lists of picture and like entries, and an is_match flag. Profile_card carries identity, display
 * text, body measures, location and lookup-code strings. Each list entry type has a single string
 * field, so each list element is expected as a one-key JSON object, not a bare string.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetProfileDetailModel implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Profile_card implements Serializable {
        @SerializedName("id_user")
        public int id_user;
        @SerializedName("first_name")
        public String first_name;
        @SerializedName("last_name")
        public String last_name;
        /**
         * age, height and weight are primitive ints, so an absent value reads 0 and cannot be told
         * apart from a real zero. This code fixes no unit for them.
         */
        @SerializedName("age")
        public int age;
        @SerializedName("user_badge_code_lookup")
        public String user_badge_code_lookup;
        @SerializedName("display_name")
        public String display_name;
        @SerializedName("display_headline")
        public String display_headline;
        /**
         * intro_voice and media are plain strings, and nothing here validates their content.
         */
        @SerializedName("intro_voice")
        public String intro_voice;
        @SerializedName("height")
        public int height;
        @SerializedName("weight")
        public int weight;
        @SerializedName("display_location")
        public String display_location;
        @SerializedName("person_details")
        public String person_details;
        @SerializedName("media")
        public String media;
        @SerializedName("gender_code_lookup")
        public String gender_code_lookup;
        @SerializedName("ethnicity_code_lookup")
        public String ethnicity_code_lookup;
        @SerializedName("country_code")
        public String country_code;
        @SerializedName("home_country")
        public String home_country;
        @SerializedName("loc_name")
        public String loc_name;
    }

    /**
     * hint_code_lookup has the same name and type as the field in GetUserHintModel.Data, but the
     * classes are separate, so values must be copied by hand.
     */
    public static class Profile_card_like implements Serializable {
        @SerializedName("hint_code_lookup")
        public String hint_code_lookup;
    }

    public static class Profile_card_pictures implements Serializable {
        @SerializedName("media")
        public String media;
    }

    /**
     * profile_card_pictures and profile_card_like are null, not empty, when their keys are
     * missing, and is_match reads false in that case.
     */
    public static class Data implements Serializable {
        @SerializedName("profile_card")
        public Profile_card profile_card;
        @SerializedName("profile_card_pictures")
        public ArrayList<Profile_card_pictures> profile_card_pictures;
        @SerializedName("profile_card_like")
        public ArrayList<Profile_card_like> profile_card_like;
        @SerializedName("is_match")
        public boolean is_match;
    }
}
