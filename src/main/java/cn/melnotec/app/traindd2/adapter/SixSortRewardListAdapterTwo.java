/*
 * Shows coupon or reward rows with a name, company, start date, city and one line that shows
 * either the education requirement or the pay. A "top" badge appears when istop is "1". The pcode
 * given at construction picks which format that line uses. updateData replaces the list and
 * redraws it. Taps on a whole row go to the OnItemClickListener together with the row's Coupon.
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

/**
 * 
 * 悬赏列表
 *
 */
public class SixSortRewardListAdapterTwo extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Coupon> data;
	private Context context;
	/**
	 * This category code is fixed for the adapter's lifetime. It is compared with the hard-coded
	 * codes in getView to choose between the education format and the pay format.
	 */
	private String pcode;
	
	public SixSortRewardListAdapterTwo(Context context, List<Coupon> data,String pcode) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.pcode = pcode;
		// A null list becomes an empty one, so getCount returns 0 instead of throwing.
		setList(data);
	}
	/**
	 * 更新数据
	 * @param data
	 */
	private void setList(List<Coupon> data) {
		if(data != null){
			this.data = data;
		}else{
			this.data = new ArrayList<>();
		}
	}
	/**
	 * 更新数据
	 * @param data
	 */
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_six_sort_reward_list_fragment_two, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_top = (TextView) convertView.findViewById(R.id.tv_top);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_xueli_or_money = (TextView) convertView.findViewById(R.id.tv_xueli_or_money);
			holder.tv_company = (TextView) convertView.findViewById(R.id.tv_company);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		}else {
			// The holder from the view's tag is reused, so every field below must be set on every
			// bind or it keeps the old row's values.
			holder = (ViewHolder) convertView.getTag();
		}
		// GONE removes the badge's space entirely. The else branch is needed because recycled rows
		// may still show the badge.
		if("1".equals(getItem(position).getIstop())){
			holder.tv_top.setVisibility(View.VISIBLE);
		}else{
			holder.tv_top.setVisibility(View.GONE);
		}
		holder.tv_name.setText(getItem(position).getName());
		holder.tv_company.setText(getItem(position).getCompname());
		holder.tv_time.setText(StringUtils.serviceTimeToYearDay(getItem(position).getStarttime()));
		// 测试服务器与正式服务器使用不同的分类编码
		if("http://test-api.example/".equals("http://api.example/")){
			if("107300".equals(pcode)){
				if(StringUtils.isNotEmpty(getItem(position).getQualification())){
					holder.tv_xueli_or_money.setText("学历："+getItem(position).getQualification());
				}else{
					holder.tv_xueli_or_money.setText("学历："+"不限");
				}
				holder.tv_xueli_or_money.setTextColor(context.getResources().getColor(R.color.color_666666));
				holder.tv_city.setText(getItem(position).getAppCity());
			}else{
				holder.tv_xueli_or_money.setText(getItem(position).getAmount()+"/"+getItem(position).getWage_unit());
				holder.tv_xueli_or_money.setTextColor(context.getResources().getColor(R.color.color_red));
				holder.tv_city.setText(getItem(position).getCity_name());
			}
		}else{
			if("108300".equals(pcode)){
				// For example, with pcode "108300" and an empty qualification, the row shows
				// "学历：不限" in grey and the city from getAppCity. Any other pcode shows amount "/"
				// wage unit in red, such as 5000 and 月 giving "5000/月", and the city from
				// getCity_name.
				if(StringUtils.isNotEmpty(getItem(position).getQualification())){
					holder.tv_xueli_or_money.setText("学历："+getItem(position).getQualification());
				}else{
					holder.tv_xueli_or_money.setText("学历："+"不限");
				}
				holder.tv_xueli_or_money.setTextColor(context.getResources().getColor(R.color.color_666666));
				holder.tv_city.setText(getItem(position).getAppCity());
			}else{
				holder.tv_xueli_or_money.setText(getItem(position).getAmount()+"/"+getItem(position).getWage_unit());
				holder.tv_xueli_or_money.setTextColor(context.getResources().getColor(R.color.color_red));
				holder.tv_city.setText(getItem(position).getCity_name());
			}
		}
		// The listener is called without a null check, so setOnItemClickListener must be called
		// before any row is tapped.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemClickListener(position, getItem(position));
			}
		});
		return convertView;
	}
	
	/**
	 * 事件
	 */
	private OnItemClickListener listener;
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public interface OnItemClickListener {
		void itemClickListener(int position,Coupon coupon);
	}
	/**
	 * 描述：ViewHolder.
	 */
	class ViewHolder {
		private LinearLayout ll_item;
		private TextView tv_name;
		private TextView tv_xueli_or_money;
		private TextView tv_company,tv_city,tv_time,tv_top;
	}
}
