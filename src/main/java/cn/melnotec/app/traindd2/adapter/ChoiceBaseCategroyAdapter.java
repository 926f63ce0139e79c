/*
 * Shows a grid of category names from ChannelItem objects. updateData swaps the list and redraws,
 * and getView reuses a cell's cached TextView to write the item's name. getItemId returns the
 * position, so a click's position or id is the index into the current list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类选择格子：每格显示一个 ChannelItem 的名称。
 * 调用方用两个本适配器（可选的 / 已选的）在两个格子视图间挪动分类，点击的位置就是列表里的下标。
 */
public class ChoiceBaseCategroyAdapter extends BaseAdapter {

	private List<ChannelItem> list;
	private LayoutInflater inflater;

	public ChoiceBaseCategroyAdapter(Context context, List<ChannelItem> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
	}

	/** null 换成空表；非 null 的表按引用保存 */
	private void setList(List<ChannelItem> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ChannelItem>();
		}
	}

	/**
	 * Passing the same list the caller has just edited is enough to redraw it, because the list is
	 * kept by reference.
	 */
	public void updateData(List<ChannelItem> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChannelItem getItem(int position) {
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
			// Uses the same cell layout as ChoiceCanAbleAdapter.
			convertView = inflater.inflate(R.layout.item_choice_category_label, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_choice_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(getItem(position).getName());
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
	}
}
