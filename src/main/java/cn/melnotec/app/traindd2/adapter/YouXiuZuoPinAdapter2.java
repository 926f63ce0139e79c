/*
 * Binds a list of Topic posts into RecyclerView cards. Each card shows a browse count shortened to
 * thousands, a circular avatar, a title, a poster name, a like count with a liked or unliked icon,
 * and a media area chosen from the post's video, voice, image, text or icon fields. updateData
 * swaps the list and redraws everything. onCreateViewHolder inflates the card, and MyViewHolder
 * caches its child views so onBindViewHolder only fills them. Clicks on the media area go to the
 * listener given to setOnItemClickListener, which must be set before any card is clicked.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 优秀作品
 */
public class YouXiuZuoPinAdapter2 extends RecyclerView.Adapter<YouXiuZuoPinAdapter2.MyViewHolder> {

    private List<Topic> data;
    private Context context;
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String
            .valueOf(R.drawable.recommend_default));

    public YouXiuZuoPinAdapter2(Context context, ArrayList<Topic> data, ImageLoader loader) {
        this.data = data;
        this.context = context;
    }

    /**
     * 更新数据
     *
     * @param topics
     */
    public void updateData(List<Topic> topics) {
        setList(topics);
        notifyDataSetChanged();
    }

    /**
     * 设置List的值
     *
     * @param list
     */
    private void setList(List<Topic> list) {
        // A null list is replaced by an empty one, so after updateData getItemCount can call
        // size() without a null check.
        if (list != null) {
            this.data = list;
        } else {
            this.data = new ArrayList<Topic>();
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final YouXiuZuoPinAdapter2.MyViewHolder holder, final int position) {
        final Topic item = data.get(position);

        // getBrowseNum must be a decimal integer string, or parseInt throws NumberFormatException.
        // From 1000 up, the count is divided by 1000 and formatted with one decimal: 1234 gives
        // 1.234, shown as "1.2k", and exactly 1000 shows "1.0k". Below 1000 the raw number is
        // shown.
        int scanNum = Integer.parseInt(item.getBrowseNum());
        if (scanNum >= 1000) {
            float f = scanNum / 1000f;
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            String result = decimalFormat.format(f);
            holder.tv_scan_num.setText(result + "k");
        } else {
            holder.tv_scan_num.setText(scanNum + "");
        }

        // The first non-empty field among video, voice, ivcon, content and icon decides which
        // media views are visible and which URL, if any, goes into iv_video_icon. An empty string
        // means no thumbnail, and if no field matches, icon stays null and the load below is
        // skipped.
        String icon = null;
        if (StringUtils.isNotEmpty(item.getVideo())) {
            // Video post: the thumbnail plus the iv_icon overlay, using videoIcon or else the
            // bundled default image.
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(item.getVideoIcon())) {
                icon = item.getVideoIcon();
            } else {
                icon = defaultDrawableUrl;
            }
        } else if (StringUtils.isNotEmpty(item.getVoice())) {
            // Voice post: only the voice indicator is shown and no thumbnail is loaded.
            holder.iv_video_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.VISIBLE);
            holder.tv_word_content.setVisibility(View.GONE);
            icon = "";
        } else if (StringUtils.isNotEmpty(item.getIvcon())) {
            // Image post: thumbnail only, taken from ivcon.
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            icon = item.getIvcon();
        } else if (StringUtils.isNotEmpty(item.getContent())) {
            // Text-only post: the content text takes the thumbnail's place.
            holder.iv_video_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.VISIBLE);
            icon = "";
            holder.tv_word_content.setText(item.getContent());
        } else if (StringUtils.isNotEmpty(item.getIcon())) {
            // Fallback: the icon field is shown as the thumbnail.
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            icon = item.getIcon();
        }

        // The avatar comes from the club icon when present, otherwise from the poster's own icon.
        // The name below uses the same test, so club posts show the club name.
        String club_icon;
        if (StringUtils.isNotEmpty(item.getClub_icon())) {
            club_icon = item.getClub_icon();
        } else {
            club_icon = item.getIcon();
        }


        // The avatar is cropped to a circle and falls back to usericon_default when loading fails.
        Glide.with(context)
                .load(StringUtils.getImgUrl(club_icon))
                .error(R.drawable.usericon_default)
                .bitmapTransform(new CropCircleTransformation(context))
                .crossFade(200)
                .into(holder.iv_user);
        if (StringUtils.isNotEmpty(item.getTitle())) {
            holder.tv_title.setVisibility(View.VISIBLE);
            holder.tv_title.setText(URLDecoder.decode(item.getTitle()));
        } else {
            // INVISIBLE rather than GONE keeps the title's space in the layout.
            holder.tv_title.setVisibility(View.INVISIBLE);
        }

        if (StringUtils.isNotEmpty(item.getClub_icon())) {
            holder.tv_user_name.setText(StringUtils.urlDecode(item.getClubname()));
        } else {
            holder.tv_user_name.setText(StringUtils.urlDecode(item.getNickName()));
        }
        // A comma-separated icon value lists several images and only the first is loaded, so
        // "a.jpg,b.jpg" gives "a.jpg". The thumbnail is center-cropped at 300x300, with sperror2
        // shown while loading and on failure.
        if (!StringUtils.isEmpty(icon)) {
            if (icon.indexOf(",") > -1) {
                icon = icon.trim().split(",")[0];
            }
            Glide.with(context)
                    .load(StringUtils.getImgUrl(icon))
                    .placeholder(R.drawable.sperror2)
                    .error(R.drawable.sperror2)
                    .centerCrop()
                    .override(300,300)
                    .into(holder.iv_video_icon);
        }

        holder.tv_zan_show.setText(item.getAgreeNum());

        // The liked icon appears only when isAgree is non-empty and zanState is 1. Every other
        // case sets the unliked icon, which also resets a recycled holder.
        if (StringUtils.isNotEmpty(item.getIsAgree())) {
            if (1 == item.getZanState()) {
                holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_yes, 0, 0, 0);
            } else {
                holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
            }
        } else {
            holder.tv_zan_show.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_you_zan_no, 0, 0, 0);
        }
        // position is captured at bind time, and the voice indicator view is passed along with it.
        // The listener field must be set before the click.
        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemClickListener(holder.tv_voice_show, position);
            }
        });
    }


    @Override
    public YouXiuZuoPinAdapter2.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflate = View.inflate(context, R.layout.item_you_xiu_zuo_pin_two, null);
        YouXiuZuoPinAdapter2.MyViewHolder holder = new YouXiuZuoPinAdapter2.MyViewHolder(inflate);
        return holder;
    }

    /**
     * Caches the card's child views once per inflated item, so binding does no view lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        private TextView tv_zan_show;
        private LinearLayout ll_video;
        private ImageView iv_video_icon;
        private TextView tv_scan_num;
        private ImageView iv_icon;
        private ImageView tv_voice_show;
        private ImageView iv_user;
        private TextView tv_title;
        private TextView tv_user_name;
        private TextView tv_word_content;

        public MyViewHolder(View itemView) {
            super(itemView);
            ll_video = (LinearLayout) itemView.findViewById(R.id.ll_video);

            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            iv_video_icon = (ImageView) itemView.findViewById(R.id.iv_video_icon);
            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);
            iv_user = (ImageView) itemView.findViewById(R.id.iv_user);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
            tv_word_content = (TextView) itemView.findViewById(R.id.tv_word_content);
            tv_voice_show = (ImageView) itemView.findViewById(R.id.tv_voice_show);
            tv_zan_show = (TextView) itemView.findViewById(R.id.tv_zan_show);

            tv_title = (TextView) itemView.findViewById(R.id.tv_title);

        }
    }


    /**
     * 添加Item点击的监听
     */

    private OnItemClickListener listener; // 事件监听

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 点击事件的监听
     */
    public interface OnItemClickListener {

        /**
         * Called with the card's voice indicator view and the bound position when the media area
         * is clicked.
         */
        void ItemClickListener(ImageView tv_voice_show, int position);
    }
}
