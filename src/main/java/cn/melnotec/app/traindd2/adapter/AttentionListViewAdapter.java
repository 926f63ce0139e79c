/*
 * Binds User records to rows showing an avatar with rounded corners and the URL-decoded nickname.
 * A stop drawable, loaded once in the constructor, is placed at the right end of the nickname when
 * the user's status is "0". The list comes through setList from the constructor or updateData,
 * which replaces null with an empty list. Rows are reused through a ViewHolder kept in the view's
 * tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class AttentionListViewAdapter extends BaseAdapter {
	private List<User> list;
	private LayoutInflater inflater;
	private Context context;

	private ImageLoader imageLoader;
	DisplayImageOptions options;
	
	/**
	 * Loaded once and set on every row whose user has status "0", rather than loaded again per
	 * row.
	 */
	private Drawable stop;

	public AttentionListViewAdapter(Context context, List<User> list) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(list);
		
		// 加载图片
		imageLoader = ImageLoader.getInstance();

		// The rounded displayer uses the pixel value that DensityUtil.dip2px returns for 10.0F as
		// its corner radius. EXACTLY_STRETCHED scales each avatar to the view's size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				// 在ImageView加载过程中显示图片
				.showImageForEmptyUri(R.drawable.usericon_default)
				// image连接地址为空时
				.showImageOnFail(R.drawable.usericon_default)
				// image加载失败
				.cacheInMemory(true)
				// 加载图片时会在内存中加载缓存
				.cacheOnDisk(true)
				// 加载图片时会在磁盘中加载缓存
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 10.0F)))
				// 设置用户加载图片task(这里是圆角图片显示)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

		stop = context.getResources().getDrawable(R.drawable.user_stop);
	}

	/**
	 * Keeps the caller's list reference, or an empty list for null.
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The two child views are looked up only when a row is first inflated.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_attention_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_attention_icon);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.tv_attention_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		User user=list.get(position);
		imageLoader.displayImage(user.getUserIcon(), holder.ivIcon, options);
		// StringUtils.urlDecode is applied because the nickname is shown decoded.
		holder.tvNickName.setText(StringUtils.urlDecode(user.getNickname()));
		
		//显示“是否是禁用用户”
		if("0".equals(user.getStatus())){
		    holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(null, null, stop, null);
		}else{
		    holder.tvNickName.setCompoundDrawablesWithIntrinsicBounds(null, null,null, null);
		}
		
		return convertView;
	}

	/**
	 * Caches the avatar and nickname views for recycled rows.
	 */
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvNickName;
	}
}
