/*
 * Holds one answer in a Q&A thread: text, author, time, like and accepted flags, and a like count,
 * each set and read independently.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 问答中的一条回答：内容、回答人、点赞和采纳状态。
 */
public class QaAnswer implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String createId;
    private String icon;
    private String id;
    /**
     * Accepted and liked flags are strings, so callers compare text and treat null as its own
     * case.
     */
    private String isCaina;
    private String isZan;
    private String nickname;
    /**
     * Start time is kept as text and never parsed.
     */
    private String startTime;
    private String title;
    /**
     * Like count is an int here while the like flag is a string; neither setter updates the other,
     * so toggling a like means calling both.
     */
    private int zanNum;
    /**
     * User code is stored beside createId; neither is derived from the other.
     */
    private String ucode;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateId() {
        return createId;
    }

    public void setCreateId(String createId) {
        this.createId = createId;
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

    public String getIsCaina() {
        return isCaina;
    }

    public void setIsCaina(String isCaina) {
        this.isCaina = isCaina;
    }

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
}
