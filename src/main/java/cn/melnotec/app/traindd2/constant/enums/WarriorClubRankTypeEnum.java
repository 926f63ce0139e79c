/*
 * Gives the ranking periods day, week and total the int values 1, 2 and 3, which getVal returns
 * for the request.
 */
package cn.melnotec.app.traindd2.constant.enums;

/**
 * 战队勇士/俱乐部排行榜类型，作为请求参数 opttype 发送（今日榜 opttype 为 1）。
 */
public enum WarriorClubRankTypeEnum {
    /** 今日 */
    DAY(1),
    /** 本周 */
    WEEK(2),
    /** 总榜 */
    TOTAL(3);

    private final int val;

    WarriorClubRankTypeEnum(int val) {
        this.val = val;
    }

    public int getVal() {
        return val;
    }
}
