/*
 * Shows a searchable, paged list of the company/school clubs that a given user follows, fetched
 * from a remote list service with pull-to-refresh and pull-up paging. onCreate runs setData, which
 * reads the target ucode, builds the adapter and fires the first request, and then addListeners,
 * which wires search, item taps and the pull gestures to the same loadData call. Every request's
 * reply comes back through the handler, which passes it to clubsResultResultHandle to rebuild or
 * extend the shared clubs list and recompute isMore. The handler also serves small UI messages:
 * 101 shows the progress dialog, 102 hides it and 104 ends the pull-to-refresh animation.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyCenterAttentionCompanyClubsAdapter;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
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
 * 功能简介：关注的企校号列表
 *
 */
public class MyCenterAttentionCompanyClubsActivity extends BaseBackActivity {

	/**
	 * Tag
	 */
	private static final String TAG = "MyCenterAttentionCompanyClubsActivity";

	/**
	 * 查询关注接口的结果
	 */
	public static final int REQUEST_ATTENTION_RESULT_HANDLE = 0x0b;

	// 顶部导航栏
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	// 顶部导航栏
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	/**
	 * 上下拉List 布局
	 */
	@ViewInject(R.id.lv_common_list)
	private PullToRefreshListView pullList;

	/**
	 * 搜索框
	 */
	@ViewInject(R.id.et_zuopin_search)
	private EditText et_zuopin_search;

	/**
	 * ListView
	 */
	private ListView lvAttention;

	/**
	 * 接口返回值
	 */
	private Map<String, Object> attentionResult;

	/**
	 * 企校号数据类
	 */
	private List<Club> clubs;

	/**
	 * 关注企校号数据适配器
	 */
	private MyCenterAttentionCompanyClubsAdapter clubsAdapter;

	/**
	 * 搜索关键字
	 */
	private String keyword;

	/**
	 * 发送者的ucode
	 */
	private String sendUcode;

	/**
	 * 用来控制上拉加载下一页的变量
	 */
	private int pageNo = 1;

	/**
	 * 当前页中的数据是否超过一页,默认为false,当查询到数据超过一页时,改变为true
	 */
	private boolean isMore = false;

	/**
	 * Loading dialog shown only for keyword searches (message 101) and dismissed through message
	 * 102 once a reply is handled.
	 */
	private DialogLoad progressDialog;
	
