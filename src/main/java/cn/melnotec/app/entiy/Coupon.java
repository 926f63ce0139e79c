/*
 * Holds one record as a wide, flat, serializable set of values, most of them strings, with no
 * behaviour beyond storing, returning and printing them. Fields are read and written through plain
 * getter and setter pairs that keep the argument exactly as given, so parsing, validation and
 * defaulting belong to callers. Similar-looking fields such as limitnum and limit_num, or endtime,
 * end_time and cend_time, are separate storage, and writing one never updates another. One Coupon
 * can carry another through appointment_data and holds lists of CouponRequirement, resolved from
 * this same package, and of Picture; toString renders most fields and nests those objects' own
 * text.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;
import cn.melnotec.app.entity.Picture;

/**
 * Default Java serialization writes every non-transient field, including the nested
 * appointment_data Coupon and both lists, so serializing succeeds only when the objects inside
 * requirements and iconList are serializable at run time; otherwise writeObject throws
 * NotSerializableException. No constructor is declared, so the implicit no-argument one leaves
 * every String, List and Coupon field null and every number and boolean at zero or false until a
 * setter runs.
 */
public class Coupon implements Serializable {
    /**
     * Package access, unlike every other field. Classes in cn.melnotec.app.entiy can therefore read
     * and write it directly, bypassing getCreate_nickname and setCreate_nickname.
     */
    String create_nickname;
    /**
     * Held as a String rather than a number, so two ids must be compared with equals, not ==; an
     * id that was never set is null, and toString then prints id='null', which looks the same as
     * the literal text "null".
     */
    private String id;
    /**
     * 金额
     */
    private String price;
    /**
     * 数量
     */
    private String number;
    /**
     * 使用地址
     */
    private String address;
    /**
     * 内容
     */
    private String content;
    /**
     * 卡券类型
     */
    private String categorypcode;
    /**
     * 结束时间
     */
    private String endtime;
    /**
     * 是否过期
     */
    private String overdue;
    /**
     * 是否领取
     */
    private String overget;
    /**
     * 优惠券总数
     */
    private String tallnum;
    /**
     * Stored exactly as passed to setIsmain; nothing in this type limits it to particular codes,
     * so any check of its value happens in the caller.
     */
    private String ismain;
    /**
     * 大图
     */
    private String icon;
    /**
     * Kept apart from icon: setIcon and setSicon write separate fields, so replacing one image
     * reference leaves the other unchanged.
     */
    private String sicon;
    /**
     * 标题
     */
    private String name;
    /**
     * Independent of name, title, coupons_name, job_name and tournament_name; each of these label
     * strings has its own accessors and none is filled from another.
     */
    private String gameName;
    /**
     * 领取数量
     */
    private String lqnum;
    /**
     * 卡券id
     */
    private String couponsid;
    /**
     * 领取类型
     */
    private String categoryname;
    /**
     * 开始时间
     */
    private String starttime;
    /**
     * Separate from isuse and isUsing; the three have their own accessors, and toString prints use
     * and isuse as quoted strings while isUsing prints as a bare int.
     */
    private String use;
    /**
     * mgcount, mtallscore, mave_score and mtcount are strings, so any sum or average over them
     * needs parsing first; Integer.parseInt throws NumberFormatException for null, for an empty
     * string, or for a decimal such as "12.5".
     */
    private String mgcount;
    private String mtallscore;
    private String mave_score;
    private String mtcount;
    private String tournament_num;

    /**
     * A primitive float, so it can never be null: an unset value reads as 0.0 and toString prints
     * progress=0.0, exactly as for an explicit zero. Values are stored to float precision; 0.1f is
     * kept as the nearest float yet still prints as 0.1.
     */
    private float progress;
    /**
     * Stored and printed the same way as progress; nothing here keeps it within a range, so
     * negative or very large values pass through setAuthorityWinning unchanged.
     */
    private float authorityWinning;
    /**
     * Distinct from receive_num further down: each has its own getter and setter, so
     * setReceiveNum(5) leaves getReceive_num() returning its earlier value, 0 if it was never set.
     */
    private int receiveNum;
    /**
     * An int defaulting to 0, so from this field alone a record whose rank was never set cannot be
     * told apart from one set to 0.
     */
    private int rank;
    /**
     * 剩余兑换次数
     */
    private int surplusExchangeNum;
    /**
     * 详情要求(抵玩游戏券需要)
     */
    private List<CouponRequirement> requirements;
    /**
     * Another primitive float like progress; toString prints userFailing=0.0 for a record that
     * never had it set.
     */
    private float userFailing;
    /**
     * Separate from exchange_num; setExchange writes only this field, and both are printed as
     * quoted strings.
     */
    private String exchange;
    /**
     * One of three unrelated limit ints, beside limit_num and daylimit_num; each defaults to 0 and
     * changes only through its own setter.
     */
    private int limitnum;
    /**
     * 结束时间（抵用券）
     */
    private String end_time;
    /**
     * 数量（抵用券）
     */
    private String num;
    /**
     * 金额（抵用券）
     */
    private String amount;
    /**
     * 赛事id （抵用券）
     */
    private String tournament_id;
    /**
     * 关卡id （抵用券）
     */
    private String guanka_id;
    /**
     * 任务（抵用券）
     */
    private String task_id;
    /**
     * 开始 时间（抵用券）
     */
    private String cStart_time;
    /**
     * A String rather than a boolean, so a flag test must compare text; writing the literal first,
     * as in "x".equals(getIsreward()), returns false instead of throwing when the field is null.
     */
    private String isreward;
    /**
     * 参赛数量
     */
    private String entered_num;
    /**
     * 浏览数
     */
    private String reading_num;
    /**
     * 分享数
     */
    private String share_num;
    /**
     * The only boolean field, with two accessor pairs, setIsSle/getIsSle and setSle/isSle, that
     * read and write this same field, so either pair sees the other's writes. JavaBeans
     * introspection derives two property names from them, isSle and sle, for the one value.
     */
    private boolean isSle;
    /**
     * 剩余次数
     */
    private String task_num;
    /**
     * 状态
     */
    private String status;
    /**
     * 年龄段
     */
    private String age_stages;
    /**
     * Independent of endtime and end_time; toString prints all three, each quoted, so one record
     * can show three differently named values that nothing here keeps in step.
     */
    private String cend_time;
    /**
     * Stored apart from price, amount and red_price; no setter converts or copies between these
     * strings.
     */
    private String money;
    /**
     * Plain int defaulting to 0; setObject_type accepts any value, including negatives.
     */
    private int object_type;
    /**
     * 优惠券礼包id
     */
    private int package_id;
    /**
     * 限领包数量
     */
    private int limit_num;
    /**
     * Third package-related int beside package_id and packageid; each defaults to 0 and toString
     * prints all three, so a record where only one was set shows the other two as 0.
     */
    private int couponspackage_id;

