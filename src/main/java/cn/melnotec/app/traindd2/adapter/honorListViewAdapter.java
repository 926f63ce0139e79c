/*
 * Adds nothing to HonoRollListViewAdapter: the constructor hands the context and list straight to
 * it.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import cn.melnotec.app.entiy.Honors;

import java.util.List;

/**
 * 荣誉榜列表（荣誉榜、我的荣誉）：即 HonoRollListViewAdapter（同样的构造和 updateData），这里沿用它。
 */
public class honorListViewAdapter extends HonoRollListViewAdapter {

	public honorListViewAdapter(Context context, List<Honors> list) {
		super(context, list);
	}
}
