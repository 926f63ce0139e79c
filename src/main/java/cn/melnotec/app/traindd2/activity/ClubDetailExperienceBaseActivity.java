/*
 * Shows one club's detail screen and lets the user join, leave, share, report and open related
 * screens. The Club read from the "initValues" bundle in setData is refreshed by HTTP requests
 * that loadData builds from a flag; each flag is handed with the shared handler to
 * MyHttpRequestCallBack. The handler's cases use the same flag constants: each case stores the
 * result map in its field and calls the matching result method, which redraws one part of the
 * screen. Messages 101 and 102 show and hide the loading dialog, and 103 reports a share outcome.
 * Joining, leaving and results from child screens broadcast the updated Club together with its
 * list index.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ClubMembersGridViewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Club detail screen. It shows the header, members, honors, photos, task and PK entry, and lets
 * the user join, leave, share or report. Changes to membership are broadcast under
 * "cn.melnotec.traindd.add_and_exit.club".
 */
public class ClubDetailExperienceBaseActivity extends BaseBackActivity{
	/**
	 * Tag passed to LogUtil for every result map logged by the handler.
	 */
	private static final String TAG = "ClubDetailActivity";
	/**
	 * Request flags. Each is passed to loadData and also appears as a Message.what case in
	 * handler, so the values must stay distinct from each other and from 101, 102 and 103.
	 */
	public static final int REQUEST_CLUB_IMAGE_LIST_HANDLE=9;
	private static final int REQUEST_PK_DES_HANDLER = 11;
    private static final int REQUEST_HONOR_HANDLE=12;
    private static final int REQUEST_TASK_HANDLE=13;
    /**
     * Selects the guest-list request in loadData, which asks for the first page of five rows.
     */
    public static final int REQUEST_GUEST_RESULT_HANDLE = 8;
	public static final int REQUEST_REPORT_RESULT_HANDLE = 7;
	private static final int REQUEST_DEL_CLUBS_MEMBER_HANDLER = 4;
	private static final int REQUEST_JOIN_CLUB_HANDLER = 2;
	private static final int FLAG_REQUEST_MEMBER_INFO = 5;
	private static final int FLAG_REQUEST_CLUB_DETAIL_INFO = 1;
	/**
	 * Fields marked ViewInject are bound to views of the layout by id through the xUtils
	 * annotation, and are null until that binding has run.
	 */
	@ViewInject (R.id.iv_club_remove) private ImageView ivRemove;
	@ViewInject(R.id.btn_right) private Button btnRight;
	@ViewInject(R.id.btn_left) private Button btnleft;
	@ViewInject(R.id.tv_title) private TextView tvTitle;
	@ViewInject(R.id.gv_detail_member)private GridView gvMembers;
	@ViewInject(R.id.btn_club_help)private Button btnHelp;
	@ViewInject(R.id.btn_club_report)private Button btnReport;
	@ViewInject(R.id.iv_club_pk_new) private ImageView ivPkNew;
	@ViewInject(R.id.iv_honor_icon1) private ImageView iv_honor_icon1;
	@ViewInject(R.id.iv_honor_icon2) private ImageView iv_honor_icon2;
	@ViewInject(R.id.iv_honor_icon3) private ImageView iv_honor_icon3;
	@ViewInject(R.id.iv_honor_icon4) private ImageView iv_honor_icon4;
	@ViewInject(R.id.iv_club_photo_new) private ImageView ivPhotoNew;
	@ViewInject(R.id.tv_club_detail_ik) private TextView tvIk;
	@ViewInject(R.id.ll_honor) private LinearLayout ll_honor;
	@ViewInject(R.id.iv_photo_icon1) private ImageView ivphotoIcon1;
	@ViewInject(R.id.iv_photo_icon2) private ImageView ivphotoIcon2;
	@ViewInject(R.id.iv_photo_icon3) private ImageView ivphotoIcon3;
	@ViewInject(R.id.iv_photo_icon4) private ImageView ivphotoIcon4;
	@ViewInject(R.id.tv_club_detail_pk) private TextView tvPk;
	@ViewInject(R.id.tv_task_title1) private TextView tv_task_title1;
	@ViewInject(R.id.tv_task_content1) private TextView tv_task_content1;
	@ViewInject(R.id.tv_number) private TextView tv_number;
	@ViewInject(R.id.Re_honor_list) private RelativeLayout reHonorlist;
	@ViewInject(R.id.btn_club_joinandexit) private Button btClubJoin;
	@ViewInject(R.id.tv_club_detail_open_vip) private TextView tvOpenVip;
	@ViewInject(R.id.tv_club_detail_vip_member) private TextView tvVipMember;
	@ViewInject(R.id.tv_club_name) private TextView tvClubName;
	@ViewInject(R.id.tv_club_descript) private TextView tvClubIntroduction;
	@ViewInject(R.id.iv_club_usericon) private ImageView ivClubIcon;
	@ViewInject(R.id.tv_club_detail_vip_mamager) private TextView tvVipManager;
	@ViewInject(R.id.ll_club_detail_manager) private LinearLayout llVipManagerRoot;
	@ViewInject(R.id.tv_club_setting) private TextView tvClubSetting;
	@ViewInject(R.id.tv_club_detail_invite) private TextView tvInvite;
	@ViewInject(R.id.tv_club_detail_good) private TextView tvGood;
	@ViewInject(R.id.tv_club_detail_broadcast) private TextView tvBroadcast;
	@ViewInject(R.id.tv_club_detail_photo) private TextView tvPhoto;
	@ViewInject(R.id.tv_rank_integral) private TextView tvRankIntegral;//等级积分
	@ViewInject(R.id.tv_high_rank) private TextView tvClubHighRank;
	@ViewInject(R.id.tv_low_rank) private TextView tvClubLowRank;
	@ViewInject(R.id.fl_rank_progressbar) private FrameLayout flClubRank;
	@ViewInject(R.id.tv_detail_member_more) private TextView tvMemberMore;
	@ViewInject(R.id.tv_high_integral) private TextView tvClubHighIntegral;
	@ViewInject(R.id.tv_low_integral) private TextView tvClubLowIntegral;
	@ViewInject(R.id.tv_club_detail_guest) private TextView tvGuest;
	@ViewInject(R.id.lin_reward_list) private LinearLayout lin_rewardList;
	@ViewInject(R.id.tv_club_chat) private TextView tv_club_chat;
	@ViewInject(R.id.btn_club_chanllge) private Button btn_club_chanllge;
	@ViewInject(R.id.re_tasks) private RelativeLayout re_tasks;
	/**
	 * Club being shown. setData reads it from the intent, clubDetailresultHandle overwrites it
	 * field by field, and onActivityResult can replace it whole. Nearly every request reads its
	 * club id, so loadData must not run before setData has set it.
	 */
	private Club info;
	/**
	 * 1 when the club's isprivilege value is 1; set both in clubDetailresultHandle and in
	 * showView, and used by showView to choose the VIP layout.
	 */
	private int isVip;
	/**
	 * "isguanfang" value from the detail result; "1" puts the official icon before the club name
	 * in showView.
	 */
	private String isOfficial;
	/**
	 * Report sheet, kept so onBackPressed can dismiss it while isShow is true.
	 */
	private ActionSheet sheet;
	/**
	 * Honors, tasks and pictures parsed from their results; each list is only appended to, so each
	 * is filled once per request.
	 */
	private List<Honors> honors;
	private List<TaskEntity> taskEntities;
	private List<Picture> pictureLists;
	/**
	 * Position of this club in the caller's list, read from the intent and sent back in every
	 * membership broadcast.
	 */
	private int index;
	/**
	 * Role code parsed from info in showView. 0 shows the join button and sends the join request,
	 * 1 shows club settings and the VIP manager row and can always open PK, and 2 or 3 shows the
	 * exit button and the leave dialog.
	 */
	private int identitys;
	private LinearLayout ll_task;
	/**
	 * Report reason chosen in the action sheet; report() stores it and the report request sends it
	 * as the "content" body parameter.
	 */
	private String content;
	/**
	 * Members shown in the grid; the adapter is built on this same list, so a grid position
	 * indexes it directly.
	 */
	private List<User> clubsMembers;
	/**
	 * Each map holds the last result delivered for its request. The handler stores it before
	 * calling the result method that reads it.
	 */
	private Map<String, Object> detailResult;
	private Map<String, Object> taskResult;
	private Map<String, Object>pictureResult;
	private Map<String, Object>pkResult;
	private Map<String, Object> memberResult;
	private Map<String, Object> honorResult;
	private Map<String, Object> reportResult;
	private Map<String, Object> delMemberResult;
	private Map<String, Object> isShowResult;
	/**
	 * Set while a report request is running, so that repeated taps in the sheet send only one
	 * request. reportResultHandle and the share message 103 clear it.
	 */
	private boolean operateLimitFlag = false;
	private ClubMembersGridViewAdapter gvAdapter;
	private Map<String, Object> joinClubResult;
	/**
	 * True while the report action sheet is showing; onBackPressed uses it to close the sheet
	 * before closing the screen.
	 */
	private boolean isShow=false;
	private DialogLoad progressDialog;
	/**
	 * Caller's "page" value; -1 when the bundle has no such key, and only 0 shows the chat entry
	 * in showView.
	 */
	private int page=-1;
	/**
	 * Id and end time of the club's PK. pkResultHandle fills them and the PK click passes them on
	 * to PKActivity; an empty pkId means non-owners see a message instead.
	 */
	private String pkId;
	private String endtime;
	
