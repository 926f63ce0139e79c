/*
 * RecyclerView adapter for Vip entries: each item is a screen-wide, half-height image with an
 * optional 专题 tag and a caption. Taps on the image go to a listener if one is set. The constructor
 * sets up the global ImageLoader with a default configuration unless it is already set up.
 * onCreateViewHolder inflates an item and MyViewHolder sizes its image, then onBindViewHolder
 * fills in the data for each position. updateData swaps in a non-null list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MainHotRecyclerViewAdapter extends RecyclerView.Adapter<MainHotRecyclerViewAdapter.MyViewHolder> {
    private List<Vip> data;
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void ItemClickListener(View v, int position, Vip vip);
    }

    public MainHotRecyclerViewAdapter(Context context, List<Vip> data) {
        this.data = data;
        this.context = context;
        // The field starts null in a new instance, so this block runs on each construction; the
        // isInited check means only the first caller configures the shared singleton.
        if (imageLoader == null) {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                    .createDefault(context);
            imageLoader = ImageLoader.getInstance();
            if (!imageLoader.isInited()) {
                imageLoader.init(configuration);
            }
        }
        // Only a loading placeholder is set; images are cached in memory and on disk, and EXIF
        // orientation is honoured.
        options = new DisplayImageOptions.Builder()
                // 设置图片缓存在内存
                .cacheInMemory(true)
                // 配置默认加载中的图片(在加载网络图片的时候会看到)
                .showImageOnLoading(R.drawable.course_default)
                // 缓存到sd卡
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();// 构建 options对象
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        if (StringUtils.isNotEmpty(data.get(position).getIcon())) {
            // displayImage binds the load to this holder's image, so a recycled view only shows
            // the bitmap of the row it is currently bound to.
            imageLoader.displayImage(data.get(position).getIcon(), holder.iv_hot, options);
        } else {
            // With no icon, a pending load for this recycled view is cancelled and its image
            // cleared, so it cannot show the previous item's picture.
            imageLoader.cancelDisplayTask(holder.iv_hot);
            holder.iv_hot.setImageDrawable(null);
        }
        // Opttype 21 or 22 shows the 专题 tag; otherwise the tag is hidden and emptied so a recycled
        // holder does not keep it.
        if (21 == data.get(position).getOpttype()||22 == data.get(position).getOpttype()) {
            holder.tv_main_hot_item_sign.setVisibility(View.VISIBLE);
            holder.tv_main_hot_item_sign.setText("专题");
        }else{
            holder.tv_main_hot_item_sign.setVisibility(View.GONE);
            holder.tv_main_hot_item_sign.setText("");
        }
        if (StringUtils.isNotEmpty(data.get(position).getContent())) {
            holder.tv_hot.setText(data.get(position).getContent());
        }
        holder.iv_hot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnItemClickListener has run; the position is the one
                // captured at this bind.
                if (listener != null) {
                    listener.ItemClickListener(holder.iv_hot, position, data.get(position));
                }
            }
        });

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(context, R.layout.view_item_main_hot_fragment, null);
        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 当数据变化的时候,刷新视图调用
     *
     * @param list
     */
    public void updateData(List<Vip> list) {
        setList(list);
        notifyDataSetChanged();
    }

    /**
     * 设置数据源
     *
     * @param list
     */
    private void setList(List<Vip> list) {
        // Null becomes an empty list so getItemCount returns 0.
        if (list != null) {
            this.data = list;
        } else {
            this.data = new ArrayList<Vip>();
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_hot;
        private TextView tv_main_hot_item_sign;
        private TextView tv_hot;

        public MyViewHolder(View view) {
            super(view);
            iv_hot = (ImageView) view.findViewById(R.id.iv_hot);
            tv_main_hot_item_sign = (TextView) view.findViewById(R.id.tv_main_hot_item_sign);
            tv_hot = (TextView) view.findViewById(R.id.tv_hot);
            // Width comes from the default display and height is half of it, e.g. a 1080 px wide
            // screen gives a 1080x540 image; RelativeLayout params assume the image's parent in
            // the layout is a RelativeLayout.
            WindowManager wm = (WindowManager) context
                    .getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            int height = width / 2;

            //通过布局参数设置ImageView大小：屏幕宽，高为宽的一半
            RelativeLayout.LayoutParams params =
                    new RelativeLayout.LayoutParams(width, height);

            //设置imageView
            iv_hot.setLayoutParams(params);

        }
    }

}
