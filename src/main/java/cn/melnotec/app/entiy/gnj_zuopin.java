/*
 * Holds one work item as a flat set of text fields, lists of images and strings, and a list of
 * further items of the same type. Plain accessors store and return every value unchanged. Counts
 * and times are all kept as strings, so nothing here validates or converts them. The nested list
 * lets one item contain others, forming a tree that Java serialization writes level by level.
 * Unset strings and lists read as null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 作品（高能奖、实践、比赛作品）：内容、图片、语音、视频、社团和计数。
 */
public class gnj_zuopin implements Serializable {

    /**
     * The version is fixed, so serialized forms survive added fields, which read back as null.
     * Changing a field's type breaks reading older forms.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Amounts and counts such as amount, browsenum and zannum stay as text. Compared as strings,
     * "10" sorts before "9", so numeric ordering or arithmetic needs parsing first, and parsing
     * fails on null.
     */
    private String amount;
    private String browsenum;
    /**
     * The upper-case name is kept, so its accessors are getCOUPONS_NAME and setCOUPONS_NAME.
     */
    private String COUPONS_NAME;
    private String categorypcode;
    private String clubs_icon;
    private String clubs_name;
    private String clubsid;
    private String content;
    /**
     * coupons_id and couponsid are two distinct fields with their own accessors, and setting one
     * leaves the other untouched.
     */
    private String coupons_id;
    private String couponsid;
    /**
     * Times are plain strings with no parsing or format check, so they hold exactly what the
     * setter received.
     */
    private String createtime;
    private String endtime;
    /**
     * Items of this same class, each of which may hold its own list. Serialization walks every
     * level. A shared or cyclic reference is written once as a back-reference rather than looping,
     * but deep nesting deepens the recursion.
     */
    private List<gnj_zuopin> gnj_zuopins;
    private String icon;
    /**
     * Picture elements come from the cn.melnotec.app.entity package, and writing this object
     * writes each of them too.
     */
    private List<Picture> iconlst;
    private String id;
    /**
     * list_icon and list_sicon are independent lists. Nothing keeps their sizes or order in step,
     * so index i in one need not match index i in the other.
     */
    private List<String> list_icon;
    private List<String> list_sicon;
    private String name;
    private String nickname;
    private String objid;
    private String receive_num;
    /**
     * score is text, not a number, so comparing two scores as strings gives "100" < "20".
     */
    private String score;
    private String sicon;
    private String starttime;
    private String taskid;
    private String tournament_id;
    /**
     * type is free text with no fixed set of values enforced here.
     */
    private String type;
    private String ucode;
    private String uicon;
    private String unickname;
    private String user_icon;
    private String user_name;
    private String video;
    private String videoicon;
    private String voice;
    private String zannum;
    private String activity_id;
    private String audit;
    private String auditreason;
    private String bhv_cnt;
    private String bhv_type;
    private String categoryccode;
    private String categoryname;
    private String clubs_num;
    private String condition_id;
    private String ctime;
    private String descript;
    private String entered_num;
    private String fromapp;
    private String guanka_id;
    /**
     * Kept as a string, not a boolean, so a check on it compares against whatever text was set;
     * null when never set.
     */
    private String iszan;
    private String key;
    private String linkid;
    private String model;
    private String objtype;
    private String progress;
    private String reading_num;
    private String reviewnum;
    private String rewardid;
    private String share_num;
    private String sign;
    private String task_num;
    /**
     * title and name are separate fields, and setting one does not change the other.
     */
    private String title;
    private String userid;
    private String usicon;
    /**
     * videoSicon (camel case) and videoicon (all lower case) are separate fields, so a value set
     * on one is not visible through the other.
     */
    private String videoSicon;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBrowsenum() {
        return browsenum;
    }

    public void setBrowsenum(String browsenum) {
        this.browsenum = browsenum;
    }

    public String getCOUPONS_NAME() {
        return COUPONS_NAME;
    }

    public void setCOUPONS_NAME(String COUPONS_NAME) {
        this.COUPONS_NAME = COUPONS_NAME;
    }

    public String getCategorypcode() {
        return categorypcode;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public String getClubs_icon() {
        return clubs_icon;
    }

    public void setClubs_icon(String clubs_icon) {
        this.clubs_icon = clubs_icon;
    }

    public String getClubs_name() {
        return clubs_name;
    }

    public void setClubs_name(String clubs_name) {
        this.clubs_name = clubs_name;
    }

    public String getClubsid() {
        return clubsid;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCoupons_id() {
        return coupons_id;
    }

    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }

    public String getCouponsid() {
        return couponsid;
    }

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Returns the stored list itself, so adding to it changes this item; null if never set.
     */
    public List<gnj_zuopin> getGnj_zuopins() {
        return gnj_zuopins;
    }

    /**
     * Stores the caller's list by reference, so later changes the caller makes to it show through
     * this item.
     */
    public void setGnj_zuopins(List<gnj_zuopin> gnj_zuopins) {
        this.gnj_zuopins = gnj_zuopins;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Hands back the same list reference that was set, not a copy.
     */
    public List<Picture> getIconlst() {
        return iconlst;
    }

    public void setIconlst(List<Picture> iconlst) {
        this.iconlst = iconlst;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the stored list directly; a caller that sorts or clears it changes this item's data.
     */
    public List<String> getList_icon() {
        return list_icon;
    }

    public void setList_icon(List<String> list_icon) {
        this.list_icon = list_icon;
    }

    public List<String> getList_sicon() {
        return list_sicon;
    }

    public void setList_sicon(List<String> list_sicon) {
        this.list_sicon = list_sicon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getReceive_num() {
        return receive_num;
    }

    public void setReceive_num(String receive_num) {
        this.receive_num = receive_num;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUicon() {
        return uicon;
    }

    public void setUicon(String uicon) {
        this.uicon = uicon;
    }

    public String getUnickname() {
        return unickname;
    }

    public void setUnickname(String unickname) {
        this.unickname = unickname;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoicon() {
        return videoicon;
    }

    public void setVideoicon(String videoicon) {
        this.videoicon = videoicon;
    }

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getZannum() {
        return zannum;
    }

    public void setZannum(String zannum) {
        this.zannum = zannum;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public void setAuditreason(String auditreason) {
        this.auditreason = auditreason;
    }

    public void setBhv_cnt(String bhv_cnt) {
        this.bhv_cnt = bhv_cnt;
    }

    public void setBhv_type(String bhv_type) {
        this.bhv_type = bhv_type;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public void setClubs_num(String clubs_num) {
        this.clubs_num = clubs_num;
    }

    public void setCondition_id(String condition_id) {
        this.condition_id = condition_id;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public void setEntered_num(String entered_num) {
        this.entered_num = entered_num;
    }

    public void setFromapp(String fromapp) {
        this.fromapp = fromapp;
    }

    public void setGuanka_id(String guanka_id) {
        this.guanka_id = guanka_id;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setProgress(String progress) {
        this.progress = progress;
    }

    public void setReading_num(String reading_num) {
        this.reading_num = reading_num;
    }

    public void setReviewnum(String reviewnum) {
        this.reviewnum = reviewnum;
    }

    public void setRewardid(String rewardid) {
        this.rewardid = rewardid;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTask_num(String task_num) {
        this.task_num = task_num;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsicon(String usicon) {
        this.usicon = usicon;
    }

    public void setVideoSicon(String videoSicon) {
        this.videoSicon = videoSicon;
    }
}
