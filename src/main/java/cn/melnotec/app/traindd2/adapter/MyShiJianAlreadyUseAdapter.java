/*
 * Feeds a list widget with Coupon rows, reusing each inflated row through a ViewHolder kept in the
 * view's tag. Each row shows the name, the amount and a validity period, then shows either the
 * research panel or the practice panel. For the practice panel, the apply button's background,
 * label and text colour are chosen from the old-coupon flag, the status code and the audit code.
 * Clicks on the row, the apply button and the research button all go to the one
 * OnItemClickListener given to setOnItemClickListener. updateData replaces the data wholesale.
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
 * 奖学金已使用
 */
public class MyShiJianAlreadyUseAdapter extends BaseAdapter {

	/**
	 * Built once from the constructor's context and used to inflate every new row.
	 */
	private LayoutInflater inflater;
	/**
	 * Never null after construction, because setList swaps in an empty list for null, so an empty
	 * or missing list yields zero rows.
	 */
	private List<Coupon> list;
	private Context context;
	private String identitys;

	public MyShiJianAlreadyUseAdapter(Context context,
									  List<Coupon> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * Keeps a reference to the caller's list, not a copy; a null argument becomes a fresh empty
	 * ArrayList.
	 */
	private void setList(List<Coupon> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Coupon>();
		}
	}

