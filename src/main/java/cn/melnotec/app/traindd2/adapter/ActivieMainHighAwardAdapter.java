/*
 * Binds a list of Active records to list rows and forwards row taps to a registered
 * OnItemClickListener. Each row shows an icon loaded through Universal Image Loader, the
 * URL-decoded name, a date range, a status badge and a coloured sign-up count. The list arrives
 * through the constructor or updateData, and both go through setList, which turns null into an
 * empty list. getView reuses recycled rows through a ViewHolder kept in the view's tag, so the
 * views are looked up only when a row is first inflated.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ActivieMainHighAwardAdapter extends BaseAdapter {
	/**
	 * Rows are read from this list by position; setList is its only writer and replaces null with
	 * an empty list, so getCount can return 0 instead of failing.
	 */
	private List<Active> data;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Set by setOnItemClickListener and called from each row's click handler with the tapped item
	 * and its position.
	 */
	private OnItemClickListener listener;//获取item点击事件

	private ImageLoader imageLoader;
	/**
	 * Shared by every row: the default user icon stands in while loading, for an empty URI and on
	 * failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	public ActivieMainHighAwardAdapter(List<Active> data,Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;

		setList(data);
		
		imageLoader = ImageLoader.getInstance();
		
		// Built once here and passed to every displayImage call in getView; EXACTLY_STRETCHED
		// makes the loader scale the bitmap to the target view's size.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default)        //在ImageView加载过程中显示图片  
		.showImageForEmptyUri(R.drawable.usericon_default)           //image连接地址为空时  
		.showImageOnFail(R.drawable.usericon_default)                                 //image加载失败  
		
		.cacheInMemory(true)                                   //加载图片时会在内存中加载缓存  
		.cacheOnDisk(true)                                     //加载图片时会在磁盘中加载缓存 
		
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)  
		.build();   
	}
	public interface OnItemClickListener {
		public void ItemClickListener(Active active,int position);
	}
	public void setOnItemClickListener(OnItemClickListener listener) {//设置item点击监听
		this.listener = listener;
	}
	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show up
	 * on the next notifyDataSetChanged.
	 */
	private void setList(List<Active> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Active>();
		}
	}

	/**
	 * Replaces the backing list and redraws the rows; passing null clears the list.
	 */
	public void updateData(List<Active> data) {
		setList(data);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Active getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids change whenever the list order changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates and looks up the child views only for a new row; a recycled row gets its holder
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_main_highaward_list_item, null);
			holder = new ViewHolder();
			holder.iv_active_icon = (ImageView) convertView.findViewById(R.id.iv_active_icon);
			holder.tv_active_name = (TextView) convertView.findViewById(R.id.tv_active_name);
			holder.tv_active_time = (TextView) convertView.findViewById(R.id.tv_active_time);
			holder.tv_active_audit = (TextView) convertView.findViewById(R.id.tv_active_audit);
			holder.tv_active_member_num = (TextView) convertView.findViewById(R.id.tv_active_member_num);
			holder.ll_active_list_item = (LinearLayout) convertView
					.findViewById(R.id.ll_active_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Prefers the small icon when StringUtils.isNotEmpty accepts it and falls back to the full
		// icon otherwise.
		String sicon = "";
		if(StringUtils.isNotEmpty(getItem(position).getSicon())){
			sicon= getItem(position).getSicon();
		}else{
			sicon= getItem(position).getIcon();
		}
		imageLoader.displayImage(sicon, holder.iv_active_icon,options);
		
		// URLDecoder turns percent escapes back into characters and '+' into spaces before the
		// name is shown.
		holder.tv_active_name.setText(URLDecoder.decode(getItem(position).getName()));
		// The time line stays blank when either bound is the zero date "0000-00-00 00:00:00". For
		// example, a zero start with a real end gives an empty text. Only when both are real is it
		// "start至end", with each side formatted by serviceTimeToYearDay2.
		if ("0000-00-00 00:00:00".equals(getItem(position).getStart_time())&&"0000-00-00 00:00:00".equals(getItem(position).getEnd_time())) {
			holder.tv_active_time.setText("");
		}else if ("0000-00-00 00:00:00".equals(getItem(position).getStart_time())) {
			holder.tv_active_time.setText("");
		}else if ("0000-00-00 00:00:00".equals(getItem(position).getEnd_time())) {
			holder.tv_active_time.setText("");
		}else {
			holder.tv_active_time.setText(StringUtils.serviceTimeToYearDay2(getItem(position).getStart_time())+"至"+StringUtils.serviceTimeToYearDay2(getItem(position).getEnd_time()));
		}
		// Status 1 and 2 share one badge shape and status 3 uses the other. Any other value leaves
		// the badge text and background as the recycled row last had them.
		if(1==getItem(position).getStatus()){
			holder.tv_active_audit.setText("预热中");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape));
		}else if(2==getItem(position).getStatus()){
			holder.tv_active_audit.setText("进行中");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape));
		}else if(3==getItem(position).getStatus()){
			holder.tv_active_audit.setText("已结束");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape_one));
		}
		// Html.fromHtml renders the label in grey #666666 and the count in green #45C01A within
		// one TextView.
		holder.tv_active_member_num.setText(Html.fromHtml("<font color='#666666'>已报名：</font><font color='#45C01A'>"+getItem(position).getApplynum()+"</font>"));
		// A new handler is attached on every bind so that it captures this call's position, which
		// replaces the handler from the row's previous use.
		holder.ll_active_list_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position),position);
			}
		});
		return convertView;
	}
	/**
	 * Caches the row's child views so getView skips findViewById on recycled rows.
	 */
	private class ViewHolder {
		private ImageView iv_active_icon;//icon
		private TextView tv_active_name;//名称
		private TextView tv_active_time;//时间
		private TextView tv_active_audit;//活动状态
		private TextView tv_active_member_num;//报名人数
		private LinearLayout ll_active_list_item;
	}
}
