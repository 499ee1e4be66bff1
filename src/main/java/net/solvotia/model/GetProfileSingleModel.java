package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of get_profilecard_single_url: a user's profile answers, one entry per chosen lookup.
 */
public class GetProfileSingleModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        /**
         * Lookup category of the answer (ConstantEnum.TickledType ids).
         */
        @SerializedName("profile_code_lookup_category")
        public int profile_code_lookup_category;
        @SerializedName("desc_lookup")
        public String desc_lookup;
        /**
         * True when the viewing user gave the same answer.
         */
        @SerializedName("is_same")
        public boolean is_same;
    }
}
