/*
 * Lists a club's unused practice scholarships, binding each Coupon into a recycled row cached in a
 * ViewHolder. A null list becomes an empty one, and updateData swaps the list and redraws. Taps on
 * the row and on the use button go to the listener with the coupon and its position. The handlers
 * call the listener without a check, so it must be set before any tap.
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

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力团未使用的实践奖学金（ClubShiJianNoUseFragment）：与个人的 MyShiJianNoUseAdapter 同一种行
 * （名称、金额、使用期限，“立即使用”按钮），没有调研奖学金那一块。
 * 与 ClubShiJianAlreadyUseAdapter 一样，按钮那一块只对团长（identitys 为 "1"）显示。
 */
public class ClubShiJianNoUseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Coupon> list;
	/**
	 * This is compared with "1" on every bind; any other value, including null, hides the button
	 * block.
	 */
	private String identitys;
	private OnItemClickListener listener;

	public ClubShiJianNoUseAdapter(Context context, List<Coupon> list, String identitys) {
		this.inflater = LayoutInflater.from(context);
		this.identitys = identitys;
		setList(list);
	}

	/**
	 * Null becomes an empty list, so getCount returns 0 instead of failing.
	 */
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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_shijian_nouse_list, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.ll_shi_jian = (LinearLayout) convertView.findViewById(R.id.ll_shi_jian);
			holder.btn_now_use = (Button) convertView.findViewById(R.id.btn_now_use);
			holder.ll_diao_yan = (LinearLayout) convertView.findViewById(R.id.ll_diao_yan);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = getItem(position);
		holder.tv_name.setText(coupon.getName());
		holder.tv_money.setText(coupon.getAmount());
		// The start and end times are joined exactly as stored: start A and end B give "使用期限：A至B".
		holder.tv_time.setText("使用期限：" + coupon.getStarttime() + "至" + coupon.getEndtime());
		// The survey block of the shared row layout is hidden on every bind.
		holder.ll_diao_yan.setVisibility(View.GONE);
		// Visibility is set in both branches so recycled rows follow the current identity. While
		// the block is gone its button cannot be tapped, so itemUseListener cannot fire for other
		// identities.
		if ("1".equals(identitys)) {
			holder.ll_shi_jian.setVisibility(View.VISIBLE);
		} else {
			holder.ll_shi_jian.setVisibility(View.GONE);
		}

		// The coupon and position are captured at bind time, and both listeners are replaced on
		// every bind so recycled rows report their current item.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListener(coupon, position);
			}
		});
		holder.btn_now_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemUseListener(coupon, position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_item;
		TextView tv_name;
		TextView tv_money;
		TextView tv_time;
		LinearLayout ll_shi_jian;
		Button btn_now_use;
		LinearLayout ll_diao_yan;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void itemClickListener(Coupon course, int position);

		void itemUseListener(Coupon course, int position);
	}
}
