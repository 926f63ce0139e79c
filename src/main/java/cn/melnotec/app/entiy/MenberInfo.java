/*
 * Carries a broad mix of data as strings in one serializable object: content text with a video and
 * its cover, creation and update times, member count, user and club names and icons, and
 * statistics such as weeks, months, first and last day, total time, average speed, pace, mileage
 * and total mileage. Every accessor only stores or returns its field, so nothing is derived or
 * checked, and a field never set reads back as null. Which fields get filled depends on the
 * caller, since nothing here ties the groups together.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure; adding, removing
 * or retyping a field changes that ID, and copies serialized before the change will then fail to
 * deserialize.
 */
public class MenberInfo implements Serializable{

	private String content;

	private  String updatetime;

	/**
	 * memNum is a String like every other count here, so any arithmetic on it needs parsing by the
	 * caller first.
	 */
	private  String memNum;


	private String video;
	private String videoicon;

	private String couponsid;

	/**
	 * The underscore field names carry into the accessor names, for example getUser_name and
	 * setClub_icon.
	 */
	private String  createtime;
	private  String user_name;
	private  String user_icon;
	private String  club_name;

	private String club_icon;


	/**
	 * The statistics fields from weeks to months are stored as text too; values such as avgspeed
	 * and totaltime keep whatever units and format the supplier used, since nothing here converts
	 * them.
	 */
	private String weeks;
	private String totaltime; //成就时间
	private  String sicon; //徽章
	private  String lastday; //最后
	private  String firstday;
	private  String days;
	private  String avgspeed; //平均速度
	private String starttime; //开始时间
	private String months; //月份


	private String name;
	private String icon;
	private String journey; //里程数
	private String speed; //配速
	private String totalmileage; //最大里程

	/**
	 * nickname is separate from user_name above; they are set and read through different accessors
	 * and nothing keeps them in step.
	 */
	private String nickname;

	private  String ucode;

	/**
	 * userid and clubsid are plain strings; an empty or null ID is accepted as is.
	 */
	private  String userid;
	private String clubsid;


	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public void setMemNum(String memNum) {
		this.memNum = memNum;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setClub_icon(String club_icon) {
		this.club_icon = club_icon;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public void setCouponsid(String couponsid) {
		this.couponsid = couponsid;
	}

	public void setVideo(String video) {
		this.video = video;
	}


	public void setVideoicon(String videoicon) {
		this.videoicon = videoicon;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public String getMemNum() {
		return memNum;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getUser_name() {
		return user_name;
	}

	public String getClub_icon() {
		return club_icon;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public String getClub_name() {
		return club_name;
	}

	public String getCouponsid() {
		return couponsid;
	}

	public String getVideo() {
		return video;
	}

	public String getVideoicon() {
		return videoicon;
	}


	public void setMonths(String months) {
		this.months = months;
	}
	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
	public void setAvgspeed(String avgspeed) {
		this.avgspeed = avgspeed;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public void setLastday(String lastday) {
		this.lastday = lastday;
	}
	public void setFirstday(String firstday) {
		this.firstday = firstday;
	}
	
	public void setSicon(String sicon) {
		this.sicon = sicon;
	}
	public void setTotaltime(String totaltime) {
		this.totaltime = totaltime;
	}
	public void setWeeks(String weeks) {
		this.weeks = weeks;
	}
	public String getMonths() {
		return months;
	}
	public String getStarttime() {
		return starttime;
	}
	public String getAvgspeed() {
		return avgspeed;
	}
	public String getDays() {
		return days;
	}
	public String getLastday() {
		return lastday;
	}
	public String getFirstday() {
		return firstday;
	}
	public String getSicon() {
		return sicon;
	}
	public String getTotaltime() {
		return totaltime;
	}
	public String getWeeks() {
		return weeks;
	}
	public void setUcode(String ucode) {
		this.ucode = ucode;
	}
	public String getUcode() {
		return ucode;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setTotalmileage(String totalmileage) {
		this.totalmileage = totalmileage;
	}
	public void setClubsid(String clubsid) {
		this.clubsid = clubsid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getNickname() {
		return nickname;
	}
	public String getTotalmileage() {
		return totalmileage;
	}
	public String getClubsid() {
		return clubsid;
	}
	public String getUserid() {
		return userid;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setJourney(String journey) {
		this.journey = journey;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getName() {
		return name;
	}
	public String getIcon() {
		return icon;
	}
	public String getJourney() {
		return journey;
	}
	public String getSpeed() {
		return speed;
	}




}
