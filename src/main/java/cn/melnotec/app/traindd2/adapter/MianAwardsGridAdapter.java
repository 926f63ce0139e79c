/*
 * Shows a grid of Coupon items as rounded-corner images that can be tapped. Each cell loads the
 * coupon's icon URL through the shared ImageLoader. A coupon with an empty icon gets a packaged
 * drawable through the same loading path, so it is styled like the other images. Taps on an image
 * go to the OnItemClickListener with the view, the position and the coupon.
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
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class MianAwardsGridAdapter extends BaseAdapter {
    private static final String TAG = "MianAwardsGridAdapter";
    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<Coupon> dataGet;
    private OnItemClickListener listener;
    /**
     * Wraps the recommend_default resource id in ImageLoader's drawable scheme. This lets a local
     * resource be loaded like a URL and receive the same rounding and scaling as remote images.
     */
    private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));

    public MianAwardsGridAdapter(Context context, List<Coupon> dataGet) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        setList(dataGet);
        this.imageLoader = ImageLoader.getInstance();//获得imageLoader实例
        //ImageLoader显示选项
        this.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.usericon_default)
                .showImageForEmptyUri(R.drawable.usericon_default)
                .showImageOnFail(R.drawable.usericon_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .build();
    }

    /**
     * Null input becomes an empty list, so getCount returns 0.
     */
    private void setList(List<Coupon> dataGet) {
        if (dataGet != null) {
            this.dataGet = dataGet;
        } else {
            this.dataGet = new ArrayList<Coupon>();
        }
    }

    /**
     * Replaces the list reference and triggers a rebind of the visible cells.
     */
    public void updateData(List<Coupon> dataGet) {
        this.setList(dataGet);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataGet.size();
    }

    @Override
    public Coupon getItem(int postion) {
        return dataGet.get(postion);
    }

    @Override
    public long getItemId(int postion) {
        return postion;
    }

    @Override
    public View getView(final int postion, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Cells are inflated only when no recycled view is offered, and the holder is kept in the
        // view's tag.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.main_awards_grid_item, null);
            holder = new ViewHolder();
            holder.iv_award_img = (ImageView) convertView.findViewById(R.id.iv_award_img);
            holder.tv_award_title = (TextView) convertView.findViewById(R.id.tv_award_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only a non-empty icon string is sent to ImageLoader as-is. Empty or null icons fall back
        // to the wrapped drawable URI.
        if (StringUtils.isNotEmpty(getItem(postion).getIcon())) {
            this.imageLoader.displayImage(getItem(postion).getIcon(), holder.iv_award_img, options);
        } else {
            this.imageLoader.displayImage(defaultDrawableUrl, holder.iv_award_img, options);
        }
        // A final copy of holder is needed so the anonymous click listener can reference it.
        final ViewHolder finalHolder = holder;
        holder.iv_award_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The coupon is read from the list at tap time using the position captured when
                // the cell was bound.
                listener.ItemTitleClickListener(finalHolder.iv_award_img, postion, getItem(postion));
            }
        });
        return convertView;

    }

    private class ViewHolder {
        ImageView iv_award_img;
        TextView tv_award_title;
    }

    /**
     * 点击事件监听
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the screen that owns the grid to react to a tapped coupon image.
     */
    public interface OnItemClickListener {
        void ItemTitleClickListener(View v, int postion, Coupon coupon);
    }
}
