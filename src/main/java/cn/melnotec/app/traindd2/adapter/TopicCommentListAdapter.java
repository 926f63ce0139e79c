/*
 * Reuses the task-topic comment row binding and click callbacks unchanged; the constructor and the
 * nested listener interface only forward to the parent types.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import cn.melnotec.app.entiy.Comment;

import java.util.List;

/**
 * 话题评论列表适配器: 行样式与点击回调都与任务话题评论列表 (TaskTopicCommentListAdapter) 相同,
 * 这里只给话题评论页一个自己的类型名.
 */
public class TopicCommentListAdapter extends TaskTopicCommentListAdapter {

	public TopicCommentListAdapter(Context context, List<Comment> list) {
		super(context, list);
	}

	public interface ItemClickListener extends TaskTopicCommentListAdapter.ItemClickListener {
	}
}
