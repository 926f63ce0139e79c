/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMMessage (plain stand-in): a text message kept in memory.
 */
package com.hyphenate.chat;

public class EMMessage {

    public enum Status {
        SUCCESS,
        FAIL,
        INPROGRESS,
        CREATE
    }

    private final String from;
    private final String to;
    private final String text;
    private Status status = Status.CREATE;
    private boolean unread;

    /**
     * The SDK has no such public constructor and builds messages with factories such as
     * createTxtSendMessage, keeping the text in a message body; this constructor and getText are
     * this stub's own.
     */
    public EMMessage(String from, String to, String text, boolean unread) {
        this.from = from;
        this.to = to;
        this.text = text;
        this.unread = unread;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getText() {
        return text;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }
}
