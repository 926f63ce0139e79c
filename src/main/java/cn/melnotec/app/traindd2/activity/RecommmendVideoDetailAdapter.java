/*
 * Adapter that binds a list of Recommend video posts to rows. Each row shows the club icon, name,
 * time, browse count, title and like count. It then shows either a thumbnail with a play overlay
 * or an inline VideoRootFrame player, depending on the item's isPlay flag. Recycled rows reuse a
 * ViewHolder, whose playingUrl keeps a rebind from restarting a video that is already loaded.
 * Clicks on play, share and like, plus a status report on every bind, go to the ItemClickListener.
 * That listener must be set before the first getView, because it is called without a null check.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.util.Log;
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

public class RecommmendVideoDetailAdapter extends BaseAdapter {

    /**
     * Log tag used by LogUtil for full-screen events.
     */
    private static final String TAG = "RecommmendVideoDetailAdapter";
    private Context context;
    private LayoutInflater inflater;
    /**
     * Never null after construction, because setList substitutes an empty list.
     */
    private List<Recommend> dataRecommend;
    private ImageLoader imageLoader;
    private ItemClickListener itemClickListener;
    /**
     * options draws rounded avatars with a default user icon; options1 draws video thumbnails with
     * a recommend placeholder and no rounding.
     */
    private DisplayImageOptions options,options1;

    public RecommmendVideoDetailAdapter(Context context, List<Recommend> dataRecommend) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.setList(dataRecommend);
        imageLoader = ImageLoader.getInstance();
        // The corner radius is 15 dp converted to pixels by DensityUtil, so the rounding looks the
        // same across screen densities.
        options = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.usericon_default)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.usericon_default)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.usericon_default)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(
                        new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
                                15.0F))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
        options1 = new DisplayImageOptions.Builder()
                // 设置图片在下载期间显示的图片
                .showImageOnLoading(R.drawable.recommend_default)
                // 设置图片Uri为空或是错误的时候显示的图片
                .showImageForEmptyUri(R.drawable.recommend_default)
                // 设置图片加载/解码过程中错误时候显示的图片
                .showImageOnFail(R.drawable.recommend_default)
                // 设置下载的图片是否缓存在内存中
                .cacheInMemory(true)
                // 设置下载的图片是否缓存在SD卡中
                .cacheOnDisk(true)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 instead of throwing.
     */
    private void setList(List<Recommend> dataRecommend) {
        if (dataRecommend != null)
            this.dataRecommend = dataRecommend;
        else
            this.dataRecommend = new ArrayList<Recommend>();
    }


    /**
     * Replaces the backing list and asks the attached view to rebind every visible row.
     */
    public void updateData(List<Recommend> dataRecommend) {
        this.setList(dataRecommend);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataRecommend.size();
    }

    @Override
    public Recommend getItem(int position) {
        return dataRecommend.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable across updateData calls.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated and its children are looked up only when the list has no recycled
        // view to offer; otherwise the cached holder is reused.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_recommend_video_detail, null);
            holder = new ViewHolder();
            holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.play_this_video = (RelativeLayout) convertView.findViewById(R.id.play_this_video);
            holder.iv_video_icon = (ImageView) convertView.findViewById(R.id.iv_video_icon);
            holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_scan_num = (TextView) convertView.findViewById(R.id.tv_scan_num);
            holder.tv_video_des = (TextView) convertView.findViewById(R.id.tv_video_des);
            holder.tv_share = (TextView) convertView.findViewById(R.id.tv_share);
            holder.tv_love_num = (TextView) convertView.findViewById(R.id.tv_love_num);
            holder.player = (VideoRootFrame) convertView.findViewById(R.id.player);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_user_name.setText(getItem(position).getClub_name());
        holder.tv_time.setText(getItem(position).getCreatetime());
        holder.tv_scan_num.setText(getItem(position).getBrowse_num());
        holder.tv_video_des.setText(getItem(position).getTitle());
        holder.tv_love_num.setText(getItem(position).getZan_num());
        // Only the string "0" shows the unliked icon; any other value, including null, shows the
        // liked one.
        if ("0".equals(getItem(position).getIszan())) {
            holder.tv_love_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_unlove_null, 0, 0, 0);
        } else {
            holder.tv_love_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_love, 0, 0, 0);
        }
        imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getClub_icon()), holder.iv_user_icon, options);
        // The player gets a new single-entry MP4 list on every bind of a playing row, and play is
        // called only when the row's player is not already on that video.
        if (getItem(position).isPlay()) {
            // A playing row hides the thumbnail overlay and shows the player in its place.
            holder.play_this_video.setVisibility(View.GONE);
            holder.player.setVisibility(View.VISIBLE);
            List<VideoInfo> videos = new ArrayList<>();
            VideoInfo v1 = new VideoInfo();
            v1.description = "标清";
            v1.type = VideoInfo.VideoType.MP4;
            v1.url = getItem(position).getVideo();
            videos.add(v1);
            // The listener is replaced on every bind and only logs state changes and errors.
            holder.player.setListener(new PlayerListener() {
                @Override
                public void onStateChanged(int i) {
                    Log.d("VideoTaskActivity", "player states:" + i);
                }

                @Override
                public void onError(Exception e) {
                    e.printStackTrace();
                }
            });
            // Scrolling or notifyDataSetChanged rebinds visible rows, and without this check each
            // rebind would restart the video from the beginning.
            if (holder.playingUrl == null || !holder.playingUrl.equals(v1.url)) {
                holder.player.play(videos);
                holder.playingUrl = v1.url;
            }
            // 设置全屏点击事件
            holder.player.setToggleFullScreenHandler(new UiChangeInterface() {

                // The full-screen toggle only logs; it does not change the layout.
                @Override
                public void OnChange() {
                    LogUtil.i(TAG, "全屏功能");
                }
            });
        } else {
            // The player is released only when getCurrentStatus reports 5. playingUrl is cleared
            // so that if this recycled view later binds a playing row, play is called again.
            if (holder.player.getCurrentStatus() == 5) {
                holder.player.release();
            }
            holder.playingUrl = null;
            holder.play_this_video.setVisibility(View.VISIBLE);
            holder.player.setVisibility(View.GONE);
            imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getVideoicon()), holder.iv_video_icon, options1);
        }
        // A final copy lets the anonymous listeners reach this row's views.
        final ViewHolder finalHolder = holder;
        // Listeners are reattached on every bind so that they capture the current position, since
        // the holder is reused across positions.
        holder.play_this_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.playClick(finalHolder.player, finalHolder.play_this_video, getItem(position), position);
            }
        });
        holder.tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.shareClick(finalHolder.tv_share, getItem(position), position);
            }
        });
        holder.tv_love_num.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.loveClick(finalHolder.tv_love_num, getItem(position), position);
            }
        });
        // Called on every bind with the player's current status, so the host sees each row's state
        // whenever it is shown.
        itemClickListener.watchListener(getItem(position), position, holder.player.getCurrentStatus());
        return convertView;
    }

    /**
     * Caches a row's child views. playingUrl records the URL this row's player was last told to
     * play, or null after the row stops playing.
     */
    private class ViewHolder {
        ImageView iv_user_icon, iv_video_icon;
        TextView tv_user_name, tv_time, tv_scan_num, tv_video_des, tv_share, tv_love_num;
        RelativeLayout play_this_video;
        VideoRootFrame player;
        String playingUrl;

        public ViewHolder() {
            super();
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Callbacks the host implements. Each receives the view involved, the row's Recommend and its
     * position.
     */
    public interface ItemClickListener {
        void shareClick(TextView v, Recommend recommend, int position);

        void loveClick(TextView v, Recommend recommend, int position);

        void playClick(VideoRootFrame player, RelativeLayout playView, Recommend recommend, int position);

        /**
         * Not tied to a click; getView calls it whenever a row is bound.
         */
        void watchListener(Recommend recommend, int position, int status);
    }

}
