/*
 * Binds a list of Cooperation records to list rows, where the state value given to the constructor
 * picks which label, timestamp and status icon each row shows. getView inflates a row once, caches
 * its child views in a ViewHolder stored as the view's tag, and on a recycled row reads the holder
 * back instead of searching the layout again. updateData swaps the list and calls
 * notifyDataSetChanged, so the list view asks getCount and getView again.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Cooperation;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import java.util.List;

public class CooperationListAdapter extends BaseAdapter {

	private static final String TAG = CooperationListAdapter.class
			.getSimpleName();
	private List<Cooperation> list;
	private Context context;
	/**
	 * Display mode: 1 shows the cooperation-time label, the operational update time and the pass
	 * icon; 2 shows the application-time label, the creation time and the pending icon. Any other
	 * value sets neither the label, the time nor the icon.
	 */
	private int state = 0;

	public CooperationListAdapter(Context context, List<Cooperation> list,
			int state) {
		this.context = context;
		this.list = list;
		this.state = state;
	}

	/**
	 * Keeps the caller's list by reference; a null list makes getCount throw on the next layout
	 * pass.
	 */
	public void updateData(List<Cooperation> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.cooperation_list_item, null);
			holder.tv_clubs_name = (TextView) convertView
					.findViewById(R.id.tv_clubs_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_2 = (TextView) convertView.findViewById(R.id.tv_2);
			holder.iv_cooperation_state = (ImageView) convertView
					.findViewById(R.id.iv_cooperation_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_clubs_name.setText(list.get(position).getClubs_name());
		// Timestamps go through StringUtils.stampToDate only when non-empty, so an empty value
		// leaves tv_time untouched.
		if (state == 1) {
			holder.tv_2.setText("合作时间:");
			if (StringUtils.isNotEmpty(list.get(position)
					.getOperational_updatetime())) {
				holder.tv_time.setText(StringUtils.stampToDate(list.get(
						position).getOperational_updatetime()));
			}
		} else if (state == 2) {
			holder.tv_2.setText("申请时间:");
			if (StringUtils.isNotEmpty(list.get(position).getCreatetime())) {
				holder.tv_time.setText(StringUtils.stampToDate(list.get(
						position).getCreatetime()));
			}
		}
		
		holder.tv_content.setText(list.get(position).getTitle());
		if (state == 1) {
			holder.iv_cooperation_state.setBackgroundResource(R.drawable.icon_cooperation_apply_pass);
		} else if (state == 2) {
			holder.iv_cooperation_state.setBackgroundResource(R.drawable.icon_cooperation_apply_now);
		}
		
		return convertView;
	}

	private class ViewHolder {
		TextView tv_clubs_name;
		TextView tv_time;
		TextView tv_content;
		TextView tv_2;
		ImageView iv_cooperation_state;
	}

}
