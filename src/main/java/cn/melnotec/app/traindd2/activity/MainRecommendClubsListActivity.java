/*
 * Shows a paged, pull-to-refresh list of clubs filtered by the ids passed in the launching intent,
 * sorted by one of two orders that the right title button toggles. setData reads the intent
 * bundle, binds the adapter to dataList and requests page 1, and addListeners wires sorting,
 * pull-down reload, pull-up paging and item clicks. Each request goes through loadData, and its
 * response comes back to the handler as a FLAG_REQUEST_LIST_HANDLE message, which listResultHandle
 * parses into dataList. pageNo and loadflag must be set before loadData is called: loadData reads
 * them to build the query, and listResultHandle reads pageNo again to decide whether to replace or
 * append rows.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainRecommedClubsListAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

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
 * 训练- 推荐能力圈列表
 */
public class MainRecommendClubsListActivity extends BaseBackActivity {

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;

	@ViewInject(R.id.tv_title)
	private TextView tv_title;

	@ViewInject(R.id.lv_listview)
	private PullToRefreshListView pullList;
	/**
	 * Switches the list's empty view between the no-data text and the no-network image.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * Raw response of the latest list request, stored by the handler just before listResultHandle
	 * runs; it is expected to hold "code" and a "data" map with "Total" and "Rows".
	 */
	private Map<String, Object> listResult;// 结果
	private List<Club> dataList;
	private MainRecommedClubsListAdapter listAdapter;
	private ListView lv_listview;
	private String title;
	/**
	 * Read from the bundle key "objids" and sent unchanged as the objids query parameter on every
	 * page request.
	 */
	private String objIds;

	/**
	 * Page numbers start at 1. Pull-up advances it, pull-down and sort changes reset it to 1, and
	 * listResultHandle steps it back when a page after the first fails.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer rows are loaded than the server's Total; pull-up requests another page only
	 * when it is set.
	 */
	private boolean isMore = false;// 是否有更多数据
	/**
	 * Set when the sort button starts a request and cleared in listResultHandle, so further sort
	 * taps are ignored until that response has been handled.
	 */
	private boolean oprateLimitFlag = false;// 操作限制

	/**
	 * 1 sends order 10 (团奖学金) and 2 sends order 9 (团人数); any other value makes loadData send
	 * nothing.
	 */
	private int loadflag = 1; // 加载数据的标记

	private static final String TAG = "MainRecommendClubsListActivity";

	// 句柄类型
	private static final int FLAG_REQUEST_LIST_HANDLE = 1;

	private DialogLoad progressDialog;

