/*
 * Shows one video item: it plays the video in the embedded player, loads the item's details, a
 * paged list of hot or newest comments, related videos and a share coupon, and lets a signed-in
 * user like, collect, report, reply to comments and share. Each request this class sends goes
 * through loadData, which tags it with a REQUEST_* constant. The response comes back on the
 * main-thread handler, whose matching case stores the map in a result field and calls the matching
 * result method. Setup runs init, setData and addListeners in that order, both on create and when
 * a new intent reuses the activity. The video detail response then starts the first comment page
 * and a browse-count request. State-changing actions share the operateLimitFlag guard, and the
 * comment tabs, pull-to-refresh and result handlers share isNew, the page counters and the two
 * comment lists.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.VideoEntity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter.ItemClickListener;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.ActionSheet.ActionSheetListener;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader.Scheme;
import com.tencent.qcload.playersdk.ui.PlayerActionInterface;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;
import com.tencent.qcload.playersdk.util.VideoInfo.VideoType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 视频详情
 */
public class VideoDetailActivity extends BaseBackActivity {

	public static final String TAG = "VideoDetailActivity";
	/**
	 * Loading dialog shown by handler message 101 and hidden by 102; it is created in setData, so
	 * those messages must not arrive before setData has run.
	 */
	private DialogLoad progressDialog;

	// 视频播放
	@ViewInject(R.id.player)
	private VideoRootFrame videoplay;

	// 视频详情
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**
	 * The injected view fields below are bound to views of activity_video_detail, which is set as
	 * the content view before init runs in onCreate and onNewIntent.
	 */
	@ViewInject(R.id.tv_content)
	private TextView tv_content;
	/**
	 * Raw response of the video detail request; videoDetailResultHandle turns its Rows into the
	 * video field.
	 */
	private Map<String, Object> videoDetailResult;
	/**
	 * Video as returned by the detail request, filled in videoDetailResultHandle; it stays null
	 * until that response arrives, so click handlers that share or open the author's page depend
	 * on it being loaded.
	 */
	private TaskVideo video;
	/**
	 * True on the branch where the player's toggle switched the layout to landscape; the back key
	 * reads it to restore the portrait layout instead of closing the activity.
	 */
	private boolean isViewFullScreen;
	@ViewInject(R.id.iv2_relative)
	private RelativeLayout iv_relative;

	@ViewInject(R.id.iv_usericon)
	private ImageView ivUser;

	@ViewInject(R.id.iv_playone)
	private ImageView iv_playone;
	@ViewInject(R.id.iv_playtwo)
	private ImageView iv_playtwo;
	@ViewInject(R.id.ll_age)
	private LinearLayout ll_relative;

	@ViewInject(R.id.ll_topic_detail_agree)
	private LinearLayout llAgree;

	@ViewInject(R.id.btn_right)
	private Button btnRight;

	// 相关视频
	@ViewInject(R.id.iv_person_icon)
	private ImageView iv_person_icon;
	@ViewInject(R.id.iv_new_start)
	private ImageView iv_new_start;

	@ViewInject(R.id.tv_report)
	private TextView tvReport;

	@ViewInject(R.id.tv_topic_name)
	private TextView tvTopicTitle;
	@ViewInject(R.id.tv_detail_nickname)
	private TextView tvNickname;
	@ViewInject(R.id.tv_detail_starttime)
	private TextView tvStarttime;
	@ViewInject(R.id.tv_topic_detail_agree)
	private TextView tvAgree;
	@ViewInject(R.id.tv_topic_detail_comment)
	private TextView tvComment;

	@ViewInject(R.id.ll_same_video)
	private LinearLayout ll_same_video;

	// 评论列表
	@ViewInject(R.id.lv_topic_detail)
	private PullToRefreshScrollView pullList;

	@ViewInject(R.id.ll_club_detail)
	private LinearLayout ll_club_detail;

	@ViewInject(R.id.tv_club_name)
	private TextView tv_club_name;

	@ViewInject(R.id.iv_topic_guest)
	private ImageView ivUserGuest;

	@ViewInject(R.id.ll_detail_experience)
	private LinearLayout ll_detail_experience;

	@ViewInject(R.id.btn_back)
	private Button btn_back;

	@ViewInject(R.id.btn_left)
	private Button btLeft;

	@ViewInject(R.id.tv_comment_new)
	private TextView tvNewComment;
	@ViewInject(R.id.tv_comment_hot)
	private TextView tvHotComment;

	@ViewInject(R.id.iv_topic_comment_line)
	private ImageView ivLine;

	@ViewInject(R.id.ll_topic_detail_comment)
	private LinearLayout ll_topic_detail_comment;

	@ViewInject(R.id.ll_topic_new_comment)
	private LinearLayout llNew;
	@ViewInject(R.id.lv_topic_new_comment)
	private NoScrollListView lvNew;

	@ViewInject(R.id.et_comment_comment)
	private EditText etPingMessage;

	@ViewInject(R.id.ll_topic_detail_share)
	private LinearLayout ll_topic_detail_share;

	@ViewInject(R.id.rl_top)
	private RelativeLayout rl_top;

	/**
	 * Coupon amount taken from the first row of the coupon response; when it is non-empty and not
	 * "0", sharing goes through createShareDialog and a successful share also logs a coupon share.
	 */
	private String couamount;

	/**
	 * Coupon id from the same row as couamount; it is added to share links and to the coupon share
	 * request.
	 */
	private String couponsid;

	private List<Coupon> dataCoupon;

	/**
	 * Related videos parsed by relativeResultHandle; the two thumbnails open entries 0 and 1 of
	 * this list.
	 */
	private List<TaskVideo> videoEntities;
	private List<VideoEntity> videoList;

	/**
	 * One-at-a-time guard for user actions that send a request: the click sets it to true before
	 * calling loadData and the matching result handler sets it back to false, so clicks made while
	 * it is true are ignored.
	 */
	private boolean operateLimitFlag = false;

	private boolean mHasKeyboard = false;
	private boolean mHasInit = false;

	private int mHeight;

	// 相关视频返回参数
	protected Map<String, Object> experienceDetailResult;
	// 最热评论返回参数
	protected Map<String, Object> hotCommentResult;
	// 最新评论返回参数
	protected Map<String, Object> newCommentResult;
	// 最热评论列表
	private ArrayList<Comment> hotComment;
	// 最新评论列表
	private ArrayList<Comment> newComment;
	// 评论列表适配器
	private TaskTopicCommentListAdapter newCommentAdapter;

	// 评论回复弹窗
	private PopupWindow popLeaveMessage;
	private EditText etLeaveMessage;
	private Button btnSend;
	private Comment comment;

	// 页数
	private int pageNoHot;
	// 页数
	private int pageNoNew;

	/**
	 * When true, a pull-up reloads page 1 instead of fetching the next page; pull-down and the
	 * pull-up reload both set it back to false.
	 */
	protected boolean isUpdate = false;

	// 分享图片
	protected String shareImage;

	private int total;

	/**
	 * Whether the hot list has fewer items than the server's Total, which decides whether a
	 * pull-up asks for another page.
	 */
	protected boolean isMoreHot;

	/**
	 * Same as isMoreHot for the newest-comments list.
	 */
	protected boolean isMoreNew;

	/**
	 * Whether the current user has liked the video; it chooses opttype "1" (cancel) or "0" (like)
	 * in the like request and is flipped or set by the like result handlers.
	 */
	private boolean isZan = false;

	/**
	 * Which comment tab is active: true for newest, false for hot. It starts false, matching the
	 * adapter, which is created on the hot list.
	 */
	protected boolean isNew = false;

	/**
	 * Whether the current user has collected the video; it picks the action sheet label and the
	 * opttype of the collect request.
	 */
	private boolean iscollect = false;

	private ListViewEmptyUtils listViewEmptyUtils;

	// 视频普通/全屏布局参数
	RelativeLayout.LayoutParams layoutParams1;
	/**
	 * layoutParams1 (width match_parent, height wrap_content) is used when the player goes
	 * landscape; layoutParams2 (200 dp high) restores the normal portrait layout.
	 */
	RelativeLayout.LayoutParams layoutParams2;

	/**
	 * Adapter position of the comment whose like button was tapped; commentZanResultHandle writes
	 * the updated comment back at this index of the active list.
	 */
	private int mPosition;

	private ScrollView scrollView;

	/**
	 * Source page taken from the launch bundle; value 1 makes setData read a topic, makes showView
	 * play the video from the detail response, and changes share links and the related-video
	 * request.
	 */
	private int frompage;

	/**
	 * Item passed in the launch bundle; its task id, vid and objtype key every request, while
	 * video holds the server's detail for it.
	 */
	private TaskVideo videoitem;

	/**
	 * Trimmed reply text, read by the add-comment request after btnSend has checked that it is not
	 * empty.
	 */
	private String leaveMessage;

	private Bundle bundle;

	private String url;

	private List<TitleMenu> videoTitleMenus;

	private String raidersid;

	private Map<String, Object> checkZanResult;

	private Map<String, Object> addAndCancelZanResult;

	private Map<String, Object> checkCollectResult;

	private Map<String, Object> addBrowseNumResult;

	protected Map<String, Object> commentZanResult;

	protected Map<String, Object> addCommentResult;

	private Topic topic;

	private List<VideoInfo> videos;

	private String str;

