/*
 * Binds a list of Coupon records to rows showing a title, an amount and an action button whose
 * style and text follow each entry's status and audit codes. The identitys value given to the
 * constructor is fixed for the adapter's life and decides, for every row, whether the button is
 * shown at all. updateData replaces the list by reference and triggers a redraw. Row taps and
 * button taps go to two different methods of the one listener set with setOnItemClickListener, so
 * it must be set before either can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class MyCenterPersonShiJianAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Coupon> list;
	private OnItemClickListener listener;
	private String identitys;//身份判断 是否 显示提现申请 按钮
	public MyCenterPersonShiJianAdapter(Context context, List<Coupon> newList,String identitys) {
		this.context = context;
		this.identitys = identitys;
		inflater = LayoutInflater.from(context);
		setList(newList);
		
	}

	/**
	 * A null list is replaced with an empty one so getCount returns 0 rather than failing.
	 */
	private void setList(List<Coupon> newList) {
		if (newList != null) {
			list = newList;
		} else {
			list = new ArrayList<Coupon>();
		}
	}

	public void updateData(List<Coupon> data) {
		this.setList(data);
		this.notifyDataSetChanged();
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
		// Inflates and caches views only for a fresh row; recycled rows bring their ViewHolder
		// back through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_center_person_shi_jian, null);
			holder = new ViewHolder();
			holder.ll_item_shijian = (LinearLayout) convertView.findViewById(R.id.ll_item_shijian);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.btn_agin_apply = (TextView) convertView.findViewById(R.id.btn_agin_apply);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_title.setText(getItem(position).getName());
		holder.tv_money.setText(getItem(position).getAmount());
		
		// Only identitys "1" shows the button; any other value, null included, makes it INVISIBLE,
		// which keeps its space in the row.
		if ("1".equals(identitys)) {
			holder.btn_agin_apply.setVisibility(View.VISIBLE);
			// Status "0" gets the gray style. Status "1" branches on the audit code, and only
			// audit "2" uses the white background with red text. Status or audit values outside
			// these cases set no style or text on the button.
			if ("0".equals(getItem(position).getStatus())) {
				holder.btn_agin_apply.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_gray_bg_shape1));
				holder.btn_agin_apply.setText("提现申请");
			}else if ("1".equals(getItem(position).getStatus())) {
				if ("0".equals(getItem(position).getAudit())) {
					holder.btn_agin_apply.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_bg_shape));
					holder.btn_agin_apply.setText("提现申请");
				}else if ("1".equals(getItem(position).getAudit())) {
					holder.btn_agin_apply.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_bg_shape));
					holder.btn_agin_apply.setText("申请中");
				}else if ("2".equals(getItem(position).getAudit())) {
					holder.btn_agin_apply.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_wihte_bg_shape));
					holder.btn_agin_apply.setText("提现成功");
					holder.btn_agin_apply.setTextColor(context.getResources().getColor(R.color.color_red));
				}else if ("3".equals(getItem(position).getAudit())) {
					holder.btn_agin_apply.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_green_bg_shape));
					holder.btn_agin_apply.setText("提现失败");
				}
			}
		}else {
			holder.btn_agin_apply.setVisibility(View.INVISIBLE);
		}
		
		// Row taps call ItemClickListener and button taps call ItemTakeListener; both look the
		// item up at tap time by the position captured in this bind.
		holder.ll_item_shijian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);
			}
		});
		
		holder.btn_agin_apply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.ItemTakeListener(getItem(position), position);
			}
		});
		
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Caches the row container, the two text views and the button so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder {
		LinearLayout ll_item_shijian;
		TextView tv_title,tv_money,btn_agin_apply;
	}
	
	/**
	 * One object receives both callbacks: the first for a tap on the row, the second for a tap on
	 * its action button.
	 */
	public interface OnItemClickListener {
		void ItemClickListener(Coupon item, int position);
		void ItemTakeListener(Coupon item, int position);
	}
}
