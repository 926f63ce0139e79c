/*
 * Holds one content record as a flat, mutable bean. Each piece of state is a private field,
 * reached only through its own getter and setter, with no validation, conversion or derived values
 * in between. Most values are kept as String, including counts, flags, scores, money amounts and
 * times, so callers parse them and must expect null for anything never set. Lists and nested
 * objects are held by reference, and a Topic can carry further Topic instances through topics and
 * tournament_pd. toString renders a subset of the fields as text.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;
import java.util.List;
import cn.melnotec.app.entity.Picture;

/**
 * Because the class is Serializable, writing an instance also writes every non-null object it
 * references, such as Picture, Comment and TaskVideo values and nested topics. Each of those must
 * be serializable as well, or ObjectOutputStream throws NotSerializableException. No constructor
 * is declared, so the implicit no-argument one leaves every String, list and object field null,
 * every int 0 and every boolean false.
 */
public class Topic implements Serializable {
		
	/**
	 * The fixed value 1L does not change when fields are added or removed. Streams written earlier
	 * therefore still deserialize, and fields absent from the stream keep their defaults. Changing
	 * this number makes those older streams fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String teacherid;//知识库 老师ID
	private String clubname;//机构名称
	private String descript;//俱乐部描述
	private String defaultIcon;//默认头像
	private String objcode;//机构
	private String clubsid;//俱乐部ID
	private String taskid;//任务ID
	private String returntype;
	/**
	 * This id and the uppercase ID further down are separate fields, since Java names are
	 * case-sensitive. setId fills only this one, setID only the other, and only this one appears
	 * in toString.
	 */
	private String id;  //火花飞人ID
	private String ucode;  //火花飞人对应ucode
	private String nickName;
	private String childSex;
	private String childAge;
	private String teacherdes;
	/**
	 * Held by reference. toString prints it through TaskVideo's own toString, and a null value
	 * prints as the text null.
	 */
	private TaskVideo taskVideo;//任务视频
	
	

	//视频缩略图
	private String videoIcon;
	private String videoSicon;

	
	private String video;
	private String audio;
	/**
	 * The field name starts with a capital letter, but its accessors are getTitle and setTitle, so
	 * bean-style tools see the property as title.
	 */
	private String Title;    /*标题*/
	private String content;      /*描述*/
	private String icon;
	private String ivcon; /*homepage随活动图片跳转详情里面大图*/
	private String sivcon; /*homepage随活动图片列表页小图*/

	/**
	 * Stored as plain text with no format applied here, so parsing and time-zone handling fall to
	 * whoever reads it.
	 */
	private String date;
	/**
	 * The flags from isTop through isGuest are Strings rather than booleans. Each caller decides
	 * which text counts as set, and null means the flag was never filled in.
	 */
	private String isTop;  //是否置顶
	private String isHot;   //是否热门
	private String isAgree;  //登录用户是/否赞
	private String isComment;
	private String isCai;
	private String isAnonymous;
	private String isGuest;
	private String usertype;	/*用户类型  0表示普通用户，1表示老师用户*/
	/**
	 * Unlike the String flags around it, this is a primitive boolean, so it reads false until
	 * setShowCategoty(true) is called. Its accessors are isShowCategoty and setShowCategoty, so
	 * bean-style tools name the property showCategoty.
	 */
	private boolean isShowCategoty;		//用于分享时显示品类
	private String categoryName;
	/**
	 * This list is separate from the single categoryName string. setCatergoryNameList stores the
	 * caller's list itself, not a copy, so later changes to that list show through this topic.
	 */
	private List<String> catergoryNameList;//品类名称
	private String objtype;
	private String objId;
	
	/**
	 * The counts from commentNum through caiNum are text. Arithmetic needs Integer.parseInt or
	 * similar, which throws NumberFormatException on null or on non-numeric text such as an empty
	 * string.
	 */
	private String  commentNum  ;
	private String  agreeNum ;
	private String   browseNum;
    private String caiNum;
    private String mobile;
    private String categorypcode;
    /**
     * A list of codes, distinct from the single-string categoryccode1 declared further down. The
     * two are set and read independently, and nothing here keeps them in agreement.
     */
    private List<String> categoryccode;
    
    /*用户举报后隐藏评论图片*/
    private int redNum;
    private int blueNum;

    /*个人中心或其他人个人中心点击评论上传成功后发表进入活动详情评论，需要判断在哪个类型里显示用的*/
    private int pubtype;
    
    /**
     * Kept as an int, unlike the String-typed iszaned, so it reads 0 before any setter runs; 0 is
     * the same value the note above gives for a withdrawn vote.
     */
    private int iszhichi;/*点击赞返回的是否支持那个接口的0取消支持1支持*/
    /**
     * A Picture list held by reference. iconlst further down is a separate Picture list with its
     * own accessors, and the two are never merged.
     */
    private List<Picture> lists;

