package cn.melnotec.app.traindd2.activity;

/**
 * 本校奖学金排行: 高校详情页(MySchool_Detail_findFragment)的"本校排行"入口, initValues 里 "id" 是学校 id.
 * 与奖学金排行页 ScholarshipRankingActivity(团/个人排名, 以登录用户 ucode 取"我的"名次) 是同一个页面,
 * 同 school_high_reward_ph 一样是旧名字的入口; 那个页面不按学校取, "id" 不用.
 */
public class myschool_high_reward_ph extends ScholarshipRankingActivity {
}
