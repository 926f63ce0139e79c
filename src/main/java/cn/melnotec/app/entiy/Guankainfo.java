/*
 * Holds one record's values as a plain serializable bean. Most fields are public and also exposed
 * through getters and setters, while audit, guankaid and taskLinkContent are private and reachable
 * only through their accessors. No accessor checks or transforms anything, so a direct field write
 * and a setter call have the same effect. Unset ints read 0 and unset strings read null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class Guankainfo implements Serializable {
	/**
	 * Fixed stream identifier: keeping it lets earlier serialized copies load after compatible
	 * field changes, while changing it makes them fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -20465169865312614L;
	 public  int amount;
	 public  int guanka;
	 public  String guankaString;
	 public  int taskid;
	 public  String status;
	 public int score;
	 public int openings;
	 public int rewardid;
	 public String name;
	 public int rewardnumber;

	private  String audit;
     private String guankaid;

	public String start_time;
	public String end_time;
	public String tournament_id;//活动id
	public String guankaname;//活动名称
	/**
	 * Serialized with the rest of the object, so when it is non-null its own type must be
	 * serializable for writeObject to succeed; a null value is written as null.
	 */
	private TaskLinkItem taskLinkContent;


	public void setAudit(String audit){
		this.audit = audit;
	}

	public String getAudit(){
		return audit;
	}

	public TaskLinkItem getTaskLinkContent() {
		return taskLinkContent;
	}

	public void setTaskLinkContent(TaskLinkItem taskLinkContent) {
		this.taskLinkContent = taskLinkContent;
	}

	public void setGuankaid(String guankaid) {
		this.guankaid = guankaid;
	}

	public String getGuankaid() {
		return guankaid;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public void setGuankaname(String guankaname) {
		this.guankaname = guankaname;
	}
	public void setTournament_id(String tournament_id) {
		this.tournament_id = tournament_id;
	}

	public String getStart_time() {
		return start_time;
	}
	public String getEnd_time() {
		return end_time;
	}
	public String getTournament_id() {
		return tournament_id;
	}
	public String getGuankaname() {
		return guankaname;
	}

	public int getRewardnumber() {
		return rewardnumber;
	}

	public void setRewardnumber(int rewardnumber) {
		this.rewardnumber = rewardnumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRewardid() {
		return rewardid;
	}

	public void setRewardid(int rewardid) {
		this.rewardid = rewardid;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getGuanka() {
		return guanka;
	}

	public void setGuanka(int guanka) {
		this.guanka = guanka;
	}

	public int getTaskid() {
		return taskid;
	}

	public void setTaskid(int taskid) {
		this.taskid = taskid;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public int getOpenings() {
		return openings;
	}

	public void setOpenings(int openings) {
		this.openings = openings;
	}

	public void setGuankaString(String guankaString) {
		this.guankaString = guankaString;
	}

    public String getGuankaString() {
        return guankaString;
    }

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Prints thirteen fields, the ints bare and the strings in single quotes, but leaves out
	 * status, audit, guankaid and taskLinkContent. A fresh instance starts with amount=0,
	 * guanka=0, guankaString='null', because an unset string is concatenated as the text null.
	 */
	@Override
	public String toString() {
		return "Guankainfo{" +
				"amount=" + amount +
				", guanka=" + guanka +
				", guankaString='" + guankaString + '\'' +
				", taskid=" + taskid +
				", score=" + score +
				", openings=" + openings +
				", rewardid=" + rewardid +
				", name='" + name + '\'' +
				", rewardnumber=" + rewardnumber +
				", start_time='" + start_time + '\'' +
				", end_time='" + end_time + '\'' +
				", tournament_id='" + tournament_id + '\'' +
				", guankaname='" + guankaname + '\'' +
				'}';
	}
}
