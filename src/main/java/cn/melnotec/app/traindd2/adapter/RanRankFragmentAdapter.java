/*
 * Shows members in list order as a ranking: medal images for the first three rows, a number for
 * the rest, plus the member's name, total mileage in km and a rounded avatar. Rows reuse views
 * through a ViewHolder filled by findViewById. Each row's container forwards taps to the
 * OnItemClickListener registered with setOnItemClickListener, passing the member and its position.
 * updateData replaces the list and refreshes the view.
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

import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RanRankFragmentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MenberInfo> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Set through setOnItemClickListener; it has to be set before any row is tapped, since onClick
	 * calls it directly.
	 */
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void ItemClickListener(MenberInfo MenberInfo, int position);

	}

	public RanRankFragmentAdapter(Context context, List<MenberInfo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);

		imageLoader = ImageLoader.getInstance();
		// Avatars are drawn through a RoundedBitmapDisplayer with a 25dp corner radius and
		// stretched to fill the view exactly; the default user icon covers loading, an empty URI
		// and failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list; otherwise the caller's list is used directly.
	 */
	private void setList(List<MenberInfo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<MenberInfo>();
		}
	}

	public void updateData(List<MenberInfo> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MenberInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_ran_rank_fragment_item, null);
			holder = new ViewHolder();
			holder.ll_rank_item = (LinearLayout) convertView.findViewById(R.id.ll_rank_item);
			holder.tv_number = (TextView) convertView.findViewById(R.id.tv_number);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_s = (TextView) convertView.findViewById(R.id.tv_s);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The displayed rank is the list position plus one, so the list order itself is the
		// ranking. The top three rows clear the text and show a medal background; clearing matters
		// because a recycled row may still show a number.
		if (position == 0) {
			holder.tv_number.setText(null);
			holder.tv_number.setBackgroundResource(R.drawable.no1);
		} else if (position == 1) {
			holder.tv_number.setText(null);
			holder.tv_number.setBackgroundResource(R.drawable.no2);
		} else if (position == 2) {
			holder.tv_number.setText(null);
			holder.tv_number.setBackgroundResource(R.drawable.no3);
		} else {
			// From position 3 onward, the white background overwrites any medal left by a recycled
			// row and the text shows position + 1, so position 3 reads "4".
			holder.tv_number.setBackgroundResource(R.color.color_white);
			holder.tv_number.setText(position + 1 + "");
		}
		holder.tv_name.setText(getItem(position).getName());
		// "#.##" keeps at most two decimals and drops trailing zeros: 12.5 gives "12.5", 3.0 gives
		// "3", and 12.346 gives "12.35".
		DecimalFormat df = new DecimalFormat("#.##");
		String journey = df.format(StringUtils.toDouble(getItem(position).getTotalmileage()));
		holder.tv_s.setText(journey+"km");
		
		// The stored icon value passes through StringUtils.getImgUrl before loading.
		imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getIcon()), holder.iv_icon, options);
		// A fresh listener is attached on every bind and captures this call's position, so a
		// recycled row reports the item it now shows.
		holder.ll_rank_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			
				listener.ItemClickListener(getItem(position), position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_rank_item;
		TextView tv_number;
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_s;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
