/*
 * Shows each GigtInfo as a label built from its gift id and the number received. Only those two
 * fields are read, and no image or name lookup happens here. The list is held by reference, and
 * null is replaced by an empty list.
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

import cn.melnotec.app.entiy.GigtInfo;
import cn.melnotec.app.traindd2.R;

/**
 * 我的礼物列表：每行礼物编号与收到的数量（服务器只给 giftid 与 number）。
 */
public class MyCenterGiftsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<GigtInfo> list;

	public MyCenterGiftsListAdapter(Context context, List<GigtInfo> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	private void setList(List<GigtInfo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<GigtInfo>();
		}
	}

	/**
	 * Swaps the list by reference and redraws.
	 */
	public void updateData(List<GigtInfo> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public GigtInfo getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_my_center_gifts_list, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GigtInfo gift = getItem(position);
		// Both values are joined into fixed text: a gift id of 5 with a number of 2 shows "礼物5"
		// and "x2".
		holder.tv_name.setText("礼物" + gift.getGiftid());
		holder.tv_num.setText("x" + gift.getNumber());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_num;
	}
}
