/*
 * Shows a ranking of Club entries. The first three positions get the medal drawables no1 to no3
 * instead of a number, and later positions show their 1-based rank on a white background. Each row
 * also shows the nickname, a contribution value from getMemberNum and a scholarship amount from
 * getClubMoney formatted to at most two decimals. Labels are coloured with inline HTML, and the
 * avatar is loaded with rounded corners through the shared ImageLoader. Data is replaced through
 * updateData, which turns null into an empty list and then calls notifyDataSetChanged. A listener
 * can be stored through setOnItemClickListener.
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

public class ClubIndexAdapter extends BaseAdapter {
    private static final String TAG = "ClubIndexAdapter";
    private Context context;
    private List<Club> list;
    private  LayoutInflater inflater;
    private ImageLoader imageLoader;// 基于UI的
    private DisplayImageOptions options;
    private OnItemClickListener listener;
	public ClubIndexAdapter(Context context,List<Club> list) {
		super();
		this.context = context;
		this.inflater=LayoutInflater.from(context);
		setList(list);
		// 初始化基于UI的加载
		imageLoader = ImageLoader.getInstance();
		// The corner radius of 42 dp is converted to pixels for the current screen density by
		// DensityUtil.dip2px. usericon_default covers loading, empty URIs and failures.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 42)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
	
	private void setList(List<Club> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Club>();
		}
	}
	
	/**
	 * 根据参数来刷新适配器的数据
	 * @param list
	 */
	public void updateData(List<Club> list) {
		setList(list);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Club getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Six views are looked up once per inflated row. Recycled rows read them from the tag.
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.club_index_item,null);// 载入布局文件
			holder = new ViewHolder();// 初始化控件
            holder.ll_item= (LinearLayout)convertView.findViewById(R.id.ll_item);
            holder.tv_number= (TextView)convertView.findViewById(R.id.tv_number);
            holder.iv_user_icon= (ImageView) convertView.findViewById(R.id.iv_user_icon);
            holder.tv_user_name= (TextView)convertView.findViewById(R.id.tv_user_name);
            holder.tv_contribution_number= (TextView)convertView.findViewById(R.id.tv_contribution_number);
            holder.tv_award_number= (TextView)convertView.findViewById(R.id.tv_award_number);
            convertView.setTag(holder);// 设置缓存
		} else {
			holder = (ViewHolder) convertView.getTag();// 从缓存中取出布局文件及控件
		}
		// Rank depends only on list position, so the list must already be in ranking order. The
		// text is cleared for the top three because a recycled row may still hold a number. For
		// example, position 5 shows "6" on color_white.
		if(position == 0) {
			LogUtil.i(TAG,"显示第一名的图标");
		    holder.tv_number.setText("");
			holder.tv_number.setBackgroundResource(R.drawable.no1);
		}else if(1 == position) {
			LogUtil.i(TAG,"显示第二名的图标");
			holder.tv_number.setText("");
			holder.tv_number.setBackgroundResource(R.drawable.no2);
		}else if(2 == position) {
			LogUtil.i(TAG,"显示第三名的图标");
			holder.tv_number.setText("");
			holder.tv_number.setBackgroundResource(R.drawable.no3);
		}else {
			holder.tv_number.setText((position+1)+"");
			holder.tv_number.setBackgroundResource(R.color.color_white);
		}
		holder.tv_user_name.setText(getItem(position).getNickName());
		// The font tags colour the label grey and the value red.
		holder.tv_contribution_number.setText(Html.fromHtml("<font color='#666666'>贡献值 "+"</font><font color='red'>"+getItem(position).getMemberNum()+"</font>"));

		double funds = StringUtils.toDouble(getItem(position).getClubMoney());
		DecimalFormat df = new DecimalFormat("#.##");
		String fundsok = df.format(funds);
		holder.tv_award_number.setText(Html.fromHtml("<font color='#666666'>奖学金 "+"</font><font color='red'>￥"+fundsok+"</font>"));
		// The avatar loads asynchronously into the rounded displayer set up in the constructor.
		imageLoader.displayImage(getItem(position).getUsicon(), holder.iv_user_icon, options);
		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener listener){
		this.listener = listener ;
	}

	/**
	 * The callback receives the club and an int id.
	 */
	public interface OnItemClickListener{
		void ItemClickListener(Club club, int id);
	}
	
	/** 以下是公共控件 **/
	private class ViewHolder {
		LinearLayout ll_item;
		TextView tv_number;
		ImageView iv_user_icon;
		TextView  tv_user_name;
		TextView  tv_contribution_number;
		TextView  tv_award_number;
	}
	
}
