/*
 * Binds sign-up records to list rows: an asynchronously loaded round avatar, nickname, date, a
 * count line and an optional line with course category and price. The record list is held as
 * given, or as an empty list for null, and updateData swaps it and redraws. Rows are recycled
 * through a ViewHolder stored in the view tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Sign;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 报名列表(SignListActivity)的适配器: 头像、昵称、报名时间、报名人数, 以及所报的课程类别和价格.
 */
public class SignListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Sign> dataList;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public SignListViewAdapter(Context context, List<Sign> dataList) {
		inflater = LayoutInflater.from(context);
		setList(dataList);
		imageLoader = ImageLoader.getInstance();
		// The default avatar is shown while loading, for an empty URI and on failure.
		// considerExifParams lets the loader honour the photo's EXIF orientation, and the corners
		// are rounded with a 30dp radius converted to pixels.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Sign> dataList) {
		if (dataList != null) {
			this.dataList = dataList;
		} else {
			this.dataList = new ArrayList<Sign>();
		}
	}

	/**
	 * 更新数据
	 */
	public void updateData(List<Sign> dataList) {
		setList(dataList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Sign getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.sign_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_sign_user_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_sign_nick_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.tv_sign_date);
			holder.tvNum = (TextView) convertView.findViewById(R.id.tv_sign_num);
			holder.tvClassify = (TextView) convertView.findViewById(R.id.tv_sign_classify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Sign sign = getItem(position);
		// The stored avatar path goes through StringUtils.getImgUrl before it reaches the loader.
		imageLoader.displayImage(StringUtils.getImgUrl(sign.getUserIcon()), holder.ivIcon, options);
		holder.tvName.setText(sign.getNickName());
		holder.tvDate.setText(sign.getSignDate());
		// The raw count string is passed through StringUtils.toInt and wrapped in the label text,
		// so the shown number comes from that int rather than from the string field.
		holder.tvNum.setText("报名" + StringUtils.toInt(sign.getSignNum()) + "人");
		// 有课程类别时显示类别和价格, 会员看会员价
		if (StringUtils.isNotEmpty(sign.getClassifyName())) {
			holder.tvClassify.setVisibility(View.VISIBLE);
			// Only the exact string "1" selects the member price. Any other value, including null,
			// selects the normal price.
			String price = "1".equals(sign.getIsVip()) ? sign.getClassifyVipPrice() : sign.getClassifyPrice();
			// For example, category Piano with price 200 gives Piano, two spaces, 200 and the
			// currency suffix, while an empty price leaves only the category name.
			holder.tvClassify.setText(StringUtils.isNotEmpty(price)
					? sign.getClassifyName() + "  " + price + "元" : sign.getClassifyName());
		} else {
			// GONE rather than INVISIBLE, so a row without a category takes no space. It is set
			// explicitly because a recycled row may have shown a category before.
			holder.tvClassify.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvDate;
		private TextView tvNum;
		private TextView tvClassify;
	}
}
