/*
 * Shows a grid of ability labels from CanAble objects, coloured by the type fixed at construction.
 * updateData swaps the list and redraws. getView reuses a cell's cached TextView, writes the label
 * name and applies the colours for the type.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.CanAble;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力标签选择格子：每格显示一个 CanAble 的标签名。
 * type 区分两种格子：1 可选的标签（白底），2 用户已选的标签（蓝底白字）。
 */
public class ChoiceCanAbleAdapter extends BaseAdapter {

	private List<CanAble> list;
	private LayoutInflater inflater;
	private int type;

	public ChoiceCanAbleAdapter(Context context, List<CanAble> list, int type) {
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		setList(list);
	}

	/** null 换成空表；非 null 的表按引用保存 */
	private void setList(List<CanAble> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CanAble>();
		}
	}

	public void updateData(List<CanAble> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CanAble getItem(int position) {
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
			// Uses the same cell layout as ChoiceBaseCategroyAdapter, recoloured below.
			convertView = inflater.inflate(R.layout.item_choice_category_label, null);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_choice_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(getItem(position).getLabel_name());
		// Only type 2 gets the blue background and white text; 1 and every other value get a white
		// background with dark grey text. The colours are ARGB ints with full alpha. Both branches
		// set both colours, so a cell's look depends only on the type.
		if (type == 2) {
			holder.tvName.setBackgroundColor(0xFF72ABFA);
			holder.tvName.setTextColor(0xFFFFFFFF);
		} else {
			holder.tvName.setBackgroundColor(0xFFFFFFFF);
			holder.tvName.setTextColor(0xFF333333);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvName;
	}
}
