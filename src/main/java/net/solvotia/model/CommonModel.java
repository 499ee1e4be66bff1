/*
 * A generic reply with a success flag, a message and a data payload that Gson reads as a single
 * string.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;

    @SerializedName("data")
    public String data;
}
