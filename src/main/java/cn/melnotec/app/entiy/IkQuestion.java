/*
 * Carries one question entry as a serializable bean of private fields with plain accessors. It
 * mixes string flags such as isdel, isshow and isRecord with int counters such as zanNum,
 * recordNum and shareNum. The answers hang off it as a list of IkAnswer held by reference. No
 * accessor checks or converts its value, so ints start at 0 and strings at null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

public class IkQuestion implements Serializable{

	private static final long serialVersionUID = 1L;
	private String voice;
	
	private String video;
	
	private String isdel;
	
	private String isshow;
	
	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}
	/**
	 * Kept as a string although zanNum and the other counters are ints, so callers parse it before
	 * any arithmetic.
	 */
	private String score;
	
	private String downTime;

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getDownTime() {
		return downTime;
	}

	public void setDownTime(String downTime) {
		this.downTime = downTime;
	}

	public String getIsshow() {
		return isshow;
	}

	public void setIsshow(String isshow) {
		this.isshow = isshow;
	}

	public String getIsdel() {
		return isdel;
	}

	public void setIsdel(String isdel) {
		this.isdel = isdel;
	}

	public int getIsOperate() {
		return isOperate;
	}

	public void setIsOperate(int isOperate) {
		this.isOperate = isOperate;
	}

	/**
	 * Primitive int, so 0 is both the default and a possible set value; a flag that was never set
	 * cannot be told apart from 0.
	 */
	private int isOperate;

	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	private String id;
	private String title;
	private String icon;
	private String sicon;
	private String ucode;
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSicon() {
		return sicon;
	}

	public void setSicon(String sicon) {
		this.sicon = sicon;
	}

	public List<IkAnswer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<IkAnswer> answerList) {
		this.answerList = answerList;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	/**
	 * Stored by reference, so later edits to the caller's list show here. When the list is
	 * non-null, its IkAnswer elements must be serializable for writeObject to succeed.
	 */
	private List<IkAnswer> answerList;
	private String startTime;

	private int zanNum;
	private String isZan;

	public int getZanNum() {
		return zanNum;
	}

	public void setZanNum(int zanNum) {
		this.zanNum = zanNum;
	}

	public String getIsZan() {
		return isZan;
	}

	public void setIsZan(String isZan) {
		this.isZan = isZan;
	}

	/**
	 * Static accessor for the constant 1L above; it reads no instance state and can be called
	 * without an object.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	private String categoryName;//课程名
	private String userIcon;//提问者的头像
	private String userNickname;
	private String isRecord;//录音是否完成
	private int recordNum;

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public String getIsRecord() {
		return isRecord;
	}

	public void setIsRecord(String isRecord) {
		this.isRecord = isRecord;
	}

	public int getRecordNum() {
		return recordNum;
	}

	public void setRecordNum(int recordNum) {
		this.recordNum = recordNum;
	}


	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	/**
	 * Declared after its accessors, like answerList; it is 0 until setShareNum runs.
	 */
	private int shareNum;
}