	/**
	 * listViewEmptyUtils
	 */
	private ListViewEmptyUtils listViewEmptyUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_center_attention_company_clubs);
			// setData must run before addListeners, because lvAttention is only assigned inside
			// setData and addListeners attaches the item click listener to it.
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
			Bundle myBundle = getIntent().getBundleExtra("initValues");
			if (myBundle != null) {
				if (myBundle.containsKey("ucode")) {
					// The ucode in the "initValues" bundle selects whose followed clubs are
					// listed; if the bundle or key is absent, sendUcode stays null.
					sendUcode = myBundle.getString("ucode");
				}
			}
			tvTitle.setText("企校号");
			keyword = "";

			//进度框
			progressDialog = new DialogLoad(context);

			//空视图情况
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);

			lvAttention = pullList.getRefreshableView();
			clubs = new ArrayList<Club>();
			clubsAdapter = new MyCenterAttentionCompanyClubsAdapter(context, clubs);
			lvAttention.setAdapter(clubsAdapter);

			//初始化加载关注企校号列表
			pageNo = 1;
			loadData(REQUEST_ATTENTION_RESULT_HANDLE);
			// This runs before addListeners registers the refresh listener, so it only puts the
			// list into its refreshing state; the 104 message sent when the reply is handled ends
			// it.
			pullList.setRefreshing(false);

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {

		try {
			/**
			 * 顶部返回的点击事件
			 */
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			/**
			 * 键盘搜索的点击事件
			 */
			et_zuopin_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

					boolean isSettled = false;

					// Reacts to the IME send action or a hardware Enter key; event is null for
					// plain IME actions, hence the null check.
					if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						keyword = et_zuopin_search.getText().toString();
						if (StringUtils.isEmpty(keyword)) {
							Tools.showInfo(context, "请输入要搜索的内容");
						} else {
							//按条件搜索时,需要重置搜索的起始页码数
							pageNo = 1;
							// Message 101 shows the progress dialog; clubsResultResultHandle later
							// sends 102 to close it.
							handler.sendEmptyMessage(101);
							loadData(REQUEST_ATTENTION_RESULT_HANDLE);
							// Returning true only when a search was started leaves other editor
							// actions, and the empty-input case, to default handling.
							isSettled = true;
						}

					}
					return isSettled;
				}
			});

			/**
			 * 列表的点击事件
			 */
			lvAttention.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent intent = null;

					try {
						Bundle bundle = new Bundle();
						// The tapped Club object is passed as a Serializable extra under
						// "clubInfo" for the detail screen to read.
						bundle.putSerializable("clubInfo", clubsAdapter.getItem(position));
						intent = new Intent(context, CompanyClubDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}

				}

			});

			/**
			 * 列表的上下拉刷新事件
			 */
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				/**
				 * 下拉刷新
				 */
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {

						//下拉刷新
						pageNo = 1;
						loadData(REQUEST_ATTENTION_RESULT_HANDLE);

					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				/**
				 * 上拉加载
				 */
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {

						// isMore is recomputed after each successful reply; when it is false, only
						// message 104 is sent so the pull-up indicator does not stay stuck.
						if (isMore) {

							//标明需要加页码数
							pageNo++;
							loadData(REQUEST_ATTENTION_RESULT_HANDLE);

						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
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
	 * 公用的请求数据(根据发送的标记进行区分)
	 *
	 * @param sendFlag
	 */
	private void loadData(int sendFlag) {
		HttpUtils http = new HttpUtils();
		// Sets xUtils' HTTP cache expiry for this HttpUtils instance to 500 ms, so an identical
		// request repeated within that window may be answered from cache.
		http.configCurrentHttpCacheExpiry(500L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (sendFlag) {
			case REQUEST_ATTENTION_RESULT_HANDLE:

				// The ucode sent is the signed-in user's when it equals the one passed in,
				// otherwise the passed-in value.
				if (biz.getUcode().equals(sendUcode)) {
					//查询自己的关注列表时
					params.addBodyParameter("ucode", biz.getUcode());
				} else {
					//查询其他人的关注列表时
					params.addBodyParameter("ucode", sendUcode);
				}
				// The name filter is read from the search box's current text, not from keyword, so
				// a pull refresh or page-up also keeps whatever is typed there.
				if (StringUtils.isNotEmpty(et_zuopin_search.getText().toString()) ) {
					params.addBodyParameter("name", et_zuopin_search.getText().toString());
				}
				params.addBodyParameter("opttype","5");
				params.addBodyParameter("order","6");
				params.addBodyParameter("isbusiness","1");


				// With 100 rows per page, for example a Total of 150 gives page 1 with 100 rows
				// and page 2 with the remaining 50.
				params.addBodyParameter("pageNo", String.valueOf(pageNo));
				params.addBodyParameter("pageRows", "100");
				http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/findClubsList.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_ATTENTION_RESULT_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/findClubsList.do"));
				break;

			default:
				break;
		}
	}

	/**
	 * 企校号列表的返回结果解析处理
	 */
	private void clubsResultResultHandle() {
		try {

			// 停止刷新
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}

			// A null reply map is treated as a network failure and leads to the no-network image
			// in the outer else branch.
			if (attentionResult != null && !"".equals(attentionResult)) {

				// Only code "1" is parsed as success; any other code leads to the message-by-data
				// branch below.
				if ("1".equals(attentionResult.get("code"))) {

					@SuppressWarnings("unchecked")
					Map<String, Object> data = (Map<String, Object>) attentionResult.get("data");

					// Page 1 means an initial load, a refresh or a new search, so old rows are
					// dropped; later pages append to the existing list.
					if (pageNo == 1) {
						if (clubs != null && clubs.size() > 0) {
							clubs.clear();
						}
					}

					// Total is the server's full match count across all pages and is compared
					// below with the rows held so far.
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("快行动起来，加入能go!组建自己能力团队！\n打造属于一片只属于你们的天空！", R.drawable.no_data);
					}

					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");

					// Each row map is copied field by field into a new Club, with every value
					// turned into a string through StringUtils.
					for (int i = 0; i < list.size(); i++) {

						Map<String, Object> busClubs = list.get(i);
						Club club = new Club();
						club.setIdentitys(StringUtils.toString(busClubs.get("identitys")));
						club.setIstop(StringUtils.toString(busClubs.get("istop")));
						club.setSchool_name(StringUtils.toString(busClubs.get("school_name")));
						club.setExplaindesc(StringUtils.toString(busClubs.get("explaindesc")));
						club.setUserId(StringUtils.toString(busClubs.get("userid")));
						club.setMemberisprivilege(StringUtils.toString(busClubs.get("memberisprivilege")));
						club.setAreacode(StringUtils.toString(busClubs.get("areacode")));
						club.setActiviti_num(StringUtils.toString(busClubs.get("activiti_num")));
						club.setSchool_id(StringUtils.toString(busClubs.get("school_id")));
						club.setRoomnum(StringUtils.toString(busClubs.get("roomnum")));
						club.setCitycode(StringUtils.toString(busClubs.get("citycode")));
						club.setClubId(StringUtils.toString(busClubs.get("id")));
						club.setTallScore(StringUtils.toString(busClubs.get("tallscore")));
						club.setIsShow(StringUtils.toString(busClubs.get("isshow")));
						club.setLevel(StringUtils.toInt(busClubs.get("levels")) + "");
						club.setCitynames(StringUtils.toString(busClubs.get("citynames")));
						club.setMemberNum(StringUtils.toString(busClubs.get("membernum")));
						club.setClubName(StringUtils.toString(busClubs.get("name")));
						club.setIsDisable(StringUtils.toString(busClubs.get("isdel")));
						club.setCategorypcode(StringUtils.toString(busClubs.get("categorypcode")));
						club.setTournament_num(StringUtils.toString(busClubs.get("tournament_num")));
						club.setUsicon(StringUtils.toString(busClubs.get("usicon")));
						club.setCategoryccode(StringUtils.toString(busClubs.get("categoryccode")));
						club.setClubIcon(StringUtils.toString(busClubs.get("icon")));
						club.setIsbusiness(StringUtils.toString(busClubs.get("isbusiness")));
						club.setVedio_num(StringUtils.toString(busClubs.get("vedio_num")));
						club.setCnickName(StringUtils.toString(busClubs.get("nickname")));
						club.setStatus(StringUtils.toString(busClubs.get("status")));
						club.setUcode(StringUtils.toString(busClubs.get("cucode")));
						club.setDescript(StringUtils.toString(busClubs.get("descript")));
						club.setExplainsicon(StringUtils.toString(busClubs.get("explainsicon")));
						club.setCategory(StringUtils.toString(busClubs.get("categorynames")));
						club.setIsmerchant(StringUtils.toString(busClubs.get("ismerchant")));
						club.setIsnewlogs(StringUtils.toString(busClubs.get("isnewlogs")));
						club.setReward(StringUtils.toString(busClubs.get("tallamount")));
						club.setTeamcount(StringUtils.toString(busClubs.get("teamcount")));
						club.setClubs_num(StringUtils.toString(busClubs.get("clubs_num")));
						club.setExplainicon(StringUtils.toString(busClubs.get("explainicon")));
						club.setIsprivilege(StringUtils.toString(busClubs.get("isprivilege")));
						club.setUicon(StringUtils.toString(busClubs.get("uicon")));
						club.setTallScore(StringUtils.toString(busClubs.get("taskscore")));
						club.setIconnum(StringUtils.toString(busClubs.get("iconnum")));
						club.setEasemob_chat_room_id(StringUtils.toString(busClubs.get("easemob_chat_room_id")));
						club.setShow_amount(StringUtils.toString(busClubs.get("show_amount")));
						club.setMsgNum(StringUtils.toString(busClubs.get("msgnum")));

						clubs.add(club);
					}

					LogUtil.i(TAG, "当前页数据条数：" + clubs.size());

					//根据当前页的数据量和数据总量判断需不需要继续查询下一页的数据
					isMore = clubs.size() >= total ? false : true;
					clubsAdapter.updateData(clubs);

				} else {

					// A failed page-up steps pageNo back, so the next pull-up asks for the same
					// page again instead of skipping it.
					if (pageNo > 1) {
						pageNo--;
					}
					// On failure, data carries a status string: "101" shows a not-logged-in
					// notice, "200" shows the empty-list view, and anything else shows a generic
					// load error.
					String info = String.valueOf(attentionResult.get("data"));
					if ("101".equals(info)) {
						Tools.showInfo(context, "您还没有登录...");
					} else if("200".equals(info)) {
						listViewEmptyUtils.setEmptyTextAndImage("快行动起来，加入能go!组建自己能力团队！\n打造属于一片只属于你们的天空！", R.drawable.no_data);
					} else {
						Tools.showInfo(context, "加载列表失败");
					}
				}

			} else {
				// Same rollback as above for a null reply, so paging stays aligned with the rows
				// that actually arrived.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 接口返回结果处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {

					/**
					 * 查询关注列表结果处理
					 */
					case REQUEST_ATTENTION_RESULT_HANDLE:
						// The reply map is stored in a field because clubsResultResultHandle reads
						// it from there rather than taking a parameter.
						attentionResult = (Map<String, Object>) msg.obj;
						if (attentionResult != null) {
							LogUtil.i(TAG, "企校号列表"+attentionResult.toString());
						}
						clubsResultResultHandle();
						break;

					/**
					 * 显示提示框
					 */
					case 101:
						// The isShowing checks keep repeated 101 or 102 messages from showing or
						// dismissing the dialog twice.
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					/**
					 * 停止提示框
					 */
					case 102:
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					/**
					 * 刷新完
					 */
					case 104:
						// Ends the refreshing state started by setRefreshing or by a pull gesture.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(handler!=null){
			// Passing null removes every queued callback and message, so replies already posted to
			// the queue are not handled after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}
}
