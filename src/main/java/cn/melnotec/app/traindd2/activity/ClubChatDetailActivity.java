/*
 * Shows a club's detail screen beside its chat: the club, its origin page and a vip id come in
 * through intent extras, and the screen then loads the member grid and the pending-join badge over
 * HTTP. Each request in loadData is sent through xUtils HttpUtils with a callback that is given
 * the handler and the request flag. The handler cases for those flags store msg.obj in a result
 * field and call the matching result method, which dismisses the loading dialog and updates the
 * grid or badge. Grid taps branch first on identitys and then on the kind of tile tapped. The
 * member list reloads whenever a child screen returns, and the detail reloads on every resume.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubMembersGridViewAdapter2;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈子详情-聊天界面
 */
public class ClubChatDetailActivity extends BaseBackActivity {

	private final static String TAG = "ClubChatDetailActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.gr_gridview)
	private GridView gr_gridview;
	@ViewInject(R.id.tv_club_name)
	private TextView tv_club_name;
	@ViewInject(R.id.ll_xiangce)
	private LinearLayout ll_xiangce;
	@ViewInject(R.id.ll_club_unoin)
	private LinearLayout ll_club_unoin;
	@ViewInject(R.id.tv_more_menbers)
	private TextView tv_more_menbers;
	@ViewInject(R.id.ll_shijian)
	private LinearLayout ll_shijian;
	@ViewInject(R.id.ll_invite)
	private LinearLayout ll_invite;
	@ViewInject(R.id.tv_invite_message_number)
	private TextView tv_invite_message_number;
	@ViewInject(R.id.ll_erweima)
	private LinearLayout ll_erweima;
	@ViewInject(R.id.ll_gong_gao)
	private LinearLayout ll_gong_gao;
	private Club info; // 圈子
	private int identitys;// 身份:1团长、2团成员、3管理员
	private ClubMembersGridViewAdapter2 gvAdapter;
	private List<User> clubsMembers; // 成员列表
	private Map<String, Object> membersResult; // 成员列表返回结果
	private Map<String, Object> kickoutResult; // 踢出成员返回结果
	private Map<String, Object> detailResult; // 能力团详情返回结果
	/**
	 * Index into clubsMembers of the member whose kick request is in flight; kickoutResultHandle
	 * removes that index, so the list must not change between the tap and the reply.
	 */
	private int userpositionid;
	private static final int FLAG_REQUEST_MEMBERS_LIST_HANDLE = 1; // 请求团成员列表
	private static final int FLAG_REQUEST_KICKOUTMEMBER = 2; // 请求踢出成员
	private static final int FLAG_REQUEST_CLUB_DETAIL_INFO = 111; // 请求能力团详情
	private DialogLoad progressDialog;
	private int frompage;
	private String vipId;
	/**
	 * User ids currently marked as managers in the grid, seeded with every role-3 member on each
	 * list load; the click handler and addSeletected both cap it at 5 entries.
	 */
	private List<String> selecting = new ArrayList<String>();
	/**
	 * Filled with role-3 user ids alongside selecting in membersResultHandle.
	 */
	private List<String> selected = new ArrayList<String>();
	/**
	 * Chat room id taken from the club extra; it is sent with kick requests and to the
	 * join-message page, and stays null when no clubInfo extra was passed.
	 */
	private String roomid = null;

