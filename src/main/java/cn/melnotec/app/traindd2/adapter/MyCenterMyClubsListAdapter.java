/*
 * Binds a list of Club records to list rows. Each row shows an icon loaded through Universal Image
 * Loader, the name, description, member count and funds, and badge images chosen from the business
 * and identity codes. The constructor stores the list, takes the shared ImageLoader and builds one
 * DisplayImageOptions that every row reuses. updateData swaps the list and asks the widget to
 * redraw. Taps on a row's background layout go to the listener given to setOnItemClickListener,
 * which must be set before the first tap.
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
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MyCenterMyClubsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<Club> list;
	private OnItemClickListener listener;
	private ImageLoader imageLoader;
	/**
	 * Built once in the constructor. usericon_default is shown while an icon loads, when the URI
	 * is empty and when loading fails. Icons are cached in memory and on disk and scaled exactly
	 * to the view.
	 */
	DisplayImageOptions options;

	public interface OnItemClickListener {
		void ItemClickListener(Club item, int position);
	}

	public MyCenterMyClubsListAdapter(Context context, List<Club> newList) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(newList);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Stores the given list by reference; null becomes an empty list so getCount and getView work
	 * with no data.
	 */
	private void setList(List<Club> newList) {
		if (newList != null) {
			list = newList;
		} else {
			list = new ArrayList<Club>();
		}
	}

	public void updateData(List<Club> data) {
		this.setList(data);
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
		// The position doubles as the id, so ids follow list order rather than the clubs
		// themselves.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated only when no recycled view is offered; a recycled view carries its
		// ViewHolder in the tag set below.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.mycenter_my_clubs_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.iv_usericon);
			holder.iv_company_club = (ImageView) convertView
					.findViewById(R.id.iv_company_club);
			holder.iv_myclub_create = (ImageView) convertView
					.findViewById(R.id.iv_myclub_create);
			holder.iv_myclub_add = (ImageView) convertView
					.findViewById(R.id.iv_myclub_add);
			holder.tvClubName = (TextView) convertView
					.findViewById(R.id.tv_club_name);
			holder.tvDescript = (TextView) convertView
					.findViewById(R.id.tv_club_description);
			holder.tvMemberNum = (TextView) convertView
					.findViewById(R.id.tv_club_participant);
			holder.ll_enroll_item_bg = (RelativeLayout) convertView
					.findViewById(R.id.ll_enroll_item_bg);
			holder.tv_club_funds = (TextView) convertView
					.findViewById(R.id.tv_club_funds);
			holder.iv_isteam = (TextView) convertView
					.findViewById(R.id.iv_isteam);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A business club ("1") shows only the company badge. Otherwise the identity code picks
		// the badge: "1" shows iv_myclub_create, "2" or "3" show iv_myclub_add, and any other code
		// shows neither. Each branch sets all three badges because a recycled row keeps its
		// earlier visibility.
		if ("1".equals(getItem(position).getIsbusiness())) {
			holder.iv_company_club.setVisibility(View.VISIBLE);
			holder.iv_myclub_create.setVisibility(View.GONE);
			holder.iv_myclub_add.setVisibility(View.GONE);
		}else {
			holder.iv_company_club.setVisibility(View.GONE);
			if ("1".equals(getItem(position).getIdentitys())) {
				holder.iv_myclub_create.setVisibility(View.VISIBLE);
				holder.iv_myclub_add.setVisibility(View.GONE);
			}else if ("2".equals(getItem(position).getIdentitys())||"3".equals(getItem(position).getIdentitys())) {
				holder.iv_myclub_create.setVisibility(View.GONE);
				holder.iv_myclub_add.setVisibility(View.VISIBLE);
			}else {
				holder.iv_myclub_create.setVisibility(View.GONE);
				holder.iv_myclub_add.setVisibility(View.GONE);
			}
		}
		
		if (StringUtils.isNotEmpty(getItem(position).getTeamcount())) {
			if (getItem(position).getTeamcount().equals("0")) {
				holder.iv_isteam.setVisibility(View.INVISIBLE);
			}else {
				holder.iv_isteam.setVisibility(View.INVISIBLE);
			}
		}
		
		
		// Reading the list directly gives the same object as getItem(position).
		Club item = list.get(position);
		// The image loads asynchronously with the shared options, so the default icon appears
		// until the download or a cache hit replaces it.
		imageLoader.displayImage(item.getClubIcon(), holder.ivIcon, options);
		holder.tvClubName.setText(item.getClubName());
		holder.tvDescript.setText(item.getDescript());
		holder.tvMemberNum.setText(item.getMemberNum());
		holder.tv_club_funds.setText(item.getClubMoney());
		// The handler sits on the background layout and captures this bind's position, so after
		// recycling it still reports the row's current club.
		holder.ll_enroll_item_bg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);
			}
		});
		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds the looked-up child views of one row so they are found only once per inflated view.
	 */
	private class ViewHolder {
		private ImageView ivIcon,iv_company_club,iv_myclub_create,iv_myclub_add;
		private TextView tvClubName, tvDescript, tvMemberNum,tv_club_funds;
		private RelativeLayout ll_enroll_item_bg;
		private TextView iv_isteam;
	}
}
