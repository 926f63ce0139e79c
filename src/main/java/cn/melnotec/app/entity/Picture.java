/*
 * Carries one picture record as a Serializable bean of text fields plus one int state. Setters
 * store values unchanged and getters return them. Fields are declared in groups between the
 * accessors, but each is read and written only through its own pair, so no field affects another.
 * Counts and times are held as text, so any arithmetic or date handling is left to the caller.
 * Equality is Object's identity, since equals and hashCode are not overridden.
 */
package cn.melnotec.app.entity;

import java.io.Serializable;

/**
 * 相片信息
 */
public class Picture implements Serializable {

    /**
     * With a fixed UID, Java serialization compares this value instead of a computed one, so
     * adding fields keeps earlier serialized instances readable, with the new fields left at their
     * defaults.
     */
    private static final long serialVersionUID = 1L;

    // 资源ID
    private String id;

    private String objid;

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setIconid(String iconid) {
        this.iconid = iconid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getObjid() {
        return objid;
    }

    public String getObjtype() {
        return objtype;
    }

    public String getIconid() {
        return iconid;
    }

    public String getUserid() {
        return userid;
    }

    private String objtype;

    private String iconid;

    private String userid;

    private String user_name;

    private String user_icon;

    private String user_ucode;

    private String activity_id;

    /**
     * iszan is text and separate from the int zanState; setting one leaves the other unchanged.
     */
    private String iszan;

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setUser_ucode(String user_ucode) {
        this.user_ucode = user_ucode;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public String getUser_ucode() {
        return user_ucode;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public String getIszan() {
        return iszan;
    }

    // 置顶标识
    private String istop;

    // 分享数量
    private String share_num;

    // 圈子id
    private String clubsid;

    // 标题
    private String title;

    private String club_icon;

    private String club_name;

    /**
     * zan_num and browse_num are text as well; e.g. "12" has to go through Integer.parseInt before
     * it can be incremented.
     */
    private String zan_num;

    private String browse_num;

    private String video;

    private String ability_label;

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setClub_icon(String club_icon) {
        this.club_icon = club_icon;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public void setAbility_label(String ability_label) {
        this.ability_label = ability_label;
    }

    public String getIstop() {
        return istop;
    }

    public String getShare_num() {
        return share_num;
    }

    public String getClubsid() {
        return clubsid;
    }

    public String getTitle() {
        return title;
    }

    public String getClub_icon() {
        return club_icon;
    }

    public String getClub_name() {
        return club_name;
    }

    public String getZan_num() {
        return zan_num;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public String getVideo() {
        return video;
    }

    public String getAbility_label() {
        return ability_label;
    }

    /**
     * An int, so a new instance starts at 0 rather than null, unlike every other instance field
     * here.
     */
    private int zanState;

    public void setZanState(int zanState) {
        this.zanState = zanState;
    }

    public int getZanState() {
        return zanState;
    }

    /**
     * videoicon, video and videourl are independent fields; no setter fills one from another.
     */
    private String videoicon;

    // 课程标识
    private String courseid;

    // 老师ID
    private String teacherid;

    // 发送时间
    private String createtime;

    private String flag;

    // 创建者
    private String createuserid;

    private String nickname;

    /**
     * icon, sicon, user_icon and club_icon are separate slots, each with its own accessor pair.
     */
    private String icon;

    private String sicon;

    private String videourl;

    public String getVideoicon() {
        return videoicon;
    }

    public void setVideoicon(String videoicon) {
        this.videoicon = videoicon;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getCreateuserid() {
        return createuserid;
    }

    public void setCreateuserid(String createuserid) {
        this.createuserid = createuserid;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getCreatetime() {
        return createtime;
    }

    /**
     * Stores the time text as given; no format is checked or parsed here.
     */
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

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

}
