/*
 * Holds one competition record with its detail data: many String fields, two booleans and two
 * typed lists, each with plain accessors that store and return what they are given. It is
 * Serializable with a fixed serialVersionUID, so writing an instance also writes guestlst, themes
 * and every element in them. Some values have two names or two homes: the isVideo flag has two
 * accessor pairs, setVideo is overloaded for two different fields, and ageStages and age_stages
 * are separate fields. Most fields are declared next to their accessors rather than at the top.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 大赛的基本信息数据  大赛详情数据
 */
public class BigGameInfo implements Serializable {
    /**
     * Keeping this fixed lets streams written earlier still read back after compatible changes
     * such as new fields; changing it makes those streams fail with InvalidClassException.
     */
    private static final long serialVersionUID = -6237855597027410019L;

    private String tid;//赛事id
    private String name;//赛事名称
    private String tournament_desc;//赛事描述
    private String score;//要求任务分数
    /**
     * team_money, team_money_new and tournament_money are three independent Strings with their own
     * accessors. None is computed from another, so setting one leaves the others as they were.
     */
    private String team_money;
    private String icon;//大赛图片
    private String sicon;//大赛图片小
    private String titleurl;//大赛图片标题代表
    private String video;//大赛视频
    private String start_time;//开始时间
    private String end_time;//结束时间
    private String apply_end_time;
    private String tallamount;
    private String rank;//排名
    private String clubsCount;

    private String tournament_money;

    /**
     * ageStages here and age_stages further down are two distinct fields.
     * getAgeStages/setAgeStages reach only the first and getAge_stages/setAge_stages only the
     * second, so a value set through one pair reads back as null through the other.
     */
    private String ageStages;

    /**
     * When this object is serialized, the list and each Guest in it are written too. writeObject
     * throws NotSerializableException if the list implementation or any element is not
     * Serializable, and the same holds for themes.
     */
    private List<Guest> guestlst;

    private String taskId;
    /**
     * isVideo is a single boolean behind two accessor pairs: isVideo()/setVideo(boolean) and
     * getIsVideo()/setIsVideo(boolean). Either pair reads and writes the same value, which starts
     * as false.
     */
    private boolean isVideo;
    private List<ClubThemeAndVideo> themes;

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public void setGuankaname(String guankaname) {
        this.guankaname = guankaname;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getTitle() {
        return title;
    }

    public String getObjtype() {
        return objtype;
    }

    public String getObjid() {
        return objid;
    }

    public String getGuankaname() {
        return guankaname;
    }

    private String createtime;
    private String title;
    private String objtype;
    private String objid;
    private String guankaname;

    public void setTournament_type(String tournament_type) {
        this.tournament_type = tournament_type;
    }

    public String getTournament_type() {
        return tournament_type;
    }

    private  String tournament_type;//赛事类型，是对接星空单词，还是其它赛事，作处理

    public void setAbility_label(String ability_label) {
        this.ability_label = ability_label;
    }

    public String getAbility_label() {
        return ability_label;
    }

    private  String ability_label;

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUserid() {
        return userid;
    }

    public String getUcode() {
        return ucode;
    }

    private String userid;
    private String ucode;
    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    private String content;

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    public String getUserIcon() {
        return userIcon;
    }

    private String userIcon;

    public void setVideoicon(String videoicon) {
        this.videoicon = videoicon;
    }

    public String getVideoicon() {
        return videoicon;
    }

    private String videoicon;

    public void setPerson_team(String person_team) {
        this.person_team = person_team;
    }

    public String getPerson_team() {
        return person_team;
    }

    private String person_team;

    public void setGuanka(String guanka) {
        this.guanka = guanka;
    }

    public String getGuanka() {
        return guanka;
    }

    private String guanka;

    public void setGuanka_id(String guanka_id) {
        this.guanka_id = guanka_id;
    }

    public String getGuanka_id() {
        return guanka_id;
    }

    private String guanka_id;

    private String couponsid;
    private String couamount;

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }
    public String getCouponsid() {
        return couponsid;
    }
    public void setCouamount(String couamount) {
        this.couamount = couamount;
    }
    public String getCouamount() {
        return couamount;
    }

    public String getAudit_type() {
        return audit_type;
    }

    public void setAudit_type(String audit_type) {
        this.audit_type = audit_type;
    }

    private String audit_type;

    public String getAge_stages() {
        return age_stages;
    }

    public void setAge_stages(String age_stages) {
        this.age_stages = age_stages;
    }

    private String age_stages;

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    private String zanNum;

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getClub_is_zaned() {
        return club_is_zaned;
    }

    public void setClub_is_zaned(String club_is_zaned) {
        this.club_is_zaned = club_is_zaned;
    }

    private String club_is_zaned;

    public String getTournament_money() {
        return tournament_money;
    }

    public void setTournament_money(String tournament_money) {
        this.tournament_money = tournament_money;
    }

    public String getRcount() {
        return rcount;
    }

    public void setRcount(String rcount) {
        this.rcount = rcount;
    }

    private String rcount;

    public String getTeam_money_new() {
        return team_money_new;
    }

