/*
 * Lists comments, each with a circular avatar, a decoded name and content, a display time and a
 * like count, and handles two kinds of tap per row. A like tap updates the item in place, marking
 * it liked and adding one to its count, then calls zanClick. An avatar tap calls iconClick. The
 * listener is set through setOnAdapterClick and must be in place before either tap can happen.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class Club_number_history_detail_plAdapter extends BaseAdapter {
	Context context;
	List<CanChatTopic> ccts;
	/**
	 * Null until setOnAdapterClick is called; both click handlers call it without a check.
	 */
	OnItemClickListener onAdapterClickListener;

	public Club_number_history_detail_plAdapter(Context context,
			List<CanChatTopic> ccts) {
		this.context = context;
		this.ccts = ccts;
	}

	@Override
	public int getCount() {
		return ccts.size();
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
					R.layout.club_number_history_detail_pladapter_item, null);
			viewHolder.imageView_icon = (ImageView) convertView
					.findViewById(R.id.imageview);
			viewHolder.textView_name = (TextView) convertView
					.findViewById(R.id.name);
			viewHolder.textView_zanNum = (TextView) convertView
					.findViewById(R.id.zan_Num);
			viewHolder.imageView_zan = (ImageView) convertView
					.findViewById(R.id.zan_img);
			viewHolder.textView_detail = (TextView) convertView
					.findViewById(R.id.content);
			viewHolder.textView_time=(TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}

		if (ccts != null) {
			// Name and content go through StringUtils.urlDecode, and the create time through
			// StringUtils.showTime.
			viewHolder.textView_name.setText(StringUtils.urlDecode(ccts.get(position).getNickname()));
			Glide.with(context).load(StringUtils.getImgUrl(ccts.get(position).getUsicon())).error(R.drawable.usericon_default)
			.bitmapTransform(new CropCircleTransformation(context))
			.crossFade(200)
			.into(viewHolder.imageView_icon);
			viewHolder.textView_detail.setText(StringUtils.urlDecode(ccts.get(position).getContent()));

			viewHolder.textView_time.setText(StringUtils.showTime(ccts.get(position).getCreate_time()));
			viewHolder.textView_zanNum.setText(ccts.get(position).getZan_num());
		}

		// Only the exact string "0" shows the iv_topic_comment_nozan background and leaves the
		// button enabled. Any other value, including null (the "0".equals form tolerates it),
		// shows icon_good_green and disables the button.
		if ("0".equals(ccts.get(position).getIszaned())) {
			viewHolder.imageView_zan
					.setBackgroundResource(R.drawable.iv_topic_comment_nozan);
			viewHolder.imageView_zan.setEnabled(true);
		} else {
			viewHolder.imageView_zan
					.setBackgroundResource(R.drawable.icon_good_green);
			viewHolder.imageView_zan.setEnabled(false);
		}

		// The handler changes only the list item and touches no views. For example, Zan_num "7"
		// becomes "8" through StringUtils.toInt and Iszaned becomes "1". The icon and count on
		// screen change only when the row is bound again, for instance after notifyDataSetChanged.
		viewHolder.imageView_zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ccts.get(position).setIszaned("1");
				int zan_num = StringUtils.toInt(ccts.get(position).getZan_num());
				zan_num = zan_num + 1;
				ccts.get(position).setZan_num("" + zan_num);
				onAdapterClickListener.zanClick(position);
			}
		});

		// A new handler is attached on every bind, so the captured position tracks the recycled
		// row's current item.
		viewHolder.imageView_icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onAdapterClickListener.iconClick(position);
			}
		});

		return convertView;
	}

	/**
	 * Holds one listener; a later call replaces the earlier one.
	 */
	public void setOnAdapterClick(OnItemClickListener onItemClickListener) {
		onAdapterClickListener = onItemClickListener;

	}

	/**
	 * Both callbacks receive the row's position in ccts.
	 */
	public interface OnItemClickListener {
		public void zanClick(int i);

		public void iconClick(int i);
	}

	class ViewHolder {
		ImageView imageView_icon;
		TextView textView_name;
		TextView textView_zanNum;
		ImageView imageView_zan;
		TextView textView_detail;
		TextView textView_time;
	}

}
