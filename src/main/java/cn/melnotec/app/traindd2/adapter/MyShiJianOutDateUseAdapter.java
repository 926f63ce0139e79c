/*
 * Binds expired Coupons to rows with a name, amount, validity period and a fixed expired label.
 * Each bind attaches two click listeners, one on the row and one on the survey button, and both
 * pass the coupon and position to the same OnItemClickListener. The survey button shows only when
 * research equals "1".
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;

/**
 * 我的实践-已过期列表（与 MyShiJianNoUseAdapter 同样的行，只是不能再使用）：
 * 名称、金额、使用期限与"已过期"；调研奖学金（research 为 "1"）显示查看调研按钮。
 */
public class MyShiJianOutDateUseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Coupon> list;
	private OnItemClickListener listener;

	public MyShiJianOutDateUseAdapter(Context context, List<Coupon> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	private void setList(List<Coupon> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Coupon>();
		}
	}

	public void updateData(List<Coupon> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Coupon getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_shijian_outdate_list, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.btn_dy_look = (Button) convertView.findViewById(R.id.btn_dy_look);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = getItem(position);
		holder.tv_name.setText(coupon.getName());
		// The amount text is shown as it is, with no unit added.
		holder.tv_money.setText(coupon.getAmount());
		// The start and end times are shown raw here, without serviceTimeToYearDay formatting.
		holder.tv_time.setText("使用期限：" + coupon.getStarttime() + "至" + coupon.getEndtime());
		holder.tv_state.setText("已过期");
		// Visibility is set in both branches because a recycled row may still show the button from
		// an earlier coupon.
		if ("1".equals(coupon.getResearch())) {//调研奖学金
			holder.btn_dy_look.setVisibility(View.VISIBLE);
		} else {
			holder.btn_dy_look.setVisibility(View.GONE);
		}
		// Both listeners are attached again on each bind, so a recycled row reports its current
		// coupon and position.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListener(coupon, position);
			}
		});
		holder.btn_dy_look.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemDiaoYanListener(coupon, position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_item;
		TextView tv_name, tv_money, tv_time, tv_state;
		Button btn_dy_look;
	}

	/**
	 * itemClickListener handles taps on the row and itemDiaoYanListener handles taps on the survey
	 * button. The button consumes its own click, so a tap on it does not also reach the row.
	 */
	public interface OnItemClickListener {
		void itemClickListener(Coupon coupon, int position);
		void itemDiaoYanListener(Coupon coupon, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
