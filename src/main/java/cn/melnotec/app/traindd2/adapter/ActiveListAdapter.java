/*
 * Binds Active entries to rows of the active_list_item layout, showing an icon, the URL-decoded
 * name, a date line, a status badge and the number of sign-ups. getView reuses recycled rows
 * through ViewHolder and reads every field through getItem(position). A row tap goes to the
 * OnItemClickListener registered with setOnItemClickListener. updateData swaps the list, turning
 * null into an empty one, and redraws.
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

import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class ActiveListAdapter extends BaseAdapter {

	private List<Active> data;
	private Context context;
	private LayoutInflater inflater;
	// 对外公布的监听对象
	private OnItemClickListener listener;
	private ImageLoader imageLoader;// ImageLoader是图片加载类的实例
	/**
	 * The default user icon shows while loading, for an empty URI and on failure, and each image
	 * is stretched to fill its view exactly.
	 */
	private DisplayImageOptions options;

	public ActiveListAdapter(List<Active> data, Context context) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.setList(data);
		imageLoader = ImageLoader.getInstance();
		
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
		// Keeps the caller's list reference; null becomes an empty list so getCount returns 0
		// instead of throwing.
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
	 * Caches the row's child views so rebinding skips findViewById.
	 */
	private class ViewHolder{
		private ImageView iv_active_icon;
		private TextView tv_active_name;
		private TextView tv_active_time;
		private TextView tv_active_audit;
		private TextView tv_active_member_num;
		private LinearLayout ll_active_list_item;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new rows are inflated and looked up; recycled rows bring their ViewHolder from the
		// tag, so every field below must be set again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_list_item, null);
			holder = new ViewHolder();
			holder.iv_active_icon = (ImageView)convertView.findViewById(R.id.iv_active_icon);
			holder.tv_active_name = (TextView)convertView.findViewById(R.id.tv_active_name);
			holder.tv_active_time = (TextView)convertView.findViewById(R.id.tv_active_time);
			holder.tv_active_audit = (TextView)convertView.findViewById(R.id.tv_active_audit);
			holder.tv_active_member_num = (TextView)convertView.findViewById(R.id.tv_active_member_num);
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
		
		holder.tv_active_name.setText(URLDecoder.decode(getItem(position).getName()));
		// The all-zero timestamp "0000-00-00 00:00:00" marks a missing time. If both are missing
		// the text is cleared; a missing start shows the raw end time with 结束, and a missing end
		// shows the raw start time with 开始. Only when both are present are they converted by
		// serviceTimeToYearDay and joined with 至.
		if ("0000-00-00 00:00:00".equals(getItem(position).getStart_time()) && "0000-00-00 00:00:00".equals(getItem(position).getEnd_time()))//开始和结束时间均未保存
		{
			holder.tv_active_time.setText("");
		} else if ("0000-00-00 00:00:00".equals(getItem(position).getStart_time())) {//只存在结束时间
			holder.tv_active_time.setText(getItem(position).getEnd_time() + "结束");
		} else if ("0000-00-00 00:00:00".equals(getItem(position).getEnd_time())) {//只存在开始时间
			holder.tv_active_time.setText(getItem(position).getStart_time() + "开始");
		} else {
			
			holder.tv_active_time.setText( 
						StringUtils.serviceTimeToYearDay(getItem(position).getStart_time())
								+ "至" + StringUtils.serviceTimeToYearDay(getItem(position).getEnd_time())
				);
		}
		
		// Statuses 1 and 2 share one badge shape and 3 uses the other; any other status leaves the
		// badge text and background from the recycled row.
		if (1 == getItem(position).getStatus()) {
			holder.tv_active_audit.setText("预热中");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape));
		} else if (2 == getItem(position).getStatus()) {
			holder.tv_active_audit.setText("进行中");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape));
		} else if (3 == getItem(position).getStatus()) {
			holder.tv_active_audit.setText("已结束");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape_one));
		}
		
		// Html.fromHtml colours the label grey and the count green within one TextView.
		holder.tv_active_member_num.setText(Html.fromHtml("<font color='#666666'>已报名："+"</font><font color='#45C01A'>"+getItem(position).getApplynum() + "</font>"));
		
		// The tap calls listener without a null check, so setOnItemClickListener must run before
		// rows can be tapped.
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
        /**
         * Receives the tapped entry and its position in the list.
         */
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
