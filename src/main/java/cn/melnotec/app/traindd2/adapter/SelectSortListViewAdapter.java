/*
 * Drives a dropdown list of CommonSelect options, painting the row at selectedPosition with
 * highlight colours and every other row plainly. Callers set the index with setSelectedPosition
 * and replace the options with updateData. A null list becomes empty.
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
 * 筛选/排序下拉列表的适配器: 每行显示选项的 value, 选中的那一行高亮.
 * 选中行由调用方通过 setSelectedPosition 设定(-1 表示没有选中行).
 */
public class SelectSortListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<CommonSelect> list;
	/**
	 * -1 matches no row, so nothing is highlighted until a caller picks one.
	 */
	private int selectedPosition = -1;

	public SelectSortListViewAdapter(Context context, List<CommonSelect> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.select_sort_list_item, null);
			holder = new ViewHolder();
			holder.tvSort = (TextView) convertView.findViewById(R.id.tv_select_sort_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSort.setText(list.get(position).getValue());
		// Both branches set the text and background colours because a recycled row keeps whatever
		// colours its previous position had.
		if (position == selectedPosition) {
			holder.tvSort.setTextColor(0xffff6d4b);
			convertView.setBackgroundColor(0xfff2f2f2);
		} else {
			holder.tvSort.setTextColor(0xff333333);
			convertView.setBackgroundColor(0xffffffff);
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvSort;
	}

	/**
	 * 设置选中的行
	 */
	public void setSelectedPosition(int position) {
		// Only stores the index. Rows read it the next time getView runs, and this method does not
		// call notifyDataSetChanged itself.
		this.selectedPosition = position;
	}

	/**
	 * 更新数据
	 */
	public void updateData(List<CommonSelect> list) {
		setList(list);
		notifyDataSetChanged();
	}
}
