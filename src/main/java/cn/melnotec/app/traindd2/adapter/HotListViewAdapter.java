/*
 * Shows hotspot entries in a ListView with the same row layout and binding as the RecyclerView
 * version. The list is kept by reference, null is replaced by an empty list, and updateData swaps
 * the list and redraws.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Hotspot;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 精彩看点列表：看点图片（有小图用小图）、内容和时间。
 */
public class HotListViewAdapter extends BaseAdapter {

	private Context context;
	private List<Hotspot> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public HotListViewAdapter(Context context, List<Hotspot> list) {
		this.context = context;
		setList(list);
	}

	private void setList(List<Hotspot> list) {
		// Null becomes an empty list, so getCount returns 0.
		this.list = list != null ? list : new ArrayList<Hotspot>();
	}

	public void updateData(List<Hotspot> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Hotspot getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// No holder is used, so the three views are found again on every bind.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_range_dl_row, parent, false);
		}
		Hotspot hotspot = list.get(position);
		// The small image is preferred. When isNotEmpty rejects it, the full image is used
		// instead.
		String pic = StringUtils.isNotEmpty(hotspot.getSicon()) ? hotspot.getSicon() : hotspot.getIcon();
		imageLoader.displayImage(StringUtils.getImgUrl(pic), (ImageView) convertView.findViewById(R.id.iv_row_icon));
		((TextView) convertView.findViewById(R.id.tv_row_title)).setText(hotspot.getContent());
		((TextView) convertView.findViewById(R.id.tv_row_time)).setText(hotspot.getCreatetime());
		return convertView;
	}
}
