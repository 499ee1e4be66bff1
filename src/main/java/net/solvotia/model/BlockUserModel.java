package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Reply of block_user_url; a non-null data is the stored block.
 */
public class BlockUserModel implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {
        @SerializedName("id_user_blocked")
        public int id_user_blocked;
    }
}
