package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActivieMainHighAwardAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.timedown.TimeDownView1;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 实践金证书详情
 */
public class ShiJianRewardDetailActivity extends BaseBackActivity{
	private final static String TAG = "ShiJianRewardDetailActivity";	
	/**
	 * Request flags shared by loadData, MyHttpRequestCallBack and the handler: a request sent with
	 * flag N is answered in the handler's case N. Adding a request means adding a case to both
	 * switches and keeping the value clear of the handler's own codes 101, 102, 103 and 333.
	 */
	private final static int REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE = 1;
	private final static int REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE = 2;
	private final static int REQUEST_LINE_UP_HANDLE = 3;
	private final static int REQUEST_GET_REWARD_HANDLE = 4;
	private final static int REQUEST_REWARD_ZUO_PIN_HANDLE = 5;
	private final static int RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE = 6;
	private final static int REQUEST_BUSINESS_CHAT_ID_GET_HANDLE = 8;
	private final static int REQUEST_GET_RESULT_HANDLEA = 9;
	private final static int RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE = 10;
	/**
	 * Same value as the literal case 111 in loadData, which claims for a chosen team; that request
	 * reports back under REQUEST_GET_REWARD_HANDLE, so its reply runs through the same
	 * claim-result code as flag 4.
	 */
	private final static int REQUEST_GET_REWARD_HANDLE1 = 111;
	private final static int REQUEST_ADD_READ_HANDLE = 222;
	/**
	 * Flag that finishReward hands to MyHttpRequestCallBack; the handler's case for it stores
	 * changeResult and requests the detail again so the button reflects the new progress.
	 */
	private final static int REQUEST_CHANGE_REWARD_PROGRESS_HANDLE = 222;

