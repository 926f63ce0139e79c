/*
 * Fills a grid of award winners from a list of RewardMenberInfo, starting with second place. The
 * page hands in the list at construction or later through updateData, which swaps the reference
 * and asks the grid to redraw. getView reuses each cell's ViewHolder, writes the rank and name and
 * the reward amount, and starts an avatar load through the shared ImageLoader.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.RewardMenberInfo;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 大赛获奖名单网格：第一名由页面自己显示，这里从第二名起，每格显示头像、名次与昵称、奖学金。
 */
public class BigRewardRecordListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<RewardMenberInfo> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public BigRewardRecordListAdapter(Context context, List<RewardMenberInfo> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		// The default avatar shows while loading, when the icon URL is empty and when the load
		// fails; loaded images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * A null list becomes an empty one, so getCount never reads a null list; a non-null list is
	 * kept by reference, not copied.
	 */
	private void setList(List<RewardMenberInfo> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<RewardMenberInfo>();
		}
	}

	public void updateData(List<RewardMenberInfo> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public RewardMenberInfo getItem(int position) {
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
			convertView = inflater.inflate(R.layout.big_reward_record_list_item, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_reward_member_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_reward_member_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_reward_member_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions start at 0 but the first cell here is second place, so position 0 shows "2."
		// before the name and position 3 shows "5.".
		RewardMenberInfo info = getItem(position);
		// 名单从第二名开始
		holder.tv_name.setText((position + 2) + "." + info.getName());
		// The reward amount is shown as given, with no unit or formatting added.
		holder.tv_money.setText(info.getRewardamount());
		imageLoader.displayImage(info.getIcon(), holder.iv_icon, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_money;
	}
}
