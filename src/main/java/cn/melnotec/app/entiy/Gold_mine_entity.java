/*
 * Holds one user profile in a listing: nickname, school and company, icons, light and worship
 * counts, category names and code, city code, contact and account fields, status and work time.
 * Every field is a string passed through unchanged, so callers must parse counts, codes and flags
 * or compare them as text. Getters exist for the light and worship counts, nickname, school name
 * and small icon; the other fields are filled through setters.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 金矿（人才）列表中的一位用户。
 */
public class Gold_mine_entity implements Serializable {

    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Count as text; null if never set.
     */
    private String light_num;
    private String nickname;
    private String school_name;
    private String sicon;
    private String worship_num;
    /**
     * Category names arrive as one string; any splitting into separate names is left to callers.
     */
    private String categorynames;
    private String categorypcode;
    private String citycode;
    private String company_name;
    private String icon;
    private String id;
    /**
     * The merchant marker is a string, not a boolean.
     */
    private String ismerchant;
    /**
     * Contact value stored as given; nothing here validates its format.
     */
    private String mobile;
    private String profession;
    private String regip;
    /**
     * School id and school name are separate fields, and no link between them is kept.
     */
    private String school_id;
    private String sex;
    private String signature;
    private String status;
    private String ucode;
    private String userid;
    /**
     * Account key stored as plain text like every other field.
     */
    private String userkey;
    private String worktime;

    public String getLight_num() {
        return light_num;
    }

    public void setLight_num(String light_num) {
        this.light_num = light_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getWorship_num() {
        return worship_num;
    }

    public void setWorship_num(String worship_num) {
        this.worship_num = worship_num;
    }

    public void setCategorynames(String categorynames) {
        this.categorynames = categorynames;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsmerchant(String ismerchant) {
        this.ismerchant = ismerchant;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }
}
