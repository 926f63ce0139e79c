/*
 * Holds a teacher's profile: contact, nickname, profession, signature and images. Photos appear in
 * two independent forms, a List<Picture> and a plain pictures string, and nothing converts one
 * into the other. Likewise icon and teacherIcon are separate fields, so code that shows an avatar
 * must pick one of them explicitly.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 老师：昵称、头像、职业、签名和照片。
 */
public class Teacher implements Serializable {

    /**
     * Fixes the stream version so serialized teachers stay readable across compatible changes.
     */
    private static final long serialVersionUID = 1L;

    private String isGuest;
    private String mobile;
    private String nickname;
    /**
     * Serializing a Teacher also writes this list, which succeeds only when the list and every
     * element in it are serializable.
     */
    private List<Picture> pictureList;
    private String profession;
    private String signature;
    private String teacherIcon;
    private String teacherid;
    /**
     * Separate from teacherIcon; setting one leaves the other as it was.
     */
    private String icon;
    private String identitys;
    /**
     * A string form of the photos, independent of pictureList; updating one does not update the
     * other.
     */
    private String pictures;
    private String ucode;

    public String getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(String isGuest) {
        this.isGuest = isGuest;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it affect this teacher.
     */
    public List<Picture> getPictureList() {
        return pictureList;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public void setTeacherIcon(String teacherIcon) {
        this.teacherIcon = teacherIcon;
    }

    public String getTeacherid() {
        return teacherid;
    }

    public void setTeacherid(String teacherid) {
        this.teacherid = teacherid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIdentitys(String identitys) {
        this.identitys = identitys;
    }

    /**
     * Writes only the string form; pictureList is not touched.
     */
    public void setPictures(String pictures) {
        this.pictures = pictures;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
}