    /**
     * An int flag defaulting to 0, printed bare as isReceived=0, while the related isDayreceived
     * is a String printed in quotes; a check on one cannot reuse the comparison used for the
     * other.
     */
    private int isReceived;
    /**
     * 排队人数
     */
    private int queue_num;
    /**
     * 模式1 点击优惠券 弹出层 模式0  跳转新页面
     */
    private int model;

    /**
     * 是否当天领取
     */
    private String isDayreceived;
    /**
     * 当天领取时间
     */
    private String daygrant_time;
    /**
     * 赛事为 玩法
     */
    private String tournament_name;
    /**
     * daylimit_num and dayReceived_num are plain ints with no link between them; nothing here
     * stops the received count from exceeding the limit, so a comparison such as 3 received
     * against a limit of 2 has to be made by the caller.
     */
    private int daylimit_num;
    private int dayReceived_num;
    /**
     * Unlike share_num, which is a String, these tournament counters are ints, so they default to
     * 0 rather than null.
     */
    private int tournament_share_num;
    private int tournament_apply_num;
    /**
     * 关卡通关数
     */
    private int complete_guanka_num;
    /**
     * Kept apart from queue_num; setting one of them leaves the other unchanged.
     */
    private int isQueue;//是否在排队中
    private String activity_id;
    /**
     * baoliu02, baoliu03 and baoliu04 are three independent ints, each defaulting to 0; apart from
     * their getters and toString nothing in this type reads them.
     */
    private int baoliu02;
    private int baoliu03;
    private int baoliu04;
    private int isUsing;
    /**
     * Stored independently of typeString: setType does not refresh the text form, so a caller that
     * keeps both has to set both.
     */
    private int type;
    private String typeString;
    /**
     * Plain int with no range check; setDeliverStatus stores any value it is given.
     */
    private int deliverStatus;
    private String club_name;

    /*审核失败原因*/
    private String auditreason;
    /*
    审核(审核状态 00 待审核 01 审核通过 02 审核失败)
     */
    private String audit;
    /**
     * Its accessors are named setIsAudit and getIsAudit with a capital A, so JavaBeans
     * introspection reports a property called isAudit while the field itself is isaudit;
     * field-based and accessor-based mapping therefore use different keys. toString does not print
     * this field.
     */
    private String isaudit;

    /**
     * Stored as given, with no link to id or couponsid.
     */
    private String rewardid;
    /**
     * 纬度 经度
     */
    private String lat;
    /**
     * lat and lng are strings, so they are neither parsed nor range-checked here;
     * Double.parseDouble is needed before any arithmetic, and it throws NumberFormatException for
     * an empty string and NullPointerException for null.
     */
    private String lng;
    /**
     * Kept as plain text; nothing here checks that it is well formed.
     */
    private String link;
    /**
     * Separate from createid and createucode; each of these identifier strings is set only through
     * its own setter.
     */
    private String userid;
    /**
     * 商家id
     */
    private String cmid;
    /**
     * String flag stored without any check of its content.
     */
    private String istop;
    /*报名俱乐部数量*/
    private String clubs_num;
    /**
     * Kept apart from content and job_description; the three text bodies never fill one another.
     */
    private String descript;
    private String categoryccode;
    /**
     * The five app-prefixed strings sit apart from the similarly named starttime, city_name and
     * salary fields, and are set only through their own setters.
     */
    private String appStarttime;
    private String appEndtime;
    private String appSalary;
    private String appCity;
    private String appName;
    /**
     * setIconList stores the caller's list reference and getIconList returns that same reference,
     * so later changes to the list through either side show up here; toString renders it through
     * the list's own toString and prints null when unset.
     */
    private List<Picture> iconList;
    /**
     * 资质要求
     */
    private String qualification;
    /*企业名称*/
    private String comp_name;
    /**
     *  企业简介
     */
    private String comp_desc;
    /*企业电话*/
    private String telephone;
    /**
     * 邮箱地址
     */
    private String email;
    /**
     *  职位来源
     */
    private String source;
    /**
     *  企业链接
     */
    private String comp_link;
    /**
     * 资格要求
     */
    private String requirementstring;
    /**
     * 来源app
     */

    private String fromapp;
    /**
     * 城市name
     */
    private String city_name;
    /**
     * Stored as given, like link and comp_link; nothing here validates its form.
     */
    private String apply_url;
    /**
     * 薪资区间
     */
    private String salary_style;
    /**
     * 技能列表
     */
    private String ability_label;
    /**
     * 技能列表
     */
    private String ability_name;
    /**
     * 报名表数据
     */
    private Coupon appointment_data;
    /**
     * 报名城市
     */
    private String release_city;
    /**
     * 技能分数 能力值
     */
    private String ability_value;
    /**
     * Separate from work_place and address; each location string has its own accessors.
     */
    private String work_address;
    /**
     * 工资单位$/月/每周******元 薪资区间
     */
    private String salary_unit;
    /**
     * 薪资区间
     */
    private String salary_range;
    /**
     * 列表职位更新时间
     */
    private String list_show_jobtime;

