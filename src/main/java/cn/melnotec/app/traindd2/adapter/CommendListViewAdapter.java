/*
 * Shows VIP entries in a list: a row holder caches the views, and each bind fills in the name, the
 * price with a ￥ prefix, an optional expiry line and an icon. The list is kept by reference, with
 * null replaced by an empty list. updateData swaps the list and calls notifyDataSetChanged to
 * redraw. No click handling is set here.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * VIP 列表（收藏的 VIP、VIP 管理）：每行显示 VIP 图标、名称、价格和到期时间。
 */
public class CommendListViewAdapter extends BaseAdapter {

	private List<Vip> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	public CommendListViewAdapter(Context context, List<Vip> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		// The course placeholder image is shown while loading, for a missing URL and on failure.
		// Results are cached in memory and on disk, with no rounding or scale type set, so the
		// library defaults apply to those.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Null becomes an empty list, so getCount returns 0.
	 */
	private void setList(List<Vip> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Vip>();
		}
	}

	public void updateData(List<Vip> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Vip getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its views cached only when nothing can be recycled.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_commend_list, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_vip_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_vip_name);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_vip_price);
			holder.tvEndtime = (TextView) convertView.findViewById(R.id.tv_vip_endtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Vip vip = getItem(position);
		holder.tvName.setText(vip.getName());
		// The price is shown as stored after the currency sign, so a price of 99 shows as "￥99".
		holder.tvPrice.setText("￥" + vip.getPrice());
		// The expiry line is hidden when the end time is empty. Visibility is set in both branches
		// so a recycled row does not keep another VIP's date.
		if (StringUtils.isNotEmpty(vip.getEndtime())) {
			holder.tvEndtime.setVisibility(View.VISIBLE);
			holder.tvEndtime.setText("到期时间：" + vip.getEndtime());
		} else {
			holder.tvEndtime.setVisibility(View.GONE);
		}
		// 小图优先，没有小图用大图
		String icon = StringUtils.isNotEmpty(vip.getSicon()) ? vip.getSicon() : vip.getIcon();
		imageLoader.displayImage(StringUtils.getImgUrl(icon), holder.ivIcon, options);
		return convertView;
	}

	private class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvPrice;
		TextView tvEndtime;
	}
}
