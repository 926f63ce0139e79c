/*
 * Renders one list row per top-level category, showing its name, an icon loaded through Universal
 * Image Loader, and up to six of its subcategories in two three-cell rows, or a placeholder text
 * when it has none. groupData and childData are parallel lists: the group at index i owns the
 * subcategory list at the same index, so both need matching sizes for every position getCount
 * reports. A tap on a subcategory cell goes to the listener set through setItemClickListener,
 * together with the group's position, so that listener has to be installed before cells are
 * tapped. updateData swaps both lists together and triggers a redraw.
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

import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 分类数据适配器
 * 
 */
public class IKCategoryListAdapter extends BaseAdapter {
	/**
	 * Top-level categories; the size of this list sets the row count.
	 */
	private List<CommonSelect> groupData;
	/**
	 * Subcategories per group, indexed the same as groupData; an entry may be null or empty, which
	 * shows the no-data text instead.
	 */
	private List<List<CommonSelect>> childData;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;

	/**
	 * Shared by every icon load: the default course drawable is shown while loading, for an empty
	 * URI and on failure, and results are cached in memory and on disk.
	 */
	DisplayImageOptions options;
	/**
	 * Receives subcategory taps; it stays null until setItemClickListener is called.
	 */
	private ItemClickListener itemClickListener;

