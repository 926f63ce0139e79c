/*
 * Feeds BigGameInfo entries into list rows and opens a detail screen when a row is tapped. Each
 * row shows an icon from the shared ImageLoader, the reward in whole yuan and an applied marker.
 * It then shows either a status label or a countdown to the start time. getView reuses rows
 * through a ViewHolder that xUtils fills from annotations, so every bind must overwrite each
 * visible field. updateData swaps the backing list, which setList keeps non-null, then redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.timedown.TimeDownViewGameList;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 大赛
 */
public class MainBiggamelistFragmentAdapter extends BaseAdapter {

	/**
	 * Kept non-null by setList, so getCount and getView need no null check.
	 */
	private List<BigGameInfo> list;
	// 上下文引用
	private Context context;
	// 布局映射器
	private LayoutInflater inflater;
	DisplayImageOptions options;
	 // 字符串图片下载器
    private ImageLoader imageLoader;
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param list
	 */
	public MainBiggamelistFragmentAdapter(Context context, List<BigGameInfo> list) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
        // The same placeholder covers an empty URI, loading and failure, and the image is cached
        // in memory and on disk so scrolling back does not download it again.
        options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.recommend_default)
		.showImageOnLoading(R.drawable.recommend_default)
		.showImageOnFail(R.drawable.recommend_default)
		.cacheInMemory(true).cacheOnDisk(true).build();
	}
	
	/**
	 * A null argument becomes an empty list, so an adapter built or updated with null shows zero
	 * rows instead of failing in getCount.
	 */
	private void setList(List<BigGameInfo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<BigGameInfo>();
		}
	}

	/**
	 * 更新数据
	 */
	public void updateData(List<BigGameInfo> childlist) {
		this.setList(childlist);
		// Must follow the swap so the list asks getCount and getView again.
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final BigGameInfo bg = list.get(position);
		ViewHolder holder;
		if (convertView == null) {
			// Inflated only when no recycled row is offered; the holder goes into the tag so later
			// binds skip the view lookup.
			convertView = inflater.inflate(R.layout.big_game_list_item_main,null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 解析数据
		 */
		
		imageLoader.displayImage(StringUtils.getImgUrl(bg.getIcon()), holder.iv_big_game_icon, options);

		// Team money arrives as text, is parsed as a float and truncated toward zero, e.g.
		// "1500.8" shows as 奖学金1500元; text that is not a number makes parseFloat throw.
		holder.tv_big_game_reward
				.setText("奖学金" +
						(int)Float.parseFloat(bg.getTeam_money()) + "元");
		// Only the exact string "0" hides the marker; INVISIBLE keeps its space so the row layout
		// does not shift.
		if ("0".equals(bg.getIsapply())) {
			holder.iv_my_big_game.setVisibility(View.INVISIBLE);
		} else{
			holder.iv_my_big_game.setVisibility(View.VISIBLE);
		}
		// Start passed and end passed gives 已结束, start passed only gives 正在进行, otherwise a
		// countdown to the start; each branch sets both views' visibility because a recycled row
		// may carry the other state.
		if (StringUtils.isOutOfDate(bg.getStart_time())) {
			holder.time_left.setVisibility(View.VISIBLE);
			holder.item_timedownview.setVisibility(View.GONE);
			if (StringUtils.isOutOfDate(bg.getEnd_time())) {
				holder.time_left.setText("已结束");
			}else{
				holder.time_left.setText("正在进行");
			}
		}else{
			holder.time_left
			.setVisibility(View.GONE);
			holder.item_timedownview.setVisibility(View.VISIBLE);
			setLastTime(bg.getStart_time(), 0,
					holder.item_timedownview);
		}
		// Reattached on every bind so the handler uses this bind's position, not the one the
		// recycled row was first made for.
		holder.re_comg_in_big.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BigGameInfo gameInfo = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bgitem",gameInfo);
				enterPage(BigGameDetailActivity1.class,bundle);
			}
		});
		return convertView;
	}
	/** 
	 * 实例化一次   findViewById提高效率
	 */
	private class ViewHolder {
		@ViewInject(R.id.iv_big_game_icon)
		ImageView iv_big_game_icon;
		@ViewInject(R.id.tv_big_game_reward)
		TextView tv_big_game_reward;
		@ViewInject(R.id.iv_my_big_game)
		TextView iv_my_big_game;
		@ViewInject(R.id.time_left)
		TextView time_left;
		@ViewInject(R.id.item_timedownview)
		TimeDownViewGameList item_timedownview;
		@ViewInject(R.id.rl_big_game_in)
		RelativeLayout re_comg_in_big;
		public ViewHolder(View view){
			// Fills each @ViewInject field by its resource id, in place of separate findViewById
			// calls.
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * 页面跳转
	 * 
	 * @param cla
	 * @param bundle
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		// A null class does nothing; context is cast to Activity for the slide transition, so the
		// adapter must be built with an Activity.
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				// The detail screen reads the Bundle under initValues, with the entry under
				// bgitem.
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	/**
	 * 切换倒计时
	 * 
	 * @param daygrant
	 *            截止时间
	 * @param seconds
	 *            添加秒数
	 */
	private void setLastTime(String daygrant, int seconds,
			TimeDownViewGameList timedownview) {
		Calendar c = Calendar.getInstance();
		// Times must be in yyyy-MM-dd HH:mm:ss and are read in the device's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = c.getTime();
		try {
			Date date = df.parse(daygrant);
			c.setTime(date);
			c.add(Calendar.SECOND, seconds);
			// Milliseconds from now to the target, split by subtracting each larger unit, e.g.
			// 90061000 ms gives 1 day, 1 hour, 1 minute, 1 second.
			long l = c.getTime().getTime() - now.getTime();
			long day = l / (24 * 60 * 60 * 1000);
			long hour = (l / (60 * 60 * 1000) - day * 24);
			long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);
			int[] time = { StringUtils.toInt(String.valueOf(day)),
					StringUtils.toInt(String.valueOf(hour)),
					StringUtils.toInt(String.valueOf(min)),
					StringUtils.toInt(String.valueOf(s)) };
			timedownview.setTimes(time);
			// setTimes hands over new values on every bind, while run is called only when isRun
			// reports the view idle.
			if (!timedownview.isRun()) {
				timedownview.run();
			}

		} catch (ParseException e) {
			// When the time cannot be parsed, setTimes is skipped, so the countdown view gets no
			// new values from this call.
			e.printStackTrace();
		}

	}

}
