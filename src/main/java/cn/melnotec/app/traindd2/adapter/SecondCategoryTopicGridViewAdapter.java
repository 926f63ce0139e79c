/*
 * Binds a list of CommonSelect entries to a grid in which each cell shows only the entry's value
 * text. A null list becomes an empty one, so the grid shows no cells instead of failing. Cells are
 * recycled through the view's tag.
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

import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;

/**
 * 选择话题分类页面里某个分类下的子分类网格: 话题分类的分组不带图标, 子分类只显示名称.
 */
public class SecondCategoryTopicGridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CommonSelect> list;

	public SecondCategoryTopicGridViewAdapter(Context context, List<CommonSelect> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list != null ? list : new ArrayList<CommonSelect>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommonSelect getItem(int position) {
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
			convertView = inflater.inflate(R.layout.second_category_topic_grid_item, null);
			tvName = (TextView) convertView.findViewById(R.id.tv_second_category_name);
			// The tag holds the TextView itself rather than a holder object, since the cell has
			// only one view to update.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(list.get(position).getValue());
		return convertView;
	}
}
