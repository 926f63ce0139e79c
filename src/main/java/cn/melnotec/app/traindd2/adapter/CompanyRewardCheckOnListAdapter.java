/*
 * Shows a list of Coupon records, each row with an icon, a name, a sign-up count and one action
 * button. The constructor and updateData store the list through setList. getView fills each row
 * and picks the button label from the identitys string given at construction and from the coupon's
 * own state. A button tap is handed, with the row's position and coupon, to the
 * OnItemClickListener registered through setOnItemClickListener; the adapter takes no action of
 * its own.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class CompanyRewardCheckOnListAdapter extends BaseAdapter {

	private List<Coupon> dataGet;

	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Compared against "1" in getView. It stays fixed for the adapter's lifetime, because
	 * updateData does not change it.
	 */
	private String identitys;

	public CompanyRewardCheckOnListAdapter(Context context,
			List<Coupon> dataGet, String identitys) {

		this.inflater = LayoutInflater.from(context);
		this.context = context;

		this.identitys = identitys;

		setList(dataGet);
		this.imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * Null becomes an empty list, so getCount returns 0; a non-null list is kept by reference.
	 */
	private void setList(List<Coupon> data) {
		if (data != null) {
			this.dataGet = data;
		} else {
			this.dataGet = new ArrayList<Coupon>();
		}
	}

	public void updateData(List<Coupon> data) {
		setList(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Coupon getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.item_company_reward_check_on_list, null);

			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
			holder.btn_see = (Button) convertView.findViewById(R.id.btn_see);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Universal Image Loader fetches the icon from the URL that StringUtils.getImgUrl builds,
		// caching it in memory and on disk. The launcher icon is shown while loading, for an empty
		// URI and on failure.
		imageLoader.displayImage(StringUtils
				.getImgUrl(getItem(position).getIcon()), holder.iv_icon,
				options);
		holder.tv_name.setText(getItem(position).getName());
		holder.tv_num.setText("报名人数：" + getItem(position).getReceive_num());

		// When identitys is "1", every row gets the same label. Otherwise the label follows each
		// coupon's isFteched: "1" gives one label, and any other value, null included, gives the
		// other. Every branch sets the text, so recycled buttons never show a stale label.
		if ("1".equals(identitys)) {

			holder.btn_see.setText("查看考勤");
		} else {

			if ("1".equals(getItem(position).getIsFteched())) {

				holder.btn_see.setText("去考勤");
			} else {

				holder.btn_see.setText("去领取");
			}
		}

		// Re-bound on each getView so the callback receives the current row's position and coupon.
		// Deciding what the shown label means is left to the listener.
		holder.btn_see.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				listener.itemBtnClickListener(position, getItem(position));
			}
		});

		return convertView;
	}

	/**
	 * Set through setOnItemClickListener and shared by every row's button.
	 */
	private CompanyRewardCheckOnListAdapter.OnItemClickListener listener;

	public void setOnItemClickListener(
			CompanyRewardCheckOnListAdapter.OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {

		void itemBtnClickListener(int position, Coupon coupon);
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_num;
		Button btn_see;
	}

}
