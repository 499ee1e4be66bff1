/*
 * Maps a reply holding a list of lookup entries, each a code with its category, a description and
 * an active flag.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TickledType implements Serializable{

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable{


        /**
         * Gson never calls this constructor, since it is the only one; hand-built entries take
         * isChecked from the caller, and parsed ones take it from an isChecked key or get false.
         */
        public Data(int code_lookup_category, String desc_lookup, boolean active, String code_lookup, boolean isChecked) {
            this.code_lookup_category = code_lookup_category;
            this.desc_lookup =desc_lookup;
            this.active = active;
            this.code_lookup =code_lookup;
            this.isChecked =isChecked;
        }

        @SerializedName("code_lookup")
        public String code_lookup;
        @SerializedName("code_lookup_category")
        public int code_lookup_category;
        @SerializedName("desc_lookup")
        public String desc_lookup;
        /**
         * active and isChecked are separate flags; a missing key leaves either one false.
         */
        @SerializedName("active")
        public boolean active;

        @SerializedName("isChecked")
        public boolean isChecked;
    }
}