	/**
	 * Registers the receiver on every resume and, once the club id is known, fetches the PK data
	 * again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Both photo and PK success actions are routed to the same receiver, which reloads the
		// club detail.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.club.photo.sucess");
		filter.addAction("cn.melnotec.traindd.club.pk.sucess");
		registerReceiver(receiver, filter);
		if(!StringUtils.isEmpty(info.getClubId())){
			// The PK id and end time are fetched again every time the screen resumes, but only
			// once the club id is known.
			loadData(REQUEST_PK_DES_HANDLER);
		}
	}
	
	/**
	 * Unregisters the receiver that onResume registered, so it no longer reloads data after the
	 * screen is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
	/**
	 * On either success action, requests the club detail again so the counts and new-item markers
	 * are redrawn.
	 */
	private android.content.BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if("cn.melnotec.traindd.club.photo.sucess".equals(action) 
					|| "cn.melnotec.traindd.club.pk.sucess".equals(action)){
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
			}
		}
	};
	
	/**
	 * Runs on the main thread, where the activity created it, so result methods may touch views.
	 * Each case is wrapped in one try block, so a result with an unexpected shape is passed to
	 * ExceptionUtil and does not crash the screen.
	 */
	private Handler handler = new android.os.Handler() {
		@SuppressWarnings("incomplete-switch")
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					// 102 hides the loading dialog and 101 shows it. Each case checks isShowing
					// first, so repeated messages do nothing extra; progressDialog must already
					// exist, which setData ensures before it sends any request.
					case 102:
						if(progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						break;
					case 101:
						if(!progressDialog.isShowing()){
							progressDialog.show();
						}
						break;
					// msg.obj may be null. The result methods treat a null map as no network and
					// show a message.
					case FLAG_REQUEST_CLUB_DETAIL_INFO:
						detailResult = (Map<String, Object>) msg.obj;
						if(detailResult!=null){
							LogUtil.i(TAG, "detailResult"+detailResult.toString());
						}
						clubDetailresultHandle();
						break;
					case REQUEST_DEL_CLUBS_MEMBER_HANDLER:
						delMemberResult = (Map<String, Object>) msg.obj;
						if(isShowResult!=null){
							LogUtil.i(TAG, "delMemberResult"+delMemberResult.toString());
						}
						delMemberResultHandle();
						break;
					case REQUEST_JOIN_CLUB_HANDLER:
						joinClubResult = (Map<String, Object>) msg.obj;
						if(joinClubResult!=null){
							LogUtil.i(TAG, "joinClubResult"+joinClubResult.toString());
						}
						joinClubresultHandle();
						break;
					case FLAG_REQUEST_MEMBER_INFO:
						memberResult = (Map<String, Object>) msg.obj;
						if(memberResult!=null){
							LogUtil.i(TAG, "memberResult"+memberResult.toString());
						}
						memberResultHandle();
						break;
						case REQUEST_REPORT_RESULT_HANDLE:
							reportResult = (Map<String, Object>) msg.obj;
							if(reportResult!=null){
								LogUtil.i(TAG, "reportResult"+reportResult.toString());
							}
							reportResultHandle();
							break;
					case REQUEST_CLUB_IMAGE_LIST_HANDLE:
						pictureResult = (Map<String, Object>) msg.obj;
						if(pictureResult != null){
							LogUtil.i(TAG, pictureResult.toString());
						}
						clubPictureResultHandle();
						break;
						case REQUEST_PK_DES_HANDLER:
							pkResult = (Map<String, Object>) msg.obj;
							if(pkResult!=null){
								LogUtil.i(TAG, "pkResult"+pkResult.toString());
							}
							pkResultHandle();
							break;
					case REQUEST_HONOR_HANDLE:
						honorResult=(Map<String, Object>)msg.obj;
						if(honorResult!=null){
							LogUtil.i(TAG, "honorResult"+honorResult.toString());
						}
						honorResultHandle();
						break;
						case REQUEST_TASK_HANDLE:
						taskResult=(Map<String, Object>)msg.obj;
						if(taskResult!=null){
							LogUtil.i(TAG, "taskResult"+taskResult.toString());
						}
						taskResultHandle();
						break;
					// Share outcome from ShareUtils: arg1 1 means success, 2 an error and 3 a
					// cancel. Any other arg1 shows nothing. The flag is cleared in every case.
					case 103 :
						Platform plat = (Platform) msg.obj;
						operateLimitFlag = false;
						switch (msg.arg1) {
						case 1: {
							Tools.showInfo(context, "分享成功");
						}
							break;
						case 2: {
							Tools.showInfo(context, "分享出错");
						}
							break;
						case 3: {
							Tools.showInfo(context, "分享取消");
						}
							break;
						}
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};


	/**
	 * The order matters: setData uses injected views such as btnRight and gvMembers and sets info,
	 * which the listeners added afterwards read when they are clicked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_clubdetail_experience_base);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Reads the caller's bundle, creates the list fields and the loading dialog, and starts the
	 * detail, honor, task, member and picture requests. Without an "initValues" bundle nothing is
	 * loaded and info stays null.
	 */
	@Override
	protected void setData() {
		try {
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			// Created before any loadData call, because those calls send message 101, which shows
			// this dialog.
			progressDialog = new DialogLoad(context);
			// "clubInfo", "index" and "page" are each optional; a missing key leaves the field at
			// its default, for example page at -1.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("clubInfo")) {
					info = (Club) bundle.getSerializable("clubInfo");
				}
				if (bundle.containsKey("index")) {
					index = bundle.getInt("index");
				}
				if(bundle.containsKey("page")){
					page=bundle.getInt("page");
				}
				honors=new ArrayList<Honors>();
				taskEntities=new ArrayList<TaskEntity>();
				// Each list is created before its result can arrive. Results are handled on the
				// handler after setData returns, so clubsMembers and pictureLists also exist
				// before their handlers run.
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
				loadData(REQUEST_HONOR_HANDLE);
				loadData(REQUEST_TASK_HANDLE);
				clubsMembers=new ArrayList<User>();
				// The adapter and the field share one list, so memberResultHandle can refill
				// clubsMembers and then call updateData.
				gvAdapter=new ClubMembersGridViewAdapter(context,clubsMembers,0,false);
				gvMembers.setAdapter(gvAdapter);
				gvMembers.setSelector(android.R.color.transparent);
				loadData(FLAG_REQUEST_MEMBER_INFO);
				pictureLists=new ArrayList<Picture>();
				loadData(REQUEST_CLUB_IMAGE_LIST_HANDLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	@Override
	protected void addListeners() {
		try {
			btnleft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Shares the club, using a fixed invitation text built from the club name when the
			// club has no description. The outcome comes back to handler as message 103.
			btnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String descript="";
					if(StringUtils.isEmpty(info.getDescript())){
						descript ="我邀请你加入" + info.getClubName() + "，有许多相同爱好的小伙伴，还有嘉宾坐镇答疑哦。";
					}else{
						descript=info.getDescript();
					}
					ShareUtils.showShare(false, null, getApplicationContext(),handler,info.getClubName(), descript,
							RequestConstant.baseUrl + "views/default/images/share/association.jpg", RequestConstant.clubChattinUrl+"&clubsid="+info.getClubId(), false);
				}
			});
			reHonorlist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty ucode from biz means no user is logged in, so toLogin is called
					// instead of opening the page; several listeners below use the same check.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						Bundle	bundle = new Bundle();
						bundle.putString("clubId", info.getClubId());
						enterPage(MyhonorActivity.class, bundle);
					}
				}
			});
			tv_club_chat.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						Bundle	bundle= new Bundle();
						bundle.putInt("index", index);
						// Sets isnewlogs to "0" only when both the photo and the PK new-flags are
						// "0". For example, icisnew "0" and pkisnew "1" gives "1".
						if("0".equals(info.getIcisnew())&&"0".equals(info.getPkisnew())){
							info.setIsnewlogs("0");
						}else{
							info.setIsnewlogs("1");
						}
						bundle.putSerializable("clubInfo", info);
						bundle.putInt("page", 1);
						// Request code 4097. A result from this screen reaches onActivityResult,
						// whose first branch checks resultCode 4097.
						enterPageForResult(ClubChattingActivity.class, bundle, 4097);
					}
				}
			});
			tvClubSetting.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						Bundle bundle = new Bundle();
						bundle.putInt("state", 2);
						bundle.putSerializable("clubInfo", info);
						// Opens the club edit screen in mode 2 with the current Club, using
						// request code 4097.
						enterPageForResult(CreatAbleClub.class, bundle, 4097);
					}
				}
			});
			lin_rewardList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubId", info.getClubId());
					bundle.putString("categoryccode", info.getCategoryccode());
					enterPage(TaskDisPlayRewarActivity.class, bundle);
				}
			});
			// Role 0 sends the join request and roles 2 or 3 ask before leaving. Role 1 and any
			// other value do nothing here; for role 1, showView hides this button.
			btClubJoin.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						if (identitys == 0) {
							loadData(REQUEST_JOIN_CLUB_HANDLER);
						} else if ((2 == identitys || 3 == identitys)) {
							createAlertDialog();
						}
					}
				}
			});
			tvInvite.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						// Non-members get a message. Members open the invite screen with the shown
						// member list, which holds at most 10 users, under request code 4098.
						if(identitys==0){
							Tools.showInfo(context, "亲,你还不是该能力团会员,请先加入该能力团吧！");
						}else{
							Bundle bundle=new Bundle();
							bundle.putString("clubId", info.getClubId());
							bundle.putSerializable("clubsMembers", (Serializable) clubsMembers);
							enterPageForResult(InviteMemberActivity.class, bundle, 4098);
						}
					}
				}
			});

			tvGood.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					enterPage(TaskListActivity.class);
				}
			});
			tvIk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					bundle.putInt("frompage", 1);
					enterPage(ClubQLibraryActivity.class, bundle);
				}
			});
			// Role 1 opens PKActivity even when pkId is still empty. Any other role needs the pkId
			// set by pkResultHandle; until then a message says no PK has been started.
			tvPk.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(1==identitys){
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubId", info.getClubId());
						bundle.putSerializable("identitys", info.getIdentitys());
						bundle.putSerializable("pkId", pkId);
						bundle.putSerializable("endtime", endtime);
						enterPage(PKActivity.class,bundle);
					}else {
						if(StringUtils.isEmpty(pkId)){
							Tools.showInfo(context, "该团长还没有发起pk活动");
						}else{
							Bundle bundle = new Bundle();
							bundle.putSerializable("clubId", info.getClubId());
							bundle.putSerializable("identitys", info.getIdentitys());
							bundle.putSerializable("pkId", pkId);
							bundle.putSerializable("endtime", endtime);
							enterPage(PKActivity.class,bundle);
						}
					}

				}
			});
			tvBroadcast.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(BroadcastListActivity.class, bundle);
				}
			});
			tvPhoto.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(ClubPictureListActivity.class, bundle);
				}
			});

			tvGuest.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(GuestListActivity.class, bundle);
				}
			});
			ivphotoIcon1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(ClubPictureListActivity.class, bundle);
				}
			});
			ivphotoIcon2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(ClubPictureListActivity.class, bundle);
				}
			});
			ivphotoIcon3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(ClubPictureListActivity.class, bundle);
				}
			});
			ivphotoIcon4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					enterPage(ClubPictureListActivity.class, bundle);
				}
			});
			// Opens the full member list under request code 4098, so its result reloads the
			// members through onActivityResult.
			tvMemberMore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					enterPageForResult(ClubMemberListActivity.class,bundle, 4098);
				}
			});
			gvMembers.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(final AdapterView<?> parent, View view,
										final int position, long id) {
					// position indexes clubsMembers directly, because the grid adapter was built
					// on this same list.
					User user = clubsMembers.get(position);
					if (StringUtils.isEmpty(user.getUcode())) {
						Tools.showInfo(context, "无法查看Ta的个人中心");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", user.getUcode());
						enterPage(HisCenterActivity.class, bundle);
					}
				}
			});
			tvOpenVip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						// A user type of "2" is shown a message to register as a merchant in the
						// personal center, instead of opening the VIP screen.
						if("2".equals(biz.getUserType())){
							Tools.showInfo(context, "请到个人中心注册商家");
						}else {
							Bundle bundle = new Bundle();
							bundle.putSerializable("clubInfo", info);
							enterPage(OpenVipActivity.class, bundle);
						}
					}
				}
			});
			tvVipMember.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					bundle.putInt("frompage", 1);
					enterPage(ClubMemberListActivity.class, bundle);
				}
			});

			tvVipManager.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					}else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubInfo", info);
						enterPage(VipListManagerActivity.class, bundle);
					}
				}
			});
			btnReport.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						showActionSheet();
					}
				}
			});
			btnHelp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterBrowserPage(RequestConstant.clubHelpUrl);
				}
			});
			// Opens the center of the user whose ucode the detail result stored from "cucode"; an
			// empty ucode shows a message instead.
			ivClubIcon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(info.getUcode())) {
						Tools.showInfo(context, "无法查看Ta的个人中心");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("ucode",
								info.getUcode());
						enterPage(HisCenterActivity.class, bundle);
					}
				}
			});
			ivRemove.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			re_tasks.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			btn_club_chanllge.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds the report sheet from the first three entries of R.array.club_report, so that array
	 * needs at least three items. The theme is set on the context before the sheet is created so
	 * that the builder picks up the sheet style.
	 */
	private void showActionSheet() {
		final String[] array = context.getResources().getStringArray(
				R.array.club_report);
		context.setTheme(R.style.ActionSheetStyleIOS7);
		sheet = ActionSheet.createBuilder(context, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(array[0], array[1], array[2])
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						// The sheet index maps straight to the array entry, and that text becomes
						// the report reason.
						switch (index) {
						case 0:
							report(array[0]);
							break;
						case 1:
							report(array[1]);
							break;
						case 2:
							report(array[2]);
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
										  boolean isCancel) {
						// Called however the sheet closes, whether by cancel, by a touch outside
						// or after a choice, so isShow always returns to false.
						isShow=false;
					}
				}).show();
		// Set after show() returns. onBackPressed then closes the sheet first.
		isShow=true;
	}

	/**
	 * Stores the reason only when no report is running, then sends the report request. A second
	 * tap before the result arrives is ignored.
	 */
	private void report(String content) {
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			this.content = content;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}

	/**
	 * Asks for confirmation before leaving the club. The window's content is replaced after
	 * show(), so the exit layout and its buttons are used in place of the default dialog body;
	 * findViewById on the window only works once that layout is set.
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		TextView tvTitle = (TextView) window.findViewById(R.id.tv_exit_title);
		tvTitle.setText("提示");
		TextView tvMessage = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tvMessage.setText("是否要退出能力团?");
		Button btnConfirm = (Button) window
				.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the leave request. delMemberResultHandle broadcasts the change and closes
				// this screen when it succeeds.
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
	 * Redraws the header from info: disabled marker, chat entry, role-specific buttons, counts,
	 * name, icon, description, new-item markers and level bar. Every step sits in one try block,
	 * so an exception stops the remaining updates.
	 */
	private void showView() {
		try {
			// An isDisable value that parses to 0 shows the remove icon; any other value hides it.
			if (StringUtils.toInt(info.getIsDisable()) == 0) {
				ivRemove.setVisibility(View.VISIBLE);
			}else {
				ivRemove.setVisibility(View.GONE);
			}
			if(page==0){
				tv_club_chat.setVisibility(View.VISIBLE);
			}else {
				tv_club_chat.setVisibility(View.GONE);
			}
			// identitys is refreshed here, so click handlers use the role from the last detail
			// result or from the last join.
			identitys = StringUtils.toInt(info.getIdentitys());
			isVip = StringUtils.toInt(info.getIsprivilege());
			StringUtils.toInt(info.getMemberisprivilege());
			// Role 0 shows the join button with the free-join text, role 1 shows settings and the
			// VIP row, and roles 2 and 3 show the exit button. Any other role leaves the
			// visibility from the layout or from the last call.
			if(identitys==0){
				tvClubSetting.setVisibility(View.GONE);
				btnReport.setVisibility(View.VISIBLE);
				btClubJoin.setVisibility(View.VISIBLE);
				btClubJoin.setText("免费加入");
				llVipManagerRoot.setVisibility(View.GONE);
			}else if(1==identitys){
				tvClubSetting.setVisibility(View.VISIBLE);
				btnReport.setVisibility(View.GONE);
				btClubJoin.setVisibility(View.GONE);
				// Within role 1, isVip 1 shows the VIP member and VIP manager entries with the
				// "see VIP" text; otherwise both are hidden and the text invites opening VIP.
				if(isVip==1){
					llVipManagerRoot.setVisibility(View.VISIBLE);
					tvVipMember.setVisibility(View.VISIBLE);
					tvVipManager.setVisibility(View.VISIBLE);
					tvOpenVip.setText(R.string.club_detail_see_vip);
				}else {
					llVipManagerRoot.setVisibility(View.VISIBLE);
					tvVipMember.setVisibility(View.GONE);
					tvVipManager.setVisibility(View.GONE);
					tvOpenVip.setText(R.string.club_detail_open_vip);
				}
			}else if(2==identitys||3==identitys){
				tvClubSetting.setVisibility(View.GONE);
				btnReport.setVisibility(View.VISIBLE);
				btClubJoin.setVisibility(View.VISIBLE);
				btClubJoin.setText(R.string.club_exit);
				if(isVip==1){
				}
				llVipManagerRoot.setVisibility(View.GONE);
			}
			// Empty counts are stored as "0" in info, so screens that later receive this Club get
			// a number.
			if(StringUtils.isEmpty(info.getMemberNum())){
				info.setMemberNum("0");
			}
			if(StringUtils.isEmpty(info.getGuestNum())){
				info.setGuestNum("0");
			}
			if(StringUtils.isEmpty(info.getPhotoNum())){
				info.setPhotoNum("0");
			}
			if("1".equals(isOfficial)){
				tvClubName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_official, 0, 0, 0);
			}else{
				tvClubName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			tvClubName.setText(info.getClubName());
			// 使用DisplayImageOptions.Builder()创建DisplayImageOptions
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.usericon_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.usericon_default) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(
							new RoundedBitmapDisplayer(DensityUtil.dip2px(
									context, 60))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
					.build();// 构建完成
			imageLoader.displayImage(info.getUsicon(), ivClubIcon, options);
			tvTitle.setText(info.getClubName());
			if (StringUtils.isEmpty(info.getDescript())) {
				tvClubIntroduction.setText("还没有任何介绍哦！");
			}else {
				tvClubIntroduction.setText(info.getDescript());
			}
			if ("0".equals(info.getIcisnew())) {
				ivPhotoNew.setVisibility(View.GONE);
			}else {
				ivPhotoNew.setVisibility(View.VISIBLE);
			}
			if ("0".equals(info.getPkisnew())) {
				ivPkNew.setVisibility(View.GONE);
			}else {
				ivPkNew.setVisibility(View.VISIBLE);
			}
			// The level bar is drawn only when the integral is not empty. Below level 10 it shows
			// the next level; at level 10 or above the bar and the next level are hidden.
			if(!StringUtils.isEmpty(info.getIntegral())){
				tvClubLowRank.setText("LV."+StringUtils.getClubRank(info.getIntegral()));
				if(StringUtils.getClubRank(info.getIntegral())<10){
					tvClubHighRank.setText("LV."+ (StringUtils.getClubRank(info.getIntegral())+1));
					LinearLayout.LayoutParams lowParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
					LinearLayout.LayoutParams highParams = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.WRAP_CONTENT);
					// The two weighted spans split the bar's width in proportion to points earned
					// and points still missing. For example, integral 30 with a next-level
					// integral of 100 gives weights 30 and 70, so the low span takes 30% of the
					// width.
					lowParams.weight=StringUtils.toInt(info.getIntegral());
					highParams.weight=StringUtils.toInt(StringUtils.getNextClubIntegral(info.getIntegral()))-StringUtils.toInt(info.getIntegral());
					tvRankIntegral.setText(info.getIntegral()+"/"+StringUtils.getNextClubIntegral(info.getIntegral()));
					tvClubHighIntegral.setLayoutParams(highParams);
					tvClubLowIntegral.setLayoutParams(lowParams);
				}else {
					flClubRank.setVisibility(View.GONE);
					tvClubHighRank.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds and sends one request chosen by flag, with a new HttpUtils each time. The callback is
	 * given the same flag and the handler, and the handler's case for that flag handles the
	 * result. An unknown flag sends nothing.
	 */
	private void loadData(final int flag) {
		try {
			HttpUtils httpUtils = new HttpUtils();
			switch (flag) {
				case FLAG_REQUEST_CLUB_DETAIL_INFO:
					// Shows the loading dialog before the request; clubDetailresultHandle sends
					// 102 to hide it again.
					handler.sendEmptyMessage(101);
					// Sets a 1000 ms cache expiry on this HttpUtils instance's GET cache, so
					// repeated requests made within that time may be answered from the cache.
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params5 = RequestUtils.getRequestParams();
					params5.addQueryStringParameter("ucode", biz.getUcode());
					params5.addQueryStringParameter("clubsid", info.getClubId());
					httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.club.example/clubs/findClubsInfo.do", params5,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case REQUEST_JOIN_CLUB_HANDLER:
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("clubsid", info.getClubId());
					httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.club.example/clubs/addClubsMembers.do", params,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case REQUEST_DEL_CLUBS_MEMBER_HANDLER:
					handler.sendEmptyMessage(101);
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params2 = RequestUtils.getRequestParams();
					params2.addQueryStringParameter("ucode", biz.getUcode());
					params2.addQueryStringParameter("clubsid", info.getClubId());
					params2.addQueryStringParameter("name", info.getClubName());
					params2.addQueryStringParameter("opttype", "1");//表示自己退出
					params2.addQueryStringParameter("fromapp", "1");
					httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.club.example/clubs/delClubsMember.do", params2,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case FLAG_REQUEST_MEMBER_INFO:
					handler.sendEmptyMessage(101);
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params4 = RequestUtils.getRequestParams();
					params4.addQueryStringParameter("clubsid", info.getClubId());
					params4.addQueryStringParameter("pageNo", "1");// 页码
					// Asks for up to 100000 rows in one page. The total and up to 10 members come
					// from this single response.
					params4.addQueryStringParameter("pageRows", "100000");// 每页显示行数
					httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.club.example/clubs/findClubsMemberList.do", params4,
							new MyHttpRequestCallBack(handler, flag));
					break;
				// The report is sent as a POST with body parameters; content is the reason that
				// report() stored just before calling this.
				case REQUEST_REPORT_RESULT_HANDLE:
					handler.sendEmptyMessage(101);
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params6 = RequestUtils.getRequestParams();
					params6.addBodyParameter("ucode", biz.getUcode());
					params6.addBodyParameter("objid", info.getClubId());
					params6.addBodyParameter("objtype", "6");
					params6.addBodyParameter("fromapp", "1");
					params6.addBodyParameter("content",content);
					httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.club.example/common/addReport.do", params6,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case REQUEST_GUEST_RESULT_HANDLE:
					handler.sendEmptyMessage(101);
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params7 = RequestUtils.getRequestParams();
					params7.addQueryStringParameter("clubsid", info.getClubId());
					params7.addQueryStringParameter("pageNo", "1");
					params7.addQueryStringParameter("pageRows", "5");
					httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_GUEST_LIST_URL, params7,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case REQUEST_CLUB_IMAGE_LIST_HANDLE:
					handler.sendEmptyMessage(101);
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params8 = RequestUtils.getRequestParams();
					params8.addQueryStringParameter("clubsid", info.getClubId());
					params8.addQueryStringParameter("pageNo", "1");
					// Asks for the first three pictures. With three pictures, showPhotoView puts
					// the club icon in the first slot and the pictures in the other three.
					params8.addQueryStringParameter("pageRows", "3");
					httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUB_IMAGE_LIST_URL, params8,
							new MyHttpRequestCallBack(handler, flag));
					break;
					// Sends no 101 first. pkResultHandle still sends 102, which does nothing when
					// the dialog is already hidden.
					case REQUEST_PK_DES_HANDLER:
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params9 = RequestUtils.getRequestParams();
					params9.addQueryStringParameter("ucode",biz.getUcode());
					params9.addQueryStringParameter("clubsid", info.getClubId());
					httpUtils.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_PK_DES_LIST, params9,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case REQUEST_HONOR_HANDLE:
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params10 = RequestUtils.getRequestParams();
					params10.addQueryStringParameter("clubsid", info.getClubId());
					params10.addQueryStringParameter("ucode", biz.getUcode());
					httpUtils.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_HONOR_LIST, params10,
							new MyHttpRequestCallBack(handler, flag));
					break;
					case REQUEST_TASK_HANDLE:
					httpUtils.configCurrentHttpCacheExpiry(1000L);
					RequestParams params11 = RequestUtils.getRequestParams();
					params11.addQueryStringParameter("clubsid", info.getClubId());
					params11.addQueryStringParameter("ucode", biz.getUcode());
					httpUtils.send(HttpRequest.HttpMethod.GET,"https://api.club.example/clubs/findClubsChallTaskinfo.do", params11,
							new MyHttpRequestCallBack(handler, flag));
					break;

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 举报结果
	 */
	private void reportResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (reportResult != null && !"".equals(reportResult)) {
				if ("1".equals(reportResult.get("code"))) {
					String data = StringUtils.toString(reportResult.get("data"));
					if ("true".equals(data)) {
						Tools.showInfo(context,"感谢您的举报，我们会尽快处理！");
					}
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Copies each row of data.Rows into info and calls showView after each row, so with several
	 * rows the last one decides what is shown. A null result shows the no-network message, while a
	 * code other than "1" shows nothing.
	 */
	private void clubDetailresultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if(detailResult!=null && !"".equals(detailResult)){
				if("1".equals(detailResult.get("code"))){
					Map<String, Object> dataMaps = (Map<String, Object>)detailResult.get("data");
					List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataMaps.get("Rows");
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> jobGradeMaps = dataList.get(i);
						info.setVipId(StringUtils.toString(jobGradeMaps.get("privilegeid")));
						info.setClubId(StringUtils.toString(jobGradeMaps.get("id")));
						info.setClubName(StringUtils.toString(jobGradeMaps.get("name")));
						info.setClubIcon(StringUtils.toString(jobGradeMaps.get("icon")));
						info.setVipDes(StringUtils.toString(jobGradeMaps.get("explaindesc")));
						info.setDescript(StringUtils.toString(jobGradeMaps.get("descript")));
						info.setIsShow(StringUtils.toString(jobGradeMaps.get("isshow")));
						info.setIstop(StringUtils.toString(jobGradeMaps.get("istop")));
						info.setCnickName(StringUtils.toString(jobGradeMaps.get("nickname")));
						info.setMsgNum(StringUtils.toString(jobGradeMaps.get("msgnum")));
						info.setIsDisable(StringUtils.toString(jobGradeMaps.get("isdel")));
						info.setStatus(StringUtils.toString(jobGradeMaps.get("status")));
						info.setCategory(StringUtils.toString(jobGradeMaps.get("categorynames")));
						info.setCategorypcode(StringUtils.toString(jobGradeMaps.get("categorypcode")));
						info.setCategoryccode(StringUtils.toString(jobGradeMaps.get("categoryccode")));
						info.setMemberisprivilege(StringUtils.toString(jobGradeMaps.get("memberisprivilege")));
						info.setUcode(StringUtils.toString(jobGradeMaps.get("cucode")));
						info.setCitynames(StringUtils.toString(jobGradeMaps.get("citynames")));
						info.setCitycode(StringUtils.toString(jobGradeMaps.get("citycode")));
						info.setAreacode(StringUtils.toString(jobGradeMaps.get("areacode")));
						info.setIsmerchant(StringUtils.toString(jobGradeMaps.get("ismerchant")));
						info.setUsicon(StringUtils.toString(jobGradeMaps.get("usicon")));
						info.setIdentitys(StringUtils.toString(jobGradeMaps.get("identitys")));
						info.setIsprivilege(StringUtils.toString(jobGradeMaps.get("isprivilege")));
						// isVip is set here as well as in showView; both read the same isprivilege
						// value.
						isVip=StringUtils.toInt(jobGradeMaps.get("isprivilege"));
						info.setPhotoNum(StringUtils.toString(jobGradeMaps.get("iconnum")));
						// The stored guest count is the server's guestnum plus one; for example,
						// guestnum 4 is stored as "5".
						int guestnum=StringUtils.toInt(jobGradeMaps.get("guestnum"));
						info.setGuestNum(""+(guestnum+1));
						info.setMemberNum(StringUtils.toString(jobGradeMaps.get("membernum")));
						isOfficial=StringUtils.toString(jobGradeMaps.get("isguanfang"));
						info.setPkisnew(StringUtils.toString(jobGradeMaps.get("pkisnew")));
						info.setIcisnew(StringUtils.toString(jobGradeMaps.get("icisnew")));
						// An empty integral makes showView skip the level bar.
						info.setIntegral("");
						showView();
					}
				}
			}else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Replaces the grid's members with the first rows of the result, at most 10, and shows the
	 * total count. For example, 25 rows with Total 25 gives 10 icons and "25人".
	 */
	private void memberResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (memberResult != null && !"".equals(memberResult)) {
				if ("1".equals(memberResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>)memberResult.get("data");
					// Clearing first means a reload after joining or after a child screen replaces
					// the list instead of appending to it.
					if(clubsMembers.size()>0){
						clubsMembers.clear();
					}
					int total= StringUtils.toInt(data.get("Total"));
					List<Map<String, Object>> memberList = (List<Map<String, Object>>)data.get("Rows");
					int membernum;
					if(memberList.size()<=10){
						membernum=memberList.size();
					}else {
						membernum=10;
					}
					for (int i = 0; i < membernum; i++) {
						Map<String, Object> jobGradeMaps = memberList.get(i);
						User mUser = new User();
						mUser.setUserIcon(StringUtils.toString(jobGradeMaps
								.get("icon")));
						mUser.setNickname(StringUtils.toString(jobGradeMaps
								.get("nickname")));
						mUser.setUcode(StringUtils.toString(jobGradeMaps
								.get("ucode")));
						mUser.setIsVip(StringUtils.toString(jobGradeMaps.get("isprivilege")));
						mUser.setRole(StringUtils.toInt(jobGradeMaps.get("identitys")));
						// Each member is marked as not deleted, not a manager setting and not an
						// add slot, so the grid shows it as a plain member.
						mUser.setIsdel(false);
						mUser.setSettingMnager(false);
						mUser.setIsadd(0);
						clubsMembers.add(mUser);
					}
					// Called even when there are no rows, so an empty result empties the grid.
					gvAdapter.updateData(clubsMembers);
					tvMemberMore.setText(total+"人");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Walks each task row's "taskinfo" list and turns each item's "properties" map into a
	 * TaskEntity appended to taskEntities. showTaskView runs after each row that has items, and
	 * only then; a null result or another code changes nothing.
	 */
	protected void taskResultHandle() {
		try {
			if(taskResult!=null && !"".equals(taskResult)){
				if("1".equals(taskResult.get("code"))){
					Map<String,Object> dataMaps = (Map<String, Object>)taskResult.get("data");
					List<Map<String,Object>> taskList = (List<Map<String, Object>>)dataMaps.get("Rows");
					for (int i = 0; i <taskList.size() ; i++) {
						Map<String, Object> TaskMap = taskList.get(i);
						List<Map<String,Object>>taskiconlstList = (List<Map<String, Object>>)TaskMap.get("taskiconlst");
						List<Map<String,Object>> taskinfoList=(List<Map<String,Object>>)TaskMap.get("taskinfo");
						if(taskinfoList!=null&&taskinfoList.size()>0){
							for (int j = 0; j <taskinfoList.size() ; j++) {
								Map<String,Object>taskinfoMapList=taskinfoList.get(j);
								Map<String,Object>propertiesMap=(Map<String,Object>)taskinfoMapList.get("properties");
								TaskEntity task=new TaskEntity();
								// Numeric properties go through StringUtils.toInt and text
								// properties through StringUtils.toString.
								task.setId(StringUtils.toInt(propertiesMap.get("taskid")));
								task.setHdcore(StringUtils.toString(propertiesMap.get("hdcore")));
								task.setContent(StringUtils.toString(propertiesMap.get("content")));
								task.setDays(StringUtils.toInt(propertiesMap.get("days")));
								task.setTaskchalltime(StringUtils.toString(propertiesMap.get("taskchalltime")));
								task.setScore(StringUtils.toString(propertiesMap.get("score")));
								task.setStatus(StringUtils.toString(propertiesMap.get("status")));
								task.setBrowsenum(StringUtils.toInt(propertiesMap.get("browsenum")));
								task.setZannum(StringUtils.toInt(propertiesMap.get("zannum")));
								task.setReviewnum(StringUtils.toInt(propertiesMap.get("reviewnum")));
								task.setGuanka(StringUtils.toInt(propertiesMap.get("guanka")));
								task.setNandu(StringUtils.toInt(propertiesMap.get("nandu")));
								   taskEntities.add(task);

							}
							showTaskView();
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows the first task's title, content and level number; an empty or null list hides the
	 * whole task block.
	 */
	private void showTaskView() {
		if(taskEntities!=null){
			if(taskEntities.size()>=1){
				tv_task_title1.setText(taskEntities.get(0).getTitle());
				tv_task_content1.setText(taskEntities.get(0).getContent());
				tv_number.setText(""+taskEntities.get(0).getGuanka());
			}else{
				re_tasks.setVisibility(View.GONE);
			}
		}else{
			re_tasks.setVisibility(View.GONE);
		}
	}

	/**
	 * Appends one Honors per row, holding its name and icon, then redraws the honor icons. Nothing
	 * is drawn when the result is null or the code is not "1".
	 */
	protected void honorResultHandle() {
		try {
			if(honorResult!=null && !"".equals(honorResult)){
				if("1".equals(honorResult.get("code"))){
					Map<String,Object> dataMaps = (Map<String, Object>)honorResult.get("data");
					List<Map<String,Object>> honorList = (List<Map<String, Object>>)dataMaps.get("Rows");
					for (int i = 0; i <honorList.size() ; i++) {
						Map<String, Object> honorMap = honorList.get(i);
						Honors honors1 = new Honors();
						honors1.setHonorname(StringUtils.toString(honorMap.get("name")));
						honors1.setImgurl(StringUtils.toString(honorMap.get("icon")));
						   honors.add(honors1);
					}
					showHonorView();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Shows up to four honor icons in order and hides the unused slots; with no honors both the
	 * icon row and the honor entry are hidden. Each slot set here only ever shows honors from
	 * index 0 upward.
	 */
	private void showHonorView() {
		DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.course_default)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.course_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 2)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
				.build();// 构建完成

		if(honors!=null){
			// With more than four honors, only the first four are shown.
			if(honors.size()>=4){
				iv_honor_icon1.setVisibility(View.VISIBLE);
				iv_honor_icon2.setVisibility(View.VISIBLE);
				iv_honor_icon3.setVisibility(View.VISIBLE);
				iv_honor_icon4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(honors.get(0).getImgurl(), iv_honor_icon1, options2);
				imageLoader.displayImage(honors.get(1).getImgurl(), iv_honor_icon2, options2);
				imageLoader.displayImage(honors.get(2).getImgurl(), iv_honor_icon3, options2);
				imageLoader.displayImage(honors.get(3).getImgurl(), iv_honor_icon4, options2);
			}else if(honors.size()==3){
				iv_honor_icon1.setVisibility(View.VISIBLE);
				iv_honor_icon2.setVisibility(View.VISIBLE);
				iv_honor_icon3.setVisibility(View.VISIBLE);
				iv_honor_icon4.setVisibility(View.GONE);
				imageLoader.displayImage(honors.get(0).getImgurl(), iv_honor_icon1, options2);
				imageLoader.displayImage(honors.get(1).getImgurl(), iv_honor_icon2, options2);
				imageLoader.displayImage(honors.get(2).getImgurl(), iv_honor_icon3, options2);
			}else if(honors.size()==2){
				iv_honor_icon1.setVisibility(View.VISIBLE);
				iv_honor_icon2.setVisibility(View.VISIBLE);
				iv_honor_icon3.setVisibility(View.GONE);
				iv_honor_icon4.setVisibility(View.GONE);
				imageLoader.displayImage(honors.get(0).getImgurl(), iv_honor_icon1, options2);
				imageLoader.displayImage(honors.get(1).getImgurl(), iv_honor_icon2, options2);
			}else if(honors.size()==1){
				iv_honor_icon1.setVisibility(View.VISIBLE);
				iv_honor_icon2.setVisibility(View.GONE);
				iv_honor_icon3.setVisibility(View.GONE);
				iv_honor_icon4.setVisibility(View.GONE);
				imageLoader.displayImage(honors.get(0).getImgurl(), iv_honor_icon1, options2);
			}else {
				ll_honor.setVisibility(View.GONE);
				reHonorlist.setVisibility(View.GONE);
			}
		}


	}
	/**
	 * 显示能力团里面的图片
	 */
	private void clubPictureResultHandle() {
		try {
			if(pictureResult!=null&&!"".equals(pictureResult)){
				if("1".equals(pictureResult.get("code"))){
					Map<String,Object>dataMapList=(Map<String,Object>)pictureResult.get("data");
					List<Map<String,Object>> rowList = (List<Map<String, Object>>)dataMapList.get("Rows");
					for (int i = 0; i <rowList.size() ; i++) {
						Map<String, Object> rowMap = rowList.get(i);
						Picture picture = new Picture();
						picture.setId(StringUtils.toString(rowMap.get("id")));
						picture.setCreatetime(StringUtils.toString(rowMap.get("createtime")));
						picture.setIcon(StringUtils.toString(rowMap.get("icon")));
						picture.setSicon(StringUtils.toString(rowMap.get("sicon")));
						picture.setNickname(StringUtils.toString(rowMap.get("mname")));
						pictureLists.add(picture);
					}
					showPhotoView();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Sizes four square photo slots to fill the screen width, then fills them from the right with
	 * pictures and uses the club icon for the leftover slots.
	 */
	private void showPhotoView() {
		DisplayImageOptions options2 = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.course_default)//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.course_default) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 2)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片以如何的编码方式显示
				.build();// 构建完成
		DisplayMetrics metric = new DisplayMetrics();

		((Activity)context).getWindowManager()
				.getDefaultDisplay()
				.getMetrics(metric);
		// A quarter of the screen width after 20 dp are taken off. For example, on a 1080 px
		// screen where 20 dp is 60 px, each slot is (1080 - 60) / 4 = 255 px square.
		int width = (metric.widthPixels - DensityUtil.dip2px(context, 20)) / 4;
		// One LayoutParams object is shared by all four slots, so they always have the same size
		// and margins.
		LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(width, width);
		layoutParams1.topMargin= DensityUtil.dip2px(context, 5);
		layoutParams1.bottomMargin= DensityUtil.dip2px(context, 5);
		layoutParams1.leftMargin= DensityUtil.dip2px(context, 2);
		layoutParams1.rightMargin= DensityUtil.dip2px(context, 2);
		ivphotoIcon1.setLayoutParams(layoutParams1);
		ivphotoIcon2.setLayoutParams(layoutParams1);
		ivphotoIcon3.setLayoutParams(layoutParams1);
		ivphotoIcon4.setLayoutParams(layoutParams1);
		if(pictureLists.size()>0){
			if(pictureLists.size()>=4){
				imageLoader.displayImage(pictureLists.get(0).getIcon(), ivphotoIcon1, options2);
				imageLoader.displayImage(pictureLists.get(1).getIcon(), ivphotoIcon2, options2);
				imageLoader.displayImage(pictureLists.get(2).getIcon(), ivphotoIcon3, options2);
				imageLoader.displayImage(pictureLists.get(3).getIcon(), ivphotoIcon4, options2);
			}else if(pictureLists.size()>=3){
				imageLoader.displayImage(info.getClubIcon(), ivphotoIcon1, options2);
				imageLoader.displayImage(pictureLists.get(0).getIcon(), ivphotoIcon2, options2);
				imageLoader.displayImage(pictureLists.get(1).getIcon(), ivphotoIcon3, options2);
				imageLoader.displayImage(pictureLists.get(2).getIcon(), ivphotoIcon4, options2);
			}else if(pictureLists.size()==2){
				imageLoader.displayImage(info.getClubIcon(), ivphotoIcon1, options2);
				imageLoader.displayImage(info.getClubIcon(), ivphotoIcon2, options2);
				imageLoader.displayImage(pictureLists.get(0).getIcon(), ivphotoIcon3, options2);
				imageLoader.displayImage(pictureLists.get(1).getIcon(), ivphotoIcon4, options2);
			}else if(pictureLists.size()==1){
				imageLoader.displayImage(info.getClubIcon(), ivphotoIcon1, options2);
				imageLoader.displayImage(info.getClubIcon(), ivphotoIcon2, options2);
				imageLoader.displayImage(info.getClubIcon(), ivphotoIcon3, options2);
				imageLoader.displayImage(pictureLists.get(0).getIcon(), ivphotoIcon4, options2);
			}
		}else {
			imageLoader.displayImage(info.getClubIcon(), ivphotoIcon1, options2);
			imageLoader.displayImage(info.getClubIcon(), ivphotoIcon2, options2);
			imageLoader.displayImage(info.getClubIcon(), ivphotoIcon3, options2);
			imageLoader.displayImage(info.getClubIcon(), ivphotoIcon4, options2);
		}

	}

	/**
	 * On code "1", reloads the members, switches the button to exit, sets the role to 2 locally
	 * and broadcasts the updated Club with its index. For another code, a data value of "561"
	 * shows that the user has already joined; any other failure shows nothing.
	 */
	private void joinClubresultHandle() {
		try {
			if (joinClubResult != null && !"".equals(joinClubResult)) {
				if ("1".equals(joinClubResult.get("code"))) {
					loadData(FLAG_REQUEST_MEMBER_INFO);
					Tools.showInfo(context, "加入成功");
					btClubJoin.setVisibility(View.VISIBLE);
					btClubJoin.setText(R.string.club_exit);
					// The role is changed here without a new detail request, so a later click on
					// the join/exit button opens the leave dialog.
					identitys = 2;
					info.setIdentitys("2");
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putSerializable("clubInfo", info);
					bundle.putInt("index", index);
					intent.putExtra("initValues", bundle);
					intent.setAction("cn.melnotec.traindd.add_and_exit.club");
					sendBroadcast(intent);
				} else {
					String errorCode = String.valueOf(joinClubResult.get("data"));
					if ("561".equals(errorCode)) {
						Tools.showInfo(context, "已经加入讨论室了");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * On code "1", broadcasts the Club with role "0", a "finish" flag of "yes" and the index, then
	 * closes this screen. A null result shows the no-network message.
	 */
	private void delMemberResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (delMemberResult != null && !"".equals(delMemberResult)) {
				if ("1".equals(delMemberResult.get("code"))) {
					Tools.showInfo(context, "退出成功");
					Intent intent = new Intent();
					Bundle initValues = new Bundle();
					initValues.putString("finish", "yes");
					// The role is reset before the Club is put into the bundle, so the broadcast
					// carries the user as no longer a member.
					info.setIdentitys("0");
					initValues.putSerializable("clubInfo", info);
					initValues.putInt("index", index);
					intent.putExtra("initValues", initValues);
					intent.setAction("cn.melnotec.traindd.add_and_exit.club");
					sendBroadcast(intent);
					finish();
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The first branch checks resultCode 4097 and the second checks requestCode 4098. Both read a
	 * replacement Club from "initValues" when present, reload members and re-broadcast the Club
	 * with its index; only the first also reloads the club detail.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == 4097 && data != null) {
				Bundle bundle = data.getBundleExtra("initValues");
				if (bundle != null) {
					if (bundle.containsKey("clubInfo")) {
						info = (Club)bundle.getSerializable("clubInfo");
					}
					loadData(FLAG_REQUEST_MEMBER_INFO);
					loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
					// When the returned Club has an isEditer value, the detail request is sent a
					// second time.
					if(!StringUtils.isEmpty(info.getIsEditer())){
						loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
					}
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("clubInfo", info);
					b.putInt("index", index);
					intent.putExtra("initValues", b);
					intent.setAction("cn.melnotec.traindd.add_and_exit.club");
					sendBroadcast(intent);
				}
			}else if(requestCode==4098&&data != null){
				Bundle bundle = data.getBundleExtra("initValues");
				if (bundle != null) {
					if (bundle.containsKey("clubInfo")) {
						info = (Club)bundle.getSerializable("clubInfo");
					}
					loadData(FLAG_REQUEST_MEMBER_INFO);
					Intent intent = new Intent();
					Bundle b = new Bundle();
					b.putSerializable("clubInfo", info);
					b.putInt("index", index);
					intent.putExtra("initValues", b);
					intent.setAction("cn.melnotec.traindd.add_and_exit.club");
					sendBroadcast(intent);
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Keeps the id and end time of the last row in data.Rows. With no rows, pkId and endtime keep
	 * their earlier values, so on the first load pkId stays null and non-owners are told no PK
	 * exists.
	 */
	private void pkResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (pkResult != null && !"".equals(pkResult)) {
				if ("1".equals(pkResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>)pkResult.get("data");
					List<Map<String, Object>> pkList = (List<Map<String, Object>>)data.get("Rows");
					for (int i = 0; i <pkList.size() ; i++) {
						Map<String, Object> pkMap = pkList.get(i);
						pkId=StringUtils.toString(pkMap.get("id"));
						endtime=StringUtils.toString(pkMap.get("endtime"));
					}
				}
			} else {
				// Null result: shows a no-network message instead of the network_not_work string
				// that the other result methods use.
				Tools.showInfo(context, "没有网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Back first closes an open report sheet and keeps the screen; only a back press with no sheet
	 * showing finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		if(isShow){
			sheet.dismiss();
			isShow=false;
		}else {
			finish();
		}
	}

}
