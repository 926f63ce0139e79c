package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyGameJoinAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我参加的赛事
 */
public class MyBigGameJoiningActivity extends BaseBackActivity {
	private static final String TAG = "MyBigGameJoiningActivity";
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.lv_my_game_list)
	private PullToRefreshListView pullToRefreshListView;
	private boolean isMore = false;
	private int pageNo = 1;
	private ListView lvMyGame;
	private ListViewEmptyUtils listViewEmptyUtils;
	private int total;
	/**
	 * 接口返回参加的赛事结果
	 */
	private Map<String, Object> myGameJoinResult;
	/**
	 * 赛事列表
	 */
	private List<BigGameInfo> bigGameInfos;
	/**
	 * 赛事列表适配器
	 */
	private MyGameJoinAdapter myGameJoinAdapter;
	/**
	 * 请求网络数据
	 */
	private static final int REQUEST_MY_BIGGAME_LIST_RESULT_HANDLEA = 0x01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_big_game_joining);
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
			tv_title.setText(R.string.MyBigGameJoiningActivity);
			lvMyGame = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			bigGameInfos = new ArrayList<>();
			myGameJoinAdapter = new MyGameJoinAdapter(context, bigGameInfos);
			lvMyGame.setAdapter(myGameJoinAdapter);
			loadData();
			pullToRefreshListView.setRefreshing(false);
			pageNo = 1;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						pageNo = 1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData();
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			// listview 项点击事件
			myGameJoinAdapter.setOnItemClickListener(new MyGameJoinAdapter.OnItemClickListener() {
				@Override
				public void myGameListIn(int position, BigGameInfo bigGameInfo) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("bgitem", bigGameInfo);
					enterPage(BigGameDetailActivity1.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 加载我参加的赛事列表
	 */
	private void loadData() {
		try {
			HttpUtils http = new HttpUtils();
			// 配置请求Cache
			http.configCurrentHttpCacheExpiry(5000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("userapply", "1");
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows", "10");
			http.send(HttpRequest.HttpMethod.GET, "http://appapi.example/tournament/findTournamentTitleList.do", params, new MyHttpRequestCallBack(handler, REQUEST_MY_BIGGAME_LIST_RESULT_HANDLEA));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 加载我参加的赛事列表结果处理
	 */
	@SuppressWarnings("unchecked")
	private void bigGameListResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (myGameJoinResult == null || "".equals(myGameJoinResult)) {
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			if ("1".equals(myGameJoinResult.get("code"))) {
				Map<String, Object> map1 = (Map<String, Object>) myGameJoinResult.get("data");
				//获取总条数
				total = StringUtils.toInt(map1.get("Total"));
				LogUtil.i(TAG, "能聊总数目***********************" + total);
				if (total == 0) {
					listViewEmptyUtils.setEmptyTextAndImage("您还没有参加任何赛事哦！快去参加吧！", R.drawable.no_data);
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) map1.get("Rows");
				if (pageNo == 1 && bigGameInfos != null) {
					bigGameInfos.clear();
				}
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> map = list.get(i);
					BigGameInfo bg = new BigGameInfo();
					bg.setTid(StringUtils.toString(map.get("tid")));
					bg.setTeam_money(StringUtils.toString(map.get("tournament_money")));
					bg.setScore(StringUtils.toString(map.get("score")));
					bg.setStart_time(StringUtils.toString(map.get("start_time")));
					bg.setTitleurl(StringUtils.toString(map.get("titleurl")));
					bg.setEnd_time(StringUtils.toString(map.get("end_time")));
					bg.setIcon(StringUtils.toString(map.get("icon")));
					bg.setSicon(StringUtils.toString(map.get("sicon")));
					bg.setVideo(StringUtils.toString(map.get("video")));
					bg.setIsapply(StringUtils.toString(map.get("isapply")));
					bigGameInfos.add(bg);
				}
				if (bigGameInfos.size() >= total) {
					isMore = false;
				} else {
					isMore = true;
				}
				myGameJoinAdapter.updateData(bigGameInfos);
			} else if (pageNo > 1) {
				pageNo--;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 加载我参加的赛事结果处理
			case REQUEST_MY_BIGGAME_LIST_RESULT_HANDLEA:
				myGameJoinResult = (Map<String, Object>) msg.obj;
				if (myGameJoinResult != null) {
					LogUtil.i(TAG, "myGameJoinResult" + myGameJoinResult.toString());
				}
				bigGameListResultHandle();
				break;
			case 104:
				pullToRefreshListView.onRefreshComplete();
				break;
			}
		}
	};
	/**
	 * 当Activity销毁的时候关闭Handler
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
