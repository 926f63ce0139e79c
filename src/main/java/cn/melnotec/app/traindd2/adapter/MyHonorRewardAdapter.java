/*
 * Shows honor rewards with an image, a name and how each was earned. The constructor takes the
 * list first and the context second, and null becomes an empty list. There is no update method, so
 * the list passed in stays for the adapter's whole life, and edits to it show only after the owner
 * calls notifyDataSetChanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.HonorsReward;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 荣誉奖励列表：每行奖励图片、名称与获得说明。
 */
public class MyHonorRewardAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HonorsReward> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyHonorRewardAdapter(List<HonorsReward> list, Context context) {
		inflater = LayoutInflater.from(context);
		this.list = list != null ? list : new ArrayList<HonorsReward>();
		imageLoader = ImageLoader.getInstance();
		// One drawable covers loading, an empty URI and a failed load, with memory and disk
		// caching. No scale type or displayer is set, so the library defaults apply.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_other_default6)
				.showImageForEmptyUri(R.drawable.icon_other_default6)
				.showImageOnFail(R.drawable.icon_other_default6)
				.cacheInMemory(true).cacheOnDisk(true).build();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HonorsReward getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_my_honor_reward, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HonorsReward reward = getItem(position);
		// The stored path is expanded into a full URL with StringUtils.getImgUrl before loading;
		// an empty result shows the placeholder.
		imageLoader.displayImage(StringUtils.getImgUrl(reward.getImgurl()), holder.iv_icon, options);
		holder.tv_name.setText(reward.getRewardname());
		// The text from getRewardrual is shown as the description of how the reward was earned.
		holder.tv_content.setText(reward.getRewardrual());
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name, tv_content;
	}
}
