/*
 * Lists activities with icon, decoded name, date range, status badge and sign-up count. A tap on a
 * row's container goes to the listener set through setOnItemClickListener, which must be set
 * before any tap. updateData swaps the backing list and triggers a redraw. getView rebinds every
 * field of recycled rows, whose views are cached in a ViewHolder tag.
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

/**
 * 
 * <Pre>
 * 精彩活动的适配器
 * </Pre>
 */
public class ActivesListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;

	/**
	 * Never null after setList. The caller's list is kept by reference, so changes to it appear
	 * after notifyDataSetChanged.
	 */
	private List<Active> data;

	private Context context;

	private ImageLoader imageLoader;

	private DisplayImageOptions options;

	private OnItemClickListener listener;

	private static final String TAG = "ActivesListAdapter";

	public ActivesListAdapter(List<Active> data, Context context) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		setList(data);
		imageLoader = ImageLoader.getInstance();
		// All three placeholder states use usericon_default. Images are cached in memory and on
		// disk and stretched to the view's size.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
	}

	private void setList(List<Active> data) {
		if (data != null) {
			this.data = data;
		} else {
			this.data = new ArrayList<Active>();
		}
	}

	public void updateData(List<Active> data) {
		setList(data);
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A fresh row is inflated and its views cached in the tag. A recycled row reuses them, so
		// each field below is rebound for the new position.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.active_list_item, null);
			holder = new ViewHolder();
			holder.iv_active_icon = (ImageView) convertView.findViewById(R.id.iv_active_icon);
			holder.tv_active_name = (TextView) convertView.findViewById(R.id.tv_active_name);
			holder.tv_active_time = (TextView) convertView.findViewById(R.id.tv_active_time);
			holder.tv_active_audit = (TextView) convertView.findViewById(R.id.tv_active_audit);
			holder.tv_active_member_num = (TextView) convertView.findViewById(R.id.tv_active_member_num);
			holder.ll_active_list_item = (LinearLayout) convertView.findViewById(R.id.ll_active_list_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String imgUrl = null;
		//优先使用sicon，没有则使用icon
		if (StringUtils.isNotEmpty(getItem(position).getSicon())) {
			imgUrl = getItem(position).getSicon();
		}else {
			imgUrl = getItem(position).getIcon();
		}
		// The URL goes to the loader as-is, with no getImgUrl step as in the sign-up list.
		imageLoader.displayImage(imgUrl, holder.iv_active_icon,options);
		// A null isHot or "0" means not hot. Any other value appends the red marker after the grey
		// name. URLDecoder.decode turns %xx escapes back into characters and plus signs into
		// spaces, so a+b shows as a b.
		if (getItem(position).getIsHot() != null && !"0".equals(getItem(position).getIsHot())) {
			holder.tv_active_name.setText(Html.fromHtml("<font color='#666666'>" + URLDecoder.decode(getItem(position).getName()) + "</font><font color='#FF0000'>  热</font>"));
		}else{
			holder.tv_active_name.setText(URLDecoder.decode(getItem(position).getName()));
		}
		// An all-zero timestamp means unset. If both times are unset, the text is cleared. If only
		// one is set, it is shown raw with an end or start suffix. If both are set, each is
		// formatted by serviceTimeToYearDay2 and joined.
		if (!"0000-00-00 00:00:00".equals(getItem(position).getStart_time()) || !"0000-00-00 00:00:00".equals(getItem(position).getEnd_time())) {
			if ("0000-00-00 00:00:00".equals(getItem(position).getStart_time())) {
				holder.tv_active_time.setText(getItem(position).getEnd_time() + "结束");
			}else if("0000-00-00 00:00:00".equals(getItem(position).getEnd_time())){
				holder.tv_active_time.setText(getItem(position).getStart_time() + "开始");
			}else{
				holder.tv_active_time.setText(StringUtils.serviceTimeToYearDay2(getItem(position).getStart_time())+"至"+StringUtils.serviceTimeToYearDay2(getItem(position).getEnd_time()));
			}
		}else{
			holder.tv_active_time.setText("");
		}
		
		// Statuses 1 and 2 share one badge background and 3 uses another. Any other status leaves
		// the badge text and background as the recycled row last had them.
		if (1 == getItem(position).getStatus()) {
			holder.tv_active_audit.setText("预热中");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape));
		}else if (2 == getItem(position).getStatus()) {
			holder.tv_active_audit.setText("进行中");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape));
		}else if (3 == getItem(position).getStatus()) {
			holder.tv_active_audit.setText("已结束");
			holder.tv_active_audit.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.active_list_item_status_shape_one));
		}
		// Grey label followed by the sign-up count in green, rendered through Html.fromHtml.
		holder.tv_active_member_num.setText(Html.fromHtml("<font color='#666666'>已报名："+"</font>"+ "<font color='#45C01A'>" + getItem(position).getApplynum()+"</font>"));
		// The whole row container takes the click, and the listener is called without a null
		// check.
		holder.ll_active_list_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				listener.ItemClickListener(getItem(position),position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		private LinearLayout ll_active_list_item;
		private ImageView iv_active_icon;
		private TextView tv_active_name;
		private TextView tv_active_time;
		private TextView tv_active_audit;
		private TextView tv_active_member_num;
	}

	/**
	 * Receives the tapped Active and its position.
	 */
	public interface OnItemClickListener {
		public void ItemClickListener(Active active ,int position);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
