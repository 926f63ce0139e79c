package cn.melnotec.app.traindd2.activity;

/**
 * 去实践：“我的实践”页（MyCenterPersonShiJianActivity）标题栏上 practice_Train 文字的入口，以不带参数的 Intent 打开。
 * 那就是实践奖（实践任务）列表 ShiJianRewardListActivity，主页“+”面板的“实践奖”也是这样不带参数打开它；
 * 这个名字只是它在“我的实践”里的入口。
 */
public class my_Train extends ShiJianRewardListActivity {
}
