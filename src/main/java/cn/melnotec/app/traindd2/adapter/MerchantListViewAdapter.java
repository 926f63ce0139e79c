/*
 * Binds a list of Merchant entries to rows of the teacher_listview_item layout. Each bind loads
 * the icon with a course placeholder and sets the nickname with its compound drawables cleared. It
 * shows the description, or a fixed placeholder text when the description is empty, and up to four
 * labels, hiding the label views not needed. updateData swaps the backing list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.entiy.Merchant;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MerchantListViewAdapter extends BaseAdapter {
	private List<Merchant> list;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * course_default is shown while loading, for an empty URI and on failure, so a recycled row
	 * shows the placeholder rather than the previous merchant's icon while the new one loads.
	 */
	DisplayImageOptions options;

	public MerchantListViewAdapter(Context context, List<Merchant> list) {

		inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * Keeps the list by reference; null becomes an empty list, so getCount returns 0.
	 */
	private void setList(List<Merchant> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Merchant>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Merchant getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not merchant identifiers.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Views are looked up only for a new row; recycled rows reuse the holder stored in the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.teacher_listview_item, null);
			holder = new ViewHolder();
			holder.ivTeacherIcon = (ImageView) convertView.findViewById(R.id.iv_teacher_lv_item_icon);
			holder.tvTeacherName = (TextView) convertView.findViewById(R.id.tv_teacher_lv_item_name);
			holder.tvSignature = (TextView) convertView.findViewById(R.id.tv_teacher_lv_item_signature);
			holder.tvLable1 = (TextView) convertView.findViewById(R.id.tv_teacher_lv_item_lable1);
			holder.tvLable2 = (TextView) convertView.findViewById(R.id.tv_teacher_lv_item_lable2);
			holder.tvLable3 = (TextView) convertView.findViewById(R.id.tv_teacher_lv_item_lable3);
			holder.tvLable4 = (TextView) convertView.findViewById(R.id.tv_teacher_lv_item_lable4);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Merchant teacher = list.get(position);
		imageLoader.displayImage(teacher.getIcon(), holder.ivTeacherIcon, options);
		holder.tvTeacherName.setText(teacher.getNickname());
		// Clears any compound drawables the name view may carry from a recycled row.
		holder.tvTeacherName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

		String desc = teacher.getDesc();
		// An empty description gets a fixed placeholder text.
		if (StringUtils.isEmpty(desc)) {
			holder.tvSignature.setText("简介正在酝酿中……");
		} else {
			holder.tvSignature.setText(desc);
		}

		List<CommonSelect> lables = teacher.getLables();
		// Every branch sets all four label views so a recycled row never keeps labels from the
		// previous merchant, and GONE removes unused ones from the layout. Example: two labels
		// show tvLable1 and tvLable2 with values 0 and 1 and hide the other two; more than four
		// shows only the first four.
		if (lables != null) {
			if (lables.size() >= 4) {
				holder.tvLable1.setVisibility(View.VISIBLE);
				holder.tvLable2.setVisibility(View.VISIBLE);
				holder.tvLable3.setVisibility(View.VISIBLE);
				holder.tvLable4.setVisibility(View.VISIBLE);
				holder.tvLable1.setText(lables.get(0).getValue());
				holder.tvLable2.setText(lables.get(1).getValue());
				holder.tvLable3.setText(lables.get(2).getValue());
				holder.tvLable4.setText(lables.get(3).getValue());
			} else if (lables.size() == 3) {
				holder.tvLable1.setVisibility(View.VISIBLE);
				holder.tvLable2.setVisibility(View.VISIBLE);
				holder.tvLable3.setVisibility(View.VISIBLE);
				holder.tvLable4.setVisibility(View.GONE);
				holder.tvLable1.setText(lables.get(0).getValue());
				holder.tvLable2.setText(lables.get(1).getValue());
				holder.tvLable3.setText(lables.get(2).getValue());
			} else if (lables.size() == 2) {
				holder.tvLable1.setVisibility(View.VISIBLE);
				holder.tvLable2.setVisibility(View.VISIBLE);
				holder.tvLable3.setVisibility(View.GONE);
				holder.tvLable4.setVisibility(View.GONE);
				holder.tvLable1.setText(lables.get(0).getValue());
				holder.tvLable2.setText(lables.get(1).getValue());
			} else if (lables.size() == 1) {
				holder.tvLable1.setVisibility(View.VISIBLE);
				holder.tvLable2.setVisibility(View.GONE);
				holder.tvLable3.setVisibility(View.GONE);
				holder.tvLable4.setVisibility(View.GONE);
				holder.tvLable1.setText(lables.get(0).getValue());
			} else {
				// An empty label list hides all four views.
				holder.tvLable1.setVisibility(View.GONE);
				holder.tvLable2.setVisibility(View.GONE);
				holder.tvLable3.setVisibility(View.GONE);
				holder.tvLable4.setVisibility(View.GONE);
			}
		} else {
			// A null label list is treated the same as an empty one.
			holder.tvLable1.setVisibility(View.GONE);
			holder.tvLable2.setVisibility(View.GONE);
			holder.tvLable3.setVisibility(View.GONE);
			holder.tvLable4.setVisibility(View.GONE);
		}

		return convertView;
	}

	private class ViewHolder {
		private ImageView ivTeacherIcon;
		private TextView tvTeacherName;
		private TextView tvSignature;
		private TextView tvLable1;
		private TextView tvLable2;
		private TextView tvLable3;
		private TextView tvLable4;
	}

	/**
	 * Replaces the list by reference and calls notifyDataSetChanged so visible rows rebind; null
	 * clears the list.
	 */
	public void updateData(List<Merchant> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

}
