/*
 * Lists club game members, each row showing a round avatar, nickname, level, points and sign-up
 * date. updateData swaps in a new list and redraws. getView binds a recycled row through its
 * ViewHolder and starts the avatar load.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力团参赛团员列表：每行显示头像、昵称、等级、积分和报名时间。
 */
public class ClubGameMemberAdapter extends BaseAdapter {

	private List<User> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public ClubGameMemberAdapter(Context context, List<User> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		// Avatar corners are rounded at 25 dp converted to pixels and the image is stretched to
		// fill; the default avatar shows while loading, for an empty URL and on failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list, so getCount returns 0; a non-null list is kept by reference.
	 */
	private void setList(List<User> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<User>();
		}
	}

	public void updateData(List<User> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public User getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so it identifies a row only within the current list.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_club_game_member, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tvLevel = (TextView) convertView.findViewById(R.id.tv_user_level);
			holder.tvScore = (TextView) convertView.findViewById(R.id.tv_user_score);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user = getItem(position);
		holder.tvName.setText(user.getNickname());
		// Example: a level of 5 shows "LV5".
		holder.tvLevel.setText("LV" + user.getLevel());
		holder.tvScore.setText("积分：" + user.getMtscore());
		holder.tvDate.setText(user.getDate());
		// The stored icon value goes through StringUtils.getImgUrl to get the URL that is loaded.
		imageLoader.displayImage(StringUtils.getImgUrl(user.getUserIcon()), holder.ivIcon, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvLevel;
		TextView tvScore;
		TextView tvDate;
	}
}
