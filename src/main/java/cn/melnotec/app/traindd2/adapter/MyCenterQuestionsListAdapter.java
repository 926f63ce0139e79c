/*
 * Reuses MyCenterAnswersListAdapter and changes only the row layout. itemLayout is set right after
 * the parent constructor runs, which works because rows are inflated only later, in getView.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import java.util.List;

import cn.melnotec.app.entiy.DriverAnswer_entity;
import cn.melnotec.app.traindd2.R;

/**
 * 个人中心-我的提问列表：每行标题、内容、提问时间、回答人数与关注人数，点击一行交给 OnItemClickListener。
 * 与我的回答列表同形，只换行布局。
 */
public class MyCenterQuestionsListAdapter extends MyCenterAnswersListAdapter {

	public MyCenterQuestionsListAdapter(Context context, List<DriverAnswer_entity> list) {
		super(context, list);
		itemLayout = R.layout.item_my_center_questions_list;
	}
}