	private DisplayImageOptions options;

	private Map<String, Object> couponResult;

	private Map<String, Object> couponShareResult;

	private String clubid;

	/**
	 * Report reason chosen in showActionSheet, stored here because loadData reads it when it
	 * builds the report request.
	 */
	private String content;

	private Map<String, Object> reportResult;

	/**
	 * Message codes for network results: each one is passed to the request callback in loadData
	 * and handled by the same case in the handler. Codes 101 to 104 are used only as handler
	 * messages for the dialog, share outcome and refresh end.
	 */
	public static final int REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE = 10;
	public static final int REQUEST_VIDEO_DETAIL_RESULT_HANDLE = 11;
	public static final int REQUEST_HOT_COMMENT_RESULT_HANDLE = 12;
	public static final int REQUEST_NEW_COMMENT_RESULT_HANDLE = 13;
	public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 14;
	public static final int REQUEST_CHECK_COLLECT_RESULT_HANDLE = 15;
	public static final int REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE = 16;
	public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 18;
	public static final int REQUEST_REPORT_RESULT_HANDLE = 19;
	public static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 20;
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 21;
	public static final int REQUEST_CHECK_ZAN_RESULT_HANDLE = 24;
	public static final int REQUEST_COUPON_DATA_RESULT_HANDLE = 30;
	public static final int REQUEST_COUPON_SHARE_RESULT_HANDLE = 31;

	/**
	 * Created on the main thread, so response handling and view updates run on the UI thread;
	 * every case runs inside one try block, and any exception is passed to ExceptionUtil instead
	 * of crashing the activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Each REQUEST_* case stores msg.obj as the response map, logs it when it is not
				// null and then calls its result method, which handles the null case itself.
				case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
					experienceDetailResult = (Map<String, Object>) msg.obj;
					if (experienceDetailResult != null) {
						LogUtil.i(TAG, "相关视频" + experienceDetailResult.toString());
					}
					relativeResultHandle();
					break;
				case REQUEST_VIDEO_DETAIL_RESULT_HANDLE:
					videoDetailResult = (Map<String, Object>) msg.obj;
					if (videoDetailResult != null) {
						LogUtil.i(TAG, "视频详情" + videoDetailResult.toString());
					}
					videoDetailResultHandle();
					break;
				case REQUEST_HOT_COMMENT_RESULT_HANDLE:
					hotCommentResult = (Map<String, Object>) msg.obj;
					if (hotCommentResult != null) {
						LogUtil.i(TAG, "最热评论" + hotCommentResult.toString());
					}
					hotCommentResultHandle();
					break;
				case REQUEST_NEW_COMMENT_RESULT_HANDLE:
					newCommentResult = (Map<String, Object>) msg.obj;
					if (newCommentResult != null) {
						LogUtil.i(TAG, "最新" + newCommentResult.toString());
					}
					newCommentResultHandle();
					break;
				case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
					addAndCancelZanResult = (Map<String, Object>) msg.obj;
					if (addAndCancelZanResult != null) {
						LogUtil.i(TAG, addAndCancelZanResult.toString());
					}
					addAndCancelZanResultHandle();
					break;
				case REQUEST_CHECK_COLLECT_RESULT_HANDLE:
					checkCollectResult = (Map<String, Object>) msg.obj;
					if (checkCollectResult != null) {
						LogUtil.i(TAG, checkCollectResult.toString());
					}
					checkCollectResultHandle();
					break;
				case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
					addAndCancelCollectResult = (Map<String, Object>) msg.obj;
					if (addAndCancelCollectResult != null) {
						LogUtil.i(TAG, addAndCancelCollectResult.toString());
					}
					addAndCancelResultHandle();
					break;
				case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
					commentZanResult = (Map<String, Object>) msg.obj;
					if (commentZanResult != null) {
						LogUtil.i(TAG, commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
				case REQUEST_REPORT_RESULT_HANDLE:
					reportResult = (Map<String, Object>) msg.obj;
					if (reportResult != null) {
						LogUtil.i(TAG, reportResult.toString());
					}
					reportResultHandle();
					break;
				case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
					addBrowseNumResult = (Map<String, Object>) msg.obj;
					if (addBrowseNumResult != null) {
						LogUtil.i(TAG, addBrowseNumResult.toString());
					}
					// A browse-count response only sends this broadcast; the same action is also
					// sent after a successful like on the video.
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.experience.eidter");
					sendBroadcast(intent);
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					addCommentResult = (Map<String, Object>) msg.obj;
					if (addCommentResult != null) {
						LogUtil.i(TAG, addCommentResult.toString());
					}
					addCommentResultHandle();
					break;
				case REQUEST_CHECK_ZAN_RESULT_HANDLE:
					checkZanResult = (Map<String, Object>) msg.obj;
					if (checkZanResult != null) {
						LogUtil.i(TAG, checkZanResult.toString());
					}
					checkZanResultHandle();
					break;
				// Coupon data is handled here and also falls into the next case, so
				// couponShareResult holds the coupon data map as well.
				case REQUEST_COUPON_DATA_RESULT_HANDLE:
					couponResult = (Map<String, Object>) msg.obj;
					if (couponResult != null) {
						LogUtil.i(TAG, "couponResult--------" + couponResult.toString());
					}
					couponResultHandle();
					// 无 break，继续记录到分享结果
				case REQUEST_COUPON_SHARE_RESULT_HANDLE:
					couponShareResult = (Map<String, Object>) msg.obj;
					if (couponShareResult != null) {
						LogUtil.i(TAG, "couponShareResult--------" + couponShareResult.toString());
					}
					break;
				// 101 and 102 check isShowing first, so repeated show or dismiss messages are
				// harmless.
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Share outcomes passed through ShareUtils arrive as message 103 with arg1 1, 2 or
				// 3, shown as success, error or cancel; only a success with a usable coupon amount
				// logs the coupon share.
				case 103:
					switch (msg.arg1) {
					case 1:
						if (StringUtils.isNotEmpty(couamount) && !"0".equals(couamount)) {
							loadData(REQUEST_COUPON_SHARE_RESULT_HANDLE);
						}
						Tools.showInfo(context, "分享成功");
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
				// Stops the pull-to-refresh spinner; the comment result methods and the
				// no-more-pages path send this.
				case 104:
					pullList.onRefreshComplete();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * Order matters: setData creates the adapter, the reply popup and its send button, and
	 * addListeners attaches listeners to them, so setData must run before addListeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_video_detail);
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
			super.onNewIntent(intent);
			// Recreates the whole screen for the new intent on this same instance: a fresh layout,
			// then the old player is released, then the usual setup runs.
			setContentView(R.layout.activity_video_detail);
			// resetVideo runs before init, so it pauses and releases whatever player videoplay
			// held before this call.
			resetVideo();
			// The intent is replaced before setData, because setData reads its initValues bundle
			// through getIntent().
			setIntent(intent);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Pauses the player only when it reports itself activated, then drops its drawing cache and
	 * releases it.
	 */
	@TargetApi(11)
	private void resetVideo() {
		if (videoplay.isActivated()) {
			videoplay.pause();
		}
		videoplay.destroyDrawingCache();
		videoplay.release();
	}

	/**
	 * Builds layout params, the dialog and image options, reads the launch bundle, starts the
	 * video detail request, builds the reply popup and the comment adapter, then requests coupon
	 * data.
	 */
	@TargetApi(16)
	@Override
	protected void setData() {
		try {
			// 视频宽度充满屏幕
			layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// 200 dp converted to pixels for the current screen density; this is the player height
			// in portrait.
			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 200));
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackground(null);
			btnRight.setText("举报");

			progressDialog = new DialogLoad(context);

			scrollView = pullList.getRefreshableView();

