/*
 * Binds history entries to rows that show an optional preview image, a decoded title, a formatted
 * creation time and decoded content. getView reuses recycled rows through a holder kept in the
 * view tag. It picks the preview from the entry's fields: a video thumbnail with the sp_icon
 * overlay, otherwise a picture, otherwise no preview area at all. The list is held by reference
 * and read on every bind, so it must not be null.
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

import cn.melnotec.app.entiy.Club_number_history_entiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.List;

public class Club_number_all_adapter extends BaseAdapter{

	Context context;
	List<Club_number_history_entiy> list;

	public Club_number_all_adapter(Context context,
			List<Club_number_history_entiy> list) {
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

		// A row is inflated and its views are looked up only on first creation; recycled rows
		// reuse the holder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_number_all_adapter_item, null);
			viewHolder.imageView_icon = (ImageView) convertView
					.findViewById(R.id.club_number_history_item_icon);
			viewHolder.sp_icon = (ImageView) convertView
					.findViewById(R.id.club_number_history_item_spicon);
			viewHolder.textView_title = (TextView) convertView
					.findViewById(R.id.club_number_history_item_title);
			viewHolder.textView_time = (TextView) convertView
					.findViewById(R.id.club_number_history_item_time);
			viewHolder.textView_content=(TextView) convertView.findViewById(R.id.club_number_history_item_content);
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Preview choice in priority order. A non-empty VIDEO loads VIDEOICON with sp_icon shown;
		// otherwise a non-empty SICON loads ICON with sp_icon hidden; otherwise the preview layout
		// is hidden. Both loads are resized to 240×160 px and fall back to sperror2 on error.
		// VIDEO and SICON are compared by calling equals on them, so neither may be null.
		if (!list.get(position).getVIDEO().equals("")) {
			viewHolder.sp_icon.setVisibility(View.VISIBLE);
			viewHolder.layout.setVisibility(View.VISIBLE);
			Glide.with(context).load(StringUtils.getImgUrl(list.get(position).getVIDEOICON())).override(240,160).error(R.drawable.sperror2)
					.into(viewHolder.imageView_icon);

		} else if (!list.get(position).getSICON().equals("")) {
			viewHolder.sp_icon.setVisibility(View.GONE);
			viewHolder.layout.setVisibility(View.VISIBLE);
			Glide.with(context).load(StringUtils.getImgUrl(list.get(position).getICON())).override(240,160).error(R.drawable.sperror2)
					.into(viewHolder.imageView_icon);
		} else {
			// Both views are set in each branch, so a recycled row never keeps the previous
			// entry's preview state.
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.sp_icon.setVisibility(View.GONE);
		}
		// Title and content arrive URL-encoded. The one-argument decode uses the platform default
		// charset and throws on a malformed escape; content, posted as typed, is then shown raw.
		viewHolder.textView_title.setText(URLDecoder.decode(list.get(position).getTITLE()));
		// The server time is formatted by StringUtils.serviceTimeToRegular2 before display.
		viewHolder.textView_time.setText(StringUtils
				.serviceTimeToRegular2(list.get(position).getCREATETIME()));
		viewHolder.textView_content.setText(StringUtils.urlDecode(list.get(position).getCONTENT()));
		return convertView;
	}

	class ViewHolder {
		ImageView imageView_icon;
		TextView textView_time;
		TextView textView_title;
		ImageView sp_icon;
		TextView textView_content;
		RelativeLayout layout;
	}

}
