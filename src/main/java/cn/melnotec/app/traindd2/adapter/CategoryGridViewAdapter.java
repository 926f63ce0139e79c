/*
 * Fills category_gridview_item cells with a CommonSelect's text and a rounded image loaded through
 * Universal Image Loader. Data arrives through the constructor or updateData, both going through
 * setList. The entry whose value is "全部主题" and whose key is empty gets a bundled drawable instead
 * of a remote image.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

public class CategoryGridViewAdapter extends BaseAdapter{
	private Context context;
	List<CommonSelect> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private LayoutInflater inflater;
	private String allCategoryUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String
            .valueOf(R.drawable.iv_all_category));
	public CategoryGridViewAdapter(Context context,List<CommonSelect> list){
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.setList(list);
		imageLoader = ImageLoader.getInstance();
		// The corner radius is 65 dp converted to pixels for this screen, so cell images appear
		// rounded at any density.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	/**
	 * 初始化数据
	 * @param list
	 */
	private void setList(List<CommonSelect> list) {
		// Keeps the caller's list by reference. Null becomes an empty list, so the grid shows no
		// cells.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<CommonSelect>();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CommonSelect getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int positon, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The two child views are looked up only once, when a cell is inflated. Recycled cells
		// take them from the holder stored in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_gridview_item, null);
			holder = new ViewHolder();
			holder.tvCategory = (TextView) convertView.findViewById(R.id.tv_category_item);
			holder.ivCategory = (ImageView) convertView.findViewById(R.id.iv_category_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both conditions must hold. A "全部主题" value with a non-empty key still loads getImage like
		// any other entry.
		if (list.get(positon).getValue().equals("全部主题")&&list.get(positon).getKey().equals("")) {
			imageLoader.displayImage(allCategoryUrl, holder.ivCategory, options);
		}else {
			imageLoader.displayImage(list.get(positon).getImage(), holder.ivCategory, options);
		}
		holder.tvCategory.setText(list.get(positon).getValue());
		return convertView;
	}
	private class ViewHolder {
		private TextView tvCategory;
		private ImageView ivCategory;
	}

	/**
	 * 更新数据
	 * @param list
	 */
	public void updateData(List<CommonSelect> list) {
		// Swaps in the new list and triggers a rebind of the visible cells.
		this.setList(list);
		CategoryGridViewAdapter.this.notifyDataSetChanged();
	}
}
