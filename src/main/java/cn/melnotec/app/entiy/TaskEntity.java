/*
 * Holds one task record as a flat set of independent properties, each a private field with a
 * getter and setter that store and return the value unchanged. No method reads another field or
 * checks its input, so there is no call order to respect and any subset of fields may be filled.
 * Most values, including counts, amounts and status codes, are kept as Strings and must be parsed
 * by callers. A few counters and scores are int or float and default to zero. toString joins a
 * chosen subset of the fields into one line for logging.
 */
package cn.melnotec.app.entiy;

import java.util.List;

/**
 * Inherits BaseEntity's members as they are; no method here calls into the superclass. toString
 * overrides the inherited one and prints only fields declared in this class.
 */
public class TaskEntity extends BaseEntity {


    /**
     * Fixed serialization version. If instances are serialized, Java compares this value with the
     * one stored in the stream when reading, so changing it makes previously written TaskEntity
     * data fail to load.
     */
    private static final long serialVersionUID = 6515974630076496326L;

    /**
     * Each field from here to TASK_NUM is a String that starts null. Values such as doneNum or
     * TASK_NUM that read like counts are never parsed or range-checked here, so callers convert
     * them themselves and must handle null or non-numeric text.
     */
    private String isDone;
    private String TASK_DESC;
    private String MODEL_ID;
    private String doneNum;
    private String TASK_TYPE;
    private String TASK_NAME;
    /**
     * String identifier, separate from the int id declared further down, which has its own getId
     * and setId and its own default. Setting one never changes the other.
     */
    private String ID;
    private String TASK_REWARD;
    private String ISOPEN;
    private String TASK_NUM;

    /**
     * Every setter in this class only assigns its field and every getter only returns it. There is
     * no null check, trimming or conversion, so the matching getter gives back exactly what was
     * set, null included.
     */
    public void setIsDone(String isDone)
    {
        this.isDone = isDone;
    }
    public void setTASK_DESC(String TASK_DESC)
    {
        this.TASK_DESC = TASK_DESC;
    }
    public void setMODEL_ID(String MODEL_ID)
    {
        this.MODEL_ID = MODEL_ID;
    }
    public void setDoneNum(String doneNum)
    {
        this.doneNum = doneNum;
    }
    public void setTASK_TYPE(String TASK_TYPE)
    {
        this.TASK_TYPE = TASK_TYPE;
    }
    public void setTASK_NAME(String TASK_NAME)
    {
        this.TASK_NAME = TASK_NAME;
    }
    /**
     * Writes only the String ID. getID and getId are different methods because Java names are
     * case-sensitive, so picking the wrong one reads a different field.
     */
    public void setID(String ID)
    {
        this.ID = ID;
    }
    public void setTASK_REWARD(String TASK_REWARD)
    {
        this.TASK_REWARD = TASK_REWARD;
    }
    public void setISOPEN(String ISOPEN)
    {
        this.ISOPEN = ISOPEN;
    }
    public void setTASK_NUM(String TASK_NUM)
    {
        this.TASK_NUM = TASK_NUM;
    }
    public String getIsDone()
    {
        return this.isDone;
    }
    public String getTASK_DESC()
    {
        return this.TASK_DESC;
    }
    public String getMODEL_ID()
    {
        return this.MODEL_ID;
    }
    public String getDoneNum()
    {
        return this.doneNum;
    }
    public String getTASK_TYPE()
    {
        return this.TASK_TYPE;
    }
    public String getTASK_NAME()
    {
        return this.TASK_NAME;
    }
    public String getID()
    {
        return this.ID;
    }
    public String getTASK_REWARD()
    {
        return this.TASK_REWARD;
    }
    public String getISOPEN()
    {
        return this.ISOPEN;
    }
    public String getTASK_NUM()
    {
        return this.TASK_NUM;
    }

    /**
     * 竞猜积分钱数
     */
    private String vested_amount;


