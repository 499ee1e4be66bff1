/*
 * Maps a face-detection response into public fields via Gson: status text, request details, the
 * media id and uri, and a list of faces. Each face holds a bounding box given by two corner
 * points, a set of attribute scores, and five landmark points that each use their own x/y class.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageVerifyModel implements Serializable{

    @SerializedName("status")
    public String status;
    @SerializedName("request")
    public Request request;
    @SerializedName("media")
    public Media media;
    /**
     * Gson leaves this null when the JSON has no faces key, and an empty JSON array gives an empty
     * list, so callers must handle both cases.
     */
    @SerializedName("faces")
    public ArrayList<Faces> faces;

    double rawNudityViolence = 0.7;
    double partialNudityViolence = 0.5;
    double noNudityViolence = 0.5;
    double weaponViolence = 0.5;
    double alcoholViolence = 0.5;
    double drugsViolence = 0.5;
    double scamProbViolence = 0.5;
    double offensiveProbViolence = 0.5;
    double maleConstant = 0.5;
    double femaleConstant = 0.5;
    double minorConstant = 0.5;

    /**
     * Every landmark type is the same pair of doubles; they are kept as distinct classes so that
     * each JSON key in Features maps to its own type.
     */
    public static  class Left_eye implements Serializable{
        @SerializedName("x")
        public double x;
        @SerializedName("y")
        public double y;
    }

    public static class Right_eye implements Serializable{
        @SerializedName("x")
        public double x;
        @SerializedName("y")
        public double y;
    }

    public static class Nose_tip implements Serializable{
        @SerializedName("x")
        public double x;
        @SerializedName("y")
        public double y;
    }

    public static class Left_mouth_corner implements Serializable{
        @SerializedName("x")
        public double x;
        @SerializedName("y")
        public double y;
    }

    public static class Right_mouth_corner implements Serializable{
        @SerializedName("x")
        public double x;
        @SerializedName("y")
        public double y;
    }

    public static class Features implements Serializable{
        @SerializedName("left_eye")
        public Left_eye left_eye;
        @SerializedName("right_eye")
        public Right_eye right_eye;
        @SerializedName("nose_tip")
        public Nose_tip nose_tip;
        @SerializedName("left_mouth_corner")
        public Left_mouth_corner left_mouth_corner;
        @SerializedName("right_mouth_corner")
        public Right_mouth_corner right_mouth_corner;
    }

    /**
     * Each attribute is a plain double, so a key missing from the JSON reads as 0.0 rather than
     * null.
     */
    public static class Attributes implements Serializable{
        @SerializedName("sunglasses")
        public double sunglasses;
        @SerializedName("female")
        public double female;
        @SerializedName("minor")
        public double minor;
        @SerializedName("male")
        public double male;
    }

    /**
     * The box is given by two corners, (x1, y1) and (x2, y2), read in whatever coordinate units
     * the response uses.
     */
    public static class Faces implements Serializable{
        @SerializedName("attributes")
        public Attributes attributes;
        @SerializedName("y2")
        public double y2;
        @SerializedName("features")
        public Features features;
        @SerializedName("x2")
        public double x2;
        @SerializedName("x1")
        public double x1;
        @SerializedName("y1")
        public double y1;
    }

    public static class Media implements Serializable{
        @SerializedName("id")
        public String id;
        @SerializedName("uri")
        public String uri;
    }

    /**
     * The timestamp is read as a double, so fractional values are kept.
     */
    public static class Request implements Serializable{
        @SerializedName("id")
        public String id;
        @SerializedName("operations")
        public int operations;
        @SerializedName("timestamp")
        public double timestamp;
    }
}
