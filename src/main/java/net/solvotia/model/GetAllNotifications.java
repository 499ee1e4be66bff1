/*
 * Binds one notification from JSON and also carries display state. The id, message, type, actor
 * id, a nested Data block, isNew and two timestamps come from annotated keys. firstname,
 * profile_pic and isBlocked have no annotation and are otherwise filled through their setters. The
 * getters and setters are plain field access with no checks, and the public fields can be used
 * directly with the same effect.
 */
package net.solvotia.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetAllNotifications implements Serializable {
    /**
     * The Java name differs from the JSON key: Gson reads "Id", with a capital I, into
     * notification_id. No accessor exists for it, so callers read the field directly.
     */
    @SerializedName("Id")
    public String notification_id;
    @SerializedName("notification_message")
    public String notification_message;
    @SerializedName("notification_type")
    public String notification_type;
    /**
     * A primitive int, so an absent actor_user_id reads as 0.
     */
    @SerializedName("actor_user_id")
    public int actor_user_id;
    @SerializedName("data")
    public Data data;

    /**
     * Gson builds Data through its implicit no-argument constructor, so the initial values survive
     * an absent key: checkin_suppliment_id stays -1 and both strings stay empty. An explicit JSON
     * null still sets the strings to null, while the primitive int keeps -1.
     */
    public static class Data implements Serializable {
        @SerializedName("checkin_suppliment_id")
        public int checkin_suppliment_id = -1;


        @SerializedName("checkin_date_time")
        public String checkin_date_time = "";

        @SerializedName("place")
        public String place = "";
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String firstname;

    @SerializedName("isNew")
    public boolean isNew;

    /**
     * Both timestamps stay strings, and nothing here parses or compares them.
     */
    @SerializedName("timestamp_ms")
    public String timestamp_ms;

    @SerializedName("datetimestamp")
    public String datetimestamp;

    public String profile_pic;

    /**
     * isBlocked is primitive and starts false, so it is never null. It changes only through
     * setBlocked or direct assignment.
     */
    public boolean isBlocked = false;

    public String getNotification_message() {
        return notification_message;
    }

    public void setNotification_message(String notification_message) {
        this.notification_message = notification_message;
    }


    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getTimestamp_ms() {
        return timestamp_ms;
    }

    public void setTimestamp_ms(String timestamp_ms) {
        this.timestamp_ms = timestamp_ms;
    }

    public String getDatetimestamp() {
        return datetimestamp;
    }

    public void setDatetimestamp(String datetimestamp) {
        this.datetimestamp = datetimestamp;
    }

    public String getNotification_type() {
        return notification_type;
    }

    public void setNotification_type(String notification_type) {
        this.notification_type = notification_type;
    }

    public int getActor_user_id() {
        return actor_user_id;
    }

    public void setActor_user_id(int actor_user_id) {
        this.actor_user_id = actor_user_id;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public boolean isBlocked() {
        return isBlocked;
    }

    public void setBlocked(boolean blocked) {
        isBlocked = blocked;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}
