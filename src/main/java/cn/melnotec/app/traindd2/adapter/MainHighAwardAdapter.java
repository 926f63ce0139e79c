/*
 * Binds Coupon entries to rows that show a rounded image and a deadline line, and passes taps on
 * the image to a listener the host registers. getView reuses rows through a ViewHolder filled with
 * findViewById once per inflated row. Which deadline field is shown depends on the coupon's
 * category code. updateData swaps in a non-null list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class MainHighAwardAdapter extends BaseAdapter {
    private static final String TAG = "MainHighAwardAdapter";
    private LayoutInflater inflater;
    private List<Coupon> data;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * A drawable URI for the default picture, so an entry without an icon still goes through
     * ImageLoader and gets the same rounded display.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
    private Context context;
    private OnItemClickListener listener;

    public MainHighAwardAdapter(Context context, List<Coupon> data) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        setList(data);
        imageLoader = ImageLoader.getInstance();
        // Corners are rounded by 10 dp turned into pixels for the device, and EXIF orientation is
        // honoured; only a loading image is set, with none for an empty URI or a failure.
        options = new DisplayImageOptions.Builder()
                // 设置图片缓存在内存
                .cacheInMemory(true)
                // 配置默认加载中的图片(在加载网络图片的时候会看到)
                .showImageOnLoading(R.drawable.course_default)
                // 缓存到sd卡
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 10)))
                .build();// 构建 options对象

    }

    /**
     * 设置数据源
     *
     * @param data
     */
    private void setList(List<Coupon> data) {
        // Null becomes an empty list so getCount returns 0.
        if (data != null) {
            this.data = data;
        } else {
            this.data = new ArrayList<Coupon>();
        }
    }

    /**
     * 当数据变化的时候,刷新视图调用
     *
     * @param data
     */
    public void updateData(List<Coupon> data) {
        setList(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Coupon getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Views are looked up once per inflated row and kept in the tag for recycled rows.
            convertView = inflater.inflate(R.layout.view_item_main_high_fragment, null);
            holder = new ViewHolder();
            holder.iv_high_award_title = (ImageView) convertView.findViewById(R.id.iv_high_award_title);
            holder.tv_high_award_end_time = (TextView) convertView.findViewById(R.id.tv_high_award_end_time);
            holder.tv_high_award_title = (TextView) convertView.findViewById(R.id.tv_high_award_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Category code "6" shows getCend_time; any other code, null included, shows getEnd_time.
        if ("6".equals(getItem(position).getCategorypcode())) {
            holder.tv_high_award_end_time.setText("截止时间：" + data.get(position).getCend_time());
        } else {
            holder.tv_high_award_end_time.setText("截止时间：" + data.get(position).getEnd_time());
        }
        // A non-empty URL loads directly; otherwise the wrapped default is loaded, which also
        // replaces a bitmap left over from a recycled row.
        if (StringUtils.isNotEmpty(getItem(position).getIcon())) {
            imageLoader.displayImage(getItem(position).getIcon(), holder.iv_high_award_title, options);

        } else {
            imageLoader.displayImage(defaultDrawableUrl, holder.iv_high_award_title, options);
        }
        // A final copy, because the anonymous listener can only capture final locals and holder is
        // assigned twice.
        final ViewHolder finalHolder = holder;
        holder.iv_high_award_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener with no null check, so setOnItemClickListener has to run
                // before the first tap.
                listener.ItemTitleClickListener(finalHolder.iv_high_award_title, position, data.get(position));
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView iv_high_award_title;
        private TextView tv_high_award_title;
        private TextView tv_high_award_end_time;
    }

    public interface OnItemClickListener {
        /**
         * Receives the tapped image view, its row position and the coupon at that position.
         */
        void ItemTitleClickListener(View v, int position, Coupon course);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