    /**
     * 职位描述
     */
    private String job_description;
    /**
     * 红包id
     * 福利id
     */
    private String redbonus_id;
    /**
     * 红包列表-红包金额
     */
    private String red_price;
    /**
     * red_name and red_icon are plain strings independent of name and icon.
     */
    private String red_name;
    private String red_icon;
    /**
     * 领取人数
     */
    private String redreceived;
    /**
     * 某时间段是否生成  01生成   02未生产
     */
    private String is_over;
    /**
     * A String count, unlike the int counters elsewhere, so it reads as null rather than 0 when
     * unset.
     */
    private String redbonus_num;
    /**
     * 是否是老卡券
     */
    private String isOldCoupons;
    /**
     * Stored as given; toString prints it quoted like the other strings.
     */
    private String research;
    /**
     * 是否已用（只抵用券用）
     */
    private String isuse;
    private String createucode;
    /**
     * A String, so any count it holds needs parsing before arithmetic.
     */
    private String choosenum;
    private String createid;
    /**
     * 上班地点
     */
    private String work_place;
    /**
     * 俱乐部id
     */
    private String apply_clubsid;
    /**
     * 工资单位$/月/每周******元
     */
    private String wage_unit;
    /**
     * Separate from citycode; setting one region code leaves the other unchanged.
     */
    private String provcode;
    /**
     * 领奖方式
     */
    private String redpackettype;
    /**
     * Kept as text; nothing here parses it or checks it against starttime or endtime.
     */
    private String createtime;
    private String exchange_num;
    private String isdel;
    private String ispulic;
    /**
     * Stored as given and distinct from id, couponsid and the other identifiers.
     */
    private String code;
    private String marketing_num;
    private String citycode;
    private String platform;
    private String isshow;
    /**
     * String flag stored without checks, printed in toString as isFteched.
     */
    private String isFteched;
    /**
     * toString prints mobile, nickname, telephone and email verbatim, so any log of a Coupon's
     * text carries them exactly as stored.
     */
    private String mobile;
    private String nickname;
    private String compname;
    /**
     * 每周---小时
     */
    private String work_hours;
    /**
     * One of several label strings, with name, coupons_name, job_name and package_name; none is
     * derived from another.
     */
    private String title;
    private String coupons_name;
    private String job_name;
    private String categorytname;
    /**
     * 分享阅读剩余次数
     */
    private String read_share;
    /**
     * An int while apply_clubsid is a String, so moving a value between them needs
     * Integer.parseInt or String.valueOf, and an unset clubsid reads as 0.
     */
    private int clubsid;
    /**
     * Separate from receiveNum even though both are ints; each has its own accessors and its own
     * entry in toString.
     */
    private int receive_num;
    /**
     * 具体的特惠券id
     */
    private int packageid;
    /**
     * package_name, package_icon and package_sicon are independent of name, icon and sicon.
     */
    private String package_name;
    private String package_icon;
    private String package_sicon;

    /**
     * This field and the ten declared after it, from isreview to APPOINTMENT_ID, are not part of
     * toString, so their values never appear in its text.
     */
    private String strategy;
    private String isreview;
    /**
     * 01: 官方商店或商家订单 02：俱乐部订单/出售订单
     */
    private String createtype;
    /**
     * 01: 每日领取 02：一次性领取
     */
    private String isdaily;
    /**
     * 01: 生成推送俱乐部消息 02：不推送
     */
    private String ispush_clubs;
    /**
     * 是否上报   01是  02否
     */
    private String isreport;

    /**
     * Independent of salary_range; nothing here relates the two strings.
     */
    private String salary_endrange;
    /**
     * 是否已报名签到
     */
    private String issign;
    /**
     * 报名审核    01 是   02 否
     */
    private String signup_audit;
    /**
     * 官方认证id
     */
    private String ranks_id;
    /**
     * Its accessors setAPPOINTMENT_ID and getAPPOINTMENT_ID keep the upper-case spelling;
     * JavaBeans decapitalization leaves a name whose first two letters are capitals unchanged, so
     * introspection reports the property as APPOINTMENT_ID.
     */
    private String APPOINTMENT_ID;

    /**
     * Accessors from here on store and return the value exactly as passed, with no trimming, null
     * check or copy, so a null or empty argument is kept as is.
     */
    public void setStrategy(String strategy) {
        this.strategy = strategy;
    }

    public String getStrategy() {
        return strategy;
    }

    public void setIsreview(String isreview) {
        this.isreview = isreview;
    }

    public String getIsreview() {
        return isreview;
    }

    public void setCreatetype(String createtype) {
        this.createtype = createtype;
    }

    public String getCreatetype() {
        return createtype;
    }

    public void setIsdaily(String isdaily) {
        this.isdaily = isdaily;
    }

    public String getIsdaily() {
        return isdaily;
    }

    public void setIspush_clubs(String ispush_clubs) {
        this.ispush_clubs = ispush_clubs;
    }

    public String getIspush_clubs() {
        return ispush_clubs;
    }

    public void setIsreport(String isreport) {
        this.isreport = isreport;
    }

    public String getIsreport() {
        return isreport;
    }

    public void setSalary_endrange(String salary_endrange) {
        this.salary_endrange = salary_endrange;
    }

    public String getSalary_endrange() {
        return salary_endrange;
    }

    public void setIssign(String issign) {
        this.issign = issign;
    }

    /**
     * Stored without checking against any set of codes; any string, including null, is accepted.
     */
    public void setSignup_audit(String signup_audit) {
        this.signup_audit = signup_audit;
    }

    public String getIssign() {
        return issign;
    }

