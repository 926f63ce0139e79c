/*
 * Shows a tournament's answer-stage screen: a header that is either a video player or an image
 * carousel, the current stage card, the list of stages, a top-three ranking strip and a ranking
 * popup with the user's own row. Every server call is an HTTP GET built in loadData or
 * loadAnswerGuan and passed to MyHttpRequestCallBack together with the handler and a request
 * constant. The handler case with that same constant reads msg.obj as the response map, stores it
 * in a field and calls the matching handle method, which parses it and fills views. setData sends
 * the first requests using the tournament id from the intent bundle, and every later request reads
 * gameInfo again, so that bundle must supply it. Starting a stage is a chain: a tap sets
 * startFlag, the question bank is fetched, the challenge may be registered, and then the answer
 * screen opens with the fields of either the current stage or the tapped list item.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.AnswerList;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.VideoListAdapter;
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
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.qcload.playersdk.ui.PlayerActionInterface;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 大赛详情
 * 
 */
public class BigGameAnswerActivity extends BaseBackActivity {

	private static final String TAG = "BigGameAnswerActivity";

	/**
	 * Line count of the tournament description above which the "more" icon is shown; that icon
	 * opens the full description page for this tournament id.
	 */
	private static final int MAX_COUNT_BIG_GAME_DESC = 3;

	/**
	 * Request constants double as Handler message codes. Each one is passed with the handler to
	 * MyHttpRequestCallBack, and the same value selects the case in handleMessage, so all of them
	 * must stay distinct from each other and from the literal codes the handler also receives,
	 * such as MSG_CHANGE_PHOTO (1) and the share result (103).
	 */
	private static final int REQUEST_BIG_GAME_DETAIL_HANDLER = 2;

	private static final int REQUEST_JOINED_CLUB_LIST_HANDLER = 3;

	private static final int REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER = 9;

	private static final int REQUEST_BIG_GAME_VIDEO_HANDLER = 6;

	private static final int REQUEST_TASK_HANDLER = 7;

	private static final int REQUEST_CLUB_ZAN_HANDLER = 5;

	private static final int REQUEST_COLLECTE_BIG_GAME_HANDLER = 8;

	private static final int REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER = 10;

	private static final int REQUEST_BIG_GAME_SIGN_UP_HANDLER = 11;

	/**
	 * Container for the user's own rank row inside the ranking popup; it is looked up in
	 * initPopupWindow and shown or hidden by resultHandle.
	 */
	private LinearLayout ll_bgdpop_myrank;

	private static final int RESULT_BIGGAME_ANSWER_GUAN_NOW_HANDLE = 23;

	private static final int RESULT_BIGGAME_ANSWER_GUAN_LIST_HANDLE = 24;

	/**
	 * Public, unlike the other request codes. It fetches the question bank for whichever stage
	 * startFlag points at, and its response drives either the challenge registration or the jump
	 * to the answer screen.
	 */
	public static final int REQUEST_ANSWER_LIST = 25;

	private static final int RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE = 26;

	private static final int RESULT_BIGGAME_DETAIL_MYRANK_HANDLE = 27;

	/**
	 * Registers a challenge on the server before answering. It is sent only from
	 * answerResultHandle when the chosen stage has status "0".
	 */
	private static final int REQUEST_USER_CHANLLEGE = 29;

	/**
	 * Each response map is kept in a field from the moment its handler case runs until its handle
	 * method reads it. A newer response of the same kind overwrites the field, and the handle
	 * methods read the field rather than a parameter.
	 */
	private Map<String, Object> signUpResult;

	private Map<String, Object> singleManResult;

	private TaskEntity taskEntity;

	private Map<String, Object> collectGameResult;

	private Map<String, Object> videoListResult;

	private Map<String, Object> taskResult;

	private Map<String, Object> zanResult;

	private Map<String, Object> clubListResult;

	private Map<String, Object> myBigGameDetailResult;

	private Map<String, Object> picAndVideoResult;

	/**
	 * Tournament model. It starts from the intent bundle, then the detail and theme responses fill
	 * in its name, times, money values, guests and themes. Every request reads its id, and the
	 * share, task and answer-screen bundles read its other fields.
	 */
	private BigGameInfo gameInfo;

	@ViewInject(R.id.btn_left)
	private Button btn_left;

	@ViewInject(R.id.btn_right)
	private Button btn_right;
	
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend;
	
	@ViewInject(R.id.btn_game_share)
	private Button btn_game_share;

	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	@ViewInject(R.id.tv_game_desc)
	private TextView tv_game_desc;

	@ViewInject(R.id.iv_video_background)
	private ImageView iv_video_background;

	@ViewInject(R.id.iv_video_play)
	private ImageView iv_video_play;

	@ViewInject(R.id.rl_video_image)
	private RelativeLayout rl_video_image;

	@ViewInject(R.id.player)
	private VideoRootFrame videoplay;

	@ViewInject(R.id.btn_invite_club)
	private Button btn_invite_club;

	@ViewInject(R.id.tv_invite_club)
	private TextView tv_invite_club;

	@ViewInject(R.id.tv_game_starts)
	private TextView tv_game_starts;

	@ViewInject(R.id.tv_deadline)
	private TextView tv_deadline;

	@ViewInject(R.id.tv_scholarship)
	private TextView tv_scholarship;

	@ViewInject(R.id.tv_coupon_game)
	private TextView tv_coupon_game;

	@ViewInject(R.id.tv_current_guanka)
	private TextView tv_current_guanka;

	@ViewInject(R.id.rl_talk_about)
	private RelativeLayout rl_talk_about;

	@ViewInject(R.id.tv_task_name)
	private TextView tv_task_name;

	@ViewInject(R.id.tv_task_desc)
	private TextView tv_task_desc;

	@ViewInject(R.id.iv_game_desc_more)
	private ImageView iv_game_desc_more;

	@ViewInject(R.id.tv_jia_01)
	private TextView tv_jia_01;

	@ViewInject(R.id.tv_jia_02)
	private TextView tv_jia_02;

	@ViewInject(R.id.tv_jia_03)
	private TextView tv_jia_03;

	@ViewInject(R.id.tv_jia_04)
	private TextView tv_jia_04;

	@ViewInject(R.id.rl_teacher_01)
	private RelativeLayout rl_teacher_01;

	@ViewInject(R.id.rl_teacher_02)
	private RelativeLayout rl_teacher_02;

	@ViewInject(R.id.rl_teacher_03)
	private RelativeLayout rl_teacher_03;

	@ViewInject(R.id.rl_teacher_04)
	private RelativeLayout rl_teacher_04;

	@ViewInject(R.id.iv_teacher_01)
	private ImageView iv_teacher_01;

	@ViewInject(R.id.iv_teacher_02)
	private ImageView iv_teacher_02;

	@ViewInject(R.id.iv_teacher_03)
	private ImageView iv_teacher_03;

	@ViewInject(R.id.iv_teacher_04)
	private ImageView iv_teacher_04;

	@ViewInject(R.id.tv_teacher_name_01)
	private TextView tv_teacher_name_01;

	@ViewInject(R.id.tv_teacher_name_02)
	private TextView tv_teacher_name_02;

	@ViewInject(R.id.tv_teacher_name_03)
	private TextView tv_teacher_name_03;

	@ViewInject(R.id.tv_teacher_name_04)
	private TextView tv_teacher_name_04;

	@ViewInject(R.id.ll_teacher_title)
	private LinearLayout ll_teacher_title;

	@ViewInject(R.id.rl_club_title)
	private RelativeLayout rl_club_title;

	@ViewInject(R.id.tv_more_club)
	private TextView tv_more_club;

	@ViewInject(R.id.ll_teachers)
	private LinearLayout ll_teachers;

	@ViewInject(R.id.ll_task_title)
	private LinearLayout ll_task_title;

	@ViewInject(R.id.ll_task)
	private LinearLayout ll_task;

	@ViewInject(R.id.ll_club)
	private LinearLayout ll_club;

	@ViewInject(R.id.ll_zuopin)
	private LinearLayout ll_zuopin;

	@ViewInject(R.id.club_ranking_reguler)
	private TextView clubRangkingReguler;

	@ViewInject(R.id.ll_biggame_answer_now)
	private LinearLayout ll_biggame_answer_now;

	@ViewInject(R.id.ll_biggame_answer_list)
	private LinearLayout ll_biggame_answer_list;

	@ViewInject(R.id.ll_biggame_answer_over)
	private LinearLayout ll_biggame_answer_over;

	@ViewInject(R.id.ll_biggame_answer_score)
	private LinearLayout ll_biggame_answer_score;

	@ViewInject(R.id.tv_biggame_answer_state)
	private TextView tv_biggame_answer_state;

	@ViewInject(R.id.tv_biggame_answer_now)
	private TextView tv_biggame_answer_now;

	@ViewInject(R.id.tv_biggame_answer_name)
	private TextView tv_biggame_answer_name;

	@ViewInject(R.id.tv_biggame_answer_des)
	private TextView tv_biggame_answer_des;

	@ViewInject(R.id.tv_biggame_answer_score)
	private TextView tv_biggame_answer_score;

	@ViewInject(R.id.tv_biggame_answer_divide)
	private TextView tv_biggame_answer_divide;

	@ViewInject(R.id.tv_biggame_answer_money_now)
	private TextView tv_biggame_answer_money_now;

	@ViewInject(R.id.tv_biggame_answer_money_tag)
	private TextView tv_biggame_answer_money_tag;

	@ViewInject(R.id.btn_biggame_answer_go)
	private Button btn_biggame_answer_go;

	/**
	 * Chooses which source a stage start reads from: 1 means the current-stage fields below, 2
	 * means answerListItemString. Only the go button and the list item taps set it. It is read by
	 * the question-bank request, its result handler and the challenge handler, so it must be set
	 * before loadAnswerGuan(REQUEST_ANSWER_LIST) is called.
	 */
	private int startFlag = 0;
	/**
	 * Current-stage fields from guankaamount down to linkIdAnswer are filled from the first row of
	 * the current-stage response in answerGuanNowResultHandle. The go button, the over button and
	 * every startFlag == 1 path read them, so they hold the last stage that response described.
	 */
	private String guankaamount;
	private String challstatus;
	private String answerNowName;
	private String answer_des;
	private String answer_score;
	private String answer_now;
	private String answer_guanka;
	private String endTimeAnswer;
	private String startTimeAnswer;
	private String currenscore;
	private String objidlNow;
	private String answer_guankaid;
	private String taskidAnswer;
	private String linkIdAnswer;
	/**
	 * Questions of the stage being started. The list is cleared and refilled on each successful
	 * question-bank response and then put whole into the answer screen's bundle, where the cast to
	 * Serializable relies on it being the ArrayList created in setData.
	 */
	private List<IkQuestion> answerListKu;
	/**
	 * Stage id supplied by the caller's bundle. When it is present, every current-stage request is
	 * narrowed to that stage instead of leaving the choice to the server.
	 */
	private String guanka_id_from_topic;
	@ViewInject(R.id.btn_talk_about)
	private TextView btn_talk_about;

	@ViewInject(R.id.tv_graph_01)
	private TextView tv_graph_01;

	@ViewInject(R.id.tv_graph_02)
	private TextView tv_graph_02;

	@ViewInject(R.id.tv_graph_03)
	private TextView tv_graph_03;

	@ViewInject(R.id.tv_graph_04)
	private TextView tv_graph_04;

	@ViewInject(R.id.tv_graph_bg_01)
	private TextView tv_graph_bg_01;

	@ViewInject(R.id.tv_club_name_01)
	private TextView tv_club_name_01;

	@ViewInject(R.id.tv_club_name_02)
	private TextView tv_club_name_02;

	@ViewInject(R.id.tv_club_name_03)
	private TextView tv_club_name_03;

	@ViewInject(R.id.tv_club_name_04)
	private TextView tv_club_name_04;

	@ViewInject(R.id.tv_num_good_01)
	private TextView tv_num_good_01;

	@ViewInject(R.id.tv_num_good_02)
	private TextView tv_num_good_02;

	@ViewInject(R.id.tv_num_good_03)
	private TextView tv_num_good_03;

	@ViewInject(R.id.tv_num_good_04)
	private TextView tv_num_good_04;

	@ViewInject(R.id.tv_num_mark_01)
	private TextView tv_num_mark_01;

	@ViewInject(R.id.tv_num_mark_02)
	private TextView tv_num_mark_02;

	@ViewInject(R.id.tv_num_mark_03)
	private TextView tv_num_mark_03;

	@ViewInject(R.id.tv_num_mark_04)
	private TextView tv_num_mark_04;

	@ViewInject(R.id.iv_zan_01)
	private ImageView iv_zan_01;

	@ViewInject(R.id.iv_zan_02)
	private ImageView iv_zan_02;

	@ViewInject(R.id.iv_zan_03)
	private ImageView iv_zan_03;

	@ViewInject(R.id.iv_zan_04)
	private ImageView iv_zan_04;

	@ViewInject(R.id.rl_club_01)
	private RelativeLayout rl_club_01;

	@ViewInject(R.id.rl_club_02)
	private RelativeLayout rl_club_02;

	@ViewInject(R.id.rl_club_03)
	private RelativeLayout rl_club_03;

	@ViewInject(R.id.rl_club_04)
	private RelativeLayout rl_club_04;

	@ViewInject(R.id.rank_graph)
	private RelativeLayout rank_graph;

	private DisplayImageOptions teacher_icon_options;

	private DisplayImageOptions club_icon_options;

	@ViewInject(R.id.scroll_view)
	private ScrollView scroll_view;

	/**
	 * Created and registered on the first onResume only, so later resumes do not register a second
	 * copy. onDestroy unregisters it.
	 */
	private InnerReceiver receiver;

	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vp_main_recommend;
	/**
	 * Anchor view that showPopupWindow uses to place the ranking popup at the bottom of the
	 * screen.
	 */
	private View parentActivity;

	private final static int MSG_CHANGE_PHOTO = 1;
	private final static int PHOTO_CHANGE_TIME = 3000;// 页面切换间隔时间
	private List<ImageView> dots; // 图片标题正文的那些点
	private List<ImageView> views;// 滑动的图片集合
	private List<ClubThemeAndVideo> recommends;
	/**
	 * currentIndex is the page whose dot is drawn as selected. current is the page the next
	 * carousel tick will move to; onPageSelected re-syncs it after a manual swipe.
	 */
	private int currentIndex;// 当前图片的索引号
	private int current = 0;
	/**
	 * Injected from the same view id as vp_main_recommend, so both fields name one pager. The
	 * carousel code uses this field.
	 */
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;

