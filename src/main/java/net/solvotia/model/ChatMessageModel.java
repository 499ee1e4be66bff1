/*
 * Holds one chat message: its ids, text, date, type, reaction and deletion flag, plus the name and
 * picture fields shown beside it. chatID, lastname, firstname and profile_pic are public and also
 * have accessors, so they can be changed either way. The other fields are reached only through
 * getters and setters. No setter checks its input, and this class does not implement Serializable.
 */
package net.solvotia.model;

public class ChatMessageModel {

    public String chatID;
    public String lastname;
    /**
     * Deletion state is kept as a String rather than a boolean, so callers compare text and must
     * allow for null.
     */
    private String isDeleted;
    private String Message;
    /**
     * The date is kept as unparsed text, so any ordering by time needs a parse first.
     */
    private String Message_Date;
    /**
     * This is the only primitive field here, so it starts false rather than null. It is read
     * through isIsNew and written through setisNew.
     */
    private boolean isNew;
    private String Message_ID;
    private String Message_Type;
    private String Reaction;
    private String Receiver_ID;
    private String Sender_ID;

    public String profile_pic;
    public String firstname;

    public String getChatID() {
        return chatID;
    }

    public void setChatID(String chatID) {
        this.chatID = chatID;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public String getMessage_Date() {
        return Message_Date;
    }

    public void setMessage_Date(String messageDate) {
        Message_Date = messageDate;
    }

    public String getMessage_ID() {
        return Message_ID;
    }

    public void setMessage_ID(String messageID) {
        Message_ID = messageID;
    }

    public String getMessage_Type() {
        return Message_Type;
    }

    public void setMessage_Type(String messageType) {
        Message_Type = messageType;
    }

    public String getReaction() {
        return Reaction;
    }

    public void setReaction(String reaction) {
        Reaction = reaction;
    }

    public String getReceiver_ID() {
        return Receiver_ID;
    }

    public void setReceiver_ID(String receiverID) {
        Receiver_ID = receiverID;
    }

    public String getSender_ID() {
        return Sender_ID;
    }

    public void setSender_ID(String senderID) {
        Sender_ID = senderID;
    }


    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }


    public boolean isIsNew() {
        return isNew;
    }

    public void setisNew(boolean isNew) {
        this.isNew = isNew;
    }

    public String getProfile_pic() {
        return profile_pic;
    }

    public void setProfile_pic(String profile_pic) {
        this.profile_pic = profile_pic;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }
}
