/*
 * Describes one guest: name, icon, text content, id, comment and agreement counts, user
 * identifiers, a contact string and a picture list. Counts are strings, and the picture list is
 * stored and returned by reference.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 嘉宾：姓名、头像、介绍和图片。
 */
public class Guest implements Serializable {

    /**
     * Fixed serialization id; the Picture list must serialize too.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Comment count as text; null when never set.
     */
    private String commentNum;
    private String content;
    private String icon;
    private String id;
    private List<Picture> lists;
    private String name;
    private String agreeNum;
    private String mobile;
    /**
     * The field keeps its name sivcon as written and is separate from icon.
     */
    private String sivcon;
    /**
     * User code and userId are independent strings, and nothing here keeps them consistent.
     */
    private String ucode;
    private String userId;

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public List<Picture> getLists() {
        return lists;
    }

    /**
     * Stores the caller's list without copying it; null clears it.
     */
    public void setLists(List<Picture> lists) {
        this.lists = lists;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAgreeNum(String agreeNum) {
        this.agreeNum = agreeNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSivcon(String sivcon) {
        this.sivcon = sivcon;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
