/*
 * Binds Active entries to list rows, each showing an icon and a name. The icon prefers the entry's
 * Sicon and falls back to Icon when Sicon is empty. Tapping a row's layout sends the entry and its
 * position to the OnItemClickListener set through setOnItemClickListener. updateData replaces the
 * list, with null becoming empty, and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class MainYouXiuActivesAdapter extends BaseAdapter {
	private static final String TAG = "MainYouXiuActivesAdapter";
	private LayoutInflater inflater;
	private Context context;
	
	private List<Active> data;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private OnItemClickListener listener;
	
	
	public MainYouXiuActivesAdapter(List<Active> data, Context context) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);
		
		imageLoader = ImageLoader.getInstance();
		
		  // The user icon default covers loading, an empty URI and failure. Bitmaps are stretched
		  // to exactly the view's size.
		  options = new DisplayImageOptions.Builder()
		          .showImageOnLoading(R.drawable.usericon_default) // 正在加载过度的显示图片 ---设置图片下载期间显示的图片
		          .showImageForEmptyUri(R.drawable.usericon_default) // 空的URL显示图片 ---设置图片Uri为空或是错误的时候显示的图片
		          .showImageOnFail(R.drawable.usericon_default) // 加载失败显示的图片-----设置图片加载或解码过程中发生错误显示的图片
		          .cacheInMemory(true)
		          .cacheOnDisk(true) // 保存到sd卡中
		          .considerExifParams(true) 
		          .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		          .build();
	}
	
	/**
	 * A null list is replaced by an empty one, so getCount returns 0.
	 */
	private void setList(List<Active> data2) {
		if(data2!=null){
			this.data=data2;
		}else{
			this.data = new ArrayList<Active>();
		}
	}
	
	public void updateData(List<Active> list){
		setList(list);
		notifyDataSetChanged();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up once when a row is inflated, and the holder is kept in its tag for
		// reuse.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.item_main_you_xiu_actives_list, null);
			holder=new ViewHolder();
			holder.ll_item_active=(LinearLayout) convertView.findViewById(R.id.ll_item_active);
			holder.iv_active_icon=(ImageView) convertView.findViewById(R.id.iv_active_icon);
			holder.tv_active_name=(TextView) convertView.findViewById(R.id.tv_active_name);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		String imgUrl;
		// Icon is used unchecked when Sicon is empty. A null or empty Icon then shows the default
		// drawable set for an empty URI.
		if(StringUtils.isNotEmpty(getItem(position).getSicon())){
			imgUrl=getItem(position).getSicon();
		}else{
			imgUrl=getItem(position).getIcon();
		}
		imageLoader.displayImage(imgUrl, holder.iv_active_icon, options);
		holder.tv_active_name.setText(getItem(position).getName());
		// The listener is set on every bind so that the tap reports this row's position and the
		// item found there at tap time.
		holder.ll_item_active.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position),position);
			}
		});
		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener=listener;
	}
	public interface OnItemClickListener{
		/**
		 * Receives the tapped Active entry and its position.
		 */
		public void ItemClickListener(Active active,int position);
	}
	private class ViewHolder{
		private LinearLayout ll_item_active;
		private ImageView iv_active_icon;
		private TextView tv_active_name;
	}

}
