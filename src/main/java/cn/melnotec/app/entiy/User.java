/*
 * Holds one user record that arrives in several shapes, so it declares pairs of fields differing
 * only in spelling or case, such as ID and id, CREATETIME and createtime, and userIcon, user_icon
 * and sicon. Each field has its own setter, and writing one spelling never updates the other, so
 * readers must use the same field that the writer filled. Most values are strings; role and isadd
 * are ints defaulting to 0, and isdel and settingMnager are booleans defaulting to false. A nested
 * list of users lets one record carry others, and serialization writes that whole graph.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 用户：编号、昵称、头像、角色和各种状态。
 */
public class User implements Serializable {

    /**
     * Fixes the stream version; changing it makes previously serialized users fail to load.
     */
    private static final long serialVersionUID = 1L;

    private String attentStart;
    private String createtime;
    private String isVip;
    /**
     * An int that is 0 until set, so 0 also stands for "never set".
     */
    private int isadd;
    private String isinvited;
    private String light_num;
    private String nickname;
    private String number;
    private String profession;
    /**
     * Held as an int, unlike usertype and identity-style fields, which are strings; the default is
     * 0.
     */
    private int role;
    private String school;
    private String sicon;
    private String signature;
    private String status;
    private String ucode;
    private String userIcon;
    private String userid;
    private String usertype;
    private String worktime;
    private String worship_num;
    /**
     * A boolean named isdel gets the bean accessor isIsdel(), "is" plus the capitalized field
     * name; renaming the field or accessor breaks callers and any tool that maps by bean names.
     */
    private boolean isdel;
    /**
     * The spelling settingMnager is part of the accessor names isSettingMnager and
     * setSettingMnager, so callers must use it exactly.
     */
    private boolean settingMnager;
    private String activity_id;
    /**
     * Upper-case fields such as CREATEID, CREATETIME, FROMAPP, OBJID, OBJTYPE, PHONEMAC and
     * USER_IP sit beside lower-case ones and are set only through their own upper-case setters.
     */
    private String CREATEID;
    private String CREATETIME;
    private String categorynames;
    private String categorypcode;
    private String citycode;
    private String company_name;
    private String date;
    private String FROMAPP;
    /**
     * ID and id are two different fields; setID writes the first and setId the second.
     */
    private String ID;
    private String id;
    private String ismerchant;
    private String level;
    private String mobile;
    private String mtscore;
    private String OBJID;
    private String OBJTYPE;
    private String PHONEMAC;
    private String regip;
    private String school_id;
    private String USER_IP;
    /**
     * Nested users of the same type; serializing a user writes each of them as well, and
     * back-references let a list that contains its owner serialize without looping.
     */
    private List<User> userList;
    private String userSex;
    /**
     * user_icon, userIcon and sicon are stored separately; each is read through its own getter.
     */
    private String user_icon;
    private String user_name;
    private String userkey;

    public String getAttentStart() {
        return attentStart;
    }

    public void setAttentStart(String attentStart) {
        this.attentStart = attentStart;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public int getIsadd() {
        return isadd;
    }

    public void setIsadd(int isadd) {
        this.isadd = isadd;
    }

    public String getIsinvited() {
        return isinvited;
    }

    public void setIsinvited(String isinvited) {
        this.isinvited = isinvited;
    }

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

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsertype() {
        return usertype;
    }

    public void setUsertype(String usertype) {
        this.usertype = usertype;
    }

    public String getWorktime() {
        return worktime;
    }

    public void setWorktime(String worktime) {
        this.worktime = worktime;
    }

    public String getWorship_num() {
        return worship_num;
    }

    public void setWorship_num(String worship_num) {
        this.worship_num = worship_num;
    }

    /**
     * Returns false until setIsdel(true) runs, since boolean fields default to false.
     */
    public boolean isIsdel() {
        return isdel;
    }

    public void setIsdel(boolean isdel) {
        this.isdel = isdel;
    }

    public boolean isSettingMnager() {
        return settingMnager;
    }

    public void setSettingMnager(boolean settingMnager) {
        this.settingMnager = settingMnager;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setCREATEID(String CREATEID) {
        this.CREATEID = CREATEID;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setFROMAPP(String FROMAPP) {
        this.FROMAPP = FROMAPP;
    }

    /**
     * Writes the upper-case ID only; id is left unchanged.
     */
    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * Writes the lower-case id only; ID is left unchanged.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIsmerchant(String ismerchant) {
        this.ismerchant = ismerchant;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMtscore() {
        return mtscore;
    }

    public void setMtscore(String mtscore) {
        this.mtscore = mtscore;
    }

    public void setOBJID(String OBJID) {
        this.OBJID = OBJID;
    }

    public void setOBJTYPE(String OBJTYPE) {
        this.OBJTYPE = OBJTYPE;
    }

    public void setPHONEMAC(String PHONEMAC) {
        this.PHONEMAC = PHONEMAC;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }

    public void setUSER_IP(String USER_IP) {
        this.USER_IP = USER_IP;
    }

    /**
     * Returns the stored list itself, so adding to it changes this user's state directly.
     */
    public List<User> getUserList() {
        return userList;
    }

    /**
     * Stores the caller's list reference with no copy, so later edits by the caller show through
     * getUserList().
     */
    public void setUserList(List<User> userList) {
        this.userList = userList;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUser_icon() {
        return user_icon;
    }

    /**
     * Sets only user_icon; userIcon and sicon keep their own values.
     */
    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUserkey(String userkey) {
        this.userkey = userkey;
    }
}
