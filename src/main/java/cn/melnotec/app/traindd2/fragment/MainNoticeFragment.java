package cn.melnotec.app.traindd2.fragment;

/**
 * 消息中心（MessageCenterActivity）的通知列表：即系统消息列表碎片 MessageSystemListFragment，
 * "initValues" 原样作为参数（type）。
 */
public class MainNoticeFragment extends MessageSystemListFragment {
}
