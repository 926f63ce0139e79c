/*
 * Shows a ranked list of Club entries in which list order is the rank: the first three rows get
 * medal images and later rows get a one-based number. Each row also shows a round-cornered club
 * icon, the club name and a score. The score is mileage in km or a points total, chosen by the
 * adapter-wide type and otherwise by each club's objtype. Rows are recycled through a ViewHolder
 * kept in the view tag, and updateData swaps the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Club;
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
 * <p>Description:劲旅赛排行榜列表适配器 </p>
 */
public class BigGameRankListAdapter extends BaseAdapter{

	private static final String TAG = "BigGameRankListAdapter";
	private List<Club> data;
	private LayoutInflater inflater;
	private Context context;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * 数据类型 1.显示里程
	 */
	private String type;
	
	public BigGameRankListAdapter(Context c,List<Club> data,String type){
		this.inflater = LayoutInflater.from(c);
		this.context = c;
		setList(data);
		this.type=type;
		imageLoader = ImageLoader.getInstance();
		// Every placeholder state uses usericon_default, and icons are drawn with rounded corners
		// whose radius comes from DensityUtil.dip2px(context, 20).
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(R.drawable.usericon_default)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.usericon_default) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20.0F)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
		.build(); // 创建配置过的DisplayImageOption对象
	}
	
	private void setList(List<Club> data) {
		// The caller's list is kept as is, and null becomes an empty list so getCount returns 0.
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Club>();
		}
	}
	
	public void updateData(List<Club> data){
		setList(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Club getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder vh;
		// Child views are looked up only when a new row is inflated. Recycled rows reuse the
		// holder from their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.big_game_rank_list_item, null);
			vh = new ViewHolder();
			vh.tvNumber =(TextView) convertView.findViewById(R.id.tv_big_game_rank_num);
			vh.ivIcon=(ImageView) convertView.findViewById(R.id.iv_big_game_rank_icon);
			vh.tvName=(TextView) convertView.findViewById(R.id.tv_big_game_rank_nickname);
			vh.tvScore=(TextView) convertView.findViewById(R.id.tv_big_game_rank_score);
			convertView.setTag(vh);
			
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		// Positions 0 to 2 clear the text and show a medal drawable. Every branch sets both text
		// and background, because a recycled row may still carry a number or a medal from an
		// earlier position.
		if(position == 0){
			vh.tvNumber.setText(null);
			vh.tvNumber.setBackgroundResource(R.drawable.iv_rank1);
		}else if(position == 1){
			vh.tvNumber.setText(null);
			vh.tvNumber.setBackgroundResource(R.drawable.iv_rank2);
		}else if(position == 2){
			vh.tvNumber.setText(null);
			vh.tvNumber.setBackgroundResource(R.drawable.iv_rank3);
		}else{
			vh.tvNumber.setBackgroundResource(R.color.color_white);
			// Later rows show the one-based rank on a white background; for example, position 3
			// shows "4".
			vh.tvNumber.setText((position+1)+"");
		}
		
		imageLoader.displayImage(getItem(position).getClubIcon(),vh.ivIcon, options);
		vh.tvName.setText(getItem(position).getClubName());
		
		// A type of "1" forces mileage on every row. Any other type, null included, decides per
		// club: objtype "1" shows mileage such as "12.5km", and anything else shows the points
		// total followed by 分.
		if(StringUtils.isNotEmpty(type) && "1".equals(type)){
			vh.tvScore.setText(getItem(position).getMileage()+"km");
		}else{
			if("1".equals(getItem(position).getObjtype()))
				vh.tvScore.setText(getItem(position).getMileage()+"km");
			else 
				vh.tvScore.setText(getItem(position).getTallScore()+"分" );
		}
		return convertView;
	}

	private class ViewHolder {
		private TextView tvNumber;
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvScore;
	}
	
}
