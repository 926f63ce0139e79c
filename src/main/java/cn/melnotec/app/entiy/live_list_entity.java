/*
 * Holds one live stream entry entirely as strings, with field names whose spelling, mostly upper
 * case, is mirrored by their accessors. Values pass through unchanged: counts and times are not
 * parsed, and nothing checks that identifiers are present. Every field is null until its setter
 * runs.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 直播列表中的一场直播。
 */
public class live_list_entity implements Serializable {

    /**
     * The version is fixed, so added fields read back as null from older serialized forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Counts such as BROWSENUM and REVIEWNUM are text. Compared as strings, "100" comes before
     * "99", so numeric ordering needs parsing first.
     */
    private String BROWSENUM;
    private String CREATETIME;
    private String clubsIcon;
    private String clubsName;
    /**
     * The chat room identifier is stored as given and is null until set, so a caller must handle a
     * missing room id.
     */
    private String EASEMOB_CHAT_ROOM_ID;
    private String ENDTIME;
    private String ICON;
    private String ID;
    /**
     * A string rather than a boolean, so a test on it must compare text, and null means it was
     * never set.
     */
    private String ISHOT;
    private String REVIEWNUM;
    private String SICON;
    /**
     * STATUS is free text; no set of allowed values is enforced by this class.
     */
    private String STATUS;
    /**
     * Stored unchanged; an empty or null stream id passes through without complaint.
     */
    private String STREAM_ID;
    private String CLUBSID;
    private String FROMAPP;
    private String OBJID;
    private String OBJTYPE;
    private String USERID;
    /**
     * One of the few lower-case names here, so its setter is setUcode, not setUCODE.
     */
    private String ucode;

    public String getBROWSENUM() {
        return BROWSENUM;
    }

    public void setBROWSENUM(String BROWSENUM) {
        this.BROWSENUM = BROWSENUM;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getClubsIcon() {
        return clubsIcon;
    }

    public void setClubsIcon(String clubsIcon) {
        this.clubsIcon = clubsIcon;
    }

    public String getClubsName() {
        return clubsName;
    }

    public void setClubsName(String clubsName) {
        this.clubsName = clubsName;
    }

    public String getEASEMOB_CHAT_ROOM_ID() {
        return EASEMOB_CHAT_ROOM_ID;
    }

    public void setEASEMOB_CHAT_ROOM_ID(String EASEMOB_CHAT_ROOM_ID) {
        this.EASEMOB_CHAT_ROOM_ID = EASEMOB_CHAT_ROOM_ID;
    }

    public String getENDTIME() {
        return ENDTIME;
    }

    public void setENDTIME(String ENDTIME) {
        this.ENDTIME = ENDTIME;
    }

    public String getICON() {
        return ICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getISHOT() {
        return ISHOT;
    }

    public void setISHOT(String ISHOT) {
        this.ISHOT = ISHOT;
    }

    public String getREVIEWNUM() {
        return REVIEWNUM;
    }

    public void setREVIEWNUM(String REVIEWNUM) {
        this.REVIEWNUM = REVIEWNUM;
    }

    public String getSICON() {
        return SICON;
    }

    public void setSICON(String SICON) {
        this.SICON = SICON;
    }

    public String getSTATUS() {
        return STATUS;
    }

    public void setSTATUS(String STATUS) {
        this.STATUS = STATUS;
    }

    public String getSTREAM_ID() {
        return STREAM_ID;
    }

    public void setSTREAM_ID(String STREAM_ID) {
        this.STREAM_ID = STREAM_ID;
    }

    public void setCLUBSID(String CLUBSID) {
        this.CLUBSID = CLUBSID;
    }

    public void setFROMAPP(String FROMAPP) {
        this.FROMAPP = FROMAPP;
    }

    public void setOBJID(String OBJID) {
        this.OBJID = OBJID;
    }

    public void setOBJTYPE(String OBJTYPE) {
        this.OBJTYPE = OBJTYPE;
    }

    public void setUSERID(String USERID) {
        this.USERID = USERID;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
}
