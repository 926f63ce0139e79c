/*
 * Binds Active entries to the active_list_item layout in a reduced form, filling only the icon,
 * the name as stored and a date range, with no status badge or sign-up count. getView reuses rows
 * through ViewHolder, and row taps go to the OnItemClickListener set with setOnItemClickListener.
 * updateData replaces the list, turning null into an empty one, and redraws.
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

public class ActiveListAdapter2 extends BaseAdapter {

	private List<Active> data;
	private Context context;
	private LayoutInflater inflater;
	// 对外公布的监听对象
	private OnItemClickListener listener;
	private ImageLoader imageLoader;// ImageLoader是图片加载类的实例
	private DisplayImageOptions options;

	public ActiveListAdapter2(List<Active> data, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(data);
		imageLoader = ImageLoader.getInstance();
		
		// The default user icon covers loading, empty URIs and failures, and each image is
		// stretched to fill its view exactly.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();

	}

	/**
	 * 防止传入空参数刷新崩溃
	 * 
	 * @param data
	 */
	private void setList(List<Active> data) {
		// Keeps the caller's list reference; null becomes an empty list so getCount returns 0.
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Active>();
		}
	}

	/**
	 * 更新Item数据
	 * 
	 * @param data
	 */
	public void updateData(List<Active> data) {
		this.setList(data);
		this.notifyDataSetChanged();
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
	
	/**
	 * Caches only four views; the layout's status and sign-up views are left as inflated.
	 */
	private class ViewHolder{
		private ImageView iv_active_icon;
		private TextView tv_active_name;
		private TextView tv_active_time;
		private LinearLayout ll_active_list_item;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated once; recycled rows reuse the ViewHolder kept in their tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_list_item, null);
			holder = new ViewHolder();
			holder.iv_active_icon = (ImageView)convertView.findViewById(R.id.iv_active_icon);
			holder.tv_active_name = (TextView)convertView.findViewById(R.id.tv_active_name);
			holder.tv_active_time = (TextView)convertView.findViewById(R.id.tv_active_time);
			holder.ll_active_list_item = (LinearLayout)convertView.findViewById(R.id.ll_active_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		if (StringUtils.isNotEmpty(getItem(position).getSicon())) {
			getItem(position).getSicon();
		} else {
			getItem(position).getIcon();
		}
		
		//来自网络的图片
		imageLoader.displayImage(getItem(position).getIcon(),holder.iv_active_icon, options);
		
		holder.tv_active_name.setText(getItem(position).getName());
		// Both times always go through serviceTimeToYearDay and are joined with 至; the all-zero
		// placeholder that ActiveListAdapter treats as a missing time is not checked here.
		holder.tv_active_time.setText( 
					StringUtils.serviceTimeToYearDay(getItem(position).getStart_time())
							+ "至" + StringUtils.serviceTimeToYearDay(getItem(position).getEnd_time())
			);
		
		
		// listener is called without a null check, so it must be set before rows can be tapped.
		holder.ll_active_list_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.ItemClickListener(getItem(position), position);
			
			}
		});
		
		return convertView;
	}

    /**
     * 需要对外公布的回调方法 定义抽象接口
     */
    public interface OnItemClickListener {
        public void ItemClickListener(Active item,int position);
    }

    /**
     * 当需要监听item动作时调用
     * @param listener
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
	
}
