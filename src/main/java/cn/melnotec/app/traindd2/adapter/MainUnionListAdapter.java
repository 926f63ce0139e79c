/*
 * Binds UnionEntity items to list rows, each showing a rounded icon, a name, a description and a
 * member count. updateData swaps the list, with null becoming empty, and triggers a redraw.
 * Tapping a row's background layout sends the entity and its position to the OnItemClickListener
 * set through setOnItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 联盟列表适配器
 */
public class MainUnionListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private Context context;
	private List<UnionEntity> list;
	private ImageLoader imageLoader;
	private OnItemClickListener listener;
	
	/**
	 * Icons have their corners rounded with a radius of 30dp converted to pixels, and are
	 * stretched to the view's size. The default user icon covers loading, an empty URI and
	 * failure.
	 */
	DisplayImageOptions options;
	
	public MainUnionListAdapter(Context context, List<UnionEntity> list) {
		this.context=context;
		inflater=LayoutInflater.from(this.context);
		setList(list);
		
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default) // 正在加载过度的显示图片 ---设置图片下载期间显示的图片
		.showImageForEmptyUri(R.drawable.usericon_default) // 空的URL显示图片 ---设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.usericon_default) // 加载失败显示的图片-----设置图片加载或解码过程中发生错误显示的图片
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.build();
		
	}
	
	/**
	 * The reference is kept as given, and null becomes an empty list, so getCount never sees null.
	 */
	private void setList(List<UnionEntity> list){
		if(list!=null){
			this.list=list;
		}else{
			this.list=new ArrayList<UnionEntity>();
		}
	}
	/**
	 * 更新数据
	 * @param list
	 */
    public void updateData(List<UnionEntity> list){
       setList(list);
       notifyDataSetChanged(); //更新视图
    }
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public UnionEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder h;
		// The views are looked up once per inflated row and kept in its tag, so recycled rows skip
		// findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_adapter_main_union_list,
					null);
			
			h = new ViewHolder();
			h.ll_item_bg = (LinearLayout) convertView.findViewById(R.id.ll_item_bg);
			h.rl_icon=(RelativeLayout) convertView.findViewById(R.id.rl_icon);
			h.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			h.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			h.tv_description = (TextView) convertView.findViewById(R.id.tv_description);
			h.tv_member_num = (TextView) convertView.findViewById(R.id.tv_member_num);
			
			convertView.setTag(h);
		} else {
			h = (ViewHolder) convertView.getTag();
		}
		// The entity is fetched once here and reused for every field below.
		UnionEntity be=getItem(position);
		// The icon path goes through StringUtils.getImgUrl before loading.
		imageLoader.displayImage(StringUtils.getImgUrl(be.getIcon()), h.iv_icon, options);
		h.tv_name.setText(be.getName());
		h.tv_description.setText(be.getDescript());
		h.tv_member_num.setText(be.getClubsnum());
		// The click listener is attached on every bind so that it uses this bind's position, and
		// it fetches the item again when tapped.
		h.ll_item_bg.setOnClickListener(new View.OnClickListener() {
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

	public interface OnItemClickListener {
		/**
		 * Called with the tapped entity and its position in the list.
		 */
		public void ItemClickListener(UnionEntity entity,int position);
	}

	private class ViewHolder {
		LinearLayout ll_item_bg;
		RelativeLayout rl_icon;
		ImageView iv_icon;
		TextView tv_name;
		TextView tv_description;
		TextView tv_member_num;
	}

}
