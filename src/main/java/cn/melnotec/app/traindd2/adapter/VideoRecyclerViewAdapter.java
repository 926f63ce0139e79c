/*
 * Feeds TaskVideo items to a RecyclerView as view_item_video cards whose cover keeps its aspect
 * ratio at close to half the screen width. onCreateViewHolder inflates a card, and MyViewHolder
 * looks up its views and remembers the cover's original layout params. onBindViewHolder fills the
 * text, starts the avatar load, and fetches the cover with loadImage, resizing the ImageView when
 * the bitmap arrives. The cover view's tag ties each asynchronous result to the item currently
 * bound to that holder. Clicks go to the listener set through setOnItemClickListener.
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

import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.MyViewHolder> {

    private List<TaskVideo> data;
    private Context context;
    private OnItemClickListener listener;
    private ImageLoader imageLoader;
    /**
     * Cover options have no placeholders because the bitmap is put into the view by the load
     * listener, not by the loader. Avatar options skip the memory cache and round corners with
     * radius dip2px(context,50) and margin dip2px(context,2).
     */
    private DisplayImageOptions options, userOptions;

    /**
     * The ImageLoader comes from the caller, and the list is kept by reference with no null check
     * here.
     */
    public VideoRecyclerViewAdapter(Context context, ArrayList<TaskVideo> data, ImageLoader imageLoader) {
        this.data = data;
        this.context = context;
        this.imageLoader = imageLoader;
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        userOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 2)))
                .build();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Half the screen width minus dip2px(context,7) pixels. For example, a 1080 px screen with
     * dip2px returning 21 gives 540 - 21 = 519. The context must be an Activity or the cast
     * throws; the shared metric field is refilled on each call.
     */
    private int getItemWidth() {
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int item = width / 2 - DensityUtil.dip2px(context, 7);
        return item;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // browseNum must be a numeric string; otherwise parseInt throws NumberFormatException
        // during binding.
        int browseNum = Integer.parseInt(data.get(position).getBrowseNum());
        // Counts of 1000 and above are shown in thousands with one decimal: 1500 gives "1.5k" and
        // 1000 gives "1.0k". Smaller counts are shown as they are, so 999 gives "999".
        if (browseNum >= 1000) {
            float num = browseNum / 1000f;
            DecimalFormat df = new DecimalFormat("#.0");
            String str = df.format(num);
            holder.tv_scan_num.setText(str + "k");
        } else {
            holder.tv_scan_num.setText(browseNum + "");
        }

        holder.tv_user_name.setText(data.get(position).getNickName());

        holder.tv_video_desc.setMaxLines(5);
        // An empty title falls back to the item's content text, shown in at most five lines.
        if (StringUtils.isNotEmpty(data.get(position).getTitle())) {
            holder.tv_video_desc.setText(data.get(position).getTitle());
        } else {
            holder.tv_video_desc.setText(data.get(position).getContent());
        }

        // An empty avatar URL is passed on as null, so the empty-URI placeholder in userOptions is
        // shown.
        if (StringUtils.isNotEmpty(data.get(position).getUicon())) {
            imageLoader.displayImage(data.get(position).getUicon(), holder.iv_user, userOptions);
        } else {
            imageLoader.displayImage(null, holder.iv_user, userOptions);
        }

        // The tag records which cover this holder is waiting for; the listener below compares it
        // with the URI that finished.
        holder.iv_video_icon.setTag(data.get(position).getVideoIcon());
        // Restoring the layout params captured at creation and clearing the bitmap keep a recycled
        // card from showing its previous item's size and picture. With an empty videoIcon, the
        // card stays blank.
        holder.iv_video_icon.setLayoutParams(holder.defaultIconParams);
        holder.iv_video_icon.setImageBitmap(null);
        if (StringUtils.isNotEmpty(data.get(position).getVideoIcon())) {
            imageLoader.loadImage(data.get(position).getVideoIcon(), options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    // The holder may have been rebound to another item before this load finished;
                    // a tag that does not match means the bitmap is for an earlier item and is
                    // dropped.
                    if (!imageUri.equals(holder.iv_video_icon.getTag())) {
                        return;
                    }
                    int bitmapWidth = loadedImage.getWidth();
                    int bitmapHeight = loadedImage.getHeight();
                    int ivWidth =getItemWidth();
                    // Height follows the bitmap's ratio, with the multiply first so integer
                    // division loses less. A 640x360 bitmap at width 519 gives 360*519/640 = 291.
                    int ivHeight = bitmapHeight * ivWidth / bitmapWidth;
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ivWidth, ivHeight);
                    holder.iv_video_icon.setLayoutParams(params);
                    holder.iv_video_icon.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    super.onLoadingFailed(imageUri, view, failReason);
                }
            });
        }

        // The position is captured at bind time. The listener must already be set through
        // setOnItemClickListener when the card is tapped.
        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.ItemClickListener(holder.ll_video, position);
            }
        });
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ll_video;
        private TextView tv_scan_num;
        private ImageView iv_video_icon;
        /**
         * Captured once from the inflated layout and restored on every bind before a new cover
         * loads.
         */
        private ViewGroup.LayoutParams defaultIconParams;
        private ImageView iv_user;
        private TextView tv_video_desc;
        private TextView tv_user_name;

        public MyViewHolder(View view) {
            super(view);
            ll_video = (LinearLayout) view.findViewById(R.id.ll_video);
            tv_scan_num = (TextView) view.findViewById(R.id.tv_scan_num);
            iv_video_icon = (ImageView) view.findViewById(R.id.iv_video_icon);
            defaultIconParams = iv_video_icon.getLayoutParams();
            iv_user = (ImageView) view.findViewById(R.id.iv_user);
            tv_video_desc = (TextView) view.findViewById(R.id.tv_video_desc);
            tv_user_name = (TextView) view.findViewById(R.id.tv_user_name);
        }
    }

    /**
     * One DisplayMetrics instance, reused by every getItemWidth call.
     */
    private DisplayMetrics metric = new DisplayMetrics();

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null root, the layout_* attributes on the card layout's root are not applied from
        // a parent.
        View view = View.inflate(context, R.layout.view_item_video, null);
        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        /**
         * Receives the tapped ll_video view and the position bound when the card was last filled.
         */
        void ItemClickListener(View view, int position);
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

    private void setList(List<TaskVideo> list) {
        if (list != null) {
            this.data = list;
        } else {
            this.data = new ArrayList<TaskVideo>();
        }
    }
}
