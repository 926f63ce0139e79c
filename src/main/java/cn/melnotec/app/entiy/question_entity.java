/*
 * Holds one question record. Text fields cover the title, category names, media links and times,
 * and int fields cover identifiers and counters. Accessors store and return values unchanged, so
 * ints read 0 and strings read null until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 题目（全民面试官）：标题、分类、语音、视频和计数。
 */
public class question_entity implements Serializable {

    /**
     * The version is fixed, so added fields come back as defaults from older serialized forms,
     * while a changed field type makes reading fail.
     */
    private static final long serialVersionUID = 1L;

    private String canames;
    private String createtime;
    private String icon;
    /**
     * pid is an int, so an unset id reads as 0 rather than null.
     */
    private int pid;
    private String title;
    private String video;
    private String videoicon;
    private String voice;
    /**
     * caccode and capcode are set separately from canames; nothing here keeps the codes and the
     * names in agreement.
     */
    private String caccode;
    private String capcode;
    private int createid;
    /**
     * createtime and ctime are separate strings, and setting one leaves the other as it was.
     */
    private String ctime;
    /**
     * downtime is an int with no unit fixed by this class, and it defaults to 0.
     */
    private int downtime;
    private int includenum;
    /**
     * Counters such as score, sharenum and zannum are ints, unlike the string counters in
     * gnj_zuopin. They hold at most 2147483647 and wrap to a negative value if set higher.
     */
    private int score;
    private int sharenum;
    private String sicon;
    private int zannum;

    public String getCanames() {
        return canames;
    }

    public void setCanames(String canames) {
        this.canames = canames;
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

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setCaccode(String caccode) {
        this.caccode = caccode;
    }

    public void setCapcode(String capcode) {
        this.capcode = capcode;
    }

    public void setCreateid(int createid) {
        this.createid = createid;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public void setDowntime(int downtime) {
        this.downtime = downtime;
    }

    public void setIncludenum(int includenum) {
        this.includenum = includenum;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSharenum(int sharenum) {
        this.sharenum = sharenum;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setZannum(int zannum) {
        this.zannum = zannum;
    }
}
