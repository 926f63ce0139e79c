/*
 * Holds one homework submission and its review: the task id and title, submission and reply times,
 * the submitter's code, name and icon, audio and video references with a video icon, a picture
 * list, the teacher's reply text and a score. Every value except the picture list is a string.
 * Nothing is derived or checked, and unset fields stay null. The picture list is kept and returned
 * by reference.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 作业：学员提交的内容和老师的点评。
 */
public class HomeWorkEntity implements Serializable {

    /**
     * Fixed id; serialization also walks the Picture list.
     */
    private static final long serialVersionUID = 1L;

    private String audio;
    private String clubsId;
    private String committime;
    /**
     * Null until setPictures runs, so an empty list is a distinct state.
     */
    private List<Picture> pictures;
    /**
     * Reply time and commit time are independent strings; nothing here orders or compares them.
     */
    private String replytime;
    private String taskid;
    private String tasktitle;
    /**
     * The teacher's reply text, null until a reply is set.
     */
    private String teachercontent;
    private String ucode;
    private String usericon;
    private String username;
    private String video;
    private String videoicon;
    /**
     * Score as text, so numeric comparison needs parsing.
     */
    private String score;
    private String userid;

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getClubsId() {
        return clubsId;
    }

    public void setClubsId(String clubsId) {
        this.clubsId = clubsId;
    }

    public String getCommittime() {
        return committime;
    }

    public void setCommittime(String committime) {
        this.committime = committime;
    }

    public List<Picture> getPictures() {
        return pictures;
    }

    /**
     * Keeps the caller's list reference, so edits to it show through getPictures.
     */
    public void setPictures(List<Picture> pictures) {
        this.pictures = pictures;
    }

    public String getReplytime() {
        return replytime;
    }

    public void setReplytime(String replytime) {
        this.replytime = replytime;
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

    public String getTeachercontent() {
        return teachercontent;
    }

    public void setTeachercontent(String teachercontent) {
        this.teachercontent = teachercontent;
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

    public void setScore(String score) {
        this.score = score;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
