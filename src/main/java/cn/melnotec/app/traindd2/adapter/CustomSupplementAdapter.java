/*
 * Lists supplements to a post, each with its text, formatted time and up to four thumbnails in
 * fixed slots. Tapping a thumbnail opens PictureManagerActivity with that supplement's whole
 * picture list and the slot index to start at, then plays a slide transition. Views are looked up
 * once per inflated row and cached in a ViewHolder kept as the row's tag. The list is replaced
 * only through setList, from the constructor or updateData.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.CustomDetailSupplement;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CustomSupplementAdapter extends BaseAdapter {
	/**
	 * Must be an Activity: the click handlers cast it to call overridePendingTransition, so any
	 * other Context throws ClassCastException on tap.
	 */
	private Context context;
	private List<CustomDetailSupplement> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public CustomSupplementAdapter(Context context,
			List<CustomDetailSupplement> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);

		imageLoader = ImageLoader.getInstance();
		// Thumbnail options: course_default for loading, empty URI and failure, memory and disk
		// caching, and EXIF orientation; no displayer or scale type is set, so the library
		// defaults apply.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * A null argument becomes an empty list, so getCount returns 0.
	 */
	private void setList(List<CustomDetailSupplement> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CustomDetailSupplement>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CustomDetailSupplement getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.custom_supplement_item,
					null);
			// All six row views are looked up once here and reused when the row is recycled.
			holder = new ViewHolder();
			holder.tvSupplement = (TextView) convertView
					.findViewById(R.id.tv_supplement);
			holder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_supplement_date);
			holder.ivIcon1 = (ImageView) convertView
					.findViewById(R.id.iv_supplement_item_icon1);
			holder.ivIcon2 = (ImageView) convertView
					.findViewById(R.id.iv_supplement_item_icon2);
			holder.ivIcon3 = (ImageView) convertView
					.findViewById(R.id.iv_supplement_item_icon3);
			holder.ivIcon4 = (ImageView) convertView
					.findViewById(R.id.iv_supplement_item_icon4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvSupplement.setText(list.get(position).getSupplement());
		holder.tvDate.setText(StringUtils.showTime(list.get(position)
				.getSupplementTime()));

		List<Picture> lists = list.get(position).getLists();
		// Lists of 1 to 4 pictures fill that many slots in order, and the later slots stay
		// INVISIBLE so their space is kept. A null list, an empty one or one with more than 4
		// pictures hides all four slots with GONE; for example, 5 pictures show no thumbnails at
		// all.
		if (lists != null) {
			if (lists.size() == 4) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				holder.ivIcon3.setVisibility(View.VISIBLE);
				holder.ivIcon4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						lists.get(0).getIcon(), holder.ivIcon1,
						options);
				imageLoader.displayImage(
						lists.get(1).getIcon(), holder.ivIcon2,
						options);
				imageLoader.displayImage(
						lists.get(2).getIcon(), holder.ivIcon3,
						options);
				imageLoader.displayImage(
						lists.get(3).getIcon(), holder.ivIcon4,
						options);
			} else if (lists.size() == 3) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				holder.ivIcon3.setVisibility(View.VISIBLE);
				// Visibility is set on every branch, so a recycled row never keeps slots from its
				// previous item.
				holder.ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(
						lists.get(0).getIcon(), holder.ivIcon1,
						options);
				imageLoader.displayImage(
						lists.get(1).getIcon(), holder.ivIcon2,
						options);
				imageLoader.displayImage(
						lists.get(2).getIcon(), holder.ivIcon3,
						options);
			} else if (lists.size() == 2) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.VISIBLE);
				holder.ivIcon3.setVisibility(View.INVISIBLE);
				holder.ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(
						lists.get(0).getIcon(), holder.ivIcon1,
						options);
				imageLoader.displayImage(
						lists.get(1).getIcon(), holder.ivIcon2,
						options);
			} else if (lists.size() == 1) {
				holder.ivIcon1.setVisibility(View.VISIBLE);
				holder.ivIcon2.setVisibility(View.INVISIBLE);
				holder.ivIcon3.setVisibility(View.INVISIBLE);
				holder.ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(
						lists.get(0).getIcon(), holder.ivIcon1,
						options);
			} else {
				holder.ivIcon1.setVisibility(View.GONE);
				holder.ivIcon2.setVisibility(View.GONE);
				holder.ivIcon3.setVisibility(View.GONE);
				holder.ivIcon4.setVisibility(View.GONE);
			}
		} else {
			holder.ivIcon1.setVisibility(View.GONE);
			holder.ivIcon2.setVisibility(View.GONE);
			holder.ivIcon3.setVisibility(View.GONE);
			holder.ivIcon4.setVisibility(View.GONE);
		}
		// The list is read from the adapter at tap time, not when the row was bound, so the bundle
		// carries the current contents at that position. The cast succeeds only if the list's
		// runtime type implements Serializable.
		holder.ivIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",
						(Serializable) list.get(position).getLists());
				// Slot index 0 tells the picture screen which picture to start at; the other three
				// slots pass 1, 2 and 3.
				initValues.putInt("position", 0);
				Intent intent = new Intent();
				intent.setClass(context, PictureManagerActivity.class);
				// The picture list and start index travel together in one Bundle stored under the
				// "initValues" extra.
				intent.putExtra("initValues", initValues);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}

		});
		// Same as the first slot, but starts the picture screen at index 1.
		holder.ivIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",
						(Serializable) list.get(position).getLists());
				initValues.putInt("position", 1);
				Intent intent = new Intent();
				intent.setClass(context, PictureManagerActivity.class);
				intent.putExtra("initValues", initValues);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}

		});
		// Same as the first slot, starting at index 2.
		holder.ivIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",
						(Serializable) list.get(position).getLists());
				initValues.putInt("position", 2);
				Intent intent = new Intent();
				intent.setClass(context, PictureManagerActivity.class);
				intent.putExtra("initValues", initValues);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}

		});
		// Same as the first slot, starting at index 3.
		holder.ivIcon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",
						(Serializable) list.get(position).getLists());
				initValues.putInt("position", 3);
				Intent intent = new Intent();
				intent.setClass(context, PictureManagerActivity.class);
				intent.putExtra("initValues", initValues);
				context.startActivity(intent);
				((Activity) context).overridePendingTransition(
						R.anim.slide_in_right, R.anim.slide_out_left);
			}

		});
		return convertView;
	}

	/**
	 * Swaps the list, then notifies so that visible rows rebind from it.
	 */
	public void updateData(List<CustomDetailSupplement> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private TextView tvSupplement;
		private TextView tvDate;
		private ImageView ivIcon1, ivIcon2, ivIcon3, ivIcon4;
	}
}
