/*
 * Shows Coupon entries as rows with a title, a place and a formatted start date. Tapping the row
 * or its manage button passes the coupon and its position to the Guanli_click callback registered
 * through gl_click. updateData replaces the list (a null list becomes empty) and redraws.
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
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class Business_Order_management_adapter extends BaseAdapter {

	private List<Coupon> data;
	private Context context;
	private Guanli_click click;
	private LayoutInflater inflater;

	public Business_Order_management_adapter(Context context,
			List<Coupon> list) {

		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(list);
	}
	
	/**
	 * A null list becomes an empty one, so getCount returns 0; a non-null list is kept by
	 * reference.
	 */
	private void setList(List<Coupon> list) {
		if (list != null) {
			this.data = list;
		} else {
			this.data = new ArrayList<Coupon>();
		}
	}
	
	public void updateData(List<Coupon> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Coupon getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Views are looked up only when a row is first inflated; recycled rows reuse the
			// holder stored in the tag.
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.business_order_management_adapter_item, null);
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.textView_title = (TextView) convertView
					.findViewById(R.id.textView_title);
			holder.textView_location = (TextView) convertView
					.findViewById(R.id.textView_location);
			holder.textView_time = (TextView) convertView
					.findViewById(R.id.textView_time);
			holder.button_guanli = (Button) convertView
					.findViewById(R.id.button_guanli);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = getItem(position);
		holder.textView_title.setText(coupon.getName());
		holder.textView_location.setText(coupon.getWork_place());
		// The raw start time is converted for display by StringUtils.serviceTimeToYearDay.
		holder.textView_time.setText(StringUtils.serviceTimeToYearDay(coupon.getStarttime()));
		// Both listeners are replaced on every bind, so a recycled row reports its current coupon
		// and position rather than a stale one.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// This call goes to the object set with gl_click, so gl_click must be called
				// before rows can be tapped.
				click.onItemClick(coupon,position);
			}
		});
		holder.button_guanli.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				click.onButtonClick(coupon,position);
			}
		});
		return convertView;
	}
	class ViewHolder {
		Button button_guanli;
		TextView textView_title, textView_location, textView_time;
		LinearLayout ll_item;

	}
	/**
	 * The int parameter carries the adapter position, not a coupon id.
	 */
	public interface Guanli_click{
		void onItemClick(Coupon coupon,int id);
		void onButtonClick(Coupon coupon,int id);
	}
	
	public void gl_click(Guanli_click click){
		this.click=click;
	}
	
}
