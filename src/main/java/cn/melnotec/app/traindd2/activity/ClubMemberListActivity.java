/*
 * Shows a club's members in a grid and lets the viewer invite, kick, leave the club or choose
 * managers, depending on the viewer's identity in the club. setData reads the club passed in the
 * launch bundle and starts a member or VIP-member request. Every request shows the progress dialog
 * through handler message 101 and hands its callback the handler and a flag. The handler stores
 * the response map for that flag and calls the matching result method, which dismisses the dialog
 * and rebuilds clubsMembers. clubsMembers is shared by the grid adapter, the click handlers and
 * the result methods, and may end with one or two action tiles marked by isadd 1 or 2.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubMembersGridViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.timedown.PopWinPublish;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * ClubMemberList

 * @Description: 社团成员列表页面控制器
 */
public class ClubMemberListActivity extends BaseBackActivity {
	
	/**
	 * Tag used for every LogUtil call in this activity except the room id and popup position logs.
	 */
	private static final String TAG = "ClubMemberListActivity";

	// 前一页面传递过来的对象
	private Club info;
	/**判断是否是VIP页面的成员查看*/
	private int frompage;
	/**
	 * Privilege id sent as "privilegeid" in the VIP member request and passed on to the invite
	 * page.
	 */
	private String vipId;
	/**
	 * Backing list of the grid adapter; after a member load it holds the real members followed by
	 * up to two action tiles (isadd 1 = invite, isadd 2 = delete mode).
	 */
	private List<User> clubsMembers;
	private ClubMembersGridViewAdapter gvAdapter;
	
	/**
	 * Read once in setData from the club's identitys; every click branch and tile layout below is
	 * chosen by this value.
	 */
	private int identitys;// 成员身份：1 团长，3 管理员
	
	// 内容区域
	@ViewInject(R.id.gv_club_allper)
	private GridView gridView;// 社团成员展示的GridView

	@ViewInject(R.id.btn_club_joinandexit)
	private Button btClubJoin;// 成员退出团button

	/**
	 * Each response map is stored in a field by the handler before its result method runs, because
	 * those methods read the fields rather than taking arguments.
	 */
	private Map<String, Object> memberResult;
	private Map<String, Object> vipMemberResult;// VIP成员


	/**
	 * Response of the kick request sent by loadData(User).
	 */
	private Map<String, Object> kickoutResult;
	private Map<String, Object> addManagerResult;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	@ViewInject(R.id.ll_setting_manager)
	private LinearLayout llSettingManager;
	@ViewInject(R.id.ll_add_manager)
	private LinearLayout llAddManager;
	@ViewInject(R.id.tv_setting_manager)
	private TextView tvSettingManager;
	@ViewInject(R.id.tv_cancel)
	private TextView tvCancel;
	@ViewInject(R.id.tv_confirm)
	private TextView tvConfirm;
	PopWinPublish popWinPublish;
	private DialogLoad progressDialog;
	
	/**
	 * Grid position of the member tapped for kicking; kickoutResultHandle removes this index once
	 * the server confirms.
	 */
	private int userpositionid;

