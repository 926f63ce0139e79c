/*
 * Shows a list of Coupon entries, each with an image, a reward amount line and a validity-period
 * line, and reports taps on the image through OnItemClickListener. Rows are recycled through a
 * ViewHolder kept in the view tag. The image comes from the shared ImageLoader, whose rounded
 * corners and caching are set up once in the constructor. The image URL depends on the coupon's
 * object_type, with a drawable-scheme URI for the bundled default picture as the fallback.
 * updateData replaces the list and triggers a redraw.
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

public class PrepayRewardListAdapter extends BaseAdapter {

	private static final String TAG = PrepayRewardListAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater; // 视图容器
	private List<Coupon> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * The library's drawable scheme wraps the resource id into a URI string. This lets the bundled
	 * default picture go through the same displayImage call, options and caches as remote icons.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.recommend_default));
	public PrepayRewardListAdapter(Context context, List<Coupon> data) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);

		imageLoader = ImageLoader.getInstance();
		// No empty-URI or failure image is configured, which is why getView passes
		// defaultDrawableUrl itself when an icon string is empty. While an image loads,
		// course_default is shown.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(R.drawable.course_default)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5))).build();
	}

	/**
	 * Null becomes an empty list, so count and lookup never see null; a non-null list is kept by
	 * reference, not copied.
	 */
	private void setList(List<Coupon> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Coupon>();
		}
	}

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
	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_prepay_reward_list, null);

			viewHolder = new ViewHolder();
            viewHolder.iv_high_award_title = (ImageView) convertView.findViewById(R.id.iv_high_award_title);
			viewHolder.tv_high_award_title = (TextView) convertView.findViewById(R.id.tv_high_award_title);
            viewHolder.tv_prepay_reward = (TextView) convertView.findViewById(R.id.tv_prepay_reward);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder); // 绑定ViewHolder对象
		} else {
			viewHolder = (ViewHolder) convertView.getTag(); // 取出ViewHolder对象
		}

        int object_type = getItem(position).getObject_type();

        // The amount sits between the 奖学金 prefix and the 元 suffix. starttime and endtime are
        // joined with 至 exactly as Coupon returns them, without reformatting.
        viewHolder.tv_prepay_reward.setText("奖学金"+getItem(position).getAmount()+"元");
        viewHolder.tv_time.setText("使用期限"+getItem(position).getStarttime()+"至"+getItem(position).getEndtime());

        // Type 1 takes its image from getIcon and type 2 from getPackage_icon. Other types show
        // the default image.
        if (object_type == 1) {
            // A string failing isNotEmpty falls back to the default picture, so the recycled
            // ImageView never keeps the previous row's image.
            if (StringUtils.isNotEmpty(getItem(position).getIcon())) {
                imageLoader.displayImage(getItem(position).getIcon(),
                        viewHolder.iv_high_award_title,
                        options);
            } else {
                imageLoader.displayImage(defaultDrawableUrl,
                        viewHolder.iv_high_award_title,
                        options);
            }
        }else if (object_type == 2){
            if (StringUtils.isNotEmpty(getItem(position).getPackage_icon())) {
                imageLoader.displayImage(getItem(position).getPackage_icon(),
                        viewHolder.iv_high_award_title,
                        options);
            } else {
                imageLoader.displayImage(defaultDrawableUrl,
                        viewHolder.iv_high_award_title,
                        options);
            }
        } else {
            imageLoader.displayImage(defaultDrawableUrl,
                    viewHolder.iv_high_award_title,
                    options);
        }


		// Only the image is clickable. The listener is called without a null check, so it has to
		// be set beforehand.
		viewHolder.iv_high_award_title.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemTitleClickListener(position, getItem(position));
			}
		});

		return convertView;
	}
	

	private class ViewHolder {
		private ImageView iv_high_award_title;
		private TextView tv_high_award_title;
        private TextView tv_prepay_reward;
        private TextView tv_time;
	}

	public interface OnItemClickListener {
		void ItemTitleClickListener(int position,Coupon bean);
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	
}
