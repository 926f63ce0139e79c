/*
 * Binds a list of Topic entries to RecyclerView cards. Each bind formats the browse count, picks
 * one of five card looks by testing the topic's video, voice, image, text and icon fields in that
 * order, loads a circular author avatar and a cover picture with Glide, and sets the like count
 * and its icon. updateData swaps the list, turning null into an empty one, and refreshes; a click
 * on a card's container is passed with its position to the listener set through
 * setOnItemClickListener.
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
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 优秀作品列表适配器
 */
public class YouXiuZuoPinAdapter extends RecyclerView.Adapter<YouXiuZuoPinAdapter.MyViewHolder> {
    private static final String TAG = "YouXiuZuoPinAdapter";
    private List<Topic> data;
    private Context context;
    /**
     * Wraps the recommend_default resource id in Universal Image Loader's drawable scheme;
     * onBindViewHolder uses it as the cover of a video topic that has no video icon.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
    private String defaultUserDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));
    private DisplayImageOptions options;
    private DisplayImageOptions userOptions;
    private ImageLoader imageLoader;

    public YouXiuZuoPinAdapter(Context context, ArrayList<Topic> list, ImageLoader imageLoader) {
        this.data = list;
        this.context = context;
        this.imageLoader = imageLoader;
        // Memory and disk caching, RGB_565 bitmaps at two bytes per pixel, and EXIF orientation
        // applied.
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
        // Unlike options, skips the memory cache, shows the default avatar for an empty URI and
        // rounds corners with a 50dp radius and 2dp margin, both converted to pixels.
        userOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2)))
                .build();

    }

    /**
     * Swaps in the new list, or an empty one for null through setList, and calls
     * notifyDataSetChanged so every visible card is bound again.
     */
    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private void setList(List<Topic> list) {
        if (list != null) {
            this.data = list;
        } else {
            this.data = new ArrayList<>();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Topic item = data.get(position);
        String imgUrl = null;
        // The browse count must be a plain decimal integer string; Integer.parseInt throws
        // NumberFormatException for anything else, null included.
        int browseNum = Integer.parseInt(item.getBrowseNum());
        // Counts of 1000 or more show in thousands with one decimal: 1234 becomes 1.234, formats
        // as "1.2" and shows "1.2k"; 999 stays "999".
        if (browseNum >= 1000) {
            float num = browseNum / 1000f;
            DecimalFormat df = new DecimalFormat("#.0");
            String format = df.format(num);
            holder.tv_scan_num.setText(format + "k");
        } else {
            holder.tv_scan_num.setText(browseNum + "");
        }
        //视频,声音,图片,文字
        if (StringUtils.isNotEmpty(item.getVideo())) {//视频
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(item.getVideoIcon())) {
                imgUrl = item.getVideoIcon();
            } else {
                imgUrl = defaultDrawableUrl;
            }
        } else if (StringUtils.isNotEmpty(item.getVoice())) {//声音
            holder.iv_video_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.VISIBLE);
            holder.tv_word_content.setVisibility(View.GONE);
            // An empty imgUrl makes the cover load below be skipped.
            imgUrl = "";
        } else if (StringUtils.isNotEmpty(item.getIvcon()) && StringUtils.isEmpty(item.getDefaultIcon())) {//图片
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            if (item.getIvcon().contains(",")) {
                imgUrl = item.getIvcon().split(",")[0];
            } else {
                imgUrl = item.getIvcon();
            }
        } else if (StringUtils.isNotEmpty(item.getDescript()) || StringUtils.isNotEmpty(item.getContent())) {//文字
            holder.iv_video_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.VISIBLE);
            imgUrl = "";
            if (StringUtils.isNotEmpty(item.getContent())){//文字内容
                holder.tv_word_content.setText(item.getContent());
            } else {
                holder.tv_word_content.setText(item.getDescript());
            }
        } else if (StringUtils.isNotEmpty(item.getIcon())) {//显示图标
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            imgUrl = item.getIcon();
        }
        // The avatar loads from getIcon whatever branch ran, shows usericon_default on error, is
        // cropped to a circle and fades in over 200 ms; Glide's into replaces any earlier request
        // on the recycled view.
        Glide.with(context).load(StringUtils.getImgUrl(item.getIcon()))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200)
                .into(holder.iv_user);
        if (StringUtils.isNotEmpty(item.getTitle())) {
            holder.tv_video_desc.setVisibility(View.VISIBLE);
            holder.tv_video_desc.setText(item.getTitle());
        } else {
            holder.tv_video_desc.setVisibility(View.GONE);
        }
        holder.tv_user_name.setText(StringUtils.urlDecode(item.getNickName()));
        // Runs when a branch chose a cover URL; the trimmed comma split means " a.jpg,b.jpg" still
        // loads only "a.jpg", center-cropped at 300 by 300, with sperror2 shown while loading or
        // on error.
        if (!StringUtils.isEmpty(imgUrl)) {
            if (imgUrl.indexOf(",") > -1) {
                imgUrl = imgUrl.trim().split(",")[0];
            }
            Glide.with(context).load(StringUtils.getImgUrl(imgUrl))
                    .placeholder(R.drawable.sperror2)
                    .error(R.drawable.sperror2)
                    .centerCrop()
                    .override(300, 300)
                    .into(holder.iv_video_icon);
        }
        LogUtil.i(TAG, "getAgreeNum---------" + item.getAgreeNum());
        holder.tv_zan_show.setText(item.getAgreeNum());
        // The icon left of the count is icon_you_zan_yes only when getIsAgree is non-empty and
        // getZanState is 1; every other case shows icon_you_zan_no.
        if (StringUtils.isNotEmpty(item.getIsAgree())) {
            if (1 == item.getZanState()) {
                holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_yes, 0, 0, 0);
            } else {
                holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
            }
        } else {
            holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
        }

        // Recreated on each bind so the captured position matches this card; the listener must be
        // registered before a click, since it is called without a null check.
        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemClickListener(holder.ll_video, position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null root, so layout_* attributes on the item layout's root are ignored
        // during inflation.
        View view = View.inflate(context, R.layout.item_you_xiu_zuo_pin, null);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    /**
     * 点击Item监听
     */
    public interface OnItemClickListener {
        /**
         * Receives the card's container view and the position it was bound at.
         */
        void ItemClickListener(View view, int position);
    }

    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view once when the card is created; onBindViewHolder only writes to
     * these fields.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        //条目布局
        private LinearLayout ll_video;
        //显示浏览数量
        private TextView tv_scan_num;
        //视频图标
        private ImageView iv_video_icon;
        //播放btn
        private ImageView iv_icon;
        //用户头像
        private ImageView iv_user;
        //描述文字
        private TextView tv_video_desc;
        //用户名称
        private TextView tv_user_name;
        //文字布局显示
        private TextView tv_word_content;
        //语音播放
        private ImageView tv_voice_show;
        //点赞显示
        private TextView tv_zan_show;

        public MyViewHolder(View view) {
            super(view);
            ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
            tv_scan_num = (TextView) view.findViewById(R.id.tv_scan_num);
            iv_video_icon = (ImageView) view.findViewById(R.id.iv_video_icon);
            iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
            iv_user = (ImageView) view.findViewById(R.id.iv_user);
            tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
            tv_word_content = (TextView) view.findViewById(R.id.tv_word_content);
            tv_voice_show = (ImageView) view.findViewById(R.id.tv_voice_show);
            tv_zan_show = (TextView) view.findViewById(R.id.tv_zan_show);
        }
    }
}
