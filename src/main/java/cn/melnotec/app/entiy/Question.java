/*
 * Holds one question with its title, body, author, counters, resolve flag and attached pictures,
 * each assigned through a setter that stores the value as given. Counters are strings here, while
 * QaAnswer keeps its like count as an int, so code moving numbers between the two must convert.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 成长问答中的一个问题：标题、内容、回答数、浏览数和图片。
 */
public class Question implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Answer, browse and like counts are text; changing one means parsing it, adjusting the number
     * and setting the new text back, and non-numeric text makes parsing throw.
     */
    private String answerNum;
    private String browseNum;
    private String content;
    private String createid;
    private String id;
    /**
     * Resolve flag is a string compared as text; null until set.
     */
    private String isResolve;
    /**
     * Picture list from the entity package, held and returned by reference, so edits through the
     * getter change this question.
     */
    private List<Picture> lists;
    private String nickname;
    private String startTime;
    private String title;
    private String zanNum;
    /**
     * Creator user code is separate from createid and not filled from it.
     */
    private String createUcode;

    public String getAnswerNum() {
        return answerNum;
    }

    public void setAnswerNum(String answerNum) {
        this.answerNum = answerNum;
    }

    public String getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(String browseNum) {
        this.browseNum = browseNum;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateid() {
        return createid;
    }

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIsResolve() {
        return isResolve;
    }

    public void setIsResolve(String isResolve) {
        this.isResolve = isResolve;
    }

    public List<Picture> getLists() {
        return lists;
    }

    public void setLists(List<Picture> lists) {
        this.lists = lists;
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

    public String getZanNum() {
        return zanNum;
    }

    public void setZanNum(String zanNum) {
        this.zanNum = zanNum;
    }

    public void setCreateUcode(String createUcode) {
        this.createUcode = createUcode;
    }
}
