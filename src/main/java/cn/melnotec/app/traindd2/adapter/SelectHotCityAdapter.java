/*
 * Reuses the city row from SelectCityAdapter but always hides the initial letter, for a plain list
 * of popular cities.
 */
package cn.melnotec.app.traindd2.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import cn.melnotec.app.entiy.City;
import cn.melnotec.app.traindd2.R;

/**
 * 选择城市页顶部的热门城市列表: 每行一个城市名 (城市列表的行, 不显示首字母).
 */
public class SelectHotCityAdapter extends SelectCityAdapter {

	public SelectHotCityAdapter(Context context, List<City> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// This must run after super.getView, which may have just made the letter visible for a
		// group head.
		view.findViewById(R.id.tv_city_catalog).setVisibility(View.GONE);
		return view;
	}
}
