/*
 * Shows TaskVideo entries in a grid; each cell has a cover image, a video marker, the author's
 * rounded avatar and nick name. Images go through the shared Universal Image Loader instance,
 * using two option sets built once in the constructor: one for covers and one for avatars with a
 * rounded displayer. getView reuses cells through a ViewHolder kept in the view tag. A tap on the
 * cover area reports the TaskVideo and its position to the OnItemClickListener registered with
 * setOnItemClickListener. updateData replaces the list, using an empty one for null, and refreshes
 * the grid.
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

import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class GuanQiaZuoPinGridAdapter extends BaseAdapter {

	private static final String TAG = GuanQiaZuoPinGridAdapter.class.getSimpleName();

	private List<TaskVideo> dataGet;

	/**
	 * Wraps a drawable resource id in the loader's drawable scheme, so a local resource can be
	 * passed where an image URL string is expected.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
	private String defaultUserDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));
	private LayoutInflater inflater;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private DisplayImageOptions userOptions;

	private Context context;

	public GuanQiaZuoPinGridAdapter(Context context, List<TaskVideo> dataGet) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);
		imageLoader = ImageLoader.getInstance();

		// Cover options cache in memory and on disk, show recommend_default while loading or for
		// an empty URI, and decode to RGB_565, which uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()//
				.cacheInMemory(true)//
				.cacheOnDisk(true)//
				.considerExifParams(true)//
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnLoading(R.drawable.recommend_default)
				.bitmapConfig(Bitmap.Config.RGB_565)//
				.build();

		// Avatar options skip the memory cache but keep the disk cache. They round the image with
		// a 50 dp corner radius and a 2 dp margin, which DensityUtil converts to pixels for the
		// current screen.
		userOptions = new DisplayImageOptions.Builder()//
				.cacheInMemory(false)//
				.cacheOnDisk(true)//
				.considerExifParams(true)//
				.showImageForEmptyUri(R.drawable.usericon_default)
				.bitmapConfig(Bitmap.Config.RGB_565)//
				.displayer(new RoundedBitmapDisplayer(
						DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2)))//
				.build();
	}

	private void setList(List<TaskVideo> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<TaskVideo>();
		}
	}

	public void updateData(List<TaskVideo> dataGet) {
		setList(dataGet);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public TaskVideo getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guan_qia_zuo_pin_grid_item,
					null);

			holder = new ViewHolder();

			holder.rl_show_img = (RelativeLayout) convertView
					.findViewById(R.id.rl_show_img);
			holder.iv_show_img = (ImageView) convertView
					.findViewById(R.id.iv_show_img);
			holder.iv_is_video = (ImageView) convertView
					.findViewById(R.id.iv_is_video);
			holder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
			
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.tv_user_name.setText(getItem(position).getNickName());
		// The description is cleared on every bind, so a recycled cell does not keep text from an
		// earlier item.
		holder.tv_desc.setText("");
		
		// The cover is chosen in this order: a non-empty video icon wins and shows the video
		// marker. Otherwise the marker is hidden and the plain icon is used, or the default
		// drawable if both are empty. INVISIBLE keeps the marker's space in the layout.
		String showImgUrl;
		if(StringUtils.isNotEmpty(getItem(position).getVideoIcon())){
			showImgUrl = StringUtils.getImgUrl(getItem(position).getVideoIcon());
			holder.iv_is_video.setVisibility(View.VISIBLE);
		}else{
			holder.iv_is_video.setVisibility(View.INVISIBLE);
			if(StringUtils.isNotEmpty(getItem(position).getIcon())){
				showImgUrl = StringUtils.getImgUrl(getItem(position).getIcon());
			}else{
				showImgUrl = defaultDrawableUrl;
			}
		}
		
		imageLoader.displayImage(showImgUrl, holder.iv_show_img, options);
		// The avatar goes through getImgUrl and is shown with userOptions, whose empty-URI
		// fallback is usericon_default.
		imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getUicon()), holder.iv_user, userOptions);
		
		// The listener is reattached on every bind, so its captured position and item belong to
		// the current entry and not to the cell's earlier use.
		holder.rl_show_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);
			}
		});

		return convertView;
	}

	/**
	 * Caches the cell's child views after the first inflate; the holder lives in the cell's tag.
	 */
	private class ViewHolder {
		ImageView iv_show_img;
		RelativeLayout rl_show_img;
		ImageView iv_is_video;
		ImageView iv_user;
		TextView tv_user_name;
		TextView tv_desc;
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void ItemClickListener(TaskVideo taskVideo, int position);
	}
}