    public String getSignup_audit() {
        return signup_audit;
    }

    public void setAPPOINTMENT_ID(String APPOINTMENT_ID) {
        this.APPOINTMENT_ID = APPOINTMENT_ID;
    }

    public String getAPPOINTMENT_ID() {
        return APPOINTMENT_ID;
    }

    public void setRanks_id(String ranks_id) {
        this.ranks_id = ranks_id;
    }

    public String getRanks_id() {
        return ranks_id;
    }

    public void setJob_description(String job_description) {
        this.job_description = job_description;
    }

    public String getJob_description() {
        return job_description;
    }

    public void setList_show_jobtime(String list_show_jobtime) {
        this.list_show_jobtime = list_show_jobtime;
    }

    public String getList_show_jobtime() {
        return list_show_jobtime;
    }

    public void setSalary_range(String salary_range) {
        this.salary_range = salary_range;
    }

    public String getSalary_range() {
        return salary_range;
    }

    public void setSalary_unit(String salary_unit) {
        this.salary_unit = salary_unit;
    }

    public String getSalary_unit() {
        return salary_unit;
    }

    public void setWork_address(String work_address) {
        this.work_address = work_address;
    }

    public String getWork_address() {
        return work_address;
    }

    public void setAbility_value(String ability_value) {
        this.ability_value = ability_value;
    }

    public String getAbility_value() {
        return ability_value;
    }

    public void setRelease_city(String release_city) {
        this.release_city = release_city;
    }

    public String getRelease_city() {
        return release_city;
    }

    /**
     * Stores a reference to another Coupon, not a copy; the nested object is serialized along with
     * this one and printed inside toString. Passing this same instance would make toString call
     * itself until a StackOverflowError is thrown.
     */
    public void setAppointment_data(Coupon appointment_data) {
        this.appointment_data = appointment_data;
    }

    /**
     * Returns the held instance itself, so changes made through it alter the object stored here.
     */
    public Coupon getAppointment_data() {
        return appointment_data;
    }

    public String getAbility_label() {
        return ability_label;
    }

    public void setAbility_label(String ability_label) {
        this.ability_label = ability_label;
    }

    public void setAbility_name(String ability_name) {
        this.ability_name = ability_name;
    }

