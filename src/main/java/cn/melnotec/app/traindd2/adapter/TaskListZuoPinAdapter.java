/*
 * Binds a RecyclerView of submitted works (Topic items). For each item it shows either a video or
 * photo cover, a voice marker or text content, along with a view count, the author's rounded
 * avatar and the nickname. Two image option sets are built once. The cover options cache in memory
 * and on disk. The avatar options cache only on disk, round the corners and show a default icon
 * for an empty URI. Covers load asynchronously and are applied only if the holder's tag still
 * matches the requested URL. Row taps go to the listener set through setOnItemClickListener,
 * together with the bound position.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表作品项目
 */
public class TaskListZuoPinAdapter extends RecyclerView.Adapter<TaskListZuoPinAdapter.MyViewHolder> {

	private List<Topic> data;
	private Context context;
	private DisplayImageOptions options;
	private DisplayImageOptions userOptions;
	private TaskListZuoPinAdapter.OnItemClickListener listener;
	private ImageLoader imageLoader;

	//默认图
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
	/**
	 * Drawable resources are wrapped in the loader's drawable scheme so they can be passed
	 * wherever a URL is expected. The cover default is used for a video with no cover, and the
	 * avatar default for an item with no icon.
	 */
	private String defaultUserDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));

	private static final String TAG = "TaskListZuoPinAdapter";

	public TaskListZuoPinAdapter(Context context, ArrayList<Topic> data,ImageLoader imageLoader) {
		this.data = data;
		this.context = context;
		this.imageLoader = imageLoader;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

		userOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2)))
				//设置显示为圆角矩形
				.build();
	}


	/**
	 * 更新数据源
	 */
	public void updateData(List<Topic> list) {
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * A null list becomes an empty ArrayList, so getItemCount never dereferences null.
	 */
	private void setList(List<Topic> list) {
		if (list != null) {
			data = list;
		} else {
			data = new ArrayList<Topic>();
		}
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder( final MyViewHolder holder, final int position) {
		final Topic item = data.get(position);



		// The count arrives as a string and is parsed here. Values of 1000 or more are divided by
		// 1000 and formatted with one decimal: 1234 becomes "1.2k" and 15600 becomes "15.6k",
		// while 999 stays "999".
		int browseNum = Integer.parseInt(item.getBrowseNum());
		if (browseNum >= 1000){
			float num = browseNum/1000f;
			DecimalFormat df = new DecimalFormat( "#.0");
			String s = df.format(num);
			holder.tv_scan_num.setText(s+"k");
		}else{
			holder.tv_scan_num.setText(browseNum+"");
		}

		String imgUrl = null;

		// The order of the branches sets the precedence: video first, then voice, then photo
		// (ivcon set and no defaultIcon), then text, then the plain icon. Each branch sets the
		// visibility of all four views because the holder may still show a different item's
		// layout.
		if (StringUtils.isNotEmpty(item.getVideo())) {

			//视频
			holder.iv_video_icon.setVisibility(View.VISIBLE);
			holder.iv_icon.setVisibility(View.VISIBLE);
			holder.tv_voice_show.setVisibility(View.GONE);
			holder.tv_word_content.setVisibility(View.GONE);

			// A video with no cover image falls back to the default drawable URL, so a cover is
			// always requested for videos.
			if(StringUtils.isNotEmpty(item.getVideoIcon())){
				imgUrl = item.getVideoIcon();
			}else{
				imgUrl = defaultDrawableUrl;
			}
		}else if (StringUtils.isNotEmpty(item.getVoice())) {
			//录音
			holder.iv_video_icon.setVisibility(View.GONE);
			holder.iv_icon.setVisibility(View.GONE);
			holder.tv_voice_show.setVisibility(View.VISIBLE);
			holder.tv_word_content.setVisibility(View.GONE);
			// An empty imgUrl skips the cover load further down.
			imgUrl = "";

		} else if (StringUtils.isNotEmpty(item.getIvcon()) && StringUtils.isEmpty(item.getDefaultIcon())) {
			//照片
			holder.iv_video_icon.setVisibility(View.VISIBLE);
			holder.iv_icon.setVisibility(View.GONE);
			holder.tv_voice_show.setVisibility(View.GONE);
			holder.tv_word_content.setVisibility(View.GONE);
			imgUrl = item.getIvcon();

		}else if(StringUtils.isNotEmpty(item.getDescript()) || StringUtils.isNotEmpty(item.getContent())){        //文字显示
			holder.iv_video_icon.setVisibility(View.GONE);
			holder.iv_icon.setVisibility(View.GONE);
			holder.tv_voice_show.setVisibility(View.GONE);
			holder.tv_word_content.setVisibility(View.VISIBLE);
			imgUrl = "";

			// Content takes priority over descript when both are set.
			if(StringUtils.isNotEmpty(item.getContent())){
				holder.tv_word_content.setText(item.getContent());
			}else{
				holder.tv_word_content.setText(item.getDescript());
			}
		}else{
			// When none of the media or text fields is set, the item's icon is used as the cover.
			// If icon is also empty, imgUrl stays null and the visibilities are left as the holder
			// last had them.
			if(StringUtils.isNotEmpty(item.getIcon())){
				holder.iv_video_icon.setVisibility(View.VISIBLE);
				holder.iv_icon.setVisibility(View.GONE);
				holder.tv_voice_show.setVisibility(View.GONE);
				holder.tv_word_content.setVisibility(View.GONE);
				imgUrl = item.getIcon();
			}
		}

		String url= data.get(position).getIcon();
		if(StringUtils.isNotEmpty(data.get(position).getIcon())){
			// The same icon field serves as the avatar here and as the last-resort cover above.
			imageLoader.displayImage(StringUtils.getImgUrl(data.get(position).getIcon()), holder.iv_user, userOptions);
		}else{
			imageLoader.displayImage(defaultUserDrawableUrl, holder.iv_user, userOptions);
		}

		holder.tv_user_name.setText(data.get(position).getNickName());

		// The tag records the URL this bind wants, and the callback compares against it. A load
		// that finishes after the holder was rebound to another item is therefore dropped. The tag
		// is updated even when no load starts, so older pending loads stop matching.
		holder.iv_video_icon.setTag(StringUtils.getImgUrl(imgUrl));
		if(!StringUtils.isEmpty(imgUrl)){
			// The default cover is shown right away so the previous item's bitmap is not visible
			// while the new one loads.
			holder.iv_video_icon.setImageResource(R.drawable.recommend_default);
			imageLoader.loadImage(StringUtils.getImgUrl(imgUrl),options, new SimpleImageLoadingListener(){
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (imageUri.equals(holder.iv_video_icon.getTag())) {
						holder.iv_video_icon.setImageBitmap(loadedImage);
					}
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					// On failure nothing is set, so the default cover placed before the load
					// remains.
					super.onLoadingFailed(imageUri, view, failReason);
				}
			});
		}


		// The position captured at bind time is passed to the listener.
		holder.ll_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.ItemClickListener(holder.ll_video, position);
			}
		});
	}

	@Override
	public TaskListZuoPinAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = View.inflate(context, R.layout.item_task_list_zuo_pin, null);


		return new MyViewHolder(view);
	}
	/**
	 * Looks up every child view once per inflated row so that binding does no findViewById calls.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		private  LinearLayout ll_video;
		private  TextView tv_scan_num;
		private  ImageView iv_video_icon;
		private  ImageView iv_icon;
		private  ImageView iv_user;
		private  TextView tv_user_name;
		private  TextView tv_word_content;
		private  ImageView tv_voice_show;
		public MyViewHolder(View view) {
			super(view);
			ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
			tv_scan_num = (TextView) view.findViewById(R.id.tv_scan_num);
			iv_video_icon = (ImageView) view.findViewById(R.id.iv_video_icon);
			iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
			iv_user = (ImageView) view.findViewById(R.id.iv_user);
			tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
			tv_word_content = (TextView) view.findViewById(R.id.tv_word_content);
			tv_voice_show = (ImageView) view.findViewById(R.id.tv_voice_show);
		}
	}

	public void setOnItemClickListener(TaskListZuoPinAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void ItemClickListener(View view, int position);
	}

}
