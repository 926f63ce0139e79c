/*
 * A serializable holder for six String values (CONTENT, createtime, ID, READNUM, SICON and TITLE),
 * each reached only through its getter and setter, with no checks or conversions.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class UnionKnowledge implements Serializable {
    public void setCONTENT(String CONTENT) {
        this.CONTENT = CONTENT;
    }
    /**
     * Set and read like the other fields, but left out of toString, so log output shows nothing of
     * it.
     */
    private String CONTENT;

    public String getCONTENT() {
        return CONTENT;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getID() {
        return ID;
    }

    public String getREADNUM() {
        return READNUM;
    }

    public String getSICON() {
        return SICON;
    }

    public String getTITLE() {
        return TITLE;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setREADNUM(String READNUM) {
        this.READNUM = READNUM;
    }

    public void setSICON(String SICON) {
        this.SICON = SICON;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    @Override
    public String toString() {
        // Prints five of the six fields; a null value appears as 'null'.
        return "UnionKnowledge{" +
                "createtime='" + createtime + '\'' +
                ", ID='" + ID + '\'' +
                ", READNUM='" + READNUM + '\'' +
                ", SICON='" + SICON + '\'' +
                ", TITLE='" + TITLE + '\'' +
                '}';
    }

    private  String createtime;
    private String ID;
    /**
     * Stored as text, so a caller that wants to count or compare it must parse it.
     */
    private String READNUM;
    private String SICON;
    private String TITLE;
}