    /*锦标赛id 0表示免费*/
    private  String tournament_id;
    /**
     * couamount, camount and couponsamount are three distinct String fields, each with its own
     * accessors, and none is derived from another.
     */
    private String couamount;
    private String couponsid;/*抽到的优惠券ID*/    
    private String voice;/*任务录音*/
    /**
     * Money is kept as text, so no rounding happens in this class. Converting with BigDecimal
     * keeps a value like 9.90 exact, where a double would not.
     */
    private String money;/*进入关卡的关卡钱*/
    private String guanka;/*进入关卡名称*/
    private String guanka_id;/*进入关卡ID*/
    private String ramount;/*抽到红包钱*/
    private String camount;/*抽到优惠券钱*/

    /*任务状态：0待布置 1待完成（布置，但未完成） 2待批改 3待讲评 4已结束（讲评后任务结束）
     *锦标赛1待开始 2进行中 3已结束*/
    private String status;
    /**
     * Because this is a String, a check written as "1".equals(getIsover()) is false for null, so
     * an unset value lands on the not-ended side of that rule.
     */
    private String isover;  //厨房综合前8名按fan升序排列。isover==1代表结束不能抽奖 否则可以抽。

    /**
     * 优惠券金额
     */
    private String couponsamount;

 /*试卷id和任务id*/
    /*定时测试和试卷任务Id*/
    private String testpaper_id;/*试卷id*/
    /**
     * Compared as text as well. A null value equals neither "0" nor any real id, so code that
     * branches on "0" must handle null on its own.
     */
    private String tasklink_id;/*试卷的taskId 0表示定时测试*/

 //定时测试任务状态： 1表示待完成 2表示待点评 3表示已关闭
    private String tasklink_status;
    private String paper_score;   //用户定时测试得分

    /*我的任务 试卷任务id*/
    private String papertask_id;

    private String star_count;/*个人星星总个数*/
    /**
     * create_time, createtime and ctime are three separate fields. Setting one leaves the others
     * null.
     */
    private String create_time ;
    /**
     * A nested list of the same type, so one Topic can carry child topics. toString prints each
     * element through this same method. A topic that appears inside its own topics list, directly
     * or through a child, therefore recurses until StackOverflowError.
     */
    private List<Topic> topics;
    private String gicon;
    
    //发表或评论的人
    private String userid;
    /**
     * score and SCORE are separate fields, reached through getScore/setScore and
     * getSCORE/setSCORE. A value written through one pair is never visible through the other.
     */
    private String score;
    private String star;
    private String createtime;
    private String gnickname;/*被评论人昵称*/
    private String gid;/*被评论人id*/
    /**
     * A list of Comment objects held by reference. toString prints each element through Comment's
     * own toString.
     */
    private List<Comment> dianpingComment;
    
    /**
     * Holds the same kind of like state as the int zanState below, but as text. Nothing here keeps
     * the two in step, so they can disagree.
     */
    private String iszaned;/*是否点赞 0未点赞 1点赞*/
    private String zannum;/*点赞数*/
    private String replays;/*回复数*/
    private String fromapp;/*fromapp为app类型 1表示ios  2表示Android 3表示微信 4表示微博 */
    private String challuserid;/*老师点评作业后上传视频时，跟老师点评任务人Id和老师点评任务的任务Id  0表示冠军，1表示1v1*/
    private String gsicon;/*被评论人头像*/

    private String endtime; /*结束时间*/
    /**
     * An int defaulting to 0, so a freshly built topic reads as not liked until setZanState(1) is
     * called.
     */
    private int zanState;/*点赞状态码  0表示未点赞，1表示已点赞*/
    
    /*（厨房种子数量，奥林匹克计算）*/
    private String tnum;
    private String mlevel;
    //发表用户头像小图标
    private String sicon;
    /**
     * create_userid and userid are separate fields, filled through setCreate_userid and setUserid.
     * Neither is copied into the other.
     */
    private String create_userid;  //发表的用户Id
    private String theme_id;  //Ucar详情 theme_id
    private String is_show;	//(Ucar作品、奥笔头是否参与活动 0  未参与奥赛，1 参与奥赛)
    private String address;	//作品位置ucar\E
    private String uicon;	//老师头像
    private String usicon;	//老师头像缩略图
    private String taskscore;	/*奥笔头（奥林匹克）审批指令分数*/
    private String review_num;	/*厨房综合、幼儿棋社 Review数量*/

    /**
     * Two list fields whose accessors keep the same spelling, getDesc_icon_lsit and
     * getDesc_sicon_lsit, so renaming a field means renaming its accessors too. Nothing here makes
     * the two lists the same length, so index-by-index pairing is up to the caller.
     */
    private List<String> desc_icon_lsit;
    private List<String> desc_sicon_lsit;
    

    /*大咖活动上传音频 提交发表 获得参赛编号（前后台传过来Id 编号）*/
    private String UPLODER_ID;/*参赛人Id*/
    private String ACTIVITY_ID;/*活动编号*/
    private String sion;/*编号*/


