/*
 * Binds each knowledge-desk entry to a recycled list row showing title, content, time, browse
 * count and an optional picture. getView inflates a row once, caches its five views in a
 * ViewHolder stored as the view tag, and on every later call only rebinds the entry at that
 * position. The adapter reads the caller's list directly, so the list must be non-null, and
 * changes to it show after notifyDataSetChanged.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Knowledge_desk_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 知识讲堂列表：标题、正文摘要、配图、时间、浏览数（与联盟知识列表同一行样式）。点行由列表页处理。
 */
public class homepage_Knowledge_desk_adapter extends BaseAdapter {

	private Context context;
	private List<Knowledge_desk_entity> list;
	/**
	 * Shared loader instance; displayImage is called here without options, so the loader's
	 * configured defaults apply.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();

	public homepage_Knowledge_desk_adapter(Context context, List<Knowledge_desk_entity> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Knowledge_desk_entity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse, so the layout is inflated and its
		// views looked up once; reused rows take the holder back from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.union_knowledge_adapter_item, null);
			holder = new ViewHolder();
			holder.textView_title = (TextView) convertView.findViewById(R.id.textview_title);
			holder.textView_content = (TextView) convertView.findViewById(R.id.textview_content);
			holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
			holder.textView_time = (TextView) convertView.findViewById(R.id.textview_time);
			holder.textView_seeNum = (TextView) convertView.findViewById(R.id.TextView_SeeNum);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Knowledge_desk_entity item = list.get(position);
		holder.textView_title.setText(item.getTitle());
		holder.textView_content.setText(item.getContent());
		holder.textView_time.setText(item.getCreatetime());
		holder.textView_seeNum.setText(item.getBrowsenum());
		// Visibility is set in both branches because a recycled row may still be hidden, or still
		// showing a picture, from its previous entry.
		if (StringUtils.isNotEmpty(item.getIcon())) {
			holder.imageView.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(item.getIcon()), holder.imageView);
		} else {
			holder.imageView.setVisibility(View.GONE);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView textView_title, textView_content, textView_time, textView_seeNum;
		ImageView imageView;
	}
}
