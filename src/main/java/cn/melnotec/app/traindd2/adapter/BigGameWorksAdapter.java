/*
 * Binds Topic items to RecyclerView rows that show a view count, a user avatar, a nickname and at
 * most one kind of media preview. onBindViewHolder picks the preview by checking the topic's
 * video, voice, image, text and icon fields in a fixed order, then loads the chosen cover
 * asynchronously into the row's preview ImageView. The item view's tag ties each load to the topic
 * it was started for. updateData swaps in a new list, with an empty list used for null. Row clicks
 * call the listener directly, so setOnItemClickListener must be called before any row can be
 * tapped.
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

public class BigGameWorksAdapter extends RecyclerView.Adapter<BigGameWorksAdapter.MyViewHolder> {

    private static final String TAG = "BigGameWorksAdapter";
    private List<Topic> data;
    private Context context;
    private OnItemClickListener listener;
    /**
     * Supplied by the caller rather than taken from the singleton, so the caller decides its
     * configuration.
     */
    private ImageLoader imageLoader;
    /**
     * Cover options, cached in memory and on disk and decoded as RGB_565, which uses two bytes per
     * pixel and no alpha.
     */
    private DisplayImageOptions options;
    /**
     * Avatar options: disk cache only, with corners rounded by the displayer and the default
     * avatar shown for an empty URI.
     */
    private DisplayImageOptions userOptions;

    /**
     * Drawable-scheme URI of the bundled cover, used when a video topic has no video icon of its
     * own.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));//默认封面
    /**
     * Drawable-scheme URI shown as the avatar when a topic's icon field is empty.
     */
    private String defaultUserDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));//默认头像

    public BigGameWorksAdapter(Context context,
                               ArrayList<Topic> data,
                               ImageLoader imageLoader) {
        this.data = data;
        this.context = context;
        this.imageLoader = imageLoader;
        this.options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true)
                .build();


        // RoundedBitmapDisplayer takes a corner radius and a margin, here 50dp and 2dp converted
        // to pixels for the current screen density.
        this.userOptions = new DisplayImageOptions.Builder().cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisk(true).considerExifParams(true)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2)))
                .build();
    }

    /**
     * The list is stored by reference, so later changes the caller makes to it show up on the next
     * bind.
     */
    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    private void setList(List<Topic> list) {
        if (list != null) {
            data = list;
        } else {
            data = new ArrayList<Topic>();
        }

    }

    @Override
    public  MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_width and layout_height of the item layout's root are not
        // applied to the row.
        View view = View.inflate(context, R.layout.item_big_game_list_works, null);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Topic item=data.get(position);


        String icon=null;

        // browseNum must be a decimal integer string; null or non-numeric text makes parseInt
        // throw NumberFormatException.
        int num=Integer.parseInt(item.getBrowseNum());
        // Counts of 1000 or more are shown in thousands with one decimal, for example 1234 becomes
        // 1.234 and then "1.2k", and 15500 becomes "15.5k"; 999 stays "999".
        if (num>=1000){
            float number = num/1000f;//换算k值
            DecimalFormat format = new DecimalFormat("#.0");
            String number_format = format.format(number);
            holder.tv_scan_num.setText(number_format + "k");
        }else{
            holder.tv_scan_num.setText(num+"");
        }
        // Branch order sets priority: video, then voice, then an ivcon image when there is no
        // default icon, then text, then the plain icon. Each branch sets all four preview views so
        // the row shows a single mode.
        if (StringUtils.isNotEmpty(data.get(position).getVideo())){
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.VISIBLE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(item.getVideoIcon())){
                icon=item.getVideoIcon();
            }else{
                icon=defaultDrawableUrl;
            }

        }else if (StringUtils.isNotEmpty(data.get(position).getVoice())){
            // An empty icon skips the cover load below, because voice posts show only the voice
            // marker.
            icon="";
            holder.iv_video_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.VISIBLE);
            holder.tv_word_content.setVisibility(View.GONE);

        }else if (StringUtils.isNotEmpty(data.get(position).getIvcon())&&StringUtils.isEmpty(data.get(position).getDefaultIcon())){
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            icon=data.get(position).getIvcon();

        }else if (StringUtils.isNotEmpty(data.get(position).getDescript())||StringUtils.isNotEmpty(data.get(position).getContent())){
            icon="";
            holder.iv_video_icon.setVisibility(View.GONE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.VISIBLE);
            // Content wins over the description when both are present.
            if (StringUtils.isNotEmpty(data.get(position).getContent())){
                holder.tv_word_content.setText(data.get(position).getContent());
            }else{
                holder.tv_word_content.setText(data.get(position).getDescript());
            }
        }else if (StringUtils.isNotEmpty(data.get(position).getIcon())){
            holder.iv_video_icon.setVisibility(View.VISIBLE);
            holder.iv_icon.setVisibility(View.GONE);
            holder.tv_voice_show.setVisibility(View.GONE);
            holder.tv_word_content.setVisibility(View.GONE);
            icon=data.get(position).getIcon();

        }
        // The avatar comes from the same icon field that the last branch above can also use as a
        // cover.
        String userIcon = data.get(position).getIcon();
        if (StringUtils.isNotEmpty(userIcon)) {
            imageLoader.displayImage(StringUtils.getImgUrl(data.get(position).getIcon()), holder.iv_user, userOptions);
        } else {
            imageLoader.displayImage(defaultUserDrawableUrl, holder.iv_user, userOptions);
        }


        holder.tv_user_name.setText(StringUtils.urlDecode(data.get(position).getNickName()));
        // Tagging the view with this topic lets the async callback tell whether the row still
        // shows it.
        holder.iv_video_icon.setTag(item);
        if (!StringUtils.isEmpty(icon)){
            // Clearing the old bitmap stops a recycled row from showing the previous topic's cover
            // while the new one loads.
            holder.iv_video_icon.setImageDrawable(null);

            // loadImage is used instead of displayImage, so the bitmap is set by hand only after
            // the tag check.
            imageLoader.loadImage(StringUtils.getImgUrl(icon), options, new SimpleImageLoadingListener() {

                @Override
                public void onLoadingComplete(String imageUri, View view,
                        Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // Identity check: if the holder was rebound to another topic before this load
                    // finished, the tag is now that topic and this bitmap is dropped.
                    if (holder.iv_video_icon.getTag() == item) {
                        holder.iv_video_icon.setImageBitmap(loadedImage);
                    }
                }

                @Override
                public void onLoadingFailed(String imageUri, View view,
                        FailReason failReason) {
                    // On failure the preview stays empty, because it was cleared before the load
                    // started.
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }


        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the row container and the position captured when this row was bound.
                listener.ItemClickListener(holder.ll_video, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public interface OnItemClickListener{
        void ItemClickListener(View view, int position);
    }

    /**
     * Looks up the row's views once per inflated row. tv_voice_show is an ImageView despite its
     * prefix.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_user;
        private ImageView iv_video_icon;
        private ImageView iv_icon;
        private TextView tv_user_name;
        private TextView tv_scan_num;
        private TextView tv_word_content;
        private ImageView tv_voice_show;
        private LinearLayout ll_video;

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
        }
    }

}
