/*
 * Binds a list of ActionDetailItem posts to list rows, each showing decoded text, an optional
 * publisher header, an optional picture grid and an optional video thumbnail. getView fills a
 * recycled row through ViewHolder and, for each row with pictures to show, builds a fresh nested
 * MyAdapter that sizes its cells from the screen width recorded in the constructor. Taps on the
 * publisher icon and delete button go to the OnItemClickListener set with setOnItemClickListener,
 * while picture and video taps open other activities through enterPage, which needs the context to
 * be an Activity. updateData swaps the list and the publisher flag, then redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.NoScrollGridView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionDetailViewAdapter extends BaseAdapter {

	private static final String	 TAG	   = "ActionDetailViewAdapter";
	/**
	 * Picture list handed to the picture viewer by the outer grid's item-click handler; it is
	 * separate from the list each MyAdapter builds for its own cell taps.
	 */
	final List<Picture>	 listimgs	 = new ArrayList<Picture>();
	/**
	 * Options for video thumbnails, with recommend_default shown while loading and for an empty
	 * URI.
	 */
	DisplayImageOptions	 options;
	/**
	 * Options for publisher avatars, drawn with rounded corners of 20dp converted to pixels for
	 * this screen.
	 */
	DisplayImageOptions	 options1;
	private Context			 context;
	private List<ActionDetailItem> list;
	private ImageLoader		 imageLoader;
	private LayoutInflater	  inflater;
	private OnItemClickListener listener;
	private int				width;
	/**
	 * When true, rows of type "2" show the delete button.
	 */
	private boolean				isPulishor;

	public ActionDetailViewAdapter(Context context,
			List<ActionDetailItem> list, boolean isPulishor) {
		this.setList(list);
		this.context = context;
		this.isPulishor = isPulishor;
		imageLoader = ImageLoader.getInstance();
		inflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnLoading(R.drawable.recommend_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		options1 = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnLoading(R.drawable.usericon_default)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20f)))
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The screen width in pixels is kept so MyAdapter can divide it into half- or third-width
		// grid cells.
		DisplayMetrics metric = context.getResources().getDisplayMetrics();
        width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
  
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ActionDetailItem getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and looked up; a recycled row reuses the ViewHolder stored in
		// its tag, so every visibility below must be set again for each position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.view_item_action, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ActionDetailItem item = list.get(position);
		
		
		// Type "1" hides the publisher header; type "2" shows the avatar, decoded nickname and
		// upload time, plus the delete button only for the publisher. Any other type leaves the
		// header as the recycled view last had it.
		if("1".equals(item.getType())){
			
		    holder.rl_publish_who.setVisibility(View.GONE);
		}else if("2".equals(item.getType())){
			holder.rl_publish_who.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(item.getUser_icon()), holder.tv_publish_icon, options1);
			holder.tv_publish_name.setText(StringUtils.urlDecode(item.getNickname()));
			holder.tv_publish_time.setText("上传于" + item.getCreatetime());
			if(isPulishor){
			    holder.btn_delate_item.setVisibility(View.VISIBLE);
			}else{
				holder.btn_delate_item.setVisibility(View.GONE);
			}
		   
		}
		
		// Handlers are reattached on each bind so they capture this row's item and position; they
		// call listener directly, so setOnItemClickListener must run before the user can tap.
		holder.tv_publish_icon.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.userIconListener(item, position);
			}
		});
		
     	holder.btn_delate_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(item, position);
			}
		});
		
		// A tap on the grid sends the outer listimgs with the row position under the
		// "pictureLists" and "position" keys.
		holder.gridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapterView, View view,
							int i, long l) {
						Bundle initValues = new Bundle();
						initValues.putSerializable("pictureLists",
								(Serializable) listimgs);
						initValues.putInt("position", position);

						enterPage(PictureManagerActivity.class, initValues,
								null);
					}
				});

		holder.tvcontentitem.setText(StringUtils.urlDecode(item.getWriting()));

		Log.i(TAG, "图片：" + item.getDesc_icon().toString());

		// The grid is hidden when the picture list's string form is under ten characters, for
		// example the two-character "[]" of an empty list. Otherwise the column count follows the
		// picture count: one gives one column, two give two, three or more give three.
		if (item.getDesc_icon().toString().length() < 10) {
			holder.gridView.setVisibility(View.GONE);

		} else {
			holder.gridView.setVisibility(View.VISIBLE);
			if (item.getDesc_icon().size() == 1) {
				holder.gridView.setNumColumns(1);
			} else if (item.getDesc_icon().size() == 2) {
				holder.gridView.setNumColumns(2);
			} else if (item.getDesc_icon().size() > 2) {
				holder.gridView.setNumColumns(3);
			}

			// A new MyAdapter is created on each bind, so cell sizes always match this row's
			// picture count.
			MyAdapter adapter = new MyAdapter(context, item.getDesc_icon()
					.size(), width, item.getDesc_icon());
			holder.gridView.setAdapter(adapter);
		}
		
		// The video block shows only when the item has a video URL. Its thumbnail comes from the
		// separate video icon field, and the play button passes the URL to VideoPlayActivity under
		// "playurl".
		if (StringUtils.isNotEmpty(item.getVideo())) {
			holder.lin_upload_video.setVisibility(View.VISIBLE);
			LogUtil.i("TAG", "视频连接"+item.getVideoicon());

			imageLoader.displayImage(StringUtils.getImgUrl(item.getVideoicon()),
					holder.img_video_one, options);

			holder.img_video_play_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("playurl", item.getVideo());
					enterPage(VideoPlayActivity.class, bundle, null);
				}
			});

		} else {
			holder.lin_upload_video.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 更新Item数据
	 */
	public void updateData(List<ActionDetailItem> list,boolean isPulishor) {
		// The flag is set before notifyDataSetChanged so the redraw uses the new delete-button
		// visibility.
		this.isPulishor=isPulishor;
		this.setList(list);
		this.notifyDataSetChanged();
	}

	/**
	 * 防止传入空参数刷新崩溃
	 * 
	 * @param list
	 */
	private void setList(List<ActionDetailItem> list) {
		// Stores the caller's list itself, so later changes to it appear after
		// notifyDataSetChanged; null becomes an empty list and getCount then returns 0.
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<ActionDetailItem>();
		}
	}


	/**
	 * Holds a row's child views, found once at inflation, so rebinding skips repeated findViewById
	 * lookups.
	 */
	public class ViewHolder {
		public final TextView   tvcontentitem;
		public final NoScrollGridView gridView;
		public final LinearLayout linactionitem;
		public final LinearLayout lin_upload_video; // 上传视频
		public final ImageView   img_video_one; // 上传视频1
		public final ImageView   img_video_play_one; // 上传视频1
		
		public final RelativeLayout rl_publish_who;
		public final ImageView tv_publish_icon;
		public final TextView tv_publish_name;
		public final TextView tv_publish_time;
		public final Button btn_delate_item;
		public final View	  root;

		public ViewHolder(View root) {
			this.tvcontentitem = (TextView) root
					.findViewById(R.id.tv_content_item);
			this.gridView = (NoScrollGridView) root
					.findViewById(R.id.abilitycommunity_itema_gridview);
			this.linactionitem = (LinearLayout) root
					.findViewById(R.id.lin_action_item);
			//发布者
			
			this.rl_publish_who =  (RelativeLayout) root.findViewById(R.id.rl_publish_who);
			this.tv_publish_icon =  (ImageView) root.findViewById(R.id.tv_publish_icon);
			this.tv_publish_name =  (TextView) root.findViewById(R.id.tv_publish_name);
			this.tv_publish_time =  (TextView) root.findViewById(R.id.tv_publish_time);
			this.btn_delate_item =  (Button) root.findViewById(R.id.btn_delate_item);
			
			this.lin_upload_video = (LinearLayout) root
					.findViewById(R.id.lin_upload_video);
			this.img_video_one = (ImageView) root
					.findViewById(R.id.img_video_one);
			this.img_video_play_one = (ImageView) root
					.findViewById(R.id.img_video_play_one);

			this.root = root;
		}
	}

	/**
	 * Adapter for one row's picture grid. It wraps each entry of the given list in a Picture, so
	 * the list must hold Strings because of the cast in the constructor, and it uses the screen
	 * width to size cells.
	 */
	public class MyAdapter extends BaseAdapter {
		final List<Picture> listimgs = new ArrayList<Picture>();
		Context 	 context;
		int 		 number; // 有几张图片
		List        list;
		
		int          screenWidth;
		
		public MyAdapter(Context context, int number,int screenWidth,List list) {
			this.number = number;
			this.context = context;
			this.screenWidth = screenWidth;
			this.list = list;
			for (int i = 0; i < list.size(); i++) {
				Picture pictrue = new Picture();
				pictrue.setIcon((String)list.get(i));
				listimgs.add(pictrue);
			}

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View convertview,
				ViewGroup viewGroup) {
			
			
			MyViewHolder holder = null;
			if (convertview == null) {
				convertview = LayoutInflater.from(context).inflate(
						R.layout.abilitycommunity_gridviewadapter_item, null);
				holder = new MyViewHolder();
				holder.imageView = (ImageView) convertview
						.findViewById(R.id.AbilityCommunity_gridviewAdapter_ImageView);
				
				// The cast means the image's parent in the cell layout must be a RelativeLayout.
				// Sizing runs only on inflation: one picture fills the width at its natural
				// height, two give squares of half the screen width, and more give thirds; on a
				// 1080-pixel screen these are 540 and 360 pixels.
				RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams)holder.imageView.getLayoutParams();
				if(listimgs!=null && listimgs.size()==1){
					para.width  = RelativeLayout.LayoutParams.MATCH_PARENT;
					para.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				}else if(listimgs!=null && listimgs.size()==2){
					para.width  = screenWidth/2;
					para.height = screenWidth/2;
				}else{
					para.width  = screenWidth/3;
					para.height = screenWidth/3;
				}
				
				holder.imageView.setLayoutParams(para);
				convertview.setTag(holder);
			} else {
				holder = (MyViewHolder) convertview.getTag();
			}

			// With more than one picture, Glide center-crops each image to a square a third of the
			// screen wide, even when two cells are half-width. A single picture is requested at
			// 600 by 600. Both cases use the sperror2 placeholder and error image and cache all
			// variants on disk.
			if (listimgs.size() > 1) {
				Glide.with(context).load(listimgs.get(position).getIcon())
						.placeholder(R.drawable.sperror2)
						.error(R.drawable.sperror2).centerCrop()
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.override(screenWidth / 3, screenWidth / 3)
						.into(holder.imageView);

			} else {

				Glide.with(context).load(listimgs.get(position).getIcon())
						.placeholder(R.drawable.sperror2)
						.error(R.drawable.sperror2).override(600, 600)
						.diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(holder.imageView);

			}
			// Cell taps open the picture viewer with this grid's own picture list and the tapped
			// cell index.
			holder.imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists",
							(Serializable) listimgs);
					initValues.putInt("position", position);
					enterPage(PictureManagerActivity.class, initValues, null);
				}
			});
			return convertview;
		}

		class MyViewHolder {
			ImageView imageView;
		}
	}

		/**
		 * Starts cla with the bundle under the single "initValues" extra and an optional data URI,
		 * then plays a slide-in-from-right transition; the Activity cast means this adapter must
		 * be built with an Activity context. Each call in this file passes a null URI.
		 */
		private void enterPage(Class<?> cla, Bundle bundle, String uri) {
			Intent intent = new Intent();
			if (null != cla) {
				intent.setClass(context, cla);
			}
			if (null != bundle) {
				intent.putExtra("initValues", bundle);
			}
			if (!StringUtils.isEmpty(uri)) {
				intent.setData(Uri.parse(uri));
			}
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(
					R.anim.slide_in_right, R.anim.slide_out_left);
		}
	    
	
	    /**
	     * 需要对外公布的回调方法 定义抽象接口
	     */
	    public interface OnItemClickListener {

	    	/**
	    	 * Called when a row's publisher avatar is tapped.
	    	 */
	    	public void userIconListener(ActionDetailItem item,int position);
	    	
	        /**
	         * Called when a row's delete button is tapped.
	         */
	        public void ItemClickListener(ActionDetailItem item,int position);
	    }

	    
	    public void setOnItemClickListener(OnItemClickListener listener) {
	        this.listener = listener;
	    }
		    
		
}
