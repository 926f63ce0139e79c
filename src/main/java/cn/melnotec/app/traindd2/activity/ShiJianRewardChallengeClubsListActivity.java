/*
 * Lists the clubs linked to one event id. setData reads coupons_id, sets up a pull-to-refresh list
 * with pulling disabled and sends one GET request. The handler receives the response under request
 * code 1, stores it in clubcResult and calls clubAreadyResultHandle. That method turns the
 * receivedClubList entries into Club rows or sets an empty-state message. Tapping a row opens
 * ClubDetailActivity for that club.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ShiJianRewardChallengeClubsListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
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

public class ShiJianRewardChallengeClubsListActivity extends BaseBackActivity {
	private static final String TAG = "ShiJianRewardChallengeClubsListActivity";
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;// 标题
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回按钮
	private String coupons_id;

	/**
	 * This is the request code and Message.what value for the club request. The only other what
	 * value this handler uses is 104, which ends the refresh indicator.
	 */
	private static final int RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE = 1;
	@ViewInject(R.id.lv_clubs_list)
	private PullToRefreshListView pullList;
	private ShiJianRewardChallengeClubsListAdapter clubsListAdapter;
	private ListViewEmptyUtils listViewEmptyUtils;
	private ListView lvClubList;
	private List<Club> clubcList;
	private Map<String, Object> clubcResult;

	/**
	 * 在这里获得完整的布局
	 *
	 * @param savedInstanceState
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shi_jian_reward_challenge_clubs_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 在这里获得数据
	 */

	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("coupons_id")) {
					coupons_id = bundle.getString("coupons_id");
				}
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			// Pull gestures are turned off. setRefreshing(false) below shows the loading state
			// without scrolling, and that state lasts until message 104 is handled.
			pullList.setMode(PullToRefreshBase.Mode.DISABLED);
			lvClubList = pullList.getRefreshableView();
			clubcList = new ArrayList<Club>();
			clubsListAdapter = new ShiJianRewardChallengeClubsListAdapter(context, clubcList);
			lvClubList.setAdapter(clubsListAdapter);
			pullList.setRefreshing(false);
			loadData(RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ShiJianRewardChallengeClubsListActivity.this.finish();
				}
			});
			clubsListAdapter.setOnItemClickListener(new ShiJianRewardChallengeClubsListAdapter.OnItemClickListener() {
				@Override
				public void clubListItemClick(int position, Club club) {
					Bundle bundle = new Bundle();
					// The extras go straight onto the Intent rather than under the "initValues"
					// key that setData reads here. The Club is passed as a Serializable, index is
					// the tapped row and page is fixed at 0.
					bundle.putInt("index", position);
					bundle.putSerializable("clubInfo", club);
					bundle.putInt("page", 0);
					Intent intent = new Intent(context, ClubDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	private void loadData(final int flag) {
		HttpUtils http = new HttpUtils();
		// The cache expiry here is 1 * 1000 = 1000 ms.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE:
				params.addQueryStringParameter("couponsid", coupons_id);
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_ALREADY_GET_TICKET_URL, params,
						new MyHttpRequestCallBack(handler, RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE));
				break;
		}
	}


	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE:
						clubcResult = (Map<String, Object>) msg.obj;
						if (clubcResult != null) {
							LogUtil.i(TAG, "挑战团" + clubcResult.toString());
						}
						clubAreadyResultHandle();
						break;
					// 下拉刷新完成
					case 104:
						pullList.onRefreshComplete();
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

		;
	};

	/**
	 * Message 104 is sent first. It is queued on the same handler and runs after this call
	 * returns, so the refresh indicator closes whatever the outcome below.
	 */
	protected void clubAreadyResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (clubcResult != null && !"".equals(clubcResult)) {
				// 获取服务端数据成功
				if ("200".equals(clubcResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> datasMap = (Map<String, Object>) clubcResult.get("data");
					// datasMap was read out above, so clearing the response map here does not
					// affect it. If this were moved above that read, clubcResult.get("data") would
					// return null.
					if (clubcResult != null && clubcResult.size() > 0) {
						clubcResult.clear();
					}
					int total = StringUtils.toInt(datasMap.get("total"));
					// A total of 0 only sets the empty-state text. The list below is still read,
					// and rows are added only when receivedClubList is non-empty.
					if (total == 0) {//判断是否为0
						listViewEmptyUtils.setEmptyTextAndImage("还没有能力团哦！", R.drawable.no_data);
					}
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) datasMap.get("receivedClubList");
					if (dataList != null && dataList.size() > 0) {
						for (int i = 0; i < dataList.size(); i++) {
							Map<String, Object> clubMap = dataList.get(i);
							Club club = new Club();
							// The id goes through toInt and back to text, so an integer 7 becomes
							// "7". Clubs are appended to clubcList, which starts empty in setData.
							club.setClubId(StringUtils.toInt(clubMap.get("id")) + "");
							club.setClubIcon(StringUtils.toString(clubMap.get("icon")));
							club.setClubName(StringUtils.toString(clubMap.get("name")));
							clubcList.add(club);
						}
						clubsListAdapter.updateData(clubcList);
					}
				} else {
					// A code other than "200" shows the failure text, and a null response shows
					// the no_network drawable.
					listViewEmptyUtils.setEmptyTextAndImage("获取挑战团数据失败！",R.drawable.no_data);
				}
			} else {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


}
