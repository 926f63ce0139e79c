/*
 * Holds three package-private reward strings behind plain getters and setters. It is serializable
 * so it can travel inside Honors, and its fields read null until set.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class HonorsReward implements Serializable {
	private static final long serialVersionUID = -31270680L;
	String imgurl;
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	String rewardname;
	public String getRewardname() {
		return rewardname;
	}
	public void setRewardname(String rewardname) {
		this.rewardname = rewardname;
	}
	String rewardrual;

	public String getRewardrual() {
		return rewardrual;
	}
	public void setRewardrual(String rewardrual) {
		this.rewardrual = rewardrual;
	}
}
