/*
 * Binds a list of Topic rows to a list view, one row layout per topic. Each row shows the poster,
 * time and title, plus either a video thumbnail or an inline player. getView recycles rows through
 * a ViewHolder kept in the view's tag. The holder also records which URL the row's player was last
 * started on, so rebinding the same topic does not restart playback. Avatar clicks open a club
 * page or a user page through enterPage. Clicks on rl_hot are handed to the ItemClickListener that
 * the host registers with setItemClickListener.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.util.ArrayList;
import java.util.List;

//相关推荐和推荐视频适配器
public class RecommmendVideoDetailAdapter2 extends BaseAdapter {
	private static final String TAG = "RecommmendVideoDetailAdapter2";
	private LayoutInflater inflater;
	private Context context;
	// 相关推荐
	private List<Topic> dataRecommend;
	// 加载图片
	private ImageLoader imageLoader;
	/**
	 * Avatar options: the default user icon is shown while loading, for an empty URI and on
	 * failure, and corners are rounded by 15 dp converted to pixels for this context.
	 */
	private DisplayImageOptions options;
	/**
	 * Video thumbnail options: the same caching and scaling as the avatar options but with the
	 * recommend placeholder and no rounded corners.
	 */
	private DisplayImageOptions options1;

	/**
	 * The context is also used to start activities, and enterPage casts it to Activity, so it
	 * should be the hosting Activity.
	 */
	public RecommmendVideoDetailAdapter2(Context context,
			List<Topic> dataRecommend) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(dataRecommend);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 15)))
				// 设置图片的解码类型//
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)// 设置图片的解码类型//
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

	}

	/**
	 * Stores the given list itself rather than a copy. A null list becomes an empty one, so
	 * getCount returns 0 instead of failing.
	 */
	private void setList(List<Topic> dataRecommend) {
		// 赋值数据
		if (dataRecommend != null) {
			this.dataRecommend = dataRecommend;
		} else {
			this.dataRecommend = new ArrayList<Topic>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param dataRecommend
	 *            ，list对象
	 */
	public void updateData(List<Topic> dataRecommend) {
		// Replaces the backing list and asks the list view to rebind every visible row.
		this.setList(dataRecommend);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataRecommend.size();
	}

	@Override
	public Topic getItem(int position) {
		return dataRecommend.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever the list is replaced.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated without a parent; the list view attaches the row itself.
			convertView = inflater.inflate(R.layout.item_recommend_video_detail_two, null);
			holder = new ViewHolder();
			holder.rl_video=(RelativeLayout) convertView.findViewById(R.id.rl_video);
			holder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.play_this_video=(RelativeLayout) convertView.findViewById(R.id.play_this_video);
			holder.iv_video_icon=(ImageView) convertView.findViewById(R.id.iv_video_icon);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.rl_hot = (RelativeLayout) convertView.findViewById(R.id.rl_hot);
			holder.tv_video_des = (TextView) convertView
					.findViewById(R.id.tv_video_des);
			holder.player=(VideoRootFrame) convertView.findViewById(R.id.player);
			// 把ViewHolder存储在Tag里面
			convertView.setTag(holder);
		} else {
			// A recycled row keeps its old holder, including playingUrl from whatever topic it
			// showed before.
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 数据填充
		if(StringUtils.isNotEmpty(this.getItem(position).getClubname())){
			holder.tv_user_name.setText(this.getItem(position).getClubname());
			imageLoader.displayImage(StringUtils.getImgUrl(this.getItem(position)
					.getClub_icon()), holder.iv_user_icon, options);
			// Listeners are set again on every bind because a recycled row would otherwise keep
			// the previous topic's handler.
			holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ClubDetailActivity.class);
					Bundle bundle = new Bundle();
					Club club = new Club();
					// Only the club id is filled into the Club passed to ClubDetailActivity.
					club.setClubId(getItem(position).getClubsid());
					bundle.putSerializable("clubInfo", club);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});


		}else{
			holder.tv_user_name.setText(this.getItem(position).getNickName());
			imageLoader.displayImage(StringUtils.getImgUrl(this.getItem(position)
					.getIcon()), holder.iv_user_icon, options);
			holder.iv_user_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("ucode", getItem(position).getUcode());
					// enterPage wraps the bundle under the extra "initValues" and applies the
					// slide-in transition.
					enterPage(cn.melnotec.app.traindd2.activity.HisCenterActivity.class, b);
				}
			});
		}
		
		 
		holder.tv_time.setText(this.getItem(position).getCreatetime());
		holder.tv_video_des.setText(this.getItem(position).getTitle());

		// Only topics with isPlay true show the player. play is called only when the row's player
		// is not already on that video.
		if (this.getItem(position).isPlay()) {
			holder.play_this_video.setVisibility(View.GONE);
			holder.player.setVisibility(View.VISIBLE);

			// The player gets a one-entry list: an MP4 stream labelled 标清 with the topic's video
			// URL.
			List<VideoInfo> videos = new ArrayList<>() ;
			VideoInfo videoInfo  = new VideoInfo() ;
			videoInfo.description = "标清" ;
			videoInfo.type = VideoInfo.VideoType.MP4 ;
			videoInfo.url = this.getItem(position).getVideo() ;
			videos.add(videoInfo) ;
			// Replaces any listener left on a recycled row's player; it only logs state changes
			// and prints errors.
			holder.player.setListener(new PlayerListener() {
				@Override
				public void onStateChanged(int state) {
					Log.d("VideoTaskActivity", "player states:" + state );
				}

				@Override
				public void onError(Exception error) {
					error.printStackTrace();
				}
			});
			// Example: a row bound to URL A calls play and stores A. Rebinding the same row with A
			// skips play, so playback continues. If the row is recycled for URL B, play(B) is
			// called and B is stored.
			if (holder.playingUrl == null || !holder.playingUrl.equals(videoInfo.url)) {
				holder.player.play(videos);
				holder.playingUrl = videoInfo.url;
			}
			holder.player.setToggleFullScreenHandler(new UiChangeInterface() {
				@Override
				public void OnChange() {
					LogUtil.i(TAG,"全屏功能");
				}
			});

		}else{
			// 状态5时释放播放器
			if (holder.player.getCurrentStatus() == 5) {
				holder.player.release();
			}
			// Clearing playingUrl means that if this row later shows a playing topic, play is
			// called again even when the URL is the same as before.
			holder.playingUrl = null;
			holder.play_this_video.setVisibility(View.VISIBLE);
			holder.player.setVisibility(View.GONE);
			imageLoader.displayImage(StringUtils.getImgUrl(this.getItem(position)
					.getVideoIcon()), holder.iv_video_icon, options1);

		}
		// The host receives the topic and its position.
		holder.rl_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.itemVideoClick(getItem(position), position);
			}
		});
		// 返回一个View对象
		return convertView;
	}

	// 自定义ViewHolder类
	private class ViewHolder {
		// 用户头像
		ImageView iv_user_icon;
		RelativeLayout play_this_video,rl_video,rl_hot;
		TextView tv_user_name,tv_time,tv_video_des;
		ImageView iv_video_icon;
		VideoRootFrame player;
		/**
		 * URL last handed to play for this row; null while the thumbnail is shown.
		 */
		String playingUrl;
	}

	private ItemClickListener itemClickListener;

	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}

	/**
	 * Item的点击事件
	 * 
	 */
	public interface ItemClickListener {
		public void itemVideoClick(Topic topic, int position);
	}


	/**
	 * 跳转界面，界面初始化要传的数据
	 * @param cla 目标界面
	 * @param b 传递的数据
	 */
	public void enterPage(Class<?> cla, Bundle b){
		// A null class does nothing, and a null bundle starts the page without the "initValues"
		// extra.
		if(cla != null){
			Intent intent = new Intent(context,cla);
			if(b != null){
				intent.putExtra("initValues", b);//传递初始数据
			}
			// The transition call casts context to Activity.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
