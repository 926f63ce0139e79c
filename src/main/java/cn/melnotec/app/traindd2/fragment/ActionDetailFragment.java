/*
 * Shows one activity's detail page in a fragment. It requests the detail, a comment preview, the
 * discussion list, related activities and a credit task list, then fills the views from the
 * replies. Requests go out through HttpUtils, and their replies arrive as messages on one handler,
 * whose switch on the request code routes each reply to its result method; messages 101 and 102 on
 * the same handler show and hide the loading dialog. Publishing a work is a chain: each picked
 * image, then an optional video, is uploaded through QiNiuUpload after fetching a token, and the
 * collected hashes are posted with the text before follow-up reward calls. Fields such as
 * showdate, activitieid, clubid and the upload counters carry state between these steps.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.ActionDetailItem;
import cn.melnotec.app.entiy.ActionItemEntity;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.qiniu.QiNiuUpload;
import cn.melnotec.app.qiniu.http.ResponseInfo;
import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpCompletionHandler;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.qiniu.storage.UploadOptions;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.ActionEveryOneSayActivity;
import cn.melnotec.app.traindd2.activity.ActionEveryOneSayingActivity;
import cn.melnotec.app.traindd2.activity.ActiveSignUpListActivity;
import cn.melnotec.app.traindd2.activity.ApplySponsorDetailActivity;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.CommentDetailActivity;
import cn.melnotec.app.traindd2.activity.CommentList2Activity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.HisCenterActivity;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.PublishActionContentActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
import cn.melnotec.app.traindd2.adapter.ActionDetailViewAdapter;
import cn.melnotec.app.traindd2.adapter.ActivesListAdapter;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.adapter.homepage_Knowledge_desk_detail_listAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.timedown.CircleProgressView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Members used here but not declared in this class, such as thisView, context, biz, imageLoader,
 * enterPage, enterBrowserPage, isSoFastClick and toLogin, come from BaseFragment.
 */
public class ActionDetailFragment extends BaseFragment{

	private static final String TAG = "ActionDetailFragment";
	/**
	 * Copied from the detail's isapply on every load; non-zero means the user has signed up. With
	 * iscreator it decides whether the bottom button opens the upload editor or sends a sign-up
	 * request.
	 */
	private int isapply;
	/**
	 * Used both as the loadData selector and as the handler's what for the detail reply. Several
	 * places call loadData with it to refresh the whole page.
	 */
	private static final int FLAG_REQUEST_ACTION_DETAIL = 1;
	/**
	 * Request code for PublishActionContentActivity. onActivityResult starts the upload chain only
	 * for this code with resultCode 11.
	 */
	private static final int FLAG_REQ_ADD_CONTENT = 2;
	/**
	 * Handler code for the image token reply. That reply makes audioSignResultHandle upload
	 * totalNoSignImg at the current index.
	 */
	private static final int REQUEST_IMAGE_SIGN_RESULT_HANDLE = 3;
	private boolean operateLimitFlag = false;
	/**
	 * Lists description items, meaning every descriptList entry whose type is not 2.
	 */
	@ViewInject(R.id.lin_action)
	private NoScrollListView active_list;
	/**
	 * Lists result items, meaning descriptList entries of type 2; clicking one offers deletion.
	 */
	@ViewInject(R.id.lin_action1)
	private NoScrollListView active_list1;
	/**
	 * Raw detail reply. Only code "200" with a non-null data.activityDetails map updates the page.
	 */
	private Map<String, Object> detail;
	/**
	 * After an editor result it holds exactly one content item, because onActivityResult clears it
	 * before adding. Its text and image paths feed the submit JSON.
	 */
	private List<ActionItemEntity> allcontents;
	private ActionDetailViewAdapter actiondapter;
	private ActionDetailViewAdapter actiondapter1;
	/**
	 * Backing lists for the two adapters. getActionDetailResult refills them on each detail load.
	 */
	private List<ActionDetailItem> itemlist;
	private List<ActionDetailItem> itemlist1;
	private Map<String, Object> imgTokenResult;
	private Map<String, Object> actionSubmitResult;
	/**
	 * Local image paths flattened from allcontents by gettotalimg. The upload chain walks them by
	 * index, one token and one upload per path.
	 */
	private List<String> totalNoSignImg;
	/**
	 * Collects "hash,key" strings returned for each uploaded image, in upload order.
	 * handlejsonImageArray slices them back per content item, so the order must match
	 * totalNoSignImg.
	 */
	private List<String> qnpath;
	private LayoutInflater inflater = null;
	@ViewInject(R.id.tv_call_phone)
	private TextView tv_call_phone;
	@ViewInject(R.id.tv_active_more)
	private TextView tv_active_more;
	@ViewInject(R.id.tv_comment_content)
	private TextView tv_comment_content;
	@ViewInject(R.id.tv_action_up_work)
	private TextView tv_action_up_work;
	@ViewInject(R.id.tv_button_right)
	private TextView tv_button_right;
	@ViewInject(R.id.rl_action_detail_publish_game)
	private RelativeLayout rl_action_detail_publish_game;
	@ViewInject(R.id.rl_zan_zhu_shishu)
	RelativeLayout rl_zan_zhu_shishu;
	@ViewInject(R.id.iv_action_club_img)
	ImageView iv_action_club_img;
	@ViewInject(R.id.tv_action_club_name)
	TextView tv_action_club_name;
	@ViewInject(R.id.tv_action_club_des)
	TextView tv_action_club_des;
	@ViewInject(R.id.tv_sponsor_number)
	TextView tv_sponsor_number;
	/**
	 * Set from showdate's clubsid in showinitView. It is null until the first detail reply, so
	 * club-scoped requests before that send no club.
	 */
	protected String clubid;
	@ViewInject(R.id.re_aready)
	private RelativeLayout re_ready;
	@ViewInject(R.id.re_sign)
	private RelativeLayout re_sign;
	@ViewInject(R.id.re_speak)
	private RelativeLayout re_speak;
	@ViewInject(R.id.re_come_in_club)
	RelativeLayout re_club_detail;
	@ViewInject(R.id.iv_action_img)
	ImageView iv_action_img;
	@ViewInject(R.id.tv_action_title)
	TextView tv_action_title;
	@ViewInject(R.id.tv_action_address)
	TextView tv_action_address;
	@ViewInject(R.id.tv_action_see) TextView tv_action_see;
	/**
	 * Raw title from the detail. Unlike the header text, it is not URL-decoded before being passed
	 * to the comment pages.
	 */
	private String action_title;
	@ViewInject(R.id.tv_detail_address_bottom)
	TextView tv_action_address_detial;
	@ViewInject(R.id.tv_action_start_stop)
	TextView tv_action_start_stop;
	@ViewInject(R.id.tv_action_memeber)
	TextView tv_action_member;
	@ViewInject(R.id.tv_aciton_money)
	TextView tv_action_money;
	@ViewInject(R.id.tag)
	TextView tv_tag;
	@ViewInject(R.id.room_ratingbar)
	private RatingBar room_ratingbar;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	@ViewInject(R.id.scroll_action)
	ScrollView scrollView;
	@ViewInject(R.id.lin_address)
	LinearLayout lin_action_address;
	@ViewInject(R.id.v_under_lin_address)
	View v_under_lin_address;
	@ViewInject(R.id.lin_action_time)
	LinearLayout lin_action_time;
	@ViewInject(R.id.v_under_action_time)
	View v_under_action_time;
	@ViewInject(R.id.lin_action_result)
	LinearLayout lin_action_result;
	@ViewInject(R.id.iv_club_leader_welfare)
	private ImageView iv_club_leader_welfare;
	@ViewInject(R.id.linear_action_progress)
	private LinearLayout linear_action_progress;

	@ViewInject(R.id.ll_club_lables_one)
	private LinearLayout ll_club_lables_one;
	@ViewInject(R.id.ll_club_lables_two)
	private LinearLayout ll_club_lables_two;
	@ViewInject(R.id.tv_category_01)
	private TextView tv_category_01;
	@ViewInject(R.id.tv_category_02)
	private TextView tv_category_02;
	@ViewInject(R.id.tv_category_03)
	private TextView tv_category_03;
	@ViewInject(R.id.tv_category_04)
	private TextView tv_category_04;
	@ViewInject(R.id.tv_category_05)
	private TextView tv_category_05;

	@ViewInject(R.id.homepage_Knowledge_desk_detail_djzsMore)
	private TextView homepage_Knowledge_desk_detail_djzsMore;
	@ViewInject(R.id.homepage_Knowledge_desk_detail_djzsNoScrollListView)
	private NoScrollListView homepage_Knowledge_desk_detail_djzsNoScrollListView;
	@ViewInject(R.id.homepage_Knowledge_desk_detail_djzslayout)
	private LinearLayout homepage_Knowledge_desk_detail_djzslayout;
	@ViewInject(R.id.v_view)
	private View v_view;
	/**
	 * Bound to dataEveryoneSay. EveryoneSayResultHandle adds rows to that same list and then
	 * notifies this adapter.
	 */
	private homepage_Knowledge_desk_detail_listAdapter listadapter;
	private List<Comment> dataEveryoneSay = new ArrayList<Comment>();
	private List<Topic> list1;
	private String is_applicant_canupload;
	private boolean isCycle = false;

	/**
	 * Unread discussion count as text from the detail; showinitView turns it into the badge on
	 * re_speak.
	 */
	private String review_numSring;
	private int review_num;
	private String action_teame_icon = null;
	@ViewInject(R.id.tv_un_read_chat) private TextView tv_un_read_chat;
	/**
	 * options draws covers with a default placeholder. options1 draws avatars with rounded corners
	 * of 40dp converted to pixels.
	 */
	private DisplayImageOptions options;
	private DisplayImageOptions options1;
	@ViewInject(R.id.iv_nenggo_reward) ImageView iv_nenggo_reward;

	/**
	 * Filled from the detail's cellphone. The dial button shows a toast instead while it is empty.
	 */
	private String tellphone = null;
	private String citynames = null;
	private DialogLoad progressDialog;
	/**
	 * testpaperid and testpaper_status are the string "0" when no paper exists or it has not
	 * started. These two values choose which page the club-leader welfare icon opens.
	 */
	private String testpaperid;
	private String testpaper_status;
	//能力分类
	private String ability_label;
	/**
	 * Comma-separated scores matched by position to ability_label. Sign-up sends both only when
	 * this value is non-empty and is not a lone comma.
	 */
	private String ability_value;

	/**
	 * Set on the first sign-up tap so repeated taps send no second request. Only a null sign reply
	 * clears it again.
	 */
	private boolean limitTag = false;
	/**
	 * 1 when the current user created the activity, as reported by the detail. This unlocks
	 * uploads, the sponsor index row and the paper-setting pages.
	 */
	private int iscreator = 0;
	private Map<String, Object> signResult;
	@ViewInject(R.id.tv_action_share)
	TextView tv_action_share;
	@ViewInject(R.id.tv_action_practice_value)
	private TextView tv_action_practice_value;
	@ViewInject(R.id.tv_active_process)
	private TextView tv_active_process;
	@ViewInject(R.id.list_interested) private NoScrollListView list_interested;
	@ViewInject(R.id.ll_interested_title) private LinearLayout ll_interested_title;
	@ViewInject(R.id.iv_teacher_icon) private TextView iv_teacher_icon;
	@ViewInject(R.id.iv_user_icon) private ImageView iv_user_icon;
	@ViewInject(R.id.tv_comment_time) private TextView tv_comment_time;
	@ViewInject(R.id.tv_user_name) private TextView tv_user_name;
	@ViewInject(R.id.tv_good_number) private TextView tv_good_number;
	@ViewInject(R.id.tv_comment_number) private TextView tv_comment_number;
	@ViewInject(R.id.linear_comment) private LinearLayout linear_comment;
	@ViewInject(R.id.linear_comment_item) private LinearLayout linear_comment_item;

	/**
	 * Runs inflate, init, setData and addListeners in that order. setData creates
	 * activesListAdapter and actiondapter1, which addListeners attaches listeners to, so swapping
	 * the two would fail on null adapters. Any exception is passed to ExceptionUtil and the view
	 * is still returned.
	 */
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.action_detail_layout, container, false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * Activity id from the fragment arguments. Nearly every request is keyed by it; it stays null
	 * when the argument is missing.
	 */
	private String activitieid = null;
	/**
	 * Set when the welfare icon opens a browser page. The next onResume then reloads the detail
	 * once and clears it.
	 */
	private boolean isClubGoodUpdata = false;
	@Override
	protected void setData() {
		progressDialog = new DialogLoad(context);
		Bundle b = getArguments();
		if (b != null) {
			if(b.containsKey("activitieid")){
				activitieid = b.getString("activitieid");
			}
			if(b.containsKey("frompage")){
				frompage = b.getString("frompage");
			}
			if(b.containsKey("couponid")){
				couponid = b.getString("couponid");
				LogUtil.i(TAG, "couponid----------------------" + couponid);
			}
			if(b.containsKey("coupons_id")){
				coupons_id = b.getString("coupons_id");
				LogUtil.i(TAG, "coupons_id----------------------" + coupons_id);
			}
			if(b.containsKey("condition_id")){
				condition_id = b.getString("condition_id");
				LogUtil.i(TAG, "condition_id----------------------" + condition_id);
			}
			// When the passed entity is a cycle task ("1"), its remaining count seeds hasTime.
			// Submit success and onActivityResult later change that count.
			if(b.containsKey("saveProEntity")){
				saveProEntity = (SaveProEntity) b.getSerializable("saveProEntity");
				if (saveProEntity.isCycle() != null && "1".equals(saveProEntity.isCycle())) {
					hasTime = saveProEntity.getHasTime();
				}
			}
		}
		// Created before the first requests are sent, because the reply handlers clear and fill
		// these lists.
		createGetCoupon = new ArrayList<Coupon>();
		commentlist = new ArrayList<Topic>();
		listadapter = new homepage_Knowledge_desk_detail_listAdapter(getActivity(), dataEveryoneSay);
		homepage_Knowledge_desk_detail_djzsNoScrollListView.setAdapter(listadapter);
		// Any of these three broadcasts reloads the detail. The registration is undone in
		// onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.action.publish.success");
		filter.addAction("cn.melnotec.traindd.login");
		filter.addAction("cn.melnotec.traindd.ACTION_UPDADA_ACTION_DETAIL_ZAN");
		context.registerReceiver(receiver, filter);
		// Both initialisers must run here, before addListeners, which sets listeners on the
		// adapters they create.
		initActiveList();
		initInterestActive();

		allcontents = new ArrayList<ActionItemEntity>();
		totalNoSignImg = new ArrayList<String>();
		qnpath = new ArrayList<String>();

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)			//设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.course_default)		//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.course_default)			//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)									//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)										//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)								//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)		//设置图片以如何的编码方式显示
				.build();												//构建完成

