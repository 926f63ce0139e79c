/*
 * Bundles one record of String fields plus two raw Lists, all reached by paired getters and
 * setters that store and return references as given. The class is Serializable with a fixed
 * serialVersionUID and defines no toString, equals or hashCode, so instances print and compare by
 * object identity.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 课堂数据
 *
 */
public class ActionDetailItem implements Serializable {

    /**
     * Keeping this value fixed lets streams written earlier still deserialize after compatible
     * edits such as adding a field; changing it makes reading those streams fail with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 76778943499270680L;

    /**
     * The fields are package-private, so other classes in cn.melnotec.app.entiy can read and write
     * them directly and skip the accessors.
     */
    String coupensid;
    String categoryccode;
    String categorypcode;
    String process;
    String practice_value;
    String video;
    String type;//视频类型课程 图文类型课程
    String writing;
    String createid;
    String nickname;
    String user_icon;
    String videoicon;
    String descript_id;
    String ucode;
    /**
     * desc_icon and desc_sicon are raw Lists, so any element type is accepted without a
     * compile-time check and readers must cast each element. The getters hand back the stored list
     * itself, so changes made through it show up in this object.
     */
    List  desc_icon;
    List desc_sicon;
    String createtime;

    /**
     * activitieid is declared apart from the other fields but is handled the same way: a plain
     * String with one getter and one setter.
     */
    String activitieid;

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUcode() {
        return ucode;
    }

    public void setDescript_id(String descript_id) {
        this.descript_id = descript_id;
    }

    public String getDescript_id() {
        return descript_id;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setUser_icon(String user_icon) {
        this.user_icon = user_icon;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUser_icon() {
        return user_icon;
    }

    public void setVideoicon(String videoicon) {
        this.videoicon = videoicon;
    }

    public String getVideoicon() {
        return videoicon;
    }

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    public String getCreateid() {
        return createid;
    }

    public List getDesc_icon() {
        return desc_icon;
    }

    public void setDesc_icon(List desc_icon) {
        this.desc_icon = desc_icon;
    }

    public List getDesc_sicon() {
        return desc_sicon;
    }

    public void setDesc_sicon(List desc_sicon) {
        this.desc_sicon = desc_sicon;
    }

    public String getWriting() {
        return writing;
    }

    public void setWriting(String writing) {
        this.writing = writing;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActivitieid() {
        return activitieid;
    }

    public void setActivitieid(String activitieid) {
        this.activitieid = activitieid;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getPractice_value() {
        return practice_value;
    }

    /**
     * The parameter is named action_process, but the value is stored in practice_value, not in
     * process; process has its own setter below.
     */
    public void setPractice_value(String action_process) {
        this.practice_value = action_process;
    }

    public String getProcess() {
        return process;
    }

    public void setProcess(String process) {
        this.process = process;
    }

    public String getCoupensid() {
        return coupensid;
    }

    public void setCoupensid(String coupensid) {
        this.coupensid = coupensid;
    }



    public String getCategoryccode() {
        return categoryccode;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public String getCategorypcode() {
        return categorypcode;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }
}
