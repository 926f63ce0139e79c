/*
 * Shows Club entries as a ranking, marking the first three rows with medal drawables and numbering
 * the rest. Each row shows the club's rounded icon, name, cities, member count and score, plus a
 * distance in km for object type "1". Rows are recycled through a ViewHolder filled by
 * findViewById. A tap on a row's ll_item layout is passed, with the club and its position, to the
 * OnItemClickListener set through setOnItemClickListener. updateData replaces the list and
 * redraws, and setList keeps the list non-null.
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

import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TaskClubListAdapter extends BaseAdapter{
	private static final String TAG="TaskClubListAdapter";
	private List<Club> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	/**
	 * Must be set before any row is tapped, since the click handler calls it without a null check.
	 */
	private	OnItemClickListener listener;
	
	/**
	 * Callback for a tapped row, receiving the club at that position and the position itself.
	 */
	public interface OnItemClickListener{
		public void ItemClickListener(Club club,int position);
	}
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener=listener;
	}

	public TaskClubListAdapter(Context context,List<Club> list) {
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.setList(list);
		this.imageLoader=ImageLoader.getInstance();
		// Shared display options for club icons: the default user icon on loading, empty URI and
		// failure, memory and disk caching, corners rounded with a 30 dp radius converted to
		// pixels for this context, and exact stretched scaling.
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
				// 设置连接或解码中的异常，显示图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 30))) // 设置成圆角图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 变最合适显示的图片
				.build();
		
	}
	
	private void setList(List<Club> list){
		if (list!=null) {
			this.list=list;
		}else {
			this.list=new ArrayList<Club>();
		}
	}
	//更新
	public void updateData(List<Club> list){
		this.setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Club getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View view, ViewGroup viewGroup) {
		ViewHolder viewHolder=null;
		if (view==null) {
			view=inflater.inflate(R.layout.activity_task_club_item, null);
			viewHolder=new ViewHolder();
			viewHolder.ll_item=(LinearLayout) view.findViewById(R.id.ll_item);
			viewHolder.tv_number=(TextView) view.findViewById(R.id.tv_number);
			viewHolder.tv_ran_km=(TextView) view.findViewById(R.id.tv_ran_km);
			viewHolder.iv_club_icon=(ImageView) view.findViewById(R.id.iv_club_icon);
			viewHolder.tv_club_name=(TextView) view.findViewById(R.id.tv_club_name);
			viewHolder.tv_club_location=(TextView) view.findViewById(R.id.tv_club_location);
			viewHolder.tv_club_number=(TextView) view.findViewById(R.id.tv_club_number);
			viewHolder.tv_club_score=(TextView) view.findViewById(R.id.tv_club_score);
			view.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder) view.getTag();
		}
		Club club=list.get(i);
		//显示序号及背景色
		if (i==0) {
			LogUtil.i(TAG, "显示第一名的图标");
			viewHolder.tv_number.setText("");
			viewHolder.tv_number.setBackgroundResource(R.drawable.no1);
		}else if (1==i) {
			LogUtil.i(TAG, "显示第二名的图标");
			viewHolder.tv_number.setText("");
			viewHolder.tv_number.setBackgroundResource(R.drawable.no2);
		}else if (2==i) {
			LogUtil.i(TAG, "显示第三名的图标");
			viewHolder.tv_number.setText("");
			viewHolder.tv_number.setBackgroundResource(R.drawable.no3);
		}else {
			// From the fourth row on, the number is the 1-based position, e.g. position 3 shows
			// "4". The white background must be set because the row may be a recycled medal row.
			viewHolder.tv_number.setText(""+(i+1));
			viewHolder.tv_number.setBackgroundResource(R.color.color_white);
		}
		//显示圈子头像
		imageLoader.displayImage(StringUtils.getImgUrl(club.getClubIcon()), viewHolder.iv_club_icon, options);
		//显示圈子名称
		viewHolder.tv_club_name.setText(club.getClubName());
		//显示圈子地址
		viewHolder.tv_club_location.setText(club.getCitynames());
		//显示圈子人数
		viewHolder.tv_club_number.setText(club.getMemberNum()+"人");
		//圈子积分
		viewHolder.tv_club_score.setText(club.getTallScore()+"分");
		DecimalFormat df=new DecimalFormat("#.##");
		String journey=df.format(StringUtils.toDouble(getItem(i).getMileage()));
		// The distance is shown only when objtype is "1", and calling equals on the literal avoids
		// a null check on the object type. Other rows use GONE so the space collapses.
		if ("1".equals(club.getObjtype())) {
			viewHolder.tv_ran_km.setVisibility(View.VISIBLE);
			viewHolder.tv_ran_km.setText(journey+"km");
		}else{
			viewHolder.tv_ran_km.setVisibility(View.GONE);
		}
		//设置点击item
		viewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(i), i);
				
			}
		});
		return view;
	}
	private class ViewHolder{
		private TextView tv_number;//序号
		private TextView tv_ran_km;//跑了多少公里
		private ImageView iv_club_icon;//圈子头像
		private TextView tv_club_name;
		private TextView tv_club_location;
		private TextView tv_club_number;
		private TextView tv_club_score;
		private LinearLayout ll_item;
	}
	
	
	
}
