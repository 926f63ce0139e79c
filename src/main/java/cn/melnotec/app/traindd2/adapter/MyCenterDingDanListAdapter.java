/*
 * Binds a list of Coupon records to list rows, one inflated row per entry, and reports taps on
 * each row's tv_zngzt view to one registered callback. The list reference is set at construction
 * and replaced by updateData. updateData also calls notifyDataSetChanged so the widget asks
 * getCount and getView again. getView reuses recycled rows through a ViewHolder kept in the row's
 * tag, then fills in the name, an amount text, the category name and a creation-type label.
 * setOnItemClickListener has to be called before any tv_zngzt is tapped, because the click handler
 * calls the stored listener directly.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class MyCenterDingDanListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Coupon> list;
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void ItemClickListener(Coupon item, int position);
	}

	public MyCenterDingDanListAdapter(Context context, List<Coupon> newList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(newList);
	}

	/**
	 * Keeps the caller's list by reference, so later changes to that list show after the next
	 * notifyDataSetChanged; null is replaced with an empty list so getCount returns 0.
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
		// The id is the position itself, so an id names a slot in the current list rather than a
		// particular coupon.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are cached in a ViewHolder stored as the tag; the else branch relies on
		// every row built here carrying that tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.my_center_ding_dan_list_adapter_item, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tv_create_type = (TextView) convertView
					.findViewById(R.id.tv_create_type);
			holder.tv_zngzt = (TextView) convertView
					.findViewById(R.id.tv_zngzt);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon item = getItem(position);
	
		holder.tv_name.setText(item.getName());
		// Compares the configured server address with the production address
		if ("http://test-api.example/".equals("http://api.example/")) {
			// Coupons in this category show the salary end-range text as it is instead of an
			// amount; the other branch makes the same check against a different category code.
			if ("107300".equals(item.getCategorypcode())) {
				holder.tv_money.setText(item.getSalary_endrange());
			} else {
				// Other coupons show the amount followed by 元, plus "/unit" when the wage unit is
				// non-empty and not "0"; for example amount 50 with unit 天 gives 50元/天, while unit
				// "0" gives 50元.
				if (StringUtils.isNotEmpty(item.getWage_unit())&&!"0".equals(item.getWage_unit())) {
					holder.tv_money.setText(item.getAmount() + "元/"+item.getWage_unit());
				} else {
					holder.tv_money.setText(item.getAmount() + "元");
				}	
			}
		} else {
			if ("108300".equals(item.getCategorypcode())) {
				holder.tv_money.setText(item.getSalary_endrange());
			} else {
				if (StringUtils.isNotEmpty(item.getWage_unit())&&!"0".equals(item.getWage_unit())) {
					holder.tv_money.setText(item.getAmount() + "元/"+item.getWage_unit());
				} else {
					holder.tv_money.setText(item.getAmount() + "元");
				}	
			}
		}
		
		holder.tv_type.setText(item.getCategoryname());
		// Only codes "0", "1" and "2" set a label text; the view is made visible first for any
		// non-empty code.
		if (StringUtils.isNotEmpty(item.getCreatetype())) {
			holder.tv_create_type.setVisibility(View.VISIBLE);
			if ("0".equals(item.getCreatetype())) {
				holder.tv_create_type.setText("商家直营");//0 商家直营 1 能go直营 2 学生创业
			}else if ("1".equals(item.getCreatetype())) {
				holder.tv_create_type.setText("能go直营");
			}else if ("2".equals(item.getCreatetype())) {
				holder.tv_create_type.setText("学生创业");
			}
		}else {
			// When isNotEmpty rejects the code, GONE removes the label from the layout instead of
			// leaving a blank gap.
			holder.tv_create_type.setVisibility(View.GONE);
		}
		
		// A new handler is attached on every bind, so the captured position matches the item the
		// recycled row now shows; the item is looked up again at tap time.
		holder.tv_zngzt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);
			}
		});
		return convertView;

	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Caches the row's child views so rebinding a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		private TextView tv_name, tv_money, tv_type, tv_create_type,tv_zngzt;

	}
}
