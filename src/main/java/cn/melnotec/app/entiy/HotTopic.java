/*
 * Carries one topic entry as a serializable bean of mostly private string fields with plain
 * getters and setters. club_name and objtype have no modifier, so classes in this package can also
 * read and write them directly. Counters such as browse_num, post_num and zannum are strings, and
 * an optional list of properties2 is serialized along with the other fields. Its toString covers
 * only part of the state.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;

public class HotTopic implements Serializable {
	/**
	 * Fixed stream identifier: previously serialized topics still load after compatible field
	 * changes, and altering the value breaks that.
	 */
	private static final long serialVersionUID = 77788897L;
	private  String id;
	private  String browse_num;
	private  String post_num;
	public String getCateName() {
		return cateName;
	}

	public void setCateName(String cateName) {
		this.cateName = cateName;
	}

	private String cateName;
	public String getIsattent() {
		return isattent;
	}

	public void setIsattent(String isattent) {
		this.isattent = isattent;
	}

	/**
	 * A separate field from isattened below. Each has its own accessor pair and neither setter
	 * touches the other, so setting one leaves the other unchanged.
	 */
	private String isattent;
	String club_name;
	public String getClub_name() {
		return club_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}
	String objtype;
	public String getObjtype() {
		return objtype;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}

	private  String iszan;
	/**
	 * Text rather than a number, so "10" sorts before "9" when compared as strings; parse it
	 * before arithmetic or ordering.
	 */
	private  String zannum;
	public String getIszan() {
		return iszan;
	}

	public void setIszan(String iszan) {
		this.iszan = iszan;
	}

	public String getZannum() {
		return zannum;
	}

	public void setZannum(String zannum) {
		this.zannum = zannum;
	}

	private  String isattened;
	private  String create_userid;

	public String getIsattened() {
		return isattened;
	}

	public void setIsattened(String isattened) {
		this.isattened = isattened;
	}

	public String getCreate_userid() {
		return create_userid;
	}

	public void setCreate_userid(String create_userid) {
		this.create_userid = create_userid;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBrowse_num() {
		return browse_num;
	}
	public void setBrowse_num(String browse_num) {
		this.browse_num = browse_num;
	}
	public String getPost_num() {
		return post_num;
	}
	public void setPost_num(String post_num) {
		this.post_num = post_num;
	}
	public String getIstop() {
		return istop;
	}
	public void setIstop(String istop) {
		this.istop = istop;
	}
	public String getIs_show() {
		return is_show;
	}
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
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
	public String getCreate_time() {
		return create_time;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getUcode() {
		return ucode;
	}
	public void setUcode(String ucode) {
		this.ucode = ucode;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUicon() {
		return uicon;
	}
	public void setUicon(String uicon) {
		this.uicon = uicon;
	}
	public String getUsicon() {
		return usicon;
	}
	public void setUsicon(String usicon) {
		this.usicon = usicon;
	}
	private  String istop;
	private  String is_show;
	private  String title;
	private  String content;
	private  String icon;
	private  String sicon;



	private  String create_time;
	private  String ucode;
	private  String nickname;
	private  String uicon;
	private  String usicon;
	private String type;
	/**
	 * Keeps the caller's list reference. Because the object is serializable, a non-null list and
	 * its properties2 elements must be serializable for writeObject to succeed.
	 */
	public void setProperties2List(List<properties2> properties2List) {
		this.properties2List = properties2List;
	}
	public void setType(String type){
		this.type = type;
	}
	private  String voice;
	private  String video;
	private  String videoicon;
	/**
	 * Distinct from create_time above; each has its own accessors, and toString prints only
	 * create_time.
	 */
	private  String createtime;//汇课时间
	public void setVoice(String voice){
		this.voice = voice;
	}
	public void setVideo(String video){
		this.video = video;
	}
	public void setVideoicon(String videoicon){
		this.videoicon = videoicon;
	}
	public void setCreatetime(String createtime){
		this.createtime = createtime;
	}
	public java.util.List<properties2> getProperties2List() {
		return properties2List;
	}
	public String getType(){
		return type;
	}
	public String getVoice(){
		return voice;
	}
	public String getVideo(){
		return video;
	}
	public String getVideoicon(){
		return videoicon;
	}
	public String getCreatetime(){

		return createtime;
	}
	/**
	 * Declared after its accessors. It stays null until setProperties2List is called, so
	 * getProperties2List can return null.
	 */
	private List<properties2> properties2List;

	/**
	 * Prints fifteen fields in a bracketed form without quotes, so a null string and the text null
	 * look alike. It leaves out cateName, isattent, club_name, objtype, iszan, zannum, isattened,
	 * type, voice, video, videoicon, createtime and properties2List.
	 */
	@Override
	public String toString() {
		return "HotTopic [id=" + id + ", browse_num=" + browse_num
				+ ", post_num=" + post_num + ", istop=" + istop + ", is_show="
				+ is_show + ", title=" + title + ", content=" + content
				+ ", icon=" + icon + ", sicon=" + sicon + ", create_time="
				+ create_time + ", ucode=" + ucode + ", nickname=" + nickname
				+ ", uicon=" + uicon + ", usicon=" + usicon + ", create_userid="
				+ create_userid + "]";
	}

}
