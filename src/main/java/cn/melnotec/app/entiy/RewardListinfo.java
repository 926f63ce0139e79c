/*
 * Serializable row for a reward list entry: user icon, nickname, score, id and code, a package
 * name and image, and the reward name and amount. All nine values are Strings with plain
 * accessors, and toString prints them all.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class RewardListinfo implements Serializable {

    /**
     * Fixed serial id so serialized instances stay readable across compatible field changes.
     */
    private static final long serialVersionUID = -201415896547814L;
    private String icon;// 头像
    private String nickname;// 昵称
    /**
     * The score is kept as text; callers must parse it before averaging or comparing.
     */
    private String avgscore;// 积分
    private String userid;// 用户ID
    private String sicon;// 套餐图片
    private String ucode;// 用户编号
    private String mon;// 套餐名称
    private String rewardName;//奖励名称

    /**
     * Its field is declared further down; Java allows accessors above the field they use.
     */
    public String getRewardAmount() {
        return rewardAmount;
    }

    public void setRewardAmount(String rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    private String rewardAmount;//奖励积分


    public String getMon() {
        return mon;
    }


    public void setMon(String mon) {
        this.mon = mon;
    }


    public String getIcon() {
        return icon;
    }


    public void setIcon(String icon) {
        this.icon = icon;
    }


    public String getNickname() {
        return nickname;
    }


    public void setNickname(String nickname) {
        this.nickname = nickname;
    }


    public String getAvgscore() {
        return avgscore;
    }


    public void setAvgscore(String avgscore) {
        this.avgscore = avgscore;
    }


    public String getUserid() {
        return userid;
    }


    public void setUserid(String userid) {
        this.userid = userid;
    }


    public String getSicon() {
        return sicon;
    }


    public void setSicon(String sicon) {
        this.sicon = sicon;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    @Override
    public String toString() {
        // Field order follows declaration order, with rewardAmount last even though its accessors
        // come first; unset fields print as null.
        return "RewardListinfo [icon=" + icon + ", nickname=" + nickname
                + ", avgscore=" + avgscore + ", userid=" + userid + ", sicon="
                + sicon + ", ucode=" + ucode + ", mon=" + mon + ", rewardName=" + rewardName + ", rewardAmount=" + rewardAmount + "]";
    }

}
