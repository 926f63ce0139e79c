/*
 * Shows a paged, pull-to-refresh list of clubs that the server returns for the object ids passed
 * in the launching intent, with a header image view that opens the passed-in url when tapped.
 * setData reads the "initValues" bundle, builds the adapter and sends the first page request. Each
 * network reply comes back through MyHttpRequestCallBack as a handler message, and the handler
 * dispatches on the flag to a result method that runs on the main thread. pageNo, isMore and
 * isUpdate are shared by the refresh listeners and clubResultResultHandle, and together they
 * decide whether the next request reloads page one or appends the next page. A receiver resets to
 * page one and reloads when login, logout, club join or exit, or club creation is broadcast.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.RecommendClubListViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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

/****
 * 源能力团的子能力团的能力团列表页
 * 
 */
public class RecommendClubListActivity extends BaseBackActivity {

	/**
	 * These view fields are filled from the layout by xUtils view injection and are never assigned
	 * in this class, so setData and addListeners depend on that injection having run.
	 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;// 返回按钮
	@ViewInject(R.id.btn_right)
	private Button btn_right;// 添加能力团
	@ViewInject(R.id.tv_title)
	private TextView tv_title;// 标题
	@ViewInject(R.id.lv_culb_list)
	private PullToRefreshListView pullList;// 能力团列表
	@ViewInject(R.id.fl_club_main_loading)
	private View flLoading;// 加载中

	/**
	 * title, objIds, icon and url come from the launch bundle; imageUrl, name, descript and
	 * pageUrl come from the first row of an image reply; shareUrl and shareTitle are set by
	 * parseBundle.
	 */
	private String imageUrl,title, name, descript, objIds, icon, url, pageUrl,shareUrl,shareTitle;//广告图片链接
	private String keyword;// 搜索关键词
	private String mid;// 自定义专题id
	private String courseid;// 课程id
	/**
	 * When it is 3, the adapter gets false as its third argument, and an empty result picks the
	 * own-club or other-user text by comparing the signed-in ucode with mucode.
	 */
	private int frompage;
	private String categorypcode;// 能力团一级分类code
	private String categoryccode;// 能力团二级分类code
	private String mucode;// 自己能力团列表另一个人的ucode
	private String areascode; // 城市 code
	private String shareText;// 分享内容
	private String shareImageUrl;// 分享图片链接
	private DialogLoad progressDialog;
	/**
	 * One-based page number sent with every list request. A page-one reply replaces the rows and
	 * later pages append. A failed reply for a page above one steps the number back so the same
	 * page is retried.
	 */
	private int pageNo = 1;
	/**
	 * Total row count from the last successful list reply, used for the empty text and for isMore.
	 */
	private int total;
	private boolean isMore = false;// 是否还有更多数据
	/**
	 * Set by updateData so the next pull-up reloads page one instead of appending.
	 */
	private boolean isUpdate = false;
	private boolean isClubList;
	private int order = 0;
	/**
	 * A value of 2 turns row taps into share requests instead of opening the detail page.
	 */
	private int state = 0;
	private int mposition;
	/**
	 * Created once in setData and handed to the adapter at construction and on every updateData
	 * call. It is cleared in place rather than replaced.
	 */
	private List<Club> clubs;
	private RecommendClubListViewAdapter clubAdapter;
	/**
	 * Last reply map for each request kind, stored by the handler and read by the matching result
	 * method.
	 */
	private Map<String, Object> clubResult, addClubResult,imageResult,shareResult;
	private ListView lvClubList;
	private Bundle bundle;
	private ImageView headerView;
	private LinearLayout llHeader;
	private ListViewEmptyUtils listViewEmptyUtils;// listview中无数据时现实文字
	private static final String TAG = "RecommendClubListActivity";

