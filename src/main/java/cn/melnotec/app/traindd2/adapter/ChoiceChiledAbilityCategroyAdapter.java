/*
 * Binds CommonSelect entries to grid cells, showing each entry's value as text on one of five
 * background colours chosen by its position. The constructor and updateData both go through
 * setList, so the list field is non-null once the adapter exists. updateData swaps the list, then
 * calls notifyDataSetChanged so the grid asks for the count and the cells again.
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

public class ChoiceChiledAbilityCategroyAdapter extends BaseAdapter {

	List<CommonSelect> list;

	private Context context;

	private LayoutInflater inflater;

	public ChoiceChiledAbilityCategroyAdapter(Context context, List<CommonSelect> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);
	}

	/**
	 * A null argument becomes an empty ArrayList, so getCount returns 0 instead of throwing. A
	 * non-null list is stored as given rather than copied.
	 */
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
		// Only a freshly inflated cell looks up its TextView. A recycled cell gets its ViewHolder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.second_category_gridview_item, null);
			holder = new ViewHolder();
			holder.tvSecondCategory = (TextView) convertView.findViewById(R.id.tv_second_category);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		CommonSelect select = list.get(position);
		holder.tvSecondCategory.setText(list.get(position).getValue());
		// The colour cycles every five positions. For example, position 7 gives 7 % 5 = 2 and
		// shares the colour of position 2. For non-negative positions the default branch is never
		// reached.
		int colorbg = position % 5;
		switch (colorbg) {
		case 0:
			holder.tvSecondCategory.setBackgroundColor(0xFF72ABFA);//浅蓝色
			break;
		case 1:
			holder.tvSecondCategory.setBackgroundColor(0xFFFE9F07);//橙色
			break;
		case 2:
			holder.tvSecondCategory.setBackgroundColor(0xFFB775FB);//紫色
			break;
		case 3:
			holder.tvSecondCategory.setBackgroundColor(0xFFFE7C7C);//浅红色
			break;
		case 4:
			holder.tvSecondCategory.setBackgroundColor(0xFFF7A288);//浅橙色
			break;
		default:
			break;
		}
		return convertView;
	}

	public void updateData(List<CommonSelect> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView tvSecondCategory;
	}

}
