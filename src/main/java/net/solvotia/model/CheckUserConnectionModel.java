package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of send_message_from_profile_url; data.flag true means the user may be messaged.
 */
public class CheckUserConnectionModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("flag")
        public boolean flag;
    }
}
