/*
 * Renders coupon rows in one of two modes chosen at construction. One mode lists the user's own
 * coupons, with a claim or use button and used or expired states; the other lists coupons to
 * share, with a count and fully-claimed or expired states. getView reuses rows through an
 * xUtils-injected ViewHolder and sets every mode-dependent view on each call, so a recycled row
 * does not keep another coupon's badge, colours or button text. updateData swaps the backing list,
 * falling back to an empty one for null, and refreshes the list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class CouponListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Coupon> list;
	/**
	 * True for the own-coupon mode, false for the share mode.
	 */
	private boolean isFrompageCoupon = false;
	private ItemClickListener itemClickListener;
	private Context context;

	public CouponListAdapter(Context context, List<Coupon> list,
			boolean isFrompageCoupon) {
		super();
		inflater = LayoutInflater.from(context);
		this.isFrompageCoupon = isFrompageCoupon;
		setList(list);
		this.context = context;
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_coupon_list_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = list.get(position);
		// The validity line is the start and end dates, each formatted by
		// StringUtils.serviceTimeToYearDay and joined into one range.
		holder.tvTime.setText("· "
				+ StringUtils
						.serviceTimeToYearDay(coupon.getStarttime())
				+ "至"
				+ StringUtils.serviceTimeToYearDay(coupon.getEndtime()));
		holder.tvNumber.setText("x" + coupon.getNumber() + "张");
		// An empty category name means the coupon applies to every theme, so the row shows the all
		// label.
		if (StringUtils.isEmpty(coupon.getCategoryname())) {
			holder.tvAdress.setText("· 可使用主题：" + "全部");
		} else {
			holder.tvAdress
					.setText("·  可使用主题：" + coupon.getCategoryname());
		}

		holder.tvTitle.setText(coupon.getName());
		// Price is compared as the exact string "0": "0" shows the free label, while "0.00" would
		// show as ￥0.00.
		if ("0".equals(coupon.getPrice())) {
			holder.tvPrice.setText("免费");
		} else {
			holder.tvPrice.setText("￥" + coupon.getPrice());
		}
		if (isFrompageCoupon) {
			// An ismain value of "0" gives the claim text; any other value, null included, gives
			// the use text.
			if ("0".equals(coupon.getIsmain())) {
				holder.tvCheck.setText("领取");
			} else {
				holder.tvCheck.setText("使用");
			}
			holder.tvNumber.setVisibility(View.GONE);
			holder.llCouponPrice.setBackgroundResource(R.drawable.red_coupon);
			holder.tvText.setText("· 每次购买只能使用一张");
			// Used is checked before expired, so a coupon that is both shows the used badge.
			if ("1".equals(coupon.getUse())) { // 代金券已使用,所有显示为已使用
				holder.llCouponPrice
						.setBackgroundResource(R.drawable.gray_coupon);
				holder.ivOverdue.setVisibility(View.VISIBLE);
				holder.ivOverdue.setImageResource(R.drawable.coupon_use);
				holder.tvCheck
						.setBackgroundResource(R.drawable.coupon_tvcheck_gray_background);
			} else if ("1".equals(coupon.getOverdue())) { // 代金券过期,所有显示为已过期
				holder.llCouponPrice
						.setBackgroundResource(R.drawable.gray_coupon);
				holder.ivOverdue.setVisibility(View.VISIBLE);
				holder.ivOverdue.setImageResource(R.drawable.coupon_overdue);
				holder.tvCheck
						.setBackgroundResource(R.drawable.coupon_tvcheck_gray_background);
			} else { // 可使用
				holder.ivOverdue.setVisibility(View.GONE);
				holder.tvCheck
						.setBackgroundResource(R.drawable.coupon_tvcheck_red_background);
			}
		} else {
			holder.tvText.setText("· 分享后每人限领取一张");
			holder.tvCheck.setText("分享");
			holder.tvNumber.setVisibility(View.VISIBLE);
			holder.llCouponPrice.setBackgroundResource(R.drawable.bule_coupon);
			// The two counts are compared as strings, so tallnum "10" and lqnum "10" match and
			// show the fully-claimed badge. getTallnum must not return null, or equals throws. A
			// fully claimed coupon takes this branch even when it is also expired.
			if (coupon.getTallnum().equals(coupon.getLqnum())) {// 总数的和领取的数量相等，显示已领取完
				holder.llCouponPrice
						.setBackgroundResource(R.drawable.gray_coupon);
				holder.ivOverdue.setVisibility(View.VISIBLE);
				holder.ivOverdue.setBackgroundResource(R.drawable.overget);
				holder.tvCheck
						.setBackgroundResource(R.drawable.coupon_tvcheck_gray_background);
			} else if ("1".equals(coupon.getOverdue())) {// 优惠券已过期，显示已过期
				holder.llCouponPrice
						.setBackgroundResource(R.drawable.gray_coupon);
				holder.ivOverdue.setVisibility(View.VISIBLE);
				holder.ivOverdue.setBackgroundResource(R.drawable.coupon_overdue);
				holder.tvCheck
						.setBackgroundResource(R.drawable.coupon_tvcheck_gray_background);
			} else { // 可分享
				// Hiding the badge here clears one left visible by a recycled row.
				holder.ivOverdue.setVisibility(View.GONE);
				holder.tvCheck
						.setBackgroundResource(R.drawable.coupon_tvcheck_bule_background);
			}
		}

		return convertView;
	}

	/**
	 * Null becomes an empty list so getCount returns 0; otherwise the caller's list is used
	 * directly.
	 */
	private void setList(List<Coupon> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Coupon>();
		}
	}

	class ViewHolder {
		// 左边的价格布局
		@ViewInject(R.id.ll_coupon_price)
		private LinearLayout llCouponPrice;
		// 标题
		@ViewInject(R.id.tv_title_coupon)
		private TextView tvTitle;
		// 价格
		@ViewInject(R.id.tv_coupon_price)
		private TextView tvPrice;
		// 可使用主题
		@ViewInject(R.id.tv_address_coupon)
		private TextView tvAdress;
		// 时间
		@ViewInject(R.id.tv_time_coupon)
		private TextView tvTime;
		// 文字
		@ViewInject(R.id.tv_text_coupon)
		private TextView tvText;
		// 操作按钮
		@ViewInject(R.id.tv_check)
		private TextView tvCheck;
		@ViewInject(R.id.tv_coupon_number)
		private TextView tvNumber;
		// 已使用/已过期标示
		@ViewInject(R.id.iv_overdue)
		private ImageView ivOverdue;

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	public void updateData(List<Coupon> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	public interface ItemClickListener {
		public void check(int position);
	}

}
