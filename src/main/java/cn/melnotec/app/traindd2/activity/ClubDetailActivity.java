/*
 * Shows one club's detail screen. It takes a Club from the launching Bundle, sends a set of HTTP
 * requests keyed by int flags, and fills the banner, badges, level bar, funds, labels, a two-page
 * menu pager and the game, honor, activity, award and club-number sections from the replies. Each
 * request goes through loadData or a helper with a MyHttpRequestCallBack bound to the shared
 * handler. The handler's switch on msg.what stores the reply Map in a matching field and calls the
 * matching handler method on the main thread. The Club in info is the shared state: the detail
 * reply overwrites its fields, showView derives identitys and the visible controls from it, and
 * the click listeners pass it on to other screens. operateLimitFlag blocks repeat taps on join,
 * report and share, and broadcasts and onActivityResult reload the detail.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.Active;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Club_number_history_entiy;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.User;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ActiveListAdapter;
import cn.melnotec.app.traindd2.adapter.ClubDetailClubGameAdapter;
import cn.melnotec.app.traindd2.adapter.Club_number_all_adapter;
import cn.melnotec.app.traindd2.adapter.ExpressionPagerAdapter;
import cn.melnotec.app.traindd2.adapter.HonorTimeAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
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
import cn.melnotec.app.view.MyHorizonableViewPager1;
import cn.melnotec.app.view.NoScrollListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.malinskiy.superrecyclerview.swipe.SwipeItemManagerInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 能力团详细信息页面
 */
public class ClubDetailActivity extends BaseBackActivity {

	private static final String TAG = "ClubDetailActivity";

	/**
	 * Message code for the banner auto-scroll. The handler re-posts it after PHOTO_CHANGE_TIME
	 * milliseconds each time it runs, so once started the banner moves every 3000 ms (3 seconds)
	 * until onDestroy clears the handler's queue.
	 */
	private static final int MSG_CHANGE_PHOTO = 16;
	// 轮播时间
	private static final int PHOTO_CHANGE_TIME = 3000;

	// 加入能力团申请
	private static final int REQUEST_JOIN_CLUB_HANDLER = 2;

	// 该能力团人员列表
	private static final int FLAG_REQUEST_MEMBER_INFO = 5;

	// 能力团详细信息
	private static final int FLAG_REQUEST_CLUB_DETAIL_INFO = 1;

	// 删除该用户在该能力团的信息为网络请求标记
	private static final int REQUEST_DEL_CLUBS_MEMBER_HANDLER = 4;

	/**
	 * Line limit for the collapsed introduction. showView hides the more/less toggle when
	 * tvClubIntroduction lays out to 3 lines or fewer, and shows it from 4 lines up.
	 */
	private static final int MAX_COUNT_BIG_GAME_DESC = 3;
	/**
	 * Flag for the honor-games request. loadData sends it as the callback code and the handler
	 * switches on the same value, which is how a reply finds honorTimeResultHandle.
	 */
	private static final int REQUEST_CLUB_HONOR_TIME_LIST_HANDLE = 17;

	/**
	 * Flag for the report request. loadData posts the report form under it, and the handler routes
	 * the reply to reportResultHandle.
	 */
	public static final int REQUEST_REPORT_RESULT_HANDLE = 7;

	// 分享结果后请求标记
	private static final int REQUEST_AFTER_SHARE_SUCCESS = 19;

	// 本社团活动列表
	private static final int REQUEST_ACTIVE_LIST = 20;

	/**
	 * Flag for the list of games this club published. loadData sends it to the same
	 * REQUEST_CLUB_HONOR_TIME endpoint as the honor list, but with club_id instead of clubsid, and
	 * the reply fills thisClubGameList.
	 */
	private static final int REQUEST_CLUB_HERE_GAME_LIST_HANDLE = 30;

	// 建团推荐高能奖
	private static final int REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE = 66;

	// 福利红包详情
	private static final int REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE = 77;

	// 能力团详情网络请求数据源
	private Map<String, Object> detailResult;

	// 加入能力团网络请求结果数据源
	private Map<String, Object> joinClubResult;

	// 删除本能力团成员网络请求结果数据源
	private Map<String, Object> delMemberResult;

	// 该能力团人员列表网络请求结果数据源
	private Map<String, Object> memberResult;

	// 荣誉赛事列表网络请求结果数据源
	private Map<String, Object> honorTimeResult;

	// 分享结果后请求数据源
	private Map<String, Object> shareAfterResult;

	// 本能力团活动列表网络请求数据源
	private Map<String, Object> activeResult;

	// 提现审核通过的记录
	private Map<String, Object> itemmakecash_succes;

	// 能力团详情数据源
	private Club info;
	/**
	 * Comma-separated category string last passed to setClubLabels; showView sets it only when
	 * info has a non-empty category.
	 */
	private String club_ability_lable;

	// 该能力团下荣誉赛事数据源
	private List<BigGameInfo> gameList;

	// 该能力团的成员
	private List<User> clubsMembers;

	/**
	 * Club id copied from info in setData before any reply arrives. Only getzuopin reads it, so
	 * the award request always uses the id from the launch Bundle, even after the detail reply
	 * rewrites info's id.
	 */
	private String clubsid;

	// 轮播推广容器
	private List<ImageView> views;
	// 本能力团活动列表数据源
	private List<Active> activeData;

	// 推广栏数据源
	private List<ClubThemeAndVideo> recommends;
	// 推广小点容器
	private List<ImageView> dots;

	// 标记
	private int currentIndex = 0;

	/**
	 * Viewer's role in the club, parsed in showView from info.getIdentitys(). 0 gets the join
	 * button, 1 with audit "2" gets publish, settings and invite, and 2 or 3 with audit "2" get
	 * exit and the chat room. joinClubresultHandle sets it to 2 after a direct join.
	 */
	private int identitys;

	/**
	 * Created in setData only when a Bundle exists; openPublishPopupwindow inflates its popup with
	 * it.
	 */
	private LayoutInflater inflater;

	/**
	 * Position read from the launch Bundle. It is sent back unchanged in every add_and_exit
	 * broadcast and in the chat Bundle.
	 */
	private int index;

	/**
	 * A value of "1" in the launch Bundle makes setData request the create-club reward once, which
	 * can end in createClubRewardDialog.
	 */
	private String isNewCreat;

	private String isOfficial;

	/**
	 * Page count of the middle menu pager. showMiddleViews fixes it at 2, and dots are built only
	 * while it is above 1.
	 */
	private int pageMiddle;
	private List<ImageView> pointsMiddle;

	/**
	 * Copied from info in showView. The school-name click does nothing while it is still null
	 * (before the first detail reply) and shows a hint for "0" or an empty value.
	 */
	private String school_id;
	private String amount;
	// 请求前的标记
	private boolean operateLimitFlag = false;

	// 加入方式
	String joinway = "";

	/**
	 * Honor-games list. initHonorTime gives it a fixed height of 125dp per adapter item through
	 * setRecyclerViewHeight.
	 */
	@ViewInject(R.id.srv_games)
	public static SuperRecyclerView srv_games;

	private ActiveListAdapter activeListAdapter;

	private HonorTimeAdapter honorTimeListAdapter;

	/**
	 * Report action sheet. onBackPressed dismisses it while isShow is true instead of finishing
	 * the activity.
	 */
	private ActionSheet sheet;

	/**
	 * Backing list shared with clubGameAdapter. thisCLubGameResultHandle clears and refills it
	 * before calling updateData.
	 */
	private List<BigGameInfo> thisClubGameList;

	private ClubDetailClubGameAdapter clubGameAdapter;

	private Map<String, Object> thisClubGameResult;

	private Map<String, Object> reportResult;

	/**
	 * Report reason chosen in the action sheet. report() stores it here because loadData takes
	 * only a flag, and the report request reads it as the content body parameter.
	 */
	private String content;

	private Map<String, Object> createRewardResult;

	/**
	 * Coupons from the create-club reward reply. setData creates the list before it sends the
	 * reward request, and createRewardResultHandle clears it before each refill.
	 */
	private List<Coupon> createGetCoupon;

	/**
	 * Background image of the video banner. showVideoTheme shows it instead of the image banner
	 * and opens VideoPlayActivity on tap.
	 */
	@ViewInject(R.id.iv_video_background)
	private ImageView iv_video_background;

	@ViewInject(R.id.iv_video_play)
	private ImageView iv_video_play;

	@ViewInject(R.id.rl_video)
	private RelativeLayout rl_video;

	/*****************************************************************************/
	// 顶部标题栏
	@ViewInject(R.id.btn_left)
	private Button btnleft;

	/**
	 * The title text is set to the club name in showView.
	 */
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;

	/**
	 * First of five category label slots; setClubLabels fills as many as the split category string
	 * has parts, up to five.
	 */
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

	/**
	 * Row holding the category labels; it is hidden only when the category string splits into no
	 * parts.
	 */
	@ViewInject(R.id.ll_club_lables_one)
	private LinearLayout ll_club_lables_one;

	@ViewInject(R.id.btn_club_help)
	private Button btnHelp;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	// 举报
	@ViewInject(R.id.btn_club_report)
	private Button btnReport;

	// 退出能力团
	@ViewInject(R.id.btn_club_exit)
	private Button btn_club_exit;

	// 顶部推广条目
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend;

	/**
	 * Holds the banner's dot views. updateRecomment removes the old dots from it before adding a
	 * new set.
	 */
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;

	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;

	@ViewInject(R.id.iv_club_icon)
	private ImageView iv_club_icon;

	// 徽章
	@ViewInject(R.id.iv_club_icon_01)
	private ImageView icon_v1;
	@ViewInject(R.id.iv_club_icon_02)
	private ImageView icon_v2;
	@ViewInject(R.id.iv_club_icon_03)
	private ImageView icon_v3;
	@ViewInject(R.id.iv_club_icon_04)
	private ImageView icon_v4;
	@ViewInject(R.id.iv_club_icon_05)
	private ImageView icon_v5;
	@ViewInject(R.id.iv_club_icon_06)
	private ImageView icon_v6;

	// 能力团名称
	@ViewInject(R.id.tv_club_name)
	private TextView tvClubName;

	// 所属高校
	@ViewInject(R.id.tv_school_name)
	private TextView tv_school_name;

	/**
	 * Shows the club's score over the ceiling for its level, for example 3500/7000 at level 4.
	 */
	@ViewInject(R.id.tv_club_index)
	private TextView tv_club_index;

	/**
	 * Level progress bar. Its max comes from the level table in showView, and a tap opens
	 * GroupIntegralActivity.
	 */
	@ViewInject(R.id.progressBar_club)
	private ProgressBar prgressBar_club;

	// 评级
	@ViewInject(R.id.tv_club_rating)
	private TextView tv_club_rating;

	/**
	 * Funds row. A tap opens ClubFundsActivity3 with the fund total, role and withdrawal-day count
	 * from info.
	 */
	@ViewInject(R.id.ll_club_funds)
	private LinearLayout ll_club_funds;

	// 能力团已提现资金
	@ViewInject(R.id.tv_club_money)
	private TextView tv_club_money;
	// 能力团资金
	@ViewInject(R.id.tv_club_funds)
	private TextView tv_club_funds;

	/**
	 * Unread badge on the chat button. It shows only for roles 1, 2 and 3 with audit "2" and a
	 * non-zero unread count, and opening the chat hides it.
	 */
	@ViewInject(R.id.tv_un_read_chat)
	private TextView tv_un_read_chat;

	// 能力团简介
	@ViewInject(R.id.tv_club_descript_two)
	private TextView tv_club_descript_two;

	/**
	 * Collapsed introduction. It and tv_club_descript_two get the same text, and iv_game_desc_more
	 * switches which of the two is visible.
	 */
	@ViewInject(R.id.tv_club_descript)
	private TextView tvClubIntroduction;

	@ViewInject(R.id.iv_game_desc_more)
	private TextView iv_game_desc_more;

	/**
	 * Dot row for the middle pager; showMiddleViews adds one dot per page.
	 */
	@ViewInject(R.id.ll_club_middle_point)
	private LinearLayout ll_club_middle_point;

	@ViewInject(R.id.vp_club_middle)
	private MyHorizonableViewPager1 vp_club_middle;

	// 邀请能力团
	@ViewInject(R.id.tv_club_detail_invite)
	private TextView tvInvite;
	// 邀请成员
	@ViewInject(R.id.tv_invite_member)
	private TextView tv_invite_member;

	// 发帖权显示权限
	@ViewInject(R.id.tv_club_detail_publish)
	private ImageView tv_club_detail_publish;

	// 管理后台 管理权限
	@ViewInject(R.id.tv_club_setting)
	private TextView tvClubSetting;
	// 聊天室
	@ViewInject(R.id.tv_club_chat)
	private TextView tv_club_chat;

	/**
	 * Honor section. honorTimeResultHandle hides it when the reply's Total is 0 or the reply
	 * fails.
	 */
	@ViewInject(R.id.ll_honor_time)
	private LinearLayout ll_honor_time;

	@ViewInject(R.id.ll_this_club_game)
	private LinearLayout ll_this_club_game;

	/**
	 * List of games this club published, backed by thisClubGameList through clubGameAdapter.
	 */
	@ViewInject(R.id.games_this_club)
	private NoScrollListView games_this_club;

	// 红包
	@ViewInject(R.id.iv_club_hongbao)
	private ImageView iv_club_hongbao;

	@ViewInject(R.id.ll_club_active)
	private LinearLayout ll_club_active;

	@ViewInject(R.id.active_list)
	private NoScrollListView active_list;

	/**
	 * Opens a one-to-one chat (chatType 1) with a fixed user id.
	 */
	@ViewInject(R.id.btn_ask_little_can)
	private ImageView btn_ask_little_can;

	// 直播
	@ViewInject(R.id.tv_club_detail_publish_zb)
	private ImageView imageView_zb;

	// 视频播放控件
	@ViewInject(R.id.player)
	private VideoRootFrame videoplay;

	// 高能奖
	@ViewInject(R.id.high_energy_award_adapter_picView)
	private ImageView imageView_pic;
	/**
	 * Widgets of the first award tile; zuopin1 fills them from zuopinList.get(0).
	 */
	@ViewInject(R.id.high_energy_award_adapter_yuyinview)
	private ImageView imageView_yuyin;
	@ViewInject(R.id.high_energy_award_adapter_spView)
	private ImageView imageView_spIcon;
	@ViewInject(R.id.high_energy_award_adapter_text)
	private TextView textView_text;
	@ViewInject(R.id.high_energy_award_adapter_tx)
	private ImageView imageView_tx;
	@ViewInject(R.id.high_energy_award_adapter_nickname)
	private TextView textView_nickname;
	@ViewInject(R.id.high_energy_award_adapter_gnl)
	private TextView textView_gnj;
	@ViewInject(R.id.high_energy_award_adapter_layout00)
	private RelativeLayout layout;
	/**
	 * Award section. gnjResultHanlde shows it when at least one entry exists and hides it
	 * otherwise.
	 */
	@ViewInject(R.id.high_energy_award_zuopin_layout_11)
	private LinearLayout layout_gnj;
	@ViewInject(R.id.high_energy_award_adapter_seeNum)
	private TextView textView_seeNum;
	@ViewInject(R.id.high_energy_award_adapter_zanNum)
	private TextView textView_zanNum;
	@ViewInject(R.id.high_energy_award_adapter_more)
	private LinearLayout layout_morezuopin;

	/**
	 * Widgets of the second award tile; zuopin2 fills them from zuopinList.get(1).
	 */
	@ViewInject(R.id.high_energy_award_adapter_picView_a2)
	private ImageView imageView_pic2;
	@ViewInject(R.id.high_energy_award_adapter_yuyinview_a2)
	private ImageView imageView_yuyin2;
	@ViewInject(R.id.high_energy_award_adapter_spView_a2)
	private ImageView imageView_spIcon2;
	@ViewInject(R.id.high_energy_award_adapter_text_a2)
	private TextView textView_text2;
	@ViewInject(R.id.high_energy_award_adapter_tx_a2)
	private ImageView imageView_tx2;
	@ViewInject(R.id.high_energy_award_adapter_nickname_a2)
	private TextView textView_nickname2;
	@ViewInject(R.id.high_energy_award_adapter_seeNum_a2)
	private TextView textView_seeNum2;
	@ViewInject(R.id.high_energy_award_adapter_zanNum_a2)
	private TextView textView_zanNum2;

	@ViewInject(R.id.high_energy_award_adapter_layout_a22)
	private RelativeLayout layout2;
	/**
	 * Second award tile's container. It is made invisible when exactly one entry arrived.
	 */
	@ViewInject(R.id.high_energy_award_adapter_layout0_a)
	private LinearLayout layout_two;
	@ViewInject(R.id.high_energy_award_adapter_gnl_a2)
	private TextView textView_gnj2;
	/**
	 * Loading dialog. Message 101 shows it and 102 dismisses it. setData creates it before any
	 * loadData call, so those messages always find it.
	 */
	private DialogLoad progressDialog;
	private DisplayImageOptions options2;

	// 图片
	private DisplayImageOptions options3;

