/*
 * Binds a list of Club entries to rows of item_main_you_xiu_club_leaders_list. Each row shows a
 * rounded club icon, the nickname, the address and five star images. Row views are recycled
 * through a ViewHolder kept in the view tag. showStar picks a drawable for each star from a 0–10
 * value, which getView always passes as 10. Tapping a row's ll_item_user area calls the
 * OnItemClickListener with the Club and its position, and updateData replaces the list and
 * redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

public class YouXiuClubLeadersAdapter extends BaseAdapter {

	private Context context;

	private List<Club> list;
	private LayoutInflater inflater;
	private ImageLoader image;
	
	private OnItemClickListener listener;
	/**
	 * Shared by every icon load in this adapter.
	 */
	DisplayImageOptions options; 

	public YouXiuClubLeadersAdapter(Context context, List<Club> list) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.image = ImageLoader.getInstance();
		// Uses usericon_default while loading, for empty URIs and on failure, caches in memory and
		// on disk, and draws the image with a 40dp corner radius that is converted to pixels for
		// this context's display density.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default)       // Image for loading
		.showImageForEmptyUri(R.drawable.usericon_default)   // Image for empty URI
		.showImageOnFail(R.drawable.usericon_default)        // Image for any fait
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40))) 
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.build();
	}

	/**
	 * A null list becomes a new empty list, so getCount returns 0.
	 */
	private void setList(List<Club> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Club>();
		}

	}
	
	/**
	 * Installs the new list, or an empty one for null, and asks the list widget to re-query the
	 * count and rows.
	 */
	public void updateData(List<Club> list) {
		setList(list);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Club getItem(int index) {
		return this.list.get(index);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// The child views are looked up only when a row is first inflated; later binds read them
		// from the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_main_you_xiu_club_leaders_list, null);
			holder = new ViewHolder();
			holder.ll_item_user = (LinearLayout) convertView.findViewById(R.id.ll_item_user);

			holder.iv_user_icon = (ImageView) convertView.findViewById(R.id.iv_user_icon);
			holder.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
			holder.iv_star1 = (ImageView) convertView.findViewById(R.id.iv_star1);
			holder.iv_star2 = (ImageView) convertView.findViewById(R.id.iv_star2);
			holder.iv_star3 = (ImageView) convertView.findViewById(R.id.iv_star3);
			holder.iv_star4 = (ImageView) convertView.findViewById(R.id.iv_star4);
			holder.iv_star5 = (ImageView) convertView.findViewById(R.id.iv_star5);

			holder.tv_club_name = (TextView) convertView.findViewById(R.id.tv_club_name);
			holder.tv_user_adress = (TextView) convertView.findViewById(R.id.tv_user_adress);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Club club = this.list.get(position);

		// The club icon value is first passed through StringUtils.getImgUrl, and the result is the
		// URI the image loader fetches.
		image.displayImage(StringUtils.getImgUrl(club.getClubIcon()), holder.iv_user_icon, options);

		holder.tv_user_name.setText(club.getNickName());
		holder.tv_user_adress.setText(club.getAddress());
		// The value 10 sets all five stars to the quanxing drawable.
		showStar(10, holder.iv_star1, holder.iv_star2, holder.iv_star3, holder.iv_star4, holder.iv_star5);
		
		// A new listener is attached on each bind so that the captured position and the item from
		// getItem belong to the current row, not to the row this view showed before.
		holder.ll_item_user.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				listener.ItemClickListener(getItem(position), position);
			}
		});

		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
		
	}
	

	/**
	 * 显示星级
	 * 
	 * @param i
	 */
	private void showStar(int i, ImageView iv_s1, ImageView iv_s2, ImageView iv_s3, ImageView iv_s4, ImageView iv_s5) {
		// Each value from 0 to 10 sets all five star backgrounds. For example, 6 gives quanxing on
		// stars 1 to 3, banxing on star 4 and kongxing on star 5. Values outside 0 to 10 match no
		// branch and leave the current backgrounds unchanged.
		if (i == 0) {
			iv_s1.setBackgroundResource(R.drawable.kongxing);
			iv_s2.setBackgroundResource(R.drawable.kongxing);
			iv_s3.setBackgroundResource(R.drawable.kongxing);
			iv_s4.setBackgroundResource(R.drawable.kongxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);
		} else if (i == 1) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.kongxing);
			iv_s3.setBackgroundResource(R.drawable.kongxing);
			iv_s4.setBackgroundResource(R.drawable.kongxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);

		} else if (i == 2) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.banxing);
			iv_s3.setBackgroundResource(R.drawable.kongxing);
			iv_s4.setBackgroundResource(R.drawable.kongxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);

		} else if (i == 3) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.kongxing);
			iv_s4.setBackgroundResource(R.drawable.kongxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);

		} else if (i == 4) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.banxing);
			iv_s4.setBackgroundResource(R.drawable.kongxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);

		} else if (i == 5) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.quanxing);
			iv_s4.setBackgroundResource(R.drawable.kongxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);

		} else if (i == 6) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.quanxing);
			iv_s4.setBackgroundResource(R.drawable.banxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);

		} else if (i == 7) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.quanxing);
			iv_s4.setBackgroundResource(R.drawable.quanxing);
			iv_s5.setBackgroundResource(R.drawable.kongxing);

		} else if (i == 8) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.quanxing);
			iv_s4.setBackgroundResource(R.drawable.quanxing);
			iv_s5.setBackgroundResource(R.drawable.banxing);

		} else if (i == 9) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.quanxing);
			iv_s4.setBackgroundResource(R.drawable.quanxing);
			iv_s5.setBackgroundResource(R.drawable.quanxing);

		} else if (i == 10) {
			iv_s1.setBackgroundResource(R.drawable.quanxing);
			iv_s2.setBackgroundResource(R.drawable.quanxing);
			iv_s3.setBackgroundResource(R.drawable.quanxing);
			iv_s4.setBackgroundResource(R.drawable.quanxing);
			iv_s5.setBackgroundResource(R.drawable.quanxing);

		}
	}

	/**
	 * Holds the child views of one row so that recycled rows skip findViewById.
	 */
	private class ViewHolder {

		private LinearLayout ll_item_user;// item
		private ImageView iv_user_icon;// 头像
		private TextView tv_user_name;// 姓名
		private ImageView iv_star1;// 星号1
		private ImageView iv_star2;// 星号2
		private ImageView iv_star3;// 星号3
		private ImageView iv_star4;// 星号4
		private ImageView iv_star5;// 星号5

		private TextView tv_club_name;// 俱乐部
		private TextView tv_user_adress;// 地址
	}
	
    /**
     * Implemented by the hosting screen; it receives the tapped Club and its row position.
     */
    public interface OnItemClickListener {
    	void ItemClickListener(Club item, int position);
    }
}
