/*
 * Shows each CanAble entry as one text row made of its label name, its value and the character 分.
 * The list is held directly; updateData swaps it, turning null into an empty list, and redraws.
 * Rows are recycled through a ViewHolder kept in the view tag.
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

public class AbilityLableAndValueAdapter extends BaseAdapter {
	private static final String TAG = "MianAnswersGridAdapter";
	private List<CanAble> dataGet;
	private Context context;
	private LayoutInflater inflater;
	public AbilityLableAndValueAdapter(Context mContext,List<CanAble> list) {
		inflater = LayoutInflater.from(mContext);
		this.context = mContext;
		setList(list);
	}
	private void setList(List<CanAble> list) {
		if (list != null) {
			dataGet = list;
		} else {
			dataGet = new ArrayList<CanAble>();
		}
	}
	public void updateData(List<CanAble> list) {
		setList(list);
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return dataGet.size();
	}
	@Override
	public CanAble getItem(int position) {
		return dataGet.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ability_lable_and_value_show_liast_item,
					null);
			holder = new ViewHolder();

			holder.tv_lable_show = (TextView) convertView.findViewById(R.id.tv_lable_show);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The pieces are joined with no separator, so label name "A" and value "8" give "A8分".
		holder.tv_lable_show.setText(getItem(position).getLabel_name()+getItem(position).getLable_value()+"分");
		return convertView;
	}
	private class ViewHolder {
		TextView tv_lable_show;
	}
}