    public void setTeam_money_new(String team_money_new) {
        this.team_money_new = team_money_new;
    }

    private String team_money_new;

    /**
     * isCollected, isapply and club_is_zaned are Strings rather than booleans. On an unfilled
     * instance their getters return null, and callers compare text to test them.
     */
    public String getIsCollected() {
        return isCollected;
    }

    public void setIsCollected(String isCollected) {
        this.isCollected = isCollected;
    }

    private String isCollected;

    /**
     * isJoined defaults to false, so a record that was never filled in reads as not joined;
     * nothing distinguishes that from an explicit false.
     */
    public boolean isJoined() {
        return isJoined;
    }

    public void setJoined(boolean joined) {
        isJoined = joined;
    }

    private boolean isJoined;

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    private String roomId;

    public String getClubName() {
        return clubName;
    }

    public void setClubName(String clubName) {
        this.clubName = clubName;
    }

    private String clubName;

    public String getTeammember_count() {
        return teammember_count;
    }

    public void setTeammember_count(String teammember_count) {
        this.teammember_count = teammember_count;
    }

    private String teammember_count;

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

    private String clubId;

    public String getIsapply() {
        return isapply;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    private String isapply;

    public boolean isVideo() {
        return isVideo;
    }

    /**
     * This overload takes a boolean and writes isVideo, while setVideo(String) further down writes
     * the video field. The argument type alone picks the field: setVideo(true) changes isVideo,
     * and setVideo("x") changes video.
     */
    public void setVideo(boolean video) {
        isVideo = video;
    }

    /**
     * getThemes returns the stored list reference, like getGuestlst, and returns null until
     * setThemes runs.
     */
    public List<ClubThemeAndVideo> getThemes() {
        return themes;
    }

    public void setThemes(List<ClubThemeAndVideo> themes) {
        this.themes = themes;
    }

    /**
     * Reads the same isVideo field as isVideo() above, so the two always return the same result.
     */
    public boolean getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(boolean video) {
        isVideo = video;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getClubsCount() {
        return clubsCount;
    }

    public void setClubsCount(String clubsCount) {
        this.clubsCount = clubsCount;
    }

    /**
     * Returns the stored list itself, not a copy, so adding to the result changes this object's
     * guest list. It returns null until setGuestlst is called.
     */
    public List<Guest> getGuestlst() {
        return guestlst;
    }

    public void setGuestlst(List<Guest> guestlst) {
        this.guestlst = guestlst;
    }

    /**
     * apply_end_time, start_time and end_time are unparsed Strings; nothing here checks their
     * format or that they fall in order.
     */
    public String getApply_end_time() {
        return apply_end_time;
    }

    public String getTournament_desc() {
        return tournament_desc;
    }

    public void setTournament_desc(String tournament_desc) {
        this.tournament_desc = tournament_desc;
    }

    public void setApply_end_time(String apply_end_time) {
        this.apply_end_time = apply_end_time;
    }

    public String getTallamount() {
        return tallamount;
    }

    public void setTallamount(String tallamount) {
        this.tallamount = tallamount;
    }

    public String getTid() {
        return tid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTeam_money() {
        return team_money;
    }

    public void setTeam_money(String team_money) {
        this.team_money = team_money;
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

    public String getTitleurl() {
        return titleurl;
    }

    public void setTitleurl(String titleurl) {
        this.titleurl = titleurl;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Writes only the video String and leaves isVideo alone, so the two can disagree, e.g. a
     * non-null video while isVideo is still false.
     */
    public void setVideo(String video) {
        this.video = video;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getAgeStages() {
        return ageStages;
    }

    public void setAgeStages(String ageStages) {
        this.ageStages = ageStages;
    }

    /**
     * Prints 25 of the 51 instance fields. rank, tournament_money, both age-stage fields,
     * guanka_id, userid and the other omitted fields never appear, so records differing only there
     * print alike. The lists print through List.toString, which calls each element's toString, and
     * a null list prints as null; the two booleans print unquoted.
     */
    @Override
    public String toString() {
        return "BigGameInfo{" +
                "tid='" + tid + '\'' +
                ", name='" + name + '\'' +
                ", tournament_desc='" + tournament_desc + '\'' +
                ", score='" + score + '\'' +
                ", team_money='" + team_money + '\'' +
                ", icon='" + icon + '\'' +
                ", sicon='" + sicon + '\'' +
                ", titleurl='" + titleurl + '\'' +
                ", video='" + video + '\'' +
                ", start_time='" + start_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", apply_end_time='" + apply_end_time + '\'' +
                ", tallamount='" + tallamount + '\'' +
                ", guestlst=" + guestlst +
                ", taskId='" + taskId + '\'' +
                ", isVideo=" + isVideo +
                ", themes=" + themes +
                ", isapply='" + isapply + '\'' +
                ", clubId='" + clubId + '\'' +
                ", teammember_count='" + teammember_count + '\'' +
                ", clubName='" + clubName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", isJoined=" + isJoined +
                ", isCollected='" + isCollected + '\'' +
                ", clubsCount='" + clubsCount + '\'' +
                '}';
    }
}