    // 大咖活动中活动的 对象类型 1 教育培训机构 2 公益活动 4 商品 10 用户 8 红包'
    private String TYPE;
    private String  key;//大咖活动栏目 1是动态 2是教学 3是作品 4是互动

    private String  share_num;//分享数量
    private String  club_icon;
    /**
     * Primitive boolean exposed as isPlay and setPlay, so bean-style tools see a property named
     * play. It is false until set.
     */
    private boolean isPlay;
    private String act_descid;

    //俱乐部投票是否结束
    private String isjb;
    private String cucode;  //俱乐部所属机构Code
    private String  bname;//俱乐部投票机构名称
    
    /**
     * name and NAME are separate fields. getName and setName reach this one; getNAME and setNAME
     * reach the uppercase one declared further down.
     */
    private String  name;//厨房综合排名 type==1时是用户Id  type==2时是俱乐部名称
    private String categoryccode1;
    private String condition_id;
    private String  ctime;//厨房综合 公益说活动任务截止时间
    private String sign;//头像上的图标标记
    private String  tutor_position;
    private String  profession;
    private String  tutor_name;
    private String   jbrz;
    private String answerid;
    private List<Picture> iconlst;
    
    private String lottery_time; //抽奖的活动日期 已开奖 待开奖、
    private String activity_time;
    /**
     * The uppercase fields from ANSWER_NUM through ISDEL each have their own capitalised
     * accessors, such as getANSWER_NUM and setISDEL. None of them appears in toString.
     */
    private String   ANSWER_NUM;//回答人数
    /**
     * This STATUS can be read through both getSTATUS and isSTATUS, which return the same String.
     * The lowercase status field is a different field.
     */
    private String STATUS;
    private String   SCORE;
    private String   CREATEID;
    private String   CANAMES;
    private String   CLICKNUM;
    private String   DESCCRIPT;
    private String  ACTIVITY_ANSWER_NUM;
    private String  ACTIVITY_ANSWERS_AMOUNT;
    private String CAPCODE;
    private String NAME;
    private String AWARDS_NUM;
    private String ID;
    private String  isanswer;
    private String CACCODE;
    /**
     * ICON and SICON are distinct from the lowercase icon and sicon fields. Each pair is filled
     * only through its own setters.
     */
    private String ICON;
    private String SICON;
    private String ISPUBLIC;
    private String ISDEL;

    private String answer_score;
    private String guankaname;//进入关卡名称
	
    /**
     * Another Topic nested inside this one and held by reference. toString leaves it out, so
     * printing a topic never descends into this object.
     */
    private Topic tournament_pd;//锦标赛对象
    private String rewardamoun;//锦标赛获取的奖励
    
    /**
     * A single Picture, separate from the Picture lists lists and iconlst. It is set and read only
     * through setPicture and getPicture.
     */
    private Picture picture;
    private String pid;
    
	public void setPicture(Picture picture) {
		this.picture = picture;
	}

