/*
 * Carries one record of string fields such as user_name, user_icon, USER_IP, PHONEMAC, OBJID,
 * OBJTYPE and FROMAPP through plain getters and setters, with no validation or conversion. Every
 * field stays null until it is set.
 */
package cn.melnotec.app.entiy;

public class Enterprise_lighting_entity {

    String FROMAPP;
    String user_name;
    String USER_IP;
    String OBJID;
    String user_icon;


    /**
     * Reads the lower-case createtime field, which is separate from CREATETIME read by
     * getCREATETIME. Setting one never changes the other, so the caller must use the accessor that
     * matches the source key.
     */
    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getFROMAPP() {
        return FROMAPP;
    }

    public void setFROMAPP(String FROMAPP) {
        this.FROMAPP = FROMAPP;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUSER_IP() {
        return USER_IP;
    }

    public void setUSER_IP(String USER_IP) {
        this.USER_IP = USER_IP;
    }

    public String getOBJID() {
        return OBJID;
    }

    public void setOBJID(String OBJID) {
        this.OBJID = OBJID;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getCREATEID() {
        return CREATEID;
    }

    public void setCREATEID(String CREATEID) {
        this.CREATEID = CREATEID;
    }

    /**
     * userid and CREATEID are independent fields; nothing here links or compares them.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    String CREATEID;

    String userid;
    /**
     * ID and OBJID are separate values with their own accessors, and neither is derived from the
     * other.
     */
    String ID;
    String PHONEMAC;
    String CREATETIME;
    String OBJTYPE;

    String createtime;

    String ucode;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getPHONEMAC() {
        return PHONEMAC;
    }

    public void setPHONEMAC(String PHONEMAC) {
        this.PHONEMAC = PHONEMAC;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getOBJTYPE() {
        return OBJTYPE;
    }

    public void setOBJTYPE(String OBJTYPE) {
        this.OBJTYPE = OBJTYPE;
    }


    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
}
