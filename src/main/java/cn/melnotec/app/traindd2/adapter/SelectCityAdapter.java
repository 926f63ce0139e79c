/*
 * Feeds a city list to a ListView and marks where each initial-letter group starts. getView takes
 * a row's initial character from getSectionForPosition and looks up the first row with that
 * character through getPositionForSection. It shows the letter only when that first row is the row
 * itself. The list is held by reference and replaced by updateListView.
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

import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.R;

/**
 * 选择城市列表(按拼音首字母排好序): 每个首字母分组的第一行上方显示该字母.
 */
public class SelectCityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<City> list;

	public SelectCityAdapter(Context context, List<City> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list != null ? list : new ArrayList<City>();
	}

	/**
	 * 更新数据
	 */
	public void updateListView(List<City> list) {
		this.list = list != null ? list : new ArrayList<City>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public City getItem(int position) {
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
			convertView = inflater.inflate(R.layout.select_city_item, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_city_catalog);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		City city = list.get(position);
		// 分组的第一行显示首字母
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(city.getSpellInitial());
		} else {
			// Hiding must be explicit because a recycled row may still show the letter of an
			// earlier group head.
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(city.getName());
		return convertView;
	}

	/**
	 * 该行城市拼音首字母的 char 值
	 */
	public int getSectionForPosition(int position) {
		String initial = list.get(position).getSpellInitial();
		return initial == null || initial.length() == 0 ? -1 : initial.charAt(0);
	}

	/**
	 * 首字母为 section 的第一行的位置, 没有则为 -1
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < list.size(); i++) {
			String initial = list.get(i).getSpellInitial();
			if (initial != null && initial.length() > 0
					&& Character.toUpperCase(initial.charAt(0)) == Character.toUpperCase((char) section)) {
				return i;
			}
		}
		return -1;
	}

	private class ViewHolder {
		private TextView tvLetter;
		private TextView tvName;
	}
}