	/**
	 * Banner page the auto-scroll shows next. The pager listener writes the page shown back into
	 * it, so manual swipes and auto-scroll stay in step.
	 */
	private int current = 0;

	/*****************************************************************************/
	private EMConversation conversation;

	/*************************************************/
	private List<gnj_zuopin> zuopinList = new ArrayList<gnj_zuopin>();
	private Map<String, Object> gnj_Result;
	private int width;
	/**
	 * Red-packet detail reply; welfareResultHandle reads only code and data.NAME.
	 */
	private Map<String, Object> welfareResult;

	/**
	 * Optional tracking entity from the launch Bundle. Every AnalysisTools call sends empty
	 * strings in its six slots when it is null.
	 */
	private SaveProEntity saveProEntity;

	/**
	 * True while the report action sheet is open; its onDismiss and onBackPressed reset it.
	 */
	private boolean isShow = false;

	// 完善高校信息的弹窗
	school_popwindow schoolPopwindow;

	/**
	 * Single main-thread router for every reply and timer message. MyHttpRequestCallBack posts
	 * each reply with msg.what set to the request's flag and msg.obj set to the parsed Map. Each
	 * case stores the Map in its field, logs it and calls its handler method. An exception in any
	 * case goes to ExceptionUtil, and false is returned either way.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {

				// Club-number history reply from getshuju, sent under code 600; history_Result_get
				// renders it.
				case 600:
					history_Result = (Map<String, Object>) msg.obj;
					if (history_Result != null) {
						LogUtil.i(TAG, "社团号发布历史" + history_Result.toString());
					}
					history_Result_get();
					break;

				// Detail reply. clubDetailresultHandle copies it into info and redraws the screen
				// through showView.
				case FLAG_REQUEST_CLUB_DETAIL_INFO:
					detailResult = (Map<String, Object>) msg.obj;
					if (detailResult != null) {
						LogUtil.i(TAG, "能力团详情：" + detailResult.toString());
					}
					clubDetailresultHandle();
					break;

				// Join reply; joinClubresultHandle clears the repeat-tap guard and updates the
				// chat button.
				case REQUEST_JOIN_CLUB_HANDLER:
					joinClubResult = (Map<String, Object>) msg.obj;
					if (joinClubResult != null) {
						LogUtil.i(TAG, "加入能力团：" + joinClubResult.toString());
					}
					joinClubresultHandle();

					break;

				// Exit reply. delMemberResultHandle broadcasts the change and finishes the
				// activity when the code is "1".
				case REQUEST_DEL_CLUBS_MEMBER_HANDLER:
					delMemberResult = (Map<String, Object>) msg.obj;
					if (delMemberResult != null) {
						LogUtil.i(TAG, "退出结果：" + delMemberResult.toString());
					}
					delMemberResultHandle();
					break;

				// Member list reply; memberResultHandle keeps the first 10 members for the invite
				// screen.
				case FLAG_REQUEST_MEMBER_INFO:
					memberResult = (Map<String, Object>) msg.obj;
					if (memberResult != null) {
						LogUtil.i(TAG, "邀请需要的好友列表：" + memberResult.toString());
					}
					memberResultHandle();
					break;

				case REQUEST_REPORT_RESULT_HANDLE:
					reportResult = (Map<String, Object>) msg.obj;
					if (reportResult != null) {
						LogUtil.i(TAG, "举报结果：" + reportResult.toString());
					}
					reportResultHandle();
					break;

				// 启动广告轮播
				case MSG_CHANGE_PHOTO:
					// Shows page current and then increments it. Once current reaches views.size()
					// it wraps to page 0. For 3 banners the shown pages cycle 0, 1, 2, then back
					// to 0.
					if (current < views.size()) {
						vpRecommend.setCurrentItem(current++);
					} else {
						current = 0;
						vpRecommend.setCurrentItem(0);
					}
					// Re-posts itself every time, so the loop keeps running until onDestroy calls
					// removeCallbacksAndMessages.
					ClubDetailActivity.this.handler.sendEmptyMessageDelayed(
							MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;

				case REQUEST_CLUB_HONOR_TIME_LIST_HANDLE:
					honorTimeResult = (Map<String, Object>) msg.obj;
					if (honorTimeResult != null) {
						LogUtil.i(TAG, "参与的赛事：" + honorTimeResult.toString());
					}
					honorTimeResultHandle();
					break;

				// 显示加载框
				case 101:
					// Message 101 shows the loading dialog; the isShowing check keeps overlapping
					// requests from stacking dialogs.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;

				// 关闭加载框
				case 102:
					// Message 102 hides the dialog. Any one reply handler that sends it closes the
					// dialog for all requests still running.
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;

				case REQUEST_AFTER_SHARE_SUCCESS:
					shareAfterResult = (Map<String, Object>) msg.obj;
					if (shareAfterResult != null) {
						LogUtil.i(TAG, "分享成功后返回结果：" + shareAfterResult.toString());
						if (shareAfterResult != null
								&& !"".equals(shareAfterResult)) {
							// This endpoint reports success as "200", unlike the "1" that the
							// detail, join, report and member replies use.
							if ("200".equals(shareAfterResult.get("code"))) {
								Tools.showInfo(context, "分享成功");
							} else {
								Tools.showInfo(context, "有点小问题，但不影响您的分享！");
							}
						} else {
							Tools.showInfo(context, "没有网络");
						}
					}
					break;

				case REQUEST_ACTIVE_LIST:
					activeResult = (Map<String, Object>) msg.obj;
					if (activeResult != null) {
						LogUtil.i(TAG, "活动列表数据：" + activeResult.toString());
					}
					activeResultHandle();
					break;

				case REQUEST_CLUB_HERE_GAME_LIST_HANDLE:
					thisClubGameResult = (Map<String, Object>) msg.obj;
					if (thisClubGameResult != null) {
						LogUtil.i(TAG, "发布的赛事：" + thisClubGameResult.toString());
					}
					thisCLubGameResultHandle();
					break;

				case 103:// 在分享的回调里面
					// Share outcome. The handler is passed to ShareUtils.showShare by the share
					// button, and arg1 values 1, 2 and 3 are success, failure and cancel per the
					// case comments.
					Platform platform = (Platform) msg.obj;
					// Clears the repeat-tap guard for every outcome. Only a success reports the
					// share to the server through REQUEST_AFTER_SHARE_SUCCESS.
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1: // 成功
						loadData(REQUEST_AFTER_SHARE_SUCCESS);
						break;
					case 2: // 失败
						Tools.showInfo(context, "分享出错");
						break;
					case 3: // 取消
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
					break;

				case 200:
					// Reply to getzuopin, which uses code 200 instead of a named flag;
					// gnjResultHanlde parses it.
					gnj_Result = (Map<String, Object>) msg.obj;
					if (gnj_Result != null) {
						LogUtil.i(TAG, "高能奖作品：" + gnj_Result.toString());
					}
					gnjResultHanlde();
					break;

				case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
					// Create-club reward reply, requested only when isNewCreat is "1".
					createRewardResult = (Map<String, Object>) msg.obj;
					if (createRewardResult != null) {
						LogUtil.i(TAG, "建团推荐高能奖：" + createRewardResult.toString());
					}
					createRewardResultHandle();
					break;

				case REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE:
					// Red-packet detail reply. showView requests it only when info's redbonus_id
					// is not "0".
					welfareResult = (Map<String, Object>) msg.obj;
					if (welfareResult != null) {
						LogUtil.i(TAG, "福利详情：" + welfareResult.toString());
					}
					welfareResultHandle();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * Location listener registered in setData. It keeps the first address and then stops the
	 * client.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();

	// 高校弹窗的点击事件
	OnClickListener click = new OnClickListener() {

		@Override
		public void onClick(View view) {
			if (view.getId() == R.id.school_popwindow_button) {
				Intent intent = new Intent(getApplicationContext(),
						MyCenterEditor.class);
				startActivity(intent);
				schoolPopwindow.dismiss();
			} else if (view.getId() == R.id.school_popwindow_delete
					|| view.getId() == R.id.school_popwindow_view1
					|| view.getId() == R.id.school_popwindow_view2) {
				schoolPopwindow.dismiss();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// onCreate and onNewIntent run the same sequence; init, setData and addListeners must
		// follow setContentView so the injected views exist.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_clubdetail_two);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		try {
			// Rebuilds the screen for a reused instance. setIntent must come before setData
			// because setData reads getIntent() for the club.
			super.onNewIntent(intent);
			setIntent(intent);
			setContentView(R.layout.activity_clubdetail_two);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 ** 设置数据
	 */
	@Override
	protected void setData() {
		try {
			// Swipe-back is turned off for this screen, and the right title button becomes the
			// share button.
			setSwipeBackEnable(false);
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);

			progressDialog = new DialogLoad(context);
			// 实例化位置
			mLocationClient = new LocationClient(context);
			// 注册 监听函数
			mLocationClient.registerLocationListener(myListener);
			// Options must be set before start(); the listener stops the client after the first
			// fix.
			initLocation();
			mLocationClient.start();

			createGetCoupon = new ArrayList<Coupon>();
			// Extras are used directly unless an "initValues" Bundle is present, which then takes
			// priority.
			Bundle bundle = getIntent().getExtras();
			// Screens that open this page with enterPage hand the club on under "initValues".
			if (getIntent().getBundleExtra("initValues") != null) {
				bundle = getIntent().getBundleExtra("initValues");
			}
			// Without a Bundle, nothing past this point runs: no lists, no adapters and no
			// requests.
			if (bundle != null) {
				if (bundle.containsKey("clubInfo")) {
					// The detail request later fills most of info's fields from the server; the
					// passed Club mainly supplies the club id.
					info = (Club) bundle.getSerializable("clubInfo");
					LogUtil.i(TAG,
							"接受到的club信息info是否为空:"
									+ String.valueOf(info == null));
				}

				if (bundle.containsKey("index")) {
					index = bundle.getInt("index");
				}

				// Only the value "1" sends the reward request; it is sent here, before info's id
				// has been rewritten by any reply.
				if (bundle.containsKey("isNewCreat")) {
					isNewCreat = bundle.getString("isNewCreat");
					if ("1".equals(isNewCreat)) {
						loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE);
					}
				}
				if (bundle.containsKey("saveProEntity")) {
					saveProEntity = (SaveProEntity) bundle
							.getSerializable("saveProEntity");
				}
				inflater = LayoutInflater.from(context);
				// Image options for the club icon and video background, with the same placeholder
				// for loading, empty and failed loads and caching in memory and on disk.
				options3 = new DisplayImageOptions.Builder()
						// 加载中的图片
						.showImageOnLoading(R.drawable.course_default)
						// 加载失败的图片
						.showImageForEmptyUri(R.drawable.course_default)
						// 加载异常的图片
						.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
						.cacheOnDisk(true).considerExifParams(true).build();

				clubsMembers = new ArrayList<User>();
				// info must be non-null here, or the exception skips every step below. clubsid
				// keeps this launch-time id for getzuopin.
				clubsid = info.getClubId();
				// The lists and adapters below are set up before the requests go out, so each
				// reply handler finds its list ready.
				initClubTheme();
				initview();
				// 本能力团发布的赛事
				initThisClubGame();
				initHonorTime();
				initActive();
				// 2.获取该能力团信息
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
				// 4.获得能力团的成员
				loadData(FLAG_REQUEST_MEMBER_INFO);

				// The award request is sent directly rather than through loadData; its reply comes
				// back as message 200.
				getzuopin();

				// 5.获取本能力团的赛事列表
				loadData(REQUEST_CLUB_HERE_GAME_LIST_HANDLE);
				// 6.获得该能力团下荣誉赛事
				loadData(REQUEST_CLUB_HONOR_TIME_LIST_HANDLE);
				// 获取本能力团活动列表
				loadData(REQUEST_ACTIVE_LIST);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 高能奖
	 */
	public void initview() {
		// Makes both award tiles square at half the screen width. On a 1080-pixel-wide screen each
		// tile is 540 x 540, and zuopin1 and zuopin2 size their images to the same width / 2.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels; // 屏幕宽度（像素）

		ViewGroup.LayoutParams params = layout.getLayoutParams();
		ViewGroup.LayoutParams params2 = layout2.getLayoutParams();
		params2.width = params.width = width / 2;
		params2.height = params.height = width / 2;
		layout.setLayoutParams(params);
		layout2.setLayoutParams(params2);
	}

	/**
	 * 初始化推广页
	 */
	private void initClubTheme() {
		// 设置默认的推荐栏
		recommends = new ArrayList<ClubThemeAndVideo>();

		// Seeds recommends with one empty entry. showImageTheme removes index 0 before adding the
		// real themes, so the list must still hold that entry when it runs.
		ClubThemeAndVideo recommend = new ClubThemeAndVideo();
		recommends.add(recommend);

	}

	private void initThisClubGame() {
		// Empty list handed to the adapter; thisCLubGameResultHandle fills it and calls
		// updateData.
		thisClubGameList = new ArrayList<BigGameInfo>();
		clubGameAdapter = new ClubDetailClubGameAdapter(thisClubGameList,
				context);
		games_this_club.setAdapter(clubGameAdapter);

	}

	// 荣誉时程
	private void initHonorTime() {
		srv_games.setVisibility(View.VISIBLE);
		// Single mode lets only one row of the swipe list be open at a time.
		srv_games.setLayoutManager(new LinearLayoutManager(this));
		gameList = new ArrayList<BigGameInfo>();
		honorTimeListAdapter = new HonorTimeAdapter(context, gameList);
		honorTimeListAdapter.setMode(SwipeItemManagerInterface.Mode.Single);
		srv_games.setAdapter(honorTimeListAdapter);

		// The adapter is still empty here, so the height is computed from a count of 0.
		setRecyclerViewHeight(srv_games, DensityUtil.dip2px(context, 125));

	}

	/***
	 * 设置RecyclerView 的高度
	 * 
	 * @param srv_games
	 * @param itemHeight
	 */
	@SuppressLint("NewApi")
	public static void setRecyclerViewHeight(SuperRecyclerView srv_games,
			int itemHeight) {
		// Sets a fixed list height of itemHeight times the adapter's item count, for example 3
		// items at 125dp gives 375dp in pixels. It casts the adapter to HonorTimeAdapter and the
		// layout params to LinearLayout.LayoutParams, so the list must sit in a LinearLayout.
		if (srv_games != null) {
			HonorTimeAdapter adapter = (HonorTimeAdapter) srv_games
					.getAdapter();
			if (adapter != null) {
				int count = adapter.getItemCount();
				srv_games.getChildAt(0).measure(0, 0);
				int height = itemHeight * count;
				LogUtil.i(TAG, "count = " + count + ",itemHeight2 = "
						+ itemHeight);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) srv_games
						.getLayoutParams();
				params.height = height;
				srv_games.setLayoutParams(params);
			}
		}
	}

	private void initActive() {
		// Empty list handed to the adapter; activeResultHandle refills it, and onActivityResult
		// clears it before reloading.
		activeData = new ArrayList<Active>();
		activeListAdapter = new ActiveListAdapter(activeData, context);
		active_list.setAdapter(activeListAdapter);
	}

