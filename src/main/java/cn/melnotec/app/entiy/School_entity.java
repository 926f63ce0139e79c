/*
 * Data holder for a school or community entry: id, name, content and description, area and city
 * codes and names, activity, member, coupon and club counts, an icon, a creation time, and like
 * and worship counts with the caller's liked flag. Every value is a String with a getter and
 * setter. No toString is defined, so printing an instance shows only the default class name and
 * hash.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * Fields are package-private, so any class in cn.melnotec.app.entiy can read or write them without
 * the accessors. No serialVersionUID is declared, so the default id changes when a field is added.
 */
public class School_entity implements Serializable {
    /**
     * Accessor names keep the upper-case spelling, e.g. getNAME and setAREACODE.
     */
    String ID;
    String NAME;
    String CONTENT;
    String DESCRIPT;
    String AREACODE;
    String CITYCODE;
    String ACTNUM;
    /**
     * Compared as text, so a check must use "1" rather than the int 1; any other string is
     * accepted.
     */
    String iszan;//0未点赞，1已点赞
    /**
     * Counts are text, so incrementing one after a like means parsing, adding and storing a new
     * String.
     */
    String LIGHT_NUM;//点赞数量
    String WORSHIP_NUM;//膜拜数量

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public String getLIGHT_NUM() {
        return LIGHT_NUM;
    }

    public void setLIGHT_NUM(String LIGHT_NUM) {
        this.LIGHT_NUM = LIGHT_NUM;
    }

    public String getWORSHIP_NUM() {
        return WORSHIP_NUM;
    }

    public void setWORSHIP_NUM(String WORSHIP_NUM) {
        this.WORSHIP_NUM = WORSHIP_NUM;
    }

    public String getAREACODE() {
        return AREACODE;
    }

    public void setAREACODE(String AREACODE) {
        this.AREACODE = AREACODE;
    }

    public String getMEMBERSNUM() {
        return MEMBERSNUM;
    }

    public void setMEMBERSNUM(String MEMBERSNUM) {
        this.MEMBERSNUM = MEMBERSNUM;
    }

    /**
     * Declared between accessors; its position in the class has no effect on them.
     */
    String MEMBERSNUM;

    public String getCITYNAMES() {
        return CITYNAMES;
    }

    public void setCITYNAMES(String CITYNAMES) {
        this.CITYNAMES = CITYNAMES;
    }

    String CITYNAMES;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }

    public String getCOUPONSNUM() {
        return COUPONSNUM;
    }

    public void setCOUPONSNUM(String COUPONSNUM) {
        this.COUPONSNUM = COUPONSNUM;
    }

    String COUPONSNUM;

    public String getICON() {
        return ICON;
    }

    public void setICON(String ICON) {
        this.ICON = ICON;
    }

    String ICON;

    public String getDESCRIPT() {
        return DESCRIPT;
    }

    public void setDESCRIPT(String DESCRIPT) {
        this.DESCRIPT = DESCRIPT;
    }

    public String getCITYCODE() {
        return CITYCODE;
    }

    public void setCITYCODE(String CITYCODE) {
        this.CITYCODE = CITYCODE;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getCLUBSNUM() {
        return CLUBSNUM;
    }

    public void setCLUBSNUM(String CLUBSNUM) {
        this.CLUBSNUM = CLUBSNUM;
    }

    public String getACTNUM() {
        return ACTNUM;
    }

    public void setACTNUM(String ACTNUM) {
        this.ACTNUM = ACTNUM;
    }

    /**
     * Kept as text with no format check.
     */
    String CREATETIME;//创建时间
    String CLUBSNUM;//俱乐部数量

    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }
}
