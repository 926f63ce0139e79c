/*
 * Binds Comment entries to rows of avatar, name, formatted time and content, with three points a
 * subclass can change: itemLayout, viewIds and bindUser. getView inflates itemLayout and finds
 * views by viewIds in the fixed order icon, name, time, content. It always fills time and content
 * itself and leaves avatar and name to bindUser. A subclass constructor runs before any getView
 * call, so it can replace the layout and ids before the first row is built.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论的回复列表适配器: 回复者头像, 昵称, 时间, 内容.
 * 联盟知识详情的评论列表(Union_knowledge_detail_adapter)与它同形, 换行布局、头像昵称字段, 加点击.
 */
public class TopicCommentCommentListAdapter extends BaseAdapter {

	private List<Comment> list;
	private LayoutInflater inflater;
	/**
	 * Protected so that an overriding bindUser can load images with the same loader and options.
	 */
	protected ImageLoader imageLoader;
	protected DisplayImageOptions options;
	/** 行布局及头像、昵称、时间、内容的 id */
	protected int itemLayout = R.layout.topic_comment_comment_list_item;
	/**
	 * Each id must exist in itemLayout and keep this order, since getView reads index 0 as the
	 * icon, 1 as the name, 2 as the time and 3 as the content.
	 */
	protected int[] viewIds = {R.id.iv_reply_icon, R.id.tv_reply_name, R.id.tv_reply_time, R.id.tv_reply_content};

	public TopicCommentCommentListAdapter(Context context, List<Comment> list) {
		this.inflater = LayoutInflater.from(context);
		setList(list);
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75)))
				.build();
	}

	private void setList(List<Comment> list) {
		if (list != null) {
			this.list = list;
		} else {
			this.list = new ArrayList<Comment>();
		}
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
			convertView = inflater.inflate(itemLayout, null);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(viewIds[0]);
			holder.tvName = (TextView) convertView.findViewById(viewIds[1]);
			holder.tvTime = (TextView) convertView.findViewById(viewIds[2]);
			holder.tvContent = (TextView) convertView.findViewById(viewIds[3]);
			// The holder is built only when a row is first inflated, so changing itemLayout or
			// viewIds after rows exist does not affect recycled rows.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Comment comment = list.get(position);
		// The row and position are passed so that an override can attach per-row behaviour such as
		// click handling.
		bindUser(convertView, holder.ivIcon, holder.tvName, comment, position);
		holder.tvTime.setText(StringUtils.showTime(comment.getCreateTime()));
		holder.tvContent.setText(comment.getContent());
		return convertView;
	}

	/** 头像与昵称 */
	protected void bindUser(View row, ImageView ivIcon, TextView tvName, Comment comment, int position) {
		imageLoader.displayImage(comment.getIcon(), ivIcon, options);
		tvName.setText(comment.getName());
	}

	public void updateData(List<Comment> list) {
		setList(list);
		notifyDataSetChanged();
	}

	private class ViewHolder {
		private ImageView ivIcon;
		private TextView tvName;
		private TextView tvTime;
		private TextView tvContent;
	}
}