	/**
	 * Swaps the backing list, then notifyDataSetChanged makes the attached view query getCount and
	 * getView again.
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
		// The id is just the position, so it changes whenever items are reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up children only when no recycled view is offered. With a null root,
		// the layout params declared on the item root are not resolved against the parent.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_my_shijian_alreadyuse_list, null);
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
			holder.btn_apply_state = (Button) convertView
					.findViewById(R.id.btn_apply_state);
			holder.ll_diao_yan = (LinearLayout) convertView
					.findViewById(R.id.ll_diao_yan);
			holder.btn_dy_use = (Button) convertView
					.findViewById(R.id.btn_dy_use);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = getItem(position);
		holder.tv_name.setText(coupon.getName());
		holder.tv_money.setText(coupon.getAmount());
		holder.tv_time.setText("使用期限："+coupon.getStarttime()+"至"+coupon.getEndtime());
		// The literal is the receiver, so a null research code falls to the practice branch rather
		// than throwing.
		if ("1".equals(coupon.getResearch())) {//判断是否是调研奖学金
			holder.ll_shi_jian.setVisibility(View.GONE);
			holder.ll_diao_yan.setVisibility(View.VISIBLE);
		} else {
			holder.ll_shi_jian.setVisibility(View.VISIBLE);
			holder.ll_diao_yan.setVisibility(View.GONE);

			// Only "0" and "1" are handled. For any other value, the button keeps the background,
			// text and colour it already had, which on a recycled view belong to an earlier row.
			if ("0".equals(coupon.getIsOldCoupons())) {//是否是老奖学金  0：否；1：是
				// In a new coupon, status "0" gets the filled shape with white text. Only status
				// "1" looks at the audit code, and other statuses leave the button unchanged.
				if ("0".equals(coupon.getStatus())) {
					holder.btn_apply_state
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.btn_club_shijian_apply_state2_shape));
					holder.btn_apply_state.setText("申请奖学金");
					holder.btn_apply_state.setTextColor(context
							.getResources().getColor(
									R.color.color_white));
				} else if ("1".equals(coupon.getStatus())) {
					// All four audit outcomes share the outline shape and green text, and differ
					// only in label. Example: isOldCoupons "0", status "1", audit "2" gives the
					// outline shape, green text and the success label.
					if ("0".equals(coupon.getAudit())) {//0：未申请；1：审核中；2：审核通过；3：审核失败
						holder.btn_apply_state
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.btn_club_shijian_apply_state1_shape));
						holder.btn_apply_state.setText("申请奖学金");
						holder.btn_apply_state.setTextColor(context
								.getResources().getColor(
										R.color.color_shijian_green));
					} else if ("1".equals(coupon.getAudit())) {
						holder.btn_apply_state
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.btn_club_shijian_apply_state1_shape));
						holder.btn_apply_state.setText("申请中");
						holder.btn_apply_state.setTextColor(context
								.getResources().getColor(
										R.color.color_shijian_green));
					} else if ("2".equals(coupon.getAudit())) {
						holder.btn_apply_state
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.btn_club_shijian_apply_state1_shape));
						holder.btn_apply_state.setText("申请成功");
						holder.btn_apply_state.setTextColor(context
								.getResources().getColor(
										R.color.color_shijian_green));
					} else if ("3".equals(coupon.getAudit())) {
						holder.btn_apply_state
								.setBackgroundDrawable(context
										.getResources()
										.getDrawable(
												R.drawable.btn_club_shijian_apply_state1_shape));
						holder.btn_apply_state.setText("申请失败");
						holder.btn_apply_state.setTextColor(context
								.getResources().getColor(
										R.color.color_shijian_green));
					}
				}
			} else if ("1".equals(coupon.getIsOldCoupons())) {//是否是老奖学金  0：否；1：是
				//老奖学金无状态判断
				//0：未申请；1：审核中；2：审核通过；3：审核失败
				if ("0".equals(coupon.getAudit())) {
					// Old coupons skip the status check, so the audit code alone picks the label,
					// with the same shape and colour as the new-coupon status "1" case.
					holder.btn_apply_state
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.btn_club_shijian_apply_state1_shape));
					holder.btn_apply_state.setText("申请奖学金");
					holder.btn_apply_state.setTextColor(context
							.getResources().getColor(
									R.color.color_shijian_green));
				} else if ("1".equals(coupon.getAudit())) {
					holder.btn_apply_state
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.btn_club_shijian_apply_state1_shape));
					holder.btn_apply_state.setText("申请中");
					holder.btn_apply_state.setTextColor(context
							.getResources().getColor(
									R.color.color_shijian_green));
				} else if ("2".equals(coupon.getAudit())) {
					holder.btn_apply_state
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.btn_club_shijian_apply_state1_shape));
					holder.btn_apply_state.setText("申请成功");
					holder.btn_apply_state.setTextColor(context
							.getResources().getColor(
									R.color.color_shijian_green));
				} else if ("3".equals(coupon.getAudit())) {
					holder.btn_apply_state
							.setBackgroundDrawable(context
									.getResources()
									.getDrawable(
											R.drawable.btn_club_shijian_apply_state1_shape));
					holder.btn_apply_state.setText("申请失败");
					holder.btn_apply_state.setTextColor(context
							.getResources().getColor(
									R.color.color_shijian_green));
				}
			}
		}

		// Handlers are re-attached on every bind so that the captured coupon and position match
		// the row now shown, not the row this recycled view was first built for.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListener(coupon,position);

			}
		});
		holder.btn_apply_state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hands over the button itself so the listener can change its look after acting on
				// the coupon.
				listener.itemGetListener(holder.btn_apply_state,coupon,position);

			}
		});
		holder.btn_dy_use.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemDiaoYanListener(coupon,position);

			}
		});
		return convertView;
	}

	/**
	 * Child views found once per inflated row and reused on every later bind of that view.
	 */
	private class ViewHolder {
		LinearLayout ll_item;
		TextView tv_name;
		TextView tv_money;
		TextView tv_time;
		LinearLayout ll_shi_jian;
		Button btn_apply_state;
		LinearLayout ll_diao_yan;
		Button btn_dy_use;
	}

	/**
	 * 设置接口监听
	 *
	 */
	public interface OnItemClickListener {
		void itemClickListener(Coupon coupon, int position);
		/**
		 * Unlike the other callbacks, this one receives the apply button that was tapped.
		 */
		void itemGetListener(Button btn, Coupon coupon, int position);
		void itemDiaoYanListener(Coupon coupon, int position);
	}

	/**
	 * The single target for all three click kinds. The handlers call it directly, so it must be
	 * set before the user can click.
	 */
	private OnItemClickListener listener ;

	/**
	 * The handlers read the field at click time, so setting or replacing the listener also affects
	 * rows already on screen.
	 */
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
