/*
 * Holds one record as a serializable bean of eighteen private string fields with upper-case names,
 * each behind a plain getter and setter. Setters only assign, so every field is null until set,
 * and numeric-looking values such as CLICKNUM and SORT stay text. Its toString prints all eighteen
 * fields in a quoted key='value' form.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape. Adding,
 * removing or renaming members changes it, and copies serialized earlier will no longer
 * deserialize.
 */
public class JobNengo implements Serializable {
    private String CODE;
    private String NAME;
    private String PUBURL;
    private String PUBICON;
    private String ICON;
    private String PCODE;
    /**
     * Text, not a number: compared as strings, "10" orders before "9", so parse it before counting
     * or sorting.
     */
    private String CLICKNUM;
    private String PUBTYPE;
    private String AUDIT;
    private String CREATETIME;


    public void setCODE(String CODE) {
        this.CODE = CODE;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public void setPUBURL(String PUBURL) {
        this.PUBURL = PUBURL;
    }

    public void setPUBICON(String PUBICON) {
        this.PUBICON = PUBICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    public void setPCODE(String PCODE) {
        this.PCODE = PCODE;
    }

    public void setCLICKNUM(String CLICKNUM) {
        this.CLICKNUM = CLICKNUM;
    }

    public void setPUBTYPE(String PUBTYPE) {
        this.PUBTYPE = PUBTYPE;
    }

    public void setAUDIT(String AUDIT) {
        this.AUDIT = AUDIT;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    /**
     * These setters write fields declared further down; member order inside a class body makes no
     * difference in Java.
     */
    public void setUPDATEID(String UPDATEID) {
        this.UPDATEID = UPDATEID;
    }

    public void setSORT(String SORT) {
        this.SORT = SORT;
    }

    public void setCREATEID(String CREATEID) {
        this.CREATEID = CREATEID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setAUDITORID(String AUDITORID) {
        this.AUDITORID = AUDITORID;
    }

    public void setISDEL(String ISDEL) {
        this.ISDEL = ISDEL;
    }

    public void setTYPE(String TYPE) {
        this.TYPE = TYPE;
    }

    public void setISSHOW(String ISSHOW) {
        this.ISSHOW = ISSHOW;
    }

    private String UPDATEID;
    /**
     * Also text, so any ordering by it is lexical unless parsed: "100" precedes "20".
     */
    private String SORT;
    private String CREATEID;
    private String ID;
    private String AUDITORID;
    private String ISDEL;
    private String TYPE;
    private String ISSHOW;

    /**
     * Getters return the stored references unchanged, and none of them substitutes a default for
     * null.
     */
    public String getCODE() {
        return CODE;
    }

    public String getNAME() {
        return NAME;
    }

    public String getPUBURL() {
        return PUBURL;
    }

    public String getPUBICON() {
        return PUBICON;
    }

    public String getICON() {
        return ICON;
    }

    public String getPCODE() {
        return PCODE;
    }

    public String getCLICKNUM() {
        return CLICKNUM;
    }

    public String getPUBTYPE() {
        return PUBTYPE;
    }

    public String getAUDIT() {
        return AUDIT;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public String getUPDATEID() {
        return UPDATEID;
    }

    public String getSORT() {
        return SORT;
    }

    public String getCREATEID() {
        return CREATEID;
    }

    public String getID() {
        return ID;
    }

    public String getAUDITORID() {
        return AUDITORID;
    }

    public String getISDEL() {
        return ISDEL;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getISSHOW() {
        return ISSHOW;
    }

    /**
     * Walks the fields in declaration order from CODE to ISSHOW and wraps each value in single
     * quotes, so a field that was never set prints as ISDEL='null' and looks the same as the
     * literal text null.
     */
    @Override
    public String toString() {
        return "JobNengo{" +
                "CODE='" + CODE + '\'' +
                ", NAME='" + NAME + '\'' +
                ", PUBURL='" + PUBURL + '\'' +
                ", PUBICON='" + PUBICON + '\'' +
                ", ICON='" + ICON + '\'' +
                ", PCODE='" + PCODE + '\'' +
                ", CLICKNUM='" + CLICKNUM + '\'' +
                ", PUBTYPE='" + PUBTYPE + '\'' +
                ", AUDIT='" + AUDIT + '\'' +
                ", CREATETIME='" + CREATETIME + '\'' +
                ", UPDATEID='" + UPDATEID + '\'' +
                ", SORT='" + SORT + '\'' +
                ", CREATEID='" + CREATEID + '\'' +
                ", ID='" + ID + '\'' +
                ", AUDITORID='" + AUDITORID + '\'' +
                ", ISDEL='" + ISDEL + '\'' +
                ", TYPE='" + TYPE + '\'' +
                ", ISSHOW='" + ISSHOW + '\'' +
                '}';
    }
}
