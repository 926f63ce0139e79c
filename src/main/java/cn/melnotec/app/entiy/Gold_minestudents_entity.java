/*
 * Carries one school record with upper-case field names through plain getters and setters that
 * store values as given. Times are longs. Flags and counts such as ISHOT, COUPONSNUM, ACTNUM,
 * LIGHT_NUM and WORSHIP_NUM are ints, while CLUBSNUM and MEMBERSNUM stay strings. It is
 * Serializable, and every field is a primitive or a string.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 我的学校
 */

public class Gold_minestudents_entity implements Serializable{
    /**
     * CREATETIME and UPDATETIME are longs that default to 0 when unset. Their unit is not fixed
     * here, so callers must know what the source sends.
     */
    private long CREATETIME;
    private String CITYCODE;
    private String EASEMOB_CHAT_ROOM_ID;
    private String DESCRIPT;
    private String ICON;
    /**
     * ISHOT is an int rather than a boolean, so callers test its numeric value; unset ints read as
     * 0.
     */
    private int ISHOT;
    private int COUPONSNUM;
    private String CONTENT;
    /**
     * ID is an int here, unlike the string id in Gold_mineclub_entity, so it cannot hold a
     * non-numeric id and defaults to 0.
     */
    private int ID;
    private int ACTNUM;
    private int LIGHT_NUM;
    private int WORSHIP_NUM;
    /**
     * CLUBSNUM and MEMBERSNUM are strings although the other counts here are ints, so they need
     * parsing and may be null.
     */
    private String CLUBSNUM;
    private String CITYNAMES;
    private String MEMBERSNUM;
    private long UPDATETIME;
    private String AREACODE;
    private String NAME;

    public int getLIGHT_NUM() {
        return LIGHT_NUM;
    }

    public void setLIGHT_NUM(int LIGHT_NUM) {
        this.LIGHT_NUM = LIGHT_NUM;
    }

    public int getWORSHIP_NUM() {
        return WORSHIP_NUM;
    }

    public void setWORSHIP_NUM(int WORSHIP_NUM) {
        this.WORSHIP_NUM = WORSHIP_NUM;
    }

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public int getACTNUM() {
        return ACTNUM;
    }

    public void setACTNUM(int ACTNUM) {
        this.ACTNUM = ACTNUM;
    }

    public String getCLUBSNUM() {
        return CLUBSNUM;
    }

    public void setCLUBSNUM(String CLUBSNUM) {
        this.CLUBSNUM = CLUBSNUM;
    }

    public long getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(long CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getCITYCODE() {
        return CITYCODE;
    }

    public void setCITYCODE(String CITYCODE) {
        this.CITYCODE = CITYCODE;
    }

    public String getDESCRIPT() {
        return DESCRIPT;
    }

    public void setDESCRIPT(String DESCRIPT) {
        this.DESCRIPT = DESCRIPT;
    }

    public String getICON() {
        return ICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public int getISHOT() {
        return ISHOT;
    }

    public void setISHOT(int ISHOT) {
        this.ISHOT = ISHOT;
    }

    public int getCOUPONSNUM() {
        return COUPONSNUM;
    }

    public void setCOUPONSNUM(int COUPONSNUM) {
        this.COUPONSNUM = COUPONSNUM;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getCITYNAMES() {
        return CITYNAMES;
    }

    public void setCITYNAMES(String CITYNAMES) {
        this.CITYNAMES = CITYNAMES;
    }

    public String getMEMBERSNUM() {
        return MEMBERSNUM;
    }

    public void setMEMBERSNUM(String MEMBERSNUM) {
        this.MEMBERSNUM = MEMBERSNUM;
    }

    public String getEASEMOB_CHAT_ROOM_ID() {
        return EASEMOB_CHAT_ROOM_ID;
    }

    public void setEASEMOB_CHAT_ROOM_ID(String EASEMOB_CHAT_ROOM_ID) {
        this.EASEMOB_CHAT_ROOM_ID = EASEMOB_CHAT_ROOM_ID;
    }

    public long getUPDATETIME() {
        return UPDATETIME;
    }

    public void setUPDATETIME(long UPDATETIME) {
        this.UPDATETIME = UPDATETIME;
    }

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }
}
