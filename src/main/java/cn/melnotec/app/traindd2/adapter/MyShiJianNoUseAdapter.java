/*
 * Lists unused Coupon entries, reusing inflated rows through a ViewHolder stored in each view's
 * tag. Each row shows name, amount and validity period, and switches between a research panel and
 * a practice panel on the research code. Row taps, the use-now button and the research button go
 * to the OnItemClickListener set through setOnItemClickListener.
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
 * 奖学金未使用
 */
public class MyShiJianNoUseAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Never null after construction, because setList turns a null argument into an empty list.
	 */
	private List<Coupon> list;
	private Context context;
	public MyShiJianNoUseAdapter(Context context,
								 List<Coupon> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * Stores the caller's list by reference; null becomes a new empty ArrayList.
	 */
	private void setList(List<Coupon> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Coupon>();
		}
	}

	/**
	 * Replaces the data and calls notifyDataSetChanged so the view re-reads counts and rows.
	 */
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
		// The position doubles as the id, so ids are not stable across reordering.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and finds children only when no recycled view is offered; otherwise the holder
		// comes back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_shijian_nouse_list, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			holder.ll_shi_jian = (LinearLayout) convertView
					.findViewById(R.id.ll_shi_jian);
			holder.btn_now_use = (Button) convertView
					.findViewById(R.id.btn_now_use);
			holder.ll_diao_yan = (LinearLayout) convertView
					.findViewById(R.id.ll_diao_yan);
			holder.btn_dy_use = (Button) convertView
					.findViewById(R.id.btn_dy_use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Holds a Coupon despite its name; being final lets the click handlers below capture it.
		final Coupon unexchangeSalesBill = getItem(position);
		holder.tv_name.setText(unexchangeSalesBill.getName());
		holder.tv_money.setText(unexchangeSalesBill.getAmount());
		holder.tv_time.setText("使用期限："+unexchangeSalesBill.getStarttime()+"至"+unexchangeSalesBill.getEndtime());
		// Only the exact string "1" picks the research panel; null or any other code shows the
		// practice panel.
		if ("1".equals(unexchangeSalesBill.getResearch())) {//判断是否是调研奖学金
			holder.ll_shi_jian.setVisibility(View.GONE);
			holder.ll_diao_yan.setVisibility(View.VISIBLE);
		} else {
			holder.ll_shi_jian.setVisibility(View.VISIBLE);
			holder.ll_diao_yan.setVisibility(View.GONE);
		}

		// Re-attached on each bind so the captured coupon and position follow the row now shown by
		// a recycled view.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListener(unexchangeSalesBill,position);

			}
		});
		holder.btn_now_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemUseListener(unexchangeSalesBill,position);

			}
		});
		holder.btn_dy_use.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						listener.itemDiaoYanListener(unexchangeSalesBill,position);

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
		Button btn_dy_use;
	}

	/**
	 * 设置接口监听
	 *
	 */
	public  interface OnItemClickListener {
		void itemClickListener(Coupon coupon, int position);
		void itemUseListener(Coupon coupon, int position);
		void itemDiaoYanListener(Coupon coupon, int position);
	}

	/**
	 * Read by the handlers when a click happens and called without a check, so it must be set
	 * before any click.
	 */
	private cn.melnotec.app.traindd2.adapter.MyShiJianNoUseAdapter.OnItemClickListener listener;

	public void setOnItemClickListener(cn.melnotec.app.traindd2.adapter.MyShiJianNoUseAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}
}
