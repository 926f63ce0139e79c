/*
 * Holds one topic row entirely as strings, counts and flags included. Callers parse the number
 * fields before doing arithmetic and compare flag fields as text. Every field is null until its
 * setter runs, and the getters hand back the stored values directly.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 能聊话题列表中的一条帖子。
 */
public class CanChatTopic implements Serializable {

    private static final long serialVersionUID = 1L;

    private String address;
    /**
     * Counts arrive as text. To add one to a browse_num of "7", parse it with Integer.parseInt to
     * get 7, then store String.valueOf(8). parseInt throws NumberFormatException if the field is
     * null or not numeric.
     */
    private String browse_num;
    private String content;
    /**
     * create_time is text, so ordering topics by time requires parsing it with the format it was
     * sent in.
     */
    private String create_time;
    private String id;
    /**
     * iszaned is a string, not a boolean. Calling equals on the field itself throws
     * NullPointerException while it is unset, so compare with the constant on the left.
     */
    private String iszaned;
    private String mlevel;
    private String nickname;
    private String review_num;
    private String theme_id;
    private String title;
    private String ucode;
    private String usicon;
    /**
     * Same as browse_num: parse before changing the value, and write the result back as a string.
     */
    private String zan_num;
    private String create_userid;
    private String icon;
    private String istop;
    private String sicon;
    private String uicon;

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getBrowse_num() {
        return browse_num;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIszaned() {
        return iszaned;
    }

    public void setIszaned(String iszaned) {
        this.iszaned = iszaned;
    }

    public String getMlevel() {
        return mlevel;
    }

    public void setMlevel(String mlevel) {
        this.mlevel = mlevel;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getReview_num() {
        return review_num;
    }

    public void setReview_num(String review_num) {
        this.review_num = review_num;
    }

    public String getTheme_id() {
        return theme_id;
    }

    public void setTheme_id(String theme_id) {
        this.theme_id = theme_id;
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

    public String getUsicon() {
        return usicon;
    }

    public void setUsicon(String usicon) {
        this.usicon = usicon;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public void setCreate_userid(String create_userid) {
        this.create_userid = create_userid;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public void setUicon(String uicon) {
        this.uicon = uicon;
    }
}