    /**
     * Amount kept as text with no enforced number format. Convert it, for example with new
     * BigDecimal(getVested_amount()), before doing arithmetic, and expect null when it was never
     * set.
     */
    public String getVested_amount() {
        return vested_amount;
    }

    public void setVested_amount(String vested_amount) {
        this.vested_amount = vested_amount;
    }

    /**
     * 上升赛事名称
     */
    private String descript;
    public void setDescript(String descript) {
        this.descript = descript;
    }
    public String getDescript() {
        return descript;
    }

    /**
     * 竞猜人的点赞
     */
    private String objid;

    public void setObjid(String objid) {
        this.objid = objid;
    }
    public String getObjid() {
        return objid;
    }


    /**
     * 增益赛事名称
     */
    private String coupons_id;
    public void setCoupons_id(String coupons_id) {
        this.coupons_id = coupons_id;
    }
    public String getCoupons_id() {
        return coupons_id;
    }



    /**
     * 点赞用记
     */
    private String challucode;

    public void setChallucode(String challucode) {
        this.challucode = challucode;
    }
    public String getChallucode() {
        return challucode;
    }




    /**
     * 赞的个数
     */
    private String tzannum;
    public void setTzannum(String tzannum) {
        this.tzannum = tzannum;
    }
    public String getTzannum() {
        return tzannum;
    }



    private String objtype;

    public void setObjtype(String objtype) {
        this.objtype = objtype;
    }
    public String getObjtype() {
        return objtype;
    }




    /**
     * 是否点过赞
     */
    private int zanState;

    /**
     * Unlike the String-typed tzannum, this state is an int, so it reads 0 until set and an unset
     * value cannot be told apart from an explicit 0.
     */
    public void setZanState(int zanState) {
        this.zanState = zanState;
    }
    public int getZanState() {
        return zanState;
    }

    /**
     * 赛事类型
     */
    private String tournament_type;

    public void setTournament_type(String tournament_type) {
        this.tournament_type = tournament_type;
    }
    public String getTournament_type() {
        return tournament_type;
    }


    /**
     * 支付的金额
     */
    private String tallamount;
    public String getTallamount() {
        return tallamount;
    }

    public void setTallamount(String tallamount) {
        this.tallamount = tallamount;
    }

    /**
     * 晋级几名
     */
    private String rise_numbe;
    public String getRise_numbe() {
        return rise_numbe;
    }

    public void setRise_numbe(String rise_numbe) {
        this.rise_numbe = rise_numbe;
    }

    /**
     * 赛事举办台
     */

    private List<String> stage;

    /**
     * Returns the very List that setStage received, not a copy, so edits made through either
     * reference show up in both. It stays null until setStage is called.
     */
    public List<String> getStage() {
        return stage;
    }

    public void setStage(List<String> stage) {
        this.stage = stage;
    }
    /**
     * 俱乐部id
     */
    private String clubid;

    public String getClubid() {
        return clubid;
    }

    public void setClubid(String clubid) {
        this.clubid = clubid;
    }

    /**
     * 关卡id
     */
    private String guanka_id;
    public String getGuanka_id() {
        return guanka_id;
    }

    public void setGuanka_id(String guanka_id) {
        this.guanka_id = guanka_id;
    }


    /**
     * 用户id
     */
    private String userid;

    /**
     * 昵称
     */
    private String name;
    /**
     * 头像
     */
    private String icon;
    /**
     * 俱乐部名称
     */
    private String ucode;
    /**
     * 等级等级
     */
    private String dsscore;
    /**
     * 段位等级
     */
    private String lpscore;
    /**
     * 关卡级别
     */
    private int guanka;
    /**
     * 难度
     */
    private int nandu;
    /**
     * 抽取的内容
     */
    private String content;
    /**
     * 挑战任务的状态 0 已取消 1 话题报道   2 后台审核  3 取消  4 中止 5 待开始 6比赛中 7 比赛结束 8胜负待定 9 封禁 10 成功晋级 11 失败降级 12 胜方轮空 13 败方轮空
     */
    private String status;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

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

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getDsscore() {
        return dsscore;
    }

