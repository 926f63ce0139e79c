/*
 * Request-style record describing a user action to save: objtype picks the kind (favorite, share,
 * search, rating and others), and the remaining strings carry whatever that kind needs, such as an
 * object id, category codes, a URL and its description, and club, coupon and location values. Only
 * getters and setters are defined; the class itself never checks that the fields suit the chosen
 * objtype.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 保存常用收藏
 */
public class SaveProEntity implements Serializable {
    /**
     * An int with default 0, which is outside the listed 1–9 codes, so an instance left unset
     * carries no listed type.
     */
    private int objtype;// objtype 类型:1单品收藏、2课程收藏、3活动收藏、4游戏收藏、5超链URL写入、6分享、7搜索、8评分 9连续分享


    //objtype=9的时候需要查询条件
    private String guanqiaNum;

    private String condition_id;
    private String coupons_id;
    private String coupons_name;
    /**
     * lat and lng are held as text with no numeric or range check.
     */
    private String lat;
    private String lng;

    /**
     * Read through isCycle() and written through setCycle(); the value is a String, not a boolean.
     */
    private String isCycle;


    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    /**
     * Identifier of the acted-on object; its meaning depends on objtype.
     */
    private String objid;
    private String categorypcode;
    private String categoryccode;
    private String categoryname;
    private String url;
    private String URLDesc;

    public String getHisucode() {
        return hisucode;
    }

    public void setHisucode(String hisucode) {
        this.hisucode = hisucode;
    }

    private String hisucode;//用户编号

    public String getClubsid() {
        return clubsid;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getClubsname() {
        return clubsname;
    }

    public void setClubsname(String clubsname) {
        this.clubsname = clubsname;
    }

    private String clubsid;
    private String clubsname;

    public String getCondition_id() {
        return condition_id;
    }

    public void setCondition_id(String condition_id) {
        this.condition_id = condition_id;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    public String getCoupons_name() {
        return coupons_name;
    }

    public void setCoupons_name(String coupons_name) {
        this.coupons_name = coupons_name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public int getObjtype() {
        return objtype;
    }

    public void setObjtype(int objtype) {
        this.objtype = objtype;
    }


    public String getCategorypcode() {
        return categorypcode;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public String getCategoryccode() {
        return categoryccode;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getURLDesc() {
        return URLDesc;
    }

    public void setURLDesc(String URLDesc) {
        this.URLDesc = URLDesc;
    }


    /**
     * Defaults to 0, which is the first listed code, so an instance whose setter is never called
     * reads as that behaviour type.
     */
    private int bhv_type;//行为类型  0单连接，1话筒，2听筒，3电池，4答题，5猜画

    public int getBhv_type() {
        return bhv_type;
    }

    public void setBhv_type(int bhv_type) {
        this.bhv_type = bhv_type;
    }

    public String getGuanqiaNum() {
        return guanqiaNum;
    }

    public void setGuanqiaNum(String guanqiaNum) {
        this.guanqiaNum = guanqiaNum;
    }

    public String isCycle() {
        return isCycle;
    }

    public void setCycle(String cycle) {
        isCycle = cycle;
    }

    /**
     * Defaults to 0, neither of the two listed values, when never set.
     */
    private int hasTime;//1 有，2 无

    public int getHasTime() {
        return hasTime;
    }

    public void setHasTime(int hasTime) {
        this.hasTime = hasTime;
    }
}
