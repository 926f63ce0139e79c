/*
 * Binds the user's joined contest entries to list rows, each showing an icon, a scholarship amount
 * and a status area. That status area is either a fixed label or a live countdown to the start
 * time. setList holds the rows and swaps a null list for an empty one, and updateData replaces
 * them and calls notifyDataSetChanged so the list view calls getCount and getView again. getView
 * reuses row views through a ViewHolder stored as the view's tag and picks the status display from
 * the start and end times. Rows not yet started go through setLastTime to fill the countdown, and
 * taps on a row's inner layout are passed to the OnItemClickListener set through
 * setOnItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.timedown.TimeDownViewGameList;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 我的大赛
 */
public class MyGameJoinAdapter extends BaseAdapter {
	/** TAG */
	private static final String TAG = "MyAbilityTeamAdapter";

	/**
	 * Never null once the constructor has run, because setList puts an empty list in place of
	 * null, so getCount returns 0 rather than failing.
	 */
	private List<BigGameInfo> dataMyGameList;
	/** 加载图片工具 */
	private ImageLoader imageLoader;
	/** 图片显示类型 */
	private DisplayImageOptions options;
	/** 布局管理器 */
	private LayoutInflater inflater;
	/**
	 * Read only inside a row's click handler, so it can be set after the adapter is built.
	 */
	private OnItemClickListener listener;
	private Context context;

	public MyGameJoinAdapter(Context context, List<BigGameInfo> dataMyGameList) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		// 初始化加载图片工具&&显示类型
		setList(dataMyGameList);
		this.imageLoader = ImageLoader.getInstance();
		// The default user icon is used for loading, empty URI and failure alike, so a recycled
		// row shows it instead of the previous row's picture until the new one is ready; results
		// are cached in memory and on disk.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				// 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.usericon_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usericon_default)
				// 设置图片加载/解码过程中错误时候显示的图片。
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)
				// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)// 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				// 设置图片以如何的编码方式显示
				.build();
	}

	/**
	 * Keeps the caller's list reference as is, so changes the caller later makes to that list
	 * appear at the next redraw.
	 */
	private void setList(List<BigGameInfo> dataMyGameList) {
		if (dataMyGameList != null) {
			this.dataMyGameList = dataMyGameList;
		} else {
			this.dataMyGameList = new ArrayList<BigGameInfo>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param dataMyGameList
	 *            数据
	 */
	public void updateData(List<BigGameInfo> dataMyGameList) {
		setList(dataMyGameList);
		// Makes the attached list view ask for the count and rows again from the new list.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return dataMyGameList.size();
	}

	@Override
	public BigGameInfo getItem(int position) {
		return dataMyGameList.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is just the position, so it does not follow an entry if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only when no recycled row is given; later binds
		// reuse the cached lookups from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.my_big_game_list_item, null);
			holder = new ViewHolder();

			holder.rl_my_big_game_in = (RelativeLayout) convertView.findViewById(R.id.rl_my_big_game_in);

			holder.iv_my_big_game_icon = (ImageView) convertView.findViewById(R.id.iv_my_big_game_icon);

			holder.tv_my_big_game_reward = (TextView) convertView.findViewById(R.id.tv_my_big_game_reward);

			holder.time_left = (TextView) convertView.findViewById(R.id.time_left);
			holder.item_timedownview = (TimeDownViewGameList) convertView.findViewById(R.id.item_timedownview);

			holder.iv_my_big_game = (TextView) convertView.findViewById(R.id.iv_my_big_game);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getIcon()), holder.iv_my_big_game_icon,
				options);

		// The amount is parsed as a float and then truncated toward zero, so "1500.9" shows as
		// 1500. A missing or non-numeric amount leaves the reward text blank.
		try {
			holder.tv_my_big_game_reward
					.setText("奖学金" + (int) Float.parseFloat(getItem(position).getTeam_money()) + "元");
		} catch (RuntimeException e) {
			holder.tv_my_big_game_reward.setText("");
		}
		// When isOutOfDate holds for the start time, the countdown is hidden and the fixed label
		// is shown, and the end time then picks the label text.
		if (StringUtils.isOutOfDate(getItem(position).getStart_time())) {
			holder.time_left.setVisibility(View.VISIBLE);
			holder.item_timedownview.setVisibility(View.GONE);
			if (StringUtils.isOutOfDate(getItem(position).getEnd_time())) {
				holder.time_left.setText("已结束");
			} else {
				holder.time_left.setText("正在进行");
			}
		} else {
			// A contest that has not started shows the countdown instead, set from the start time
			// with a zero second offset.
			holder.time_left.setVisibility(View.GONE);
			holder.item_timedownview.setVisibility(View.VISIBLE);
			setLastTime(getItem(position).getStart_time(), 0, holder.item_timedownview);
		}

		// A new listener is set on every bind so the captured position matches the entry the
		// recycled row shows now.
		holder.rl_my_big_game_in.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.myGameListIn(position, getItem(position));
			}
		});

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void myGameListIn(int position, BigGameInfo game);
	}

	/**
	 * Caches the child views of one row so that findViewById runs only once per inflated view.
	 */
	private class ViewHolder {
		private RelativeLayout rl_my_big_game_in;

		private ImageView iv_my_big_game_icon;

		private TextView tv_my_big_game_reward;

		private TextView time_left;
		private TimeDownViewGameList item_timedownview;

		private TextView iv_my_big_game;

	}

	/**
	 * 设置剩余时间
	 * 
	 * @param daygrant
	 */
	@SuppressWarnings("deprecation")
	private void setLastTime(String daygrant, int seconds, TimeDownViewGameList timedownview) {
		// The current time is read before parsing, and the target is the parsed time plus seconds;
		// the gap in milliseconds is split into whole days, hours, minutes and seconds, e.g.
		// 90,061,000 ms gives day 1, hour 25-24=1, minute 1501-1440-60=1, second
		// 90061-86400-3600-60=1.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = c.getTime();
		Date date = null;
		try {
			date = df.parse(daygrant);
			c.setTime(date);
			c.add(Calendar.SECOND, seconds);// 相加
			long ll = c.getTime().getTime() - now.getTime();
			long day = ll / (24 * 60 * 60 * 1000);
			long hour = (ll / (60 * 60 * 1000) - day * 24);
			long min = ((ll / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (ll / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			// The four parts are passed in the order day, hour, minute, second.
			int[] time = { StringUtils.toInt(String.valueOf(day)), StringUtils.toInt(String.valueOf(hour)),
					StringUtils.toInt(String.valueOf(min)), StringUtils.toInt(String.valueOf(s)) };
			timedownview.setTimes(time);
			// Starts the countdown only when it is not already running, so rebinding a recycled
			// row just replaces its times.
			if (!timedownview.isRun()) {
				timedownview.run();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
}