    public void setDsscore(String dsscore) {
        this.dsscore = dsscore;
    }

    public String getLpscore() {
        return lpscore;
    }

    public void setLpscore(String lpscore) {
        this.lpscore = lpscore;
    }

    /**
     * guanka and nandu are ints and read 0 until set, while guanka_id and guanka_score are
     * separate String fields with their own accessors.
     */
    public int getGuanka() {
        return guanka;
    }

    public void setGuanka(int guanka) {
        this.guanka = guanka;
    }

    public int getNandu() {
        return nandu;
    }

    public void setNandu(int nandu) {
        this.nandu = nandu;
    }

    /**
     * Separate from end_time declared later. Each has its own accessors and toString prints both,
     * so a value set through setEndtime does not appear in getEnd_time.
     */
    private String endtime;

    public String getEndtime() {
        return endtime;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    /**
     * Holds the start time as unparsed text. Its doc comment sits on setStarttime below rather
     * than on this field.
     */
    private String starttime;
    /**
     * 开始时间
     */
    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }
    public String getStarttime() {
        return starttime;
    }




    /**
     * 比赛的俱乐部
     */
    private String clubsname;

    public String getClubsname() {
        return clubsname;
    }

    public void setClubsname(String clubsname) {
        this.clubsname = clubsname;
    }

    /**
     * 挑战者名称
     */
    private String challnickname;
    public String getChallnickname() {
        return challnickname;
    }

    public void setChallnickname(String challnickname) {
        this.challnickname = challnickname;
    }


    private String guanka_score;
    public void setGuanka_score(String guanka_score) {
        this.guanka_score = guanka_score;
    }
    public String getGuanka_score() {
        return guanka_score;
    }

    /**
     * 视频、音频、图片
     */
    private String categorynamess;
    public String getCategorynamess() {
        return categorynamess;
    }

    public void setCategorynamess(String categorynamess) {
        this.categorynamess = categorynamess;
    }

    /**
     * 基础分数、教头分数、粉丝分数
     */
    private float jichuscore;
    private float teacherscore;
    private float fensiscore;

    /**
     * The three score fields are float and start at 0.0. A float keeps about seven significant
     * digits and stores decimals in binary, so a value like 0.1f is held as a nearby approximation
     * and sums of scores can drift slightly.
     */
    public float getJichuscore() {
        return jichuscore;
    }

    public void setJichuscore(float jichuscore) {
        this.jichuscore = jichuscore;
    }

    public float getTeacherscore() {
        return teacherscore;
    }

    public void setTeacherscore(float teacherscore) {
        this.teacherscore = teacherscore;
    }

    public float getFensiscore() {
        return fensiscore;
    }

    public void setFensiscore(float fensiscore) {
        this.fensiscore = fensiscore;
    }

    /**
     * Independent of endtime; both are printed by toString, with end_time near the end of the
     * output.
     */
    private String end_time;



    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    private String isscore;
    public String getIsscore() {
        return isscore;
    }

    public void setIsscore(String isscore) {
        this.isscore = isscore;
    }

    private String isNumber;

    public String getIsNumber() {
        return isNumber;
    }

    public void setIsNumber(String isNumber) {
        this.isNumber = isNumber;
    }

    /**
     * 晋级是否到达了俱乐部数量 当前俱乐部 或者下一关的数量
     */
    private String  final_number;
    /**
     * 当前俱乐部所在的队列
     */
    private String  presentClub;
    /**
     * Like final_number and presentClub above, these are plain String holders with no derived
     * logic. A numeric reading such as the hour count in lafenhour has to be parsed by the caller.
     */
    private String  clubNumOfNextGuan;
    private String  isapply;
    private String  usercanrise;
    private String  lafenhour;

    public String getLafenhour() {
        return lafenhour;
    }

    public void setLafenhour(String lafenhour) {
        this.lafenhour = lafenhour;
    }

    public String getIsapply() {
        return isapply;
    }

    public void setIsapply(String isapply) {
        this.isapply = isapply;
    }

