/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMChatRoom (plain stand-in): a chat room, plain data.
 */
package com.hyphenate.chat;

public class EMChatRoom {

    private final String id;

    public EMChatRoom(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
