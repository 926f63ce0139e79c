/*
 * Binds a list of Vip entries to rows of vips_list_item_view, each showing an icon, a name and a
 * description. Row views are recycled, and their child views are found through xUtils annotation
 * injection in the ViewHolder. updateData appends a new Vip to the given list before installing it
 * and invalidates the whole list widget.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * vip的加载列表适配器
 * 
 *
 */
public class VipsListActivityListViewAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private List<Vip> list;
	
	/**
	 * Uses course_default while loading, for empty URIs and on failure, caches in memory and on
	 * disk, and respects EXIF orientation.
	 */
	DisplayImageOptions options; 
	
	public VipsListActivityListViewAdapter(Context context, List<Vip> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default)       // Image for loading
		.showImageForEmptyUri(R.drawable.course_default)   // Image for empty URI
		.showImageOnFail(R.drawable.course_default)        // Image for any fait
		.cacheInMemory(true) 
		.cacheOnDisk(true)
		.considerExifParams(true)
		.build();
		
	}

	/**
	 * A null list becomes a new empty list, so getCount returns 0.
	 */
	private void setList(List<Vip> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Vip>();
		}
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Vip getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.vips_list_item_view, null);
			// The ViewHolder constructor fills its fields by injection, so it must get the
			// inflated row view.
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Vip vip = this.list.get(position);
		
		// Rows with an empty name are hidden. Visibility is set again in both branches because a
		// recycled row may have been hidden before.
		if(StringUtils.isEmpty(vip.getName())){
			convertView.setVisibility(View.GONE);
		}else{
			convertView.setVisibility(View.VISIBLE);
		}
		
		imageLoader.displayImage(vip.getIcon(), holder.ivIcon , options);
		holder.tvTitle.setText(vip.getName());
		holder.tvDesc.setText(vip.getDescribe());

		return convertView;
	}
	
	/**
	 * 刷新数据
	 * */
	public void updateData(List<Vip> list) {
		// The given list is changed in place: a new Vip is added to its end before it becomes the
		// adapter's list.
		Vip vip = new Vip();
		list.add(vip);
		setList(list);
		this.notifyDataSetInvalidated();
	}
	
	private class ViewHolder {

		@ViewInject(R.id.iv_vips_list_icon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_vips_list_title)
		private TextView tvTitle;
		@ViewInject(R.id.tv_vips_list_desc)
		private TextView tvDesc;

		private ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}
}
