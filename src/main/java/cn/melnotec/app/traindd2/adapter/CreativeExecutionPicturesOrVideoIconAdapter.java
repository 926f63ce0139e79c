/*
 * Shows a list of TaskLinkItem entries in a list-style view, with one inflated row per position.
 * Each row's two ImageViews, the item icon and the video marker, are looked up once and kept in a
 * ViewHolder stored as the row's tag, so recycled rows skip the lookup. The list is swapped only
 * through setList, from the constructor or updateData. A caller can register an
 * OnItemClickListener that takes an item and its position.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class CreativeExecutionPicturesOrVideoIconAdapter extends BaseAdapter {
    
    
    /**
     * Kept from the constructor; the inflater below is built from it once and reused for every
     * row.
     */
    private Context context;
    private LayoutInflater inflater;
    
  //异步加载图片
  	private ImageLoader imageLoader;
  	
  	 /**
  	  * One set of display options, built in the constructor and shared by every row.
  	  */
  	 DisplayImageOptions options;
    
    
    // 创意执行--图片或者视频的图标
     List<TaskLinkItem> linkItems;
    
     
     
     /**
      * setList runs first, so the list is never null by the time the view asks for getCount.
      */
     public CreativeExecutionPicturesOrVideoIconAdapter(Context context,List<TaskLinkItem> linkItems){
        this.context=context;
        inflater = LayoutInflater.from(context);
        setList(linkItems);
        
        //异步加载图片
  		imageLoader = ImageLoader.getInstance();
  	  // The same default drawable covers loading, empty URI and failure; images are cached in
  	  // memory and on disk; corners are rounded with a radius that DensityUtil.dip2px derives from
  	  // 65.0F for this context.
  	  options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.usericon_default)
        .showImageForEmptyUri(R.drawable.usericon_default)
        .showImageOnFail(R.drawable.usericon_default)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65.0F)))
        .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
        .build();
     }
     
     
     /**
      * A null argument becomes an empty list, so getCount returns 0 instead of throwing; a
      * non-null list is kept by reference, not copied.
      */
     private void setList(List<TaskLinkItem> linkItems){
			if(linkItems != null){
				this.linkItems = linkItems;
			}else{
				this.linkItems = new ArrayList<TaskLinkItem>();
			}
		}

		/**
		 * The list is swapped before notifyDataSetChanged, so the rows rebuilt after the
		 * notification read the new list.
		 */
		public void updateData(List<TaskLinkItem> linkItems){
			setList(linkItems);

			this.notifyDataSetChanged();
		}
     
     
     
    @Override
    public int getCount() {
        
        return linkItems.size();
    }

    @Override
    public TaskLinkItem getItem(int position) {
        
        // Follows List.get, so a position outside 0 to size-1 throws IndexOutOfBoundsException.
        return linkItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        
        // The position doubles as the id, so ids move when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
       // A row is inflated only when there is no recycled view; with a null root, the layout_*
       // attributes of the row's root are not applied against the parent.
       if(convertView==null){
    	   convertView=inflater.inflate(R.layout.creative_execution_pictures_or_videoicon_adapter_item, null);
    	   holder=new ViewHolder();
    	   holder.iv_item_icon=(ImageView) convertView.findViewById(R.id.iv_item_icon);
    	   holder.iv_isvideo=(ImageView) convertView.findViewById(R.id.iv_isvideo);
    	   convertView.setTag(holder);
       }else{
    	   // A recycled row carries the holder set on it at first inflation.
    	   holder=(ViewHolder) convertView.getTag();
       }
        
        return convertView;
    }
    
	
    private class ViewHolder{
    	// 条目图标
        private ImageView iv_item_icon;
        //是否为 视频
        private ImageView iv_isvideo;
    }
    
    
    
    
    // 条目点击事件的 监听器
 	private OnItemClickListener listener;
 	/**
 	 * Callback that receives the tapped item together with its position.
 	 */
 	public interface OnItemClickListener {  
 	      public void ItemClickListener(TaskLinkItem taskLinkItem,int position);  
 	  } 
 	/**
 	 * Replaces any earlier listener; only one is held at a time.
 	 */
 	public void setOnItemClickListener(OnItemClickListener listener) {
 		this.listener = listener;
 	}
    
    
}
