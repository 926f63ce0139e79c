/*
 * Describes one condition for claiming a coupon: the tournament and level it refers to, a text
 * description, a state string and a completion flag.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 优惠券的领取条件：需要完成的比赛关卡和完成状态。
 */
public class CouponRequirement implements Serializable {

    /**
     * Fixed stream id for serialization.
     */
    private static final long serialVersionUID = 1L;

    private String content;
    private String guankaName;
    private String state;
    private String tournamentName;
    /**
     * Completion is a primitive boolean separate from the string state. A new instance is
     * incomplete until setComplete(true) runs, and nothing keeps the two fields consistent.
     */
    private boolean complete;
    /**
     * Ids are stored as raw strings with no format check.
     */
    private String guankaId;
    private String tournamenId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getGuankaName() {
        return guankaName;
    }

    public void setGuankaName(String guankaName) {
        this.guankaName = guankaName;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTournamentName() {
        return tournamentName;
    }

    public void setTournamentName(String tournamentName) {
        this.tournamentName = tournamentName;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public void setGuankaId(String guankaId) {
        this.guankaId = guankaId;
    }

    public void setTournamenId(String tournamenId) {
        this.tournamenId = tournamenId;
    }
}
