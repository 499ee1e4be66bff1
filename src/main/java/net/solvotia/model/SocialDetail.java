/*
 * Gson maps the social-links reply to a list of pairs, each a network lookup code and a URL. The
 * code is held as a String.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of get_social_by_id_url: a user's social links.
 */
public class SocialDetail implements Serializable {

    @SerializedName("success")
    public boolean success;
    @SerializedName("data")
    public List<Data> data;

    public static class Data implements Serializable {
        /**
         * ConstantEnum.SocialCodeLookUp id of the network.
         */
        @SerializedName("social_url_code_lookup")
        public String social_url_code_lookup;
        /**
         * The link for the network named by social_url_code_lookup in the same entry.
         */
        @SerializedName("url")
        public String url;
    }
}
