/*
 * Feeds a list of Guest entries to an Android list, where each row shows an icon fetched through
 * the shared ImageLoader singleton and the guest's name and content text. The constructor and
 * updateData both store data through setList, so getCount, getItem and getView always read a
 * non-null list. Each row view is inflated once, and its widgets are cached in a ViewHolder kept
 * as the view tag so that recycled rows skip findViewById.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 客人 listView adapter
 */
public class GuestListViewAdapter extends BaseAdapter {

	private List<Guest> list;

	private LayoutInflater inflater;

	private Context context;

	// 图片下载相关
	private ImageLoader imageLoader;

	/**
	 * Built once in the constructor and passed to every displayImage call, so all rows share the
	 * same placeholder, caching and scaling rules.
	 */
	DisplayImageOptions options;

	public GuestListViewAdapter(Context context, List<Guest> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default) // 加载图片时的图片
				.showImageForEmptyUri(R.drawable.usericon_default) // 没有图片资源时的默认图片
				.showImageOnFail(R.drawable.usericon_default) // 加载失败时的图片
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * A null argument becomes a new empty ArrayList, so getCount returns 0 instead of throwing. A
	 * non-null list is kept by reference, so changes the caller makes to it appear after the next
	 * notifyDataSetChanged.
	 */
	private void setList(List<Guest> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Guest>();
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Guest getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it does not follow a guest when updateData reorders or
		// replaces the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its three widgets are looked up once and stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_guest_list_item, null);
			holder = new ViewHolder();
			holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_guest_icon);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_guest_content);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_guest_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Guest guest = this.list.get(position);
		// Runs on every bind, including recycled rows, so the loader points the ImageView at this
		// guest's icon rather than leaving the previous row's picture.
		imageLoader.displayImage(guest.getIcon(), holder.ivUserIcon, options);
		holder.tvName.setText(guest.getName());
		holder.tvContent.setText(guest.getContent());
		return convertView;
	}

	public void updateData(List<Guest> list) {
		setList(list);
		// Makes the attached view re-read getCount and rebind its visible rows. Like any view
		// update, it belongs on the UI thread.
		this.notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivUserIcon;
		private TextView tvName;
		private TextView tvContent;
	}

	/**
	 * Builds an explicit Intent only when cla is given, nests bundle under the "initValues" extra,
	 * and sets a data URI only for a non-empty uri. The cast after startActivity requires context
	 * to be an Activity for the slide transition.
	 */
	private void enterPage(Class<?> cla, Bundle bundle, String uri) {
		Intent intent = new Intent();
		if (cla != null) {
			intent.setClass(context, cla);
		}
		if (bundle != null) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(uri)) {
			intent.setData(Uri.parse(uri));
		}
		context.startActivity(intent);
		((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
