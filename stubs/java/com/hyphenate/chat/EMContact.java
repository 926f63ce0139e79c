/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMContact (plain stand-in): a chat user, plain data.
 */
package com.hyphenate.chat;

public class EMContact {

    protected String username;
    protected String nick;

    public EMContact() {
    }

    public EMContact(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
