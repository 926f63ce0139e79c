/*
 * Fills a list of related BigGameInfo entries, each with an icon, a scholarship amount and a
 * marker shown when isapply is not "0". Rows are recycled through an xUtils-injected ViewHolder
 * kept in the view tag. Tapping a row's container opens BigGameDetailActivity1 with the tapped
 * entry. That goes through enterPage, which wraps the bundle in an "initValues" extra and plays a
 * slide transition.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BigGameDetailRelatedGameAdapter extends BaseAdapter {
	private List<BigGameInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public BigGameDetailRelatedGameAdapter(Context c, List<BigGameInfo> data) {
		context = c;
		inflater = LayoutInflater.from(context);
		setList(data);
		imageLoader = ImageLoader.getInstance();
		// All three placeholder states use recommend_default, and no scale type or EXIF handling
		// is set here.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	private void setList(List<BigGameInfo> data) {
		if (data != null) {
			this.list = data;
		} else {
			this.list = new ArrayList<BigGameInfo>();
		}

	}

	public void updateData(List<BigGameInfo> list_) {
		setList(list_);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final BigGameInfo bg = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.big_game_related_game_list_item,
					null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// The stored icon value is passed through StringUtils.getImgUrl before loading.
		imageLoader.displayImage(StringUtils.getImgUrl(bg.getIcon()),
				viewHolder.iv_big_game_icon, options);

		// INVISIBLE keeps the marker's space in the layout, so rows keep the same shape whether
		// applied or not. Both branches set the same reward text.
		if ("0".equals(bg.getIsapply())) {
			viewHolder.iv_my_big_game.setVisibility(View.INVISIBLE);
			// team_money must parse as a float, and the int cast truncates toward zero, so "199.9"
			// shows as 奖学金199元.
			viewHolder.tv_big_game_reward.setText("奖学金"
					+ ((int) Float.parseFloat(bg.getTeam_money())) + "元");
		} else {
			viewHolder.iv_my_big_game.setVisibility(View.VISIBLE);
			viewHolder.tv_big_game_reward.setText("奖学金"
					+ ((int) Float.parseFloat(bg.getTeam_money())) + "元");
		}

		// A new listener is set on every bind, so a recycled row never keeps the handler of its
		// previous position. The entry is read from the list at click time, so after updateData it
		// is whatever now sits at this position.
		viewHolder.re_comg_in_big.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BigGameInfo gameInfo = list.get(position);
				Bundle bundle = new Bundle();
				bundle.putSerializable("bgitem", gameInfo);
				enterPage(BigGameDetailActivity1.class, bundle);
			}
		});

		return view;
	}

	private class ViewHolder {
		@ViewInject(R.id.iv_big_game_icon)
		ImageView iv_big_game_icon;
		@ViewInject(R.id.iv_my_big_game)
		ImageView iv_my_big_game;
		@ViewInject(R.id.tv_big_game_reward)
		TextView tv_big_game_reward;
		@ViewInject(R.id.rl_big_game_in)
		RelativeLayout re_comg_in_big;

		public ViewHolder(View view) {
			// Each annotated field is filled by finding its id in the inflated row.
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * A null class does nothing, and a null bundle starts the activity with no extra. The context
	 * must be an Activity, because it is cast to one to apply the slide-in-right, slide-out-left
	 * animation.
	 */
	public void enterPage(Class<?> cls, Bundle b) {
		if (cls != null) {
			Intent intent = new Intent(context, cls);
			if (b != null) {
				intent.putExtra("initValues", b);
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}
}
