/*
 * Holds one offline course with its picture list, name, description and two flags, all set through
 * setters without validation.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

import cn.melnotec.app.entity.Picture;

/**
 * 线下课程（活动）：名称、介绍和列表。
 */
public class Offline implements Serializable {

    private static final long serialVersionUID = 1L;

    private String courseid;
    private String des;
    private String id;
    /**
     * Picture comes from the entity package, not this entiy package; the list is stored and
     * returned by reference, so callers share one list object.
     */
    private List<Picture> list;
    private String name;
    /**
     * A primitive boolean, so it reads false until set, and its getter follows the isX naming,
     * giving isIsmaster.
     */
    private boolean ismaster;
    private String isopen;

    public String getCourseid() {
        return courseid;
    }

    public void setCourseid(String courseid) {
        this.courseid = courseid;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<Picture> getList() {
        return list;
    }

    public void setList(List<Picture> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isIsmaster() {
        return ismaster;
    }

    public void setIsmaster(boolean ismaster) {
        this.ismaster = ismaster;
    }

    public void setIsopen(String isopen) {
        this.isopen = isopen;
    }
}
