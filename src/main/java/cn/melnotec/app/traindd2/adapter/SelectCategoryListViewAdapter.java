/*
 * Renders one list row per category group, showing the group's name and icon above a grid of its
 * subcategories. groupData and childData are parallel lists: the grid for row i is built from
 * childData entry i, so childData must be at least as long as groupData. A tap on a grid cell goes
 * to the listener registered through setItemClickListener, with the chosen subcategory and its
 * index in the grid. updateData replaces both lists and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 选择主题 分类 适配器
 */
public class SelectCategoryListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<CommonSelect> groupData;
	/**
	 * Indexed in step with groupData; an entry may be null or empty, which shows the no-data text
	 * instead of a grid.
	 */
	private List<List<CommonSelect>> childData;
	
	/**
	 * Holds only the group most recently bound by getView and is overwritten on every call.
	 */
	private CommonSelect group;
	/**
	 * Reassigned to a new grid adapter for each row bound, so it refers only to the latest row's
	 * grid.
	 */
	private SecondCategoryGridViewAdapter secondCategoryGridViewAdapter;
	private ImageLoader imageLoader;
	/**
	 * Built once and reused for every icon: the default drawable shows while loading, for an empty
	 * URI and on failure, and loaded images are cached in memory and on disk.
	 */
	DisplayImageOptions options;
	
	/** 选择项监听*/
	private ItemClickListener itemClickListener;
	
	public SelectCategoryListViewAdapter(Context context,
			List<CommonSelect> groupData,
			List<List<CommonSelect>> childData) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
		
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}
	
	@Override
	public int getCount() {
		// The row count follows the groups, not the child list.
		return groupData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's subcategory list rather than its group entry.
		return childData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; otherwise the holder stored in
		// the tag saves repeated findViewById lookups.
		if (convertView == null) {
			// 获取listview_item的布局文件的view对象  
			convertView = inflater.inflate(R.layout.select_grid_sort_item, null);
			
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_category_group_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_category_group_name);
			holder.tvNoData = (TextView) convertView.findViewById(R.id.tv_category_no_data);
			holder.gvCategory = (GridView) convertView.findViewById(R.id.gv_category_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 分组数据
		group = groupData.get(position);
		holder.tvName.setText(group.getValue());
		imageLoader.displayImage(group.getImage(), holder.ivIcon, options);
		
		// 子分类数据
		final List<CommonSelect> list = childData.get(position);
		// Both the grid and the no-data text get their visibility set in each branch, because a
		// recycled row may still carry the state left by another group.
		if (list != null && list.size() > 0) {
			holder.gvCategory.setVisibility(View.VISIBLE);
			holder.tvNoData.setVisibility(View.GONE);
			
			// A new grid adapter is created on every bind so that a reused grid shows this row's
			// children, not the ones it showed before.
			secondCategoryGridViewAdapter = new SecondCategoryGridViewAdapter(context, list);
			holder.gvCategory.setAdapter(secondCategoryGridViewAdapter);
			holder.gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// Here position is the tapped cell's index in the grid, shadowing the row
				// position; it indexes list, the child list captured for this row.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 子分类条目点击事件
					itemClickListener.ItemClick(list.get(position), position);
				}
				
			});
		} else {
			holder.gvCategory.setVisibility(View.GONE);
			holder.tvNoData.setVisibility(View.VISIBLE);
			holder.tvNoData.setText("该主题还没有子类");
		}
		
		return convertView;
	}
	
	/**
	 * Caches the four child views of one inflated row.
	 */
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvNoData;
		private GridView gvCategory;
	}

	/**
	 * 更新数据
	 */
	public void updateData(List<CommonSelect> groupData,
			List<List<CommonSelect>> childData) {
		// Both lists are replaced together so their indexes stay paired before the redraw.
		this.groupData = groupData;
		this.childData = childData;
		notifyDataSetChanged();
	}

	/**
	 * 自定义监听条目点击事件接口
	 */
	public interface ItemClickListener {
		public void ItemClick(CommonSelect item, int position);
	}

	/**
	 * 设置选项被点击的监听器
	 * @param itemClickListener
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
}