	/**
	 ** 设置所有监听
	 */
	@Override
	protected void addListeners() {
		try {

			iv_club_hongbao.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// isSoFastClick drops rapid repeat taps. Without a ucode the tap goes to
					// login, and user type "2" is refused with a message.
					if (!isSoFastClick()) {
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else if ("2".equals(biz.getUserType())) {
							Tools.showInfo(context, "商家不能进行该项操作！");
							operateLimitFlag = false;
						} else {
							// objtype "46" and redbonus_id are the same values the welfare-detail
							// request sends.
							Bundle bundle = new Bundle();
							bundle.putString("objid", info.getClubId());
							bundle.putString("redbonus_id",
									info.getRedbonus_id());
							bundle.putString("objtype", "46");
							bundle.putInt("identitys", identitys);
							bundle.putString("shareName", info.getClubName());
							bundle.putString("shareText", info.getDescript());
							bundle.putString("shareIcon", info.getClubIcon());
							enterPage(WelfareRedPacketActivity.class, bundle);
						}

					}

				}
			});

			// Opens the full club-number list for this club by id and name.
			clubNum_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("id", info.getClubId());
					bundle.putSerializable("name", info.getClubName());
					enterPage(Club_number_all.class, bundle);

				}
			});
			listView_clubNum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view,
						int i, long l) {
					Bundle bundle = new Bundle();
					// Row i maps to list.get(i) because history_Result_get built the adapter over
					// this same list.
					bundle.putString("id", list.get(i).getID());
					enterPage(Club_number_history_detail.class, bundle);
				}
			});

			imageView_zb.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Passes the whole Club, plus "show" set to "yes", to the live programme list.
					bundle.putSerializable("clubInfo", info);
					bundle.putString("show", "yes");
					enterPage(Live_programme_list.class, bundle);
				}
			});

			tv_school_name.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// school_id is still null until showView has run once, so a tap before the
					// first detail reply is ignored.
					if (school_id == null) {
						return;
					}
					if (school_id.equals("0") || school_id.equals("")) {
						Toast.makeText(getApplicationContext(), "请到个人中心选择高校!",
								Toast.LENGTH_SHORT).show();
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("id", school_id);
						enterPage(MySchool_Detail.class, bundle);
					}

				}
			});

			// 左上角退出
			btnleft.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// 显示 帮助页
			btnHelp.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", "帮助");
					// Opens the help URL constant in the in-app browser with the title "帮助".
					enterBrowserPage(bundle, RequestConstant.clubHelpUrl);

				}
			});

			btn_ask_little_can.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					if (!isSoFastClick()) {
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("frompage", 1);
						intent.putExtra("chatType", 1);
						intent.putExtra("userId", "shixiaoxiao");
						startActivity(intent);

					}

				}
			});

			btnRight.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					biz.setShareWhere("clubdetail");
					// Share text falls back to a fixed invitation that contains the club name when
					// the club has no description.
					String content = "";
					if (StringUtils.isEmpty(info.getDescript())) {
						content = "我正在参加" + info.getClubName()
								+ "，挑战赛，快来和我一起挑战吧！";
					} else {
						content = info.getDescript();
					}

					LogUtil.i(TAG, info.getClubIcon());

					// The handler goes to ShareUtils so the outcome returns as message 103. The
					// link appends clubsid and the viewer's ucode to the chat-page URL constant.
					ShareUtils.showShare(false, null,
							getApplicationContext(), handler,
							info.getClubName(), content, info.getClubIcon(),
							RequestConstant.clubChattinUrl + "&clubsid="
									+ info.getClubId() + "&ucode="
									+ biz.getUcode(), false);

				}
			});

			// 显示能力团管理页面
			tvClubSetting.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Settings opens CreatAbleClub in edit state 2 with request code 4097; a
					// returned resultCode of 4097 triggers the refresh in onActivityResult.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						Bundle initValues = new Bundle();
						initValues.putInt("state", 2);
						initValues.putSerializable("clubInfo", info);
						enterPageForResult(CreatAbleClub.class, initValues,
								4097);
					}
				}
			});

			// 设置轮播器事件
			vpRecommend.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int arg0) {
					// Moves the highlighted dot and syncs the auto-scroll position with the page
					// the user swiped to.
					ClubDetailActivity.this.setCurrentDot(arg0);
					ClubDetailActivity.this.current = vpRecommend
							.getCurrentItem();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});

			iv_club_icon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the picture viewer with a single-picture list when the club has an
					// icon.
					if (!StringUtils.isEmpty(info.getClubIcon())) {
						List<Picture> lists = new ArrayList<Picture>();

						Picture picture = new Picture();
						picture.setIcon(info.getClubIcon());
						lists.add(picture);
						Bundle bundle = new Bundle();
						bundle.putSerializable("pictureLists",
								(Serializable) lists);
						bundle.putInt("position", 0);
						enterPage(PictureManagerActivity.class, bundle);
					}
				}
			});

			prgressBar_club.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", info.getClubId());
					bundle.putString("level", info.getLevel());
					bundle.putInt("identitys", identitys);
					enterPage(GroupIntegralActivity.class, bundle);
				}
			});

			// 显示资金
			ll_club_funds.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("clubFund", info.getReward());
					// Here identitys is passed as a string, while the red-packet and integral
					// screens get it as an int.
					bundle.putString("identitys", identitys + "");
					bundle.putString("clubsmakecashDayCount",
							info.getClubsmakecashDayCount());
					bundle.putString("nickname", info.getCnickName());
					bundle.putString("club_id", info.getClubId());
					bundle.putString("clubname", info.getClubName());
					LogUtil.i(TAG,
							"clubsmakecashDayCount"
									+ info.getClubsmakecashDayCount());
					enterPage(ClubFundsActivity3.class, bundle);
				}
			});

			iv_game_desc_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The button's own text is the state: "更多" expands to the full text and
					// changes to "收起", and "收起" does the reverse.
					if (iv_game_desc_more.getText().toString().equals("更多")) {
						iv_game_desc_more.setText("收起");
						tv_club_descript_two.setVisibility(View.VISIBLE);
						tvClubIntroduction.setVisibility(View.GONE);
					} else if (iv_game_desc_more.getText().toString()
							.equals("收起")) {
						iv_game_desc_more.setText("更多");
						tvClubIntroduction.setVisibility(View.VISIBLE);
						tv_club_descript_two.setVisibility(View.GONE);
					}

				}
			});

			layout_morezuopin.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("club", info);
					// Opens the full award list with the Club and frompage "2".
					bundle.putString("frompage", "2");
					enterPage(high_energy_award_zuopin.class, bundle);
				}
			});

			// 点击赛事的进入
			clubGameAdapter
					.setOnItemClickListener(new ClubDetailClubGameAdapter.OnItemClickListener() {
						@Override
						public void ItemClickListener(BigGameInfo info, int position) {
							Bundle bundle = new Bundle();
							bundle.putString("id", info.getTid());
							// The adapter's BigGameInfo parameter is also called info and hides
							// the field, so ClubDetailActivity.this.info is needed to reach the
							// club id.
							bundle.putString("club_game_club_id", ClubDetailActivity.this.info.getClubId());
							enterPage(BigGameDetailActivity1.class, bundle);
						}

					});

			// 点击发布
			tv_club_detail_publish.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Publishing needs a login, and user type "2" is refused. The guard flag is
					// cleared on refusal so later taps are not blocked.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if ("2".equals(biz.getUserType())) {
						Tools.showInfo(context, "商家不能进行该项操作！");
						operateLimitFlag = false;
					} else {
						openPublishPopupwindow();
					}

				}
			});

			// 点击活动列表
			activeListAdapter
					.setOnItemClickListener(new ActiveListAdapter.OnItemClickListener() {

						@Override
						public void ItemClickListener(Active active, int position) {
							Bundle bundle = new Bundle();
							bundle.putString("activitieid", active.getId());
							bundle.putString("frompage", "1");
							LogUtil.i(TAG, "activitieid======" + active.getId());
							// Request code 4100 makes onActivityResult reload the activity list
							// when the detail screen returns.
							enterPageForResult(ActionDetail3.class, bundle,
									4100);
						}
					});

			btnReport.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Reporting needs a login; the action sheet then calls report() with the
					// chosen reason.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						showActionSheet();
					}
				}
			});

			btn_club_exit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The exit dialog sends the exit request and a clubs broadcast when confirmed.
					createAlertDialog();
				}
			});

			// 邀请成员
			tv_invite_member.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("clubId", info.getClubId());
					// Passes the first 10 members kept by memberResultHandle. Request code 4098
					// reloads members when the invite screen returns with data.
					b.putSerializable("clubsMembers",
							(Serializable) clubsMembers);
					enterPageForResult(InviteMemberActivity.class, b, 4098);
				}
			});

			// 邀请能力团
			tvInvite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putSerializable("clubInfo", info);
					// Inviting a club uses request code 4097, the same code as settings.
					enterPageForResult(ClubIndexActivity.class, b, 4097);
				}
			});

			// 聊天界面 列表
			tv_club_chat.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					// Treated as a join tap when info's identitys is "0" or audit is "1" or "3";
					// any other state opens the chat room.
					if ("0".equals(info.getIdentitys())
							|| "1".equals(info.getAudit())
							|| "3".equals(info.getAudit())) {
						// The login check here uses a new StatusRecordBiz rather than biz and
						// sends the user to MyLoginActivity with a slide animation.
						if (StringUtils.isEmpty(new StatusRecordBiz(
								getApplicationContext()).getUcode())) {
							Tools.showInfo(getApplicationContext(),
									R.string.not_login);
							Intent intent = new Intent(
									getApplicationContext(),
									MyLoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						} else if (StringUtils.isEmpty(biz.getSchoolId())
								|| "0".equals(biz.getSchoolId())) {
							// Users whose school id is empty or "0" get the school popup instead
							// of a join request.
							schoolPopwindow = new school_popwindow(
									getApplicationContext(),
									"您还未完善高校信息,完成高校选择后即可加入",
									ClubDetailActivity.this.click);
							schoolPopwindow.showAtLocation(
									(View) findViewById(R.id.clubdetail_a),
									Gravity.CENTER, 0, 0);
						} else {
							// operateLimitFlag stops a second join request while one is pending;
							// joinClubresultHandle clears it.
							if (!operateLimitFlag) {
								operateLimitFlag = true;
								if (StringUtils.isEmpty(biz.getUcode())) {
									operateLimitFlag = false;
									toLogin();
								} else {
									loadData(REQUEST_JOIN_CLUB_HANDLER);
								}

							}
						}

					} else {
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {

							Bundle bundle = new Bundle();
							bundle.putInt("index", index);
							// isnewlogs becomes "0" only when both icisnew and pkisnew are "0",
							// and "1" otherwise.
							if ("0".equals(info.getIcisnew())
									&& "0".equals(info.getPkisnew())) {
								info.setIsnewlogs("0");
							} else {
								info.setIsnewlogs("1");
							}
							bundle.putSerializable("clubInfo", info);
							bundle.putInt("page", 1);
							// The chat opens only when the club has a chat room id; without one
							// the tap does nothing.
							if (StringUtils.isNotEmpty(info
									.getEasemob_chat_room_id())) {
								Intent intent = new Intent(context,
										ChatActivity.class);
								intent.putExtra("frompage", 1); // 什么页面进来的
								intent.putExtra("chatType", 2);
								intent.putExtra("userId",
										info.getEasemob_chat_room_id());
								intent.putExtra("clubid", info.getClubId());
								intent.putExtra("clubicon", info.getClubIcon());
								intent.putExtras(bundle);
								// The unread badge is hidden before entering the chat.
								tv_un_read_chat.setVisibility(View.INVISIBLE);
								startActivity(intent);
							}

						}
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 ** 网络请求数据
	 * 
	 * @param flag
	 *            请求标记
	 */
	private void loadData(int flag) {
		// Builds and sends one request per flag. Each send pairs the flag with a
		// MyHttpRequestCallBack on the shared handler, so the reply returns as a message with
		// msg.what equal to the flag. Flags it does not know fall through to default and send
		// nothing.
		try {

			HttpUtils http = new HttpUtils();
			// Sets xUtils' HTTP cache expiry to 1000 ms, so a repeat GET more than a second later
			// goes back to the server.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {

			case FLAG_REQUEST_CLUB_DETAIL_INFO:
				// Only the detail, exit, member and report requests show the loading dialog; their
				// handlers send 102 to close it.
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				http.send(HttpMethod.GET,
						"https://api.club.example/clubs/findClubsInfo.do", params,
						new MyHttpRequestCallBack(handler,
								FLAG_REQUEST_CLUB_DETAIL_INFO));
				break;

			// 加入能力团
			case REQUEST_JOIN_CLUB_HANDLER:

				// Logs the join for analytics before the request. The last argument nests two
				// ternaries: it is empty when saveProEntity is null, and otherwise it is its
				// clubsid or empty if that is null.
				AnalysisTools.sendMessage(biz.getUcode(), "6",
						info.getClubId(), "10",
						AnalysisTools.getDurationTime(),
						biz.getLat(), biz.getLng(),
						"加入" + info.getClubName() + "能力团",
						saveProEntity==null?"":saveProEntity.getObjtype()+"",saveProEntity==null?"":saveProEntity.getObjid(),
						saveProEntity==null?"":saveProEntity.getBhv_type()+"", saveProEntity==null?"":saveProEntity.getCondition_id(),
						saveProEntity==null?"":saveProEntity.getCoupons_id(),saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());

				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				params.addQueryStringParameter("roomid",
						info.getEasemob_chat_room_id());
				params.addQueryStringParameter("fromapp", "1");
				// joinway was saved from the last detail reply; it is empty if no reply has
				// arrived yet.
				params.addQueryStringParameter("type", joinway);
				http.send(HttpMethod.GET, "https://api.club.example/clubs/addClubsMembers.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_JOIN_CLUB_HANDLER));
				break;

			// 退出能力团
			case REQUEST_DEL_CLUBS_MEMBER_HANDLER:
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("clubsid", info.getClubId());
				params.addQueryStringParameter("name", info.getClubName());
				// Sends the club name and opttype "1" with the exit, together with the chat room
				// id.
				params.addQueryStringParameter("opttype", "1");
				params.addQueryStringParameter("fromapp", "1");
				params.addQueryStringParameter("roomid",
						info.getEasemob_chat_room_id());

				http.send(HttpMethod.GET,
						"https://api.club.example/clubs/delClubsMember.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_DEL_CLUBS_MEMBER_HANDLER));
				break;

			// 邀请需要的好友列表
			case FLAG_REQUEST_MEMBER_INFO:
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("clubsid", info.getClubId());
				// Asks for page 1 with 100000 rows so that one page holds every member;
				// memberResultHandle then keeps only 10.
				params.addQueryStringParameter("pageNo", "1");
				params.addQueryStringParameter("pageRows", "100000");

				http.send(HttpMethod.GET,
						"https://api.club.example/clubs/findClubsMemberList.do", params,
						new MyHttpRequestCallBack(handler,
								FLAG_REQUEST_MEMBER_INFO));
				break;
			case REQUEST_REPORT_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				// The report is a POST with body parameters, unlike the GET query parameters used
				// by the other requests here.
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("objid", info.getClubId());
				params.addBodyParameter("objtype", "6");
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("content", content);
				http.send(HttpMethod.POST, "https://api.club.example/common/addReport.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_REPORT_RESULT_HANDLE));
				break;

			case REQUEST_CLUB_HONOR_TIME_LIST_HANDLE:
				// ucode is added only for a logged-in viewer, so anonymous viewers still get the
				// list.
				params.addQueryStringParameter("clubsid", info.getClubId());
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpMethod.GET,
						RequestConstant.REQUEST_CLUB_HONOR_TIME, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_CLUB_HONOR_TIME_LIST_HANDLE));
				break;

			case REQUEST_AFTER_SHARE_SUCCESS:
				params.addQueryStringParameter("objtype", "7");
				params.addQueryStringParameter("objid", info.getClubId());
				// user_ip is always sent empty, and the MAC address comes from
				// StringUtils.getMacAddress.
				params.addQueryStringParameter("user_ip", "");
				params.addQueryStringParameter("phonemac",
						StringUtils.getMacAddress(context));
				params.addQueryStringParameter("fromapp", "1");
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpMethod.GET,
						RequestConstant.RESULT_AFTER_CLUB_DETAIL_SHARE_SUCCESS_URL,
						params, new MyHttpRequestCallBack(handler,
								REQUEST_AFTER_SHARE_SUCCESS));
				break;

			case REQUEST_ACTIVE_LIST:
				params.addQueryStringParameter("clubsid", info.getClubId());
				http.send(HttpMethod.GET, RequestConstant.RESULT_ACTIVES_LIST_URL,
						params, new MyHttpRequestCallBack(handler,
								REQUEST_ACTIVE_LIST));
				break;

			case REQUEST_CLUB_HERE_GAME_LIST_HANDLE:
				// Same URL as the honor list; the club_id parameter takes the place of clubsid.
				params.addQueryStringParameter("club_id", info.getClubId());
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpMethod.GET,
						RequestConstant.REQUEST_CLUB_HONOR_TIME, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_CLUB_HERE_GAME_LIST_HANDLE));
				break;

			case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
				// automatic "1" and the user id identify this as the first visit after the club
				// was created.
				params.addQueryStringParameter("automatic", "1");
				params.addQueryStringParameter("userid", biz.getUserid());
				params.addQueryStringParameter("clubsid", info.getClubId());
				http.send(HttpMethod.GET,
						RequestConstant.REQUEST_AUTO_GET_RECOMMEND_DATA_URL,
						params, new MyHttpRequestCallBack(handler,
								REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE));
				break;
			case REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE:
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				// objtype "46" matches the one the red-packet tap passes to
				// WelfareRedPacketActivity.
				params.addQueryStringParameter("objtype", "46");
				params.addQueryStringParameter("objid", info.getClubId());
				params.addQueryStringParameter("redbonus_id",
						info.getRedbonus_id());
				http.send(HttpMethod.GET,
						RequestConstant.REQUEST_WELFARE_RED_PACKET_DETAIL_URL,
						params, new MyHttpRequestCallBack(handler,
								REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE));
				break;

			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 显示数据
	 */
	private void clubDetailresultHandle() {
		try {
			// Sends 102 first so the dialog closes even if parsing fails below.
			handler.sendEmptyMessage(102);
			if (detailResult != null && !"".equals(detailResult)) {
				// Only code "1" is a success; any other code shows a failure toast and leaves info
				// unchanged.
				if ("1".equals(detailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) detailResult
							.get("data");
					List list = (List) data.get("Rows");

					// Each row rewrites info, starts the club-number request with the row's id,
					// and calls showView. A reply with two rows therefore redraws the screen
					// twice, and the last row's values stay.
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = (Map<String, Object>) list
								.get(i);
						// 获取到提现审核通过的map参数
						if ("".equals(StringUtils.toString(item
								.get("makecash_succes")))) {
							// An empty makecash_succes means no approved withdrawal; showView then
							// skips the certificate dialog.
							itemmakecash_succes = null;
						} else {
							itemmakecash_succes = (Map<String, Object>) (item
									.get("makecash_succes"));
						}
						info.setEasemob_chat_room_id(StringUtils.toString(item
								.get("easemob_chat_room_id")));

						info.setVipId(StringUtils.toString(item
								.get("privilegeid")));
						info.setStages(StringUtils.toString(item.get("stage")));
						info.setTitleicon(StringUtils.toString(item
								.get("titleicon")));

						// 获取到这个社团的id
						info.setClubId(StringUtils.toString(item.get("id")));
						// 获取到该社团绑定的号
						getshuju(StringUtils.toString(item.get("id")));

						info.setClubName(StringUtils.toString(item.get("name")));
						info.setSchool_name(StringUtils.toString(item
								.get("school_name")));
						String icon = StringUtils.toString(item.get("icon"));
						// Relative icon paths get RequestConstant.iconurl in front; values that
						// already start with "http" are kept as they are.
						if (!icon.startsWith("http")) {
							icon = RequestConstant.iconurl + icon;
						}

						info.setClubIcon(icon);
						// 是否开启直播
						info.setIsbroad(StringUtils.toString(item
								.get("isbroad")));
						info.setJoinway(StringUtils.toString(item
								.get("joinway")));
						// Kept outside info for loadData's join request and joinClubresultHandle's
						// "1" (review) check.
						joinway = StringUtils.toString(item.get("joinway"));
						info.setIsbroadcast(StringUtils.toString(item
								.get("isbroadcast")));
						info.setVipDes(StringUtils.toString(item
								.get("explaindesc")));

						info.setDescript(StringUtils.toString(item
								.get("descript")));
						info.setIsShow(StringUtils.toString(item.get("isshow")));
						info.setIstop(StringUtils.toString(item.get("istop")));
						info.setCnickName(StringUtils.toString(item
								.get("nickname")));
						info.setMsgNum(StringUtils.toString(item.get("msgnum")));
						info.setUserId(StringUtils.toString(item.get("userid")));
						info.setIsDisable(StringUtils.toString(item
								.get("isdel")));
						info.setStatus(StringUtils.toString(item.get("status")));
						info.setRedbonus_id(StringUtils.toString(item
								.get("redbonus_id")));
						info.setCategory(StringUtils.toString(item
								.get("categorynames")));
						info.setCategorypcode(StringUtils.toString(item
								.get("categorypcode")));
						info.setCategoryccode(StringUtils.toString(item
								.get("categoryccode")));
						info.setMemberisprivilege(StringUtils.toString(item
								.get("memberisprivilege")));
						info.setUcode(StringUtils.toString(item.get("cucode")));

						// Passed through toInt and back to a string, so a value like "2.0" or a
						// number becomes "2" before the audit comparisons in showView and the chat
						// click.
						info.setAudit(StringUtils
								.toInt(item.get("audit"))
								+ "");

						info.setCitynames(StringUtils.toString(item
								.get("citynames")));
						info.setCitycode(StringUtils.toString(item
								.get("citycode")));
						info.setIsred(StringUtils.toString(item.get("isred")));
						info.setAreacode(StringUtils.toString(item
								.get("areacode")));
						info.setIsmerchant(StringUtils.toString(item
								.get("ismerchant")));
						info.setClubs_num(StringUtils.toString(item
								.get("clubs_num")));

						// Badge list for showbadga; each element needs a properties map with
						// bottom_icon.
						List listbadga = (List) item.get("clubhonorarylist");
						for (int i1 = 0; i1 < listbadga.size(); i1++) {
							LogUtil.i(TAG,
									"list2" + listbadga.get(i1).toString());
						}
						showbadga(listbadga);

						info.setUsicon(StringUtils.toString(item
								.get("usicon")));
						info.setIdentitys(StringUtils.toString(item
								.get("identitys")));
						// Also normalised through toInt, so the funds screen gets a whole-number
						// day count.
						info.setClubsmakecashDayCount(StringUtils.toInt(item
								.get("clubsmakecashdaycount")) + "");
						// 能力团已提现资金
						info.setDraw_cash_amount(StringUtils.toString(item
								.get("draw_cash_amount")));
						info.setIncomeamount(StringUtils.toString(item
								.get("incomeamount")));

						info.setIsprivilege(StringUtils.toString(item
								.get("isprivilege")));
						StringUtils.toInt(item.get("isprivilege"));
						info.setPhotoNum(StringUtils.toString(item
								.get("iconnum")));

						int guestNum = StringUtils.toInt(item.get("guestnum"));
						// Stored as one more than the reply's guestnum; for example 4 becomes "5".
						info.setGuestNum((guestNum + 1) + "");
						info.setMemberNum(StringUtils.toString(item
								.get("membernum")));
						isOfficial = StringUtils.toString(item
								.get("isguanfang"));
						info.setPkisnew(StringUtils.toString(item
								.get("pkisnew")));
						info.setIcisnew(StringUtils.toString(item
								.get("icisnew")));

						// 能力团积分
						info.setIntegral("");
						// 能力团基金
						info.setReward(StringUtils.toString(item
								.get("tallamount")));
						info.setInviteCode(StringUtils.toString(item
								.get("tatted_code")));
						// 能力团评级
						info.setLevel(StringUtils.toString(item.get("levels")));
						info.setTallScore(StringUtils.toString(item
								.get("tallscore")));
						info.setLabelName(StringUtils.toString(item
								.get("label_name")));
						// 学校ID
						info.setSchool_id(StringUtils.toString(item
								.get("school_id")));
						// Banner themes. Each element's properties give content, icon, sicon,
						// titleurl and video.
						List<Map<String, Object>> list1 = (List<Map<String, Object>>) item
								.get("titlelst");

						List<ClubThemeAndVideo> themeAndVideos = new ArrayList<ClubThemeAndVideo>();
						for (int j = 0; j < list1.size(); j++) {
							ClubThemeAndVideo themeAndVideo = new ClubThemeAndVideo();
							Map<String, Object> item2 = list1.get(j);
							Map<String, Object> map2 = (Map<String, Object>) item2
									.get("properties");
							themeAndVideo.setContent(StringUtils.toString(map2
									.get("content")));
							themeAndVideo.setCreateTime(StringUtils
									.toString(map2.get("createtime")));
							String icon1 = StringUtils.toString(map2
									.get("icon"));
							String sicon1 = StringUtils.toString(map2
									.get("sicon"));
							if (!icon1.startsWith("http")) {
								icon1 = RequestConstant.iconurl + icon1;
							}
							if (!sicon1.startsWith("http")) {
								sicon1 = RequestConstant.iconurl + sicon1;
							}
							themeAndVideo.setIcon(icon1);
							themeAndVideo.setSicon(sicon1);
							String titleurl = StringUtils.toString(map2
									.get("titleurl"));
							if (!titleurl.startsWith("http")) {
								titleurl = "http://" + titleurl;
							}
							themeAndVideo.setTitleUrl(titleurl);
							themeAndVideo.setVideo(StringUtils.toString(map2
									.get("video")));
							// Any theme with a video marks the club as a video club. Nothing here
							// sets the flag back to false, so it stays true on this info for later
							// replies.
							if (StringUtils.isNotEmpty(themeAndVideo.getVideo())) {
								info.setIsVideo(true);
							}
							themeAndVideos.add(themeAndVideo);
						}

						info.setThemes(themeAndVideos);

						showView();

					}

				} else {
					Tools.showInfo(context, "请求能力团详情信息失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示徽章
	 */

	public void showbadga(List list) {

		// Hides all six slots first, so badges from an earlier reply do not stay when the new list
		// is shorter.
		List<ImageView> listicon = new ArrayList<ImageView>();

		listicon.add(icon_v1);
		listicon.add(icon_v2);
		listicon.add(icon_v3);
		listicon.add(icon_v4);
		listicon.add(icon_v5);
		listicon.add(icon_v6);

		for (int i = 0; i < listicon.size(); i++) {
			listicon.get(i).setVisibility(View.INVISIBLE);
		}
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				Map<String, Object> map1 = (Map<String, Object>) list.get(i);
				Map<String, Object> map2 = (Map<String, Object>) map1
						.get("properties");
				// Badge i goes into slot i from its properties.bottom_icon, and only filled slots
				// are made visible.
				imageLoader.displayImage(
						StringUtils.getImgUrlObj(map2.get("bottom_icon")),
						listicon.get(i), options2);
				listicon.get(i).setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 ** 将获取到的数据显示到界面
	 */
	private void showView() {
		try {

			// Redraws everything from info; both the detail reply and its row loop call this, so
			// it must handle being run again.
			if (info.getIsbroad().equals("1")) {
				imageView_zb.setVisibility(View.VISIBLE);
			} else {
				imageView_zb.setVisibility(View.INVISIBLE);
			}
			tvTitle.setText(info.getClubName());
			// identitys is refreshed here, and every role-based branch below and the click
			// listeners read it.
			identitys = StringUtils.toInt(info.getIdentitys());

			// 推广栏
			if (info.getIsVideo()) {
				// In video mode only the first theme is checked; if it has no video the banner
				// area is hidden.
				if (StringUtils.isEmpty(info.getThemes().get(0).getVideo())) {
					ic_main_recommend.setVisibility(View.GONE);
				} else {
					showVideoTheme();
				}
			} else if (info.getThemes().size() != 0
					&& !StringUtils.isEmpty(info.getThemes().get(0).getIcon())) {
				// The image banner needs at least one theme, and the first one must have an icon.
				showImageTheme();
			} else {
				ic_main_recommend.setVisibility(View.GONE);
			}

			imageLoader.displayImage(info.getClubIcon(), iv_club_icon, options3);
			tvClubName.setText(info.getClubName());
			tv_club_rating.setText("LV" + info.getLevel());

			// School id "0" hides the school name.
			if (!info.getSchool_id().equals("0")) {
				tv_school_name.setVisibility(View.VISIBLE);
				tv_school_name.setText(info.getSchool_name());
			} else {
				tv_school_name.setVisibility(View.INVISIBLE);
			}
			// 积分的进度条及其文字随等级变化
			int level = StringUtils.toInt(info.getLevel());
			// 能力团所属高校
			school_id = info.getSchool_id();
			// 能力团积分
			int club_index = StringUtils.toInt(info.getClubs_num());
			// 设置最大值
			int max = 50000;
			// The level picks the bar's ceiling. At level 4 the max is 7000, so 3500 points fills
			// half the bar; any level outside 1 to 10 keeps 50000.
			switch (level) {
			case 1:
				max = 1000;
				break;
			case 2:
				max = 2000;
				break;
			case 3:
				max = 4000;
				break;
			case 4:
				max = 7000;
				break;
			case 5:
				max = 11000;
				break;
			case 6:
				max = 15000;
				break;
			case 7:
				max = 22000;
				break;
			case 8:
				max = 27000;
				break;
			case 9:
				max = 32000;
				break;
			case 10:
				max = 40000;
				break;
			default:
				break;

			}

			prgressBar_club.setMax(max);
			prgressBar_club.setProgress(club_index);

			// Renders the score in green and "/max" in dark grey, for example 3500 and 7000 show
			// as 3500/7000.
			tv_club_index.setText(Html
					.fromHtml("<font color='#45c01a'>" + club_index
							+ "</font><font color='#222222'>" + "/" + max
							+ "</font>"));

			amount = info.getReward();
			// "#.##" keeps up to two decimals and drops trailing zeros, so 12.5 shows as ￥12.5 and
			// 20.0 shows as ￥20.
			DecimalFormat df = new DecimalFormat("#.##");
			// 能力团资金
			double money = StringUtils.toDouble(info.getReward());
			// 已提现资金
			double dong = StringUtils.toDouble(info.getDraw_cash_amount());
			String s_money = df.format(money);
			String s_dong = df.format(dong);

			tv_club_funds.setText("￥" + s_money);

			tv_club_money.setText("￥" + s_dong);
			// 能力团的标签
			if (StringUtils.isNotEmpty(info.getCategory())) {
				// Labels are updated only for a non-empty category, so an empty one leaves the
				// previous labels as they were.
				club_ability_lable = info.getCategory();
				setClubLabels(club_ability_lable);
			}

			// Without a description, only the collapsed view gets the placeholder and the expanded
			// view keeps its old text.
			if (StringUtils.isEmpty(info.getDescript())) {
				tvClubIntroduction.setText("还没有任何介绍哦！");
			} else {
				tvClubIntroduction.setText(info.getDescript());
				tv_club_descript_two.setText(info.getDescript());
			}

			// Read right after setText, so the count depends on whether the text has already been
			// laid out.
			if (tvClubIntroduction.getLineCount() <= MAX_COUNT_BIG_GAME_DESC) {
				iv_game_desc_more.setVisibility(View.GONE);
			} else {
				iv_game_desc_more.setVisibility(View.VISIBLE);
			}

			int clubmemberNum = StringUtils.toInt(info.getMemberNum());

			String isRedGongGao = StringUtils.toString(info.getIsred());

			// The middle pages are rebuilt with the current role, member count and isred flag.
			showMiddleViews(identitys, clubmemberNum, isRedGongGao);

			// Looks up the club's chat-room conversation, creating it when missing (the true
			// flag), to read its unread count.
			conversation = EMClient
					.getInstance()
					.chatManager()
					.getConversation(info.getEasemob_chat_room_id(),
							EaseCommonUtils.getConversationType(2), true);

			int unReadChatingRoom = conversation.getUnreadMsgCount();

			// Not joined: publish, settings, exit and invite are hidden, report is shown, and the
			// chat button becomes a white join button.
			if (identitys == 0) {
				tv_club_detail_publish.setVisibility(View.INVISIBLE);
				tvClubSetting.setVisibility(View.GONE);
				btnReport.setVisibility(View.VISIBLE);
				btn_club_exit.setVisibility(View.GONE);
				tv_invite_member.setVisibility(View.GONE);
				tv_club_chat.setText("加入能力团");
				tv_club_chat.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.club_invite_bg_shape1));
				tv_club_chat.setTextColor(getResources().getColor(
						R.color.color_white));
				tv_un_read_chat.setVisibility(View.INVISIBLE);

			} else if (1 == identitys) {// 团长
				// A leader gets the management controls only when audit is "2"; any other audit
				// value gets the same layout as a non-member.
				if (!"0".equals(info.getAudit())
						&& "2".equals(info.getAudit())) {
					tv_club_detail_publish.setVisibility(View.VISIBLE);
					tvClubSetting.setVisibility(View.VISIBLE);
					btnReport.setVisibility(View.GONE);
					btn_club_exit.setVisibility(View.GONE);
					tv_invite_member.setVisibility(View.VISIBLE);
					tv_club_chat.setText("聊天室");
					tv_club_chat.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.club_invite_bg_shape));
					tv_club_chat.setTextColor(getResources().getColor(
							R.color.color_green_bg));
					if (unReadChatingRoom == 0) {
						tv_un_read_chat.setVisibility(View.INVISIBLE);
					} else {
						tv_un_read_chat.setVisibility(View.VISIBLE);
						tv_un_read_chat.setText(conversation.getUnreadMsgCount()
								+ "");
					}
				} else {
					tv_club_detail_publish.setVisibility(View.INVISIBLE);
					tvClubSetting.setVisibility(View.GONE);
					btnReport.setVisibility(View.VISIBLE);
					btn_club_exit.setVisibility(View.GONE);
					tv_invite_member.setVisibility(View.GONE);
					tv_club_chat.setText("加入能力团");
					tv_club_chat.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.club_invite_bg_shape1));
					tv_club_chat.setTextColor(getResources().getColor(
							R.color.color_white));
					tv_un_read_chat.setVisibility(View.INVISIBLE);
				}

			} else if (2 == identitys || 3 == identitys) {// 队长或者成员
				// Roles 2 and 3 with audit "2" get exit and the chat room but no publish or
				// settings; otherwise they also get the join layout.
				if (!"0".equals(info.getAudit())
						&& "2".equals(info.getAudit())) {
					if (!"0".equals(info.getAudit())
							&& "2".equals(info.getAudit())) {
						tv_club_detail_publish.setVisibility(View.INVISIBLE);
						tvClubSetting.setVisibility(View.GONE);
						btnReport.setVisibility(View.VISIBLE);
						btn_club_exit.setVisibility(View.VISIBLE);
						tv_invite_member.setVisibility(View.GONE);
						tv_club_chat.setText("聊天室");
						tv_club_chat.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.club_invite_bg_shape));
						tv_club_chat.setTextColor(getResources().getColor(
								R.color.color_green_bg));
						if (unReadChatingRoom == 0) {
							tv_un_read_chat.setVisibility(View.INVISIBLE);
						} else {
							tv_un_read_chat.setVisibility(View.VISIBLE);
							tv_un_read_chat.setText(conversation.getUnreadMsgCount()
									+ "");
						}
					}
				} else {
					tv_club_detail_publish.setVisibility(View.INVISIBLE);
					tvClubSetting.setVisibility(View.GONE);
					btnReport.setVisibility(View.VISIBLE);
					btn_club_exit.setVisibility(View.GONE);
					tv_invite_member.setVisibility(View.GONE);
					tv_club_chat.setText("加入能力团");
					tv_club_chat.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.club_invite_bg_shape1));
					tv_club_chat.setTextColor(getResources().getColor(
							R.color.color_white));
					tv_un_read_chat.setVisibility(View.INVISIBLE);
				}
			}

			// A redbonus_id other than "0" asks for the red-packet detail, which decides whether
			// the entry is shown; "0" hides it at once.
			if (!"0".equals(info.getRedbonus_id())) {
				loadData(REQUEST_WELFARE_RED_PACKET_DETAIL_HANDLE);
			} else {
				iv_club_hongbao.setVisibility(View.GONE);
			}

			// 提现的参数不为空
			if (itemmakecash_succes != null
					&& !"".equals(itemmakecash_succes)) {
				String amountFunds = StringUtils.toString(itemmakecash_succes
						.get("amount"));
				String updatetimeFunds = StringUtils
						.toString(itemmakecash_succes.get("updatetime"));
				String codeFunds = StringUtils.toString(itemmakecash_succes
						.get("code"));
				String idFunds = StringUtils.toString(itemmakecash_succes
						.get("id"));

				LogUtil.i(TAG, "提现审核通过后：钱：" + amountFunds + "时间："
						+ updatetimeFunds + "流水号：" + codeFunds);

				// The certificate dialog shows once per withdrawal code. The last code shown is
				// saved under "能力团" plus the club id, and a matching code skips the dialog.
				if (StringUtils.isNotEmpty(codeFunds)) {
					if (codeFunds.equals(biz.getClubFundsOkCode("能力团"
							+ info.getClubId()))) {
						LogUtil.i(
								TAG,
								"近次提现审核成功记录没有改变，本地保存的流水号："
										+ biz.getClubFundsOkCode("能力团"
												+ info.getClubId()));
					} else {
						LogUtil.i(
								TAG,
								"\u672c\u5730\u4fdd\u5b58\u7684\u6d41\u6c34\u53f7-------------------------------"
										+ biz.getClubFundsOkCode("能力团"
												+ info.getClubId()));
						// Only roles 1 and 2 see the dialog and update the saved code, so a role-3
						// viewer gets it later if they become role 1 or 2.
						if (2 == identitys || 1 == identitys) {// 提现审核成功，显示提现证书
							createShareDialog(amountFunds, updatetimeFunds,
									codeFunds, idFunds);
							biz.setClubFundsOkCode("能力团" + info.getClubId(),
									codeFunds);
						}
					}
				}
			} else {
				LogUtil.i(TAG, "近次提现审核成功的内容为空");
			}

			// Empty counts are set to "0" after drawing, so screens opened from here with info get
			// numeric text.
			if (StringUtils.isEmpty(info.getMemberNum())) {
				info.setMemberNum("0");
			}

			if (StringUtils.isEmpty(info.getGuestNum())) {
				info.setGuestNum("0");
			}

			if (StringUtils.isEmpty(info.getPhotoNum())) {
				info.setPhotoNum("0");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void setClubLabels(String category) {
		try {
			if (StringUtils.isNotEmpty(category)) {
				// A non-empty string splits into at least one part, except a string of only commas
				// such as ",", which gives an empty array and reaches case 0. For "a,b,c,d,e,f"
				// the length is 6, and the default branch shows the first five.
				String[] cagetoryLabels = category.split(",");
				switch (cagetoryLabels.length) {
				case 0:
					ll_club_lables_one.setVisibility(View.GONE);
					tv_category_01.setVisibility(View.INVISIBLE);
					tv_category_02.setVisibility(View.INVISIBLE);
					tv_category_03.setVisibility(View.INVISIBLE);
					tv_category_04.setVisibility(View.INVISIBLE);
					tv_category_05.setVisibility(View.INVISIBLE);

					break;

				case 1:
					ll_club_lables_one.setVisibility(View.VISIBLE);

					tv_category_01.setVisibility(View.VISIBLE);
					tv_category_02.setVisibility(View.INVISIBLE);
					tv_category_03.setVisibility(View.INVISIBLE);
					tv_category_04.setVisibility(View.INVISIBLE);
					tv_category_05.setVisibility(View.INVISIBLE);
					tv_category_01.setText(cagetoryLabels[0]);

					break;

				case 2:
					ll_club_lables_one.setVisibility(View.VISIBLE);

					tv_category_01.setVisibility(View.VISIBLE);
					tv_category_02.setVisibility(View.VISIBLE);
					tv_category_03.setVisibility(View.INVISIBLE);
					tv_category_04.setVisibility(View.INVISIBLE);
					tv_category_05.setVisibility(View.INVISIBLE);

					tv_category_01.setText(cagetoryLabels[0]);
					tv_category_02.setText(cagetoryLabels[1]);

					break;

				case 3:
					ll_club_lables_one.setVisibility(View.VISIBLE);

					tv_category_01.setVisibility(View.VISIBLE);
					tv_category_02.setVisibility(View.VISIBLE);
					tv_category_03.setVisibility(View.VISIBLE);
					tv_category_04.setVisibility(View.INVISIBLE);
					tv_category_05.setVisibility(View.INVISIBLE);

					tv_category_01.setText(cagetoryLabels[0]);
					tv_category_02.setText(cagetoryLabels[1]);
					tv_category_03.setText(cagetoryLabels[2]);

					break;

				case 4:
					ll_club_lables_one.setVisibility(View.VISIBLE);

					tv_category_01.setVisibility(View.VISIBLE);
					tv_category_02.setVisibility(View.VISIBLE);
					tv_category_03.setVisibility(View.VISIBLE);
					tv_category_04.setVisibility(View.VISIBLE);
					tv_category_05.setVisibility(View.INVISIBLE);

					tv_category_01.setText(cagetoryLabels[0]);
					tv_category_02.setText(cagetoryLabels[1]);
					tv_category_03.setText(cagetoryLabels[2]);
					tv_category_04.setText(cagetoryLabels[3]);

					break;

				default:
					ll_club_lables_one.setVisibility(View.VISIBLE);

					tv_category_01.setVisibility(View.VISIBLE);
					tv_category_02.setVisibility(View.VISIBLE);
					tv_category_03.setVisibility(View.VISIBLE);
					tv_category_04.setVisibility(View.VISIBLE);
					tv_category_05.setVisibility(View.VISIBLE);

					tv_category_01.setText(cagetoryLabels[0]);
					tv_category_02.setText(cagetoryLabels[1]);
					tv_category_03.setText(cagetoryLabels[2]);
					tv_category_04.setText(cagetoryLabels[3]);
					tv_category_05.setText(cagetoryLabels[4]);

					break;
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Dot listener for the middle pager. The selected page's dot is disabled and the other
	 * enabled, and the loop runs over a fixed 2 to match pageMiddle.
	 */
	class CategoryPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (pageMiddle > 1) {
				for (int i = 0; i < 2; i++) {
					if (i == arg0) {
						pointsMiddle.get(i).setEnabled(false);
					} else {
						pointsMiddle.get(i).setEnabled(true);
					}
				}
			}
		}
	}

	private void showMiddleViews(int identitys, int clubmemberNum,
			String isRedGongGao) {
		// Builds two pages and their dots on each detail reply; pointsMiddle is cleared so indexes
		// 0 and 1 refer to the new dots.
		List<View> categoryViews = new ArrayList<View>();
		categoryViews.clear();
		pageMiddle = 2;
		if (pointsMiddle == null) {
			pointsMiddle = new ArrayList<ImageView>();
		} else {
			pointsMiddle.clear();
		}

		// Each dot is 8dp with 3dp margins; all start enabled, and the first is then disabled to
		// mark page 0.
		for (int i = 0; i < pageMiddle; i++) {
			if (pageMiddle > 1) {
				ImageView iv = new ImageView(context);
				iv.setScaleType(ScaleType.CENTER_INSIDE);
				iv.setImageResource(R.drawable.dot_club_middle);
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3));
				iv.setLayoutParams(lpIv);
				pointsMiddle.add(iv);
				ll_club_middle_point.addView(iv);
				pointsMiddle.get(i).setEnabled(true);
			}
		}

		View viewOne = getMiddleChildViewOne(identitys, clubmemberNum,
				isRedGongGao);

		View viewTwo = getMiddleChildViewTwo(identitys, clubmemberNum,
				isRedGongGao);
		categoryViews.add(viewOne);
		categoryViews.add(viewTwo);
		if (pageMiddle > 1) {
			pointsMiddle.get(0).setEnabled(false);
		}
		// A new adapter and listener each time, so the pager shows the freshly inflated pages.
		vp_club_middle.setAdapter(new ExpressionPagerAdapter(categoryViews));
		vp_club_middle.setOnPageChangeListener(new CategoryPageChangeListener());

	}

	/**
	 * 中部菜单第一页
	 * 
	 * @param identitys
	 * @param clubmemberNum
	 * @param isRedGongGao
	 * @return
	 */
	@SuppressWarnings("deprecation")
	private View getMiddleChildViewOne(int identitys, int clubmemberNum,
			String isRedGongGao) {
		// Inflates the first menu page and binds its clicks. Several checks use the identitys and
		// clubmemberNum passed in, so those values stay fixed until the next detail reply rebuilds
		// the page.
		View view = View.inflate(context, R.layout.layout_club_middle_views_one,
				null);
		TextView tv_club_jia_gou = (TextView) view
				.findViewById(R.id.tv_club_jia_gou);// 架构
		TextView tv_club_team = (TextView) view.findViewById(R.id.tv_club_team);
		TextView tv_shijian = (TextView) view.findViewById(R.id.tv_shijian);
		TextView tvBroadcast = (TextView) view
				.findViewById(R.id.tv_club_detail_broadcast);
		TextView tv_club_detail_honor = (TextView) view
				.findViewById(R.id.tv_club_detail_honor);
		TextView tvPhoto = (TextView) view.findViewById(R.id.tv_club_detail_photo);
		TextView tv_club_chuang = (TextView) view
				.findViewById(R.id.tv_club_chuang);
		TextView tv_ran = (TextView) view.findViewById(R.id.tv_ran);
		TextView tv_club_erma = (TextView) view.findViewById(R.id.tv_club_erma);
		TextView tv_recommend = (TextView) view.findViewById(R.id.tv_recommend);

		TextView tv_un_read_num_one = (TextView) view
				.findViewById(R.id.tv_un_read_num_one);
		TextView tv_un_read_num_two = (TextView) view
				.findViewById(R.id.tv_un_read_num_two);
		TextView tv_un_read_num_three = (TextView) view
				.findViewById(R.id.tv_un_read_num_three);
		TextView tv_un_read_num_four = (TextView) view
				.findViewById(R.id.tv_un_read_num_four);
		TextView tv_un_read_num_five = (TextView) view
				.findViewById(R.id.tv_un_read_num_five);

		// The broadcast badge shows for roles 1, 2 and 3 when isred is "0", and never for a
		// non-member.
		if (identitys == 0) {// 未加入时不显示广播提示
			tv_un_read_num_three.setVisibility(View.INVISIBLE);
		} else if (1 == identitys) {

			if ("0".equals(isRedGongGao)) {
				tv_un_read_num_three.setVisibility(View.VISIBLE);
			} else {
				tv_un_read_num_three.setVisibility(View.INVISIBLE);
			}

		} else if (2 == identitys || 3 == identitys) {// 队长或者成员

			if ("0".equals(isRedGongGao)) {
				tv_un_read_num_three.setVisibility(View.VISIBLE);
			} else {
				tv_un_read_num_three.setVisibility(View.INVISIBLE);
			}
		}
		// 进入成员列表
		tv_club_jia_gou.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putSerializable("clubInfo", info);
				// Request code 4098 reloads members if the members screen returns data.
				enterPageForResult(ClubMembersShowMoreActivity.class, b, 4098);
			}
		});

		tv_club_team.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					// This check reads info's string identitys, while tv_ran below uses the int
					// parameter.
					if ("0".equals(info.getIdentitys())) {
						Tools.showInfo(context, "请加入能力团");
					} else {
						Bundle bundle = new Bundle();
						bundle.putSerializable("club", info);
						enterPage(CreateTeamList.class, bundle);

					}
				}
			}
		});

		tv_shijian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("clubsid", info.getClubId());
				bundle.putString("identitys", info.getIdentitys());
				enterPage(ClubDetailShiJianActivity.class, bundle);
			}
		});

		// 广播
		tvBroadcast.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The broadcast badge is hidden locally on tap; the next detail reply recomputes
				// it from isred.
				tv_un_read_num_three.setVisibility(View.INVISIBLE);
				Bundle bundle = new Bundle();
				bundle.putSerializable("club", info);
				bundle.putInt("identitys", identitys);
				enterPage(BroadcastListActivity.class, bundle);
			}
		});

		tv_club_detail_honor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("clubsid", info.getClubId());
				LogUtil.i(TAG, "clubsid------" + info.getClubId());
				enterPage(ClubDetailHonorActivity.class, bundle);

			}
		});

		// 照片
		tvPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("club", info);
				enterPage(ClubPictureListActivity.class, bundle);

			}
		});

		tv_club_chuang.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putString("clubsid", info.getClubId());
				enterPage(ClubChuangYeListActivity1.class, bundle);
			}
		});

		tv_ran.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					if (identitys == 0) {
						Tools.showInfo(context, "请先加入能力团");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("clubsid", info.getClubId());
						enterPage(RanEntranceClubActivity.class, bundle);
					}

				}
			}
		});

		tv_club_erma.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("clubinfo", info);
				enterPage(ClubQRActivity.class, bundle);
			}
		});

		tv_recommend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				// The recommendation screen needs at least 10 members; clubmemberNum comes from
				// membernum in the detail reply.
				if (clubmemberNum < 10) {
					Tools.showInfo(context, "团员人数未达10人，邀请好友加入吧");
				} else {
					// 跳转到选择界面
					Bundle bundle = new Bundle();
					bundle.putString("identitys", identitys + "");
					bundle.putSerializable("clubInfo", info);
					enterPage(ClubLeaderRecommendActivity3.class, bundle);
				}

			}
		});

		return view;
	}

	@SuppressWarnings("deprecation")
	private View getMiddleChildViewTwo(int identitys, int clubmemberNum,
			String isRedGongGao) {
		// Second menu page. Election needs login, membership and 10 members, transfer needs role
		// 1, and the club-number entry needs role 1 or 3.
		View view = View.inflate(context, R.layout.layout_club_middle_views_two,
				null);
		TextView tv_club_xuan_ju = (TextView) view
				.findViewById(R.id.tv_club_xuan_ju);
		TextView tv_club_dianping = (TextView) view
				.findViewById(R.id.tv_club_dianping);
		TextView tv_club_order = (TextView) view
				.findViewById(R.id.tv_club_order);
		TextView tv_she_tuan_hao = (TextView) view
				.findViewById(R.id.tv_she_tuan_hao);

		tv_club_xuan_ju.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {

				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					if (identitys == 0) {
						Tools.showInfo(context, "请先加入能力团");
					} else {

						if (clubmemberNum < 10) {
							Tools.showInfo(context, "团员人数未达10人，邀请好友加入吧");
						} else {
							// 跳转到选举界面
							Bundle bundle = new Bundle();
							bundle.putString("identitys", identitys + "");
							bundle.putSerializable("clubInfo", info);
							enterPage(ClubLeaderRecommendActivity3.class,
									bundle);
						}

					}
				}

			}
		});

		tv_club_dianping.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// Comments are listed for object types 14 and 15 together, keyed by the club id.
				bundle.putString("objtype", "14,15");
				bundle.putString("named", info.getClubName());
				bundle.putString("objid", info.getClubId());
				bundle.putString("frompage", "1");
				enterPage(CommentList2Activity.class, bundle);
			}
		});

		// 转让能力团
		tv_club_order.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Only role 1 can open the transfer screen, with request code 4099, which reloads
				// the detail on return.
				if (identitys == 1) {
					Bundle bundle = new Bundle();
					bundle.putString("identitys", identitys + "");
					bundle.putSerializable("clubInfo", info);
					enterPageForResult(ClubsOwnTransferActivity.class, bundle,
							4099);
				} else {
					Tools.showInfo(context, "您不是团长，无法转让能力团！");
				}

			}
		});

		tv_she_tuan_hao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isSoFastClick()) {
					// Roles 1 and 3 pass, and role 2 is refused with a toast; the tap is also
					// debounced by isSoFastClick.
					if (identitys == 1 || identitys == 3) {
						Bundle bundle = new Bundle();
						bundle.putString("icon", info.getClubIcon());
						bundle.putString("name", info.getClubName());
						bundle.putString("des", info.getDescript());
						bundle.putString("club_id", info.getClubId());
						enterPage(Club_number.class, bundle);
					} else {
						Toast.makeText(getApplicationContext(), "您没有权限",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		return view;
	}

	/**
	 ** 显示带视频的推广栏
	 */
	private void showVideoTheme() {
		// The image banner is hidden and the video area shows the first theme's icon; a tap plays
		// its video URL.
		ic_main_recommend.setVisibility(View.GONE);
		rl_video.setVisibility(View.VISIBLE);
		ClubThemeAndVideo recommend = info.getThemes().get(0);
		imageLoader.displayImage(recommend.getIcon(), iv_video_background,
				options3);
		iv_video_play.setVisibility(View.VISIBLE);
		final String videoUrl = recommend.getVideo();
		iv_video_background.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle initValue = new Bundle();
				initValue.putString("playurl", videoUrl);
				enterPage(VideoPlayActivity.class, initValue);
			}
		});
	}

	/**
	 ** 显示图片推广栏
	 */
	private void showImageTheme() {
		// Drops the placeholder from initClubTheme and then appends every theme. If none remain, a
		// single entry with the club's titleicon is used so the banner is never empty.
		recommends.remove(0);
		List<ClubThemeAndVideo> themes = info.getThemes();
		for (ClubThemeAndVideo recommend : themes) {
			recommends.add(recommend);
		}
		if (recommends.size() == 0) {
			ClubThemeAndVideo recommend = new ClubThemeAndVideo();
			recommend.setIcon(info.getTitleicon());
			recommends.add(recommend);
		}
		updateRecomment();

	}

	/**
	 ** 推广栏的更新
	 */
	private void updateRecomment() {
		// Rebuilds the banner from recommends: one full-size image and one dot per entry. Old dots
		// are removed from the layout first, so a second reply does not double them.
		ic_main_recommend.setVisibility(View.VISIBLE);
		if (views == null) {
			views = new ArrayList<ImageView>();
		} else {
			views.clear();
		}
		if (dots == null) {
			dots = new ArrayList<ImageView>();
		} else {
			for (int i = 0; i < dots.size(); i++) {
				llRecommend.removeView(dots.get(i));
			}
			dots.clear();
		}

		// Banner images use their own default picture for loading, empty and failed URLs and are
		// cached in memory and on disk.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.recommend_default)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.recommend_default)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.recommend_default)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				.considerExifParams(true)// 是否启用EXIF
				.build();// 构建完成

		for (int i = 0; i < recommends.size(); i++) {
			ImageView recomment = new ImageView(context);
			recomment.setScaleType(ImageView.ScaleType.FIT_XY);
			recomment.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageLoader.displayImage(recommends.get(i).getIcon(), recomment,
					options);
			// j copies i for the click listener; only banners with a title URL open the browser.
			final int j = i;
			recomment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(recommends.get(j).getTitleUrl())) {
						Bundle initValues = new Bundle();
						initValues.putString("icon", recommends.get(j)
								.getIcon());
						initValues.putString("shareTitle", recommends.get(j)
								.getContent());
						enterBrowserPage(initValues, recommends.get(j)
								.getTitleUrl());
					}

				}
			});
			views.add(recomment);
			// dots初始化
			ImageView dot = new ImageView(context);// 创建图片
			dot.setScaleType(ScaleType.CENTER_INSIDE);// 设置图片为居中显示
			dot.setImageResource(R.drawable.dot);// 设置图片的资源
			RelativeLayout.LayoutParams lpIv = new RelativeLayout.LayoutParams(
					DensityUtil.dip2px(context, 8),
					DensityUtil.dip2px(context, 8));// 设置图片的大小
			lpIv.setMargins(DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3),
					DensityUtil.dip2px(context, 3));// 设置上下左右外边距
			dot.setLayoutParams(lpIv);// 将Layout参数设置给ImageView
			dots.add(dot);
			llRecommend.addView(dot);
			dots.get(i).setEnabled(true);
		}

		// Resets the highlight to the first dot, which matches the adapter starting at page 0.
		currentIndex = 0;
		dots.get(currentIndex).setEnabled(false);
		// With one banner the dots list is emptied, but the dot view stays in the layout.
		// setCurrentDot never indexes the list then, because the only position, 0, equals
		// currentIndex.
		if (recommends.size() == 1) {
			dots.clear();
		}
		ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
				vpRecommend, views);
		vpRecommend.setAdapter(adapter);
		// Auto-scroll starts only if the pager already holds more than one child view at this
		// point.
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}

	}

	/**
	 ** 推广栏更新标记
	 * 
	 * @param position
	 */

	private void setCurrentDot(int position) {
		// Ignores positions outside 0 to views.size()-1 and the position already marked; otherwise
		// it swaps the disabled state between the old and new dot.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}

		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);

		currentIndex = position;
	}

	/**
	 * 显示本能力团发布的所有赛事
	 */
	private void thisCLubGameResultHandle() {
		// Rebuilds the published-games list from Rows. Total 0, a code other than "1" or a missing
		// reply all hide the section.
		try {
			if (thisClubGameResult != null && !"".equals(thisClubGameResult)) {
				if ("1".equals(thisClubGameResult.get("code"))) {
					Map<String, Object> reData = (Map<String, Object>) thisClubGameResult
							.get("data");
					List list = (List) reData.get("Rows");
					int Total = StringUtils.toInt(reData.get("Total"));
					if (Total == 0) {
						ll_this_club_game.setVisibility(View.GONE);
					} else {
						ll_this_club_game.setVisibility(View.VISIBLE);
						// The old list is cleared only when the new reply has rows, so a reply
						// with a non-zero Total but no rows keeps the previous items.
						if (list.size() > 0) {
							thisClubGameList.clear();
							thisClubGameResult.clear();
						}
						for (int i = 0; i < list.size(); i++) {

							Map<String, Object> item = (Map<String, Object>) list
									.get(i);
							BigGameInfo bg = new BigGameInfo();
							bg.setTid(StringUtils.toString(item.get("tid")));
							bg.setTeam_money(StringUtils.toString(item
									.get("tournament_money")));
							bg.setScore(StringUtils.toString(item.get("score")));
							bg.setStart_time(StringUtils.toString(item
									.get("start_time")));
							bg.setTitleurl(StringUtils.toString(item
									.get("titleurl")));
							bg.setEnd_time(StringUtils.toString(item
									.get("end_time")));
							bg.setIcon(StringUtils.toString(item.get("icon")));
							bg.setSicon(StringUtils.toString(item.get("sicon")));// 缩列图
							bg.setVideo(StringUtils.toString(item.get("video")));
							bg.setIsapply(StringUtils.toString(item
									.get("isapply")));
							thisClubGameList.add(bg);
						}
						clubGameAdapter.updateData(thisClubGameList);
					}
				} else {
					ll_this_club_game.setVisibility(View.GONE);
				}
			} else {
				ll_this_club_game.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Same flow as the published-games handler, but each item also carries the club id, name, chat
	 * room id and a joined flag taken from info.
	 */
	private void honorTimeResultHandle() {
		try {
			if (honorTimeResult != null && !"".equals(honorTimeResult)) {
				if ("1".equals(honorTimeResult.get("code"))) {
					Map<String, Object> reData = (Map<String, Object>) honorTimeResult
							.get("data");
					List list = (List) reData.get("Rows");
					int Total = StringUtils.toInt(reData.get("Total"));
					if (Total == 0) {
						ll_honor_time.setVisibility(View.GONE);
					} else {
						ll_honor_time.setVisibility(View.VISIBLE);
						if (list.size() > 0) {
							gameList.clear();
						}
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = (Map<String, Object>) list
									.get(i);
							BigGameInfo bg = new BigGameInfo();
							bg.setName(StringUtils.toString(item.get("name")));
							bg.setTid(StringUtils.toString(item.get("tid")));
							bg.setClubId(info.getClubId());
							bg.setTeam_money(StringUtils.toString(item
									.get("team_money")));
							bg.setScore(StringUtils.toString(item.get("score")));
							bg.setStart_time(StringUtils.toString(item
									.get("start_time")));
							bg.setTitleurl(StringUtils.toString(item
									.get("titleurl")));
							bg.setEnd_time(StringUtils.toString(item
									.get("end_time")));
							bg.setIcon(StringUtils.toString(item.get("icon")));
							bg.setTallamount(StringUtils.toString(item
									.get("tournament_money")));
							bg.setSicon(StringUtils.toString(item.get("sicon")));// 缩列图
							bg.setVideo(StringUtils.toString(item.get("video")));
							bg.setIsapply(StringUtils.toString(item
									.get("isapply")));
							bg.setRank(StringUtils.toString(item.get("rank")));
							bg.setRoomId(info.getEasemob_chat_room_id());
							bg.setClubId(info.getClubId());
							bg.setClubName(info.getClubName());
							// joined follows info's identitys: "0" is false, and anything else is
							// true. Join and exit flip these flags later.
							if ("0".equals(info.getIdentitys())) {
								bg.setJoined(false);
							} else {
								bg.setJoined(true);
							}
							gameList.add(bg);
						}
						honorTimeListAdapter.updateData(gameList);
					}
				} else {
					ll_honor_time.setVisibility(View.GONE);
				}
			} else {
				ll_honor_time.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Uses code "200" and the list key alist, unlike the "1" and Rows used by the game lists.
	 */
	private void activeResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (activeResult != null && !"".equals(activeResult)) {
				if ("200".equals(activeResult.get("code"))) {
					Map<String, Object> reData = (Map<String, Object>) activeResult
							.get("data");
					// Clears the previous items before refilling, so a reload does not duplicate
					// activities.
					if (activeData != null && activeData.size() > 0) {
						activeResult.clear();
						activeData.clear();
					}
					// Total 0 hides the section without reading alist.
					int Total = StringUtils.toInt(reData.get("Total"));
					if (Total == 0) {
						// 数据源是空的所以不显示
						ll_club_active.setVisibility(View.GONE);
						LogUtil.i(TAG, "数据条数为0不显示本团活动");
					} else {
						ll_club_active.setVisibility(View.VISIBLE);
						List list = (List) reData.get("alist");
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = (Map<String, Object>) list
									.get(i);
							Active active = new Active();
							active.setId(StringUtils.toInt(item.get("id")) + "");
							active.setName(StringUtils
									.toString(item.get("title")));
							active.setIcon(StringUtils.toString(item
									.get("icon")));
							active.setSicon(StringUtils.toString(item
									.get("sicon")));
							active.setStart_time(StringUtils.toString(item
									.get("starttime")));
							active.setEnd_time(StringUtils.toString(item
									.get("endtime")));
							active.setStatus(StringUtils.toInt(item
									.get("activty_status")));
							active.setUpdatetime(StringUtils.toString(item
									.get("updatetime")));
							active.setApplynum(StringUtils.toInt(item
									.get("applynum")));
							active.setIs_excellent(StringUtils.toInt(item
									.get("is_excellent")));
							activeData.add(active);

						}
						LogUtil.i(TAG, "当前页本团活动数据条数：" + activeData.size());
						activeListAdapter.updateData(activeData);
					}
				} else {
					ll_club_active.setVisibility(View.GONE);
					LogUtil.i(TAG, "活动列表求数据失败code不为200,不显示本团活动字样");

				}
			} else {
				ll_club_active.setVisibility(View.GONE);
				LogUtil.i(TAG, "本团活动列表请求数据为空");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 弹出举报窗口
	private void showActionSheet() {
		// Three reasons from the club_report array become the buttons; index 0 to 2 picks the
		// matching string for report().
		final String[] array = context.getResources().getStringArray(
				R.array.club_report);
		// The sheet style is applied to the context theme before the sheet is built.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		sheet = ActionSheet.createBuilder(context, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(array[0], array[1], array[2])
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {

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
						default:
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
						isShow = false;
					}
				}).show();
		// Set after show() so onBackPressed dismisses the sheet instead of finishing.
		isShow = true;
	}

	/**
	 * 举报请求
	 * 
	 * @param content
	 */
	private void report(String content) {
		// Ignores the tap while a report is pending; reportResultHandle clears the flag.
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			this.content = content;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}

	/**
	 * 举报后的结果
	 */
	private void reportResultHandle() {
		try {
			// Dismisses the dialog and clears the guard before parsing, so a failed parse does not
			// block the next report.
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (reportResult != null && !"".equals(reportResult)) {
				if ("1".equals(reportResult.get("code"))) {
					String dataResult = StringUtils.toString(reportResult
							.get("data"));
					// The thank-you message shows only when data is the string "true".
					if ("true".equals(dataResult)) {
						Tools.showInfo(context, "感谢您的举报，我们会尽快处理！");
					}
				} else {
					Tools.showInfo(this, R.string.operate_failed);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 删除能力团信息（退出能力团）
	 */
	private void createAlertDialog() {
		// The dialog uses the exitdialog layout; its title and message are set by id after show().
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		// 为确认按钮添加事件,执行退出能力团操作
		((TextView) window.findViewById(R.id.tv_exit_title)).setText("提示");
		((TextView) window.findViewById(R.id.tv_exit_message)).setText("是否要退出能力团?");
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 删除能力团成员的信息
				loadData(REQUEST_DEL_CLUBS_MEMBER_HANDLER);
				// The exit request is sent first, and the dialog is then closed without waiting
				// for the reply.
				dlg.dismiss();

				// Tells other screens the club list changed, before the exit reply arrives; this
				// activity's own receiver also reloads the detail on it.
				Intent intent = new Intent();
				intent.setAction("cn.melnotec.traindd.clubs");
				sendBroadcast(intent);

			}
		});

		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
				operateLimitFlag = false;
			}
		});
	}

	/**
	 * 退出后的返回结果
	 */
	private void delMemberResultHandle() {
		// On code "1" it marks info as not joined, clears every honor game's joined flag,
		// broadcasts the updated Club with its index, and finishes.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (delMemberResult != null && !"".equals(delMemberResult)) {
				if ("1".equals(delMemberResult.get("code"))) {
					Tools.showInfo(context, "退出成功");
					Intent intent = new Intent();
					Bundle initValues = new Bundle();
					initValues.putString("finish", "yes");
					// identitys "0" is the value the chat click and showView treat as not joined.
					info.setIdentitys("0");

					for (BigGameInfo i : gameList) {
						i.setJoined(false);
					}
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
	 * 加入成功后返回结果
	 */
	private void joinClubresultHandle() {
		// Reloads members on code "1". joinway "1" means the join needs review; any other value
		// updates the button and role at once.
		try {
			operateLimitFlag = false;
			if (joinClubResult != null && !"".equals(joinClubResult)) {
				if ("1".equals(joinClubResult.get("code"))) {
					loadData(FLAG_REQUEST_MEMBER_INFO);
					if (joinway.equals("1")) {
						Tools.showInfo(context, "加入申请已提交，请等待审核！");
					} else {
						// The guard is set again after a direct join, so further taps on the now
						// "聊天室" button do not send another join request.
						operateLimitFlag = true;
						tv_club_chat.setText("聊天室");
						tv_club_chat.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.club_invite_bg_shape));
						tv_club_chat.setTextColor(getResources().getColor(
								R.color.color_green_bg));

						btn_club_exit.setVisibility(View.VISIBLE);
						// Local role becomes 2, which the middle pages still read as before until
						// the next detail reply rebuilds them.
						identitys = 2;
						info.setIdentitys("2");
						for (BigGameInfo i : gameList) {
							i.setJoined(true);
						}

						// The add_and_exit broadcast sends the updated Club and index; a second
						// clubs broadcast follows.
						Intent intent = new Intent();
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("clubInfo", info);
						bundle1.putInt("index", index);
						intent.putExtra("initValues", bundle1);
						intent.setAction("cn.melnotec.traindd.add_and_exit.club");
						sendBroadcast(intent);

						Intent intent21 = new Intent();
						intent21.setAction("cn.melnotec.traindd.clubs");
						sendBroadcast(intent21);
					}
				} else {
					// A failure with data 561 shows an already-joined message; other failure codes
					// show nothing.
					Object data = joinClubResult.get("data");
					String dataStr = String.valueOf(data);
					if ("561".equals(dataStr)) {
						Tools.showInfo(context, "已经加入讨论室了");
					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 能力团成员列表返回结果
	 */
	private void memberResultHandle() {
		try {
			// Closes the dialog from loadData's 101 before parsing.
			handler.sendEmptyMessage(102);
			if (memberResult != null && !"".equals(memberResult)) {
				if ("1".equals(memberResult.get("code"))) {
					Map<String, Object> reData = (Map<String, Object>) memberResult
							.get("data");
					if (clubsMembers.size() > 0) {
						clubsMembers.clear();
					}
					StringUtils.toInt(reData.get("Total"));
					List list = (List) reData.get("Rows");

					int s = 0;
					// Keeps at most the first 10 rows; a reply with 25 rows keeps rows 0 to 9, and
					// one with 4 keeps all 4.
					if (list.size() <= 10) {
						s = list.size();
					} else {
						s = 10;
					}
					for (int i = 0; i < s; i++) {
						Map<String, Object> item = (Map<String, Object>) list
								.get(i);
						User user = new User();
						user.setUserIcon(StringUtils.toString(item.get("icon")));
						user.setNickname(StringUtils.toString(item
								.get("nickname")));
						user.setUcode(StringUtils.toString(item.get("ucode")));
						user.setIsVip(StringUtils.toString(item
								.get("isprivilege")));
						user.setRole(StringUtils.toInt(item.get("identitys")));
						user.setIsdel(false);
						// Every kept member starts not deleted, not a manager and with isadd 0,
						// ready for the invite screen.
						user.setSettingMnager(false);
						user.setIsadd(0);
						clubsMembers.add(user);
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
	 * 打开发布popupwindow
	 */
	private void openPublishPopupwindow() {
		// Dims the window to half while the popup is open, and the button switches to its cancel
		// icon; onDismiss restores both.
		backgroundAlpha(this, 0.5f); // 0.0-1.0
		tv_club_detail_publish.setImageResource(R.drawable.icon_club_detail_publish_cancel);
		View contentView = inflater.inflate(R.layout.pop_club_detail_publish_popupwndow, null);
		TextView publish_game, publish_active;
		publish_game = (TextView) contentView.findViewById(R.id.tv_publish_game);
		publish_active = (TextView) contentView.findViewById(R.id.tv_publish_active);
		final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		popupWindow.setFocusable(true);

		// 设置允许在外点击消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
		// A focusable popup with a background drawable closes on an outside touch or the back key.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// Opens 220dp above the button's bottom edge and 15 px to the left, so the popup appears
		// above the button.
		popupWindow.showAsDropDown(tv_club_detail_publish, -15,
				DensityUtil.dip2px(context, -220));
		publish_game.setOnClickListener(new OnClickListener() {

			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			@Override
			public void onClick(View v) {
				createPubblishGameOkDialog();
				popupWindow.dismiss();
			}
		});

		publish_active.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("clubId", info.getClubId());
				bundle.putString("clubname", info.getClubName());
				bundle.putString("school_id", info.getSchool_id());
				bundle.putString("frompage", "1");
				// Request code 4102 reloads the activity list when the publish screen returns.
				enterPageForResult(PublishActionActivity.class, bundle, 4102);
				popupWindow.dismiss();
			}
		});

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Runs for every way the popup closes, including the two option taps.
				tv_club_detail_publish.setImageResource(R.drawable.icon_club_detail_publish_ok);
				backgroundAlpha(ClubDetailActivity.this, 1f);
			}
		});
	}

	/**
	 * Sets the window's alpha and adds FLAG_DIM_BEHIND; the caller passes 0.5 to dim and 1 to
	 * restore.
	 */
	public void backgroundAlpha(Activity context, float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		context.getWindow().setAttributes(lp);
	}

	/**
	 * 显示电脑端复制的地址
	 */
	private void createPubblishGameOkDialog() {
		try {
			// Shows the publish-game dialog, which cannot be closed by an outside touch; the copy
			// button puts the publish URL on the clipboard.
			AlertDialog dlgIn = new AlertDialog.Builder(context).create();
			dlgIn.show();
			Window window = dlgIn.getWindow();
			window.setContentView(R.layout.action_detail_publish_game_ok_dialog);
			dlgIn.setCanceledOnTouchOutside(false);// 点击Dialog外部区域不关闭Dialog
			Button btn_yes_copy = (Button) window.findViewById(R.id.btn_yes_copy);
			btn_yes_copy.setOnClickListener(new OnClickListener() {

				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public void onClick(View v) {
					// The URL adds the grand-prix page path, the viewer's ucode and the club id to
					// the second base URL constant.
					String publishUrl = RequestConstant.baseUrlTwo
							+ "index.php?c=create_grand_prix&m=index&ucode="
							+ biz.getUcode() + "&clubid=" + info.getClubId();
					// 得到剪贴板管理器
					ClipboardManager copy = (ClipboardManager) getSystemService(
							Context.CLIPBOARD_SERVICE);
					// Uses android.content.ClipboardManager.setText, which needs API 11 as the
					// HONEYCOMB annotation marks.
					copy.setText(publishUrl);
					Tools.showInfo(context, "复制成功");
					dlgIn.dismiss();
				}
			});
			Button btn_no_copy = (Button) window.findViewById(R.id.btn_no_copy);
			btn_no_copy.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgIn.dismiss();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void createShareDialog(String amount, String time, String code,
			final String id) {
		// Withdrawal certificate prompt. The see-now button opens PersonalCertificateActivity with
		// the amount, time, code and id, plus the club and leader names.
		AlertDialog dlgShareRegulation = new AlertDialog.Builder(context)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.get_reward_success_dialog);
		Button btn_see_now = (Button) window.findViewById(R.id.btn_see_now);
		btn_see_now.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("time", time);
				bundle.putString("clubname", info.getClubName());
				bundle.putString("nickname", info.getCnickName());
				bundle.putString("money", amount);
				bundle.putString("floatnumber", code);
				bundle.putString("id", id);
				bundle.putString("frompage", "1");
				enterPage(PersonalCertificateActivity.class, bundle);
				dlgShareRegulation.dismiss();
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs super first; each branch then reloads the data the returning screen could have
		// changed.
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The first branch tests resultCode, not requestCode, against 4097; the
			// non-short-circuit & gives the same result as && here.
			if (resultCode == 4097 & data != null) {
				Bundle bundle = data.getBundleExtra("initValues");
				if (bundle != null) {
					if (bundle.containsKey("clubInfo")) {
						info = (Club) bundle.getSerializable("clubInfo");
					}

					// 查询已经加入这个能力团 的成员 信息
					loadData(FLAG_REQUEST_MEMBER_INFO);
					// 获取该能力团信息
					loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
					// Sends a second detail request when the returned Club has isEditer set.
					if (!StringUtils.isEmpty(info.getIsEditer())) {
						loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
					}

					// 通知父列表刷新
					Intent intent = new Intent();
					// Parent lists are told through the add_and_exit broadcast, which carries the
					// Club and its index.
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("clubInfo", info);
					bundle1.putInt("index", index);
					intent.putExtra("initValues", bundle1);
					intent.setAction("cn.melnotec.traindd.add_and_exit.club");
					sendBroadcast(intent);

				}
			} else if (requestCode == 4098 & data != null) {
				Bundle bundle = data.getBundleExtra("initValues");
				if (bundle != null) {
					if (bundle.containsKey("clubInfo")) {
						info = (Club) bundle.getSerializable("clubInfo");
					}

					// 查询已经加入这个能力团 的成员 信息
					loadData(FLAG_REQUEST_MEMBER_INFO);

					// 通知父列表刷新
					Intent intent = new Intent();
					Bundle bundle1 = new Bundle();
					bundle1.putSerializable("clubInfo", info);
					bundle1.putInt("index", index);
					intent.putExtra("initValues", bundle1);
					intent.setAction("cn.melnotec.traindd.add_and_exit.club");
					sendBroadcast(intent);
				}
			} else if (requestCode == 4099) {
				// Request code 4099 (transfer) reloads the detail whatever the result and whether
				// or not data came back.
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
			} else if (requestCode == 4100) {
				// Cleared before the reload; activeResultHandle refills it from the reply.
				activeData.clear();
				loadData(REQUEST_ACTIVE_LIST);
			} else if (requestCode == 4102) {
				activeData.clear();
				loadData(REQUEST_ACTIVE_LIST);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		// The back key first closes an open report sheet and only finishes the activity when none
		// is open.
		if (isShow) {
			sheet.dismiss();
			isShow = false;
		} else {
			finish();
		}
	}

	/**
	 * Reloads the club detail on the photo, pk, clubs, change and money-taken actions.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("cn.melnotec.traindd.club.photo.sucess".equals(action)
					|| "cn.melnotec.traindd.club.pk.sucess".equals(action)
					|| "cn.melnotec.traindd.clubs".equals(action)) {

				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);// 调用查询该能力团的信息

			}
			if ("cn.melnotec.traindd.club.change".equals(action)) {
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
			}
			// 申请提现后

			if ("cn.melnotec.traindd.club.money.take.success".equals(action)) {
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
				LogUtil.i(TAG, "团基金申请提现后跟新界面");
			}

			if (intent.getAction().equals("cn.melnotec.traindd.login")) {
				LogUtil.i(TAG, "登录成功更新数据");
				loadData(FLAG_REQUEST_CLUB_DETAIL_INFO);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the receiver for the five actions the listener handles; onDestroy unregisters
		// it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.melnotec.traindd.club.photo.sucess");
		intentFilter.addAction("cn.melnotec.traindd.club.pk.sucess");
		intentFilter.addAction("cn.melnotec.traindd.clubs");
		intentFilter.addAction("cn.melnotec.traindd.club.change");
		intentFilter.addAction("cn.melnotec.traindd.club.money.take.success");
		registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void onPause() {
		try {
			// Logs the page view for analytics with action "3" whenever the screen is paused.
			super.onPause();
			// 属性收集
			AnalysisTools.sendMessage(biz.getUcode(), "6",
					info.getClubId(), "3",
					AnalysisTools.getDurationTime(), biz.getLat(),
					biz.getLng(),
					"浏览" + info.getClubName() + "能力团详情页",
					saveProEntity==null?"":saveProEntity.getObjtype()+"",saveProEntity==null?"":saveProEntity.getObjid(),
					saveProEntity==null?"":saveProEntity.getBhv_type()+"", saveProEntity==null?"":saveProEntity.getCondition_id(),
					saveProEntity==null?"":saveProEntity.getCoupons_id(),saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver and clears every pending message, which stops the banner loop
		// and drops late replies.
		unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
		// Sets result 4099 for the screen that started this one.
		setResult(4099);

		if (videoplay.isActivated()) {
			videoplay.pause();
		}
		// The player is released and set to null so it is not used after onDestroy.
		videoplay.destroyDrawingCache();
		videoplay.release();
		videoplay = null;

	}

	// 定位
	private LocationClient mLocationClient;
	public String mCurrentAddress;

	/**
	 * Keeps the first address it receives and then stops the client, so the 1000 ms scan span
	 * gives a single fix.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			mCurrentAddress = location.getAddrStr();
			LogUtil.i(TAG, "地址：" + mCurrentAddress);
			if (mLocationClient != null) {
				mLocationClient.stop();
			}
		}

	}

	private void initLocation() {

		// High-accuracy mode, bd09ll coordinates, GPS on and address lookup on; the listener stops
		// the client after the first result.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
		option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setOpenGps(true);// 可选，默认false,设置是否使用gps
		mLocationClient.setLocOption(option);

	}

	public void getzuopin() {
		// Posts clubsid with page 1 and 20 rows to the award-entry endpoint and logs the full
		// request URL; the reply returns as message 200.
		HttpUtils http1 = new HttpUtils();
		http1.configCurrentHttpCacheExpiry(1000);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("clubsid", clubsid);
		params1.addBodyParameter("pageNo", String.valueOf(1));
		params1.addBodyParameter("pageRows", String.valueOf(20));
		LogUtil.i("http",
				Tools.getRequstUrl(params1,
						RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN));
		http1.send(HttpMethod.POST,
				RequestConstant.REQUEST_GAONENGJIANG_ZUOPIN, params1,
				new MyHttpRequestCallBack(handler, 200));
	}

	/**
	 * Parses data.zuopinlst into gnj_zuopin entries appended to zuopinList. Two or more entries
	 * fill both tiles, one entry fills the first and hides the second, and none hides the section.
	 */
	public void gnjResultHanlde() {
		if (gnj_Result != null && !"".equals(gnj_Result)) {
			if ("200".equals(gnj_Result.get("code"))) {
				List list = (List) ((Map<String, Object>) gnj_Result
						.get("data")).get("zuopinlst");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> item = (Map<String, Object>) list
							.get(i);
					gnj_zuopin gnj_zuopins = new gnj_zuopin();
					gnj_zuopins.setUicon(StringUtils.toString(item
							.get("uicon")));// 用户头像
					gnj_zuopins.setUnickname(StringUtils.toString(item
							.get("unickname")));// 用户昵称
					gnj_zuopins.setUcode(StringUtils.toString(item
							.get("ucode")));// 用户id
					gnj_zuopins.setUsicon(StringUtils.toString(item
							.get("usicon")));
					gnj_zuopins.setTournament_id(StringUtils.toString(item
							.get("TOURNAMENT_ID")));// 赛事id
					gnj_zuopins.setIcon(StringUtils.toString(item.get("ICON")));
					gnj_zuopins
							.setSicon(StringUtils.toString(item.get("SICON")));// 缩列图
					String icon = StringUtils.toString(item.get("ICON"));
					String sicon = StringUtils.toString(item.get("SICON"));

					// Splits comma lists: ICON "a.jpg,b.jpg" gives list_icon [a.jpg, b.jpg]. The
					// picture branch of zuopin1 shows the first one and passes all of them to the
					// viewer.
					String[] currenticon = icon.split(",");
					String[] currenticons = sicon.split(",");
					Log.e("path", Arrays.asList(icon.split(",")).toString());
					gnj_zuopins.setList_icon(Arrays.asList(currenticon));
					gnj_zuopins.setList_sicon(Arrays.asList(currenticons));

					gnj_zuopins.setActivity_id(StringUtils.toString(item
							.get("activity_id")));// 活动id
					gnj_zuopins.setVideo(StringUtils.toString(item.get("VIDEO")));// 视频
					gnj_zuopins.setVideoicon(StringUtils.toString(item
							.get("VIDEOICON")));// 视频缩列图
					gnj_zuopins
							.setContent(StringUtils.toString(item.get("CONTENT")));// 内容
					gnj_zuopins
							.setVoice(StringUtils.toString(item.get("VOICE")));// 语音
					gnj_zuopins.setDescript(StringUtils.toString(item
							.get("DESCRIPT")));// 描述
					gnj_zuopins.setVideoSicon(StringUtils.toString(item
							.get("VIDEOSICON")));// 视频缩列图
					gnj_zuopins.setId(StringUtils.toString(item.get("ID")));// 作品ID
					gnj_zuopins
							.setTaskid(StringUtils.toString(item.get("TASKID")));
					gnj_zuopins
							.setLinkid(StringUtils.toString(item.get("LINKID")));
					gnj_zuopins.setBrowsenum(StringUtils.toString(item
							.get("BROWSENUM")));// 浏览数
					gnj_zuopins.setZannum(StringUtils.toString(item
							.get("ZANNUM")));// 赞数量
					gnj_zuopins.setCOUPONS_NAME(StringUtils.toString(item
							.get("COUPONS_NAME")));
					zuopinList.add(gnj_zuopins);
				}

				int size = zuopinList.size();
				Log.e("size", "" + size);

				if (zuopinList.size() > 2 || zuopinList.size() == 2) {
					layout_gnj.setVisibility(View.VISIBLE);
					zuopin1();
					zuopin2();
				} else if (zuopinList.size() == 1) {
					layout_gnj.setVisibility(View.VISIBLE);
					layout_two.setVisibility(View.INVISIBLE);
					zuopin1();
				} else {
					layout_gnj.setVisibility(View.GONE);
				}

			} else {
				Tools.showInfo(context, R.string.get_hot_topic_false);
				layout_gnj.setVisibility(View.GONE);
			}
		} else {
			Tools.showInfo(context, R.string.network_not_work);
		}

	}

	public void zuopin1() {

		// Fills the first tile from entry 0: counts, challenge name, a round avatar and the
		// nickname.
		textView_seeNum.setText(zuopinList.get(0).getBrowsenum());
		textView_zanNum.setText(zuopinList.get(0).getZannum());
		textView_gnj.setText("正在挑战:" + zuopinList.get(0).getCOUPONS_NAME());

		Glide.with(context)
				.load(StringUtils.getImgUrl(zuopinList.get(0).getUicon()))
				.bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200).into(imageView_tx);
		textView_nickname.setText(zuopinList.get(0).getUnickname());

		// 判断作品
		final String video = zuopinList.get(0).getVideo();
		final String voice = zuopinList.get(0).getVoice();
		final String pic = zuopinList.get(0).getIcon();
		final String content = zuopinList.get(0).getContent();

		// Picks one kind of content in order: video, then voice, then picture, then text. An entry
		// with both video and ICON shows only the video thumbnail.
		if (!video.equals("")) {
			imageView_spIcon.setVisibility(View.VISIBLE);
			imageView_yuyin.setVisibility(View.GONE);
			textView_text.setVisibility(View.GONE);
			imageView_pic.setVisibility(View.VISIBLE);

			Glide.with(context)
					.load(StringUtils.getImgUrl(zuopinList.get(0).getVideoicon()))
					.placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(width / 2, width / 2).into(imageView_pic);

			// Logs the view with action "3" for analytics and then plays the video URL.
			imageView_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					AnalysisTools.sendMessage(biz.getUcode(), "10",
							zuopinList.get(0).getId(), "3",
							AnalysisTools.getDurationTime(),
							biz.getLat(), biz.getLng(),
							"浏览高能奖作品",
							saveProEntity==null?"":saveProEntity.getObjtype()+"",saveProEntity==null?"":saveProEntity.getObjid(),
							saveProEntity==null?"":saveProEntity.getBhv_type()+"", saveProEntity==null?"":saveProEntity.getCondition_id(),
							saveProEntity==null?"":saveProEntity.getCoupons_id(),saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());

					Bundle initValue = new Bundle();
					initValue.putString("playurl", video);
					enterPage(VideoPlayActivity.class, initValue);
				}
			});
		}
		else if (!voice.equals("")) {
			imageView_spIcon.setVisibility(View.GONE);
			imageView_yuyin.setVisibility(View.VISIBLE);
			textView_text.setVisibility(View.GONE);
			imageView_pic.setVisibility(View.GONE);
		}
		else if (!pic.equals("")) {
			imageView_spIcon.setVisibility(View.GONE);
			imageView_yuyin.setVisibility(View.GONE);
			textView_text.setVisibility(View.GONE);
			imageView_pic.setVisibility(View.VISIBLE);

			Glide.with(context)
					.load(StringUtils.getImgUrl(zuopinList.get(0).getList_icon()
							.get(0))).placeholder(R.drawable.sperror2)
					.error(R.drawable.sperror2).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(width / 2, width / 2).into(imageView_pic);

			// Builds a picture list from list_icon and list_sicon with the same index, so
			// list_sicon must have at least as many items as list_icon.
			imageView_pic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					AnalysisTools.sendMessage(biz.getUcode(), "10",
							zuopinList.get(0).getId(), "3",
							AnalysisTools.getDurationTime(),
							biz.getLat(), biz.getLng(),
							"浏览高能奖作品",
							saveProEntity==null?"":saveProEntity.getObjtype()+"",saveProEntity==null?"":saveProEntity.getObjid(),
							saveProEntity==null?"":saveProEntity.getBhv_type()+"", saveProEntity==null?"":saveProEntity.getCondition_id(),
							saveProEntity==null?"":saveProEntity.getCoupons_id(),saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());

					List<Picture> pictureLists = new ArrayList<Picture>();
					pictureLists.clear();

					for (int i = 0; i < zuopinList.get(0).getList_icon()
							.size(); i++) {
						Picture picture = new Picture();
						picture.setIcon(StringUtils.getImgUrl(zuopinList.get(0)
								.getList_icon().get(i)));
						picture.setSicon(StringUtils.getImgUrl(zuopinList.get(
								0).getList_sicon().get(i)));

						pictureLists.add(picture);
					}

					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists", (Serializable) pictureLists);
					bundle.putInt("position", 0);
					Intent intent = new Intent(context, PictureManagerActivity.class);
					// Uses an explicit Intent with initValues instead of enterPage to open the
					// picture viewer at position 0.
					intent.putExtra("initValues", bundle);
					context.startActivity(intent);
				}
			});
		}
		else if (!content.equals("")) {
			textView_text.setVisibility(View.VISIBLE);
			imageView_spIcon.setVisibility(View.GONE);
			imageView_yuyin.setVisibility(View.GONE);
			imageView_pic.setVisibility(View.GONE);
			textView_text.setText(content);
		}

	}

	public void zuopin2() {

		// Same layout logic as zuopin1, but for entry 1 and the second tile's widgets.
		textView_seeNum2.setText(zuopinList.get(1).getBrowsenum());
		textView_zanNum2.setText(zuopinList.get(1).getZannum());
		textView_gnj2.setText("正在挑战:" + zuopinList.get(1).getCOUPONS_NAME());

		Glide.with(context)
				.load(StringUtils.getImgUrl(zuopinList.get(1).getUicon()))
				.bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200).into(imageView_tx2);
		textView_nickname2.setText(zuopinList.get(1).getUnickname());

		// 判断作品
		final String video = zuopinList.get(1).getVideo();
		final String voice = zuopinList.get(1).getVoice();
		final String pic = zuopinList.get(1).getIcon();
		final String content = zuopinList.get(1).getContent();

		// Video comes first here too; voice only shows its icon, with no click handler.
		if (!video.equals("")) {
			imageView_spIcon2.setVisibility(View.VISIBLE);
			imageView_yuyin2.setVisibility(View.GONE);
			imageView_pic2.setVisibility(View.VISIBLE);
			textView_text2.setVisibility(View.GONE);

			Glide.with(context)
					.load(StringUtils.getImgUrl(zuopinList.get(1).getVideoicon()))
					.placeholder(R.drawable.sperror2).error(R.drawable.sperror2)
					.centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(width / 2, width / 2).into(imageView_pic2);

			imageView_pic2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					AnalysisTools.sendMessage(biz.getUcode(), "10",
							zuopinList.get(1).getId(), "3",
							AnalysisTools.getDurationTime(),
							biz.getLat(), biz.getLng(),
							"浏览高能奖作品",
							saveProEntity==null?"":saveProEntity.getObjtype()+"",saveProEntity==null?"":saveProEntity.getObjid(),
							saveProEntity==null?"":saveProEntity.getBhv_type()+"", saveProEntity==null?"":saveProEntity.getCondition_id(),
							saveProEntity==null?"":saveProEntity.getCoupons_id(),saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());

					Bundle initValue = new Bundle();
					initValue.putString("playurl", video);
					enterPage(VideoPlayActivity.class, initValue);
				}
			});
		}
		else if (!voice.equals("")) {
			imageView_spIcon2.setVisibility(View.GONE);
			imageView_yuyin2.setVisibility(View.VISIBLE);
			imageView_pic2.setVisibility(View.GONE);
			textView_text2.setVisibility(View.GONE);
		}
		else if (!pic.equals("")) {
			imageView_spIcon2.setVisibility(View.GONE);
			imageView_yuyin2.setVisibility(View.GONE);
			imageView_pic2.setVisibility(View.VISIBLE);
			textView_text2.setVisibility(View.GONE);

			Glide.with(context)
					.load(StringUtils.getImgUrl(zuopinList.get(1).getList_icon()
							.get(0))).placeholder(R.drawable.sperror2)
					.error(R.drawable.sperror2).centerCrop()
					.diskCacheStrategy(DiskCacheStrategy.ALL)
					.override(width / 2, width / 2).into(imageView_pic2);

			imageView_pic2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {

					AnalysisTools.sendMessage(biz.getUcode(), "10",
							zuopinList.get(1).getId(), "3",
							AnalysisTools.getDurationTime(),
							biz.getLat(), biz.getLng(),
							"浏览高能奖作品",
							saveProEntity==null?"":saveProEntity.getObjtype()+"",saveProEntity==null?"":saveProEntity.getObjid(),
							saveProEntity==null?"":saveProEntity.getBhv_type()+"", saveProEntity==null?"":saveProEntity.getCondition_id(),
							saveProEntity==null?"":saveProEntity.getCoupons_id(),saveProEntity==null?"":saveProEntity.getClubsid()==null?"":saveProEntity.getClubsid());

					List<Picture> pictureLists = new ArrayList<Picture>();
					pictureLists.clear();

					for (int i = 0; i < zuopinList.get(1).getList_icon()
							.size(); i++) {
						Picture picture = new Picture();
						picture.setIcon(StringUtils.getImgUrl(zuopinList.get(1)
								.getList_icon().get(i)));
						picture.setSicon(StringUtils.getImgUrl(zuopinList.get(
								1).getList_sicon().get(i)));

						pictureLists.add(picture);
					}

					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists", (Serializable) pictureLists);
					bundle.putInt("position", 0);
					Intent intent = new Intent(context, PictureManagerActivity.class);
					intent.putExtra("initValues", bundle);
					context.startActivity(intent);
				}
			});
		}
		else if (!content.equals("")) {
			textView_text2.setVisibility(View.VISIBLE);
			imageView_spIcon2.setVisibility(View.GONE);
			imageView_yuyin2.setVisibility(View.GONE);
			imageView_pic2.setVisibility(View.GONE);
			textView_text2.setText(content);
		}

	}

	/**
	 * Parses the reward reply into Coupon objects. With code "200" and a non-empty data list it
	 * fills createGetCoupon and shows the reward dialog; other cases only log.
	 */
	private void createRewardResultHandle() {
		try {
			if (createRewardResult != null && !"".equals(createRewardResult)) {
				if ("200".equals(createRewardResult.get("code"))) {
					if (createGetCoupon != null && createGetCoupon.size() > 0) {
						createGetCoupon.clear();
					}
					List list = (List) createRewardResult.get("data");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = (Map<String, Object>) list
									.get(i);
							Coupon coupon = new Coupon();
							coupon.setName(StringUtils.toString(item.get("NAME")));
							coupon.setEndtime(StringUtils.toString(item
									.get("ENDTIME")));
							coupon.setStarttime(StringUtils.toString(item
									.get("STARTTIME")));
							// AMOUNT and COUPONID go through toInt and back to strings, so a value
							// like 5.0 becomes "5".
							coupon.setAmount(StringUtils.toInt(item
									.get("AMOUNT")) + "");
							coupon.setTypeString(StringUtils.toString(item
									.get("TYPE")));
							coupon.setCouponsid(StringUtils.toInt(item
									.get("COUPONID")) + "");

							createGetCoupon.add(coupon);
						}

						createClubRewardDialog(createGetCoupon);
					}
				} else {
					LogUtil.i(TAG, "获取推荐高能奖失败1");
				}
			} else {
				LogUtil.i(TAG, "获取推荐高能奖失败2");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示建团推荐高能奖
	 * 
	 * @param coupons
	 */
	private void createClubRewardDialog(final List<Coupon> coupons) {
		// The dialog cannot be closed by an outside touch; only iv_dismiss closes it.
		AlertDialog dl = new AlertDialog.Builder(context).create();
		dl.show();
		Window window = dl.getWindow();
		dl.setCanceledOnTouchOutside(false);
		window.setContentView(R.layout.high_energy_award_is_comming_soon);
		RelativeLayout rl_recommend_coupon = (RelativeLayout) window
				.findViewById(R.id.rl_recommend_coupon);
		TextView tv_award_is_comming_soon_name = (TextView) window
				.findViewById(R.id.tv_award_is_comming_soon_name);
		TextView tv_award_is_comming_soon_money = (TextView) window
				.findViewById(R.id.tv_award_is_comming_soon_money);
		TextView ty_coupon_type = (TextView) window
				.findViewById(R.id.ty_coupon_type);
		TextView tv_award_is_comming_soon_time = (TextView) window
				.findViewById(R.id.tv_award_is_comming_soon_time);

		RelativeLayout rl_recommend_coupon1 = (RelativeLayout) window
				.findViewById(R.id.rl_recommend_coupon1);
		TextView tv_award_is_comming_soon_name1 = (TextView) window
				.findViewById(R.id.tv_award_is_comming_soon_name1);
		TextView tv_award_is_comming_soon_money1 = (TextView) window
				.findViewById(R.id.tv_award_is_comming_soon_money1);
		TextView ty_coupon_type1 = (TextView) window
				.findViewById(R.id.ty_coupon_type1);
		TextView tv_award_is_comming_soon_time1 = (TextView) window
				.findViewById(R.id.tv_award_is_comming_soon_time1);
		ImageView iv_dismiss = (ImageView) window
				.findViewById(R.id.iv_dismiss);

		// Shows the first coupon, and the second one too when there are two or more; any further
		// coupons are not shown.
		if (coupons.size() > 0) {
			tv_award_is_comming_soon_name.setText(coupons.get(0).getName());
			tv_award_is_comming_soon_money.setText("￥"
					+ coupons.get(0).getAmount());
			ty_coupon_type.setText(coupons.get(0).getTypeString());

			tv_award_is_comming_soon_time.setText("使用期限"
					+ coupons.get(0).getStarttime() + "-"
					+ coupons.get(0).getEndtime());

			rl_recommend_coupon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", (Serializable) coupons.get(0));
					// Opens the coupon screen with the tapped Coupon as couponIntent.
					enterPage(HappyNewYearScholarshipActivity2.class, bundle);
				}
			});

			if (coupons.size() > 1) {
				rl_recommend_coupon1.setVisibility(View.VISIBLE);
				tv_award_is_comming_soon_name1.setText(coupons.get(1).getName());
				tv_award_is_comming_soon_money1.setText("￥"
						+ coupons.get(1).getAmount());
				ty_coupon_type1.setText(coupons.get(1).getTypeString());

				tv_award_is_comming_soon_time1.setText("使用期限"
						+ coupons.get(1).getStarttime() + "-"
						+ coupons.get(1).getEndtime());

				rl_recommend_coupon1.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponIntent", (Serializable) coupons.get(1));
						enterPage(HappyNewYearScholarshipActivity2.class,
								bundle);
					}
				});

			} else {
				rl_recommend_coupon1.setVisibility(View.INVISIBLE);
			}
		}

		iv_dismiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dl.dismiss();
			}
		});

	}

	private void welfareResultHandle() {
		try {
			// On code "200" the red-packet entry is shown only when data.NAME is non-empty; other
			// codes leave it as it was.
			if (welfareResult != null && !"".equals(welfareResult)) {
				if ("200".equals(welfareResult.get("code"))) {
					Map<String, Object> dataMap = (Map<String, Object>) welfareResult
							.get("data");
					String NAME = "";
					NAME = StringUtils.toString(dataMap.get("NAME"));

					if (StringUtils.isNotEmpty(NAME)) {
						iv_club_hongbao.setVisibility(View.VISIBLE);
					} else {
						iv_club_hongbao.setVisibility(View.GONE);
					}

				}
			} else {
				Tools.showInfo(context, "网络不给力啊！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

//以下是团号代码
	public void getshuju(String club_id){

		// Requests this club's club-number history, only shown entries (isshow "1"), with the id
		// passed from the detail row; the reply comes back as message 600.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addQueryStringParameter("clubid", club_id);
		params1.addQueryStringParameter("isshow", "1");
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_CLUBNUM_LIST_URL,params1,new MyHttpRequestCallBack(handler,
				600));
	}

	/**
	 * Club-number history reply; history_Result_get reads its code and data list.
	 */
	private Map<String, Object> history_Result;
	/**
	 * Backing list for the club-number adapter; history_Result_get clears it on each successful
	 * reply.
	 */
	List<Club_number_history_entiy> list=new ArrayList<Club_number_history_entiy>();
	@ViewInject(R.id.club_number_NoScrollListView)
	NoScrollListView listView_clubNum;
	@ViewInject(R.id.club_number_lay)
	LinearLayout clubNum_lay;
	@ViewInject(R.id.club_number_More)
	TextView clubNum_more;

	/**
	 * On code "200" it keeps at most the first entry of data, since the loop runs only for i = 0.
	 * The section shows when that entry exists and is hidden otherwise.
	 */
	private void history_Result_get() {
		if (history_Result != null && !"".equals(history_Result)) {
			if ("200".equals(history_Result.get("code"))) {
				list.clear();
				List datalist = (List) history_Result.get("data");
				if (datalist.size() > 0) {
					for (int i = 0; i < 1; i++) {
						Map<String, Object> items = (Map<String, Object>) datalist.get(i);
						Club_number_history_entiy item = new Club_number_history_entiy();
						// Numeric fields go through toInt and back to strings, so a value such as
						// 12.0 becomes "12".
						item.setOBJID(StringUtils.toInt(items.get("OBJID"))+"");
						item.setISTOP(StringUtils.toInt(items.get("ISTOP"))+"");
						item.setBROWSE_NUM(StringUtils.toInt(items.get("BROWSE_NUM"))+"");
						item.setIS_SHOW(StringUtils.toInt(items.get("IS_SHOW"))+"");
						item.setSCHOOL_ID(StringUtils.toInt(items.get("SCHOOL_ID"))+"");
						item.setPOST_NUM(StringUtils.toInt(items.get("POST_NUM"))+"");
						item.setCREATE_USERID(StringUtils.toInt(items.get("CREATE_USERID"))+"");
						item.setOBJTYPE(StringUtils.toInt(items.get("OBJTYPE"))+"");
						item.setFROMAPP(StringUtils.toInt(items.get("FROMAPP"))+"");
						item.setID(StringUtils.toInt(items.get("ID"))+"");

						item.setCREATE_TIME(StringUtils.toString(items.get("CREATE_TIME")));
						item.setADDRESS(StringUtils.toString(items.get("ADDRESS")));
						item.setSICON(StringUtils.toString(items.get("SICON")));
						item.setVIDEOICON(StringUtils.toString(items.get("VIDEOICON")));
						item.setVOICE(StringUtils.toString(items.get("VOICE")));
						item.setCREATETIME(StringUtils.toString(items.get("CREATETIME")));
						item.setICON(StringUtils.toString(items.get("ICON")));
						item.setCONTENT(StringUtils.toString(items.get("CONTENT")));
						item.setTITLE(StringUtils.toString(items.get("TITLE")));
						item.setVIDEO(StringUtils.toString(items.get("VIDEO")));
						list.add(item);
					}
				}
				if (list.size()>0) {
					clubNum_lay.setVisibility(View.VISIBLE);
					// A new adapter is built over list on each reply, which keeps row clicks
					// mapped to list.get(i).
					listView_clubNum.setAdapter(new Club_number_all_adapter(getApplicationContext(), list));
				}else {
					clubNum_lay.setVisibility(View.GONE);
				}
			} else {
				// A code other than "200" and a missing reply each show their own toast, and the
				// section is left as it was.
				Toast.makeText(getApplicationContext(), "加载数据失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
		}
	}
}
