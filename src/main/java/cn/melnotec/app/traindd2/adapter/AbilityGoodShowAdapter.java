/*
 * Binds Topic items into RecyclerView cards that show a cover image, a view count, a title, a
 * round user avatar and the text before the first space of the creation time. Each bind picks the
 * cover from the video icon, then the first picture, then the user icon, in that order. Card taps
 * go to the OnItemClickListener that the host registers. The adapter holds the data list directly,
 * and updateData swaps it (null becomes an empty list) and redraws everything. The ImageLoader is
 * passed in by the caller rather than taken from the singleton.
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
import android.widget.TextView;

import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 精彩秀
 */
public class AbilityGoodShowAdapter extends RecyclerView.Adapter<AbilityGoodShowAdapter.MyViewHolder>
{

    private List<Topic> data;
    private Context context;
    private static final String TAG = "TopicRecyclerViewAdapter";
    /**
     * options is used for cover images; userOptions is used for avatars, which skip the memory
     * cache and are drawn by RoundedBitmapDisplayer with a 50dp corner radius and a 2dp margin.
     */
    private DisplayImageOptions options, userOptions;
    private ImageLoader imageLoader;
    private String defaultUserDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));


    public AbilityGoodShowAdapter(Context context, List<Topic> data, ImageLoader imageLoader)
    {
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
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context,2)))
                .build();
    }

    @Override
    public int getItemCount()
    {
        return data.size();
    }

    /**
     * Half the screen width in pixels minus 7dp; the cast needs context to be an Activity.
     */
    private int getItemWidth()
    {
        DisplayMetrics metric = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        int item = width / 2 - DensityUtil.dip2px(context, 7);

        return item;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)
    {
        // getBrowseNum must hold a plain integer string, because parseInt throws otherwise.
        int browseNum = Integer.parseInt(data.get(position).getBrowseNum());
        if(browseNum >= 1000){
            // Counts of 1000 and above are shown in thousands with one decimal: 1234 becomes
            // 1.234, which "#.0" formats as "1.2k"; 1000 gives "1.0k", while 999 is shown as
            // "999".
            float num = browseNum/1000f;
            DecimalFormat df = new DecimalFormat("#.0");
            String str = df.format(num);
            holder.tv_scan_num.setText(str+"k");
        }else{
            holder.tv_scan_num.setText(browseNum+"");
        }
        String videoIcon = data.get(position).getVideoIcon();
        String imgIcon;
        // getSivcon holds comma-separated picture URLs and only the first one is used; when it is
        // empty, getIvcon is used instead.
        if (StringUtils.isEmpty(data.get(position).getSivcon())){
            imgIcon = data.get(position).getIvcon();
        }else{
            String str = data.get(position).getSivcon();
            imgIcon = str.split(",")[0];
        }
        String uIcon = data.get(position).getIcon();
        String imgUrl;
        // iv_icon is shown only when the cover comes from a video icon; INVISIBLE keeps its space
        // in the layout in the other two cases.
        if (StringUtils.isNotEmpty(videoIcon)) {
            imgUrl = videoIcon;
            holder.iv_icon.setVisibility(View.VISIBLE);
        } else if (StringUtils.isNotEmpty(imgIcon)) {
            imgUrl = imgIcon;
            holder.iv_icon.setVisibility(View.INVISIBLE);
        } else {
            imgUrl = uIcon;
            holder.iv_icon.setVisibility(View.INVISIBLE);
        }
        holder.tv_video_desc.setText(data.get(position).getTitle());
        // Only the text before the first space of getCreatetime is shown in this field.
        holder.tv_user_name.setText(data.get(position).getCreatetime().split(" ")[0]);
        String userIconurl=data.get(position).getIcon();
        // An empty icon falls back to the default avatar URI, loaded with the same userOptions.
        if(StringUtils.isNotEmpty(userIconurl)){
            imageLoader.displayImage(data.get(position).getIcon(), holder.iv_user, userOptions);
        }else{
            imageLoader.displayImage(defaultUserDrawableUrl, holder.iv_user, userOptions);
        }
        // Rebuilt on each bind and used only when none of the three cover sources gave a URL.
        String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
        if (!StringUtils.isEmpty(imgUrl)) {
            LogUtil.i(TAG, "imgUrl----------------------" + imgUrl);
            imageLoader.displayImage(imgUrl, holder.iv_video_icon, options);
        } else {
            imageLoader.displayImage(defaultDrawableUrl, holder.iv_video_icon, options);
        }
        // The listener passes on the tapped ll_video view and the position bound here;
        // setOnItemClickListener must have been called before the first tap.
        holder.ll_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.ItemClickListener(holder.ll_video, position);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // The view is inflated without a parent, and its child views are looked up once in
        // MyViewHolder and reused on every bind.
        View view=View.inflate(context, R.layout.ability_good_show_item, null);
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }

    class MyViewHolder extends RecyclerView.ViewHolder
    {
        private LinearLayout ll_video;
        private TextView tv_scan_num;
        private ImageView iv_video_icon,iv_icon;
        private ImageView iv_user;
        private TextView tv_video_desc;
        private TextView tv_user_name;

        public MyViewHolder(View itemView)
        {
            super(itemView);
            ll_video = (LinearLayout) itemView.findViewById(R.id.ll_video);
            tv_scan_num = (TextView) itemView.findViewById(R.id.tv_scan_num);
            iv_video_icon = (ImageView)itemView.findViewById(R.id.iv_video_icon);
            iv_icon = (ImageView)itemView.findViewById(R.id.iv_icon);
            iv_user = (ImageView) itemView.findViewById(R.id.iv_user);
            tv_video_desc = (TextView) itemView.findViewById(R.id.tv_video_desc);
            tv_user_name = (TextView) itemView.findViewById(R.id.tv_user_name);
        }
    }

    private OnItemClickListener listener;


    /**
     * 设置事件
     * @param _listener
     */
    public void setOnItemClickListener(OnItemClickListener _listener)
    {
        listener = _listener;
    }

    /**
     * Host callback for card taps, receiving the clicked view and the adapter position.
     */
    public static interface OnItemClickListener
    {
        public void ItemClickListener(View view, int position);
    }



    /**
     * 更新视图
     *
     * @param list 数据
     */
    public void updateData(List<Topic> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * 设置为空
     *
     * @param list 数据
     */
    private void setList(List<Topic> list) {
        if (list != null) {
            data = list;
        } else {
            data = new ArrayList<Topic>();
        }
    }

}
