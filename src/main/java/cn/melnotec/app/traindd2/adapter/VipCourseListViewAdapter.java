/*
 * Binds each Course to a recycled row. A row shows the cover image through the shared Universal
 * Image Loader, the title, the price with a currency sign and the address. A VIP label appears
 * only when the course has a classify name. The constructor builds one DisplayImageOptions reused
 * for every row; getView fills a ViewHolder once per inflated row and then resets every field, and
 * updateData swaps the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Course;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择 VIP 商品 (课程) 列表适配器: 图片, 名称, 价格, 地址; 已配成 VIP 的商品 (有分类名) 标出所属 VIP 分类.
 */
public class VipCourseListViewAdapter extends BaseAdapter {

	private List<Course> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public VipCourseListViewAdapter(Context context, List<Course> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// The course default image covers loading, an empty URI and failure, with memory and disk
		// caching and EXIF orientation taken into account.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	/**
	 * Null becomes an empty list so getCount returns 0; otherwise the caller's list is kept by
	 * reference.
	 */
	private void setList(List<Course> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Course>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Course getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.vip_course_list_item, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_course_icon);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_course_title);
			holder.tvPrice = (TextView) convertView.findViewById(R.id.tv_course_price);
			holder.tvAddress = (TextView) convertView.findViewById(R.id.tv_course_address);
			holder.tvClassify = (TextView) convertView.findViewById(R.id.tv_course_classify);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Course course = list.get(position);
		imageLoader.displayImage(course.getSicon(), holder.ivIcon, options);
		holder.tvTitle.setText(course.getTitle());
		// The price is appended as is with no formatting, so a price of 99 shows as ¥99.
		holder.tvPrice.setText("¥" + course.getPrice());
		holder.tvAddress.setText(course.getAddress());
		// The label is hidden explicitly in the empty case because a recycled row may still show
		// another course's VIP label; a classify name Gold shows as VIP: Gold.
		if (StringUtils.isEmpty(course.getClassifyName())) {
			holder.tvClassify.setVisibility(View.GONE);
		} else {
			holder.tvClassify.setVisibility(View.VISIBLE);
			holder.tvClassify.setText("VIP: " + course.getClassifyName());
		}
		return convertView;
	}

	public void updateData(List<Course> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvPrice;
		private TextView tvAddress;
		private TextView tvClassify;
	}
}
