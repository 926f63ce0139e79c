/*
 * Fills the shared detail card with one order from the launch extras, hiding the icon view and
 * prefixing each value with its label.
 */
package cn.melnotec.app.traindd2.activity;

import android.view.View;

import cn.melnotec.app.entiy.Indent;
import cn.melnotec.app.utils.StringUtils;

/**
 * 订单详情（订单列表点进来，"indent" 是那条订单）：名称、订单号、金额、下单时间。
 */
public class IndentDetailActivity extends DetailCardActivity {

	@Override
	protected void setData() {
		tv_title.setText("订单详情");
		Indent data = (Indent) extra("indent");
		// With no order only the title is set, and the other card views keep their layout
		// defaults.
		if (data == null) {
			return;
		}
		iv_icon.setVisibility(View.GONE);
		tv_name.setText(data.getName());
		tv_sub.setText("订单号：" + StringUtils.toString(data.getNumber()));
		tv_num.setText("金额：" + StringUtils.toString(data.getMoney()));
		tv_desc.setText("下单时间：" + StringUtils.toString(data.getDate()));
	}
}
