/*
 * Binds a list of category groups, with each row showing the group name above a grid of that
 * group's subcategories. The subcategories come from the same index in childData. The two lists
 * are parallel, and a row whose child list is null or empty hides its grid entirely. A tap on a
 * grid cell goes to the listener set via setItemClickListener, with the chosen subcategory and its
 * grid index. updateData replaces both lists and triggers a redraw.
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

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择主题 分类 适配器
 */
public class SelectCategoryTopicListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<CommonSelect> groupData;
	/**
	 * Indexed in step with groupData; getView reads childData.get(position) for every group row,
	 * so it must be at least as long.
	 */
	private List<List<CommonSelect>> childData;
	
	private CommonSelect group;
	/**
	 * Replaced by a new grid adapter on every row bind.
	 */
	private SecondCategoryTopicGridViewAdapter secondCategoryGridViewAdapter;
	private ImageLoader imageLoader;
	
	/** 选择项监听*/
	private ItemClickListener itemClickListener;
	
	public SelectCategoryTopicListViewAdapter(Context context,
			List<CommonSelect> groupData,
			List<List<CommonSelect>> childData) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.groupData = groupData;
		this.childData = childData;
		
		imageLoader = ImageLoader.getInstance();
	}
	
	@Override
	public int getCount() {
		return groupData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the row's subcategory list, not the group.
		return childData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflates only when no recycled row is offered; otherwise it reuses the holder stored in
		// the view's tag.
		if (convertView == null) {
			// 获取listview_item的布局文件的view对象  
			convertView = inflater.inflate(R.layout.select_category_topic_item, null);
			
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_category_group_icon);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_category_group_name);
			holder.gvCategory = (GridView) convertView.findViewById(R.id.gv_category_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 分组数据
		group = groupData.get(position);
		holder.tvName.setText(group.getValue());
		
		// 子分类数据
		final List<CommonSelect> list = childData.get(position);
		// Visibility is set in both branches because a recycled row may have been shown or hidden
		// for a different group.
		if (list != null && list.size() > 0) {
			holder.gvCategory.setVisibility(View.VISIBLE);
			
			// A fresh adapter on each bind makes the reused grid show this row's children.
			secondCategoryGridViewAdapter = new SecondCategoryTopicGridViewAdapter(context, list);
			holder.gvCategory.setAdapter(secondCategoryGridViewAdapter);
			holder.gvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				// position is the tapped cell's grid index and selects from the list captured for
				// this row.
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// 子分类条目点击事件
					itemClickListener.ItemClick(list.get(position), position);
				}
				
			});
		} else {
			holder.gvCategory.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private GridView gvCategory;
	}

	/**
	 * 更新数据
	 */
	public void updateData(List<CommonSelect> groupData,
			List<List<CommonSelect>> childData) {
		// Assign both lists before the redraw so the index pairs stay aligned.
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
