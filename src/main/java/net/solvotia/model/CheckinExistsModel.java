/*
 * Gson fills success and a list of entries, and each entry carries the check-in state in
 * checkin_status.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Reply of checkin_exist_url: whether the user is still ticked in.
 */
public class CheckinExistsModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public ArrayList<Data> data = new ArrayList<>();

    public static class Data implements Serializable {
        @SerializedName("checkin_status")
        public boolean checkin_status;
    }
}
