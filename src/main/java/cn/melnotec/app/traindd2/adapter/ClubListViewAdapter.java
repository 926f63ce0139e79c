/*
 * Binds Club entries to rows of a club list in one of two modes, fixed by the isTop flag given to
 * the constructor. When isTop is true, each row shows a pin marker unless the club's istop value
 * is "0". When it is false, the pin is removed and the identitys code chooses between a create
 * badge and a join badge. Both modes fill in the icon, message count, name, funds, description and
 * member count. A null list becomes an empty one through setList, and updateData swaps the list
 * and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ClubListViewAdapter extends BaseAdapter {
	private List<Club> list;
	private Context context;
	DisplayImageOptions options;

	/**
	 * Set once in the constructor and read on every getView call to choose the display mode.
	 */
	private boolean isTop = false;
	private ImageLoader imageLoader;
    private LayoutInflater inflater;
	public ClubListViewAdapter(Context context, List<Club> list,
			boolean isTop) {
        inflater = LayoutInflater.from(context);
        setList(list);

		imageLoader = ImageLoader.getInstance();

		// The default user icon is used while loading, for an empty URI and on failure. Corners
		// are rounded by 65dp converted to pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		this.context = context;
		this.isTop = isTop;

	}
	
	private void setList(List<Club> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Club>();
		}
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			
			convertView = inflater.inflate(
					R.layout.club_listview_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_usericon);// 人物头像
			holder.ivAdd = (ImageView) convertView.findViewById(R.id.iv_myclub_add);
			holder.ivCreate = (ImageView) convertView.findViewById(R.id.iv_myclub_create);
			holder.ivIsTop = (ImageView) convertView.findViewById(R.id.iv_club_top);
			holder.tvMsgNum = (TextView) convertView.findViewById(R.id.tv_club_message);// 消息数
			holder.tvClubName = (TextView) convertView.findViewById(R.id.tv_club_name);//俱乐部名称
			holder.tvDescript = (TextView) convertView.findViewById(R.id.tv_club_description);
			holder.tvMemberNum = (TextView) convertView.findViewById(R.id.tv_club_participant);// 参与人数
            holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_club_category_name);// 类型
            holder.tvRank = (TextView) convertView.findViewById(R.id.tv_club_rank);
            holder.ivVip= (ImageView) convertView.findViewById(R.id.iv_club_vip);
			holder.ivStore= (ImageView) convertView.findViewById(R.id.iv_club_dian);
			holder.team= (TextView) convertView.findViewById(R.id.iv_isteam);
			holder.tv_club_funds = (TextView) convertView.findViewById(R.id.tv_club_funds);		
			convertView.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
		}
		
		Club club = list.get(position);
		
		// The icon value goes straight to the loader without getImgUrl, so it is expected to be a
		// complete URI. An empty value shows the placeholder.
		imageLoader.displayImage(club.getClubIcon(),
				holder.ivIcon, options);
		holder.tvMsgNum.setText(club.getMsgNum());
		holder.tvClubName.setText(club.getClubName());
		holder.tv_club_funds.setText(club.getClubMoney());
		holder.tvDescript.setText(club.getDescript());
		holder.tvMemberNum.setText(club.getMemberNum());

		// A team count of "0" hides the label but keeps its space, and any other non-empty count
		// shows it. A null or empty count leaves whatever visibility the reused row last had.
		if(StringUtils.isNotEmpty(club.getTeamcount())){
			if(club.getTeamcount().equals("0")){
				holder.team.setVisibility(View.INVISIBLE);
			}else{
				holder.team.setVisibility(View.VISIBLE);
			}
		}
		
		// The rank text is cleared on every row.
		holder.tvRank.setText("");
		
		if (isTop) {
			//我的俱乐部
			if("0".equals(club.getIstop())){
				holder.ivIsTop.setVisibility(View.INVISIBLE);
			}else{
				holder.ivIsTop.setVisibility(View.VISIBLE);
			}
		} else {
			
			// GONE removes the pin's space entirely in this mode.
			holder.ivIsTop.setVisibility(View.GONE);
			// Identity "1" shows only the create badge, and "2" or "3" shows only the join badge.
			// Anything else, including null, hides both. Every branch sets both badges so a
			// recycled row carries no stale badge.
			if ("1".equals(club.getIdentitys())){
				holder.ivCreate.setVisibility(View.VISIBLE);
				holder.ivAdd.setVisibility(View.GONE);
			}else if ("2".equals(club.getIdentitys()) || "3".equals(club.getIdentitys())) {
				holder.ivCreate.setVisibility(View.GONE);
				holder.ivAdd.setVisibility(View.VISIBLE);
			}else{
				holder.ivCreate.setVisibility(View.GONE);
				holder.ivAdd.setVisibility(View.GONE);
			}
		}

		return convertView;

	}

	/**
	 * Stores the new list, with null becoming empty, and asks the list view to redraw.
	 */
	public void updateData(List<Club> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivIcon;
        private TextView tvMsgNum;
		private ImageView ivAdd;
		private ImageView ivCreate;
		private ImageView ivIsTop;
        private TextView tvClubName;
        private TextView tvMemberNum;
		private TextView tvDescript;
		private TextView tvCategory;
        private TextView tvRank;
		private ImageView ivVip;
		private ImageView ivStore;
		private TextView team;	
		private TextView tv_club_funds;

}
}
