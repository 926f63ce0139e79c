/*
 * Acts as a serializable value carrier of thirty-eight String fields. Each field has a setter and
 * a getter that store and return the value unchanged, with no validation, parsing or defaults.
 * Only toString does more: it formats eighteen of the fields as name='value' pairs for logging.
 * Fields written in pairs that look alike, such as browsenum and browse_num, are stored
 * separately. No constructor is declared, so all fields start as null.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * This class declares no serialVersionUID, so the JVM computes one from the class structure. Any
 * member added or removed changes that id, and instances serialized earlier then fail to
 * deserialize.
 */
public class Company implements Serializable {

	private String ability_value;
	private String club_icon;
	private String nickname;
	private String company_name;
	private String club_name;
	private String user_sicon;
	private String challuserid;
	private String ability_label;

	private String name;
	private String name_service;
	private String name_order;
	private String content;
	/**
	 * Both money and amount are text. Arithmetic needs parsing first, and string equality is not
	 * numeric equality: "12.50" and "12.5" compare unequal here.
	 */
	private String money;
	private String amount;
	private String user_icon;
	private String icon;
	private String createtime;
	/**
	 * createtime, endtime and starttime are independent strings. Nothing checks their format or
	 * that a start precedes an end.
	 */
	private String endtime;

	/**
	 * browsenum (here) and browse_num (further down) are two separate fields with their own
	 * accessors. Writing one leaves the other unchanged, so callers must agree on which one is
	 * used.
	 */
	private String browsenum;
	private String zannum;
	private String createid;
	private String clubsid;
	private String id;
	/**
	 * share_num, opus_num and apply_num are counts held as text. "9" compares greater than "10" as
	 * a string.
	 */
	private String share_num;

	private String companytask_sendpush_id;
	private String starttime;
	private String company_icon;
	private String opus_num;
	private String citycode;
	private String title;
	private String apply_num;
	/**
	 * is_sign_in and is_accept are flags stored as arbitrary strings, with no restriction to a
	 * fixed set of values.
	 */
	private String is_sign_in;

	private String citynames;
	private String describe;
	private String guerdon;
	private String is_accept;
	private String browse_num;
	private String company_sicon;

	
	
	
	
	public void setBrowsenum(String browsenum) {
		this.browsenum = browsenum;
	}

	public void setZannum(String zannum) {
		this.zannum = zannum;
	}


	public String getBrowsenum() {
		return browsenum;
	}

	public String getZannum() {
		return zannum;
	}

	public void setCreateid(String createid) {
		this.createid = createid;
	}

	public void setClubsid(String clubsid) {
		this.clubsid = clubsid;
	}
	
	public String getCreateid() {
		return createid;
	}

	public String getClubsid() {
		return clubsid;
	}


	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public void setCompanytask_sendpush_id(String companytask_sendpush_id) {
		this.companytask_sendpush_id = companytask_sendpush_id;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setCompany_icon(String company_icon) {
		this.company_icon = company_icon;
	}

	public void setOpus_num(String opus_num) {
		this.opus_num = opus_num;
	}

	public void setCitycode(String citycode) {
		this.citycode = citycode;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setApply_num(String apply_num) {
		this.apply_num = apply_num;
	}

	public void setIs_sign_in(String is_sign_in) {
		this.is_sign_in = is_sign_in;
	}

	public void setCitynames(String citynames) {
		this.citynames = citynames;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public void setGuerdon(String guerdon) {
		this.guerdon = guerdon;
	}

	public void setIs_accept(String is_accept) {
		this.is_accept = is_accept;
	}

	public void setBrowse_num(String browse_num) {
		this.browse_num = browse_num;
	}

	public void setCompany_sicon(String company_sicon) {
		this.company_sicon = company_sicon;
	}

	public String getShare_num() {
		return share_num;
	}

	public String getCompanytask_sendpush_id() {
		return companytask_sendpush_id;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getCompany_icon() {
		return company_icon;
	}

	public String getOpus_num() {
		return opus_num;
	}

	public String getCitycode() {
		return citycode;
	}

	public String getTitle() {
		return title;
	}

	public String getApply_num() {
		return apply_num;
	}

	public String getIs_sign_in() {
		return is_sign_in;
	}

	public String getCitynames() {
		return citynames;
	}

	public String getDescribe() {
		return describe;
	}

	public String getGuerdon() {
		return guerdon;
	}

	public String getIs_accept() {
		return is_accept;
	}

	public String getBrowse_num() {
		return browse_num;
	}

	public String getCompany_sicon() {
		return company_sicon;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;

	}

	public void setAbility_value(String ability_value) {
		this.ability_value = ability_value;
	}

	public void setClub_icon(String club_icon) {
		this.club_icon = club_icon;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public void setClub_name(String club_name) {
		this.club_name = club_name;
	}

	public void setUser_sicon(String user_sicon) {
		this.user_sicon = user_sicon;
	}

	public void setChalluserid(String challuserid) {
		this.challuserid = challuserid;
	}

	public void setAbility_label(String ability_label) {
		this.ability_label = ability_label;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getAbility_value() {
		return ability_value;
	}

	public String getClub_icon() {
		return club_icon;
	}

	public String getNickname() {
		return nickname;
	}

	public String getCompany_name() {
		return company_name;
	}

	public String getClub_name() {
		return club_name;
	}

	public String getUser_sicon() {
		return user_sicon;
	}

	public String getChalluserid() {
		return challuserid;
	}

	public String getAbility_label() {
		return ability_label;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setName_service(String name_service) {
		this.name_service = name_service;
	}

	/**
	 * The argument, named endorder, is stored in name_order. There is no separate end-order field.
	 */
	public void setName_order(String endorder) {
		this.name_order = endorder;
	}

	public void setContent(String content) {
		this.content = content;
	}

	
	public void setMoney(String money) {
		this.money = money;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public void setUser_icon(String user_icon) {
		this.user_icon = user_icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getName() {
		return name;
	}

	public String getName_service() {
		return name_service;
	}

	public String getName_order() {
		return name_order;
	}

	public String getContent() {
		return content;
	}

	public String getMoney() {
		return money;
	}

	public String getAmount() {
		return amount;
	}

	public String getUser_icon() {
		return user_icon;
	}

	public String getIcon() {
		return icon;
	}

	/**
	 * The blank line after the assignment has no effect. The setter only stores the value, just as
	 * the others do.
	 */
	public void setEndtime(String endtime) {
		this.endtime = endtime;
		
	}
	public String getEndtime(){
		return endtime;
	}
	

	@Override
	public String toString() {
		// Concatenates eighteen fields in declaration-independent order. It leaves out twenty,
		// among them id, clubsid, title, starttime and the count fields. Null values print inside
		// quotes as name='null', so a null field and the literal text "null" look identical in the
		// output.
		return "Company{" +
				"name='" + name + '\'' +
				", name_service='" + name_service + '\'' +
				", name_order='" + name_order + '\'' +
				", content='" + content + '\'' +
				", money='" + money + '\'' +
				", amount='" + amount + '\'' +
				", user_icon='" + user_icon + '\'' +
				", icon='" + icon + '\'' +
				", createtime='" + createtime + '\'' +
				", endtime='" + endtime + '\'' +
				", ability_value='" + ability_value + '\'' +
				", club_icon='" + club_icon + '\'' +
				", nickname='" + nickname + '\'' +
				", company_name='" + company_name + '\'' +
				", club_name='" + club_name + '\'' +
				", user_sicon='" + user_sicon + '\'' +
				", challuserid='" + challuserid + '\'' +
				", ability_label='" + ability_label + '\'' +
				'}';
	}
}
