/*
 * Shows Dynamic items as one line of text per row. Items whose objtype is "2" show an album-update
 * message and the club's icon. Every other item shows a PK message with its pkName, and the icon
 * is hidden. Rows are reused through an injected ViewHolder. updateData replaces the list and
 * triggers a redraw.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Dynamic;
import cn.melnotec.app.traindd2.R;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DynamicListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
	private List<Dynamic> list;
	DisplayImageOptions options;
	private ImageLoader imageLoader;

	public DynamicListAdapter(Context context, List<Dynamic> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		// Shared options: course_default covers loading, empty URIs and failures, and images are
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();

	}

	/**
	 * A null list becomes an empty one, so getCount returns 0.
	 */
	private void setList(List<Dynamic> list) {
		if (list != null)
			this.list = list;
		else
			this.list = new ArrayList<Dynamic>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Dynamic getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.activity_dynamic_list_item,
					null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Dynamic dy = list.get(position);
		// Both branches set the icon's visibility, because a reused row may still carry the state
		// from its last item. An objtype of "2" shows the icon; "1", null or anything else hides
		// it.
		if("2".equals(dy.getObjtype())){
			holder.tvContent.setText("群相册更新了照片,快去看看吧，点击可看大图哟.");
			holder.ivIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(dy.getClubSicon(), holder.ivIcon, options);
		}else{
			holder.tvContent.setText("能力团发布了“ "+dy.getPkName()+" ”PK,快去看看吧,发表您的观点、投票");
			holder.ivIcon.setVisibility(View.GONE);
		}

		return convertView;
	}
	public void updateData(List<Dynamic> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_dynamic_icon)
		private ImageView ivIcon;
		@ViewInject(R.id.tv_dynamic_title)
		private TextView tvContent;

		/**
		 * ViewUtils.inject assigns the annotated ImageView and TextView from view.
		 */
		public ViewHolder(View view) {
			ViewUtils.inject(this, view);
		}
	}

}
