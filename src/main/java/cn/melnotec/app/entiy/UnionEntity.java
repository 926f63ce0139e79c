/*
 * A plain serializable holder for one record made of nineteen String fields, each with a getter
 * and a setter and no other logic. Nothing here parses, checks or converts a value, so flag-like
 * fields such as isstop, isdel, isjoin and isbroadcast carry whatever text was stored, and callers
 * must compare them as strings. Because every field is a String, Java serialization can write and
 * read an instance as a whole. toString prints every field, which makes the object easy to read in
 * logs.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * Has no constructor of its own, so an instance starts with every field null until a setter fills
 * it.
 */
public class UnionEntity implements Serializable {

    /**
     * All state is plain text; the getters return exactly what the matching setter last stored, or
     * null if it was never set.
     */
    private String isstop;
    private String name;
    private String ability_labelnam;
    /**
     * Kept as a String, so any counting or sorting by this value needs the caller to parse it
     * first, and a non-numeric value would fail there, not here.
     */
    private String clubsnum;
    private String createtime;
    private String citycode;
    private String descript;
    private String icon;
    private String ability_lable;
    private String id;
    private String citynames;
    private String isdel;
    private String areacode;
    private String userid;
    private String isjoin;
    private String user_nickname;
    private String user_icon;

    public void setIsjoin(String isjoin) {
        this.isjoin = isjoin;
    }

    public String getIsjoin() {
        return isjoin;
    }

    /**
     * Declared between accessor methods, yet it is an ordinary instance field like the others and
     * is included in serialization and in toString.
     */
    private String user_ucode;

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setIsstop(String isstop) {
        this.isstop = isstop;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAbility_labelnam(String ability_labelnam) {
        this.ability_labelnam = ability_labelnam;
    }

    public void setClubsnum(String clubsnum) {
        this.clubsnum = clubsnum;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setAbility_lable(String ability_lable) {
        this.ability_lable = ability_lable;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCitynames(String citynames) {
        this.citynames = citynames;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getIsstop() {
        return isstop;
    }

    public String getName() {
        return name;
    }

    public String getAbility_labelnam() {
        return ability_labelnam;
    }

    public String getClubsnum() {
        return clubsnum;
    }

    public String getCitycode() {
        return citycode;
    }

    public String getDescript() {
        return descript;
    }

    public String getIcon() {
        return icon;
    }

    public String getAbility_lable() {
        return ability_lable;
    }

    public String getId() {
        return id;
    }

    public String getCitynames() {
        return citynames;
    }

    public String getIsdel() {
        return isdel;
    }

    public String getAreacode() {
        return areacode;
    }

    public String getUserid() {
        return userid;
    }

    public String getUser_nickname() {
        return user_nickname;
    }

    public void setUser_nickname(String user_nickname) {
        this.user_nickname = user_nickname;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_ucode() {
        return user_ucode;
    }

    public void setUser_ucode(String user_ucode) {
        this.user_ucode = user_ucode;
    }

    public String getIsbroadcast() {
        return isbroadcast;
    }

    public void setIsbroadcast(String isbroadcast) {
        this.isbroadcast = isbroadcast;
    }

    /**
     * Declared after its accessors; Java resolves fields regardless of where they appear in the
     * class body, so this ordering has no effect.
     */
    private String isbroadcast;

    @Override
    public String toString() {
        // Lists the fields in a fixed order ending with isjoin, user_nickname, user_icon,
        // user_ucode and isbroadcast; a null field prints as the text null inside quotes, for
        // example name='null', so a missing value and the literal string null look the same here.
        return "UnionEntity{" +
                "isstop='" + isstop + '\'' +
                ", name='" + name + '\'' +
                ", ability_labelnam='" + ability_labelnam + '\'' +
                ", clubsnum='" + clubsnum + '\'' +
                ", createtime='" + createtime + '\'' +
                ", citycode='" + citycode + '\'' +
                ", descript='" + descript + '\'' +
                ", icon='" + icon + '\'' +
                ", ability_lable='" + ability_lable + '\'' +
                ", id='" + id + '\'' +
                ", citynames='" + citynames + '\'' +
                ", isdel='" + isdel + '\'' +
                ", areacode='" + areacode + '\'' +
                ", userid='" + userid + '\'' +
                ", isjoin='" + isjoin + '\'' +
                ", user_nickname='" + user_nickname + '\'' +
                ", user_icon='" + user_icon + '\'' +
                ", user_ucode='" + user_ucode + '\'' +
                ", isbroadcast='" + isbroadcast + '\'' +
                '}';
    }
}
