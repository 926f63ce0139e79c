/*
 * Shows Vip entries as a column of images with equal height, with divider lines between them. The
 * pixel height given to the constructor is applied to every image on every bind. Tapping an image
 * calls OnItemClickListener.itemToGame with the position and the entry. updateData replaces the
 * list and refreshes the view.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class MainTuiJianGameListAdapter extends BaseAdapter {
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	private LayoutInflater inflater;
	private Context context;
	private List<Vip> dataGet;
	/**
	 * Assigned directly to LayoutParams.height, so it is in pixels.
	 */
	private int height;
	
	private OnItemClickListener listener;
	public MainTuiJianGameListAdapter(Context context, List<Vip> dataGet, int height) {
		super();
		this.context = context;
		this.height = height;
		inflater = LayoutInflater.from(this.context);
		setList(dataGet);
		
		imageLoader = ImageLoader.getInstance();
		// EXACTLY_STRETCHED scales the decoded bitmap to the exact target size, enlarging it if
		// needed. The user icon drawable stands in while loading, for an empty URI and on failure.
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
	private void setList(List<Vip> dataGet2) {
		if(dataGet2 != null){
			dataGet = dataGet2;
		}else{
			dataGet = new ArrayList<Vip>();
		}
	}

	public void updateData(List<Vip> dataGet3) {
		setList(dataGet3);
		notifyDataSetChanged();
	}
	
	
	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public Vip getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView=inflater.inflate(R.layout.main_tui_jian_game_list_item, null);
			holder=new ViewHolder();
			holder.iv_tui_jian_game_item =(ImageView) convertView.findViewById(R.id.iv_tui_jian_game_item);
			holder.tv_item_divider_line=convertView.findViewById(R.id.tv_item_divider_line);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The first row hides its divider so lines appear only between rows. The else branch is
		// needed because a recycled first row would otherwise stay GONE.
		if(position == 0){			
			holder.tv_item_divider_line.setVisibility(View.GONE);
		}else{
			holder.tv_item_divider_line.setVisibility(View.VISIBLE);
		}
		// This cast requires the image's parent in the item layout to be a LinearLayout. Any other
		// parent throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.iv_tui_jian_game_item.getLayoutParams();
		lp.height = height;
		holder.iv_tui_jian_game_item.setLayoutParams(lp);
		imageLoader.displayImage(getItem(position).getIcon(), holder.iv_tui_jian_game_item, options);
		// The click listener is set on every bind so that it carries this row's position and not
		// that of a recycled view.
		holder.iv_tui_jian_game_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemToGame(position,getItem(position));
			}
		});
		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener;
	}
	
	public interface OnItemClickListener{
		public void itemToGame(int position,Vip vip);
	}
	
	private  class ViewHolder {
		ImageView iv_tui_jian_game_item;
		View tv_item_divider_line;
	}

}
