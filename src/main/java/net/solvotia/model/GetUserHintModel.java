/*
 * Gson binds a reply about one user hint: success and message wrap a Data object with the hint id,
 * hint lookup code, application and device details, a workstation id, an int hint category and a
 * connection flag.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetUserHintModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("id_user_hint")
        public int id_user_hint;
        @SerializedName("hint_code_lookup")
        public String hint_code_lookup;
        @SerializedName("application_version")
        public String application_version;
        @SerializedName("application_type")
        public String application_type;
        @SerializedName("application_os_version")
        public String application_os_version;
        @SerializedName("application_device_type")
        public String application_device_type;
        @SerializedName("last_update_workstation_id")
        public String last_update_workstation_id;
        /**
         * hint_code_lookup_category is an int while hint_code_lookup is a string, so the two
         * cannot be compared directly.
         */
        @SerializedName("hint_code_lookup_category")
        public int hint_code_lookup_category;
        /**
         * Being primitive, a missing both_are_connected key reads false, the same as an explicit
         * false.
         */
        @SerializedName("both_are_connected")
        public boolean both_are_connected;
    }
}
