/*
 * Groups one challenge's identifiers and times, as strings, with two nested lists: records of
 * ChallengeDataList and honors of HistoryHonor. Serializing it walks both lists, so it succeeds
 * only if HistoryHonor is Serializable too; ChallengeDataList already is. All fields are null
 * until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

/**
 * 一次挑战：任务、社团、比赛，以及挑战记录和荣誉列表。
 */
public class Challenges implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Getters return these lists themselves, so changes made through them alter the entity. A null
     * list means it was never set, which is not the same as an empty one.
     */
    private List<ChallengeDataList> challengelist;
    private String clubname;
    /**
     * endtime and createtime are plain text; compare them only after parsing both.
     */
    private String endtime;
    private List<HistoryHonor> honorlist;
    private String taskid;
    private String tasktitle;
    private String tournament_id;
    private String clubid;
    private String createtime;
    private String guankaid;
    private String userid;

    public List<ChallengeDataList> getChallengelist() {
        return challengelist;
    }

    public void setChallengelist(List<ChallengeDataList> challengelist) {
        this.challengelist = challengelist;
    }

    public String getClubname() {
        return clubname;
    }

    public void setClubname(String clubname) {
        this.clubname = clubname;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public List<HistoryHonor> getHonorlist() {
        return honorlist;
    }

    public void setHonorlist(List<HistoryHonor> honorlist) {
        this.honorlist = honorlist;
    }

    public String getTaskid() {
        return taskid;
    }

    public void setTaskid(String taskid) {
        this.taskid = taskid;
    }

    public String getTasktitle() {
        return tasktitle;
    }

    public void setTasktitle(String tasktitle) {
        this.tasktitle = tasktitle;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setClubid(String clubid) {
        this.clubid = clubid;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setGuankaid(String guankaid) {
        this.guankaid = guankaid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