	public Picture getPicture() {
		return picture;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public void setAnswer_score(String answer_score) {
		this.answer_score = answer_score;
	}

	public String getAnswer_score() {
		return answer_score;
	}

	public void setGuankaname(String guankaname) {
		this.guankaname = guankaname;
	}

	public String getGuankaname() {
		return guankaname;
	}

	public void setSICON(String SICON) {
		this.SICON = SICON;
	}

	public String getSICON() {
		return SICON;
	}

	/**
	 * Stores the given topic by reference. Passing this same topic creates a cycle, which toString
	 * never follows because it skips tournament_pd; default Java serialization can still write
	 * such a cycle.
	 */
	public void setTournament_pd(Topic tournament_pd) {
		this.tournament_pd = tournament_pd;
	}

	public Topic getTournament_pd() {
		return tournament_pd;
	}

	public void setRewardamoun(String rewardamoun) {
		this.rewardamoun = rewardamoun;
	}

	public String getRewardamoun() {
		return rewardamoun;
	}

	public void setICON(String ICON) {
		this.ICON = ICON;
	}

	public String getICON() {
		return ICON;
	}

	public void setDESCCRIPT(String DESCCRIPT) {
		this.DESCCRIPT = DESCCRIPT;
	}

	public void setACTIVITY_ANSWER_NUM(String ACTIVITY_ANSWER_NUM) {
		this.ACTIVITY_ANSWER_NUM = ACTIVITY_ANSWER_NUM;
	}

	public void setCAPCODE(String CAPCODE) {
		this.CAPCODE = CAPCODE;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setISDEL(String ISDEL) {
		this.ISDEL = ISDEL;
	}

	public void setANSWER_NUM(String ANSWER_NUM) {
		this.ANSWER_NUM = ANSWER_NUM;
	}

	public void setISPUBLIC(String ISPUBLIC) {
		this.ISPUBLIC = ISPUBLIC;
	}

	public void setCLICKNUM(String CLICKNUM) {
		this.CLICKNUM = CLICKNUM;
	}

	public void setNAME(String NAME) {
		this.NAME = NAME;
	}

	public void setSCORE(String SCORE) {
		this.SCORE = SCORE;
	}

	public void setCANAMES(String CANAMES) {
		this.CANAMES = CANAMES;
	}

	public void setAWARDS_NUM(String AWARDS_NUM) {
		this.AWARDS_NUM = AWARDS_NUM;
	}

	public void setIsanswer(String isanswer) {
		this.isanswer = isanswer;
	}

	public void setCREATEID(String CREATEID) {
		this.CREATEID = CREATEID;
	}

	public void setCACCODE(String CACCODE) {
		this.CACCODE = CACCODE;
	}

	public void setACTIVITY_ANSWERS_AMOUNT(String ACTIVITY_ANSWERS_AMOUNT) {
		this.ACTIVITY_ANSWERS_AMOUNT = ACTIVITY_ANSWERS_AMOUNT;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public String getDESCCRIPT() {
		return DESCCRIPT;
	}

	public String getACTIVITY_ANSWER_NUM() {
		return ACTIVITY_ANSWER_NUM;
	}

	public String getCAPCODE() {
		return CAPCODE;
	}

	public String getID() {
		return ID;
	}

	public String getISDEL() {
		return ISDEL;
	}

	public String getANSWER_NUM() {
		return ANSWER_NUM;
	}

	public String getISPUBLIC() {
		return ISPUBLIC;
	}

	public String getCLICKNUM() {
		return CLICKNUM;
	}

	public String getNAME() {
		return NAME;
	}

	public String getSCORE() {
		return SCORE;
	}

	public String getCANAMES() {
		return CANAMES;
	}

	public String getAWARDS_NUM() {
		return AWARDS_NUM;
	}

	public String getIsanswer() {
		return isanswer;
	}

	public String getCREATEID() {
		return CREATEID;
	}

	public String getCACCODE() {
		return CACCODE;
	}

	public String getACTIVITY_ANSWERS_AMOUNT() {
		return ACTIVITY_ANSWERS_AMOUNT;
	}

	public void setSTATUS(String STATUS) {
		this.STATUS = STATUS;
	}

	/**
	 * Returns STATUS exactly as getSTATUS does. Because the return type is String, not boolean,
	 * JavaBeans introspection does not treat this method as an is-getter.
	 */
	public String isSTATUS() {
		return STATUS;
	}

	public void setLottery_time(String lottery_time) {
		this.lottery_time = lottery_time;
	}
	
	public String getLottery_time() {
		return lottery_time;
	}

	public void setActivity_time(String activity_time) {
		this.activity_time = activity_time;
	}

	public String getActivity_time() {
		return activity_time;
	}

	public void setJbrz(String jbrz) {
		this.jbrz = jbrz;
	}

	public String getJbrz() {
		return jbrz;
	}

	public void setTutor_name(String tutor_name) {
		this.tutor_name = tutor_name;
	}

	public String getTutor_name() {
		return tutor_name;
	}

	public void setProfession(String profession) {
		this.profession = profession;
	}

	public String getProfession() {
		return profession;
	}

	public void setTutor_position(String tutor_position) {
		this.tutor_position = tutor_position;
	}

	public String getTutor_position() {
		return tutor_position;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSign() {
		return sign;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCondition_id(String condition_id) {
		this.condition_id = condition_id;
	}

	public String getCondition_id() {
		return condition_id;
	}

	public void setCategoryccode1(String categoryccode1) {
		this.categoryccode1 = categoryccode1;
	}

	public String getCategoryccode1() {
		return categoryccode1;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * Stores the caller's list itself, so adding or removing pictures in that list later also
	 * changes what getIconlst returns.
	 */
	public void setIconlst(List<Picture> iconlst) {
		this.iconlst = iconlst;
	}

	public List<Picture> getIconlst() {
		return iconlst;
	}

	public void setBname(String bname) {
		this.bname = bname;
	}

	public String getBname() {
		return bname;
	}

	public void setCucode(String cucode) {
		this.cucode = cucode;
	}

	public String getCucode() {
		return cucode;
	}

	public void setIsjb(String isjb) {
		this.isjb = isjb;
	}

	public String getIsjb() {
		return isjb;
	}

	public void setAct_descid(String act_descid) {
		this.act_descid = act_descid;
	}

	public String getAct_descid() {
		return act_descid;
	}

	public void setPlay(boolean isPlay) {
		this.isPlay = isPlay;
	}

	public boolean isPlay() {
		return isPlay;
	}

	public void setClub_icon(String club_icon) {
		this.club_icon = club_icon;
	}

	public String getClub_icon() {
		return club_icon;
	}

	public void setShare_num(String share_num) {
		this.share_num = share_num;
	}

	public String getShare_num() {
		return share_num;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	/**
	 * The parameter tYPE differs from the field TYPE only in letter case, so the bare assignment
	 * reaches the field without needing this.
	 */
	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setACTIVITY_ID(String aCTIVITY_ID) {
		ACTIVITY_ID = aCTIVITY_ID;
	}

	public void setSion(String sion) {
		this.sion = sion;
	}

	public String getACTIVITY_ID() {
		return ACTIVITY_ID;
	}

	public String getSion() {
		return sion;
	}

	public void setUPLODER_ID(String uPLODER_ID) {
		UPLODER_ID = uPLODER_ID;
	}

	public String getUPLODER_ID() {
		return UPLODER_ID;
	}

	public void setDesc_icon_lsit(List<String> desc_icon_lsit) {
		this.desc_icon_lsit = desc_icon_lsit;
	}

	public void setDesc_sicon_lsit(List<String> desc_sicon_lsit) {
		this.desc_sicon_lsit = desc_sicon_lsit;
	}

	public List<String> getDesc_icon_lsit() {
		return desc_icon_lsit;
	}

	public List<String> getDesc_sicon_lsit() {
		return desc_sicon_lsit;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setUicon(String uicon) {
		this.uicon = uicon;
	}

	public void setUsicon(String usicon) {
		this.usicon = usicon;
	}

	public void setTaskscore(String taskscore) {
		this.taskscore = taskscore;
	}

	public void setReview_num(String review_num) {
		this.review_num = review_num;
	}

	public String getTheme_id() {
		return theme_id;
	}

	public String getIs_show() {
		return is_show;
	}

	public String getAddress() {
		return address;
	}

	public String getUicon() {
		return uicon;
	}

	public String getUsicon() {
		return usicon;
	}

	public String getTaskscore() {
		return taskscore;
	}

	public String getReview_num() {
		return review_num;
	}

	public void setCreate_userid(String create_userid) {
		this.create_userid = create_userid;
	}

	public String getCreate_userid() {
		return create_userid;
	}

	public void setSicon(String sicon) {
		this.sicon = sicon;
	}

	public String getSicon() {
		return sicon;
	}

	public void setMlevel(String mlevel) {
		this.mlevel = mlevel;
	}

	public String getMlevel() {
		return mlevel;
	}

	public void setTnum(String tnum) {
		this.tnum = tnum;
	}

	public String getTnum() {
		return tnum;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getEndtime() {
		return endtime;
	}

	/**
	 * Accepts any int. No check limits it to 0 or 1, so a value such as 2 is stored and returned
	 * unchanged.
	 */
	public void setZanState(int zanState) {
		this.zanState = zanState;
	}

	public int getZanState() {
		return zanState;
	}
	
	public String getCreate_time() {
		return create_time;
	}

	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	
	public List<Topic> getTopics() {
		return topics;
	}

	/**
	 * Stores the caller's list itself, so elements added to it later also show up in getTopics and
	 * in toString output.
	 */
	public void setTopics(List<Topic> topics) {
		this.topics = topics;
	}
	
	public void setDianpingComment(List<Comment> dianpingComment) {
		this.dianpingComment = dianpingComment;
	}

	public List<Comment> getDianpingComment() {
		return dianpingComment;
	}

	/**
	 * Both this method and getSerialVersionUID further down return the same constant 1L. Neither
	 * reads instance state, so either can be called on the class without an instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public String getStar_count() {
		return star_count;
	}

	public void setStar_count(String star_count) {
		this.star_count = star_count;
	}

	public void setReplays(String replays) {
		this.replays = replays;
	}

	public void setFromapp(String fromapp) {
		this.fromapp = fromapp;
	}

	public void setChalluserid(String challuserid) {
		this.challuserid = challuserid;
	}

	public void setGsicon(String gsicon) {
		this.gsicon = gsicon;
	}

	public String getReplays() {
		return replays;
	}

	public String getFromapp() {
		return fromapp;
	}

	public String getChalluserid() {
		return challuserid;
	}

	public String getGsicon() {
		return gsicon;
	}

	public void setZannum(String zannum) {
		this.zannum = zannum;
	}

	public String getZannum() {
		return zannum;
	}

	public String getIszaned() {
		return iszaned;
	}

	public void setIszaned(String iszaned) {
		this.iszaned = iszaned;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public void setGnickname(String gnickname) {
		this.gnickname = gnickname;
	}

	public String getGnickname() {
		return gnickname;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getStar() {
		return star;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setGicon(String gicon) {
		this.gicon = gicon;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getGicon() {
		return gicon;
	}

	public void setPapertask_id(String papertask_id) {
		this.papertask_id = papertask_id;
	}

	public String getPapertask_id() {
		return papertask_id;
	}

	public void setPaper_score(String paper_score) {
		this.paper_score = paper_score;
	}

	public String getPaper_score() {
		return paper_score;
	}

	public void setTasklink_status(String tasklink_status) {
		this.tasklink_status = tasklink_status;
	}

	public String getTasklink_status() {
		return tasklink_status;
	}

	public void setTestpaper_id(String testpaper_id) {
		this.testpaper_id = testpaper_id;
	}

	public void setTasklink_id(String tasklink_id) {
		this.tasklink_id = tasklink_id;
	}

	public String getTestpaper_id() {
		return testpaper_id;
	}

	public String getTasklink_id() {
		return tasklink_id;
	}

	public void setCouponsamount(String couponsamount) {
		this.couponsamount = couponsamount;
	}

	public String getCouponsamount() {
		return couponsamount;
	}

	public String getTeacherid() {
		return teacherid;
	}

	public void setTeacherid(String teacherid) {
		this.teacherid = teacherid;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setIsover(String isover) {
		this.isover = isover;
	}

	public String getIsover() {
		return isover;
	}

	/**
	 * Returns the lowercase status field only. The uppercase STATUS has its own getSTATUS and
	 * isSTATUS.
	 */
	public String getStatus() {
		return status;
	}

	public void setRamount(String ramount) {
		this.ramount = ramount;
	}

	public void setCamount(String camount) {
		this.camount = camount;
	}

	public String getRamount() {
		return ramount;
	}

	public String getCamount() {
		return camount;
	}

	public void setGuanka(String guanka) {
		this.guanka = guanka;
	}

	public void setGuanka_id(String guanka_id) {
		this.guanka_id = guanka_id;
	}

	public String getGuanka() {
		return guanka;
	}

	public String getGuanka_id() {
		return guanka_id;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getMoney() {
		return money;
	}

	public String getVoice() {
		return voice;
	}

	public void setVoice(String voice) {
		this.voice = voice;
	}

	public void setCouponsid(String couponsid) {
		this.couponsid = couponsid;
	}

	public String getCouponsid() {
		return couponsid;
	}

	public void setCouamount(String couamount) {
		this.couamount = couamount;
	}

	public String getCouamount() {
		return couamount;
	}

	public String getTournament_id() {
		return tournament_id;
	}

	public void setTournament_id(String tournament_id) {
		this.tournament_id = tournament_id;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String video) {
		this.video = video;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String audio) {
		this.audio = audio;
	}

	public String getObjtype() {
		return objtype;
	}

	public void setObjtype(String objtype) {
		this.objtype = objtype;
	}

	public String getObjId() {
		return objId;
	}

	public void setObjId(String objId) {
		this.objId = objId;
	}

	public String getTeacherdes() {
		return teacherdes;
	}

	public void setTeacherdes(String teacherdes) {
		this.teacherdes = teacherdes;
	}

	public String getChildSex() {
		return childSex;
	}

	public void setChildSex(String childSex) {
		this.childSex = childSex;
	}

	public String getChildAge() {
		return childAge;
	}

	public void setChildAge(String childAge) {
		this.childAge = childAge;
	}

	public String getIsGuest() {
		return isGuest;
	}

	public void setIsGuest(String isGuest) {
		this.isGuest = isGuest;
	}

	public List<String> getCategoryccode() {
		return categoryccode;
	}

	public void setCategoryccode(List<String> categoryccode) {
		this.categoryccode = categoryccode;
	}

	public String getIsAnonymous() {
		return isAnonymous;
	}

	public void setIsAnonymous(String isAnonymous) {
		this.isAnonymous = isAnonymous;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public List<String> getCatergoryNameList() {
		return catergoryNameList;
	}

	public void setCatergoryNameList(List<String> catergoryNameList) {
		this.catergoryNameList = catergoryNameList;
	}

	public boolean isShowCategoty() {
		return isShowCategoty;
	}

	/**
	 * The parameter name matches the field, so this.isShowCategoty is required. Without it the
	 * assignment would only overwrite the parameter and the field would stay false.
	 */
	public void setShowCategoty(boolean isShowCategoty) {
		this.isShowCategoty = isShowCategoty;
	}

	public String getIsAgree() {
		return isAgree;
	}

	public void setIsAgree(String isAgree) {
		this.isAgree = isAgree;
	}

	public String getIsComment() {
		return isComment;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public String getIsCai() {
		return isCai;
	}

	public void setIsCai(String isCai) {
		this.isCai = isCai;
	}

	public String getBrowseNum() {
		return browseNum;
	}

	public String getVideoIcon() {
		return videoIcon;
	}

	public void setVideoIcon(String videoIcon) {
		this.videoIcon = videoIcon;
	}

	public String getVideoSicon() {
		return videoSicon;
	}

	public void setVideoSicon(String videoSicon) {
		this.videoSicon = videoSicon;
	}

	public void setBrowseNum(String browseNum) {
		this.browseNum = browseNum;
	}

	public String getIvcon() {
		return ivcon;
	}

	public void setIvcon(String ivcon) {
		this.ivcon = ivcon;
	}

	public String getSivcon() {
		return sivcon;
	}

	public void setSivcon(String sivcon) {
		this.sivcon = sivcon;
	}

	public String getCategorypcode() {
		return categorypcode;
	}

	public void setCategorypcode(String categorypcode) {
		this.categorypcode = categorypcode;
	}

	public int getRedNum() {
		return redNum;
	}

	/**
	 * No check rejects negative values, so whatever int is passed is kept as is.
	 */
	public void setRedNum(int redNum) {
		this.redNum = redNum;
	}

	public int getBlueNum() {
		return blueNum;
	}

	public void setBlueNum(int blueNum) {
		this.blueNum = blueNum;
	}

	public int getPubtype() {
		return pubtype;
	}

	public void setPubtype(int pubtype) {
		this.pubtype = pubtype;
	}

	public int getIszhichi() {
		return iszhichi;
	}

	public void setIszhichi(int iszhichi) {
		this.iszhichi = iszhichi;
	}

	public List<Picture> getLists() {
		return lists;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so the caller and this topic share the
	 * same list from then on.
	 */
	public void setLists(List<Picture> lists) {
		this.lists = lists;
	}
	
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public String getIsHot() {
		return isHot;
	}
	public void setIsHot(String isHot) {
		this.isHot = isHot;
	}
	public String getCommentNum() {
		return commentNum;
	}
	public void setCommentNum(String commentNum) {
		this.commentNum = commentNum;
	}
	public String getAgreeNum() {
		return agreeNum;
	}
	public void setAgreeNum(String agreeNum) {
		this.agreeNum = agreeNum;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	/**
	 * Returns the lowercase id field, the one printed by toString. The uppercase ID set through
	 * setID is not returned here.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * Returns only icon. ICON, sicon, SICON, gicon, gsicon, uicon, usicon and club_icon are each
	 * separate fields with their own accessors.
	 */
	public String getIcon() {
		return icon;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getUcode() {
		return ucode;
	}

	public void setUcode(String ucode) {
		this.ucode = ucode;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * Writes the capitalised Title field, the only title field in the class.
	 */
	public void setTitle(String title) {
		Title = title;
	}

	public String getCaiNum() {
		return caiNum;
	}

	public void setCaiNum(String caiNum) {
		this.caiNum = caiNum;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public void setDefaultIcon(String defaultIcon) {
		this.defaultIcon = defaultIcon;
	}

	public String getDefaultIcon() {
		return defaultIcon;
	}

	public void setDescript(String descript) {
		this.descript = descript;
	}

	public String getDescript() {
		return descript;
	}

	public String getClubname() {
		return clubname;
	}

	public void setClubname(String clubname) {
		this.clubname = clubname;
	}

	public String getObjcode() {
		return objcode;
	}

	public void setObjcode(String objcode) {
		this.objcode = objcode;
	}

	public String getClubsid() {
		return clubsid;
	}

	public void setClubsid(String clubsid) {
		this.clubsid = clubsid;
	}
	
	public String getTaskid() {
		return taskid;
	}
	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getReturntype() {
		return returntype;
	}

	public void setReturntype(String returntype) {
		this.returntype = returntype;
	}

	/**
	 * Returns the stored TaskVideo reference itself, so changes made through it affect this
	 * topic's state.
	 */
	public TaskVideo getTaskVideo() {
		return taskVideo;
	}

	public void setTaskVideo(TaskVideo taskVideo) {
		this.taskVideo = taskVideo;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getAnswerid() {
		return answerid;
	}
	public void setAnswerid(String answerid) {
		this.answerid = answerid;
	}

	/**
	 * Lists the fields from teacherid through answerid, largely in declaration order, then iconlst
	 * and dianpingComment last. The uppercase fields, lottery_time, activity_time, isanswer,
	 * answer_score, guankaname, tournament_pd, rewardamoun, picture and pid are not included.
	 */
	@Override
	public String toString() {
		// String values are wrapped in single quotes even when null, so an unset nickName prints
		// as nickName='null' and looks the same as the text "null". Lists, nested objects, ints
		// and booleans print without quotes through their own toString or value.
		return "Topic{" +
				"teacherid='" + teacherid + '\'' +
				", clubname='" + clubname + '\'' +
				", descript='" + descript + '\'' +
				", defaultIcon='" + defaultIcon + '\'' +
				", objcode='" + objcode + '\'' +
				", clubsid='" + clubsid + '\'' +
				", taskid='" + taskid + '\'' +
				", returntype='" + returntype + '\'' +
				", id='" + id + '\'' +
				", ucode='" + ucode + '\'' +
				", nickName='" + nickName + '\'' +
				", childSex='" + childSex + '\'' +
				", childAge='" + childAge + '\'' +
				", teacherdes='" + teacherdes + '\'' +
				", taskVideo=" + taskVideo +
				", videoIcon='" + videoIcon + '\'' +
				", videoSicon='" + videoSicon + '\'' +
				", video='" + video + '\'' +
				", audio='" + audio + '\'' +
				", Title='" + Title + '\'' +
				", content='" + content + '\'' +
				", icon='" + icon + '\'' +
				", ivcon='" + ivcon + '\'' +
				", sivcon='" + sivcon + '\'' +
				", date='" + date + '\'' +
				", isTop='" + isTop + '\'' +
				", isHot='" + isHot + '\'' +
				", isAgree='" + isAgree + '\'' +
				", isComment='" + isComment + '\'' +
				", isCai='" + isCai + '\'' +
				", isAnonymous='" + isAnonymous + '\'' +
				", isGuest='" + isGuest + '\'' +
				", usertype='" + usertype + '\'' +
				", isShowCategoty=" + isShowCategoty +
				", categoryName='" + categoryName + '\'' +
				", catergoryNameList=" + catergoryNameList +
				", objtype='" + objtype + '\'' +
				", objId='" + objId + '\'' +
				", commentNum='" + commentNum + '\'' +
				", agreeNum='" + agreeNum + '\'' +
				", browseNum='" + browseNum + '\'' +
				", caiNum='" + caiNum + '\'' +
				", mobile='" + mobile + '\'' +
				", categorypcode='" + categorypcode + '\'' +
				", categoryccode=" + categoryccode +
				", redNum=" + redNum +
				", blueNum=" + blueNum +
				", pubtype=" + pubtype +
				", iszhichi=" + iszhichi +
				", lists=" + lists +
				", tournament_id='" + tournament_id + '\'' +
				", couamount='" + couamount + '\'' +
				", couponsid='" + couponsid + '\'' +
				", voice='" + voice + '\'' +
				", money='" + money + '\'' +
				", guanka='" + guanka + '\'' +
				", guanka_id='" + guanka_id + '\'' +
				", ramount='" + ramount + '\'' +
				", camount='" + camount + '\'' +
				", status='" + status + '\'' +
				", isover='" + isover + '\'' +
				", couponsamount='" + couponsamount + '\'' +
				", testpaper_id='" + testpaper_id + '\'' +
				", tasklink_id='" + tasklink_id + '\'' +
				", tasklink_status='" + tasklink_status + '\'' +
				", paper_score='" + paper_score + '\'' +
				", papertask_id='" + papertask_id + '\'' +
				", star_count='" + star_count + '\'' +
				", create_time='" + create_time + '\'' +
				", topics=" + topics +
				", gicon='" + gicon + '\'' +
				", userid='" + userid + '\'' +
				", score='" + score + '\'' +
				", star='" + star + '\'' +
				", createtime='" + createtime + '\'' +
				", gnickname='" + gnickname + '\'' +
				", gid='" + gid + '\'' +
				", iszaned='" + iszaned + '\'' +
				", zannum='" + zannum + '\'' +
				", replays='" + replays + '\'' +
				", fromapp='" + fromapp + '\'' +
				", challuserid='" + challuserid + '\'' +
				", gsicon='" + gsicon + '\'' +
				", endtime='" + endtime + '\'' +
				", zanState=" + zanState +
				", tnum='" + tnum + '\'' +
				", mlevel='" + mlevel + '\'' +
				", sicon='" + sicon + '\'' +
				", create_userid='" + create_userid + '\'' +
				", theme_id='" + theme_id + '\'' +
				", is_show='" + is_show + '\'' +
				", address='" + address + '\'' +
				", uicon='" + uicon + '\'' +
				", usicon='" + usicon + '\'' +
				", taskscore='" + taskscore + '\'' +
				", review_num='" + review_num + '\'' +
				", desc_icon_lsit=" + desc_icon_lsit +
				", desc_sicon_lsit=" + desc_sicon_lsit +
				", UPLODER_ID='" + UPLODER_ID + '\'' +
				", ACTIVITY_ID='" + ACTIVITY_ID + '\'' +
				", sion='" + sion + '\'' +
				", TYPE='" + TYPE + '\'' +
				", key='" + key + '\'' +
				", share_num='" + share_num + '\'' +
				", club_icon='" + club_icon + '\'' +
				", isPlay=" + isPlay +
				", act_descid='" + act_descid + '\'' +
				", isjb='" + isjb + '\'' +
				", cucode='" + cucode + '\'' +
				", bname='" + bname + '\'' +
				", name='" + name + '\'' +
				", categoryccode1='" + categoryccode1 + '\'' +
				", condition_id='" + condition_id + '\'' +
				", ctime='" + ctime + '\'' +
				", sign='" + sign + '\'' +
				", tutor_position='" + tutor_position + '\'' +
				", profession='" + profession + '\'' +
				", tutor_name='" + tutor_name + '\'' +
				", jbrz='" + jbrz + '\'' +
				", answerid='" + answerid + '\'' +
				", iconlst=" + iconlst +
				", dianpingComment=" + dianpingComment +
				'}';
	}

}