	@ViewInject(R.id.tv_quan_name) private TextView tv_quan_name;
	@ViewInject(R.id.tv_quan_time) private TextView tv_quan_time;
	@ViewInject(R.id.tv_prepay_reward) private TextView tv_prepay_reward;
	@ViewInject(R.id.tv_scholarship_type) private TextView tv_scholarship_type;
	@ViewInject(R.id.tv_content) private TextView tv_content;
	@ViewInject(R.id.tv_baomingshu) private TextView tv_baomingshu;
	@ViewInject(R.id.tv_fenxiangshu) private TextView tv_fenxiangshu;
	@ViewInject(R.id.tv_yuedushu) private TextView tv_yuedushu;
	@ViewInject(R.id.tv_zuopinshu) private TextView tv_zuopinshu;
	@ViewInject(R.id.btn_get) private Button btn_get;
	@ViewInject(R.id.tv_apply_reput_reward) private TextView tv_apply_reput_reward;
	@ViewInject(R.id.tv_more_active) private TextView tv_more_active;

	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.list_active) private NoScrollListView list_active;
	@ViewInject(R.id.tv_regulation) private TextView tv_regulation;
	@ViewInject(R.id.btn_ask_little_can) private ImageView btn_ask_little_can;
	@ViewInject(R.id.btn_everyone_say) private TextView btn_everyone_say;
	@ViewInject(R.id.tv_call_company) private TextView tv_call_company;
	@ViewInject(R.id.btn_left) private Button btn_left;
	@ViewInject(R.id.tv_state_show) private TextView tv_state_show;
	@ViewInject(R.id.linear_fold) private LinearLayout linear_fold;
	@ViewInject(R.id.tv_title) private MarqueeView tv_title;

	@ViewInject(R.id.tv_yaoqiu) private TextView tv_yaoqiu;
	@ViewInject(R.id.ll_top_active) private LinearLayout ll_top_active;
	/**
	 * Banner-style image options with the recommend_default placeholder for loading, empty URI and
	 * failure; updateRecomment builds its own local options rather than using this field.
	 */
	private  DisplayImageOptions options;
	private List<Active> activeList;
	/**
	 * Last raw reply of the condition request (flag 2), read by resultTiaoJianHandle.
	 */
	private Map<String, Object> detailResult;
	/**
	 * Conditions parsed from the condition reply and rebuilt on each reply; the 107700 and 108600
	 * branches of btn_get scan it for the last non-null objtype and activity_id.
	 */
	private List<TaskLinkItem> linkItems;
	/**
	 * Last raw reply of the detail request (flag 1); scholarDetailResultHandle reads it, and every
	 * other part of the screen is derived from what it yields.
	 */
	private Map<String,Object> scholarDetailResult;
	/**
	 * Coupon handed in by the launching screen. Its couponsid keys nearly every request and link
	 * here, and its rewardid and activity_id feed the apply request and the activity links, so the
	 * screen expects the bundle to carry it.
	 */
	private Coupon couponIntent;
	/**
	 * Replaced by a new Coupon on every successful detail reply, so it stays null until the first
	 * one arrives; click paths, the share action and the claim request read it directly.
	 */
	private Coupon couponDetail;
	/**
	 * Set true just before the queue request (flag 3) or the apply request (flag 9). It is cleared
	 * when that reply, any detail reply or a share result arrives, so a second tap on "立即排队" or
	 * "实践结束" sends nothing while one request is in flight.
	 */
	private boolean operateLimitFlag = false;
	@ViewInject(R.id.tv_c_club_more) TextView tv_c_club_more;
	@ViewInject(R.id.iv_c_club1) ImageView iv_c_club1;
	@ViewInject(R.id.iv_c_club2) ImageView iv_c_club2;
	@ViewInject(R.id.iv_c_club3) ImageView iv_c_club3;
	/**
	 * Options for the challenging-team icons: the launcher icon as placeholder, and corners
	 * rounded by 20 dp converted to pixels.
	 */
	private DisplayImageOptions optionsClubc;
	/**
	 * Teams from the team-list reply (flag 10); showCLubscView shows at most the first three.
	 */
	private List<Club> clubcList;
	@ViewInject(R.id.tv_challenge_more) TextView tv_challenge_more;
	/**
	 * Last raw reply of the creator-chat-id request (flag 8).
	 */
	private Map<String, Object> businessChatIdResult;
	/**
	 * Chat id of the coupon creator from the flag-8 reply. While it is empty the chat row of the
	 * contact popup is not made visible, and when it and both contact arrays are empty the contact
	 * button shows a hint instead of the popup.
	 */
	private String easemob_username;
	/**
	 * Last raw reply of the works request (flag 5), read by gnjResultHanlde.
	 */
	private Map<String, Object> gnj_Result;
	/**
	 * Works shown in the two challenge slots; items of type 4 are never added.
	 */
	private List<gnj_zuopin> zuopinList;
	/**
	 * Last raw reply of the queue request (flag 3).
	 */
	private Map<String, Object> lineUpResult;
	/**
	 * Last raw reply of the claim request, whether it was sent as flag 4 or as case 111.
	 */
	private Map<String, Object> applyResult;
	private String createucode;
	//挑战作品开始1
	@ViewInject(R.id.rl_challeng_reward1) RelativeLayout rl_challeng_reward1;
	@ViewInject(R.id.iv_challenge_icon1) ImageView iv_challenge_icon1;
	@ViewInject(R.id.tv_challenge_scan1) TextView tv_challenge_scan1;
	@ViewInject(R.id.iv_challenge_video1) ImageView iv_challenge_video1;
	@ViewInject(R.id.iv_challenge_voice1) ImageView iv_challenge_voice1;
	@ViewInject(R.id.iv_challenge_text1) TextView iv_challenge_text1;
	@ViewInject(R.id.iv_challenge_user_icon1) ImageView iv_challenge_user_icon1;
	@ViewInject(R.id.tv_challenge_user_name1) TextView tv_challenge_user_name1;
	@ViewInject(R.id.tv_challenge_what1) TextView tv_challenge_what1;
	@ViewInject(R.id.ll_challenge_browser1) LinearLayout ll_challenge_browser1;
	@ViewInject(R.id.tv_challenge_zan1) TextView tv_challenge_zan1;
	@ViewInject(R.id.ll_challenge_zan1) LinearLayout ll_challenge_zan1;
	@ViewInject(R.id.tv_challenge_state1) TextView tv_challenge_state1;
	//挑战作品开始2
	@ViewInject(R.id.rl_challeng_reward2) RelativeLayout rl_challeng_reward2;
	@ViewInject(R.id.iv_challenge_icon2) ImageView iv_challenge_icon2;
	@ViewInject(R.id.tv_challenge_scan2) TextView tv_challenge_scan2;
	@ViewInject(R.id.iv_challenge_video2) ImageView iv_challenge_video2;
	@ViewInject(R.id.iv_challenge_voice2) ImageView iv_challenge_voice2;
	@ViewInject(R.id.iv_challenge_text2) TextView iv_challenge_text2;
	@ViewInject(R.id.iv_challenge_user_icon2) ImageView iv_challenge_user_icon2;
	@ViewInject(R.id.tv_challenge_user_name2) TextView tv_challenge_user_name2;
	@ViewInject(R.id.tv_challenge_what2) TextView tv_challenge_what2;
	@ViewInject(R.id.ll_challenge_browser2) LinearLayout ll_challenge_browser2;
	@ViewInject(R.id.tv_challenge_zan2) TextView tv_challenge_zan2;
	@ViewInject(R.id.ll_challenge_zan2) LinearLayout ll_challenge_zan2;
	@ViewInject(R.id.tv_challenge_state2) TextView tv_challenge_state2;
	private LocationClient locationClient = null;
	/**
	 * Device latitude and longitude as text, written by the location listener on each fix. They
	 * stay empty until the first fix, and while either is empty the claim is refused whenever the
	 * coupon has a location.
	 */
	String lat = "";
	String lng = "";
	/**
	 * Coupon claim location from the detail reply (its lat and lng keys); when both are non-empty
	 * the claim is allowed only within 3000 m of it.
	 */
	String lat2 = "";
	String lng2 = "";

	/**
	 * Contact popup created by showPopupWindow; each of its rows dismisses it.
	 */
	private PopupWindow mPopWindow;
	/**
	 * Phone-list popup created by createCallAlertDialog; the adapter's call buttons and the cancel
	 * icon dismiss it.
	 */
	private PopupWindow mPopWindow2;
	/**
	 * Contact names and telephones parsed in parallel from contact_way, so names[i] belongs to
	 * phones[i]. They stay null until a detail reply carries a non-empty contact_way, and
	 * CallListAdapter takes its row count from names.
	 */
	String[] names;
	String[] phones;

	@ViewInject(R.id.ll_reward_challenge_layout) LinearLayout ll_reward_challenge_layout;
	@ViewInject(R.id.ll_challenge_clubs) LinearLayout ll_challenge_clubs;
	/**
	 * Value of "frompWhere" from the launching bundle; only "1" lets an expired, used coupon show
	 * its audit state and lets "实践结束" send the apply request.
	 */
	private String frompWhere;
	@ViewInject(R.id.layout_love) LinearLayout layout_love;
	@ViewInject(R.id.layout_love_txet) TextView layout_love_txet;
	//换挑战开始
	@ViewInject(R.id.ll_huan_jie) LinearLayout ll_huan_jie;

	/**
	 * Static, so the count of location callbacks runs across every instance of this screen; it is
	 * only written into the location log text.
	 */
	private static int LOCATION_COUTNS = 0;
	/**
	 * At most the first five activities from the activity reply; this list, not activeList, is
	 * what the adapter finally shows.
	 */
	private List<Active> activeList1;
	private ActivieMainHighAwardAdapter activieMainHighAwardAdapter;
	/**
	 * Loading dialog shown by message 101 and hidden by 102; it is created in setData before the
	 * first request queues message 101.
	 */
	private DialogLoad progressDialog;


	/**
	 * The steps run in a fixed order: the layout must exist before init and setData touch views,
	 * setData registers the receiver and sends the first requests, addListeners needs the adapter
	 * that setData creates, and location starts last. Any exception goes to ExceptionUtil.handle,
	 * so a failure in one step skips every step after it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_shi_jian_reward_detail);
			init();
			setData();
			addListeners();
			getjwd();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The receiver is registered here and onDestroy unregisters it unconditionally, so this
	 * registration has to happen on every creation.
	 */
	@Override
	protected void setData() {
		try {
			IntentFilter filter=new IntentFilter();
			filter.addAction("cn.melnotec.traindd.club.create6");
			filter.addAction("cn.melnotec.traindd.club.create7");
			filter.addAction("cn.melnotec.traindd.login");
			registerReceiver(receiver, filter);

			// Both keys are optional; when "couponIntent" is missing, couponIntent stays null, the
			// first loadData call throws, and the catch below stops setData there.
			Bundle intent = getIntent().getBundleExtra("initValues");
			if (intent != null) {
				if (intent.containsKey("couponIntent")) {
					couponIntent = (Coupon) intent.getSerializable("couponIntent");
				}

				if (intent.containsKey("frompWhere")) {
					frompWhere = intent.getString("frompWhere");
					LogUtil.i(TAG,"frompWhere--------------------："+frompWhere);
				}
			}
			// Must exist before loadData(1), whose message 101 calls progressDialog.isShowing on
			// the handler.
			progressDialog = new DialogLoad(context);
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.recommend_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.recommend_default) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片的显示方式-图像将完全按比例缩小的目标大小
					.build(); // 构建完成
			// Same caching and placeholder rules as options, plus a rounded displayer; the 20 is
			// in dp, and DensityUtil.dip2px turns it into pixels for this device.
			optionsClubc = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.ic_launcher) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.ic_launcher)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.ic_launcher) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 20)))// 设置成圆角图片
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)// 设置图片的显示方式-图像将完全按比例缩小的目标大小
					.build(); // 构建完成

			// setCompoundDrawables draws each drawable at the bounds set here, so the bounds must
			// be set before the call; the sizes 40x40 and 35x40 are raw pixels with no density
			// scaling.
			Drawable drawable = getResources().getDrawable(R.drawable.icon_dajiazaishuo);
			Drawable drawable1 = getResources().getDrawable(R.drawable.icon_lianxiqiye);
			Drawable drawable2 = getResources().getDrawable(R.drawable.icon_gonglue);
			drawable.setBounds(0, 0, 40, 40);
			drawable1.setBounds(0, 0, 40, 40);
			drawable2.setBounds(0, 0, 35, 40);
			btn_everyone_say.setCompoundDrawables(null,drawable,null,null);
			tv_call_company.setCompoundDrawables(null,drawable1,null,null);
			tv_regulation.setCompoundDrawables(drawable2,null,null,null);

			// The lists and the activity adapter are created before the requests below, because
			// the reply handlers clear and fill them.
			linkItems = new ArrayList<TaskLinkItem>();
			clubcList = new ArrayList<Club>();
			list_active.setFocusable(false);
			activeList = new ArrayList<Active>();
			activeList1 = new ArrayList<Active>();
			// The adapter starts on activeList, but activeResultHandle later hands it activeList1
			// through updateData.
			activieMainHighAwardAdapter = new ActivieMainHighAwardAdapter(activeList,context);
			list_active.setAdapter(activieMainHighAwardAdapter);
			zuopinList = new ArrayList<gnj_zuopin>();
			// Detail (1), activities (6) and works (5) are sent together and may answer in any
			// order; only the detail reply leads on to the condition, chat-id and team requests
			// via showView.
			loadData(1);
			loadData(6);
			loadData(5);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * All listeners are attached once; most of them check isSoFastClick from BaseBackActivity, so
	 * quick repeated taps are ignored.
	 */
	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShiJianRewardDetailActivity.this.finish();
				}
			});
			// Opens chat with a fixed user id rather than the creator's chat id; frompage 1 and
			// chatType 1 are the same extras the contact popup sends.
			btn_ask_little_can.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("frompage",1);
						intent.putExtra("shijian","shijian");
						intent.putExtra("chatType", 1);
						intent.putExtra("userId", "shixiaoxiao");
						startActivity(intent);

					}

				}
			});
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						shareYearReward();
					}
				}
			});

			// Needs a logged-in user and a loaded couponDetail with a couponsid; the id passed on
			// is couponIntent's, not couponDetail's.
			tv_apply_reput_reward.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						}else {
							if (couponDetail != null && StringUtils.isNotEmpty(couponDetail.getCouponsid())) {
								Bundle bundle = new Bundle();
								bundle.putString("coupons_id",couponIntent.getCouponsid());
								enterPage(ApplyReputRewardActivity.class, bundle);
							}else {
								Tools.showInfo(context, "获取奖学金信息不足，无法申请");
							}
						}
					}
				}
			});

			tv_regulation.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle1 = new Bundle();
						bundle1.putString("shareTitle","奖学金使用规则");
						String urlToH5 = "";
						// The rule page id is the coupon package id for object_type 2 and the
						// coupon id for anything else; while couponDetail is still null the coupon
						// id is used.
						if(couponDetail != null && 2==couponDetail.getObject_type()){
							urlToH5 = RequestConstant.baseUrl + "index.php?c=matchdesc&m=schoshiprules&id=" + couponIntent.getCouponspackage_id();
						}else {
							urlToH5 = RequestConstant.baseUrl + "index.php?c=matchdesc&m=schoshiprules&id=" + couponIntent.getCouponsid();
						}
						LogUtil.i(TAG,"urlToH5--------------:"+urlToH5);
						enterBrowserPage(bundle1,urlToH5);
					}
				}
			});
			// Unlike the other links, this one does not check isSoFastClick.
			tv_c_club_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle1 = new Bundle();
					bundle1.putString("coupons_id", couponIntent.getCouponsid());
					enterPage(ShiJianRewardChallengeClubsListActivity.class, bundle1);
				}
			});

			tv_challenge_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("coupons_id", couponIntent.getCouponsid());
						bundle.putString("categorypcode", couponIntent.getCategorypcode());
						enterPage(ShiJianRewardZuoPinListActivity.class, bundle);
					}
				}
			});

			tv_more_active.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("title","使用此企业实践奖的活动");
						bundle.putString("couponsid",couponIntent.getCouponsid());
						enterPage(ActivesListActivity1.class, bundle);
					}
				}
			});
			activieMainHighAwardAdapter.setOnItemClickListener(new ActivieMainHighAwardAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Active active, int position) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("activitieid",active.getId());
						LogUtil.i(TAG,"activitieid======"+active.getId());
						enterPage(ActionDetail3.class, bundle);
					}
				}
			});

			btn_everyone_say.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("id",couponIntent.getCouponsid());
						bundle.putString("frompage","14");
						enterPage(EveryoneSayActivity.class, bundle);
					}
				}
			});

			tv_call_company.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// The popup needs at least one way to reach the creator, either a chat id
						// or a non-empty contact array; the hint appears only when all three are
						// empty.
						if (StringUtils.isEmpty(easemob_username) && StringUtils.listisEmpty(names)&&StringUtils.listisEmpty(phones)) {
							Tools.showInfo(context, "企业信息不足，请选用其他方式联系");
						}else {
							showPopupWindow();
						}
					}
				}
			});

			// The action depends only on the button's current text, which showView sets. Every
			// label compared here must match what showView writes exactly, and a label not listed
			// does nothing.
			btn_get.setOnClickListener(new OnClickListener() {
				@SuppressLint({ "SimpleDateFormat", "NewApi" }) 
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						// Login is checked first, then user type "2", and only then is the label
						// looked at.
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						}else if ("2".equals(biz.getUserType())) {
							Tools.showInfo(context, "商家不能进行该项操作！");
							operateLimitFlag = false;
						} else {
							if ("立即领取".equals(btn_get.getText())) {
								// The distance rule applies only when the coupon carries a
								// location; without lat2 and lng2 the claim goes straight to the
								// model check.
								if(!"".equals(lat2)&&!"".equals(lng2)&&lat2.length()>0&&lng2.length()>0){
									//判断距离
									if (lat.length() <= 0 || lng.length() <= 0) {
										Toast.makeText(getApplicationContext(),
												"定位中,请稍等", Toast.LENGTH_SHORT).show();
										return;
									}
									LatLng start=new LatLng(Double.valueOf(lat),Double.valueOf(lng));
									LatLng end=new LatLng(Double.valueOf(lat2),Double.valueOf(lng2));
									Double juli=getDistance(start, end);
									// Rounds the distance to whole metres before the limit test;
									// DecimalFormat rounds half-even, so 3000.4 becomes "3000" and
									// passes, while 3000.6 becomes "3001" and is refused.
									DecimalFormat df = new DecimalFormat("######0");
									if(Integer.valueOf(df.format(juli))>3000){
										Toast.makeText(getApplicationContext(),
												"请到指定位置领取", Toast.LENGTH_SHORT).show();
										return;
									}
								}

								// Model 15 must pick a team first, so a dialog leads to team
								// selection and the broadcast receiver sends the claim later.
								// Model 16 claims at once with flag 4, and any other model does
								// nothing here.
								if (15 == couponDetail.getModel()){
									createClubJoinDialog();
								}else if (16 == couponDetail.getModel()){
									loadData(4);
								}
							}else if ("去实践".equals(btn_get.getText())) {
								int categorypcode = StringUtils.toInt(couponDetail.getCategorypcode());
								Bundle bundle = new Bundle();

								// Both sides are fixed literals that differ, so this comparison is
								// false and the second switch, with codes 107600 to 108600, is the
								// one that runs.
								if ("http://testapi.example/".equals("http://api.example/")) {
									switch (categorypcode) {
									case 106700:
										bundle.putString("couponsid", couponIntent.getCouponsid());
										bundle.putString("pcode", categorypcode+"");
										bundle.putString("clubid", couponDetail.getClubsid()+"");
										enterPageForResult(ExtensionActivity.class,bundle,4097);
										break;
									case 106800://千校互联
										if (StringUtils.isNotEmpty(couponDetail.getApply_clubsid()) && !"0".equals(couponDetail.getApply_clubsid())) {
											if (StringUtils.isNotEmpty(couponDetail.getActivity_id()) && !"0".endsWith(couponDetail.getActivity_id())) {
												bundle.putString("activitieid", couponIntent.getActivity_id());
												bundle.putString("frompage", "2");
												enterPage(ActionDetail3.class, bundle);
											}else {
												Tools.showInfo(context, "请等待团长发布活动");
											}
										}else {
											if (16==couponDetail.getModel()) {
												bundle.putString("couponid_prepay", couponIntent.getCouponsid());
												bundle.putString("couponname_prepay", couponDetail.getName());
												bundle.putString("frompage", "2");
												enterPageForResult(PublishActionActivity.class,bundle,4097);
											}else {
												bundle.putString("clubId", couponDetail.getClubsid()+"");
												bundle.putString("clubname", couponDetail.getClub_name());
												bundle.putString("couponid_prepay", couponIntent.getCouponsid());
												bundle.putString("couponname_prepay", couponDetail.getName());
												bundle.putString("frompage", "2");

												enterPageForResult(PublishActionActivity.class,bundle,4097);
											}

										}
										break;
									case 106900://益能行
										if (StringUtils.isNotEmpty(couponDetail.getActivity_id()) && !"0".endsWith(couponDetail.getActivity_id())) {
											bundle.putString("activitieid", couponIntent.getActivity_id());
											bundle.putString("frompage", "2");
											enterPage(ActionDetail3.class, bundle);
										}else {
											if (StringUtils.isNotEmpty(couponDetail.getApply_clubsid()) && !"0".equals(couponDetail.getApply_clubsid())) {
												Tools.showInfo(context, "请等待团长发布活动");
											}else {
												if (16==couponDetail.getModel()) {
													bundle.putString("couponid_prepay", couponIntent.getCouponsid());
													bundle.putString("couponname_prepay", couponDetail.getName());
													bundle.putString("frompage", "2");
													enterPageForResult(PublishActionActivity.class,bundle,4097);
												}else {
													bundle.putString("clubId", couponDetail.getClubsid()+"");
													bundle.putString("clubname", couponDetail.getClub_name());
													bundle.putString("couponid_prepay", couponIntent.getCouponsid());
													bundle.putString("couponname_prepay", couponDetail.getName());
													bundle.putString("frompage", "2");
													enterPageForResult(PublishActionActivity.class,bundle,4097);
												}

											}
										}
										break;
									case 107000:
										bundle.putSerializable("couponDetail", couponDetail);
										bundle.putString("couponsid", couponIntent.getCouponsid());
										enterPageForResult(ShiJianRewardChallengeDetailActivity.class, bundle, 4097);
										break;
									case 107100:
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("create_name",couponDetail.getCreate_nickname());
										bundle.putString("club_id",couponDetail.getClubsid()+"");
										bundle.putString("hx_id",easemob_username);
										bundle.putString("company_phone",company_phone);
										bundle.putStringArray("names",names);
										bundle.putStringArray("phones",phones);
										bundle.putString("to_nickname",couponDetail.getCreate_nickname());
										enterPageForResult(shopping_xinxi.class, bundle, 4097);
										break;
									case 107200:

										bundle.putString("id",couponDetail.getTournament_id());
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("coupon_clubid",couponIntent.getCouponsid());
										bundle.putString("categorypcode", categorypcode+"");
										bundle.putString("categoryccode", couponDetail.getCategoryccode());
										bundle.putString("frompage","5");

										if (15 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","15");
										}else if (16 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","16");
										}
										LogUtil.i(TAG,"tournamentid------------------"+couponDetail.getTournament_id());
										enterPageForResult(BigGameDetailActivity1.class,bundle,4097);
										break;
									case 107700:

										String objtype = "";
										String activity_id = "";
										for (int i = 0; i < linkItems.size(); i++) {
											if (linkItems.get(i).getTaskLinkContent() != null) {
												if (linkItems.get(i).getTaskLinkContent().getObjtype() != null) {
													objtype = linkItems.get(i).getTaskLinkContent().getObjtype();
												}

												if (linkItems.get(i).getTaskLinkContent().getActivity_id() != null) {
													activity_id = linkItems.get(i).getTaskLinkContent().getActivity_id();
												}
											}
										}
										if ("1".equals(objtype)) {

											if (StringUtils.isNotEmpty(activity_id) && !"0".endsWith(activity_id)) {
												if (StringUtils.isNotEmpty(activity_id)) {
													bundle.putString("activitieid",activity_id);
												}else{
													bundle.putString("activitieid",couponDetail.getActivity_id());
												}
												bundle.putString("couponid", couponIntent.getCouponsid());
												bundle.putString("frompage","2");
												enterPage(ActionDetail3.class, bundle);
											}else {
												if (StringUtils.isNotEmpty(couponDetail.getApply_clubsid()) && !"0".equals(couponDetail.getApply_clubsid())) {
													Tools.showInfo(context, "请等待团长发布活动");
												}else {
													if (16==couponDetail.getModel()) {
														bundle.putString("couponid_prepay", couponIntent.getCouponsid());
														bundle.putString("couponname_prepay", couponDetail.getName());
														bundle.putString("frompage", "2");
														enterPageForResult(PublishActionActivity.class,bundle,4097);
													}else {
														bundle.putString("clubId", couponDetail.getClubsid()+"");
														bundle.putString("clubname", couponDetail.getClub_name());
														bundle.putString("couponid_prepay", couponIntent.getCouponsid());
														bundle.putString("couponname_prepay", couponDetail.getName());
														bundle.putString("frompage", "2");
														enterPageForResult(PublishActionActivity.class,bundle,4097);
													}

												}
											}
										}else {
											bundle.putString("couponsid",couponIntent.getCouponsid());
											bundle.putString("pcode", "106700");
											bundle.putString("clubid", couponDetail.getClubsid()+"");
											enterPageForResult(ExtensionActivity.class,bundle,4097);
										}
										break;
									default:
										break;
									}

								}else {
									// Each case is a category code from the detail reply; an
									// unknown code falls to default, and the tap does nothing.
									switch (categorypcode) {
									case 107600://千校互联
										// "0".endsWith(x) is true only when x is "" or "0", so
										// this test passes only for a real activity id. An
										// existing activity is opened, a coupon whose team is set
										// waits for its leader, and otherwise a new activity is
										// published, with the team details added unless the model
										// is 16.
										if (StringUtils.isNotEmpty(couponDetail.getActivity_id()) && !"0".endsWith(couponDetail.getActivity_id())) {
											bundle.putString("activitieid", couponIntent.getActivity_id());
											bundle.putString("frompage", "2");
											enterPage(ActionDetail3.class, bundle);
										}else {
											if (StringUtils.isNotEmpty(couponDetail.getApply_clubsid()) && !"0".equals(couponDetail.getApply_clubsid())) {
												Tools.showInfo(context, "请等待团长发布活动");
											}else {
												if (16==couponDetail.getModel()) {
													bundle.putString("couponid_prepay", couponIntent.getCouponsid());
													bundle.putString("couponname_prepay", couponDetail.getName());
													bundle.putString("frompage", "2");
													enterPageForResult(PublishActionActivity.class,bundle,4097);
												}else {
													bundle.putString("clubId", couponDetail.getClubsid()+"");
													bundle.putString("clubname", couponDetail.getClub_name());
													bundle.putString("couponid_prepay", couponIntent.getCouponsid());
													bundle.putString("couponname_prepay", couponDetail.getName());
													bundle.putString("frompage", "2");
													enterPageForResult(PublishActionActivity.class,bundle,4097);
												}

											}
										}
										break;
									// Passes its own category code as pcode to the extension
									// screen.
									case 107800:
										bundle.putString("couponsid", couponIntent.getCouponsid());
										bundle.putString("pcode", categorypcode+"");
										bundle.putString("clubid", couponDetail.getClubsid()+"");
										enterPageForResult(ExtensionActivity.class,bundle,4097);
										break;
									// Hands the whole couponDetail over as a Serializable,
									// together with the coupon id.
									case 107900:
										bundle.putSerializable("couponDetail", couponDetail);
										bundle.putString("couponsid", couponIntent.getCouponsid());
										enterPageForResult(ShiJianRewardChallengeDetailActivity.class, bundle, 4097);
										break;
									// Same three outcomes as 107600, tested the other way round. A
									// non-zero apply_clubsid is checked first, so a team coupon
									// without an activity shows the wait hint, and a coupon
									// without a team always goes to publishing even when an
									// activity id is set.
									case 108000://益能行
										if (StringUtils.isNotEmpty(couponDetail.getApply_clubsid()) && !"0".equals(couponDetail.getApply_clubsid())) {
											if (StringUtils.isNotEmpty(couponDetail.getActivity_id()) && !"0".endsWith(couponDetail.getActivity_id())) {
												bundle.putString("activitieid", couponIntent.getActivity_id());
												bundle.putString("frompage", "2");
												enterPage(ActionDetail3.class, bundle);
											}else {
												Tools.showInfo(context, "请等待团长发布活动");
											}
										}else {
											if (16==couponDetail.getModel()) {
												bundle.putString("couponid_prepay", couponIntent.getCouponsid());
												bundle.putString("couponname_prepay", couponDetail.getName());
												bundle.putString("frompage", "2");
												enterPageForResult(PublishActionActivity.class,bundle,4097);
											}else {
												bundle.putString("clubId", couponDetail.getClubsid()+"");
												bundle.putString("clubname", couponDetail.getClub_name());
												bundle.putString("couponid_prepay", couponIntent.getCouponsid());
												bundle.putString("couponname_prepay", couponDetail.getName());
												bundle.putString("frompage", "2");
												enterPageForResult(PublishActionActivity.class,bundle,4097);
											}
										}
										break;
									// Sends the creator's nickname, team id, chat id and
									// company_phone to the shop screen; the contact arrays are not
									// included here.
									case 108100:
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("create_name",couponDetail.getCreate_nickname());
										bundle.putString("club_id",couponDetail.getClubsid()+"");
										bundle.putString("hx_id",easemob_username);
										bundle.putString("company_phone",company_phone);
										bundle.putString("to_nickname",couponDetail.getCreate_nickname());
										enterPageForResult(shopping_xinxi.class, bundle, 4097);
										break;
									// coupon_clubid also carries the coupon id, and
									// coupon_get_type is set only for models 15 and 16.
									case 108200:

										bundle.putString("id",couponDetail.getTournament_id());
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("coupon_clubid",couponIntent.getCouponsid());
										bundle.putString("categorypcode", categorypcode+"");
										bundle.putString("categoryccode", couponDetail.getCategoryccode());
										bundle.putString("frompage","5");
										if (15 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","15");
										}else if (16 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","16");
										}
										LogUtil.i(TAG,"tournamentid------------------"+couponDetail.getTournament_id());
										enterPageForResult(BigGameDetailActivity1.class,bundle,4097);
										break;
									// Keeps the last non-null objtype and activity_id across all
									// conditions, so later conditions win: the conditions (objtype
									// "1", activity_id "0") and (objtype null, activity_id "55")
									// give objtype "1" and activity_id "55".
									case 108600:

										String objtype = "";
										String activity_id = "";
										for (int i = 0; i < linkItems.size(); i++) {
											if (linkItems.get(i).getTaskLinkContent() != null) {
												if (linkItems.get(i).getTaskLinkContent().getObjtype() != null) {
													objtype = linkItems.get(i).getTaskLinkContent().getObjtype();
												}

												if (linkItems.get(i).getTaskLinkContent().getActivity_id() != null) {
													activity_id = linkItems.get(i).getTaskLinkContent().getActivity_id();
												}
											}
										}
										// objtype "1" goes to the activity flow and reuses the
										// 107600 rules with the condition's activity id; any other
										// objtype, including the empty default, opens the
										// extension screen with pcode "107800".
										if ("1".equals(objtype)) {

											if (StringUtils.isNotEmpty(activity_id) && !"0".endsWith(activity_id)) {
												// Always true once the enclosing test has passed, so
												// the condition's own activity id is the one sent.
												if (StringUtils.isNotEmpty(activity_id)) {
													bundle.putString("activitieid",activity_id);
												}else{
													bundle.putString("activitieid",couponDetail.getActivity_id());
												}
												bundle.putString("couponid", couponIntent.getCouponsid());
												bundle.putString("frompage","2");
												enterPage(ActionDetail3.class, bundle);
											}else {
												if (StringUtils.isNotEmpty(couponDetail.getApply_clubsid()) && !"0".equals(couponDetail.getApply_clubsid())) {
													Tools.showInfo(context, "请等待团长发布活动");
												}else {
													if (16==couponDetail.getModel()) {
														bundle.putString("couponid_prepay", couponIntent.getCouponsid());
														bundle.putString("couponname_prepay", couponDetail.getName());
														bundle.putString("frompage", "2");
														enterPageForResult(PublishActionActivity.class,bundle,4097);
													}else {
														bundle.putString("clubId", couponDetail.getClubsid()+"");
														bundle.putString("clubname", couponDetail.getClub_name());
														bundle.putString("couponid_prepay", couponIntent.getCouponsid());
														bundle.putString("couponname_prepay", couponDetail.getName());
														bundle.putString("frompage", "2");
														enterPageForResult(PublishActionActivity.class,bundle,4097);
													}

												}
											}
										}else {
											bundle.putString("couponsid",couponIntent.getCouponsid());
											bundle.putString("pcode", "107800");
											bundle.putString("clubid", couponDetail.getClubsid()+"");
											enterPageForResult(ExtensionActivity.class,bundle,4097);
										}
										break;
									default:
										break;
									}
								}
							}
							else if ("立即排队".equals(btn_get.getText())) {
								LogUtil.i(TAG,"立即排队");
								if (!operateLimitFlag) {
									operateLimitFlag = true;
									loadData(3);
								}
							} else if ("已排队".equals(btn_get.getText())) {//点击无反应
								LogUtil.i(TAG,"已排队点击无反应");
							} else if ("实践结束".equals(btn_get.getText())) {
								if (!operateLimitFlag) {
									operateLimitFlag = true;
									if ("0".equals(couponDetail.getAudit()) && "1".equals(frompWhere)) {
										loadData(9);
									}else {
										operateLimitFlag = false;
									}
								}
							} else if ("已抢完".equals(btn_get.getText())) {//点击无反应
								LogUtil.i(TAG,"已抢完点击无反应");
							} else if ("已使用".equals(btn_get.getText())) {
								int categorypcode = StringUtils.toInt(couponDetail.getCategorypcode());
								Bundle bundle = new Bundle();
								if ("http://testapi.example/".equals("http://api.example/")) {
									switch (categorypcode) {
									case 106700:
										bundle.putString("couponsid", couponIntent.getCouponsid());
										bundle.putString("pcode", categorypcode+"");
										bundle.putString("clubid", couponDetail.getClubsid()+"");
										enterPageForResult(ExtensionActivity.class,bundle,4097);
										break;
									case 106800://千校互联
										bundle.putString("activitieid", couponDetail.getActivity_id());
										bundle.putString("frompage", "2");
										enterPage(ActionDetail3.class, bundle);
										break;
									case 106900://益能行
										bundle.putString("activitieid", couponDetail.getActivity_id());
										bundle.putString("frompage", "2");
										enterPage(ActionDetail3.class, bundle);
										break;
									case 107000:
										bundle.putSerializable("couponDetail", couponDetail);
										bundle.putString("couponsid", couponIntent.getCouponsid());
										enterPageForResult(ShiJianRewardChallengeDetailActivity.class, bundle, 4097);
										break;
									case 107100:
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("create_name",couponDetail.getCreate_nickname());
										bundle.putString("club_id",couponDetail.getClubsid()+"");
										bundle.putString("hx_id",easemob_username);
										bundle.putString("company_phone",company_phone);
										bundle.putString("to_nickname",couponDetail.getCreate_nickname());
										enterPageForResult(shopping_xinxi.class, bundle, 4097);
										break;
									case 107200:

										bundle.putString("id",couponDetail.getTournament_id());
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("coupon_clubid",couponIntent.getCouponsid());
										bundle.putString("categorypcode", categorypcode+"");
										bundle.putString("categoryccode", couponDetail.getCategoryccode());
										bundle.putString("frompage","5");
										if (15 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","15");
										}else if (16 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","16");
										}
										LogUtil.i(TAG,"tournamentid------------------"+couponDetail.getTournament_id());
										enterPageForResult(BigGameDetailActivity1.class,bundle,4097);
										break;
									case 107700:

										String objtype = "";
										String activity_id = "";
										for (int i = 0; i < linkItems.size(); i++) {
											if (linkItems.get(i).getTaskLinkContent() != null) {
												if (linkItems.get(i).getTaskLinkContent().getObjtype() != null) {
													objtype = linkItems.get(i).getTaskLinkContent().getObjtype();
												}

												if (linkItems.get(i).getTaskLinkContent().getActivity_id() != null) {
													activity_id = linkItems.get(i).getTaskLinkContent().getActivity_id();
												}
											}
										}
										if ("1".equals(objtype)) {

											if (StringUtils.isNotEmpty(activity_id)) {
												bundle.putString("activitieid",activity_id);
											}else{
												bundle.putString("activitieid",couponDetail.getActivity_id());
											}
											bundle.putString("couponid", couponIntent.getCouponsid());
											bundle.putString("frompage","2");
											enterPage(ActionDetail3.class, bundle);
										}else {
											bundle.putString("couponsid",couponIntent.getCouponsid());
											bundle.putString("pcode", "106700");
											bundle.putString("clubid", couponDetail.getClubsid()+"");
											enterPageForResult(ExtensionActivity.class,bundle,4097);
										}
										break;
									default:
										break;
									}

								}else {
									// The same literal comparison means this switch is the one
									// that runs.
									switch (categorypcode) {
									case 107600://千校互联
										bundle.putString("activitieid", couponDetail.getActivity_id());
										bundle.putString("frompage", "2");
										enterPage(ActionDetail3.class, bundle);
										break;
									case 107800:
										bundle.putString("couponsid", couponIntent.getCouponsid());
										bundle.putString("pcode", categorypcode+"");
										bundle.putString("clubid", couponDetail.getClubsid()+"");
										enterPageForResult(ExtensionActivity.class,bundle,4097);
										break;
									case 107900:
										bundle.putSerializable("couponDetail", couponDetail);
										bundle.putString("couponsid", couponIntent.getCouponsid());
										enterPageForResult(ShiJianRewardChallengeDetailActivity.class, bundle, 4097);
										break;
									case 108000://益能行
										bundle.putString("activitieid", couponDetail.getActivity_id());
										bundle.putString("frompage", "2");
										enterPage(ActionDetail3.class, bundle);
										break;
									case 108100:
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("create_name",couponDetail.getCreate_nickname());
										bundle.putString("club_id",couponDetail.getClubsid()+"");
										bundle.putString("hx_id",easemob_username);
										bundle.putString("company_phone",company_phone);
										bundle.putString("to_nickname",couponDetail.getCreate_nickname());
										enterPageForResult(shopping_xinxi.class, bundle, 4097);
										break;
									case 108200:

										bundle.putString("id",couponDetail.getTournament_id());
										bundle.putString("couponsid",couponIntent.getCouponsid());
										bundle.putString("coupon_clubid",couponIntent.getCouponsid());
										bundle.putString("categorypcode", categorypcode+"");
										bundle.putString("categoryccode", couponDetail.getCategoryccode());
										bundle.putString("frompage","5");
										if (15 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","15");
										}else if (16 == couponDetail.getModel()) {
											bundle.putString("coupon_get_type","16");
										}
										LogUtil.i(TAG,"tournamentid------------------"+couponDetail.getTournament_id());
										enterPageForResult(BigGameDetailActivity1.class,bundle,4097);
										break;
									case 108600:

										String objtype = "";
										String activity_id = "";
										for (int i = 0; i < linkItems.size(); i++) {
											if (linkItems.get(i).getTaskLinkContent() != null) {
												if (linkItems.get(i).getTaskLinkContent().getObjtype() != null) {
													objtype = linkItems.get(i).getTaskLinkContent().getObjtype();
												}

												if (linkItems.get(i).getTaskLinkContent().getActivity_id() != null) {
													activity_id = linkItems.get(i).getTaskLinkContent().getActivity_id();
												}
											}
										}
										// The condition's activity id is used whenever it is
										// non-empty, even when it is "0", and the detail's
										// activity id is used otherwise; the non-activity path
										// sends pcode "106700", not the "107800" that "去实践" uses.
										if ("1".equals(objtype)) {

											if (StringUtils.isNotEmpty(activity_id)) {
												bundle.putString("activitieid",activity_id);
											}else{
												bundle.putString("activitieid",couponDetail.getActivity_id());
											}
											bundle.putString("couponid", couponIntent.getCouponsid());
											bundle.putString("frompage","2");
											enterPage(ActionDetail3.class, bundle);
										}else {
											bundle.putString("couponsid",couponIntent.getCouponsid());
											bundle.putString("pcode", "106700");
											bundle.putString("clubid", couponDetail.getClubsid()+"");
											enterPageForResult(ExtensionActivity.class,bundle,4097);
										}
										break;
									default:
										break;
									}
								}
							} else if ("已过期".equals(btn_get.getText())) {
								LogUtil.i(TAG,"已过期点击无反应");
							}
						}
					}
				}
			});

			// Keeps the dots and the carousel position in step with manual swipes; current is read
			// back from the pager, so the timer continues from the page the user chose.
			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					setCurrentDot(arg0);
					//记录当前位置
					current=vpRecommend.getCurrentItem();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Each call builds a new HttpUtils with its current cache expiry set to 1000 ms. Flags that
	 * post 101 show the loading dialog, and their replies are expected to post 102 to hide it; a
	 * flag with no case sends nothing.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
			// Shows the loading dialog; scholarDetailResultHandle hides it with 102 whatever the
			// reply holds.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("couponsid", couponIntent.getCouponsid());
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUBFUNDSIN_ITEMTWO_IN_NEW_YEAR_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE));
			break;
		case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
			// The key is coupons_id here but couponsid in the detail request; each request sends
			// its own spelling.
			params.addQueryStringParameter("coupons_id", couponIntent.getCouponsid());
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE));
			break;
		case REQUEST_LINE_UP_HANDLE:
			// Shows the loading dialog; the queue reply case posts 102 to hide it.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			// Queues the current user for this coupon, with objtype "1" and fromapp "1" sent as
			// fixed values.
			params.addQueryStringParameter("objtype", "1");
			params.addQueryStringParameter("objid", couponIntent.getCouponsid());
			params.addQueryStringParameter("fromapp", "1");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_TICKET_LINE_UP_URL, params, new MyHttpRequestCallBack(handler, REQUEST_LINE_UP_HANDLE));
			break;
		case REQUEST_GET_REWARD_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("couponsid", couponIntent.getCouponsid());
			// Needs couponDetail, because the amount comes from the last detail reply.
			params.addQueryStringParameter("amount", couponDetail.getAmount());
			params.addQueryStringParameter("fromapp", "1");
			// Model 16 claims with no team ("0"), and model 15 claims with the team chosen through
			// the broadcast and held in clubid; for any other model neither clubsidList nor
			// objtype is sent.
			if (16==couponDetail.getModel()) {
				params.addQueryStringParameter("clubsidList", "0");
				params.addQueryStringParameter("objtype", "38");
			}else if (15==couponDetail.getModel()) {
				params.addQueryStringParameter("clubsidList", clubid);
				params.addQueryStringParameter("objtype", "37");
			}

			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_GET_PREPAY_REWARD_URL, params, new MyHttpRequestCallBack(handler, REQUEST_GET_REWARD_HANDLE));
			break;
		case REQUEST_REWARD_ZUO_PIN_HANDLE:
			// ucode is added only for a logged-in user, so an anonymous visitor still gets the
			// works list.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addBodyParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("coupons_id", couponIntent.getCouponsid());
			params.addQueryStringParameter("currentPage", "1");
			// Two works per page match the two challenge slots on this screen.
			params.addQueryStringParameter("showCount", "2");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_JIAN_ZUOPIN, params, new MyHttpRequestCallBack(handler, REQUEST_REWARD_ZUO_PIN_HANDLE));
			break;

		case RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE:
			params.addQueryStringParameter("couponsid", couponIntent.getCouponsid());
			// Five items match the five activities that activeResultHandle keeps.
			params.addQueryStringParameter("showCount", "5");
			params.addQueryStringParameter("currentPage", "1");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_ACTIVE_ALREADY_GET_TICKET_URL, params, new MyHttpRequestCallBack(handler, RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE));
			break;

		case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
			// Keyed by the creator's ucode from couponDetail, so this must run after a detail
			// reply; showView sends it only when that ucode is non-empty.
			params.addQueryStringParameter("ucode", couponDetail.getCreateucode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_MERCHANT_EASEUI_ID_URL, params, new MyHttpRequestCallBack(handler, REQUEST_BUSINESS_CHAT_ID_GET_HANDLE));
			break;

		case REQUEST_GET_RESULT_HANDLEA:
			handler.sendEmptyMessage(101);
			// The apply request uses the rewardid carried in by the launching coupon, not a value
			// from the detail.
			params.addQueryStringParameter("rewardid", couponIntent.getRewardid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_SHI_JIAN__REWARD_APPLY_URL, params, new MyHttpRequestCallBack(handler, REQUEST_GET_RESULT_HANDLEA));
			break;

		case RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE:
			params.addQueryStringParameter("couponsid", couponIntent.getCouponsid());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_CLUB_ALREADY_GET_TICKET_URL, params, new MyHttpRequestCallBack(handler, RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE));
			break;
		// Claim for the team picked with frompage "6"; the reply is posted under
		// REQUEST_GET_REWARD_HANDLE, so the claim-result code handles it.
		case 111:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("coupons_id", couponIntent.getCouponsid());
			params.addQueryStringParameter("clubsid", this.clubid);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_REWARD_FOR_OTHER, params, new MyHttpRequestCallBack(handler, REQUEST_GET_REWARD_HANDLE));
			break;
		case REQUEST_CHANGE_REWARD_PROGRESS_HANDLE:
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("objtype", "18");
			params.addQueryStringParameter("objid", couponIntent.getCouponsid());
			params.addQueryStringParameter("user_ip", "");
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("fromapp", "1");
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("clubsid","");
			// Posts its reply with what 0, which no handler case matches, so nothing reads this
			// reply.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_COUPONS_READ_URL, params, new MyHttpRequestCallBack(handler,0));
			break;
		default:
			break;
		}
	}
	/**
	 * 轮播图切换到下一张的消息
	 */
	private final static int MSG_CHANGE_PHOTO = 333;
	/**
	 * 图片轮播间隔时间
	 */
	private final static int PHOTO_CHANGE_TIME = 5000;
	/**
	 * Holds the banner dots; updateRecomment adds and removes them here.
	 */
	@ViewInject(R.id.ll_main_recommend) private LinearLayout llRecommend;//轮播图的线性布局
	@ViewInject(R.id.vp_main_recommend) private ViewPager vpRecommend;
	/**
	 * One ImageView per banner picture. The list is rebuilt on every updateRecomment call and
	 * bounds the positions used by setCurrentDot and the auto-advance.
	 */
	private List<ImageView> views;//轮播图的图片
	/**
	 * One dot per picture, at the same index as views; the disabled dot marks the current page.
	 * The list is emptied when there is only one picture.
	 */
	private List<ImageView> dots;
	@ViewInject(R.id.ic_main_recommend) private View ic_main_recommend;
	private int showWhich = 0;
	/**
	 * Created while the activity is constructed, so it runs on the main thread and can touch
	 * views. Every case shares one try/catch, and returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_SCHOLAR_TICKET_DETAIL_RESULT_HANDLE:
					// Response maps arrive untyped in msg.obj; each case casts the map, stores it
					// in its field and hands off to its handler method.
					scholarDetailResult = (Map<String, Object>) msg.obj;
					if (scholarDetailResult != null) {
						LogUtil.i(TAG, "企业实践奖详情：" + scholarDetailResult.toString());
					}
					scholarDetailResultHandle();
					break;
				case REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE:
					detailResult = (Map<String, Object>) msg.obj;
					if (detailResult != null) {
						LogUtil.i(TAG, "晋级条件数据：" + detailResult.toString());
					}
					resultTiaoJianHandle();
					break;
				case REQUEST_LINE_UP_HANDLE:
					lineUpResult = (Map<String, Object>) msg.obj;
					if (lineUpResult != null) {
						LogUtil.i(TAG, "排队：" + lineUpResult.toString());
					}
					// Released before the result is checked, so a failed queue request can be
					// tried again.
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
					if (lineUpResult != null && !"".equals(lineUpResult)) {
						if ("200".equals(lineUpResult.get("code"))) {
							Tools.showInfo(context, "排队成功！");
							// On success the detail is reloaded to relabel the button, and
							// setResult(4097) tells the opener that something changed.
							loadData(1);
							setResult(4097);
						} else {
							Tools.showInfo(context, "排队失败！");
						}
					} else {
						Tools.showInfo(context, "网络不给力哦！");
					}
					break;
				// A non-200 claim reply shows no message; only a missing reply shows the network
				// hint.
				case REQUEST_GET_REWARD_HANDLE:
					applyResult = (Map<String, Object>) msg.obj;
					if (applyResult != null) {
						LogUtil.i(TAG, "领取数据：" + applyResult.toString());
					}
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
					if (applyResult != null && !"".equals(applyResult)) {
						if ("200".equals(applyResult.get("code"))) {
							Tools.showInfo(context, "领取成功！");
							// Same literal comparison: the second switch runs, reporting each
							// category's ability code through AnalysisTools before the reload.
							if ("http://testapi.example/".equals("http://api.example/")) {
								switch (StringUtils.toInt(couponDetail.getCategorypcode())) {
								case 107000:
									AnalysisTools.addAbilityValue(biz.getUcode(), "16", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名勤工俭学");
									break;
								case 107100:
									AnalysisTools.addAbilityValue(biz.getUcode(), "15", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名创业商品");
									break;
								case 107200:
									AnalysisTools.addAbilityValue(biz.getUcode(), "14", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名万能创");
									break;
								case 106800:
									AnalysisTools.addAbilityValue(biz.getUcode(), "14", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名千校互联");
									break;
								case 106900:
									AnalysisTools.addAbilityValue(biz.getUcode(), "14", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名益能行");
									break;
								case 106700:
									AnalysisTools.addAbilityValue(biz.getUcode(), "17", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名创意推广");
									break;
								default:
									break;
								}
							}else {
								switch (StringUtils.toInt(couponDetail.getCategorypcode())) {
								case 107900:
									AnalysisTools.addAbilityValue(biz.getUcode(), "16", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名勤工俭学");
									break;
								case 108100:
									AnalysisTools.addAbilityValue(biz.getUcode(), "15", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名创业商品");
									break;
								case 108200:
									AnalysisTools.addAbilityValue(biz.getUcode(), "14", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名万能创");
									break;
								case 107600:
									AnalysisTools.addAbilityValue(biz.getUcode(), "14", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名千校互联");
									break;
								case 108000:
									AnalysisTools.addAbilityValue(biz.getUcode(), "14", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名益能行");
									break;
								case 107800:
									AnalysisTools.addAbilityValue(biz.getUcode(), "17", couponIntent.getCouponsid(), "",biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "报名创意推广");
									break;
								default:
									break;
								}
							}


							// The reload after a claim lets showView relabel the button from the
							// new isReceived and isUsing values.
							loadData(1);
							setResult(4097);
						}
					} else {
						Tools.showInfo(context, "网络不给力哦！");
					}
					break;
				case REQUEST_REWARD_ZUO_PIN_HANDLE:
					gnj_Result = (Map<String,Object>)msg.obj;
					if (gnj_Result != null) {
						LogUtil.i(TAG, "企业实践奖作品：" + gnj_Result.toString());
					}
					gnjResultHanlde();
					break;
				case RQUEST_ACTIVE_ALREADY_GET_TICKET_HANDLE:
					activeResult = (Map<String,Object>)msg.obj;
					if (activeResult != null) {
						LogUtil.i(TAG, "活动：" + activeResult.toString());
					}
					activeResultHandle();
					break;

				case REQUEST_BUSINESS_CHAT_ID_GET_HANDLE:
					businessChatIdResult = (Map<String,Object>)msg.obj;
					if (businessChatIdResult != null) {
						LogUtil.i(TAG, "商家聊天id数据：" + businessChatIdResult.toString());
					}
					businessChatIdResultHandle();
					break;

				// A successful apply shows the dialog and does not reload the detail.
				case REQUEST_GET_RESULT_HANDLEA:
					applyRewardResult = (Map<String, Object>) msg.obj;
					if (applyRewardResult != null) {
						LogUtil.i(TAG, "领取数据：" + applyRewardResult.toString());
					}
					handler.sendEmptyMessage(102);
					operateLimitFlag = false;
					if (applyRewardResult != null && !"".equals(applyRewardResult)) {
						if ("200".equals(applyRewardResult.get("code"))) {
							createGetOkDialog();
						} else {
							Tools.showInfo(context, "申请失败，或已申请");
						}
					} else {
						Tools.showInfo(context, "请检查网络");
					}
					break;
				case RQUEST_CLUB_ALREADY_GET_TICKET_HANDLE:
					clubcResult = (Map<String,Object>)msg.obj;
					if (clubcResult != null) {
						LogUtil.i(TAG, "挑战团" + clubcResult.toString());
					}
					clubAreadyResultHandle();
					break;

				// finishReward's reply lands here, and the detail is reloaded whatever the reply
				// says.
				case REQUEST_CHANGE_REWARD_PROGRESS_HANDLE:
					changeResult = (Map<String, Object>) msg.obj;
					if (changeResult != null) {
						LogUtil.i(TAG, "改变使用状态：" + changeResult.toString());
					}
					loadData(1);
					break;

				// 101 and 102 only show and hide the shared loading dialog; the isShowing tests
				// mean repeated or unmatched messages change nothing.
				case 101:
					if (!progressDialog.isShowing()){
						progressDialog.show();
					}
					break;

				case 102:
					if (progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					break;
				// Share result: msg.arg1 is 1 for success, 2 for error and 3 for cancel, as the
				// toasts say; every outcome releases operateLimitFlag.
				case 103:
					//分享返回信息
					Platform platform = (Platform) msg.obj;
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						if ("http://testapi.example/".equals("http://api.example/")) {
							if ("107100".equals(couponDetail.getCategorypcode())) {
								finishReward();
							}
						}else {
							// For category 108100 a successful share also marks the reward
							// finished through finishReward, whose reply reloads the detail.
							if ("108100".equals(couponDetail.getCategorypcode())) {
								finishReward();
							}
						}

						// Every successful share is reported with objtype "18" for this coupon.
						AnalysisTools.shareSuccess(context,"18",couponIntent.getCouponsid(), biz.getUcode(),"");
						break;
					case 2:
						Tools.showInfo(context, "分享出错");
						break;
					case 3:
						Tools.showInfo(context, "分享取消");
						break;
					}

					break;

					//进入下一个页面
				case MSG_CHANGE_PHOTO:
					// current is passed and then incremented, and onPageSelected may set it again
					// from the pager; once current reaches views.size() it wraps to page 0.
					if(current<views.size()){
						vpRecommend.setCurrentItem(current++);
					}else{
						current=0;
						vpRecommend.setCurrentItem(0);
					}

					// Reschedules itself every PHOTO_CHANGE_TIME (5000 ms) until onDestroy removes
					// all messages.
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	private String frompage="";
	private String clubid;
	/*广播接收者*/
	private BroadcastReceiver receiver=new BroadcastReceiver(){

		// Runs on the main thread and updates the same fields as the handler, so no locking is
		// needed.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The team broadcasts carry frompage and clubid. frompage "6" claims through case 111
			// and anything else through flag 4, and nothing is sent while clubid is empty.
			if("cn.melnotec.traindd.club.create6".equals(action)||"cn.melnotec.traindd.club.create7".equals(action)){
				Bundle bundle = intent.getExtras();
				// Assumes the broadcast has extras, since getExtras returns null when there are
				// none.
				if(bundle.containsKey("frompage")){
					frompage=bundle.getString("frompage");
				}
				if(bundle.containsKey("clubid")){
					clubid=bundle.getString("clubid");
					LogUtil.i(TAG, "接收选择能力团界面传来的数据clubid:"+clubid);
					if(StringUtils.isNotEmpty(clubid)){
						if("6".equals(frompage)){
							loadData(111);
						}else {
							loadData(REQUEST_GET_REWARD_HANDLE);
						}
					}
				}
			}
			// A login or logout refreshes the detail, so isReceived and the button match the new
			// user.
			if(action.equals("cn.melnotec.traindd.login")){
				LogUtil.i(TAG,"登录或退出更新数据------------------------------");
				loadData(1);
			}
		}

	};

	/**
	 * Next page index for the carousel timer.
	 */
	private int current=0;

	/**
	 * Text form of read_share; "0" hides the like row.
	 */
	private String love_userNum= "";
	/**
	 * Index of the dot that currently marks the shown page.
	 */
	private int currentIndex = 0;
	/**
	 * 显示轮播图
	 */
	private void showLunViews(List<Picture> iconList) {
		// The detail reply splits the icon field on commas, so the list always has at least one
		// entry; an empty icon field gives a single empty entry and hides the banner.
		try {
			if (iconList.size()==0||StringUtils.isEmpty(iconList.get(0).getIcon())) {
				ic_main_recommend.setVisibility(View.GONE);
			} else {
				updateRecomment(iconList);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 显示轮播图数据
	 */
	private void updateRecomment(final List<Picture> iconList) {
		// Rebuilds the banner from scratch: old pages and dots are dropped, one page and one dot
		// are made per picture, and the pager gets a new adapter.
		try {
			ic_main_recommend.setVisibility(View.VISIBLE);
			if (views == null) {
				views = new ArrayList<ImageView>();
			}else{
				views.clear();
			}
			if (dots == null) {
				dots = new ArrayList<ImageView>();
			}else{
				for (int i = 0; i < dots.size(); i++) {
					llRecommend.removeView(dots.get(i));
				}
				dots.clear();
			}

			// These local options hide the field of the same name; unlike the field, they set no
			// imageScaleType.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default) // 设置图片在下载期间显示的图片
					.showImageForEmptyUri(R.drawable.recommend_default)// 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.recommend_default) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 构建完成
			LinearLayout.LayoutParams lpIv;
			for (int i = 0; i < iconList.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(StringUtils.getImgUrl(iconList.get(i).getIcon()), imageView,options);
				// finalI carries the loop index into the click listener.
				final int finalI = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A banner tap opens the coupon's link when the detail has one; otherwise
						// it opens the picture viewer with the whole list, starting at the tapped
						// index.
						if (StringUtils.isNotEmpty(couponDetail.getLink())) {
							enterBrowserPage(couponDetail.getLink());
						}else {
							Bundle bundle =new Bundle();
							bundle.putSerializable("pictureLists", (Serializable)iconList);
							bundle.putInt("position", finalI);
							Intent intent =new Intent(context,PictureManagerActivity.class);
							intent.putExtra("initValues", bundle);
							context.startActivity(intent);
						}
					}
				});
				views.add(imageView);

				ImageView dot = new ImageView(context);
				dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				dot.setImageResource(R.drawable.dot);
				lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3));
				dot.setLayoutParams(lpIv);
				dots.add(dot);
				// Dots are added to the layout only when there are several pictures, but they stay
				// in the list either way so the next line and the first-dot setup can reach them.
				if(iconList.size()!=1){
					llRecommend.addView(dot);
				}
				dots.get(i).setEnabled(true);
			}
			// The first dot is disabled to mark page 0. With a single picture the list is then
			// emptied, and setCurrentDot never reaches it, because position 0 equals currentIndex.
			currentIndex = 0;
			dots.get(currentIndex).setEnabled(false);
			if(iconList.size()==1){
				dots.clear();
			}
			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
			vpRecommend.setAdapter(adapter);

			// Auto-advance starts only when the pager has more than one child.
			if(vpRecommend.getChildCount()>1){
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	private void setCurrentDot(int position) {
		// Ignores positions outside views and the page already marked, then swaps which dot is
		// disabled.
		if (position < 0 || position > views.size() - 1 || currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}



	/**
	 * Called after every successful detail reply. The label chosen here decides what btn_get does,
	 * and the requests at the end fetch the conditions and the creator's chat id for the fresh
	 * couponDetail.
	 */
	private void showView() {
		if (StringUtils.isNotEmpty(couponDetail.getName())) {
			tv_title.setText(couponDetail.getName());
		}else{
			tv_title.setText("企业实践奖详情");
		}

		// The banner comes first, built from the icon list split out of the comma-separated icon
		// field.
		showLunViews(couponDetail.getIconList());

		tv_prepay_reward.setText("¥"+couponDetail.getAmount());
		tv_quan_name.setText(couponDetail.getName());
		// Model 15 is shown as "团" and every other model as "个人".
		if (15 == couponDetail.getModel()) {
			tv_scholarship_type.setText("团");
		}else {
			tv_scholarship_type.setText("个人");
		}
		// Splitting on ":" keeps each time up to the minutes: for a time part of 08:30:00 the
		// shown text ends in 08:30 and the seconds are dropped; a value without ":" makes the [1]
		// index throw.
		tv_quan_time.setText("使用期限 "+couponDetail.getStarttime().split(":")[0]+":"+couponDetail.getStarttime().split(":")[1]+"至"+couponDetail.getEndtime().split(":")[0]+":"+couponDetail.getEndtime().split(":")[1]);

		// An expired coupon gets one of three labels: "实践结束" with its audit state when it is used
		// and was opened with frompWhere "1", "实践结束" alone when it is used, or a grey "已过期"
		// otherwise.
		if (StringUtils.isOutOfDate(couponDetail.getEndtime())) {
			if (1 == couponDetail.getIsUsing() && "1".equals(frompWhere)) {
				LogUtil.i(TAG, "个人实践或团实践");
				// Audit codes 0 to 3 each set a state text; any other value leaves the button and
				// state text from the previous reply.
				if ("0".equals(couponDetail.getAudit())) {//0未申请
					btn_get.setText("实践结束");
					tv_state_show.setText("申请奖学金");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				}else if ("1".equals(couponDetail.getAudit())) {//1申请中
					btn_get.setText("实践结束");
					tv_state_show.setText("申请中");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				}else if ("2".equals(couponDetail.getAudit())) {//2申请成功
					btn_get.setText("实践结束");
					tv_state_show.setText("申请成功");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				}else if ("3".equals(couponDetail.getAudit())) {//3申请失败
					btn_get.setText("实践结束");
					tv_state_show.setText("申请失败");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				}
			}else if (1 == couponDetail.getIsUsing()) {//1已使用
				LogUtil.i(TAG, "普通实践奖使用已过期");
				btn_get.setText("实践结束");
				tv_state_show.setText("");
				btn_get.setBackgroundResource(R.color.color_green_bg);
			}else {//0未使用
				LogUtil.i(TAG, "普通实践奖未使用已过期");
				btn_get.setText("已过期");
				tv_state_show.setText("");
				btn_get.setBackgroundResource(R.color.color_cccccc);
			}


		}else {
			//是否已领取(1:是;0:否)
			if (1 != couponDetail.getIsReceived()) {
				tv_state_show.setText("");
				btn_get.setText("立即领取");
				tv_state_show.setText("");
				btn_get.setBackgroundResource(R.color.color_green_bg);
				loadData(10);
			}else {
				if (1 == couponDetail.getIsUsing()) {
					btn_get.setText("已使用");
					tv_state_show.setText("");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				}else {
					btn_get.setText("去实践");
					tv_state_show.setText("已领取");
					btn_get.setBackgroundResource(R.color.color_green_bg);
				}
			}

		}

		tv_content.setText(couponDetail.getContent());
		tv_yaoqiu.setText("点击开始挑战，完成指定条件");
		// Conditions are requested on every detail load, so linkItems is refreshed along with
		// couponDetail.
		loadData(REQUEST_SHIJIAN_REWARD_DETAIL_TIAOJIAN_HANDLE);

		if (StringUtils.isNotEmpty(couponDetail.getCreateucode())) {
			loadData(REQUEST_BUSINESS_CHAT_ID_GET_HANDLE);
		}
	}

	/**
	 * puFlag 0 fills the four counters and the publish text, and 1 shows the tournament text with
	 * its name; any other value only makes the fold visible.
	 */
	private void showTiaoJinaYaoQiu(int puFlag) {
		linear_fold.setVisibility(View.VISIBLE);
		switch (puFlag) {
		case 0:
			tv_yaoqiu.setText("发布活动，完成指定条件");
			tv_baomingshu.setText("报名数 "+couponDetail.getEntered_num());
			tv_yuedushu.setText("阅读数 "+couponDetail.getReading_num());
			tv_fenxiangshu.setText("分享数 "+couponDetail.getShare_num());
			tv_zuopinshu.setText("作品数 "+couponDetail.getTask_num());
			break;

		case 1:
			tv_yaoqiu.setText("代表能力团参加能力大赛，完成指定条件");
			tv_baomingshu.setText("挑战"+couponDetail.getTournament_name());
			break;

		default:
			break;
		}
	}

	/**
	 * Hides the loading dialog and releases operateLimitFlag whatever the reply holds. Only code
	 * "200" rebuilds couponDetail field by field and calls showView, so a failed reply leaves the
	 * screen as it was.
	 */
	private void scholarDetailResultHandle() {

		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (scholarDetailResult != null && !"".equals(scholarDetailResult)) {
				if ("200".equals(scholarDetailResult.get("code"))) {
					// couponDetail is replaced, not updated, so any field the reply lacks keeps a
					// new Coupon's initial value.
					couponDetail = null;
					couponDetail = new Coupon();
					Map<String, Object> data = (Map<String, Object>) scholarDetailResult.get("data");
					Map<String, Object> item = (Map<String, Object>) data.get("couponDetail");
					if (item != null && !"".equals(item)) {
						couponDetail.setEndtime(StringUtils.toString(item.get("endtime")));
						couponDetail.setModel(StringUtils.toInt(item.get("model")));
						couponDetail.setClubsid(StringUtils.toInt(item.get("clubsid")));
						couponDetail.setLink(StringUtils.toString(item.get("link")));
						couponDetail.setQueue_num(StringUtils.toInt(item.get("queue_num")));//排队人数
						couponDetail.setType(StringUtils.toInt(item.get("type")));
						couponDetail.setIsReceived(StringUtils.toInt(item.get("isReceived")));
						couponDetail.setDaygrant_time(StringUtils.toString(item.get("daygrant_time")));
						couponDetail.setObject_type(StringUtils.toInt(item.get("object_type")));
						couponDetail.setRedbonus_id(StringUtils.toInt(item.get("redbonus_id"))+"");
						couponDetail.setTask_num(StringUtils.toInt(item.get("task_num"))+"");
						couponDetail.setApply_clubsid(StringUtils.toInt(item.get("apply_clubsid"))+"");
						couponDetail.setClub_name(StringUtils.toString(item.get("club_name")));
						// contact_way is a JSON array of objects with "name" and "telephone", and
						// both arrays are sized to it: two entries give names and phones of length
						// 2. An empty contact_way leaves the arrays from the previous reply.
						String json =StringUtils.toString(item.get("contact_way"));
						if (json!=null&&json.length()>0) {
							JSONArray jsonArray = new JSONArray(json);
							names = new String[jsonArray.length()];
							phones = new String[jsonArray.length()];
							for (int i = 0; i < jsonArray.length(); i++) {
								if (jsonArray.getString(i) != null) {
									JSONObject jsonObject = new JSONObject(jsonArray.getString(i));
									names[i] = StringUtils.toString(jsonObject.getString("name"));
									phones[i] = StringUtils.toString(jsonObject.getString("telephone"));
								}
							}
						}
						couponDetail.setName(StringUtils.toString(item.get("coupon_name")));
						couponDetail.setAmount(StringUtils.toString(item.get("coupon_amount")));
						couponDetail.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
						couponDetail.setEntered_num(StringUtils.toInt(item.get("entered_num"))+"");
						couponDetail.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
						couponDetail.setShare_num(StringUtils.toInt(item.get("share_num"))+"");
						// icon is a comma-separated list, so "a.png,b.png" becomes two Pictures,
						// and an empty field becomes one Picture with an empty icon.
						String[] iconarr= StringUtils.toString(item.get("icon")).split(",");
						if (iconarr!=null&&iconarr.length>0) {
							List<Picture> iconList = new ArrayList<>();
							for (int i = 0; i < iconarr.length;i++) {
								Picture picture = new Picture();
								picture.setIcon(iconarr[i]);
								iconList.add(picture);
							}
							couponDetail.setIconList(iconList);
						}

						couponDetail.setCreate_nickname(StringUtils.toString(item.get("create_nickname")));
						couponDetail.setStarttime(StringUtils.toString(item.get("starttime")));
						couponDetail.setIsQueue(StringUtils.toInt(item.get("isQueue")));//是否排队1:是;0:否
						couponDetail.setSicon(StringUtils.toString(item.get("sicon")));
						couponDetail.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));
						couponDetail.setContent(StringUtils.toString(item.get("content")));
						couponDetail.setChoosenum(StringUtils.toInt(item.get("choosenum"))+"");
						couponDetail.setChoosenum(StringUtils.toString(item.get("createid")));
						couponDetail.setClubs_num(StringUtils.toInt(item.get("clubs_num"))+"");

						// toInt followed by +"" never gives an empty string, so only "0" hides the
						// like row.
						love_userNum=StringUtils.toInt(item.get("read_share"))+"";
						if(love_userNum.equals("")||love_userNum.equals("0")){
							layout_love.setVisibility(View.GONE);
						}else{
							layout_love.setVisibility(View.VISIBLE);
							layout_love_txet.setText(love_userNum+"喜欢");
						}
						couponDetail.setCreateucode(StringUtils.toString(item.get("createucode")));
						couponDetail.setCategoryname(StringUtils.toString(item.get("categoryname")));
						couponDetail.setIsUsing(StringUtils.toInt(item.get("isUsing")));
						couponDetail.setReceive_num(StringUtils.toInt(item.get("receive_num")));
						couponDetail.setLimit_num(StringUtils.toInt(item.get("limit_num")));
						couponDetail.setReading_num(StringUtils.toInt(item.get("reading_num"))+"");
						couponDetail.setDayReceived_num(StringUtils.toInt(item.get("dayReceived_num")));
						couponDetail.setMobile(StringUtils.toString(item.get("mobile")));
						// Also kept in company_phone for the extras sent to the shop screen.
						company_phone =StringUtils.toString(item.get("mobile"));

						// Claim location checked by btn_get; empty strings switch the distance
						// check off.
						lat2=StringUtils.toString(item.get("lat"));
						lng2=StringUtils.toString(item.get("lng"));

						couponDetail.setActivity_id(StringUtils.toInt(item.get("activityid"))+"");
						couponDetail.setAudit(StringUtils.toInt(item.get("audit"))+"");
						couponDetail.setDescript(StringUtils.toString(item.get("descript")));
						couponDetail.setIsDayreceived(StringUtils.toString(item.get("isDayreceived")));
						couponDetail.setCouponsid(StringUtils.toInt(item.get("couponsid"))+"");
					}

					// Only the first tournament entry is read, and it supplies the tournament id
					// sent to BigGameDetailActivity1.
					if (StringUtils.isNotEmpty(data.get("requireTournamentDetail").toString())) {
						List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("requireTournamentDetail");
						if (list.size() > 0) {
							Map<String, Object> item3 = list.get(0);
							couponDetail.setTournament_name(StringUtils.toString(item3.get("tournament_name")));//能力大赛名称
							couponDetail.setTournament_share_num(StringUtils.toInt(item3.get("tournament_share_num")));//分享数
							couponDetail.setTournament_apply_num(StringUtils.toInt(item3.get("tournament_apply_num")));//报名数
							couponDetail.setComplete_guanka_num(StringUtils.toInt(item3.get("complete_guanka_num")));//完成关卡数
							couponDetail.setTournament_id(StringUtils.toInt(item3.get("tournament_id"))+"");//能力大赛id
						}
					}

					showView();

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Rebuilds linkItems from conditionList and redraws the condition rows. An empty or missing
	 * list leaves the old rows on screen, even though linkItems has already been cleared.
	 */
	private void resultTiaoJianHandle() {
		try {
			if (detailResult != null && !"".equals(detailResult)) {
				if ("200".equals(detailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) detailResult.get("data");

					if (linkItems != null && linkItems.size() > 0) {
						linkItems.clear();
					}
					List conditionList = (List<Object>) data.get("conditionList");
					TaskLinkItem linkItem;
					Map<String, Object> item;
					if (conditionList != null && conditionList.size() > 0) {
						showWhich = 1;
						for (int index = 0; index < conditionList.size(); index++) {
							linkItem = new TaskLinkItem();
							item = (Map<String, Object>) conditionList.get(index);

							// Each condition's content is itself a JSON string; every key except
							// content is optional and is copied only when present.
							JSONObject jsonObj = new JSONObject(StringUtils.toString(item.get("content")));
							if (jsonObj != null) {
								TaskLinkItem zuoPinItem = new TaskLinkItem();
								zuoPinItem.setContent(StringUtils.toString(jsonObj.get("content")));
								if (jsonObj.has("num")) {
									zuoPinItem.setNumber(StringUtils.toInt(jsonObj.get("num")));
								}

								if (jsonObj.has("starttime")) {
									zuoPinItem.setStarttime(StringUtils.toString(jsonObj.get("starttime")));
								}

								if (jsonObj.has("endtime")) {
									zuoPinItem.setEndtime(StringUtils.toString(jsonObj.get("endtime")));
								}

								if (jsonObj.has("objid")) {
									zuoPinItem.setObjid(StringUtils.toInt(jsonObj.get("objid"))+"");
								}

								if (jsonObj.has("url")) {
									zuoPinItem.setShareURL(StringUtils.toString(jsonObj.get("url")));
								}

								if (jsonObj.has("urldesc")) {
									zuoPinItem.setUrlDesc(StringUtils.toString(jsonObj.get("urldesc")));
								}

								if (jsonObj.has("cycle")) {
									zuoPinItem.setCycle(StringUtils.toString(jsonObj.get("cycle")));
								}

								if (jsonObj.has("rate")) {
									zuoPinItem.setRate(StringUtils.toInt(jsonObj.get("rate"))+"");
								}

								if (jsonObj.has("noless")) {
									zuoPinItem.setNoless(StringUtils.toString(jsonObj.get("noless")));
								}


								if (jsonObj.has("opttype")) {
									zuoPinItem.setOpttype(StringUtils.toInt(jsonObj.get("opttype")));
								}

								if (jsonObj.has("objtype")) {
									String objtype = StringUtils.toString(jsonObj.get("objtype"));
									// The text "null" is skipped, so objtype stays unset, and the
									// btn_get scans then keep the objtype they already found.
									if (! "null".equals(objtype)) {
										zuoPinItem.setObjtype(StringUtils.toInt(objtype)+"");
									}

								}

								if (jsonObj.has("activity_id")) {
									zuoPinItem.setActivity_id(StringUtils.toInt(jsonObj.get("activity_id"))+"");
								}

								linkItem.setTaskLinkContent(zuoPinItem);

								LogUtil.i("111111111筛选条件", "content = "+zuoPinItem.getContent()+
										"\nopttype = "+zuoPinItem.getOpttype());
							}

							// When present, productioninfo fills the item's content, voice, video,
							// production id, audit and picture list, with the pictures read from
							// the "ICON" key of each iconlst entry.
							if (item.containsKey("productioninfo")) {
								Map<String, Object> data1 = (Map<String, Object>) item.get("productioninfo");
								linkItem.setContent(StringUtils.toString(data1.get("content")));
								linkItem.setVoice(StringUtils.toString(data1.get("voice")));
								linkItem.setVideo(StringUtils.toString(data1.get("video")));
								linkItem.setVideoicon(StringUtils.toString(data1.get("videoicon")));
								linkItem.setProduction_id(StringUtils.toInt(data1.get("id"))+"");
								linkItem.setAudit(StringUtils.toInt(data1.get("audit"))+"");
								List iconlst = (List<Object>) data1.get("iconlst");
								if (iconlst != null && iconlst.size() > 0) {
									Map<String, Object> item1;
									Picture picture;
									List<Picture> pictures = new ArrayList<>();
									for (int i = 0; i < iconlst.size(); i++) {
										picture = new Picture();
										item1 = (Map<String, Object>) iconlst.get(i);
										LogUtil.i("11111111", item1.toString());
										picture.setIcon(StringUtils.toString(item1.get("ICON")));
										pictures.add(picture);
									}
									linkItem.setPictures(pictures);
								}
								LogUtil.i("111111111", "content = "+linkItem.getContent()+
										"\nvoice = "+linkItem.getVoice()+
										"\nvideo = "+linkItem.getVideo()+
										"\nvideoicon = "+linkItem.getVideoicon()+
										"\niconlst = "+linkItem.getPictures());
							}

							linkItem.setCoupons_id(StringUtils.toInt(item.get("coupons_id"))+"");
							linkItem.setId(StringUtils.toInt(item.get("id"))+"");
							linkItem.setModel(StringUtils.toInt(item.get("model")));
							linkItem.setGuanka(StringUtils.toInt(item.get("guanka"))+"");
							linkItem.setStatus(StringUtils.toInt(item.get("status"))+"");
							linkItem.setBhv_cnt(StringUtils.toInt(item.get("bhv_cnt"))+"");
							linkItem.setMid(StringUtils.toInt(item.get("mid"))+"");

							//加入集合
							linkItems.add(linkItem);
						}

						// Rows are redrawn only when at least one condition arrived.
						showLinkList(linkItems);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Inflates one row per condition, showing only the condition text; the container is emptied
	 * first, so repeated replies don't stack rows.
	 */
	private void showLinkList(List<TaskLinkItem> tiaoJianList) {
		ll_huan_jie.removeAllViews();
		ll_huan_jie.setVisibility(View.VISIBLE);
		TaskLinkItem taskLinkItem;
		for (int index = 0; index < tiaoJianList.size(); index++) {
			taskLinkItem = tiaoJianList.get(index);
			View viewitem = View.inflate(context, R.layout.shi_jian_award_condition_layout, null);
			TextView tv_content = (TextView) viewitem.findViewById(R.id.tv_content);
			TextView view = (TextView) viewitem.findViewById(R.id.tv_detail);

			tv_content.setText(taskLinkItem.getTaskLinkContent().getContent());

			ll_huan_jie.addView(viewitem);
		}
	}

	/**
	 * Stores the creator's chat id; it also posts 102, although this request never posted 101.
	 */
	private void businessChatIdResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (businessChatIdResult != null && !"".equals(businessChatIdResult)) {
				if ("200".equals(businessChatIdResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) businessChatIdResult.get("data");
					easemob_username = StringUtils.toString(data.get("easemob_username"));

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Map<String, Object> applyRewardResult;

	/*申请成功后的提示框*/
	private void createGetOkDialog() {
		// setContentView on the window comes after show(), so the custom layout replaces the
		// dialog's default content; only the close icon dismisses it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_shi_jian_over_show);

		ImageView iv_close = (ImageView) window.findViewById(R.id.iv_close);
		iv_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}




	/**
	 * Rebuilds zuopinList from listProduct and shows up to two works; a non-200 reply, a missing
	 * reply or an empty list hides the whole section.
	 */
	public void gnjResultHanlde() {
		if (gnj_Result != null &&!"".equals(gnj_Result)) {
			if ("200".equals(gnj_Result.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) gnj_Result.get("data");
				List<Map<String, Object>> lists;
				Map<String, Object> item;
				if(zuopinList != null)
					zuopinList.clear();
				lists = (List<Map<String, Object>>) data.get("listProduct");
				if(lists != null && lists.size() > 0){
					for(int index = 0; index < lists.size();index++){
						item = lists.get(index);
						gnj_zuopin zuopin = new gnj_zuopin();
						zuopin.setCoupons_id(StringUtils.toInt(item.get("coupons_id"))+"");
						zuopin.setVoice(StringUtils.toString(item.get("voice")));
						zuopin.setTaskid(StringUtils.toInt(item.get("taskid"))+"");
						zuopin.setClubsid(StringUtils.toInt(item.get("clubsid"))+"");
						zuopin.setScore(StringUtils.toInt(item.get("score"))+"");
						zuopin.setUserid(StringUtils.toInt(item.get("userid"))+"");
						int type = StringUtils.toInt(item.get("type"));
						zuopin.setType(type+"");
						zuopin.setId(StringUtils.toInt(item.get("id"))+"");
						zuopin.setCreatetime(StringUtils.toString(item.get("createtime")));
						zuopin.setTitle(StringUtils.toString(item.get("title")));
						zuopin.setVideoSicon(StringUtils.toString(item.get("videosicon")));
						zuopin.setUicon(StringUtils.toString(item.get("user_icon")));
						zuopin.setTournament_id(StringUtils.toInt(item.get("tournament_id"))+"");
						zuopin.setName(StringUtils.toString(item.get("name")));
						zuopin.setZannum(StringUtils.toInt(item.get("zannum"))+"");
						zuopin.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
						zuopin.setUcode(StringUtils.toString(item.get("ucode")));
						zuopin.setVideo(StringUtils.toString(item.get("video")));
						zuopin.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
						zuopin.setVideoicon(StringUtils.toString(item.get("videoicon")));
						List iconlst = (List<Object>) item.get("iconlst");
						if (iconlst != null && iconlst.size() > 0) {
							Map<String, Object> itemIcon;
							Picture picture;
							List<Picture> pictures = new ArrayList<Picture>();
							for (int j = 0; j < iconlst.size(); j++) {
								itemIcon = (Map<String, Object>) iconlst.get(j);
								picture = new Picture();
								picture.setIcon(StringUtils.toString(itemIcon.get("ICON")));
								pictures.add(picture);
							}
							zuopin.setIconlst(pictures);
						}
						zuopin.setIcon(StringUtils.toString(item.get("icon")));
						zuopin.setCondition_id(StringUtils.toInt(item.get("condition_id"))+"");
						zuopin.setObjtype(StringUtils.toInt(item.get("objtype"))+"");
						zuopin.setObjid(StringUtils.toInt(item.get("objid"))+"");
						zuopin.setReviewnum(StringUtils.toInt(item.get("reviewnum"))+"");
						zuopin.setNickname(StringUtils.toString(item.get("nickname")));
						zuopin.setBhv_cnt(StringUtils.toInt(item.get("bhv_cnt"))+"");
						zuopin.setAudit(StringUtils.toInt(item.get("audit"))+"");
						zuopin.setSicon(StringUtils.toString(item.get("sicon")));
						zuopin.setSign(StringUtils.toInt(item.get("sign"))+"");
						zuopin.setContent(StringUtils.toString(item.get("content")));
						zuopin.setIszan(StringUtils.toString(item.get("iszan")));
						zuopin.setGuanka_id(StringUtils.toInt(item.get("guanka_id"))+"");
						zuopin.setCategoryname(StringUtils.toString(item.get("categoryname")));
						zuopin.setBrowsenum(StringUtils.toInt(item.get("browsenum"))+"");
						zuopin.setUsicon(StringUtils.toString(item.get("user_sicon")));
						zuopin.setBhv_type(StringUtils.toString(item.get("bhv_type")));
						// Type 4 works are skipped: for listProduct types [4, 1, 2] the list holds
						// the second and third entries, which fill slots one and two.
						if(type !=4){
							zuopinList.add(zuopin);
						}
					}
				}

				if(zuopinList!=null&&zuopinList.size()>0){
					showRewardZuoPins(zuopinList);
				}else {
					ll_reward_challenge_layout.setVisibility(View.GONE);
				}
			}else {
				Tools.showInfo(context, R.string.get_hot_topic_false);
				ll_reward_challenge_layout.setVisibility(View.GONE);
			}
		}else {
			Tools.showInfo(context, R.string.network_not_work);
			ll_reward_challenge_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * Slot one is always filled from index 0, and slot two only when there is a second work. Media
	 * are tried in the order video, voice, picture, text, and the first non-empty one decides
	 * which overlay is visible.
	 */
	private void showRewardZuoPins(final List<gnj_zuopin> zuopinList) {
		ll_reward_challenge_layout.setVisibility(View.VISIBLE);
		if (zuopinList.size() > 0) {
			String seeNum = zuopinList.get(0).getBrowsenum();
			String zanNum = zuopinList.get(0).getZannum();
			tv_challenge_scan1.setText(seeNum);
			tv_challenge_zan1.setText(zanNum);
			Glide.with(context)
					.load(StringUtils.getImgUrl(zuopinList.get(0).getUicon())).bitmapTransform(new CropCircleTransformation(context))
					.crossFade(200)
					.into(iv_challenge_user_icon1);
			tv_challenge_user_name1.setText(zuopinList.get(0).getNickname());
			tv_challenge_what1.setText("正在挑战:"+zuopinList.get(0).getName());

			String video = zuopinList.get(0).getVideo();
			String voice = zuopinList.get(0).getVoice();
			String pic = zuopinList.get(0).getIcon();
			String content = zuopinList.get(0).getContent();
			if (StringUtils.isNotEmpty(video)) {
				iv_challenge_icon1.setVisibility(View.VISIBLE);
				iv_challenge_video1.setVisibility(View.VISIBLE);
				iv_challenge_voice1.setVisibility(View.INVISIBLE);
				iv_challenge_text1.setVisibility(View.INVISIBLE);
				Glide.with(context)
						.load(StringUtils.getImgUrl(zuopinList.get(0).getVideoicon())).placeholder(
						R.drawable.sperror2)
						.error(
								R.drawable.sperror2)
						.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
						.into(iv_challenge_icon1);
			}else if (StringUtils.isNotEmpty(voice)) {
				iv_challenge_icon1.setVisibility(View.INVISIBLE);
				iv_challenge_video1.setVisibility(View.INVISIBLE);
				iv_challenge_voice1.setVisibility(View.VISIBLE);
				iv_challenge_text1.setVisibility(View.INVISIBLE);
			}else if (StringUtils.isNotEmpty(pic)) {
				iv_challenge_icon1.setVisibility(View.VISIBLE);
				iv_challenge_video1.setVisibility(View.INVISIBLE);
				iv_challenge_voice1.setVisibility(View.INVISIBLE);
				iv_challenge_text1.setVisibility(View.INVISIBLE);
				// The picture branch tests the icon field but loads the first entry of iconlst.
				Glide.with(context)
						.load(StringUtils.getImgUrl(zuopinList.get(0).getIconlst().get(0).getIcon())).placeholder(
						R.drawable.sperror2)
						.error(
								R.drawable.sperror2)
						.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(
						iv_challenge_icon1);
			}else if (StringUtils.isNotEmpty(content)) {
				iv_challenge_icon1.setVisibility(View.INVISIBLE);
				iv_challenge_video1.setVisibility(View.INVISIBLE);
				iv_challenge_voice1.setVisibility(View.INVISIBLE);
				iv_challenge_text1.setVisibility(View.VISIBLE);
				iv_challenge_text1.setText(content);
			}

			rl_challeng_reward1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					// A work with a non-zero objid opens the activity-work screen; otherwise the
					// work itself is passed to the works detail screen.
					if (StringUtils.isNotEmpty(zuopinList.get(0).getObjid()) && !"0".equals(zuopinList.get(0).getObjid())) {
						bundle.putString("actidescid", zuopinList.get(0).getObjid());
						bundle.putString("frompage", "13");
						enterPage(ActionWorksDetailActivity.class, bundle);
					}else {
						// The work object itself travels in the bundle as a Serializable.
						bundle.putSerializable("zuopin", (Serializable) zuopinList.get(0));
						enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
					}



				}
			});
			if (zuopinList.size() > 1) {
				rl_challeng_reward2.setVisibility(View.VISIBLE);
				String seeNum2 = zuopinList.get(1).getBrowsenum();
				String zanNum2 = zuopinList.get(1).getZannum();
				tv_challenge_scan2.setText(seeNum2);
				tv_challenge_zan2.setText(zanNum2);
				tv_challenge_user_name2.setText(zuopinList.get(1).getNickname());
				tv_challenge_what2.setText("正在挑战"+zuopinList.get(1).getName());
				Glide.with(context)
						.load(StringUtils.getImgUrl(zuopinList.get(1).getUicon())).bitmapTransform(new CropCircleTransformation(context))
						.crossFade(200)
						.into(iv_challenge_user_icon2);
				String video2 = zuopinList.get(1).getVideo();
				String voice2 = zuopinList.get(1).getVoice();
				String pic2 = zuopinList.get(1).getIcon();
				String content2 = zuopinList.get(1).getContent();
				if (StringUtils.isNotEmpty(video2)) {
					iv_challenge_icon2.setVisibility(View.VISIBLE);
					iv_challenge_video2.setVisibility(View.VISIBLE);
					iv_challenge_voice2.setVisibility(View.INVISIBLE);
					iv_challenge_text2.setVisibility(View.INVISIBLE);
					Glide.with(context)
							.load(StringUtils.getImgUrl(zuopinList.get(1).getVideoicon())).placeholder(
							R.drawable.sperror2)
							.error(
									R.drawable.sperror2)
							.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
							.into(iv_challenge_icon2);
				}else if (StringUtils.isNotEmpty(voice2)) {
					iv_challenge_icon2.setVisibility(View.INVISIBLE);
					iv_challenge_video2.setVisibility(View.INVISIBLE);
					iv_challenge_voice2.setVisibility(View.VISIBLE);
					iv_challenge_text2.setVisibility(View.INVISIBLE);
				}else if (StringUtils.isNotEmpty(pic2)) {
					iv_challenge_icon2.setVisibility(View.VISIBLE);
					iv_challenge_video2.setVisibility(View.INVISIBLE);
					iv_challenge_voice2.setVisibility(View.INVISIBLE);
					iv_challenge_text2.setVisibility(View.INVISIBLE);
					Glide.with(context)
							.load(StringUtils.getImgUrl(zuopinList.get(1).getIconlst().get(0).getIcon())).placeholder(
							R.drawable.sperror2)
							.error(
									R.drawable.sperror2)
							.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL).into(
							iv_challenge_icon2);
				}else if (StringUtils.isNotEmpty(content2)) {
					iv_challenge_icon2.setVisibility(View.INVISIBLE);
					iv_challenge_video2.setVisibility(View.INVISIBLE);
					iv_challenge_voice2.setVisibility(View.INVISIBLE);
					iv_challenge_text2.setVisibility(View.VISIBLE);
					iv_challenge_text2.setText(content2);
				}
				rl_challeng_reward2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View view) {
						Bundle bundle = new Bundle();
						if (StringUtils.isNotEmpty(zuopinList.get(1).getObjid()) && !"0".equals(zuopinList.get(1).getObjid())) {
							bundle.putString("actidescid", zuopinList.get(1).getObjid());
							bundle.putString("frompage", "13");
							enterPage(ActionWorksDetailActivity.class, bundle);
						}else {
							bundle.putSerializable("zuopin", (Serializable) zuopinList.get(1));
							enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
						}
					}
				});
			}else {
				// INVISIBLE keeps the second slot's space, so the layout does not shift.
				rl_challeng_reward2.setVisibility(View.INVISIBLE);
			}
		}
	}

	private Map<String, Object> clubcResult;

	/**
	 * Refills clubcList from receivedClubList and shows up to three team icons; a failed or
	 * missing reply hides the team row and shows a hint.
	 */
	protected void clubAreadyResultHandle() {
		try {
			if (clubcResult != null && !"".equals(clubcResult)) {
				if ("200".equals(clubcResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) clubcResult.get("data");
					// The emptiness test is on the reply map, which is non-empty at this point, so
					// the list is always cleared before it is refilled.
					if (clubcResult != null && clubcResult.size() > 0) {
						clubcList.clear();
					}

					// total is only logged; the text below counts the teams actually received.
					int total = StringUtils.toInt(data.get("total"));
					LogUtil.i(TAG, "挑战团总数---------"+total);
					List list = (List<Object>) data.get("receivedClubList");
					Map<String, Object> item;
					Club club;
					if (list != null && list.size() > 0) {
						for (int index = 0; index < list.size(); index++) {
							item = (Map<String, Object>) list.get(index);
							club = new Club();
							club.setClubId(StringUtils.toInt(item.get("id"))+"");
							club.setClubIcon(StringUtils.toString(item.get("icon")));
							club.setClubName(StringUtils.toString(item.get("name")));
							clubcList.add(club);
						}

						if (clubcList.size() > 0) {
							ll_challenge_clubs.setVisibility(View.VISIBLE);
							showCLubscView();
						}else {
							ll_challenge_clubs.setVisibility(View.GONE);
						}
					}else {
						ll_challenge_clubs.setVisibility(View.GONE);
					}
				}else {
					ll_challenge_clubs.setVisibility(View.GONE);
					Tools.showInfo(context, "获取挑战团数据失败");
				}
			}else {
				ll_challenge_clubs.setVisibility(View.GONE);
				Tools.showInfo(context, "网络不给力哦！请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows the first team's name, the number of received teams and up to three icons: with four
	 * teams all three icons show and the text gives 4.
	 */
	private void showCLubscView() {
		if(clubcList!=null&&clubcList.size()>0){
			iv_c_club1.setVisibility(View.VISIBLE);
			tv_c_club_more.setText(clubcList.get(0).getClubName()+"能力团等"+clubcList.size()+"个团正在挑战");
			imageLoader.displayImage(clubcList.get(0).getClubIcon(),iv_c_club1,optionsClubc);

			if(clubcList!=null&&clubcList.size()>1){
				iv_c_club2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(clubcList.get(1).getClubIcon(),iv_c_club2,optionsClubc);

				if(clubcList!=null&&clubcList.size()>2){
					iv_c_club3.setVisibility(View.VISIBLE);
					imageLoader.displayImage(clubcList.get(2).getClubIcon(),iv_c_club3,optionsClubc);
				}else {
					iv_c_club3.setVisibility(View.INVISIBLE);
				}
			}else {
				iv_c_club2.setVisibility(View.INVISIBLE);
				iv_c_club3.setVisibility(View.INVISIBLE);
			}

		}else {
			iv_c_club1.setVisibility(View.INVISIBLE);
			iv_c_club2.setVisibility(View.INVISIBLE);
			iv_c_club3.setVisibility(View.INVISIBLE);
		}
	}

	private Map<String, Object> activeResult;
	/**
	 * Refills activeList from varList and copies at most its first five into activeList1 for the
	 * adapter; the activity section is hidden when there are none or the reply fails.
	 */
	private void activeResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (activeResult != null && !"".equals(activeResult)) {
				if ("200".equals(activeResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) activeResult.get("data");
					if (activeList != null && activeList.size() > 0) {
						// Also clears the reply map itself, after data has been taken from it.
						activeResult.clear();
						activeList.clear();
						activeList1.clear();
					}

					Active active;
					Map<String, Object> item;
					List list = (List<Object>) data.get("varList");
					// A missing varList throws here, and the catch leaves the section as it was.
					for (int index = 0; index < list.size(); index++) {
						item = (Map<String, Object>) list.get(index);
						active = new Active();
						active.setId(StringUtils.toInt(item.get("id"))+"");
						active.setEnd_time(StringUtils.toString(item.get(("endtime"))));
						active.setName(StringUtils.toString(item.get("title")));
						active.setIcon(StringUtils.toString(item.get("icon")));
						active.setStart_time(StringUtils.toString(item.get("starttime")));
						active.setSicon(StringUtils.toString(item.get("sicon")));
						active.setClubsid(StringUtils.toInt(item.get("clubsid"))+"");
						active.setStatus(StringUtils.toInt(item.get("activty_status")));
						active.setApplynum(StringUtils.toInt(item.get("applynum")));
						active.setAbility_label(StringUtils.toString(item.get("ability_label")));
						activeList.add(active);
					}
					// Copies up to five entries: a reply with seven activities shows the first
					// five.
					if (activeList.size()>0) {
						ll_top_active.setVisibility(View.VISIBLE);
						list_active.setVisibility(View.VISIBLE);
						activeList1.add(activeList.get(0));
						if (activeList.size()>1) {
							activeList1.add(activeList.get(1));
							if (activeList.size()>2) {
								activeList1.add(activeList.get(2));
								if (activeList.size()>3) {
									activeList1.add(activeList.get(3));
									if (activeList.size()>4) {
										activeList1.add(activeList.get(4));
									}
								}
							}
						}
					}else {
						ll_top_active.setVisibility(View.GONE);
						list_active.setVisibility(View.GONE);
					}
					activieMainHighAwardAdapter.updateData(activeList1);
				}else {
					ll_top_active.setVisibility(View.GONE);
					list_active.setVisibility(View.GONE);
				}
			}else {
				ll_top_active.setVisibility(View.GONE);
				list_active.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Every screen started with request code 4097 triggers a detail reload on return, whatever the
	 * result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097) {
			loadData(1);
		}

	}
	private Map<String, Object> changeResult;
	/**
	 * Unregisters the receiver, drops all pending handler messages (the carousel timer and late
	 * replies included) and stops location updates.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		//关闭所有消息，释放内存
		handler.removeCallbacksAndMessages(null);
		if (locationClient != null) {
			locationClient.stop();
		}
	}

	/**
	 * Both choices open team selection for this coupon with frompage "6" or "7". The receiver
	 * reads frompage from the create6/create7 broadcast, where "6" claims through case 111 and
	 * anything else through flag 4.
	 */
	private void createClubJoinDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();

		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_shi_jian_club_already_get_show);

		Button btn_join1 = (Button) window.findViewById(R.id.btn_join1);
		Button btn_join2 = (Button) window.findViewById(R.id.btn_join2);

		btn_join1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("frompage","6");
				bundle.putString("coupons_id",couponIntent.getCouponsid());
				enterPage(SelectClubForActiveActivity.class,bundle);
			}
		});

		btn_join2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("frompage", "7");
				bundle.putString("coupons_id", couponIntent.getCouponsid());
				enterPage(SelectClubForActiveActivity.class,bundle);
			}
		});
	}


	private String company_phone;
	/**
	 * 分享奖学金
	 */
	@SuppressLint("NewApi")
	private void shareYearReward() {
		// Needs couponDetail; the text and URL depend on whether today's daygrant_time has passed.
		if (couponDetail == null) {
			return;
		}
		String shareTitle = "";
		String shareText = "";
		String shareUrl = "";
		String shareIcon = "";
		shareTitle = couponDetail.getName();

		// Combines today's date with daygrant_time. Once that moment has passed, the generic text
		// is used and the URL depends on object_type: 1, 3, 4, 5, 7 and 8 all give the same URL,
		// and any other type leaves it empty. Before that moment, the queue text is used and the
		// model is appended as type.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
		String ymd = df.format(new Date());// new Date()为获取当前系统时间
		if (StringUtils.isOutOfDate(ymd+" "+couponDetail.getDaygrant_time())) {
			shareText = "大学生都在这里创业，获得高额的奖学金，快来参与吧！";
			if (1==couponDetail.getObject_type()||4==couponDetail.getObject_type()) {
				shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid="+couponIntent.getCouponsid();
			}else
			if (3==couponDetail.getObject_type()||5==couponDetail.getObject_type()) {
				shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid="+couponIntent.getCouponsid();
			}else
			if (7==couponDetail.getObject_type()||8==couponDetail.getObject_type()) {
				shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid="+couponIntent.getCouponsid();
			}
		}else {
			shareText = "我刚刚发现了一个高额奖学金，排队即可领取，快来看看吧！";
			shareUrl = RequestConstant.baseUrl + "index.php?c=community&m=practiceawarddetails&cid="+couponIntent.getCouponsid()+"&type="+couponDetail.getModel();
		}
		// Index 0 always exists because the icon list comes from a split; an empty first icon
		// falls back to a bundled asset image.
		if (StringUtils.isNotEmpty(couponDetail.getIconList().get(0).getIcon())) {
			LogUtil.i(TAG,"分享时奖学金-----------------原型图");
			shareIcon = couponDetail.getIconList().get(0).getIcon();
		}else {
			LogUtil.i(TAG,"分享时奖学金-----------------默认图");
			shareIcon = StringUtils.getAssetsCacheFile(context, "img_fuli_new_year_scholar.png");
		}
		LogUtil.i(TAG,"shareTitle-----------------"+shareTitle);
		LogUtil.i(TAG,"shareText-----------------"+shareText);
		LogUtil.i(TAG,"shareUrl-----------------"+shareUrl);
		LogUtil.i(TAG,"shareIcon-----------------"+shareIcon);
		// The second branch runs, so only category 108100 sets the share origin on biz before the
		// share sheet opens.
		if ("http://testapi.example/".equals("http://api.example/")) {
			if ("107100".equals(couponDetail.getCategorypcode())) {
				biz.setShareWhere("chuangyeshangpin");
			}
		}else {
			if ("108100".equals(couponDetail.getCategorypcode())) {
				biz.setShareWhere("chuangyeshangpin");
			}
		}
		// The handler is passed in, and its case 103 handles the share result.
		ShareUtils.showShare(false,null,context,handler,shareTitle,shareText,shareIcon,shareUrl,false);
	}

	/**
	 * Reports progress 100 for this coupon; the reply comes back under
	 * REQUEST_CHANGE_REWARD_PROGRESS_HANDLE, which reloads the detail.
	 */
	protected void finishReward() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params =RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("coupons_id", couponIntent.getCouponsid());
			params.addQueryStringParameter("progress", "100");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_FINISH_AWARD, params, new MyHttpRequestCallBack(handler, REQUEST_CHANGE_REWARD_PROGRESS_HANDLE));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Counts down to daygrant plus lastTime seconds and splits the rest into day, hour, minute and
	 * second for the view: 90061000 ms left gives 1 day, 1 hour, 1 minute, 1 second. A moment
	 * already past gives negative parts, and a daygrant not in "yyyy-MM-dd HH:mm:ss" only prints
	 * the stack trace.
	 */
	private void setLastTime(String daygrant,int lastTime, TimeDownView1 timedownview) {
		//获得当前系统时间
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
		Date now = c.getTime();
		try {
			Date date = df.parse(daygrant);
			//设置时间
			c.setTime(date);
			c.add(Calendar.SECOND, lastTime);
			// Milliseconds from now to the target moment; each next unit subtracts the larger
			// units already taken.
			long ll = c.getTime().getTime() - now.getTime();
			long day = ll / (24 * 60 * 60 * 1000);
			long hour = (ll / (60 * 60 * 1000) - day * 24);
			long min = ((ll / (60 * 1000)) - day * 24 * 60 - hour * 60);
			long s = (ll / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min * 60);

			int[] time = {StringUtils.toInt(String.valueOf(day)),StringUtils.toInt(String.valueOf(hour)),StringUtils.toInt(String.valueOf(min)),StringUtils.toInt(String.valueOf(s))};
			timedownview.setTimes(time);
			// Starts the view only if it is not already running, so repeated calls only replace
			// the times.
			if (!timedownview.isRun()) {
				timedownview.run();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}




	/**
	 * Starts a Baidu location client with GPS on and bd09ll coordinates. The listener writes lat
	 * and lng on every fix and otherwise only builds a log text, and the client keeps running
	 * until onDestroy stops it.
	 */
	public void getjwd(){
		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());

		// 设置定位条件
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 是否打开GPS
		option.setCoorType("bd09ll"); // 设置坐标类型
		locationClient.setLocOption(option);

		// 启动定位
		locationClient.start();
		locationClient.registerLocationListener(new BDLocationListener() {
			public void onReceivePoi(BDLocation location) {

			}

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					StringBuffer sb = new StringBuffer(256);
					sb.append("Time : ");
					sb.append(location.getTime());
					sb.append("\nError code : ");
					sb.append(location.getLocType());
					sb.append("\nLatitude : ");
					// lat and lng are replaced on every callback, so the claim check always uses
					// the latest fix.
					lat=location.getLatitude()+"";
					sb.append(location.getLatitude());
					sb.append("\nLontitude : ");
					lng=location.getLongitude()+"";
					sb.append(location.getLongitude());
					sb.append("\nRadius : ");
					sb.append(location.getRadius());
					if (location.getLocType() == BDLocation.TypeGpsLocation) {
						sb.append("\nSpeed : ");
						sb.append(location.getSpeed());
						sb.append("\nSatellite : ");
						sb.append(location.getSatelliteNumber());
					} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
						sb.append("\nAddress : ");
						sb.append(location.getAddrStr());
					}
					// Counts callbacks only for the log line below.
					LOCATION_COUTNS++;
					sb.append("\n检查位置更新次数：");
					sb.append(String.valueOf(LOCATION_COUTNS));

					Log.e("经纬度信息:", sb.toString());

				}
			}
		});
	}

	/**
	 * 计算两个经纬度之间的距离
	 *
	 * @param start
	 *            起点
	 * @param end
	 *            终点
	 * @return 返回距离 单位：米
	 */
	public double getDistance(LatLng start, LatLng end) {
		// Spherical law of cosines with an earth radius of 6371 km, converted to metres: two
		// points on the equator 0.01° of longitude apart give about 1112 m.
		Double lat1 = Math.PI / 180 * start.latitude;
		Double lat2 = Math.PI / 180 * end.latitude;
		Double lon1 = Math.PI / 180 * start.longitude;
		Double lon2 = Math.PI / 180 * end.longitude;

		// 地球半径
		double R = 6371;

		// 两点间距离 km，如果想要米的话，结果*1000
		double d = Math.acos(Math.sin(lat1) * Math.sin(lat2) + Math.cos(lat1)
				* Math.cos(lat2) * Math.cos(lon2 - lon1))
				* R;

		return d * 1000;
	}

	/**
	 * Dims the activity window to alpha 0.7 while the popup is open; the dismiss listener sets it
	 * back to 1 however the popup closes.
	 */
	private void showPopupWindow() {
		View contentView = LayoutInflater.from(this).inflate(R.layout.shijian_reward_detail_pop, null);

		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		/*添加黑色半透明背景*/
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		// 创建PopupWindow对象
		mPopWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		mPopWindow.setAnimationStyle(R.style.contextMenuAnim);
		mPopWindow.setContentView(contentView);
		// 设置PopupWindow外部区域是否可触摸
		mPopWindow.setOutsideTouchable(true);//设置非PopupWindow区域可触摸
		mPopWindow.setTouchable(true);//设置PopupWindow可触摸
		mPopWindow.setFocusable(true);//获取焦点
		mPopWindow.setSplitTouchEnabled(true);
		// An empty BitmapDrawable background lets touches outside the popup close it on older
		// platform versions.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//消除黑色半透明背景
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		TextView view1 = (TextView) contentView.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) contentView.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) contentView.findViewById(R.id.tv_3);

		LinearLayout ll_1 = (LinearLayout) contentView.findViewById(R.id.ll_1);
		LinearLayout ll_2 = (LinearLayout) contentView.findViewById(R.id.ll_2);

		// The chat row is only ever made visible here; whether it starts hidden comes from the
		// layout.
		if (StringUtils.isNotEmpty(easemob_username)) {
			ll_1.setVisibility(View.VISIBLE);
		}

		if (StringUtils.listisEmpty(names)&&StringUtils.listisEmpty(phones)) {
			ll_2.setVisibility(View.GONE);
		}else {
			ll_2.setVisibility(View.VISIBLE);
			tv_2.setText("电话联系");
		}

		// Opens chat with the creator's chat id and nickname, then closes the popup.
		ll_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent;
				intent = new Intent(context, ChatActivity.class);
				intent.putExtra("frompage",1);
				intent.putExtra("chatType", 1);
				intent.putExtra("userId", easemob_username);
				intent.putExtra("to_nickname",couponDetail.getCreate_nickname());
				startActivity(intent);
				mPopWindow.dismiss();
			}
		});
		// Closing this popup restores full alpha through its dismiss listener, and the phone list
		// then dims the window again.
		ll_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
				//弹出拨号界面

				createCallAlertDialog();
			}
		});
		tv_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
			}
		});

		// showAtLocation gets a freshly inflated copy of the screen layout as its parent view and
		// places the popup at the bottom.
		View rootview = LayoutInflater.from(this).inflate(R.layout.activity_shi_jian_reward_detail, null);
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}
	/**
	 * 拨打电话弹出的对话框
	 */
	private void createCallAlertDialog() {
		// Phone-list popup with the same dimming and dismiss handling as the contact popup,
		// centred, with one row per contact.
		View contentView = LayoutInflater.from(this).inflate(R.layout.call_dialog, null);

		final WindowManager.LayoutParams lp = getWindow().getAttributes();
		/*添加黑色半透明背景*/
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);

		// 创建PopupWindow对象
		mPopWindow2 = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// 设置动画
		mPopWindow2.setAnimationStyle(R.style.contextMenuAnim);
		mPopWindow2.setContentView(contentView);
		// 设置PopupWindow外部区域是否可触摸
		mPopWindow2.setOutsideTouchable(true);//设置非PopupWindow区域可触摸
		mPopWindow2.setTouchable(true);//设置PopupWindow可触摸
		mPopWindow2.setFocusable(true);//获取焦点
		mPopWindow2.setSplitTouchEnabled(true);
		mPopWindow2.setBackgroundDrawable(new BitmapDrawable());
		mPopWindow2.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				//消除黑色半透明背景
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});

		ImageView iv_cancel = (ImageView) contentView.findViewById(R.id.iv_cancel);
		ListView lv_call = (ListView) contentView.findViewById(R.id.lv_call);
		lv_call.setAdapter(new CallListAdapter());

		iv_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow2.dismiss();
			}
		});

		View rootview = LayoutInflater.from(context).inflate(R.layout.activity_shi_jian_reward_detail, null);
		mPopWindow2.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}
	/**
	 * Rows read names and phones by index, and the count is names.length, so this relies on the
	 * two arrays parsed together from contact_way.
	 */
	private class CallListAdapter extends BaseAdapter{

		private class ViewHolder{
			TextView tv_name;
			TextView tv_phone;
			TextView tv_call;
		}
		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int i) {
			return names[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder viewHolder;
			// Row reuse: a recycled row keeps its holder in the tag, so only the text and the
			// listener are set again.
			if (view == null) {
				viewHolder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.call_dialog_item, null);
				viewHolder.tv_name = (TextView) view.findViewById(R.id.tv_name);
				viewHolder.tv_phone = (TextView) view.findViewById(R.id.tv_phone);
				viewHolder.tv_call = (TextView) view.findViewById(R.id.tv_call);

				view.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) view.getTag();
			}

			viewHolder.tv_name.setText(names[i]+":");
			viewHolder.tv_phone.setText(phones[i]);
			viewHolder.tv_call.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// places the call, so no call permission is needed.
					Intent intent1 = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + phones[i]));
					startActivity(intent1);
					// Slide animation for the switch to the dialer, then the phone list closes.
					ShiJianRewardDetailActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					mPopWindow2.dismiss();
				}
			});

			return view;
		}
	}

}
