/*
 * Grid adapter for Picture items that shows an image and a nickname. Each cell prefers the small
 * icon and falls back to the full icon, expands the path with StringUtils.getImgUrl, and loads it
 * through the shared ImageLoader. The list is held by reference; updateData swaps it, and null
 * becomes empty.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表（课程图片、荣誉、证书）的九宫格：缩略图与名称，点开由页面交给 PictureManagerActivity 看大图。
 */
public class PictureGridViewAdapter extends BaseAdapter {
	private Context context;
	private List<Picture> pictures;
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public PictureGridViewAdapter(Context context, List<Picture> pictures) {
		this.context = context;
		setList(pictures);
	}

	private void setList(List<Picture> pictures) {
		this.pictures = pictures != null ? pictures : new ArrayList<Picture>();
	}

	public void updateData(List<Picture> pictures) {
		setList(pictures);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Picture getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated against the parent with attachToRoot set to false, so the layout's own size
			// parameters apply without the view being added to the grid here.
			convertView = LayoutInflater.from(context).inflate(R.layout.picture_grid_view_item, parent, false);
			holder = new ViewHolder();
			holder.iv_picture = (ImageView) convertView.findViewById(R.id.iv_picture);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Picture picture = getItem(position);
		// 列表里用缩略图，没有缩略图时用原图
		String url = StringUtils.isNotEmpty(picture.getSicon()) ? picture.getSicon() : picture.getIcon();
		// No options are passed, so the loader's configured defaults decide placeholders and
		// caching for this grid.
		imageLoader.displayImage(StringUtils.getImgUrl(url), holder.iv_picture);
		// The nickname is passed through StringUtils.toString instead of going straight to
		// setText.
		holder.tv_name.setText(StringUtils.toString(picture.getNickname()));
		return convertView;
	}

	/**
	 * Static, because it needs nothing from the enclosing adapter.
	 */
	private static class ViewHolder {
		ImageView iv_picture;
		TextView tv_name;
	}
}
