/*
 * Binds followed Club entries to rows with an icon, name, category, member count and description.
 * The icon path is turned into a full URL with StringUtils.getImgUrl and then loaded through the
 * shared ImageLoader, using one options set built in the constructor. The list is held by
 * reference; updateData swaps it and redraws, and turns null into an empty list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

/**
 * 我关注的企校号列表：每行社团图标、名称、分类、成员数与简介。
 */
public class MyCenterAttentionCompanyClubsAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Club> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyCenterAttentionCompanyClubsAdapter(Context context, List<Club> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// One drawable covers loading, an empty URI and a failed load. Images are cached in memory
		// and on disk, stretched to the view, and drawn with corners rounded by 5 dp converted to
		// pixels for this screen.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_club_default6)
				.showImageForEmptyUri(R.drawable.icon_club_default6)
				.showImageOnFail(R.drawable.icon_club_default6)
				.cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Club> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Club>();
		}
	}

	public void updateData(List<Club> list) {
		setList(list);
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Recycled rows reuse the ViewHolder stored in the tag, so the five lookups happen once
		// per inflated row.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_center_attention_company_clubs, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
			holder.tv_member_num = (TextView) convertView.findViewById(R.id.tv_member_num);
			holder.tv_descript = (TextView) convertView.findViewById(R.id.tv_descript);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Club club = getItem(position);
		// The icon is reloaded on every bind, so the loading placeholder replaces the previous
		// club's image on a recycled row until the new image arrives.
		imageLoader.displayImage(StringUtils.getImgUrl(club.getClubIcon()), holder.iv_icon, options);
		holder.tv_name.setText(club.getClubName());
		holder.tv_category.setText(club.getCategory());
		// The member count is appended to a fixed label, so 12 gives "成员：12".
		holder.tv_member_num.setText("成员：" + club.getMemberNum());
		holder.tv_descript.setText(club.getDescript());
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name, tv_category, tv_member_num, tv_descript;
	}
}
