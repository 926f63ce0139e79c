/*
 * Binds each Coupon to a row with an icon, name, price and validity range. The icon path is
 * expanded with StringUtils.getImgUrl and loaded through the shared ImageLoader. Both dates pass
 * through StringUtils.serviceTimeToYearDay. The list is held by reference and replaced through
 * updateData, where null becomes empty.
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

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 我的高能奖列表：每行奖励图标、名称、金额与有效期。
 */
public class MyHightEnergyAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Coupon> list;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MyHightEnergyAdapter(Context context, List<Coupon> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// One drawable covers loading, an empty URI and a failed load. Images are cached in memory
		// and on disk and stretched to the view. No displayer is set, so corners are not rounded
		// in this list.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.icon_other_default6)
				.showImageForEmptyUri(R.drawable.icon_other_default6)
				.showImageOnFail(R.drawable.icon_other_default6)
				.cacheInMemory(true).cacheOnDisk(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Coupon> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Coupon>();
		}
	}

	public void updateData(List<Coupon> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Coupon getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once per inflated row and read back from the tag afterwards.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_my_hight_energy, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Coupon coupon = getItem(position);
		imageLoader.displayImage(StringUtils.getImgUrl(coupon.getIcon()), holder.iv_icon, options);
		holder.tv_name.setText(coupon.getName());
		// The price is appended to a unit, so 20 gives "20元".
		holder.tv_money.setText(coupon.getPrice() + "元");
		// Both dates are formatted the same way and joined around "至" after the "有效期：" label.
		holder.tv_time.setText("有效期：" + StringUtils.serviceTimeToYearDay(coupon.getStarttime())
				+ "至" + StringUtils.serviceTimeToYearDay(coupon.getEndtime()));
		return convertView;
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name, tv_money, tv_time;
	}
}
