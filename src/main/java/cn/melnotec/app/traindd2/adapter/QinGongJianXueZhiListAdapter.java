/*
 * Shows a list of Coupon records as job-style rows: most displayed fields come from the nested
 * Coupon returned by getAppointment_data, and only the pinned flag is read from the outer record.
 * Rows are recycled through a ViewHolder held in the view tag; updateData adopts a new list and
 * calls notifyDataSetChanged. Salary, work time and salary style are each hidden unless their
 * values are non-empty and not "0". Taps on a row's ll_item go to the OnItemClickListener set with
 * setOnItemClickListener.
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
import cn.melnotec.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class QinGongJianXueZhiListAdapter extends BaseAdapter {
	private List<Coupon> data;
	private LayoutInflater inflater;
	private Context context;
	public QinGongJianXueZhiListAdapter(Context context, List<Coupon> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);
	}

	/**
	 * A null argument becomes an empty ArrayList, so the adapter reports zero rows instead of
	 * failing; a non-null list is kept by reference.
	 */
	private void setList(List<Coupon> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<>();
		}
	}



	public void updateData(List<Coupon> data) {
		setList(data);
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
	public View getView(final int position,View convertView, ViewGroup viewGroup) {
		ViewHolder holder=null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_qin_gong_jian_xue_zhi_list_adapter, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_job = (TextView) convertView.findViewById(R.id.tv_job);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		Coupon coupon=getItem(position);
		Coupon appointment_data=coupon.getAppointment_data();
		// A missing nested record is replaced by a fresh Coupon so the getters below run on an
		// object rather than on null.
		if (appointment_data == null) {
			appointment_data = new Coupon();
		}

		// Only the exact string "1" shows the pinned label; null or any other value hides it.
		if ("1".equals(coupon.getIstop())) {
			holder.tv_top.setVisibility(View.VISIBLE);
		} else {
			holder.tv_top.setVisibility(View.GONE);
		}
		holder.tv_name.setText(appointment_data.getName());
		// Range and unit must both be non-empty and not "0". With range 3000-5000 and unit 月 the
		// text reads 3000-5000元/月, while a range of "0" hides the view.
		if (!"0".equals(appointment_data.getSalary_range())
				&& !"0".equals(appointment_data.getSalary_unit())
				&&StringUtils.isNotEmpty(appointment_data.getSalary_range())
				&& StringUtils.isNotEmpty(appointment_data.getSalary_unit())) {
			holder.tv_money.setVisibility(View.VISIBLE);
			holder.tv_money.setText(appointment_data.getSalary_range()+"元/"+appointment_data.getSalary_unit());
		} else {
			holder.tv_money.setVisibility(View.GONE);
		}
		holder.tv_company.setText(appointment_data.getComp_name());
		holder.tv_city.setText(appointment_data.getRelease_city());
		holder.tv_job.setText(appointment_data.getCategorytname());
		// StringUtils.serviceTimeToYearDay only receives values that passed the non-empty and
		// not-"0" test.
		if(StringUtils.isNotEmpty(appointment_data.getList_show_jobtime())&&!"0".equals(appointment_data.getList_show_jobtime())){
			holder.tv_time.setVisibility(View.VISIBLE);
			holder.tv_time.setText(StringUtils.serviceTimeToYearDay(appointment_data.getList_show_jobtime()));
		}else {
			holder.tv_time.setVisibility(View.GONE);
		}
		if (!"0".equals(appointment_data.getSalary_style())&&StringUtils.isNotEmpty(appointment_data.getSalary_style())) {
			holder.tv_type.setVisibility(View.VISIBLE);
			holder.tv_type.setText(appointment_data.getSalary_style());
		} else {
			holder.tv_type.setVisibility(View.GONE);
		}
		// The listener field is called without a null check, so setOnItemClickListener must run
		// before any row is tapped; the captured position is refreshed on every bind of a recycled
		// view.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListener(position,getItem(position));
			}
		});
		return convertView;
	}


	private OnItemClickListener listener;
	public void setOnItemClickListener(OnItemClickListener onItemClickListener){
		this.listener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void itemClickListener(int index, Coupon coupon);
	}


	class ViewHolder {
	TextView tv_top,tv_name,tv_money,tv_company,tv_city,tv_job,tv_time,tv_type;
	LinearLayout ll_item;
}
}
