/*
 * Builds leaderboard rows with a rank marker, a rounded avatar, a user name and a score. The first
 * three positions show rank images and later positions show the number as text. Views are reused
 * through a ViewHolder filled by findViewById. updateData swaps the list, with null becoming
 * empty, and refreshes the view.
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

import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class RankFragmentAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<Rank> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	public RankFragmentAdapter(Context context, List<Rank> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);

		imageLoader = ImageLoader.getInstance();
		// The default user icon covers an empty URI, loading and failure; avatars are drawn with a
		// 65dp corner radius and stretched to fill the view exactly.
		options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default).showImageOnLoading(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Keeps the caller's list as is or, for null, an empty list, so getCount and getItem never hit
	 * null.
	 */
	private void setList(List<Rank> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Rank>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Rank getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.rank_item, null);
			holder = new ViewHolder();
			holder.llRank = (LinearLayout) convertView.findViewById(R.id.ll_rank);
			holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.ivRank = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_rank_usericon);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_rank_username);
			holder.tvUserScore = (TextView) convertView.findViewById(R.id.tv_rank_userscore);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		{
			// Each branch sets the visibility of both the rank image and the rank text, so a
			// recycled row never shows both markers or an old one.
			if (position == 0) {
				holder.ivRank.setBackgroundResource(R.drawable.iv_rank1);
				holder.ivRank.setVisibility(View.VISIBLE);
				holder.tvRank.setVisibility(View.GONE);
			} else if (position == 1) {
				holder.ivRank.setBackgroundResource(R.drawable.iv_rank2);
				holder.ivRank.setVisibility(View.VISIBLE);
				holder.tvRank.setVisibility(View.GONE);
			} else if (position == 2) {
				holder.ivRank.setBackgroundResource(R.drawable.iv_rank3);
				holder.ivRank.setVisibility(View.VISIBLE);
				holder.tvRank.setVisibility(View.GONE);
			} else {
				// Rank numbers start at 1, so position 3 shows "4".
				int newposition = position + 1;
				holder.tvRank.setText(String.valueOf(newposition));
				holder.tvRank.setVisibility(View.VISIBLE);
				holder.ivRank.setVisibility(View.GONE);
			}
			// The user icon value is handed to the loader unchanged.
			imageLoader.displayImage(list.get(position).getUserIcon(), holder.ivUserIcon, options);
			// An empty user name is replaced by a fixed fallback name; getUserName must not return
			// null, since equals is called on its result.
			if (list.get(position).getUserName().equals("")) {
				holder.tvUserName.setText("能go网友");
			} else {
				holder.tvUserName.setText(list.get(position).getUserName());
			}

			// The score is shown with the suffix "分" (points) appended.
			holder.tvUserScore.setText(list.get(position).getUserScore()+"分");
		}
		return convertView;

	}

	private class ViewHolder {
		private LinearLayout llRank;
		private TextView tvRank;
		private ImageView ivRank;
		private ImageView ivUserIcon;
		private TextView tvUserName;
		private TextView tvUserScore;
	}

	/**
	 * Replaces the rows' data and redraws; the caller's list is shown as passed.
	 */
	public void updateData(List<Rank> list) {
		setList(list);
		notifyDataSetChanged();
	}
}
