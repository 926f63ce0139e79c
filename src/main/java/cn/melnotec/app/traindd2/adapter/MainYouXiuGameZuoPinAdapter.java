/*
 * Binds a list of Topic items to rows of the item_main_game_you_xiu_zuo_pin layout for an
 * AdapterView. getView reuses each row's ViewHolder and picks one content mode per item by a fixed
 * priority: video cover, voice icon, picture, text or icon. It then loads the row's avatar and
 * cover through the shared Universal Image Loader instance and sets the view count, like count and
 * like icon. updateData swaps the backing list and redraws. Taps on a row go to the listener given
 * to setOnItemClickListener, which has to be set before any row is tapped.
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

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MainYouXiuGameZuoPinAdapter extends BaseAdapter {
	private List<Topic> dataGet;
	private LayoutInflater inflater;
	private Context context;
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
	/**
	 * The default avatar is wrapped the same way and is used when the item has no Icon value.
	 */
	private String defaultUserDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));
	private ImageLoader imageLoader;
	/**
	 * Cover options cache in memory and on disk and decode as RGB_565, which takes 2 bytes per
	 * pixel instead of 4.
	 */
	private DisplayImageOptions options;
	/**
	 * Avatar options cache on disk only, draw rounded corners through RoundedBitmapDisplayer, and
	 * show the default avatar for an empty URI.
	 */
	private DisplayImageOptions userOptions;
	private OnItemClickListener listener;

	public MainYouXiuGameZuoPinAdapter(Context context, List<Topic> dataGet) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(dataGet);
		imageLoader = ImageLoader.getInstance();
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
	 * Keeps the caller's list by reference; null becomes an empty list, so getCount returns 0
	 * instead of failing.
	 */
	private void setList(List<Topic> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<Topic>();
		}
	}

	public void updateData(List<Topic> dataGet) {
		setList(dataGet);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Topic getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Child views are looked up only for a newly inflated row; a recycled row gets its
		// ViewHolder back from the view tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_main_game_you_xiu_zuo_pin, null);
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

		Topic item = getItem(position);
		// Stays empty in the voice and text modes, so no cover load is started for those rows
		// below.
		String imgUrl = "";

		viewHolder.tv_zuopin_scan_num1.setText(item.getBrowseNum());

		// Modes are tested in priority order and the first match wins: video, voice, Ivcon picture
		// (only when DefaultIcon is empty), text, then Icon. For example, an item with both a
		// video and content shows the video cover with its badge and hides the text.
		if (StringUtils.isNotEmpty(item.getVideo())) {
			viewHolder.iv_zuopin_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.VISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(item.getVideoIcon())) {
				imgUrl = item.getVideoIcon();
			} else {
				imgUrl = defaultDrawableUrl;
			}
		} else if (StringUtils.isNotEmpty(item.getVoice())) {
			viewHolder.iv_zuopin_icon1.setVisibility(View.INVISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.VISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.INVISIBLE);
		} else if (StringUtils.isNotEmpty(item.getIvcon())&& StringUtils.isEmpty(item.getDefaultIcon())) {
			viewHolder.iv_zuopin_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.INVISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.INVISIBLE);
			imgUrl = item.getIvcon();
		} else if (StringUtils.isNotEmpty(item.getDescript())||StringUtils.isNotEmpty(item.getContent())) {
			viewHolder.iv_zuopin_icon1.setVisibility(View.INVISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.INVISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.VISIBLE);
			// Content takes precedence over Descript when both are present.
			if (StringUtils.isNotEmpty(item.getContent())) {
				viewHolder.tv_zuopin_content1.setText(item.getContent());
			}else {
				viewHolder.tv_zuopin_content1.setText(item.getDescript());
			}
		} else if (StringUtils.isNotEmpty(item.getIcon())) {
			// Falls back to the Icon field as the cover picture.
			viewHolder.iv_zuopin_icon1.setVisibility(View.VISIBLE);
			viewHolder.iv_is_video1.setVisibility(View.INVISIBLE);
			viewHolder.iv_zuopin_voice_icon1.setVisibility(View.INVISIBLE);
			viewHolder.tv_zuopin_content1.setVisibility(View.INVISIBLE);
			imgUrl = item.getIcon();
		}

		// The avatar also comes from the Icon field; an empty value loads the default avatar
		// through the same rounded options.
		if (StringUtils.isNotEmpty(item.getIcon())) {
			imageLoader.displayImage(StringUtils.getImgUrl(item.getIcon()),
					viewHolder.iv_zuopin_user_icon1, userOptions);
		}else {
			imageLoader.displayImage(defaultUserDrawableUrl,
					viewHolder.iv_zuopin_user_icon1, userOptions);
		}
		viewHolder.tv_zuopin_user_name1.setText(item.getNickName());

		final ViewHolder finalViewHolder = viewHolder;
		final String finalImgUrl = imgUrl;
		// Tagging the cover view with the URL wanted for this position lets the async callback
		// tell whether the view has since been rebound; setting an empty tag in modes without a
		// cover also makes a pending load for the old item drop its result.
		finalViewHolder.iv_zuopin_icon1.setTag(finalImgUrl);
		if (!StringUtils.isEmpty(imgUrl)) {
			// loadImage only fetches the bitmap, so the callback can check the tag before applying
			// it to the view.
			imageLoader.loadImage(StringUtils.getImgUrl(imgUrl), options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);
							// Example: a row is scrolled away and rebound to an item with URL B
							// before URL A finishes; the tag now holds B, so A's bitmap is
							// discarded.
							if (finalImgUrl.equals(finalViewHolder.iv_zuopin_icon1.getTag())) {
								finalViewHolder.iv_zuopin_icon1.setImageBitmap(loadedImage);
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
						}
					});
		}

		viewHolder.tv_zuopin_zan_show1.setText(item.getAgreeNum());

		// The liked icon shows only when IsAgree is non-empty and ZanState equals 1; every other
		// case sets the unliked icon, which also replaces a liked icon left on a recycled row.
		if (StringUtils.isNotEmpty(item.getIsAgree())) {
			if (1 == item.getZanState()) {
				viewHolder.tv_zuopin_zan_show1.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_you_zan_yes, 0, 0, 0);
			} else {
				viewHolder.tv_zuopin_zan_show1.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable.icon_you_zan_no, 0, 0, 0);
			}
		} else {
			viewHolder.tv_zuopin_zan_show1
					.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no,
							0, 0, 0);
		}

		// A new listener is attached on every bind, so the captured position matches the item now
		// shown in the recycled row.
		viewHolder.rl_zuopin1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemCick(position, getItem(position));
			}
		});

		return convertView;
	}

	/**
	 * Caches the child views of one row so recycling skips findViewById.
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
	 * Callback for a tap on a row, receiving its position and Topic.
	 */
	public interface OnItemClickListener {
		void itemCick(int position, Topic datum);
	}

}
