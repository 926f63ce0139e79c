/*
 * Records one credit entry as a Serializable holder of eight String fields with plain get/set
 * pairs. It also has a toString that prints seven of those fields for logging. No value is parsed
 * or checked, and every field is null until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 学分明细
 *
 */
public class Credit implements Serializable {

    /**
     * Fixed serialization id. Leaving it unchanged keeps copies serialized earlier readable after
     * compatible edits to the class.
     */
    private static final long serialVersionUID = 145654845489787787L;

    private String createtime;
    private String taskid;
    private String clubsid;
    private String descript;
    /**
     * The score is text. Totalling scores requires parsing: "5" + "3" concatenates to "53" rather
     * than 8.
     */
    private String score;
    private String muserid;
    private String objtype;
    private String memberchildid;


    /**
     * objtype's accessors come first but behave like the others, storing and returning the value
     * unchanged.
     */
    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public String getObjtype() {
        return objtype;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }


    public String getClubsid() {
        return clubsid;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMuserid() {
        return muserid;
    }

    public void setMuserid(String muserid) {
        this.muserid = muserid;
    }

    public String getMemberchildid() {
        return memberchildid;
    }

    public void setMemberchildid(String memberchildid) {
        this.memberchildid = memberchildid;
    }

    @Override
    public String toString() {
        // Prints seven of the eight fields and leaves out objtype. Two credits that differ only in
        // objtype therefore produce the same string, and null fields appear as the word null.
        return "Credit [createtime=" + createtime + ", taskid=" + taskid
                + ", clubsid=" + clubsid + ", descript=" + descript + ", score="
                + score + ", muserid=" + muserid + ", memberchildid=" + memberchildid
                + "]";
    }


}
