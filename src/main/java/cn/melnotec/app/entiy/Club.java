/*
 * Holds one club record as a flat set of fields, most of them String, with no behaviour beyond
 * storing, returning and printing them. Each private field is reached through a getter and setter
 * that store and return the value unchanged, with no checks, parsing or copying, so null, empty or
 * non-numeric text passes straight through. Some fields are package-private or public and can also
 * be written directly. Two boolean fields each have two accessor pairs over the same storage. The
 * object is Serializable, and toString renders most fields, including any nested club, as one
 * line.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Serializing a Club writes every non-static field, including the nested club, the themes list and
 * the map. Each object reachable from them must therefore be Serializable at runtime, or
 * ObjectOutputStream throws NotSerializableException.
 */
public class Club implements Serializable {
	/**
	 * Fixing the ID at 1L keeps the JVM from deriving one from the class shape. Streams written
	 * before a field was added still read back, with the added field left at null, false or 0, but
	 * changing an existing field's type still makes reading such a stream fail.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * isbroad and isbroadcast are package-private, so classes in cn.melnotec.app.entiy can write them
	 * directly and skip the setters.
	 */
	String isbroad;
	String isbroadcast;
	/**
	 * No constructor is declared, so a new Club has every String, List, Map and Club field null
	 * and every boolean or int field false or 0 until something sets it.
	 */
	private String clubId;
	private String signature;
	private String identitys;
	private String clubIcon;
	private String clubName;
	private String userId;
	private String ucode;
	/**
	 * Values named as numbers, such as this one, are typed String and never parsed in this class.
	 * A value like "12" or "abc" is stored alike, and converting it is left to the caller.
	 */
	private String msgNum;
	private String status;
	private String content;
	private String nickName;
	private String isShow;
	private String descript;
	private String cnickName;
	private String memberNum;
	private String istop;
	private String isDisable;
	private String category;
	private String categorypcode;
	private String categoryccode;
	private String integral;
	private String isEditer;
	private String vipDes;
	private String photoNum;
	private String guestNum;
	private String isprivilege;
	private String memberisprivilege;
	private String problemsnum;
	private String citynames;
	private String citycode;
	private String areacode;
	private String isSelect;
	private String ismerchant;
	private String usicon;
	private String isnewlogs;
	private String pkisnew;
	private String icisnew;
	private String reward;
	private String teamcount;
	private String isZaned;
	private String easemob_chat_room_id;
	/**
	 * Public, so any class can assign it directly; setIsApply and a direct write reach the same
	 * field, and neither checks the value.
	 */
	public String isApply;
	private String rank;
	private String clubsmakecashDayCount;
	/**
	 * A Map, separate from the String field makecash_succes below with a similar name; the two are
	 * stored and printed independently. The map is kept by reference and printed through its own
	 * toString without quotes.
	 */
	private Map<String, Object> itemmakecash_succes;
	/**
	 * Starts false. isSle()/setSle and getIsSle/setIsSle both read and write this one field, so a
	 * write through either pair shows through the other.
	 */
	private boolean isSle;
	private String zanNum;
	private String clubTime;
	private String clubTime1;
	private String vipId;
	private String stages;
	private String titleicon;
	private String taskId;

	private String clubMoney;
	private String clubs_num;
	private String level;
	private String tallScore;
	/**
	 * Held by reference: setThemes keeps the caller's list and getThemes hands the same list back,
	 * so adding to the returned list changes this club's themes.
	 */
	private List<ClubThemeAndVideo> themes;
	/**
	 * The explicit false matches the default for a boolean field. Like isSle, this field has two
	 * accessor pairs, getIsVideo/setIsVideo and isVideo/setVideo.
	 */
	private boolean isVideo = false;
	private String labelName;
	private String objtype;
	private String incomeamount;
	private String inviteCode;
	private String activity_id;
	/**
	 * From here through school_icon the fields are public, so code outside the class can change
	 * them without the setters; those setters add nothing beyond the assignment.
	 */
	public String prepay_coupons_name;
	public String objid;
	public String isred;
	public String draw_cash_amount;
	public String membersNum;
	public String tournament_coupons_name;
	public String mileage;
	public String ability_content;
	public String ruserid;
	public String address;
	public String ability_label;
	/**
	 * An int, so it starts at 0 rather than null and toString prints it unquoted; the same holds
	 * for thumb_down and thumb_up below.
	 */
	public int star;
	public String school_name;
	public String school_icon;
	/**
	 * Times are kept as String exactly as supplied; nothing here parses or compares them, so their
	 * format is whatever the caller sets.
	 */
	private String createtime;
	private String uptime;
	private int thumb_down;
	private int thumb_up;
	private String school_id;

