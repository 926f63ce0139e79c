/*
 * Plain holder for one leaderboard row: user identity (id, name, code, icon, nickname), rank and
 * score values, team and theme names, money and level. Every value, including numeric-looking ones
 * such as money, rank and scores, is kept as a String, so any arithmetic or sorting must parse
 * first. Unlike most neighbouring entities it does not implement Serializable.
 */
package cn.melnotec.app.entiy;

public class Rank {

    /**
     * Text, not a number; a value like "12.50" is stored verbatim and compares as text unless the
     * caller parses it.
     */
    private String money;
    /**
     * rank and userRank are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    private String rank;
    /**
     * The underscore is kept in the accessor names getTotal_amount and setTotal_amount, which
     * matters to anything matching properties by name.
     */
    private String total_amount;
    private String level;
    /**
     * Separate from userName; the nickname and the user name are set independently.
     */
    private String unickName;
    private String teamname;
    private String themename;
    private String teamnumber;
    private String desc;
    private String userRank;
    private String ucode;
    private String userIcon;
    private String userId;
    private String userName;
    private String userScore;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }
    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getUnickName() {
        return unickName;
    }

    public void setUnickName(String unickName) {
        this.unickName = unickName;
    }

    public String getTeamname() {
        return teamname;
    }

    public void setTeamname(String teamname) {
        this.teamname = teamname;
    }

    public String getThemename() {
        return themename;
    }

    public void setThemename(String themename) {
        this.themename = themename;
    }

    public String getTeamnumber() {
        return teamnumber;
    }

    public void setTeamnumber(String teamnumber) {
        this.teamnumber = teamnumber;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
    /**
     * 排名
     */
    public String getUserRank() {
        return userRank;
    }

    public void setUserRank(String userRank) {
        this.userRank = userRank;
    }
    /**
     * 编号
     */
    public String getUcode() {
        return ucode;
    }
    public void setUcode(String ucode) {
        this.ucode = ucode;
    }
    /**
     * 头像
     */
    public String getUserIcon() {
        return userIcon;
    }
    public void setUserIcon(String userIcon) {
        this.userIcon = userIcon;
    }

    /**
     * 用户名
     */
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    /**
     * 获得分数
     */
    public String getUserScore() {
        return userScore;
    }
    public void setUserScore(String userScore) {
        this.userScore = userScore;
    }
    /**
     * 用户编号
     */
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        // Lists all fifteen fields, but in a different order from their declaration, starting with
        // themename; each value is wrapped in single quotes, so an unset field prints as 'null'
        // and an empty one as ''.
        return "Rank{" +
                "themename='" + themename + '\'' +
                ", teamnumber='" + teamnumber + '\'' +
                ", userRank='" + userRank + '\'' +
                ", userIcon='" + userIcon + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", ucode='" + ucode + '\'' +
                ", userScore='" + userScore + '\'' +
                ", desc='" + desc + '\'' +
                ", teamname='" + teamname + '\'' +
                ", level='" + level + '\'' +
                ", unickName='" + unickName + '\'' +
                ", total_amount='" + total_amount + '\'' +
                ", rank='" + rank + '\'' +
                ", money='" + money + '\'' +
                '}';
    }
}
