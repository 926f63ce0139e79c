/*
 * Binds Course records that can be courses, activities or lectures to list rows: cover image,
 * title, price text, address, start date and several badges. getView reuses each row's ViewHolder,
 * filled by xUtils injection, and sets every badge to visible or gone on each call so recycled
 * rows show the current course's state. The isTab flag, fixed in the constructor, decides whether
 * the type label appears at all.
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

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 课程和活动适配器
 */
public class CourseAndActivityListViewAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	DisplayImageOptions options;
	private List<Course> list;
	private ImageLoader imageLoader;

	/**
	 * 是否显示类型标签
	 */
	private boolean isTab;

	public CourseAndActivityListViewAdapter(Context context,
			List<Course> list, boolean isTab) {
		super();
		inflater = LayoutInflater.from(context);
		setList(list);
		this.isTab = isTab;
		imageLoader = ImageLoader.getInstance();
		// Cover options: course placeholder while loading, for empty URIs and on failure, with
		// memory and disk caching.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
	}

	/**
	 * Null becomes an empty list, so the adapter shows no rows instead of failing.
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.course_and_activity_listview_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Course course = list.get(position);
		// Only the string "1" marks a pinned course; null or any other value hides the badge.
		if ("1".equals(course.getIsTop())) {
			holder.ivTop.setVisibility(View.VISIBLE);
		} else {
			holder.ivTop.setVisibility(View.GONE);
		}

		imageLoader.displayImage(course.getSicon(), holder.ivIcon, options);
		holder.tvTitle.setText(course.getTitle());
		String price = course.getPrice();
		// Price codes: "-1" shows the negotiable label and "0" the free label; anything else is
		// prefixed with ￥, so "199" becomes ￥199.
		if ("-1".equals(price)) {
			holder.tvPrice.setText("面议");
		} else if ("0".equals(price)) {
			holder.tvPrice.setText("免费");
		} else {
			holder.tvPrice.setText("￥" + price);
		}

		holder.tvAddress.setText(course.getAddress());

		// Only type "0" uses getStartTime; types "1", "2" or any other value show getActdate.
		if ("0".equals(course.getType())) { // 课程
			holder.tvStartTime.setText(course.getStartTime());
		} else { // 活动
			holder.tvStartTime.setText(course.getActdate());
		}

		if (isTab) {
			holder.tvCourseTab.setVisibility(View.VISIBLE);
			// Type "0" is labelled course and "1" activity; every other value, null included,
			// falls to the lecture label.
			if ("0".equals(course.getType())) {
				holder.tvCourseTab.setText("课程");
			} else if ("1".equals(course.getType())) {
				holder.tvCourseTab.setText("活动");
			} else {
				holder.tvCourseTab.setText("大讲堂");
			}
		} else {
			holder.tvCourseTab.setVisibility(View.GONE);
		}

		// The VIP and online-payment badges hide only for the exact string "0"; null or any other
		// value shows them.
		if ("0".equals(course.getIsVip())) { // 是否为VIP微课
			holder.ivVip.setVisibility(View.GONE);
		} else {
			holder.ivVip.setVisibility(View.VISIBLE);
		}

		if ("0".equals(course.getIspay())) { // 是否在线支付
			holder.ivPay.setVisibility(View.GONE);
		} else {
			holder.ivPay.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		// 置顶
		@ViewInject(R.id.iv_lv_item_top)
		private ImageView ivTop;
		// 封面
		@ViewInject(R.id.iv_lv_item_icon)
		private ImageView ivIcon;
		// 标题
		@ViewInject(R.id.tv_lv_item_title)
		private TextView tvTitle;
		// 价格
		@ViewInject(R.id.tv_lv_item_price)
		private TextView tvPrice;
		// 地址
		@ViewInject(R.id.tv_lv_item_address)
		private TextView tvAddress;
		// 开课时间
		@ViewInject(R.id.tv_lv_item_starttime)
		private TextView tvStartTime;
		// 课程tab
		@ViewInject(R.id.tv_lv_item_tab)
		private TextView tvCourseTab;
		// vip标示
		@ViewInject(R.id.iv_lv_item_vip)
		private ImageView ivVip;
		// 在线支付标示
		@ViewInject(R.id.iv_lv_item_pay)
		private ImageView ivPay;

		private ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * Replaces the list through setList, so a null argument yields an empty list, then
	 * notifyDataSetChanged makes the list view rebuild its rows.
	 */
	public void updateData(List<Course> list) {
		setList(list);
		this.notifyDataSetChanged();
	}
}
