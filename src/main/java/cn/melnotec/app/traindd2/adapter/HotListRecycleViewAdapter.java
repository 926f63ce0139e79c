/*
 * Feeds a two-column RecyclerView with hotspot cards from its own list. Each card reuses the
 * shared item_range_dl_row layout. The holder caches the icon, title and time views. Each bind
 * picks the small image if present and shows the content and creation time.
 */
package cn.melnotec.app.traindd2.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Hotspot;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门瀑布流（HotListFragment 的两列 RecyclerView）：每格一条看点（图片、内容、时间）。
 * 页面建它时不给数据，列表为空。
 */
public class HotListRecycleViewAdapter extends RecyclerView.Adapter<HotListRecycleViewAdapter.HotViewHolder> {

	/**
	 * The list starts empty and is created with the adapter, so getItemCount never sees null.
	 */
	private List<Hotspot> list = new ArrayList<Hotspot>();

	public HotListRecycleViewAdapter() {
	}

	@Override
	public HotViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The card is inflated against the parent without being attached, which RecyclerView
		// requires.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_range_dl_row, parent, false);
		return new HotViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HotViewHolder holder, int position) {
		Hotspot hotspot = list.get(position);
		// The small image is used when isNotEmpty accepts it. Otherwise the full image is used;
		// for example, an empty sicon with icon "a.png" loads "a.png".
		String pic = StringUtils.isNotEmpty(hotspot.getSicon()) ? hotspot.getSicon() : hotspot.getIcon();
		// No display options are passed, so the library's default options apply.
		ImageLoader.getInstance().displayImage(StringUtils.getImgUrl(pic), holder.icon);
		holder.title.setText(hotspot.getContent());
		holder.time.setText(hotspot.getCreatetime());
	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	static class HotViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;
		TextView time;

		HotViewHolder(View itemView) {
			super(itemView);
			icon = (ImageView) itemView.findViewById(R.id.iv_row_icon);
			title = (TextView) itemView.findViewById(R.id.tv_row_title);
			time = (TextView) itemView.findViewById(R.id.tv_row_time);
		}
	}
}
