/*
 * Models one comment with its author details, like and reply counts, attached pictures and a
 * nested list of reply comments. Because commentlists holds further Comment objects, an instance
 * is the root of a tree whose depth depends on whoever fills the lists. The list accessors return
 * and keep the very list reference passed in, so a caller that edits a returned list changes this
 * comment's state. Counts are ints and everything else is a string, and no setter checks its
 * input.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 评论：内容、评论人、点赞和回复数，以及子评论和图片。
 */
public class Comment implements Serializable {

    /**
     * Fixed serialization id. Serializing a Comment also walks its nested comment and picture
     * lists, so those list implementations and their elements must be serializable too.
     */
    private static final long serialVersionUID = 1L;

    private String bname;
    private String challuserid;
    private String childAge;
    private String childSex;
    /**
     * The reply count is kept apart from commentlists, so nothing here makes it equal that list's
     * size; it defaults to 0.
     */
    private int commentNum;
    private String commentid;
    /**
     * Child replies of this comment. The field is null until set, so callers iterating it must
     * handle null.
     */
    private List<Comment> commentlists;
    private String content;
    private String createTime;
    private String icon;
    private String isGuest;
    /**
     * Like state is kept as a string rather than a boolean, so its meaning depends on the text the
     * producer writes.
     */
    private String isZan;
    private String issignup;
    /**
     * Pictures attached to the comment, typed as the Picture class imported from the entity
     * package.
     */
    private List<Picture> lists;
    private String name;
    private String objid;
    private String objtype;
    private String score;
    private String teacherid;
    private String ucode;
    private String usericon;
    private String username;
    /**
     * Like count, an int that defaults to 0 when never set.
     */
    private int zanNum;
    private String userid;

    public String getBname() {
        return bname;
    }

    public void setBname(String bname) {
        this.bname = bname;
    }

    public String getChalluserid() {
        return challuserid;
    }

    public void setChalluserid(String challuserid) {
        this.challuserid = challuserid;
    }

    public String getChildAge() {
        return childAge;
    }

    public void setChildAge(String childAge) {
        this.childAge = childAge;
    }

    public String getChildSex() {
        return childSex;
    }

    public void setChildSex(String childSex) {
        this.childSex = childSex;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public List<Comment> getCommentlists() {
        return commentlists;
    }

    /**
     * Stores the given list reference without copying it; passing null clears the replies.
     */
    public void setCommentlists(List<Comment> commentlists) {
        this.commentlists = commentlists;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public String getIsZan() {
        return isZan;
    }

    public void setIsZan(String isZan) {
        this.isZan = isZan;
    }

    public String getIssignup() {
        return issignup;
    }

    public void setIssignup(String issignup) {
        this.issignup = issignup;
    }

    public List<Picture> getLists() {
        return lists;
    }

    public void setLists(List<Picture> lists) {
        this.lists = lists;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjid() {
        return objid;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }

    public String getObjtype() {
        return objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUsericon() {
        return usericon;
    }

    public void setUsericon(String usericon) {
        this.usericon = usericon;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getZanNum() {
        return zanNum;
    }

    public void setZanNum(int zanNum) {
        this.zanNum = zanNum;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
