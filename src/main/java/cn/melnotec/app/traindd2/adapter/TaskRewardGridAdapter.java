/*
 * Fills a grid with a fixed number of cells and puts reward winners' avatars and nicknames into
 * the first few. Each constructor sets the layout flag, cell count, data list and image options
 * for one use. getCount returns size, not the list length, so cells at or past opening get no data
 * and no click listener. When flag is nonzero, cells load the sicon field with 90dp rounded
 * options; when flag is 0, they load the icon field with 50dp rounded options2. Tapping a filled
 * avatar opens HisChallengesActivity2 with that winner's ucode.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entiy.RewardListinfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisChallengesActivity2;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class TaskRewardGridAdapter extends BaseAdapter {
	public List<Guankainfo> guankas;
	private int flag = 0;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The default of three cells applies unless a constructor overrides it. The grid shows this
	 * many cells whatever the list length.
	 */
	private int size = 3;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	DisplayImageOptions options2;
	public List<RewardListinfo> rewardlists;
	private List<Honors> honors;
	/**
	 * The number of cells that bind a winner. Constructors that leave it at 0 produce a grid where
	 * no cell binds data.
	 */
	public int opening;
	/**
	 * 
	 * @param context 
	 * @param flag 0：task_grid_list 布局，其他：task_grid_list2 布局
	 */
	public TaskRewardGridAdapter(Context context, int flag) {
		this.context = context;
		this.flag = flag;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 
	 * @param context
	 * @param flag 0：task_grid_list 布局，其他：task_grid_list2 布局
	 * @param size
	 */
	public TaskRewardGridAdapter(Context context, int flag, int size) {
		this.context = context;
		this.flag = flag;
		this.size = size;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 任务奖励的获奖列表
	 * @param context
	 * @param flag
	 * @param size
	 * @param lists
	 */
	public TaskRewardGridAdapter(Context context, int flag, int size,List<RewardListinfo> lists) {
		this.context = context;
		this.flag = flag;
		this.size = size;
		this.rewardlists = lists;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		// Avatars show the default user icon while loading, for an empty URI and on failure. They
		// are cached in memory and on disk, stretched to fill the view and drawn with a 90dp
		// corner radius.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // resource or
																	// drawable
				.showImageForEmptyUri(R.drawable.usericon_default) // resource
																		// or
																		// drawable
																		// or
																		// drawable
				.showImageOnFail(R.drawable.usericon_default) // resource or
																	// drawable
				.cacheInMemory(true).cacheOnDisk(true).
				displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 90))).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
				build();
	}
	/**
	 * 
	 * @param context
	 * @param flag
	 * @param lists
	 */
	public TaskRewardGridAdapter(Context context, int flag,List<RewardListinfo> lists) {
		this.context = context;
		this.flag = flag;
		this.size = 3;
		// Every winner in the list counts as a filled cell, while the grid still shows only three
		// cells.
		this.opening = lists.size();
		this.rewardlists = lists;
		inflater = LayoutInflater.from(context);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // resource or
																	// drawable
				.showImageForEmptyUri(R.drawable.usericon_default) // resource
																		// or
																		// drawable
																		// or
																		// drawable
				.showImageOnFail(R.drawable.usericon_default) // resource or
																	// drawable
				.cacheInMemory(true).cacheOnDisk(true).
				displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 90))).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
				build();
	}
	/**
	 * 荣誉条件
	 * @param context
	 * @param honors
	 */
	public TaskRewardGridAdapter(Context context,List<Honors> honors) {
		this.context = context;
		this.honors = honors;
		this.inflater = LayoutInflater.from(context);
	}
	
	/**
	 * 作品激励
	 * @param context
	 * @param lists
	 * @param flag
	 */
	public TaskRewardGridAdapter(Context context,List<RewardListinfo> lists, int flag) {
		// The flag argument is not stored, so flag stays 0. Cells therefore use the task_grid_list
		// layout and the branch that loads icon with options2.
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.rewardlists = lists;
		imageLoader = ImageLoader.getInstance();
		options2 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // resource or
																	// drawable
				.showImageForEmptyUri(R.drawable.usericon_default) // resource
																		// or
																		// drawable
																		// or
																		// drawable
				.showImageOnFail(R.drawable.usericon_default) // resource or
																	// drawable
				.cacheInMemory(true).cacheOnDisk(true).
				displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50))).
				imageScaleType(ImageScaleType.EXACTLY_STRETCHED).
				build();
		// Six cells are always shown. With four winners, cells 4 and 5 stay empty; with more than
		// six winners, only the first six appear.
		size = 6;
		this.opening = lists.size();
	}


	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; getView reads rewardlists directly by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Viewholder holder = null;
		if (convertView == null) {
			 holder = new Viewholder();
			 // The layout is chosen only when a row is inflated. A recycled view keeps its layout,
			 // which matches because flag is fixed for each adapter.
			 if(flag==0){
				 convertView = inflater.inflate(R.layout.task_grid_list, null);
			 }else{
				 convertView = inflater.inflate(R.layout.task_grid_list2, null);
			 }
			 holder.lin = (LinearLayout) convertView.findViewById(R.id.lin_task_grid);
			 holder.tvname = (TextView) convertView.findViewById(R.id.tv_task_grid);
			 holder.img = (ImageView) convertView.findViewById(R.id.img_task_grid);
			 convertView.setTag(holder);
		 }else {
			 holder = (Viewholder) convertView.getTag();
		 }
		 	// Backgrounds are cleared on every bind, whether the view is new or recycled.
		 	holder.lin.setBackgroundColor(Color.TRANSPARENT);
			 holder.tvname.setBackgroundColor(Color.TRANSPARENT);
			 // The listener reads the winner at the position captured at bind time, but only when
			 // the cell is tapped.
			 if(position<opening){
				 holder.img.setOnClickListener(new View.OnClickListener() {
					 @Override
					 public void onClick(View v) {
						 Bundle bundle = new Bundle();
						 bundle.putString("hisId",rewardlists.get(position).getUcode());
						 enterPage(HisChallengesActivity2.class, bundle, null);
					 }
				 });
			 }
			 // A nonzero flag uses the sicon image and options. Flag 0 uses the icon image and
			 // options2, which only the six-cell constructor builds.
			 if(flag!=0){//奖励作品
				 if(position<opening){
					imageLoader.displayImage(rewardlists.get(position).getSicon(), holder.img,options);
					 holder.tvname.setText(rewardlists.get(position).getNickname());
				 }
			 }else{//作品激励
				 if(position<opening){
					 LogUtil.i("heyan",rewardlists.get(position).getIcon());
					imageLoader.displayImage(rewardlists.get(position).getIcon(), holder.img,options2);
					 holder.tvname.setText(rewardlists.get(position).getNickname());
				 }
			 }
		 
		return convertView;
	}
	
	
	 static class Viewholder {
		 LinearLayout lin;
		 TextView tvname;
		 ImageView img;
	 }
	 
	 /**
	  * Builds an intent with an optional target class, a bundle stored under "initValues" and an
	  * optional data URI. It then starts the activity with a slide transition, which requires the
	  * context to be an Activity.
	  */
	 private void  enterPage(Class<?> cla ,Bundle bundle,String uri){
			Intent intent = new Intent();
			if (cla != null) {
				intent.setClass(context, cla);
			}
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			if (!StringUtils.isEmpty(uri)) {
				intent.setData(Uri.parse(uri));
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left); 
		}
}
