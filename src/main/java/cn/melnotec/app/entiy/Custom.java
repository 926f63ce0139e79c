/*
 * Stores one custom-request entry: its text, date, author nickname and icon, counts for agreement,
 * comments and joiners, a pin marker, a user code and attached pictures. Counts are strings, so
 * arithmetic on them needs parsing, and an unset count is null rather than 0. The picture list is
 * kept and returned by reference.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 定制需求（提问）列表中的一条。
 */
public class Custom implements Serializable {

    /**
     * Fixed id for Java serialization. The Picture list must also be serializable for a Custom to
     * serialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Count held as text exactly as supplied.
     */
    private String agreeNum;
    private String commentNum;
    private String content;
    private String date;
    private String icon;
    private String id;
    /**
     * The pin marker is a string, not a boolean.
     */
    private String isTop;
    private List<Picture> lists;
    private String nickName;
    private String togetherNum;
    private String ucode;

    public String getAgreeNum() {
        return agreeNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public String getContent() {
        return content;
    }

    public String getDate() {
        return date;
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

    public String getIsTop() {
        return isTop;
    }

    public List<Picture> getLists() {
        return lists;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getTogetherNum() {
        return togetherNum;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUcode() {
        return ucode;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setAgreeNum(String agreeNum) {
        this.agreeNum = agreeNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public void setTogetherNum(String togetherNum) {
        this.togetherNum = togetherNum;
    }

    /**
     * Replaces the picture list with the caller's own reference, without copying it.
     */
    public void setLists(List<Picture> lists) {
        this.lists = lists;
    }
}
