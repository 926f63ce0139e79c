/*
 * Holds a topic's text fields as strings plus a list of Picture objects, all null until set.
 * Serializing it also serializes the list, so it works only if the list and each Picture are
 * Serializable.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 能聊话题的详情：正文、图片和计数。
 */
public class CanChatTopicDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String create_userid;
    /**
     * getList returns the stored list itself, so adding pictures through it changes this entity. A
     * null list means none was set, which is not the same as an empty one.
     */
    private List<Picture> list;
    /**
     * These counts are strings; parse them before any arithmetic, and expect NumberFormatException
     * on null or non-numeric text.
     */
    private String review_num;
    private String title;
    private String zan_num;
    private String browse_num;
    private String create_time;
    private String nickname;
    private String usicon;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreate_userid() {
        return create_userid;
    }

    public void setCreate_userid(String create_userid) {
        this.create_userid = create_userid;
    }

    public List<Picture> getList() {
        return list;
    }

    public void setList(List<Picture> list) {
        this.list = list;
    }

    public String getReview_num() {
        return review_num;
    }

    public void setReview_num(String review_num) {
        this.review_num = review_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getZan_num() {
        return zan_num;
    }

    public void setZan_num(String zan_num) {
        this.zan_num = zan_num;
    }

    public void setBrowse_num(String browse_num) {
        this.browse_num = browse_num;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUsicon(String usicon) {
        this.usicon = usicon;
    }
}
