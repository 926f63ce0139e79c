/*
 * Shows each Vip entry as a single banner image whose height is set to half the screen width,
 * measured in dp. updateData replaces the list, with null becoming empty, and redraws. Images load
 * only when the entry has a non-empty icon URL.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MainVipListViewAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private List<Vip> list;
	private LayoutInflater inflater;
	private Context context;
	public MainVipListViewAdapter(Context context, List<Vip> vips) {
		super();
		this.inflater = LayoutInflater.from(context);
		setList(vips);
		this.context = context;
		imageLoader = ImageLoader.getInstance();  //获取图片加载示例
		  // The course default drawable covers loading, an empty URI and failure, with caching in
		  // memory and on disk.
		  options = new DisplayImageOptions.Builder()
		          .showImageOnLoading(R.drawable.course_default) // 正在加载过度的显示图片
		          .showImageForEmptyUri(R.drawable.course_default) // 空的URL显示图片
		          .showImageOnFail(R.drawable.course_default) // 加载失败显示的图片
		          .cacheInMemory(true)
		          .cacheOnDisk(true)
		          .considerExifParams(true)
		          .build();
	}

	/**
	 * A null list becomes an empty one, so getCount returns 0.
	 */
	private void setList(List<Vip> vips) {
		if(vips!=null){
			this.list = vips;
		}else{
			this.list = new ArrayList<Vip>();
		}
	}

	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Vip getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.main_vip_list_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
			// The height is worked out only when a row is first inflated, and recycled rows keep
			// it. The screen width is converted to dp with DensityUtil, halved and converted back
			// to pixels. A display 360dp wide therefore gives an image 180dp tall.
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int dp = DensityUtil.px2dip(context, width);
			int dh = dp / 2;
			LinearLayout.LayoutParams la = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context,dh));
			holder.ivVipBg.setLayoutParams(la);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		Vip vip = list.get(position);
		// When the icon is empty no load is started, and a recycled row keeps the image it showed
		// before.
		if(!StringUtils.isEmpty(vip.getIcon())){
			imageLoader.displayImage(vip.getIcon(), holder.ivVipBg, options);
		}
		return convertView;
	}
	
    public void updateData(List<Vip> list){
        setList(list);
        notifyDataSetChanged(); //更新视图
     }
	
	
	
	private class ViewHolder{
		@ViewInject(R.id.iv_vip_icon)
		private ImageView ivVipBg;
		
		/**
		 * ViewUtils fills ivVipBg from the view with the id iv_vip_icon.
		 */
		private ViewHolder(View view){
			   // 注入视图
				ViewUtils.inject(this, view);
		}
	}

}
