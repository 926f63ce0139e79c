/*
 * Has getters and no setters, so values come only from code that writes fields directly, such as
 * deserialization. Every field is a string, taskcredit included.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 挑战排行的一行：等级、荣誉、奖励和任务积分。
 */
public class ChallengeRank implements Serializable {

    private static final long serialVersionUID = 1L;

    private String grade;
    private String honor;
    private String reward;
    private String taskcredit;

    public String getGrade() {
        return grade;
    }

    public String getHonor() {
        return honor;
    }

    public String getReward() {
        return reward;
    }

    public String getTaskcredit() {
        return taskcredit;
    }
}
