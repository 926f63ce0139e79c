/*
 * Inherits every row, click and data behaviour from QinGongJianXueZhiListAdapter. The constructor
 * only forwards the context and the Coupon list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import cn.melnotec.app.entiy.Coupon;

import java.util.List;

/**
 * 实习校招聘列表(ShiXiXiaoZhaoPinListFragment、TheJobsListFragment)的适配器。
 * 行数据与勤工俭学职位列表相同(职位信息在 Coupon 的 appointment_data 里),
 * 行和点击监听(OnItemClickListener.itemClickListener)都沿用 QinGongJianXueZhiListAdapter。
 */
public class ShiXiXiaoZhaoPinListAdapter extends QinGongJianXueZhiListAdapter {

	public ShiXiXiaoZhaoPinListAdapter(Context context, List<Coupon> data) {
		super(context, data);
	}
}
