/*
 * Binds a list of Offline entries to rows of activity_vip_offline_list_item for a list widget.
 * Each row shows a numbered red title with the entry name, a description, a begin label chosen by
 * the course id, up to five picture thumbnails, and a detail button that only masters see. Rows
 * are recycled through a ViewHolder kept in the view tag, so getView resets every field that can
 * change on each bind. Clicks on the detail button go to the ItemClickListener set through
 * setItemClickListener, and updateData replaces the backing list and asks the list widget to
 * redraw.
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

import cn.melnotec.app.entiy.Offline;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * vip的加载列表适配器
 * 
 */
public class VipOffLineListViewAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private Context context;
	/**
	 * Receives detail-button clicks; it is read when a click happens, not when a row is bound.
	 */
	private ItemClickListener itemClickListener;
	/**
	 * The list is held by reference, so changes the caller makes to it appear only after
	 * updateData or another notify call.
	 */
	private List<Offline> list;
	/**
	 * Shared by every thumbnail load: empty or failed URIs fall back to course_default, and
	 * results are cached in memory and on disk.
	 */
	DisplayImageOptions options;
	

	public VipOffLineListViewAdapter(Context context, List<Offline> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		this.context = context;
		this.imageLoader = ImageLoader.getInstance(); 
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.course_default)   // Image for empty URI
		.showImageOnFail(R.drawable.course_default)        // Image for any fait
		.cacheInMemory(true) 
		.cacheOnDisk(true)
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
		.build();
	}

	/**
	 * A null list becomes a new empty list, so getCount returns 0 and the other methods never see
	 * null.
	 */
	private void setList(List<Offline> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Offline>();
		}

	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Offline getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		// A new row is inflated and its views are looked up only once; recycled rows reuse the
		// ViewHolder stored in the tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.activity_vip_offline_list_item, null);
			holder = new ViewHolder();
			holder.ivOfflineIcon1 = (ImageView) convertView.findViewById(R.id.iv_offline_icon);
			holder.ivOfflineIcon2 = (ImageView) convertView.findViewById(R.id.iv_offline_icon2);
			holder.ivOfflineIcon3 = (ImageView) convertView.findViewById(R.id.iv_offline_icon3);
			holder.ivOfflineIcon4 = (ImageView) convertView.findViewById(R.id.iv_offline_icon4);
			holder.ivOfflineIcon5 = (ImageView) convertView.findViewById(R.id.iv_offline_icon5);
			holder.tvOfflineDec = (TextView) convertView.findViewById(R.id.tv_vip_offline_des);
			holder.tvOfflineTitle = (TextView) convertView.findViewById(R.id.tv_offline_title);
			holder.tvOfflineDetail = (TextView) convertView.findViewById(R.id.tv_vip_detail);
			holder.tvOfflineBegin = (TextView) convertView.findViewById(R.id.tv_vip_begin);
			holder.llVipRoot = (LinearLayout)convertView.findViewById(R.id.ll_vip_root);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Offline offLine = this.list.get(position);
		// The label number is position plus one, so the first row reads 现场体验1 in red, followed by
		// the name in dark grey.
		holder.tvOfflineTitle.setText(Html.fromHtml("<font color='red'>现场体验"+(position+1)+"</font><font color='#333333'>  "+offLine.getName()+"</font>"));
		holder.tvOfflineDec.setText(StringUtils.trimEnter(offLine.getDes()));
		// The check is written as "0".equals(...), so a null course id falls into the else branch
		// and the row shows an enabled begin label.
		if("0".equals(offLine.getCourseid())){
			holder.tvOfflineBegin.setText("即将开始");
			holder.tvOfflineBegin.setEnabled(false);
			holder.tvOfflineDetail.setText(R.string.camps_pulish);
		}else{
			holder.tvOfflineBegin.setText("体验开始");
			holder.tvOfflineBegin.setEnabled(true);
			holder.tvOfflineDetail.setText(R.string.camps_eidter);
		}
		
		List<Picture> pictures = offLine.getList();
		// Each branch below sets the visibility of all five icons, because a recycled row can
		// still show icons left visible by an earlier, longer picture list.
		if(pictures != null && pictures.size() > 0){
			// With five or more pictures, only the first five are shown; for example, seven
			// pictures show indices 0 to 4.
			if(pictures.size()>=5){
				holder.ivOfflineIcon1.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon2.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon3.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon4.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon5.setVisibility(View.VISIBLE);
				imageLoader.displayImage(pictures.get(0).getIcon(), holder.ivOfflineIcon1, options);
				imageLoader.displayImage(pictures.get(1).getIcon(), holder.ivOfflineIcon2, options);
				imageLoader.displayImage(pictures.get(2).getIcon(), holder.ivOfflineIcon3, options);
				imageLoader.displayImage(pictures.get(3).getIcon(), holder.ivOfflineIcon4, options);
				imageLoader.displayImage(pictures.get(4).getIcon(), holder.ivOfflineIcon5, options);
			}else if(pictures.size()==4){
				holder.ivOfflineIcon1.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon2.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon3.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon4.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon5.setVisibility(View.GONE);
				imageLoader.displayImage(pictures.get(0).getIcon(), holder.ivOfflineIcon1, options);
				imageLoader.displayImage(pictures.get(1).getIcon(), holder.ivOfflineIcon2, options);
				imageLoader.displayImage(pictures.get(2).getIcon(), holder.ivOfflineIcon3, options);
				imageLoader.displayImage(pictures.get(3).getIcon(), holder.ivOfflineIcon4, options);
			}else if(pictures.size()==3){
				holder.ivOfflineIcon1.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon2.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon3.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon4.setVisibility(View.GONE);
				holder.ivOfflineIcon5.setVisibility(View.GONE);
				imageLoader.displayImage(pictures.get(0).getIcon(), holder.ivOfflineIcon1, options);
				imageLoader.displayImage(pictures.get(1).getIcon(), holder.ivOfflineIcon2, options);
				imageLoader.displayImage(pictures.get(2).getIcon(), holder.ivOfflineIcon3, options);
			}else if(pictures.size()==2){
				holder.ivOfflineIcon1.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon2.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon3.setVisibility(View.GONE);
				holder.ivOfflineIcon4.setVisibility(View.GONE);
				holder.ivOfflineIcon5.setVisibility(View.GONE);
				imageLoader.displayImage(pictures.get(0).getIcon(), holder.ivOfflineIcon1, options);
				imageLoader.displayImage(pictures.get(1).getIcon(), holder.ivOfflineIcon2, options);
			}else if(pictures.size()==1){
				holder.ivOfflineIcon1.setVisibility(View.VISIBLE);
				holder.ivOfflineIcon2.setVisibility(View.GONE);
				holder.ivOfflineIcon3.setVisibility(View.GONE);
				holder.ivOfflineIcon4.setVisibility(View.GONE);
				holder.ivOfflineIcon5.setVisibility(View.GONE);
				imageLoader.displayImage(pictures.get(0).getIcon(), holder.ivOfflineIcon1, options);
			}
		}else{
			// A null or empty picture list hides all five icons.
			holder.ivOfflineIcon1.setVisibility(View.GONE);
			holder.ivOfflineIcon2.setVisibility(View.GONE);
			holder.ivOfflineIcon3.setVisibility(View.GONE);
			holder.ivOfflineIcon4.setVisibility(View.GONE);
			holder.ivOfflineIcon5.setVisibility(View.GONE);
		}
		// The detail button is shown only for masters, and it is hidden on every other row.
		if(offLine.isIsmaster() == true){
			holder.tvOfflineDetail.setVisibility(View.VISIBLE);
		}else{
			holder.tvOfflineDetail.setVisibility(View.GONE);
		}
		

		// A new listener is attached on each bind so that the captured position belongs to the
		// current row and not to the row this view showed before.
		holder.tvOfflineDetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				itemClickListener.oPenOfflineClick(position);
			}
		});
		
		return convertView;
	}
	
	/**
	 * Caches the looked-up child views of one row so getView does not call findViewById on every
	 * bind.
	 */
	private class ViewHolder{
		private ImageView ivOfflineIcon1;
		private ImageView ivOfflineIcon2;
		private ImageView ivOfflineIcon3;
		private ImageView ivOfflineIcon4;
		private ImageView ivOfflineIcon5;
		private TextView tvOfflineDec;
		private TextView tvOfflineTitle;
		private TextView tvOfflineDetail;
		private TextView tvOfflineBegin;
		private LinearLayout llVipRoot;
	}
	
	/**
	 * 设置监听
	 * 
	 * @param itemClickListener
	 */
	public void setItemClickListener(ItemClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	/**
	 * 刷新数据
	 * */
	public void updateData(List<Offline> list) {
		// Swaps in the new list, or an empty one for null, and tells the list widget to re-query
		// the count and rows.
		setList(list);
		this.notifyDataSetChanged();
	}
	
	
	/**
	 * Implemented by the screen that hosts the list; it receives the position of the row whose
	 * detail button was tapped.
	 */
	public interface ItemClickListener{
    	public void oPenOfflineClick(int position);
    }
}