    public String getAbility_name() {
        return ability_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setFromapp(String fromapp) {
        this.fromapp = fromapp;
    }

    public String getFromapp() {
        return fromapp;
    }

    public void setRequirementstring(String requirementstring) {
        this.requirementstring = requirementstring;
    }

    public String getRequirementstring() {
        return requirementstring;
    }

    public String getQualification() {
        return qualification;
    }

    public void setQualification(String qualification) {
        this.qualification = qualification;
    }

    public void setComp_name(String comp_name) {
        this.comp_name = comp_name;
    }

    public void setComp_desc(String comp_desc) {
        this.comp_desc = comp_desc;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setComp_link(String comp_link) {
        this.comp_link = comp_link;
    }

    public String getComp_name() {
        return comp_name;
    }

    public String getComp_desc() {
        return comp_desc;
    }

    public String getTelephone() {
        return telephone;
    }

    public String getEmail() {
        return email;
    }

    public String getSource() {
        return source;
    }

    public String getComp_link() {
        return comp_link;
    }

    public void setIconList(List<Picture> iconList) {
        this.iconList = iconList;
    }

    public List<Picture> getIconList() {
        return iconList;
    }

    public void setRead_share(String read_share) {
        this.read_share = read_share;
    }

    public String getRead_share() {
        return read_share;
    }

    public void setWork_hours(String work_hours) {
        this.work_hours = work_hours;
    }

    public String getWork_hours() {
        return work_hours;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    /**
     * Stored as given; no check ties it to isshow.
     */
    public void setIsFteched(String isFteched) {
        this.isFteched = isFteched;
    }

    public String getIsshow() {
        return isshow;
    }

    public String getIsFteched() {
        return isFteched;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    public String getCitycode() {
        return citycode;
    }

    public void setMarketing_num(String marketing_num) {
        this.marketing_num = marketing_num;
    }

    public String getMarketing_num() {
        return marketing_num;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setIspulic(String ispulic) {
        this.ispulic = ispulic;
    }

    public String getIspulic() {
        return ispulic;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setExchange_num(String exchange_num) {
        this.exchange_num = exchange_num;
    }

    public String getExchange_num() {
        return exchange_num;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setRedpackettype(String redpackettype) {
        this.redpackettype = redpackettype;
    }

    public String getRedpackettype() {
        return redpackettype;
    }

    public void setProvcode(String provcode) {
        this.provcode = provcode;
    }

    public String getProvcode() {
        return provcode;
    }

    public void setWage_unit(String wage_unit) {
        this.wage_unit = wage_unit;
    }

    public String getWage_unit() {
        return wage_unit;
    }

    public void setApply_clubsid(String apply_clubsid) {
        this.apply_clubsid = apply_clubsid;
    }

    public String getApply_clubsid() {
        return apply_clubsid;
    }

    public void setWork_place(String work_place) {
        this.work_place = work_place;
    }

    public String getWork_place() {
        return work_place;
    }

    public void setChoosenum(String choosenum) {
        this.choosenum = choosenum;
    }

    public void setCreateid(String createid) {
        this.createid = createid;
    }

    public String getChoosenum() {
        return choosenum;
    }

    public String getCreateid() {
        return createid;
    }

    public void setCreateucode(String createucode) {
        this.createucode = createucode;
    }

    public String getCreateucode() {
        return createucode;
    }

    public void setResearch(String research) {
        this.research = research;
    }

    public void setIsuse(String isuse) {
        this.isuse = isuse;
    }

    public String getResearch() {
        return research;
    }

    public String getIsuse() {
        return isuse;
    }

    public void setIsOldCoupons(String isOldCoupons) {
        this.isOldCoupons = isOldCoupons;
    }

    public String getIsOldCoupons() {
        return isOldCoupons;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppCity(String appCity) {
        this.appCity = appCity;
    }

    public String getAppCity() {
        return appCity;
    }

    public void setAppSalary(String appSalary) {
        this.appSalary = appSalary;
    }

    public String getAppSalary() {
        return appSalary;
    }

    public void setAppEndtime(String appEndtime) {
        this.appEndtime = appEndtime;
    }

    public String getAppEndtime() {
        return appEndtime;
    }

    public void setAppStarttime(String appStarttime) {
        this.appStarttime = appStarttime;
    }

    public String getAppStarttime() {
        return appStarttime;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public String getCategoryccode() {
        return categoryccode;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getDescript() {
        return descript;
    }

    public void setClubs_num(String clubs_num) {
        this.clubs_num = clubs_num;
    }

    public String getClubs_num() {
        return clubs_num;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    public String getIstop() {
        return istop;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setCmid(String cmid) {
        this.cmid = cmid;
    }

    public String getUserid() {
        return userid;
    }

    public String getCmid() {
        return cmid;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getLink() {
        return link;
    }

    public void setRewardid(String rewardid) {
        this.rewardid = rewardid;
    }

    public String getRewardid() {
        return rewardid;
    }

    public void setAudit(String audit) {
        this.audit = audit;
    }

    public String getAudit() {
        return audit;
    }

    public void setIsAudit(String isaudit) {
        this.isaudit = isaudit;
    }

    /**
     * Reads isaudit, although the accessor name spells it with a capital A.
     */
    public String getIsAudit() {
        return isaudit;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public String getLng() {
        return lng;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLat() {
        return lat;
    }

    public void setAuditreason(String auditreason) {
        this.auditreason = auditreason;
    }

    public String getAuditreason() {
        return auditreason;
    }

    /**
     * Accepts any int; an unset value reads as 0.
     */
    public void setDeliverStatus(int deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public int getDeliverStatus() {
        return deliverStatus;
    }

    /**
     * Writes only the int; typeString keeps whatever it held before.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setClub_name(String club_name) {
        this.club_name = club_name;
    }

    public String getClub_name() {
        return club_name;
    }

    public void setIsUsing(int isUsing) {
        this.isUsing = isUsing;
    }

    public int getIsUsing() {
        return isUsing;
    }

    public void setBaoliu02(int baoliu02) {
        this.baoliu02 = baoliu02;
    }

    public void setBaoliu03(int baoliu03) {
        this.baoliu03 = baoliu03;
    }

    public void setBaoliu04(int baoliu04) {
        this.baoliu04 = baoliu04;
    }

    public int getBaoliu02() {
        return baoliu02;
    }

    public int getBaoliu03() {
        return baoliu03;
    }

    public int getBaoliu04() {
        return baoliu04;
    }

    public void setClubsid(int clubsid) {
        this.clubsid = clubsid;
    }

    public int getClubsid() {
        return clubsid;
    }

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public String getActivity_id() {
        return activity_id;
    }

    public void setIsQueue(int isQueue) {
        this.isQueue = isQueue;
    }

    public int getIsQueue() {
        return isQueue;
    }

    public void setTournament_name(String tournament_name) {
        this.tournament_name = tournament_name;
    }

    public void setTournament_share_num(int tournament_share_num) {
        this.tournament_share_num = tournament_share_num;
    }

    public void setTournament_apply_num(int tournament_apply_num) {
        this.tournament_apply_num = tournament_apply_num;
    }

    public void setComplete_guanka_num(int complete_guanka_num) {
        this.complete_guanka_num = complete_guanka_num;
    }

    public String getTournament_name() {
        return tournament_name;
    }

    public int getTournament_share_num() {
        return tournament_share_num;
    }

    public int getTournament_apply_num() {
        return tournament_apply_num;
    }

    public int getComplete_guanka_num() {
        return complete_guanka_num;
    }

    public void setDayReceived_num(int dayReceived_num) {
        this.dayReceived_num = dayReceived_num;
    }

    public int getDayReceived_num() {
        return dayReceived_num;
    }

    public void setDaylimit_num(int daylimit_num) {
        this.daylimit_num = daylimit_num;
    }

    public void setDaygrant_time(String daygrant_time) {
        this.daygrant_time = daygrant_time;
    }

    public String getDaygrant_time() {
        return daygrant_time;
    }

    public int getDaylimit_num() {
        return daylimit_num;
    }

    public void setIsReceived(int isReceived) {
        this.isReceived = isReceived;
    }

    public int getIsReceived() {
        return isReceived;
    }

    public int getQueue_num() {
        return queue_num;
    }

    public void setQueue_num(int queue_num) {
        this.queue_num = queue_num;
    }

    public void setIsDayreceived(String isDayreceived) {
        this.isDayreceived = isDayreceived;
    }

    public String getIsDayreceived() {
        return isDayreceived;
    }

    public void setModel(int model) {
        this.model = model;
    }

    public int getModel() {
        return model;
    }

    public void setCouponspackage_id(int couponspackage_id) {
        this.couponspackage_id = couponspackage_id;
    }

    public int getCouponspackage_id() {
        return couponspackage_id;
    }

    public void setObject_type(int object_type) {
        this.object_type = object_type;
    }

    public void setPackage_id(int package_id) {
        this.package_id = package_id;
    }

    public void setLimit_num(int limit_num) {
        this.limit_num = limit_num;
    }

    public void setReceive_num(int receive_num) {
        this.receive_num = receive_num;
    }

    public void setPackageid(int packageid) {
        this.packageid = packageid;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPackage_icon(String package_icon) {
        this.package_icon = package_icon;
    }

    public void setPackage_sicon(String package_sicon) {
        this.package_sicon = package_sicon;
    }

    public int getObject_type() {
        return object_type;
    }

    public int getPackage_id() {
        return package_id;
    }

    public int getLimit_num() {
        return limit_num;
    }

    public int getReceive_num() {
        return receive_num;
    }

    public int getPackageid() {
        return packageid;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getPackage_icon() {
        return package_icon;
    }

    public String getPackage_sicon() {
        return package_sicon;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMoney() {
        return money;
    }

    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getSicon() {
        return sicon;
    }

    public int getLimitnum() {
        return limitnum;
    }

    public void setLimitnum(int limitnum) {
        this.limitnum = limitnum;
    }

    /**
     * Writes the same field as setSle further down; whichever of the two runs last decides the
     * value.
     */
    public void setIsSle(boolean isSle) {
        this.isSle = isSle;
    }

    /**
     * Returns the same value as isSle().
     */
    public boolean getIsSle() {
        return isSle;
    }

    public void setEntered_num(String entered_num) {
        this.entered_num = entered_num;
    }

    public void setReading_num(String reading_num) {
        this.reading_num = reading_num;
    }

    public void setShare_num(String share_num) {
        this.share_num = share_num;
    }

    public void setTask_num(String task_num) {
        this.task_num = task_num;
    }

    public String getEntered_num() {
        return entered_num;
    }

    public String getReading_num() {
        return reading_num;
    }

    public String getShare_num() {
        return share_num;
    }

    public String getTask_num() {
        return task_num;
    }

    public void setIsreward(String isreward) {
        this.isreward = isreward;
    }

    public String getIsreward() {
        return isreward;
    }

    /**
     * The lower-case c after set and get keeps the field's own spelling, so JavaBeans
     * introspection derives the property name cStart_time from these accessors.
     */
    public void setcStart_time(String cStart_time) {
        this.cStart_time = cStart_time;
    }

    /**
     * Sets only cend_time; end_time and endtime are left unchanged.
     */
    public void setCend_time(String cend_time) {
        this.cend_time = cend_time;
    }

    public String getCend_time() {
        return cend_time;
    }

    public String getcStart_time() {
        return cStart_time;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setGuanka_id(String guanka_id) {
        this.guanka_id = guanka_id;
    }

    public void setTournament_id(String tournament_id) {
        this.tournament_id = tournament_id;
    }

    public void setTask_id(String task_id) {
        this.task_id = task_id;
    }


    public String getNum() {
        return num;
    }

    public String getAmount() {
        return amount;
    }

    public String getTournament_id() {
        return tournament_id;
    }

    public String getGuanka_id() {
        return guanka_id;
    }

    public String getTask_id() {
        return task_id;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setExchange(String exchange) {
        this.exchange = exchange;
    }

    public String getExchange() {
        return exchange;
    }

    public float getUserFailing() {
        return userFailing;
    }

    public void setUserFailing(float userFailing) {
        this.userFailing = userFailing;
    }

    /**
     * Returns the stored list itself, or null if setRequirements was never called, so code that
     * iterates the result has to handle null.
     */
    public List<CouponRequirement> getRequirements() {
        return requirements;
    }

    /**
     * Keeps the caller's list reference; adding to or removing from that list afterwards changes
     * what this Coupon holds.
     */
    public void setRequirements(List<CouponRequirement> requirements) {
        this.requirements = requirements;
    }

    /**
     * An int defaulting to 0, so a record whose count was never set reads the same as one at 0.
     */
    public int getSurplusExchangeNum() {
        return surplusExchangeNum;
    }

    public void setSurplusExchangeNum(int surplusExchangeNum) {
        this.surplusExchangeNum = surplusExchangeNum;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getReceiveNum() {
        return receiveNum;
    }

    public void setReceiveNum(int receiveNum) {
        this.receiveNum = receiveNum;
    }

    public float getAuthorityWinning() {
        return authorityWinning;
    }

    public void setAuthorityWinning(float authorityWinning) {
        this.authorityWinning = authorityWinning;
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    public void setAge_stages(String age_stages) {
        this.age_stages = age_stages;
    }

    public String getAge_stages() {
        return age_stages;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public String getMgcount() {
        return mgcount;
    }

    public void setMgcount(String mgcount) {
        this.mgcount = mgcount;
    }

    public String getMtallscore() {
        return mtallscore;
    }

    public void setMtallscore(String mtallscore) {
        this.mtallscore = mtallscore;
    }

    public String getMave_score() {
        return mave_score;
    }

    public void setMave_score(String mave_score) {
        this.mave_score = mave_score;
    }

    public String getMtcount() {
        return mtcount;
    }

    public void setMtcount(String mtcount) {
        this.mtcount = mtcount;
    }

    public String getTournament_num() {
        return tournament_num;
    }

    /**
     * Same field as setIsSle; provides the setter half of the sle property that isSle() reads.
     */
    public void setSle(boolean sle) {
        isSle = sle;
    }

    /**
     * Boolean getter in is-form; returns the same field as getIsSle().
     */
    public boolean isSle() {
        return isSle;
    }

    public void setTournament_num(String tournament_num) {
        this.tournament_num = tournament_num;
    }

    /**
     * Reads a field declared further down with score and average_score; Java lets methods use
     * fields regardless of declaration order, and toString includes all three.
     */
    public String getGuanka_num() {
        return guanka_num;
    }

    public void setGuanka_num(String guanka_num) {
        this.guanka_num = guanka_num;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getAverage_score() {
        return average_score;
    }

    public void setAverage_score(String average_score) {
        this.average_score = average_score;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }

    /**
     * guanka_num, score and average_score are strings, so they compare as text:
     * "9".compareTo("10") is positive, which puts 9 after 10 unless the values are parsed first.
     */
    private String guanka_num;
    private String score;
    private String average_score;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsmain() {
        return ismain;
    }

    public void setIsmain(String ismain) {
        this.ismain = ismain;
    }

    /**
     * tallnum and lqnum are unrelated strings; any difference between them, such as tallnum "10"
     * and lqnum "3" giving 7, can be computed only after both are parsed.
     */
    public String getTallnum() {
        return tallnum;
    }

    public void setTallnum(String tallnum) {
        this.tallnum = tallnum;
    }

    public String getLqnum() {
        return lqnum;
    }

    public void setLqnum(String lqnum) {
        this.lqnum = lqnum;
    }

    public String getCouponsid() {
        return couponsid;
    }

    public void setCouponsid(String couponsid) {
        this.couponsid = couponsid;
    }

    public String getCategorypcode() {
        return categorypcode;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public String getCategoryname() {
        return categoryname;
    }

    public void setCategoryname(String categoryname) {
        this.categoryname = categoryname;
    }

    public String getStarttime() {
        return starttime;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public String getOverget() {
        return overget;
    }

    public void setOverget(String overget) {
        this.overget = overget;
    }

    public String getOverdue() {
        return overdue;
    }

    public void setOverdue(String overdue) {
        this.overdue = overdue;
    }

    public String getUse() {
        return use;
    }

    public void setUse(String use) {
        this.use = use;
    }

    /**
     * Returns null when no id was set; the implicit constructor never fills it.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPrice() {
        return price;
    }

    /**
     * price stays a String, so "9.90" and "9.9" are unequal under equals even though both parse to
     * the same number.
     */
    public void setPrice(String price) {
        this.price = price;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRedbonus_id() {
        return redbonus_id;
    }

    public void setRedbonus_id(String redbonus_id) {
        this.redbonus_id = redbonus_id;
    }

    public String getRed_price() {
        return red_price;
    }

    public void setRed_price(String red_price) {
        this.red_price = red_price;
    }

    public String getRed_name() {
        return red_name;
    }

    public void setRed_name(String red_name) {
        this.red_name = red_name;
    }

    public String getRed_icon() {
        return red_icon;
    }

    public void setRed_icon(String red_icon) {
        this.red_icon = red_icon;
    }

    public String getRedreceived() {
        return redreceived;
    }

    public void setRedreceived(String redreceived) {
        this.redreceived = redreceived;
    }

    public String getIs_over() {
        return is_over;
    }

    public void setIs_over(String is_over) {
        this.is_over = is_over;
    }

    public String getRedbonus_num() {
        return redbonus_num;
    }

    public void setRedbonus_num(String redbonus_num) {
        this.redbonus_num = redbonus_num;
    }

    /**
     * toString puts this field first in its output.
     */
    public String getCreate_nickname() {
        return create_nickname;
    }

    public void setCreate_nickname(String create_nickname) {
        this.create_nickname = create_nickname;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getCompname() {
        return compname;
    }

    public void setCompname(String compname) {
        this.compname = compname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getApply_url() {
        return apply_url;
    }

    public void setApply_url(String apply_url) {
        this.apply_url = apply_url;
    }

    public String getCoupons_name() {
        return coupons_name;
    }

    public void setCoupons_name(String coupons_name) {
        this.coupons_name = coupons_name;
    }

    public String getSalary_style() {
        return salary_style;
    }

    public void setSalary_style(String salary_style) {
        this.salary_style = salary_style;
    }

    public String getJob_name() {
        return job_name;
    }

    public void setJob_name(String job_name) {
        this.job_name = job_name;
    }

    public String getCategorytname() {
        return categorytname;
    }

    public void setCategorytname(String categorytname) {
        this.categorytname = categorytname;
    }

    /**
     * Builds one line by string concatenation: most String fields appear as name='value', while
     * numbers, booleans, both lists and appointment_data appear bare, so a null String prints as
     * 'null' in quotes and a null list as plain null. isaudit and read_share, along with the
     * eleven fields from strategy to APPOINTMENT_ID, are not printed.
     */
    @Override
    public String toString() {
        // The nested appointment_data and both lists turn into text through their own toString
        // calls here, so the result grows with every level of nested Coupons.
        return "Coupon{" +
                "create_nickname='" + create_nickname + '\'' +
                ", id='" + id + '\'' +
                ", price='" + price + '\'' +
                ", number='" + number + '\'' +
                ", address='" + address + '\'' +
                ", content='" + content + '\'' +
                ", categorypcode='" + categorypcode + '\'' +
                ", endtime='" + endtime + '\'' +
                ", overdue='" + overdue + '\'' +
                ", overget='" + overget + '\'' +
                ", tallnum='" + tallnum + '\'' +
                ", ismain='" + ismain + '\'' +
                ", icon='" + icon + '\'' +
                ", sicon='" + sicon + '\'' +
                ", name='" + name + '\'' +
                ", gameName='" + gameName + '\'' +
                ", lqnum='" + lqnum + '\'' +
                ", couponsid='" + couponsid + '\'' +
                ", categoryname='" + categoryname + '\'' +
                ", starttime='" + starttime + '\'' +
                ", use='" + use + '\'' +
                ", mgcount='" + mgcount + '\'' +
                ", mtallscore='" + mtallscore + '\'' +
                ", mave_score='" + mave_score + '\'' +
                ", mtcount='" + mtcount + '\'' +
                ", tournament_num='" + tournament_num + '\'' +
                ", guanka_num='" + guanka_num + '\'' +
                ", score='" + score + '\'' +
                ", average_score='" + average_score + '\'' +
                ", progress=" + progress +
                ", authorityWinning=" + authorityWinning +
                ", receiveNum=" + receiveNum +
                ", rank=" + rank +
                ", surplusExchangeNum=" + surplusExchangeNum +
                ", requirements=" + requirements +
                ", userFailing=" + userFailing +
                ", exchange='" + exchange + '\'' +
                ", limitnum=" + limitnum +
                ", end_time='" + end_time + '\'' +
                ", num='" + num + '\'' +
                ", amount='" + amount + '\'' +
                ", tournament_id='" + tournament_id + '\'' +
                ", guanka_id='" + guanka_id + '\'' +
                ", task_id='" + task_id + '\'' +
                ", cStart_time='" + cStart_time + '\'' +
                ", isreward='" + isreward + '\'' +
                ", entered_num='" + entered_num + '\'' +
                ", reading_num='" + reading_num + '\'' +
                ", share_num='" + share_num + '\'' +
                ", isSle=" + isSle +
                ", task_num='" + task_num + '\'' +
                ", status='" + status + '\'' +
                ", age_stages='" + age_stages + '\'' +
                ", cend_time='" + cend_time + '\'' +
                ", money='" + money + '\'' +
                ", object_type=" + object_type +
                ", package_id=" + package_id +
                ", limit_num=" + limit_num +
                ", couponspackage_id=" + couponspackage_id +
                ", isReceived=" + isReceived +
                ", queue_num=" + queue_num +
                ", model=" + model +
                ", isDayreceived='" + isDayreceived + '\'' +
                ", daygrant_time='" + daygrant_time + '\'' +
                ", tournament_name='" + tournament_name + '\'' +
                ", daylimit_num=" + daylimit_num +
                ", dayReceived_num=" + dayReceived_num +
                ", tournament_share_num=" + tournament_share_num +
                ", tournament_apply_num=" + tournament_apply_num +
                ", complete_guanka_num=" + complete_guanka_num +
                ", isQueue=" + isQueue +
                ", activity_id='" + activity_id + '\'' +
                ", baoliu02=" + baoliu02 +
                ", baoliu03=" + baoliu03 +
                ", baoliu04=" + baoliu04 +
                ", isUsing=" + isUsing +
                ", type=" + type +
                ", typeString='" + typeString + '\'' +
                ", deliverStatus=" + deliverStatus +
                ", club_name='" + club_name + '\'' +
                ", auditreason='" + auditreason + '\'' +
                ", audit='" + audit + '\'' +
                ", rewardid='" + rewardid + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", link='" + link + '\'' +
                ", userid='" + userid + '\'' +
                ", cmid='" + cmid + '\'' +
                ", istop='" + istop + '\'' +
                ", clubs_num='" + clubs_num + '\'' +
                ", descript='" + descript + '\'' +
                ", categoryccode='" + categoryccode + '\'' +
                ", appStarttime='" + appStarttime + '\'' +
                ", appEndtime='" + appEndtime + '\'' +
                ", appSalary='" + appSalary + '\'' +
                ", appCity='" + appCity + '\'' +
                ", appName='" + appName + '\'' +
                ", iconList=" + iconList +
                ", qualification='" + qualification + '\'' +
                ", comp_name='" + comp_name + '\'' +
                ", comp_desc='" + comp_desc + '\'' +
                ", telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                ", source='" + source + '\'' +
                ", comp_link='" + comp_link + '\'' +
                ", requirementstring='" + requirementstring + '\'' +
                ", fromapp='" + fromapp + '\'' +
                ", city_name='" + city_name + '\'' +
                ", apply_url='" + apply_url + '\'' +
                ", salary_style=" + salary_style +
                ", ability_label='" + ability_label + '\'' +
                ", ability_name='" + ability_name + '\'' +
                ", appointment_data=" + appointment_data +
                ", release_city='" + release_city + '\'' +
                ", ability_value='" + ability_value + '\'' +
                ", work_address='" + work_address + '\'' +
                ", salary_unit='" + salary_unit + '\'' +
                ", salary_range='" + salary_range + '\'' +
                ", list_show_jobtime='" + list_show_jobtime + '\'' +
                ", job_description='" + job_description + '\'' +
                ", redbonus_id='" + redbonus_id + '\'' +
                ", red_price='" + red_price + '\'' +
                ", red_name='" + red_name + '\'' +
                ", red_icon='" + red_icon + '\'' +
                ", redreceived='" + redreceived + '\'' +
                ", is_over='" + is_over + '\'' +
                ", redbonus_num='" + redbonus_num + '\'' +
                ", isOldCoupons='" + isOldCoupons + '\'' +
                ", research='" + research + '\'' +
                ", isuse='" + isuse + '\'' +
                ", createucode='" + createucode + '\'' +
                ", choosenum='" + choosenum + '\'' +
                ", createid='" + createid + '\'' +
                ", work_place='" + work_place + '\'' +
                ", apply_clubsid='" + apply_clubsid + '\'' +
                ", wage_unit='" + wage_unit + '\'' +
                ", provcode='" + provcode + '\'' +
                ", redpackettype='" + redpackettype + '\'' +
                ", createtime='" + createtime + '\'' +
                ", exchange_num='" + exchange_num + '\'' +
                ", isdel='" + isdel + '\'' +
                ", ispulic='" + ispulic + '\'' +
                ", code='" + code + '\'' +
                ", marketing_num='" + marketing_num + '\'' +
                ", citycode='" + citycode + '\'' +
                ", platform='" + platform + '\'' +
                ", isshow='" + isshow + '\'' +
                ", isFteched='" + isFteched + '\'' +
                ", mobile='" + mobile + '\'' +
                ", nickname='" + nickname + '\'' +
                ", compname='" + compname + '\'' +
                ", work_hours='" + work_hours + '\'' +
                ", title='" + title + '\'' +
                ", coupons_name='" + coupons_name + '\'' +
                ", job_name='" + job_name + '\'' +
                ", categorytname='" + categorytname + '\'' +
                ", clubsid=" + clubsid +
                ", receive_num=" + receive_num +
                ", packageid=" + packageid +
                ", package_name='" + package_name + '\'' +
                ", package_icon='" + package_icon + '\'' +
                ", package_sicon='" + package_sicon + '\'' +
                '}';
    }
}
