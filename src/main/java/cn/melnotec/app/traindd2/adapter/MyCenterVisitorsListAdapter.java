/*
 * Two-level list in which each entry is a day group User. Its date is shown as a header, and its
 * userList fills a nested list through MyCenterVisitorsListAdapter2. The today and lastDay strings
 * from the constructor are compared exactly with each group's date to choose the header text. The
 * context is kept because every bind builds a new inner adapter.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.view.NoScrollListView;

/**
 * 访客列表，按天分组：每组一行，组头是日期（今天、昨天，其余日期照写），
 * 组内的访客由 MyCenterVisitorsListAdapter2 排在不滚动的列表里。
 * 每个分组 User 的 date 是 "yyyy-MM-dd"，userList 是当天的访客。
 */
public class MyCenterVisitorsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<User> list;
	/** 今天 "yyyy-MM-dd" */
	private String today;
	/** 昨天 "yyyy-MM-dd" */
	private String lastDay;

	/**
	 * today and lastDay may be null; the matching label is then never chosen, and the raw date is
	 * shown.
	 */
	public MyCenterVisitorsListAdapter(Context context, List<User> list, String today, String lastDay) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.today = today;
		this.lastDay = lastDay;
		setList(list);
	}

	private void setList(List<User> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<User>();
		}
	}

	public void updateData(List<User> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_my_center_visitors_list, null);
			holder = new ViewHolder();
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.lv_users = (NoScrollListView) convertView.findViewById(R.id.lv_users);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User group = getItem(position);
		String date = group.getDate();
		// today is checked first, so if both strings were equal, a matching group would read 今天.
		// The known string calls equals, so a group with a null date does not throw here.
		if (today != null && today.equals(date)) {
			holder.tv_date.setText("今天");
		} else if (lastDay != null && lastDay.equals(date)) {
			holder.tv_date.setText("昨天");
		} else {
			holder.tv_date.setText(date);
		}
		// A new inner adapter is set on every bind, so a recycled row never keeps the previous
		// day's visitors.
		holder.lv_users.setAdapter(new MyCenterVisitorsListAdapter2(context, group.getUserList()));
		return convertView;
	}

	private class ViewHolder {
		TextView tv_date;
		NoScrollListView lv_users;
	}
}
