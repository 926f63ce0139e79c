/*
 * Binds Club records to rows with a rounded icon, club name, description, member count and funds.
 * Rows are recycled through a ViewHolder kept in the view tag. Tapping a row's ll_item layout
 * passes the Club and its position to the OnItemClickListener set through setOnItemClickListener,
 * which must be set before rows are tapped. updateData replaces the list, with null treated as
 * empty, and redraws.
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

public class UnionClubsListAdapter extends BaseAdapter{

	private OnItemClickListener listener; // 列表项事件回调监听
	
	private Context context;
	private LayoutInflater inflater;
	private List<Club> list;
	private ImageLoader imageLoader;
	/**
	 * Shared by every row, so all icons get the same placeholder, caching and rounding.
	 */
	DisplayImageOptions options;
	
	public UnionClubsListAdapter(Context context, List<Club> list) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// The default avatar covers loading, an empty URI and failure. Images are cached in memory
		// and on disk and stretched to the view's exact size. Corners are rounded with a 65 dp
		// radius converted to pixels.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default)
		.showImageForEmptyUri(R.drawable.usericon_default)
		.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
		.cacheOnDisk(true).
		displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,65)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
	}
	
	/**
	 * Null becomes an empty list so getCount returns 0. A non-null list is kept by reference.
	 */
	private void setList(List<Club> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Club>();
		}
	}

	public void updateData(List<Club> list) {
		setList(list);
		this.notifyDataSetChanged();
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
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.union_clubs_list_adapter_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);
			holder.tvClubName = (TextView) convertView.findViewById(R.id.tv_club_name);
			holder.tvDescript = (TextView) convertView.findViewById(R.id.tv_club_description);
			holder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_club_participant);
			holder.ll_item = (RelativeLayout) convertView.findViewById(R.id.ll_item);
			holder.tv_club_funds = (TextView) convertView.findViewById(R.id.tv_club_funds);
			// The holder is kept on the row so recycled rows skip the view lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The club is read once by position and all fields of this row come from it.
		Club club = list.get(position);
		imageLoader.displayImage(club.getClubIcon(), holder.ivIcon, options);
		holder.tvClubName.setText(club.getClubName());
		holder.tvDescript.setText(club.getDescript());
		holder.tvMemberNum.setText(club.getMemberNum());
		holder.tv_club_funds.setText(club.getClubMoney());
		// The listener captures the position and only calls getItem at tap time. If the list is
		// replaced before the tap, it reports whichever club is now at that position.
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				listener.ItemClickListener(getItem(position), position);
			}
		});
		
		return convertView;
	}

    // 对外提供设置事件回调监听方法
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
	
	/**
	 * Holds the row's views, including the ll_item container that receives taps.
	 */
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvClubName;
		private TextView tvDescript;
		private TextView tvMemberNum;
		private TextView tv_club_funds;
		private RelativeLayout ll_item;
	}
	
	// 列表项事件回调监听
	public interface OnItemClickListener {
		void ItemClickListener(Club union, int position); // 列表项事件回调方法
	}
}
