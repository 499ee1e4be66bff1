/*
 * Holds a user record in private fields reached through getter and setter pairs, with no Gson
 * annotations, so any mapper must go by field or accessor names. It keeps id and name strings,
 * online and picture-verified flags, device and token strings, a last-update date string and a
 * list of Like entries.
 */
package net.solvotia.model;

import java.util.List;

public class UserFirebaseModel {

    private String badge;
    /**
     * id_user is a String here, while the Gson reply models hold the same key as an int.
     */
    private String id_user;

    private boolean is_online;

    private boolean is_profile_pic_verified;

    private String device_token;

    private String device_type;

    /**
     * getLike returns the list itself, so changes the caller makes show up in this object; it
     * stays null until setLike is called.
     */
    public List<Like> getLike() {
        return like;
    }

    public void setLike(List<Like> like) {
        this.like = like;
    }

    private List<Like> like;

    public String getDevice_type() {
        return device_type;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    /**
     * The two boolean getters differ in form, getIs_profile_pic_verified against isIs_online;
     * bean-style mappers derive property names from these prefixes, so renaming either one can
     * change the mapped key.
     */
    public boolean getIs_profile_pic_verified() {
        return is_profile_pic_verified;
    }

    public void setIs_profile_pic_verified(boolean is_profile_pic_verified) {
        this.is_profile_pic_verified = is_profile_pic_verified;
    }

    public String getBadge() {
        return badge;
    }

    public void setBadge(String badge) {
        this.badge = badge;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    /**
     * fcmtoken and device_token are separate fields with their own accessors; setting one leaves
     * the other unchanged.
     */
    private String fcmtoken;
    private String first_name;
    private String last_name;
    private String last_update_date;
    private String profile_pic;

    public String getFcmtoken() {
        return fcmtoken;
    }

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }

    public String getFirst_name() {
        return first_name;
    }

    public void setFirst_name(String first_name) {
        this.first_name = first_name;
    }

    public String getId_user() {
        return id_user;
    }

    public void setId_user(String id_user) {
        this.id_user = id_user;
    }

    public boolean isIs_online() {
        return is_online;
    }

    public void setIs_online(boolean is_online) {
        this.is_online = is_online;
    }

    public String getLast_name() {
        return last_name;
    }

    public void setLast_name(String last_name) {
        this.last_name = last_name;
    }

    public String getLast_update_date() {
        return last_update_date;
    }

    public void setLast_update_date(String last_update_date) {
        this.last_update_date = last_update_date;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    /**
     * Like has only public fields, with no accessors and no constructor beyond the default.
     */
    public static class Like {


        public int count;
        public String date;
    }
}
