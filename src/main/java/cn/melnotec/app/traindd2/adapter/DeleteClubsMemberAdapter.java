/*
 * Shows club members in a list with a checkbox per row. Tapping a row toggles that member's
 * selection. The selection lives in each User's isinvited field, where "0" means unchecked and "1"
 * means checked, and a copy is kept in the public mChecked list by position. getView pads mChecked
 * and binds a fresh click handler on every call. Each toggle calls notifyDataSetChanged, so all
 * visible rows rebind their checkboxes from isinvited.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class DeleteClubsMemberAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<User> list;
	/**
	 * Holds one entry per position and is read by outside code. It only grows, padded with false
	 * in getView. updateData does not clear it, so entries set for an earlier list stay at their
	 * positions.
	 */
	public List<Boolean> mChecked;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private OnItemClickListener listener;
	private Context context;
	private static final String TAG = "DeleteClubsMemberAdapter";

	public DeleteClubsMemberAdapter(Context context, List<User> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// Avatars get rounded corners with a 42dp radius, converted to pixels for the device
		// density, and are stretched to fill the ImageView exactly.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 42)))
				.imageScaleType( ImageScaleType.EXACTLY_STRETCHED  )
				.build();

		mChecked = new ArrayList<Boolean>();

	}

	// 设置数据
	private void setList(List<User> list) {

		// A null list becomes an empty one, so getCount and getView never see null.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<User>();
		}
	}

	// 更新数据
	public void updateData(List<User> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public int getCount() {
		return list.size();
	}

	public User getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Pads mChecked up to the list size before any set call can index it. For example, with 3
		// entries and 5 users, false is added at indexes 3 and 4.
		if (mChecked.size() < list.size()) {
			for (int i = mChecked.size(); i < list.size(); i++) {
				mChecked.add(false);
			}
		}
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.delete_clubs_member_list_item, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.iv_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.cb_select = (CheckBox) convertView.findViewById(R.id.cb_select);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A final copy lets the anonymous listener reach this row's checkbox.
		final ViewHolder finalHolder = holder;
		// The listener is replaced on every bind, so a reused row toggles its current position and
		// not the one it first showed.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// "0" turns into "1" and "1" into "0". Any other value, including null, changes
				// nothing, but the list is still redrawn.
				if(("0").equals(getItem(position).getIsinvited())){
					mChecked.set(position, true);
					getItem(position).setIsinvited("1");
					finalHolder.cb_select.setChecked(true);
				}else if(("1").equals(getItem(position).getIsinvited())){
					getItem(position).setIsinvited("0");
					mChecked.set(position, false);
					finalHolder.cb_select.setChecked(false);
				}
				notifyDataSetChanged();
			}
		});
		
		
		// Only "0" shows unchecked; "1", null or any other value shows the box as checked.
		if("0".equals(getItem(position).getIsinvited())){
			finalHolder.cb_select.setChecked(false);
		}else{
			finalHolder.cb_select.setChecked(true);
		}
		// Nicknames arrive URL-encoded and are decoded before display.
		holder.tv_user_name.setText(StringUtils.urlDecode(getItem(position).getNickname()));
		imageLoader.displayImage(getItem(position).getUserIcon(),
				holder.iv_user_icon, options);

		return convertView;
	}

	private class ViewHolder {
		CheckBox cb_select;
		LinearLayout ll_item;
		ImageView iv_user_icon;
		TextView tv_user_name;

	}

	public interface OnItemClickListener {
		public void ItemClickListener(User user,int state);
	}
	
	
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
