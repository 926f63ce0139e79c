/*
 * Grid adapter that shows one image per Picture. The list is fixed at construction, with null
 * replaced by an empty list, and no method replaces it. Cells are recycled, but the image view is
 * looked up on every call.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 能力风采作品集：学习、出行、招聘、实践各区的作品图片网格。
 */
public class AbilityLiveShowGridAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Picture> list;

	public AbilityLiveShowGridAdapter(Context context, List<Picture> list) {
		this.inflater = LayoutInflater.from(context);
		// A null list becomes an empty one, so the grid shows no cells instead of failing.
		this.list = list != null ? list : new ArrayList<Picture>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Picture getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ability_live_show_grid, null);
		}
		// No holder here; findViewById runs on every bind.
		ImageView iv = (ImageView) convertView.findViewById(R.id.iv_live_show_icon);
		// Uses the shared ImageLoader with its default options, so no placeholder is set for
		// loading or failure.
		ImageLoader.getInstance().displayImage(StringUtils.getImgUrl(getItem(position).getIcon()), iv);
		return convertView;
	}
}