	private String desc_icon;
	private String desc_sicon;
	private String invinum;

	private String show_amount;
	/**
	 * A Club nested in a Club: toString calls the nested object's toString in turn and
	 * serialization writes it whole, so each level of nesting adds its full field list to the
	 * output.
	 */
	private Club club;
	/**
	 * The capital letter is part of the field name; setAudit relies on its parameter differing in
	 * case to assign without this.
	 */
	private String Audit;
	private String redbonus_id;
	private String isbusiness;
	private String progress;
	private String currclubsid;
	private String isguanfang;
	private String publish_tournament_num;
	private String activiti_num;
	private String amount;
	private String tournament_num;
	private String vedio_num;
	private String explainsicon;
	private String curruserid;
	private String levelstr;
	private String explainicon;
	private String apply_activity_score;
	private String uicon;
	private String share_score;
	private String notauditcount;
	private String isrecommend;
	/**
	 * A String, separate from the Map field itemmakecash_succes; toString quotes this one and
	 * prints the map bare.
	 */
	private String makecash_succes;
	private String explaindesc;
	/**
	 * This field, iconnum, explaindesc and joinway are absent from toString, so a printed Club
	 * never shows them even when they are set.
	 */
	private String roomnum;
	private String iconnum;

	public void setIconnum(String iconnum) {
		this.iconnum = iconnum;
	}

	public String getIconnum() {
		return iconnum;
	}

	public void setRoomnum(String roomnum) {
		this.roomnum = roomnum;
	}

	public String getRoomnum() {
		return roomnum;
	}

	public void setExplaindesc(String explaindesc) {
		this.explaindesc = explaindesc;
	}

	public String getExplaindesc() {
		return explaindesc;
	}

	/**
	 * Sets only the String field; the Map field itemmakecash_succes keeps whatever it held.
	 */
	public void setMakecash_succes(String makecash_succes) {
		this.makecash_succes = makecash_succes;
	}

	public String getMakecash_succes() {
		return makecash_succes;
	}

	public void setIsrecommend(String isrecommend) {
		this.isrecommend = isrecommend;
	}

	public String getIsrecommend() {
		return isrecommend;
	}

	public void setNotauditcount(String notauditcount) {
		this.notauditcount = notauditcount;
	}

	public String getNotauditcount() {
		return notauditcount;
	}

	/**
	 * Reads joinway, which is declared below its accessors; Java lets methods use fields declared
	 * later in the class.
	 */
	public String getJoinway() {
		return joinway;
	}

	public void setJoinway(String joinway) {
		this.joinway = joinway;
	}

	/**
	 * Package-private like isbroad, so classes in this package can set it without calling
	 * setJoinway.
	 */
	String joinway;

	public void setShare_score(String share_score) {
		this.share_score = share_score;
	}

	public String getShare_score() {
		return share_score;
	}

	public String getCurrclubsid() {
		return currclubsid;
	}

	public void setCurrclubsid(String currclubsid) {
		this.currclubsid = currclubsid;
	}

	public String getUicon() {
		return uicon;
	}

	public void setUicon(String uicon) {
		this.uicon = uicon;
	}

	public void setApply_activity_score(String apply_activity_score) {
		this.apply_activity_score = apply_activity_score;
	}

	public String getApply_activity_score() {
		return apply_activity_score;
	}

	public void setExplainicon(String explainicon) {
		this.explainicon = explainicon;
	}

	public String getExplainicon() {
		return explainicon;
	}

