package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of update_checkin_url (PATCH of a tick-in event).
 */
public class UpdateTickInModel implements Serializable {

    @SerializedName("success")
    public boolean success;
}
