/*
 * Stores two address strings, identifiers and a creation time as text. Every value passes through
 * its accessor unchanged and reads as null until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 一张图片：原图和缩略图地址。
 */
public class properties2 implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * icon and sicon are independent, and setting one never fills in the other, so a missing sicon
     * stays null even when icon is present.
     */
    private String icon;
    private String sicon;
    private String clubsid;
    /**
     * createtime is text with no format check or parsing.
     */
    private String createtime;
    /**
     * id is a string, so ids compare as text: "10" sorts before "9".
     */
    private String id;
    private String name;
    private String objid;
    private String objtype;
    private String userid;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
