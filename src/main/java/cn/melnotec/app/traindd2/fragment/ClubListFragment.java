/*
 * Shows a paged, pull-to-refresh list of clubs fetched from a server; tapping a row opens a detail
 * screen, or in share mode posts shared content to that club. parseBundle copies the fragment
 * arguments into fields, and loadData picks the endpoint and query parameters from them, mainly by
 * frompage. Every network callback posts a message to the handler, which stores the response map
 * in a field and calls the matching result method on the main thread. The handler also shows and
 * hides the loading dialog and ends the refresh animation. pageNo, isMore and isUpdate are shared
 * by the refresh listeners, loadData and clubResultResultHandle to page through results twenty
 * rows at a time. A broadcast receiver reloads page 1 after login, logout, join or exit, and club
 * creation.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.CompanyClubDetailActivity;
import cn.melnotec.app.traindd2.adapter.ClubListViewAdapter;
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

/**
 * 能力团列表
 */
public class ClubListFragment extends BaseFragment {

	/**
	 * Tag used for every log line this fragment writes.
	 */
	private static final String TAG = "ClubListFragment";

	/**
	 * Message code under which every list query in loadData reports its result; the handler sends
	 * it on to clubResultResultHandle.
	 */
	private static final int FLAG_REQUEST_CLUB_LIST = 10;

	/**
	 * Code for a join request; loadData(int, String) sends it and the handler routes its result to
	 * addClubResultResultHandle.
	 */
	private static final int FLAG_REQUEST_ADDCLUB_LIST = 11;

	/**
	 * Code for posting share content to a club; a row tap sends it when state is 2.
	 */
	private static final int FLAG_REQUEST_CLUB_ADD_SHARE_LIST = 12;
	
	private static final int FLAG_REQUEST_CLUB_LISTI = 13;

	/**
	 * Bound to the pull-to-refresh list in the inflated layout; setData and addListeners both read
	 * it.
	 */
	@ViewInject(R.id.lv_culb_list)
	private PullToRefreshListView pullList; 
	/**
	 * Loading overlay, shown before the first request in setData and hidden as soon as any list
	 * response arrives.
	 */
	@ViewInject(R.id.fl_club_main_loading)
	private View flLoading;

	/**
	 * Inner ListView of pullList; it holds the adapter and receives the row click listener.
	 */
	private ListView lvClubList; 
	/**
	 * Same list object passed to the adapter; each page is appended to it, and it is cleared when
	 * page 1 succeeds and on logout.
	 */
	private List<Club> clubs; 
	private ClubListViewAdapter clubAdapter; 
	
	private DialogLoad progressDialog; 

	/**
	 * Index of the last tapped row; addClubResultResultHandle uses it to find the club to update.
	 */
	private int mposition; 

	/**
	 * Response maps stored by the handler just before it calls the matching result method; null
	 * means the request produced no data.
	 */
	private Map<String, Object> clubResult; 
	private Map<String, Object> addClubResult; 
	private Map<String, Object> shareResult; 
	 
	/**
	 * Filter values come from the arguments; parseBundle only overwrites keys that are present, so
	 * filters persist across updateData calls.
	 */
	private String categorypcode; 
	private String categoryccode; 
	private String areascode; 
	private String keyword; 
	private String courseid; 
	private String mid; 
	private String mucode; 
	/**
	 * Total row count reported by the server, compared with clubs.size() to decide whether another
	 * page exists.
	 */
	private int total; 
	/**
	 * Chooses the endpoint in loadData and the adapter flag in setData; 0, the default, falls
	 * through to the general search branch.
	 */
	private int frompage; 
	/**
	 * One-based page sent as pageNo; stepped back by one when a later page fails, so the next
	 * pull-up asks for the same page again.
	 */
	private int pageNo = 1; 
	/**
	 * Set after each successful page; pull-up loads the next page only while this is true.
	 */
	private boolean isMore = false; 
	/**
	 * Set by updateData so the next pull-up reloads page 1 with the new filters instead of
	 * fetching another page.
	 */
	private boolean isUpdate = false; 
	/**
	 * Sent as the order parameter unless it is -1; with the default 0, order=0 is sent.
	 */
	private int order = 0; 
	/**
	 * When this is 2, a row tap shares content to the club instead of opening its detail screen.
	 */
	private int state = 0;