    public String getUsercanrise() {
        return usercanrise;
    }

    public void setUsercanrise(String usercanrise) {
        this.usercanrise = usercanrise;
    }

    public String getFinal_number() {
        return final_number;
    }

    public void setFinal_number(String final_number) {
        this.final_number = final_number;
    }

    public String getClubNumOfNextGuan() {
        return clubNumOfNextGuan;
    }

    public void setClubNumOfNextGuan(String clubNumOfNextGuan) {
        this.clubNumOfNextGuan = clubNumOfNextGuan;
    }

    public String getPresentClub() {
        return presentClub;
    }

    public void setPresentClub(String presentClub) {
        this.presentClub = presentClub;
    }
    /**
     * 任务尝试次数
     */
    private int days;
    /**
     * 是否尝试过  1 参加过 0 没有参加
     */
    private int isjl;
    /**
     * 挑战者原因
     */
    private String jldesc;
    /**
     * 是否点赞  点赞数
     */
    private int zannum;
    /**
     * 是否有评论   评论数
     */
    private int reviewnum;
    /**
     * 浏览数
     */
    private int browsenum;
    /**
     * 父没有名称 | 分割
     */
    private String categorypcode;
    private String categoryccode;
    /**
     *题目
     */
    private String title;
    private List<String> categorynames;
    /**
     * 荣耀值
     */
    private String score;
    /**
     * 喇叭方块 广播使用
     */
    private float amount;
    /**
     * 优化方案
     */
    private String hdcore;
    /**
     *赛中时间
     */
    private String taskchalltime;
    /**
     * 案例id
     */
    private  int id=-1;