	// VideoTask--playVideo
	private List<VideoInfo> videos;
	/**
	 * Title-bar entries handed to the player. playVideo appends to this list on every call and
	 * never clears it.
	 */
	private List<TitleMenu> videoTitleMenus = new ArrayList<TitleMenu>();

	// 排行榜
	private List<Rank> rankList;
	@ViewInject(R.id.gv_video)
	private GridView gv_video;
	/**
	 * All task videos of the tournament. handleVideoListResult appends to it and hands it to the
	 * grid adapter, which was created around this same list in setData.
	 */
	private List<TaskVideo> videoList = new ArrayList<TaskVideo>();
	private VideoListAdapter adapter;
	/**
	 * Set from the player's full-screen toggle callback and read by onKeyDown, so Back first
	 * leaves full screen before it can close the page.
	 */
	private boolean isViewFullScreen;
	private static final int period = 3000; // 每页显示时间长度
	private List<Club> clubs;
	/**
	 * The go and over buttons set it to true before acting. A second tap while it is true resets
	 * it and does nothing, and every response handler resets it to false, so the tap after a
	 * response is accepted again.
	 */
	private boolean operateLimitFlag = false; // 避免快速操作
	/**
	 * True until the first club list has been drawn. While it is true, showGraph also runs the
	 * bar-growth animation; showClubListView clears it afterwards.
	 */
	Boolean firstloding = true;

	// 有关单人排行榜
	@ViewInject(R.id.tv_singleManRank)
	TextView tv_singleManRank;

	// 查看班级排行榜
	@ViewInject(R.id.todayRank)
	private View todayRank;
	
	private TextView tv_big_game_rank_text;

	private View contentView;

	private ListView listViewRank;

	private PullToRefreshListView listViewRankP;

	private PopupWindow popupWindow;

	private TextView tv_biggame_detail_pop_close;

	private TextView v_ranklist_other;

	private ImageView iv_bgdpop_icon_d;
	private TextView tv_bgdpop_nickname_d;

	private TextView tv_bgdpop_score_d;

	private TextView tv_bgdpop_money_d;

	private TextView tv_bgdpop_num_d;

	@ViewInject(R.id.no_todayRank_show)
	private TextView no_todayRank_show;

	/**
	 * Adapter for the ranking popup's list. It is created in setData around dataBigGameRank, and
	 * resultHandleOne refills that list and calls updateData.
	 */
	private RankListInBigGameDetailAdapter rankListInBigGameDetailAdapter;

	private Map<String, Object> resultHere;

	private Map<String, Object> resultBigGameRank;

	private Map<String, Object> answerListResult;

	private Map<String, Object> answerGanNowResult;

	private Map<String, Object> answerGanlistResult;

	private List<Club> dataBigGameRank;

	private List<AnswerList> dataAnswerList;

	@ViewInject(R.id.view_singleMan_divider)
	private View view_singleMan_divider;// 分割线

	/**
	 * layoutParams1 fills the parent for full-screen playback, and layoutParams2 keeps the player
	 * 200dp tall in portrait. Both are built in setData, before any playback or Back handling can
	 * use them.
	 */
	RelativeLayout.LayoutParams layoutParams1;
	RelativeLayout.LayoutParams layoutParams2;

	/**
	 * Stage item last tapped in the list. Every startFlag == 2 path reads it, so the item click
	 * listener assigns it before any of those requests is sent.
	 */
	private AnswerList answerListItemString;

	/**
	 * Runs on the main thread and receives both the carousel tick and every HTTP result. An
	 * exception thrown by any case is handed to ExceptionUtil instead of leaving handleMessage, so
	 * one malformed response does not stop later messages.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Carousel tick. It advances one page every PHOTO_CHANGE_TIME, wraps to page 0
				// once current reaches views.size(), and reschedules itself.
				case MSG_CHANGE_PHOTO:
					if (current < views.size()) {
						// Post-increment: the pager shows page current, then current points at the
						// next page. With three pages the ticks show 0, 1 and 2, and the fourth
						// tick finds current == 3, so it takes the wrap branch and shows page 0.
						vpRecommend.setCurrentItem(current++);
					} else {
						current = 0;
						vpRecommend.setCurrentItem(0);
					}
					// The tick reschedules itself without a condition, so it keeps running until
					// onDestroy removes all pending messages.
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;
				// Each result case stores msg.obj in its field before calling the handle method,
				// because the handle methods read the field. The log call is guarded because a
				// missing response arrives as null.
				case RESULT_BIGGAME_ANSWER_GUAN_NOW_HANDLE:
					answerGanNowResult = (Map<String, Object>) msg.obj;
					if (answerGanNowResult != null) {
						LogUtil.i(TAG, "当前关卡：" + answerGanNowResult.toString());
					}
					answerGuanNowResultHandle();
					break;
				case RESULT_BIGGAME_ANSWER_GUAN_LIST_HANDLE:
					answerGanlistResult = (Map<String, Object>) msg.obj;
					if (answerGanlistResult != null) {
						LogUtil.i(TAG, "关卡列表：" + answerGanlistResult.toString());
					}
					answerGuanListResultHandle();
					break;

				case REQUEST_ANSWER_LIST:
					answerListResult = (Map<String, Object>) msg.obj;
					if (answerListResult != null) {
						LogUtil.i(TAG, "题库数据请求：" + answerListResult.toString());
					}
					answerResultHandle();
					break;
				// Share outcome. The share button passes this handler to ShareUtils.showShare, and
				// arg1 selects the outcome. The limit flag is cleared so the next tap is accepted.
				case 103:
					Platform plat = (Platform) msg.obj;
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1: {
						// 成功
						Tools.showInfo(context, "分享成功");
						// Reports the share with the tournament id and the user code. gameInfo is
						// set here, because the share sheet only opens after the theme response
						// has filled gameInfo's themes.
						AnalysisTools.shareSuccess(context, "5",
								gameInfo.getTid(), biz.getUcode(), "");
					}
						break;
					case 2: {
						// 失败
						Tools.showInfo(context, "分享出错");
					}
						break;
					case 3: {
						// 取消
						Tools.showInfo(context, "分享取消");
					}
						break;
					}
					break;
				case REQUEST_BIG_GAME_DETAIL_HANDLER:// 大赛详情
					myBigGameDetailResult = (Map<String, Object>) msg.obj;
					if (myBigGameDetailResult != null) {
						LogUtil.i(TAG,
								"myBigGameDetailResult"
										+ myBigGameDetailResult.toString());
					}
					handleBigGameDetailResult();
					break;
				case REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER:
					picAndVideoResult = (Map<String, Object>) msg.obj;
					if (picAndVideoResult != null) {
						LogUtil.i(TAG,
								"picAndVideoResult"
										+ picAndVideoResult.toString());
					}
					handlePicAndVideoResult();
					break;
				case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
					singleManResult = (Map<String, Object>) msg.obj;
					if (singleManResult != null) {
						LogUtil.i(TAG,
								"singleManResult" + singleManResult.toString());
					}
					handleSingleManResult();
					break;
				case REQUEST_COLLECTE_BIG_GAME_HANDLER:
					collectGameResult = ((Map<String, Object>) msg.obj);
					if (collectGameResult != null) {
						LogUtil.i(TAG,
								"collectGameResult"
										+ collectGameResult.toString());
					}
					handleCollectGameResult();
					break;
				case REQUEST_TASK_HANDLER:// 任务
					taskResult = (Map<String, Object>) msg.obj;
					if (taskResult != null) {
						LogUtil.i(TAG, "taskResult" + taskResult.toString());
					}
					handleTaskResult();
					break;
				case REQUEST_CLUB_ZAN_HANDLER:// 俱乐部赞
					zanResult = (Map<String, Object>) msg.obj;
					if (zanResult != null) {
						LogUtil.i(TAG, "zanResult" + zanResult.toString());
					}
					handleZanResult();
					break;
				case REQUEST_JOINED_CLUB_LIST_HANDLER:
					clubListResult = (Map<String, Object>) msg.obj;
					if (clubListResult != null) {
						LogUtil.i(TAG,
								"clubListResult" + clubListResult.toString());
					}
					handleClubListResult();
					break;
				case REQUEST_BIG_GAME_VIDEO_HANDLER:
					videoListResult = (Map<String, Object>) msg.obj;
					if (videoListResult != null) {
						LogUtil.i(TAG,
								"videoListResult" + videoListResult.toString());
					}
					handleVideoListResult();
					break;
				case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
					signUpResult = (Map<String, Object>) msg.obj;
					if (signUpResult != null) {
						LogUtil.i(TAG, "signUpResult" + signUpResult.toString());
					}
					handleSignUpResult();
					break;
				// Challenge registration result. It only arrives after a question-bank response
				// for a stage with status "0".
				case REQUEST_USER_CHANLLEGE:
					userTaskResult = (Map<String, Object>) msg.obj;
					if (userTaskResult != null) {
						LogUtil.i(TAG, "当前关卡点击go强求开始挑战返回的数据"
								+ userTaskResult.toString());
					}
					userTaskChanllegeResultHandle();
					break;
				case RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE:
					resultBigGameRank = (Map<String, Object>) msg.obj;
					if (resultBigGameRank != null) {
						LogUtil.i(TAG, "上方个数据请求：" + resultBigGameRank.toString());
					}
					resultHandleOne();
					break;
				case RESULT_BIGGAME_DETAIL_MYRANK_HANDLE:
					resultHere = (Map<String, Object>) msg.obj;
					if (resultHere != null) {
						LogUtil.i(TAG, "下方个人数据请求：" + resultHere.toString());
					}
					resultHandle();
					break;
				}

			} catch (Exception e) {
			    ExceptionUtil.handle(e);
			}
		}
	};
	private Map<String, Object> userTaskResult;

	/**
	 * Order matters: context is set to the application context before init and setData, which pass
	 * it to adapters, image options and toasts, and addListeners runs last because its clicks read
	 * fields that setData fills.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_biggame_answer);
			context = getApplicationContext();
			init();
			setData();
			addListeners();
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Reads the caller's bundle, prepares the image options, carousel placeholder and adapters,
	 * then sends the first detail, theme, ranking and current-stage requests. The popup is built
	 * before its list gets an adapter.
	 */
	@Override
	protected void setData() {
		try {
			layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					DensityUtil.dip2px(context, 200f));
			setSwipeBackEnable(false);

			// The "initValues" bundle can carry "bgitem", a serialized BigGameInfo, or "id", which
			// gives a bare BigGameInfo holding only the tournament id. If both are present, the
			// "id" branch runs second and replaces the serialized object.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("bgitem")) {
				gameInfo = (BigGameInfo) bundle.getSerializable("bgitem");
			}
			if (bundle != null && bundle.containsKey("id")) {
				gameInfo = new BigGameInfo();
				gameInfo.setTid((String) bundle.get("id"));
			}
			//话题跟进进入题库
			if (bundle !=null && bundle.containsKey("guanka_id"))
			{
				guanka_id_from_topic = bundle.getString("guanka_id");
			}
			// initClubTheme must run before any theme response arrives, because showImageTheme
			// removes the placeholder entry it adds at index 0.
			initImageLoaderOptions();
			initClubTheme();
			initBtnRight();


			adapter = new VideoListAdapter(context, videoList); // 加载视频作品列表
			gv_video.setAdapter(adapter);
			gv_video.setFocusable(false);// 焦点
			clubs = new ArrayList<Club>();

			// Three independent requests whose responses may arrive in any order; each handler
			// only touches its own views. The detail response later chains the video request and,
			// for a logged-in user after the start time, the task request.
			loadData(REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER, null, null);
			loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
			loadData(REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER, null, null);

			// Both lists are created before the current-stage request is sent, because its handler
			// chain clears and refills them in place.
			dataAnswerList = new ArrayList<AnswerList>();
			answerListKu = new ArrayList<IkQuestion>();

			loadAnswerGuan(RESULT_BIGGAME_ANSWER_GUAN_NOW_HANDLE);

			// initPopupWindow creates listViewRank, so it has to run before setAdapter is called
			// on that list below.
			initPopupWindow();
			// 查看排行榜
			dataBigGameRank = new ArrayList<Club>();
			rankListInBigGameDetailAdapter = new RankListInBigGameDetailAdapter(
					context, dataBigGameRank);
			listViewRank.setAdapter(rankListInBigGameDetailAdapter);
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Hides the favourite star and sizes it to 20dp square. showGameDescAndTeacherView still
	 * switches its drawable according to whether the tournament is collected.
	 */
	private void initBtnRight() {
		btn_right.setVisibility(View.GONE);
		btn_right.setBackgroundResource(R.drawable.rating_star_unselected);
		LayoutParams layoutParams = (LayoutParams) btn_right.getLayoutParams();
		layoutParams.width = DensityUtil.dip2px(context, 20f);
		layoutParams.height = DensityUtil.dip2px(context, 20f);
		btn_right.setLayoutParams(layoutParams);
	}

