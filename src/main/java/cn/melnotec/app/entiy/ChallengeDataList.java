/*
 * Holds one submission record entirely as strings. Text, voice, video and image fields coexist in
 * one object, so any of them may be null for a given record and callers check each one before use.
 * Identifiers for the task, the club and the user sit next to the content. All fields are null
 * until set, and getters return the stored values directly.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 挑战记录中的一条：任务环节的提交内容（文字、语音、视频、图片）。
 */
public class ChallengeDataList implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * clubsid and clubsname are set separately; nothing here keeps them consistent with each
     * other.
     */
    private String clubsid;
    private String clubsname;
    private String content;
    /**
     * createtime, endtime and linkCreateTime are text. Comparing endtime with createtime requires
     * parsing both with the same format.
     */
    private String createtime;
    private String descript;
    private String endtime;
    private String honorSicon;
    /**
     * honorSicon and honorTitle are set independently, so one may be present while the other is
     * null.
     */
    private String honorTitle;
    private String icon;
    /**
     * linkCreateTime has a getter but no setter, so only code that writes fields directly, such as
     * Java deserialization, can fill it.
     */
    private String linkCreateTime;
    private String taskid;
    private String tasktitle;
    private String type;
    private String userid;
    /**
     * video, videoicon and videosicon are three separate fields; a record can carry any
     * combination of them, including a video with no icon.
     */
    private String video;
    private String videoicon;
    /**
     * A null voice means no voice value was set; callers check for null before playing anything.
     */
    private String voice;
    private String linkid;
    private String linkname;
    private String memberchildid;
    private String sicon;
    private String status;
    private String title;
    private String videosicon;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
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

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getHonorSicon() {
        return honorSicon;
    }

    public void setHonorSicon(String honorSicon) {
        this.honorSicon = honorSicon;
    }

    public String getHonorTitle() {
        return honorTitle;
    }

    public void setHonorTitle(String honorTitle) {
        this.honorTitle = honorTitle;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLinkCreateTime() {
        return linkCreateTime;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTasktitle() {
        return tasktitle;
    }

    public void setTasktitle(String tasktitle) {
        this.tasktitle = tasktitle;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public void setLinkid(String linkid) {
        this.linkid = linkid;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public void setMemberchildid(String memberchildid) {
        this.memberchildid = memberchildid;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVideosicon(String videosicon) {
        this.videosicon = videosicon;
    }
}
