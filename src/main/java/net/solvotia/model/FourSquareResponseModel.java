/*
 * Gson binds a JSON reply into meta, which holds a status code and request id, and response, which
 * holds an optional geocode block and a list of venues with their locations and categories. Every
 * mapped field has @Expose, so it still binds when Gson is built with
 * excludeFieldsWithoutExposeAnnotation. isPartner, distance and isFavourite lack @Expose, so such
 * a Gson never reads or writes them and they keep their initial values. All types are Serializable
 * and hold no logic.
 */
package net.solvotia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class FourSquareResponseModel implements Serializable {
    @Expose
    @SerializedName("meta")
    public Meta meta;
    @Expose
    @SerializedName("response")
    public Response response;

    /**
     * code is a primitive int, so an absent meta.code reads as 0 instead of marking a missing
     * status.
     */
    public static class Meta implements Serializable {
        @Expose
        @SerializedName("code")
        public int code;
        @Expose
        @SerializedName("requestId")
        public String requestId;
    }

    /**
     * geocode and venues are independent. Either is null when its key is missing, so code that
     * reads venues must not assume a geocode block exists.
     */
    public static class Response implements Serializable {
        @Expose
        @SerializedName("geocode")
        public Geocode geocode;
        @Expose
        @SerializedName("venues")
        public ArrayList<Venues> venues;
    }

    public static class Geocode implements Serializable {
        @Expose
        @SerializedName("where")
        public String where;
        @Expose
        @SerializedName("parents")
        public ArrayList<String> parents;
        @Expose
        @SerializedName("what")
        public String what;
        @Expose
        @SerializedName("feature")
        public Feature feature;
    }

    /**
     * Geocode feature with string ids and names. woeType is bound as int, so a non-integer number
     * under that key makes Gson reject the whole reply.
     */
    public static class Feature implements Serializable {
        @Expose
        @SerializedName("longId")
        public String longId;
        @Expose
        @SerializedName("highlightedName")
        public String highlightedName;
        @Expose
        @SerializedName("woeType")
        public int woeType;
        @Expose
        @SerializedName("slug")
        public String slug;
        @Expose
        @SerializedName("matchedName")
        public String matchedName;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("displayName")
        public String displayName;
        @Expose
        @SerializedName("geometry")
        public Geometry geometry;
        @Expose
        @SerializedName("cc")
        public String cc;
        @Expose
        @SerializedName("id")
        public String id;
    }

    /**
     * Geometry gives a centre point and a bounding box. Coordinates here are doubles, so a missing
     * lat or lng reads as 0.0, which is a valid coordinate and not a sentinel.
     */
    public static class Geometry implements Serializable {
        @Expose
        @SerializedName("bounds")
        public Bounds bounds;
        @Expose
        @SerializedName("center")
        public Center center;
    }

    public static class Center implements Serializable {
        @Expose
        @SerializedName("lng")
        public double lng;
        @Expose
        @SerializedName("lat")
        public double lat;
    }

    public static class Bounds implements Serializable {
        @Expose
        @SerializedName("sw")
        public Sw sw;
        @Expose
        @SerializedName("ne")
        public Ne ne;
    }

    /**
     * Center, Ne and Sw have identical lat/lng fields but are separate types, so values must be
     * copied field by field between them.
     */
    public static class Ne implements Serializable {
        @Expose
        @SerializedName("lng")
        public double lng;
        @Expose
        @SerializedName("lat")
        public double lat;
    }

    public static class Sw implements Serializable {
        @Expose
        @SerializedName("lng")
        public double lng;
        @Expose
        @SerializedName("lat")
        public double lat;
    }

    public static class Venues implements Serializable {
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("location")
        public Location location;
        @Expose
        @SerializedName("referralId")
        public String referralId;
        @Expose
        @SerializedName("hasPerk")
        public boolean hasPerk;
        @Expose
        @SerializedName("categories")
        public ArrayList<Categories> categories;
        public boolean isPartner = false;
    }

    /**
     * Location bound with doubles for lat and lng, and a list of labelled points that can hold
     * more than the single pair stored directly on this object.
     */
    public static class Location implements Serializable {
        @Expose
        @SerializedName("labeledLatLngs")
        public ArrayList<LabeledLatLngs> labeledLatLngs;
        @Expose
        @SerializedName("formattedAddress")
        public ArrayList<String> formattedAddress;
        @Expose
        @SerializedName("lng")
        public double lng;
        @Expose
        @SerializedName("lat")
        public double lat;
        @Expose
        @SerializedName("city")
        public String city;
        @Expose
        @SerializedName("address")
        public String address;
        @Expose
        @SerializedName("cc")
        public String cc;
        @Expose
        @SerializedName("country")
        public String country;
        @Expose
        @SerializedName("state")
        public String state;

        public double distance = 0.0;
        public Boolean isFavourite = false;
    }

    public static class LabeledLatLngs implements Serializable {
        @Expose
        @SerializedName("lng")
        public double lng;
        @Expose
        @SerializedName("lat")
        public double lat;
        @Expose
        @SerializedName("label")
        public String label;
    }

    /**
     * primary is a primitive flag. If no entry in a venue's categories list sets it, every entry
     * reads false.
     */
    public static class Categories implements Serializable {
        @Expose
        @SerializedName("pluralName")
        public String pluralName;
        @Expose
        @SerializedName("shortName")
        public String shortName;
        @Expose
        @SerializedName("icon")
        public Icon icon;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("id")
        public String id;
        @Expose
        @SerializedName("primary")
        public boolean primary;
    }

    /**
     * prefix and suffix are kept apart, and nothing here joins them, so any combined value must be
     * built by the caller from the two parts.
     */
    public static class Icon implements Serializable {
        @Expose
        @SerializedName("suffix")
        public String suffix;
        @Expose
        @SerializedName("prefix")
        public String prefix;
    }
}