		options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)			//设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.usericon_default)		//设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usericon_default)			//设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)								//设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)									//设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)							//是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40)))	//设置成圆角图片
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)	//设置图片以如何的编码方式显示
				.build();												//构建完成


		// Keeps the nested related-activities list from taking focus away from the ScrollView.
		list_interested.setFocusable(false);
		// First requests are the detail (which shows the loading dialog), the first three
		// discussion rows and the comment preview. The task list is fetched only for logged-in
		// users whose user type is not "2", the same rule used after every later action.
		loadData(FLAG_REQUEST_ACTION_DETAIL);
		loadData(REQUEST_EVERYONE_IS_SAY);
		getComment();
		// These task lists must exist before the task request is sent, since xbTaskResultHandle
		// compares against them.
		xbTaskList = new ArrayList<>();
		no_complete = new ArrayList<>();
		no_complete2 = new ArrayList<>();
		if(StringUtils.isNotEmpty(biz.getUcode())){
			if (!"2".equals(biz.getUserType())){
				loadData(REQUEST_XUE_BI_TASK_HANDLE);
			}
		}

	}

	/**
	 * Gives the ScrollView focus before the lists fill, then binds both detail adapters to empty
	 * lists that getActionDetailResult fills later.
	 */
	private void initActiveList() {
		scrollView.setFocusable(true); 
		scrollView.setFocusableInTouchMode(true); 
		scrollView.requestFocus();
		itemlist = new ArrayList<ActionDetailItem>();
		actiondapter = new ActionDetailViewAdapter(context, itemlist,false);
		active_list.setAdapter(actiondapter);

		itemlist1 = new ArrayList<ActionDetailItem>();
		actiondapter1 = new ActionDetailViewAdapter(context, itemlist1,false);
		active_list1.setAdapter(actiondapter1);
	}

	@Override
	protected void addListeners() {

		// Opens the editor for a dynamic (bhv_type 8). It requires login and either creator rights
		// or a sign-up; the result returns through FLAG_REQ_ADD_CONTENT.
		tv_action_up_work.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (isSoFastClick()) {
					LogUtil.i(TAG, "不可快速点击");
				} else {
					LogUtil.i(TAG, "点击了吗");
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						if (iscreator == 1 || isapply > 0) {
							Bundle bc=new Bundle();
							bc.putString("title", "上传动态");
							bc.putString("act_obj", activitieid);
							bc.putString("bhv_type", "8");
							bc.putString("content", "活动动态");
							enterPageForResult(PublishActionContentActivity.class, bc, FLAG_REQ_ADD_CONTENT);
						}else {
							Tools.showInfo(context, "请先报名再上传作品");
						}
					}
				}
			}
		});

		// Builds a page address from ucode and clubid and offers to copy it to the clipboard
		// through createPubblishGameOkDialog.
		rl_action_detail_publish_game.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(biz.getUcode())){
					toLogin();
				}else{
					String publishUrl = RequestConstant.baseUrlTwo + "index.php?c=create_grand_prix&m=index&ucode="+biz.getUcode()+"&clubid="+clubid;
					createPubblishGameOkDialog(publishUrl);
				}
			}
		});
		// Starts the dialer with tellphone. This works only after a detail reply supplied a
		// number.
		tv_call_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					if(StringUtils.isNotEmpty(tellphone)){
						Intent call = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+tellphone));
						startActivity(call);
						((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}else{
						Tools.showInfo(context, "该活动暂未确定联系人");
					}

			}
		});
		
		// frompage "1" means this page was opened from a club page, so the club link does nothing
		// there. Otherwise the club id comes from showdate, which must already be loaded.
		re_club_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if ("1".equals(frompage)) {
					LogUtil.i(TAG, "由能力团详情页进入活动详情页，不能再次进入能力团详情页，避免无限循环");
				}else {
					Intent intent = new Intent(context, ClubDetailActivity.class);
					Bundle bundle = new Bundle();
					Club club = new Club();
					LogUtil.i("ceshi", StringUtils.toStringInt(showdate.get("clubsid")));
					club.setClubId(StringUtils.toStringInt(showdate.get("clubsid")));
					bundle.putSerializable("clubInfo", club);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
        
        // Opens the sign-up list with the activity and creator ids; creatid is set by
        // showinitView.
        re_ready.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle intent = new Bundle();
				intent.putString("activitieid", activitieid);
				intent.putString("creatid",creatid);
				enterPage(ActiveSignUpListActivity.class,intent);
			}
		});

		rl_zan_zhu_shishu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createSponsorIndexNumberDialog();
			}
		});
        // Bottom button: require login, then a school id other than empty or "0", then a
        // fast-click guard. Creators and signed-up users then open the work editor; everyone else
        // signs up once.
        re_sign.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				StatusRecordBiz record = new StatusRecordBiz(context);
				if (StringUtils.isEmpty(record.getUcode())) {
					Tools.showInfo(context, R.string.not_login);
					enterPage(MyLoginActivity.class);
				} else {
					// With no school chosen, a popup shows instead. Its buttons are handled by
					// click, which opens the profile editor or just dismisses.
					if (StringUtils.isEmpty(biz.getSchoolId())|| "0".equals(biz.getSchoolId())) {
						schoolPopwindow = new school_popwindow(context, "您还未完善高校信息,完成高校选择后即可",click);
						schoolPopwindow.showAtLocation((View) getActivity().findViewById(R.id.ActionDetailFragment_a),
								Gravity.CENTER, 0, 0);
					}else {
						if (isSoFastClick()) {
							LogUtil.i(TAG, "不可快速点击");
						} else {
							LogUtil.i(TAG, "点击了吗");
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
							} else {
								// A work upload uses bhv_type 7; the tv_action_up_work path uses 8
								// for a dynamic.
								if (iscreator == 1 || isapply > 0) {
									Bundle bc=new Bundle();
									bc.putString("title", "上传作品");
									bc.putString("act_obj", activitieid);
									bc.putString("bhv_type", "7");
									bc.putString("content", "活动作品");
									enterPageForResult(PublishActionContentActivity.class, bc, FLAG_REQ_ADD_CONTENT);
								} else {
									// limitTag guards against a second sign-up request. A success
									// reloads the detail, after which isapply routes this button
									// to the editor instead.
									if(!limitTag){
										limitTag = true;
										// Reports the sign-up tap. Every task field falls back to
										// an empty string when no saveProEntity was passed.
										AnalysisTools.sendMessage(biz.getUcode(),
												"2", activitieid, "6", "", biz.getLat(), biz.getLng(), "报名活动",
												saveProEntity == null ? "" : saveProEntity.getObjtype() + "",
												saveProEntity == null ? "" : saveProEntity.getObjid(),
												saveProEntity == null ? "" : saveProEntity.getBhv_type() + "",
												saveProEntity == null ? "" : saveProEntity.getCondition_id(),
												saveProEntity == null ? "" : saveProEntity.getCoupons_id(),
												saveProEntity == null ? "" : saveProEntity.getClubsid() == null?"":saveProEntity.getClubsid());

										// 报名
										loadData(2);
									}
								}
							}
						}
					}
				}
			}
		});
         
        
        // Hides the unread badge and opens the discussion page. Any result with resultCode 110 is
        // handled in onActivityResult by updating hasTime.
        re_speak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					tv_un_read_chat.setVisibility(View.INVISIBLE);
					Bundle bundle = new Bundle();
					bundle.putString("id", activitieid);
					bundle.putString("clubid", clubid);
					if (saveProEntity != null) {
						bundle.putSerializable("saveProEntity", saveProEntity);
					}
					enterPageForResult(ActionEveryOneSayingActivity.class,bundle, FLAG_REQ_LODING_ANIMATON_LODING);
				}
			}
		});
        
        // Related activity taps open ActionDetail3 with request code 4097. Its return reloads the
        // related list in onActivityResult.
        activesListAdapter.setOnItemClickListener(new ActivesListAdapter.OnItemClickListener() {
			
			@Override
			public void ItemClickListener(Active item, int position) {
				Bundle bundle = new Bundle();
				bundle.putString("activitieid", item.getId());
				enterPageForResult(ActionDetail3.class, bundle, 4097);
			}
		});
        
        // For result items, a tap asks to delete (login required), and the avatar opens that
        // publisher's page only when the item carries a ucode.
        actiondapter1.setOnItemClickListener(new ActionDetailViewAdapter.OnItemClickListener() {
			
			@Override
			public void ItemClickListener(ActionDetailItem item, int position) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					createDelateItemDialog(item);
				}
			}

			@Override
			public void userIconListener(ActionDetailItem item, int position) {
				if (!StringUtils.isEmpty(item.getUcode())) {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", item.getUcode());
					LogUtil.i(TAG, "发布动态者的ucode：------------" + item.getUcode());
					enterPage(HisCenterActivity.class, bundle);
				}

			}
		});
        
        // Opens the full comment list for both object types 12 and 16, named by the raw title.
        tv_active_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(! isSoFastClick()){
					Bundle bundle = new Bundle();
                    bundle.putString("objtype", "12,16");
                    bundle.putString("named", action_title);
                    bundle.putString("objid", activitieid);
                    bundle.putString("frompage", "2");
					enterPage(CommentList2Activity.class, bundle);
				}
			}
		});
		// Opens the first comment from getCommentResult, so commentlist must hold at least one
		// topic. contentCount is added only when that topic has replies.
		linear_comment_item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(! isSoFastClick()){
					Topic item =	commentlist.get(0);
					Bundle bundle = new Bundle();
					bundle.putString("named", action_title);
					bundle.putString("id", item.getId());
					bundle.putString("objtype", item.getObjtype());
					bundle.putString("challucode", item.getChalluserid());
					bundle.putString("gnickname", item.getGnickname());
					bundle.putString("content", item.getContent());
					bundle.putString("createtime", item.getCreatetime());
					bundle.putString("score", item.getScore());
					bundle.putInt("star", StringUtils.toInt(item.getStar()));
					bundle.putString("iszaned", item.getIszaned());
					bundle.putInt("zannum", StringUtils.toInt(item.getZannum()));
					bundle.putString("gicon", item.getGicon());
					if (null != item.getDianpingComment()) {
						bundle.putInt("contentCount", item.getDianpingComment().size());
					}
					enterPage(CommentDetailActivity.class, bundle);
				}
			}
		});

		// Passes the like state and count read in showinitView to the full discussion page.
		homepage_Knowledge_desk_detail_djzsMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				Bundle bundle = new Bundle();
				bundle.putString("id", activitieid);
				bundle.putString("frompage", "1");
				bundle.putString("iszan", iszanAction);
				bundle.putInt("zannum", zannumAction);
				enterPage(ActionEveryOneSayActivity.class, bundle);
			}
		});

		// Shows the current task list; the list is empty until a task reply arrives.
		iv_xb_task.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (! isSoFastClick()) {
					xbTaskDialog(xbTaskList);
				}
			}
		});
		
	}
	/**
	 * Handler code for the abandon-sponsorship reply sent by loadData(3).
	 */
	private static final int FLAG_ABANDON_APPLY_MONEY = 6;
	/**
	 * Builds one request per call, selected by flag; an unknown flag sends nothing. The reply is
	 * handled in the handler case whose code is passed to MyHttpRequestCallBack.
	 */
	public void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		//设置当前请求的缓存时间1秒，1秒内直接返回上一次成功请求的结果。
				http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_ACTION_DETAIL:
			// Message 101 shows the loading dialog; getActionDetailResult later sends 102 to hide
			// it.
			handler.sendEmptyMessage(101);

			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("activitieid", activitieid);
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("fromapp", "3");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.FLAG_ACTION_DETAIL, params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_ACTION_DETAIL));
			break;
		// Sign-up POST; the activity id is re-sent through toInt. Name, phone, coupon and
		// condition ids are added only when present, so empty values never reach the server.
		case 2:  // 报名
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("clubsid", clubid);
			if(StringUtils.isNotEmpty(ability_value) && !",".equals(ability_value)){
				params.addBodyParameter("ability_label", ability_label);
				params.addBodyParameter("ability_value", ability_value);
			}
			params.addBodyParameter("activitieid",StringUtils.toInt(activitieid)+"");
			if (StringUtils.isNotEmpty(biz.getNickName())){
				params.addBodyParameter("name", biz.getNickName());
			}
			if (StringUtils.isNotEmpty(biz.getMobile())) {
				params.addBodyParameter("cellphone", biz.getMobile());
			}
			if(StringUtils.isNotEmpty(coupons_id)){
				params.addBodyParameter("coupons_id", coupons_id);
			}
			if(StringUtils.isNotEmpty(condition_id)){
				params.addBodyParameter("condition_id", condition_id);
			}
			LogUtil.i(TAG, "paramsall:----" + Tools.getRequstUrl(params, RequestConstant.FLAG_ACTION_SIGN));
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.FLAG_ACTION_SIGN, params, new MyHttpRequestCallBack(handler,
					FLAG_REQUEST_ACTION_SIGN));
			break;
		// Abandons a sponsorship application. A "200" reply only shows a toast and does not reload
		// the page.
		case 3:  // 放弃申请赞助
			params.addQueryStringParameter("ucode",biz.getUcode());
			params.addQueryStringParameter("activitieid",activitieid);
			LogUtil.i(TAG, "paramsall:----" + Tools.getRequstUrl(params, RequestConstant.FLAG_ABANDON_APPLY));
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.FLAG_ABANDON_APPLY,params, new MyHttpRequestCallBack(handler,
			 FLAG_ABANDON_APPLY_MONEY));
			break;
		// Reports a completed share of this activity (objtype 1). A "200" reply reloads the
		// detail.
		case REQUEST_AFTER_SHARE_SUCCESS:
			params.addQueryStringParameter("objtype", "1");
			params.addQueryStringParameter("objid", activitieid);
			params.addQueryStringParameter("user_ip", "");
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("fromapp", "3");
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addQueryStringParameter("ucode",biz.getUcode());
			}
			if(StringUtils.isNotEmpty(clubid)){
				params.addQueryStringParameter("clubsid", clubid);
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_AFTER_SHARE_SUCCESS));
			break;
		// Sent after a successful sign-up. Its reply fills createGetCoupon and may show the reward
		// dialog.
		case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
			params.addQueryStringParameter("automatic", "3");
			params.addQueryStringParameter("userid", biz.getUserid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_AUTO_GET_RECOMMEND_DATA_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE));
			break;
			// Task list for model 15. Its reply is compared with the previous list to spot newly
			// finished tasks.
			case REQUEST_XUE_BI_TASK_HANDLE:
				params.addQueryStringParameter("ucode",biz.getUcode());
				params.addQueryStringParameter("model","15");
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
				break;
			// First page of three discussion rows. Anonymous users are identified by the
			// getMacAddress value, logged-in users by ucode.
			case REQUEST_EVERYONE_IS_SAY:
			params.addQueryStringParameter("objtype", "9");
			params.addQueryStringParameter("zandetype", "16");
			params.addQueryStringParameter("objid", activitieid);
			if (StringUtils.isEmpty(biz.getUcode())) {
				params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			} else {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "3");
			http.send(HttpRequest.HttpMethod.GET, "http://review-api.example/common/findReviewList.do", params,
					new MyHttpRequestCallBack(handler, REQUEST_EVERYONE_IS_SAY));
			break;
		default:
			break;
		}
	}
	/**
	 * Final step of the upload chain. It posts the text, image hashes and optional video hash
	 * collected so far; the reply arrives as FLAG_REQUEST_SUBMIT_EXTRE.
	 */
	protected void loadData1() {
		try{
			HttpUtils http = new HttpUtils();
			//设置当前请求的缓存时间1秒，1秒内直接返回上一次成功请求的结果。
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();

			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("activityId", StringUtils.toInt(activitieid) + "");
			params.addBodyParameter("clubsid", clubid);
			params.addBodyParameter("desc_writing", handleJsonDesArray());
			params.addBodyParameter("desc_icon", handlejsonImageArray());

			// flag holds the title the editor returned. "上传作品" marks a work, which is sent with
			// objtype 3; a dynamic is sent without one.
			if ("上传作品".equals(flag)){
				params.addBodyParameter("objtype", "3");
			}

			// The video field is added only when an upload produced a hash and a local video path
			// was chosen.
			if (StringUtils.isNotEmpty(vedioToPost) && StringUtils.isNotEmpty(currentVideoFilePath)) {
				LogUtil.i(TAG, "dszsd上传了视频");
				params.addBodyParameter("desc_video", handleJsonQnvidel());
			}
			LogUtil.i(TAG, "paramsall:----" + Tools.getRequstUrl(params, RequestConstant.FLAG_ADD_ACTION_EXTRE));
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.FLAG_ADD_ACTION_EXTRE, params, new MyHttpRequestCallBack(handler,
					FLAG_REQUEST_SUBMIT_EXTRE));
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}


	}
	/**
	 * Submits the work against the activity's coupon when the page was opened with frompage "2".
	 * The reply code 0 matches no handler case, so the reply is not processed. The type starts as
	 * "6" (text), becomes "3" with images, and then "1" with a video; because the video check
	 * comes last, images plus video give "1".
	 */
	protected void loadData2(String id) {
		try{
			Map<Object, String> data= (Map<Object, String>) showdate.get("couponDetail");
			
			HttpUtils http = new HttpUtils();
			//设置当前请求的缓存时间1秒，1秒内直接返回上一次成功请求的结果。
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			String type = "6";
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("clubsid", clubid);
			params.addBodyParameter("coupons_id", StringUtils.toInt(showdate.get("couponsid"))+"");
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("objid", id);
			params.addBodyParameter("categoryccode", StringUtils.toInt(data.get("categoryccode"))+"");
			params.addBodyParameter("categorypcode", StringUtils.toInt(data.get("categorypcode"))+"");
			params.addBodyParameter("fromapp", "1");

			if (!handleJsonDesArray().isEmpty()){
				params.addBodyParameter("content", allcontents.get(0).getContent());	
			}
			
			// With no uploaded images the array prints as [[]], four characters, so the check
			// fails and type stays "6". substring then removes one outer bracket pair, so
			// [["a,b"]] is sent as ["a,b"].
			if (handlejsonImageArray().length() > 10){
				params.addBodyParameter("icons", handlejsonImageArray().substring(1,handlejsonImageArray().length()-1));
				type = "3";
			}

			if (StringUtils.isNotEmpty(vedioToPost) && StringUtils.isNotEmpty(currentVideoFilePath)) {
				LogUtil.i(TAG, "loadData1上传了视频");
				// handleJsonQnvidel gives [["hash,key"]]; stripping the first and last character
				// leaves ["hash,key"].
				params.addBodyParameter("video", handleJsonQnvidel().substring(1,handleJsonQnvidel().length()-1));
				type = "1";
			}

			params.addBodyParameter("type", type);
			params.addBodyParameter("objtype", "11");

			LogUtil.i(TAG, "paramsall:----" + Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler,
					0));
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * Marks the coupon from the arguments as 100 percent complete. No callback is passed, so
	 * nothing handles the reply.
	 */
	protected void finishReward() {
		try{
			HttpUtils http = new HttpUtils();
			//设置当前请求的缓存时间1秒，1秒内直接返回上一次成功请求的结果。
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("coupons_id", couponid);
			params.addQueryStringParameter("progress", "100");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_FINISH_AWARD, params, null);
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Records the work against a task coupon. Task fields come from saveProEntity, or are empty
	 * with objtype "11" when none was passed. The reply (FLAG_SAVE_PRO) is only logged.
	 */
	private void savePro(String couponsid){
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("ucode", biz.getUcode());
		if(saveProEntity != null){
			params.addBodyParameter("clubsid", saveProEntity.getClubsid());
			params.addBodyParameter("condition_id",saveProEntity.getCondition_id());
			params.addBodyParameter("objtype", saveProEntity.getObjtype() + "");
			params.addBodyParameter("categorypcode", saveProEntity.getCategorypcode() + "");
			params.addBodyParameter("categoryccode", saveProEntity.getCategoryccode() + "");
			params.addBodyParameter("categoryname", saveProEntity.getCategoryname() + "");
			params.addBodyParameter("bhv_type",saveProEntity.getBhv_type() + "");
		}else{
			params.addBodyParameter("clubsid", "");
			params.addBodyParameter("condition_id","");
			params.addBodyParameter("objtype","11");
			params.addBodyParameter("categorypcode","");
			params.addBodyParameter("categoryccode", "");
			params.addBodyParameter("categoryname", "");
			params.addBodyParameter("bhv_type","");
		}
		params.addBodyParameter("coupons_id", couponsid);
		params.addBodyParameter("fromapp", "1");
		
		// Drops the outer brackets as in loadData2. Icons are sent only when images were uploaded;
		// otherwise a video, if any, is sent.
		if (qnpath.size() > 0){
			params.addBodyParameter("icons", handlejsonImageArray().substring(1,handlejsonImageArray().length()-1));
		}else if (StringUtils.isNotEmpty(vedioToPost) && StringUtils.isNotEmpty(currentVideoFilePath)) {
			params.addBodyParameter("video", handleJsonQnvidel());
		}
		if (!handleJsonDesArray().isEmpty()){
			params.addBodyParameter("content", allcontents.get(0).getContent());	
		}

		params.addBodyParameter("objid", activitieid);

		LogUtil.i("http_savePro", Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler,
				FLAG_SAVE_PRO));
	}
	/**
	 * Requests guest reviews of object type 16 for this activity with order 1. The reply arrives
	 * as LOADING_COMMENT.
	 */
	protected void getComment() {

		HttpUtils http = new HttpUtils();
		//设置当前请求的缓存时间1秒，1秒内直接返回上一次成功请求的结果。
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params3 = RequestUtils.getRequestParams();
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params3.addQueryStringParameter("ucode", biz.getUcode());
		}

		params3.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
		params3.addQueryStringParameter("objtype", "16");
		params3.addQueryStringParameter("objid", activitieid);
		params3.addQueryStringParameter("zandetype", "19,23");
		params3.addQueryStringParameter("order", "1");

		LogUtil.i(TAG, "评论:----" + Tools.getRequstUrl(params3, "http://review-api.example/common/findGuestReviewList.do"));
		http.send(HttpRequest.HttpMethod.GET, "http://review-api.example/common/findGuestReviewList.do", params3,
				new MyHttpRequestCallBack(handler, LOADING_COMMENT));
	}
	private List<Topic> commentlist;
	private Map<String, Object> commentResult;
	/**
	 * Success here is code "1", not the "200" used by most other replies. commentlist is rebuilt
	 * from data.Rows, and only its first topic is drawn into the preview card.
	 */
	protected void getCommentResult() {
		try {
			// Message 102 hides any loading dialog; the check only ensures the dialog object was
			// created.
			if(null != progressDialog){
				handler.sendEmptyMessage(102);
			}
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) commentResult.get("data");
					if (commentlist != null && commentlist.size()>0) {
						commentlist.clear();
					}
					List list = (List) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = (Map<String, Object>) list.get(i);
						Topic topic = new Topic();
						topic.setGicon(StringUtils.toString(item.get("gicon")));
						topic.setObjtype(StringUtils.toString(item.get("objtype")));
						topic.setObjId(StringUtils.toString(item.get("objid")));
						topic.setNickName(StringUtils.toString(item.get("nickname")));
						topic.setUserid(StringUtils.toString(item.get("userid")));
						topic.setScore(StringUtils.toString(item.get("score")));
						topic.setStar(StringUtils.toString(item.get("star")));
						topic.setId(StringUtils.toString(item.get("id")));
						topic.setContent(StringUtils.toString(item.get("content")));
						topic.setCreatetime(StringUtils.toString(item.get("createtime")));
						topic.setGnickname(StringUtils.toString(item.get("gnickname")));
						topic.setGid(StringUtils.toString(item.get("gid")));
						topic.setIszaned(StringUtils.toString(item.get("iszaned")));
						topic.setZannum(StringUtils.toString(item.get("zannum")));
						topic.setReplays(StringUtils.toString(item.get("replays")));
						topic.setFromapp(StringUtils.toString(item.get("fromapp")));
						topic.setChalluserid(StringUtils.toString(item.get("challuserid")));
						topic.setGsicon(StringUtils.toString(item.get("gsicon")));
						List<Comment> childComments = new ArrayList<Comment>();
						// Each reply's fields sit under a nested properties map.
						List replaylst = (List) item.get("replaylst");
						if (null != replaylst && replaylst.size() > 0) {
							for (int j = 0; j < replaylst.size(); j++) {
								Map<String, Object> lists = (Map<String, Object>) 
										((Map<String, Object>) replaylst.get(j)).get("properties");
								Comment comment = new Comment();
								comment.setName(StringUtils.toString(lists.get("nickname")));
								comment.setContent(StringUtils.toString(lists.get("content")));
								comment.setCreateTime(StringUtils.toString(lists.get("createtime")));
								childComments.add(comment);
							}
							topic.setDianpingComment(childComments);
						}
						commentlist.add(topic);
					}
					if (commentlist != null && commentlist.size() > 0) {
						linear_comment.setVisibility(View.VISIBLE);
						imageLoader.displayImage(commentlist.get(0).getGicon(), iv_user_icon,options1);
						tv_user_name.setText(commentlist.get(0).getGnickname());
						tv_comment_time.setText(commentlist.get(0).getCreatetime());
						// star is halved for the bar, so a star value of 7 shows as 3.5.
						room_ratingbar.setRating(StringUtils.toFloat(commentlist.get(0).getStar())/2);
						tv_score.setText(commentlist.get(0).getScore());
						tv_comment_content.setText(commentlist.get(0).getContent());
						tv_comment_number.setText(commentlist.get(0).getReplays());
						tv_good_number.setText(commentlist.get(0).getZannum());
					}
				} else {
					Tools.showInfo(context,"加载数据失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Hides the dialog, stores the detail map in showdate, draws the header through showinitView
	 * and splits descriptList into the two lists. A reply without activityDetails returns early
	 * and leaves the old page in place.
	 */
	public void getActionDetailResult() {
		try {
			handler.sendEmptyMessage(102);
			if (detail != null && !"".equals(detail)) {
				if ("200".equals(detail.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) ((Map<String, Object>) detail.get("data"))
							.get("activityDetails");
					if (data == null || "".equals(data)) {
						return;
					}
					// showdate must be set before showinitView, which reads every header value
					// from it.
					showdate = data;
					showinitView();
					if (itemlist != null && itemlist.size()>0) {
						detail.clear();
						itemlist.clear();
					}
					if (itemlist1 != null && itemlist1.size()>0) {
						detail.clear();
						itemlist1.clear();
					}
					// The lists are refilled only when descriptList is non-empty, so a reply with
					// an empty list leaves the previous items on screen.
					List list1 = (List) data.get("descriptList");
					if (null != list1 && list1.size() > 0) {
						for (int i = 0; i < list1.size(); i++) {
							ActionDetailItem detailItem = new ActionDetailItem();
							Map<String, Object> item = (Map<String, Object>) list1.get(i);
							detailItem.setDesc_icon((List<String>) item.get("desc_icon"));
							detailItem.setDesc_sicon((List<String>) item.get("desc_sicon"));
							detailItem.setVideo(StringUtils.toString(item.get("video")));
							detailItem.setActivitieid(StringUtils.toString(item.get("activitieid")));
							detailItem.setType(StringUtils.toInt(item.get("type"))+"");
							detailItem.setWriting(StringUtils.toString(item.get("writing")));
							detailItem.setVideo(StringUtils.toString(item.get("video")));
							detailItem.setVideoicon(StringUtils.toString(item.get("videoicon")));
							detailItem.setNickname(StringUtils.toString(item.get("nickname")));
							detailItem.setCreatetime(StringUtils.toString(item.get("createtime")));
							detailItem.setUser_icon(StringUtils.toString(item.get("user_icon")));
							detailItem.setUcode(StringUtils.toString(item.get("ucode")));
							detailItem.setDescript_id(StringUtils.toInt(item.get("descript_id"))+"");
							// Type 2 entries are results and go to itemlist1; every other type
							// goes to the description list.
							if (2 != StringUtils.toInt(item.get("type"))) {
								itemlist.add(detailItem);
							}else {
								itemlist1.add(detailItem);
							}
						}
						if (itemlist1.size()>0) {
							lin_action_result.setVisibility(View.VISIBLE);
						}else {
							lin_action_result.setVisibility(View.INVISIBLE);
						}
						// This local copy of iscreator hides the field. It chooses the adapter
						// flag, which is true only for the creator.
						int iscreator = StringUtils.toInt(showdate.get("iscreator"));
						actiondapter.updateData(itemlist,false);
						if (1== iscreator){//创建者模式
							actiondapter1.updateData(itemlist1,true);
						}else{
							actiondapter1.updateData(itemlist1,false);
						}
					}
					LogUtil.i(TAG, "itemlist----内容列表数据" + itemlist.size());
					LogUtil.i(TAG, "itemlist1---动态列表数据" + itemlist1.size());
				}else{
					Tools.showInfo(context,"请求活动详情失败");
					lin_action_result.setVisibility(View.INVISIBLE);
				}
			}else{
				Tools.showInfo(context,"没有网络");
				lin_action_result.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private String go_show_link;
	//活动详情
	public void showinitView(){
		action_teame_icon = StringUtils.toString(showdate.get("icon"));
		tellphone = StringUtils.toString(showdate.get("cellphone"));
		go_show_link = StringUtils.toString(showdate.get("LINK"));

		imageLoader.displayImage(StringUtils.toString(showdate.get("icon")),iv_action_img,options);
		citynames = StringUtils.toString(showdate.get("citynames"));
		testpaperid = StringUtils.toInt(showdate.get("testpaperid"))+"";
		is_applicant_canupload = StringUtils.toInt(showdate.get("is_applicant_canupload"))+"";
		ability_label = StringUtils.toString(showdate.get("ability_label"));
		ability_value = StringUtils.toString(showdate.get("ability_value"));
		review_numSring = StringUtils.toString(showdate.get("review_num"));
		iszanAction = StringUtils.toString(showdate.get("iszan"));
		zannumAction = StringUtils.toInt(showdate.get("zannum"));
		LogUtil.i(TAG,"大家在说未读消息数量---------------review_num："+review_numSring);
		// Only the part before the first dot is compared. "0.0" becomes status "0"; any other
		// value, empty included, becomes "1".
		String testpaper_statusitem = StringUtils.toString(showdate.get("testpaper_status")).split("\\.")[0];
		LogUtil.i(TAG, "testpaper_statusitem---------------获取到的试卷状态："+testpaper_statusitem);
		if("0".equals(testpaper_statusitem)){
			testpaper_status = "0";
		}else{
			testpaper_status = "1";
		}

		clubid = StringUtils.toStringInt(showdate.get("clubsid"));

		iv_action_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (go_show_link.isEmpty()) {
					Bundle initValues = new Bundle();
					List<Picture> lists = new ArrayList<Picture>();
					Picture picture = new Picture();
					picture.setIcon(StringUtils.toString(showdate.get("icon")));
					lists.add(picture);
					initValues.putSerializable("pictureLists", (Serializable) lists);
					initValues.putInt("position", 0);
					enterPage(PictureManagerActivity.class, initValues);
				}else {
					Intent intent= new Intent();
					Bundle initValues = new Bundle();
					if(!go_show_link.startsWith("http")){
						go_show_link="http://"+go_show_link;
					};
					intent.setData(Uri.parse("traindd://"+go_show_link));
					intent.putExtra("initValues", initValues);
					initValues.putString("shareTitle",go_show_link);
					startActivity(intent);
				}
			}
		});

		// go_status 0 hides the reward badge; 1 and 2 show different badge images. Any other value
		// leaves the badge as it was.
		String go_status = StringUtils.toInt(showdate.get("go_status")) + "";
		if ("0".equals(go_status)){
			LogUtil.i("ActionDetailFragment","------------------------------没有匹配预付奖学金go_status="+go_status);
			iv_nenggo_reward.setVisibility(View.INVISIBLE);
		}else if ("1".equals(go_status)){
			LogUtil.i("ActionDetailFragment","------------------------------已匹配但正在冲刺go_status="+go_status);
			iv_nenggo_reward.setVisibility(View.VISIBLE);
			iv_nenggo_reward.setImageResource(R.drawable.icon_active_nenggo_is_getting);
		}else if ("2".equals(go_status)){
			LogUtil.i("ActionDetailFragment","------------------------------已兑换券中的奖励go_status="+go_status);
			iv_nenggo_reward.setVisibility(View.VISIBLE);
			iv_nenggo_reward.setImageResource(R.drawable.icon_active_nenggo_already_get);
		}
		
		// Both texts are URL-decoded before display, and each row hides when its value is empty.
		practice_value = StringUtils.toString(showdate.get("practice_value"));
		process = StringUtils.toString(showdate.get("process"));
		
		if (!process.isEmpty())
			tv_active_process.setText(URLDecoder.decode(process));
		else
			linear_action_progress.setVisibility(View.GONE);
		if (!practice_value.isEmpty())
			tv_action_practice_value.setText(URLDecoder.decode(practice_value));
		else
			tv_action_practice_value.setVisibility(View.GONE);
		action_title = StringUtils.toString(showdate.get("title"));
		tv_action_title.setText(URLDecoder.decode(StringUtils.toString(showdate.get("title"))));
		tv_action_see.setText(StringUtils.toInt(showdate.get("browse_num"))+"");
		LogUtil.i(TAG, "ability_label, ability_value---------------"+ability_label+"------"+ability_value);
		setClubLabels(ability_label,ability_value);
		// An empty city list hides the address rows and sets the address text to "具体地点待定".
		if(StringUtils.isEmpty(StringUtils.toString(showdate.get("citynames")))){
			lin_action_address.setVisibility(View.GONE);
			v_under_lin_address.setVisibility(View.GONE);
			tv_action_address.setText("具体地点待定");
		}else {
			lin_action_address.setVisibility(View.VISIBLE);
			v_under_lin_address.setVisibility(View.VISIBLE);
			tv_action_address.setText(StringUtils.toString(showdate.get("citynames")));
		}
		creatid=StringUtils.toStringInt(showdate.get("createid"));
		LogUtil.i(TAG, "creatid=="+creatid + "userid"+ StringUtils.toStringInt(biz.getUserid()));
		if(StringUtils.isNotEmpty(StringUtils.toString(showdate.get("address")))){
			tv_action_address_detial.setVisibility(View.VISIBLE);
			tv_action_address_detial.setText(URLDecoder.decode(StringUtils.toString(showdate.get("address"))));
		}
		
		// A time containing "0000" counts as unset. Both unset hides the row, neither unset shows
		// "start至end", and one unset shows only the other date with its own prefix.
		String startTime = StringUtils.toString(showdate.get("starttime"));
		String stopTime = StringUtils.toString(showdate.get("endtime"));
		if (startTime.contains("0000")&&stopTime.contains("0000")) {
			lin_action_time.setVisibility(View.GONE);
			v_under_action_time.setVisibility(View.GONE);
		}else if (!startTime.contains("0000")&&!stopTime.contains("0000")) {
			lin_action_time.setVisibility(View.VISIBLE);
			v_under_action_time.setVisibility(View.VISIBLE);
			tv_action_start_stop.setText(startTime+"至"+stopTime); 
		}else {
			lin_action_time.setVisibility(View.VISIBLE);
			v_under_action_time.setVisibility(View.VISIBLE);
			if(startTime.contains("0000")){
				tv_action_start_stop.setText("结束日期："+stopTime);
			}else{
				tv_action_start_stop.setText("开始日期："+startTime);
			}

		}
		String amonunt = StringUtils.toString(StringUtils.toInt(showdate
				.get("amount")));
		tv_action_member.setText("已报名"+StringUtils.toInt(showdate.get("applynum"))+"人");
		// Html.fromHtml draws the label and the number in two colours within one TextView.
		tv_sponsor_number.setText(Html.fromHtml("<font color='#3e3e3e'>赞助指数</font><font color='#FF942B'> "+StringUtils.toInt(showdate.get("support_index"))+"</font>"));
		iscreator = StringUtils.toInt(showdate.get("iscreator"));
         int isover=StringUtils.toInt(showdate.get("isover"));
         isapply=StringUtils.toInt(showdate.get("isapply"));
         int issupport=StringUtils.toInt(showdate.get("issupport"));
		LogUtil.i(TAG, "isover:"+isover+"isapply"+isapply+"issupport"+issupport+"iscreator"+iscreator);
		String audit_string = StringUtils.toInt(showdate.get("audit"))+"";
		String auditreason = StringUtils.toString(showdate.get("auditreason"));
		// 申请赞助判断创建者与赞助结果
		if ("3".equals(audit_string)&&(iscreator==1)&&(issupport!=1)){
			createApplySponsorFalseDialog(auditreason);
		}
         // Creators and signed-up users see "实践作品", other users "我要报名". isover 0 switches the
         // button to the green background in each case.
         if (iscreator == 1){
        	 rl_zan_zhu_shishu.setVisibility(View.VISIBLE);
			LogUtil.i(TAG, "底部显示情况我要上传");
             tv_button_right.setText("实践作品");
			 tv_button_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_detail6, 0, 0, 0);
             if(isover==0){
            	 LogUtil.i(TAG, "底部显示情况我要上传结束");
            	 re_sign.setBackgroundResource(R.color.color_green_bg);
             }
			 
        }else{
			 rl_zan_zhu_shishu.setVisibility(View.INVISIBLE);
        	 LogUtil.i(TAG, "底部显示情况我要报名");
        	 if(isapply==0){
        		 tv_button_right.setText("我要报名");
				 tv_button_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_detail4, 0, 0, 0);
                 if(isover==0){
                	 LogUtil.i(TAG, "底部显示情况报名结束");
                	 re_sign.setBackgroundResource(R.color.color_green_bg);
                 }
        	 }else{
        		 LogUtil.i(TAG, "允许报名者上传作品");
        		 tv_button_right.setText("实践作品");
				 tv_button_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.action_detail6, 0, 0, 0);
                 if(isover==0){
                	 LogUtil.i(TAG, "底部显示情况允许报名者上传作品结束");
                	 re_sign.setBackgroundResource(R.color.color_green_bg);
                 }
        }}
			// The badge shows counts 1 to 99 as is and caps larger counts, so 150 shows as "99+".
			// Zero or empty hides it.
			if(StringUtils.isNotEmpty(review_numSring)){
				review_num = StringUtils.toInt(review_numSring);
				if (review_num>0){
					tv_un_read_chat.setVisibility(View.VISIBLE);
					if(review_num > 99){
						review_num = 99;
						tv_un_read_chat.setText(review_num + "+");
					}else{
						tv_un_read_chat.setText(String.valueOf(review_num));
					}
				}else {
					tv_un_read_chat.setVisibility(View.INVISIBLE);
				}
			}else {
				tv_un_read_chat.setVisibility(View.INVISIBLE);
			}
			if (amonunt.equals("0")) {
				tv_tag.setVisibility(View.INVISIBLE);
				tv_action_money.setVisibility(View.INVISIBLE);
			} else {
				tv_action_money.setVisibility(View.INVISIBLE);
				tv_tag.setVisibility(View.INVISIBLE);
			}
			tv_action_club_des.setText(StringUtils.toString(showdate
					.get("club_descript")));
			tv_action_club_name.setText(StringUtils.toString(showdate
					.get("clubname")));
			imageLoader.displayImage(StringUtils.getImgUrlObj(showdate.get("clubicon")),
					iv_action_club_img,options);
			LogUtil.i(TAG, "iscreator:"+iscreator+"    testpaperid"+testpaperid+"    testpaper_status"+testpaper_status);
			// For the creator: no paper (id "0") opens the paper-setting page, an unstarted paper
			// opens the start page, otherwise the view page. Other users get a dialog when no
			// paper exists, else the waiting page. Each page opened sets isClubGoodUpdata so
			// onResume reloads the detail.
			iv_club_leader_welfare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", "团长福利");
					isClubGoodUpdata = true;
					if(1==iscreator){
						if("0".equals(testpaperid)){
							String setPaperUrl = RequestConstant.baseUrl
									+ "index.php?c=clubs&m=activitiestitle&activitieid="+activitieid+"&clubid="+clubid +"&ucode=" + biz.getUcode();
							LogUtil.i(TAG, "是团长没出试卷进入到出试卷界面"+setPaperUrl);
							enterBrowserPage(bundle, setPaperUrl);
						}else if("0".equals(testpaper_status)){
							String startPaperUrl = RequestConstant.baseUrl
									+ "index.php?c=clubs&m=catalltitles&eid="+testpaperid +"&ucode=" + biz.getUcode();
							LogUtil.i(TAG, "是团长试卷已出但没启动进入到启动试卷界面"+startPaperUrl);
							enterBrowserPage(bundle, startPaperUrl);
						}else{
							String viewPaperUrl = RequestConstant.baseUrl
									+ "index.php?c=clubs&m=clubmoment&eid="+testpaperid +"&ucode=" + biz.getUcode();
							LogUtil.i(TAG, "是团长试卷已出并已启动进入到查看试卷界面"+viewPaperUrl);
							enterBrowserPage(bundle, viewPaperUrl);
						}
					}else{
						if("0".equals(testpaperid)){
							LogUtil.i(TAG, "不是团长试卷未出弹窗提示");
							isClubGoodUpdata = false;
							createNoFuliDialog();
						}else{
							String waitUrl = RequestConstant.baseUrl
									+ "index.php?c=clubs&m=answergamewaiting&clubid="+clubid+"&eid="+testpaperid +"&ucode=" + biz.getUcode();
							LogUtil.i(TAG, "不是团长试卷已出进入试卷等待界面"+waitUrl);
							enterBrowserPage(bundle, waitUrl);
						}
					}
				}
			});
         // Related activities are fetched by this activity's ability labels, and the scroll is
         // reset to the top after the new content is drawn.
         loadInterest(ability_label);
         scrollView.scrollTo(0, 0);
	}
	
	private String practice_value;
	private String process;
	/**
	 * Splits both strings on commas and fills up to five chips by position. A chip shows
	 * label+value+"分" when its value exists and is not "0", else the bare label. For example
	 * "写作,演讲" with "8,0" gives "写作8分" and "演讲".
	 */
	private void setClubLabels(String ability_label,String ability_value) {
		String[] label = ability_label.split(",");
		String[] value = ability_value.split(",");
		LogUtil.i(TAG, "label.length-----------+++---------------"+label.length);
		LogUtil.i(TAG, "value.length-----------+++---------------"+value.length);
		// Java's split drops trailing empty strings, so an empty label string yields one empty
		// label and case 0 is reached only for strings made of commas alone. More than five labels
		// take the default branch and only the first five are shown.
		switch (label.length) {
		case 0:
			ll_club_lables_one.setVisibility(View.GONE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.INVISIBLE);
			tv_category_02.setVisibility(View.INVISIBLE);
			tv_category_03.setVisibility(View.INVISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			break;
		case 1:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.INVISIBLE);
			tv_category_03.setVisibility(View.INVISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(ability_value) && value.length != 0) {
				if (value.length>=1&&!"0".equals(value[0])) {
					tv_category_01.setText(label[0]+value[0]+"分");
				}else {
					tv_category_01.setText(label[0]);
				}
			}else {
				tv_category_01.setText(label[0]);
			}
			break;
		case 2:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.INVISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(ability_value) && value.length != 0) {
				if (value.length>=1&&!"0".equals(value[0])) {
					tv_category_01.setText(label[0]+value[0]+"分");
				}else {
					tv_category_01.setText(label[0]);
				}
				if (value.length>=2&&!"0".equals(value[1])) {
					tv_category_02.setText(label[1]+value[1]+"分");
				}else {
					tv_category_02.setText(label[1]);
				}
			}else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
			}
			break;
		case 3:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.GONE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.VISIBLE);
			tv_category_04.setVisibility(View.INVISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(ability_value) && value.length != 0) {
				if (value.length>=1&&!"0".equals(value[0])) {
					tv_category_01.setText(label[0]+value[0]+"分");
				}else {
					tv_category_01.setText(label[0]);
				}
				if (value.length>=2&&!"0".equals(value[1])) {
					tv_category_02.setText(label[1]+value[1]+"分");
				}else {
					tv_category_02.setText(label[1]);
				}
				if (value.length>=3&&!"0".equals(value[2])) {
					tv_category_03.setText(label[2]+value[2]+"分");
				}else {
					tv_category_03.setText(label[2]);
				}
			}else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
				tv_category_03.setText(label[2]);
			}
			break;
		case 4:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.VISIBLE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.VISIBLE);
			tv_category_04.setVisibility(View.VISIBLE);
			tv_category_05.setVisibility(View.INVISIBLE);
			if (StringUtils.isNotEmpty(ability_value) && value.length != 0) {
				if (value.length>=1&&!"0".equals(value[0])) {
					tv_category_01.setText(label[0]+value[0]+"分");
				}else {
					tv_category_01.setText(label[0]);
				}
				if (value.length>=2&&!"0".equals(value[1])) {
					tv_category_02.setText(label[1]+value[1]+"分");
				}else {
					tv_category_02.setText(label[1]);
				}
				if (value.length>=3&&!"0".equals(value[2])) {
					tv_category_03.setText(label[2]+value[2]+"分");
				}else {
					tv_category_03.setText(label[2]);
				}
				if (value.length>=4&&!"0".equals(value[3])) {
					tv_category_04.setText(label[3]+value[3]+"分");
				}else {
					tv_category_04.setText(label[3]);
				}
			}else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
				tv_category_03.setText(label[2]);
				tv_category_04.setText(label[3]);
			}
			break;

		default:
			ll_club_lables_one.setVisibility(View.VISIBLE);
			ll_club_lables_two.setVisibility(View.VISIBLE);
			tv_category_01.setVisibility(View.VISIBLE);
			tv_category_02.setVisibility(View.VISIBLE);
			tv_category_03.setVisibility(View.VISIBLE);
			tv_category_04.setVisibility(View.VISIBLE);
			tv_category_05.setVisibility(View.VISIBLE);
			if (StringUtils.isNotEmpty(ability_value) && value.length != 0) {
				if (value.length>=1&&!"0".equals(value[0])) {
					tv_category_01.setText(label[0]+value[0]+"分");
				}else {
					tv_category_01.setText(label[0]);
				}
				if (value.length>=2&&!"0".equals(value[1])) {
					tv_category_02.setText(label[1]+value[1]+"分");
				}else {
					tv_category_02.setText(label[1]);
				}
				if (value.length>=3&&!"0".equals(value[2])) {
					tv_category_03.setText(label[2]+value[2]+"分");
				}else {
					tv_category_03.setText(label[2]);
				}
				if (value.length>=4&&!"0".equals(value[3])) {
					tv_category_04.setText(label[3]+value[3]+"分");
				}else {
					tv_category_04.setText(label[3]);
				}
				if (value.length>=5&&!"0".equals(value[4])) {
					tv_category_05.setText(label[4]+value[4]+"分");
				}else {
					tv_category_05.setText(label[4]);
				}
			}else {
				tv_category_01.setText(label[0]);
				tv_category_02.setText(label[1]);
				tv_category_03.setText(label[2]);
				tv_category_04.setText(label[3]);
				tv_category_05.setText(label[4]);
			}
			break;
		}
	}
	
	/**
	 * Handler code for the savePro reply, which is only logged.
	 */
	private static final int FLAG_SAVE_PRO = 887;
	
	/**
	 * Fetches a fresh image upload token; one token is requested for each image in the chain. The
	 * reply arrives as REQUEST_IMAGE_SIGN_RESULT_HANDLE.
	 */
	private void getImageSign(){
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		String url = "http://token-api.example/token/qn_image_upload.do"; 
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(
				handler, REQUEST_IMAGE_SIGN_RESULT_HANDLE));
	}
	private static final int REQUEST_AFTER_SHARE_SUCCESS = 0X07;
	private static final int REQUEST_ACTIVE_INTEREST_HANDLEA = 0X08;
	private static final int LOADING_COMMENT = 134;
	
	private Map<String, Object> shareAfterResult;
	private Map<String, Object> activesResultInterst;
	private Map<String, Object> everyoneSayResult;
	private Map<String, Object> abandon;
	private Map<String, Object> saveproResult;
	private Map<String, Object> createRewardResult;
	private static final int REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE = 66;

	private Map<String, Object> showdate;
	protected static final int FLAG_REQ_LODING_ANIMATON_LODING = 110;
	protected static final int FLAG_REQ_LODING_ANIMATON_START = 113;
	protected static final int FLAG_REQ_LODING_ANIMATON_STOP = 112;
	/**
	 * Every reply and UI step in this class is a message to this handler. It is bound to the
	 * looper of the thread that builds the fragment, so the result methods may touch views. Each
	 * case stores the reply map in its field and calls the matching result method; any exception
	 * is handed to ExceptionUtil, and returning false leaves the message to the Handler's own
	 * handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			try {
				switch (arg0.what) {
				case FLAG_REQUEST_ACTION_DETAIL:
					detail = (Map<String, Object>) arg0.obj;
					if (detail != null) {
						LogUtil.i(TAG, "detail" + detail.toString());
					}
					getActionDetailResult();
					break;
				case REQUEST_IMAGE_SIGN_RESULT_HANDLE:
					imgTokenResult = (Map<String, Object>) arg0.obj;
					if (imgTokenResult != null) {
						LogUtil.i(TAG, imgTokenResult.toString());
					}
					audioSignResultHandle();
					break;

				case REQUEST_VIDEO_SIGN_RESULT_HANDLE:
					videoTokenResult = (Map<String, Object>) arg0.obj;
					if (videoTokenResult != null) {
						LogUtil.i(TAG, videoTokenResult.toString());
					}
					videoSignResultHandle();
					break;
				// Submit reply. A "200" code closes the video dialog, reports ability points,
				// reports the work to a task or coupon, and reloads the detail.
				case FLAG_REQUEST_SUBMIT_EXTRE:
					if(progressDialog.isShowing())
						progressDialog.dismiss();
					actionSubmitResult = (Map<String, Object>) arg0.obj;
					if (actionSubmitResult != null) {
						operateLimitFlag = false;
						LogUtil.i(TAG," actionSubmitResult" + actionSubmitResult.toString());
						if (actionSubmitResult != null && !"".equals(actionSubmitResult)) {
							if("200".equals(actionSubmitResult.get("code"))) {
								handler.sendEmptyMessage(102);
								if(null!=dlg)
									dlg.dismiss();
								// Only works count against the cycle: hasTime drops by one,
								// rewards are finished and tasks refreshed. A dynamic only shows a
								// toast.
								if ("上传作品".equals(flag)) {
									Tools.showInfo(context, "提交作品成功");
									hasTime = hasTime - 1;
									// total is the number of images in this submission. Works with
									// images report ability value "3", text or video only report
									// "5".
									if (total != 0){
										AnalysisTools.addAbilityValue(biz.getUcode(),
												"12", activitieid, "", biz.getLableName(), "3", biz.getAbilityLable(), "", "", "0", "11", "活动上传作品");
									}else if(StringUtils.isNotEmpty(currentVideoFilePath)){
										AnalysisTools.addAbilityValue(biz.getUcode(),
												"12", activitieid, "", biz.getLableName(), "5", biz.getAbilityLable(), "", "", "0", "11", "上传活动作品");
									}else{
										AnalysisTools.addAbilityValue(biz.getUcode(),
												"12", activitieid, "", biz.getLableName(), "5", biz.getAbilityLable(), "", "", "0", "11", "上传活动作品");
									}

									finishReward();
									if(StringUtils.isNotEmpty(biz.getUcode())){
										if (!"2".equals(biz.getUserType())){
											loadData(REQUEST_XUE_BI_TASK_HANDLE);
										}
									}
								} else {
									Tools.showInfo(context, "提交动态成功");
								}
								// Routing after a submit: a cycle task or one with runs left calls
								// savePro for its coupon; frompage "2" calls loadData2 with the
								// returned ID; otherwise savePro runs for the activity's own
								// coupon if it has one. For example a non-cycle task with hasTime
								// 2 drops to 1 above and still calls savePro.
								if(null != saveProEntity && "1".equals(saveProEntity.isCycle())){
									savePro(saveProEntity.getCoupons_id());
									AnalysisTools.sendMessage(biz.getUcode(), "2", activitieid, "7", "", biz.getLat(), biz.getLng(), "上传作品",
											saveProEntity == null ? "" : saveProEntity.getObjtype() + "",
											saveProEntity == null ? "" : saveProEntity.getObjid(),
											saveProEntity == null ? "" : saveProEntity.getBhv_type() + "",
											saveProEntity == null ? "" : saveProEntity.getCondition_id(),
											saveProEntity == null ? "" : saveProEntity.getCoupons_id(),
											saveProEntity == null ? "" : saveProEntity.getClubsid() == null?"":saveProEntity.getClubsid());
								}else if(null != saveProEntity && hasTime > 0){
									savePro(saveProEntity.getCoupons_id());
									AnalysisTools.sendMessage(biz.getUcode(), "2", activitieid, "7", "", biz.getLat(), biz.getLng(), "上传作品",
											saveProEntity == null ? "" : saveProEntity.getObjtype() + "",
											saveProEntity == null ? "" : saveProEntity.getObjid(),
											saveProEntity == null ? "" : saveProEntity.getBhv_type() + "",
											saveProEntity == null ? "" : saveProEntity.getCondition_id(),
											saveProEntity == null ? "" : saveProEntity.getCoupons_id(),
											saveProEntity == null ? "" : saveProEntity.getClubsid() == null?"":saveProEntity.getClubsid());
								}else if("2".equals(frompage)){
									Map<String, Object> data = (Map<String, Object>) actionSubmitResult.get("data");
									String ID = StringUtils.toInt(data.get("ID")) + "";
									loadData2(ID);
								}else{
									if(null != showdate.get("couponsid")){
										savePro("" + StringUtils.toInt(showdate.get("couponsid")));
									}
									AnalysisTools.sendMessage(biz.getUcode(), "2", activitieid, "7", "", biz.getLat(), biz.getLng(), "上传作品",
											"", "", "", "", "", "");
								}
								// The reload shows the new item and updated counters whichever
								// route was taken.
								loadData(FLAG_REQUEST_ACTION_DETAIL);
							} else {
								Tools.showInfo(context, "提交失败");
							}
						} else {
							Tools.showInfo(context, "请求网路失败");
						}
					}
					break;
				// Abandon reply: a "200" code only shows a toast, and a null reply reports a
				// network failure.
				case FLAG_ABANDON_APPLY_MONEY:
					abandon = (Map<String, Object>) arg0.obj;
					if (abandon != null) {
						LogUtil.i(TAG,"signResult" + abandon.toString());
					}
					if (abandon != null && !"".equals(abandon)) {
						if("200".equals(abandon.get("code"))) {
							Tools.showInfo(context, "放弃申请赞助");
						}
					}else{
						Tools.showInfo(context,"请求网路失败");
					}
					break;
				// A successful share report reloads the detail so the share count updates.
				case REQUEST_AFTER_SHARE_SUCCESS:
					shareAfterResult = (Map<String, Object>) arg0.obj;
					if(shareAfterResult != null){
						LogUtil.i(TAG, "分享成功后返回结果：" + shareAfterResult.toString());
						if (shareAfterResult != null && !"".equals(shareAfterResult)) {
							if("200".equals(shareAfterResult.get("code"))) {
								Tools.showInfo(context, "分享成功");

								LogUtil.i(TAG, "分享成功后跟新本页数据");
								loadData(FLAG_REQUEST_ACTION_DETAIL);

							}else{
								Tools.showInfo(context,"有点小问题，但不影响您的分享！");
							}
						} else{
							Tools.showInfo(context,"没有网络");
						}
					}
					break;
				// Related activities reply, handled by activesResultInterstHandle.
				case REQUEST_ACTIVE_INTEREST_HANDLEA:
					activesResultInterst = (Map<String, Object>) arg0.obj;
					if(activesResultInterst != null){
						LogUtil.i(TAG, "感兴趣的：" + activesResultInterst.toString());
					}
					activesResultInterstHandle();
					break;
				// Delete reply: deleMapResultHandle hides the dialog, shows the result and reloads
				// the detail on success.
				case REQUEST_DELETE_RESULT_HANDLE:
					deleMap = (Map<String, Object>) arg0.obj;
					if(deleMap != null){
						LogUtil.i(TAG, "delateitem:" + deleMap.toString());
					}
					deleMapResultHandle();
					// 没有break：继续执行下面“大家在说”的处理
				case REQUEST_EVERYONE_IS_SAY:
					everyoneSayResult = (Map<String, Object>) arg0.obj;
					if(everyoneSayResult != null){
						LogUtil.i(TAG, "大家在说" + everyoneSayResult.toString());
					}
					EveryoneSayResultHandle();
					break;
				case FLAG_SAVE_PRO:
					saveproResult = (Map<String, Object>) arg0.obj;
					if(saveproResult != null){
						LogUtil.i("saveProResult+", saveproResult.toString());
					}
					break;
				// Shows the shared loading dialog unless it is already showing, so repeated 101
				// messages open it only once.
				case 101:// 显示对话框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
					createRewardResult = (Map<String, Object>) arg0.obj;
					if(createRewardResult != null){
						LogUtil.i(TAG, "推荐高能奖：" + createRewardResult.toString());
					}
					createRewardResultHandle();
					break;
				case LOADING_COMMENT:
					commentResult = (Map<String, Object>) arg0.obj;
					if (commentResult != null) {
						LogUtil.i(TAG, "评论：" +commentResult.toString());
					}
					getCommentResult();
					break;
				// Hides the loading dialog if it is showing; it is sent at the end of most result
				// paths.
				case 102:// 隐藏对话框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// arg1 carries the share outcome: 1 is success, which reports the share, adds
				// ability points and refreshes tasks; 2 is an error and 3 a cancel, which only
				// toast.
				case 103:// 分享结果
					operateLimitFlag = false;
					switch (arg0.arg1) {
					case 1:
						loadData(REQUEST_AFTER_SHARE_SUCCESS);
						AnalysisTools.addAbilityValue(biz.getUcode(), "12", activitieid, "", biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "4", "活动分享");
						if(StringUtils.isNotEmpty(biz.getUcode())){
							if (!"2".equals(biz.getUserType())){
								loadData(REQUEST_XUE_BI_TASK_HANDLE);
							}
						}
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
					break;
				// arg1 is a whole percent from MyUpProgressHandler. Reaching exactly 100 queues
				// the STOP message, which sets the finished text.
				case FLAG_REQ_LODING_ANIMATON_LODING:// 视频上传进度
					ccpv.setProgress(arg0.arg1);
					if (100 == arg0.arg1) {
						handler.sendEmptyMessage(FLAG_REQ_LODING_ANIMATON_STOP);
					}
					break;
				case FLAG_REQ_LODING_ANIMATON_STOP:
					ccpv.setComplateText("上传完成！");
					break;
				// Builds the video progress dialog, which sets ccpv before any progress message is
				// handled.
				case FLAG_REQ_LODING_ANIMATON_START:
					createVideoDialog();
					break;
					// Sign-up reply. Success reports ability points, broadcasts task completion,
					// reloads the detail, asks for reward coupons, finishes the coupon and
					// refreshes tasks.
					case FLAG_REQUEST_ACTION_SIGN:
						signResult = (Map<String, Object>) arg0.obj;
						if (signResult != null) {
							LogUtil.i(TAG,"signResult" + signResult.toString());
						}
						if (signResult != null && !"".equals(signResult)) {
							if("200".equals(signResult.get("code"))) {
								Tools.showInfo(context, "报名成功");
								AnalysisTools.addAbilityValue(biz.getUcode(), "12", activitieid, "", biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "活动报名");
								Intent intent = new Intent();
								intent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
								context.sendBroadcast(intent);
								loadData(FLAG_REQUEST_ACTION_DETAIL);
								loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE);
								finishReward();
								if(StringUtils.isNotEmpty(biz.getUcode())){
									if (!"2".equals(biz.getUserType())){
										loadData(REQUEST_XUE_BI_TASK_HANDLE);
									}
								}
							}else{
								Tools.showInfo(context,"报名失败");
							}
						}else{
							// Only a missing reply clears limitTag so the user can try again.
							limitTag = false;
							Tools.showInfo(context,"请求网路失败");
						}
						break;
					// Task reply, handled by xbTaskResultHandle.
					case REQUEST_XUE_BI_TASK_HANDLE:
						xbTaskResult = (Map<String, Object>) arg0.obj;
						if (xbTaskResult != null) {
							LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
						}
						xbTaskResultHandle();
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
	/**
	 * Rebuilds the related lists from data.activityList and passes at most the first five entries
	 * to the adapter. A total of 0, a non-"200" code or a null reply hides the section title.
	 */
	private void activesResultInterstHandle() {
		try {
			if (activesResultInterst != null && !"".equals(activesResultInterst)){
				if ("200".equals(activesResultInterst.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) activesResultInterst.get("data");
					if (dataActivesInterst != null && dataActivesInterst.size() > 0){
						activesResultInterst.clear();
						dataActivesInterst.clear();
						dataActivesInterst1.clear();
					}
					totalInterst = StringUtils.toInt(data.get("total"));
					LogUtil.i(TAG, totalInterst + "<感兴趣的活动--->total");
					if (totalInterst == 0) {
						ll_interested_title.setVisibility(View.GONE);
					}else {
						ll_interested_title.setVisibility(View.VISIBLE);
					}
					List list = (List) data.get("activityList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = (Map<String, Object>) list.get(i);
						Active active = new Active();
						active.setEnd_time(StringUtils.toString(item.get("endtime")));
						active.setId(StringUtils.toInt(item.get("id")) + "");
						active.setIcon(StringUtils.toString(item.get("icon")));
						active.setName(StringUtils.toString(item.get("title")));
						active.setStart_time(StringUtils.toString(item.get("starttime")));
						active.setClubsid(StringUtils.toInt(item.get("clubsid")) + "");
						active.setSicon(StringUtils.toString(item.get("sicon")));
						active.setStatus(StringUtils.toInt(item.get("activty_status")));
						active.setAbility_label(StringUtils.toString(item.get("ability_label")));
						active.setApplynum(StringUtils.toInt(item.get("applynum")));

						dataActivesInterst.add(active);
					}
					// Copies entries 0 to 4 one by one, so seven activities show as five and two
					// show as two.
					if (dataActivesInterst.size() > 0){
						dataActivesInterst1.add(dataActivesInterst.get(0));
					}else{
						LogUtil.i(TAG, "当前相关活动数据为0不显示");
						ll_interested_title.setVisibility(View.GONE);
					}
					if (dataActivesInterst.size() > 1){
						dataActivesInterst1.add(dataActivesInterst.get(1));
					}
					if (dataActivesInterst.size() > 2){
						dataActivesInterst1.add(dataActivesInterst.get(2));
					}
					if (dataActivesInterst.size() > 3){
						dataActivesInterst1.add(dataActivesInterst.get(3));
					}
					if (dataActivesInterst.size() > 4){
						dataActivesInterst1.add(dataActivesInterst.get(4));
					}
					activesListAdapter.updateData(dataActivesInterst1);
				} else {
					ll_interested_title.setVisibility(View.GONE);
				}
			}else{
				ll_interested_title.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	/**
	 * Success here is code "1". The section hides when Total is 0. Rows are appended to
	 * dataEveryoneSay, and a row whose istop is "1" is moved to the front; with several such rows,
	 * the last one read is the one kept.
	 */
	protected void EveryoneSayResultHandle() {

		try{
			handler.sendEmptyMessage(104);
			if (everyoneSayResult != null && !"".equals(everyoneSayResult)
					&& "1".equals(everyoneSayResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) everyoneSayResult.get("data");
				int total = StringUtils.toInt(data.get("Total"));
				LogUtil.i(TAG, total + "<--->Total");
				if (total == 0) {
					homepage_Knowledge_desk_detail_djzslayout.setVisibility(View.GONE);
				} else {
					homepage_Knowledge_desk_detail_djzslayout.setVisibility(View.VISIBLE);
				}
				List list = (List) data.get("Rows");
				Comment topComment = null;
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> item = (Map<String, Object>) list.get(i);
					Comment comment = new Comment();
					comment.setIcon(StringUtils.toString(item.get("uicon")));
					comment.setCreateTime(StringUtils.toString(item
							.get("createtime")));
					comment.setContent(StringUtils.toString(item.get("content")));
					comment.setName(StringUtils.toString(item.get("nickname")));
					comment.setZanNum(StringUtils.toInt(item.get("zannum")));
					comment.setIssignup(StringUtils.toString(item.get("istop")));
					comment.setCommentNum(StringUtils.toInt(item.get("replays")));
					comment.setIsGuest(StringUtils.toString(item.get("isclubsds")));
					comment.setUcode(StringUtils.toString(item.get("cucode")));
					comment.setTeacherid(StringUtils.toString(item.get("gid")));
					comment.setIsZan(StringUtils.toString(item.get("iszaned")));
					comment.setCommentid(StringUtils.toString(item.get("id"))); // ID
					List<Comment> childComments = new ArrayList<Comment>();
					List replaylst = (List) item.get("replaylst");
					if (null != replaylst && replaylst.size() > 0) {
						for (int j = 0; j < replaylst.size(); j++) {
							Map<String, Object> lists = (Map<String, Object>) ((Map<String, Object>) replaylst.get(j)).get("properties");
							Comment childComment = new Comment();
							childComment.setName(StringUtils.toString(lists.get("nickname")));
							childComment.setContent(StringUtils.toString(lists.get("content")));
							childComment.setCreateTime(StringUtils.toString(lists.get("createtime")));
							childComments.add(childComment);
						}
						comment.setCommentlists(childComments);
					}
					// issignup holds the istop field for this list.
					if (comment.getIssignup().equals("1")) {
						topComment = comment;
					} else {
						dataEveryoneSay.add(comment);
					}

				}
				if (null != topComment) {
					dataEveryoneSay.add(0, topComment);
				}
				listadapter.notifyDataSetChanged();
			}
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * Shows the loading dialog and posts the id list for deletion. The reply arrives as
	 * REQUEST_DELETE_RESULT_HANDLE.
	 */
	protected void loadDelateItem(String itemidlistString) {
		try {
			this.handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("idList", itemidlistString);
			LogUtil.i(TAG, "paramsall:----" + Tools.getRequstUrl(params, RequestConstant.FLAG_DELETE_ACTION_ITEM));
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.FLAG_DELETE_ACTION_ITEM, params, new MyHttpRequestCallBack(handler,
					REQUEST_DELETE_RESULT_HANDLE));
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}


	}
	/**
	 * Flattens every content item's image paths into totalNoSignImg and returns their count. For
	 * example one item with three pictures gives 3 and a three-entry list, which the upload chain
	 * walks with index.
	 */
	public int gettotalimg(){
		totalNoSignImg.clear();
		allimgs = 0;
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity tt = allcontents.get(i);
			List<String> imgs = tt.getImglist();
			totalNoSignImg.addAll(imgs);
			allimgs += imgs.size();
		}
		return allimgs;
	}
	/**
	 * On code "200" it toasts and reloads the detail to drop the deleted item; other codes and a
	 * null reply only toast.
	 */
	private void deleMapResultHandle() {
		try{
			operateLimitFlag1 = false;
			handler.sendEmptyMessage(102);
			if (deleMap != null && !"".equals(deleMap)) {
				if ("200".equals(deleMap.get("code"))) {
					Tools.showInfo(context, "删除成功");
					loadData(FLAG_REQUEST_ACTION_DETAIL);
				} else {
					Tools.showInfo(context, "删除失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * Holds the video progress dialog. The submit success path and the upload failure path both
	 * dismiss it.
	 */
	AlertDialog dlg;

	/**
	 * Queues the START message before calling upload. Messages are handled in order, so the dialog
	 * and ccpv exist before any progress message is processed. The upload reports progress and
	 * checks isCancelToQiNiu for cancellation.
	 */
	protected void videoSignResultHandle() {
		if (videoTokenResult != null && !"".equals(videoTokenResult)){
			Map<String,Object> data = (Map<String,Object>) videoTokenResult.get("data");
			if (data != null && !"".equals(data)){
				String vedioSign = (String) data.get("upload_transcoding_token");
				Message msg = handler.obtainMessage();
				msg.what = FLAG_REQ_LODING_ANIMATON_START;
				handler.sendMessage(msg);
				LogUtil.i(TAG,"上传视频到七牛-------------开始");
				QiNiuUpload.upload(vedioFileName, currentVideoFilePath,vedioSign,new MyUpCompletionHandler(),
						new UploadOptions(null,null,false,new MyUpProgressHandler(),new MyUpCancellationSignal()));
			}
		}
	}

	/**
	 * Uploads the image at index under a new timestamped .png name with the token from the reply.
	 * A null token reply clears operateLimitFlag and stops the chain.
	 */
	private void audioSignResultHandle() {
		if (imgTokenResult != null && !"".equals(imgTokenResult)){
			Map<String,Object> data = (Map<String,Object>) imgTokenResult.get("data");
			if (data != null && !"".equals(data)){
				String imgSign = (String) data.get("upload_token");
				String fileName = "android_" + System.currentTimeMillis() + ".png";
				LogUtil.i(TAG,"上传图片到七牛-------------开始");
				QiNiuUpload.upload(fileName, totalNoSignImg.get(index),imgSign,new MyUpCompletionHandler(),
						new UploadOptions(null,null,false,null,null));
			}
		}else{
			operateLimitFlag = false;
		}
	}

	/**
	 * "hash,key" of the uploaded video, set by MyUpCompletionHandler. handleJsonQnvidel wraps it
	 * for the submit.
	 */
	private String vedioToPost;

	/**
	 * True while the upload in flight is the video, which tells MyUpCompletionHandler how to treat
	 * the reply.
	 */
	private boolean isViediHash = false;//正在上传的是否是视频

    /**
     * Position of the image being uploaded in totalNoSignImg. It returns to 0 when the last image
     * finishes or any upload fails.
     */
    private int index = 0;
    /**
     * Image count for the current submission, set from gettotalimg in onActivityResult.
     */
    private int total;
    private String currentVideoFilePath;
    private String flag = "";
    /**
     * Remaining work uploads for a cycle task. It drops by one per submitted work and is refreshed
     * from resultCode 110 results.
     */
    private int hasTime;
    private SaveProEntity saveProEntity;
    private String coupons_id;
    private String couponid;
	private String condition_id;
    private int allimgs = 0;
    CircleProgressView ccpv;
    private String frompage;
    /**
     * Set by the cancel button. The video upload's cancellation signal returns it, and the
     * completion handler then skips the failure toast.
     */
    private boolean isCancelToQiNiu = false;

	private Button btn_cancel_upload; 
    /**
     * Shows a non-cancelable dialog with a circular progress view capped at 100. The cancel button
     * sets isCancelToQiNiu and closes the dialog.
     */
    private void createVideoDialog() {
    	
    	dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		dlg.setCancelable(false);
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog2);
		ccpv = (CircleProgressView) window.findViewById(R.id.circleProgressbar);
		btn_cancel_upload = (Button) window.findViewById(R.id.btn_cancel_upload);
		ccpv.setMaxProgress(100);
		btn_cancel_upload.setVisibility(View.VISIBLE);
		btn_cancel_upload.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isCancelToQiNiu = true;
				dlg.dismiss();
			}
		});
	}
    
    private class MyUpCancellationSignal implements UpCancellationSignal{

		@Override
		public boolean isCancelled() {
			LogUtil.i(TAG, "-----------------------------------------------q");
			return isCancelToQiNiu;
		}
    }
    
    /**
     * Converts the upload fraction to a whole percent and posts it as arg1; for example 0.456
     * becomes 45. It runs on the uploader's thread, so it only sends messages.
     */
    private class MyUpProgressHandler implements UpProgressHandler{

		@Override
		public void progress(String key, double percent) {
			int Progress = (int) (percent * 100);
			Message msg = handler.obtainMessage();
			msg.arg1 = Progress;
			msg.what = FLAG_REQ_LODING_ANIMATON_LODING;
			handler.sendMessage(msg);
		}
    }

    private int submitsize = 0;
	/**
	 * Reloads the detail once after returning from a welfare page, then clears the flag so other
	 * resumes do not reload.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (isClubGoodUpdata) {
			loadData(FLAG_REQUEST_ACTION_DETAIL);
		}
		isClubGoodUpdata = false;
	}

	private Map<String, Object> xbTaskResult;
	private List<TaskEntity> xbTaskList;
	/**
	 * have_complete and no_complete2 are rebuilt on each later task reply. no_complete keeps the
	 * unfinished tasks from the previous reply for comparison.
	 */
	private List<TaskEntity> have_complete;
	private List<TaskEntity> no_complete;
	private List<TaskEntity> no_complete2;
	private int hPosition;

	private static final int REQUEST_XUE_BI_TASK_HANDLE = 427;
	@ViewInject(R.id.iv_xb_task) private ImageView iv_xb_task;
	private int zannumAction;
	private String iszanAction;


	/**
	 * Receives each finished upload. An image adds its hash to qnpath and either asks for the next
	 * token or moves on to the video or the submit. The video stores vedioToPost and submits.
	 */
	private class MyUpCompletionHandler implements UpCompletionHandler{

		@Override
		public void complete(String key, ResponseInfo info, JSONObject response) {
			try{
			try {
				// A reply without a hash counts as a failure, unless it is a cancelled video. A
				// failure resets index and the video flag, closes both dialogs and stops the
				// chain.
				if ((response == null || !response.has("hash")) && !(isViediHash && isCancelToQiNiu)) {
					index = 0;
					isViediHash = false;
					handler.sendEmptyMessage(102);
					if (dlg != null) {
						dlg.dismiss();
					}
					Tools.showInfo(context, "上传失败");
					return;
				}
				if (isViediHash){
					if (isCancelToQiNiu){
						LogUtil.i(TAG,"取消上传---------------------------");
					}else {
						vedioToPost = response.get("hash") + "," + key;
						LogUtil.i(TAG, "七牛返回的json" + response + "我们需要的：" + vedioToPost);
						isViediHash = false;
						loadData1();
					}

				}else{

					// With total 3 the uploads run at index 0, 1 and 2. At index 2 the condition
					// index < 2 fails, so the chain ends and index returns to 0.
					String hash = response.get("hash") + "," + key;
					qnpath.add(hash);
					LogUtil.i(TAG, "index:"+index);
					LogUtil.i(TAG, "gettotalimf:"+total);
					int total1 = index +1;
					progressDialog.setText("已上传" +  total1 + "图片");
					// The next token is requested before index++. The token reply, which reads
					// index, arrives later on the handler.
					if(index < total - 1){
						getImageSign();
						index++;
					}else{
						index = 0;
						handler.sendEmptyMessage(102);
						// After the last image, a chosen video starts its own token request;
						// otherwise the work is submitted right away.
						if (StringUtils.isNotEmpty(currentVideoFilePath)){
							isViediHash = true;
							getVideoSign();
						}else{
							loadData1();
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			}catch (Exception e){
				ExceptionUtil.handle(e);
			}
		}
    }
	/**
	 * A FLAG_REQ_ADD_CONTENT result with resultCode 11 resets the upload state and starts the
	 * chain: images first, then video, then submit. Request 4097 reloads related activities, and
	 * resultCode 110 stores the remaining count from has_time. Every result ends by refreshing the
	 * task list for eligible users.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == FLAG_REQ_ADD_CONTENT) {//上传作品接收的
			if (resultCode == 11) {
				Bundle c = data.getExtras();
				if (c != null) {
					if (c.containsKey("content_item")) {
						isCancelToQiNiu = false;
						isViediHash = false;
						ActionItemEntity td = (ActionItemEntity) c.get("content_item");
						currentVideoFilePath = c.getString("videoUrlOne");
						flag = c.getString("title");
						LogUtil.i(TAG, "onActivityResult里log出视频的路径" + currentVideoFilePath);
						// Old content, description items and hashes are cleared so the slices in
						// handlejsonImageArray start at position 0 for the new item.
						if(allcontents != null && allcontents.size()>0){
							allcontents.clear();
						}
						if (itemlist != null && itemlist.size()>0) {
							itemlist.clear();
						}
						if (qnpath != null && qnpath.size()>0) {
							qnpath.clear();
						}
						allcontents.add(td);
						total = gettotalimg();
						LogUtil.i(TAG, "onActivityResult里log出图片的数量" + total);
						// With images, the dialog shows and the first token is requested. Without
						// images but with a video, the video token is requested. With neither, the
						// text is submitted at once.
						if(total != 0){
							handler.sendEmptyMessage(101);
							getImageSign();
						}else{
							LogUtil.i(TAG, "没有图片需要上传看看视频的路径" + currentVideoFilePath);
							if(StringUtils.isNotEmpty(currentVideoFilePath)){
								getVideoSign();
								isViediHash = true;
							}else{
								handler.sendEmptyMessage(101);
								loadData1();
							}
						}
					}
				}}}
		if (requestCode == 4097) {
			loadInterest(ability_label);
		}
		// Requires saveProEntity to be set, since the new count is written back into it.
		if (110 == resultCode) {
			Bundle c = data.getExtras();
			if (c.containsKey("has_time")) {
				hasTime = (Integer) c.get("has_time");
				saveProEntity.setHasTime(hasTime);
			}
		}

		if (StringUtils.isNotEmpty(biz.getUcode())) {
			if (!"2".equals(biz.getUserType())){
				loadData(REQUEST_XUE_BI_TASK_HANDLE);
			}
		}
	}

	/**
	 * Returns the content texts as a JSON array, for example ["hello"] for one item.
	 */
	public String handleJsonDesArray() {
		JSONArray ja3 = new JSONArray();
		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity tt = allcontents.get(i);
			ja3.put(tt.getContent());
		}
		LogUtil.i(TAG, "上传文字json数组字符串" + ja3.toString());
		return ja3.toString();
	}
	
	/**
	 * Wraps vedioToPost twice, so "h,k" becomes [["h,k"]].
	 */
	public String handleJsonQnvidel() {
		JSONArray ja1 = new JSONArray();
		ja1.put(vedioToPost);
		JSONArray ja2 = new JSONArray();
		ja2.put(ja1);
		LogUtil.i(TAG, "上传视频json数组字符串" + ja2.toString());
		return ja2.toString();
	}

	/**
	 * Takes one qnpath slice per content item, sized by that item's images, and nests each slice.
	 * One item with two images and qnpath ["a,1","b,2"] gives [["a,1","b,2"]]. It depends on
	 * qnpath holding the hashes in the same order as the image paths.
	 */
	public String handlejsonImageArray() {
		JSONArray ja2 = new JSONArray();
		submitsize = 0;
		LogUtil.i(TAG, "qnpath" + qnpath.size());

		for (int i = 0; i < allcontents.size(); i++) {
			ActionItemEntity tt = allcontents.get(i);
			List<String> imgs = tt.getImglist();
			submitsize += imgs.size();
			List<String> temstr =qnpath.subList(submitsize - imgs.size(), submitsize);
			JSONArray ja = new JSONArray();
			for (int b = 0; b < temstr.size(); b++) {
				ja.put(temstr.get(b));
			}
			LogUtil.i(TAG, "jsonarray---" + ja.toString());
			ja2.put(ja);
		}
		LogUtil.i(TAG, "上传图片json数组字符串" + ja2.toString());
		return ja2.toString();
	}

	// 弹出申请赞助创建界面
	private void createAlertDialog() {

		// Confirm opens the sponsor application form for this activity; cancel sends loadData(3)
		// to abandon the application. Both buttons close the dialog.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.apply_sponsor_dialog);
		dlg.setCanceledOnTouchOutside(false);

		Button btn_confirm = (Button) window.findViewById(R.id.btn_yes);
		btn_confirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("activitieid", StringUtils.toInt(activitieid) + "");
				enterPage(ApplySponsorDetailActivity.class, bundle);
				dlg.dismiss();
			}
		});

		Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_no);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				loadData(3);
				dlg.dismiss();
			}
		});
	}
	/**
	 * Shows the rejection reason in two colours. Reapply opens the sponsor form again; cancel
	 * abandons through loadData(3).
	 */
	private void createApplySponsorFalseDialog(String auditreason){
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.action_detail_apply_aponsor_false);
		dlg.setCanceledOnTouchOutside(false);
		TextView tv_false_reason = (TextView) window.findViewById(R.id.tv_false_reason);
		tv_false_reason.setText(Html.fromHtml("<font color='#333333'>驳回理由：</font>"
				+ "<font color='#666666'>"+auditreason+"</font>"
		));

		Button btn_repeat = (Button) window.findViewById(R.id.btn_repeat);
		btn_repeat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("activitieid", StringUtils.toInt(activitieid) + "");
				enterPage(ApplySponsorDetailActivity.class, bundle);
				dlg.dismiss();
			}
		});

		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		btn_cancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadData(3);
				dlg.dismiss();
			}
		});

	}
	private String creatid;
	/**
	 * Copies the given address to the clipboard through the platform ClipboardManager. Both
	 * buttons close the dialog.
	 */
	private void createPubblishGameOkDialog(final String str){
		try{
			final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
			dlgIn.show();
			Window window = dlgIn.getWindow();
			window.setContentView(R.layout.action_detail_publish_game_ok_dialog);
			dlgIn.setCanceledOnTouchOutside(false);
			Button btn_yes_copy = (Button) window.findViewById(R.id.btn_yes_copy);
			btn_yes_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public void onClick(View v) {
					ClipboardManager copy = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
					copy.setText(str);
					dlgIn.dismiss();
			}
			});

			Button btn_no_copy = (Button) window.findViewById(R.id.btn_no_copy);
			btn_no_copy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlgIn.dismiss();
				}
			});

		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}
	/**赞助指数*/
	private void createSponsorIndexNumberDialog(){
		// The right-hand column shows the activity totals from showdate, with pictures added to
		// videos (3 videos and 4 pictures show 7). The left-hand column comes from couponDetail,
		// or shows zeros when couponDetail is empty.
		try{
			final AlertDialog dlgIn = new AlertDialog.Builder(context).create();
			dlgIn.show();
			Window window = dlgIn.getWindow();
			window.setContentView(R.layout.sponsor_index_number_dialog);
			dlgIn.setCanceledOnTouchOutside(false);
			ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
			iv_dismiss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlgIn.dismiss();
				}
			});
			TextView tv_baoming_num = (TextView) window.findViewById(R.id.tv_baoming_num);
			TextView tv_baoming_num1 = (TextView) window.findViewById(R.id.tv_baoming_num1);
			tv_baoming_num1.setText(StringUtils.toInt(showdate.get("applynum"))+"");
			TextView tv_share_num = (TextView) window.findViewById(R.id.tv_share_num);
			TextView tv_share_num1 = (TextView) window.findViewById(R.id.tv_share_num1);
			tv_share_num1.setText(StringUtils.toInt(showdate.get("share_num"))+"");
			TextView tv_read_num = (TextView) window.findViewById(R.id.tv_read_num);
			TextView tv_read_num1 = (TextView) window.findViewById(R.id.tv_read_num1);
			tv_read_num1.setText(StringUtils.toInt(showdate.get("browse_num"))+"");
			TextView tv_video_num = (TextView) window.findViewById(R.id.tv_video_num);
			TextView tv_video_num1 = (TextView) window.findViewById(R.id.tv_video_num1);
			tv_video_num1.setText(""+(StringUtils.toInt(showdate.get("video_num")) + StringUtils.toInt(showdate.get("picture_num"))));

			TextView tv_can_money_num = (TextView) window.findViewById(R.id.tv_can_money_num);
			TextView tv_can_money_num1 = (TextView) window.findViewById(R.id.tv_can_money_num1);
			tv_can_money_num1.setText("￥"+StringUtils.toString(showdate.get("support_index_amount")));
			if ("".equals(StringUtils.toString(showdate.get("couponDetail")))) {
				tv_baoming_num.setText("0");
				tv_share_num.setText("0");
				tv_read_num.setText("0");
				tv_video_num.setText("0");
				tv_can_money_num.setText("￥0");
			}else{
				Map<String, Object> item = (Map<String, Object>) showdate.get("couponDetail");
				tv_baoming_num.setText(StringUtils.toInt(item.get("entered_num"))+"");
				tv_share_num.setText(StringUtils.toInt(item.get("share_num"))+"");
				tv_read_num.setText(StringUtils.toInt(item.get("reading_num"))+"");
				tv_video_num.setText(StringUtils.toInt(item.get("task_num"))+"");
				tv_can_money_num.setText("￥"+StringUtils.toInt(item.get("coupon_amount")));
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	
	/**
	 * Tells a non-creator that no paper exists yet. Both the close icon and the button only
	 * dismiss it.
	 */
	private void createNoFuliDialog(){
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.actiondetaile_no_fuli_dialog);
		dlgShareRegulation.setCanceledOnTouchOutside(false);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
		
		Button btn_i_hnow = (Button) window.findViewById(R.id.btn_i_hnow);
		btn_i_hnow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
		
	}

	/**
	 * Each pause after a successful detail load reports the viewing time of the titled activity.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if(null != showdate && null != showdate.get("title")){
			AnalysisTools.sendMessage(biz.getUcode(), "2", activitieid, "3", AnalysisTools.getDurationTime(), biz.getLat(), biz.getLng(), "浏览" + showdate.get("title") + "活动",
					"", "", "", "", "", "");
		}
	}
	
	/**
	 * Unregisters the receiver registered in setData and drops queued handler messages, so late
	 * replies no longer reach the handler.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * The three actions reload the detail. Any broadcast delivered here also refreshes the task
	 * list for eligible users.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.action.publish.success".equals(action)) {
				LogUtil.i(TAG, "广播到了吗");
				loadData(FLAG_REQUEST_ACTION_DETAIL);
			}
			if ("cn.melnotec.traindd.login".equals(action)) {
				LogUtil.i(TAG, "登录成功后的广播到了吗");
				loadData(FLAG_REQUEST_ACTION_DETAIL);
			}
			if("cn.melnotec.traindd.ACTION_UPDADA_ACTION_DETAIL_ZAN".equals(action)){
				loadData(FLAG_REQUEST_ACTION_DETAIL);
			}
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				if (!"2".equals(biz.getUserType())){
					loadData(REQUEST_XUE_BI_TASK_HANDLE);
				}
			}
		}
	};

	private ActivesListAdapter activesListAdapter;
	private List<Active> dataActivesInterst;
	private List<Active> dataActivesInterst1;
	/**
	 * The adapter starts on dataActivesInterst. activesResultInterstHandle later passes it the
	 * capped copy in dataActivesInterst1.
	 */
	private void initInterestActive() {
		dataActivesInterst = new ArrayList<Active>();
		dataActivesInterst1 = new ArrayList<Active>();
		activesListAdapter = new ActivesListAdapter(dataActivesInterst, context);
		list_interested.setAdapter(activesListAdapter);
	}
	private int totalInterst;

	/**
	 * Posts the ability labels, adding the user's city code unless the chosen city is "全国". The
	 * reply arrives as REQUEST_ACTIVE_INTEREST_HANDLEA.
	 */
	protected void loadInterest(String ability_laber) {
		try{
			HttpUtils http = new HttpUtils();
			//设置当前请求的缓存时间1秒，1秒内直接返回上一次成功请求的结果。
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ability_label", ability_laber);
			if (!"全国".equals(biz.getCityname())) {
				params.addBodyParameter("citycode", biz.getCitycode());
			}
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_ACTIVEDETAIL_INTEREST_ACTIVE_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_INTEREST_HANDLEA));
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * On "200", rebuilds createGetCoupon from the data list, whose keys are upper case. The reward
	 * dialog shows only when at least one coupon came back.
	 */
	private void createRewardResultHandle() {
		try{
			if (createRewardResult != null && !"".equals(createRewardResult)){
				if("200".equals(createRewardResult.get("code"))){
					if (createGetCoupon != null && createGetCoupon.size()>0) {
						createGetCoupon.clear();
					}
					List lists = (List) createRewardResult.get("data");
					if (lists != null && lists.size()>0) {
						for (int i = 0; i < lists.size(); i++) {
							Map<String, Object> item = (Map<String, Object>) lists.get(i);
							Coupon coupon = new Coupon();
							coupon.setName(StringUtils.toString(item.get("NAME")));
							coupon.setEndtime(StringUtils.toString(item.get("ENDTIME")));
							coupon.setStarttime(StringUtils.toString(item.get("STARTTIME")));
							coupon.setAmount(StringUtils.toInt(item.get("AMOUNT")) + "");
							coupon.setTypeString(StringUtils.toString(item.get("TYPE")));
							coupon.setCouponsid(StringUtils.toInt(item.get("COUPONID")) + "");
							createGetCoupon.add(coupon);
						}
						createClubRewardDialog(createGetCoupon);
					}
				}else{
					LogUtil.i(TAG, "获取推荐高能奖失败1");
				}
			}else{
				LogUtil.i(TAG, "获取推荐高能奖失败2");
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}

	}
	private List<Coupon> createGetCoupon;

	/**
	 * Shows at most two coupons; the second slot hides when there is only one. Tapping a slot
	 * opens that coupon's page.
	 */
	private void createClubRewardDialog(final List<Coupon> coupons){

		final AlertDialog dl = new AlertDialog.Builder(context).create();
		dl.show();
		Window window = dl.getWindow();
		dl.setCanceledOnTouchOutside(false);
		window.setContentView(R.layout.high_energy_award_is_comming_soon);
		RelativeLayout rl_recommend_coupon = (RelativeLayout) window.findViewById(R.id.rl_recommend_coupon);
		TextView tv_award_is_comming_soon_name = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_name);
		TextView tv_award_is_comming_soon_money = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_money);
		TextView ty_coupon_type = (TextView) window.findViewById(R.id.ty_coupon_type);
		TextView tv_award_is_comming_soon_time = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_time);

		RelativeLayout rl_recommend_coupon1 = (RelativeLayout) window.findViewById(R.id.rl_recommend_coupon1);
		TextView tv_award_is_comming_soon_name1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_name1);
		TextView tv_award_is_comming_soon_money1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_money1);
		TextView ty_coupon_type1 = (TextView) window.findViewById(R.id.ty_coupon_type1);
		TextView tv_award_is_comming_soon_time1 = (TextView) window.findViewById(R.id.tv_award_is_comming_soon_time1);

		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		if (coupons.size()>0) {
			tv_award_is_comming_soon_name.setText(coupons.get(0).getName());
			tv_award_is_comming_soon_money.setText("￥"+coupons.get(0).getAmount());
			ty_coupon_type.setText(coupons.get(0).getTypeString());
			tv_award_is_comming_soon_time.setText("使用期限"+coupons.get(0).getStarttime()+"-"+coupons.get(0).getEndtime());

			rl_recommend_coupon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle intent = new Bundle();
					intent.putSerializable("couponIntent", (Serializable) coupons.get(0));
					enterPage(HappyNewYearScholarshipActivity2.class,intent);
				}
			});

			if (coupons.size()>1) {
				rl_recommend_coupon1.setVisibility(View.VISIBLE);
				tv_award_is_comming_soon_name1.setText(coupons.get(1).getName());
				tv_award_is_comming_soon_money1.setText("￥"+coupons.get(1).getAmount());
				ty_coupon_type1.setText(coupons.get(1).getTypeString());
				tv_award_is_comming_soon_time1.setText("使用期限"+coupons.get(1).getStarttime()+"-"+coupons.get(1).getEndtime());

				rl_recommend_coupon1.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Bundle intent = new Bundle();
						intent.putSerializable("couponIntent", (Serializable) coupons.get(1));
						enterPage(HappyNewYearScholarshipActivity2.class,intent);
					}
				});
			}else {
				rl_recommend_coupon1.setVisibility(View.INVISIBLE);
			}
			
		}
		
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dl.dismiss();
			}
		});
	}

	/**
	 * The first reply, while xbTaskList is empty, only records unfinished tasks in no_complete.
	 * Later replies split tasks into have_complete and no_complete2 and show a dialog for the
	 * first old unfinished task now done; no_complete then becomes the new unfinished list. For
	 * example A and B open, then B done: the dialog shows B and no_complete becomes [A].
	 */
	private void xbTaskResultHandle() {

		try{
			Boolean isFirst = true;
			if (xbTaskResult != null && !"".equals(xbTaskResult)){
				if("200".equals(xbTaskResult.get("code"))) {
					if (xbTaskList.size()>0){
						xbTaskList.clear();
						no_complete2.clear();
						isFirst = false;
					}
					have_complete = new ArrayList<>();
					Map<String,Object> data = (Map<String,Object>) xbTaskResult.get("data");
					List list = (List) data.get("taskList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = (Map<String, Object>) list.get(i);
						TaskEntity taskEntity = new TaskEntity();
						String isdone = StringUtils.toInt(item.get("isDone")) + "";
						taskEntity.setIsDone(isdone);
						taskEntity.setTASK_DESC(StringUtils.toString(item.get("TASK_DESC")));
						taskEntity.setMODEL_ID(StringUtils.toInt(item.get("MODEL_ID"))+"");
						taskEntity.setDoneNum(StringUtils.toInt(item.get("doneNum"))+"");
						taskEntity.setTASK_TYPE(StringUtils.toInt(item.get("TASK_TYPE"))+"");
						taskEntity.setTASK_NAME(StringUtils.toString(item.get("TASK_NAME")));
						taskEntity.setID(StringUtils.toInt(item.get("ID"))+"");
						taskEntity.setTASK_REWARD(StringUtils.toInt(item.get("TASK_REWARD"))+"");
						taskEntity.setISOPEN(StringUtils.toInt(item.get("ISOPEN"))+"");
						taskEntity.setTASK_NUM(StringUtils.toInt(item.get("TASK_NUM"))+"");
						xbTaskList.add(taskEntity);
						if (isFirst){
							if (!taskEntity.getIsDone().equals("1")){
								no_complete.add(taskEntity);
							}

						}else{
							if (taskEntity.getIsDone().equals("1")){
								have_complete.add(taskEntity);
							}else {
								no_complete2.add(taskEntity);
							}
						}

					}
					// The task icon shows only when the reply listed at least one task.
					if (xbTaskList != null && xbTaskList.size()>0){
						iv_xb_task.setVisibility(View.VISIBLE);
					}else{
						iv_xb_task.setVisibility(View.GONE);
					}
					if (!isFirst){//判断是否有完成的任务
							if (ifHaveNewTask()) {
								xbTaskDoneDialog(no_complete.get(hPosition));
							}
										if (no_complete2.size() > 0) {
											no_complete.clear();
											for (int o = 0; o < no_complete2.size(); o++) {
												no_complete.add(no_complete2.get(o));
											}
										} else {
											no_complete.clear();
										}
							}
				}
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Returns true at the first no_complete entry whose ID also appears in have_complete, storing
	 * its position in hPosition, so one reply shows at most one completion dialog.
	 */
	public Boolean ifHaveNewTask(){
		Boolean b = false;
		if (no_complete.size()>0){
			for (int i=0;i<no_complete.size();i++) {
				if (have_complete.size() > 0) {
					for (int j = 0; j < have_complete.size(); j++) {
						if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
							hPosition = i;
							return true;
						}
					}

				}
			}
		}
		return b;
	}

	/**
	 * Lists every task from the last reply in a dismissible dialog.
	 */
	private void xbTaskDialog(List<TaskEntity> xbTaskList) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context,xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Congratulates on one finished task, showing its description and reward in coloured text;
	 * both buttons just close the dialog.
	 */
	private void xbTaskDoneDialog(TaskEntity taskEntity) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font>"
				+ "<font color='#F98300'>"+taskEntity.getTASK_DESC()+"</font>"
				+"<font color='#333333'>，获得"+taskEntity.getTASK_REWARD()+"个学分</font>"
		));
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	private Map<String, Object> videoTokenResult;

	private static final int REQUEST_VIDEO_SIGN_RESULT_HANDLE = 10;

	private String vedioFileName;

	/**
	 * The file name is fixed here, before the token request, because videoSignResultHandle uploads
	 * under the same vedioFileName.
	 */
	private void getVideoSign() {
		//获取新的视频的上传token
		HttpUtils httpUtils = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		vedioFileName = "android_" + System.currentTimeMillis()+ ".mp4";
		params.addQueryStringParameter("fileName", vedioFileName);
		String url = "http://token-api.example/token/qn_video_upload.do";
		httpUtils.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(
				handler, REQUEST_VIDEO_SIGN_RESULT_HANDLE));
	}

	/**
	 * These handler codes must stay distinct from the other handler codes, because they share one
	 * switch and Java rejects duplicate case labels.
	 */
	private Map<String, Object> deleMap;
	private boolean operateLimitFlag1 = false;
	private static final int REQUEST_EVERYONE_IS_SAY = 1113;
	private static final int REQUEST_DELETE_RESULT_HANDLE = 9;
	private static final int FLAG_REQUEST_SUBMIT_EXTRE = 4;
	private static final int FLAG_REQUEST_ACTION_SIGN = 5;

	/**
	 * Handles the school popup: its main button opens the profile editor, and the other three
	 * views only dismiss it.
	 */
	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.school_popwindow_button){
				Intent intent=new Intent(getActivity(), MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			}
			else if (v.getId()==R.id.school_popwindow_delete
					|| v.getId()==R.id.school_popwindow_view1
					|| v.getId()==R.id.school_popwindow_view2){
				schoolPopwindow.dismiss();
			}
		}
	};

	/**
	 * 确认删除一条活动动态，确定后用 loadDelateItem 发删除请求（同 ActionDetail2）。
	 */
	private void createDelateItemDialog(final ActionDetailItem item) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.actiondetaile_delate_item_dialog);
		dlg.setCanceledOnTouchOutside(false);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button btn_no = (Button) window.findViewById(R.id.btn_no);
		btn_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the request is sent; loadDelateItem then shows the
				// loading dialog until the reply arrives.
				dlg.dismiss();
				loadDelateItem(item.getDescript_id());
			}
		});
	}

	/**
	 * Rebuilt on each bottom-button tap that finds no school. click dismisses whichever instance
	 * is current.
	 */
	school_popwindow schoolPopwindow;
}
