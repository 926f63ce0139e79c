/*
 * Shows activity-detail comments in the same rows as EveryOneSayCommentListAdapter, but read-only.
 */
package cn.melnotec.app.traindd2.adapter;

import android.app.Activity;

import cn.melnotec.app.entiy.Comment;

import java.util.List;

/**
 * 活动详情的大家在说评论：与 EveryOneSayCommentListAdapter 同样的评论行（作者、时间、内容、回复、点赞、图片）。
 * 这里只供浏览，行上的点击不做事；回复、点赞在"大家在说"整页里做。
 */
public class homepage_Knowledge_desk_detail_listAdapter extends EveryOneSayCommentListAdapter {

	public homepage_Knowledge_desk_detail_listAdapter(Activity context, List<Comment> list) {
		super(context, list);
		// Every callback of the listener given here is empty, so any tap the row passes on to it
		// does nothing, whether reply, like, image or more.
		setItemClickListener(new ItemClickListener() {
			public void commentClick(int position) {
			}

			public void zanClick(int position) {
			}

			public void ivClick(int position) {
			}

			public void iv1Click(int position) {
			}

			public void iv2Click(int position) {
			}

			public void iv3Click(int position) {
			}

			public void iv4Click(int position) {
			}

			public void iv5Click(int position) {
			}

			public void iv6Click(int position) {
			}

			public void commentMoreClick(int position) {
			}
		});
	}
}
