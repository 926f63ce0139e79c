/*
 * Lists running summaries, where the constructor's flag chooses what the date line shows. Flag 1
 * shows a start time plus the member icon, 2 a first-day to last-day range, 3 a month, and 4 a
 * fixed career label. Each row also shows total mileage and average speed, both rounded to at most
 * two decimals, and the total time. A tap on the row goes to the registered listener with that
 * row's MenberInfo and position. Rows are recycled through a ViewHolder in the view tag, and
 * updateData replaces the list, turning null into an empty list.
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
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 跑圈里面fragment对应的adapter1
 * 
 */
public class MyRanRankFragmentAdapter extends BaseAdapter {
	private List<MenberInfo> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Fixed at construction, so every row in this adapter uses the same date mode.
	 */
	private int flag;
	private Context context;
	private OnItemClickListener listener;

	public MyRanRankFragmentAdapter(Context context, List<MenberInfo> list,
			int flag) {
		super();
		this.context = context;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// Icons use recommend_default for loading, empty URL and failure, and are cached in memory
		// and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<MenberInfo> list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<MenberInfo>();
	}

	public void updateData(List<MenberInfo> list) {
		setList(list);
		this.notifyDataSetChanged();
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
			convertView = inflater.inflate(
					R.layout.adapter_ran_day_fragment_item_my, null);
			holder = new ViewHolder();
			holder.ll_ran_item = (LinearLayout) convertView
					.findViewById(R.id.ll_ran_item);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.iv_icon = (ImageView) convertView
					.findViewById(R.id.iv_icon);
			holder.tv_journey = (TextView) convertView.findViewById(R.id.tv_journey);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_speed = (TextView) convertView.findViewById(R.id.tv_speed);

			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// 保留两位小数
		DecimalFormat df = new DecimalFormat("#.##");
		// Only flag 1 shows the icon. The other branches hide it, so a recycled row never keeps a
		// picture in the summary modes.
		if (flag == 1) {
			holder.tv_date.setText(getItem(position).getStarttime());
			holder.iv_icon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getIcon()),holder.iv_icon, options);
		} else if (flag == 2) {
			holder.tv_date.setText(getItem(position).getFirstday() + " - "
					+ getItem(position).getLastday());
			holder.iv_icon.setVisibility(View.GONE);
		} else if (flag == 3) {
			holder.tv_date.setText(getItem(position).getMonths());
			holder.iv_icon.setVisibility(View.GONE);
		} else if (flag == 4) {
			holder.tv_date.setText("我的运动生涯");
			holder.iv_icon.setVisibility(View.GONE);
		}
		
		// The pattern "#.##" rounds to two decimals and drops trailing zeros: 5.126 km becomes
		// "5.13" and 3.0 becomes "3".
		String journey = df.format(StringUtils.toDouble(getItem(position).getTotalmileage()));
		String speed = df.format(StringUtils.toDouble(getItem(position).getAvgspeed()));
		holder.tv_journey.setText(journey);
		holder.tv_time.setText("运动时间："+getItem(position).getTotaltime());
		holder.tv_speed.setText("平均速度："+ speed+"km/h");
		
		
		// getItem(position) and the listener are both read when the tap happens. The callback
		// therefore gets whatever item sits at that position at tap time, even after updateData.
		holder.ll_ran_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);
				
			}
		});

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Single callback for a tap anywhere on the row container.
	 */
	public interface OnItemClickListener {
		public void ItemClickListener(MenberInfo menberInfo,int position);
	}

	private class ViewHolder {
		LinearLayout ll_ran_item;
		TextView tv_date;
		ImageView iv_icon;
		TextView tv_journey;
		TextView tv_time;
		TextView tv_speed;
	}

}