	/**
	 * Teacher and ranking avatars are drawn rounded with a 48dp corner radius; club icons are not
	 * rounded. Both option sets cache on disk but not in memory and decode to RGB_565, which uses
	 * 2 bytes per pixel instead of 4 for ARGB_8888.
	 */
	private void initImageLoaderOptions() {
		teacher_icon_options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(context,
								48f))).build();
		club_icon_options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/**
	 * Wires back, share, carousel page changes, the ranking strip and the two stage buttons. Every
	 * click reads fields that the network responses fill, so taps made before those responses
	 * arrive see empty values.
	 */
	@Override
	protected void addListeners() {
		try {
			// 返回
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 分享
			btn_game_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sharing needs the first theme's icon, so the button does nothing until the
					// theme response has stored at least one theme. The share link appends the
					// tournament id as a tournament_id query parameter.
					if (gameInfo.getThemes() == null || gameInfo.getThemes().isEmpty()) {
						return;
					}
					ShareUtils
							.showShare(
									false,
									null,
									getApplicationContext(),
									handler,
									gameInfo.getName(),
									gameInfo.getTournament_desc(),
									gameInfo.getThemes()
											.get(0)
											.getIcon(),
									RequestConstant.BIG_GAME_SHARE_URL
											+ "&tournament_id="
											+ gameInfo.getTid(), false);
				}
			});

			// 广告
			vpRecommend.setOnPageChangeListener(new OnPageChangeListener() {
				// Keeps the auto-advance counter in step with manual swipes, so the next tick
				// starts from the page now shown instead of the page the timer had reached.
				@Override
				public void onPageSelected(int position) {
					setCurrentDot(position);
					current = vpRecommend.getCurrentItem();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
			// 班级内排名
			todayRank.setOnClickListener(new OnClickListener() {
				// Logged-out users are sent to login. Otherwise the ranking list and the user's
				// own row are requested separately; the list response opens the popup and the
				// own-row response fills its bottom row.
				@Override
				public void onClick(View v) {
					// 加载排行页面数据
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						loadAnswerGuan(RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE);
						if (StringUtils.isNotEmpty(biz.getUcode())) {
							loadAnswerGuan(RESULT_BIGGAME_DETAIL_MYRANK_HANDLE);
						}
					}
				}
			});
			// 点击go按钮开始挑战
			btn_biggame_answer_go.setOnClickListener(new OnClickListener() {

					@SuppressWarnings("static-access")
					@Override
					public void onClick(View v) {
						// Checks run in this order: login, double-tap guard, stage start time,
						// stage end time, then challstatus. Statuses "0" and "1" fetch the
						// question bank with startFlag 1. Status "2" opens the completed-stage
						// page with the current-stage fields. Judging by the inline notes,
						// DateTimeCompress returning true means the given time has passed.
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {
							LogUtil.i(TAG, "operateLimitFlag--------点击前："
									+ operateLimitFlag);
							// Double-tap guard. The first tap sets the flag and sends a request. A
							// second tap before the response clears the flag and is dropped. The
							// response handler also clears the flag, so the next tap proceeds.
							if (operateLimitFlag) {
								operateLimitFlag = false;
								LogUtil.i(TAG, "operateLimitFlag--------判断中："
										+ operateLimitFlag);
								return;
							} else {
								operateLimitFlag = true;
								LogUtil.i(TAG, "operateLimitFlag--------点击后："
										+ operateLimitFlag);
								if (StringUtils.DateTimeCompress(startTimeAnswer)) {//当前关卡已开始
									if (StringUtils
											.DateTimeCompress(endTimeAnswer)) {//当前关卡已结束
										return;
									} else {
										// Statuses "0" and "1" take the same path here. They only
										// differ once the question bank arrives, where "0" first
										// registers the challenge.
										if ("0".equals(challstatus)) {
											startFlag = 1;
											LogUtil.i(TAG,
													"当前关卡状态为0是所走的步骤startFlag："
															+ startFlag);
											loadAnswerGuan(REQUEST_ANSWER_LIST);
										} else if ("1".equals(challstatus)) {
											startFlag = 1;
											LogUtil.i(TAG,
													"当前关卡状态为1是所走的步骤startFlag："
															+ startFlag);
											loadAnswerGuan(REQUEST_ANSWER_LIST);
										} else if ("2".equals(challstatus)) {
											LogUtil.i(TAG, "当前关卡状态为2是所走的步骤");
											// These bundle keys are the contract with
											// BigGameCompleteDetelActivity. examinationPaperId
											// carries the current stage's objid, and frompage "1"
											// is sent on every entry from this screen.
											Bundle bundle = new Bundle();
											bundle.putString("tournament_id",
													gameInfo.getTid());
											bundle.putString("money",
													guankaamount);
											LogUtil.i(TAG, "money------------------"
													+ guankaamount);
											bundle.putString("score",
													currenscore);
											LogUtil.i(TAG, "score------------------"
													+ currenscore);
											bundle.putString("examinationPaperId",
													objidlNow);
											bundle.putString("guanka_id",
													answer_guankaid);
											LogUtil.i(TAG, "guanka_id------------------"
													+ answer_guankaid);
											bundle.putString("taskid",
													taskidAnswer);
											bundle.putString("linkid",
													linkIdAnswer);
											bundle.putString("guankanum",
													answer_guanka);
											bundle.putString("title",
													gameInfo.getName());
											bundle.putString("frompage", "1");
											enterPage(
													BigGameCompleteDetelActivity.class,
													bundle);
											// Cleared here because this path sends no request
											// whose handler would clear it.
											operateLimitFlag = false;
											LogUtil.i(TAG, "operateLimitFlag--------跳走后："
													+ operateLimitFlag);
										}
									}

								} else {
									// The stage has not started, so no request is pending and the
									// guard is released at once.
									Tools.showInfo(context,
											"挑战的号角尚未吹响，请随时做好准备！");
									operateLimitFlag = false;
								}
							}
						}
					}
				});
			//点击已结束按钮跳转
			ll_biggame_answer_over.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Uses the same login and double-tap guard as the go button but checks only
					// the end time. Only a stage with status "2" opens the completed-stage page,
					// with the same bundle keys as the go button.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						LogUtil.i(TAG, "operateLimitFlag--------点击前："
								+ operateLimitFlag);
						if (operateLimitFlag) {
							operateLimitFlag = false;
							LogUtil.i(TAG, "operateLimitFlag--------判断中："
									+ operateLimitFlag);
							return;
						} else {
							operateLimitFlag = true;
							LogUtil.i(TAG, "operateLimitFlag--------点击后："
									+ operateLimitFlag);
							if (StringUtils.DateTimeCompress(endTimeAnswer)) {//当前关卡已结束
								return;
							} else {
								if ("2".equals(challstatus)) {
									Bundle bundle = new Bundle();
									bundle.putString("tournament_id",
											gameInfo.getTid());
									bundle.putString("money",
											guankaamount);
									LogUtil.i(TAG, "money------------------"
											+ guankaamount);
									bundle.putString("score",
											currenscore);
									LogUtil.i(TAG, "score------------------"
											+ currenscore);
									bundle.putString("examinationPaperId",
											objidlNow);
									bundle.putString("guanka_id",
											answer_guankaid);
									LogUtil.i(TAG, "guanka_id------------------"
											+ answer_guankaid);
									bundle.putString("taskid",
											taskidAnswer);
									bundle.putString("linkid",
											linkIdAnswer);
									bundle.putString("guankanum",
											answer_guanka);
									bundle.putString("title",
											gameInfo.getName());
									bundle.putString("frompage", "1");
									enterPage(
											BigGameCompleteDetelActivity.class,
											bundle);
									operateLimitFlag = false;
									LogUtil.i(TAG, "operateLimitFlag--------跳走后："
											+ operateLimitFlag);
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

	/**
	 * 请求参数
	 * 
	 * @param flag
	 * @param clubId
	 * @param opttype
	 */
	private void loadData(int flag, String clubId, String opttype) {
		try {
			String ucode = biz.getUcode();
			HttpUtils http = new HttpUtils();
			// Sets a 5 second cache expiry for GET responses on this HttpUtils instance, so an
			// identical request repeated within that window may be answered from the xUtils cache.
			http.configDefaultHttpCacheExpiry(5 * 1000);// 设置缓存的时间
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {

			case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				// ucode is added only for a logged-in user, so anonymous users still receive the
				// ranking without identifying themselves.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/tournament/findTournamentMenberRound.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER));
				break;

			// 查询大赛详情
			case REQUEST_BIG_GAME_DETAIL_HANDLER:
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}

				http.send(
						HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_BIG_GAME_DETAIL_URL,
						params,
						new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_DETAIL_HANDLER));
				break;
			case REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER:
				params.addQueryStringParameter("tournamentid",
						gameInfo.getTid());
				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/tournament/findTournamentTitleList.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER));

				break;
			// 加入班级競賽列表
			case REQUEST_JOINED_CLUB_LIST_HANDLER:
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				// Without a user code, the device MAC address is sent as phonemac so the server
				// still receives an identity for the club list request.
				if (StringUtils.isEmpty(ucode)) {
					params.addQueryStringParameter("phonemac",
							StringUtils.getMacAddress(context));
				} else {
					params.addQueryStringParameter("ucode", ucode);
				}
				http.send(
						HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_ALREADY_COMPETITORS_URL,
						params,
						new MyHttpRequestCallBack(handler,
								REQUEST_JOINED_CLUB_LIST_HANDLER));
				break;
			// 获取大赛视频
			case REQUEST_BIG_GAME_VIDEO_HANDLER:
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				http.send(
						HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_BIG_GAME_VIDEO_URL,
						params,
						new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_VIDEO_HANDLER));
				break;
			// 获取悬赏任务
			case REQUEST_TASK_HANDLER:
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				// ucode is added without a check here. showGameDescAndTeacherView, which sends
				// this request, only does so when a user code is present.
				params.addQueryStringParameter("ucode", biz.getUcode());

				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/clubs/findClubsChallTaskinfo.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_TASK_HANDLER));
				break;
			// 俱乐部赞
			case REQUEST_CLUB_ZAN_HANDLER:
				// objtype "12" with the club id as objid. opttype comes from the caller: the
				// toggles send "0" when adding a zan and "1" when removing one.
				params.addQueryStringParameter("objtype", "12");
				params.addQueryStringParameter("objid", clubId);// 赞俱乐部ID
				params.addQueryStringParameter("opttype", opttype);
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				if (StringUtils.isEmpty(ucode)) {
					params.addQueryStringParameter("phonemac",
							StringUtils.getMacAddress(context));
				} else {
					params.addQueryStringParameter("ucode", ucode);
				}
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_CLUB_ZAN_HANDLER));
				break;
			// 收藏大赛
			case REQUEST_COLLECTE_BIG_GAME_HANDLER:
				params.addQueryStringParameter("ucode", biz.getUcode());
				// Collects or uncollects this tournament as objtype "3", using the opttype the
				// caller passes.
				params.addQueryStringParameter("objtype", "3");
				params.addQueryStringParameter("fromapp", "1");
				params.addQueryStringParameter("objid", gameInfo.getTid());
				params.addQueryStringParameter("opttype", opttype);
				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/members/addAttention.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_COLLECTE_BIG_GAME_HANDLER));
				break;
			// 报名参赛
			case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				params.addQueryStringParameter("fromapp", "1");
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_BIG_GAME_SIGN_UP_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_SIGN_UP_HANDLER));
				break;

			default:
				break;
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * 大赛详情信息
	 */
	private void handleBigGameDetailResult() {
		try {
			// Cleared first so the guard is released even when the response is missing or reports
			// failure.
			operateLimitFlag = false;
			if (myBigGameDetailResult == null
					|| "".equals(myBigGameDetailResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}

			Object code = myBigGameDetailResult.get("code");
			if ("1".equals(code)) {
				Map<String, Object> map = (Map<String, Object>) myBigGameDetailResult
						.get("data");
				List<Map<String, Object>> rows = (List<Map<String, Object>>) map
						.get("Rows");
				// Only the first row is used; an empty Rows list throws here, and the catch below
				// handles it.
				Map<String, Object> map2 = rows.get(0);
				gameInfo.setStart_time(StringUtils.toString(map2
						.get("start_time")));
				gameInfo.setEnd_time(StringUtils.toString(map2.get("end_time")));
				gameInfo.setApply_end_time(StringUtils.toString(map2
						.get("apply_end_time")));
				gameInfo.setScore(StringUtils.toString(map2.get("score")));
				gameInfo.setTeam_money(StringUtils.toString(map2
						.get("team_money")));
				gameInfo.setAgeStages(StringUtils.toString(map2
						.get("age_stages")));
				gameInfo.setTeam_money_new(StringUtils.toString(
						map2.get("team_money_new")));
				// tournament_money arrives as a decimal string. For example "12.5" parses to 12.5f
				// and the int cast truncates it to 12, so later views always show whole yuan.
				gameInfo.setTournament_money(StringUtils
						.toString((int) Float.parseFloat(StringUtils
								.toString(map2.get("tournament_money")))));
				// The id is replaced by the server's value, so every later request uses it rather
				// than the id from the intent.
				gameInfo.setTid(StringUtils.toString(map2.get("id")));
				gameInfo.setName(StringUtils.toString(map2.get("name")));
				gameInfo.setTournament_desc(StringUtils.toString(map2
						.get("tournament_desc")));
				gameInfo.setIsCollected(StringUtils.toString(map2
						.get("isattentioned")));
				// The comment count goes through the same float-to-int truncation, for example
				// "7.0" becomes "7", before it is shown as the latest-comments count.
				gameInfo.setRcount(StringUtils.toString((int) Float
						.parseFloat(StringUtils.toString(map2.get("rcount")))));
				gameInfo.setIsapply(StringUtils.toString(map2.get("isapply")));
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) map2
						.get("guestlst");
				List<Guest> guests = new ArrayList<Guest>();
				// Each guest row nests its fields under "properties"; a row without that map
				// throws, and the catch stops the whole parse.
				for (int i = 0; i < list2.size(); i++) {
					Map<String, Object> map3 = list2.get(i);
					Guest guest = new Guest();
					Map<String, Object> map4 = (Map<String, Object>) map3
							.get("properties");
					guest.setContent(StringUtils.toString(map4.get("descript")));
					guest.setIcon(StringUtils.toString(map4.get("icon")));
					guest.setId(StringUtils.toString(map4.get("id")));
					guest.setName(StringUtils.toString(map4.get("name")));
					guest.setSivcon(StringUtils.toString(map4.get("sicon")));
					guest.setUserId(StringUtils.toString(map4.get("userid")));
					guests.add(guest);
				}
				gameInfo.setGuestlst(guests);
				// The header is drawn before the video request is sent, and chaining the request
				// here means it goes out only after a successful detail response.
				showGameDescAndTeacherView();
				loadData(REQUEST_BIG_GAME_VIDEO_HANDLER, null, null);
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}
	

	/**
	 * 单人排名
	 */
	private void handleSingleManResult() {
		try {
			operateLimitFlag = false;
			if (singleManResult == null || "".equals(singleManResult)) {
				return;
			}

			Object code = singleManResult.get("code");
			if ("1".equals(code)) {
				Map<String, Object> map = (Map<String, Object>) singleManResult.get("data");
				List<Map<String, Object>> lst = (List<Map<String, Object>>) map.get("Rows");
				rankList = new ArrayList<Rank>();

				for (int i = 0; i < lst.size(); i++) {
					Map<String, Object> rankItemMap = lst.get(i);
					Rank rank = new Rank();
					rank.setUnickName(StringUtils.toString(rankItemMap
							.get("nickname")));
					rank.setUserScore(StringUtils.toString(rankItemMap
							.get("taskscore")));
					rank.setUcode(StringUtils.toString(rankItemMap.get("ucode")));
					rank.setUserIcon(StringUtils.toString(rankItemMap
							.get("icon")));
					rank.setUserId(StringUtils.toString(rankItemMap
							.get("userid")));
					rankList.add(rank);
				}
				showRankView();
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}


	/**
	 * Shows one to three avatar slots. Missing slots are set INVISIBLE rather than GONE, so the
	 * remaining slots keep their positions. An empty list hides the strip and shows the no-data
	 * text instead.
	 */
	private void showRankView() {
		try {
			todayRank.setVisibility(View.VISIBLE);
			no_todayRank_show.setVisibility(View.GONE);

			LinearLayout llRank1 = (LinearLayout) todayRank.findViewById(R.id.ll_rank1);
			LinearLayout llRank2 = (LinearLayout) todayRank.findViewById(R.id.ll_rank2);
			LinearLayout llRank3 = (LinearLayout) todayRank.findViewById(R.id.ll_rank3);
  
			ImageView ivUsericon1 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon1);
			ImageView ivUsericon2 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon2);
			ImageView ivUsericon3 = (ImageView) todayRank.findViewById(R.id.iv_rank_usericon3);
			TextView tvNodata = (TextView) todayRank.findViewById(R.id.tv_no_data);
			

	 		// The list is taken to be in rank order: index 0 goes to slot 1, index 1 to slot 2,
	 		// and index 2 to slot 3.
	 		if (rankList.size() >= 3) {
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.VISIBLE);
				llRank3.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);

				imageLoader.displayImage(rankList.get(0).getUserIcon(),
						ivUsericon1, teacher_icon_options);
				imageLoader.displayImage(rankList.get(1).getUserIcon(),
						ivUsericon2, teacher_icon_options);
				imageLoader.displayImage(rankList.get(2).getUserIcon(),
						ivUsericon3, teacher_icon_options);
			} else if (rankList.size() == 2) {
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.VISIBLE);
				llRank3.setVisibility(View.INVISIBLE);
				tvNodata.setVisibility(View.GONE);

				imageLoader.displayImage(rankList.get(0).getUserIcon(),
						ivUsericon1, teacher_icon_options);
				imageLoader.displayImage(rankList.get(1).getUserIcon(),
						ivUsericon2, teacher_icon_options);
			} else if (rankList.size() == 1) {
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.INVISIBLE);
				llRank3.setVisibility(View.INVISIBLE);
				tvNodata.setVisibility(View.GONE);

				imageLoader.displayImage(rankList.get(0).getUserIcon(),
						ivUsericon1, teacher_icon_options);
			} else {
				 // Empty ranking: the strip and its divider are hidden and the no-ranking text is
				 // shown.
				 tv_singleManRank.setVisibility(View.VISIBLE);
				todayRank.setVisibility(View.GONE);
				no_todayRank_show.setVisibility(View.VISIBLE);
				view_singleMan_divider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * 已报名俱乐部列表
	 */
	private void handleClubListResult() {
		try {
			operateLimitFlag = false;
			if (clubListResult == null || "".equals(clubListResult)) {
				return;
			}

			Object code = clubListResult.get("code");
			if ("1".equals(code)) {
				if (clubs != null && clubs.size() > 0) {
					clubs.clear();
				}
				Map<String, Object> dataMap = (Map<String, Object>) clubListResult
						.get("data");
				List<Map<String, Object>> lst = (List<Map<String, Object>>) dataMap
						.get("Rows");

				for (int i = 0; i < lst.size(); i++) {
					Map<String, Object> subMap = lst.get(i);
					Club club = new Club();
					club.setCitycode(StringUtils.toString(subMap.get("citycode")));
					club.setCitynames(StringUtils.toString(subMap
							.get("citynames")));
					club.setClubId(StringUtils.toString(subMap.get("id")));
					club.setIsZaned(StringUtils.toString(subMap.get("iszaned")));
					club.setMemberNum(StringUtils.toString(subMap
							.get("membernum")));
					club.setClubName(StringUtils.toString(subMap.get("name")));
					club.setTallScore(StringUtils.toString(subMap
							.get("taskscore")));
					// zancount goes through toInt and back to text, so the stored zan count is an
					// integer string. The Integer.parseInt calls in showGraph and addClubItemView
					// depend on that format.
					club.setZanNum(StringUtils.toInt(subMap.get("zancount")) + "");
					club.setRank(StringUtils.toString(subMap.get("rank")));
					club.setClubIcon(StringUtils.toString(subMap.get("icon")));
					club.setEasemob_chat_room_id(StringUtils.toString(subMap
							.get("easemob_chat_room_id")));
					clubs.add(club);
				}
				showClubListView();
			}

		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Flattens each club row's "tlst" entries into TaskVideo items tagged with that club's id,
	 * appends them to videoList, and hands the list to the grid adapter.
	 */
	private void handleVideoListResult() {
		try {
			operateLimitFlag = false;
			if (videoListResult == null || "".equals(videoListResult)) {
				return;
			}

			Object code = videoListResult.get("code");
			if ("1".equals(code)) {
				Map<String, Object> tempDataMap = (Map<String, Object>) videoListResult.get("data");
				List<Map<String, Object>> lst = (List<Map<String, Object>>) tempDataMap.get("Rows");

				for (int i = 0; i < lst.size(); i++) {
					Map<String, Object> tempMap = lst.get(i);
					String clubId = StringUtils.toString(tempMap.get("clubsid"));
					List<Map<String, Object>> list = (List<Map<String, Object>>) tempMap.get("tlst");

					// Inner entries keep their fields under "properties"; the tournament id of
					// each video comes from there, not from the outer row.
					for (int j = 0; j < list.size(); j++) {
						Map<String, Object> listMap = list.get(j);
						Map<String, Object> listMap2 = (Map<String, Object>) listMap.get("properties");
						TaskVideo taskVideo = new TaskVideo();
						taskVideo.setUcode(StringUtils.toString(listMap2.get("ucode")));
						taskVideo.setContent(StringUtils.toString(listMap2.get("content")));
						taskVideo.setLinkId(StringUtils.toString(listMap2.get("linkid")));
						taskVideo.setObjId(StringUtils.toString(listMap2.get("objid")));
						taskVideo.setObjtype(StringUtils.toString(listMap2.get("objtype")));
						taskVideo.setScore(StringUtils.toString(listMap2.get("score")));
						taskVideo.setTaskIcon(StringUtils.toString(listMap2.get("taskaicon")));
						taskVideo.setTaskId(StringUtils.toString(listMap2.get("taskid")));
						taskVideo.setTitle(StringUtils.toString(listMap2.get("title")));
						taskVideo.setVideo(StringUtils.toString(listMap2.get("video")));
						taskVideo.setVideoIcon(StringUtils.toString(listMap2.get("videoicon")));
						taskVideo.setNickName(StringUtils.toString(listMap2.get("nickname")));
						taskVideo.setUicon(StringUtils.toString(listMap2.get("uicon")));
						taskVideo.setClubId(clubId);
						taskVideo.setTid(StringUtils.toString(listMap2.get("tournament_id")));
						videoList.add(taskVideo);
					}
				}
 
				if (videoList == null || videoList.size() == 0) {
					ll_zuopin.setVisibility(View.GONE);
					gv_video.setVisibility(View.GONE);
				} else {
					ll_zuopin.setVisibility(View.GONE);
					gv_video.setVisibility(View.GONE);
					adapter.updateData(videoList);
				}

				// Recomputes the grid's height from its current items so it can sit inside the
				// scroll view.
				Tools.setGridViewHeight(context, gv_video, 60);
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * 切换俱乐部赞
	 */
	private void handleZanResult() {
		try {
			operateLimitFlag = false;
			if (zanResult != null && !"".equals(zanResult)) {
				Object code = zanResult.get("code");
				if ("1".equals(code)) {
					loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
				}
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * 任务
	 */
	private void handleTaskResult() {
		try {
			operateLimitFlag = false;
			if (taskResult != null && !"".equals(taskResult)) {
				Object code = taskResult.get("code");
				if ("1".equals(code)) {
					Map<String, Object> dataMap = (Map<String, Object>) taskResult.get("data");
					List<Map<String, Object>> lst = (List<Map<String, Object>>) dataMap.get("Rows");
					for (int i = 0; i < lst.size(); i++) {
						Map<String, Object> tmpMap = lst.get(i);
						List<Map<String, Map<String, Object>>> taskinfo = (List<Map<String, Map<String, Object>>>) tmpMap
								.get("taskinfo");

						if (taskinfo != null && taskinfo.size() > 0) {
							for (int j = 0; j < taskinfo.size(); j++) {
								Map<String, Object> taskMap = taskinfo.get(j)
										.get("properties");
								taskEntity = new TaskEntity();
								taskEntity.setId(StringUtils.toInt(taskMap
										.get("taskid")));
								String stage = StringUtils.toString(taskMap
										.get("stage"));
								// The comma-separated stage text is split into parts before it is
								// stored on the task.
								taskEntity.setStage(StringUtils
										.splitByComma(stage));
								taskEntity.setHdcore(StringUtils.toString(taskMap
											.get("hdcore")));
								taskEntity.setContent(StringUtils.toString(taskMap
										.get("content")));
								taskEntity.setDays(StringUtils.toInt(taskMap
												.get("days")));
								taskEntity.setEndtime(StringUtils.toString(taskMap
										.get("endtime")));
								taskEntity.setTaskchalltime(StringUtils.toString(taskMap
												.get("taskchalltime")));
								taskEntity.setScore(StringUtils
										.toString(taskMap.get("score")));
								taskEntity.setStatus(StringUtils.toString(taskMap
										.get("status")));
								taskEntity.setBrowsenum(StringUtils.toInt(taskMap
										.get("browsenum")));
								taskEntity.setZannum(StringUtils.toInt(taskMap.get("zannum")));
								taskEntity.setReviewnum(StringUtils.toInt(taskMap.get("reviewnum")));
								taskEntity.setGuanka(StringUtils.toInt(taskMap.get("guanka")));
								taskEntity.setTitle(StringUtils.toString(taskMap.get("title")));
								taskEntity.setIsapply(StringUtils.toString(taskMap.get("isapply")));
								taskEntity.setUsercanrise(StringUtils.toString(taskMap.get("usercanrise")));
								taskEntity.setRiseClubs(StringUtils.toString(taskMap.get("rise_clubs")));
							}
						}
						showTaskView();
					}

				} else {
					ll_task.setVisibility(View.GONE);
					ll_task_title.setVisibility(View.GONE);
				}

			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	private void handleCollectGameResult() {
		try {
			operateLimitFlag = false;
			if (collectGameResult == null || "".equals(collectGameResult)) {
				return;
			}

			Object code = collectGameResult.get("code");
			if ("1".equals(code)) {
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * 视频和主题请求
	 */

	private void handlePicAndVideoResult() {
		try {
			operateLimitFlag = false;
			if (picAndVideoResult == null || "".equals(picAndVideoResult)) {
				return;
			}

			Object code = picAndVideoResult.get("code");
			if ("1".equals(code)) {
				Map<String, Object> dataMap = (Map<String, Object>) picAndVideoResult.get("data");
				List<Map<String, Object>> lst = (List<Map<String, Object>>) dataMap.get("Rows");
				List<ClubThemeAndVideo> themeAndVideos = new ArrayList<ClubThemeAndVideo>();
				for (int i = 0; i < lst.size(); i++) {
					ClubThemeAndVideo themeAndVideo = new ClubThemeAndVideo();
					Map<String, Object> subMap = lst.get(i);
					themeAndVideo.setContent(StringUtils.toString(subMap.get("content")));
					themeAndVideo.setCreateTime(StringUtils
							.toString(subMap.get("createtime")));

					String icon = StringUtils.toString(subMap.get("icon"));
					String sicon = StringUtils.toString(subMap.get("sicon"));

					// A path such as "img/a.png" becomes iconurl followed by "img/a.png". A value
					// that already starts with "http" is kept as it is, and an empty value stays
					// empty.
					if (StringUtils.isNotEmpty(icon) && !icon.startsWith("http")) {
						icon = RequestConstant.iconurl + icon;
					}

					if (StringUtils.isNotEmpty(sicon)
							&& !sicon.startsWith("http")) {
						sicon = RequestConstant.iconurl + sicon;
					}

					themeAndVideo.setIcon(icon);
					themeAndVideo.setSicon(sicon);
					String titleUrl = StringUtils.toString(subMap.get("titleurl"));
					if (StringUtils.isNotEmpty(titleUrl) && !titleUrl.startsWith("http")) {
						titleUrl = "http://" + titleUrl;
					}
					themeAndVideo.setTitleUrl(titleUrl);
					themeAndVideo.setVideo(StringUtils.toString(subMap.get("video")));

					if (StringUtils.isNotEmpty(themeAndVideo.getVideo())) {
						gameInfo.setIsVideo(true);
					}
					themeAndVideo.setTitleid(StringUtils.toString(subMap.get("titleid")));
					themeAndVideos.add(themeAndVideo);
				}
				gameInfo.setThemes(themeAndVideos);
				showView();
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * The video header is used only when the tournament is marked as video and its first theme
	 * itself has a video. Otherwise the carousel is used when the first theme has an icon. In
	 * every other case the header area is hidden.
	 */
	private void showView() {
		try {
			if (gameInfo.getIsVideo()) {
				if (StringUtils.isEmpty(gameInfo.getThemes().get(0).getVideo())) {
					ic_main_recommend.setVisibility(View.GONE);
				} else {
					showVideoTheme();
				}
			} else {
				if (gameInfo.getThemes().size() != 0 && !StringUtils.isEmpty(gameInfo.getThemes().get(0).getIcon())) {
					showImageTheme();
				} else {
					ic_main_recommend.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}

	}

	/**
	 * 添加视频
	 */
	private void showVideoTheme() {
		try {
			ic_main_recommend.setVisibility(View.GONE);
			rl_video_image.setVisibility(View.VISIBLE);
			final ClubThemeAndVideo themeAndVideo = gameInfo.getThemes().get(0);
			imageLoader.displayImage(themeAndVideo.getIcon(),iv_video_background, club_icon_options);
			iv_video_play.setVisibility(View.VISIBLE);
			final String videoUrl = themeAndVideo.getVideo();

			if (Tools.isWifi(context)) {
				iv_video_background.setVisibility(View.GONE);
				iv_video_play.setVisibility(View.GONE);
				rl_video_image.setVisibility(View.GONE);
				videoplay.setVisibility(View.VISIBLE);
				playVideo(videoUrl);
			}
			iv_video_background.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					iv_video_background.setVisibility(View.GONE);
					iv_video_play.setVisibility(View.GONE);
					rl_video_image.setVisibility(View.GONE);
					videoplay.setVisibility(View.VISIBLE);
					playVideo(videoUrl);
				}
			});
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加图片
	 */
	private void showImageTheme() {
		recommends.remove(0);
		List<ClubThemeAndVideo> themeAndVideos = gameInfo.getThemes();
		for (ClubThemeAndVideo clubThemeAndVideo : themeAndVideos) {
			recommends.add(clubThemeAndVideo);
		}
		updateRecomment();
	}

	/**
	 * Appends three title-bar entries to the shared menu list and plays a single MP4 source
	 * labelled 标清. The full-screen callback swaps the layout and the screen orientation.
	 */
	private void playVideo(String playurl) {
		try {
			TitleMenu icon1 = new TitleMenu();
			icon1.iconId = R.drawable.ic_share;// 如果添加的按钮需要做一些事情，添加这个对象，不关心事件就传空null;
			icon1.action = new PlayerActionInterface() {
				@Override
				public void action() {
				}
			};
			videoTitleMenus.add(icon1);

			TitleMenu icon2 = new TitleMenu();
			icon2.iconId = R.drawable.ic_favorite;
			videoTitleMenus.add(icon2);

			TitleMenu icon3 = new TitleMenu();
			icon3.iconId = R.drawable.ic_perm_identity;
			videoTitleMenus.add(icon3);
			videos = new ArrayList<VideoInfo>();
			LogUtil.i(TAG, playurl);
			VideoInfo v1 = new VideoInfo();
			v1.description = "标清";
			v1.type = VideoInfo.VideoType.MP4;
			v1.url = playurl;

			videos.add(v1);

			videoplay.setListener(new PlayerListener() {
				@Override
				public void onError(Exception e) {
					e.printStackTrace();
				}

				@Override
				public void onStateChanged(int state) {
					Log.d("VideoTaskActivity", "player states:" + state);
					LogUtil.i(TAG, "player states:" + state);
				}
			});
			// 开始播放
			videoplay.play(videos);
			// isViewFullScreen is set to the opposite of isFullScreen() at callback time. When the
			// player still reports full screen, the page content is restored, the player shrinks
			// to 200dp and portrait is forced; otherwise the content is hidden, the player fills
			// the parent and landscape is forced.
			videoplay.setToggleFullScreenHandler(new UiChangeInterface() {// 设置回调来判断当前是普通还是横屏，从而设置当前UI的属性。
						@Override
						public void OnChange() {
							LogUtil.i(TAG, "是否是全屏模式：" + videoplay.isFullScreen());
							isViewFullScreen = !videoplay.isFullScreen();
							if (videoplay.isFullScreen()) {
								setVisibility(View.VISIBLE);
								videoplay.setLayoutParams(layoutParams2);
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
							} else {
								setVisibility(View.GONE);
								videoplay.setLayoutParams(layoutParams1);
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
						}
					});
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows or hides the club title and the scroll content together, which leaves only the player
	 * visible in landscape.
	 */
	private void setVisibility(int visible) {
		rl_club_title.setVisibility(visible);
		scroll_view.setVisibility(visible);
	}

	/**
	 * 悬赏任务
	 */
	private void showTaskView() {
		try {
			if (taskEntity == null || "".equals(taskEntity)) {
				ll_task.setVisibility(View.GONE);
				ll_task_title.setVisibility(View.GONE);
				return;
			}
			ll_task.setVisibility(View.GONE);
			ll_task_title.setVisibility(View.GONE);
			tv_task_name.setText(taskEntity.getTitle());
			tv_task_desc.setText(taskEntity.getContent());
			tv_current_guanka.setText("当前挑战第" + taskEntity.getGuanka() + "关");
			ll_task.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("gameinfo", gameInfo);
					bundle.putString("isapply", taskEntity.getIsapply());
					bundle.putString("usercanrise",
							taskEntity.getUsercanrise());
					enterPage(TaskListActivity.class, bundle);
				}
			});
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Draws up to four clubs as bars in the fixed graph slots, then clubs five to eight as list
	 * rows numbered 5 to 8. For example, six clubs give two extra rows, numbered 5 and 6. More
	 * than eight clubs still show only those four extra rows and hide the "more" link.
	 */
	private void showClubListView() {
		try {

			int clubCount = clubs.size();
			if (clubCount <= 0) {
				rank_graph.setVisibility(View.GONE);
			} else {
				if (clubCount > 0) {
					showGraph(1, clubs.get(0), rl_club_01, tv_club_name_01, tv_num_mark_01, tv_graph_01, iv_zan_01, tv_num_good_01);
					tv_club_name_01.setOnClickListener(new MyClubClickListener(clubs.get(0)));
					if (clubCount > 1) {
						showGraph(2, clubs.get(1), rl_club_02, tv_club_name_02, tv_num_mark_02, tv_graph_02, iv_zan_02, tv_num_good_02);
						tv_club_name_02.setOnClickListener(new MyClubClickListener(clubs.get(1)));

						if (clubCount > 2) {
							showGraph(3, clubs.get(2), rl_club_03, tv_club_name_03, tv_num_mark_03, tv_graph_03, iv_zan_03, tv_num_good_03);
							tv_club_name_03.setOnClickListener(new MyClubClickListener(clubs.get(2)));
							if (clubCount > 3) {
								showGraph(4, clubs.get(3), rl_club_04, tv_club_name_04, tv_num_mark_04, tv_graph_04, iv_zan_04, tv_num_good_04);
								tv_club_name_04.setOnClickListener(new MyClubClickListener(clubs.get(3)));
							}
						}
					}
				}

				if (clubCount > 4) {
					int tempCount = 0;
					if (clubCount <= 8) {
						tempCount = clubCount - 4;
					} else {
						tempCount = 4;
						tv_more_club.setVisibility(View.GONE);
					}
					ll_club.removeAllViews();	
					for (int i = 0; i < tempCount; i++) {
						addClubItemView(clubs.get(i + 4), i + 5);
					}
				}
				// After the first draw, later reloads such as those after a zan resize the bars
				// without replaying the growth animation.
				firstloding = false;
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Inflates one club row. The zan icon toggles locally, changes the count by one and sends
	 * opttype "1" to remove or "0" to add. The row opens ClubDetailActivity with the Club as an
	 * extra, so Club must be Serializable or Parcelable.
	 */
	private void addClubItemView(final Club club, int index) {
		View v = View.inflate(context, R.layout.item_biggame_club_list, null);
		RelativeLayout rl_club = (RelativeLayout) v.findViewById(R.id.rl_club);
		TextView tv_number = (TextView) v.findViewById(R.id.tv_number);
		ImageView iv_club = (ImageView) v.findViewById(R.id.iv_club);
		TextView tv_club_name = (TextView) v.findViewById(R.id.tv_club_name);
		TextView tv_club_loc = (TextView) v.findViewById(R.id.tv_club_loc);
		TextView tv_club_people = (TextView) v.findViewById(R.id.tv_club_people);
		TextView tv_club_score = (TextView) v.findViewById(R.id.tv_club_score);
		final ImageView iv_good = (ImageView) v.findViewById(R.id.iv_good);
		final TextView tv_good_number = (TextView) v.findViewById(R.id.tv_good_number);

		tv_number.setText(index + "");
		imageLoader.displayImage(club.getClubIcon(), iv_club, club_icon_options);
		tv_club_name.setText(club.getClubName());
		tv_club_loc.setText(club.getCitynames());
		tv_club_people.setText(club.getMemberNum() + "人");
		// rank arrives as a decimal string and is truncated to an int. Values of 1000 or more are
		// shown in thousands using integer division, for example 2560 becomes "2k分".
		int score = (int) Float.parseFloat(club.getRank());
		if (score >= 1000) {
			tv_club_score.setText((score / 1000) + "k分");
		} else if (score >= 10000) {
			tv_club_score.setText((score / 10000) + "w分");
		} else {
			tv_club_score.setText(score + "");
		}
		tv_good_number.setText(club.getZanNum());

		String isZaned = club.getIsZaned();
		if ("1".equals(isZaned)) {
			iv_good.setImageResource(R.drawable.icon_good_green);
		} else {
			iv_good.setImageResource(R.drawable.icon_good_gray);
		}
		iv_good.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(club.getIsZaned())) {
					iv_good.setImageResource(R.drawable.icon_good_gray);
					club.setIsZaned("0");
					// parseInt relies on the integer string stored in handleClubListResult; the
					// count is updated before the request is sent, so the row changes even if the
					// request fails.
					club.setZanNum(Integer.parseInt(club.getZanNum()) - 1 + "");
					tv_good_number.setText(club.getZanNum());
					loadData(REQUEST_CLUB_ZAN_HANDLER, club.getClubId(), "1");
				} else {
					iv_good.setImageResource(R.drawable.icon_good_green);
					club.setIsZaned("1");
					club.setZanNum(Integer.parseInt(club.getZanNum()) + 1 + "");
					tv_good_number.setText(club.getZanNum());
					loadData(REQUEST_CLUB_ZAN_HANDLER, club.getClubId(), "0");
				}
			}
		});
		rl_club.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ClubDetailActivity.class);
				intent.putExtra("clubInfo", club);
				startActivity(intent);
			}
		});
		ll_club.addView(v);
	}

	/**
	 * Scales the view vertically from 0 to flag, anchored at its bottom edge (pivot y 1.0) and
	 * centred horizontally, over 800 ms. Fill-before and fill-after keep the start and end frames
	 * applied outside the run.
	 */
	public void setAnimation(float flag, TextView tv) {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation myAnimation_Scale = new ScaleAnimation(1.0f, 1.0f, 0.0f, flag, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 1.0f);
		animationSet.addAnimation(myAnimation_Scale);
		animationSet.setFillBefore(true);
		animationSet.setFillAfter(true);
		animationSet.setDuration(800);
		tv.setAnimation(animationSet);
		animationSet.cancel();
	}

	/**
	 * Sizes a club's bar against the first club's value, which is the full-height reference:
	 * params.height = rank * height / maxRank, with height taken from tv_graph_bg_01. For example,
	 * a 300px background, a first club at 800 and this club at 200 give 200*300/800 = 75px.
	 */
	private void showGraph(int rankNumber, Club club, RelativeLayout rl, TextView tvClubName, TextView tvScore, TextView tv_graph, final ImageView iv_zan, TextView tv_num_good) {
		LogUtil.i(TAG, club.getClubName() + "-----------" + club.getRank()+ "_____________");
		rl.setVisibility(View.VISIBLE);

		tvClubName.setText(rankNumber + " " + club.getClubName());
		if ("0".equals(club.getIsZaned())) {
			iv_zan.setImageResource(R.drawable.icon_good_gray);
		} else {
			iv_zan.setImageResource(R.drawable.icon_good_green);
		}
		int height = tv_graph_bg_01.getLayoutParams().height;
		final int i = (int) Float.parseFloat(club.getRank());
 		// On the first draw the bar also animates from zero to the same ratio; a first-club value
 		// of 0 gives ratio 0 so no division by zero occurs.
 		if(firstloding==true){
			float nowHeiht;
			float rank1 = Float.parseFloat(club.getRank());
			float maxRank = Float.parseFloat(clubs.get(0).getRank()); // 分之几 =
																		// rank1/maxscore
			if (maxRank == 0) {
				nowHeiht = 0;
			} else {
				nowHeiht = rank1 / maxRank;
			}
 			setAnimation(nowHeiht,tv_graph);
		}
		int rank = (int) Float.parseFloat(club.getRank());
		int maxRank = (int) Float.parseFloat(clubs.get(0).getRank());

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_graph.getLayoutParams();
		// A zero reference value gives a zero-height bar instead of dividing by zero.
		if (maxRank == 0) {
			params.height = 0;
		} else {
			params.height = rank * height / maxRank;
		}
 		tv_graph.setLayoutParams(params);
		// Scores of 1000 or more use integer division for the "k" form, for example 1999 becomes
		// "1k".
		if (rank >= 1000) {
			tvScore.setText((rank / 1000) + "k");
		} else if (rank >= 10000) {
			tvScore.setText((rank / 10000) + "w");
		} else {
			tvScore.setText(rank + "");
		}
		LogUtil.i(TAG, "当前能力团的分数" + rank);

		// The zan count gets the same "k" shortening, after parseInt of the integer string from
		// the club response.
		int zan = Integer.parseInt(club.getZanNum());
		if (zan >= 1000) {
			tv_num_good.setText((zan / 1000) + "k");
		} else if (zan >= 10000) {
			tv_num_good.setText((zan / 10000) + "w");
		} else {
			tv_num_good.setText(zan + "");
		}
	}

	/**
	 * Fills the header from gameInfo: title, description, invite reward, collected star, start and
	 * deadline texts, and scholarship. It then decides whether the task card is shown and
	 * requested.
	 */
	private void showGameDescAndTeacherView() {
		try {
			tv_title.setText(gameInfo.getName()); // 赛事名称
			tv_game_desc.setText(gameInfo.getTournament_desc()); // 赛事描述
 
			if ("1".equals(gameInfo.getIsapply())) {
				// 已参赛
				btn_invite_club.setVisibility(View.GONE);
				tv_invite_club.setVisibility(View.GONE);
			} else {
				// 未参赛
				btn_invite_club.setVisibility(View.GONE);
				tv_invite_club.setVisibility(View.GONE);
			}

			// If either money value is "0" or empty, the invite text is "点击有奖". Otherwise it shows
			// the larger of the two; for example, team_money 20 and team_money_new 50 give
			// "即得50元".
			if (gameInfo.getTeam_money().equals("0")
					|| StringUtils.isEmpty(gameInfo.getTeam_money())
					|| gameInfo.getTeam_money_new().equals("0")
					|| StringUtils.isEmpty(gameInfo.getTeam_money_new())) {
				tv_invite_club.setText("点击有奖");
			} else {
				int team_money = StringUtils.toInt(gameInfo.getTeam_money());
				int team_money_new = StringUtils.toInt(gameInfo.getTeam_money_new());
				if (team_money >= team_money_new) {
					tv_invite_club.setText("即得" + team_money + "元");
				} else {
					tv_invite_club.setText("即得" + team_money_new + "元");
				}
			}
			if ("0".equals(gameInfo.getIsCollected())) {
				// 未收藏
				btn_right.setBackgroundResource(R.drawable.rating_star_unselected);

			} else {
				// 已收藏
				btn_right.setBackgroundResource(R.drawable.rating_star_selected);

			}
			// 开赛时间 以开赛时间为准
			if (StringUtils.isOutOfDate(gameInfo.getStart_time())) {
				tv_game_starts.setVisibility(View.GONE);
			} else {
				tv_game_starts.setVisibility(View.VISIBLE);
				tv_game_starts.setText("开赛时间：" + getTime(gameInfo.getStart_time()));
			}

			tv_deadline.setText("截止报名：" + getTime(gameInfo.getApply_end_time()));
			// 奖学金
			if ((int) Float.parseFloat(gameInfo.getTournament_money()) == 0) {
				tv_scholarship.setVisibility(View.INVISIBLE);
				tv_coupon_game.setVisibility(View.INVISIBLE);
			} else {
				tv_scholarship.setVisibility(View.INVISIBLE);
				tv_coupon_game.setVisibility(View.VISIBLE);
				tv_scholarship.setText(gameInfo.getTournament_money() + "元");
				tv_coupon_game.setText(gameInfo.getTournament_money() + "元");
			}
			btn_talk_about.setText("（最新评论" + gameInfo.getRcount() + "）");
			if (tv_game_desc.getLineCount() > MAX_COUNT_BIG_GAME_DESC) {
				iv_game_desc_more.setVisibility(View.VISIBLE);
				iv_game_desc_more.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String url = RequestConstant.BIG_GAME_DESC_URL
								+ "&id=" + gameInfo.getTid();
						enterBrowserPage(url);
					}
				});
			}
			// 查询悬挂任务
			if (StringUtils.isEmpty(biz.getUcode())) {
				ll_task.setVisibility(View.GONE);
				ll_task_title.setVisibility(View.GONE);
			} else {
				if (!StringUtils.isOutOfDate(gameInfo.getStart_time())) {
					ll_task.setVisibility(View.GONE);
					ll_task_title.setVisibility(View.GONE);
				}else{
					ll_task.setVisibility(View.VISIBLE);
					ll_task_title.setVisibility(View.GONE);	
					loadData(REQUEST_TASK_HANDLER, null, null);
				}
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills up to four guest slots in order. It counts with the guests argument but reads icons
	 * and names from gameInfo.getGuestlst(), so the two must be the same list. An empty list hides
	 * the guest title and the guest row.
	 */
	private void showTeachView(List<Guest> guests) {
		if (guests.size() > 0) {
			rl_teacher_01.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gameInfo.getGuestlst().get(0).getIcon(),iv_teacher_01, teacher_icon_options);
			tv_teacher_name_01.setText(gameInfo.getGuestlst().get(0).getName());

			if (guests.size() > 1) {
				rl_teacher_02.setVisibility(View.VISIBLE);
				imageLoader.displayImage(gameInfo.getGuestlst().get(1).getIcon(), iv_teacher_02, teacher_icon_options);
				tv_teacher_name_02.setText(gameInfo.getGuestlst().get(1).getName());
				if (guests.size() > 2) {
					rl_teacher_03.setVisibility(View.VISIBLE);
					imageLoader.displayImage(gameInfo.getGuestlst().get(2).getIcon(), iv_teacher_03, teacher_icon_options);
					tv_teacher_name_03.setText(gameInfo.getGuestlst().get(2).getName());
					if (guests.size() > 3) {
						rl_teacher_04.setVisibility(View.VISIBLE);
						imageLoader.displayImage(gameInfo.getGuestlst().get(3).getIcon(), iv_teacher_04, teacher_icon_options);
						tv_teacher_name_04.setText(gameInfo.getGuestlst().get(3).getName());
					}
				}
			}
		} else {
			ll_teacher_title.setVisibility(View.GONE);
			ll_teachers.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the pattern by whether the text splits into two parts on a space. "yyyy-MM-dd
	 * HH:mm:ss" is reformatted as "yyyy年MM月dd日 HH:mm", and a date alone as "yyyy年MM月dd日". Returns
	 * null when parsing fails, which then shows as "null" after the label.
	 */
	@SuppressLint("SimpleDateFormat")
	private String getTime(String originTime) {
		SimpleDateFormat sdf1;
		SimpleDateFormat sdf2;
		if (originTime.split(" ").length == 2) {
			sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			sdf2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		} else {
			sdf1 = new SimpleDateFormat("yyyy-MM-dd");
			sdf2 = new SimpleDateFormat("yyyy年MM月dd日");
		}

		String newTime = null;
		try {
			Date date = sdf1.parse(originTime);
			newTime = sdf2.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return newTime;
	}

	/**
	 * The first request code reloads the tournament detail. The second clears the cached club
	 * response and reloads the club list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "经过onActivityResult");
		if (requestCode == 4098) {
			LogUtil.i(TAG,
					"经过onActivityResult----requestCode--->Constant.START_ACTIVITY_REQUESTCODE2");
			loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
		} else if (requestCode == 4099) {
			LogUtil.i(TAG,
					"经过onActivityResult----requestCode--->Constant.START_ACTIVITY_REQUESTCODE3");
			if (clubListResult != null) {
				clubListResult.clear();
			}
			loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
		}
	}

	/**
	 * Reloads the current stage each time the screen returns, so status changes made on the answer
	 * screens show up. The receiver is registered only once here and unregistered in onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.i(TAG, "界面恢复后请求更新当前关及列表数据");
		loadAnswerGuan(RESULT_BIGGAME_ANSWER_GUAN_NOW_HANDLE);
		// 只注册一次，onDestroy 中注销
		if (receiver == null) {
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.biggameclubs.updata");
			filter.addAction("cn.melnotec.traindd.challenge_arraved");
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Removes every pending message, including the self-rescheduling carousel tick, so nothing is
	 * handled after the activity is gone.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
	}

	/**
	 * Back while the player is full screen restores the 200dp portrait layout instead of leaving;
	 * otherwise the page finishes. The key is consumed in both cases.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isViewFullScreen) {
				isViewFullScreen = false;
				videoplay.setLayoutParams(layoutParams2);
				setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 个人加入赛事／俱乐部加入赛事对话框
	 */
	@SuppressWarnings("deprecation")
	private void createPersonalJoinGameDialog() {
		// Content is set on the dialog's window after show(), because AlertDialog builds its own
		// content when first shown and would otherwise replace this layout. Personal join sends
		// the sign-up request; club join opens MyAbilityTeamActivity with the tournament's id,
		// name, age stages and both team money values.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(BigGameAnswerActivity.this)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.personal_join_game_dialog);

		Button btnPersonalJoinGame = (Button) window
				.findViewById(R.id.btn_personal_join_game);
		btnPersonalJoinGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null, null);
			}
		});
		Button btnClubJoinGame = (Button) window
				.findViewById(R.id.btn_club_join_game);
		btnClubJoinGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();

				Bundle bundle = new Bundle();
				bundle.putString("id", gameInfo.getTid());
				bundle.putString("name", gameInfo.getName());
				bundle.putString("age", gameInfo.getAgeStages());
				bundle.putString("team_money", gameInfo.getTeam_money());
				bundle.putString("team_money_new",
						gameInfo.getTeam_money_new());
				enterPage(MyAbilityTeamActivity.class, bundle);
			}
		});
	}

	/**
	 * On success, shows a toast and reloads the detail, so isapply and the views that depend on it
	 * are refreshed from the server.
	 */
	private void handleSignUpResult() {
		try {
			operateLimitFlag = false;
			if (signUpResult != null && !"".equals(signUpResult)) {
				Object code = signUpResult.get("code");

				if ("1".equals(code)) {
					Tools.showInfo(context, "恭喜您参赛成功，请去完成任务吧");
					loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
				}
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Second request builder, for stage, question bank, ranking and challenge calls, with the same
	 * callback tagging as loadData. The question-bank and challenge cases read startFlag to take
	 * either the current-stage fields (1) or the tapped item (2); with any other value they send
	 * only the base parameters.
	 */
	private void loadAnswerGuan(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			http.configDefaultHttpCacheExpiry(5 * 1000);// 设置缓存的时间
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case RESULT_BIGGAME_ANSWER_GUAN_NOW_HANDLE:
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				// Narrows the current-stage request to the stage the caller passed in, if any.
				if (StringUtils.isNotEmpty(guanka_id_from_topic))
				{
					params.addQueryStringParameter("guanka_id", guanka_id_from_topic);
				}
				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/tournament/findCurrenTaskInfo.do",
						params, new MyHttpRequestCallBack(handler,
								RESULT_BIGGAME_ANSWER_GUAN_NOW_HANDLE));
				break;

			case RESULT_BIGGAME_ANSWER_GUAN_LIST_HANDLE:
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				// Uses answer_guankaid from the current-stage response, which is why this request
				// is chained from answerGuanNowResultHandle and not sent from setData.
				params.addQueryStringParameter("guanka_id", answer_guankaid);
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(
						HttpRequest.HttpMethod.GET,
						"http://service.example/tournament/findTournamentTaskList.do",
						params,
						new MyHttpRequestCallBack(handler,
								RESULT_BIGGAME_ANSWER_GUAN_LIST_HANDLE));
				break;
			case REQUEST_ANSWER_LIST:
				handler.sendEmptyMessage(101);
				if (startFlag == 1) {
					LogUtil.i(TAG, "当前关卡请求题库-------------1");
					params.addQueryStringParameter("paperid",
							objidlNow);
					params.addQueryStringParameter("tournament_id",
								gameInfo.getTid());
					params.addQueryStringParameter("guanka_id",
						answer_guankaid);
				}else if (startFlag == 2) {
					LogUtil.i(TAG, "关卡条目请求题库-------------2");
					params.addQueryStringParameter("paperid",
							answerListItemString.getObjid());
					params.addQueryStringParameter("tournament_id",
							answerListItemString.getTournament_id());
					params.addQueryStringParameter("guanka_id",
							answerListItemString.getGuanka_id());
				}
				http.send(
						HttpRequest.HttpMethod.GET,
						 RequestConstant.REQUEST_ANSWER_LIST,
						params,
						new MyHttpRequestCallBack(handler,
								REQUEST_ANSWER_LIST));
				break;
			case RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE:// 挑战详情班级内部排名数据请求
				handler.sendEmptyMessage(101);
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/tournament/findTournamentMenberRound.do",
						params, new MyHttpRequestCallBack(handler,
								RESULT_BIGGAME_DETAIL_RANKLIST_HANDLE));
				break;
			case RESULT_BIGGAME_DETAIL_MYRANK_HANDLE:// 挑战详情班级第几名数据请求
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/tournament/findTournamentMemberOrder.do",
						params, new MyHttpRequestCallBack(handler,
								RESULT_BIGGAME_DETAIL_MYRANK_HANDLE));
				break;
			case REQUEST_USER_CHANLLEGE:
				handler.sendEmptyMessage(101);
				if (startFlag == 1) {
					params.addQueryStringParameter("tournament_id",
							gameInfo.getTid());
					// ucode is added without a check because this case is reached only from taps
					// that have already passed the login check.
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("taskid", taskidAnswer);
					params.addQueryStringParameter("fromapp", "1");
	 				params.addQueryStringParameter("guanka_id",
							answer_guankaid);
					LogUtil.i(TAG, "当前关卡请求开始挑战-------------1----"+params);
				}else if (startFlag == 2) {
					params.addQueryStringParameter("tournament_id",
							answerListItemString.getTournament_id());
					params.addQueryStringParameter("ucode", biz.getUcode());
					params.addQueryStringParameter("taskid", answerListItemString.getTask_id());
					params.addQueryStringParameter("fromapp", "1");
					params.addQueryStringParameter("guanka_id",
							answerListItemString.getGuanka_id());
					LogUtil.i(TAG, "关卡条目请求开始挑战-------------2----"+params);
				}
				http.send(HttpRequest.HttpMethod.GET,
						"http://service.example/clubs/addClubstaskchall.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_USER_CHANLLEGE));
				break;
			}

		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Copies the first row into the current-stage fields, redraws the stage card, then requests
	 * the stage list, which needs this row's answer_guankaid. An empty Rows hides the parts of the
	 * card and skips the list request.
	 */
	protected void answerGuanNowResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(104);
			if (answerGanNowResult == null || "".equals(answerGanNowResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			Object code = answerGanNowResult.get("code");
			if ("1".equals(code)) {
				Map<String, Object> map = (Map<String, Object>) answerGanNowResult
						.get("data");
				List<Map<String, Object>> rows = (List<Map<String, Object>>) map
						.get("Rows");
				if (rows.size() != 0) {
					Map<String, Object> map1 = rows.get(0);
					answer_now = StringUtils.toString(map1.get("guanka"));
					answer_des = StringUtils.toString(map1.get("linkdesc"));
					answer_score = StringUtils.toString(map1.get("currenscore"));
					answer_guankaid = StringUtils.toString(map1.get("guanka_id"));
					objidlNow = StringUtils.toString(map1.get("objid"));
					guankaamount = StringUtils.toString(map1.get("guankaamount"));	
					currenscore = StringUtils.toString(map1.get("currenscore"));
					challstatus = StringUtils.toString(map1.get("challstatus"));
					answerNowName = StringUtils.toString(map1.get("guankaname"));
					taskidAnswer = StringUtils.toString(map1.get("taskid"));
					endTimeAnswer = StringUtils.toString(map1.get("end_time"));
					startTimeAnswer = StringUtils.toString(map1.get("start_time"));
					// guanka fills both answer_now, used for display, and answer_guanka, which the
					// challenge broadcast compares against.
					answer_guanka = StringUtils.toString(map1.get("guanka"));// 当前关卡号
					linkIdAnswer = StringUtils.toString(map1.get("linkid"));
					LogUtil.i(TAG, "当前linkid-------" + linkIdAnswer);
					showAnswerNow();
					loadAnswerGuan(RESULT_BIGGAME_ANSWER_GUAN_LIST_HANDLE);
				} else {
					ll_biggame_answer_now.setVisibility(View.GONE);
					tv_biggame_answer_des.setVisibility(View.GONE);
					ll_biggame_answer_score.setVisibility(View.GONE);
					btn_biggame_answer_go.setVisibility(View.GONE);
					tv_biggame_answer_divide.setVisibility(View.GONE);
				}

			} else {
				Tools.showInfo(context, "当前关卡数据请求失败！");
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Hides the money line for an empty amount or one written as "0", "0.0" or "0.00"; for example
	 * "5.00" shows as "5.00元". A stage past its end time shows "（已结束）" and hides the go button,
	 * and status "2" also hides it. The score row is hidden for "-1", "0" or empty.
	 */
	private void showAnswerNow() {
		tv_biggame_answer_now.setText("当前第" + answer_now + "关");
		tv_biggame_answer_name.setText(answerNowName);
		tv_biggame_answer_des.setText(answer_des);
		if (StringUtils.isEmpty(guankaamount) ||
				guankaamount.equals("0")
				|| guankaamount.equals("0.0")|| guankaamount.equals("0.00")
				) {
 			tv_biggame_answer_money_tag.setVisibility(View.GONE);
			tv_biggame_answer_money_now.setVisibility(View.GONE);
 		}else {
 		 	tv_biggame_answer_money_tag.setVisibility(View.VISIBLE);
			tv_biggame_answer_money_now.setVisibility(View.VISIBLE);
			tv_biggame_answer_money_now.setText(guankaamount + "元");
		}
		  
		LogUtil.i(TAG, "当前关卡状态-----------"+challstatus);
		LogUtil.i(TAG, "当前关卡得分-----------"+answer_score);
		LogUtil.i(TAG, "关卡时间是否比此时早-------------"+StringUtils.DateTimeCompress(endTimeAnswer));
		if (StringUtils.DateTimeCompress(endTimeAnswer)) {
			tv_biggame_answer_state.setText("（已结束）");
			btn_biggame_answer_go.setVisibility(View.GONE);
		} else {
			if ("0".equals(challstatus) || "1".equals(challstatus)) {
				// 未挑战
 			} else if ("2".equals(challstatus)) {
				// 已完成
				btn_biggame_answer_go.setVisibility(View.GONE);
			}
		}
		if("-1".equals(answer_score) || "0".equals(answer_score) || StringUtils.isEmpty(answer_score)){
			ll_biggame_answer_score.setVisibility(View.GONE);
		}else {
			tv_biggame_answer_score.setText(answer_score);
		}

	}

	/**
	 * Rebuilds dataAnswerList in place. A row is added only when its linklist is non-empty, and it
	 * takes objid, task id, score, link id and description from the first link's properties.
	 * showAnswerList then redraws all rows.
	 */
	protected void answerGuanListResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(104);
			if (answerGanlistResult == null || "".equals(answerGanlistResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			Object code = answerGanlistResult.get("code");
			if ("1".equals(code)) {
				if (dataAnswerList != null && dataAnswerList.size() > 0) {
					dataAnswerList.clear();
					LogUtil.i(TAG, "dataAnswerList-------清空之后"+dataAnswerList);
				}
				Map<String, Object> map = (Map<String, Object>) answerGanlistResult.get("data");
				List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("Rows");
  				// Rows whose linklist is empty are skipped completely, so list positions can
  				// differ from stage numbers.
  				for (int i = 0; i < rows.size(); i++) {
					Map<String, Object> map1 = rows.get(i);
					AnswerList answerList = new AnswerList();
					answerList.setNumber(StringUtils.toString(map1.get("guanka")));
					answerList.setName(StringUtils.toString(map1.get("guankaname")));
					answerList.setStatus(StringUtils.toString(map1.get("challstatus")));
					answerList.setEnd_time(StringUtils.toString(map1.get("end_time")));
					answerList.setStart_time(StringUtils.toString(map1.get("start_time")));
					answerList.setTournament_id(StringUtils.toString(map1.get("tournament_id")));
					answerList.setGuanka_id(StringUtils.toString(map1.get("guanka_id")));
					answerList.setGuankaamount(StringUtils.toString(map1.get("guankaamount")));
					List<Map<String, Object>> linklist = (List<Map<String, Object>>) map1.get("linklist");
					if (linklist != null && linklist.size() > 0) {
						if (linklist != null && linklist.size() > 0) {
							Map<String, Object> propertiesMap = (Map<String, Object>) linklist.get(0).get("properties");
							answerList.setObjid(StringUtils.toString(propertiesMap.get("objid")));
							answerList.setTask_id(StringUtils.toString(propertiesMap.get("taskid")));
							answerList.setCurrenscore(StringUtils.toString(propertiesMap.get("currenscore")));
							answerList.setLinkid(StringUtils.toString(propertiesMap.get("linkid")));
							LogUtil.i(TAG, "列表linkid-------" + linkIdAnswer);
							answerList.setDescribe(StringUtils.toString(propertiesMap.get("linkdesc")));
						}
						dataAnswerList.add(answerList);
					}
				}
				showAnswerList();
			} else {
				Tools.showInfo(context, "加载关卡列表失败");
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Removes all existing stage rows before adding one row per item, so repeated responses do not
	 * stack duplicate rows.
	 */
	@SuppressWarnings("unused")
	private void showAnswerList() {
		try {
			int answerCount = dataAnswerList.size();
			ll_biggame_answer_list.removeAllViews();
			LogUtil.i(TAG, "清空之后还有子控件没有：----"+ll_club.getChildCount());
			for (int i = 0; i < answerCount; i++) {
				showAnswerGuanItem(dataAnswerList.get(i), i);
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Inflates one stage row, hides its divider if it is the last row, and shows the amount in red
	 * as the total score. A tap checks login, start time, end time and then status: "0" or "1"
	 * fetches the question bank with startFlag 2, and "2" opens the completed-stage page with this
	 * item's values.
	 */
	private void showAnswerGuanItem(final AnswerList answerList, int index) {
		View view = View.inflate(context, R.layout.answers_in_big_game_detail, null);
		LinearLayout answerListItem = (LinearLayout) view.findViewById(R.id.ll_biggame_answer_item_item);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.ll_biggame_answer_item_guan);
		TextView tv_biggame_answer_item_guan = (TextView) view.findViewById(R.id.tv_biggame_answer_item_guan);
		TextView tv_biggame_answer_item_name = (TextView) view.findViewById(R.id.tv_biggame_answer_item_name);
		TextView tv_biggame_answer_all_score = (TextView) view.findViewById(R.id.tv_biggame_answer_all_score);
		TextView tv_biggame_answer_item_state = (TextView) view.findViewById(R.id.tv_biggame_answer_item_state);
		TextView tv_biggame_answer_item_des = (TextView) view.findViewById(R.id.tv_biggame_answer_item_des);
		TextView tv_biggame_answer_item_divide = (TextView) view.findViewById(R.id.tv_biggame_answer_item_divide);
 		tv_biggame_answer_item_guan.setText("第" + answerList.getNumber() + "关");
		tv_biggame_answer_item_name.setText(answerList.getName());
		tv_biggame_answer_item_des.setText(answerList.getDescribe());
		if (StringUtils.isEmpty(answerList.getGuankaamount()) ||
				answerList.getGuankaamount().equals("0")
				|| answerList.getGuankaamount().equals("0.0")
				|| answerList.getGuankaamount().equals("0.00")
				) {
			tv_biggame_answer_all_score.setVisibility(View.GONE);
		}else{
			tv_biggame_answer_all_score.setVisibility(View.VISIBLE);
			// The amount is wrapped in an HTML font tag so only the number is drawn in red.
			tv_biggame_answer_all_score.setText(Html
					.fromHtml("总得分：<font color = 'red'>"
							+ answerList.getGuankaamount() + "<font>分"));
		}
		if (StringUtils.DateTimeCompress(answerList.getEnd_time())) {
 			tv_biggame_answer_item_state.setText("（已结束）");
 		} else {
			if ("0".equals(answerList.getStatus()) ||"1".equals(answerList.getStatus()) ) {
				// 未挑战
			} else if ("2".equals(answerList.getStatus())) {
				// 已完成
			}
		}
		if (index == dataAnswerList.size() - 1) {
			tv_biggame_answer_item_divide.setVisibility(View.GONE);
		}
		answerListItem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
 				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					 // Stored before the time checks so that the startFlag == 2 requests and
					 // handlers read this row's item.
					 answerListItemString = answerList;
					
					LogUtil.i(TAG, "关卡列表的条目状态-----------"+answerList.getStatus());
			  		LogUtil.i(TAG, "点击单个关卡列表条目的数据："+StringUtils.toString(answerListItemString));

					 
					if (StringUtils.DateTimeCompress(answerList.getStart_time())) {
 				 	} else {
						Tools.showInfo(context, "挑战的号角尚未吹响，请随时做好准备！");
 						return;
					}
					if (StringUtils.DateTimeCompress(answerList.getEnd_time())) {
						return;
					}else {	
						if ("0".equals(answerList.getStatus())) {
							startFlag = 2;
							LogUtil.i(TAG, "关卡列表的条目状态为0是所走的步骤startFlag："+startFlag);
							loadAnswerGuan(REQUEST_ANSWER_LIST);
						} else if ("1".equals(answerList.getStatus())) {
							startFlag = 2;
							LogUtil.i(TAG, "关卡列表的条目状态为1是所走的步骤startFlag："+startFlag);
							loadAnswerGuan(REQUEST_ANSWER_LIST);
						} else if ("2".equals(answerList.getStatus())) {
							LogUtil.i(TAG, "关卡列表的条目状态为2是所走的步骤");
							Bundle bundle = new Bundle();
							bundle.putString("tournament_id", answerList.getTournament_id());
							bundle.putString("money", answerList.getGuankaamount());
							LogUtil.i(TAG, "money------------------"+answerList.getGuankaamount());
							bundle.putString("score", answerList.getCurrenscore());
							LogUtil.i(TAG, "score------------------"+answerList.getCurrenscore());
							bundle.putString("examinationPaperId", answerList.getObjid());
							bundle.putString("guanka_id", answerList.getGuanka_id());
							LogUtil.i(TAG, "guanka_id------------------"+answerList
									.getGuanka_id());
							bundle.putString("taskid", answerList.getTask_id());
							bundle.putString("linkid", answerList.getLinkid());
							bundle.putString("guankanum", answerList.getNumber());
							bundle.putString("title", gameInfo.getName());
							bundle.putString("frompage", "1");
							enterPage(BigGameCompleteDetelActivity.class, bundle);
 					 
						}
					}
				}
			}
		});
		ll_biggame_answer_list.addView(view);
	}

	/**
	 * Rebuilds answerListKu, taking each question's answers from answerlst[].properties. Then, by
	 * startFlag: status "0" first registers the challenge and lets userTaskChanllegeResultHandle
	 * open the answer screen, while status "1" opens AnswerDetailActivity right away with the same
	 * bundle keys.
	 */
	private void answerResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (answerListResult == null || "".equals(answerListResult)) {
				Tools.showInfo(context, "题目列表数据为空，可能网络不好");
				return;
			}

			Object code = answerListResult.get("code");
			if ("1".equals(code)) {
				if (answerListKu != null) {
					answerListKu.clear();
				}
				Map<String, Object> map = (Map<String, Object>) answerListResult.get("data");
				List<Map<String, Object>> rows = (List<Map<String, Object>>) map.get("Rows");

				for (int i = 0; i < rows.size(); i++) {
					Map<String, Object> map1 = rows.get(i);
					IkQuestion question = new IkQuestion();
					question.setId(StringUtils.toString(map1.get("id")));
					question.setIcon(StringUtils.toString(map1.get("icon")));
					question.setSicon(StringUtils.toString(map1.get("sicon")));
					question.setUserNickname(StringUtils
							.toString(map1.get("nickname")));
					question.setTitle(StringUtils.toString(map1.get("title")));
					question.setDownTime(StringUtils.toString(map1.get("downtime")));
					question.setScore(StringUtils.toString(map1.get("score")));
					question.setVoice(StringUtils.toString(map1.get("voice")));
					question.setVideo(StringUtils.toString(map1.get("video")));
					List<Map<String, Map<String, Object>>> answerlst = (List<Map<String, Map<String, Object>>>) map1
							.get("answerlst");
					if (answerlst != null) {
						List<IkAnswer> answerlist = new ArrayList<IkAnswer>();
						for (int j = 0; j < answerlst.size(); j++) {
							Map<String, Object> mapi = answerlst.get(j).get(
									"properties");
							IkAnswer ikAnswer = new IkAnswer();
							ikAnswer.setId(StringUtils.toString(mapi.get("id")));
							ikAnswer.setContent(StringUtils.toString(mapi.get("content")));
							ikAnswer.setIsTrue(StringUtils.toString(mapi.get("istrue")));
							answerlist.add(ikAnswer);
						}
						question.setAnswerList(answerlist);
					}
					answerListKu.add(question);
				}
			 	// startFlag 1 takes its values from the current-stage fields; the else branch
			 	// takes them from the tapped list item.
			 	if (startFlag == 1) {// 从当前关卡状态去判断
					if ("0".equals(challstatus)) {
 						LogUtil.i(TAG, "当前关卡状态为0的时候跳转到答题界面");
 						loadAnswerGuan(REQUEST_USER_CHANLLEGE);
					} else if ("1".equals(challstatus)) {
						LogUtil.i(TAG, "当前关卡状态为1的时候跳转到答题界面");	
						Bundle bundle = new Bundle();
						// The whole question list goes into the bundle, so IkQuestion and IkAnswer
						// must be serializable for the bundle to be written.
						bundle.putSerializable("answerList", (Serializable) answerListKu);
				 		bundle.putString("currenscore", currenscore);
						bundle.putString("guankaamount", guankaamount);	//总分
 	    				bundle.putString("tournamentname", gameInfo.getName());
						bundle.putString("tournamentid", gameInfo.getTid());
						bundle.putString("guankanum", answer_now);
						bundle.putString("paperid",
								objidlNow);
						bundle.putString("guankaid",
								answer_guankaid);
						bundle.putString("taskid", taskidAnswer);
						bundle.putString("linkid", linkIdAnswer);
						enterPage(AnswerDetailActivity.class, bundle);
					}
				} else{//从关卡列表条目状态去判断
					 if ("0".equals(answerListItemString.getStatus())) {
						LogUtil.i(TAG, "关卡列表条目状态为0的时候跳转到答题界面");
 						loadAnswerGuan(REQUEST_USER_CHANLLEGE);
					} else if ("1".equals(answerListItemString.getStatus())) {
						LogUtil.i(TAG, "关卡列表条目状态为1的时候跳转到答题界面");
 						Bundle bundle = new Bundle();
						bundle.putSerializable("answerList", (Serializable) answerListKu);
						bundle.putString("currenscore", answerListItemString.getCurrenscore());
						bundle.putString("guankaamount", answerListItemString.getGuankaamount());	//总分
   	    				bundle.putString("tournamentname", gameInfo.getName());
						bundle.putString("tournamentid",answerListItemString.getTournament_id());
						bundle.putString("guankanum", answerListItemString.getNumber());
 						bundle.putString("paperid",answerListItemString.getObjid());
						bundle.putString("linkid", answerListItemString.getLinkid());
						bundle.putString("guankaid",answerListItemString.getGuanka_id());
						bundle.putString("taskid", answerListItemString.getTask_id());
 	 					enterPage(AnswerDetailActivity.class, bundle);
					}
				}
			} else {
				Tools.showInfo(context, "获取题目列表失败");
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}
	/**
	 * After the server accepts the challenge, opens AnswerDetailActivity with the same keys
	 * answerResultHandle uses for status "1", taken from the current-stage fields or the tapped
	 * item according to startFlag. A failure code only logs.
	 */
	protected void userTaskChanllegeResultHandle() {
		try {// 强求开始挑战 REQUEST_USER_CHANLLEGE
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;

			if (userTaskResult == null || "".equals(userTaskResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				 
				return;
			}
			Object code = userTaskResult.get("code");
			if ("1".equals(code)) {
				LogUtil.i(TAG, "请求开始挑战成功");
				if (startFlag == 1) {// 从当前关卡状态去判断
					LogUtil.i(TAG, "此时是当前关卡开始挑战成功后跳转到答题界面startFlag == 1");
						Bundle bundle = new Bundle();
						bundle.putSerializable("answerList", (Serializable) answerListKu);
						bundle.putString("currenscore", currenscore);
						bundle.putString("guankaamount", guankaamount);	//总分
 	    				bundle.putString("tournamentname", gameInfo.getName());
						bundle.putString("tournamentid", gameInfo.getTid());
						bundle.putString("guankanum", answer_now);
						bundle.putString("paperid",
								objidlNow);
						bundle.putString("guankaid",
								answer_guankaid);
						bundle.putString("taskid", taskidAnswer);
						bundle.putString("linkid", linkIdAnswer);
						enterPage(AnswerDetailActivity.class, bundle);
				}else if (startFlag == 2) {//从关卡列表条目状态去判断
					LogUtil.i(TAG, "关卡列表条目开始挑战成功后跳转到答题界面startFlag == 2");
 						Bundle bundle = new Bundle();
						bundle.putSerializable("answerList", (Serializable) answerListKu);
						bundle.putString("currenscore", answerListItemString.getCurrenscore());
						bundle.putString("guankaamount", answerListItemString.getGuankaamount());	//总分
   	    				bundle.putString("tournamentname", gameInfo.getName());
						bundle.putString("tournamentid",answerListItemString.getTournament_id());
						bundle.putString("guankanum", answerListItemString.getNumber());
 						bundle.putString("paperid",answerListItemString.getObjid());
						bundle.putString("linkid", answerListItemString.getLinkid());
						bundle.putString("guankaid",answerListItemString.getGuanka_id());
						bundle.putString("taskid", answerListItemString.getTask_id());
						enterPage(AnswerDetailActivity.class, bundle);	
				} 
			} else {
				LogUtil.i(TAG, "请求开始挑战失败");
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Dialog telling the user that answering has not started; both the close text and the close
	 * button simply dismiss it.
	 */
	@SuppressWarnings("deprecation")
	private void createNotStartAnswerDialog() {
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(BigGameAnswerActivity.this)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.dialog_answer_not_start);

		TextView tv_answer_not_start_close = (TextView) window
				.findViewById(R.id.tv_answer_not_start_close);
		Button btn_answer_not_start_close = (Button) window
				.findViewById(R.id.btn_answer_not_start_close);
		tv_answer_not_start_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
		btn_answer_not_start_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
	}

	/**
	 * Builds the ranking popup once. It holds a pull-to-refresh list with refresh disabled, used
	 * through its inner ListView, plus the user's own row. The popup is focusable and has a
	 * background drawable, which lets outside touches and Back dismiss it.
	 */
	private void initPopupWindow() {
		contentView = getLayoutInflater().inflate(
				R.layout.popupwindow_biggame_detail_ranklist, null);
		listViewRankP = (PullToRefreshListView) contentView
				.findViewById(R.id.lv_biggame_detail_pop);
		listViewRankP.setMode(PullToRefreshBase.Mode.DISABLED);
		listViewRank = listViewRankP.getRefreshableView();
		ll_bgdpop_myrank = (LinearLayout) contentView
				.findViewById(R.id.ll_bgdpop_myrank);
		tv_bgdpop_nickname_d = (TextView) contentView
				.findViewById(R.id.tv_bgdpop_nickname_d);
		iv_bgdpop_icon_d = (ImageView) contentView
				.findViewById(R.id.iv_bgdpop_icon_d);
		tv_bgdpop_score_d = (TextView) contentView
				.findViewById(R.id.tv_bgdpop_score_d);
		tv_bgdpop_money_d = (TextView) contentView
				.findViewById(R.id.tv_bgdpop_money_d);
		tv_bgdpop_num_d = (TextView) contentView
				.findViewById(R.id.tv_bgdpop_num_d);
		v_ranklist_other = (TextView) contentView
				.findViewById(R.id.v_ranklist_other);
		tv_big_game_rank_text = (TextView) contentView
				.findViewById(R.id.tv_big_game_rank_text);
		tv_biggame_detail_pop_close = (TextView) contentView
				.findViewById(R.id.tv_biggame_detail_pop_close);
		popupWindow = new PopupWindow(contentView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		parentActivity = findViewById(R.id.activity_biggame_detail);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.animation_pop);
	}

	/**
	 * Shows the popup at the bottom of the screen and makes both close controls dismiss it.
	 */
	private void showPopupWindow() {
		popupWindow.showAtLocation(parentActivity, Gravity.BOTTOM, 0, 0);
		tv_biggame_detail_pop_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		v_ranklist_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * Refills dataBigGameRank from member rows, storing each member's nickname and icon in Club's
	 * name and icon fields. showPopupWindow is called inside the loop, so the popup opens only
	 * when at least one row exists.
	 */
	private void resultHandleOne() {
		try {
			operateLimitFlag = false;

			handler.sendEmptyMessage(104);
		 	if (resultBigGameRank == null || "".equals(resultBigGameRank)) {
				Tools.showInfo(context, "网络不给力哦");
				return;
			}
			Object code = resultBigGameRank.get("code");
			if ("1".equals(code)) {
				if (dataBigGameRank != null && dataBigGameRank.size() > 0) {
					dataBigGameRank.clear();
				}
				Map<String, Object> map = (Map<String, Object>) resultBigGameRank
						.get("data");
				List<Map<String, Object>> results = (List<Map<String, Object>>) map
						.get("Rows");
				for (int i = 0; i < results.size(); i++) {
					Map<String, Object> sub = results.get(i);
					Club club = new Club();
					club.setClubName(StringUtils.toString(sub.get("nickname")));
					club.setClubIcon(StringUtils.toString(sub.get("icon")));
					club.setUcode(StringUtils.toString(sub.get("ucode")));
					club.setTallScore(StringUtils.toString(sub.get("taskscore")));
 					dataBigGameRank.add(club);
					showPopupWindow();
				}
				LogUtil.i(TAG, "当前页数据条数：" + dataBigGameRank.size());
				rankListInBigGameDetailAdapter.updateData(dataBigGameRank);
			} else {
				Tools.showInfo(context, "加载排名列表失败");
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows the user's own order, score and a money value equal to taskscore / 300 with up to two
	 * decimals; for example, 450 shows "￥1.5". The avatar and name come from the logged-in user
	 * rather than the row. The row is hidden when both order and score are empty.
	 */
	private void resultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(104);
 		 	if (resultHere == null || "".equals(resultHere)) {
				Tools.showInfo(context, "网络不给力哦");
				return;
			}
			Object code = resultHere.get("code");
			if ("1".equals(code)) {
				Map<String, Object> map = (Map<String, Object>) resultHere
						.get("data");
				List<Map<String, Object>> results = (List<Map<String, Object>>) map
						.get("Rows");
				for (int i = 0; i < results.size(); i++) {
					Map<String, Object> sub = results.get(i);

					if (StringUtils.isEmpty(StringUtils.toString(sub.get("memberorder")))
							&& StringUtils.isEmpty(StringUtils.toString(sub.get("taskscore")))) {
						ll_bgdpop_myrank.setVisibility(View.GONE);
					} else {
						ll_bgdpop_myrank.setVisibility(View.VISIBLE);
						tv_bgdpop_num_d.setText(StringUtils.toString(sub.get("memberorder")));
						tv_bgdpop_score_d.setText(StringUtils.toString(sub.get("taskscore")) + "分");
						Double money = StringUtils.toDouble(StringUtils.toString(sub.get("taskscore")));
						DecimalFormat df = new DecimalFormat("#.##");
						tv_bgdpop_money_d.setText("￥" + df.format(money / 300));
						DisplayImageOptions options = new DisplayImageOptions.Builder()
								.showImageOnLoading(R.drawable.usericon_default)
								.showImageForEmptyUri(R.drawable.usericon_default)
								.showImageOnFail(R.drawable.usericon_default)
								.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
								.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context,20f)))
								.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
								.build();
						imageLoader.displayImage(biz.getUserhttpicon(), iv_bgdpop_icon_d,options);
						tv_bgdpop_nickname_d.setText(biz.getUserName());
						LogUtil.i(TAG, "排行榜下方数据的头像和名字：" + biz.getUserhttpicon() + "----------" + biz.getUserName());
					}
				}
			} else {
				Tools.showInfo(context, "加载个人排行榜数据失败");
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}

	/**
	 * The club-update broadcast clears the cached club response and reloads the club list. The
	 * challenge-arrived broadcast marks the finished stage as "2" and reloads both rankings. Every
	 * broadcast then reloads the tournament detail.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("cn.melnotec.traindd.biggameclubs.updata".equals(intent
					.getAction())) {
				if (clubListResult != null) {
					clubListResult.clear();
				}
				loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
			}
			if ("cn.melnotec.traindd.challenge_arraved".equals(intent
					.getAction())) {
				String guankaindex =intent.getStringExtra("guankaindex");
				// A matching index marks the current stage done. Otherwise the list entry at size
				// - (index - 1) is marked, but only if that position is in range; for example,
				// five items and index 3 give position 5 - 2 = 3.
				if (guankaindex != null && guankaindex.equals(answer_guanka)) {
					challstatus = "2";
				}else if (guankaindex != null && dataAnswerList != null) {
					int position = dataAnswerList.size()-(StringUtils.toInt(guankaindex)-1);
					if (position >= 0 && position < dataAnswerList.size()) {
						dataAnswerList.get(position).setStatus("2");
					}
				}
 				loadData(REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER, null, null);
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					loadAnswerGuan(RESULT_BIGGAME_DETAIL_MYRANK_HANDLE);
				}
			}

			loadData( REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);	
		}
	}

	/**
	 * Zan toggle for a graph slot, finding the club by its position in clubs. Adding a zan floats
	 * the tv_jia text with showAnimation. The count label is parsed, adjusted by one and written
	 * back before the request is sent.
	 */
	private class MyGraphOnClickListener implements OnClickListener {
		private ImageView iv_zan;
		private TextView tv_good_num;
		private TextView tv_jia;
		private int index;

		public MyGraphOnClickListener(int index, TextView tv_jia,
				ImageView iv_zan, TextView tv_good_num) {
			this.index = index;
			this.tv_jia = tv_jia;
			this.iv_zan = iv_zan;
			this.tv_good_num = tv_good_num;
		}

		@Override
		public void onClick(View v) {
			if ("0".equals(clubs.get(index).getIsZaned())) {
				tv_jia.setVisibility(View.VISIBLE);
				iv_zan.setImageResource(R.drawable.icon_good_green);
				showAnimation(tv_jia);
				clubs.get(index).setIsZaned("1");
				tv_good_num.setText((StringUtils.toInt(tv_good_num.getText().toString()) + 1) + "");
				loadData(REQUEST_CLUB_ZAN_HANDLER, clubs.get(index).getClubId(), "0");
			} else {
				iv_zan.setImageResource(R.drawable.icon_good_gray);
				clubs.get(index).setIsZaned("0");
				tv_good_num.setText((StringUtils.toInt(tv_good_num.getText().toString()) - 1) + "");
				loadData(REQUEST_CLUB_ZAN_HANDLER, clubs.get(index).getClubId(), "1");
			}
		}
	}

	/**
	 * Moves the text up 60dp while fading it to transparent over 1000 ms with acceleration. The
	 * text is visible only while the animation runs.
	 */
	private void showAnimation(final TextView tv) {
		TranslateAnimation translateAnimation = new TranslateAnimation(0.0f,0.0f, 0.0f, DensityUtil.dip2px(context, -60f));
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
		AnimationSet animationSet = new AnimationSet(true);
		animationSet.addAnimation(translateAnimation);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(1000);
		animationSet.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				tv.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				tv.setVisibility(View.GONE);
			}
		});
		tv.startAnimation(animationSet);
	}

	/**
	 * A disabled dot marks the selected page. Out-of-range positions and the already selected
	 * position are ignored. With a single theme the dots list has been emptied, but position 0
	 * equals currentIndex, so this returns before reading it.
	 */
	private void setCurrentDot(int positon) {
		if (positon < 0 || positon > views.size() - 1 || currentIndex == positon) {
			return;
		}
		dots.get(positon).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * Placeholder entry so the carousel has one page before the theme response arrives;
	 * showImageTheme removes it.
	 */
	private void initClubTheme() {
		recommends = new ArrayList<ClubThemeAndVideo>();
		ClubThemeAndVideo recommend = new ClubThemeAndVideo();
		recommends.add(recommend);
	}

	/**
	 * Rebuilds the pager's pages and dot row from recommends. Each page loads its icon with
	 * default images and opens either its title URL or the image-text page built from titleid.
	 * Dots are added to the layout only when there is more than one page, and the first dot starts
	 * selected.
	 */
	private void updateRecomment() {
		try {
			ic_main_recommend.setVisibility(View.GONE);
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

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();

			for (int i = 0; i < recommends.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(recommends.get(i).getIcon(),
						imageView, options);
				// Copies the loop index into a final variable so each click listener opens its own
				// page's entry.
				final int j = i;
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle initValues = new Bundle();
						initValues.putString("shareTitle", recommends.get(j).getContent());
						LogUtil.i(TAG, "shareTitle:" + recommends.get(j).getContent());
						if (StringUtils.isEmpty(recommends.get(j).getTitleUrl())) {
							enterBrowserPage(initValues,RequestConstant.IMAGE_AND_TEXT_URL + "&id="+ recommends.get(j).getTitleid());
						} else {
							enterBrowserPage(initValues, recommends.get(j).getTitleUrl());
						}
					}
				});
				views.add(imageView);
				ImageView dot = new ImageView(context);
				dot.setScaleType(ScaleType.CENTER_INSIDE);
				dot.setImageResource(R.drawable.dot);
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3),DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),DensityUtil.dip2px(context, 3));
				dot.setLayoutParams(lpIv);
				dots.add(dot);
				if (recommends.size() != 1) {
					llRecommend.addView(dot);
				}
				dots.get(i).setEnabled(true);
			}
			// 设置默认第一个点是选中的状态
			currentIndex = 0;
			// Selects the first dot before the single-page case empties the list, so this get(0)
			// always finds a dot.
			dots.get(currentIndex).setEnabled(false);
			if (recommends.size() == 1) {
				dots.clear();
			}
			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
					vpRecommend, views);
			vpRecommend.setAdapter(adapter);
			// Auto-advance starts only when the pager reports more than one child after the
			// adapter is set.
			if (vpRecommend.getChildCount() > 1) {
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
			}
		} catch (Exception e) {
		    ExceptionUtil.handle(e);
		}
	}
	
    /**
     * Opens ClubDetailActivity for the club it was created with; showClubListView attaches one to
     * each graph slot's name.
     */
    private class MyClubClickListener implements OnClickListener {
        private Club club;

        public MyClubClickListener(Club club) {
            this.club = club;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, ClubDetailActivity.class);
            intent.putExtra("clubInfo", club);
            startActivity(intent);
        }
    }
}
