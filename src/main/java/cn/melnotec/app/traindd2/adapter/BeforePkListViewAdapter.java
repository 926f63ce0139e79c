/*
 * Backs a list of PkContent rows, each with an icon loaded in the background through the shared
 * ImageLoader, a title and an end date. Both the constructor and updateData go through setList, so
 * the backing list is never null, and getView reuses recycled rows through a ViewHolder stored in
 * the view tag.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.PkContent;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description: 即将定比列表适配器</p>
 */
public class BeforePkListViewAdapter extends BaseAdapter{

	private List<PkContent> list;
	private LayoutInflater inflater;
	private Context context;
	
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public BeforePkListViewAdapter(Context c,List<PkContent> data){
		this.inflater = LayoutInflater.from(c);
		this.context = c;
		setList(data);
		imageLoader = ImageLoader.getInstance();
		// Loading, empty-URI and failure states all show course_default, and loaded images are
		// stretched to the view's exact size.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.course_default)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.course_default) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
		.build(); // 创建配置过的DisplayImageOption对象
	}
	
	private void setList(List<PkContent> data) {
		// The adapter keeps the caller's list reference, so later edits to that list show after
		// notifyDataSetChanged. A null list becomes an empty one, so getCount returns 0 instead of
		// failing.
		if (data != null) {
			this.list = data;
		} else {
			this.list = new ArrayList<PkContent>();
		}
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public PkContent getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// A null convertView means no recycled row is available, so a row is inflated without a
		// parent and its child views are looked up once and cached in the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_beforepk_list_item, null);
			vh = new ViewHolder();  
			vh.ivIcon=(ImageView) convertView.findViewById(R.id.iv_pk_icon);
			vh.tvTitle=(TextView) convertView.findViewById(R.id.tv_pk_title);
			vh.tvDate=(TextView) convertView.findViewById(R.id.tv_pk_date);
			convertView.setTag(vh);
			
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		PkContent pk = list.get(position);
		// Every field is set on each bind, which overwrites whatever a recycled row showed for an
		// earlier position.
		imageLoader.displayImage(pk.getPkIcon(),vh.ivIcon, options);
		vh.tvTitle.setText(pk.getPkTitle());
		vh.tvDate.setText(pk.getPkEndDate());
		return convertView;
	}
	
	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvTitle;
		private TextView tvDate;
	}
	
	/**
	 * Replaces the data, then asks the attached list view to redraw.
	 */
	public void updateData(List<PkContent> data){
		setList(data);
		notifyDataSetChanged();
	}

}
