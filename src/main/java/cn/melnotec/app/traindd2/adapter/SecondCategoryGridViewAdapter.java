/*
 * Adds nothing to CategoryGridViewAdapter. The constructor hands the context and list to it, so
 * cells, counts and recycling all come from there.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;

import java.util.List;

import cn.melnotec.app.entiy.CommonSelect;

/**
 * 选择主题页面里某个主题下的子分类网格: 与分类网格(CategoryGridViewAdapter)相同, 图标在上名称在下.
 */
public class SecondCategoryGridViewAdapter extends CategoryGridViewAdapter {

	public SecondCategoryGridViewAdapter(Context context, List<CommonSelect> list) {
		super(context, list);
	}
}
