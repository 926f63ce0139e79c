/*
 * Shows news entries with a circular author avatar, a decoded nickname, the creation time as
 * received, decoded content and title, and an optional preview picture. getView reuses recycled
 * rows through a holder kept in the view tag. The preview comes from THEME_ICON first, then from a
 * video thumbnail with the spicon overlay; otherwise the preview area is hidden.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club_number_news_entiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Club_number_news_adapter extends BaseAdapter {
	Context context;
	/**
	 * Kept by reference and read on every bind; it must not be null.
	 */
	List<Club_number_news_entiy> list;

	public Club_number_news_adapter(Context context,
			List<Club_number_news_entiy> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_number_news_adapter_item, null);
			viewHolder.imageView_icon = (ImageView) convertView
					.findViewById(R.id.Club_number_news_adapter_item_icon);
			viewHolder.textView_name = (TextView) convertView
					.findViewById(R.id.Club_number_news_adapter_item_nickname);
			viewHolder.textView_time = (TextView) convertView
					.findViewById(R.id.Club_number_news_adapter_item_time);
			viewHolder.textView_content = (TextView) convertView
					.findViewById(R.id.Club_number_news_adapter_item_content);
			viewHolder.layout = (RelativeLayout) convertView
					.findViewById(R.id.Club_number_news_adapter_item_layout);
			viewHolder.imageView_pic = (ImageView) convertView
					.findViewById(R.id.Club_number_news_adapter_item_image);
			viewHolder.imageView_spicon = (ImageView) convertView
					.findViewById(R.id.Club_number_news_adapter_item_spicon);
			viewHolder.textView_title=(TextView) convertView.findViewById(R.id.Club_number_news_adapter_item_title);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// A non-empty THEME_ICON wins even when VIDEO is also set, so an entry with both shows the
		// theme picture without the overlay. Otherwise a non-empty VIDEO loads VIDEOICON with the
		// overlay shown. Both loads are resized to 100×70 dp converted to pixels and fall back to
		// sperror. Both fields are compared by calling equals on them, so neither may be null.
		if (!list.get(position).getTHEME_ICON().equals("")) {
			viewHolder.layout.setVisibility(View.VISIBLE);
			viewHolder.imageView_spicon.setVisibility(View.GONE);
			Glide.with(context).load(StringUtils.getImgUrl(list.get(position).getTHEME_ICON())).error(R.drawable.sperror)
					.override(DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 70))
					.into(viewHolder.imageView_pic);
		} else if (!list.get(position).getVIDEO().equals("")) {
			viewHolder.layout.setVisibility(View.VISIBLE);
			viewHolder.imageView_spicon.setVisibility(View.VISIBLE);
			Glide.with(context).load(StringUtils.getImgUrl(list.get(position).getVIDEOICON())).error(R.drawable.sperror)
					.override(DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 70))
					.into(viewHolder.imageView_pic);
		} else {
			// Both views are hidden here so a recycled row drops the previous entry's preview.
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.imageView_spicon.setVisibility(View.GONE);
		}

		// The avatar is reloaded on every bind, cropped to a circle, faded in over 200 ms, and
		// falls back to usericon_default on error.
		Glide.with(context).load(StringUtils.getImgUrl(list.get(position).getUSERICON())).error(R.drawable.usericon_default)
				.bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200)
				.into(viewHolder.imageView_icon);
		viewHolder.textView_name.setText(StringUtils.urlDecode(list.get(position).getNICKNAME()));
		// CREATETIME is shown exactly as received, with no formatting step.
		viewHolder.textView_time.setText(list.get(position).getCREATETIME());
		viewHolder.textView_content.setText(StringUtils.urlDecode(list.get(position).getCONTENT()));
		// The title uses the one-argument URLDecoder.decode with the platform default charset,
		// while the name and content use StringUtils.urlDecode.
		viewHolder.textView_title.setText(URLDecoder.decode(list.get(position).getTITLE()));
		return convertView;
	}

	class ViewHolder {
		ImageView imageView_icon;
		TextView textView_name;
		TextView textView_time;
		TextView textView_content;
		RelativeLayout layout;
		ImageView imageView_pic;
		ImageView imageView_spicon;
		TextView textView_title;
	}

}
