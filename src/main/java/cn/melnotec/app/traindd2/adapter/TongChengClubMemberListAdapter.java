/*
 * Binds User entries to rows of round avatar, nickname and signature, and reports row taps to an
 * optional OnItemClickListener with the User and its position. Avatars load asynchronously through
 * the shared ImageLoader, using options built once per adapter. The list is kept by reference, a
 * null one becomes empty, and updateData swaps it and redraws.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 同城能力团成员列表适配器: 头像, 昵称, 签名; 点一行交给 OnItemClickListener (带该成员).
 */
public class TongChengClubMemberListAdapter extends BaseAdapter {

	private List<User> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemClickListener onItemClickListener;

	public TongChengClubMemberListAdapter(Context context, List<User> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// The default avatar covers loading, an empty URI and failure. Corners are rounded with a
		// 75dp radius converted to pixels, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.build();
	}

	private void setList(List<User> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<User>();
		}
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
			convertView = inflater.inflate(R.layout.tongcheng_club_member_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_member_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_member_name);
			holder.tvSignature = (TextView) convertView.findViewById(R.id.tv_member_signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final User user = list.get(position);
		// The stored icon value goes to the loader unchanged, without the StringUtils.getImgUrl
		// step the club adapter uses.
		imageLoader.displayImage(user.getUserIcon(), holder.ivIcon, options);
		holder.tvName.setText(user.getNickname());
		holder.tvSignature.setText(user.getSignature());
		// The click listener is rebuilt on every bind because the row may be recycled. The
		// anonymous class captures this call's user and position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onItemClickListener is read at click time, so it can be set or cleared after
				// rows exist. Without one, the tap does nothing.
				if (onItemClickListener != null) {
					onItemClickListener.ItemClickListener(user, position);
				}
			}
		});
		return convertView;
	}

	public void updateData(List<User> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		/**
		 * Called with the tapped row's User first and its adapter position second.
		 */
		void ItemClickListener(User user, int position);
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvSignature;
	}
}
