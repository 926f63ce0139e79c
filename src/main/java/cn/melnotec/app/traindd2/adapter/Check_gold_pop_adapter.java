/*
 * Shows a list of plain strings, one per row, for the Check_gold_pop popup. The constructor turns
 * a null list into an empty one, and getView writes each string into the row's single TextView.
 * There is no update method, so the adapter is built again to change the list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Check_gold_pop 弹窗里的选项列表：每行一个文字。
 * type 是弹窗的用途（现在只有 "1"：发布时选类型），保存下来不改变显示。
 */
public class Check_gold_pop_adapter extends BaseAdapter {

	private List<String> list;
	private LayoutInflater inflater;
	private String type;

	public Check_gold_pop_adapter(Context context, List<String> list, String type) {
		this.inflater = LayoutInflater.from(context);
		this.type = type;
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<String>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_check_gold_pop, null);
			tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// A row has only one view, so the TextView itself is stored as the tag instead of a
			// holder object.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		tvName.setText(getItem(position));
		return convertView;
	}
}
