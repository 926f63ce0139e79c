/*
 * Shows the sender's own history entries in the same row shape as the all-entries list, plus a
 * per-row status. A row whose IS_SHOW is "1" shows the sent label and a delete control; any other
 * value shows the deleted label and hides delete. A tap on delete passes the row position to the
 * Del callback registered through showdelete. The adapter removes nothing itself, so the
 * callback's owner must change the list and refresh the adapter.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club_number_history_entiy;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.net.URLDecoder;
import java.util.List;

public class Club_number_history_adapter extends BaseAdapter{

	Context context;
	List<Club_number_history_entiy> list;

	/**
	 * Set only through showdelete and null until then. The click handler calls it without a check,
	 * so it must be registered before rows can be tapped.
	 */
	Del del;

	public Club_number_history_adapter(Context context,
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

		if (convertView == null) {
			viewHolder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(
					R.layout.club_number_history_item, null);
			viewHolder.imageView_icon = (ImageView) convertView
					.findViewById(R.id.club_number_history_item_icon);
			viewHolder.sp_icon = (ImageView) convertView.findViewById(R.id.club_number_history_item_spicon);
			viewHolder.textView_title = (TextView) convertView
					.findViewById(R.id.club_number_history_item_title);
			viewHolder.textView_time = (TextView) convertView
					.findViewById(R.id.club_number_history_item_time);
			viewHolder.textView_haveSend = (TextView) convertView
					.findViewById(R.id.club_number_history_item_havesend);
			viewHolder.textView_haveDelete = (TextView) convertView
					.findViewById(R.id.club_number_history_item_havedelete);
			viewHolder.layout_delete = (LinearLayout) convertView
					.findViewById(R.id.club_number_history_item_layoutDelete);
			viewHolder.layout=(RelativeLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
	
		// A new listener is attached on every bind and replaces the recycled row's old one, so the
		// captured position always matches the entry now shown.
		viewHolder.layout_delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				del.delete(position);
			}
		});

		// getIS_SHOW is called before equals, so a null value throws. Each branch sets all three
		// views, so a recycled row does not keep the previous entry's status.
		if (list.get(position).getIS_SHOW().equals("1")) {
			viewHolder.textView_haveSend.setVisibility(View.VISIBLE);
			viewHolder.textView_haveDelete.setVisibility(View.GONE);
			viewHolder.layout_delete.setVisibility(View.VISIBLE);
		} else {
			viewHolder.textView_haveSend.setVisibility(View.GONE);
			viewHolder.textView_haveDelete.setVisibility(View.VISIBLE);
			viewHolder.layout_delete.setVisibility(View.GONE);
		}
		// Same preview rule as the all-entries adapter: VIDEO first with the overlay, then SICON
		// loading ICON, else the preview is hidden. Images are resized to 240×160 px and fall back
		// to sperror2.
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
			viewHolder.layout.setVisibility(View.GONE);
			viewHolder.sp_icon.setVisibility(View.GONE);
		}
		// The one-argument URLDecoder.decode uses the platform default charset. These rows show no
		// content text.
		viewHolder.textView_title.setText(URLDecoder.decode(list.get(position).getTITLE()));
		viewHolder.textView_time.setText(StringUtils
				.serviceTimeToRegular2(list.get(position).getCREATETIME()));
		

		return convertView;
	}

	class ViewHolder {
		ImageView imageView_icon;
		TextView textView_time;
		TextView textView_title;
		ImageView sp_icon;
		RelativeLayout layout;
		TextView textView_haveSend;
		LinearLayout layout_delete;
		TextView textView_haveDelete;
	}

	/**
	 * Registers the delete callback; a later call replaces the earlier one.
	 */
	public void showdelete(Del del) {
		this.del = del;
	}

	/**
	 * Receives the zero-based position of the tapped row in the current list.
	 */
	public interface Del {
		void delete(int position);
	}

}
