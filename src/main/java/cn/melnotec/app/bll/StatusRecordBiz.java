/*
 * Keeps login, profile, draft and one-time-prompt state in the package's default
 * SharedPreferences, with one key per value. Each setter except setPassword puts one value and
 * calls commit(), which writes to disk before returning. Each getter returns its key's value, or a
 * fixed default when the key was never written. The default file is shared by the whole package,
 * so every instance sees the same values, including the one BaseBackActivity.init creates for each
 * screen. Several methods share one key, so a write through either name changes what both readers
 * return.
 */
package cn.melnotec.app.bll;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 状态记录
 */
public class StatusRecordBiz {

	/**
	 * No values are cached here: every getter reads through pref at call time, so writes from any
	 * other instance show up immediately.
	 */
	private SharedPreferences pref;

	public StatusRecordBiz(Context context) {
		pref = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * 是否首次启动
	 */
	public void setFirstApp(boolean tag) {
		pref.edit().putBoolean("FirstApp", tag).commit();
	}

	public boolean getFirstApp() {
		// Defaults to true, so a fresh install or cleared data reads as a first launch until
		// setFirstApp(false) is stored.
		return pref.getBoolean("FirstApp", true);
	}

	/**
	 * 用户ID
	 */
	public void setUserid(String userid) {
		pref.edit().putString("userid", userid).commit();
	}

	public String getUserid() {
		// The empty default also serves as the signed-out value; BaseBackActivity.Cancellation
		// writes the same empty string back.
		return pref.getString("userid", "");
	}

	/**
	 * 用户昵称
	 */
	public void setUserName(String nickname) {
		// Stored under "username", a different key from the "nickname" key of setNickName, so the
		// two nickname setters do not see each other's values.
		pref.edit().putString("username", nickname).commit();
	}

	public String getUserName() {
		return pref.getString("username", "");
	}

	/**
	 * 用户性别
	 */
	public void setMySex(String sex) {
		// Kept apart from the "childsex" key used for children.
		pref.edit().putString("mysex", sex).commit();
	}

	public String getMySex() {
		return pref.getString("mysex", "");
	}

	/**
	 * 用户头像
	 */
	public void setUserIcon(String usericon) {
		pref.edit().putString("usericon", usericon).commit();
	}

	public String getUserIcon() {
		return pref.getString("usericon", "");
	}
	
	/**
	 * 当前用户地理位置纬度
	 */
	public void setLat(String lat) {
		pref.edit().putString("lat", lat).commit();
	}

	public String getLat() {
		// A string fallback is returned until a location is saved, so callers that need a number
		// must parse it.
		return pref.getString("lat", "39.945");
	}

	/**
	 * 用户地理位置经度
	 */
	public void setLng(String lng) {
		pref.edit().putString("lng", lng).commit();
	}

	public String getLng() {
		// Same string fallback rule as getLat.
		return pref.getString("lng", "116.404");
	}
	/**
	 * 用户所在城市
	 */
	public void setCityname(String cityname) {
		pref.edit().putString("cityname", cityname).commit();
	}

	public String getCityname() {
		// Defaults to the nationwide label, which matches the empty city code that getCitycode
		// returns by default.
		return pref.getString("cityname", "全国");
	}
	
	/**
	 * 城市数据版本
	 */
	public void setCityVersion(int cityVersion) {
		pref.edit().putInt("cityVersion", cityVersion).commit();
	}

	public int getCityVersion() {
		// Returns 0 when no city data version has been saved.
		return pref.getInt("cityVersion",0);
	}
	
	/**
	 * 信息是否完整
	 */
	public void setIsComplete(Boolean isComplete) {
		// Takes a boxed Boolean, but putBoolean needs a primitive, so passing null throws
		// NullPointerException during unboxing.
		pref.edit().putBoolean("isMessageComplete", isComplete).commit();
	}

	public Boolean getIsComplete() {
		// The primitive read is autoboxed, so the result is never null.
		return pref.getBoolean("isMessageComplete", false);
	}
	
	/**
	 * 同步数据标识
	 */
	public void setSynData(String synData) {
		pref.edit().putString("ngsyndata", synData).commit();
	}

	public String getSynData() {
		return pref.getString("ngsyndata", "");
	}

	/**
	 * 用户编码（登录后由服务器返回，空串表示未登录）
	 */
	public void setUcode(String ucode) {
		// Cancellation stores the empty string here, the same value the getter returns before any
		// login.
		pref.edit().putString("ucode", ucode).commit();
	}

	public String getUcode() {
		return pref.getString("ucode", "");
	}

	/**
	 * 用户类型（"0"/"1"/"2"/"3"，空串表示未知）
	 */
	public void setUserType(String userType) {
		pref.edit().putString("usertype", userType).commit();
	}

	public String getUserType() {
		return pref.getString("usertype", "");
	}

	/**
	 * 商户标识（登录返回的 usertype）
	 */
	public void setIsmerchant(String ismerchant) {
		// Written under its own key; nothing in this class reads it.
		pref.edit().putString("ismerchant", ismerchant).commit();
	}

	/**
	 * 嘉宾（老师）标示：setTeacher 登录时写入，发布话题时作为 isjb 读取，setTopicGuest("") 退出时清空；三者同一个值
	 */
	public void setTeacher(String teacher) {
		pref.edit().putString("topicguest", teacher).commit();
	}

	/**
	 * 嘉宾标示（同 setTeacher）
	 */
	public void setTopicGuest(String topicGuest) {
		pref.edit().putString("topicguest", topicGuest).commit();
	}

	public String getTopicGuest() {
		return pref.getString("topicguest", "");
	}

	/**
	 * 用户昵称
	 */
	public void setNickName(String nickName) {
		pref.edit().putString("nickname", nickName).commit();
	}

	public String getNickName() {
		return pref.getString("nickname", "");
	}

	/**
	 * 真实姓名
	 */
	public void setTrue_name(String true_name) {
		pref.edit().putString("true_name", true_name).commit();
	}

	public String getTrue_name() {
		return pref.getString("true_name", "");
	}

	/**
	 * 手机号
	 */
	public void setMobile(String mobile) {
		pref.edit().putString("mobile", mobile).commit();
	}

	public String getMobile() {
		return pref.getString("mobile", "");
	}

	/**
	 * 登录密码：不保存明文密码，只清除以前保存的。
	 */
	public void setPassword(String password) {
		// The argument is not used; removing an absent key changes nothing, so repeated calls do
		// no harm.
		pref.edit().remove("password").commit();
	}

	/**
	 * 登录方式（"1"/"2"/"3"）
	 */
	public void setLoginWay(String loginWay) {
		pref.edit().putString("loginway", loginWay).commit();
	}

	public String getLoginWay() {
		return pref.getString("loginway", "");
	}

	/**
	 * 用户 key（家教链接用）
	 */
	public void setUserKey(String userKey) {
		pref.edit().putString("userkey", userKey).commit();
	}

	public String getUserKey() {
		return pref.getString("userkey", "");
	}

	/**
	 * 个人中心绑定的手机号
	 */
	public void setMyCenterPhone(String myCenterPhone) {
		pref.edit().putString("mycenterphone", myCenterPhone).commit();
	}

	public String getMyCenterPhone() {
		return pref.getString("mycenterphone", "");
	}

	/**
	 * 环信账号（退出时置 null，即删除）
	 */
	public void setHuanXinName(String huanXinName) {
		pref.edit().putString("huanxinname", huanXinName).commit();
	}

	/**
	 * 环信密码（退出时置 null，即删除）
	 */
	public void setHuanXinPwd(String huanXinPwd) {
		pref.edit().putString("huanxinpwd", huanXinPwd).commit();
	}

	/**
	 * 用户头像本地路径（与 setUserIcon/getUserIcon 同一个值）
	 */
	public String getUsericon() {
		return pref.getString("usericon", "");
	}

	/**
	 * 用户头像（file:/// 本地地址）
	 */
	public void setUserIconOne(String userIconOne) {
		// There are three separate avatar keys, usericon, usericonone and userhttpicon, and each
		// setter touches only its own.
		pref.edit().putString("usericonone", userIconOne).commit();
	}

	public String getUsericonOne() {
		return pref.getString("usericonone", "");
	}

	/**
	 * 用户头像（服务器上的地址）
	 */
	public void setUserHttpIcon(String userHttpIcon) {
		pref.edit().putString("userhttpicon", userHttpIcon).commit();
	}

	public String getUserhttpicon() {
		return pref.getString("userhttpicon", "");
	}

	/**
	 * 用户生日
	 */
	public void setMyBirthday(String myBirthday) {
		pref.edit().putString("mybirthday", myBirthday).commit();
	}

	public String getMyBirthday() {
		return pref.getString("mybirthday", "");
	}

	/**
	 * 家长生日
	 */
	public void setParentBirthday(String parentBirthday) {
		pref.edit().putString("parentbirthday", parentBirthday).commit();
	}

	/**
	 * 孩子生日（getGrowBirthday 读同一个值）
	 */
	public void setChildBirthday(String childBirthday) {
		pref.edit().putString("childbirthday", childBirthday).commit();
	}

	public String getChildBirthday() {
		return pref.getString("childbirthday", "");
	}

	/**
	 * 成长信息里的孩子生日（即 setChildBirthday 存的值）
	 */
	public String getGrowBirthday() {
		return pref.getString("childbirthday", "");
	}

	/**
	 * 孩子性别（"1"男 "2"女；getGrowSex 读同一个值）
	 */
	public void setChildSex(String childSex) {
		pref.edit().putString("childsex", childSex).commit();
	}

	public String getChildSex() {
		return pref.getString("childsex", "");
	}

	/**
	 * 成长信息里的孩子性别（即 setChildSex 存的值）
	 */
	public String getGrowSex() {
		return pref.getString("childsex", "");
	}

	/**
	 * 第一个孩子的生日
	 */
	public void setChildBirthday1(String childBirthday1) {
		// The numbered birthdays are keys separate from "childbirthday", which only
		// setChildBirthday writes.
		pref.edit().putString("childbirthday1", childBirthday1).commit();
	}

	/**
	 * 第二个孩子的生日
	 */
	public void setChildBirthday2(String childBirthday2) {
		pref.edit().putString("childbirthday2", childBirthday2).commit();
	}

	/**
	 * 第三个孩子的生日
	 */
	public void setChildBirthday3(String childBirthday3) {
		pref.edit().putString("childbirthday3", childBirthday3).commit();
	}

	/**
	 * 孩子数量
	 */
	public void setChildNumber(String childNumber) {
		// Stored as a string, such as "2", not as an int.
		pref.edit().putString("childnumber", childNumber).commit();
	}

	/**
	 * 第一个孩子ID
	 */
	public void setFirstChildId(int firstChildId) {
		// Stored with putInt, so the ids are ints while the birthdays and the count are strings;
		// reading an id back with getString would throw ClassCastException.
		pref.edit().putInt("firstchildid", firstChildId).commit();
	}

	/**
	 * 第二个孩子ID
	 */
	public void setSecondChildId(int secondChildId) {
		pref.edit().putInt("secondchildid", secondChildId).commit();
	}

	/**
	 * 第三个孩子ID
	 */
	public void setThreeChildId(int threeChildId) {
		pref.edit().putInt("threechildid", threeChildId).commit();
	}

	/**
	 * 成长身份标识（"0"未完善 "1"家长 "2"孩子）
	 */
	public void setGrowFlag(String growFlag) {
		pref.edit().putString("growflag", growFlag).commit();
	}

	public String getGrowFlag() {
		// Empty when never set, which differs from "0", the not-yet-completed value listed in the
		// setter's doc.
		return pref.getString("growflag", "");
	}

	/**
	 * 当前的挑战身份（年龄阶段 stage；setStage 存同一个值）
	 */
	public void setCheckAge(String checkAge) {
		pref.edit().putString("checkage", checkAge).commit();
	}

	public String getCheckAge() {
		// Empty until setCheckAge or setStage writes it.
		return pref.getString("checkage", "");
	}

	/**
	 * 年龄阶段（即挑战身份，与 setCheckAge 同一个值）
	 */
	public void setStage(String stage) {
		pref.edit().putString("checkage", stage).commit();
	}

	/**
	 * 所在城市编码（空串表示全国）
	 */
	public void setCityCode(String cityCode) {
		pref.edit().putString("citycode", cityCode).commit();
	}

	public String getCitycode() {
		// Defaults to empty, the nationwide value, matching the "全国" default of getCityname.
		return pref.getString("citycode", "");
	}

	/**
	 * 高校ID
	 */
	public void setSchoolId(String schoolId) {
		pref.edit().putString("schoolid", schoolId).commit();
	}

	public String getSchoolId() {
		return pref.getString("schoolid", "");
	}

	/**
	 * 高校名称
	 */
	public void setSchoolName(String schoolName) {
		pref.edit().putString("schoolname", schoolName).commit();
	}

	public String getSchoolName() {
		return pref.getString("schoolname", "");
	}

	/**
	 * 老师（嘉宾）ID
	 */
	public void setTeacherId(String teacherId) {
		pref.edit().putString("teacherid", teacherId).commit();
	}

	public String getTeacherId() {
		// The "teacherid" key is separate from the "topicguest" key that setTeacher writes.
		return pref.getString("teacherid", "");
	}

	/**
	 * 能力标签名称
	 */
	public void setLableName(String lableName) {
		pref.edit().putString("lablename", lableName).commit();
	}

	public String getLableName() {
		return pref.getString("lablename", "");
	}

	/**
	 * 能力标签
	 */
	public void setAbilityLable(String abilityLable) {
		pref.edit().putString("abilitylable", abilityLable).commit();
	}

	public String getAbilityLable() {
		// "lablename" and "abilitylable" are separate keys; writing one leaves the other
		// unchanged.
		return pref.getString("abilitylable", "");
	}

	/**
	 * 分享来源页面
	 */
	public void setShareWhere(String shareWhere) {
		pref.edit().putString("sharewhere", shareWhere).commit();
	}

	/**
	 * 发布话题未提交的标题
	 */
	public void setTopicTitle(String topicTitle) {
		// The draft title and text use separate keys, while the hot-topic draft below packs both
		// into one string.
		pref.edit().putString("topictitle", topicTitle).commit();
	}

	public String getTopicTitle() {
		return pref.getString("topictitle", "");
	}

	/**
	 * 发布话题未提交的内容
	 */
	public void setTopicText(String topicText) {
		pref.edit().putString("topictext", topicText).commit();
	}

	public String getTopicText() {
		return pref.getString("topictext", "");
	}

	/**
	 * 发布热门话题未提交的内容（标题,内容）
	 */
	public void setHotTipicLog(String hotTipicLog) {
		pref.edit().putString("hottipiclog", hotTipicLog).commit();
	}

	public String getHotTipicLog() {
		return pref.getString("hottipiclog", "");
	}

	/**
	 * 聊天未发送的内容
	 */
	public void setCanChatLog(String canChatLog) {
		pref.edit().putString("canchatlog", canChatLog).commit();
	}

	public String getCanChatLog() {
		return pref.getString("canchatlog", "");
	}

	/**
	 * 个人中心近次提现审核成功的流水号
	 */
	public void setMyCenterFundsOkCode(String myCenterFundsOkCode) {
		pref.edit().putString("mycenterfundsokcode", myCenterFundsOkCode).commit();
	}

	public String getMyCenterFundsOkCode() {
		return pref.getString("mycenterfundsokcode", "");
	}

	/**
	 * 能力团近次提现审核成功的流水号，每个团一个键（"能力团" + 团ID）
	 */
	public void setClubFundsOkCode(String key, String code) {
		// The caller builds the key; for example, "能力团" plus team id 15 gives "能力团15". It shares
		// one key space with the fixed names in this class, so a matching key would overwrite that
		// value.
		pref.edit().putString(key, code).commit();
	}

	public String getClubFundsOkCode(String key) {
		// Returns "" for a team whose code was never stored.
		return pref.getString(key, "");
	}

	/**
	 * 已记录的应用版本号（与当前版本不同时视为版本更新）
	 */
	public void setVersionCode(int versionCode) {
		pref.edit().putInt("versionCode", versionCode).commit();
	}

	public int getVersionCode() {
		// Returns 0 when never written, so on a fresh install it differs from any nonzero current
		// version code.
		return pref.getInt("versionCode", 0);
	}

	/**
	 * 分类数据版本（0 表示未存）
	 */
	public void setCategoryVersion(int categoryVersion) {
		pref.edit().putInt("categoryVersion", categoryVersion).commit();
	}

	public int getCategoryVersion() {
		return pref.getInt("categoryVersion", 0);
	}

	/**
	 * 是否首次载入（即 setFirstApp 存的值）
	 */
	public boolean getFirstLoadTag() {
		return pref.getBoolean("FirstApp", true);
	}

	/**
	 * 首次启动选择城市
	 */
	public void setFirstAppSelectCity(boolean tag) {
		pref.edit().putBoolean("FirstAppSelectCity", tag).commit();
	}

	/**
	 * Like getFirstApp, every First* getter here defaults to true, so a prompt counts as unseen
	 * until its setter stores false.
	 */
	public boolean getFirstAppSelectCity() {
		return pref.getBoolean("FirstAppSelectCity", true);
	}

	/**
	 * 是否首次选择年龄
	 */
	public void setFirstChoiceAge(boolean tag) {
		pref.edit().putBoolean("FirstChoiceAge", tag).commit();
	}

	public boolean getFirstChoiceAge() {
		return pref.getBoolean("FirstChoiceAge", true);
	}

	/**
	 * 是否首次选择城市
	 */
	public void setFirstChoiceCity(boolean tag) {
		pref.edit().putBoolean("FirstChoiceCity", tag).commit();
	}

	public boolean getFirstChoiceCity() {
		return pref.getBoolean("FirstChoiceCity", true);
	}

	/**
	 * 是否首次选择成长信息
	 */
	public void setFirstChoiceGrowth(boolean tag) {
		pref.edit().putBoolean("FirstChoiceGrowth", tag).commit();
	}

	public boolean getFirstChoiceGrowth() {
		return pref.getBoolean("FirstChoiceGrowth", true);
	}

	/**
	 * 是否首次选择性别
	 */
	public void setFirstChoiceSex(boolean tag) {
		pref.edit().putBoolean("FirstChoiceSex", tag).commit();
	}

	public boolean getFirstChoiceSex() {
		return pref.getBoolean("FirstChoiceSex", true);
	}

	/**
	 * 是否首次进入能力团页面
	 */
	public void setFirstClub(boolean tag) {
		pref.edit().putBoolean("FirstClub", tag).commit();
	}

	public boolean getFirstClub() {
		return pref.getBoolean("FirstClub", true);
	}

	/**
	 * 是否首次进入定制页面
	 */
	public void setFirstCustom(boolean tag) {
		pref.edit().putBoolean("FirstCustom", tag).commit();
	}

	public boolean getFirstCustom() {
		return pref.getBoolean("FirstCustom", true);
	}

	/**
	 * 是否首次进入知识问答页面
	 */
	public void setFirstIK(boolean tag) {
		pref.edit().putBoolean("FirstIK", tag).commit();
	}

	public boolean getFirstIK() {
		return pref.getBoolean("FirstIK", true);
	}

	/**
	 * 是否首次进入会员详情页面
	 */
	public void setFirstVipDetail(boolean tag) {
		pref.edit().putBoolean("FirstVipDetail", tag).commit();
	}

	public boolean getFirstVipDetail() {
		return pref.getBoolean("FirstVipDetail", true);
	}

	/**
	 * 成长列表标识
	 */
	public void setFirstGrowList(boolean tag) {
		// Only a setter exists for this flag and for FirstShowSchool below; nothing in this class
		// reads them.
		pref.edit().putBoolean("FirstGrowList", tag).commit();
	}

	/**
	 * 是否首次显示高校
	 */
	public void setFirstShowSchool(boolean tag) {
		pref.edit().putBoolean("FirstShowSchool", tag).commit();
	}

	/**
	 * 新注册（显示一次注册成功的弹框）
	 */
	public void setIsHaveNew(boolean tag) {
		pref.edit().putBoolean("IsHaveNew", tag).commit();
	}

	public boolean getIsHaveNew() {
		// Defaults to false, so the registration dialog shows only after setIsHaveNew(true) has
		// been stored.
		return pref.getBoolean("IsHaveNew", false);
	}

	/**
	 * 注册时填写推荐人进入个人中心（领一次推荐高能奖）
	 */
	public void setRegisterCenterIn(boolean tag) {
		pref.edit().putBoolean("RegisterCenterIn", tag).commit();
	}

	public boolean getRegisterCenterIn() {
		// Defaults to false, like IsHaveNew.
		return pref.getBoolean("RegisterCenterIn", false);
	}

	/**
	 * 搜索结果弹框是否可以弹出
	 */
	public void setIsOneShowPop(boolean tag) {
		pref.edit().putBoolean("IsOneShowPop", tag).commit();
	}

	public boolean getIsOneShowPop() {
		// Defaults to true, unlike getIsHaveNew, so the pop-up may show until false is stored.
		return pref.getBoolean("IsOneShowPop", true);
	}

	/**
	 * 是否附近
	 */
	public void setIsNearBy(boolean tag) {
		// Neither this nor setIsShowMainRewardFu has a reader in this class.
		pref.edit().putBoolean("IsNearBy", tag).commit();
	}

	/**
	 * 是否显示首页悬赏浮标
	 */
	public void setIsShowMainRewardFu(boolean tag) {
		pref.edit().putBoolean("IsShowMainRewardFu", tag).commit();
	}
}
