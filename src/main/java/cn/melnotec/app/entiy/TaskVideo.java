/*
 * Describes one posted work with its video and voice paths, image paths, owner and club
 * identifiers, and counters, all held as strings set field by field. Counters such as agreenumber,
 * browseNum and commentnumber are text, so any increment or comparison must parse them first.
 * Several near-duplicate fields (clubId and clubsid; id, tid, vid and objId; seven separate image
 * fields) are stored independently, and writing one never changes another. Serializing an instance
 * writes every field as it is.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 任务视频（作品）：视频、封面、发布者和计数。
 */
public class TaskVideo implements Serializable {

    /**
     * A fixed stream version, so videos serialized by an earlier build still load when fields
     * change compatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Text counter: to add a like, parse "12" to 12, add 1 and store "13"; a value that is not
     * numeric makes Integer.parseInt throw NumberFormatException.
     */
    private String agreenumber;
    private String browseNum;
    /**
     * clubId and clubsid are separate fields with separate setters; one is not derived from the
     * other.
     */
    private String clubId;
    private String clubsid;
    private String clubsname;
    private String commentnumber;
    private String content;
    private String createtime;
    private String icon;
    /**
     * Stored as a string, so callers test it by comparing string values, not as a boolean.
     */
    private String isGuest;
    private String nickName;
    private String objcode;
    private String objtype;
    private String taskId;
    private String teacherid;
    private String tid;
    private String title;
    private String ucode;
    private String uicon;
    /**
     * vid, tid, id and objId are distinct fields; setting one leaves the others null.
     */
    private String vid;
    private String video;
    private String videoIcon;
    private String categoryccode;
    private String categorynames;
    private String categorypcode;
    private String challendtime;
    private String createid;
    private String id;
    /**
     * isdel and istop are string flags, compared by their text value.
     */
    private String isdel;
    private String istop;
    private String linkId;
    private String linkName;
    private String objId;
    private String returntype;
    private String reviews;
    private String score;
    private String sicon;
    private String sortnum;
    /**
     * icon, uicon, sicon, usicon, videoIcon, videoSicon and taskIcon are seven separate image
     * fields, each set only through its own setter.
     */
    private String taskIcon;
    private String usicon;
    private String videoSicon;
    private String voice;
    private String zans;

    public String getAgreenumber() {
        return agreenumber;
    }

    public void setAgreenumber(String agreenumber) {
        this.agreenumber = agreenumber;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(String browseNum) {
        this.browseNum = browseNum;
    }

    public String getClubId() {
        return clubId;
    }

    public void setClubId(String clubId) {
        this.clubId = clubId;
    }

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

    public String getCommentnumber() {
        return commentnumber;
    }

    public void setCommentnumber(String commentnumber) {
        this.commentnumber = commentnumber;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getObjcode() {
        return objcode;
    }

    public void setObjcode(String objcode) {
        this.objcode = objcode;
    }

    public String getObjtype() {
        return objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public String getVideo() {
        return video;
    }

    /**
     * Sets the video path only; the voice path is kept in its own field through setVoice.
     */
    public void setVideo(String video) {
        this.video = video;
    }

    public String getVideoIcon() {
        return videoIcon;
    }

    public void setVideoIcon(String videoIcon) {
        this.videoIcon = videoIcon;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public void setCategorynames(String categorynames) {
        this.categorynames = categorynames;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public void setChallendtime(String challendtime) {
        this.challendtime = challendtime;
    }

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    /**
     * Writes id only; tid, vid and objId keep their own values.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setObjId(String objId) {
        this.objId = objId;
    }

    public void setReturntype(String returntype) {
        this.returntype = returntype;
    }

    public void setReviews(String reviews) {
        this.reviews = reviews;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setSortnum(String sortnum) {
        this.sortnum = sortnum;
    }

    public void setTaskIcon(String taskIcon) {
        this.taskIcon = taskIcon;
    }

    public void setUsicon(String usicon) {
        this.usicon = usicon;
    }

    public void setVideoSicon(String videoSicon) {
        this.videoSicon = videoSicon;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public void setZans(String zans) {
        this.zans = zans;
    }
}
