/*
 * Shows one competition's detail page and keeps it in step with the server. setData reads the game
 * from the launching Intent's "initValues" bundle and sends four requests. loadData passes each
 * request's flag to the callback, and the callback sends it back as msg.what, so every reply
 * reaches the matching handler case. That case stores the reply map in a field and calls a handle
 * method, which fills gameInfo, clubs, rankList or videoList and redraws its part of the page. The
 * detail reply sends further requests for videos, related games and the current task. A broadcast
 * receiver and onActivityResult ask for the detail and club list again after a login, a club
 * update, or a return from a child page.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.BigGameDetailRelatedGameAdapter;
import cn.melnotec.app.traindd2.adapter.VideoListAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.tencent.qcload.playersdk.ui.PlayerActionInterface;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.tencent.qcload.playersdk.util.VideoInfo.VideoType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Fields and helpers such as biz, context and imageLoader, and methods such as enterPage,
 * enterPageForResult, enterBrowserPage and toLogin, are not declared in this class, so they come
 * from BaseBackActivity.
 */
public class BigGameDetailActivity extends BaseBackActivity {
	private static final int MAX_COUNT_BIG_GAME_DESC = 3;
	private static final String TAG = "BigGameDetailActivity";
	private static final int period = 3000;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.scroll_view)
	private ScrollView scroll_view;
	/**
	 * msg.what for the banner auto-advance loop. The handler posts it again every
	 * PHOTO_CHANGE_TIME milliseconds, so once started it keeps running until onDestroy drops the
	 * queued messages.
	 */
	private static final int MSG_CHANGE_PHOTO = 1;
	private static final int PHOTO_CHANGE_TIME = 3000;
	private InnerReceiver receiver;
	@ViewInject(R.id.v_zuopin)
	private View v_zuopin;
	@ViewInject(R.id.ll_zuopin)
	private LinearLayout ll_zuopin;
	@ViewInject(R.id.tv_zuopin_more)
	private TextView tv_zuopin_more;
	/**
	 * msg.what for the reply with banner pictures and videos. The value has to differ from every
	 * other request code, because loadData hands the same number to MyHttpRequestCallBack and the
	 * handler switches on it.
	 */
	private static final int REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER = 9;
	@ViewInject(R.id.gv_video)
	private NoScrollGridView gv_video;
	@ViewInject(R.id.btn_game_share)
	private Button btn_game_share;
	/**
	 * vpRecommend and vp_main_recommend are injected from the same view id, so both names point to
	 * one pager. The adapter, the page listener and the auto-advance loop all go through
	 * vpRecommend.
	 */
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;

	/**
	 * Banner image views that updateRecomment rebuilds. Their count bounds the auto-advance index
	 * in the handler and the position check in setCurrentDot.
	 */
	private List<ImageView> views;
	/**
	 * Banner items. initClubTheme seeds the list with one empty placeholder, and showImageTheme
	 * removes element 0 before it appends the real themes.
	 */
	private List<ClubThemeAndVideo> recommends;
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend;
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vp_main_recommend;
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	@ViewInject(R.id.btn_talk_about)
	private TextView btn_talk_about;
	/**
	 * Index of the dot that is currently disabled. A disabled dot marks the page on screen, and
	 * setCurrentDot re-enables it when another page is chosen.
	 */
	private int currentIndex = 0; // 当前图片的索引号
	private List<ImageView> dots;
	/**
	 * Next page the auto-advance loop will show. onPageSelected also sets it, so a manual swipe
	 * moves the loop to the page the user picked.
	 */
	private int current = 0;

	private VideoListAdapter adapter;
	/**
	 * Backing list for the works grid, shared with VideoListAdapter. handleVideoListResult keeps
	 * at most four entries, and grid positions index straight into it.
	 */
	private List<TaskVideo> videoList = new ArrayList<TaskVideo>();

	/** 竞赛详情请求 */
	private static final int REQUEST_BIG_GAME_DETAIL_HANDLER = 2;

	/** 竞赛录取 */
	private static final int REQUEST_JOINED_CLUB_LIST_HANDLER = 3;

	/** 排名页面团标点赞 */
	private static final int REQUEST_CLUB_ZAN_HANDLER = 5;

	/** 大赛视频相关信息请求 */
	private static final int REQUEST_BIG_GAME_VIDEO_HANDLER = 6;

	/** 大赛任务信息请求 */
	private static final int REQUEST_TASK_HANDLER = 7;

	/** 收藏比赛 */
	private static final int REQUEST_COLLECTE_BIG_GAME_HANDLER = 8;

	/** 个人挑战排名请求 */
	private static final int REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER = 10;

	/** 个人报名竞赛 */
	private static final int REQUEST_BIG_GAME_SIGN_UP_HANDLER = 11;

	/** 竞赛赛关标签下的赛事 */
	private static final int REQUEST_GAME_RELATED_HANDLER = 12;

	@ViewInject(R.id.ll_related_game)
	private LinearLayout ll_related_game;
	@ViewInject(R.id.list_related_game)
	private NoScrollListView list_related_game;
	private List<BigGameInfo> listRelatedGame;
	private BigGameDetailRelatedGameAdapter relatedGameAdapter;

	/**
	 * Every server reply and the banner timer come through this handler. It runs on the thread
	 * that creates the activity, so the handle methods can touch views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// With three banner images the loop works like this. current is 0 on the first
				// tick, so page 0 is shown and current becomes 1. The next ticks show pages 1 and
				// 2, leaving current at 3, and the tick after that resets current to 0 and shows
				// page 0.
				case MSG_CHANGE_PHOTO:
					if (current < views.size()) {
						vpRecommend.setCurrentItem(current++);
					} else {
						current = 0;
						vpRecommend.setCurrentItem(0);
					}
					// The message re-posts itself, which keeps the loop going until onDestroy
					// calls removeCallbacksAndMessages.
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							PHOTO_CHANGE_TIME);

					break;
				case REQUEST_BIG_GAME_DETAIL_HANDLER:
					// The reply map is cast and stored even when it is null. Each handle method
					// checks the field for null itself, and the detail handler shows a network
					// toast in that case.
					myBigGameDetailResult = (Map<String, Object>) msg.obj;
					if (myBigGameDetailResult != null) {
						LogUtil.i(TAG, "myBigGameDetailResult"
								+ myBigGameDetailResult.toString());
					}
					handleBigGameDetailResult();
					break;
				case REQUEST_JOINED_CLUB_LIST_HANDLER:
					// The club list reply. Its handler replaces the contents of clubs, which the
					// bar graph and the four like listeners read.
					clubListResult = (Map<String, Object>) msg.obj;
					if (clubListResult != null) {
						LogUtil.i(TAG,
								"clubListResult" + clubListResult.toString());
					}
					handleClubListResult();
					break;
				case REQUEST_CLUB_ZAN_HANDLER:
					// The reply to a like or unlike request. On success it only triggers a fresh
					// club list request, so the counts shown come from the server again.
					zanResult = (Map<String, Object>) msg.obj;
					if (zanResult != null) {
						LogUtil.i(TAG, "zanResult" + zanResult.toString());
					}
					handleZanResult();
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
				case REQUEST_TASK_HANDLER:
					// The task reply, requested from showGameDescAndTeacherView once the detail
					// has been shown.
					taskResult = (Map<String, Object>) msg.obj;
					if (taskResult != null) {
						LogUtil.i(TAG, "taskResult" + taskResult.toString());
					}
					handleTaskResult();
					break;
				case REQUEST_COLLECTE_BIG_GAME_HANDLER:
					collectGameResult = (Map<String, Object>) msg.obj;
					if (collectGameResult != null) {
						LogUtil.i(TAG, "collectGameResult"
								+ collectGameResult.toString());
					}
					handleCollectGameResult();
					break;
				case REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER:
					// The banner reply. Its handler decides between the video player and the image
					// carousel.
					picAndVideoResult = (Map<String, Object>) msg.obj;
					if (picAndVideoResult != null) {
						LogUtil.i(TAG, "picAndVideoResult"
								+ picAndVideoResult.toString());
					}
					handlePicAndVideoResult();
					break;
				case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
					singleManResult = (Map<String, Object>) msg.obj;
					if (singleManResult != null) {
						LogUtil.i(TAG, "singleManResult"
								+ singleManResult.toString());
					}
					handleSingleManResult();
					break;
				case REQUEST_GAME_RELATED_HANDLER:
					resultRelatedGame = (Map<String, Object>) msg.obj;
					if (resultRelatedGame != null) {
						LogUtil.i(TAG, "resultRelatedGame:"
								+ resultRelatedGame.toString());
					}
					// The related-games reply, requested after the detail because that request
					// needs the ability_label the detail reply fills in.
					bigGameListResultHandle();

					break;
				// Share result sent back through this handler, which was passed to
				// ShareUtils.showShare. arg1 picks the toast: 1 means shared, 2 means error and 3
				// means cancelled. Any other value shows nothing.
				case 103:
					// 第三方分享回调
					Platform platform = (Platform) msg.obj;

					// Cleared on every share callback, whatever arg1 holds.
					operateLimitFlag = false;
					switch (msg.arg1) {

					case 1:
						Tools.showInfo(context, "分享成功");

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

			} catch (Exception e) {
				// A reply of an unexpected shape, such as a missing key or a wrong cast, ends up
				// here. The rest of that case is skipped and the activity keeps running.
				ExceptionUtil.handle(e);
			}

		}
	};
	@ViewInject(R.id.ll_club)
	private LinearLayout ll_club;
	/** 获取列表所需json */
	private Map<String, Object> clubListResult;

	/** 获取大赛任务所需json */
	private Map<String, Object> taskResult;

	/** 获取大赛详情所需json */
	private Map<String, Object> myBigGameDetailResult;

	/** 获取团队点赞所需json */
	private Map<String, Object> zanResult;
	private Map<String, Object> singleManResult;
	private Map<String, Object> videoListResult;
	private Map<String, Object> collectGameResult;
	private Map<String, Object> signUpResult;
	private Map<String, Object> picAndVideoResult;
	private Map<String, Object> resultRelatedGame;

	/**
	 * Clubs in the order the server returns them. Index 0 is the full-height reference for the bar
	 * graph, the first four feed the bars and their like buttons, and the next four become list
	 * rows. It is created in setData before any reply can arrive, and later refreshes clear it in
	 * place.
	 */
	private List<Club> clubs;
	private List<Rank> rankList;

	/**
	 * Built from the launching bundle, then filled in by the detail reply. Almost every request
	 * reads its tid, so the bundle has to carry either "bgitem" or "id" for any request to work.
	 */
	private BigGameInfo gameInfo;
	/**
	 * The last task parsed from the task reply. It stays null until that reply arrives, and the
	 * "more clubs" click sends a null rise_clubs in that case.
	 */
	private TaskEntity taskEntity;
	@ViewInject(R.id.tv_current_guanka)
	private Button tv_current_guanka;// 当前关卡
	@ViewInject(R.id.todayRank)
	private View todayRank;
	/** 主要内容显示的Item */
	@ViewInject(R.id.rl_video_image)
	private RelativeLayout rl_video_image;
	/** 视频播放按钮 */
	@ViewInject(R.id.iv_video_play)
	private ImageView iv_video_play;
	/** 视频播放背景图 */
	@ViewInject(R.id.iv_video_background)
	private ImageView iv_video_background;
	@ViewInject(R.id.rank_graph)
	private RelativeLayout rank_graph;
	@ViewInject(R.id.btn_invite_club)
	private Button btn_invite_club;
	@ViewInject(R.id.tv_invite_club)
	private TextView tv_invite_club;
	@ViewInject(R.id.rl_talk_about)
	private RelativeLayout rl_talk_about;
	@ViewInject(R.id.tv_game_starts)
	private TextView tv_game_starts;
	@ViewInject(R.id.tv_deadline)
	private TextView tv_deadline;
	@ViewInject(R.id.tv_scholarship)
	private TextView tv_scholarship;
	@ViewInject(R.id.ll_teachers)
	private LinearLayout ll_teachers;
	@ViewInject(R.id.ll_teacher_title)
	private LinearLayout ll_teacher_title;
	@ViewInject(R.id.tv_teacher_name_01)
	private TextView tv_teacher_name_01;
	@ViewInject(R.id.tv_teacher_name_02)
	private TextView tv_teacher_name_02;
	@ViewInject(R.id.tv_teacher_name_03)
	private TextView tv_teacher_name_03;
	@ViewInject(R.id.tv_teacher_name_04)
	private TextView tv_teacher_name_04;
	@ViewInject(R.id.iv_teacher_01)
	private ImageView iv_teacher_01;
	@ViewInject(R.id.iv_teacher_02)
	private ImageView iv_teacher_02;
	@ViewInject(R.id.iv_teacher_03)
	private ImageView iv_teacher_03;
	@ViewInject(R.id.iv_teacher_04)
	private ImageView iv_teacher_04;
	@ViewInject(R.id.rl_teacher_01)
	private RelativeLayout rl_teacher_01;
	@ViewInject(R.id.rl_teacher_02)
	private RelativeLayout rl_teacher_02;
	@ViewInject(R.id.rl_teacher_03)
	private RelativeLayout rl_teacher_03;
	@ViewInject(R.id.rl_teacher_04)
	private RelativeLayout rl_teacher_04;
	@ViewInject(R.id.tv_game_desc_more)
	private TextView tv_game_desc_more;
	@ViewInject(R.id.iv_game_desc_more)
	private ImageView iv_game_desc_more;
	@ViewInject(R.id.tv_game_desc)
	private TextView tv_game_desc;
	@ViewInject(R.id.tv_more_club)
	private TextView tv_more_club;
	@ViewInject(R.id.rl_club_title)
	private RelativeLayout rl_top;

	/** 导师展示 */
	private DisplayImageOptions teacher_icon_options;

	/** 标签 */
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;

	// -----------------累计径比赛---------
	// 蓝色高度
	@ViewInject(R.id.tv_graph_01)
	private TextView tv_graph_01;
	// 橙色高度
	@ViewInject(R.id.tv_graph_02)
	private TextView tv_graph_02;
	// 灰色高度
	@ViewInject(R.id.tv_graph_03)
	private TextView tv_graph_03;
	// 橙灰色高度
	@ViewInject(R.id.tv_graph_04)
	private TextView tv_graph_04;
	@ViewInject(R.id.tv_graph_bg_01)
	private TextView tv_graph_bg_01;
	@ViewInject(R.id.tv_singleManRank)
	TextView tv_singleManRank;
	@ViewInject(R.id.view_singleMan_divider)
	private View view_singleMan_divider;
	@ViewInject(R.id.view_teatcher_divider)
	private View view_teatcher_divider;
	@ViewInject(R.id.player)
	private VideoRootFrame videoplay;
	// 蓝色团名
	@ViewInject(R.id.tv_club_name_01)
	private TextView tv_club_name_01;
	// 橙色团名
	@ViewInject(R.id.tv_club_name_02)
	private TextView tv_club_name_02;
	// 灰色团名
	@ViewInject(R.id.tv_club_name_03)
	private TextView tv_club_name_03;
	// 橙灰色团名
	@ViewInject(R.id.tv_club_name_04)
	private TextView tv_club_name_04;
	// 蓝色团数字
	@ViewInject(R.id.tv_num_mark_01)
	private TextView tv_num_mark_01;
	// 橙色团数字
	@ViewInject(R.id.tv_num_mark_02)
	private TextView tv_num_mark_02;
	// 灰色团数字
	@ViewInject(R.id.tv_num_mark_03)
	private TextView tv_num_mark_03;
	// 橙灰色团数字
	@ViewInject(R.id.tv_num_mark_04)
	private TextView tv_num_mark_04;
	// 蓝色加号
	@ViewInject(R.id.tv_jia_01)
	private TextView tv_jia_01;
	// 橙色加号
	@ViewInject(R.id.tv_jia_02)
	private TextView tv_jia_02;
	// 灰色加号
	@ViewInject(R.id.tv_jia_03)
	private TextView tv_jia_03;
	// 暗灰色加号
	@ViewInject(R.id.tv_jia_04)
	private TextView tv_jia_04;

	@ViewInject(R.id.rl_club_01)
	private RelativeLayout rl_club_01;
	@ViewInject(R.id.rl_club_02)
	private RelativeLayout rl_club_02;
	@ViewInject(R.id.rl_club_03)
	private RelativeLayout rl_club_03;
	@ViewInject(R.id.rl_club_04)
	private RelativeLayout rl_club_04;

	@ViewInject(R.id.iv_zan_01)
	private ImageView iv_zan_01;
	@ViewInject(R.id.iv_zan_02)
	private ImageView iv_zan_02;
	@ViewInject(R.id.iv_zan_03)
	private ImageView iv_zan_03;
	@ViewInject(R.id.iv_zan_04)
	private ImageView iv_zan_04;
	@ViewInject(R.id.tv_num_good_01)
	private TextView tv_num_good_01;
	@ViewInject(R.id.tv_num_good_02)
	private TextView tv_num_good_02;
	@ViewInject(R.id.tv_num_good_03)
	private TextView tv_num_good_03;
	@ViewInject(R.id.tv_num_good_04)
	private TextView tv_num_good_04;
	@ViewInject(R.id.club_ranking_reguler)
	private TextView clubRangkingReguler;
	/**
	 * Set from the player's full-screen toggle and read by onKeyDown. When it is true, back
	 * restores the portrait layout instead of closing the page.
	 */
	private boolean isViewFullScreen;
	private DisplayImageOptions club_icon_options;
	/**
	 * Optional club id from the launching bundle. It is sent with the banner request only when it
	 * is not empty.
	 */
	private String club_game_club_id;
	private boolean operateLimitFlag = false;
	private List<TitleMenu> videoTitleMenus = new ArrayList<TitleMenu>();
	private List<VideoInfo> videos;
	/**
	 * layoutParams1 fills the parent and is used in landscape full screen. layoutParams2 is the
	 * inline player size: full width and 200dp tall.
	 */
	RelativeLayout.LayoutParams layoutParams1;
	RelativeLayout.LayoutParams layoutParams2;
	/**
	 * True until the first non-empty club list has been drawn. showGraph animates the bars only
	 * while it is true, so later refreshes just resize them.
	 */
	Boolean firstloding = true;
	/** 初始页面呈现 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setData and addListeners use the @ViewInject fields, so they come after setContentView
		// and init.
		setContentView(R.layout.activity_biggame_detail);
		// The application context is used for toasts, adapters and created views. The join dialogs
		// are built with the activity itself, because AlertDialog needs an activity window.
		this.context = getApplicationContext();
		init();
		setData();
		addListeners();
	}

	@Override
	protected void setData() {
		try {
			// Registered here and unregistered in onDestroy, so the two calls must stay paired.
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.biggameclubs.updata");
			filter.addAction("cn.melnotec.traindd.login");
			registerReceiver(receiver, filter);
			layoutParams1 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.FILL_PARENT);
			layoutParams2 = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					DensityUtil.dip2px(context, 200));
			setSwipeBackEnable(false);
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			// If the bundle has both keys, "id" wins: it replaces the whole object with a new
			// BigGameInfo that holds only the tid, and the detail reply fills the rest in later.
			if (bundle != null && bundle.containsKey("bgitem")) {
				gameInfo = (BigGameInfo) bundle.getSerializable("bgitem");
			}
			if (bundle != null && bundle.containsKey("id")) {
				gameInfo = new BigGameInfo();
				gameInfo.setTid((String) bundle.get("id"));
			}
			if (bundle != null && bundle.containsKey("club_game_club_id")) {
				club_game_club_id = bundle.getString("club_game_club_id");
			}

			// The image options must exist before any reply displays an image. initClubTheme must
			// run before showImageTheme's remove(0), and clubs must exist before the club list
			// reply.
			initImageLoaderOptions();
			initClubTheme();
			initBtnRight();
			adapter = new VideoListAdapter(context, videoList);
			gv_video.setAdapter(adapter);
			gv_video.setFocusable(false);
			clubs = new ArrayList<Club>();
			initRelatedGame();

			// The four requests go out together, and their replies can arrive in any order. Each
			// handler touches only its own part of the page, but showView reads gameInfo, and the
			// detail reply also writes to it.
			loadData(REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER, null, null);
			loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
			loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
			loadData(REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER, null, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initRelatedGame() {
		// Not focusable, so the nested list does not take focus inside the scroll view. The video
		// grid gets the same treatment in setData.
		list_related_game.setFocusable(false);
		listRelatedGame = new ArrayList<BigGameInfo>();
		relatedGameAdapter = new BigGameDetailRelatedGameAdapter(context,
				listRelatedGame);
		list_related_game.setAdapter(relatedGameAdapter);

	}

	/**
	 * The star first shows the not-collected look, at 20dp square. showGameDescAndTeacherView sets
	 * the real state once the detail reply arrives.
	 */
	private void initBtnRight() {
		btn_right.setVisibility(View.VISIBLE);
		// 设置默认没收藏
		btn_right.setBackgroundResource(R.drawable.rating_star_unselected_press);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) btn_right.getLayoutParams();
		layoutParams.width = DensityUtil.dip2px(context, 20);
		layoutParams.height = DensityUtil.dip2px(context, 20);
		btn_right.setLayoutParams(layoutParams);

	}

	private void initImageLoaderOptions() {
		// Teacher and rank avatars are drawn with 48dp rounded corners, while club icons are
		// plain. Both option sets skip the memory cache, keep a disk cache and decode to RGB_565,
		// which uses two bytes per pixel instead of four.
		teacher_icon_options = new DisplayImageOptions.Builder()
				.cacheInMemory(false)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(
						context, 48))) // 设置成圆角图片
				.build();
		club_icon_options = new DisplayImageOptions.Builder()
				.cacheInMemory(false).cacheOnDisk(true).considerExifParams(true)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btn_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Collecting needs a login, so an empty ucode goes to the login page.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						// 表示用户默认为没有收藏
						if ("0".equals(gameInfo.getIsCollected())) {
							btn_right.setBackgroundResource(R.drawable.rating_star_unselected);
							gameInfo.setIsCollected("1");
							loadData(REQUEST_COLLECTE_BIG_GAME_HANDLER, null,
									"0");
						} else {
							// 表示用户默认已经收藏
							btn_right
									.setBackgroundResource(R.drawable.rating_star_unselected_press);
							gameInfo.setIsCollected("0");
							loadData(REQUEST_COLLECTE_BIG_GAME_HANDLER, null,
									"1");
						}
					}

				}
			});
			btn_game_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The first theme's icon is shared. Before the pic-and-video response, or when
					// it had no rows, the share goes without a picture.
					ShareUtils.showShare(false, null,
							getApplicationContext(), handler,
							gameInfo.getName(), gameInfo.getTournament_desc(),
							gameInfo.getThemes() == null || gameInfo.getThemes().isEmpty() ? null
									: gameInfo.getThemes().get(0).getIcon(),
							RequestConstant.BIG_GAME_SHARE_URL
									+ "&tournament_id=" + gameInfo.getTid(),
							false);
				}
			});
			// Keeps the dots and the auto-advance index in step with manual swipes.
			vpRecommend.setOnPageChangeListener(new OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					setCurrentDot(position);
					current = vpRecommend.getCurrentItem();
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int state) {

				}
			});
			// The four like buttons match the four bars, one for each of the first four clubs.
			// Each listener reads clubs.get(index) when clicked, so it always sees the current
			// list.
			iv_zan_01.setOnClickListener(new MyGraphOnClickListener(0,
					tv_jia_01, iv_zan_01, tv_num_good_01));
			iv_zan_02.setOnClickListener(new MyGraphOnClickListener(1,
					tv_jia_02, iv_zan_02, tv_num_good_02));
			iv_zan_03.setOnClickListener(new MyGraphOnClickListener(2,
					tv_jia_03, iv_zan_03, tv_num_good_03));
			iv_zan_04.setOnClickListener(new MyGraphOnClickListener(3,
					tv_jia_04, iv_zan_04, tv_num_good_04));
			// Opens the full competitor list with request code 4099. When that page returns,
			// onActivityResult reloads the club list and the detail.
			tv_more_club.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", gameInfo.getTid());
					bundle.putString("name", gameInfo.getName());
					bundle.putString("age", gameInfo.getAgeStages());
					bundle.putString("isapply", gameInfo.getIsapply());
					bundle.putString("team_money", gameInfo.getTeam_money());
					bundle.putString("team_money_new",
							gameInfo.getTeam_money_new());
					bundle.putString("tournament_type",
							gameInfo.getTournament_type());
					if (taskEntity == null) {
						bundle.putString("rise_clubs", null);
					} else {
						bundle.putString("rise_clubs", taskEntity.getRiseClubs());
					}
					enterPageForResult(AlreadyCompetitorsActivity.class,
							bundle, 4099);
				}
			});
			btn_invite_club.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						// 说明其是个人参赛的比赛
						if ("0".equals(gameInfo.getPerson_team())) {
							personClubJoinDialog();
						} else if ("1".equals(gameInfo.getPerson_team())) {
							// 说明是个人竞赛类型比赛
							personSingleJoinDialog();
						} else if ("2".equals(gameInfo.getPerson_team())) {
							// 说明是团队挑战赛类型
							clubSingleJoinDialog();
						}
					}
				}
			});
			ll_teachers.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("gameinfo", gameInfo);
					enterPage(MentorListActivity.class, bundle);
				}
			});

			// Grid positions match videoList indexes, because the adapter was given the same list.
			gv_video.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					TaskVideo taskVideo = videoList.get(position);
					Bundle bundle = new Bundle();
					bundle.putString("taskid", taskVideo.getTaskId());
					bundle.putString("ucode", taskVideo.getUcode());
					bundle.putString("tournament_id", taskVideo.getTid());
					bundle.putString("taskcontent", taskVideo.getContent());
					bundle.putString("clubsid", taskVideo.getClubId());
					bundle.putString("nickname", taskVideo.getNickName());
					bundle.putString("clubsname", taskVideo.getClubsname());
					enterPage(TaskLinkActivity.class, bundle);
				}
			});
			// Request code 4098 makes onActivityResult reload the detail, which refreshes the
			// comment count on btn_talk_about.
			rl_talk_about.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("id", gameInfo.getTid());
					enterPageForResult(EveryoneSayActivity.class, bundle,
							4098);
				}

			});
			// frompage 1 and the title are passed to BigGameRankListActivity along with the
			// signed-in user's icon and nickname.
			todayRank.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("tournament_id", gameInfo.getTid());
					bundle.putString("icon", biz.getUserhttpicon());
					bundle.putString("nickname", biz.getNickName());
					bundle.putString("tournament_type",
							gameInfo.getTournament_type());
					bundle.putString("title", "个人挑战总榜");
					bundle.putInt("frompage", 1);
					enterPage(BigGameRankListActivity.class, bundle);
				}
			});
			// Opens the club-ranking rules page in the in-app browser.
			clubRangkingReguler.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", "团排名规则");
					enterBrowserPage(bundle, "http://mtest.example/index.php?c=task&m=grankrules");
				}
			});
			// Opens the page listing this tournament's works. Only the tournament id is passed.
			tv_zuopin_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("tournament_id", gameInfo.getTid());
					enterPage(GameListRelatedActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The "+1" label floats 60dp up and fades out over one second. It is shown when the animation
	 * starts and set to GONE when it ends.
	 */
	private void showAnimation(final TextView tv) {
		TranslateAnimation translateAnimation = new TranslateAnimation(
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0,
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE,
				DensityUtil.dip2px(context, -60));
		translateAnimation.setInterpolator(new AccelerateInterpolator());
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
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

	/** 设置当前点的颜色 */
	private void setCurrentDot(int position) {
		// 判断点是否在可视范围之内以及点的位置是否为现在点的位置
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		// The new page's dot is disabled to mark it, and the previous one is enabled again.
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}

	/**
	 * Seeds recommends with one empty item, so the list is never empty before the banner reply.
	 * showImageTheme removes this placeholder.
	 */
	private void initClubTheme() {
		recommends = new ArrayList<ClubThemeAndVideo>();
		ClubThemeAndVideo recommend = new ClubThemeAndVideo();
		recommends.add(recommend);
	}

	private void updateRecomment() {
		try {
			// Rebuilds the carousel from scratch. Old image views are cleared, and old dots are
			// taken out of llRecommend as well as out of the list, so a refresh does not stack a
			// second row of dots.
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

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			for (int i = 0; i < recommends.size(); i++) {
				final int recommendIndex = i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));

				// 这里处理后期返回空的时候的情况，如果返回空，就显示默认的图片
				imageLoader.displayImage(recommends.get(i).getIcon(),
						imageView, options);
				imageView.setOnClickListener(new OnClickListener() {
					// A tap opens the theme's titleUrl when it has one. Otherwise it opens the
					// image-and-text page for the theme's titleid. In both cases the theme's
					// content becomes the page title.
					@Override
					public void onClick(View v) {
						Bundle initValues = new Bundle();
						initValues.putString("shareTitle",
								recommends.get(recommendIndex).getContent());
						LogUtil.i(TAG,
								"shareTitle:"
										+ recommends.get(recommendIndex)
												.getContent());
						if (StringUtils.isEmpty(recommends
								.get(recommendIndex).getTitleUrl())) {
							enterBrowserPage(initValues,
									RequestConstant.IMAGE_AND_TEXT_URL
											+ "&id="
											+ recommends.get(recommendIndex)
													.getTitleid());
							LogUtil.i(
									TAG,
									"h5url----1---------------"
											+ RequestConstant.IMAGE_AND_TEXT_URL
											+ "&id="
											+ recommends.get(recommendIndex)
													.getTitleid());
						} else {
							enterBrowserPage(initValues, recommends.get(
									recommendIndex).getTitleUrl());
							LogUtil.i(TAG, "h5url----2---------------" + recommends.get(recommendIndex).getTitleUrl());
						}
					}
				});
				views.add(imageView);

				ImageView dot = new ImageView(context);
				dot.setScaleType(ScaleType.CENTER_INSIDE);
				dot.setImageResource(R.drawable.dot);
				// 动态设置图片的大小
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3));
				dot.setLayoutParams(lpIv);
				dots.add(dot);
				// With a single image the dot is never added to the layout. The list is cleared
				// after the loop, once dot 0 has been marked.
				if (recommends.size() != 1) {// 判断是数据的个数
					llRecommend.addView(dot);
				}

				// 初始图片都可点
				dots.get(i).setEnabled(true);
			}
			// 设置第一个点为不可点
			currentIndex = 0;
			// Page 0 is shown first, so its dot starts out marked.
			dots.get(currentIndex).setEnabled(false);
			// 如果就一张图片不加白点
			if (recommends.size() == 1) {
				dots.clear();
			}
			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
					vpRecommend, views);
			vpRecommend.setAdapter(adapter);
			// Auto-advance is scheduled only when the pager reports more than one child view.
			if (vpRecommend.getChildCount() > 1) {
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Sends one request, chosen by flag. Every request gets a new HttpUtils and the shared base
	 * params from RequestUtils. The callback is given the same flag, so the reply comes back to
	 * the handler under that msg.what. clubId is used only for likes, and opttype only for likes
	 * and collecting. A flag with no case sends nothing.
	 */
	private void loadData(int flag, String clubId, String opttype) {
		try {
			String ucode = biz.getUcode();
			HttpUtils http = new HttpUtils();
			// 5 * 1000 = 5000 ms, the default time HttpUtils keeps cached GET responses.
			http.configDefaultHttpCacheExpiry(5 * 1000);
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER:
				// request参数
				params.addQueryStringParameter("tournamentid", gameInfo.getTid());
				// club_id is added only when the page was opened with one.
				if (StringUtils.isNotEmpty(club_game_club_id)) {
					params.addQueryStringParameter("club_id", club_game_club_id);
				}
				http.send(HttpMethod.GET,
						"http://api.example/tournament/findTournamentTitleList.do",
						params, new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_PIC_AND_VIDEO_HANDLER));
				break;

			case REQUEST_TASK_HANDLER:
				// request参数
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				params.addQueryStringParameter("ucode", biz.getUcode());
				http.send(HttpMethod.GET,
						"http://api.example/clubs/findClubsChallTaskinfo.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_TASK_HANDLER));
				break;

			case REQUEST_BIG_GAME_VIDEO_HANDLER:
				// request参数
				params.addQueryStringParameter("taskchall", "1");
				params.addQueryStringParameter("order", "5");
				params.addQueryStringParameter("pubtype", "0");
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				http.send(HttpMethod.GET,
						"http://api.example/raiders/findSearchRaidersList.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_VIDEO_HANDLER));
				break;

			case REQUEST_BIG_GAME_DETAIL_HANDLER:
				// request参数
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				// ucode is sent only when the user is signed in, so a guest still gets the detail.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpMethod.GET,
						RequestConstant.REQUEST_BIG_GAME_DETAIL_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_DETAIL_HANDLER));
				break;

			case REQUEST_JOINED_CLUB_LIST_HANDLER:
				// request参数
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				params.addQueryStringParameter("tournament_type",
						gameInfo.getTournament_type());
				// A guest is identified by the device MAC address instead of ucode. The like
				// request does the same.
				if (StringUtils.isEmpty(ucode)) {
					params.addQueryStringParameter("phonemac",
							StringUtils.getMacAddress(context));
				} else {
					params.addQueryStringParameter("ucode", ucode);
				}
				http.send(
						HttpMethod.GET,
						RequestConstant.REQUEST_ALREADY_COMPETITORS_URL,
						params,
						new MyHttpRequestCallBack(handler,
								REQUEST_JOINED_CLUB_LIST_HANDLER));
				break;

			case REQUEST_CLUB_ZAN_HANDLER:
				// request参数
				params.addQueryStringParameter("objtype", "12");
				params.addQueryStringParameter("objid", clubId);
				params.addQueryStringParameter("opttype", opttype);
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				if (StringUtils.isEmpty(ucode)) {
					params.addQueryStringParameter("phonemac",
							StringUtils.getMacAddress(context));
				} else {
					params.addQueryStringParameter("ucode", ucode);
				}
				http.send(HttpMethod.GET,
						RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_CLUB_ZAN_HANDLER));
				break;
			case REQUEST_COLLECTE_BIG_GAME_HANDLER:
				// request参数
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objtype", "3");
				params.addQueryStringParameter("fromapp", "1");
				params.addQueryStringParameter("objid", gameInfo.getTid());
				params.addQueryStringParameter("opttype", opttype);
				http.send(HttpMethod.GET,
						"http://api.example/members/addAttention.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_COLLECTE_BIG_GAME_HANDLER));
				break;
			case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				params.addQueryStringParameter("fromapp", "1");
				http.send(HttpMethod.GET,
						RequestConstant.REQUEST_BIG_GAME_SIGN_UP_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_BIG_GAME_SIGN_UP_HANDLER));
				break;
			case REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER:
				params.addQueryStringParameter("tournament_id", gameInfo.getTid());
				params.addQueryStringParameter("tournament_type",
						gameInfo.getTournament_type());
				// ucode is added only for a signed-in user.
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				http.send(HttpMethod.GET,
						"http://api.example/tournament/findTournamentMenberRound.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_TOURNAMENT_SINGLE_MAN_HANDLER));
				break;
			case REQUEST_GAME_RELATED_HANDLER:
				// Unlike the other requests, this one is a POST with body parameters. It asks for
				// the first page of five rows that share the detail's ability_label.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addBodyParameter("ucode", biz.getUcode());
				}
				params.addBodyParameter("ability_label",
						gameInfo.getAbility_label());
				params.addBodyParameter("tournament_id", gameInfo.getTid());
				params.addBodyParameter("pageNo", "1");
				params.addBodyParameter("pageRows", "5");

				http.send(HttpMethod.POST,
						"http://api.example/tournament/findTournamentTitleList.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_GAME_RELATED_HANDLER));

				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void handleBigGameDetailResult() {
		try {
			if (myBigGameDetailResult != null
					&& !"".equals(myBigGameDetailResult)) {
				// Any other code only writes an empty log line, and the page keeps its earlier
				// values.
				if ("1".equals(myBigGameDetailResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) myBigGameDetailResult
							.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("Rows");
					// Only the first row is read. An empty Rows list throws here, and the catch
					// below stops the rest.
					Map<String, Object> item = list.get(0);
					/** 按角标提取数据 */

					gameInfo.setStart_time(StringUtils.toString(item
							.get("start_time")));
					gameInfo.setEnd_time(StringUtils.toString(item
							.get("end_time")));
					gameInfo.setApply_end_time(StringUtils.toString(item
							.get("apply_end_time")));
					gameInfo.setScore(StringUtils.toString(item.get("score")));
					gameInfo.setTeam_money(StringUtils.toString(item
							.get("team_money")));
					gameInfo.setAbility_label(StringUtils.toString(item
							.get("ability_label")));
					gameInfo.setAgeStages(StringUtils.toString(item
							.get("age_stages")));
					gameInfo.setTeam_money_new(StringUtils.toString(item
							.get("team_money_new")));
					// The money is parsed as a float, cut to an int and stored as text: "12.5"
					// becomes 12, then "12". A value that is not a number throws, which skips the
					// remaining fields and the chained requests.
					gameInfo.setTournament_money(StringUtils
							.toString((int) Float.parseFloat(StringUtils
									.toString(item.get("tournament_money")))));
					gameInfo.setTid(StringUtils.toString(item.get("id")));
					gameInfo.setTournament_type(StringUtils.toString(item
							.get("tournament_type")));
					gameInfo.setName(StringUtils.toString(item.get("name")));
					gameInfo.setTournament_desc(StringUtils.toString(item
							.get("tournament_desc")));
					gameInfo.setIsCollected(StringUtils.toString(item
							.get("isattentioned")));
					// The comment count goes through the same float-to-int step, so "7.0" is
					// stored as "7".
					gameInfo.setRcount(StringUtils.toString((int) Float
							.parseFloat(StringUtils.toString(item
									.get("rcount")))));
					gameInfo.setIsapply(StringUtils.toString(item
							.get("isapply")));

					gameInfo.setPerson_team(StringUtils.toString(item.get("person_team")));

					// Each guest's fields sit in a nested "properties" map. A missing guestlst key
					// throws on size().
					List<Map<String, Object>> guestList = (List<Map<String, Object>>) item
							.get("guestlst");
					Map<String, Object> map;
					List<Guest> guests = new ArrayList<Guest>();
					for (int i = 0; i < guestList.size(); i++) {
						map = guestList.get(i);
						Guest guest = new Guest();
						Map<String, Object> guestProps = (Map<String, Object>) map
								.get("properties");
						guest.setContent(StringUtils.toString(guestProps
								.get("descript")));
						guest.setIcon(StringUtils.toString(guestProps
								.get("icon")));
						guest.setId(StringUtils
								.toString(guestProps.get("id")));
						guest.setName(StringUtils.toString(guestProps
								.get("name")));
						guest.setSivcon(StringUtils.toString(guestProps
								.get("sicon")));
						guest.setUserId(StringUtils.toString(guestProps
								.get("userid")));
						guests.add(guest);

					}
					gameInfo.setGuestlst(guests);

					// Draws the header and teachers, then sends the task request.
					showGameDescAndTeacherView();
					// The video list and related-games requests are sent only after a successful
					// detail reply, because the related games need the ability_label set above.
					loadData(REQUEST_BIG_GAME_VIDEO_HANDLER, null, null);
					loadData(REQUEST_GAME_RELATED_HANDLER, null, null);

				} else {
					LogUtil.i(TAG, "");
				}
			} else {
				// A null reply shows the network-error toast.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds a new rankList from every row and redraws the rank block. A reply that is null or not
	 * code "1" leaves the block as it was.
	 */
	private void handleSingleManResult() {
		try {
			if (singleManResult != null && !"".equals(singleManResult)
					&& "1".equals(singleManResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) singleManResult
						.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) data
						.get("Rows");
				Map<String, Object> temp;
				rankList = new ArrayList<Rank>();
				for (int index = 0; index < list.size(); index++) {
					temp = list.get(index);
					Rank rank = new Rank();
					rank.setUnickName(StringUtils.toString(temp.get("nickname")));
					rank.setUserScore(StringUtils.toString(temp.get("taskscore")));
					rank.setUcode(StringUtils.toString(temp.get("ucode")));
					rank.setUserIcon(StringUtils.toString(temp.get("icon")));
					rank.setUserId(StringUtils.toString(temp.get("userid")));
					rankList.add(rank);
				}
				showRankView();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows up to three avatars. Three or more rows show the first three, two rows hide the third
	 * slot and one row hides the second and third. With no rows the whole block and its divider
	 * are hidden.
	 */
	private void showRankView() {

		try {
			todayRank.setVisibility(View.VISIBLE);
			LinearLayout llRank1 = (LinearLayout) todayRank
					.findViewById(R.id.ll_rank1);
			LinearLayout llRank2 = (LinearLayout) todayRank
					.findViewById(R.id.ll_rank2);
			LinearLayout llRank3 = (LinearLayout) todayRank
					.findViewById(R.id.ll_rank3);
			ImageView ivUsericon1 = (ImageView) todayRank
					.findViewById(R.id.iv_rank_usericon1);
			ImageView ivUsericon2 = (ImageView) todayRank
					.findViewById(R.id.iv_rank_usericon2);
			ImageView ivUsericon3 = (ImageView) todayRank
					.findViewById(R.id.iv_rank_usericon3);
			TextView tvNodata = (TextView) todayRank
					.findViewById(R.id.tv_no_data);
			if (rankList.size() >= 3) {
				view_singleMan_divider.setVisibility(View.VISIBLE);
				tv_singleManRank.setVisibility(View.VISIBLE);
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
				view_singleMan_divider.setVisibility(View.VISIBLE);
				tv_singleManRank.setVisibility(View.VISIBLE);
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.VISIBLE);
				// INVISIBLE rather than GONE, so the remaining avatars keep their positions.
				llRank3.setVisibility(View.INVISIBLE);
				tvNodata.setVisibility(View.GONE);

				imageLoader.displayImage(rankList.get(0).getUserIcon(),
						ivUsericon1, teacher_icon_options);
				imageLoader.displayImage(rankList.get(1).getUserIcon(),
						ivUsericon2, teacher_icon_options);
			} else if (rankList.size() == 1) {
				view_singleMan_divider.setVisibility(View.VISIBLE);
				tv_singleManRank.setVisibility(View.VISIBLE);
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.INVISIBLE);
				llRank3.setVisibility(View.INVISIBLE);
				tvNodata.setVisibility(View.GONE);
				imageLoader.displayImage(rankList.get(0).getUserIcon(),
						ivUsericon1, teacher_icon_options);
			} else {

				tv_singleManRank.setVisibility(View.GONE);
				todayRank.setVisibility(View.GONE);
				view_singleMan_divider.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void handleClubListResult() {
		try {
			if (clubListResult != null && !"".equals(clubListResult)
					&& "1".equals(clubListResult.get("code"))) {
				// 清空数据，防止加载多余数据
				if (clubs != null && clubs.size() > 0) {
					clubs.clear();
				}
				Map<String, Object> dto = (Map<String, Object>) clubListResult
						.get("data");
				// 获取包含页面的列表数据
				List<Map<String, Object>> mdtos = (List<Map<String, Object>>) dto
						.get("Rows");
				for (int i = 0; i < mdtos.size(); i++) {
					Map<String, Object> mdto = mdtos.get(i);
					Club club = new Club();
					club.setCitycode(StringUtils.toString(mdto
							.get("citycode")));
					club.setCitynames(StringUtils.toString(mdto
							.get("citynames")));
					club.setMileage(StringUtils.toString(mdto.get("mileage")));
					club.setClubId(StringUtils.toString(mdto.get("id")));
					club.setIsZaned(StringUtils.toString(mdto.get("iszaned")));
					club.setMemberNum(StringUtils.toString(mdto.get("membernum")));
					club.setClubName(StringUtils.toString(mdto.get("name")));
					club.setTallScore(StringUtils.toString(mdto.get("taskscore")));
					// zancount goes through toInt, so ZanNum always holds a whole number.
					// Integer.parseInt in the like handlers depends on that.
					club.setZanNum(StringUtils.toInt(mdto.get("zancount")) + "");
					club.setRank(StringUtils.toString(mdto.get("rank")));
					club.setClubIcon(StringUtils.toString(mdto.get("icon")));
					club.setEasemob_chat_room_id(StringUtils.toString(mdto.get("easemob_chat_room_id")));
					clubs.add(club);

				}
				// Redraws the bars and extra rows from the new list.
				showClubListView();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void handleVideoListResult() {

		try {
			if (videoListResult != null && !"".equals(videoListResult)
					&& "1".equals(videoListResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) videoListResult
						.get("data");
				// 清空数据，防止加载多余数据
				if (videoList != null && videoList.size() > 0) {
					videoListResult.clear();
					videoList.clear();
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) data
						.get("Rows");
				Map<String, Object> item;
				TaskVideo taskVideo;
				for (int i = 0; i < list.size(); i++) {
					item = list.get(i);
					taskVideo = new TaskVideo();
					taskVideo.setIstop(StringUtils.toString(item.get("istop")));
					taskVideo.setObjcode(StringUtils.toString(item.get("objcode")));
					taskVideo.setVoice(StringUtils.toString(item.get("voice")));
					taskVideo.setSortnum(StringUtils.toString(item.get("sortnum")));
					taskVideo.setTaskId(StringUtils.toString(item.get("taskid")));
					taskVideo.setClubsid(StringUtils.toString(item.get("clubsid")));
					taskVideo.setClubsname(StringUtils.toString(item.get("clubsname")));
					taskVideo.setId(StringUtils.toString(item.get("id")));
					taskVideo.setTitle(StringUtils.toString(item.get("title")));
					taskVideo.setVideoSicon(StringUtils.toString(item.get("videosicon")));
					taskVideo.setTid(StringUtils.toString(item.get("tournament_id")));
					taskVideo.setLinkId(StringUtils.toString(item.get("linkid")));
					taskVideo.setIsdel(StringUtils.toString(item.get("isdel")));
					taskVideo.setBrowseNum(StringUtils.toString(item.get("browses")));
					taskVideo.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
					taskVideo.setUsicon(StringUtils.toString(item.get("usicon")));
					taskVideo.setVideoIcon(StringUtils.toString(item.get("videoicon")));
					taskVideo.setVideo(StringUtils.toString(item.get("video")));
					taskVideo.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
					taskVideo.setIcon(StringUtils.toString(item.get("icon")));
					taskVideo.setReviews(StringUtils.toString(item.get("reviews")));
					taskVideo.setNickName(StringUtils.toString(item.get("nickname")));
					taskVideo.setSicon(StringUtils.toString(item.get("sicon")));
					taskVideo.setCategorynames(StringUtils.toString(item.get("categorynames")));
					taskVideo.setReturntype(StringUtils.toString(item.get("returntype")));
					taskVideo.setContent(StringUtils.toString(item.get("content")));
					taskVideo.setZans(StringUtils.toString(item.get("zans")));
					taskVideo.setCreateid(StringUtils.toString(item.get("createid")));
					taskVideo.setUcode(StringUtils.toString(item.get("createucode")));
					taskVideo.setChallendtime(StringUtils.toString(item.get("challendtime")));
					taskVideo.setUicon(StringUtils.toString(item.get("uicon")));
					// Only the first four rows are kept. A reply with ten rows fills four grid
					// cells.
					if (i < 4) {
						videoList.add(taskVideo);
					}
				}
				// With no works the section header and the grid are hidden.
				if (videoList.size() > 0) {
					v_zuopin.setVisibility(View.VISIBLE);
					ll_zuopin.setVisibility(View.VISIBLE);
				} else {
					v_zuopin.setVisibility(View.GONE);
					ll_zuopin.setVisibility(View.GONE);
					gv_video.setVisibility(View.GONE);
				}
				adapter.updateData(videoList);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void handleZanResult() {
		try {
			// A successful like or unlike reloads the club list, so bars and counts come from the
			// server. A failed reply leaves the counts that were changed on click.
			if (zanResult != null && !"".equals(zanResult)
					&& "1".equals(zanResult.get("code"))) {
				loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void handleTaskResult() {
		try {
			Map<String, Object> data;
			Map<String, Object> item;
			LogUtil.i(TAG, "能力大赛详情任务信息------------------------------------------------------");
			if (taskResult != null && !"".equals(taskResult)
					&& "1".equals(taskResult.get("code"))) {
				data = (Map<String, Object>) taskResult
						.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) data
						.get("Rows");
				// For each row, every taskinfo entry replaces taskEntity, so the last task wins.
				// showTaskView runs once per row, after that row's tasks.
				for (int index = 0; index < list.size(); index++) {
					Map<String, Object> mdto = list.get(index);
					List<Map<String, Object>> taskinfos = (List<Map<String, Object>>) mdto
							.get("taskinfo");
					if (taskinfos != null && taskinfos.size() > 0) {
						for (int i = 0; i < taskinfos.size(); i++) {// 任务及关数信息
							item = (Map<String, Object>) taskinfos.get(i).get(
									"properties");
							// 任务相关信息
							taskEntity = new TaskEntity();
							taskEntity.setId(StringUtils.toInt(
									item.get("taskid")));
							taskEntity.setStage(StringUtils.splitByComma(StringUtils.toString(item.get("stage"))));
							taskEntity.setHdcore(StringUtils.toString(item
									.get("hdcore")));
							taskEntity.setContent(StringUtils.toString(item
									.get("content")));
							taskEntity.setDays(StringUtils.toInt(item
									.get("days")));
							taskEntity.setEndtime(StringUtils.toString(item
									.get("endtime")));
							taskEntity.setTaskchalltime(StringUtils.toString(item
									.get("taskchalltime")));
							taskEntity.setScore(StringUtils.toString(item.get("score")));
							taskEntity.setStatus(StringUtils.toString(item.get("status")));
							taskEntity.setBrowsenum((StringUtils.toInt(
									item.get("browsenum"))));
							taskEntity.setZannum(StringUtils.toInt(item.get("zannum")));
							taskEntity.setReviewnum((StringUtils.toInt(
									item.get("reviewnum"))));
							taskEntity.setGuanka(StringUtils.toInt(item.get("guanka")));
							taskEntity.setTitle(StringUtils.toString(item.get("title")));
							taskEntity.setIsapply(StringUtils.toString(item.get("isapply")));
							taskEntity.setUsercanrise(StringUtils.toString(item.get("usercanrise")));
							taskEntity.setRiseClubs(StringUtils.toString(item.get("rise_clubs")));

						}
					}
					showTaskView();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The star and isCollected were already set when the star was clicked, so this reply changes
	 * nothing on screen.
	 */
	private void handleCollectGameResult() {
		try {
			if (collectGameResult != null && !"".equals(collectGameResult)) {
				"1".equals(collectGameResult.get("code"));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Turns the banner rows into ClubThemeAndVideo items, stores them on gameInfo and picks video
	 * or image display.
	 */
	private void handlePicAndVideoResult() {
		try {
			Map<String, Object> data;
			if (picAndVideoResult != null && !"".equals(picAndVideoResult)
					&& "1".equals(picAndVideoResult
							.get("code"))) {

				data = (Map<String, Object>) picAndVideoResult
						.get("data");

				// 获取包含页面的列表数据
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
				Map<String, Object> theme;
				List<ClubThemeAndVideo> themeAndVideos = new ArrayList<ClubThemeAndVideo>();
				for (int i = 0; i < list.size(); i++) {
					ClubThemeAndVideo themeAndVideo = new ClubThemeAndVideo();
					theme = list.get(i);
					themeAndVideo.setContent(StringUtils
							.toString(theme.get("content")));
					themeAndVideo.setCreateTime(StringUtils.toString(theme
							.get("createtime")));
					String themeIcon = StringUtils
							.toString(theme.get("icon"));
					String themeSicon = StringUtils.toString(theme.get("sicon"));
					// Relative icon paths get RequestConstant.iconurl added in front. Values
					// already starting with "http" are kept as they are.
					if (StringUtils.isNotEmpty(themeIcon)
							&& !themeIcon.startsWith("http")) {
						themeIcon = RequestConstant.iconurl + themeIcon;
					}
					if (StringUtils.isNotEmpty(themeSicon)
							&& !themeSicon.startsWith("http")) {
						themeSicon = RequestConstant.iconurl + themeSicon;
					}
					themeAndVideo.setIcon(themeIcon);
					themeAndVideo.setSicon(themeSicon);
					String titleUrl = StringUtils.toString(theme
							.get("titleurl"));
					if (StringUtils.isNotEmpty(titleUrl)
							&& !titleUrl.startsWith("http")) {
						titleUrl = "http://" + titleUrl;
					}
					themeAndVideo.setTitleUrl(titleUrl);
					themeAndVideo
							.setVideo(StringUtils.toString(theme.get("video")));
					// Any row with a video sets isVideo, but showView then looks only at the first
					// theme.
					if (StringUtils.isNotEmpty(themeAndVideo.getVideo())) {
						gameInfo.setIsVideo(true);
					}
					themeAndVideo.setTitleid(StringUtils.toString(theme
							.get("titleid")));

					themeAndVideos.add(themeAndVideo);
				}
				gameInfo.setThemes(themeAndVideos);
				showView();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showView() {
		try {
			// In video mode, a first theme with no video hides the banner, even if a later row has
			// one.
			if (gameInfo.getIsVideo()) {
				if (StringUtils.isEmpty(gameInfo.getThemes().get(0).getVideo())) {
					ic_main_recommend.setVisibility(View.GONE);
				} else {
					showVideoTheme();
				}
			} else {

				// In image mode, the banner is shown only when there is at least one theme and the
				// first one has an icon.
				if (gameInfo.getThemes().size() == 0
						|| StringUtils.isEmpty(gameInfo.getThemes().get(0)
								.getIcon())) {
					ic_main_recommend.setVisibility(View.GONE);
				} else {
					showImageTheme();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows the first theme's cover with a play icon. On Wi-Fi the player starts at once;
	 * otherwise a tap on the cover starts it.
	 */
	private void showVideoTheme() {
		try {
			ic_main_recommend.setVisibility(View.GONE);
			rl_video_image.setVisibility(View.VISIBLE);
			final ClubThemeAndVideo themeAndVideo = gameInfo.getThemes()
					.get(0);
			imageLoader.displayImage(themeAndVideo.getIcon(),
					iv_video_background, club_icon_options);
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

	private void showImageTheme() {
		// Removes the placeholder seeded by initClubTheme, then adds every theme, so the carousel
		// has exactly one page per theme.
		recommends.remove(0);
		List<ClubThemeAndVideo> themes = gameInfo.getThemes();
		for (ClubThemeAndVideo themeAndVideo : themes) {
			recommends.add(themeAndVideo);
		}
		updateRecomment();
	}

	/** 播放视频 */
	private void playVideo(String playurl) {
		try {
			// 设置播放器图标
			TitleMenu tm1 = new TitleMenu();
			tm1.iconId = R.drawable.ic_share;
			tm1.action = new PlayerActionInterface() {

				public void action() {

				}

			};
			videoTitleMenus.add(tm1);
			TitleMenu tm21 = new TitleMenu();
			tm21.iconId = R.drawable.ic_favorite;
			videoTitleMenus.add(tm21);
			TitleMenu tm31 = new TitleMenu();
			tm31.iconId = R.drawable.ic_perm_identity;
			videoTitleMenus.add(tm31);

			// The player gets a single MP4 entry labelled 标清, pointing at the given URL.
			videos = new ArrayList<VideoInfo>();
			VideoInfo videoInfo;

			LogUtil.i(TAG, playurl);
			videoInfo = new VideoInfo();
			videoInfo.description = "标清";
			videoInfo.type = VideoType.MP4;
			videoInfo.url = playurl;

			videos.add(videoInfo);

			videoplay.setListener(new PlayerListener() {

				@Override
				public void onError(Exception exp) {
					exp.printStackTrace();
				}

				@Override
				public void onStateChanged(int playerState) {
					Log.d("VideoTaskActivity",
							"player states:" + playerState);
					LogUtil.i(TAG, "player states:" + playerState);
				}
			});
			// play runs before the full-screen handler is set, so the toggle works only after
			// playback has been requested.
			videoplay.play(videos);
			// 设定全屏播放事件。不需要可以不进行设置
			videoplay.setToggleFullScreenHandler(new UiChangeInterface() {

				public void OnChange() {
					LogUtil.i(TAG, "是否是全屏模式："
							+ videoplay.isFullScreen());
					// isFullScreen still holds the state before the toggle, so the flag stores its
					// opposite. Going from inline to full screen stores true, which lets the back
					// key undo it.
					isViewFullScreen = !videoplay.isFullScreen();
					// If the player was full screen, the page views come back, the player returns
					// to 200dp and the screen turns portrait. Otherwise the page views are hidden,
					// the player fills the screen and it turns landscape.
					if (videoplay.isFullScreen()) {
						setVisibility(View.VISIBLE);
						videoplay.setLayoutParams(layoutParams2);
						setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					} else {
						setVisibility(View.GONE);
						videoplay.setLayoutParams(layoutParams1);
						setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Hides or shows the page around the player: the title bar, the invite and comment controls
	 * and the scroll view.
	 */
	private void setVisibility(int state) {
		rl_top.setVisibility(state);
		btn_invite_club.setVisibility(state);
		tv_invite_club.setVisibility(state);
		btn_talk_about.setVisibility(state);
		scroll_view.setVisibility(state);
		rl_talk_about.setVisibility(state);

	}

	private void showTaskView() {
		try {
			// guanka is an int, so guanka + "" is never empty and the text is always set. A guanka
			// of 3 shows "当前挑战第3关".
			if (StringUtils.isNotEmpty(taskEntity.getGuanka() + "")) {
				tv_current_guanka.setText("当前挑战第" + taskEntity.getGuanka() + "关");

			}
			// The listener reads taskEntity when clicked, so it opens the task list with the
			// latest task's isapply and usercanrise.
			tv_current_guanka.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("gameinfo", gameInfo);
					bundle.putString("isapply", taskEntity.getIsapply());
					bundle.putString("usercanrise",
							taskEntity.getUsercanrise());
					bundle.putString("tournament_type",
							gameInfo.getTournament_type());
					enterPage(TaskListActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showClubListView() {
		try {
			int clubCount = clubs.size();
			// 说明没有团加入
			if (clubCount <= 0) {
				rank_graph.setVisibility(View.GONE);
			} else {

				// Each bar is filled only if that many clubs exist. Three clubs fill bars 1 to 3
				// with labels "1 name" to "3 name", and bar 4 is left as it was.
				if (clubCount > 0) {
					showGraph(1, clubs.get(0), rl_club_01, tv_club_name_01,
							tv_num_mark_01, tv_graph_01, iv_zan_01,
							tv_num_good_01);
					tv_club_name_01
							.setOnClickListener(new MyClubClickListener(clubs
									.get(0)));
					if (clubCount > 1) {
						showGraph(2, clubs.get(1), rl_club_02, tv_club_name_02,
								tv_num_mark_02, tv_graph_02, iv_zan_02,
								tv_num_good_02);
						tv_club_name_02
								.setOnClickListener(new MyClubClickListener(
										clubs.get(1)));
						if (clubCount > 2) {
							showGraph(3, clubs.get(2), rl_club_03,
									tv_club_name_03, tv_num_mark_03,
									tv_graph_03, iv_zan_03, tv_num_good_03);
							tv_club_name_03
									.setOnClickListener(new MyClubClickListener(
											clubs.get(2)));
							if (clubCount > 3) {
								showGraph(4, clubs.get(3), rl_club_04,
										tv_club_name_04, tv_num_mark_04,
										tv_graph_04, iv_zan_04, tv_num_good_04);
								tv_club_name_04
										.setOnClickListener(new MyClubClickListener(
												clubs.get(3)));
							}
						}
					}
				}

				// Clubs 5 to 8 become list rows, numbered 5 to 8. Eleven clubs give four rows plus
				// the "more" button, while six clubs give rows 5 and 6 and no button.
				if (clubCount > 4) {// 说明有5条以上数据
					int tempCount;

					if (clubCount <= 8) {
						tempCount = clubCount - 4;

					} else {
						tempCount = 4;
						tv_more_club.setVisibility(View.VISIBLE);
					}
					// Old rows are removed before new ones are added, so a refresh does not repeat
					// them.
					ll_club.removeAllViews();
					for (int i = 0; i < tempCount; i++) {
						addClubItemView(clubs.get(i + 4), i + 5);
					}
				}
				// After the first non-empty list, later refreshes resize the bars without
				// animating them.
				firstloding = false;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds one list row for clubs past the fourth. index is the rank number shown on the row.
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
		final TextView tv_good_number = (TextView) v
				.findViewById(R.id.tv_good_number);
		tv_number.setText(index + "");
		imageLoader.displayImage(club.getClubIcon(), iv_club,
				club_icon_options);
		tv_club_name.setText(club.getClubName());
		tv_club_loc.setText(club.getCitynames());
		tv_club_people.setText(club.getMemberNum() + "人");
		// The rank is parsed as a float and cut to an int. A score of 2500 shows "2k分", and 999
		// shows "999分".
		int score = (int) (Float.parseFloat(club.getRank()));
		if (score >= 1000) {
			tv_club_score.setText(score / 1000 + "k分");
		} else if (score >= 10000) {
			tv_club_score.setText(score / 10000 + "w分");
		} else {
			tv_club_score.setText(score + "分");
		}
		String isZaned = club.getIsZaned();
		// Type "0" shows the like count and a green or gray thumb. Type "1" shows the mileage in
		// km and hides the thumb. Other types leave both as the layout set them.
		if ("0".equals(gameInfo.getTournament_type())) {
			tv_good_number.setText(club.getZanNum());
			iv_good.setVisibility(View.VISIBLE);
			if ("1".equals(isZaned)) {
				iv_good.setImageResource(R.drawable.icon_good_green);
			} else {
				iv_good.setImageResource(R.drawable.icon_good_gray);
			}
		} else if ("1".equals(gameInfo.getTournament_type())) {
			// 说明是速度比赛
			tv_good_number.setText(club.getMileage() + "km");
			iv_good.setVisibility(View.INVISIBLE);
		}
		iv_good.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the like on the Club object and the row at once. It then sends opttype
				// "1" to cancel or "0" to add, the same codes as the bar buttons. ZanNum must hold
				// a whole number for parseInt.
				if ("1".equals(club.getIsZaned())) {
					iv_good.setImageResource(R.drawable.icon_good_gray);
					club.setIsZaned("0");
					club.setZanNum((Integer.parseInt(club.getZanNum()) - 1)
							+ "");
					tv_good_number.setText(club.getZanNum());
					loadData(REQUEST_CLUB_ZAN_HANDLER, club.getClubId(), "1");
				} else {
					iv_good.setImageResource(R.drawable.icon_good_green);
					club.setIsZaned("1");
					club.setZanNum((Integer.parseInt(club.getZanNum()) + 1)
							+ "");
					tv_good_number.setText(club.getZanNum());
					loadData(REQUEST_CLUB_ZAN_HANDLER, club.getClubId(), "0");
				}
			}
		});
		rl_club.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ClubDetailActivity.class);
				// Passing a Club through putExtra needs Club to be Serializable or Parcelable.
				intent.putExtra("clubInfo", club);
				startActivity(intent);

			}
		});
		ll_club.addView(v);
	}

	/**
	 * Builds a grow-up effect for a bar. It scales the height from 0 to flag, keeps the width,
	 * anchors at the bottom edge and runs for 800 ms. Fill-before and fill-after hold the start
	 * and end states.
	 */
	public void setAnimation(float flag, TextView tv) {
		AnimationSet animationSet = new AnimationSet(true);
		Animation myAnimation_Scale = new ScaleAnimation(1.0f, 1.0f, 0.0f,
				flag, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 1.0f);

		animationSet.addAnimation(myAnimation_Scale);
		animationSet.setFillBefore(true);
		// 设置所有动画结束之后要停留在动画结束时的状态
		animationSet.setFillAfter(true);
		animationSet.setDuration(800); // 设置动画持续时间
		tv.setAnimation(animationSet);
		animationSet.cancel();
	}

	/**
	 * Draws one of the four bars. For type "0", the height is this club's rank as a share of the
	 * first club's rank, scaled to the background bar. With a background of 300px, a first club at
	 * 800 and this club at 400, the bar is 400 * 300 / 800 = 150px. The label and like count
	 * become text too: 2500 shows "2k".
	 */
	private void showGraph(int rankNumber, Club club, RelativeLayout rl,
			TextView tvClubName, TextView tvScore, TextView tv_graph,
			ImageView iv_zan, TextView tv_num_good) {
		LogUtil.i(TAG, club.getClubName() + "-----------" + club.getRank()
				+ "_____________");
		rl.setVisibility(View.VISIBLE);
		tvClubName.setText(rankNumber + " " + club.getClubName());
		// All four bars use the height from the layout params of tv_graph_bg_01 as 100%.
		int height = tv_graph_bg_01.getLayoutParams().height;
		if ("0".equals(gameInfo.getTournament_type())) {
			int rank = (int) (Float.parseFloat(club.getRank()));
			if (firstloding) {
				float rank1 = Float.parseFloat(club.getRank());
				float rank2 = Float.parseFloat(clubs.get(0).getRank());
				float nowHeiht;
				// If the first club has zero, the animation fraction and bar height are set to 0,
				// so nothing is divided by zero.
				if (rank2 == 0) {
					nowHeiht = 0f;
				} else {
					nowHeiht = rank1 / rank2;
				}
				setAnimation(nowHeiht, tv_graph);
			}
			int maxRank = (int) (Float.parseFloat(clubs.get(0).getRank()));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_graph
					.getLayoutParams();
			if (maxRank == 0) {
				params.height = 0;
			} else {
				params.height = rank * (height) / maxRank;
			}
			tv_graph.setLayoutParams(params);
			iv_zan.setVisibility(View.VISIBLE);
			tv_num_good.setVisibility(View.VISIBLE);
			if ("0".equals(club.getIsZaned())) {
				iv_zan.setImageResource(R.drawable.icon_good_gray);
			} else {
				iv_zan.setImageResource(R.drawable.icon_good_green);
			}
			if (rank >= 1000) {
				tvScore.setText(rank / 1000 + "k");
			} else if (rank >= 10000) {
				tvScore.setText(rank / 10000 + "w");
			} else {
				tvScore.setText(rank + "");
			}
			LogUtil.i(TAG, "当前能力团的分数" + rank);
			// ZanNum went through toInt when it was parsed, so this parseInt gets a whole number.
			int zan = Integer.parseInt(club.getZanNum());
			if (zan >= 1000) {
				tv_num_good.setText(zan / 1000 + "k");
			} else if (zan >= 10000) {
				tv_num_good.setText(zan / 10000 + "w");
			} else {
				tv_num_good.setText(zan + "");
			}
		} else if ("1".equals(gameInfo.getTournament_type())) {
			// For type "1", rank is multiplied by ten before the height is worked out. A rank of
			// 3.5 becomes 35, so one decimal place counts. The animation uses the mileage ratio,
			// and the label shows the mileage in km.
			int rank = (int) (Float.parseFloat(club.getRank()) * 10.0);
			float rank1 = Float.parseFloat(club.getMileage());
			if (firstloding) {
				float rank2 = Float.parseFloat(clubs.get(0).getMileage());
				float nowHeiht;
				if (rank2 == 0) {
					nowHeiht = 0f;
				} else {
					nowHeiht = rank1 / rank2;
				}
				setAnimation(nowHeiht, tv_graph);
			}
			int maxRank = (int) (Float.parseFloat(clubs.get(0).getRank()) * 10);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tv_graph
					.getLayoutParams();
			if (maxRank == 0) {
				params.height = 0;
			} else {
				params.height = rank * (height) / maxRank;
			}
			tv_graph.setLayoutParams(params);
			iv_zan.setVisibility(View.INVISIBLE);
			tv_num_good.setVisibility(View.INVISIBLE);
			tvScore.setText(club.getMileage() + "km");
			LogUtil.i(TAG, "当前能力团的公里数" + rank1);
		}
	}

	/**
	 * Fills the header from gameInfo after each detail reply, then requests the task. Because of
	 * that, every detail refresh (login, sign-up, return from a child page) also refreshes the
	 * current stage.
	 */
	private void showGameDescAndTeacherView() {
		try {
			tv_title.setText(gameInfo.getName());
			tv_game_desc.setText(gameInfo.getTournament_desc());
			// A user who has already applied no longer sees the invite button or its text.
			if ("1".equals(gameInfo.getIsapply())) {
				btn_invite_club.setVisibility(View.GONE);
				tv_invite_club.setVisibility(View.GONE);
			} else {
				btn_invite_club.setVisibility(View.VISIBLE);
				tv_invite_club.setVisibility(View.VISIBLE);
			}
			if ("0".equals(gameInfo.getIsCollected())) {
				// 用户默认没收藏
				btn_right
						.setBackgroundResource(R.drawable.rating_star_unselected_press);
			} else {
				btn_right
						.setBackgroundResource(R.drawable.rating_star_unselected);
			}
			if (StringUtils.isEmpty(gameInfo.getStart_time())) {
				tv_game_starts.setVisibility(View.GONE);
			} else {
				tv_game_starts.setText("开赛时间：" + getTime(gameInfo.getStart_time()));
			}
			tv_deadline.setText("截止报名：" + getTime(gameInfo.getApply_end_time()));
			// The money was stored as an integer string by the detail handler. A value of 0 hides
			// the scholarship text while keeping its space.
			if ((int) Float.parseFloat(gameInfo.getTournament_money()) == 0) {
				tv_scholarship.setVisibility(View.INVISIBLE);
			} else {
				tv_scholarship.setText(gameInfo.getTournament_money() + "元");
			}
			btn_talk_about.setText("（最新评论" + gameInfo.getRcount() + "）");
			// showTeachView calls size() on the guest list, which the detail handler has just set.
			showTeachView(gameInfo.getGuestlst());
			tv_game_desc_more.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					String urlBrowser = RequestConstant.baseUrl
							+ "index.php?c=matchdesc&m=preview&id="
							+ gameInfo.getTid();
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", gameInfo.getName());
					enterBrowserPage(bundle, urlBrowser);
				}
			});

			loadData(REQUEST_TASK_HANDLER, null, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows up to four guests, one slot each, in list order. More than four are not shown, and an
	 * empty list hides the section and its divider.
	 */
	private void showTeachView(List<Guest> guestlst) {
		LogUtil.i(TAG, "导师数量:" + guestlst.size());
		if (guestlst.size() > 0) {
			ll_teacher_title.setVisibility(View.VISIBLE);
			ll_teachers.setVisibility(View.VISIBLE);
			view_teatcher_divider.setVisibility(View.VISIBLE);
			LogUtil.i(TAG, "一个导师");
			rl_teacher_01.setVisibility(View.VISIBLE);
			imageLoader.displayImage(gameInfo.getGuestlst().get(0).getIcon(),
					iv_teacher_01, teacher_icon_options);
			tv_teacher_name_01.setText(gameInfo.getGuestlst().get(0).getName());
			if (guestlst.size() > 1) {
				LogUtil.i(TAG, "两个导师");
				rl_teacher_02.setVisibility(View.VISIBLE);
				imageLoader.displayImage(gameInfo.getGuestlst().get(1)
						.getIcon(), iv_teacher_02, teacher_icon_options);
				tv_teacher_name_02.setText(gameInfo.getGuestlst().get(1)
						.getName());
				if (guestlst.size() > 2) {
					LogUtil.i(TAG, "三个个导师");
					rl_teacher_03.setVisibility(View.VISIBLE);
					imageLoader.displayImage(gameInfo.getGuestlst().get(2)
							.getIcon(), iv_teacher_03, teacher_icon_options);
					tv_teacher_name_03.setText(gameInfo.getGuestlst().get(2)
							.getName());
					if (guestlst.size() > 3) {
						LogUtil.i(TAG, "四个导师");
						rl_teacher_04.setVisibility(View.VISIBLE);
						imageLoader
								.displayImage(
										gameInfo.getGuestlst().get(3).getIcon(),
										iv_teacher_04, teacher_icon_options);
						tv_teacher_name_04.setText(gameInfo.getGuestlst()
								.get(3).getName());
					}
				}
			}
		} else {// 说明没有导师
			ll_teacher_title.setVisibility(View.GONE);
			ll_teachers.setVisibility(View.GONE);
			view_teatcher_divider.setVisibility(View.GONE);
		}
	}

	/**
	 * Chooses the input pattern by whether the string splits on spaces into exactly two parts. A
	 * date with a time is reformatted into year-month-day with hour and minute in Chinese units,
	 * and the seconds are dropped. A date without a time gives the date only. A parse failure
	 * returns null.
	 */
	private String getTime(String time) {
		SimpleDateFormat format1;
		SimpleDateFormat format2;
		if (time.split(" ").length == 2) {
			format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			format2 = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		} else {
			format1 = new SimpleDateFormat("yyyy-MM-dd");
			format2 = new SimpleDateFormat("yyyy年MM月dd日");
		}
		Date date;
		String newTime = null;
		try {

			date = format1.parse(time);
			newTime = format2.format(date);

		} catch (ParseException e) {
			e.printStackTrace();

		}
		return newTime;
	}

	/** 各个窗口之间关系处理 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.i(TAG, "经过onActivityResult");
		// 4098 comes back from EveryoneSayActivity, and only the detail is reloaded to refresh the
		// comment count. The result code is not checked.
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
			loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages for this handler, which ends the banner loop. Then the receiver
		// registered in setData is removed.
		handler.removeCallbacksAndMessages(null);
		unregisterReceiver(receiver);
	}

	/** 监听回退键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// In full screen, back restores the 200dp portrait player and the page views instead
			// of closing the page.
			if (isViewFullScreen) {
				isViewFullScreen = false;
				videoplay.setLayoutParams(layoutParams2);
				setVisibility(View.VISIBLE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				finish();
			}
		}
		// Back is handled above; every other key, such as volume, goes on to the base class.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	/** 显示个人或团队参赛选择的dialog */
	private void personClubJoinDialog() {
		// Each click closes the dialog first. Personal entry sends the sign-up request, and club
		// entry opens MyAbilityTeamActivity with the game's id, name, age stages and both money
		// fields.
		AlertDialog dlgShareRegulation = new AlertDialog.Builder(BigGameDetailActivity.this)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.personal_join_game_dialog);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});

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
				bundle.putString("team_money_new", gameInfo.getTeam_money_new());
				enterPage(MyAbilityTeamActivity.class, bundle);

			}
		});
	}

	/** 显示个人参赛的dialog */
	private void personSingleJoinDialog() {
		// Single-person competition: the only action is the sign-up request. The close icon just
		// dismisses the dialog.
		AlertDialog dlgShareRegulation = new AlertDialog.Builder(BigGameDetailActivity.this)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.person_single_join_dialog);
		Button btn_person_join = (Button) window.findViewById(R.id.btn_person_join);
		btn_person_join.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER, null, null);
			} 
		});
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
	}

	/** 显示团队参赛的dialog */
	private void clubSingleJoinDialog() {
		// Team competition: opens MyAbilityTeamActivity with the same bundle as the club choice in
		// personClubJoinDialog.
		AlertDialog dlgShareRegulation = new AlertDialog.Builder(BigGameDetailActivity.this)
				.create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.club_single_join_dialog);
		Button btn_club_join = (Button) window
				.findViewById(R.id.btn_club_join);
		btn_club_join.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				Bundle bundle = new Bundle();
				bundle.putString("id", gameInfo.getTid());
				bundle.putString("name", gameInfo.getName());
				bundle.putString("age", gameInfo.getAgeStages());
				bundle.putString("team_money", gameInfo.getTeam_money());
				bundle.putString("team_money_new", gameInfo.getTeam_money_new());
				enterPage(MyAbilityTeamActivity.class, bundle);

			}
		});
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		iv_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
	}

	/**
	 * After a successful sign-up, reloading the detail sets isapply, which hides the invite button
	 * in showGameDescAndTeacherView. It also triggers the task request.
	 */
	private void handleSignUpResult() {
		try {
			operateLimitFlag = false;
			if (signUpResult != null && !"".equals(signUpResult)
					&& "1".equals(signUpResult.get("code"))) {
				Tools.showInfo(context, "恭喜您参赛成功，请去完成任务吧");
				loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/** 比赛分类下的比赛 */
	private void bigGameListResultHandle() {
		try {
			Map<String, Object> data;
			if (resultRelatedGame != null && !"".equals(resultRelatedGame)) {
				if ("1".equals(resultRelatedGame.get("code"))) {
					data = (Map<String, Object>) resultRelatedGame
							.get("data");

					// 清空数据，防止加载多余数据
					if (listRelatedGame != null) {
						listRelatedGame.clear();
						// data was taken out before the reply map is cleared, so the loop below
						// can still read it.
						resultRelatedGame.clear();
					}
					List<Map<String, Object>> mdtos = (List<Map<String, Object>>) data
							.get("Rows");
					// Total sets visibility first, and the row count after the loop overrides it.
					// A Total above zero with no rows still hides the section.
					int total = StringUtils.toInt(data.get("Total"));

					if (total == 0) {
						ll_related_game.setVisibility(View.GONE);
					} else {
						ll_related_game.setVisibility(View.VISIBLE);
					}

					Map<String, Object> mdto;
					for (int i = 0; i < mdtos.size(); i++) {
						mdto = mdtos.get(i);
						BigGameInfo bg = new BigGameInfo();
						bg.setTid(StringUtils.toString(mdto.get("tid")));
						// The related game's tournament_money is stored in its Team_money field
						// for the adapter.
						bg.setTeam_money(StringUtils.toString(mdto
								.get("tournament_money")));
						bg.setScore(StringUtils.toString(mdto.get("score")));
						bg.setStart_time(StringUtils.toString(mdto
								.get("start_time")));
						bg.setTitleurl(StringUtils.toString(mdto
								.get("titleurl")));
						bg.setEnd_time(StringUtils.toString(mdto
								.get("end_time")));
						bg.setIcon(StringUtils.toString(mdto.get("icon")));
						bg.setSicon(StringUtils.toString(mdto.get("sicon")));
						bg.setVideo(StringUtils.toString(mdto.get("video")));
						bg.setIsapply(StringUtils.toString(mdto
								.get("isapply")));

						listRelatedGame.add(bg);
					}
					if (listRelatedGame.size() > 0) {
						ll_related_game.setVisibility(View.VISIBLE);
					} else {
						ll_related_game.setVisibility(View.GONE);
					}
					relatedGameAdapter.updateData(listRelatedGame);
				} else {
					ll_related_game.setVisibility(View.GONE);
				}
			} else {
				ll_related_game.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Like button for one of the four bars, bound to a fixed index into clubs. Adding shows the
	 * floating "+1", turns the thumb green and raises the shown count from 12 to 13. Removing
	 * turns it gray and lowers the count. Then it sends opttype "0" to add or "1" to remove.
	 */
	private class MyGraphOnClickListener implements OnClickListener {
		private TextView tv_jia;
		private int index;
		private ImageView iv_zan;
		private TextView tv_good_num;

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
				// The new count comes from the text on screen, not from the Club, so the shown
				// number and ZanNum can differ until the club list reloads after the reply.
				tv_good_num.setText((StringUtils.toInt(tv_good_num.getText()
						.toString()) + 1) + "");
				loadData(REQUEST_CLUB_ZAN_HANDLER, clubs.get(index)
						.getClubId(), "0");
			} else {
				iv_zan.setImageResource(R.drawable.icon_good_gray);
				clubs.get(index).setIsZaned("0");
				tv_good_num.setText((StringUtils.toInt(tv_good_num.getText()
						.toString()) - 1) + "");
				loadData(REQUEST_CLUB_ZAN_HANDLER, clubs.get(index)
						.getClubId(), "1");
			}
		}
	}

	/**
	 * Listens for the two actions registered in setData. A club update clears the old reply and
	 * reloads the club list. Both actions reload the detail, which also requests the current task.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (intent.getAction().equals(
					"cn.melnotec.traindd.biggameclubs.updata")) {
				if (clubListResult != null) {
					clubListResult.clear();
				}
				loadData(REQUEST_JOINED_CLUB_LIST_HANDLER, null, null);
			}
			// 用户登录之后请求比赛详情和当前关卡信息
			loadData(REQUEST_BIG_GAME_DETAIL_HANDLER, null, null);
			LogUtil.i(TAG, "登录成功请求赛事详情和当前关卡信息");
		}
	}

	/**
	 * Opens the club detail page for the Club fixed when a bar label is drawn. Each redraw of a
	 * bar sets a new listener with the current club.
	 */
	private class MyClubClickListener implements OnClickListener {
		private Club club;

		public MyClubClickListener(Club club) {
			this.club = club;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					ClubDetailActivity.class);
			intent.putExtra("clubInfo", club);
			startActivity(intent);
		}
	}

}
