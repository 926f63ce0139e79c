/*
 * Shows Club entries as rows with a rounded icon, a name and a description, caching each row's
 * three views in a tag-held holder. The constructor builds one image option set that uses a
 * default user icon for loading, empty and failed images, rounds corners by 30 dp converted to
 * pixels, and stretches images to the exact view size. updateData swaps the list (null becomes
 * empty) and refreshes the view. A private helper builds an Intent from an optional class, bundle
 * and URI, starts it from the context and applies slide animations.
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

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class NoCorrectHomeworkListViewAdapter extends BaseAdapter {
	private Context context;
	private List<Club> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Package-private and built once in the constructor, then shared by every row's image load.
	 */
	DisplayImageOptions options;

	public NoCorrectHomeworkListViewAdapter(Context context,
			List<Club> guests_list) {

		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(guests_list);
		imageLoader = ImageLoader.getInstance();
		// dip2px turns 30 dp into pixels for the corner radius. EXACTLY_STRETCHED scales the
		// bitmap to fill the target size exactly, enlarging small images as well.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
								30))).cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Stores the given reference, or a new empty list for null, so getCount never sees null.
	 */
	private void setList(List<Club> guests_list) {
		if (guests_list != null) {
			list = guests_list;
		} else {
			list = new ArrayList<Club>();
		}

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Club getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The three child views are looked up once per inflated row and kept in the holder, which
		// saves the findViewById calls when the row is recycled.
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.activity_guest_list_item, null);
			holder = new ViewHolder();
			holder.ivUserIcon = (ImageView) convertView
					.findViewById(R.id.iv_guest_icon);
			holder.tvContent = (TextView) convertView
					.findViewById(R.id.tv_guest_content);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.tv_guest_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every bind sets the icon, name and description, so a recycled row shows only the current
		// club's data.
		Club club = list.get(position);
		imageLoader.displayImage(club.getClubIcon(),
				holder.ivUserIcon, options);
		holder.tvName.setText(club.getClubName());
		holder.tvContent.setText(club.getDescript());
		
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivUserIcon;
		private TextView tvName;
		private TextView tvContent;
	}
	/**
	 * Replaces the data and redraws. Null leaves an empty list.
	 */
	public void updateData(List<Club> club) {
		setList(club);
		notifyDataSetChanged();
	}
	
	/** Starts a page with a slide-in transition */
	private void enterPage(Class<?> cla, Bundle bundle, String uri) {
		// Each Intent part is optional: the target class, a bundle stored under the "initValues"
		// extra and a data URI are added only when present.
		Intent it = new Intent();
		if (cla != null) {
			it.setClass(context, cla);
		}
		if (bundle != null) {
			it.putExtra("initValues", bundle);
		}
		// The URI is parsed only when StringUtils.isEmpty reports text, so a null or empty URI
		// adds no data.
		if (!StringUtils.isEmpty(uri)) {
			it.setData(Uri.parse(uri));
		}
		context.startActivity(it);
		// The context must be an Activity for this cast. The transition is overridden right after
		// startActivity so the slide animations apply to that launch.
		Activity activity = (Activity) context;
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);
	}
}
