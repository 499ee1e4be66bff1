/*
 * Gson maps a paged reply of locations: a success flag, a message, the total and max_row counts,
 * and a list of records holding an id, a name, a type and coordinates.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CommonInterestsDetails implements Serializable {
    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("total")
    public int total;
    @SerializedName("max_row")
    public int max_row;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id_location")
        public int id_location;
        @SerializedName("loc_name")
        public String loc_name;
        @SerializedName("type")
        public String type;
        /**
         * Coordinates here are doubles, so a missing JSON value leaves 0.0 rather than null.
         */
        @SerializedName("loc_latitude")
        public double loc_latitude;
        @SerializedName("loc_longitude")
        public double loc_longitude;
    }
}
