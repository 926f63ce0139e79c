/*
 * Lists the counties of the City passed in the launch bundle and, on a tap, broadcasts the chosen
 * county's value and key together with the city's name and code, then closes. setData must run
 * before addListeners, because the click handler reads city and countyAdapter.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.City;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.SelectSortListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 选择县界面
 * 
 */
public class SelectCountyActivity extends BaseBackActivity {

	private static final String TAG = "SelectCountyActivity";

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	@ViewInject(R.id.lv_select_county)
	private ListView lvCounty;

	private CommonBiz commonBiz;
	private City city;
	private SelectSortListViewAdapter countyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_select_county);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {

		tvTitle.setText(R.string.select_county_title);

		commonBiz = new CommonBiz(context);

		Bundle initValues = SelectCountyActivity.this.getIntent()
				.getBundleExtra("initValues");
		if (initValues != null) {
			if (initValues.containsKey("city")) {
				city = (City) initValues.getSerializable("city");
			}
		}

		// Requires initValues to carry a City under "city". setData has no try of its own, so
		// anything thrown here reaches the catch in onCreate.
		List<CommonSelect> countyList = commonBiz.getAreas(city.getCode());
		// The adapter is set only for a non-empty list; otherwise the ListView has no adapter and
		// no rows to tap.
		if (countyList != null && countyList.size() > 0) {
			countyAdapter = new SelectSortListViewAdapter(context, countyList);
			lvCounty.setAdapter(countyAdapter);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			lvCounty.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Only rows from countyAdapter can be tapped, so the adapter exists whenever
					// this runs.
					CommonSelect commonSelect = countyAdapter.getItem(position);
					Intent intent = new Intent();
					intent.putExtra("value", commonSelect.getValue());
					intent.putExtra("key", commonSelect.getKey());
					intent.putExtra("cityName", city.getName());
					intent.putExtra("cityCode", city.getCode());
					// Receivers registered for this action get the selection; the activity closes
					// right after sending it.
					intent.setAction("cn.melnotec.traindd.select.county");
					sendBroadcast(intent);
					finish();
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
}