	public IKCategoryListAdapter(Context context,
			List<CommonSelect> groupData, List<List<CommonSelect>> childData) {
		inflater = LayoutInflater.from(context);
		this.groupData = groupData;
		this.childData = childData;

		// getInstance returns the library's shared loader, which must already be configured by the
		// application before displayImage is used.
		imageLoader = ImageLoader.getInstance();

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	@Override
	public int getCount() {
		return this.groupData.size();
	}

	/**
	 * Returns the subcategory list for the row rather than the group object, so a caller that
	 * casts the result must expect a List of CommonSelect.
	 */
	@Override
	public Object getItem(int position) {
		return this.childData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GroupViewHolder holder;
		// Inflating with a null root ignores the layout's own root parameters; only a fresh view
		// gets a new holder, while a recycled one brings its holder in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.ik_category_item, null);
			holder = new GroupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		CommonSelect group = this.groupData.get(position);
		holder.tvGroupName.setText(group.getValue());
		imageLoader.displayImage(group.getImage(), holder.ivGroupIcon, options);

		// Final because the click listeners below capture it to look up the tapped subcategory.
		final List<CommonSelect> list = this.childData.get(position);
		if (list != null && list.size() > 0) {
			// 将二级类目设置对应TextView,超过6个,只保留6个
			if (list.size() >= 6) {
				holder.tvChildName1.setVisibility(View.VISIBLE);
				holder.tvChildName2.setVisibility(View.VISIBLE);
				holder.tvChildName3.setVisibility(View.VISIBLE);
				holder.tvChildName4.setVisibility(View.VISIBLE);
				holder.tvChildName5.setVisibility(View.VISIBLE);
				holder.tvChildName6.setVisibility(View.VISIBLE);
				holder.llChild1.setVisibility(View.VISIBLE);
				holder.llChild2.setVisibility(View.VISIBLE);
				holder.tvNoData.setVisibility(View.GONE);
				holder.tvChildName1.setText(list.get(0).getValue());
				holder.tvChildName2.setText(list.get(1).getValue());
				holder.tvChildName3.setText(list.get(2).getValue());
				holder.tvChildName4.setText(list.get(3).getValue());
				holder.tvChildName5.setText(list.get(4).getValue());
				holder.tvChildName6.setText(list.get(5).getValue());
			} else if (list.size() == 5) {
				holder.tvChildName1.setVisibility(View.VISIBLE);
				holder.tvChildName2.setVisibility(View.VISIBLE);
				holder.tvChildName3.setVisibility(View.VISIBLE);
				holder.tvChildName4.setVisibility(View.VISIBLE);
				holder.tvChildName5.setVisibility(View.VISIBLE);
				holder.tvChildName6.setVisibility(View.INVISIBLE);
				holder.llChild1.setVisibility(View.VISIBLE);
				holder.llChild2.setVisibility(View.VISIBLE);
				holder.tvNoData.setVisibility(View.GONE);
				holder.tvChildName1.setText(list.get(0).getValue());
				holder.tvChildName2.setText(list.get(1).getValue());
				holder.tvChildName3.setText(list.get(2).getValue());
				holder.tvChildName4.setText(list.get(3).getValue());
				holder.tvChildName5.setText(list.get(4).getValue());
			} else if (list.size() == 4) {
				holder.tvChildName1.setVisibility(View.VISIBLE);
				holder.tvChildName2.setVisibility(View.VISIBLE);
				holder.tvChildName3.setVisibility(View.VISIBLE);
				holder.tvChildName4.setVisibility(View.VISIBLE);
				holder.tvChildName5.setVisibility(View.INVISIBLE);
				holder.tvChildName6.setVisibility(View.INVISIBLE);
				holder.llChild1.setVisibility(View.VISIBLE);
				holder.llChild2.setVisibility(View.VISIBLE);
				holder.tvNoData.setVisibility(View.GONE);
				holder.tvChildName1.setText(list.get(0).getValue());
				holder.tvChildName2.setText(list.get(1).getValue());
				holder.tvChildName3.setText(list.get(2).getValue());
				holder.tvChildName4.setText(list.get(3).getValue());
			} else if (list.size() == 3) {
				holder.tvChildName1.setVisibility(View.VISIBLE);
				holder.tvChildName2.setVisibility(View.VISIBLE);
				holder.tvChildName3.setVisibility(View.VISIBLE);
				holder.tvChildName4.setVisibility(View.GONE);
				holder.tvChildName5.setVisibility(View.GONE);
				holder.tvChildName6.setVisibility(View.GONE);
				holder.llChild1.setVisibility(View.VISIBLE);
				holder.llChild2.setVisibility(View.GONE);
				holder.tvNoData.setVisibility(View.GONE);
				holder.tvChildName1.setText(list.get(0).getValue());
				holder.tvChildName2.setText(list.get(1).getValue());
				holder.tvChildName3.setText(list.get(2).getValue());
			} else if (list.size() == 2) {
				holder.tvChildName1.setVisibility(View.VISIBLE);
				holder.tvChildName2.setVisibility(View.VISIBLE);
				holder.tvChildName3.setVisibility(View.INVISIBLE);
				holder.tvChildName4.setVisibility(View.GONE);
				holder.tvChildName5.setVisibility(View.GONE);
				holder.tvChildName6.setVisibility(View.GONE);
				holder.llChild1.setVisibility(View.VISIBLE);
				holder.llChild2.setVisibility(View.GONE);
				holder.tvNoData.setVisibility(View.GONE);
				holder.tvChildName1.setText(list.get(0).getValue());
				holder.tvChildName2.setText(list.get(1).getValue());
			} else if (list.size() == 1) {
				holder.tvChildName1.setVisibility(View.VISIBLE);
				holder.tvChildName2.setVisibility(View.INVISIBLE);
				holder.tvChildName3.setVisibility(View.INVISIBLE);
				holder.tvChildName4.setVisibility(View.GONE);
				holder.tvChildName5.setVisibility(View.GONE);
				holder.tvChildName6.setVisibility(View.GONE);
				holder.llChild1.setVisibility(View.VISIBLE);
				holder.llChild2.setVisibility(View.GONE);
				holder.tvNoData.setVisibility(View.GONE);
				holder.tvChildName1.setText(list.get(0).getValue());
			}
		} else {
			// Null or empty subcategory list: both child rows collapse and only the fixed
			// placeholder text is shown.
			holder.tvChildName1.setVisibility(View.GONE);
			holder.tvChildName2.setVisibility(View.GONE);
			holder.tvChildName3.setVisibility(View.GONE);
			holder.tvChildName4.setVisibility(View.GONE);
			holder.tvChildName5.setVisibility(View.GONE);
			holder.tvChildName6.setVisibility(View.GONE);
			holder.llChild1.setVisibility(View.GONE);
			holder.llChild2.setVisibility(View.GONE);
			holder.tvNoData.setVisibility(View.VISIBLE);
			holder.tvNoData.setText("该主题还没有子类");
		}

		// Listeners are reattached on every bind so each closure refers to the current list and
		// position, not those of the group the recycled view showed before; cell n reports list
		// item n-1 along with the group position.
		holder.tvChildName1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ItemClick(list.get(0), position);
			}
		});
		holder.tvChildName2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ItemClick(list.get(1), position);
			}
		});
		holder.tvChildName3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ItemClick(list.get(2), position);
			}
		});
		holder.tvChildName4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ItemClick(list.get(3), position);
			}
		});
		holder.tvChildName5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ItemClick(list.get(4), position);
			}
		});
		holder.tvChildName6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.ItemClick(list.get(5), position);
			}
		});
		

		return convertView;
	}

	private class GroupViewHolder {
		@ViewInject(R.id.iv_ik_group_icon)
		private ImageView ivGroupIcon;
		@ViewInject(R.id.tv_ik_group_name)
		private TextView tvGroupName;
		@ViewInject(R.id.ll_ik_child1)
		private LinearLayout llChild1;
		@ViewInject(R.id.tv_ik_child_name1)
		private TextView tvChildName1;
		@ViewInject(R.id.tv_ik_child_name2)
		private TextView tvChildName2;
		@ViewInject(R.id.tv_ik_child_name3)
		private TextView tvChildName3;
		@ViewInject(R.id.ll_ik_child2)
		private LinearLayout llChild2;
		@ViewInject(R.id.tv_ik_child_name4)
		private TextView tvChildName4;
		@ViewInject(R.id.tv_ik_child_name5)
		private TextView tvChildName5;
		@ViewInject(R.id.tv_ik_child_name6)
		private TextView tvChildName6;
		@ViewInject(R.id.tv_ik_no_data)
		private TextView tvNoData;

		public GroupViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

	/**
	 * 更新分组和子类数据
	 * 
	 * @param groupData
	 * @param childData
	 */
	public void updateData(List<CommonSelect> groupData,
			List<List<CommonSelect>> childData) {
		// Both lists are replaced together so their indexes stay paired; notifyDataSetChanged
		// makes the attached list rebind its visible rows.
		this.groupData = groupData;
		this.childData = childData;
		this.notifyDataSetChanged();
	}

	/**
	 * 设置点击监听
	 * 
	 * @param onItemClick
	 */
	public void setItemClickListener(ItemClickListener onItemClick) {
		this.itemClickListener = onItemClick;
	}

	/**
	 * Callback for subcategory taps: child is the tapped subcategory and groupPosition is the row
	 * index of its parent group.
	 */
	public interface ItemClickListener {
		public void ItemClick(CommonSelect child, int groupPosition);
	};
}
