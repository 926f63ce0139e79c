/*
 * Binds a list of TaskVideo entries to list rows, each showing a browse count, a cover image, a
 * rounded avatar, a nickname and a title. The constructor builds two Universal Image Loader option
 * sets once, and getView reuses them for every row, recycling row views through a ViewHolder tag.
 * updateData swaps the backing list and redraws. A tap on a row's cover area goes, with its entry
 * and position, to the listener given to setOnItemClickListener, which is expected to be set
 * before the first tap.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class GameListRelatedAdapter extends BaseAdapter {
	private Context context;
	private OnItemClickListener listener;
	private List<TaskVideo> videos;
	private ImageLoader imageLoader;
	private StatusRecordBiz biz;;
	/** 默认图片 **/
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
	/**
	 * options serves covers and caches them in memory and on disk. userOptions serves avatars,
	 * caches them on disk only and draws them with 50 dp corners and a 2 dp margin, both converted
	 * to pixels.
	 */
	DisplayImageOptions options, userOptions;

	public GameListRelatedAdapter(Context context, List<TaskVideo> videos) {
		this.videos = videos;
		this.context = context;
		biz = new StatusRecordBiz(context);
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.recommend_default).showImageOnLoading(R.drawable.recommend_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		userOptions = new DisplayImageOptions.Builder().cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2)))
				.build();
	};

	public void updateData(List<TaskVideo> list) {
		setList(list);
		notifyDataSetChanged();

	}

	/**
	 * A null list becomes an empty one, so getCount returns 0. The constructor stores its list as
	 * given, without this substitution.
	 */
	private void setList(List<TaskVideo> list) {
		if (list != null) {
			videos = list;
		} else {
			videos = new ArrayList<TaskVideo>();
		}
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public TaskVideo getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		// Child views are inflated and looked up only for a new row; a recycled row reuses the
		// ViewHolder stored in its tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.game_list_related_adapter_item, null);
			holder = new ViewHolder();
			holder.rl_zuopin_icon = (RelativeLayout) convertView.findViewById(R.id.rl_zuopin_icon);
			holder.iv_puopin_icon = (ImageView) convertView.findViewById(R.id.iv_puopin_icon);
			holder.iv_video_icon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
			holder.iv_user = (ImageView) convertView.findViewById(R.id.iv_user);
			holder.tv_scan_num = (TextView) convertView.findViewById(R.id.tv_scan_num);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tv_video_desc = (TextView) convertView.findViewById(R.id.tv_video_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (videos != null && videos.size() > 0) {
			TaskVideo task = videos.get(position);
			//浏览数量后缀
			int browseNum = Integer.parseInt(task.getBrowseNum());
			// The browse count arrives as text and is parsed as an int. From 1000 up it is shown
			// in thousands with one decimal: 1500 gives 1.5, shown as "1.5k", and 1000 gives
			// "1.0k". 999 stays "999".
			if(browseNum>=1000){
				float num = browseNum/1000f;
				DecimalFormat df = new DecimalFormat("#.0");
				String strNum = df.format(num);
			    holder.tv_scan_num.setText(strNum+"k");
			}else{
				holder.tv_scan_num.setText(browseNum+"");
			}
			
			// 封面,个人头像,后台头像图片显示
			String coverUrl = defaultDrawableUrl ;
			
			// The cover comes from the video icon, else icon, else uicon, else the default
			// drawable wrapped in the drawable scheme so displayImage takes it like any URI. Only
			// the video-icon case shows iv_video_icon, and both branches set its visibility
			// because a recycled row keeps the previous row's state.
			if (StringUtils.isNotEmpty(task.getVideoIcon())) {
				coverUrl = StringUtils.getImgUrl(task.getVideoIcon());
				holder.iv_video_icon.setVisibility(View.VISIBLE);
			} else {
				holder.iv_video_icon.setVisibility(View.INVISIBLE);
				if (StringUtils.isNotEmpty(task.getIcon())) {
					coverUrl = StringUtils.getImgUrl(task.getIcon());
				} else if (StringUtils.isNotEmpty(task.getUicon())) {
					coverUrl = StringUtils.getImgUrl(task.getUicon());
				}
			}
			imageLoader.displayImage(coverUrl, holder.iv_puopin_icon, options);
			// The avatar always comes from uicon; userOptions shows the default user icon when
			// that URI is empty.
			imageLoader.displayImage(StringUtils.getImgUrl(task.getUicon()), holder.iv_user, userOptions);
			holder.tv_user_name.setText(task.getNickName());
			holder.tv_video_desc.setText(task.getTitle());

			// 点击封面回调监听
			holder.rl_zuopin_icon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reports the position captured at this bind. The handler is replaced on every
					// bind, so a recycled row reports its current entry, not the one it was
					// created for.
					listener.ItemClickListener(getItem(position), position);
				}

			});

		}

		return convertView;
	}

	private class ViewHolder {
		private RelativeLayout rl_zuopin_icon;
		private ImageView iv_puopin_icon;
		private ImageView iv_video_icon;
		private ImageView iv_user;
		private TextView tv_scan_num;
		private TextView tv_user_name;
		private TextView tv_video_desc;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		public void ItemClickListener(TaskVideo video, int position);
	}

}
