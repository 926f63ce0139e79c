/*
 * Binds each Teacher to a recycled row with a round avatar, loaded through the shared Universal
 * Image Loader instance, and three text fields. The constructor builds one DisplayImageOptions
 * that every row reuses. getView fills a ViewHolder once per inflated row and sets a fresh row
 * click listener on each bind. Row taps hand the teacher and position to the listener set by
 * setOnItemClickListener, and updateData swaps the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Teacher;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟导师列表适配器: 头像, 昵称, 职业, 签名; 点一行交给 OnItemClickListener (带该导师).
 */
public class UnionLeadersListAdapter extends BaseAdapter {

	private List<Teacher> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * Built once and shared by every row, so all avatars use the same placeholder, caching and
	 * rounding.
	 */
	private DisplayImageOptions options;
	private OnItemClickListener onItemClickListener;

	public UnionLeadersListAdapter(Context context, List<Teacher> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// The default avatar covers loading, an empty URI and failure, with memory and disk
		// caching; the corner radius is 75 dp converted to pixels by DensityUtil.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.build();
	}

	/**
	 * Null becomes an empty list; otherwise the caller's list is kept by reference.
	 */
	private void setList(List<Teacher> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Teacher>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Teacher getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, not a teacher identifier.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.union_leaders_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_leader_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_leader_name);
			holder.tvProfession = (TextView) convertView.findViewById(R.id.tv_leader_profession);
			holder.tvSignature = (TextView) convertView.findViewById(R.id.tv_leader_signature);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Teacher teacher = list.get(position);
		// Runs on every bind so a recycled ImageView is pointed at this teacher's avatar; an empty
		// URL shows the default avatar through showImageForEmptyUri.
		imageLoader.displayImage(teacher.getTeacherIcon(), holder.ivIcon, options);
		holder.tvName.setText(teacher.getNickname());
		holder.tvProfession.setText(teacher.getProfession());
		holder.tvSignature.setText(teacher.getSignature());
		// Set on each bind so the listener captures this row's teacher and position; with no
		// listener set the tap does nothing.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.ItemClickListener(teacher, position);
				}
			}
		});
		return convertView;
	}

	public void updateData(List<Teacher> list) {
		setList(list);
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * The single method, named ItemClickListener, receives the tapped Teacher and its adapter
	 * position.
	 */
	public interface OnItemClickListener {
		void ItemClickListener(Teacher per, int position);
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvProfession;
		private TextView tvSignature;
	}
}
