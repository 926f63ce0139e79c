/*
 * Holds one recommendation card as twenty-two strings plus a play flag, covering club, activity,
 * media, counter and author fields. Every field is independent: setters store values unchanged and
 * no getter computes anything, so a card is only as complete as the setters called on it. Most
 * fields pair a getter and setter; nickname and uicon are readable here but have no setter, so
 * they are filled only by deserialization or reflection.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 首页推荐：图标、标题、链接、视频和计数。
 */
public class Recommend implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Field names use snake_case, unlike most classes here, so anything matching them by name must
     * keep this exact spelling.
     */
    private String ability_label;
    private String activity_id;
    /**
     * Browse, share and like counts are strings, so updating one needs parsing and re-setting, and
     * the counts and the iszan flag are never synchronized here.
     */
    private String browse_num;
    private String club_icon;
    private String club_name;
    private String clubsid;
    private String createtime;
    private String describe;
    private String icon;
    private String id;
    /**
     * Top flag is text compared as a string; null until set.
     */
    private String istop;
    private String iszan;
    private String name;
    private String nickname;
    private String share_num;
    /**
     * sicon sits beside icon and videoicon as separate image strings; none falls back to another
     * when null.
     */
    private String sicon;
    private String title;
    private String uicon;
    private String url;
    /**
     * Video and videoicon are independent; a card may carry either without the other.
     */
    private String video;
    private String videoicon;
    private String zan_num;
    /**
     * The only boolean, reading false until set; it has its own setter, so it can change while the
     * other fields stay as loaded.
     */
    private boolean play;

    public String getAbility_label() {
        return ability_label;
    }

    public void setAbility_label(String ability_label) {
        this.ability_label = ability_label;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public String getClub_icon() {
        return club_icon;
    }

    public void setClub_icon(String club_icon) {
        this.club_icon = club_icon;
    }

    public String getClub_name() {
        return club_name;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public String getClubsid() {
        return clubsid;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIszan() {
        return iszan;
    }

    public void setIszan(String iszan) {
        this.iszan = iszan;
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

    public String getShare_num() {
        return share_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public String getSicon() {
        return sicon;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUicon() {
        return uicon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public boolean isPlay() {
        return play;
    }

    public void setPlay(boolean play) {
        this.play = play;
    }
}
