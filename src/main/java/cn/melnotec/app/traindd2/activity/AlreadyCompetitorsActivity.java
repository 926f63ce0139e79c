/*
 * Shows a paged list of the clubs entered in one tournament and lets the user like or unlike a
 * club, open a club's details, or enter the tournament on a club's behalf. setData reads the
 * tournament fields from the intent, binds the adapter to dataCompetitors and requests page 1.
 * Each HTTP reply reaches the Handler through MyHttpRequestCallBack under code 1, 18 or 11; the
 * Handler stores the reply in a field and calls the matching result method. The fields pageNo and
 * isMore drive paging. The operateLimitFlag field keeps a like or join request from being sent
 * while another is still pending.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CompetitorsAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/***
 * 参赛团队
 * 
 */
public class AlreadyCompetitorsActivity extends BaseBackActivity  {
	private static final String TAG = "AlreadyCompetitorsActivity";
	/**
	 * Message code the Handler uses for the list reply; it must stay distinct from 18, 11 and 104,
	 * which the same switch also handles.
	 */
	private static final int REQUEST_COMPETITORS_RESULT_HANDLE = 1;
	
	public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 18;//点赞或者取消点赞回调
	private static final int REQUEST_COMMENT_JOIN_RESULT_HANDLE = 11;//参赛回调
	@ViewInject(R.id.tv_invite_club_competitors)
	private TextView tvInviteClub;//邀请俱乐部
	@ViewInject(R.id.iv_invite_club_competitors)
	private ImageView ivCompetitors;//邀请俱乐部
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.lv_competitors_list)
	private PullToRefreshListView pullToRefreshListView;
	private ListView lvCompetitors;
	/**
	 * One-based page number sent as pageNo. It is raised on pull-up only when isMore is true,
	 * reset to 1 on pull-down or after joining, and stepped back when a page fails to load.
	 */
	private int pageNo=1;
	/**
	 * True while fewer rows are held than the server's Total; pull-up checks it before requesting
	 * another page.
	 */
	private boolean isMore=false;
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Last list reply; the Handler sets it just before CompetitorsResultHandle reads it.
	 */
	private Map<String,Object> competitorsResult;
	private List<Club> dataCompetitors;
	private CompetitorsAdapter competitorsAdapter;
	private String tournamentId;//赛事Id
	private InnerReceiver receiver;
	private String teamMoneyNew;
	private int total;
	/**
	 * Club targeted by the last like, join or icon tap. zanResultHandle and loadJoinData read this
	 * field, so it must be set before either request goes out.
	 */
	private Club club;
	/**
	 * Set true just before a like or join request is sent and cleared at the start of
	 * zanResultHandle and joinResultHandle, so taps made while a request is pending send nothing.
	 */
	private boolean operateLimitFlag = false; //操作限制,默认为可操作状态false
	/**
	 * List index of the liked club; zanResultHandle writes the updated club back at this index.
	 */
	private int mPosition;
	private String isapply;
	private String teamMoney;
	private String tourNamentName;
	private String tourNamentAge;
	/**
	 * Promotion slot count as a string from the intent; it is shown in tvRiseClubs and also passed
	 * to the adapter.
	 */
	private String rise_clubs;
	@ViewInject(R.id.tv_rise_clubs_number)
	private TextView tvRiseClubs;
	private Map<String, Object> zanResult;
	private Map<String, Object> joinResult;
	private String tournament_type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_alreadycompetitors);
			context = getApplicationContext();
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
			tv_title.setText("参赛团排行榜");
			// Each field is overwritten only when its key is present, so any missing key leaves
			// that field null. A null tournamentId or tournament_type is then sent as-is in
			// loadData.
			Bundle bundle=getIntent().getBundleExtra("initValues");
			if (bundle !=null) {
				if (bundle.containsKey("id")) {
					tournamentId=bundle.getString("id");
				}
				if (bundle.containsKey("age")) {
					tourNamentAge = bundle.getString("age");
					LogUtil.i(TAG, "tourNamentAge----------"+tourNamentAge);
				}
				if (bundle.containsKey("name")) {
					tourNamentName = bundle.getString("name");
				}
				if (bundle.containsKey("team_money")) {
					teamMoney = bundle.getString("team_money");
				}
				if (bundle.containsKey("team_money_new")) {
					teamMoneyNew = bundle.getString("team_money_new");
				}
				if (bundle.containsKey("isapply")) {
					isapply = bundle.getString("isapply");
				}
				if (bundle.containsKey("rise_clubs")) {
					rise_clubs = bundle.getString("rise_clubs");
				}
				if (bundle.containsKey("tournament_type")) {
					tournament_type = bundle.getString("tournament_type");
				}
			}
			// Both branches make the label visible. For example, null, "" or "0" shows 0 slots,
			// while "3" shows 3.
			if (rise_clubs !=null && !rise_clubs.equals("") && !rise_clubs.equals("0")) {
				tvRiseClubs.setVisibility(View.VISIBLE);
				tvRiseClubs.setText("晋级下一关能力团名额  共"+rise_clubs+"个");
			}else {
				tvRiseClubs.setVisibility(View.VISIBLE);
				tvRiseClubs.setText("晋级下一关能力团名额  共0个");
			}
			// Both branches hide the invite views; only the non-applied branch sets the text. For
			// example, teamMoney "10" and teamMoneyNew "20" give "即得20元", and an empty or "0"
			// value in either gives "点击有奖".
			if ("1".equals(isapply)) {
				ivCompetitors.setVisibility(View.GONE);
				tvInviteClub.setVisibility(View.GONE);
			}else {
				ivCompetitors.setVisibility(View.GONE);
				tvInviteClub.setVisibility(View.GONE);
				if (StringUtils.isEmpty(teamMoney) || teamMoney.equals("0") || StringUtils.isEmpty(teamMoneyNew) || teamMoneyNew.equals("0")) {
					tvInviteClub.setText("点击有奖");
				}else {
					int team_money = StringUtils.toInt(teamMoney);
					int team_money_new = StringUtils.toInt(teamMoneyNew);
					if (team_money>=team_money_new) {
						tvInviteClub.setText("即得"+team_money+"元");
					}else {
						tvInviteClub.setText("即得"+team_money_new+"元");
					}
				}
			}
			// The adapter is handed the same dataCompetitors list that CompetitorsResultHandle
			// later fills and clears.
			lvCompetitors = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils=new ListViewEmptyUtils(context, pullToRefreshListView);
			dataCompetitors=new ArrayList<>();
			competitorsAdapter=new CompetitorsAdapter(context,dataCompetitors,rise_clubs,isapply);
			lvCompetitors.setAdapter(competitorsAdapter);
			loadData();
			// Shows the refresh indicator during the first load. Message 104, sent when the reply
			// is handled, ends it.
			pullToRefreshListView.setRefreshing(false);
			pageNo=1;
			this.setSwipeBackEnable(false);//禁止右滑销毁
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
					AlreadyCompetitorsActivity.this.finish();
				}
			});
			lvCompetitors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					Bundle bundle = new Bundle();
				}
			});
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Going back to page 1 makes CompetitorsResultHandle clear the old rows
						// before adding the new ones.
						pageNo=1;
						loadData();
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    try {
						if(isMore){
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
			ivCompetitors.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty ucode means the user is not logged in, so the login page opens
					// instead of the team page.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						Bundle bundle = new Bundle();
						bundle.putString("id", tournamentId);
						bundle.putString("name", tourNamentName);
						bundle.putString("team_money", teamMoney);
						bundle.putString("team_money_new", teamMoneyNew);
						enterPage(MyAbilityTeamActivity.class, bundle);
					}
				}
			});
			competitorsAdapter.setItemClickListener(new CompetitorsAdapter.ItemClickListener() {
				@Override
				public void zanClick(int position) { //点赞
					// Position and club are stored before the flag check. A request is sent only
					// if no like or join is pending.
					mPosition = position;
					club = competitorsAdapter.getItem(mPosition);
					if(!operateLimitFlag){
						operateLimitFlag = true;
						loadZanData();
					}
				}
				@Override
				public void joinGame(int position) { //代表参赛
					mPosition = position;
					club = competitorsAdapter.getItem(mPosition);
					// Only opens the confirmation dialog; the join request is sent from the
					// dialog's confirm button.
					joinGameDialog(competitorsAdapter.getItem(position));
				}
				@Override
				public void clubIcon(int position) {
					// Reads from dataCompetitors directly, which is the same list the adapter
					// shows.
					club = dataCompetitors.get(position);
					Intent intent = new Intent(context, ClubDetailActivity.class);
					intent.putExtra("clubInfo", club);
					startActivity(intent);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***
	 * 获取参赛俱乐部列表
	 */
	private void loadData() {
		HttpUtils http = new HttpUtils();
		// A new HttpUtils is made for each call, with a one-second cache expiry so repeated
		// refreshes fetch fresh rows.
		http.configCurrentHttpCacheExpiry(1 * 1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
	    params.addQueryStringParameter("tournament_id", tournamentId);
	    params.addQueryStringParameter("tournament_type", tournament_type);
		// A logged-in user is identified by ucode; otherwise the device MAC address is sent as
		// phonemac.
		String ucode = biz.getUcode();
		if(StringUtils.isEmpty(ucode)){
		    params.addQueryStringParameter("phonemac",
                    StringUtils.getMacAddress(context));
		} else {
		    params.addQueryStringParameter("ucode",ucode);
		}
		params.addQueryStringParameter("pageRows", String.valueOf(20));// 每页显示多少条
		// The reply comes back through the Handler as message 1.
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ALREADY_COMPETITORS_URL,
				params, new MyHttpRequestCallBack(handler,
						REQUEST_COMPETITORS_RESULT_HANDLE));
	}
	private void loadZanData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5 * 1000);
		handler.sendEmptyMessage(101); // 控制屏幕不能乱触发
		RequestParams params = RequestUtils.getRequestParams();
		String ucode = biz.getUcode();
		if(StringUtils.isEmpty(ucode)){
		    params.addQueryStringParameter("phonemac", 
		    		StringUtils.getMacAddress(context));
		} else {
		    params.addQueryStringParameter("ucode",ucode);
		}
		// The club field must already hold the tapped club, which zanClick sets.
		params.addQueryStringParameter("objid", club.getClubId());
		params.addQueryStringParameter("tournament_id", tournamentId);
		params.addQueryStringParameter("objtype", "12");
		// Trace: iszaned "0" sends opttype "0"; any other value sends "1".
		String opttype="1";
		if (club.getIsZaned().equals("0")) {
			opttype = "0";
		}
		params.addQueryStringParameter("opttype", opttype);//0：取消 1：点赞
		LogUtil.i(TAG, "objid:"+club.getClubId()+"---------------------opttype"+opttype);
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
				params, new MyHttpRequestCallBack(handler,
						REQUEST_ZAN_COMMENT_RESULT_HANDLE));
	}
	/***
	 *报名参赛
	 */
	private void loadJoinData() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(5 * 1000);
		handler.sendEmptyMessage(101); // 控制屏幕不能乱触发
		RequestParams params = RequestUtils.getRequestParams();
		String ucode = biz.getUcode();
		// Sends ucode without a fallback; the dialog only calls this method after checking that
		// ucode is not empty.
		params.addQueryStringParameter("ucode",biz.getUcode());
		params.addQueryStringParameter("clubsid", club.getClubId());
		params.addQueryStringParameter("tournament_id", tournamentId);
		params.addQueryStringParameter("fromapp", "1");
		// The club's chat room id from the list reply is sent as roomid.
		params.addQueryStringParameter("roomid", club.getEasemob_chat_room_id());
		http.send(HttpRequest.HttpMethod.GET, "http://api.example/tournament/addTournamentapplyrecord.do",
				params, new MyHttpRequestCallBack(handler,
						REQUEST_COMMENT_JOIN_RESULT_HANDLE));
	}
	
	@SuppressWarnings("unchecked")
	protected void CompetitorsResultHandle() {
		try {
			// Sent first, so the refresh indicator stops whatever the reply holds.
			handler.sendEmptyMessage(104);
			if (competitorsResult != null && !"".equals(competitorsResult)) {
				if ("1".equals(competitorsResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) competitorsResult.get("data");
					// Page 1 replaces rows instead of appending. data was taken out before the
					// reply map is cleared, so the loop below still has it.
					if (pageNo==1&&dataCompetitors!=null&&dataCompetitors.size()>0) {
						dataCompetitors.clear();
						competitorsResult.clear();
					}
					// Total is the server's full row count across all pages; 0 switches the empty
					// view to the no-entries message.
					total = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, total+"<--->Total");
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("此赛事还没有团参加哦！", R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						Club club = new Club();
						club.setClubId(StringUtils.toString(map.get("id")));// 俱乐部id
						club.setMemberNum(StringUtils.toString(map.get("membernum")));// 俱乐部membernum
						club.setClubName(StringUtils.toString(map.get("name")));// 俱乐部名称
						club.setClubIcon(StringUtils.toString(map.get("icon")));// 俱乐部头像小
						club.setCitycode(StringUtils.toString(map.get("citycode")));// 俱乐部citycode
						club.setCitynames(StringUtils.toString(map.get("citynames")));// 俱乐部citynames
						// The like count is parsed to an int and back, so zanResultHandle can
						// later parse and adjust it.
						club.setZanNum(""+StringUtils.toInt(map.get("zancount")));// 俱乐部zancount
						club.setIsZaned(StringUtils.toString(map.get("iszaned")));// 是否点过赞0:否,1:是
						club.setTallScore(StringUtils.toString(map.get("taskscore")));// 积分
						club.setEasemob_chat_room_id(StringUtils.toString(map.get("easemob_chat_room_id")));// 环信群
						club.setIsApply(StringUtils.toString(map.get("isapply")));// 是否参加 0：否 1：是
						dataCompetitors.add(club);
					}
					LogUtil.i(TAG, "当前页数据条数：" + dataCompetitors.size());
					// Example: with Total 45, page 1 leaves 20 rows and isMore true; page 3 brings
					// 45 rows and isMore false.
					isMore = dataCompetitors.size() < total;
					competitorsAdapter.updateData(dataCompetitors,isapply);
				} else {
					// Stepping back means the next pull-up asks for the same page again; page 1 is
					// never lowered.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载列表失败");
				}
			}else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null reply is treated as a network failure and the no-network image is shown.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 点赞，取消点赞处理
	 */
	private void zanResultHandle() {
		try {
			// The flag is cleared and message 102 sent before the reply is checked, so taps work
			// again even after an empty reply.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (zanResult == null || "".equals(zanResult)) {
				return;
			}
			if ("1".equals(zanResult.get("code"))) {
				String data = StringUtils.toString(zanResult.get("data"));
				// Only a data value of "true" flips the local state. Example: iszaned "0" with
				// zanNum "5" becomes "1" and "6"; iszaned "1" with "5" becomes "0" and "4".
				if ("true".equals(data)) {
					if ("0".equals(club.getIsZaned())) {
						club.setIsZaned("1");
						club.setZanNum(""+(Integer.parseInt(club.getZanNum())+1));
					} else {
						club.setIsZaned("0");
						club.setZanNum(""+(Integer.parseInt(club.getZanNum())-1));
					}
					dataCompetitors.set(mPosition, club);
					competitorsAdapter.updateData(dataCompetitors,isapply);
					setResult(4099);
					LogUtil.i(TAG, "setResult(Constant.START_ACTIVITY_REQUESTCODE3);");
				}
			} else {
				//108 已经点过赞了  109未曾点过赞
				String errorCode = String.valueOf(zanResult.get("data"));
				// Codes 108 and 109 reset the local flag to what the server reports without
				// changing the like count.
				if ("108".equals(errorCode)) {
					club.setIsZaned("1");
				} else if ("109".equals(errorCode)) {
					club.setIsZaned("0");
				}
				dataCompetitors.set(mPosition, club);
				competitorsAdapter.updateData(dataCompetitors,isapply);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	private void joinResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (joinResult == null || "".equals(joinResult)) {
				return;
			}
			// A successful join marks the user as applied and reloads page 1, so the adapter gets
			// the new isapply through updateData.
			if ("1".equals(joinResult.get("code"))) {
				String data = StringUtils.toString(joinResult.get("data"));
				if ("true".equals(data)) {
					Tools.showInfo(context, "参赛成功！！！");
					isapply = "1";
					pageNo = 1;
					loadData();
				}
			} else {
				//108 已报名过此赛事
				String errorCode = String.valueOf(joinResult.get("data"));
				if ("108".equals(errorCode)) {
					Tools.showInfo(context, "已报名过此赛事！");
				} 
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Runs on the main thread. Codes 1, 18 and 11 store msg.obj in the matching field before
	 * calling its result method; code 104 ends the refresh; any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_COMPETITORS_RESULT_HANDLE: // 参赛团排行榜回调
					competitorsResult = (Map<String, Object>) msg.obj;
					if(competitorsResult!=null){
						LogUtil.i(TAG, competitorsResult.toString());
					}
					CompetitorsResultHandle();
					break;
				case 104:
					pullToRefreshListView.onRefreshComplete();
					break;
				case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
					zanResult = (Map<String, Object>) msg.obj;
					if(zanResult!=null){
						LogUtil.i(TAG, zanResult.toString());
					}
					zanResultHandle();
					break;
				case REQUEST_COMMENT_JOIN_RESULT_HANDLE:
					joinResult = (Map<String, Object>) msg.obj;
					if(joinResult!=null){
						LogUtil.i(TAG, joinResult.toString());
					}
					joinResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// onResume can run many times, so the earlier receiver is unregistered before a new one is
		// registered.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		receiver = new InnerReceiver();

		IntentFilter filter = new IntentFilter();
		// A broadcast with this action hides the invite views through InnerReceiver.
		filter.addAction("cn.melnotec.traindd.biggameclubs.updata");
		registerReceiver(receiver, filter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued replies so none is handled after the activity is gone.
		handler.removeCallbacksAndMessages(null);
		// receiver was set in onResume, which runs before the activity can be destroyed after a
		// normal start.
		unregisterReceiver(receiver);
	}



	private class InnerReceiver extends  BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			ivCompetitors.setVisibility(View.GONE);
			tvInviteClub.setVisibility(View.GONE);
		}
	}

	private void joinGameDialog(final Club club) {
		// The dialog is shown first and its window content set after, so the views below are found
		// in the custom layout.
		final AlertDialog dlg = new AlertDialog.Builder(AlreadyCompetitorsActivity.this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的界面
		window.setContentView(R.layout.join_game_with_club_dialog);


		TextView tv_text_show = (TextView) window.findViewById(R.id.tv_text_show);
		tv_text_show.setText("是否确定代表" + club.getClubName()+"团参加此能力大赛");


		Button btn_cancel = (Button) window.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				dlg.dismiss();
			}
		});

		Button btn_sure = (Button) window.findViewById(R.id.btn_sure);
		// Without a login, confirming opens the login page and closes this activity. Otherwise it
		// sends the join request only if no like or join is pending; the club field used by
		// loadJoinData was set in joinGame.
		btn_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
					finish();
				} else {
					dlg.dismiss();
					if(!operateLimitFlag){
						operateLimitFlag = true;
						loadJoinData();
					}
				}

			}
		});
	}

	
}
