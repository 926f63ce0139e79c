/*
 * Represents one activity-feed item. objtype tells what kind of object it points at, and objid and
 * objename name that object. PK fields (id, name, end date) and club icons sit beside generic
 * content, date, author and icon fields. Nothing here ties which fields are filled to objtype, and
 * unset ones stay null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 动态列表中的一条（社团、PK、课程等）。
 */
public class Dynamic implements Serializable {

    /**
     * Fixed serialization id.
     */
    private static final long serialVersionUID = 1L;

    private String clubSicon;
    /**
     * Type discriminator held as a string; any branching on it happens in callers.
     */
    private String objtype;
    /**
     * End date held as text, so comparing dates needs parsing first.
     */
    private String pkEnddate;
    private String pkId;
    private String pkName;
    private String clubIcon;
    private String content;
    /**
     * Course type string, separate from objtype.
     */
    private String coursetype;
    private String date;
    private String icon;
    private String nickName;
    private String objename;
    private String objid;

    public String getClubSicon() {
        return clubSicon;
    }

    public void setClubSicon(String clubSicon) {
        this.clubSicon = clubSicon;
    }

    public String getObjtype() {
        return objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public String getPkEnddate() {
        return pkEnddate;
    }

    public void setPkEnddate(String pkEnddate) {
        this.pkEnddate = pkEnddate;
    }

    public String getPkId() {
        return pkId;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public String getPkName() {
        return pkName;
    }

    public void setPkName(String pkName) {
        this.pkName = pkName;
    }

    public void setClubIcon(String clubIcon) {
        this.clubIcon = clubIcon;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoursetype(String coursetype) {
        this.coursetype = coursetype;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setObjename(String objename) {
        this.objename = objename;
    }

    public void setObjid(String objid) {
        this.objid = objid;
    }
}
