/*
 * Gson reads the geocoding reply into a list of Feature objects. Each Feature has read-only
 * getters for an id, a short name, a full place name and centre coordinates, and since there are
 * no setters, values come only from parsing.
 */
package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Mapbox geocoding reply: the matching places.
 */
public class MapBoxModel implements Serializable {

    @SerializedName("features")
    @Expose
    public List<Feature> features;

    public static class Feature implements Serializable {
        @SerializedName("id")
        @Expose
        private String id;
        @SerializedName("text")
        @Expose
        private String text;
        @SerializedName("place_name")
        @Expose
        private String placeName;
        /**
         * [longitude, latitude].
         */
        @SerializedName("center")
        @Expose
        private List<Double> center;

        public String getId() {
            return id;
        }

        public String getText() {
            return text;
        }

        public String getPlaceName() {
            return placeName;
        }

        /**
         * Null when the feature has no center key. Otherwise it is the parsed list itself, so
         * index 0 is read as longitude and index 1 as latitude.
         */
        public List<Double> getCenter() {
            return center;
        }
    }
}
