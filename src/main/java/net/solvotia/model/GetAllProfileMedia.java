package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * The user's profile photos; imageFile and isLoader are local state of a photo being uploaded.
 */
public class GetAllProfileMedia implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public ArrayList<Data> data;

    public static class Data implements Serializable {
        @SerializedName("id_media")
        public int id_media;
        /**
         * Stored photo URL; null for a photo that only exists locally.
         */
        @SerializedName("media_aws")
        public String media_aws;
        /**
         * Local file picked by the user, not sent by the server.
         */
        public transient File imageFile;
        /**
         * True while the photo is being uploaded.
         */
        public transient boolean isLoader;
    }
}
