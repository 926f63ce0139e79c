/*
 * Extends `ImproveCommunityFragment` with `canonicalName` and an `exit()` that posts a "finish"
 * event on the default EventBus.
 */
package cn.melnotec.app.traindd2.fragment;

import cn.melnotec.app.entity.Eventbus_entity;

import org.greenrobot.eventbus.EventBus;

/**
 * MainActivity 的“圈子”tab：即社区碎片 ImproveCommunityFragment，加上 MainActivity 用到的 canonicalName 与 exit()
 */
public class MainFragmentSocial extends ImproveCommunityFragment {
	/**
	 * Fully qualified class name, computed once when the class loads.
	 */
	public static final String canonicalName = MainFragmentSocial.class.getCanonicalName();

	/**
	 * 退出：本页没有网页历史可退，直接发 "finish"，由 MainActivity 弹出退出对话框
	 */
	public void exit() {
		EventBus.getDefault().post(new Eventbus_entity("finish"));
	}
}
