/*
 * Serializable data holder for a child profile tied to a user: category names and codes, child
 * name, sex and a birthday string, plus a numeric id. Each field has a plain getter and setter,
 * and toString prints all nine fields in declaration order.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class Properties implements Serializable

{
    /**
     * Fixing the serial id keeps previously serialized instances readable after compatible field
     * changes; changing this number makes old streams fail to deserialize.
     */
    private static final long serialVersionUID = 31415936L;

    private int id;

    private String categorypnames;

    private String categorycnames;

    private String categorypcode;

    private String categoryccode;

    private String childname;

    /**
     * Stored as an int, so an unset sex reads as 0.
     */
    private int sex;

    /**
     * Kept as raw text; nothing here parses or checks the date format.
     */
    private String birthdaytime;
    //用户编号
    private String userid;


    @Override
    public String toString() {
        // String concatenation prints null for unset string fields, e.g. childname=null.
        return "Properties [id=" + id + ", categorypnames=" + categorypnames + ", categorycnames=" + categorycnames + ", categorypcode=" + categorypcode + ", categoryccode=" + categoryccode + ", childname=" + childname + ", sex=" + sex + ", birthdaytime=" + birthdaytime + ", userid=" + userid + "]";
    }


    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategorypnames() {
        return categorypnames;
    }

    public void setCategorypnames(String categorypnames) {
        this.categorypnames = categorypnames;
    }

    public String getCategorycnames() {
        return categorycnames;
    }

    public void setCategorycnames(String categorycnames) {
        this.categorycnames = categorycnames;
    }

    public String getCategorypcode() {
        return categorypcode;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public String getCategoryccode() {
        return categoryccode;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }


    public String getChildname() {
        return childname;
    }

    public void setChildname(String childname) {
        this.childname = childname;
    }

    public String getBirthdaytime() {
        return birthdaytime;
    }

    public void setBirthdaytime(String birthdaytime) {
        this.birthdaytime = birthdaytime;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

}
