/*
 * Backs a ranking list of clubs in the order given. Positions 0 to 2 show a medal image instead of
 * a number, and every later row shows its 1-based rank as text. Each row also shows the club icon,
 * its name (with fixed fallback text when the name is empty), member count, score, description,
 * level and the URL-decoded leader nickname. Row views are reused through a ViewHolder kept in the
 * convertView tag. updateData replaces the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class TeamHonorRankFragmentAdapter extends BaseAdapter {
	private Context context;
	private List<Club> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;// 载入图片类
	/**
	 * Shared by all rows. The default avatar is shown while loading, for an empty URI and on
	 * failure, with no rounding.
	 */
	DisplayImageOptions options;  // 列表显示图片时候的属性

	public TeamHonorRankFragmentAdapter(Context context, List<Club> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	/**
	 * A null list becomes an empty list, so the list shows no rows and does not throw.
	 */
	private void setList(List<Club> list2) {
		if (list2 != null) {
			this.list = list2;
		} else {
			this.list = new ArrayList<Club>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Club getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since clubs carry no stable id here.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new layout is inflated only when there is no recycled row. Otherwise the cached holder
		// is reused.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.team_honor_item, null);
			holder = new ViewHolder();
			holder.tvRank = (TextView) convertView.findViewById(R.id.tv_rank);
			holder.ivRank = (ImageView) convertView.findViewById(R.id.iv_rank);
			holder.ivUserIcon = (ImageView) convertView.findViewById(R.id.iv_rank_usericon);
			holder.tvUserName = (TextView) convertView.findViewById(R.id.tv_teamname);
			holder.tvThemeName = (TextView) convertView.findViewById(R.id.tv_club_desc);
			holder.tvPersonNumber = (TextView) convertView.findViewById(R.id.tv_person_number);
			holder.tvUserScore = (TextView) convertView.findViewById(R.id.tv_score);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_club_desc);
			holder.tv_club_leader=(TextView) convertView.findViewById(R.id.tv_club_leader);
			holder.tv_club_level=(TextView) convertView.findViewById(R.id.tv_club_level);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The visibility of both rank views is set on every branch, so a recycled row never shows
		// a medal and a number together.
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
			// The position is zero-based but ranks start at 1. For example, position 3 shows "4".
			int newposition = position + 1;
			holder.tvRank.setText(String.valueOf(newposition));
			holder.tvRank.setVisibility(View.VISIBLE);
			holder.ivRank.setVisibility(View.GONE);
		}

		// An empty or failed icon URI falls back to the default avatar set in options.
		imageLoader.displayImage(list.get(position).getClubIcon(),
				holder.ivUserIcon, options);
		// Only an exactly empty name triggers the fixed fallback text. Other names are shown as
		// given.
		if (list.get(position).getClubName().equals("")){
			holder.tvUserName.setText("能go网友");
		}else {
			holder.tvUserName.setText(list.get(position).getClubName());
		}
		// Member count and score get fixed unit suffixes appended to the raw value.
		holder.tvPersonNumber.setText(list.get(position).getMemberNum() + "人");
		holder.tvUserScore.setText(list.get(position).getTallScore() + "分");
		holder.tvDesc.setText(list.get(position).getDescript());

		// For example, a level of 3 is shown as "LV3".
		holder.tv_club_level.setText("LV"+list.get(position).getLevel());
		// The nickname arrives URL-encoded. The one-argument decode uses the platform default
		// charset and turns "+" into a space. A nickname with a malformed "%" sequence is shown raw.
		holder.tv_club_leader.setText("团长："+StringUtils.urlDecode(list.get(position).getNickName()));

		return convertView;
	}

	private class ViewHolder {
		private ImageView ivRank;
		private TextView tvRank;
		private ImageView ivUserIcon;
		private TextView tvUserName;
		private TextView tvThemeName;
		private TextView tvPersonNumber;
		private TextView tvUserScore;
		private TextView tvDesc;
		private TextView tv_club_leader;
		private TextView tv_club_level;
	}

	/**
	 * Keeps the given list by reference, with null becoming empty, and then redraws all rows.
	 */
	public void updateData(List<Club> list2) {
		setList(list2);
		notifyDataSetChanged();
	}

}
