/*
 * Lists BigGameInfo entries in one of two modes set at construction by flag. With flag 1 each row
 * shows only the icon, and a tap turns the entry into a Honors object and opens
 * DisPlayHonorDetail. With any other flag the row also shows the scholarship amount and an applied
 * marker, and a tap opens BigGameDetailActivity1 with the entry itself. Both routes go through
 * enterPage, which puts the bundle under the "initValues" extra. Rows are recycled through an
 * xUtils-injected ViewHolder kept in the view tag.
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
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.activity.DisPlayHonorDetail;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表adapter
 * 
 */
public class BigGameRecommentAdapter extends BaseAdapter {
	private List<BigGameInfo> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Set only in the constructor, so all rows of one adapter take the same branch of getView. A
	 * recycled row therefore never carries views hidden by the other branch.
	 */
	private int flag;

	public BigGameRecommentAdapter(Context c, List<BigGameInfo> data, int flag) {
		context = c;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
		setList(data);
		imageLoader = ImageLoader.getInstance();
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
			view = inflater.inflate(R.layout.big_game_list_item, null);
			viewHolder = new ViewHolder(view);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// GONE removes the reward text and the marker from the layout entirely, leaving the icon.
		if (flag == 1) {
			viewHolder.tv_big_game_reward.setVisibility(View.GONE);
			viewHolder.iv_my_big_game.setVisibility(View.GONE);
			imageLoader.displayImage(StringUtils.getImgUrl(bg.getIcon()),
					viewHolder.iv_big_game_icon, options);
			viewHolder.re_comg_in_big.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The entry is read at click time rather than taken from bg, so after
					// updateData the tap uses whatever entry now sits at this position.
					BigGameInfo gameInfo = list.get(position);
					Bundle b = new Bundle();
					// Copies the description, name, tid and icon into a Honors stored under
					// "honors". The icon is stored raw, without getImgUrl.
					Honors hs = new Honors();
					hs.setDescString(gameInfo.getTournament_desc());
					hs.setNickName(gameInfo.getName());
					hs.setHonoryid(gameInfo.getTid());
					hs.setSicon(gameInfo.getIcon());
					b.putSerializable("honors", hs);
					enterPage(DisPlayHonorDetail.class, b);
				}
			});
		} else {
			// team_money is shown as its raw string here, with no float parsing, so "199.9" shows
			// as 奖学金199.9元.
			viewHolder.tv_big_game_reward.setText("奖学金" + bg.getTeam_money()+ "元");

			// Visibility is set in both cases, because a recycled row may come from an entry with
			// the other isapply value.
			if ("0".equals(bg.getIsapply())) {
				viewHolder.iv_my_big_game.setVisibility(View.GONE);
			} else {
				viewHolder.iv_my_big_game.setVisibility(View.VISIBLE);
			}

			imageLoader.displayImage(StringUtils.getImgUrl(bg.getIcon()),
					viewHolder.iv_big_game_icon, options);

			viewHolder.re_comg_in_big.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					BigGameInfo gameInfo = list.get(position);
					Bundle bundle = new Bundle();
					bundle.putSerializable("bgitem", gameInfo);
					enterPage(BigGameDetailActivity1.class, bundle);
				}
			});
		}
		return view;
	}

	public void updateData(List<BigGameInfo> list_) {
		setList(list_);
		notifyDataSetChanged();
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
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * A null class means no navigation. The context is cast to Activity for the slide transition,
	 * so it must be an Activity.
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