			options = new DisplayImageOptions.Builder()
					// 装载时显示的图片
					.showImageOnLoading(R.drawable.usericon_default)
					// URI为空或异常时显示的图片
					.showImageForEmptyUri(R.drawable.usericon_default)
					// 加载失败或里面为空时显示的图片
					.showImageOnFail(R.drawable.usericon_default)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置图片圆角
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisk(true)
					// 考虑JPEG图像EXIF参数（旋转，翻转）
					.considerExifParams(true)
					.build();// 构建完成

			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("videoitem")) {
					videoitem = (TaskVideo) bundle.getSerializable("videoitem");
					if ("4".equals(videoitem.getObjtype())) {
						ll_club_detail.setVisibility(View.VISIBLE);
					}
					url = videoitem.getVideo();
					if (StringUtils.isNotEmpty(url)) {
						playVideo(url);
					}
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
				if (bundle.containsKey("raidersid")) {
					raidersid = bundle.getString("raidersid");
				}
				// A topic is read only when frompage is 1; elsewhere topic stays null, and the
				// comment button checks for null before using it.
				if (frompage == 1) {
					if (bundle.containsKey("topic")) {
						topic = (Topic) bundle.getSerializable("topic");
					}
				}
			}
			tv_club_name.setText(videoitem.getClubsname());
			// 获取视频详情
			loadData(REQUEST_VIDEO_DETAIL_RESULT_HANDLE);
			// 提交评论
			initPopuwindow();
			// 创建评论列表适配器
			hotComment = new ArrayList<Comment>();
			newComment = new ArrayList<Comment>();
			videoList = new ArrayList<VideoEntity>();
			videoEntities = new ArrayList<TaskVideo>();
			// The adapter is created on the hot list because isNew starts false; the tab handlers
			// later switch it with updateData.
			newCommentAdapter = new TaskTopicCommentListAdapter(context, hotComment);
			lvNew.setAdapter(newCommentAdapter);

			listViewEmptyUtils = new ListViewEmptyUtils(context, lvNew);

			pageNoHot = 1;
			pageNoNew = 1;

			// Coupon data is requested at setup so couamount and couponsid are known before the
			// user taps share.
			loadData(REQUEST_COUPON_DATA_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Wires all click, item and refresh listeners; it expects setData to have created btnSend,
	 * newCommentAdapter and scrollView's container first.
	 */
	@Override
	protected void addListeners() {
		try {
			// 俱乐部详情
			ll_club_detail.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The club page receives a Club holding only the id taken from the detail
					// response, so it is empty until that response has arrived.
					bundle = new Bundle();// 实例化一个Bundle
					Club club = new Club();
					club.setClubId(clubid);
					bundle.putSerializable("clubInfo", club);
					enterPage(ClubDetailActivity.class, bundle);
				}
			});
			ll_topic_detail_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The analytics event is sent on every tap, before the check that the detail
					// has loaded.
					AnalysisTools.sendMessage(biz.getUcode(), "4", raidersid, "5", "", biz.getLat(), biz.getLng(), "分享能力秀", "", "", "", "", "", "");
					// Sharing needs the server's video detail; until it arrives the tap does
					// nothing more.
					if (video == null) {
						return;
					}
					// A usable coupon (non-empty and not "0") routes through the rules dialog,
					// which shares from its own button; otherwise sharing starts right away.
					if (!StringUtils.isEmpty(couamount) && !"0".equals(couamount)) {
						createShareDialog();
					} else {
						if ("4".equals(video.getObjtype())) {
							LogUtil.i(TAG, "share--------------------------------------------------1");
							// The share image falls back to the video thumbnail only when nothing
							// was set, and once set it is kept for later shares.
							if (StringUtils.isEmpty(shareImage)) {
								shareImage = video.getVideoIcon();
							}
							String shareTitle = StringUtils.toString(video.getTitle());
							// Share link for objtype "4": base task URL plus id, vid, objid,
							// objtype, coupon id and the current user's ucode. An empty coupon id
							// is still appended as couponsId=.
							String shareurl = RequestConstant.taskdetailUrl + "&id=" + video.getTaskId() + "&vid=" + videoitem.getVid() + "&objid=" + video.getTaskId() + "&objtype=4&couponsId="
									+ couponsid + "&ucode=" + biz.getUcode();
							LogUtil.i(TAG, "shareurl------" + shareurl);
							String shareText = StringUtils.getSubString(video.getContent(), 40);
							ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
						} else {
							LogUtil.i(TAG, "share--------------------------------------------------2");
							if (StringUtils.isEmpty(shareImage)) {
								shareImage = video.getVideoIcon();
							}
							String shareTitle = StringUtils.toString(video.getTitle());
							String shareurl;
							// frompage 1 shares the experience page with just the id; other
							// sources share the video detail page with vid, objcode, coupon id and
							// ucode.
							if (frompage == 1) {
								LogUtil.i(TAG, "share--------------------------------------------------3");
								shareurl = RequestConstant.experienceUrl2 + "&id=" + video.getTaskId();
								LogUtil.i(TAG, "shareurl------" + shareurl);
							} else {
								LogUtil.i(TAG, "share--------------------------------------------------4");
								shareurl = RequestConstant.videodetailUrl + "&id=" + video.getTaskId() + "&vid=" + videoitem.getVid() + "&objcode=" + videoitem.getObjcode() + "&couponsId="
										+ couponsid + "&ucode=" + biz.getUcode();
								LogUtil.i(TAG, "shareurl------" + shareurl);
							}
							String shareText = StringUtils.getSubString(video.getContent(), 40);
							ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
						}
					}
				}
			});
			btLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// On-screen back button shown only in landscape: it brings back the top bar, sets the
			// 200 dp height and forces portrait.
			btn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The flag is taken from the player's current state, as the fullscreen toggle
					// handler does.
					isViewFullScreen = !videoplay.isFullScreen();
					rl_top.setVisibility(View.VISIBLE);
					videoplay.setLayoutParams(layoutParams2);
					btn_back.setVisibility(View.GONE);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
			});

			tvReport.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showActionSetting();
				}
			});

			// Reporting requires a signed-in user; an empty ucode sends the user to login instead.
			btnRight.setOnClickListener(new OnClickListener() {// 举报
						@Override
						public void onClick(View v) {
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
							} else {
								showActionSheet();
							}
						}
					});
			// The author's avatar opens the teacher page for a guest ("1") and the user's
			// challenges page otherwise; it reads video, so it expects the detail response to have
			// arrived, and showView disables it when the nickname is empty.
			ivUser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(video.getIsGuest())) {
						bundle = new Bundle();
						bundle.putString("guestid", video.getTeacherid());
						enterPage(NewTeacherDetailActivity.class, bundle);
					} else {
						bundle = new Bundle();
						bundle.putString("hisId", video.getUcode());
						enterPage(HisChallengesActivity2.class, bundle);
					}
				}
			});

			// Opens the related-video list as if coming from frompage 1, passing the current topic
			// (possibly null) and item.
			ll_detail_experience.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					bundle = new Bundle();
					bundle.putInt("frompage", 1);
					bundle.putSerializable("topic", topic);
					bundle.putSerializable("videoitem", videoitem);
					enterPage(RelativeVideoListActivity.class, bundle);
				}
			});

			ll_topic_detail_comment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Commenting needs a login and is refused when the topic's author is the
					// current user; a comment publish page is opened with request code 4097, and
					// onActivityResult reloads comments when it returns result code 4097.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (topic != null && topic.getUcode().equals(biz.getUcode())) {
						Tools.showInfo(context, "不能自己给自己评分");
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("raidersid", videoitem.getTaskId());
						bundle.putInt("frompage", 1);
						bundle.putString("page", "ability");
						enterPageForResult(PublishCommentActivity.class, bundle, 4097);
					}
				}
			});

			// The video like toggles with isZan; the guard blocks a second request until
			// addAndCancelZanResultHandle clears it.
			llAgree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点赞事件参数
					AnalysisTools.sendMessage(biz.getUcode(), "4", raidersid, "1", "", biz.getLat(), biz.getLng(), "点赞能力秀", "", "", "", "", "", "");
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
					}
				}
			});
			iv_person_icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each thumbnail opens a new detail screen for its related video and only acts
					// if that index exists; with one related video only the first thumbnail
					// responds.
					if (videoEntities != null && videoEntities.size() >= 1) {
						bundle = new Bundle();
						bundle.putSerializable("videoitem", videoEntities.get(0));
						enterPage(VideoDetailActivity.class, bundle);
					}
				}
			});

			iv_new_start.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (videoEntities != null && videoEntities.size() >= 2) {
						bundle = new Bundle();
						bundle.putSerializable("videoitem", videoEntities.get(1));
						enterPage(VideoDetailActivity.class, bundle);
					}
				}
			});

			btnSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The guard is set before validation, so an empty reply must clear it again,
					// otherwise later sends would be ignored.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						leaveMessage = etLeaveMessage.getText().toString().trim();
						// The reply goes to the comment stored by commentClick, which the
						// add-comment request reads as reviewid.
						if (StringUtils.isEmpty(leaveMessage)) {
							operateLimitFlag = false;
							Tools.showInfo(context, "回复不能为空");
						} else {
							loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
						}
					}
				}
			});

			// 最新评论
			tvNewComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtil.i(TAG, "tvNewComment---hhahhahha ");
					isNew = true;
					tvNewComment.setTextColor(getResources().getColor(R.color.color_header_bg));
					tvHotComment.setTextColor(getResources().getColor(R.color.color_333333));

					// The underline is moved to the newest tab by a right gravity with an 18 dp
					// right margin; the hot tab uses 80 dp.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					params.rightMargin = DensityUtil.dip2px(context, 18);
					ivLine.setLayoutParams(params);

					// Switching tabs reloads that tab from page 1.
					pageNoNew = 1;
					loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
				}
			});

			// 最热评论
			tvHotComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isNew = false;
					tvHotComment.setTextColor(getResources().getColor(R.color.color_header_bg));
					tvNewComment.setTextColor(getResources().getColor(R.color.color_333333));

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					// Switching tabs clears nothing here; the page-1 response clears and refills
					// the list of that tab and the adapter switches to it.
					params.rightMargin = DensityUtil.dip2px(context, 80);
					ivLine.setLayoutParams(params);
					pageNoHot = 1;
					loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
				}
			});

			// Opens the comment detail with request code 4098; a result code of 4098 reloads the
			// active tab.
			lvNew.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", newCommentAdapter.getItem(position));
					bundle.putInt("frompage", 4);
					enterPageForResult(TopicCommentDetailActivity.class, bundle, 4098);
				}
			});

			// Like, image, avatar and reply callbacks from the comment rows; each reads the
			// comment through the adapter position.
			newCommentAdapter.setItemClickListener(new ItemClickListener() {
				@Override
				public void zanClick(int position) {
					// Position and comment are stored first, because the request and
					// commentZanResultHandle use these fields after the response arrives.
					mPosition = position;
					comment = newCommentAdapter.getItem(position);
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
					}
				}

				@Override
				public void iv4Click(int position) {
					Bundle initValues = new Bundle();
					// The four image callbacks pass the same picture list with start indexes 0 to
					// 3, one for each thumbnail slot in the row.
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 3);
					enterPage(PictureManagerActivity.class, initValues);
				}

				@Override
				public void iv3Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 2);
					enterPage(PictureManagerActivity.class, initValues);
				}

				@Override
				public void iv2Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 1);
					enterPage(PictureManagerActivity.class, initValues);
				}

				@Override
				public void iv1Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 0);
					enterPage(PictureManagerActivity.class, initValues);
				}

				@Override
				public void ivClick(int position) {
					// A comment without a ucode ignores avatar taps; guests ("1") open the teacher
					// page by teacherid, others open the user center by ucode.
					if (!StringUtils.isEmpty(newCommentAdapter.getItem(position).getUcode())) {
						if ("1".equals(newCommentAdapter.getItem(position).getIsGuest())) {
							bundle = new Bundle();
							bundle.putString("guestid", newCommentAdapter.getItem(position).getTeacherid());
							enterPage(NewTeacherDetailActivity.class, bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("ucode", newCommentAdapter.getItem(position).getUcode());
							Log.i(TAG, newCommentAdapter.getItem(position).getUcode());
							enterPage(HisCenterActivity.class, bundle);
						}
					}
				}

				@Override
				public void commentClick(int position) {
					// The reply popup is shown and the target comment remembered; the keyboard is
					// opened 350 ms later, after the popup has been shown.
					showPopupWindow(popLeaveMessage);
					comment = newCommentAdapter.getItem(position);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							openkeybord();
						}
					}, 350);
				}

				@Override
				public void commentMoreClick(int position) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", newCommentAdapter.getItem(position));
					enterPageForResult(TopicCommentDetailActivity.class, bundle, 4098);
				}
			});

			// Pull-down always reloads page 1 of the active tab and clears isUpdate.
			pullList.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						isUpdate = false;
						if (isNew) {
							pageNoNew = 1;
							loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
						} else {
							pageNoHot = 1;
							loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "下拉更多");
						// Pull-up loads the next page only while the active tab has more items;
						// otherwise it shows a toast and sends 104 so the spinner stops without a
						// request.
						if (isUpdate) {
							if (isNew) {
								pageNoNew = 1;
								loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
							} else {
								pageNoHot = 1;
								loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
							}
							isUpdate = false;
						} else {
							if (isNew) {
								if (isMoreNew) {
									pageNoNew++;
									loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
								} else {
									Tools.showInfo(context, R.string.no_more);
									handler.sendEmptyMessage(104);
								}
							} else {
								if (isMoreHot) {
									pageNoHot++;
									loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
								} else {
									Tools.showInfo(context, R.string.no_more);
									handler.sendEmptyMessage(104);
								}
							}
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds and sends one request for the given REQUEST_* code on a new HttpUtils. The callback
	 * gets the handler and the same code, so the response reaches that code's case in the handler.
	 * Unknown codes send nothing.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		switch (flag) {
		case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
			// Cache expiry is given in milliseconds: 1000 keeps a cached response for 1 s, and
			// 1000 * 5 for 5 s.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params1 = RequestUtils.getRequestParams();
			params1.addQueryStringParameter("objtype", videoitem.getObjtype());
			params1.addQueryStringParameter("vid", videoitem.getVid());
			params1.addQueryStringParameter("ucode", biz.getUcode());
			// objcode is sent only when frompage is not 1, and it is read from topic.
			if (frompage != 1) {
				params1.addQueryStringParameter("objcode", topic.getCategorypcode());
			}
			http.send(HttpMethod.GET, "http://api.example/clubs/findClubstaskvideoList.do", params1, new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE));
			break;
		case REQUEST_VIDEO_DETAIL_RESULT_HANDLE:
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params4 = RequestUtils.getRequestParams();
			params4.addQueryStringParameter("ucode", biz.getUcode());// ucode
			params4.addQueryStringParameter("objid", videoitem.getTaskId());// 任务ID
			params4.addQueryStringParameter("objtype", videoitem.getObjtype());
			params4.addQueryStringParameter("vid", videoitem.getVid());

			http.send(HttpMethod.GET, RequestConstant.REQUEST_VIDEO_DETAIL_URL, params4, new MyHttpRequestCallBack(handler, REQUEST_VIDEO_DETAIL_RESULT_HANDLE));
			break;
		case REQUEST_HOT_COMMENT_RESULT_HANDLE:
			// Hot and newest comments use the same endpoint and item; hot adds order=1, the newest
			// request sends no order, and both ask for 20 rows of the current page number.
			http.configCurrentHttpCacheExpiry(1000 * 5);
			RequestParams params2 = RequestUtils.getRequestParams();
			params2.addQueryStringParameter("pageNo", String.valueOf(pageNoHot));
			params2.addQueryStringParameter("PageRows", "20");
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params2.addQueryStringParameter("ucode", biz.getUcode());
			}
			params2.addQueryStringParameter("objid", videoitem.getTaskId());
			params2.addQueryStringParameter("objtype", "1");
			params2.addQueryStringParameter("order", "1");
			params2.addQueryStringParameter("vision", "2.12");
			params2.addQueryStringParameter("zandetype", "7");
			http.send(HttpMethod.GET, "http://api.example/common/findReviewList.do", params2, new MyHttpRequestCallBack(handler, REQUEST_HOT_COMMENT_RESULT_HANDLE));
			break;
		case REQUEST_NEW_COMMENT_RESULT_HANDLE:
			http.configCurrentHttpCacheExpiry(1000 * 5);
			RequestParams params3 = RequestUtils.getRequestParams();
			params3.addQueryStringParameter("pageNo", String.valueOf(pageNoNew));
			params3.addQueryStringParameter("pageRows", "20");
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params3.addQueryStringParameter("ucode", biz.getUcode());
			}
			params3.addQueryStringParameter("objid", videoitem.getTaskId());
			params3.addQueryStringParameter("objtype", "1");
			params3.addQueryStringParameter("vision", "2.12");
			params3.addQueryStringParameter("zandetype", "7");
			http.send(HttpMethod.GET, "http://api.example/common/findReviewList.do", params3, new MyHttpRequestCallBack(handler, REQUEST_NEW_COMMENT_RESULT_HANDLE));
			break;
		case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
			http.configCurrentHttpCacheExpiry(1000 * 5);
			RequestParams params5 = RequestUtils.getRequestParams();
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params5.addQueryStringParameter("ucode", biz.getUcode());
			}
			params5.addQueryStringParameter("objid", videoitem.getTaskId());
			params5.addQueryStringParameter("objtype", "0");// 答案类型0,评论类型7
			// opttype is chosen from the like state known before the request: already liked sends
			// "1" (cancel), otherwise "0" (like).
			if (isZan) {
				params5.addQueryStringParameter("opttype", "1");// 操作类型0点赞1取消点赞
			} else {
				params5.addQueryStringParameter("opttype", "0");// 操作类型0点赞1取消点赞
			}
			http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params5, new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
			break;
		case REQUEST_CHECK_COLLECT_RESULT_HANDLE:
			RequestParams params7 = RequestUtils.getRequestParams();
			params7.addQueryStringParameter("ucode", biz.getUcode());
			params7.addQueryStringParameter("objid", videoitem.getTaskId());
			params7.addQueryStringParameter("objtype", "4");
			http.send(HttpMethod.POST, "http://api.example/members/checkIsCollectioned.do", params7, new MyHttpRequestCallBack(handler, REQUEST_CHECK_COLLECT_RESULT_HANDLE));
			break;
		case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
			http.configCurrentHttpCacheExpiry(1000 * 5);
			// Message 101 shows the loading dialog; addAndCancelResultHandle dismisses it with
			// 102.
			handler.sendEmptyMessage(101);
			RequestParams params6 = RequestUtils.getRequestParams();
			params6.addQueryStringParameter("ucode", biz.getUcode());
			params6.addQueryStringParameter("objid", videoitem.getTaskId());
			params6.addQueryStringParameter("objtype", "4");
			if (iscollect) {
				params6.addQueryStringParameter("opttype", "1");// 操作类型0收藏1取消收藏
			} else {
				params6.addQueryStringParameter("opttype", "0");// 操作类型0收藏1取消收藏
			}
			http.send(HttpMethod.POST, "http://api.example/members/addCollection.do", params6, new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE));
			break;
		case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
			handler.sendEmptyMessage(101);
			RequestParams params8 = RequestUtils.getRequestParams();
			params8.addQueryStringParameter("ucode", biz.getUcode());
			params8.addQueryStringParameter("objid", comment.getCommentid());// 评论的ID
			params8.addQueryStringParameter("objtype", "7");// 答案类型0,评论类型7
			// The comment's own isZan string becomes opttype: per the comment above, "0" likes and
			// "1" cancels, so the request inverts what the row shows.
			params8.addQueryStringParameter("opttype", comment.getIsZan());// 操作类型0点赞1取消点赞
			http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params8, new MyHttpRequestCallBack(handler, REQUEST_ZAN_COMMENT_RESULT_HANDLE));
			break;
		case REQUEST_REPORT_RESULT_HANDLE:
			http.configCurrentHttpCacheExpiry(1000 * 5);
			RequestParams params9 = RequestUtils.getRequestParams();
			// Report fields go in the request body; content is the reason stored by report().
			params9.addBodyParameter("ucode", biz.getUcode());// 登录的人
			params9.addBodyParameter("objid", videoitem.getTaskId());// 能力秀ID
			params9.addBodyParameter("objtype", "7");
			params9.addBodyParameter("fromapp", "1");
			params9.addBodyParameter("content", content);
			http.send(HttpMethod.POST, "http://api.example/common/addReport.do", params9, new MyHttpRequestCallBack(handler, REQUEST_REPORT_RESULT_HANDLE));
			break;
		case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
			RequestParams params10 = RequestUtils.getRequestParams();
			params10.addQueryStringParameter("objiid", videoitem.getTaskId());
			// Needs video, which holds because this request is only sent from showView after the
			// detail has been parsed.
			if ("4".equals(video.getObjtype())) {
				params10.addQueryStringParameter("opttype", "4");// 操作类型
			} else {
				params10.addQueryStringParameter("opttype", "1");// 操作类型
			}
			http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params10, new MyHttpRequestCallBack(handler, REQUEST_ADD_BROWSENUM_RESULT_HANDLE));
			break;
		case REQUEST_ADD_COMMENT_RESULT_HANDLE:
			RequestParams params11 = RequestUtils.getRequestParams();
			// reviewid comes from the comment chosen in commentClick, so a reply can be sent only
			// after a row's reply button was used.
			params11.addBodyParameter("reviewid", comment.getCommentid());// 评论id
			params11.addBodyParameter("fromapp", "1");
			params11.addBodyParameter("objtype", "4");// 类型
			params11.addBodyParameter("content", leaveMessage);// 回复内容
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params11.addBodyParameter("ucode", biz.getUcode());
			}
			http.send(HttpMethod.POST, "http://api.example/raiders/addReplayRaidersReview.do", params11, new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_RESULT_HANDLE));
			break;
		case REQUEST_CHECK_ZAN_RESULT_HANDLE:
			RequestParams params14 = RequestUtils.getRequestParams();
			params14.addQueryStringParameter("ucode", biz.getUcode());// ucode;
			params14.addQueryStringParameter("objid", videoitem.getTaskId());// 答案ID
			params14.addQueryStringParameter("objtype", "0");// 答案类型0,评论类型7
			http.send(HttpMethod.POST, RequestConstant.REQUEST_CHECK_IS_ZAN_URL, params14, new MyHttpRequestCallBack(handler, REQUEST_CHECK_ZAN_RESULT_HANDLE));
			break;
		case REQUEST_COUPON_DATA_RESULT_HANDLE:
			// Coupon requests build their own HttpUtils with a 1 s cache expiry.
			http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000 * 1);
			RequestParams params17 = RequestUtils.getRequestParams();
			params17.addQueryStringParameter("model", "2");
			http.send(HttpMethod.GET, "http://api.example/coupons/findModelCoupons.do", params17, new MyHttpRequestCallBack(handler, REQUEST_COUPON_DATA_RESULT_HANDLE));
			break;
		case REQUEST_COUPON_SHARE_RESULT_HANDLE:
			http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000 * 1);
			RequestParams params18 = RequestUtils.getRequestParams();
			params18.addQueryStringParameter("model", "2");
			params18.addQueryStringParameter("couponsid", couponsid);
			params18.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpMethod.GET, "http://api.example/coupons/addShareCouponsLogs.do", params18, new MyHttpRequestCallBack(handler, REQUEST_COUPON_SHARE_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * First action sheet: collect or uncollect (label from iscollect) and report.
	 */
	private void showActionSetting() {
		String text;
		if (iscollect) {
			text = "取消收藏";
		} else {
			text = "收藏";
		}
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(text, "举报").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:// 收藏
							// The guard is set before the login check, so the no-login path must
							// clear it again.
							if (!operateLimitFlag) {
								operateLimitFlag = true;
								if (StringUtils.isEmpty(biz.getUcode())) {
									toLogin();
									operateLimitFlag = false;
								} else {
									loadData(REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE);
								}
							}
							break;
						// Report here needs a login and then opens the reason sheet.
						case 1:// 举报
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
							} else {
								showActionSheet();
							}
							break;

						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Reason sheet built from the club_report string array; its first three entries become
	 * buttons, so the array needs at least three entries.
	 */
	private void showActionSheet() {
		final String[] array = context.getResources().getStringArray(R.array.club_report);
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle("取消").setOtherButtonTitles(array[0], array[1], array[2]).setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:// 举报
							report(array[0]);
							break;
						case 1:// 举报
							report(array[1]);
							break;
						case 2:// 举报
							report(array[2]);
							break;

						default:
							break;
						}
					}
				}).show();
	}

	/**
	 * Ignored while another guarded action is running; the chosen text is stored in content
	 * because loadData reads the field.
	 */
	private void report(String text) {
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			content = text;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}

	/**
	 * On code "1" the first row of data.Rows gives the coupon id and amount; an empty Rows list
	 * keeps the earlier values, and any other code shows a load-failed toast.
	 */
	protected void couponResultHandle() {
		try {
			if (couponResult != null && !"".equals(couponResult)) {
				if ("1".equals(couponResult.get("code"))) {

					Map<String, Object> datamap = (Map<String, Object>) couponResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) datamap.get("Rows");
					if (list.size() != 0) {
						Map<String, Object> map = list.get(0);
						couponsid = StringUtils.toString(map.get("id"));
						couamount = StringUtils.toString(map.get("amount"));
						LogUtil.i(TAG, "分享奖学金券数据：couponsid" + couponsid + "----------couamount" + couamount);
					}
				} else {
					Tools.showInfo(context, "加载数据失败！");
				}
			} else {
				Tools.showInfo(context, "数据请求出错！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The guard is cleared first, so a reply of any kind allows the next action; the thank-you
	 * toast appears only when data is the string "true".
	 */
	private void reportResultHandle() {
		try {
			operateLimitFlag = false;
			if (reportResult != null && !"".equals(reportResult)) {
				if ("1".equals(reportResult.get("code"))) {
					String data = StringUtils.toString(reportResult.get("data"));
					if ("true".equals(data)) {
						Tools.showInfo(context, "感谢您的举报，我们会尽快处理！");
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
	 * Parses one page of newest comments into Comment objects, appends them to newComment
	 * (clearing it first on page 1), updates isMoreNew and hands the list to the adapter.
	 */
	private void newCommentResultHandle() {
		try {
			// The spinner is stopped before parsing, so it ends on success, failure or exception
			// alike.
			handler.sendEmptyMessage(104);
			if (newCommentResult != null && !"".equals(newCommentResult)) {
				if ("1".equals(newCommentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) newCommentResult.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					// A Total of 0 shows the padded empty view with a prompt text; the rows are
					// still parsed.
					if (total == 0) {
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50));// 自定义padding
						listViewEmptyUtils.setEmptyText("赶紧去评分吧");
					}
					// Page 1 replaces the list, later pages append, so the adapter shows every
					// page loaded so far.
					if (pageNoNew == 1) {
						if (newComment != null) {
							newComment.clear();
						}
					}

					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> maps = list.get(i);
						Comment comment = new Comment();
						comment.setName(StringUtils.toString(maps.get("nickname")));
						comment.setScore(StringUtils.toString(maps.get("score")));
						comment.setContent(StringUtils.toString(maps.get("content")));
						comment.setCreateTime(StringUtils.toString(maps.get("createtime")));
						comment.setIcon(StringUtils.toString(maps.get("uicon")));
						comment.setObjid(StringUtils.toString(maps.get("objid")));
						comment.setCommentid(StringUtils.toString(maps.get("id")));
						comment.setUcode(StringUtils.toString(maps.get("cucode")));
						comment.setZanNum(StringUtils.toInt(maps.get("zannum")));
						comment.setCommentNum(StringUtils.toInt(maps.get("replays")));
						comment.setIsZan(StringUtils.toString(maps.get("iszaned")));
						comment.setIsGuest(StringUtils.toString(maps.get("isclubsds")));
						comment.setTeacherid(StringUtils.toString(maps.get("gid")));
						comment.setChildAge(StringUtils.toString(maps.get("childage")));
						comment.setChildSex(StringUtils.toString(maps.get("childsex")));
						// icon and sicon are comma-separated lists matched by index: with icons
						// a,b,c and sicons x,y, the pictures are a/x, b/y and c with no sicon.
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(maps.get("icon")));

						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(maps.get("sicon")));
						List<Picture> picture;
						if (icons != null) {
							picture = new ArrayList<Picture>();
							for (int j = 0; j < icons.size(); j++) {
								Picture pictures = new Picture();

								pictures.setIcon(icons.get(j));
								if (sicons != null && sicons.size() > j) {
									pictures.setSicon(sicons.get(j));
								}

								picture.add(pictures);
							}
							comment.setLists(picture);
						}

						List<Comment> commentslist = new ArrayList<Comment>();
						// Each reply's fields sit under a "properties" map; only nickname, content
						// and time are kept.
						List<Map<String, Object>> replaylsts = (List<Map<String, Object>>) maps.get("replaylst");
						if (replaylsts != null && replaylsts.size() > 0) {
							for (int k = 0; k < replaylsts.size(); k++) {
								Map<String, Object> replaylst = replaylsts.get(k);
								Map<String, Object> properties = (Map<String, Object>) replaylst.get("properties");
								Comment commentlist = new Comment();
								commentlist.setName(StringUtils.toString(properties.get("nickname")));
								commentlist.setContent(StringUtils.toString(properties.get("content")));
								commentlist.setCreateTime(StringUtils.toString(properties.get("createtime")));
								commentslist.add(commentlist);
							}
							comment.setCommentlists(commentslist);
						}
						newComment.add(comment);
					}

					LogUtil.i(TAG, "当前页数据条数：" + newComment.size());
					// More pages exist while the loaded count is below Total: with Total 45 and 20
					// rows a page, counts 20 and 40 leave it true and 45 makes it false.
					isMoreNew = newComment.size() < total;
					newCommentAdapter.updateData(newComment);
				}
			} else {
				// A null response undoes the page increment made by the pull-up, so the next
				// pull-up asks for the same page again; for example page 3 fails, the counter
				// returns to 2, and the next pull-up asks for 3.
				if (pageNoNew > 1) {
					pageNoNew--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Same parsing and paging as newCommentResultHandle, but for hotComment, pageNoHot and
	 * isMoreHot.
	 */
	protected void hotCommentResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (hotCommentResult != null && !"".equals(hotCommentResult)) {
				if ("1".equals(hotCommentResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) hotCommentResult.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50));// 自定义padding
						listViewEmptyUtils.setEmptyText("赶紧去评分吧");
					}
					if (pageNoHot == 1) {
						if (hotComment != null) {
							hotComment.clear();
						}
					}

					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> maps = list.get(i);
						Comment comment = new Comment();
						comment.setName(StringUtils.toString(maps.get("nickname")));
						comment.setScore(StringUtils.toString(maps.get("score")));
						comment.setContent(StringUtils.toString(maps.get("content")));
						comment.setCreateTime(StringUtils.toString(maps.get("createtime")));
						comment.setIcon(StringUtils.toString(maps.get("uicon")));
						comment.setObjid(StringUtils.toString(maps.get("objid")));
						comment.setCommentid(StringUtils.toString(maps.get("id")));
						comment.setUcode(StringUtils.toString(maps.get("cucode")));
						comment.setZanNum(StringUtils.toInt(maps.get("zannum")));
						comment.setCommentNum(StringUtils.toInt(maps.get("replays")));
						comment.setIsZan(StringUtils.toString(maps.get("iszaned")));
						comment.setIsGuest(StringUtils.toString(maps.get("isclubsds")));
						comment.setTeacherid(StringUtils.toString(maps.get("gid")));
						comment.setChildAge(StringUtils.toString(maps.get("childage")));
						comment.setChildSex(StringUtils.toString(maps.get("childsex")));

						List<String> icons = StringUtils.splitByComma(StringUtils.toString(maps.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(maps.get("sicon")));
						List<Picture> picture;
						if (icons != null) {
							picture = new ArrayList<Picture>();
							for (int j = 0; j < icons.size(); j++) {

								Picture pictures = new Picture();
								pictures.setIcon(icons.get(j));
								if (sicons != null && sicons.size() > j) {
									pictures.setSicon(sicons.get(j));
								}
								picture.add(pictures);
							}
							comment.setLists(picture);
						}
						List<Comment> commentslist = new ArrayList<Comment>();
						List<Map<String, Object>> replaylsts = (List<Map<String, Object>>) maps.get("replaylst");
						if (replaylsts != null && replaylsts.size() > 0) {
							for (int k = 0; k < replaylsts.size(); k++) {
								Map<String, Object> replaylst = replaylsts.get(k);
								Map<String, Object> properties = (Map<String, Object>) replaylst.get("properties");
								Comment commentlist = new Comment();
								commentlist.setName(StringUtils.toString(properties.get("nickname")));
								commentlist.setContent(StringUtils.toString(properties.get("content")));
								commentlist.setCreateTime(StringUtils.toString(properties.get("createtime")));
								commentslist.add(commentlist);
							}
							comment.setCommentlists(commentslist);
						}
						hotComment.add(comment);
					}
					LogUtil.i(TAG, "当前页数据条数：" + hotComment.size());
					isMoreHot = hotComment.size() < total;
					// The adapter is always pointed at the list just parsed, so a hot response
					// makes the hot list visible even if it is the initial load.
					newCommentAdapter.updateData(hotComment);
				}
			} else {
				if (pageNoHot > 1) {
					pageNoHot--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 回复提交结果
	 */
	private void addCommentResultHandle() {
		// The guard is cleared first; on success the popup is closed, the text cleared and the
		// active tab reloaded so the new reply shows.
		try {
			operateLimitFlag = false;
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				if ("1".equals(addCommentResult.get("code"))) {
					Tools.showInfo(context, "提交成功");
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					// After a successful reply, the tab currently shown is reloaded from page 1.
					if (isNew) {
						pageNoNew = 1;
						loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
					} else {
						pageNoHot = 1;
						loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
					}
				} else {
					// 错误信息
					Tools.showInfo(VideoDetailActivity.this, "添加回复网络请求失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 评论点赞结果
	 */
	private void commentZanResultHandle() {
		// Clears the guard and dismisses the dialog, then changes the stored comment according to
		// the reply and writes it back at mPosition of the active list.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String data = StringUtils.toString(commentZanResult.get("data"));
					if ("true".equals(data)) {
						// A confirmed toggle flips the row locally: isZan "0" with 5 likes becomes
						// "1" with 6, and "1" with 6 becomes "0" with 5.
						if ("0".equals(comment.getIsZan())) {
							comment.setIsZan("1");
							comment.setZanNum(comment.getZanNum() + 1);
						} else {
							comment.setIsZan("0");
							comment.setZanNum(comment.getZanNum() - 1);
						}
						// The comment is written back into the active list by position, so this
						// expects the list not to have been reloaded between the tap and the
						// reply.
						if (isNew) {
							newComment.set(mPosition, comment);
							newCommentAdapter.updateData(newComment);
						} else {
							hotComment.set(mPosition, comment);
							newCommentAdapter.updateData(hotComment);
						}
					}
				} else {
					String errorCode = String.valueOf(commentZanResult.get("data"));
					// Error data "108" sets the row to "1" and "109" sets it to "0", without
					// changing the like count.
					if ("108".equals(errorCode)) {
						comment.setIsZan("1");
						if (isNew) {
							newComment.set(mPosition, comment);
							newCommentAdapter.updateData(newComment);
						} else {
							hotComment.set(mPosition, comment);
							newCommentAdapter.updateData(hotComment);
						}
					} else if ("109".equals(errorCode)) {
						comment.setIsZan("0");
						if (isNew) {
							newComment.set(mPosition, comment);
							newCommentAdapter.updateData(newComment);
						} else {
							hotComment.set(mPosition, comment);
							newCommentAdapter.updateData(hotComment);
						}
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
	 * Parses data.Rows of the detail response; each row replaces video and clubid and calls
	 * showView, so with several rows the last one is what remains.
	 */
	protected void videoDetailResultHandle() {
		try {
			if (videoDetailResult != null && !"".equals(videoDetailResult)) {
				if ("1".equals(videoDetailResult.get("code"))) {
					Map<String, Object> datamap = (Map<String, Object>) videoDetailResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) datamap.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);

						video = new TaskVideo();
						video.setId(StringUtils.toString(map.get("id")));
						video.setUcode(StringUtils.toString(map.get("ucode")));
						video.setIsGuest(StringUtils.toString(map.get("isclubsds")));
						video.setTeacherid(StringUtils.toString(map.get("gid")));
						video.setNickName(StringUtils.toString(map.get("nickname")));
						video.setUicon(StringUtils.toString(map.get("uicon")));
						video.setVideo(StringUtils.toString(map.get("video")));
						video.setVideoIcon(StringUtils.toString(map.get("videoicon")));

						// objid goes through toInt and back to a string before it is stored as the
						// task id used in share links.
						video.setTaskId(StringUtils.toInt(map.get("objid")) + "");
						video.setObjtype(StringUtils.toString(map.get("objtype")));
						video.setTitle(StringUtils.toString(map.get("title")));
						video.setContent(StringUtils.toString(map.get("content")));
						video.setBrowseNum(StringUtils.toString(map.get("browsenum")));
						video.setAgreenumber(StringUtils.toString(map.get("zannum")));
						video.setCommentnumber(StringUtils.toString(map.get("reviewnum")));
						video.setCreatetime(StringUtils.toString(map.get("createtime")));

						// The club id is kept for the club detail click, which otherwise sends an
						// empty Club.
						clubid = StringUtils.toString(map.get("clubsid"));

						// showView fills the header and then starts the first hot-comment page and
						// the browse-count request.
						showView(map);
					}
				} else {
					Tools.showInfo(VideoDetailActivity.this, "视频网络返回数据失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills the header views from video and starts the requests that depend on the detail being
	 * known.
	 */
	private void showView(Map<String, Object> map) {
		// For frompage 1 the video plays from the detail response; for other sources setData
		// already played the launch item's URL.
		if (frompage == 1) {
			playVideo(video.getVideo());
		}
		// A like count of exactly 0 shows the placeholder label; any other value, including an
		// empty one, goes through digitalFormat.
		if (!StringUtils.isEmpty(video.getAgreenumber()) && StringUtils.toInt(video.getAgreenumber()) == 0) {
			tvAgree.setText("顶");
		} else {
			tvAgree.setText(StringUtils.digitalFormat(video.getAgreenumber()));
		}
		if (!StringUtils.isEmpty(video.getCommentnumber()) && StringUtils.toInt(video.getCommentnumber()) == 0) {
		}

		// The title falls back to the content text when the title is empty.
		if (StringUtils.isEmpty(video.getTitle())) {
			tvTopicTitle.setText(video.getContent());
		} else {
			tvTopicTitle.setText(StringUtils.toString(video.getTitle()));
		}
		// For objtype "4" the bar title is the nickname followed by a suffix; otherwise it is the
		// video title.
		if ("4".equals(video.getObjtype())) {
			tv_title.setText(video.getNickName() + "的挑战");
		} else {
			tv_title.setText(video.getTitle());
		}
		tv_content.setText(video.getContent());
		imageLoader.displayImage(video.getUicon(), ivUser, options);

		if ("1".equals(video.getIsGuest())) {
			ivUserGuest.setVisibility(View.VISIBLE);
		} else {
			ivUserGuest.setVisibility(View.GONE);
		}
		// Without a nickname a default name and default avatar are shown and both views are
		// disabled, so the author's page cannot be opened.
		if (StringUtils.isEmpty(video.getNickName())) {
			tvNickname.setText("能go网友");
			imageLoader.displayImage(Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default)), ivUser);
			ivUser.setEnabled(false);
			tvNickname.setEnabled(false);
		} else {
			tvNickname.setText(video.getNickName());
			ivUser.setEnabled(true);
			tvNickname.setEnabled(true);
		}

		tvStarttime.setText(StringUtils.serviceTimeToYearDay(video.getCreatetime()));

		// 评论列表
		loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);

		// 添加视频点击量统计
		loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);
	}

	/**
	 * Builds the menu list and a single standard-definition MP4 source, attaches a listener that
	 * only logs, starts playback and installs the fullscreen toggle handler.
	 */
	@SuppressLint("NewApi")
	private void playVideo(String url) {
		videoTitleMenus = new ArrayList<TitleMenu>();

		TitleMenu sinaVideoMenu = new TitleMenu();
		sinaVideoMenu.iconId = R.drawable.ic_share;
		sinaVideoMenu.action = new PlayerActionInterface() {
			@Override
			public void action() {
			}
		};

		videoTitleMenus.add(sinaVideoMenu);

		TitleMenu collectVideoMenu = new TitleMenu();
		collectVideoMenu.iconId = R.drawable.ic_favorite;

		videoTitleMenus.add(collectVideoMenu);

		TitleMenu idioVideoMenu = new TitleMenu();
		idioVideoMenu.iconId = R.drawable.ic_perm_identity;

		videoTitleMenus.add(idioVideoMenu);

		// The video list always has one entry, so the player gets a single quality option.
		videos = new ArrayList<VideoInfo>();

		VideoInfo av1 = new VideoInfo();
		av1.description = "标清";
		av1.type = VideoType.MP4;
		av1.url = url;
		videos.add(av1);

		// Player errors are only printed, so a failing URL leaves the screen as it is.
		videoplay.setListener(new PlayerListener() {
			@Override
			public void onError(Exception arg0) {
				arg0.printStackTrace();
			}

			@Override
			public void onStateChanged(int arg0) {
				Log.d("VideoTaskActivity", "player states:" + arg0);
				LogUtil.i(TAG, "player states:" + arg0);
			}
		});

		videoplay.play(videos);

		// The toggle handler swaps layouts by the player's reported state: when it reports full
		// screen the portrait layout is restored, otherwise the top bar is hidden, the back button
		// shown, the height becomes wrap_content and landscape is forced.
		videoplay.setToggleFullScreenHandler(new UiChangeInterface() {

			@Override
			public void OnChange() {
				LogUtil.i(TAG, "是否是全屏模式：" + videoplay.isFullScreen());
				// The flag is the negation of the player's state, so it is true exactly when this
				// handler takes the landscape branch.
				isViewFullScreen = !videoplay.isFullScreen();
				if (videoplay.isFullScreen()) {
					rl_top.setVisibility(View.VISIBLE);
					btn_back.setVisibility(View.GONE);
					videoplay.setLayoutParams(layoutParams2);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				} else {
					rl_top.setVisibility(View.GONE);
					btn_back.setVisibility(View.VISIBLE);
					videoplay.setLayoutParams(layoutParams1);
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			}
		});

	}

	/**
	 * Appends one TaskVideo per row of data.Rows to videoEntities and then updates the thumbnails;
	 * the list is not cleared here.
	 */
	protected void relativeResultHandle() {
		try {
			if (experienceDetailResult != null && !"".equals(experienceDetailResult)) {
				if ("1".equals(experienceDetailResult.get("code"))) {
					Map<String, Object> datamap = (Map<String, Object>) experienceDetailResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) datamap.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						TaskVideo videoEntity = new TaskVideo();
						videoEntity.setVideo(StringUtils.toString(map.get("video")));
						videoEntity.setVideoIcon(StringUtils.toString(map.get("videoicon")));
						videoEntity.setObjtype(StringUtils.toString(map.get("objtype")));
						videoEntity.setTaskId(StringUtils.toInt(map.get("objid")) + "");
						videoEntity.setNickName(StringUtils.toString(map.get("nickname")));
						videoEntity.setVid(StringUtils.toInt(map.get("vid")) + "");
						// Only video, thumbnail, objtype, task id, nickname and vid are kept,
						// which is enough for the thumbnails and to open another detail screen.
						videoEntities.add(videoEntity);
					}
					showVideoRelativeList();
				} else {
					Tools.showInfo(context, R.string.load_activity_detail_failed);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows up to two related thumbnails: two or more fill both slots, one fills the first and
	 * hides the second, and none hides the section.
	 */
	private void showVideoRelativeList() {
		if (videoEntities != null) {
			if (videoEntities.size() > 0) {
				ll_relative.setVisibility(View.VISIBLE);
			} else {
				ll_relative.setVisibility(View.GONE);
				ll_detail_experience.setVisibility(View.GONE);
			}

			if (videoEntities.size() >= 2) {
				imageLoader.displayImage(videoEntities.get(0).getVideoIcon(), iv_person_icon, options);
				imageLoader.displayImage(videoEntities.get(1).getVideoIcon(), iv_new_start, options);
			} else if (videoEntities.size() == 1) {
				imageLoader.displayImage(videoEntities.get(0).getVideoIcon(), iv_person_icon, options);
				// INVISIBLE keeps the second slot's space in the layout while hiding it.
				iv_relative.setVisibility(View.INVISIBLE);
			} else {
				ll_relative.setVisibility(View.GONE);
			}

		} else {
			ll_relative.setVisibility(View.GONE);
			ll_same_video.setVisibility(View.VISIBLE);
			View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
			TextView tv_name = ((TextView) viewItem.findViewById(R.id.tv_name));
			tv_name.setText("暂时没有相关视频");
			ll_same_video.addView(viewItem);
		}
	}

	private Map<String, Object> addAndCancelCollectResult;

	/**
	 * Clears the guard and sets iscollect from each row's iscollectioned flag; the last row wins,
	 * and empty Rows or a failed reply leave the earlier value.
	 */
	private void checkCollectResultHandle() {
		try {
			operateLimitFlag = false;
			if (checkCollectResult != null && !"".equals(checkCollectResult)) {
				if ("1".equals(checkCollectResult.get("code"))) {
					Map<String, Object> datamap = (Map<String, Object>) checkCollectResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) datamap.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						String iscollectioned = StringUtils.toString(map.get("iscollectioned"));
						if ("1".equals(iscollectioned)) {
							iscollect = true;
						} else {
							iscollect = false;
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Clears the guard, dismisses the dialog and toggles iscollect when the server answers,
	 * showing a message chosen by the new state.
	 */
	@SuppressWarnings("deprecation")
	private void addAndCancelResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addAndCancelCollectResult != null && !"".equals(addAndCancelCollectResult)) {
				if ("1".equals(addAndCancelCollectResult.get("code"))) {
					String flag = StringUtils.toString(addAndCancelCollectResult.get("data"));
					// The state flips on any code "1" reply; when data is not "true" the message
					// is picked from the flipped state.
					iscollect = !iscollect;
					if ("true".equals(flag)) {
						if (iscollect) {
							Tools.showInfo(context, "收藏成功");
						} else {
							Tools.showInfo(context, "取消收藏成功");
						}
					} else {
						if (iscollect) {
							Tools.showInfo(context, "收藏失败");
						} else {
							Tools.showInfo(context, "取消收藏失败");
						}
					}
				} else {
					// Error data "108" or "109" also flips iscollect, with its own message; any
					// other error leaves the state and shows a generic failure.
					String errorCode = String.valueOf(addAndCancelCollectResult.get("data"));
					if ("108".equals(errorCode)) {
						Tools.showInfo(VideoDetailActivity.this, "已取消收藏");
						iscollect = !iscollect;
					} else if ("109".equals(errorCode)) {
						Tools.showInfo(VideoDetailActivity.this, "已收藏");
						iscollect = !iscollect;
					} else {
						Tools.showInfo(context, "收藏或取消收藏失败");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加点赞处理
	 */
	private void addAndCancelZanResultHandle() {
		try {
			// Clears the guard, flips isZan on a code "1" reply and updates the count and icon;
			// only a data of "true" changes the count.
			operateLimitFlag = false;
			if (addAndCancelZanResult != null && !"".equals(addAndCancelZanResult)) {
				if ("1".equals(addAndCancelZanResult.get("code"))) {
					String flag = StringUtils.toString(addAndCancelZanResult.get("data"));
					// Example: isZan false and 7 likes; the request sent opttype "0", a "true"
					// reply makes isZan true, the count 8 and the liked icon.
					isZan = !isZan;
					if ("true".equals(flag)) {
						if (isZan) {
							video.setAgreenumber(StringUtils.toString(StringUtils.toInt(video.getAgreenumber()) + 1));
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_zan, 0, 0, 0);
						} else {
							video.setAgreenumber(StringUtils.toString(StringUtils.toInt(video.getAgreenumber()) - 1));
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
						}
						tvAgree.setText(StringUtils.digitalFormat(video.getAgreenumber()));
						// After a confirmed like or unlike the same broadcast as for a browse
						// count is sent.
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.experience.eidter");
						sendBroadcast(intent);
					} else {
						// When data is not "true" the icon shows the state from before the flip.
						if (isZan) {
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
						} else {
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_zan, 0, 0, 0);
						}
					}
				} else {
					// Error data "108" flips isZan and shows the liked icon, "109" flips it and
					// shows the unliked icon; other errors show a toast.
					String errorCode = String.valueOf(addAndCancelZanResult.get("data"));
					if ("108".equals(errorCode)) {
						isZan = !isZan;
						tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_zan, 0, 0, 0);
					} else if ("109".equals(errorCode)) {
						isZan = !isZan;
						tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
					} else {
						Tools.showInfo(context, "点赞操作失败");
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Sets isZan and the like icon from each row's iszaned flag, the last row winning; it runs on
	 * every resume for a signed-in user.
	 */
	private void checkZanResultHandle() {
		try {
			operateLimitFlag = false;
			if (checkZanResult != null && !"".equals(checkZanResult)) {
				if ("1".equals(checkZanResult.get("code"))) {
					Map<String, Object> datamap = (Map<String, Object>) checkZanResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) datamap.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						String iszaned = StringUtils.toString(map.get("iszaned"));
						if ("1".equals(iszaned)) {
							isZan = true;
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_zan, 0, 0, 0);
						} else {
							isZan = false;
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
						}
					}
				} else {
					Tools.showInfo(VideoDetailActivity.this, "检查数据网络请求失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化popuwindow
	 */
	private void initPopuwindow() {
		// Builds the reply popup once from its own layout; its edit text and send button are kept
		// in fields for addListeners and addCommentResultHandle.
		try {
			DisplayMetrics mertic = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(mertic);

			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
			etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			// The popup is as wide as the screen in pixels and as tall as its content.
			popLeaveMessage = new PopupWindow(view, mertic.widthPixels, WindowManager.LayoutParams.WRAP_CONTENT);
			popLeaveMessage.setOutsideTouchable(true);
			popLeaveMessage.setFocusable(true);
			// An empty background drawable together with outside touch lets a tap outside dismiss
			// the popup.
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			// The popup asks for the keyboard and resizes with it, so the input stays above the
			// keyboard.
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Shows the popup at the bottom of the screen; btLeft only supplies the window to attach to,
	 * and a popup already showing is left alone.
	 */
	private void showPopupWindow(PopupWindow popupWindow) {
		try {
			if (null != popupWindow && !popupWindow.isShowing()) {
				popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
				popupWindow.showAtLocation(btLeft, Gravity.BOTTOM, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Dismisses only a non-null popup that is showing, so calling it twice is harmless.
	 */
	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			if (null != popupWindow && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * For a signed-in user the like and collect states are fetched again on every resume, so they
	 * are current after returning from login or another page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!StringUtils.isEmpty(biz.getUcode())) {
			loadData(REQUEST_CHECK_ZAN_RESULT_HANDLE);
			loadData(REQUEST_CHECK_COLLECT_RESULT_HANDLE);
		}
	}

	/**
	 * Result codes, not request codes, are checked: 4097 and 4098 are the codes used when opening
	 * the comment publish and detail pages.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both result codes reload the tab currently shown from page 1.
		if (resultCode == 4097) {
			if (isNew) {
				pageNoNew = 1;
				loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
			} else {
				pageNoHot = 1;
				loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
			}
		}
		if (resultCode == 4098) {
			if (isNew) {
				pageNoNew = 1;
				loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
			} else {
				pageNoHot = 1;
				loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
			}
		}
	}

	/**
	 * Back in landscape restores the portrait layout and stays on the screen; back in portrait
	 * closes the activity. Both cases consume the key.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isViewFullScreen) {
				rl_top.setVisibility(View.VISIBLE);
				btn_back.setVisibility(View.GONE);
				isViewFullScreen = false;
				videoplay.setLayoutParams(layoutParams2);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				finish();
			}
			return true;
		}

		// Keys other than back get the activity's default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Tears down in order: menus cleared, pending handler work removed, video dropped, player
	 * paused and released, and an empty layout set.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (videoTitleMenus != null) {
			videoTitleMenus.clear();
		}
		// Removing all callbacks and messages keeps late network results and the delayed keyboard
		// runnable from touching views after destroy.
		handler.removeCallbacksAndMessages(null);
		videoTitleMenus = null;
		video = null;
		// The player is paused only if it reports activated, as in resetVideo, and always
		// released.
		if (videoplay.isActivated()) {
			videoplay.pause();
		}
		videoplay.destroyDrawingCache();
		videoplay.release();
		setContentView(R.layout.layout_null);
	}

	/**
	 * Playback pauses whenever the activity leaves the foreground, and a view event with the
	 * duration from AnalysisTools is sent.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		videoplay.pause();
		AnalysisTools.sendMessage(biz.getUcode(), "4", raidersid, "3", AnalysisTools.getDurationTime(), biz.getLat(), biz.getLng(), "浏览能力秀", "", "", "", "", "", "");
	}

	/**
	 * 生成分享对话框
	 */
	private void createShareDialog() {
		// Coupon share dialog: it explains the reward, links to the rules page and offers a
		// continue-share button that shares and closes.
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		// The dialog is shown first and its window content replaced afterwards; all views are
		// looked up through that window.
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.share_dialog_with_regulation);
		TextView tvDialogContent = (TextView) window.findViewById(R.id.tv_share_regulation_content);
		// The reward text embeds couamount, which the share click has already checked is non-empty
		// and not "0".
		tvDialogContent.setText("邀请好友注册，一起秀能力大比拼。注册成功就能和小伙伴各得" + couamount + "元奖学金哦！");
		// 分享规则
		LinearLayout llDialogRegulation = (LinearLayout) window.findViewById(R.id.ll_share_to_regulation);
		llDialogRegulation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("shareTitle", "分享规则");
				enterBrowserPage(bundle, "http://mtest.example/index.php?c=task&m=sharingRules");
			}
		});

		Button btnShareRegulation = (Button) window.findViewById(R.id.btn_share_regulation);
		btnShareRegulation.setText("继续分享");
		// 继续分享
		btnShareRegulation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Builds the share link exactly as the direct share path does for objtype "4",
				// then dismisses the dialog after starting the share.
				if ("4".equals(video.getObjtype())) {
					if (StringUtils.isEmpty(shareImage)) {
						shareImage = video.getVideoIcon();
					}
					String shareTitle = StringUtils.toString(video.getTitle());
					String shareurl = RequestConstant.taskdetailUrl + "&id=" + video.getTaskId() + "&vid=" + videoitem.getVid() + "&objid=" + video.getTaskId() + "&objtype=4&couponsId="
							+ couponsid + "&ucode=" + biz.getUcode();
					LogUtil.i(TAG, "shareurl------" + shareurl);
					String shareText = StringUtils.getSubString(video.getContent(), 40);
					ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
				} else {

					if (StringUtils.isEmpty(shareImage)) {
						shareImage = video.getVideoIcon();
					}
					String shareTitle = StringUtils.toString(video.getTitle());
					String shareurl;
					// For frompage 1 the vid and objcode come from the topic and its video, unlike
					// the direct share path, which shares the experience page; other sources use
					// the launch item.
					if (frompage == 1) {
						shareurl = RequestConstant.videodetailUrl + "&id=" + video.getTaskId() + "&vid=" + topic.getTaskVideo().getVid() + "&objcode=" + topic.getObjcode() + "&couponsId="
								+ couponsid + "&ucode=" + biz.getUcode();
						LogUtil.i(TAG, "shareurl------" + shareurl);
					} else {
						shareurl = RequestConstant.videodetailUrl + "&id=" + video.getTaskId() + "&vid=" + videoitem.getVid() + "&objcode=" + videoitem.getObjcode() + "&couponsId=" + couponsid
								+ "&ucode=" + biz.getUcode();
						LogUtil.i(TAG, "shareurl------" + shareurl);
					}
					String shareText = StringUtils.getSubString(video.getContent(), 40);
					ShareUtils.showShare(false, null, getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
				}
				dlgShareRegulation.dismiss();
			}
		});
		// 关闭按钮
		TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_share_regulation_close);
		tv_close_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
	}

}
