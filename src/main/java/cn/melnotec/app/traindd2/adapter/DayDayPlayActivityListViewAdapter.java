/*
 * Shows a list of DayPlayPaper rows, each with an icon, a title and a count label. The icon loads
 * through the shared ImageLoader, with the course_default drawable shown as a placeholder. The
 * adapter keeps a reference to the caller's list. updateData swaps that list and calls
 * notifyDataSetChanged so the ListView redraws. Row views are reused through a ViewHolder whose
 * fields xUtils fills by annotation.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.DayPlayPaper;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DayDayPlayActivityListViewAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<DayPlayPaper> list;
	private ImageLoader imageLoader;
	DisplayImageOptions options;
	
	public DayDayPlayActivityListViewAdapter(Context context,
			List<DayPlayPaper> list) {
		inflater = LayoutInflater.from(context);
		
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// The options are built once and shared by every row: course_default shows while loading,
		// for an empty URI and on failure, and images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}
	
	/**
	 * A null list becomes an empty ArrayList, so getCount returns 0 instead of throwing; a
	 * non-null list is held by reference and not copied.
	 */
	private void setList(List<DayPlayPaper> list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<DayPlayPaper>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public DayPlayPaper getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A view is inflated only when none is offered for reuse; its tag carries the holder, so
		// reused rows skip injection.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.dayplay_item_view, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		DayPlayPaper dpl = list.get(position);
		imageLoader.displayImage(dpl.getIcon(), holder.ivIcon, options);
		holder.tvTitle.setText(dpl.getTitle());
		// When dbnum is empty by StringUtils.isEmpty, the label shows a zero count; otherwise the
		// value is wrapped in the label, e.g. dbnum "12" gives "(12人打榜)".
		if(StringUtils.isEmpty(dpl.getDbnum())){
			holder.tvAnswer.setText("(0人打榜)");
		}else {
			holder.tvAnswer.setText("("+dpl.getDbnum()+"人"+"打榜)");
		}

		return convertView;
	}
	public void updateData(List<DayPlayPaper> list) {
		setList(list);
		notifyDataSetChanged();
	}
	

	private class ViewHolder {
		@ViewInject(R.id.iv_dayplay_icon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_dayplay_title)
		private TextView tvTitle;
		@ViewInject(R.id.tv_dayplay_answer)
		private TextView tvAnswer;

		private ViewHolder(View convertView) {
			ViewUtils.inject(this, convertView);
		}
	}

}
