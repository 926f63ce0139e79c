package cn.melnotec.app.traindd2.activity;

/**
 * 高校奖学金排行: 高校详情页(MySchool_Detail_findFragment)的"高校排行"入口.
 * 与奖学金排行页 ScholarshipRankingActivity 是同一个页面(冠军团/冠军个人轮播与团、个人排名), 这里是旧名字的入口.
 */
public class school_high_reward_ph extends ScholarshipRankingActivity {
}
