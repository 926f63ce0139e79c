/*
 * Binds TaskVideo items into view_item_video rows for a list view: each row shows the uploader's
 * nickname, the title, a rounded avatar and a cover picture. The cover comes from the first
 * non-empty of videoIcon and icon, passed through StringUtils.getImgUrl, and otherwise from a
 * drawable-scheme URI of the default picture. A small badge shows only when videoIcon was used.
 * Two option sets are built once in the constructor, one for covers and one for avatars, and every
 * row shares them. updateData replaces the list and triggers a redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {

    /**
     * 视频列表
     */
    private List<TaskVideo> videos;
    private Context context;
    /**
     * Wrapping the resource id in the loader's drawable scheme lets the local default picture go
     * through the same displayImage call as a network cover.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
    private StatusRecordBiz biz;
    private ImageLoader imageLoader;
    /**
     * Cover options: cached in memory and on disk, recommend_default while loading or for an empty
     * URI, and RGB_565, which uses two bytes per pixel instead of the four of ARGB_8888.
     */
    DisplayImageOptions options;
    /**
     * Avatar options skip the memory cache but keep the disk cache. RoundedBitmapDisplayer gets a
     * corner radius of dip2px(context,50) and a margin of dip2px(context,2) pixels. Only the
     * empty-URI case has a placeholder.
     */
    DisplayImageOptions userOptions;


    public VideoListAdapter(Context context, List<TaskVideo> videos) {
        // The constructor stores the list as given. Only setList, reached through updateData,
        // replaces null with an empty list.
        this.videos = videos;
        this.context = context;
        biz = new StatusRecordBiz(context);
        imageLoader = ImageLoader.getInstance();

        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.recommend_default)
                .showImageOnLoading(R.drawable.recommend_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        userOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,50),DensityUtil.dip2px(context,2)))
                .build();
    }

    @Override
    public int getCount() {
        return videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A new row builds its ViewHolder, which looks up the child views once; recycled rows get
        // it back from the tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.view_item_video, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (videos != null && videos.size() > 0) {
            TaskVideo video = videos.get(position);
            // The view-count text is always hidden in this list.
            holder.tv_scan_num.setVisibility(View.INVISIBLE);
            holder.tv_user_name.setText(video.getNickName());
            holder.tv_video_desc.setText(video.getTitle());
            String imgUrl = "";
            // Examples: videoIcon "a.jpg" gives the cover getImgUrl("a.jpg") with the badge shown.
            // An empty videoIcon with icon "b.jpg" gives getImgUrl("b.jpg") with the badge hidden.
            // Both empty gives defaultDrawableUrl.
            if (StringUtils.isNotEmpty(video.getVideoIcon())) {
                imgUrl = StringUtils.getImgUrl(video.getVideoIcon());
                holder.iv_icon.setVisibility(View.VISIBLE);
            } else {
                holder.iv_icon.setVisibility(View.INVISIBLE);
                if (StringUtils.isNotEmpty(video.getIcon())) {
                    imgUrl = StringUtils.getImgUrl(video.getIcon());
                } else {
                    imgUrl = defaultDrawableUrl;
                }
            }

            // The avatar URI is passed as stored, without getImgUrl; an empty one shows
            // usericon_default.
            imageLoader.displayImage(video.getUicon(),holder.iv_user,userOptions);
            imageLoader.displayImage(imgUrl, holder.iv_video_icon, options);
        }
        return convertView;
    }

    private class ViewHolder {
        private LinearLayout ll_video;
        private TextView tv_scan_num;
        private ImageView iv_video_icon;
        private ImageView iv_user;
        private TextView tv_video_desc;
        private TextView tv_user_name;
        private ImageView iv_icon;


        public ViewHolder(View view) {
            ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
            tv_scan_num = (TextView) view.findViewById(R.id.tv_scan_num);
            iv_video_icon = (ImageView) view.findViewById(R.id.iv_video_icon);
            iv_user = (ImageView) view.findViewById(R.id.iv_user);
            tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

        }
    }

    /**
     * 更新数据
     *
     * @param list
     */
    public void updateData(List<TaskVideo> list) {
        setList(list);
        this.notifyDataSetChanged();
    }

    /**
     * A null list becomes an empty one, so getCount returns 0 after updateData(null).
     */
    private void setList(List<TaskVideo> list) {
        if (list != null) {
            this.videos = list;
        } else {
            this.videos = new ArrayList<TaskVideo>();
        }
    }

}
