/*
 * Fills a grid of live sessions in cells half the given width square, each with a cover image, a
 * club name, a viewer count, a hot marker and status views. The entity's fields come as strings of
 * decimal numbers such as "1.0", so the adapter compares them as text and trims the viewer count.
 * STATUS switches between the live label and the group of time and end views. A click callback can
 * be stored through clicklisterer.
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

import cn.melnotec.app.entiy.live_list_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class Live_programme_list_adapter extends BaseAdapter {
	Context context;
	List<live_list_entity> live_list;
	int width;

	public Live_programme_list_adapter(Context context, int width, List<live_list_entity> live_list) {
		this.context = context;
		this.width = width;
		this.live_list = live_list;
	}

	@Override
	public int getCount() {
		return live_list.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.live_programme_list_item, null);
			holder.layout = (RelativeLayout) convertView.findViewById(R.id.Live_programme_list_item_layout);
			holder.imageView = (ImageView) convertView.findViewById(R.id.Live_programme_list_item_ImageView);
			holder.imageView_hot = (ImageView) convertView.findViewById(R.id.Live_programme_list_item_ImageView_hot);

			holder.textView_nickname = (TextView) convertView.findViewById(R.id.Live_programme_list_item_nickName);
			holder.textView_seeNum = (TextView) convertView.findViewById(R.id.Live_programme_list_item_seeNum);
			holder.view1 = convertView.findViewById(R.id.Live_programme_list_item_textview_view1);
			holder.view2 = convertView.findViewById(R.id.Live_programme_list_item_textview_view2);
			holder.textView_zb = (TextView) convertView.findViewById(R.id.Live_programme_list_item_textview_zb);
			holder.textView_time = (TextView) convertView.findViewById(R.id.Live_programme_list_item_textview_time);
			holder.textView_over = (TextView) convertView.findViewById(R.id.Live_programme_list_item_textview_over);

			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.layout.getLayoutParams();
			// Set only on inflation, so recycled cells keep it; a width of 1080 gives 540 px
			// squares, two per row.
			params.width = width / 2;
			params.height = width / 2;
			holder.layout.setLayoutParams(params);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		live_list_entity live_list_entity = live_list.get(position);
		holder.textView_nickname.setText(live_list_entity.getClubsName());
		// Drops the last two characters, so "125.0" shows "125"; the value must have at least two
		// characters or substring throws.
		holder.textView_seeNum.setText(live_list_entity.getBROWSENUM().substring(0,live_list_entity.getBROWSENUM().length() - 2));
		// Only the exact text "0.0" hides the hot icon; any other value shows it.
		if (live_list_entity.getISHOT().equals("0.0")) {
			holder.imageView_hot.setVisibility(View.GONE);
		} else {
			holder.imageView_hot.setVisibility(View.VISIBLE);
		}
		// "1.0" shows only the live label; "2.0" shows the two divider views, the time and the end
		// label. Any other status leaves the visibility that the recycled view last had.
		if (live_list_entity.getSTATUS().equals("1.0")) {
			holder.view1.setVisibility(View.GONE);
			holder.view2.setVisibility(View.GONE);
			holder.textView_zb.setVisibility(View.VISIBLE);
			holder.textView_time.setVisibility(View.GONE);
			holder.textView_over.setVisibility(View.GONE);

		} else if (live_list_entity.getSTATUS().equals("2.0")) {
			holder.view1.setVisibility(View.VISIBLE);
			holder.view2.setVisibility(View.VISIBLE);
			holder.textView_zb.setVisibility(View.GONE);
			holder.textView_time.setVisibility(View.VISIBLE);
			holder.textView_over.setVisibility(View.VISIBLE);
			// StringUtils.showTime formats CREATETIME for display.
			holder.textView_time.setText(StringUtils.showTime(live_list_entity.getCREATETIME()));
		}
		// Glide decodes at the cell size and crops to fill it, showing the same drawable while
		// loading and on failure.
		Glide.with(context).load(StringUtils.getImgUrl(live_list_entity.getSICON())).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).override(width / 2, width / 2).into(holder.imageView);


		return convertView;
	}

	class ViewHolder {
		ImageView imageView,imageView_hot;
		RelativeLayout layout;
		TextView textView_nickname, textView_seeNum, textView_zb, textView_time, textView_over;
		View view1, view2;
	}

	/**
	 * Stores the callback in clicka, replacing any earlier one.
	 */
	public void clicklisterer(click clicka) {
		this.clicka = clicka;
	}

	public interface click {
		void onclick();
	}

	click clicka;
}
