/*
 * Binds a list of Recommend entries to list rows, loading a cover image, a rounded club icon and
 * several text fields into each recycled row. The constructor's flag picks which field feeds the
 * cover and whether the play icon shows. updateData swaps the backing list and asks the view to
 * redraw. A tap on a row is passed to the ItemClickListener given to setItemClickListener. The
 * click handler calls that listener directly, so it has to be set before rows can be tapped.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐视频
 */
public class MainRecommendVideoPicturesAdapter extends BaseAdapter {
	private List<Recommend> list;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A value of 1 loads the video icon as the cover and shows the play icon. A value of 2 loads
	 * the plain icon and hides the play icon. With any other value, getView loads no cover image
	 * and never changes the play icon.
	 */
	private int flag ;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	private ItemClickListener itemClickListener;
	DisplayImageOptions userOptions;
	
	
	public MainRecommendVideoPicturesAdapter(Context context, List<Recommend> recommend,int flag) {
		super();
		this.list = recommend;
		this.flag = flag;
		this.context = context;
		this.imageLoader = ImageLoader.getInstance();  //获取图片加载示例
		this.inflater = LayoutInflater.from(context);  //加载布局管理器
		// Cover options cache in memory and on disk, and show the default recommend drawable while
		// loading or when the URI is empty. RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.recommend_default)
		.showImageOnLoading(R.drawable.recommend_default)
		.bitmapConfig(Bitmap.Config.RGB_565)  //从新编码
		.build();
		// Club icon options cache on disk only, not in memory. Corners are rounded with a radius
		// of 15dp, which DensityUtil converts to pixels for this context.
		userOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(false) // 关掉内存缓存
		.cacheOnDisk(true) //  保存到sd卡中
		.considerExifParams(true)
		.showImageForEmptyUri(R.drawable.usericon_default)// resource or drawable
		.bitmapConfig(Bitmap.Config.RGB_565)  //从新编码
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 15)))   //圆角图片
		.build();
	}
	
	
	/**
	 * The list reference is stored, not copied, so later changes to the caller's list appear on
	 * the next redraw.
	 */
	public void updateData(List<Recommend> list) {
		setList(list);
		notifyDataSetChanged();
	}
	
	/**
	 * A null list becomes an empty one, so getCount returns 0 instead of failing.
	 */
	private void setList(List<Recommend> list) {
		if(list !=null){
			this.list = list;
		}else{
			this.list = new ArrayList<Recommend>();
		}
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Recommend getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// Only a new row is inflated and given a holder. A recycled row reuses the holder kept in
		// its tag and skips the view lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_main_recommend_video_pictures, null);
			h = new ViewHolder(convertView);
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		if(flag==1){
			imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getVideoicon()),h.iv_video_icon,options);
			h.iv_icon.setVisibility(View.VISIBLE);
		}else if(flag == 2){
			imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getIcon()), h.iv_video_icon, options);
			h.iv_icon.setVisibility(View.INVISIBLE);
		}
		// Positions 0 and 1 get the hot badge; other rows have it cleared.
		if (position == 0 || position == 1) {
			h.iv_video_hot.setImageResource(R.drawable.hot_icon1);
		} else {
			// A recycled row that once showed position 0 or 1 would otherwise keep the badge.
			h.iv_video_hot.setImageDrawable(null);
		}
		
		//浏览量
		h.tv_scan_num.setText(getItem(position).getBrowse_num());
		 //介绍
		h.tv_des.setText(getItem(position).getTitle());
		 //用户图标
		imageLoader.displayImage(StringUtils.getImgUrl(getItem(position).getClub_icon()), h.iv_user_icon,userOptions);
		//用户名
		h.tv_user_name.setText(getItem(position).getClub_name());
		//爱心数
		h.love_num.setText(getItem(position).getZan_num());
		// The listener is replaced on every bind so that the captured position matches the data
		// now shown. A recycled view would otherwise report the row it showed before.
		h.rl_item_recommend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The entry is looked up at click time, so it comes from whatever list is in place
				// at that moment.
				itemClickListener.itemClick(getItem(position),position);
			}
		});
		return convertView;
	}
	
	   /**
     * 跳转页面
     * @param cla 要跳转到的页面
     * @param bundle 数据Bundle
     * @param uri 跳转的uri
     */
    private void enterPage(Class<?> cla,Bundle bundle,String uri){
        // Each part of the intent is optional: the target class, a Bundle stored under
        // "initValues", and a data URI that is set only when the string is not empty. The cast to
        // Activity that follows means the context must be an Activity.
        Intent intent = new Intent();
        if(null != cla){
            intent.setClass(context, cla);
        }
        if(null!=bundle){
            intent.putExtra("initValues", bundle);
        }
        if(!StringUtils.isEmpty(uri)){
            intent.setData(Uri.parse(uri));
        }
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
    
    //创建接口
    public interface ItemClickListener{
    	/**
    	 * Receives the tapped entry together with its adapter position.
    	 */
    	public void itemClick(Recommend entity,int position);
    }
    
    
    //设置监听
    public void setItemClickListener(ItemClickListener itemClickListener){
    	this.itemClickListener = itemClickListener;
    }
    
    
	private class ViewHolder {
		@ViewInject(R.id.iv_video_hot)
		private ImageView iv_video_hot;  //热门视频图标
		@ViewInject(R.id.rl_item_recommend)
		private RelativeLayout rl_item_recommend;  //整个item的布局
		@ViewInject(R.id.iv_video_icon)
		private ImageView iv_video_icon; //视频图片
		@ViewInject(R.id.tv_scan_num)
		private TextView tv_scan_num;  //浏览量
		@ViewInject(R.id.iv_icon)
		private ImageView iv_icon;  //播放视频图标
		@ViewInject(R.id.tv_des)
		private TextView tv_des; // 视频描述
		@ViewInject(R.id.iv_user_icon)
		private ImageView iv_user_icon;  //用户图标
		@ViewInject(R.id.tv_user_name)
		private TextView tv_user_name;  //用户昵称
		@ViewInject(R.id.love_num)
		private TextView love_num;  //爱心数量

		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
			// A new row starts with the play icon hidden, so a flag other than 1 or 2 never shows
			// it.
			iv_icon.setVisibility(View.INVISIBLE);
		}
	}

}