	/**
	 * Created with no looper argument, so it is bound to the thread that constructs the activity.
	 * What 101 shows the loading dialog and 102 hides it; loadData sends 101 before each request
	 * and each result method sends 102.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			try {
				switch (msg.what) {
				case 101: {
					// The isShowing checks keep overlapping requests from showing the dialog
					// twice, but the first reply to arrive already hides it for both.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
				}
					break;
				case 102: {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
					break;
				// msg.obj may be null here; each result method treats null as a network failure
				// and shows the network message.
				case FLAG_REQUEST_MEMBERS_LIST_HANDLE: { // 成员列表
					membersResult = (Map<String, Object>) msg.obj;
					if (membersResult != null) {
						LogUtil.i(TAG, "成员列表：" + membersResult.toString());
					}
					membersResultHandle();
				}
					break;

				case FLAG_REQUEST_KICKOUTMEMBER: { // 踢出成员
					kickoutResult = (Map<String, Object>) msg.obj;
					if (kickoutResult != null) {
						LogUtil.i(TAG, "kickoutResult" + kickoutResult.toString());
					}
					kickoutResultHandle();
					break;
				}

				case FLAG_REQUEST_CLUB_DETAIL_INFO: {
					detailResult = (Map<String, Object>) msg.obj;
					if (detailResult != null) {
						LogUtil.i(TAG, "能力团详情：" + detailResult.toString());
					}
					clubDetailresultHandle();
				}
					break;

				default:
					break;
				}
			} catch (Exception e) {
				// A ClassCastException from a non-map msg.obj, or any failure in a result method,
				// goes to ExceptionUtil instead of escaping the handler.
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * setData writes to the views and fills info, which the listeners read, so the layout is set
	 * first, then setData, then addListeners.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_club_chat_detail);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * If the clubInfo extra is absent, info stays null and the first info call throws; the catch
	 * passes this to ExceptionUtil, and the adapter and both requests are then never set up.
	 */
	@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN) @Override protected void setData() {
		try {
			setSwipeBackEnable(false);
			tv_title.setText(R.string.ClubChatDetailActivity);
			btn_right.setVisibility(View.VISIBLE);
			// setBackground needs API 16, hence the RequiresApi annotation on this method and
			// onCreate.
			btn_right.setBackground(null);
			btn_right.setText("能力团详情");
			progressDialog = new DialogLoad(context);
			Bundle cb = getIntent().getExtras();
			if (cb != null) {
				if (cb.containsKey("clubInfo")) {
					info = (Club) cb.getSerializable("clubInfo");
					roomid = info.getEasemob_chat_room_id();
					LogUtil.i(TAG, "roomid:" + info.getEasemob_chat_room_id());
				}
				if (cb.containsKey("frompage")) {
					frompage = cb.getInt("frompage");
				}
				if (cb.containsKey("vipId")) {
					vipId = cb.getString("vipId");
				}
			}
			if (StringUtils.isNotEmpty(info.getClubName())) {
				tv_club_name.setText(info.getClubName());
			}
			// getIdentitys yields text, which is parsed to the int used by every later branch.
			identitys = StringUtils.toInt(info.getIdentitys().toString());
			if (identitys == 1 || identitys == 3) {
				ll_invite.setVisibility(View.VISIBLE);
			} else {
				ll_invite.setVisibility(View.GONE);
			}
			// The adapter keeps this same list; later code mutates it and calls updateData to
			// redraw.
			clubsMembers = new ArrayList<User>();
			gvAdapter = new ClubMembersGridViewAdapter2(context, clubsMembers, identitys, true);
			gr_gridview.setAdapter(gvAdapter);
			// Both requests run at once; their replies can arrive in either order because each is
			// handled by its own flag.
			loadData(FLAG_REQUEST_MEMBERS_LIST_HANDLE, null);
			loadData(FLAG_REQUEST_CLUB_DETAIL_INFO, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					finish();
				}
			});

			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					bundle.putInt("page", 0);
					Intent intent = new Intent();
					intent.setClass(context, ClubDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});

			gr_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					if (identitys == 1 || identitys == 3) {
						// The tapped tile is one of several kinds: isadd 1 is the invite tile,
						// isadd 2 is the remove tile, then manager-toggle mode, kick mode, and
						// finally an ordinary member whose profile opens.
						User u = clubsMembers.get(position);
						if (u.getIsadd() == 1) {
							Bundle bundle = new Bundle();
							bundle.putString("clubId", info.getClubId());
							bundle.putString("vipId", vipId);
							bundle.putInt("frompage", frompage);
							bundle.putSerializable("clubsMembers", (Serializable) clubsMembers);
							enterPageForResult(InviteMemberActivity.class, bundle, 4098);
						} else if (u.getIsadd() == 2) {
							// Drops the two trailing tiles (add, then remove) that
							// membersResultHandle appends for leaders and admins with more than
							// one member; the loop then opens DeleteClubsMemberActivity at most
							// once. For a leader it opens at i = 0; for an admin it opens at the
							// first role-2 member, and nothing opens if there is none, yet the
							// grid is still redrawn without the two tiles.
							clubsMembers.remove(clubsMembers.size() - 1);
							clubsMembers.remove(clubsMembers.size() - 1);
							for (int i = 0; i < clubsMembers.size(); i++) {
								if (identitys == 3) {
									if (clubsMembers.get(i).getRole() == 2) {
										Intent intent = new Intent();
										Bundle bundle = new Bundle();
										bundle.putSerializable("clubInfo", info);
										bundle.putInt("identitys", identitys);
										intent.setClass(context, DeleteClubsMemberActivity.class);
										intent.putExtra("initValues", bundle);
										// Setting i to the last index makes this the final loop
										// pass, so only one DeleteClubsMemberActivity is started.
										i = clubsMembers.size() - 1;
										startActivityForResult(intent, 4098);
									}
								} else {
									Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putSerializable("clubInfo", info);
									bundle.putInt("identitys", identitys);
									intent.setClass(context, DeleteClubsMemberActivity.class);
									intent.putExtra("initValues", bundle);
									i = clubsMembers.size() - 1;
									startActivityForResult(intent, 4098);
								}
							}
							gvAdapter.updateData(clubsMembers);
						} else if (u.isSettingMnager()) {
							if (u.getRole() == 1) {
								Tools.showInfo(context, "团长自己已经是管理员了");
							} else {
								if (u.getRole() == 3) {
									removeSeletected(u.getUserid());
									u.setRole(2);
								} else if (u.getRole() == 2 || u.getRole() == 0) {
									// With 5 ids already in selecting, the tap shows the limit
									// message and returns before the role or grid changes.
									if (selecting.size() >= 5) {
										Tools.showInfo(context, "最多只能设置5个管理员");
										return;
									}
									addSeletected(u.getUserid());
									u.setRole(3);
								}

								gvAdapter.updateData(clubsMembers);
							}
						} else if (u.isIsdel()) {
							// Kept for kickoutResultHandle, which removes this position once the
							// server confirms.
							userpositionid = position;
							// A leader may kick anyone except role 1. An admin may not kick role 1
							// or 3, nor a member whose isVip is "1". Every other identity just
							// gets the failure message.
							if (identitys == 1) {
								if (u.getRole() == 1) {
									Tools.showInfo(context, "群主不能踢出自己");
								} else {
									if (StringUtils.isEmpty(u.getUcode())) {
										Tools.showInfo(context, "踢出失败");
									} else {
										loadData(FLAG_REQUEST_KICKOUTMEMBER, u);
									}
								}
							} else if (identitys == 3) {
								if (u.getRole() == 1 || u
										.getRole() == 3) {
									Tools.showInfo(context, "管理员不能踢出团长和管理员");
								} else {
									// isVip holds the isprivilege field copied from the member
									// list reply.
									if ("1".equals(u.getIsVip())) {
										Tools.showInfo(context, "管理员不能踢出VIP");
									} else {
										if (StringUtils.isEmpty(u.getUcode())) {
											Tools.showInfo(context, "踢出失败");
										} else {
											loadData(FLAG_REQUEST_KICKOUTMEMBER, u);
										}
									}
								}
							} else {
								Tools.showInfo(context, "踢出失败");
							}
						} else {
							// Tiles without a ucode show a message instead of opening
							// HisCenterActivity; placeholder tiles never get a ucode.
							if (StringUtils.isEmpty(u.getUcode())) {
								Tools.showInfo(context, "无法查看Ta的个人中心");
							} else {
								Bundle bundle = new Bundle();
								if (u.getRole() == 1) {
									bundle.putString("ucode", u.getUcode());
									Intent intent = new Intent(context, HisCenterActivity.class);
									intent.putExtra("initValues", bundle);
									startActivity(intent);
								} else {
									bundle.putString("ucode", u.getUcode());
									Intent intent = new Intent(context, HisCenterActivity.class);
									intent.putExtra("initValues", bundle);
									startActivity(intent);
								}
							}
						}
					} else if (identitys == 2) {
						User u = clubsMembers.get(position);
						// 最后一项是邀请入口
						if (position == clubsMembers.size() - 1) {
							Bundle bundle = new Bundle();
							bundle.putInt("frompage", frompage);
							bundle.putString("clubId", info.getClubId());
							bundle.putSerializable("clubsMembers", (Serializable) clubsMembers);
							enterPageForResult(InviteMemberActivity.class, bundle, 4098);
						} else {
							if (StringUtils.isEmpty(u.getUcode())) {
								Tools.showInfo(context, "无法查看Ta的个人中心");
							} else {
								Bundle bundle = new Bundle();
								if (u.getRole() == 1) {
									bundle.putString("ucode", u.getUcode());
									enterPage(HisCenterActivity.class, bundle);
								} else {
									bundle.putString("ucode", u.getUcode());
									enterPage(HisCenterActivity.class, bundle);
								}
							}
						}
					} else {
						User u = clubsMembers.get(position);
						if (StringUtils.isEmpty(u.getUcode())) {
							Tools.showInfo(context, "无法查看Ta的个人中心");
						} else {
							Bundle bundle = new Bundle();
							if (u.getRole() == 1) {
								bundle.putString("ucode", u.getUcode());
								enterPage(HisCenterActivity.class, bundle);
							} else {
								bundle.putString("ucode", u.getUcode());
								enterPage(HisCenterActivity.class, bundle);
							}
						}
					}
				}
			});

			tv_more_menbers.setOnClickListener(new View.OnClickListener() {
				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					bundle.putInt("frompage", frompage);
					bundle.putString("vipId", vipId);
					// Started with request code 4098, so returning from it triggers the member
					// reload in onActivityResult.
					enterPageForResult(ClubMembersShowMoreActivity.class, bundle, 4098);
				}
			});

			ll_invite.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", info.getClubId());
					bundle.putString("roomid", roomid);
					enterPage(ClubsJoinMessageActivity.class, bundle);
				}
			});

			ll_club_unoin.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					// Navigation is skipped whenever isSoFastClick returns true.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						// frompage goes to this page as the text "2", while other pages receive
						// the int field.
						bundle.putString("frompage", "2");
						bundle.putString("clubsid", info.getClubId());
						bundle.putString("clubname", info.getClubName());
						enterPage(MyUnionListActivity.class, bundle);
					}
				}
			});

			ll_shijian.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", info.getClubId());
					// Passes the raw identity text from info rather than the parsed identitys.
					bundle.putString("identitys", info.getIdentitys());
					enterPage(ClubDetailShiJianActivity.class, bundle);
				}
			});

			ll_erweima.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubinfo", info);
					enterPage(ClubQRActivity.class, bundle);
				}
			});

			ll_gong_gao.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					Bundle cb = new Bundle();
					cb.putSerializable("club", info);
					cb.putInt("identitys", identitys);
					enterPage(BroadcastListActivity.class, cb);
				}
			});

			ll_xiangce.setOnClickListener(new View.OnClickListener() {

				@Override public void onClick(View v) {
					Bundle cb = new Bundle();
					cb.putSerializable("club", info);
					enterPage(ClubPictureListActivity.class, cb);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 加载数据
	 * 
	 * @param flag
	 * @param user
	 */
	private void loadData(int flag, User user) {
		try {
			HttpUtils http = new HttpUtils();
			// A fresh HttpUtils is created for each call, and its GET cache expiry is set to 1000
			// ms.
			http.configCurrentHttpCacheExpiry(1000 * 1);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case FLAG_REQUEST_MEMBERS_LIST_HANDLE: { // 成员列表
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("clubsid", info.getClubId());
				// Asks for page 1 with up to 1000 rows so the whole list arrives at once;
				// membersResultHandle then keeps only the first 13.
				params.addQueryStringParameter("pageNo", "1");
				params.addQueryStringParameter("pageRows", "1000");
				http.send(HttpMethod.GET, "http://api.clubs.example/clubs/findClubsMemberList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_MEMBERS_LIST_HANDLE));
			}
				break;

			case FLAG_REQUEST_KICKOUTMEMBER: { // 踢出成员
				handler.sendEmptyMessage(101);
				// user is read only for the kick request; the other flags are called with null.
				params.addQueryStringParameter("ucode", user.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				params.addQueryStringParameter("name", info.getClubName());
				params.addQueryStringParameter("roomid", roomid);
				params.addQueryStringParameter("opttype", "2");
				params.addQueryStringParameter("fromapp", "1");
				http.send(HttpMethod.GET, "http://api.clubs.example/clubs/delClubsMember.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_KICKOUTMEMBER));

			}
				break;

			case FLAG_REQUEST_CLUB_DETAIL_INFO: {
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				http.send(HttpMethod.GET, "http://api.clubs.example/clubs/findClubsInfo.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_DETAIL_INFO));
			}
				break;
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 成员列表返回结果
	 */
	private void membersResultHandle() {
		// A reply counts as success only when code equals the String "1"; any other value,
		// including a numeric 1, shows the request-failed message.
		try {
			handler.sendEmptyMessage(102);
			if (membersResult == null || "".equals(membersResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			} else if ("1".equals(membersResult.get("code"))) {
				Map<String, Object> resultcode = (Map<String, Object>) membersResult.get("data");
				if (clubsMembers.size() > 0) {
					// The list is cleared before refilling because the adapter shares it and each
					// reload rebuilds it from scratch.
					clubsMembers.clear();
				}
				List<Map<String, Object>> memberLists = (List<Map<String, Object>>) resultcode.get("Rows");
				for (int i = 0; i < memberLists.size(); i++) {
					Map<String, Object> m = memberLists.get(i);
					User u = new User();
					u.setUserid(StringUtils.toString(m.get("userid")));
					u.setUserIcon(StringUtils.toString(m.get("icon")));
					u.setNickname(StringUtils.toString(m.get("nickname")));
					u.setUcode(StringUtils.toString(m.get("ucode")));
					u.setIsVip(StringUtils.toString(m.get("isprivilege")));
					u.setRole(StringUtils.toInt(m.get("identitys")));
					// Role-3 ids are appended to selecting and selected on every load without
					// clearing first.
					if (u.getRole() == 3) {
						selected.add(u.getUserid());
						selecting.add(u.getUserid());
					}
					u.setIsdel(false);
					u.setSettingMnager(false);
					u.setIsadd(0);
					// Only rows 0 to 12 become tiles. For example, 20 rows give 13 member tiles,
					// and a leader or admin then gets 2 more tiles, for 15.
					if (i < 13) {
						clubsMembers.add(u);
					}
				}

				// Placeholder tiles depend on member count and identity. With more than one
				// member, leaders and admins get add then remove, and members get add only. With
				// one member or none, only a leader gets an add tile; for example, a leader alone
				// sees [leader, add].
				if (clubsMembers.size() > 1) {

					if (identitys == 1 || identitys == 3) {
						User addUser = new User();
						addUser.setIsdel(false);
						addUser.setSettingMnager(false);
						addUser.setIsadd(1);
						clubsMembers.add(addUser);
						User delUser = new User();
						delUser.setIsdel(false);
						delUser.setSettingMnager(false);
						delUser.setIsadd(2);
						clubsMembers.add(delUser);
					} else if (identitys == 2) {
						User addUser = new User();
						addUser.setIsdel(false);
						addUser.setSettingMnager(false);
						addUser.setIsadd(1);
						clubsMembers.add(addUser);
					}
				} else {
					if (identitys == 1) {
						User addUser = new User();
						addUser.setIsdel(false);
						addUser.setIsadd(1);
						clubsMembers.add(addUser);
					}
				}
				gvAdapter.updateData(clubsMembers);
			} else {
				Tools.showInfo(context, "团成员列表请求失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 踢出成员返回结果
	 */
	private void kickoutResultHandle() {
		try {
			// On success the kicked tile is removed by userpositionid, and memberNum is lowered by
			// one with a floor of 1: "5" becomes 4, and "1" becomes 0 and then 1. The updated club
			// is returned under initValues with RESULT_OK so the caller can refresh.
			handler.sendEmptyMessage(102);
			if (kickoutResult == null || "".equals(kickoutResult)) {
				Tools.showInfo(this, R.string.network_not_work);
			} else if ("1".equals(kickoutResult.get("code"))) {
				clubsMembers.remove(userpositionid);
				gvAdapter.updateData(clubsMembers);
				int memberNum = StringUtils.toInt(info.getMemberNum()) - 1;
				if (memberNum <= 1) {
					memberNum = 1;
				}
				info.setMemberNum(memberNum + "");
				Intent intent = new Intent();
				Bundle initValues = new Bundle();
				info.setMemberNum(String.valueOf(memberNum));
				initValues.putSerializable("clubInfo", info);
				intent.putExtra("initValues", initValues);
				setResult(RESULT_OK, intent);
			} else {
				Tools.showInfo(context, "踢出失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 是否存在列表中
	private boolean containSelected(String memberid) {
		if (StringUtils.isEmpty(memberid) == false) {
			for (int i = 0; i < selecting.size(); i++) {
				if (memberid.equals(selecting.get(i))) {
					return true;
				}
			}
		}
		return false;
	}

	// 删除
	private void removeSeletected(String memberid) {
		if (StringUtils.isEmpty(memberid) == false) {
			for (int i = 0; i < selecting.size(); i++) {
				if (memberid.equals(selecting.get(i))) {
					selecting.remove(i);
					return;
				}
			}
		}
	}

	// 新增
	private void addSeletected(String memberid) {
		if (StringUtils.isEmpty(memberid) == false) {
			if (selecting.size() < 5) {
				if (containSelected(memberid) == false) {
					selecting.add(memberid);
				}
			}
		}
	}

	/**
	 * 能力团详情返回结果
	 */
	private void clubDetailresultHandle() {
		// Each row sets the pending-join badge, so the last row decides it: notauditcount 3 shows
		// "3", and 0 hides the badge. With no rows the badge keeps its state, and a non-"1" code
		// only hides the dialog.
		try {
			handler.sendEmptyMessage(102);
			if (detailResult == null || "".equals(detailResult)) {
				Tools.showInfo(context, R.string.network_not_work);
			} else if ("1".equals(detailResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) detailResult.get("data");
				List<Map<String, Object>> row = (List<Map<String, Object>>) data.get("Rows");
				for (int i = 0; i < row.size(); i++) {
					Map<String, Object> rwoitem = row.get(i);
					int messagenum = StringUtils.toInt(rwoitem.get("notauditcount"));
					if (messagenum != 0) {
						tv_invite_message_number.setVisibility(View.VISIBLE);
						tv_invite_message_number.setText(messagenum + "");
					} else {
						tv_invite_message_number.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Runs after onCreate as well, so the first start sends the detail request twice. Later
	 * resumes refresh the badge after returning from the join-message page.
	 */
	@Override protected void onResume() {
		super.onResume();
		loadData(FLAG_REQUEST_CLUB_DETAIL_INFO, null);
	}

	/**
	 * Ignores requestCode and resultCode; any return to a screen started for a result clears the
	 * grid's list and refetches the members.
	 */
	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		clubsMembers.clear();
		loadData(FLAG_REQUEST_MEMBERS_LIST_HANDLE, null);
	}
}