	public String getSignature() {
		return this.signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public void setLevelstr(String levelstr) {
		this.levelstr = levelstr;
	}

	public String getLevelstr() {
		return levelstr;
	}

	public String getCurruserid() {
		return curruserid;
	}

	public void setCurruserid(String curruserid) {
		this.curruserid = curruserid;
	}

	public void setExplainsicon(String explainsicon) {
		this.explainsicon = explainsicon;
	}

	public String getExplainsicon() {
		return explainsicon;
	}

	public void setVedio_num(String vedio_num) {
		this.vedio_num = vedio_num;
	}

	public String getVedio_num() {
		return vedio_num;
	}

	public void setTournament_num(String tournament_num) {
		this.tournament_num = tournament_num;
	}

	public String getTournament_num() {
		return tournament_num;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setActiviti_num(String activiti_num) {
		this.activiti_num = activiti_num;
	}

	public String getActiviti_num() {
		return activiti_num;
	}

	public void setPublish_tournament_num(String publish_tournament_num) {
		this.publish_tournament_num = publish_tournament_num;
	}

	public String getPublish_tournament_num() {
		return publish_tournament_num;
	}

	public void setIsguanfang(String isguanfang) {
		this.isguanfang = isguanfang;

	}

	public String getIsguanfang() {
		return isguanfang;
	}

	public void setIsbusiness(String isbusiness) {
		this.isbusiness = isbusiness;
	}

	public String getIsbusiness() {
		return isbusiness;
	}

	public void setRedbonus_id(String redbonus_id) {
		this.redbonus_id = redbonus_id;
	}

	public String getRedbonus_id() {
		return redbonus_id;
	}

	/**
	 * Returns the nested object itself, not a copy, so changes made through it alter the club held
	 * here.
	 */
	public Club getClub() {
		return club;
	}

	/**
	 * Stores the reference as given, null included. The chain of nested clubs must end, since
	 * toString follows it: a club that leads back to itself through this field, directly or
	 * through others, would make toString recurse until the stack runs out.
	 */
	public void setClub(Club club) {
		this.club = club;
	}

	public String getShow_amount() {
		return show_amount;
	}

	public void setShow_amount(String show_amount) {
		this.show_amount = show_amount;
	}

	public void setInvinum(String invinum) {
		this.invinum = invinum;
	}

	public String getInvinum() {
		return invinum;
	}

	public void setDesc_icon(String desc_icon) {
		this.desc_icon = desc_icon;
	}

	public void setDesc_sicon(String desc_sicon) {
		this.desc_sicon = desc_sicon;
	}

	public String getDesc_icon() {
		return desc_icon;
	}

	public String getDesc_sicon() {
		return desc_sicon;
	}

	public String getIsbroadcast() {
		return isbroadcast;
	}

	public void setIsbroadcast(String isbroadcast) {
		this.isbroadcast = isbroadcast;
	}

	public String getIsbroad() {
		return isbroad;
	}

	public void setIsbroad(String isbroad) {
		this.isbroad = isbroad;
	}

	public String getSchool_id() {
		return school_id;
	}

	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public void setUptime(String uptime) {
		this.uptime = uptime;
	}

	/**
	 * No range check: any int, negative included, is stored as given.
	 */
	public void setThumb_down(int thumb_down) {
		this.thumb_down = thumb_down;
	}

	public void setThumb_up(int thumb_up) {
		this.thumb_up = thumb_up;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getUptime() {
		return uptime;
	}

	public int getThumb_up() {
		return thumb_up;
	}

	public int getThumb_down() {
		return thumb_down;
	}

	public String getSchool_name() {
		return school_name;
	}

	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	/**
	 * star is also public, so a direct write can skip this setter, and neither path enforces a
	 * range.
	 */
	public void setStar(int star) {
		this.star = star;
	}

	public int getStar() {
		return this.star;
	}

	public void setAbility_content(String ability_content) {
		this.ability_content = ability_content;
	}

	public void setRuserid(String ruserid) {
		this.ruserid = ruserid;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setAbility_label(String ability_label) {
		this.ability_label = ability_label;
	}

	public String getAbility_content() {
		return ability_content;
	}

	public String getRuserid() {
		return ruserid;
	}

	public String getAddress() {
		return address;
	}

	public String getAbility_label() {
		return ability_label;
	}

	public String getMileage() {
		return mileage;
	}

	public void setMileage(String mileage) {
		this.mileage = mileage;
	}

	public void setTournament_coupons_name(String tournament_coupons_name) {
		this.tournament_coupons_name = tournament_coupons_name;
	}

	public String getTournament_coupons_name() {
		return tournament_coupons_name;
	}

	public void setIsred(String isred) {
		this.isred = isred;
	}

	public String getIsred() {
		return isred;
	}

	public void setDraw_cash_amount(String draw_cash_amount) {
		this.draw_cash_amount = draw_cash_amount;
	}

	public String getDraw_cash_amount() {
		return draw_cash_amount;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public String getObjid() {
		return this.objid;
	}

	public void setPrepay_coupons_name(String prepay_coupons_name) {
		this.prepay_coupons_name = prepay_coupons_name;
	}

	public String getPrepay_coupons_name() {
		return prepay_coupons_name;
	}

	public void setActivity_id(String activity_id) {
		this.activity_id = activity_id;
	}

	public String getActivity_id() {
		return this.activity_id;
	}

	/**
	 * Writes the same field as setSle; the two setters are interchangeable.
	 */
	public void setIsSle(boolean isSle) {
		this.isSle = isSle;
	}

	/**
	 * Returns the same value as isSle(); the get prefix on a boolean getter is the only
	 * difference.
	 */
	public boolean getIsSle() {
		return this.isSle;
	}

	public void setZanNum(String zanNum) {
		this.zanNum = zanNum;
	}

	public String getZanNum() {
		return this.zanNum;
	}

	public void setClubTime1(String clubTime1) {
		this.clubTime1 = clubTime1;
	}

	public String getClubTime1() {
		return this.clubTime1;
	}

	public void setClubTime(String clubTime) {
		this.clubTime = clubTime;
	}

	public String getClubTime() {
		return this.clubTime;
	}

	public void setClubMoney(String clubMoney) {
		this.clubMoney = clubMoney;
	}

	public String getClubMoney() {
		return clubMoney;
	}

	public String getClubs_num() {
		return clubs_num;
	}

	public void setClubs_num(String clubs_num) {
		this.clubs_num = clubs_num;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getLabelName() {
		return labelName;
	}

	public void setLabelName(String labelName) {
		this.labelName = labelName;
	}

	/**
	 * Same value as isVideo(), both reading the one isVideo field.
	 */
	public boolean getIsVideo() {
		return this.isVideo;
	}

	/**
	 * Interchangeable with setVideo; both write isVideo.
	 */
	public void setIsVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTallScore() {
		return tallScore;
	}

	public void setTallScore(String tallScore) {
		this.tallScore = tallScore;
	}

	/**
	 * Returns the stored list itself, or null if none was set.
	 */
	public List<ClubThemeAndVideo> getThemes() {
		return themes;
	}

	/**
	 * Keeps the given list without copying; passing null makes toString print themes=null.
	 */
	public void setThemes(List<ClubThemeAndVideo> themes) {
		this.themes = themes;
	}

	public String getTitleicon() {
		return titleicon;
	}

	public void setTitleicon(String titleicon) {
		this.titleicon = titleicon;
	}

	public String getStages() {
		return stages;
	}

	public void setStages(String stages) {
		this.stages = stages;
	}

	/**
	 * Stores the caller's map without copying, so later changes to that map show up here and in
	 * toString.
	 */
	public void setItemmakecash_succes(Map<String, Object> itemmakecash_succes) {
		this.itemmakecash_succes = itemmakecash_succes;
	}

	public Map<String, Object> getItemmakecash_succes() {
		return itemmakecash_succes;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}

	public String getObjtype() {
		return objtype;
	}

	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}

	public String getInviteCode() {
		return inviteCode;
	}

	public void setIncomeamount(String incomeamount) {
		this.incomeamount = incomeamount;
	}

	public String getIncomeamount() {
		return incomeamount;
	}

	public void setClubsmakecashDayCount(String clubsmakecashDayCount) {
		this.clubsmakecashDayCount = clubsmakecashDayCount;
	}

	public String getClubsmakecashDayCount() {
		return clubsmakecashDayCount;
	}

	public String getRank() {
		return rank;
	}

	public void setRank(String rank) {
		this.rank = rank;
	}

	public String getEasemob_chat_room_id() {
		return easemob_chat_room_id;
	}

	public void setEasemob_chat_room_id(String easemob_chat_room_id) {
		this.easemob_chat_room_id = easemob_chat_room_id;
	}

	public String getIsZaned() {
		return isZaned;
	}

	public void setIsZaned(String isZaned) {
		this.isZaned = isZaned;
	}

	/**
	 * Bean-style accessor for isVideo. The method shares the field's name, which Java allows
	 * because methods and fields live in separate namespaces.
	 */
	public boolean isVideo() {
		return isVideo;
	}

	/**
	 * Assigns without this because the parameter name differs from the field name.
	 */
	public void setVideo(boolean video) {
		isVideo = video;
	}

	/**
	 * Reads isSle, the same field getIsSle returns.
	 */
	public boolean isSle() {
		return isSle;
	}

	/**
	 * Writes isSle, as setIsSle does.
	 */
	public void setSle(boolean sle) {
		isSle = sle;
	}

	public String getTeamcount() {
		return teamcount;
	}

	public void setTeamcount(String teamcount) {
		this.teamcount = teamcount;
	}

	public String getReward() {
		return reward;
	}

	public void setReward(String reward) {
		this.reward = reward;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getPkisnew() {
		return pkisnew;
	}

	public void setPkisnew(String pkisnew) {
		this.pkisnew = pkisnew;
	}

	public String getIcisnew() {
		return icisnew;
	}

	public void setIcisnew(String icisnew) {
		this.icisnew = icisnew;
	}

	public String getIsnewlogs() {
		return isnewlogs;
	}

	public void setIsnewlogs(String isnewlogs) {
		this.isnewlogs = isnewlogs;
	}

	public String getUsicon() {
		return usicon;
	}

	public void setUsicon(String usicon) {
		this.usicon = usicon;
	}

	public String getIsmerchant() {
		return ismerchant;
	}

	public void setIsmerchant(String ismerchant) {
		this.ismerchant = ismerchant;
	}

	public String getIsSelect() {
		return isSelect;
	}

	public void setIsSelect(String isSelect) {
		this.isSelect = isSelect;
	}

	public String getMembersNum() {
		return membersNum;
	}

	public void setMembersNum(String membersNum) {
		this.membersNum = membersNum;
	}

	public String getCitynames() {
		return citynames;
	}

	public void setCitynames(String citynames) {
		this.citynames = citynames;
	}

	public String getProblemsnum() {
		return problemsnum;
	}

	public void setProblemsnum(String problemsnum) {
		this.problemsnum = problemsnum;
	}

	public String getMemberisprivilege() {
		return memberisprivilege;
	}

	public void setMemberisprivilege(String memberisprivilege) {
		this.memberisprivilege = memberisprivilege;
	}

	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public String getIsprivilege() {
		return isprivilege;
	}

	public void setIsprivilege(String isprivilege) {
		this.isprivilege = isprivilege;
	}

	/**
	 * Static, so it needs no instance. It always returns 1L, the value serialization compares when
	 * reading a stream.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getVipDes() {
		return vipDes;
	}

	public void setVipDes(String vipDes) {
		this.vipDes = vipDes;
	}

	public String getPhotoNum() {
		return photoNum;
	}

	public void setPhotoNum(String photoNum) {
		this.photoNum = photoNum;
	}

	public String getGuestNum() {
		return guestNum;
	}

	public void setGuestNum(String guestNum) {
		this.guestNum = guestNum;
	}

	public String getIsEditer() {
		return isEditer;
	}

	public void setIsEditer(String isEditer) {
		this.isEditer = isEditer;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getIsDisable() {
		return isDisable;
	}

	public void setIsDisable(String isDisable) {
		this.isDisable = isDisable;
	}

	public String getIstop() {
		return istop;
	}

	public void setIstop(String istop) {
		this.istop = istop;
	}

	/**
	 * No equals or hashCode is declared, so two Club objects with the same clubId still compare by
	 * identity and act as distinct keys in a HashMap or HashSet.
	 */
	public String getClubId() {
		return clubId;
	}

	public void setClubId(String clubId) {
		this.clubId = clubId;
	}

	public String getIdentitys() {
		return identitys;
	}

	public void setIdentitys(String identitys) {
		this.identitys = identitys;
	}

	public String getClubIcon() {
		return clubIcon;
	}

	public void setClubIcon(String clubIcon) {
		this.clubIcon = clubIcon;
	}

	public String getClubName() {
		return clubName;
	}

	public void setClubName(String clubName) {
		this.clubName = clubName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgNum() {
		return msgNum;
	}

	public void setMsgNum(String msgNum) {
		this.msgNum = msgNum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIsShow() {
		return isShow;
	}

	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}

	public String getDescript() {
		return descript;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getCnickName() {
		return cnickName;
	}

	public void setCnickName(String cnickName) {
		this.cnickName = cnickName;
	}

	public String getMemberNum() {
		return memberNum;
	}

	public String getSchool_icon() {
		return school_icon;
	}

	public void setSchool_icon(String school_icon) {
		this.school_icon = school_icon;
	}

	/**
	 * memberNum and the public membersNum are separate fields; setting one leaves the other as it
	 * was, and toString prints both.
	 */
	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}

	public String getCategorypcode() {
		return categorypcode;
	}

	public void setCategorypcode(String categorypcode) {
		this.categorypcode = categorypcode;
	}

	public String getCategoryccode() {
		return categoryccode;
	}

	public void setCategoryccode(String categoryccode) {
		this.categoryccode = categoryccode;
	}

	public String getCitycode() {
		return citycode;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public String getAreacode() {
		return areacode;
	}

	public void setAreacode(String areacode) {
		this.areacode = areacode;
	}

	public String getVipId() {
		return vipId;
	}

	public void setVipId(String vipId) {
		this.vipId = vipId;
	}

	public String getIsApply() {
		return isApply;
	}

	/**
	 * isApply is public, so this setter is one of two ways to change it.
	 */
	public void setIsApply(String isApply) {
		this.isApply = isApply;
	}

	public String getAudit() {
		return Audit;
	}

	/**
	 * If the parameter were renamed Audit it would hide the field, and the assignment would write
	 * the parameter to itself, leaving the field unchanged.
	 */
	public void setAudit(String audit) {
		Audit = audit;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	/**
	 * Builds one line that starts with Club{ and ends with }, listing fields in the order written
	 * below. That order differs from declaration order: isApply, for one, comes after activity_id.
	 */
	@Override
	public String toString() {
		// String fields print inside single quotes, while the map, list, booleans, ints and nested
		// club print bare. A null String prints as 'null', the same as the text null, so the
		// output cannot tell them apart. For a new Club with only clubId set to "7", the text
		// begins Club{isbroad='null', isbroadcast='null', clubId='7', and later shows isSle=false,
		// themes=null, star=0 and club=null.
		return "Club{" + "isbroad='" + isbroad + '\'' + ", isbroadcast='" + isbroadcast + '\'' + ", clubId='" + clubId
				+ '\'' + ", signature='" + signature + '\'' + ", identitys='" + identitys + '\'' + ", clubIcon='"
				+ clubIcon + '\'' + ", clubName='" + clubName + '\'' + ", userId='" + userId + '\'' + ", ucode='" + ucode
				+ '\'' + ", msgNum='" + msgNum + '\'' + ", status='" + status + '\'' + ", content='" + content + '\''
				+ ", nickName='" + nickName + '\'' + ", isShow='" + isShow + '\'' + ", descript='" + descript + '\''
				+ ", cnickName='" + cnickName + '\'' + ", memberNum='" + memberNum + '\'' + ", istop='" + istop + '\''
				+ ", isDisable='" + isDisable + '\'' + ", category='" + category + '\'' + ", categorypcode='"
				+ categorypcode + '\'' + ", categoryccode='" + categoryccode + '\'' + ", integral='" + integral + '\''
				+ ", isEditer='" + isEditer + '\'' + ", vipDes='" + vipDes + '\'' + ", photoNum='" + photoNum + '\''
				+ ", guestNum='" + guestNum + '\'' + ", isprivilege='" + isprivilege + '\'' + ", memberisprivilege='"
				+ memberisprivilege + '\'' + ", problemsnum='" + problemsnum + '\'' + ", citynames='" + citynames + '\''
				+ ", citycode='" + citycode + '\'' + ", areacode='" + areacode + '\'' + ", isSelect='" + isSelect + '\''
				+ ", ismerchant='" + ismerchant + '\'' + ", usicon='" + usicon + '\'' + ", isnewlogs='" + isnewlogs
				+ '\'' + ", pkisnew='" + pkisnew + '\'' + ", icisnew='" + icisnew + '\'' + ", reward='" + reward + '\''
				+ ", teamcount='" + teamcount + '\'' + ", isZaned='" + isZaned + '\'' + ", easemob_chat_room_id='"
				+ easemob_chat_room_id + '\'' + ", rank='" + rank + '\'' + ", clubsmakecashDayCount='"
				+ clubsmakecashDayCount + '\'' + ", itemmakecash_succes=" + itemmakecash_succes + ", isSle=" + isSle
				+ ", zanNum='" + zanNum + '\'' + ", clubTime='" + clubTime + '\'' + ", clubTime1='" + clubTime1 + '\''
				+ ", vipId='" + vipId + '\'' + ", stages='" + stages + '\'' + ", titleicon='" + titleicon + '\''
				+ ", taskId='" + taskId + '\'' + ", clubMoney='" + clubMoney + '\'' + ", clubs_num='" + clubs_num + '\''
				+ ", level='" + level + '\'' + ", tallScore='" + tallScore + '\'' + ", themes=" + themes + ", isVideo="
				+ isVideo + ", labelName='" + labelName + '\'' + ", objtype='" + objtype + '\'' + ", incomeamount='"
				+ incomeamount + '\'' + ", inviteCode='" + inviteCode + '\'' + ", activity_id='" + activity_id + '\''
				+ ", isApply='" + isApply + '\'' + ", prepay_coupons_name='" + prepay_coupons_name + '\'' + ", objid='"
				+ objid + '\'' + ", isred='" + isred + '\'' + ", draw_cash_amount='" + draw_cash_amount + '\''
				+ ", membersNum='" + membersNum + '\'' + ", tournament_coupons_name='" + tournament_coupons_name + '\''
				+ ", mileage='" + mileage + '\'' + ", ability_content='" + ability_content + '\'' + ", ruserid='"
				+ ruserid + '\'' + ", address='" + address + '\'' + ", ability_label='" + ability_label + '\''
				+ ", star=" + star + ", school_name='" + school_name + '\'' + ", school_icon='" + school_icon + '\''
				+ ", createtime='" + createtime + '\'' + ", uptime='" + uptime + '\'' + ", thumb_down=" + thumb_down
				+ ", thumb_up=" + thumb_up + ", school_id='" + school_id + '\'' + ", desc_icon='" + desc_icon + '\''
				+ ", desc_sicon='" + desc_sicon + '\'' + ", invinum='" + invinum + '\'' + ", show_amount='" + show_amount
				+ '\'' + ", club=" + club + ", Audit='" + Audit + '\'' + ", redbonus_id='" + redbonus_id + '\''
				+ ", isbusiness='" + isbusiness + '\'' + ", progress='" + progress + '\'' + ", currclubsid='"
				+ currclubsid + '\'' + ", isguanfang='" + isguanfang + '\'' + ", publish_tournament_num='"
				+ publish_tournament_num + '\'' + ", activiti_num='" + activiti_num + '\'' + ", amount='" + amount
				+ '\'' + ", tournament_num='" + tournament_num + '\'' + ", vedio_num='" + vedio_num + '\''
				+ ", explainsicon='" + explainsicon + '\'' + ", curruserid='" + curruserid + '\'' + ", levelstr='"
				+ levelstr + '\'' + ", explainicon='" + explainicon + '\'' + ", apply_activity_score='"
				+ apply_activity_score + '\'' + ", uicon='" + uicon + '\'' + ", share_score='" + share_score + '\''
				+ ", notauditcount='" + notauditcount + '\'' + ", isrecommend='" + isrecommend + '\''
				+ ", makecash_succes='" + makecash_succes + '\'' + '}';
	}

}
