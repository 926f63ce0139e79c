/*
 * Holds one item's text, image list and identifiers, all as strings apart from the list. Every
 * field is null until its setter runs.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情的一段内容：文字和图片列表。
 */
public class ActionItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String descript_id;
    /**
     * getImglist returns the stored list itself, not a copy, so changes made through it show up in
     * the entity. Serializing succeeds only if the list that was set is serializable.
     */
    private List<String> imglist;
    private String tag;
    private String activitieid;
    private String fromapp;
    private String type;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescript_id() {
        return descript_id;
    }

    public void setDescript_id(String descript_id) {
        this.descript_id = descript_id;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setActivitieid(String activitieid) {
        this.activitieid = activitieid;
    }

    public void setFromapp(String fromapp) {
        this.fromapp = fromapp;
    }

    public void setType(String type) {
        this.type = type;
    }
}
