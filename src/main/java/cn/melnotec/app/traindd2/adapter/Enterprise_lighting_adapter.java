/*
 * Lists the people who lit up an enterprise, showing each person's avatar, name and the time. The
 * caller's list is kept by reference. There is no updateData method, so changes the caller makes
 * to that list appear after the caller calls notifyDataSetChanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Enterprise_lighting_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 企业点亮记录：点亮的人（头像、名字）和时间。
 */
public class Enterprise_lighting_adapter extends BaseAdapter {

	private Context context;
	private List<Enterprise_lighting_entity> list;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public Enterprise_lighting_adapter(Context context, List<Enterprise_lighting_entity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Enterprise_lighting_entity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing the parent with false lets the row take layout params from the list without
			// being attached to it; the ListView attaches it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_range_dl_row, parent, false);
		}
		Enterprise_lighting_entity entity = list.get(position);
		// Views are looked up on every bind because no holder is cached. No display options are
		// passed, so the image loader's default options apply.
		imageLoader.displayImage(StringUtils.getImgUrl(entity.getUser_icon()),
				(ImageView) convertView.findViewById(R.id.iv_row_icon));
		((TextView) convertView.findViewById(R.id.tv_row_title)).setText(entity.getUser_name());
		((TextView) convertView.findViewById(R.id.tv_row_time)).setText(entity.getCreatetime());
		return convertView;
	}
}
