/*
 * Holds one points-detail row as six strings assigned through setters, with no validation or
 * relation enforced between them.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 积分明细中的一条。
 */
public class IntegralDetail implements Serializable {

    private static final long serialVersionUID = 1L;

    private String createtime;
    private String name;
    /**
     * Object type is a free string with no fixed set of values checked here.
     */
    private String objtype;
    /**
     * Score is text; a signed or decimal value must be parsed by the caller before any sum, and
     * null stays null.
     */
    private String score;
    private String clubsid;
    private String tournament_id;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getObjtype() {
        return objtype;
    }

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }
}
