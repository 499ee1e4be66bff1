/*
 * Holds one chat channel as three strings: its own id and the ids of its two users. It has plain
 * getters and setters and no checks, so any field may be null until set. Because it is
 * Serializable, the object can be written and passed whole.
 */
package net.solvotia.model;

import java.io.Serializable;

public class ChatChannelModel implements Serializable {

    private String Chat_Channel_ID;
    private String Chat_User1;
    private String Chat_User2;

    public String getChat_Channel_ID() {
        return Chat_Channel_ID;
    }

    public void setChat_Channel_ID(String chatChannelID) {
        Chat_Channel_ID = chatChannelID;
    }

    public String getChat_User1() {
        return Chat_User1;
    }

    public void setChat_User1(String chatUser1) {
        Chat_User1 = chatUser1;
    }

    public String getChat_User2() {
        return Chat_User2;
    }

    public void setChat_User2(String chatUser2) {
        Chat_User2 = chatUser2;
    }
}
