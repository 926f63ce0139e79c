/*
 * Lists every mentor of a contest passed in as the "gameinfo" BigGameInfo, using
 * GuestListViewAdapter on a single ListView, with a back button that closes the page.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.GuestListViewAdapter;
import cn.melnotec.app.utils.ExceptionUtil;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 大赛导师列表：大赛详情只展示前四位导师，这里列出 "gameinfo"（BigGameInfo）带来的全部导师（guestlst）。
 */
public class MentorListActivity extends BaseBackActivity {
	private static final String TAG = "MentorListActivity";

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_mentor_list)
	private ListView lv_mentor_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_mentor_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tv_title.setText("大赛导师");
			BigGameInfo gameInfo = null;
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// Leaves gameInfo null when the bundle or its "gameinfo" key is missing, instead of
			// failing.
			if (bundle != null && bundle.containsKey("gameinfo")) {
				gameInfo = (BigGameInfo) bundle.getSerializable("gameinfo");
			}
			// With no gameinfo, the adapter receives a null list. What it shows in that case
			// depends on GuestListViewAdapter.
			lv_mentor_list.setAdapter(new GuestListViewAdapter(context,
					gameInfo == null ? null : gameInfo.getGuestlst()));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
