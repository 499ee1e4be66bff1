/*
 * Gson binds a list of users who can be invited: boxed success, message, total and max_row, plus
 * Data records with an id, names, age, location, media and lookup strings. Each record also has a
 * local isInvited flag.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class GetInviteUserModel implements Serializable {
    /**
     * Boolean and Integer wrappers read as null when their keys are absent, so unboxing them
     * without a check throws NullPointerException.
     */
    @SerializedName("success")
    public Boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("total")
    public Integer total;
    @SerializedName("max_row")
    public Integer maxRow;
    @SerializedName("data")
    public ArrayList<Data> data = null;

    public static class Data implements Serializable {
        /**
         * idUser is a primitive int while age is a boxed Integer. A missing id therefore reads 0,
         * but a missing age reads null.
         */
        @SerializedName("id_user")
        public int idUser;
        @SerializedName("code_lookup")
        public String codeLookup;
        @SerializedName("display_name")
        public String displayName;
        @SerializedName("age")
        public Integer age;
        @SerializedName("loc_name")
        public String locName;
        @SerializedName("media")
        public String media;
        @SerializedName("image")
        public String image;
        /**
         * The JSON key begins with a capital I, "Initials", and the annotation must match it
         * exactly.
         */
        @SerializedName("Initials")
        public String initials;
        @SerializedName("first_name")
        public String firstName;
        @SerializedName("last_name")
        public String lastName;
        @SerializedName("display_headline")
        public String displayHeadline;
        @SerializedName("display_location")
        public String displayLocation;
        @SerializedName("desc_lookup")
        public String descLookup;
        /**
         * Unannotated, so default Gson naming maps it under isInvited. Gson uses the implicit
         * constructor, so it starts false when the key is absent, and it otherwise changes only by
         * direct assignment.
         */
        public boolean isInvited = false;
    }

}
