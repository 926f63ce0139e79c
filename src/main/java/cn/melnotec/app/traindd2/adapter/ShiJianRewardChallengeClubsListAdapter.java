/*
 * Shows clubs as rows of a round-cornered icon and a name, and reports taps on a row to an
 * optional OnItemClickListener with the row's position and Club. Images load asynchronously
 * through the shared ImageLoader singleton, using one set of display options built once per
 * adapter. The club list is kept by reference, and updateData replaces it and triggers a redraw.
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
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 实践悬赏挑战: 已领取该挑战的能力团列表, 每行团徽和团名, 点击交给 OnItemClickListener.
 */
public class ShiJianRewardChallengeClubsListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Club> dataList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemClickListener listener;

	public ShiJianRewardChallengeClubsListAdapter(Context context, List<Club> dataList) {
		inflater = LayoutInflater.from(context);
		setList(dataList);
		imageLoader = ImageLoader.getInstance();
		// The same default drawable is shown while loading, for an empty URI and on error. The
		// corner radius is 40dp converted to pixels for this screen.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Club> dataList) {
		if (dataList != null) {
			this.dataList = dataList;
		} else {
			this.dataList = new ArrayList<Club>();
		}
	}

	/**
	 * 更新数据
	 */
	public void updateData(List<Club> dataList) {
		setList(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Club getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.shi_jian_reward_challenge_clubs_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_club_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_club_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Club club = getItem(position);
		// The stored icon path is turned into a URL by StringUtils.getImgUrl before it reaches the
		// loader.
		imageLoader.displayImage(StringUtils.getImgUrl(club.getClubIcon()), holder.ivIcon, options);
		holder.tvName.setText(club.getClubName());
		// A new listener is set on each bind so that a recycled row reports the position and club
		// it now shows, not the ones it was created for.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener field is read at click time, so setOnItemClickListener may be
				// called after rows are already on screen. With no listener set, taps are ignored.
				if (listener != null) {
					listener.clubListItemClick(position, club);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void clubListItemClick(int position, Club club);
	}
}