	/**
	 * Share content from the arguments, forwarded as POST body fields in the share request.
	 */
	private String shareTitle; 
	private String shareText; 
	private String shareImageUrl; 
	private String shareUrl; 

	/**
	 * Only read when frompage is 3: it switches that branch to the challenge-task club query.
	 */
	private boolean isChalling;
	
	/**
	 * Shows the empty-list text and image for no data, network failure or not logged in.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;

	// Fragment回显数据的广播
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// pageNo is reset before the action is checked, so each of the four broadcasts reloads
			// from the first page.
			String action = intent.getAction();
			pageNo = 1;
			if ("cn.melnotec.traindd.login".equals(action)) {
				// Takes the logged-in user's code only when none was passed in, so a list for
				// another user keeps that user's code.
				if(StringUtils.isEmpty(mucode)){
					mucode = biz.getUcode();
				}
				loadData();
			} else if ("cn.melnotec.traindd.add_and_exit.club".equals(action)) {
				loadData();
			} else if ("cn.melnotec.traindd.logout".equals(action)) {
				// On logout the user code and the old rows are dropped before the reload, so rows
				// from the previous account are not appended to.
				mucode="";
				clubs.clear();
				loadData();
			}else if ("cn.melnotec.traindd.club.create".equals(action)) {
				loadData();
			}
		}

	};

	/**
	 * Created on the fragment's thread, so every result method and every dialog change runs there.
	 * Codes 101, 102 and 104 show the dialog, hide it, and end the pull-to-refresh state.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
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
				case FLAG_REQUEST_CLUB_LIST: 
					// Unchecked cast of the callback's payload; a null value is handled by the
					// result method as a network failure.
					clubResult = (Map<String, Object>) msg.obj;
					if(clubResult!=null){
						LogUtil.i(TAG, "clubResult"+ clubResult.toString());
					}
					// 处理能力团列表返回数据
					clubResultResultHandle();
					break;
				case FLAG_REQUEST_ADDCLUB_LIST:  
					addClubResult = (Map<String, Object>) msg.obj;
					if(addClubResult!=null){
						LogUtil.i(TAG, "addClubResult" + addClubResult.toString());
					}
					addClubResultResultHandle();
					break;
				case FLAG_REQUEST_CLUB_ADD_SHARE_LIST:  
					shareResult = (Map<String, Object>) msg.obj;
					if(shareResult!=null){
						LogUtil.i(TAG, "shareResult" + shareResult.toString());
					}
					shareResultResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Listens for the same four actions the receiver handles; the receiver stays registered
		// until onDestroy, so broadcasts that arrive while paused still trigger reloads.
		try {
			// 注册广播
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("cn.melnotec.traindd.login");
			intentFilter.addAction("cn.melnotec.traindd.add_and_exit.club");
			intentFilter.addAction("cn.melnotec.traindd.logout");
			intentFilter.addAction("cn.melnotec.traindd.club.create");
			context.registerReceiver(receiver, intentFilter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_club_list, container,
					false);
			// Order matters: setData creates lvClubList and clubAdapter, which addListeners then
			// uses.
			init(); 
			setData(); 
			addListeners(); 
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * 数据处理
	 */
	@Override
	protected void setData() {
		try {
			Bundle bundle = getArguments(); // 获取需要的数据
			parseBundle(bundle);
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			progressDialog = new DialogLoad(context); 
			lvClubList = pullList.getRefreshableView();
			clubs = new ArrayList<Club>(); 
			// For frompage 3 or 4 the adapter gets false as its third argument; every other source
			// gets true.
			if (frompage == 3 || frompage == 4) {
				clubAdapter = new ClubListViewAdapter(context, clubs, false); 
			} else {
				clubAdapter = new ClubListViewAdapter(context, clubs, true); 
			}
			lvClubList.setAdapter(clubAdapter);
			pageNo = 1;
			flLoading.setVisibility(View.VISIBLE);
			// First request for page 1; its result hides flLoading.
			loadData(); 
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 控件的点击事件
	 */
	@Override
	protected void addListeners() {
		try {
			// 能力团列表点击事件
			lvClubList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int position, long arg3) {
					mposition = position; // 获取当前点击的位置
					String ucode = biz.getUcode();
					if (StringUtils.isEmpty(ucode)) {
					}
					// 判断能力团是否下架，0：下架
					if ("0".equals(clubAdapter.getItem(position)
							.getIsDisable())) {
						Tools.showInfo(context, "该能力团已下架");
					} else {
						// Share mode sends a POST for the tapped club's id; the dialog stays up
						// until shareResultResultHandle runs.
						if (state == 2) {  
							loadData(
									FLAG_REQUEST_CLUB_ADD_SHARE_LIST,
									clubAdapter.getItem(position)
											.getClubId()
							);
						} else {
							Bundle bundle = new Bundle();
							Club club = clubAdapter.getItem(position);
							// Clubs with isbusiness "1" open CompanyClubDetailActivity with only
							// the club; all others open ClubDetailActivity with the row index and
							// page 0.
							if ("1".equals(
									clubAdapter.getItem(position)
											.getIsbusiness())) {
								bundle.putSerializable(
										"clubInfo", club);
								Intent intent = new Intent(
										getActivity(),
										CompanyClubDetailActivity.class); 
								intent.putExtras(bundle);
								startActivity(intent);
							} else {  
								bundle.putInt("index", position);
								bundle.putSerializable("clubInfo", club);
								bundle.putInt("page", 0);
								Intent intent = new Intent();
								intent.putExtras(bundle);
								intent.setClass(getActivity(), ClubDetailActivity.class);
								startActivity(intent);
							}
						}
					}
				}

			});

			// 能力团列表刷新事件
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 刷新
					try {
						// Pull-down always restarts at page 1 and clears any pending isUpdate,
						// because this reload already applies the current filters.
						pageNo = 1;
						isUpdate = false;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}

				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ListView> refreshView) {
					// 加载
					try {
						// After updateData, the first pull-up reloads page 1 rather than paging,
						// since the filters have changed.
						if (isUpdate) { // 刷新
							pageNo = 1;
							loadData(); // 加载数据
							isUpdate = false;
						} else if (isMore) { // 默认加载更多
							pageNo++;
							loadData(); // 加载数据
						} else {
							// No request is sent, so message 104 is needed here to stop the footer
							// spinner.
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104); // 处理底部变化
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
	 * 更新数据
	 * 
	 * @param bundle
	 */
	public void updateData(Bundle bundle) {
		// Merges the new arguments over the current filters; only the keys present in the bundle
		// change.
		parseBundle(bundle);
		isUpdate = true;
		// Shows the refreshing state without scrolling; isUpdate makes the next pull-up reload
		// page 1 instead of paging.
		pullList.setRefreshing(false);
	}

	/**
	 * 获取参数
	 * 
	 * @param bundle
	 */
	private void parseBundle(Bundle bundle) {
		// A null bundle changes nothing. Note that the "areacode" key is stored in areascode.
		if (bundle != null) {
			// 分类编码
			if (bundle.containsKey("categorypcode")) {
				categorypcode = bundle.getString("categorypcode");
			}
			if (bundle.containsKey("categoryccode")) {
				categoryccode = bundle.getString("categoryccode");
			}
			// 排序标识
			if (bundle.containsKey("order")) {
				order = bundle.getInt("order");
			}
			// 关键字搜索
			if (bundle.containsKey("keyword")) {
				keyword = bundle.getString("keyword");
			}
			if (bundle.containsKey("mid")) {
				mid = bundle.getString("mid");
			}
			// 课程ID
			if (bundle.containsKey("courseid")) {
				courseid = bundle.getString("courseid");
			}
			// 来源页面
			if (bundle.containsKey("frompage")) {
				frompage = bundle.getInt("frompage");
			}

			// 用户ID
			if (bundle.containsKey("mucode")) {
				mucode = bundle.getString("mucode");
			}

			// 区域编码
			if (bundle.containsKey("areacode")) {
				areascode = bundle.getString("areacode");
			}

			// 状态（2：分享能力到团）
			if (bundle.containsKey("state")) {
				state = bundle.getInt("state");
			}

			// 标题
			if (bundle.containsKey("title")) {
				shareTitle = bundle.getString("title");
			}

			// 内容
			if (bundle.containsKey("text")) {
				shareText = bundle.getString("text");
			}

			// 图片
			if (bundle.containsKey("imageUrl")) {
				shareImageUrl = bundle.getString("imageUrl");
			}

			// 链接
			if (bundle.containsKey("shareUrl")) {
				shareUrl = bundle.getString("shareUrl");
			}

			// 查询挑战任务能力团列表
			if (bundle.containsKey("isChalling")) {
				isChalling = bundle.getBoolean("isChalling");
			}
		
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData() {
		// Every branch sends pageNo and pageRows 20 and reports under FLAG_REQUEST_CLUB_LIST, so
		// clubResultResultHandle parses all list endpoints the same way.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500); // 设置缓存时间
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		params.addQueryStringParameter("pageRows", "20");
		// Every source except 4 sends ucode, using "0" when no user is logged in.
		if (frompage != 4) {
			if (StringUtils.isEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", "0");
			} else {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
		}
		if (frompage == 2) {// 从课程选择了能力团  查询相关的能力团
			params.addQueryStringParameter("courseid", courseid);
			// 向服务器发送请求（HttpRequest.HttpMethod.GET：以GET方式发送）
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_COURSE_VIP_CLUB_LIST, params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_LIST));
		} else if (frompage == 1) {
			if (!StringUtils.isEmpty(categorypcode)) {
				params.addQueryStringParameter("categorypcode", categorypcode);
			}
			if (!StringUtils.isEmpty(mid)) {
				params.addQueryStringParameter("mid", mid);
			}
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_DETAIL_CLUB_URL, params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_LIST));
		} else if (frompage == 3) {// 查询我和他的能力团列表
			// isChalling 查询挑战任务能力团列表
			if(isChalling){
				http.send(
						HttpRequest.HttpMethod.GET,
						"http://api.host.example/clubs/findTaskchallClubsList.do",
						params,
						new MyHttpRequestCallBack(handler,
								FLAG_REQUEST_CLUB_LIST));
			}else{
				// Comparing the logged-in code with mucode picks between the user's own clubs
				// (opttype 1) and another user's clubs (opttype 3, with hucode).
				if (biz.getUcode().equals(mucode)) { // 我的能力团列表
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("opttype", "1");
				} else { // 他的能力团列表
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("hucode", mucode);
					params.addQueryStringParameter("opttype", "3");
				}
				http.send(
						HttpRequest.HttpMethod.GET,
						"http://api.host.example/clubs/findClubsList.do",
						params,
						new MyHttpRequestCallBack(handler,
								FLAG_REQUEST_CLUB_LIST));
			}
		} else if (frompage == 4) {// 查询挑战任务能力团列表
			// This branch sends only categoryccode besides the paging fields, with no ucode.
			params.addQueryStringParameter("categoryccode", categoryccode);
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.host.example/clubs/findTaskchallClubsList.do",
					params, new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_CLUB_LIST));
		} else {						// 排列查询能力团列表
			// 能力团分类
			if (!StringUtils.isEmpty(categorypcode)) {
				params.addQueryStringParameter("categorypcode", categorypcode);
			}
			if (!StringUtils.isEmpty(categoryccode)) {
				params.addQueryStringParameter("categoryccode", categoryccode);
			}
			// 区域编码
			if (!StringUtils.isEmpty(areascode)) {
				params.addQueryStringParameter("areacode", areascode);
			}
			// 排序
			if (order != -1) {
				params.addQueryStringParameter("order", String.valueOf(order));
			}
			// 关键字
			if (!StringUtils.isEmpty(keyword)) {
				params.addQueryStringParameter("name", keyword);
			} else {
				// 有数据放入城市编码
				if (!StringUtils.isEmpty(biz.getCitycode())) {
					params.addQueryStringParameter("citycode", biz.getCitycode());
				}
			}
			params.addQueryStringParameter("opttype", "2");
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.host.example/clubs/findClubsList.do",
					params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_LIST));
		}
	}

	/**
	 * 加载数据（flag 标识、clubId 能力团ID）
	 */
	private void loadData(int flag, String clubId) {
		HttpUtils http = new HttpUtils();
		// The dialog is shown before the request; each result method sends 102 to hide it.
		handler.sendEmptyMessage(101); // 发送等待

		// This request uses a shorter cache expiry (100) than the list query (500).
		http.configCurrentHttpCacheExpiry(100);

		RequestParams params = RequestUtils.getRequestParams();
		// 通过判断flag，参数会有所变化
		switch (flag) {
		// Join is a GET with query parameters; the share below is a POST with body parameters.
		case FLAG_REQUEST_ADDCLUB_LIST: // 相互加入团
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("clubsid", clubId);
			// 向服务器发送请求（HttpRequest.HttpMethod.GET：以GET方式发送）
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.host.example/clubs/addClubsMembers.do", params,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_ADDCLUB_LIST));
			break;
		case FLAG_REQUEST_CLUB_ADD_SHARE_LIST: // 分享能力到能力团
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", clubId);
			params.addBodyParameter("content", shareText);
			params.addBodyParameter("iconurl", shareImageUrl);
			params.addBodyParameter("titile", shareTitle);
			params.addBodyParameter("shareurl", shareUrl);
			// 向服务器发送请求（HttpRequest.HttpMethod.POST：以POST方式发送）
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.REQUEST_CLUB_ADD_SHARE_URL, params,
					new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_CLUB_ADD_SHARE_LIST));
			break;
		default:
			break;
		}
	}
 

	/**
	 * 能力团处理
	 */
	private void clubResultResultHandle() {
		try {
			// Sent first so the refresh animation ends on every outcome: success, server error or
			// no data.
			handler.sendEmptyMessage(104); // 发送处理停止
			flLoading.setVisibility(View.GONE);
			// No response is treated as a network failure. Example: a failed request for page 3
			// steps pageNo back to 2, so the next pull-up asks for page 3 again.
			if (clubResult == null || "".equals(clubResult)) {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			} else {
				// 向服务器请求的返回码
				if ("1".equals(clubResult.get("code"))) { // 成功
					Map<String, Object> datas = (Map<String, Object>) clubResult
							.get("data");
					// 清除数据
					if (pageNo == 1 && (clubs != null && clubs.size() > 0)) {
						clubs.clear();
					}
					// 获取总条数
					total = StringUtils.toInt(datas.get("Total"));
					// An empty-result message is chosen for total 0, but the Rows loop still runs
					// and the adapter is still updated.
					if (total == 0) { // 数据为空
						if (frompage == 3) {
							if (biz.getUcode().equals(mucode)) {
								listViewEmptyUtils.setEmptyTextAndImage(R.string.my_club_no, R.drawable.no_data);
							} else {
								listViewEmptyUtils.setEmptyTextAndImage(R.string.his_club_no, R.drawable.no_data);
							}
						}else {
							listViewEmptyUtils.setEmptyTextAndImage(R.string.club_list_no_data, R.drawable.no_data);
						}
					} 
					// 获取能力团列表数据
					List<Map<String, Object>> datasList = (List<Map<String, Object>>) datas
							.get("Rows");
					// 解析列表数据
					for (int i = 0; i < datasList.size(); i++) {
						Map<String, Object> map = datasList.get(i);
						Club c = new Club();
						// 能力团id
						if (StringUtils.isNotEmpty(StringUtils.toString(map.get("clubsid")))) {
							c.setClubId(StringUtils.toString(map.get("clubsid")));
						} else {
							c.setClubId(StringUtils.toString(map.get("id")));
						}
						c.setClubName(StringUtils.toString(map.get("name"))); // 能力团名称
						c.setClubIcon(StringUtils.toString(map.get("icon"))); // 能力团图标
						c.setIstop(StringUtils.toString(map.get("istop"))); // 是否置顶
						c.setDescript(StringUtils.toString(map.get("descript"))); // 描述
						c.setIsShow(StringUtils.toString(map.get("isshow"))); // 显示类型
						c.setIdentitys(StringUtils.toString(map.get("identitys"))); // 用户身份
						c.setStatus(StringUtils.toString(map.get("status"))); // 状态
						c.setMemberNum(StringUtils.toString(map.get("membernum"))); // 成员总数
						c.setCnickName(StringUtils.toString(map.get("nickname"))); // 创建人昵称
						c.setMsgNum(StringUtils.toString(map.get("msgnum"))); // 留言条数
						c.setIsDisable(StringUtils.toString(map.get("isdel"))); // 是否下架，0：下架
						c.setCategory(StringUtils.toString(map.get("categorynames"))); // 分类名称
						c.setIsprivilege(StringUtils.toString(map.get("isprivilege"))); // 是否设置加入团验证
						c.setMemberisprivilege(StringUtils.toString(map.get("memberisprivilege"))); // 成员管理权限（1:不能邀请和踢人  2：可以踢人但不能邀请 3：可以邀请但不能踢人 4：既可以踢人也可以邀请）
						// Passed through toInt and back to a string, so the item click's
						// comparison with "1" sees a plain integer form.
						c.setIsbusiness("" + StringUtils.toInt(map.get("isbusiness"))); // 是否是商户团，1-是，0-否
						c.setUcode(StringUtils.toString(map.get("cucode"))); // 能力团创建人ucode
						c.setCitynames(StringUtils.toString(map.get("citynames"))); // 城市名称
						c.setIsmerchant(StringUtils.toString(map.get("ismerchant"))); // 是否是合作伙伴 1：是 0：否
						c.setEasemob_chat_room_id(StringUtils.toString(map.get("easemob_chat_room_id"))); // 环信聊天室ID
						c.setTeamcount(StringUtils.toString(map.get("teamcount"))); // 团队数
						c.setUsicon(StringUtils.toString(map.get("usicon"))); // 申请加入能力团返回用户头像
						c.setClubMoney(StringUtils.toString(map.get("show_amount"))); // 能力团金额
						c.setIsnewlogs(StringUtils.toString(map.get("isnewlogs"))); // 是否有新的动态 0 无 1 有
						clubs.add(c);
					}
					LogUtil.i(TAG, "当前页数据条数："+clubs.size());
					// 是否加载更多数据
					isMore = (clubs.size() < total); 
					clubAdapter.updateData(clubs);// 更新列表
				} else {
					// On a server error pageNo is stepped back as in the failure case, and the
					// data field is read as an error code.
					if (pageNo > 1) {
						pageNo--;
					}
					String errorCode = String.valueOf(clubResult.get("data")); // 错误代码
					if ("101".equals(errorCode)) { // 没有登录
						Tools.showInfo(context, "您还没有登录...");
					} else if ("200".equals(errorCode)) {
						listViewEmptyUtils.setEmptyText("您还没有登录...");
					} else {
						Tools.showInfo(context, "加载能力团列表失败");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	

	/**
	 * 相互加入能力团结果处理
	 */
	private void addClubResultResultHandle() {
		try {
			handler.sendEmptyMessage(102); // 发送停止处理
			if (addClubResult == null || "".equals(addClubResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			} else {
				// 向服务器请求的返回码
				if ("1".equals(addClubResult.get("code"))) { // 成功
					// Marks the tapped row with identity "2"; this relies on mposition still
					// indexing the same club in clubs.
					clubs.get(mposition).setIdentitys("2");
					clubAdapter.updateData(clubs);
				} else {
					String errorCode = String.valueOf(addClubResult.get("data")); // 错误代码
					// Only error code 106 shows a message; other failure codes show nothing.
					if ("106".equals(errorCode)) { // 已加入
						Tools.showInfo(context, "已加入此能力团");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 分享能力到能力团结果处理
	 */
	private void shareResultResultHandle() {
		try {
			handler.sendEmptyMessage(102); // 发送停止处理
			if (shareResult == null || "".equals(shareResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			} else {
				// 向服务器请求的返回码
				if ("1".equals(shareResult.get("code"))) { // 成功
					Tools.showInfo(context, "分享成功");
					Intent intent = new Intent();
					// Success is announced with a broadcast for this action, which this fragment
					// does not itself register for.
					intent.setAction("cn.melnotec.traindd.share.club"); 
					context.sendBroadcast(intent); 
				} else {
					Tools.showInfo(context, "分享失败，请稍后重试！！");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
}
