/*
 * Lists Coupon entries with an icon, name and sign-up count, plus a button whose label depends on
 * the identitys string given at construction and on each coupon's fetched flag. The constructor
 * and updateData both store data through setList, which turns null into an empty list. updateData
 * then notifies the list widget to redraw. getView recycles rows via a ViewHolder tag, binds
 * fields, picks the label and resets the button's handler. Button taps go to the
 * OnItemClickListener, which must be set before a tap.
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

public class RiBaoRewardListAdapter extends BaseAdapter {

	private List<Coupon> dataGet;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * Fixed for the adapter's lifetime. Only the exact string "1" gives every row the view-log
	 * label; any other value, null included, falls through to per-coupon labels.
	 */
	private String identitys;

	private OnItemClickListener listener;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public RiBaoRewardListAdapter(Context context, List<Coupon> dataGet,
			String identitys) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.identitys = identitys;
		setList(dataGet);

		this.imageLoader = ImageLoader.getInstance();
		// Unlike the other lists, no rounded displayer is set, and the launcher icon is the
		// placeholder for loading, empty URL and failure.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_launcher)
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Coupon> dataGet) {
		if (dataGet != null) {
			this.dataGet = dataGet;
		} else {
			this.dataGet = new ArrayList<Coupon>();
		}
	}

	public void updateData(List<Coupon> dataget) {
		setList(dataget);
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
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (null == convertView) {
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
		imageLoader.displayImage(
				StringUtils.getImgUrl(getItem(position).getIcon()),
				holder.iv_icon, options);
		holder.tv_name.setText(getItem(position).getName());
		// The sign-up count label text is followed by the string form of getReceive_num.
		holder.tv_num.setText("报名人数：" + getItem(position).getReceive_num());
		// "1".equals(...) is used so a null on either side just means not equal. Example:
		// identitys "0" with fetched flag "1" shows the write-daily-report label, while identitys
		// "0" with flag "0" or null shows the go-claim label.
		if ("1".equals(identitys)) {
			holder.btn_see.setText("查看日志");
		} else {
			if ("1".equals(getItem(position).getIsFteched())) {
				holder.btn_see.setText("写日报");
			} else {
				holder.btn_see.setText("去领取");
			}
		}
		// All three labels lead to the same itemBtnClickListener call, so the receiver must work
		// out which case it got from identitys and the Coupon itself.
		holder.btn_see.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.itemBtnClickListener(position, getItem(position));
			}
		});

		return convertView;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public interface OnItemClickListener {
		void itemBtnClickListener(int position, Coupon item);
	}

	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_num;
		Button btn_see;

	}

}
