/*
 * Shows a list of ChannelItem names as category tags, drawing the tags whose gbselect is "1" in
 * the highlighted style and all others in the plain style. getView fills each row through a
 * ViewHolder and sends taps to the OnItemClickListener. Callers swap the data with updateData,
 * which redraws the list.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.traindd2.R;

import java.util.ArrayList;
import java.util.List;

public class CateYouXiuZuoPinApater extends BaseAdapter {
	
	private static final String TAG = CateYouXiuZuoPinApater.class.getSimpleName();
	private LayoutInflater inflater;
	/**
	 * This field is never null after construction, because setList replaces a null list with an
	 * empty one, so getCount then returns 0.
	 */
	private List<ChannelItem> dataGet;
	private Context context;
	
	public CateYouXiuZuoPinApater(Context context, List<ChannelItem> dataGet) {
		super();
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		setList(dataGet);
	}
	/**
	 * 更新数据
	 * @param dataGet
	 */
	private void setList(List<ChannelItem> dataGet) {
		if(dataGet != null){
			this.dataGet = dataGet;
		}else{
			this.dataGet = new ArrayList<ChannelItem>();
		}
	}
	/**
	 * 更新数据
	 * @param dataGet
	 */
	public void updateData(List<ChannelItem> dataGet) {
		setList(dataGet);
		// setList keeps the caller's list object itself, so changes made to that list later also
		// show up after the next notifyDataSetChanged.
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return dataGet.size();
	}
	
	@Override
	public ChannelItem getItem(int position) {
		return dataGet.get(position);
	}
	
	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change whenever the list is replaced.
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder = null;
		// A recycled view already has its ViewHolder as its tag, so findViewById runs only once
		// for each inflated view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_cate_you_xiu_puo_pin, null);
			holder = new ViewHolder();
			holder.tv_cate = (TextView) convertView.findViewById(R.id.tv_cate);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_cate.setText(getItem(position).getName());
		// The literal goes first, so a null gbselect counts as unselected. Both branches set the
		// background and the text colour, because a recycled view still has the previous row's
		// style.
		if("1".equals(getItem(position).getGbselect())){
			holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape));
			holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_white));
		}else{
			holder.tv_cate.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.pop_scholarship_inout_shape1));
			holder.tv_cate.setTextColor(context.getResources().getColor(R.color.color_333333));
		}
		// Each bind sets a new click handler that captures this row's position.
		// setOnItemClickListener must be called before any tap, because the listener is called
		// without a null check.
		holder.tv_cate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.itemToGame(position,getItem(position));
			}
		});
		return convertView;
	}
	
	/**
	 * 事件
	 */
	private OnItemClickListener listener;
	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
	public interface OnItemClickListener {
		void itemToGame(int position,ChannelItem bean);
	}
	/**
	 * 描述：ViewHolder.
	 */
	private class ViewHolder {
		private TextView tv_cate;
	}
	
}
