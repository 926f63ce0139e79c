/*
 * Shows CommonSelect entries as single-line rows of their value text. The row id from getItemId is
 * only the position, so a caller wanting the entry's own id must read it from getItem. A null list
 * becomes empty, and updateData replaces it and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的试卷列表适配器: 每行一份试卷的名称 (CommonSelect 的 value; id 是试卷 id).
 */
public class TestPaperListViewAdapter extends BaseAdapter {

	private List<CommonSelect> list;
	private LayoutInflater inflater;

	public TestPaperListViewAdapter(Context context, List<CommonSelect> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
	}

	private void setList(List<CommonSelect> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CommonSelect>();
		}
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
			convertView = inflater.inflate(R.layout.test_paper_list_item, null);
			tvName = (TextView) convertView.findViewById(R.id.tv_test_paper_name);
			// The tag stores the lone TextView directly, so a recycled row needs no holder class
			// and no lookup.
			convertView.setTag(tvName);
		} else {
			tvName = (TextView) convertView.getTag();
		}
		// The value is shown as is, and a null value leaves the row blank.
		tvName.setText(list.get(position).getValue());
		return convertView;
	}

	public void updateData(List<CommonSelect> list) {
		setList(list);
		notifyDataSetChanged();
	}
}
