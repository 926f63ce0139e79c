/*
 * Shows the publish entries of the home "add" popup in a grid. Each bind loads the entry's icon
 * and name into a row cached in a ViewHolder. A tap on a cell sends the position and entity to the
 * listener, if one is set. The list is used exactly as given, with no null fallback and no
 * updateData. A caller that changes the list has to call notifyDataSetChanged itself.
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

import cn.melnotec.app.entity.AddEntity;
import cn.melnotec.app.traindd2.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * @description: 描述：首页底部“发布”弹窗的入口网格（图标 + 名称），点击交给 OnItemClickListener
 */
public class MainAddGridAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	/** 与 MainActivity 共用同一个列表，弹窗数据返回后直接显示 */
	private List<AddEntity> dataGet;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private OnItemClickListener listener;

	public MainAddGridAdapter(Context context, List<AddEntity> dataGet) {
		this.inflater = LayoutInflater.from(context);
		this.dataGet = dataGet;
		this.imageLoader = ImageLoader.getInstance();
		// A default icon is used while loading, for a missing URL and on failure. Results are
		// cached in memory and on disk, and stretched to fill the image view exactly.
		this.options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.icon_default_nengo)
				.showImageForEmptyUri(R.drawable.icon_default_nengo)
				.showImageOnFail(R.drawable.icon_default_nengo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
	}

	@Override
	public int getCount() {
		return dataGet.size();
	}

	@Override
	public AddEntity getItem(int position) {
		return dataGet.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The views are found once per inflated cell and reused through the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.main_add_grid_item, null);
			holder = new ViewHolder();
			holder.ll_main_add_item = (LinearLayout) convertView.findViewById(R.id.ll_main_add_item);
			holder.iv_main_add_item = (ImageView) convertView.findViewById(R.id.iv_main_add_item);
			holder.tv_main_add_item = (TextView) convertView.findViewById(R.id.tv_main_add_item);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AddEntity entity = getItem(position);
		// The icon URL is passed to the loader as stored, without the getImgUrl step the other
		// adapters use.
		imageLoader.displayImage(entity.getIcourl(), holder.iv_main_add_item, options);
		holder.tv_main_add_item.setText(entity.getName());
		// The click is bound to the inner layout, and the handler is replaced on each bind so a
		// recycled cell reports its current entity.
		holder.ll_main_add_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps before setOnItemClickListener is called are ignored.
				if (listener != null) {
					listener.itemClickListener(position, entity);
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {
		LinearLayout ll_main_add_item;
		ImageView iv_main_add_item;
		TextView tv_main_add_item;
	}

	/**
	 * @description: 描述： 条目点击回调接口
	 */
	public interface OnItemClickListener {
		public void itemClickListener(int position, AddEntity entity);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}
}
