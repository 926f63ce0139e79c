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
 * 选择城市页顶部的热门城市列表: 每行一个城市名.
 */
public class SelectHotCityAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<City> list;

	public SelectHotCityAdapter(Context context, List<City> list) {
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
		TextView tvName;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_city_item, null);
			convertView.findViewById(R.id.tv_city_catalog).setVisibility(View.GONE);
			tvName = (TextView) convertView.findViewById(R.id.tv_city_name);
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(list.get(position).getName());
		return convertView;
	}
}
