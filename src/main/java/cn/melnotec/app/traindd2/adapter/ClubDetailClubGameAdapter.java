/*
 * Shows BigGameInfo entries as rows with an icon loaded through Universal Image Loader, an
 * optional scholarship label and a marker for whether the user has applied. Tapping the icon
 * passes the row's item and position to the OnItemClickListener given to setOnItemClickListener,
 * so that listener must be set before the user can tap. Data comes from the constructor or from
 * updateData. Both use setList, which turns null into an empty list, and updateData then calls
 * notifyDataSetChanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

public class ClubDetailClubGameAdapter extends BaseAdapter{
    private List<BigGameInfo> data;
    private Context context;
    private LayoutInflater inflater;
    private OnItemClickListener listener;
    private ImageLoader imageLoader;//基于UI的
    private DisplayImageOptions options;//图片加载的配置
    
    public ClubDetailClubGameAdapter(List<BigGameInfo> data,Context context) {
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);
		imageLoader=ImageLoader.getInstance();
		// The usericon_default placeholder shows while loading, for an empty URI and on failure.
		// Images are cached in memory and on disk and are stretched to the exact size of the view.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default)
		.showImageForEmptyUri(R.drawable.usericon_default)
		.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}
    
	private void setList(List<BigGameInfo> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<BigGameInfo>();
		}
	}
	
	/**
	 * 根据参数来刷新适配器的数据
	 * @param data
	 */
	public void updateData(List<BigGameInfo> data) {
		setList(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public BigGameInfo getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) { 
		ViewHolder holder;
       
        // Only fresh rows look up their three views. Recycled rows get them from the tag.
        if(null == convertView){
	        convertView = inflater.inflate(R.layout.club_detail_club_geme_list_item,null);//载入布局文件
	        holder = new ViewHolder();//初始化控件
	        holder.iv_game_scholarship=  (ImageView)convertView.findViewById(R.id.iv_game_scholarship);
	        holder.iv_my_game= (ImageView)convertView.findViewById(R.id.iv_my_big_game);
	        holder.tv_game_scholarship=(TextView) convertView.findViewById(R.id.tv_game_scholarship);
	        convertView.setTag(holder);//设置缓存
        }else{
        	holder = (ViewHolder)convertView.getTag();//从缓存中取出布局文件及控件
        }
        // displayImage loads the icon asynchronously. The view shows the placeholder until the
        // load completes.
        imageLoader.displayImage(getItem(position).getIcon(), holder.iv_game_scholarship, options);

		// team_money is parsed as a float and truncated to an int. "150.8" shows "奖学金 150元", while
		// "0.5" truncates to 0 and hides the label. A non-empty string that is not a number makes
		// parseFloat throw NumberFormatException.
		if (!StringUtils.isEmpty(getItem(position).getTeam_money()) && (int) Float.parseFloat(getItem(position).getTeam_money()) != 0) {
			holder.tv_game_scholarship.setVisibility(View.VISIBLE);
			holder.tv_game_scholarship.setText("奖学金 "+(int)Float.parseFloat(getItem(position).getTeam_money()) + "元  ");
		} else {
			// Both the visibility and the text are reset, because a recycled row keeps whatever
			// the previous item set.
			holder.tv_game_scholarship.setVisibility(View.GONE);
			holder.tv_game_scholarship.setText("");
		}
        
        // An isapply of "0" hides the marker but keeps its space (INVISIBLE). Any other value,
        // including null, shows the marker.
        if ("0".equals(getItem(position).getIsapply())) {
        	  holder.iv_my_game.setVisibility(View.INVISIBLE);
		}else {
			  holder.iv_my_game.setVisibility(View.VISIBLE);
		}
      
		// A new listener is attached on every bind. It captures the final position, so a tap
		// reports the item now shown in the row, not an earlier one.
		holder.iv_game_scholarship.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				listener.ItemClickListener(getItem(position),position);		
			}
		});
	        	        
		return convertView;
	}
	
	public void setOnItemClickListener(OnItemClickListener libsListener){
		this.listener = libsListener ;		
	}
	/**以下是公共控件**/
	private class ViewHolder {	
		ImageView iv_game_scholarship,iv_my_game; //比赛头像
        TextView tv_game_scholarship;//奖学金
     }
	
	/**
	 * The callback receives the tapped item and its position.
	 */
	public interface OnItemClickListener{
    	void ItemClickListener(BigGameInfo game,int position);
    }
}
