/*
 * Carries one club record as a set of fields, almost all strings, read and written through plain
 * getters and setters with no validation, parsing or derived values. Counts and amounts such as
 * membernum, worship_num, light_num, tallamount and tallscore are kept as text, so callers must
 * parse them and handle null or non-numeric values themselves; only teamcount is an int. Several
 * fields are declared between the accessors rather than in the top block, but they behave the
 * same. The class is Serializable, and every field is a String or int, so default Java
 * serialization writes all of them.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class Gold_mineclub_entity implements Serializable {
    /**
     * clubs_num and id are held apart, and nothing here keeps them in step, so set both from the
     * same source record.
     */
    private String clubs_num;//社团编号
    private String categoryccode;//社团ID区间ccode
    private String usicon;
    private String show_amount;
    private String cucode;
    private String descript;
    private String tallamount;
    private String tallscore;
    private String easemob_chat_room_id;
    private String ismerchant;
    private String id;//社团ID
    /**
     * This is the only int field. It defaults to 0 when never set, while the string fields default
     * to null, so a missing value looks different depending on the field.
     */
    private int    teamcount;
    private String iconnum;
    private String school_id;
    private String isdel;
    private String memberisprivilege;
    /**
     * categorypcode and categoryccode are independent strings; neither is derived from the other.
     */
    private String categorypcode;//社团ID分区pcode:
    private String userid;
    private String taskscore;
    private String categorynames;
    private String explaindesc;
    private String explainsicon;
    private String activiti_num;
    /**
     * uicon, usicon, icon, explainicon and explainsicon are five separate string fields. Each
     * getter returns only its own field, so pick the one the source key names.
     */
    private String uicon;
    private String nickname;
    private String status;
    private String membernum;
    private String areacode;
    private String name;
    private String worship_num;
    private String icon;//社图标
    private String explainicon;
    private String isnewlogs;
    private String vedio_num;
    private String school_name;
    /**
     * Read through getIdentitys and stored exactly as set, with no check against a fixed set of
     * values.
     */
    private String identitys;//管理员身份


    public String getIdentitys() {
        return identitys;
    }

    public void setIdentitys(String identitys) {
        this.identitys = identitys;
    }

    /**
     * istop is declared just below these accessors; its getter returns null until setIstop is
     * called.
     */
    public String getIstop() {
        return istop;
    }

    public void setIstop(String istop) {
        this.istop = istop;
    }

    private String istop;

    public String getSchool_name() {
        return school_name;
    }

    public void setSchool_name(String school_name) {
        this.school_name = school_name;
    }

    public String getExplaindesc() {
        return explaindesc;
    }

    public void setExplaindesc(String explaindesc) {
        this.explaindesc = explaindesc;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getMemberisprivilege() {
        return memberisprivilege;
    }

    public void setMemberisprivilege(String memberisprivilege) {
        this.memberisprivilege = memberisprivilege;
    }

    public String getAreacode() {
        return areacode;
    }

    public void setAreacode(String areacode) {
        this.areacode = areacode;
    }

    public String getActiviti_num() {
        return activiti_num;
    }

    public void setActiviti_num(String activiti_num) {
        this.activiti_num = activiti_num;
    }

    public String getSchool_id() {
        return school_id;
    }

    public void setSchool_id(String school_id) {
        this.school_id = school_id;
    }


    /**
     * roomnum and citycode are declared after this method. Java allows a method body to use a
     * field declared later, so their placement has no effect.
     */
    public String getRoomnum() {
        return roomnum;
    }

    public void setRoomnum(String roomnum) {
        this.roomnum = roomnum;
    }

    private String roomnum;
    private String citycode;

    public String getCitycode() {
        return citycode;
    }

    public void setCitycode(String citycode) {
        this.citycode = citycode;
    }

    /**
     * Returns the club ID string as set, or null if setId was never called.
     */
    public String getId() {
        return id;

    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTallscore() {
        return tallscore;
    }

    public void setTallscore(String tallscore) {
        this.tallscore = tallscore;
    }

    public String getIsshow() {
        return isshow;
    }

    public void setIsshow(String isshow) {
        this.isshow = isshow;
    }

    /**
     * isshow, levels and citynames are plain strings. Flag fields such as isshow, isdel, istop,
     * isbusiness and ismerchant are not converted to booleans, so callers compare the raw text.
     */
    private String isshow;
    private String levels;
    private String citynames;

    public String getLevels() {
        return levels;
    }

    public void setLevels(String levels) {
        this.levels = levels;
    }

    public String getCitynames() {
        return citynames;
    }

    public void setCitynames(String citynames) {
        this.citynames = citynames;
    }

    public String getWorship_num() {
        return worship_num;
    }

    public void setWorship_num(String worship_num) {
        this.worship_num = worship_num;
    }

    public String getMembernum() {
        return membernum;
    }

    public void setMembernum(String membernum) {
        this.membernum = membernum;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsdel() {
        return isdel;
    }

    public void setIsdel(String isdel) {
        this.isdel = isdel;
    }

    public String getCategorypcode() {
        return categorypcode;
    }

    public void setCategorypcode(String categorypcode) {
        this.categorypcode = categorypcode;
    }

    public String getLight_num() {
        return light_num;
    }

    public void setLight_num(String light_num) {
        this.light_num = light_num;
    }

    public String getTournament_num() {
        return tournament_num;
    }

    public void setTournament_num(String tournament_num) {
        this.tournament_num = tournament_num;
    }

    /**
     * light_num and tournament_num stay text like the other counts and may be null.
     */
    private String light_num;
    private String tournament_num;

    public String getUsicon() {
        return usicon;
    }

    public void setUsicon(String usicon) {
        this.usicon = usicon;
    }

    public String getShow_amount() {
        return show_amount;
    }

    public void setShow_amount(String show_amount) {
        this.show_amount = show_amount;
    }

    public String getCategoryccode() {
        return categoryccode;
    }

    public void setCategoryccode(String categoryccode) {
        this.categoryccode = categoryccode;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIsbusiness() {
        return isbusiness;
    }

    public void setIsbusiness(String isbusiness) {
        this.isbusiness = isbusiness;
    }

    private String isbusiness;

    public String getVedio_num() {
        return vedio_num;
    }

    public void setVedio_num(String vedio_num) {
        this.vedio_num = vedio_num;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCucode() {
        return cucode;
    }

    public void setCucode(String cucode) {
        this.cucode = cucode;
    }

    public String getDescript() {
        return descript;
    }

    public void setDescript(String descript) {
        this.descript = descript;
    }

    public String getExplainsicon() {
        return explainsicon;
    }

    public void setExplainsicon(String explainsicon) {
        this.explainsicon = explainsicon;
    }

    public String getCategorynames() {
        return categorynames;
    }

    public void setCategorynames(String categorynames) {
        this.categorynames = categorynames;
    }



    public String getIsmerchant() {
        return ismerchant;
    }

    public void setIsmerchant(String ismerchant) {
        this.ismerchant = ismerchant;
    }

    public String getIsnewlogs() {
        return isnewlogs;
    }

    public void setIsnewlogs(String isnewlogs) {
        this.isnewlogs = isnewlogs;
    }


    public String getTallamount() {
        return tallamount;
    }

    public void setTallamount(String tallamount) {
        this.tallamount = tallamount;
    }


    /**
     * Returns 0 both for a club with no teams and for a record whose teamcount was never set.
     */
    public int getTeamcount() {
        return teamcount;
    }

    public void setTeamcount(int teamcount) {
        this.teamcount = teamcount;
    }

    public String getClubs_num() {
        return clubs_num;
    }

    public void setClubs_num(String clubs_num) {
        this.clubs_num = clubs_num;
    }





    public String getExplainicon() {
        return explainicon;
    }

    public void setExplainicon(String explainicon) {
        this.explainicon = explainicon;
    }

    /**
     * isprivilege is distinct from memberisprivilege declared at the top; setting one leaves the
     * other unchanged.
     */
    public String getIsprivilege() {
        return isprivilege;
    }

    public void setIsprivilege(String isprivilege) {
        this.isprivilege = isprivilege;
    }

    private String isprivilege;

    public String getUicon() {
        return uicon;
    }

    public void setUicon(String uicon) {
        this.uicon = uicon;
    }

    public String getTaskscore() {
        return taskscore;
    }

    public void setTaskscore(String taskscore) {
        this.taskscore = taskscore;
    }

    public String getIconnum() {
        return iconnum;
    }

    public void setIconnum(String iconnum) {
        this.iconnum = iconnum;
    }


    /**
     * Holds the chat room id string as received; this class only stores it and uses it for nothing
     * else.
     */
    public String getEasemob_chat_room_id() {
        return easemob_chat_room_id;
    }

    public void setEasemob_chat_room_id(String easemob_chat_room_id) {
        this.easemob_chat_room_id = easemob_chat_room_id;
    }
}
