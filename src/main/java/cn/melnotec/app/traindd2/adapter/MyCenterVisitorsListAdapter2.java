/*
 * Binds a list of User records to visitor rows. Each row shows a round-cornered avatar loaded
 * through Universal Image Loader, the nickname, the visit time with a fixed phrase after it, and a
 * label chosen from the user type code. The constructor stores the list and builds image options
 * that every row shares. updateData replaces the list and asks the widget to redraw. The list is
 * kept by reference, and a null list becomes an empty one.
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

public class MyCenterVisitorsListAdapter2 extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<User> list;
	private OnItemClickListener listener;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public interface OnItemClickListener {
		void ItemClickListener(User item, int position);
	}

	public MyCenterVisitorsListAdapter2(Context context, List<User> newList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(newList);
		imageLoader = ImageLoader.getInstance();
		// Every row uses these options: the default icon while loading, for an empty URI and on
		// failure, memory and disk caching, and a corner radius of 40 dp converted to pixels by
		// DensityUtil.dip2px for the screen's density.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40.0F)))//得到圆角图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<User> newList) {
		if (newList != null) {
			list = newList;
		} else {
			list = new ArrayList<User>();
		}
	}

	public void updateData(List<User> data) {
		this.setList(data);
		this.notifyDataSetChanged();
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
		// Position is returned as the id, so it identifies a slot, not a particular user.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a missing convertView leads to inflation; a reused one already holds its ViewHolder
		// as the tag.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.my_center_visitors_list_adapter_item2, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.tv_relationship = (TextView) convertView.findViewById(R.id.tv_relationship);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User item = getItem(position);
		// The stored icon value goes through StringUtils.getImgUrl to form the address the loader
		// fetches.
		imageLoader.displayImage(StringUtils.getImgUrl(item.getUserIcon()), holder.iv_icon, options);
		holder.tv_name.setText(item.getNickname());
		// createtime is reformatted by serviceTimeToRegular3, and the fixed phrase is appended
		// after a space.
		holder.tv_num.setText(StringUtils.serviceTimeToRegular3(item.getCreatetime())+" 访问了您的主页");
		// Codes "1" to "4" each map to one label; any other code sets no text on tv_relationship.
		if ("1".equals(item.getUsertype())) {
			holder.tv_relationship.setText("同学");
		}else if ("2".equals(item.getUsertype())) {
			holder.tv_relationship.setText("企业");
		}else if ("3".equals(item.getUsertype())) {
			holder.tv_relationship.setText("导师");
		}else if ("4".equals(item.getUsertype())) {
			holder.tv_relationship.setText("职场高手");
		}
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Keeps the avatar and three text views of one row so binding a recycled row needs no lookups.
	 */
	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name,tv_num,tv_relationship;

	}
}
