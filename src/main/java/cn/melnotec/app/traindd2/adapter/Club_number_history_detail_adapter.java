/*
 * Shows the media of a single history entry. With type "video" there is one row, showing the video
 * thumbnail with the sp_icon overlay; with any other type there is one row per properties2 item,
 * showing its icon. Every image loads through Glide, resized to 330×170 dp converted to pixels,
 * with sperror as the fallback.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

public class Club_number_history_detail_adapter extends BaseAdapter {
	Context context;
	List<properties2> properties2s;
	String type;
	String video_icon;

	public Club_number_history_detail_adapter(Context context, String type,
			String video_icon, List<properties2> properties2s) {
		this.context = context;
		this.type = type;
		this.video_icon = video_icon;
		this.properties2s = properties2s;
	}

	@Override
	public int getCount() {
		// In "video" mode the count is always 1, even if properties2s is empty or null, because
		// video_icon alone drives that row. For any other type the list must be non-null; for
		// example, 3 items give 3 rows. type must not be null, since equals is called on it.
		return type.equals("video") ? 1 : properties2s.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_number_history_detail_adapter_item, null);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			viewHolder.imageView_icon = (ImageView) convertView
					.findViewById(R.id.sp_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The overlay is set in both branches because rows are recycled.
		if (type.equals("video")) {
			viewHolder.imageView_icon.setVisibility(View.VISIBLE);
			Glide.with(context).load(StringUtils.getImgUrl(video_icon))
			.error(R.drawable.sperror)
			.override(DensityUtil.dip2px(context, 330), DensityUtil.dip2px(context, 170))
			.into(viewHolder.imageView);
		} else {
			viewHolder.imageView_icon.setVisibility(View.GONE);
			// position indexes properties2s directly; this is valid because getCount returned the
			// list's size in this mode.
			Glide.with(context).load(StringUtils.getImgUrl(properties2s.get(position).getIcon()))
			.error(R.drawable.sperror)
			.override(DensityUtil.dip2px(context, 330), DensityUtil.dip2px(context, 170))
			.into(viewHolder.imageView);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
		ImageView imageView_icon;
	}
}
