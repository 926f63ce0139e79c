/*
 * Binds Rank entries to grid cells of a round avatar and a user name, loading avatars
 * asynchronously through the shared ImageLoader. A null list is replaced by an empty one, and
 * updateData swaps the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖学金获得者网格适配器: 每格一个获得者的头像和名称.
 */
public class TaskRewardTypeGridViewAdapter extends BaseAdapter {

	private List<Rank> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public TaskRewardTypeGridViewAdapter(Context context, List<Rank> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// The default avatar covers loading, an empty URI and failure. The 75dp corner radius is
		// converted to pixels for the current screen, and considerExifParams applies the photo's
		// EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.build();
	}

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
			convertView = inflater.inflate(R.layout.task_reward_type_grid_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_reward_user_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_reward_user_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Rank rank = list.get(position);
		// The stored icon value goes to the loader unchanged, without the StringUtils.getImgUrl
		// step used by the sign-up and club adapters.
		imageLoader.displayImage(rank.getUserIcon(), holder.ivIcon, options);
		holder.tvName.setText(rank.getUserName());
		return convertView;
	}

	public void updateData(List<Rank> list) {
		// The new list is kept by reference, so later changes the caller makes to it appear
		// whenever the grid next redraws.
		setList(list);
		notifyDataSetChanged();
	}

	/**
	 * Cached in the cell's tag so that a recycled cell skips the findViewById lookups.
	 */
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
	}
}
