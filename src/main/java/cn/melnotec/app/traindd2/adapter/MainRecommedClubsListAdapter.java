/*
 * Shows recommended Club records in a list: each row has a rounded icon, the name, the
 * description, the member count and a money amount, and row taps are reported to an
 * OnItemClickListener. Rows are inflated once and then reused through a ViewHolder kept as the
 * row's tag. setList makes sure the list field is never null, and updateData swaps the list in and
 * refreshes the view. Icons load through the shared ImageLoader singleton, with a placeholder
 * while loading, for an empty URI and on failure.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @c cn.melnotec.app.traindd2.adapter
 * @d 描述：社团推荐列表适配器
 */
public class MainRecommedClubsListAdapter extends BaseAdapter {
	private List<Club> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	/**
	 * The options round each icon's corners with a radius of 65 dp converted to pixels by
	 * DensityUtil, on top of the placeholder and memory and disk caching.
	 */
	private DisplayImageOptions options;

	public MainRecommedClubsListAdapter(Context context, List<Club> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);

		// 【1】构造ImageLoader对象
		this.imageLoader = ImageLoader.getInstance();
		// 【4】构造DisplayImageOptions对象，用于设置下载和显示图片的相关参数
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default) // 设置图片下载时的显示
				.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片URL地址为空时显示的内容
				.showImageOnFail(R.drawable.usericon_default) // 设置图片下载出现错误时的显示
				.cacheInMemory(true) // 缓存到内存
				.cacheOnDisk(true) // 缓存到磁盘
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65))) // 设置成圆角图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

	}

	/**
	 * The given list is stored by reference; null is replaced by an empty list so that getCount
	 * and getView keep working.
	 */
	private void setList(List<Club> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Club>();
		}
	}

	/**
	 * 更新数据
	 * 
	 * @param list
	 */
	public void updateData(List<Club> list) {
		setList(list);
		// The new list shows only after this call makes the ListView rebind.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Club getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Using the position as id means ids do not survive a call to updateData.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The layout is inflated with no parent, and the child views are looked up once per new
		// row; recycled rows reuse their tagged holder.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_recommend_clubs_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);
			holder.tvClubName = (TextView) convertView.findViewById(R.id.tv_club_name);
			holder.tvDescript = (TextView) convertView.findViewById(R.id.tv_club_description);
			holder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_club_participant);// 参与量
			holder.ll_enroll_item_bg = (RelativeLayout) convertView.findViewById(R.id.ll_enroll_item_bg);
			holder.tv_club_funds = (TextView) convertView.findViewById(R.id.tv_club_funds);// 金额
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// This reads the same list as getItem, so position must be within 0 to getCount() - 1.
		Club club = list.get(position);
		imageLoader.displayImage(club.getClubIcon(), holder.ivIcon, options);
		holder.tvClubName.setText(club.getClubName());
		holder.tvDescript.setText(club.getDescript());
		holder.tvMemberNum.setText(club.getMemberNum());
		holder.tv_club_funds.setText(club.getClubMoney());

		// A new handler is attached on every bind to capture the current position; it calls the
		// listener with no null check, so a listener must be set before rows are tapped.
		holder.ll_enroll_item_bg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvClubName;
		private TextView tvDescript, tv_club_funds;
		private TextView tvMemberNum;
		private RelativeLayout ll_enroll_item_bg;
	}

	private OnItemClickListener listener;

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void ItemClickListener(Club data, int position);
	}
}
