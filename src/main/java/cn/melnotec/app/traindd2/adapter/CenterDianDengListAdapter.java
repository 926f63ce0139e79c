/*
 * Lists the users who lit a lamp for the current user, each row showing a round avatar, a user
 * name and a time. updateData replaces the list and redraws. getView binds a recycled row and sets
 * a click handler that passes the row's User and position to the OnItemClickListener set through
 * setOnItemClickListener.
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
 * 个人中心“为我点灯”的人：每行显示头像、用户名和点灯时间，点一行交给 OnItemClickListener。
 */
public class CenterDianDengListAdapter extends BaseAdapter {

	private List<User> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private OnItemClickListener listener;

	public CenterDianDengListAdapter(Context context, List<User> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		// Avatars get rounded corners of 25 dp converted to pixels for this screen and are
		// stretched to fill the view exactly; the default avatar covers loading, an empty URL and
		// failure.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 25)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_center_dian_deng_list, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = getItem(position);
		holder.tvName.setText(user.getUser_name());
		holder.tvTime.setText(user.getCreatetime());
		// The stored icon value goes through StringUtils.getImgUrl before it is loaded.
		imageLoader.displayImage(StringUtils.getImgUrl(user.getUser_icon()), holder.ivIcon, options);
		// A fresh listener on each bind captures this row's user and position; keeping the old one
		// on a recycled view would report the previous row. The listener must be set before any
		// row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(user, position);
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Called on a row tap with the tapped User and its position in the list.
	 */
	public interface OnItemClickListener {
		void ItemClickListener(User user, int position);
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvTime;
	}
}