    /**
     * id starts at -1 rather than 0, so an entity whose id was never set reports -1 from getId and
     * toString, while 0 remains an ordinary settable value.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    /**
     * Status codes are stored as Strings, so compare them with equals, for example
     * "6".equals(getStatus()), rather than ==. Expect null when no status was set.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setTaskchalltime(String taskchalltime) {
        this.taskchalltime = taskchalltime;
    }

    public String getTaskchalltime() {
        return taskchalltime;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getScore() {
        return score;
    }



    /**
     * amount is a float defaulting to 0.0 and printed by toString in Java's float form, so 5
     * appears as 5.0.
     */
    public float getAmount() {
        return amount;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setHdcore(String hdcore) {
        this.hdcore = hdcore;
    }

    public String getHdcore() {
        return hdcore;
    }

    /**
     * The int counters days, isjl, zannum, reviewnum and browsenum all default to 0, so an unset
     * counter and a real zero look the same to a reader.
     */
    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getIsjl() {
        return isjl;
    }

    public void setIsjl(int isjl) {
        this.isjl = isjl;
    }


    public String getJldesc() {
        return jldesc;
    }

    public void setJldesc(String jldesc) {
        this.jldesc = jldesc;
    }

    public int getZannum() {
        return zannum;
    }

    public void setZannum(int zannum) {
        this.zannum = zannum;
    }



    public int getReviewnum() {
        return reviewnum;
    }

    public void setReviewnum(int reviewnum) {
        this.reviewnum = reviewnum;
    }

    public int getBrowsenum() {
        return browsenum;
    }

    public void setBrowsenum(int browsenum) {
        this.browsenum = browsenum;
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

    /**
     * Like stage, this returns the stored List itself, not a copy. Sharing it means later changes
     * by the caller who set it are visible here too.
     */
    public List<String> getCategorynames() {
        return categorynames;
    }

    public void setCategorynames(List<String> categorynames) {
        this.categorynames = categorynames;
    }


    /**
     * 用户VIP等级
     */
    private String userVipLevel;

    /**
     * 俱乐部等级
     */
    private String clubLevel;

    public String getUserVipLevel() {
        return userVipLevel;
    }

    public void setUserVipLevel(String userVipLevel) {
        this.userVipLevel = userVipLevel;
    }





    public void setClubLevel(String clubLevel) {
        this.clubLevel = clubLevel;
    }

    public String getClubLevel() {
        return clubLevel;
    }

    /**
     * 用户名
     */
    private String usersName;
    public String getUsersName() {
        return usersName;
    }

    public void setUsersName(String usersName) {
        this.usersName = usersName;
    }
    /**
     * 用户icon
     */
    private String userIcon;
    public String getUserIcon() {
        return userIcon;
    }

    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * 推荐赛事
     */
    private String tournamentid;
    public String getTournamentid() {
        return tournamentid;
    }

    public void setTournamentid(String tournamentid) {
        this.tournamentid = tournamentid;
    }


    private String riseClubs;

    public String getRiseClubs() {
        return riseClubs;
    }
    public void setRiseClubs(String riseClubs) {
        this.riseClubs = riseClubs;
    }



    /**
     * Builds one line by string concatenation. String fields are wrapped in single quotes, numbers
     * and Lists are not, and null prints as the text null. With nothing set, the output starts
     * TaskEntity{id=-1, title='null', clubid='null', stage=null, and a two-element stage prints as
     * stage=[a, b] through the List's own toString. Only the fields named here appear; the
     * upper-case task fields, isDone, doneNum, vested_amount, descript and objid are absent, and a
     * new field shows up only if it is added here.
     */
    @Override
    public String toString() {
        return "TaskEntity{" +
                "id=" + id +
                ", title='" + title + '\'' +
                ", clubid='" + clubid + '\'' +
                ", stage=" + stage +
                ", rise_numbe='" + rise_numbe + '\'' +
                ", tallamount='" + tallamount + '\'' +
                ", tournament_type='" + tournament_type + '\'' +
                ", zanState=" + zanState +
                ", tzannum='" + tzannum + '\'' +
                ", guanka_id='" + guanka_id + '\'' +
                ", userid='" + userid + '\'' +
                ", icon='" + icon + '\'' +
                ", ucode='" + ucode + '\'' +
                ", dsscore='" + dsscore + '\'' +
                ", lpscore='" + lpscore + '\'' +
                ", nandu=" + nandu +
                ", content='" + content + '\'' +
                ", status='" + status + '\'' +
                ", endtime='" + endtime + '\'' +
                ", starttime='" + starttime + '\'' +
                ", clubsname='" + clubsname + '\'' +
                ", challnickname='" + challnickname + '\'' +
                ", taskchalltime='" + taskchalltime + '\'' +
                ", score='" + score + '\'' +
                ", amount=" + amount +
                ", hdcore='" + hdcore + '\'' +
                ", days=" + days +
                ", isjl=" + isjl +
                ", jldesc='" + jldesc + '\'' +
                ", zannum=" + zannum +
                ", reviewnum=" + reviewnum +
                ", browsenum=" + browsenum +
                ", categorypcode='" + categorypcode + '\'' +
                ", categoryccode='" + categoryccode + '\'' +
                ", categorynames=" + categorynames +
                ", categorynamess='" + categorynamess + '\'' +
                ", guanka_score='" + guanka_score + '\'' +
                ", jichuscore=" + jichuscore +
                ", teacherscore=" + teacherscore +
                ", fensiscore=" + fensiscore +
                ", final_number='" + final_number + '\'' +
                ", isapply='" + isapply + '\'' +
                ", usercanrise='" + usercanrise + '\'' +
                ", lafenhour='" + lafenhour + '\'' +
                ", presentClub='" + presentClub + '\'' +
                ", clubNumOfNextGuan='" + clubNumOfNextGuan + '\'' +
                ", isNumber='" + isNumber + '\'' +
                ", isscore='" + isscore + '\'' +
                ", end_time='" + end_time + '\'' +
                ", guanka=" + guanka +
                ", name='" + name + '\'' +
                ", clubLevel='" + clubLevel + '\'' +
                ", usersName='" + usersName + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", tournamentid='" + tournamentid + '\'' +
                ", userVipLevel='" + userVipLevel + '\'' +
                ", riseClubs='" + riseClubs + '\'' +
                '}';
    }
}
