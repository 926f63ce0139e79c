package cn.melnotec.app.traindd2.fragment;

/**
 * MainActivity2 的“主页”tab：即带栏目标题条的主页碎片 MainFragment2
 */
public class MainTitleFragment extends MainFragment2 {
}
