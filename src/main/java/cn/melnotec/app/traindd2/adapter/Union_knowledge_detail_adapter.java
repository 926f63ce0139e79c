/*
 * Reuses the parent comment-list adapter but points it at its own row layout and view ids, and
 * overrides how the user part of a row is bound. bindUser shows the commenter's icon and name and
 * makes the whole row report the comment and position to the listener set by
 * setOnItemClickListener.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;

import java.util.List;

/**
 * 联盟知识详情的评论列表适配器: 评论者头像, 昵称, 时间, 内容; 点一行交给 OnItemClickListener.
 */
public class Union_knowledge_detail_adapter extends TopicCommentCommentListAdapter {

	private OnItemClickListener onItemClickListener;

	public Union_knowledge_detail_adapter(Context context, List<Comment> list) {
		super(context, list);
		// Assigned after super() returns, so these values replace whatever the parent constructor
		// set; the ids are listed in the order icon, name, time, content.
		itemLayout = R.layout.union_knowledge_detail_adapter_item;
		viewIds = new int[] {R.id.iv_comment_icon, R.id.tv_comment_name, R.id.tv_comment_time, R.id.tv_comment_content};
	}

	@Override
	protected void bindUser(View row, ImageView ivIcon, TextView tvName, final Comment comment, final int position) {
		imageLoader.displayImage(comment.getUsericon(), ivIcon, options);
		tvName.setText(comment.getUsername());
		// Replaced on every bind, so the captured comment and position always match the row shown;
		// with no listener set the tap does nothing.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onItemClickListener != null) {
					onItemClickListener.ItemClickListener(comment, position);
				}
			}
		});
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void ItemClickListener(Comment comment, int position);
	}
}
