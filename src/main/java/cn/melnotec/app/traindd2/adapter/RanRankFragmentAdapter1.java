/*
 * Shows members in list order as a ranking: medal images for the first three rows, a number for
 * the rest, plus each member's nickname, total mileage in km and a rounded avatar. It uses the
 * adapter_ran_rank_fragment_item1 layout. Rows reuse views through a ViewHolder filled by
 * findViewById, and each row's container forwards taps to the OnItemClickListener set through
 * setOnItemClickListener. updateData replaces the list and refreshes the view.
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

public class RanRankFragmentAdapter1 extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<MenberInfo> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Registered through setOnItemClickListener; it has to be set before any row is tapped,
	 * because onClick calls it directly.
	 */
	private OnItemClickListener listener;

	public interface OnItemClickListener {
		void ItemClickListener(MenberInfo MenberInfo, int position);

	}

	public RanRankFragmentAdapter1(Context context, List<MenberInfo> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);

		imageLoader = ImageLoader.getInstance();
		// Avatars are drawn with 25dp rounded corners and stretched to fill the view exactly; the
		// default user icon is shown while loading, for an empty URI and on failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default).showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null is swapped for an empty list, so getCount returns 0 instead of throwing; a non-null
	 * list is used as given.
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
			convertView = inflater.inflate(R.layout.adapter_ran_rank_fragment_item1, null);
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

		// The rank shown is position + 1, taken from list order. The first three rows clear the
		// text before showing a medal background, so a recycled row does not keep an old number.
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
			// The white background replaces any medal a recycled row carried, and the text gives
			// the rank, for example "5" at position 4.
			holder.tv_number.setBackgroundResource(R.color.color_white);
			holder.tv_number.setText(position + 1 + "");
		}
		// Rows are labelled with getNickname.
		holder.tv_name.setText(getItem(position).getNickname());
		// Mileage is printed with at most two decimals and no trailing zeros: 7.0 gives "7" and
		// 7.256 gives "7.26", then "km" is appended.
		DecimalFormat df = new DecimalFormat("#.##");
		String journey = df.format(StringUtils.toDouble(getItem(position).getTotalmileage()));
		holder.tv_s.setText(journey+"km");
		
		imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getIcon()), holder.iv_icon, options);
		// The click handler is re-created on each bind with this call's position, so a reused row
		// passes its current member to the listener.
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