	// sendMessage
	private Handler handler = new Handler() {
		// Runs on the main thread, so the result methods may touch views; any exception in a case
		// is passed to ExceptionUtil instead of propagating.
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 101 shows and 102 dismisses the shared progress dialog; the flags handled below
				// use 4 to 8, so the values do not collide.
				case 101:
					if (!progressDialog.isShowing())
						progressDialog.show();
					break;
				
				case 102:
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					break;
				
				// The cast expects msg.obj to be the parsed response map; a null map is not logged
				// but still goes to the result method, which then shows the network message.
				case FLAG_REQUEST_MEMBER_INFO:
					memberResult=(Map<String, Object>) msg.obj;
					if(memberResult!=null){
						LogUtil.i(TAG, "memberResult"+memberResult.toString());
					}
					memberResultHandle();
					break;
				case FLAG_REQUEST_KICKOUTMEMBER:
					kickoutResult = (Map<String, Object>) msg.obj;
					if(kickoutResult!=null){
						LogUtil.i(TAG, "kickoutResult"+kickoutResult.toString());
					}
					kickoutResultHandle();
					break;
				case FLAG_REQUEST_ADD_MANAGER:
					addManagerResult = (Map<String, Object>) msg.obj;
					if(addManagerResult!=null){
						LogUtil.i(TAG, "addManagerResult"+addManagerResult.toString());
					}
					addManagerResultHandle();
					break;
				case REQUEST_DEL_CLUBS_MEMBER_HANDLER:
					delMemberResult = (Map<String, Object>) msg.obj;
					if(delMemberResult!=null){
						LogUtil.i(TAG, "delMemberResult"+delMemberResult.toString());
					}
					delMemberResultHandle();
					break;
				case FLAG_REQUEST_VIP_MEMBER_INFO:
					vipMemberResult=(Map<String, Object>) msg.obj;
					if(vipMemberResult!=null){
						LogUtil.i(TAG, "vipMemberResult"+vipMemberResult.toString());
					}
					vipMemberResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		};
	};
	/**
	 * User ids that will be managers after confirming; starts as the current managers and is
	 * edited by tapping members in manager-setting mode, capped at 5.
	 */
	private List<String> selecting=new ArrayList<String>();
	/**
	 * User ids that the server last reported or accepted as managers; only compared with selecting
	 * when confirming.
	 */
	private List<String> selected=new ArrayList<String>();
	private Map<String, Object> delMemberResult;
	
	/**
	 * Message codes for the handler; each request passes its flag to MyHttpRequestCallBack and the
	 * handler switches on the same value.
	 */
	private static final int FLAG_REQUEST_MEMBER_INFO = 5;
	private static final int FLAG_REQUEST_KICKOUTMEMBER=6;
	private static final int FLAG_REQUEST_VIP_MEMBER_INFO=7;
	private static final int FLAG_REQUEST_ADD_MANAGER=8;
	private static final int REQUEST_DEL_CLUBS_MEMBER_HANDLER=4;
	
	/**
	 * setContentView must precede init and setData because setData writes to the injected views;
	 * any failure in the sequence is only handed to ExceptionUtil.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			
			setContentView(R.layout.activity_club_member_list);
			init();
			setData();
			addListeners();
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 普通初始化数据方法
	 * 最获取到前一页传递的信息后对其他数据的初始化
	 */
	@Override
	protected void setData() {
		// 初始化进度条
		progressDialog = new DialogLoad(context);
		// 界面传值获取数据
		Bundle args = getIntent().getBundleExtra("initValues");
		// Without an "initValues" bundle, or without "clubInfo" in it, info stays null and nothing
		// is loaded or set up.
		if(args!=null){
			if (args.containsKey("clubInfo")) {
				// 传递过来的社团对象信息
				info = (Club) args.getSerializable("clubInfo");
				// The chat room id is kept for the kick request, which sends it as "roomid".
				roomid=info.getEasemob_chat_room_id();
				LogUtil.i("melnotec", "info--->roomid"+info.getEasemob_chat_room_id());
			}
			if(args.containsKey("frompage")){
				frompage = args.getInt("frompage");
			}
			if(args.containsKey("vipId")){
				vipId = args.getString("vipId");
			}
			// Everything below needs info, so a bundle with only frompage or vipId leaves the
			// adapter unset.
			if(info!=null){
				info = (Club) args.getSerializable("clubInfo");
				// 成员的格式
				this.identitys = StringUtils.toInt(info.getIdentitys().toString());
				// 申请入团判断申请还是退出
				if(identitys==2||identitys==3){
					// Identity 2 or 3 hides the leave button; identity 1 keeps it.
					btClubJoin.setVisibility(View.GONE);
				}
				//获得数据列表数据
				this.clubsMembers = new ArrayList<User>();
				// The adapter receives this list object, and later code mutates it and calls
				// updateData, so clubsMembers must not be replaced by a new list.
				gvAdapter = new ClubMembersGridViewAdapter(context, clubsMembers,identitys,true);
				gridView.setAdapter(gvAdapter);
				// 重要的动作！去掉反馈效果
				gridView.setSelector(android.R.color.transparent);
				// frompage 1 shows the VIP list and hides the publish button and both manager
				// bars; any other value loads the normal member list.
				if(frompage==1){
					tvTitle.setText(R.string.club_vip_member_list_title);
					loadData(FLAG_REQUEST_VIP_MEMBER_INFO);
					llSettingManager.setVisibility(View.GONE);
					btnRight.setVisibility(View.GONE);
					llAddManager.setVisibility(View.GONE);
				}else{
					tvTitle.setText("学员列表");
					loadData(FLAG_REQUEST_MEMBER_INFO);
					// For identity 1 the publish button stays visible; other identities get it
					// INVISIBLE so it still keeps its space in the title bar.
					if(identitys==1){
						llSettingManager.setVisibility(View.GONE);
						llAddManager.setVisibility(View.GONE);
					}else{
						btnRight.setVisibility(View.INVISIBLE);
						llSettingManager.setVisibility(View.GONE);
						llAddManager.setVisibility(View.GONE);
					}
				}
			}
		}
		
	}

	/**
	 * 邀请成员页面返回后，回传结果并刷新成员列表
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 4098 is the request code used when opening InviteMemberActivity from the invite tile.
		if (requestCode == 4098) {
			try {
				if (data != null) {
					Bundle bundle = data.getBundleExtra("initValues");
					if (bundle != null) {
						// The returned bundle is forwarded unchanged as this page's own RESULT_OK
						// result, so the caller also sees the change.
						Intent intent = new Intent();
						intent.putExtra("initValues", bundle);
						this.setResult(RESULT_OK, intent);
						// The returned frompage, not this page's field, decides whether the VIP
						// list or the member list is reloaded.
						if(bundle.containsKey("frompage")&&1==bundle.getInt("frompage")){
							loadData(FLAG_REQUEST_VIP_MEMBER_INFO);
						}else{
							loadData(FLAG_REQUEST_MEMBER_INFO);
						}
						
					}
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	}

	@Override
	protected void addListeners() {
		// Opens a two-entry popup (publish activity, publish broadcast) anchored below the title
		// button.
		btnRight.setOnClickListener(new OnClickListener() {
			@TargetApi(Build.VERSION_CODES.KITKAT)
			@Override
			public void onClick(View v) {
				// The popup is built once and reused; losing focus dismisses it.
				if (popWinPublish == null) {
					popWinPublish = new PopWinPublish(ClubMemberListActivity.this, new PopClickListener(),
							DensityUtil.dip2px(context, 100), DensityUtil.dip2px(context, 71), "发布活动", "发布广播");
					popWinPublish.getContentView().setOnFocusChangeListener(
							new OnFocusChangeListener() {

								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (!hasFocus) {
										popWinPublish.dismiss();
									}
								}
							});
				}
				popWinPublish.setFocusable(true);
				// Screen position of the button: x is moved 50dp left and y placed 5dp below its
				// bottom; with location (900, 40), a 48px tall button and 3x density this gives
				// (750, 103).
				int[] location = new int[2];
				btnRight.getLocationOnScreen(location);
				LogUtil.i("tag", "withd:" + location[0] + "height:"
						+ location[1]);
				// 设置layout在PopupWindow中显示的位置
				popWinPublish.showAtLocation(btnRight, Gravity.NO_GRAVITY,
						location[0] - DensityUtil.dip2px(context, 50f), location[1]
								+ btnRight.getHeight()
								+ DensityUtil.dip2px(context, 5f));
				popWinPublish.update();
			}
		});
		// 点击返回的时候，直接不进行任何传值离开页面
		btnLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		btClubJoin.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				createAlertDialog();
			}
		});
		
		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Identity 1 and 3 can invite, enter delete mode, set managers and kick; identity
				// 2 can invite and view; any other identity can only view profiles.
				if(identitys==1||identitys==3){
					User user=clubsMembers.get(position);
					// An isadd 1 tile opens the invite page with the whole current list, including
					// the tiles, serialized into the bundle.
					if(user.getIsadd()==1){
						Bundle bundle = new Bundle();
						bundle.putString("clubId", info.getClubId());
						bundle.putString("vipId", vipId);
						bundle.putInt("frompage", frompage);
						bundle.putSerializable("clubsMembers", (Serializable) clubsMembers);
						enterPageForResult(InviteMemberActivity.class, bundle,
								4098);
					}else if(user.getIsadd()==2){
							// Entering delete mode drops the last two entries, which are the
							// invite and delete tiles appended by memberResultHandle when there
							// are more than one member.
							llAddManager.setVisibility(View.GONE);
							llSettingManager.setVisibility(View.GONE);
							btnRight.setVisibility(View.GONE);
							clubsMembers.remove(clubsMembers.size() - 1);
							clubsMembers.remove(clubsMembers.size() - 1);
							// Identity 3 marks only role 2 members as deletable; identity 1 marks
							// every member, and the kick branch below still refuses role 1.
							for (int i = 0; i < clubsMembers.size(); i++) {
								if(identitys==3){
									if(clubsMembers.get(i).getRole()==2)
										clubsMembers.get(i).setIsdel(true);
								}else{
									clubsMembers.get(i).setIsdel(true);
								}
								
							}
							gvAdapter.updateData(clubsMembers);
								
					}else if(user.isSettingMnager()){
						// In manager-setting mode a tap toggles the member: role 3 goes back to
						// role 2 and leaves selecting, role 2 or 0 becomes role 3 and joins
						// selecting.
						if(user.getRole()==1){
							Tools.showInfo(context, "团长自己已经是管理员了");
						}else{
							if(user.getRole()==3){
								removeSeletected(user.getUserid());
								user.setRole(2);
							}else if(user.getRole()==2||user.getRole()==0){
								// With five ids already in selecting, a sixth tap is refused here,
								// before addSeletected's own limit is reached.
								if(selecting.size()>=5){
									Tools.showInfo(context, "最多只能设置5个管理员");
									return;
								}
								addSeletected(user.getUserid());
								user.setRole(3);
							}
							gvAdapter.updateData(clubsMembers);
						}
						
					}else{
						// isIsdel is only true after delete mode has been entered, so a normal tap
						// falls through to the profile branch.
						if(user.isIsdel()){//改为踢人
							// The position is stored before the request so the result method knows
							// which entry to remove.
							userpositionid = position;
							if(identitys==1){
								if (user.getRole() == 1) {// 团长
									Tools.showInfo(context, "群主不能踢出自己");
								} else if(StringUtils.isEmpty(user.getUcode())){
									Tools.showInfo(context, "踢出失败");
								}else{
									loadData(user);
								}
							}else if(identitys==3){
								// A manager cannot kick role 1 or 3 or a member whose VIP flag is
								// "1"; a member without ucode is refused because the request needs
								// it.
								if (user.getRole() == 1||user.getRole()==3) {// 团长
									Tools.showInfo(context, "管理员不能踢出团长和管理员");
								}else if("1".equals(user.getIsVip())){
									Tools.showInfo(context, "管理员不能踢出VIP");
								}else if(StringUtils.isEmpty(user.getUcode())){
									Tools.showInfo(context, "踢出失败");
								}else{
									loadData(user);
								}
							}else{
								Tools.showInfo(context, "踢出失败");
						}
						}else{
							if(StringUtils.isEmpty(user.getUcode())){
								Tools.showInfo(context, "无法查看Ta的个人中心");
							}else{
								Bundle bundle=new Bundle();
								if(user.getRole()==1){// 团长
									bundle.putString("ucode", user.getUcode());
									Intent intent=new Intent(ClubMemberListActivity.this, HisCenterActivity.class);
									intent.putExtra("initValues", bundle);
									startActivity(intent);
								}else{
									bundle.putString("ucode",user.getUcode());
									Intent intent=new Intent(ClubMemberListActivity.this, HisCenterActivity.class);
									intent.putExtra("initValues", bundle);
									startActivity(intent);
								}
							}
						}
						
					}
					
				}else if(identitys==2){
					// Identity 2 gets no delete or manager mode, only the invite tile and profile
					// viewing.
					User user = clubsMembers.get(position);
					if(user.getIsadd()==1){
						Bundle bundle = new Bundle();
						bundle.putInt("frompage", frompage);
						bundle.putString("clubId", info.getClubId());
						bundle.putSerializable("clubsMembers", (Serializable) clubsMembers);
						enterPageForResult(InviteMemberActivity.class, bundle,
								4098);
					}else if (StringUtils.isEmpty(user.getUcode())) {
						Tools.showInfo(context, "无法查看Ta的个人中心");
					} else {
						Bundle bundle = new Bundle();
						if(user.getRole()==1){
							bundle.putString("ucode", user.getUcode());
							enterPage(HisCenterActivity.class, bundle);
						}else{
							bundle.putString("ucode",user.getUcode());
							enterPage(HisCenterActivity.class, bundle);
						}
					  }
					
				}else{
					// Any other identity, including the tiles if present, only opens profiles; a
					// missing ucode shows a message instead.
					User user = clubsMembers.get(position);
					if (StringUtils.isEmpty(user.getUcode())) {
						Tools.showInfo(context, "无法查看Ta的个人中心");
					} else {
						Bundle bundle=new Bundle();
						if (user.getRole() == 1) {
							bundle.putString("ucode", user.getUcode());
							enterPage(HisCenterActivity.class, bundle);
						} else {
							bundle.putString("ucode",user.getUcode());
							enterPage(HisCenterActivity.class, bundle);
						}
					}
				}
			}
		});
		
		// Entering manager-setting mode: shows the confirm bar, removes the two trailing tiles and
		// flags every remaining member so taps go to the manager toggle.
		tvSettingManager.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				llAddManager.setVisibility(View.VISIBLE);
				llSettingManager.setVisibility(View.GONE);
				btnRight.setVisibility(View.GONE);
				// Assumes the list ends with two tiles; with one member and identity 1 only the
				// invite tile exists, so this would also remove the member.
				clubsMembers.remove(clubsMembers.size() - 1);
				clubsMembers.remove(clubsMembers.size() - 1);
				for (int i = 0; i < clubsMembers.size(); i++) {
					clubsMembers.get(i).setSettingMnager(true);
				}
				gvAdapter.updateData(clubsMembers);
			}
		});
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Nothing is sent only when both lists are empty; if every existing manager was
		// deselected, selecting is empty and the request carries an empty userids value.
		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(selected.size()==0&&selecting.size()==0){
					Tools.showInfo(context, "你还没有添加管理员");
				}else{
					loadData(FLAG_REQUEST_ADD_MANAGER);
				}
			}
		});

	}

	/**
	 * Builds and sends one GET request chosen by flag; the response arrives at the handler under
	 * the same flag.
	 */
	private void loadData(int flag) {
		try {
			// Shows the progress dialog before the request; each result method sends 102 to hide
			// it.
			handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			// Sets the cache expiry of this HttpUtils instance to 1000 ms before sending.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			// Member and VIP lists ask for page 1 with 1000 rows, so the whole list is fetched in
			// one request.
			switch (flag) {
			// 团队成员
			case FLAG_REQUEST_MEMBER_INFO:
				// 拼装请求参数
				params.addQueryStringParameter("clubsid", info.getClubId());
				params.addQueryStringParameter("pageNo", "1");
				params.addQueryStringParameter("pageRows", "1000");
				http.send(HttpRequest.HttpMethod.GET,
					"http://api.example/clubs/findClubsMemberList.do",
					params, new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_MEMBER_INFO));
				break;
				
			// Leaving the club: the current user's ucode is sent with opttype "1", while kicking
			// another member uses "2".
			case REQUEST_DEL_CLUBS_MEMBER_HANDLER:
				handler.sendEmptyMessage(101);
				http.configCurrentHttpCacheExpiry(1000);
				RequestParams del = RequestUtils.getRequestParams();
				del.addQueryStringParameter("ucode",  biz.getUcode());
				del.addQueryStringParameter("clubsid",  info.getClubId());
				del.addQueryStringParameter("name",  info.getClubName());
				del.addQueryStringParameter("opttype", "1");
				del.addQueryStringParameter("fromapp", "1");
                http.send(HttpRequest.HttpMethod.GET,
                        "http://api.example/clubs/delClubsMember.do",
                        del, new MyHttpRequestCallBack(handler,
                                REQUEST_DEL_CLUBS_MEMBER_HANDLER));
				break;
			case FLAG_REQUEST_ADD_MANAGER:
					// 拼装请求参数
					params.addQueryStringParameter("clubsid", info.getClubId());
					// Joins selecting with commas, e.g. ["12", "34"] gives "12,34"; because
					// selecting starts with the existing managers, the request carries the full
					// intended manager set.
					StringBuffer userids = new StringBuffer();
					for(int i=0;i<selecting.size();i++){
						if (userids.length() > 0) {
							userids.append(",");
						}
						userids.append(selecting.get(i));
					}
					params.addQueryStringParameter("userids", userids.toString());
					http.send(HttpRequest.HttpMethod.GET,
						"http://api.example/clubs/addClubsManagers.do",
						params, new MyHttpRequestCallBack(handler,
								FLAG_REQUEST_ADD_MANAGER));
				break;
				
			// The VIP member request also carries vipId as "privilegeid" and uses an endpoint from
			// RequestConstant.
			case FLAG_REQUEST_VIP_MEMBER_INFO:
					// 拼装请求参数
					params.addQueryStringParameter("clubsid", info.getClubId());
					params.addQueryStringParameter("privilegeid", vipId);
					params.addQueryStringParameter("pageNo", "1");
					params.addQueryStringParameter("pageRows", "1000");
					http.send(HttpRequest.HttpMethod.GET,
							RequestConstant.REQUEST_CLUB_VIP_MEMBER_detail_LIST,
							params, new MyHttpRequestCallBack(handler,
									FLAG_REQUEST_VIP_MEMBER_INFO));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Set from the club in setData; stays null when no club was passed.
	 */
	String roomid=null;
	/**
	 * Confirmation dialog for leaving the club; confirming starts the leave request and closes the
	 * dialog.
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new android.app.AlertDialog.Builder(context)
				.create();
		// show() is called before the window's content is replaced with the custom layout, and the
		// title, message and buttons are then looked up in that window.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tv_exit_title = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tv_exit_title.setText("提示");
		TextView tv_exit_message = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tv_exit_message.setText("是否要退出能力团?");
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(REQUEST_DEL_CLUBS_MEMBER_HANDLER);
				dlg.dismiss();
			}
		});
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
	
	/**
	 * Kicks the given member: sends their ucode with the club id, club name and chat room id, and
	 * delivers the result under FLAG_REQUEST_KICKOUTMEMBER.
	 */
	private void loadData(User user) {
		handler.sendEmptyMessage(101);
		HttpUtils http = new HttpUtils();
		// Cache expiry here is 100 ms, unlike the 1000 ms used by the other requests.
		http.configCurrentHttpCacheExpiry(100);
		final RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode",  user.getUcode());
		params.addQueryStringParameter("clubsid",  info.getClubId());
		params.addQueryStringParameter("name",  info.getClubName());
		params.addQueryStringParameter("roomid",  roomid);
		params.addQueryStringParameter("opttype",  "2");
		params.addQueryStringParameter("fromapp",  "1");
		LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/delClubsMember.do"));
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.example/clubs/delClubsMember.do", params,
				new MyHttpRequestCallBack(handler,
						FLAG_REQUEST_KICKOUTMEMBER));
	}
	
	// 处理团成员
	private void memberResultHandle() {
		// Rebuilds clubsMembers from the member response: code "1" means success, and the member
		// rows are read from data.Rows; a null response shows the network message.
		try {
			handler.sendEmptyMessage(102);
			if (memberResult != null&&!"".equals(memberResult)) {
				if ("1".equals(memberResult.get("code"))) {
					@SuppressWarnings("unchecked")
					Map<String, Object> data=(Map<String, Object>) memberResult.get("data");
					if (clubsMembers.size() > 0) {
						clubsMembers.clear();
					}
					// Both manager lists are reset here and refilled from role 3 rows, so any
					// manager edits not yet confirmed are lost on reload.
					selected.clear();
					selecting.clear();
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> m = list.get(i);
						User b = new User();
						b.setUserid(StringUtils.toString(m.get("userid")));
						b.setUserIcon(StringUtils.toString(m.get("icon"))); 
						b.setNickname(StringUtils.toString(m.get("nickname")));
						b.setUcode(StringUtils.toString(m.get("ucode")));
						b.setIsVip(StringUtils.toString(m.get("isprivilege")));
						b.setRole(StringUtils.toInt(m.get("identitys")));
						// Role 3 members are the current managers and start out selected in both
						// lists.
						if(b.getRole()==3){
							selected.add(b.getUserid());
							selecting.add(b.getUserid());
						}
						b.setIsdel(false);
						b.setSettingMnager(false);
						b.setIsadd(0);
						clubsMembers.add(b);
					}
					// With more than one member, identity 1 or 3 gets the invite and delete tiles
					// and identity 2 gets only the invite tile; e.g. 5 members for identity 1
					// gives 7 entries.
					if(clubsMembers.size()>1){
						if(identitys==1||identitys==3){
							User user1=new User();
							user1.setIsdel(false);
							user1.setSettingMnager(false);
							user1.setIsadd(1);
							clubsMembers.add(user1);
							User user2=new User();
							user2.setIsdel(false);
							user2.setSettingMnager(false);
							user2.setIsadd(2);
							clubsMembers.add(user2);
						}else if(identitys==2){
							User user2=new User();
							user2.setIsdel(false);
							user2.setSettingMnager(false);
							user2.setIsadd(1);
							clubsMembers.add(user2);
						}
					}else{
						// With at most one member only identity 1 gets a tile, the invite tile,
						// and no delete tile.
						if(identitys==1){
							User user2=new User();
							user2.setIsdel(false);
							user2.setIsadd(1);
							clubsMembers.add(user2);
						}
						
						
					}
					gvAdapter.updateData(clubsMembers);
					LogUtil.i(TAG, " total -->" + clubsMembers.size());
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	//退出战队
	private void delMemberResultHandle() {
		// On success the leave button is hidden, a result is set for the caller and the member
		// list is reloaded; a non-"1" code shows nothing.
		try {
			handler.sendEmptyMessage(102);
			if (delMemberResult != null&&!"".equals(delMemberResult)) {
				if ("1".equals(delMemberResult.get("code"))) {
					btClubJoin.setVisibility(View.GONE);
					Tools.showInfo(context, "退出成功");
					Intent intent = new Intent();
					Bundle extras = new Bundle();
					// Identity "0" is written into the club that is returned to the caller.
					info.setIdentitys("0");
					extras.putSerializable("clubInfo", info);
					intent.putExtra("initValues", extras);
					// The result code passed to the caller is 4098, not RESULT_OK.
					ClubMemberListActivity.this.setResult(
							4098, intent);
					loadData(FLAG_REQUEST_MEMBER_INFO);
				}
			}else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Rebuilds clubsMembers from the VIP response; every row is flagged VIP "1", no user id is
	 * stored and the manager lists are left unchanged.
	 */
	@SuppressWarnings("unchecked")
	private void vipMemberResultHandle(){
		try {
			handler.sendEmptyMessage(102);
			if (vipMemberResult != null&&!"".equals(vipMemberResult)) {
				if ("1".equals(vipMemberResult.get("code"))) {
					Map<String, Object> data=(Map<String, Object>) vipMemberResult.get("data");
					if (clubsMembers.size()	> 0) {
						clubsMembers.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> m = list.get(i);
						User b = new User();
						// VIP rows carry the avatar under "uicon", while normal member rows use
						// "icon".
						b.setUserIcon(StringUtils.toString(m.get("uicon"))); //icon 用户头像
						b.setNickname(StringUtils.toString(m.get("nickname")));
						b.setUcode(StringUtils.toString(m.get("ucode")));
						b.setRole(StringUtils.toInt(m.get("identitys")));
						b.setIsVip("1");
						b.setIsdel(false);
						b.setSettingMnager(false);
						b.setIsadd(0);
						clubsMembers.add(b);
					}
					// Only identity 1 gets the invite tile on the VIP list; no delete tile is
					// added.
					if(identitys==1){
						User user2=new User();
						user2.setIsdel(false);
						user2.setIsadd(1);
						clubsMembers.add(user2);
					}
					gvAdapter.updateData(clubsMembers);
					LogUtil.i(TAG, " total -->" + clubsMembers.size());
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * On success removes the kicked entry, lowers the club's member count and returns the updated
	 * club as RESULT_OK; otherwise shows a kick failure message.
	 */
	private void kickoutResultHandle(){
		try {
			handler.sendEmptyMessage(102);
			if (kickoutResult != null&&!"".equals(kickoutResult)) {
				if ("1".equals(kickoutResult.get("code"))) {
						// The entry removed is the one at userpositionid, saved when the member
						// was tapped.
						clubsMembers.remove(userpositionid);
						gvAdapter.updateData(clubsMembers);
						// The count is floored at 1: "3" gives 2, while "1" gives 0 and is raised
						// to 1.
						int count = StringUtils.toInt(info.getMemberNum())- 1;
						if(count<=1){
							count=1;
						}
						info.setMemberNum("" + count);
						Intent intent = new Intent();
						Bundle extras = new Bundle();
						info.setMemberNum(String.valueOf(count));
						extras.putSerializable("clubInfo", info);
						intent.putExtra("initValues", extras);
						this.setResult(RESULT_OK, intent);
				}else{
					Tools.showInfo(context, "踢出失败");
				}
			}else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * On success selecting becomes the confirmed manager set, manager-setting mode ends and the
	 * updated club is returned as RESULT_OK.
	 */
	private void addManagerResultHandle(){
		try {
			handler.sendEmptyMessage(102);
			if (addManagerResult != null&&!"".equals(addManagerResult)) {
				if ("1".equals(addManagerResult.get("code"))) {
						Tools.showInfo(context, "设置管理员成功");
						// selected is cleared before copying, so it ends equal to selecting.
						selected.clear();
						selected.addAll(selecting);
						llAddManager.setVisibility(View.GONE);
						llSettingManager.setVisibility(View.GONE);
						for (int i = 0; i < clubsMembers.size(); i++) {
							clubsMembers.get(i).setSettingMnager(false);
						}
						
						// Re-adds the invite and delete tiles that were removed when
						// manager-setting mode started.
						User user1=new User();
						user1.setIsdel(false);
						user1.setSettingMnager(false);
						user1.setIsadd(1);
						clubsMembers.add(user1);
						User user2=new User();
						user2.setIsdel(false);
						user2.setSettingMnager(false);
						user2.setIsadd(2);
						clubsMembers.add(user2);
						gvAdapter.updateData(clubsMembers);
						Intent intent = new Intent();
						Bundle extras = new Bundle();
						extras.putSerializable("clubInfo", info);
						intent.putExtra("initValues", extras);
						this.setResult(RESULT_OK, intent);
				}else{
					Tools.showInfo(context, "设置管理员失败");
				}
			}else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * True only if a non-empty id is already in selecting.
	 */
	private boolean containSelected(String userid){
		if(!StringUtils.isEmpty(userid)){
			for(int i=0;i<selecting.size();i++){
				if(userid.equals(selecting.get(i))){
					return true;
				}
			}
		}
		return false;
	}
	/**
	 * Removes only the first matching id; an empty id or an id not in the list changes nothing.
	 */
	private void removeSeletected(String userid){
		if(!StringUtils.isEmpty(userid)){
			for(int i=0;i<selecting.size();i++){
				if(userid.equals(selecting.get(i))){
					selecting.remove(i);
					return;
				}
			}
		}
	}
	/**
	 * Ignores empty ids and duplicates, so the same member can't be counted twice toward the
	 * limit.
	 */
	private void addSeletected(String userid){
		if(StringUtils.isEmpty(userid)){
			return;
		}
		// Caps the manager list at 5 ids, matching the limit checked in the grid click handler.
		if(selecting.size()>=5){
			return;
		}
		if(containSelected(userid)){
			return;
		}
		selecting.add(userid);
	}
	
	/**
	 * Click handler for the publish popup's two entries; each opens its page with request code
	 * 4097 and closes the popup.
	 */
	class PopClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			// layout_share opens the publish-activity page and layout_copy opens the
			// publish-broadcast page, both given the club id.
			case R.id.layout_share:
				bundle.putString("clubId", info.getClubId());
				enterPageForResult(PublishActionActivity.class,bundle,4097);
				popWinPublish.dismiss();
				break;
			case R.id.layout_copy:
				bundle.putString("clubId", info.getClubId());
				enterPageForResult(PublishBroadcastActivity.class, bundle, 4097);
				popWinPublish.dismiss();
				break;
			default:
				break;
			}

		}

	}
	
	
}
