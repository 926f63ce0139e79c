/*
 * Binds Club records to cards in a RecyclerView, where each logo is as wide as half the screen
 * minus a margin and as tall as the image's aspect ratio gives at that width. The ImageLoader is
 * supplied by the caller and handed back by getImageLoader. Logos are fetched with loadImage and a
 * callback, and the logo view's tag holds the URI the card currently expects, so a result that
 * arrives after the card was rebound is dropped. updateData replaces the list, with null becoming
 * empty, and redraws; card taps go to an optional OnItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MainListRecyclerViewAdapter extends RecyclerView.Adapter<MainListRecyclerViewAdapter.MyViewHolder> {
	private static final String TAG = "MainListRecyclerViewAdapter";

	private List<Club> clubs;
	private Context context;
	private DisplayImageOptions options;

	private ImageLoader imageLoader;
	/**
	 * This one DisplayMetrics object is refilled on every getItemWidth call.
	 */
	private DisplayMetrics metric = new DisplayMetrics();

	// OnItemClickListener 点击事件
	private OnItemClickListener listener;

	/**
	 * The list is stored as given; only setList, through updateData, replaces null with an empty
	 * list. The options decode bitmaps as RGB_565, which uses 2 bytes per pixel instead of the 4
	 * of ARGB_8888.
	 */
	public MainListRecyclerViewAdapter(Context context, List<Club> clubs, ImageLoader imageLoader) {
		this.clubs = clubs;
		this.context = context;
		this.imageLoader = imageLoader;

		// 【4】构造DisplayImageOptions对象，用于设置下载和显示图片的相关参数
		this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.showImageOnLoading(R.drawable.course_default) // 设置图片下载时的显示
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true).build();

	}

	@Override
	public int getItemCount() {
		return clubs.size();
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		private ImageView iv_club_logo;
		private TextView tv_club_name, tv_club_desc, tv_club_num, tv_club_rating;
		private TextView tv_award;
		private LinearLayout ll_club;

		public MyViewHolder(View view) {
			super(view);

			ll_club = (LinearLayout) view.findViewById(R.id.ll_club);
			tv_award = (TextView) view.findViewById(R.id.tv_award);
			iv_club_logo = (ImageView) view.findViewById(R.id.iv_club_logo);
			tv_club_name = (TextView) view.findViewById(R.id.tv_club_name);
			tv_club_num = (TextView) view.findViewById(R.id.tv_club_num);
			tv_club_desc = (TextView) view.findViewById(R.id.tv_club_desc);
			tv_club_rating = (TextView) view.findViewById(R.id.tv_club_rating);
		}

	}

	// 条目宽度：屏幕宽度的一半减去间距
	private int getItemWidth() {
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		// metric has just been filled from the window of context, so context must be an Activity.
		// Example: a 1080 px wide screen, with dip2px returning 21, gives 540 - 21 = 519.
		int width = metric.widthPixels;
		int item = width / 2 - DensityUtil.dip2px(context, 7);
		return item;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {

		Club club = clubs.get(position);
		holder.tv_club_name.setText(club.getClubName());
		holder.tv_club_num.setText(club.getMemberNum());
		holder.tv_club_desc.setText(club.getDescript());
		holder.tv_club_rating.setText("LV" + club.getLevel());
		if (StringUtils.isNotEmpty(club.getReward()) && !"0".equals(club.getReward())) {
			holder.tv_award.setVisibility(View.VISIBLE);
			holder.tv_award.setText("￥" + club.getReward());
		} else {
			holder.tv_award.setVisibility(View.GONE);
		}
		// The tag is updated before either branch, so any load still running for this holder's
		// previous URI fails the check in the callback.
		holder.iv_club_logo.setTag(club.getClubIcon());
		if (StringUtils.isNotEmpty(club.getClubIcon())) {
			imageLoader.loadImage(club.getClubIcon(), options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					// Example: the holder is rebound from "a.png" to "b.png" while a.png is
					// loading; the callback for a.png sees the tag "b.png" and returns without
					// touching the view.
					if (imageUri == null || !imageUri.equals(holder.iv_club_logo.getTag())) {
						return;
					}
					// 按图片宽高比计算显示高度
					int bitMapWidth = loadedImage.getWidth();
					int bitMapHeight = loadedImage.getHeight();
					int itemwidth = getItemWidth();
					// Integer arithmetic with the multiplication done first. Example: a width of
					// 519 and a 400x300 bitmap give 519 * 300 / 400 = 389.
					int ivHeight = itemwidth * bitMapHeight / bitMapWidth;
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemwidth, ivHeight);
					holder.iv_club_logo.setLayoutParams(layoutParams);
					holder.iv_club_logo.setImageBitmap(loadedImage);
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
		} else {
			// Without an icon the card keeps the item width with a wrapped height, and the
			// drawable is cleared so a recycled card does not show the previous club's logo.
			holder.iv_club_logo.setLayoutParams(new RelativeLayout.LayoutParams(getItemWidth(),
					RelativeLayout.LayoutParams.WRAP_CONTENT));
			holder.iv_club_logo.setImageDrawable(null);
		}

		holder.ll_club.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is optional here; position is the value captured when this card was
				// bound.
				if (listener != null) {
					listener.ItemClickListener(v, position);
				}
			}
		});
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.view_item_main_fragment, null);
		return new MyViewHolder(view);
	}

	public interface OnItemClickListener {
		public void ItemClickListener(View v, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	private void setList(List<Club> list) {
		if (list != null) {
			this.clubs = list;
		} else {
			this.clubs = new ArrayList<Club>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void updateData(List<Club> list) {
		setList(list);
		notifyDataSetChanged();
	}
	/**
	 * Both paths return the imageLoader field, which is null when none was supplied.
	 */
	public ImageLoader getImageLoader() {
		if (imageLoader != null) {
			return imageLoader;
		}
		return null;
	}
}
