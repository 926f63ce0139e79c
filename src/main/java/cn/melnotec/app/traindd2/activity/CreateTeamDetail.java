/*
 * Shows one club team's details and member grid, and lets the signed-in user join, leave, remove
 * members, edit the team or share it. onCreate and onNewIntent run init, setData and addListeners
 * in that order: setData reads the team from the intent, rebuilds the adapter and broadcast
 * receiver, and requests the member list. Every HTTP reply comes back through
 * MyHttpRequestCallBack as a message on handle, whose what equals the request code. The handler
 * stores the reply map in a field and calls the matching result method. The member list sets
 * identify (0, 1 or 2), which decides which buttons show and what the exit request sends.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ClubTeam;
import cn.melnotec.app.entiy.TeamInfor;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TeamMemberGridAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CreateTeamDetail extends BaseBackActivity {
	private static final String TAG = "CreateTeamDetail";
	@ViewInject(R.id.gv_team_number)
	private GridView nosTeamNumber;
	@ViewInject(R.id.btn_exit_team)
	Button btn_exit_team;
	@ViewInject(R.id.lin_team_member)
	LinearLayout lin_team_member;
	/**
	 * Members parsed from the latest member-list reply; the same list is handed to the adapter, so
	 * grid positions index straight into it.
	 */
	private List<TeamInfor> liststeaminfor;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.et_detial_descrip)
	private EditText et_descript;
	@ViewInject(R.id.btn_apply_teams)
	Button btn_apply_teams;
	@ViewInject(R.id.tv_settting)
	TextView tv_setting;
	private TeamMemberGridAdapter teamAdapter;
	/**
	 * Team read from the intent by bundleHandle; almost every request and share path dereferences
	 * it, so they all assume a team was passed.
	 */
	private ClubTeam clubTeam;

	private Boolean isRefeshing = false;
	/**
	 * User's role in this team: 0 when not a member, 1 when their row has identitys "1", 2 when it
	 * has "2". handleIdentitys sets it, and onNewIntent and a successful exit reset it to 0.
	 */
	private int identify;

	/**
	 * Used both as the request code for CreateTeamActivity and as the result code onActivityResult
	 * expects back.
	 */
	private static final int REQUESTCODE = 1;
	/**
	 * Codes 2 to 5 double as the handler's msg.what values, so each reply reaches the right result
	 * method.
	 */
	private static final int REQUEST_ADD_TEAM_MENBER = 2;
	private static final int REQUEST_TEAM_MEMBER_LISTS = 3;
	private static final int REQUEST_EXIT_TEAM = 4;
	private static final int REQUEST_ISTRUE_JOIN_TEAM = 5;

	/**
	 * Last reply maps, one per request type; each is overwritten by its handler case and then read
	 * by the matching result method.
	 */
	private Map<String, Object> addmember;
	private Map<String, Object> memberlists;
	private Map<String, Object> exitteam;
	private Map<String, Object> isJoin;
	private String hasJoin;
	public TeamInfor outTeaminfor;

	/**
	 * Cases 2 to 5 receive reply maps, 101 and 102 show and hide the progress dialog, and 103
	 * reports a share outcome whose arg1 is 1 (success), 2 (error) or 3 (cancelled).
	 */
	private Handler handle = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REQUEST_ADD_TEAM_MENBER:
				addmember = (Map<String, Object>) msg.obj;
				if (addmember != null) {
					LogUtil.i(TAG, addmember.toString());
				}
				getRequestResult();
				break;
			case REQUEST_TEAM_MEMBER_LISTS:
				memberlists = (Map<String, Object>) msg.obj;
				if (memberlists != null) {
					LogUtil.i(TAG, "memberlists" + memberlists.toString());
				}
				getTeamMemberinfor();
				break;
			case REQUEST_EXIT_TEAM:
				exitteam = (Map<String, Object>) msg.obj;
				if (exitteam != null) {
					LogUtil.i(TAG, "exitteam" + exitteam.toString());
				}
				getExitRequestResult();
				break;
			case REQUEST_ISTRUE_JOIN_TEAM:
				isJoin = (Map<String, Object>) msg.obj;
				if (isJoin != null) {
					LogUtil.i(TAG, "isJoin" + isJoin.toString());
				}
				hasJoinedTeamResult();
				break;
			case 101:
				// The isShowing checks keep repeated 101 or 102 messages from showing or
				// dismissing the dialog twice.
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			case 103:
				Platform platform = (Platform) msg.obj;
				switch (msg.arg1) {
				case 1:
					Tools.showInfo(context, "分享成功");
					// Records the successful share together with the team id and the user's code.
					AnalysisTools.shareSuccess(context, "36", clubTeam.getId(), biz.getUcode(), "");
					break;
				case 2:
					Tools.showInfo(context, "分享出错");
					break;
				case 3:
					Tools.showInfo(context, "分享取消");
					break;
				}
				break;
			}
		}
	};
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners, because addListeners calls teamAdapter, which
		// setData creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_team_detial);
		init();
		setData();
		addListeners();
	}

	/**
	 * 添加onNewIntent方法，用于接收另一个相同的Intent的Activity来取得新的Intent对象
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Clears the role and the delete-mode toggle so state from the previous team doesn't carry
		// into the new one.
		identify = 0;
		markplus = true;
		setContentView(R.layout.activity_create_team_detial);
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		// A missing team makes clubTeam.getId() throw here; ExceptionUtil handles it, and the page
		// then shows no members.
		try {
			// Must come first: the adapter below needs clubTeam's id.
			bundleHandle();
			progressDialog = new ProgressDialog(context);
			liststeaminfor = new ArrayList<TeamInfor>();
			teamAdapter = new TeamMemberGridAdapter(this, 0, clubTeam.getId());
			nosTeamNumber.setAdapter(teamAdapter);
			tv_setting.setVisibility(View.GONE);
			btn_apply_teams.setText("加入");
			// Unregisters any earlier receiver first, so a re-run from onNewIntent doesn't leave
			// two receivers registered.
			if (receiver != null) {
				context.unregisterReceiver(receiver);
				receiver = null;
			}
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("addteamsuccess");
			context.registerReceiver(receiver, filter);
			getTeamMembers();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/***
	 * 处理传递
	 */
	private void bundleHandle() {
		// The nested "initValues" bundle wins. Top-level extras are only checked when it is absent
		// entirely, and if neither holds "team", clubTeam keeps whatever value it had before.
		Bundle initValues = getIntent().getBundleExtra("initValues");
		Bundle extrasBundle = getIntent().getExtras();
		if (initValues != null) {
			if (initValues.containsKey("team")) {
				clubTeam = (ClubTeam) initValues.getSerializable("team");
				LogUtil.i(TAG, clubTeam.toString());
			}
		} else if (extrasBundle != null) {
			if (extrasBundle.containsKey("team")) {
				clubTeam = (ClubTeam) extrasBundle.getSerializable("team");
				LogUtil.i(TAG, clubTeam.toString());
			}
		}
		if (clubTeam != null) {
			if (StringUtils.isNotEmpty(clubTeam.getName())) {
				tvTitle.setText(clubTeam.getName());
			}
			if (StringUtils.isNotEmpty(clubTeam.getDescript())) {
				et_descript.setText(clubTeam.getDescript());
				// Once a description exists, the field becomes read-only.
				et_descript.setEnabled(false);
			}
		} else {
			tvTitle.setText("队伍名称");
			et_descript.setText("队伍简介：");
		}
	}

	/**
	 * 请求队伍成员列表
	 */
	public void getTeamMembers() {
		// POSTs the team id as a query parameter. The reply arrives as REQUEST_TEAM_MEMBER_LISTS
		// and is parsed by getTeamMemberinfor.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("teamid", clubTeam.getId());
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_TEAM_MEMBER, params, new MyHttpRequestCallBack(handle, REQUEST_TEAM_MEMBER_LISTS));
		LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_TEAM_MEMBER));
	}

	/**
	 * 队伍相关请求
	 */
	public void requestHanlder(int request) {
		// Builds the parameters for one of three request codes; any other code sends nothing. Each
		// reply returns to handle under the same code.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (request) {
		case REQUEST_ADD_TEAM_MENBER: // 申请加入组队
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", clubTeam.getClubid());
			params.addBodyParameter("teamid", clubTeam.getId());
			params.addBodyParameter("roomid", clubTeam.getRoom_id());
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_APPLY_TEAM_MEMBER, params, new MyHttpRequestCallBack(handle, REQUEST_ADD_TEAM_MENBER));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_APPLY_TEAM_MEMBER));

			break;
		case REQUEST_EXIT_TEAM: // 申请退出组队
			// With identify 1 (the team's role "1"), this removes the member chosen by iconDel
			// through outTeaminfor with opttype "2"; otherwise the current user leaves with
			// opttype "1".
			if (identify == 1) {
				params.addBodyParameter("ucode", outTeaminfor.getUcode());
				params.addBodyParameter("clubsid", outTeaminfor.getClubsid());
				params.addBodyParameter("teamid", outTeaminfor.getTeamid());
				params.addBodyParameter("opttype", "2");
				LogUtil.i(TAG, "踢出队员");
			} else {
				params.addBodyParameter("clubsid", clubTeam.getClubid());
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("teamid", clubTeam.getId());
				params.addBodyParameter("opttype", "1");
			}
			params.addBodyParameter("fromapp", "1");
			// Both exit branches take roomid from clubTeam.
			params.addBodyParameter("roomid", clubTeam.getRoom_id());
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_EXIT_TEAM_MEMBER, params, new MyHttpRequestCallBack(handle, REQUEST_EXIT_TEAM));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_EXIT_TEAM_MEMBER));
			break;
		// 判断用户是否可以加入组队
		case REQUEST_ISTRUE_JOIN_TEAM:
			// GET request; the reply's first row carries an "isjoin" flag, which
			// hasJoinedTeamResult reads.
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("clubsid", clubTeam.getClubid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_IS_TRUE_JOIN, params, new MyHttpRequestCallBack(handle, REQUEST_ISTRUE_JOIN_TEAM));
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_IS_TRUE_JOIN));
			break;
		}
	}

	/**
	 * 队伍成员相关信息处理
	 */

	@SuppressWarnings("unchecked")
	public void getTeamMemberinfor() {
		// Expects {code:"1", data:{Rows:[...]}}. Each row becomes a TeamInfor with isShowing "0"
		// (delete icon hidden), then the adapter gets the list and the current identify. An empty
		// Rows list keeps the old members and shows a message; a bad cast is caught below.
		try {

			if (memberlists != null && !"".equals(memberlists)) {
				if (("1").equals(memberlists.get("code"))) {
					Map<String, Object> maps = (Map<String, Object>) memberlists.get("data");
					List<Map<String, Object>> lists = (List<Map<String, Object>>) maps.get("Rows");
					if (lists != null && lists.size() > 0) {
						liststeaminfor.clear();
						for (int i = 0; i < lists.size(); i++) {
							Map<String, Object> member = lists.get(i);
							TeamInfor teaminfor = new TeamInfor();
							teaminfor.setCreatetime(StringUtils.toString(member.get("createtime")));
							teaminfor.setClubsid(StringUtils.toString(member.get("clubsid")));
							teaminfor.setIcon(StringUtils.toString(member.get("icon")));
							teaminfor.setNickname(StringUtils.toString(member.get("nickname")));
							teaminfor.setUcode(StringUtils.toString(member.get("ucode")));
							String identitys = StringUtils.toString(member.get("identitys"));
							// 是否显示的标识为0
							teaminfor.setIsShowing("0");
							teaminfor.setIdentitys(identitys);
							String userid = StringUtils.toString(member.get("userid"));
							teaminfor.setUserid(userid);
							// Runs for every row before updateData, so identify already reflects
							// the user's own row when the adapter is refreshed. If the user isn't
							// listed, identify keeps its previous value.
							handleIdentitys(userid, identitys);
							teaminfor.setTeamid(StringUtils.toString(member.get("teamid")));
							liststeaminfor.add(teaminfor);
							LogUtil.i(TAG, teaminfor.toString());
						}
						teamAdapter.updateData(liststeaminfor, identify);

					} else {
						Tools.showInfo(context, R.string.no_team_member);
					}
				} else {
					Tools.showInfo(context, R.string.load_team_false);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Acts only on the logged-in user's own row. Identity "1" shows the settings link and sets
	 * identify 1; "2" shows the member area and sets identify 2. Both hide the join button, and
	 * any other value changes nothing.
	 */
	public void handleIdentitys(String userid, String identity) {
		// 在判断队员是否是用户自己加入的队伍
		if (userid.equals(biz.getUserid())) {
			if (("1").equals(identity)) {
				tv_setting.setVisibility(View.VISIBLE);
				btn_apply_teams.setVisibility(View.GONE);
				identify = 1;
			} else if (("2").equals(identity)) {
				tv_setting.setVisibility(View.GONE);
				btn_apply_teams.setVisibility(View.GONE);
				lin_team_member.setVisibility(View.VISIBLE);
				identify = 2;
			}
		}
	}

	/**
	 * 加入队伍申请
	 */
	protected void getRequestResult() {
		// On success, reloads the members so the user's new row shows and handleIdentitys updates
		// their role.
		if (addmember != null && !"".equals(addmember)) {
			if (("1").equals(addmember.get("code"))) {
				Tools.showInfo(context, R.string.add_true_team);
				getTeamMembers();
			} else {
				Tools.showInfo(context, R.string.add_false_team);
			}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
		}
	}

	/***
	 * 退出组队申请
	 */
	protected void getExitRequestResult() {
		// With identify 1 a member was removed: the list is cleared and delete mode reset, and the
		// reload sets identify back to 1 through the user's own row. Otherwise the user left, and
		// the join button comes back.
		if (exitteam != null && !"".equals(exitteam)) {
			if (("1").equals(exitteam.get("code"))) {
				if (identify == 1) {
					Tools.showInfo(context, R.string.exit_Memeber_true);
					liststeaminfor.clear();
					markplus = true;
					identify = 0;
				} else {
					Tools.showInfo(context, R.string.exit_true_team);
					btn_apply_teams.setText("加入");
					btn_apply_teams.setVisibility(View.VISIBLE);
					lin_team_member.setVisibility(View.GONE);
					identify = 0;
				}
				// 刷新数据
				getTeamMembers();
			} else {
				Tools.showInfo(context, R.string.exit_false_team);

			}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
		}
	}

	/**
	 * 用户是否能加入组队
	 */
	@SuppressWarnings("unchecked")
	protected void hasJoinedTeamResult() {
		// Reads only the first row's "isjoin": "0" goes on to the actual join request, any other
		// value means the user is already in a team. An empty Rows list shows nothing at all.
		try {
			if (isJoin != null && !"".equals(isJoin)) {
				if (("1").equals(isJoin.get("code"))) {
					Map<String, Object> maps = (Map<String, Object>) isJoin.get("data");
					List<Map<String, Object>> lists = (List<Map<String, Object>>) maps.get("Rows");
					if (lists != null && lists.size() != 0) {
						Map<String, Object> map = lists.get(0);
						// A non-string "isjoin" throws ClassCastException here, which the catch
						// below handles.
						hasJoin = (String) map.get("isjoin");
						if (("0").equals(hasJoin)) {
							requestHanlder(REQUEST_ADD_TEAM_MENBER);
						} else {
							Tools.showInfo(context, "您已加入其他队伍");
						}
					}
				} else {
					Tools.showInfo(context, R.string.exit_false_team);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Delete-mode toggle: true means the next diconDel shows the delete icons, false means it
	 * hides them.
	 */
	public boolean markplus = true;

	@Override
	protected void addListeners() {

		teamAdapter.setOnClickitem(new TeamMemberGridAdapter.onclickitem() {
			@Override
			public void iconDel(int position, List<TeamMemberGridAdapter.ViewHolder> holers) {
				// The position indexes liststeaminfor directly, which works because the adapter
				// was given this same list.
				outTeaminfor = liststeaminfor.get(position);
					requestHanlder(REQUEST_EXIT_TEAM);
			}

			@Override
			public void diconDel(int position, List<TeamMemberGridAdapter.ViewHolder> holers) {
				if (markplus == true) {
					// Marks indices 1 to size-3, skipping the first entry and the last two; with 6
					// entries that is indices 1, 2 and 3, and with 3 or fewer the loop doesn't
					// run.
					for (int i = 1; i < liststeaminfor.size() - 2; i++) {
						liststeaminfor.get(i).setIsShowing("1");
					}
				} else {
					for (int i = 1; i < liststeaminfor.size() - 2; i++) {
						liststeaminfor.get(i).setIsShowing("0");
					}
				}
				// The adapter is refreshed before the toggle flips, so the next tap reverses this
				// one.
				teamAdapter.updateData2(liststeaminfor);
				markplus = !markplus;
			}
		});
		tv_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("team", clubTeam);
				// The edited name and description come back through onActivityResult.
				enterPageForResult(CreateTeamActivity.class, bundle, REQUESTCODE);
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_apply_teams.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty user code means nobody is signed in, so the login page opens instead.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					if (identify == 0) {
						// The count must exceed 20: a team with exactly 20 members still lets the
						// user try to join.
						if (liststeaminfor.size() > 20) {
							Tools.showInfo(context, "本队伍已满员");
						} else {
							// Joining takes two steps: this eligibility check first, and
							// hasJoinedTeamResult sends the join request only when allowed.
							requestHanlder(REQUEST_ISTRUE_JOIN_TEAM);
						}
					} else if (identify == 1) {
						String shareImage = clubTeam.getIcon();
						if (StringUtils.isEmpty(shareImage)) {
							// Falls back to a default share image served from the base URL.
							shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
						}
						String shareTitle = "高能降临！" + clubTeam.getClubname() + "团惊现" + StringUtils.toString(clubTeam.getName()) + "精英队伍，快去看看吧";
						String shareurl = RequestConstant.sharateamUrl + clubTeam.getId();
						String shareText = StringUtils.getSubString(clubTeam.getDescript(), 40);
						// Passes handle, whose case 103 handles share outcomes; the description is
						// shortened by StringUtils.getSubString with a limit of 40.
						ShareUtils.showShare(false, null, getApplicationContext(), handle, shareTitle, shareText, shareImage, shareurl, false);
					}
				}
			}
		});

		btn_exit_team.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// What this sends depends on identify; see requestHanlder.
				requestHanlder(REQUEST_EXIT_TEAM);
			}
		});

		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds the same share content as the join button does for identify 1.
				String shareImage = clubTeam.getIcon();
				if (StringUtils.isEmpty(shareImage)) {
					shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
				}
				String shareTitle = "高能降临！" + clubTeam.getClubname() + "团惊现" + StringUtils.toString(clubTeam.getName()) + "精英队伍，快去看看吧";
				String shareurl = RequestConstant.sharateamUrl + clubTeam.getId();
				String shareText = StringUtils.getSubString(clubTeam.getDescript(), 40);
				ShareUtils.showShare(false, null, getApplicationContext(), handle, shareTitle, shareText, shareImage, shareurl, false);
			}
		});
	}

	/**
	 * Reloads the member list whenever an "addteamsuccess" broadcast arrives.
	 */
	private class InnerReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String Action = intent.getAction();
			if ("addteamsuccess".equals(Action)) {
				getTeamMembers();
			}
		}
	}

	private InnerReceiver receiver;

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			// Setting the field to null stops setData or a later onDestroy from unregistering the
			// same receiver twice.
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			super.onActivityResult(requestCode, resultCode, data);
			switch (requestCode) {
			case REQUESTCODE:
				switch (resultCode) {
				case REQUESTCODE:
					tvTitle.setText(data.getStringExtra("teamname"));
					et_descript.setText(data.getStringExtra("teamdes"));
					break;
				}
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
}
