/*
 * When no arguments are supplied, fills in a bundle holding the logged-in user's `userid` before
 * the parent's `onCreateView` runs.
 */
package cn.melnotec.app.traindd2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.melnotec.app.bll.StatusRecordBiz;

/**
 * 商户高能奖“完成”页（Merchant_gaonengjiang 的第 2 页）：即商户订单管理列表 Business_Order_Managerment_Fragment，
 * 发布者取当前登录的商户（Merchant_gaonengjiang 不传参数）。
 */
public class Merchant_gaonengjiang_wancheng extends Business_Order_Managerment_Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments given by a caller are left untouched. Only the missing case gets the current
		// user.
		if (getArguments() == null) {
			Bundle bundle = new Bundle();
			bundle.putString("userid", new StatusRecordBiz(getActivity()).getUserid());
			setArguments(bundle);
		}
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
