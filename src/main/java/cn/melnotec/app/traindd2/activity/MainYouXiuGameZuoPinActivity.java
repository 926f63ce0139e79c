/*
 * Shows a grid of topics for one game, read from the serialized Vip stored under "gameDate" in the
 * intent's "initValues" bundle. onCreate runs init, setData and addListeners in that order:
 * setData binds the adapter to an empty list, then showViewGrid sets the title and hands the
 * game's topic list to the adapter. A tap on a grid item copies that topic's ids and names into a
 * bundle and opens TaskLinkActivity. Every step catches its own exceptions and passes them to
 * ExceptionUtil.handle.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainYouXiuGameZuoPinAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 作品列表
 * >> TaskLinkActivity
 */
public class MainYouXiuGameZuoPinActivity extends BaseBackActivity {

	public static final String TAG = "MainYouXiuGameZuoPinActivity";

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.gv_zuopin)
	private GridView gv_zuopin;

	private Vip gameDate;
	private List<Topic> zuoPin;
	private MainYouXiuGameZuoPinAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			super.setContentView(R.layout.activity_main_you_ziu_game_zuo_pin);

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
			// If the bundle or its "gameDate" key is absent, gameDate stays null and showViewGrid
			// throws on it; the catch there leaves the grid empty and the title unset.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("gameDate")) {
				gameDate = (Vip) bundle.getSerializable("gameDate");
			}

			zuoPin = new ArrayList<Topic>();
			// The adapter must exist before addListeners runs, because addListeners registers the
			// item listener on it. If setData fails before this line, that call throws and is
			// handled by the catch in addListeners.
			adapter = new MainYouXiuGameZuoPinAdapter(context, zuoPin);
			gv_zuopin.setAdapter(adapter);

			// 显示数据
			showViewGrid();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					MainYouXiuGameZuoPinActivity.this.finish();
				}
			});
			// 列表行条目单击事件
			adapter.setOnItemClickListener(new MainYouXiuGameZuoPinAdapter.OnItemClickListener() {
				public void itemCick(int position, Topic topic) {
					// 列表行条目单击事件方法
					Bundle bundle = new Bundle();
					bundle.putString("taskid", topic.getTaskid());
					bundle.putString("clubsid", topic.getClubsid());
					bundle.putString("ucode", topic.getUcode());
					bundle.putString("nickname", topic.getNickName());
					bundle.putString("clubsname", topic.getClubname());
					bundle.putInt("frompage", 2);
					bundle.putString("tournament_id", topic.getTournament_id());
					// TaskLinkActivity reads these keys, so their names must match what it
					// expects. "frompage" is passed as the fixed value 2.
					enterPage(TaskLinkActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showViewGrid() {
		try {
			tv_title.setText(gameDate.getContent());
			// 获取数据
			zuoPin = gameDate.getListGameListData();
			// The adapter receives the list object held by gameDate, not the empty list it was
			// built with. zuoPin is reassigned to point at it.
			adapter.updateData(zuoPin);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
