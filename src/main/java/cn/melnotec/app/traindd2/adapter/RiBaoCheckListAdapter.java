/*
 * Shows MenberInfo entries as rows with a rounded user icon, name, club, update time and content.
 * Only the "more" text view reacts to taps, which it passes to an OnItemClickListener. Data enters
 * through the constructor or updateData, and both route through setList so a null list becomes an
 * empty one. updateData follows setList with notifyDataSetChanged to trigger a redraw. getView
 * reuses a recycled row through the ViewHolder kept in its tag, otherwise inflates one, and binds
 * every field from the element at that position. A listener must be set before "more" is tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RiBaoCheckListAdapter extends BaseAdapter {

	/**
	 * Shared with the caller rather than copied, and never null once setList has run.
	 */
	private List<MenberInfo> dataGet;
	private Context context;
	private LayoutInflater inflater;

	private OnItemClickListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RiBaoCheckListAdapter(Context context, List<MenberInfo> dataGet) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);

		this.imageLoader = ImageLoader.getInstance();
		// Uses the same placeholder and caching setup as the reply list, but rounds corners with a
		// smaller 25 dp radius converted to pixels.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25)))
				.build();
	}

	private void setList(List<MenberInfo> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<MenberInfo>();
		}
	}

	public void updateData(List<MenberInfo> dataget) {
		setList(dataget);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public MenberInfo getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable across data changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		// Inflation and the five findViewById lookups happen only for a new row; recycled rows
		// skip them by reading the tag.
		if (null == convertView) {
			convertView = inflater.inflate(
					R.layout.item_ri_bao_check_list_adapter, null);

			holder = new ViewHolder();
			holder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_user_club = (TextView) convertView
					.findViewById(R.id.tv_user_club);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each field calls getItem(position) again, which is a fresh list lookup. While the list
		// is unchanged they all return the same element.
		this.imageLoader.displayImage(StringUtils.getImgUrl(this.getItem(
				position).getUser_icon()), holder.iv_user_icon, this.options);

		holder.tv_user_name.setText(this.getItem(position).getUser_name());
		holder.tv_user_club.setText(this.getItem(position).getClub_name());
		holder.tv_time.setText(this.getItem(position).getUpdatetime());
		holder.tv_content.setText(this.getItem(position).getContent());
		// The handler is replaced on every bind and calls getItem(position) at tap time, not bind
		// time. It therefore reports whatever element sits at that position when the tap happens.
		holder.tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemClickListener(position, getItem(position));
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Receives the tapped position and the MenberInfo looked up for it.
	 */
	public interface OnItemClickListener {
		void itemClickListener(int position, MenberInfo item);
	}

	private class ViewHolder {
		ImageView iv_user_icon;
		TextView tv_user_name;
		TextView tv_user_club;
		TextView tv_time;
		TextView tv_content;

		TextView tv_more;

	}
}
