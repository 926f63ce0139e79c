/*
 * Describes one team member: it ties a user id and code to a team id and a club id and carries
 * display data such as nickname, icon, tag and identity. Every field is a string set and read
 * unchanged, so flags and times are compared as text by callers.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 小组（团队）成员信息。
 */
public class TeamInfor implements Serializable {

    /**
     * Fixes the stream version so serialized members stay readable across compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    private String clubsid;
    private String icon;
    private String identitys;
    /**
     * A text flag, so tests compare string values rather than booleans.
     */
    private String isShowing;
    private String nickname;
    private String tag;
    /**
     * teamid, clubsid and userid are independent; setting one never fills the others.
     */
    private String teamid;
    private String ucode;
    private String userid;
    /**
     * Creation time as an unparsed string; ordering by time needs the caller to parse it.
     */
    private String createtime;

    public String getClubsid() {
        return clubsid;
    }

    public void setClubsid(String clubsid) {
        this.clubsid = clubsid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIdentitys() {
        return identitys;
    }

    public void setIdentitys(String identitys) {
        this.identitys = identitys;
    }

    public String getIsShowing() {
        return isShowing;
    }

    public void setIsShowing(String isShowing) {
        this.isShowing = isShowing;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTeamid() {
        return teamid;
    }

    public void setTeamid(String teamid) {
        this.teamid = teamid;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Sets the time as given, with no format check.
     */
    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }
}
