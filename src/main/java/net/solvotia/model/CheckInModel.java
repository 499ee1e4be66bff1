package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of create_checkin_url. message "0032" means the user is already ticked in there.
 */
public class CheckInModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("checkin_id")
        public Integer checkinId;
    }
}
