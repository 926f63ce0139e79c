/*
 * Shows School_entity rows with a round-cornered icon, the name, the description, and club and
 * student counts. A tap on a row goes to a listener the host registers, with the school and its
 * position. getView inflates a row only when none is recycled and caches its child views in a
 * ViewHolder tag. updateData swaps in a non-null list and redraws.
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

import cn.melnotec.app.entiy.School_entity;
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
 * 学校列表适配器
 */
public class MainHighSchoolListAdapter extends BaseAdapter {
	private List<School_entity> dataGet;
	// 上下文引用
	private Context context;
	// 布局映射器
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private OnItemClickListener listener;
	DisplayImageOptions options;
	/**
	 * 构造函数
	 * 
	 * @param context
	 * @param dataGet
	 */
	public MainHighSchoolListAdapter(Context context, List<School_entity> dataGet) {

		this.context = context;
		inflater = LayoutInflater.from(context);
		setList(dataGet);
		imageLoader = ImageLoader.getInstance();
		// One error drawable serves while loading, for an empty URI and on failure; corners are
		// rounded by 30 dp in pixels, and EXACTLY_STRETCHED scales the bitmap to the view's size.
		options = new DisplayImageOptions.Builder()
		// 设置所有 加载过程中默认的图片
				.showImageOnLoading(R.drawable.sc_error)
				// 该方法是设置uri为 空的时候图片的显示
				.showImageForEmptyUri(R.drawable.sc_error)
				// 该方法是设置uri为不正确的时候图片的显示
				.showImageOnFail(R.drawable.sc_error)
				// 设置图片缓存在内存
				.cacheInMemory(true)
				// 缓存到sd卡
				.cacheOnDisk(true)
				// 是否设置为圆角，弧度为多少
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();// 构建 options对象

	}

	/**
	 * 设置数据源
	 * 
	 * @param childlistGet
	 */
	private void setList(List<School_entity> childlistGet) {
		// Null becomes an empty list, so the adapter shows zero rows.
		if (childlistGet != null) {
			this.dataGet = childlistGet;
		} else {
			this.dataGet = new ArrayList<School_entity>();
		}
	}

	/**
	 * 当数据变化的时候,刷新视图调用
	 * 
	 * @param childlistGet
	 */
	public void updateData(List<School_entity> childlistGet) {
		this.setList(childlistGet);
		// Needed after the swap so the list asks getCount and getView again.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public School_entity getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Each child view is found once per inflated row and stored in the tag; recycled rows
			// reuse these references.
			convertView = inflater.inflate(R.layout.main_high_school_list_item, null);
			holder = new ViewHolder();
			holder.ll_item = (LinearLayout) convertView
					.findViewById(R.id.ll_item);
			holder.iv_school_icon = (ImageView) convertView
					.findViewById(R.id.iv_school_icon);
			holder.tv_school_name = (TextView) convertView
					.findViewById(R.id.tv_school_name);
			holder.tv_school_descript = (TextView) convertView
					.findViewById(R.id.tv_school_descript);
			holder.tv_school_club_num = (TextView) convertView
					.findViewById(R.id.tv_school_club_num);
			holder.tv_school_member_num = (TextView) convertView
					.findViewById(R.id.tv_school_member_num);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		/**
		 * 取出每一条数据
		 */
		final School_entity school = getItem(position);

		/**
		 * 解析数据
		 */
		imageLoader.displayImage(StringUtils.getImgUrl(school.getICON()), holder.iv_school_icon, options);
		// Every text field is set on each bind, so a recycled row does not keep the previous
		// school's text.
		holder.tv_school_name.setText(school.getNAME());
		holder.tv_school_descript.setText(school.getDESCRIPT());
		holder.tv_school_club_num.setText("本校团：" + school.getCLUBSNUM());
		holder.tv_school_member_num.setText("本校学生：" + school.getMEMBERSNUM());

		// 点击条目
		holder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the school and position captured at this bind; listener has no null check,
				// so setOnItemClickListener must run before a tap.
				listener.ItemClickListener(school, position);
			}
		});

		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_item;
		ImageView iv_school_icon;
		TextView tv_school_name;
		TextView tv_school_descript;
		TextView tv_school_club_num;
		TextView tv_school_member_num;
	}

	public interface OnItemClickListener {
		/**
		 * Receives the tapped school and its row position.
		 */
		void ItemClickListener(School_entity school, int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {

		this.listener = listener;
	}

}
