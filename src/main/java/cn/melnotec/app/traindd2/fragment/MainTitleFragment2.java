package cn.melnotec.app.traindd2.fragment;

/**
 * MainFragmentFour（首页模式四）的首页 tab：即带栏目标题条的主页碎片 MainFragment2
 */
public class MainTitleFragment2 extends MainFragment2 {
}
