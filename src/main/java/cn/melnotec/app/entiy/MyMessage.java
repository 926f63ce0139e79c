/*
 * Holds one message as fifteen strings covering sender, target object, room and status, each with
 * a getter and setter that store values unchanged. No field is derived from another and nothing is
 * validated, so a message is only as complete as the setters called on it, and unset fields read
 * as null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 我的消息中的一条。
 */
public class MyMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String choice;
    private String conobj;
    private String content;
    /**
     * Named createTime in camel case, unlike createtime in other classes here, so anything mapping
     * by name must use this exact spelling.
     */
    private String createTime;
    private String createid;
    private String icon;
    private String messageid;
    private String nickname;
    /**
     * Object id and objtype form a pair; nothing here keeps them consistent, so a caller setting
     * one should set the other.
     */
    private String objid;
    private String objtype;
    /**
     * Operation type, status and choice are free strings with no allowed values checked in this
     * class.
     */
    private String opttype;
    private String roomid;
    private String status;
    /**
     * User code and userid are separate fields; neither is filled from the other.
     */
    private String ucode;
    private String userid;

    public String getChoice() {
        return choice;
    }

    public void setChoice(String choice) {
        this.choice = choice;
    }

    public String getConobj() {
        return conobj;
    }

    public void setConobj(String conobj) {
        this.conobj = conobj;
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

    public String getCreateid() {
        return createid;
    }

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMessageid() {
        return messageid;
    }

    public void setMessageid(String messageid) {
        this.messageid = messageid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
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

    public String getOpttype() {
        return opttype;
    }

    public void setOpttype(String opttype) {
        this.opttype = opttype;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
