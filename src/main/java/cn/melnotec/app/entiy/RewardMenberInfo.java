/*
 * Holds one rewarded member as three strings with plain getters and setters that store values
 * unchanged.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 获奖成员：姓名、头像和奖金。
 */
public class RewardMenberInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private String icon;
    private String name;
    /**
     * Reward amount is text, so totals need parsing by the caller and fail on non-numeric values.
     */
    private String rewardamount;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRewardamount() {
        return rewardamount;
    }

    public void setRewardamount(String rewardamount) {
        this.rewardamount = rewardamount;
    }
}
