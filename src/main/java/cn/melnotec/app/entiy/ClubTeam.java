/*
 * Carries fifteen String fields as a serializable value object, each with a plain get/set pair and
 * no validation, parsing or defaults. The class declares no constructor, so Java supplies a
 * no-argument one and every field starts as null. It does not override equals or hashCode, so two
 * instances holding identical text are still unequal. The toString method is there for logging and
 * prints only part of the state.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class ClubTeam implements Serializable {

    /**
     * Fixed serialization id. Keep it unchanged so that instances serialized earlier can still be
     * read back.
     */
    private static final long serialVersionUID = 66345681475897L;
    private String room_id;
    private String identitys;
    private String createtime;
    private String id;
    private String icon;
    private String name;
    /**
     * The member count is kept as text. Any comparison or sort on it is textual: "10" sorts before
     * "9", and adding requires parsing first.
     */
    private String membernum;
    private String clubid;
    private String descript;
    private String sore;
    private String userid;
    private String clubname;

    private String categorynames;
    /**
     * The two category codes and categorynames are independent Strings. Nothing ties a pcode to a
     * ccode or keeps the names in step with either.
     */
    private String categorypcode;
    private String categoryccode;

    /**
     * The getter for room_id is declared apart from its setter further down. Declaration order has
     * no effect in Java.
     */
    public String getRoom_id() {
        return room_id;
    }

    public String getClubname() {
        return clubname;
    }

    public void setClubname(String clubname) {
        this.clubname = clubname;
    }

    public void setRoom_id(String room_id) {
        this.room_id = room_id;
    }

    public String getIdentitys() {
        return identitys;
    }

    public void setIdentitys(String identitys) {
        this.identitys = identitys;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMembernum() {
        return membernum;
    }

    public void setMembernum(String membernum) {
        this.membernum = membernum;
    }

    public String getClubid() {
        return clubid;
    }

    public void setClubid(String clubid) {
        this.clubid = clubid;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getSore() {
        return sore;
    }

    public void setSore(String sore) {
        this.sore = sore;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCategorynames() {
        return categorynames;
    }

    public void setCategorynames(String categorynames) {
        this.categorynames = categorynames;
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

    @Override
    public String toString() {
        // Prints twelve of the fifteen fields and leaves out room_id, identitys and clubname. Two
        // instances that differ only in those three print the same, and null fields print as the
        // word null.
        return "ClubTeam [createtime=" + createtime + ", id=" + id + ", icon=" + icon + ", name=" + name + ", membernum=" + membernum + ", clubid=" + clubid + ", descript=" + descript
                + ", sore=" + sore + ", userid=" + userid + ", categorynames=" + categorynames + ", categorypcode=" + categorypcode + ", categoryccode=" + categoryccode + "]";
    }


}
