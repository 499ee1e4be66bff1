/*
 * Maps a location reply with one current location and a list of older ones, each holding names, a
 * description, coordinates as doubles and a user-location id. Old entries carry an extra isCurrent
 * flag that the current-location type lacks.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TravelPassDetail implements Serializable{

    @SerializedName("success")
    public boolean success;
    @SerializedName("message")
    public String message;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable{

        @SerializedName("current_location")
        public Current_location current_location;
        @SerializedName("old_location")
        public ArrayList<Old_location> old_location;
    }

    public static class Current_location implements Serializable{

        @SerializedName("loc_description")
        public String loc_description;
        @SerializedName("display_location")
        public String display_location;
        @SerializedName("loc_name")
        public String loc_name;
        /**
         * Coordinates parse as double; a missing key leaves 0.0, which cannot be told apart from a
         * real zero coordinate.
         */
        @SerializedName("loc_longitude")
        public double loc_longitude;
        @SerializedName("loc_latitude")
        public double loc_latitude;
        @SerializedName("id_user_location")
        public int id_user_location;
    }

    public static class Old_location implements Serializable{

        /**
         * isCurrent has no SerializedName, so Gson matches it by the field name isCurrent; when
         * that key is absent it stays false.
         */
        public boolean isCurrent=false;

        /**
         * This is the only constructor, so Gson bypasses it; code can use it to build an old entry
         * from six location values plus the flag, for example copying a current location with
         * isCurrent true.
         */
        public Old_location(String loc_description, String display_location, String loc_name, double loc_longitude, double loc_latitude, int id_user_location, boolean isCurrent) {
             this.loc_description=loc_description;
             this. display_location=display_location;
             this. loc_name=loc_name;
             this. loc_longitude=loc_longitude;
             this. loc_latitude=loc_latitude;
             this. id_user_location=id_user_location;
             this.isCurrent=isCurrent;
        }

        @SerializedName("loc_description")
        public String loc_description;
        @SerializedName("display_location")
        public String display_location;
        @SerializedName("loc_name")
        public String loc_name;
        @SerializedName("loc_longitude")
        public double loc_longitude;
        @SerializedName("loc_latitude")
        public double loc_latitude;
        @SerializedName("id_user_location")
        public int id_user_location;
    }
}
