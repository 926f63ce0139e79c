/*
 * Binds a list of Recommend items to rows of the item_main_ptv_you_xiu_zuo_pin layout. A single
 * flag, fixed at construction, gives every row the same display mode: video frame cover, image,
 * voice icon or text area. Each bind loads the rounded avatar and shows the URL-decoded nickname.
 * It also wires a row click that passes the item and that row's voice icon view to the registered
 * listener, which has to be set before a row is tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class MainYouXiuPTVZuoPinAdapter extends BaseAdapter {
	private List<Recommend> dataGet;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions userOptions;
	private OnItemClickListener listener;
	/**
	 * Mode code from the caller; only 34, 51, 53 and 54 change which views are visible.
	 */
	private int flag;

	/**
	 * flag is stored once; updateData replaces the items but keeps the mode.
	 */
	public MainYouXiuPTVZuoPinAdapter(Context context, List<Recommend> dataGet,int flag) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(dataGet);
		this.flag=flag;
		imageLoader = ImageLoader.getInstance();
		// Cover options cache in memory and on disk and decode as RGB_565 at 2 bytes per pixel.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true).considerExifParams(true).build();
		//头像专用
		userOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25),DensityUtil.dip2px(context, 2))).build();
	}

	/**
	 * Keeps the list by reference; null becomes an empty list, so getCount returns 0.
	 */
	private void setList(List<Recommend> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<Recommend>();
		}
	}

	public void updateData(List<Recommend> dataGet) {
		setList(dataGet);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Recommend getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Views are looked up only for a new row; recycled rows reuse the holder kept in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_main_ptv_you_xiu_zuo_pin, null);
			viewHolder = new ViewHolder();
			viewHolder.rl_zuopin1 = (RelativeLayout) convertView
					.findViewById(R.id.rl_zuopin1);
			viewHolder.iv_zuopin_icon1 = (ImageView) convertView
					.findViewById(R.id.iv_zuopin_icon1);
			viewHolder.tv_zuopin_content1 = (TextView) convertView
					.findViewById(R.id.tv_zuopin_content1);
			viewHolder.iv_zuopin_voice_icon1 = (ImageView) convertView
					.findViewById(R.id.iv_zuopin_voice_icon1);
			viewHolder.iv_zuopin_user_icon1 = (ImageView) convertView
					.findViewById(R.id.iv_zuopin_user_icon1);
			viewHolder.iv_is_video1 = (ImageView) convertView
					.findViewById(R.id.iv_is_video1);
			viewHolder.tv_zuopin_scan_num1 = (TextView) convertView
					.findViewById(R.id.tv_zuopin_scan_num1);
			viewHolder.tv_zuopin_zan_show1 = (TextView) convertView
					.findViewById(R.id.tv_zuopin_zan_show1);
			viewHolder.tv_zuopin_user_name1 = (TextView) convertView
					.findViewById(R.id.tv_zuopin_user_name1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Recommend item = getItem(position);

		// Flag 34 is video mode: the cover shows with the video badge, and its URL is the video
		// URL with a fixed query suffix appended, loaded straight into the view.
		if (flag==34) {
			viewHolder.iv_zuopin_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.VISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(item.getVideo()+"?vframe/jpg/offset/1/w/480/h/360",
					viewHolder.iv_zuopin_icon1, options);
		}else if (flag==51) {
			// Flag 51 loads the Video field itself as a plain image, without the video badge.
			viewHolder.iv_zuopin_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.INVISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(item.getVideo(),
					viewHolder.iv_zuopin_icon1, options);
		}else if (flag==53) {
			// Flag 53 shows only the voice icon and loads no image.
			viewHolder.iv_zuopin_icon1.setVisibility(View.INVISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.VISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.INVISIBLE);
		}else if (flag==54) {
			// Flag 54 shows only the text area.
			viewHolder.iv_zuopin_icon1.setVisibility(View.INVISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.INVISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.VISIBLE);
		}

		// The avatar is loaded in every mode.
		imageLoader.displayImage(StringUtils.getImgUrl(item.getUicon()),
				viewHolder.iv_zuopin_user_icon1, userOptions);
		// The nickname goes through toString and then URL decoding before display.
		viewHolder.tv_zuopin_user_name1.setText(StringUtils.urlDecode(StringUtils.toString(item.getNickname())));

		// A final copy lets the click listener hand this row's voice icon to the callback.
		final ViewHolder finalViewHolder = viewHolder;
		// Replaced on each bind so the captured position matches the item now in this recycled
		// row.
		viewHolder.rl_zuopin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemCick(position, getItem(position),finalViewHolder.iv_zuopin_voice_icon1);
			}
		});

		return convertView;
	}

	/**
	 * Caches the child views of one row.
	 */
	private class ViewHolder {
		private RelativeLayout rl_zuopin1;
		private ImageView iv_zuopin_icon1;
		private TextView tv_zuopin_content1;
		private ImageView iv_zuopin_voice_icon1;
		private ImageView iv_zuopin_user_icon1;
		private ImageView iv_is_video1;
		private TextView tv_zuopin_scan_num1;
		private TextView tv_zuopin_zan_show1;
		private TextView tv_zuopin_user_name1;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Row tap callback, which also receives the tapped row's voice icon view.
	 */
	public interface OnItemClickListener {
		void itemCick(int position, Recommend recommend,ImageView voice);
	}

}
