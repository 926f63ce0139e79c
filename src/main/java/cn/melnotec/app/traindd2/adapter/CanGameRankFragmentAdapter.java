/*
 * Binds BigGameInfo entries to rows of big_game_list_attention_item, showing a status badge, the
 * reward text and an icon loaded through Universal Image Loader. Data comes in through the
 * constructor or updateData, and both pass through setList. A tap on a row's attention icon is
 * passed to the caller's Handler as a MESSAGEWHAT message carrying the row position. A tap on the
 * game icon opens BigGameDetailActivity1 with that entry.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 比赛列表的适配器
 * 
 */
public class CanGameRankFragmentAdapter extends BaseAdapter {

	/**
	 * Must be an Activity, because enterPage casts it to apply the slide transition.
	 */
	private Context context;
	private List<BigGameInfo> list;
	DisplayImageOptions options;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	/**
	 * Receives attention taps. It is called directly rather than posted, so it runs inside the
	 * click.
	 */
	private Handler mHandler;

	/**
	 * Put in Message.what so the receiving handler can tell these taps apart from other messages.
	 */
	public static final int MESSAGEWHAT = 123;

	public CanGameRankFragmentAdapter(Context context,
			List<BigGameInfo> list, Handler handler) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		this.mHandler = handler;
	}

	/**
	 * 初始化数据
	 * 
	 * @param list
	 */
	private void setList(List<BigGameInfo> list) {
		// Keeps the caller's list by reference. A null list becomes an empty one, so getCount
		// returns 0 instead of throwing.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<BigGameInfo>();
		}
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public BigGameInfo getItem(int position) {

		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.big_game_list_attention_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When isOutOfDate reports false for the start time the applying badge is shown; otherwise
		// the pk badge is shown.
		if (!StringUtils.isOutOfDate(getItem(position).getStart_time())) {
			holder.lv_game_paking.setImageResource(R.drawable.big_game_applying);
		} else {
			holder.lv_game_paking.setImageResource(R.drawable.big_game_pking);
		}
		holder.iv_attention.setVisibility(View.VISIBLE);
		holder.tv_reward.setText("奖学金" + list.get(position).getTeam_money() + "元");
		imageLoader.displayImage(list.get(position).getSicon(), holder.iv_sicon,
				options);

		// Listeners are set again on every bind. This keeps the captured position matched to the
		// row now shown, not the row a recycled view first held.
		holder.iv_attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Message ms = new Message();
				ms.arg1 = position;
				ms.what = MESSAGEWHAT;
				// handleMessage runs synchronously instead of being queued. arg1 indexes list, so
				// tapping the third row sends arg1 = 2.
				mHandler.handleMessage(ms);
			}

		});
		holder.iv_sicon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				BigGameInfo gameInfo = list.get(position);
				Bundle bundle = new Bundle();
				// The whole entry travels under "bgitem", and enterPage nests that bundle under
				// "initValues".
				bundle.putSerializable("bgitem", gameInfo);
				enterPage(BigGameDetailActivity1.class, bundle);
			}
		});
		return convertView;
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void updateData(List<BigGameInfo> list) {
		this.setList(list);
		CanGameRankFragmentAdapter.this.notifyDataSetChanged();
	}

	private class ViewHolder {

		@ViewInject(R.id.iv_big_game_icon)
		private ImageView iv_sicon;

		@ViewInject(R.id.tv_big_game_reward)
		private TextView tv_reward;

		@ViewInject(R.id.lv_game_pking)
		private ImageView lv_game_paking;

		@ViewInject(R.id.iv_attention_icon)
		private ImageView iv_attention;

		public ViewHolder(View view) {
			super();
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Does nothing when cla is null. A null bundle starts the activity without extras.
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
