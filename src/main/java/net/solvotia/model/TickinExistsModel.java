/*
 * Maps a reply whose only payload is checkin_status; if data or that key is missing, data is null
 * or the flag reads false.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TickinExistsModel implements Serializable{

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("max_row")
    public int max_row;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

        @SerializedName("checkin_status")
        public boolean checkin_status;
    }
}