	// 获取消息
	private static final int FLAG_REQUEST_CLUB_LIST = 10;
	private static final int FLAG_REQUEST_ADDCLUB_LIST = 11;
	private static final int FLAG_REQUEST_CLUB_ADD_SHARE_LIST = 12;
	private static final int FLAG_REQUEST_RECOMMENT_IMAGE = 13;//广告
	private static final int FLAG_REQUEST_CLUB_ITEM = 14;//同步云信群组

	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Every handled action resets pageNo to 1 before reloading, so the reply replaces the
			// list instead of appending to it.
			String action = intent.getAction();
			pageNo = 1;
			if ("cn.melnotec.traindd.login".equals(action)) {
				// If no other user's ucode was passed, the list is treated as the signed-in user's
				// after login.
				if (StringUtils.isEmpty(mucode)) {
					mucode = biz.getUcode();
				}
				loadData();
			} else if ("cn.melnotec.traindd.add_and_exit.club".equals(action)) {//在能力团详情页加入退出能力团时更新
				loadData();
			} else if ("cn.melnotec.traindd.logout".equals(action)) {
				mucode = "";
				// Rows are dropped at once on logout so they are gone before the reload's reply
				// arrives.
				clubs.clear();
				loadData();
			}else if("cn.melnotec.traindd.club.create".equals(action)){//创建能力团提交成后
				loadData();
			}
		}
	};

	/**
	 * Runs on the thread that created the activity, so the result methods may touch views. A null
	 * msg.obj is passed on, and each result method treats null as a network failure. Any exception
	 * thrown while handling a message goes to ExceptionUtil instead of crashing the screen.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_CLUB_LIST:
					clubResult = (Map<String, Object>) msg.obj;
					if (clubResult != null) {
						LogUtil.i(TAG, "clubResult" + clubResult.toString());
					}
					clubResultResultHandle();
					break;
				case FLAG_REQUEST_ADDCLUB_LIST:
					addClubResult = (Map<String, Object>) msg.obj;
					if (addClubResult != null) {
						LogUtil.i(TAG, "addClubResult" + addClubResult.toString());
					}
					addClubResultResultHandle();
					break;
				case FLAG_REQUEST_CLUB_ADD_SHARE_LIST:
					shareResult = (Map<String, Object>) msg.obj;
					if (shareResult != null) {
						LogUtil.i(TAG, "shareResult" + shareResult.toString());
					}
					shareResultResultHandle();
					// 继续执行广告结果处理
				case FLAG_REQUEST_RECOMMENT_IMAGE:
					imageResult = (Map<String, Object>) msg.obj;
					if (imageResult != null) {
						LogUtil.i(TAG, "imageResult" + imageResult.toString());
					}
					imageResultResultHandle();
					break;
				// The isShowing checks make repeated show or dismiss messages harmless.
				// progressDialog is created in setData, so these codes rely on setData having run.
				case 101:
					// 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					// 取消加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Sent after each list reply, and when there are no more pages, because in that
				// case no request would end the spinner.
				case 104:
					// 刷新完成
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 界面可见时注册广播监听
	 */
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered on the context field, and onDestroy unregisters it from that
		// same context.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.login");
		filter.addAction("cn.melnotec.traindd.add_and_exit.club");
		filter.addAction("cn.melnotec.traindd.logout");
		filter.addAction("cn.melnotec.traindd.club.create");
		context.registerReceiver(receiver, filter);
	}

	/**
	 * 当界面销毁的时候，取消监 听
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setData creates lvClubList and headerView, which addListeners then
		// attaches listeners to. Errors are logged, which can leave the screen only partly built.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_recomment_club_list);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// ==========================请求广告的返回结果处理
		protected void imageResultResultHandle() {
			// The dialog is dismissed first so it closes even when the reply is unusable. Only a
			// string code of "1" with a non-empty data.Rows is used, and only its first row: that
			// row's icon is drawn into headerView. Any other reply leaves the header as it was.
			try {
				//取消加载框
				handler.sendEmptyMessage(102);
				if (imageResult != null && imageResult.get("code") != null) {
					if ("1".equals(imageResult.get("code"))) {
						Map<String, Object> data = (Map<String, Object>) imageResult.get("data");
						if (data != null) {
							List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
							if (list != null && list.size() != 0) {
								Map<String, Object> map = list.get(0);
								imageUrl = (String) map.get("icon");
								name = (String) map.get("name");
								descript = (String) map.get("descript");
								pageUrl = (String) map.get("url");
								imageLoader.displayImage(imageUrl, headerView);
							}
						}
					}
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	 
	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			// Only title, objids, icon and url are read here. A missing bundle leaves them null,
			// so the list request then carries a null objids.
			bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if(bundle.containsKey("title")){
					title = bundle.getString("title");
				}
				// 提取传参
				if (bundle.containsKey("objids")) {
					objIds = bundle.getString("objids");
				}
				if (bundle.containsKey("icon")) {
					 icon = bundle.getString("icon");
				}
				if (bundle.containsKey("url")) {
					url = bundle.getString("url");
				}
			}
			tv_title.setText(title);
			// The empty-state helper is attached to pullList so clubResultResultHandle can later
			// set the no-data or no-network text and image.
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context);

			// The adapter and item clicks go on the inner ListView that the pull-to-refresh view
			// wraps.
			lvClubList = pullList.getRefreshableView();
			llHeader = (LinearLayout) View.inflate(context, R.layout.view_recommend_header, null);
			headerView = (ImageView) llHeader.findViewById(R.id.iv_header);
			// 初始化数据
			clubs = new ArrayList<Club>();
			if (frompage == 3) {
				clubAdapter = new RecommendClubListViewAdapter(context, clubs, false);
			} else {
				clubAdapter = new RecommendClubListViewAdapter(context, clubs, true);
			}
			lvClubList.setAdapter(clubAdapter);

			// Starts at page one with the loading layer visible; the first list reply hides it.
			pageNo = 1;
			flLoading.setVisibility(View.VISIBLE);
			loadData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 返回按钮
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			//广告图的点击
			headerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only the url from the launch bundle is used here, and the screen title is
					// passed to the browser page as its shareTitle.
					if (StringUtils.isNotEmpty(url)) {
						//进入能力团广告webview页面
						Bundle bundle=new Bundle();
						bundle.putString("shareTitle", title);
						enterBrowserPage(bundle,url);						
					} else {
						LogUtil.i(TAG, "谁道啥玩楞，小明不让跳了");
					}	
				}
			});
			
			
			// 能力团列表点击事件
			lvClubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
					Club item;
					if (StringUtils.isEmpty(biz.getUcode())) {
					}
					// isDisable holds the row's "isdel" value, and "0" blocks both sharing and
					// opening the detail page.
					if ("0".equals(((Club) parent.getAdapter().getItem(position)).getIsDisable())) {
						Tools.showInfo(context, "该能力团已下架");
					} else {
						if (state == 2) {// 分享
							// The tapped club id is posted together with the share fields from
							// parseBundle, and the reply arrives as
							// FLAG_REQUEST_CLUB_ADD_SHARE_LIST.
							loadData(FLAG_REQUEST_CLUB_ADD_SHARE_LIST, ((Club) parent.getAdapter().getItem(position)).getClubId());
						} else {
							item = (Club) parent.getAdapter().getItem(position);
							Bundle bundle = new Bundle();
							// page 0 tells the detail screen it was opened from this list.
							bundle.putInt("index", position);
							bundle.putSerializable("clubInfo", item);
							bundle.putInt("page", 0);// 在能力团列表，查看能力团键进入
							Intent intent = new Intent();
							intent.setClass(context, ClubDetailActivity.class);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				}
			});

			// 能力团刷新控件
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// 下拉刷新
						pageNo = 1;
						isUpdate = false;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// 上拉加载更多
						if (isUpdate) {
							pageNo = 1;
							loadData();
							isUpdate = false;
						} else {
							if (isMore) {
								pageNo++;
								loadData();
							} else {
								Tools.showInfo(context, R.string.no_more);
								handler.sendEmptyMessage(104);
							}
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
	 * 接收更新数据
	 * 
	 * @param bundle
	 */
	public void updateData(Bundle bundle) {
		// Fields absent from the bundle keep their old values. isUpdate makes the next pull-up
		// reload page one, and setRefreshing puts the list into its refreshing state.
		parseBundle(bundle);
		// 刷新
		isUpdate = true;
		pullList.setRefreshing(false);
	}

	/**
	 * 解析参数
	 * 
	 * @param bundle
	 */
	private void parseBundle(Bundle bundle) {
		// A key overwrites its field only when present, so values from earlier updates persist.
		// The "title" key fills shareTitle, not the screen title, and the "areacode" key fills
		// areascode.
		if (bundle != null) {
			if (bundle.containsKey("categorypcode")) {
				categorypcode = bundle.getString("categorypcode");
			}
			if (bundle.containsKey("categoryccode")) {
				categoryccode = bundle.getString("categoryccode");
			}
			if (bundle.containsKey("order")) {
				order = bundle.getInt("order");
			}
			if (bundle.containsKey("keyword")) {
				keyword = bundle.getString("keyword");
			}
			if (bundle.containsKey("mid")) {
				mid = bundle.getString("mid");
			}
			if (bundle.containsKey("courseid")) {
				courseid = bundle.getString("courseid");
			}
			if (bundle.containsKey("frompage")) {
				frompage = bundle.getInt("frompage");
			}
			if (bundle.containsKey("mucode")) {
				mucode = bundle.getString("mucode");
			}
			if (bundle.containsKey("areacode")) {
				areascode = bundle.getString("areacode");
			}
			if (bundle.containsKey("state")) {
				state = bundle.getInt("state");
			}
			if(bundle.containsKey("title")){
				shareTitle = bundle.getString("title");
			}
			if (bundle.containsKey("text")) {
				shareText = bundle.getString("text");
			}
			if (bundle.containsKey("imageUrl")) {
				shareImageUrl = bundle.getString("imageUrl");
			}
			if (bundle.containsKey("shareUrl")) {
				shareUrl = bundle.getString("shareUrl");
			}

		}
	}

	// 向服务端发送、请求数据
	private void loadData() {
		// Asks for page pageNo of 20 rows for objIds, with opttype 4 and a cache expiry of 500 ms.
		// Callers set pageNo first. Unlike the other requests it does not send 101, so the dialog
		// is not shown.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("opttype", "4");
		params.addQueryStringParameter("objids", objIds);
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", String.valueOf(20));

		http.send(HttpRequest.HttpMethod.GET, "http://api.clubs.example/clubs/findClubsList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_LIST));
	}

	// 向服务端发送、请求数据
	private void loadData(int flag, String clubId) {
		HttpUtils http = new HttpUtils();
		// Message 101 shows the dialog before sending, and each result method dismisses it with
		// 102. Flags other than the three cases below send no request.
		handler.sendEmptyMessage(101);
		http.configCurrentHttpCacheExpiry(100);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_ADDCLUB_LIST:
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("clubsid", clubId);
			http.send(HttpRequest.HttpMethod.GET, "http://api.clubs.example/clubs/addClubsMembers.do", params, new MyHttpRequestCallBack(this.handler, FLAG_REQUEST_ADDCLUB_LIST));
			break;
		case FLAG_REQUEST_CLUB_ADD_SHARE_LIST:
			// Share values are null here when no update bundle supplied them.
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", clubId);
			params.addBodyParameter("content", shareText);
			params.addBodyParameter("iconurl", shareImageUrl);
			params.addBodyParameter("titile", shareTitle);
			params.addBodyParameter("shareurl", shareUrl);

			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CLUB_ADD_SHARE_URL, params, new MyHttpRequestCallBack(this.handler, FLAG_REQUEST_CLUB_ADD_SHARE_LIST));
			break;
		// 请求广告
		case FLAG_REQUEST_RECOMMENT_IMAGE:
			// The image request builds its own parameters with type 7 instead of using params.
			RequestParams requestParams = RequestUtils.getRequestParams();
			requestParams.addQueryStringParameter("type", "7");
			http.send(HttpRequest.HttpMethod.GET, "http://api.clubs.example/common/findPubthemeList.do", requestParams, new MyHttpRequestCallBack(this.handler, FLAG_REQUEST_RECOMMENT_IMAGE));
			break;
		default:
			break;
		}
	}

	// ==========================请求能力团列表返回结果处理
	private void clubResultResultHandle() {
		try {
			// The spinner, dialog and loading layer are cleared first so the screen settles even
			// if parsing below throws.
			handler.sendEmptyMessage(104);
			// 取消加载对话框
			handler.sendEmptyMessage(102);
			flLoading.setVisibility(View.GONE);
			if (clubResult != null && !"".equals(clubResult)) {
				if ("1".equals(clubResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) clubResult.get("data");
					// 如果当前为第一页，则清空数据
					if (pageNo == 1) {
						if (clubs != null && clubs.size() > 0) {
							clubs.clear();
						}
					}
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						// frompage 3 chooses between the own-club and other-user empty texts by
						// comparing the signed-in ucode with mucode.
						if (frompage == 3) {
							if (biz.getUcode().equals(mucode)) {
								listViewEmptyUtils.setEmptyTextAndImage(R.string.my_club_no, R.drawable.no_data);
							} else {
								listViewEmptyUtils.setEmptyTextAndImage(R.string.his_club_no, R.drawable.no_data);
							}
						} else {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.club_list_no_data, R.drawable.no_data);
						}
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Each row's values are copied into a new Club with StringUtils.toString.
					// "isdel" is stored as isDisable and "cucode" as the club's ucode.
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> rows = list.get(i);
						Club item = new Club();
						item.setClubId(StringUtils.toString(rows.get("id")));
						item.setClubName(StringUtils.toString(rows.get("name")));
						item.setClubIcon(StringUtils.toString(rows.get("icon")));
						item.setIstop(StringUtils.toString(rows.get("istop")));
						item.setDescript(StringUtils.toString(rows.get("descript")));
						item.setIsShow(StringUtils.toString(rows.get("isshow")));
						item.setIdentitys(StringUtils.toString(rows.get("identitys")));
						item.setEasemob_chat_room_id(StringUtils.toString(rows.get("easemob_chat_room_id")));
						item.setStatus(StringUtils.toString(rows.get("status")));
						item.setMemberNum(StringUtils.toString(rows.get("membernum")));
						item.setCnickName(StringUtils.toString(rows.get("nickname")));
						item.setMsgNum(StringUtils.toString(rows.get("msgnum")));
						item.setIsDisable(StringUtils.toString(rows.get("isdel")));
						item.setCategory(StringUtils.toString(rows.get("categorynames")));
						item.setIsprivilege(StringUtils.toString(rows.get("isprivilege")));// 是否有特权
						item.setMemberisprivilege(StringUtils.toString(rows.get("memberisprivilege")));
						item.setUcode(StringUtils.toString(rows.get("cucode")));
						item.setCitynames(StringUtils.toString(rows.get("citynames")));
						item.setIsmerchant(StringUtils.toString(rows.get("ismerchant")));
						item.setUsicon(StringUtils.toString(rows.get("usicon")));
						item.setIsnewlogs(StringUtils.toString(rows.get("isnewlogs")));// 是否显示最新动态

						clubs.add(item);
					}
					LogUtil.i(TAG, "当前页数据条数：" + clubs.size());
					// 是否继续刷新
					isMore = clubs.size() < total ? true : false;
					clubAdapter.updateData(clubs);
					
				} else {
					// Stepping back keeps the next pull-up on the page that failed, and page one
					// never drops below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					// On failure the error code comes from "data": 101 shows a toast, 200 puts the
					// same text in the empty view, and any other code shows a generic failure
					// toast.
					String errorCode = String.valueOf(clubResult.get("data"));
					if ("101".equals(errorCode)) {
						Tools.showInfo(context, "您还没有登录...");
					} else if ("200".equals(errorCode)) {
						listViewEmptyUtils.setEmptyText("您还没有登录...");
					} else {
						Tools.showInfo(context, "加载能力团列表失败");
					}
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply shows the no-network image in the empty view.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// ==========================加入能力团返回结果处理
	private void addClubResultResultHandle() {
		// A code of "1" marks the row at mposition with identitys "2" and refreshes the adapter.
		// Error 106 shows an already-joined toast, other codes show nothing, and a null reply
		// shows the network message.
		try {
			// 取消加载对话框
			handler.sendEmptyMessage(102);
			if (addClubResult != null && !"".equals(addClubResult)) {
				if ("1".equals(addClubResult.get("code"))) {
					clubs.get(mposition).setIdentitys("2");
					clubAdapter.updateData(clubs);
				} else {
					String errorCode = String.valueOf(addClubResult.get("data"));
					if ("106".equals(errorCode)) {
						Tools.showInfo(context, "已加入此能力团");
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// ==========================分享返回结果处理
	private void shareResultResultHandle() {
		// On success it shows a toast and broadcasts "cn.melnotec.traindd.share.club" so listeners
		// can refresh the club. Any other code shows a failure toast, and a null reply shows the
		// network message.
		try {
			// 取消加载对话框
			handler.sendEmptyMessage(102);
			if (shareResult != null && !"".equals(shareResult)) {
				if ("1".equals(shareResult.get("code"))) {
					Tools.showInfo(context, "分享成功");

					// 发送广播更新能力团信息
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.share.club");
					context.sendBroadcast(intent);
				} else {
					Tools.showInfo(context, "分享失败，请稍后重试！！");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
}
