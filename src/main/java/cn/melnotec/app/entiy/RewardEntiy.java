/*
 * Five private string fields describe a reward rule; only a no-argument constructor is declared.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

public class RewardEntiy implements Serializable {

    private String rewardid;// 奖励活动ID
    private String guanka;// 关卡名字
    private String categoryccode;// 关卡ID
    private String taskid;// 任务ID
    private String amount;// 该关卡任务奖励及格分

    public RewardEntiy() {
    }
}
