/*
 * Shows a paged grid of live broadcasts for either a club or an alliance, and sends the user on to
 * watch one or to start one. onCreate runs init, view lookup, setData and listener setup in that
 * order, because setData needs the views and itself fires the first request. getlist posts a page
 * request whose result returns to the handler as message 200. ResultHanlde then merges that result
 * into live_list, the list the adapter shows. pageNo and isMore carry paging state between pull-up
 * refreshes.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.live_list_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Live_programme_list_adapter;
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
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Live_programme_list extends BaseBackActivity {

	private String TAG = "Live_programme_list";
	private PullToRefreshGridView gridView;
	private Button button_back;
	/**
	 * Holds the latest decoded response, set only by message 200 and read by ResultHanlde right
	 * after.
	 */
	private Map<String, Object> list_result;// 网络请求结果
	/**
	 * Runs on the main thread, so message 200 can touch the grid and adapter directly. Message 101
	 * shows the loading dialog and 102 hides it, each only when it is not already in that state.
	 * Message 100 only ends the pull-to-refresh animation.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			if(msg.what==101){
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
			}
			if(msg.what==102){
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
			}
			if (msg.what == 100) {
				gridView.onRefreshComplete();
			}
			if (msg.what == 200) {
				list_result =  (Map<String, Object>) msg.obj;
				if(list_result != null){
					LogUtil.i(TAG, list_result.toString());
				}

				ResultHanlde();
			}
			return false;
		}
	});
	private Live_programme_list_adapter adapter;

	private List<live_list_entity> live_list;
	/**
	 * Screen width in pixels, given to the adapter to size grid items.
	 */
	private int width;

	/**
	 * One-based page number that the next getlist call requests; it advances only after a page
	 * arrives that still leaves items missing.
	 */
	private int pageNo = 1;

	/**
	 * Set by ResultHanlde; a pull-up with no more data just ends the refresh through message 100.
	 */
	private boolean isMore = false;

	/**
	 * Non-null means club mode, which drives the request parameter and the start-button routing;
	 * null means alliance mode, keyed by alliance_id.
	 */
	private Club info = null;
	private String alliance_id;// 联盟id
	private Button button_startZB;
	// 加载进度条
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;
	private String isbroadcast;// 团队是否开启了直播？1开，0关
	private String userisbroadcast;// 用户是否开启了直播？1开，0关
	/**
	 * "1" lets alliance mode open the club list page instead of starting a broadcast directly.
	 */
	private String isadministrator;



	@Override
	protected void onCreate (Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_live_programme_list);
			init();
			initview();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initview(){
		button_back = (Button) findViewById(R.id.Live_programme_list_back);
		gridView = (PullToRefreshGridView) findViewById(R.id.Live_programme_list_GridView);
		button_startZB = (Button) findViewById(R.id.Live_programme_list_startZB);

	}

	@Override
	protected void setData() {
		try {
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// The visibility checks run in order and each later key overrides the earlier ones.
			// For example, clubInfo with identitys "1" shows the button, but a following
			// userisbroadcast of "0" hides it again. A missing bundle throws here and is passed to
			// ExceptionUtil.
			if (bundle.containsKey("clubInfo")) {
				info = (Club) bundle.getSerializable("clubInfo");
				if(info.getIdentitys().equals("1")){
					button_startZB.setVisibility(View.VISIBLE);
				}else{
					if(info.getIsbroadcast().equals("1")){
						button_startZB.setVisibility(View.VISIBLE);
					}else{
						button_startZB.setVisibility(View.GONE);
					}
				}
			}
			if (bundle.containsKey("alliance_id")) {
				alliance_id = bundle.getString("alliance_id");
			}
			if (bundle.containsKey("isbroadcast")) {
				isbroadcast = bundle.getString("isbroadcast");
				if(StringUtils.isNotEmpty(isbroadcast)){
					if("1".equals(isbroadcast)){
						button_startZB.setVisibility(View.VISIBLE);
					}else{
						button_startZB.setVisibility(View.GONE);
					}
				}


			}
			if (bundle.containsKey("userisbroadcast")) {
				userisbroadcast = bundle.getString("userisbroadcast");
				if("1".equals(userisbroadcast)){
					button_startZB.setVisibility(View.VISIBLE);
				}else{
					button_startZB.setVisibility(View.GONE);
				}

			}

			if (bundle.containsKey("isadministrator")) {
				isadministrator = bundle.getString("isadministrator");
			}


			// The dialog and the empty-view helper are created here, before getlist, so the
			// handler can use them once the response arrives.
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, gridView);
			//拿到屏幕宽度，算出GridView中每个条目的宽度
			live_list = new ArrayList<live_list_entity>();
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels;
			adapter = new Live_programme_list_adapter(this, width, live_list);
			gridView.setAdapter(adapter);
			// First load, sent with pageNo 1 so the response replaces the list.
			getlist();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			button_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();

				}
			});
			//下拉刷新
			gridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					// Resetting to page 1 makes ResultHanlde clear the old items when the new page
					// arrives.
					pageNo = 1;
					getlist();
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<GridView> refreshView) {
					//判断是否还有更多数据
					if(isMore) {
						getlist();
					}else{
						handler.sendEmptyMessage(100);
					}

				}
			});
			//跳转到观看页面
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					live_list_entity entity = live_list.get(position);
					// STATUS is compared as the strings "1.0" and "2.0". "1.0" opens
					// LiveAudienceActivity2 with the stream, chat room and club details, "2.0"
					// passes the whole entity to Live_programme_Over, and any other status does
					// nothing.
					if ((entity.getSTATUS()).equals("1.0")) {
						Bundle bundle = new Bundle();
						bundle.putString("stream_id", entity.getSTREAM_ID());
						bundle.putString("ICON", entity.getICON());

						bundle.putString("clubsicon", entity.getClubsIcon());
						bundle.putString("clubsname", entity.getClubsName());
						bundle.putString("chatroomId", entity.getEASEMOB_CHAT_ROOM_ID());
						bundle.putString("ID", entity.getID());
						enterPage(LiveAudienceActivity2.class, bundle);

					}
					if ((entity.getSTATUS()).equals("2.0")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("data", entity);
						enterPage(Live_programme_Over.class, bundle);
					}
				}
			});
			//开始直播
			button_startZB.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
						//创建团队的直播
					if (info != null) {
						// In club mode, identitys "1" opens the club list with the club; otherwise
						// a member may broadcast only when isbroadcast is "1", else a toast
						// explains why not.
						if (info.getIdentitys().equals("1")) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("clubInfo", info);
							enterPage(Live_programme_clubList.class, bundle);
						} else {
							String clubname = info.getClubName();
							String clubid = info.getClubId();
							if (info.getIsbroadcast().equals("1")) {

								Bundle bundle = new Bundle();
								bundle.putString("name", clubname);
								bundle.putString("clubsid", clubid);
								enterPage(LiveAnchorActivity2.class, bundle);
							}else{

								Toast.makeText(getApplicationContext(),"没有直播权限,快让团长推荐您直播吧!", Toast.LENGTH_SHORT).show();

							}

						}
						//创建联盟的直播
					}else {
						// In alliance mode, an administrator picks from the club list; a user
						// whose userisbroadcast is "1" goes straight to LiveAnchorActivity2;
						// anyone else gets no response.
						if(alliance_id != null){
							if("1".equals(isadministrator)){

								Bundle bundle = new Bundle();
								bundle.putString("alliance_id", alliance_id);
								enterPage(Live_programme_clubList.class, bundle);

							}else {
								if("1".equals(userisbroadcast)){
									Bundle bundle = new Bundle();
									bundle.putString("alliance_id", alliance_id);
									enterPage(LiveAnchorActivity2.class, bundle);
								}
							}




						}


					}

				}

			});




		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}



	//直播列表
	public void getlist() {
		HttpUtils http = new HttpUtils();
		// Caches responses for 1000 ms, so repeated refreshes within a second can reuse the
		// earlier result.
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params1 = RequestUtils.getRequestParams();

		// Sends clubsid in club mode, otherwise alliance_id when it is non-empty; if neither
		// applies, the request carries no owner filter.
		if(info != null){
			String clubid = info.getClubId();
			params1.addBodyParameter("clubsid", clubid);

		}else {
			if(StringUtils.isNotEmpty(alliance_id)){
				//联盟ID
				params1.addBodyParameter("alliance_id", alliance_id);

			}
		}

		// Requests 20 items per page at pageNo; ResultHanlde's paging arithmetic relies on pages
		// arriving in order.
		params1.addBodyParameter("status", "0");
		params1.addBodyParameter("currentPage", String.valueOf(pageNo));
		params1.addBodyParameter("showCount", String.valueOf(20));
		LogUtil.i("http", Tools.getRequstUrl(params1, RequestConstant.REQUEST_LIVE_LIST_URL));
		// The callback receives the handler and the code 200, which handleMessage treats as a list
		// result.
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_LIVE_LIST_URL, params1, new
				MyHttpRequestCallBack(handler, 200));
	}


	@SuppressWarnings("unchecked")
	private void ResultHanlde() {
		try {
			// A null result is treated as a network failure. A result whose code is not the string
			// "200" shows a load-failure message instead. Both paths still end the refresh
			// animation.
			if(list_result != null && !"".equals(list_result)) {
				if ("200".equals(list_result.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) list_result.get("data");
					// Page 1 replaces the list, while later pages append to it.
					if (pageNo == 1) {
						if(list_result != null && list_result.size() > 0) {
							live_list.clear();
						}
					}

					// total counts all matching broadcasts on the server; zero switches the grid
					// to the empty-state text and image.
					int total = StringUtils.toInt(data.get("total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦！", R.drawable.no_data);
					}
					// Each map's values go through StringUtils.toString into a new entity, so the
					// fields the item click reads come in as strings.
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("broadcastList");
					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> maps = lists.get(i);
						live_list_entity entity = new live_list_entity();
						entity.setISHOT(StringUtils.toString(maps.get("ISHOT")));
						entity.setCLUBSID(StringUtils.toString(maps.get("CLUBSID")));
						entity.setOBJID(StringUtils.toString(maps.get("OBJID")));
						entity.setSICON(StringUtils.toString(maps.get("SICON")));
						entity.setCREATETIME(StringUtils.toString(maps.get("CREATETIME")));
						entity.setSTATUS(StringUtils.toString(maps.get("STATUS")));
						entity.setOBJTYPE(StringUtils.toString(maps.get("OBJTYPE")));
						entity.setClubsName(StringUtils.toString(maps.get("clubsName")));
						entity.setFROMAPP(StringUtils.toString(maps.get("FROMAPP")));
						entity.setICON(StringUtils.toString(maps.get("ICON")));
						entity.setClubsIcon(StringUtils.toString(maps.get("clubsIcon")));
						entity.setID(StringUtils.toString(maps.get("ID")));
						entity.setBROWSENUM(StringUtils.toString(maps.get("BROWSENUM")));
						entity.setREVIEWNUM(StringUtils.toString(maps.get("REVIEWNUM")));
						entity.setENDTIME(StringUtils.toString(maps.get("ENDTIME")));
						entity.setUcode(StringUtils.toString(maps.get("ucode")));
						entity.setSTREAM_ID(StringUtils.toString(maps.get("STREAM_ID")));
						entity.setEASEMOB_CHAT_ROOM_ID(StringUtils.toString(maps.get("EASEMOB_CHAT_ROOM_ID")));
						entity.setUSERID(StringUtils.toString(maps.get("USERID")));
						live_list.add(entity);
					}
					// Paging stops once the local count reaches total. For example, with total 45
					// and pages of 20, counts go 20 then 40 (pageNo becoming 2 then 3), and the
					// third page brings 45, which sets isMore false.
					if (live_list.size() < total) {
						pageNo++;
						isMore = true;
					} else {
						isMore = false;
					}
					adapter.notifyDataSetChanged();
					gridView.onRefreshComplete();
				} else {
					gridView.onRefreshComplete();
					Tools.showInfo(context, "获取列表失败");
				}
			}else{
				gridView.onRefreshComplete();
				Tools.showInfo(context,R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops all pending messages, so a late response cannot reach views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}


	//直播列表页面直付弹窗
	private void zhiTiaoDialog(){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();//创建AlertDialog对象
		// The dialog is shown before its content is set, so the custom layout replaces the default
		// AlertDialog content rather than being overwritten on show; only the cancel button gets a
		// listener, and it dismisses the dialog.
		dlg.show();//显示对话框
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_zhi_bo_list_zhi_fu_layout);
		TextView tv_money = (TextView)window.findViewById(R.id.tv_money);
		Button btn_no = (Button)window.findViewById(R.id.btn_no);
		Button btn_yes = (Button)window.findViewById(R.id.btn_yes);
		btn_no.setOnClickListener(new View.OnClickListener() {//添加取消按钮点击事件
			@Override
			public void onClick(View view) {
				dlg.dismiss();//关闭对话框
			}
		});

	}



}