	/**
	 * Built while the activity is constructed, so messages run on the UI thread, and every UI
	 * change after a request goes through here: 101 shows the loading dialog, 102 dismisses it,
	 * and 104 ends the pull-to-refresh indicator.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_LIST_HANDLE:
					// A null obj is still passed on and takes the no-network branch of
					// listResultHandle.
					listResult = (Map<String, Object>) msg.obj;
					if (listResult != null) {
						LogUtil.i(TAG, "listResult：" + listResult.toString());
					}
					listResultHandle();
					break;

				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104:
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_recommed_clubs_list);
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
			setSwipeBackEnable(false);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("title")) {
					title = bundle.getString("title");
				}
				if (bundle.containsKey("objids")) {
					objIds = bundle.getString("objids");
				}
			}
			tv_title.setText(title);

			// Must exist before any 101 or 102 message is handled; these are first sent by the
			// sort button and by listResultHandle, both of which are reached only after this line.
			progressDialog = new DialogLoad(context);

			// 按团奖学金还是团人数
			btn_right.setText("团奖学金");

			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			lv_listview = pullList.getRefreshableView();
			dataList = new ArrayList<Club>();
			listAdapter = new MainRecommedClubsListAdapter(context, dataList);
			lv_listview.setAdapter(listAdapter);

			pageNo = 1;
			loadData(loadflag);

			// Shows the refreshing indicator while the first page loads; the 104 message sent from
			// listResultHandle hides it.
			pullList.setRefreshing(false);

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
					finish();
				}
			});

			// 排序
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Example: with the label 团奖学金, a tap sets the label to 团人数 and loadflag to 2,
					// shows the dialog, and reloads page 1 with order 9.
					if (!oprateLimitFlag) {
						oprateLimitFlag = true;
						String btnRightText = btn_right.getText().toString();
						if ("团奖学金".equals(btnRightText)) {
							btn_right.setText("团人数");
							loadflag = 2;
							handler.sendEmptyMessage(101);
							// 加载数据
							pageNo = 1;
							loadData(loadflag);

						} else if ("团人数".equals(btnRightText)) {
							btn_right.setText("团奖学金");
							loadflag = 1;
							handler.sendEmptyMessage(101);
							// 加载数据
							pageNo = 1;
							loadData(loadflag);
						}
					}

				}
			});

			// 查看明细
			listAdapter.setOnItemClickListener(new MainRecommedClubsListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Club club, int position) {
					// isDisable comes from the row field "isdel"; the value "0" shows a notice
					// instead of opening the detail page.
					if ("0".equals(club.getIsDisable())) {
						Tools.showInfo(context, "该能力团已下架");
					} else {
						// 进入能力团详情
						Bundle bundle = new Bundle();
						bundle.putInt("index", position); // 点击的条目
						bundle.putSerializable("clubInfo", club); // 能力团的对象实体
						bundle.putInt("page", 0);

						Intent intent = new Intent();
						intent.setClass(context, ClubDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});

			// 设置刷新监听事件
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// 下拉加载
						pageNo = 1;
						loadData(loadflag);

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// 上拉加载
						if (isMore) {
							pageNo++;
							loadData(loadflag);

						} else {
							Tools.showInfo(context, R.string.no_more);// 全部加载完毕
							// No request is sent here, so the indicator has to be stopped
							// directly.
							handler.sendEmptyMessage(104);// 更新刷新状况
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 请求当前页面数据
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);// 设置数据缓存时间
		RequestParams params = RequestUtils.getRequestParams();

		String url = null;

		switch (flag) {
		case 1:
		case 2:
			params.addQueryStringParameter("opttype", "4");
			params.addQueryStringParameter("objids", objIds);
			// Only the order parameter differs between the two sort modes; every other parameter
			// is the same.
			if (1 == flag) { // 团奖学金
				params.addQueryStringParameter("order", "10");
			} else if (2 == flag) {// 团人数
				params.addQueryStringParameter("order", "9");
			}
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			// Page size is 20, so a Total of 45 loads as 20, 20 and 5 rows over pages 1 to 3.
			params.addQueryStringParameter("pageRows", String.valueOf(20));
			url = "http://api.example/clubs/findClubsList.do";
			// Messages carrying FLAG_REQUEST_LIST_HANDLE are parsed by listResultHandle on the UI
			// thread.
			http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler,
					FLAG_REQUEST_LIST_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * 列表请求公共
	 */
	private void listResultHandle() {
		try {
			// Cleared first so that the sort button works again even if parsing below throws.
			oprateLimitFlag = false;

			// Sent before any parsing, so the dialog and the refresh indicator close on success,
			// failure and exceptions alike.
			handler.sendEmptyMessage(104);// 更新刷新状况
			handler.sendEmptyMessage(102);
			// 注意！！！
			// 下列代码的判断逻辑是这样定义的
			// 1.根据返回resultMap判断结果集合是否为空！
			// 2.再进行结果判断

			if (listResult != null && !"".equals(listResult)) {
				if ("1".equals(listResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) listResult.get("data");
					// 如果第一页，清空原有数据
					if (pageNo == 1 && dataList != null && dataList.size() > 0) {
						dataList.clear();
					}

					// 得到最新数据
					int total = StringUtils.toInt(data.get("Total"));
					// A Total of 0 only changes the empty-view text; Rows is still read below.
					if (total == 0) {
						// 暂无能力圈
						listViewEmptyUtils.setEmptyTextAndImage(R.string.my_club_no, R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0, len = list.size(); i < len; i++) {
						Map<String, Object> item = list.get(i);
						Club club = new Club();
						club.setClubId(StringUtils.toString(item.get("id")));
						club.setClubName(StringUtils.toString(item.get("name")));
						club.setClubIcon(StringUtils.toString(item.get("icon")));

						club.setIsDisable(StringUtils.toString(item.get("isdel")));
						club.setDescript(StringUtils.toString(item.get("descript")));
						club.setMemberNum(StringUtils.toString(item.get("membernum"))); // 团人数
						club.setClubMoney(StringUtils.toString(item.get("show_amount"))); // 团奖学金总数
						dataList.add(club);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataList.size());
					// Example: with Total 45, size 40 after page 2 gives true; size 45 after page
					// 3 gives false.
					isMore = dataList.size() >= total ? false : true;
					listAdapter.updateData(dataList);
				} else {
					// Undoes the earlier pull-up increment so the failed page can be requested
					// again.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued dialog and refresh messages so that none of them touch views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
	}
}
