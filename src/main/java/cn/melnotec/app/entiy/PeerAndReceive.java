/*
 * Read-only entry of seven strings with getters only, so a new PeerAndReceive() returns null
 * everywhere and values must come from deserialization or reflection.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 同行与接待列表中的一条。
 */
public class PeerAndReceive implements Serializable {

    private static final long serialVersionUID = 1L;

    private String contact;
    private String content;
    private String date;
    private String icon;
    /**
     * Peer flag is text, not boolean, so callers compare strings and handle null.
     */
    private String isPeer;
    private String nickName;
    private String ucode;

    public String getContact() {
        return contact;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
    }

    public String getIcon() {
        return icon;
    }

    public String getIsPeer() {
        return isPeer;
    }

    public String getNickName() {
        return nickName;
    }

    public String getUcode() {
        return ucode;
    }
}
