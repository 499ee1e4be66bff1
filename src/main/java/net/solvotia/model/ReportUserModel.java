/*
 * Maps a report reply whose data echoes the reported user's id, a reason code with its category,
 * free text and client application details.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReportUserModel implements Serializable{

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

        @SerializedName("reporting_code_lookup")
        public String reporting_code_lookup;
        /**
         * The key keeps the spelling addtional_info; it must match the JSON exactly, or Gson
         * leaves the field null.
         */
        @SerializedName("addtional_info")
        public String addtional_info;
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
         * When missing from the JSON, these ints stay 0 rather than null.
         */
        @SerializedName("reporting_code_lookup_category")
        public int reporting_code_lookup_category;
        @SerializedName("id_user_reported")
        public int id_user_reported;
    }
}
