/*
 * Binds each Comment to a row showing the commenter name, the creation time and the content. The
 * list is held by reference, and a null list is replaced by an empty one, so getCount returns zero
 * instead of failing. Rows are recycled through a ViewHolder kept in each view's tag, so the three
 * lookups run once per inflated row.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.StringUtils;

/**
 * 我的/他的评论列表：每行评论人、时间与评论内容；objid 是被评论课程的 id（点击时由调用方读取）。
 */
public class MyAndHeCommentListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<Comment> list;

	public MyAndHeCommentListViewAdapter(Context context, List<Comment> list) {
		inflater = LayoutInflater.from(context);
		setList(list);
	}

	private void setList(List<Comment> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Comment>();
		}
	}

	/**
	 * Swaps in the new list by reference and redraws; any later edit to that list needs another
	 * notify call before it shows.
	 */
	public void updateData(List<Comment> list) {
		setList(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Comment getItem(int position) {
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
			convertView = inflater.inflate(R.layout.item_my_and_he_comment_list, null);
			holder = new ViewHolder();
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = getItem(position);
		holder.tv_name.setText(comment.getName());
		// The server time passes through StringUtils.serviceTimeToYearDay for display and is not
		// shown raw.
		holder.tv_time.setText(StringUtils.serviceTimeToYearDay(comment.getCreateTime()));
		holder.tv_content.setText(comment.getContent());
		return convertView;
	}

	private class ViewHolder {
		TextView tv_name, tv_time, tv_content;
	}
}
