/*
 * Holds one group-chat message as strings for sender, content, share and child details plus an int
 * type and a local-send flag. Setters store values as given and getters return them unchanged; no
 * field is cleared or derived when another changes, so a text message and a share message differ
 * only in which setters were called.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 团聊消息：发送者、消息类型和内容（文字、图片、分享）。
 */
public class Session implements Serializable {

	/**
	 * Fixed version id so serialized instances stay readable while fields remain compatible.
	 */
	private static final long serialVersionUID = 1L;

	/** 嘉宾（老师）标示，"1" 为嘉宾 */
	private String teacherid;

	/** 发送者用户编码 */
	private String sendUcode;

	/** 发送者用户ID */
	private String sendId;

	/** 发送者头像 */
	private String sendIcon;

	/** 发送者昵称 */
	private String sendNickname;

	/** 发送时间 */
	private String sendTime;

	/** 消息类型 */
	private int msgType;

	/** 文字内容 */
	private String content;

	/** 图片地址（本地发送时为本地路径） */
	private String clubImage;

	/** 分享标题 */
	private String shareTitle;

	/** 分享链接 */
	private String shareUrl;

	/** 分享图标 */
	private String shareIconUrl;

	/** 嘉宾ID */
	private String guestId;

	/** 孩子性别："1" 男孩，"2" 女孩 */
	private String childSex;

	/** 孩子年龄 */
	private String childAge;

	/** 小组ID */
	private String teamId;

	/** 能力团ID */
	private String clubId;

	/** 本地刚发送、图片还没上传的消息为 true */
	private boolean firstLoad;

	/**
	 * Returns the raw flag; guest messages are found by comparing it to "1" as text, and null
	 * never equals it.
	 */
	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public String getSendUcode() {
		return sendUcode;
	}

	public void setSendUcode(String sendUcode) {
		this.sendUcode = sendUcode;
	}

	public String getSendId() {
		return sendId;
	}

	public void setSendId(String sendId) {
		this.sendId = sendId;
	}

	public String getSendIcon() {
		return sendIcon;
	}

	public void setSendIcon(String sendIcon) {
		this.sendIcon = sendIcon;
	}

	public String getSendNickname() {
		return sendNickname;
	}

	public void setSendNickname(String sendNickname) {
		this.sendNickname = sendNickname;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getMsgType() {
		return msgType;
	}

	/**
	 * Any int is accepted with no range check, and an unset message reports 0.
	 */
	public void setMsgType(int msgType) {
		this.msgType = msgType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * May return a local path or a remote address; isFirstLoad is the field that tells the two
	 * apart.
	 */
	public String getClubImage() {
		return clubImage;
	}

	public void setClubImage(String clubImage) {
		this.clubImage = clubImage;
	}

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public String getShareIconUrl() {
		return shareIconUrl;
	}

	public void setShareIconUrl(String shareIconUrl) {
		this.shareIconUrl = shareIconUrl;
	}

	public String getGuestId() {
		return guestId;
	}

	public void setGuestId(String guestId) {
		this.guestId = guestId;
	}

	/**
	 * Values other than "1" and "2", including null, are returned unchanged with no mapping.
	 */
	public String getChildSex() {
		return childSex;
	}

	public void setChildSex(String childSex) {
		this.childSex = childSex;
	}

	/**
	 * Age is text, so numeric comparison needs parsing by the caller.
	 */
	public String getChildAge() {
		return childAge;
	}

	public void setChildAge(String childAge) {
		this.childAge = childAge;
	}

	public String getTeamId() {
		return teamId;
	}

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public boolean isFirstLoad() {
		return firstLoad;
	}

	/**
	 * Nothing here resets it or changes clubImage along with it, so both need separate setter
	 * calls.
	 */
	public void setFirstLoad(boolean firstLoad) {
		this.firstLoad = firstLoad;
	}
}
