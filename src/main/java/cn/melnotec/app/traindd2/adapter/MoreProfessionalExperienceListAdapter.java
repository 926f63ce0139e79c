/*
 * Grid adapter that shows each Coupon's icon and name and passes taps to an optional listener. The
 * list given to the constructor or to updateDataList is held by reference, not copied, so a caller
 * who edits it must call updateDataList or notify the adapter. Images load through the shared
 * ImageLoader, using one options set that is built once in the constructor.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * @description: 描述：更多职业体验网格（体验图标 + 名称），点击交给 OnItemClickListener
 */
public class MoreProfessionalExperienceListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Coupon> dataGet;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemClickListener listener;

	public MoreProfessionalExperienceListAdapter(Context context, List<Coupon> dataGet) {
		this.inflater = LayoutInflater.from(context);
		setList(dataGet);
		this.imageLoader = ImageLoader.getInstance();
		// One placeholder covers loading, an empty URI and a failed load. Images are cached in
		// memory and on disk, stretched to the view size, and drawn with corners rounded by 5 dp
		// converted to pixels for this screen.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/** 调用方可能先传 null（列表稍后才建），这时先显示空表 */
	private void setList(List<Coupon> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<Coupon>();
		}
	}

	/**
	 * Replaces the backing list by reference and redraws; a null list becomes an empty grid.
	 */
	public void updateDataList(List<Coupon> dataGet) {
		setList(dataGet);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Coupon getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled cell already carries its ViewHolder in its tag, so the three views are looked
		// up only when a cell is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.more_professional_experience_grid_item, null);
			holder = new ViewHolder();
			holder.ll_experience_item = (LinearLayout) convertView.findViewById(R.id.ll_experience_item);
			holder.iv_experience_icon = (ImageView) convertView.findViewById(R.id.iv_experience_icon);
			holder.tv_experience_name = (TextView) convertView.findViewById(R.id.tv_experience_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Coupon coupon = getItem(position);
		// The icon string goes to the loader unchanged, so an empty one shows the default drawable
		// set in the options.
		imageLoader.displayImage(coupon.getIcon(), holder.iv_experience_icon, options);
		holder.tv_experience_name.setText(coupon.getName());
		// A fresh listener is attached on every bind, so a recycled cell reports its current
		// position and coupon, not the ones it was first built for; while no listener is set the
		// tap is ignored.
		holder.ll_experience_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.itemProfessionalExperience(position, coupon);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_experience_item;
		ImageView iv_experience_icon;
		TextView tv_experience_name;
	}

	/**
	 * Receives the tapped position and the Coupon at that position.
	 */
	public interface OnItemClickListener {
		void itemProfessionalExperience(int position, Coupon coupons_item);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
