/*
 * Carries one honor entry as a serializable bean of private string and int fields, each with a
 * plain getter and setter that neither checks nor copies its value. It nests a HonorsReward from
 * the same package and a list of Picture, and its toString prints every field, including both
 * nested values. Counts such as postNum and zanNum are held as strings, so callers parse them
 * before any arithmetic.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;
import cn.melnotec.app.entity.Picture;

public class Honors implements Serializable {
	/**
	 * Fixed stream identifier. Because pictures and honorsReward are serialized with the object,
	 * their element and field types must be serializable when non-null, and HonorsReward is.
	 */
	private static final long serialVersionUID = -2344288240031270680L;
	private  String honoryid;
	private  String honorname;
	private  String userId;
	//学员icon
	private  String sicon;
	//荣誉墙帖子icon
	private  String icon;
	private  String isReward;
	private  String cityCode;
	private  String cucode;
	private  String nickName;
	private  String descString;
	// 用户icon
	private  String uicon;
	//荣誉墙icon
	private  String usicon;
	private  String mhid;

	/**
	 * The time field is declared below; member order in a class body does not matter to Java, so
	 * the field is in scope here.
	 */
	public void setTime(String time) {
		this.time = time;
	}

	public String getTime() {

		return time;
	}

	private  String time;
	private  String clubid;
	private  String easemob_chat_room_id;
	private  String bottom_icon;
	private  String clubname;
	private  String audit;

	public void setPictures(List<Picture> pictures) {
		this.pictures = pictures;
	}

	public List<Picture> getPictures() {

		return pictures;
	}

	/**
	 * Stored as given, not copied: later changes to the caller's list show through getPictures,
	 * and the same list goes into serialization and toString.
	 */
	private List<Picture> pictures;
	public void setAudit(String audit){
		this.audit = audit;
	}

	public String getAudit(){
		return audit;
	}

	public void setClubname(String clubname){
		this.clubname = clubname;
	}

	public String getClubname(){
		return clubname;
	}

	public void setBottom_icon(String bottom_icon){
		this.bottom_icon = bottom_icon;
	}

	public String getBottom_icon(){
		return bottom_icon;
	}

	public void setEasemob_chat_room_id(String easemob_chat_room_id){
		this.easemob_chat_room_id = easemob_chat_room_id;
	}

	public String getEasemob_chat_room_id(){
		return easemob_chat_room_id;
	}

	public void setClubid(String clubid){
		this.clubid = clubid;
	}

	public String getClubid(){
		return clubid;
	}

	public String getMhid() {
		return mhid;
	}

	public void setMhid(String mhid) {
		this.mhid = mhid;
	}

	public String getUsicon() {
		return usicon;
	}

	public void setUsicon(String usicon) {
		this.usicon = usicon;
	}

	/**
	 * Primitive, so an unset id reads 0 rather than null, and callers cannot tell an absent id
	 * from a real 0.
	 */
	private  int id;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getUicon() {
		return uicon;
	}

	public void setUicon(String uicon) {
		this.uicon = uicon;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getDescString() {
		return descString;
	}

	public void setDescString(String descString) {
		this.descString = descString;
	}

	public String getSicon() {
		return sicon;
	}

	public void setSicon(String sicon) {
		this.sicon = sicon;
	}
	private  String createtime;
	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	/**
	 * Also primitive and 0 until set, and toString prints it unquoted as level=0.
	 */
	private  int level;
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}
	public String getHonoryid() {
		return honoryid;
	}
	public void setHonoryid(String honoryid) {
		this.honoryid = honoryid;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public String getIsReward() {
		return isReward;
	}
	public void setIsReward(String isReward) {
		this.isReward = isReward;
	}
	public String getCityCode() {
		return cityCode;
	}
	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
	public String getCucode() {
		return cucode;
	}
	public void setCucode(String cucode) {
		this.cucode = cucode;
	}
	/**
	 * HonorsReward does not override toString, so this object's toString shows the nested reward
	 * as a class name plus a hash code, or null when unset.
	 */
	private HonorsReward honorsReward;
	public HonorsReward getHonorsReward() {
		return honorsReward;
	}
	public void setHonorsReward(HonorsReward honorsReward) {
		this.honorsReward = honorsReward;
	}
	private  String rewardImg;
	private String imgurl;
	private String postNum;
	public String getPostNum() {
		return postNum;
	}
	public void setPostNum(String postNum) {
		this.postNum = postNum;
	}

	/**
	 * Held as text: compared as strings, "10" sorts before "9", so parse it before counting or
	 * ordering.
	 */
	private String zanNum;
	public String getZanNum() {
		return zanNum;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	private  String iszan;
	public String getIszan() {
		return iszan;
	}

	public void setIszan(String iszan) {
		this.iszan = iszan;
	}


	public String getRewardImg() {
		return rewardImg;
	}
	public void setRewardImg(String rewardImg) {
		this.rewardImg = rewardImg;
	}
	public String getImgurl() {
		return imgurl;
	}
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	public void setHonorname(String honorname) {
		this.honorname = honorname;
	}
	public String getHonorname() {
		return honorname;
	}

	public String getHonor_get_time() {
		return honor_get_time;
	}

	public void setHonor_get_time(String honor_get_time) {
		this.honor_get_time = honor_get_time;
	}

	/**
	 * Declared after its accessors; like time, it is a plain field that is read and written only
	 * through them.
	 */
	private String honor_get_time;
	private String honzan;

	public String getHonzan() {
		return honzan;
	}

	public void setHonzan(String honzan) {
		this.honzan = honzan;
	}

	/**
	 * Lists all thirty-one fields starting with postNum, not in declaration order. Strings are
	 * single-quoted, so an unset one shows as 'null', while level and id print bare.
	 */
	@Override
	public String toString() {
		return "Honors{" +
				"postNum='" + postNum + '\'' +
				", zanNum='" + zanNum + '\'' +
				", iszan='" + iszan + '\'' +
				", imgurl='" + imgurl + '\'' +
				", createtime='" + createtime + '\'' +
				", level=" + level +
				", id=" + id +
				", rewardImg='" + rewardImg + '\'' +
				", honoryid='" + honoryid + '\'' +
				", honorname='" + honorname + '\'' +
				", descString='" + descString + '\'' +
				", userId='" + userId + '\'' +
				", sicon='" + sicon + '\'' +
				", icon='" + icon + '\'' +
				", isReward='" + isReward + '\'' +
				", cityCode='" + cityCode + '\'' +
				", cucode='" + cucode + '\'' +
				", nickName='" + nickName + '\'' +
				", uicon='" + uicon + '\'' +
				", usicon='" + usicon + '\'' +
				", mhid='" + mhid + '\'' +
				", time='" + time + '\'' +
				", clubid='" + clubid + '\'' +
				", easemob_chat_room_id='" + easemob_chat_room_id + '\'' +
				", bottom_icon='" + bottom_icon + '\'' +
				", clubname='" + clubname + '\'' +
				", audit='" + audit + '\'' +
				", pictures=" + pictures +
				", honor_get_time='" + honor_get_time + '\'' +
				", honzan='" + honzan + '\'' +
				", honorsReward=" + honorsReward +
				'}';
	}
}
