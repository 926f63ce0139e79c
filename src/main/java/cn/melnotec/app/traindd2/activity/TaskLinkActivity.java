/*
 * Shows one contestant's completed task in a tournament, with its stages, teacher scores and a
 * paged list of comments, and lets the viewer like, share, rate, report and reply. onCreate reads
 * the launch values and starts two requests, for the task detail and for the score list. Every
 * request goes through loadData, which tags its callback with a message code. The shared handler
 * stores each response map in a field and calls the matching *ResultHandle method on the main
 * thread. The task-detail result fills taskEntity, and from there it triggers the
 * tournament-detail request and the rendering. Rendering in turn fires the hot-comment and
 * browse-count requests, so anything that reads taskEntity has to wait for that first response.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.entiy.TaskViewEnter;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter_two;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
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
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.timedown.TimeDownView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Screen for a single task entry. The request flags declared below double as handler message
 * codes. Each one is passed both to loadData and to MyHttpRequestCallBack, so the handler's switch
 * sends every response back to its own handler. The values must stay distinct from each other and
 * from the internal codes 101 to 104.
 */
public class TaskLinkActivity extends BaseBackActivity {

	@ViewInject(R.id.tv_task_content)
	private TextView tv_task_content;
	@ViewInject(R.id.iv_usericon)
	private ImageView iv_usericon;
	@ViewInject(R.id.tv_detail_nickname)
	private TextView tv_detail_nickname;
	@ViewInject(R.id.tv_detail_starttime)
	private TextView tv_detail_starttime;
	private static final String TAG = "TaskLinkActivity";
	/**
	 * Message code for the per-guest score list response. It routes into taskScoreResultHandle,
	 * which fills the teacher section.
	 */
	private static final int REQUEST_TASK_TOTAL_RESULT_HANDLE = 8;
	public static final int REQUEST_REPORT_RESULT_HANDLE = 19;
	@ViewInject(R.id.tv_score)
	private TextView tv_score;
	/**
	 * Message code for the POST that submits a teacher score. On success, teacherScoreResultHandle
	 * reloads both the task detail and the score list.
	 */
	private static final int REQUEST_TEACHER_SCORE = 10;
	@ViewInject(R.id.ll_teacher)
	private LinearLayout ll_teacher;
	@ViewInject(R.id.ll_topic_detail_agree)
	private LinearLayout llAgree;
	@ViewInject(R.id.tv_topic_detail_agree)
	private TextView tvAgree;
	/**
	 * Message code for the first request fired in setData. Its handler builds taskEntity, which
	 * most later requests and click listeners read.
	 */
	private static final int FLAG_REQUEST_TASK = 1;
	private static final int REQUEST_BIG_GAME_DETAIL = 22;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	/**
	 * Raw response of the like-the-work request. zuoPinZanResultHandle reads it to flip
	 * taskEntity's like state and count.
	 */
	private Map<String, Object> zuoPinZanResult;
	@ViewInject(R.id.btn_right)
	private Button btnRight;

	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE
			.wrap(String.valueOf(R.drawable.icon_addpublish));

	@ViewInject(R.id.tv_rule)
	private TextView tv_rule;
	/**
	 * Optional object from the launch bundle. Its condition and coupon ids are sent with the
	 * score-behaviour event in showTaskView, and empty strings are used when it is absent.
	 */
	private SaveProEntity saveProEntity;
	@ViewInject(R.id.ll_topic_detail_share)
	private LinearLayout ll_topic_detail_share;
	@ViewInject(R.id.tv_topic_detail_agree)
	private TextView tv_detail_agree;

	/**
	 * Filled by bigGameResultHandle from the tournament-detail response. The share texts read its
	 * name.
	 */
	private BigGameInfo gameInfo;// 赛事信息
	@ViewInject(R.id.tv_tournament_name)
	private TextView tv_tournament_name;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.tv_topic_detail_alldianping)
	public static TextView see_all_dianping;
	@ViewInject(R.id.iv_report)
	private Button iv_report;
	private TaskEntity taskEntity;
	private Map<String, Object> bigGameResult;
	/**
	 * Source-screen marker from the launch bundle. A value of 14 makes a successful share also
	 * send an analytics event.
	 */
	private int frompage;
	/**
	 * taskid, ucode (the entry owner) and tournament_id are the keys most requests send. They come
	 * from the launch bundle, and ucode falls back to the logged-in user when the bundle holds an
	 * empty value.
	 */
	private String taskid;
	private String ucode;
	private String nickname;
	private String clubsname;
	private String clubsid;
	private String userid;
	private List<TaskViewEnter> taskViewEnterList = new ArrayList<TaskViewEnter>();

	@ViewInject(R.id.ll_endtime)
	private LinearLayout ll_endtime;
	@ViewInject(R.id.tv_task_link_number)
	private TextView tv_task_link_number;
	@ViewInject(R.id.timedownview)
	private TimeDownView timedownview;
	@ViewInject(R.id.tv_endtime)
	private TextView tv_endtime;
	@ViewInject(R.id.ll_task_link)
	private LinearLayout ll_task_link;
	@ViewInject(R.id.tv_topic_detail_comment)
	private TextView tv_topic_detail_comment;
	private Map<String, Object> addBrowseNumResult;
	public static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 20;
	private DialogLoad progressDialog;
	/**
	 * Created on the thread that constructs the activity, so every network result is handled on
	 * the main thread. Each case stores msg.obj in a result field before calling its handler, and
	 * the handlers read that field rather than a parameter. Any exception in a case is caught and
	 * passed to ExceptionUtil, so one malformed response cannot crash the screen.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {

				// 101 and 102 are internal codes that show and hide the loading dialog. The
				// isShowing checks keep repeated codes harmless. progressDialog is created in
				// setData, so these codes only work after that.
				case 101:// 显示加载框

					if (!progressDialog.isShowing()) {

						progressDialog.show();
					}

					break;
				case 102:// 关闭加载框

					if (progressDialog.isShowing()) {

						progressDialog.dismiss();
					}

					break;
				case REQUEST_TASK_TOTAL_RESULT_HANDLE:
					taskTotalResult = (Map<String, Object>) msg.obj;
					if (taskTotalResult != null) {

						LogUtil.i(TAG, "得分情况" + taskTotalResult.toString());
					}
					taskScoreResultHandle();

					break;
				case REQUEST_TEACHER_SCORE:
					teacherScoreResult = (Map<String, Object>) msg.obj;
					if (teacherScoreResult != null) {

						LogUtil.i(TAG, "得分情况" + teacherScoreResult.toString());
					}
					teacherScoreResultHandle();

					break;
				case FLAG_REQUEST_TASK:

					taskResult = (Map<String, Object>) msg.obj;
					if (taskResult != null) {
						LogUtil.i(TAG,
								"任务完成详情" + taskResult.toString());
					}
					taskResultHandle();

					break;
				case REQUEST_BIG_GAME_DETAIL:
					bigGameResult = (Map<String, Object>) msg.obj;
					if (bigGameResult != null) {
						LogUtil.i(TAG, bigGameResult.toString());
					}
					bigGameResultHandle();
					break;


				 case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
	                    addBrowseNumResult = (Map<String, Object>) msg.obj;
	                    if (addBrowseNumResult != null) {

	                        LogUtil.i(TAG, "" + addBrowseNumResult.toString());
	                    }

	                   // The browse counter shows the loaded browsenum plus one, whatever the
	                   // response says. The response itself is only logged.
	                   tv_topic_detail_comment.setText(""+(taskEntity.getBrowsenum()+1));

	                    break;

				case REQUEST_REPORT_RESULT_HANDLE:
					reportResult = (Map<String, Object>) msg.obj;
					if (reportResult != null) {
						LogUtil.i(TAG, reportResult.toString());
					}
					reportResultHandle();
					break;
				// 103 comes from ShareUtils, which was given this handler. arg1 selects the toast:
				// 1 for success, 2 for error, 3 for cancel.
				case 103:// 分享结果

					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						if (frompage == 14) {
							AnalysisTools.shareSuccess(context, "29", clubsid,biz.getUcode(), "");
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
				// 104 ends the pull-to-refresh animation. The comment result handlers send it, and
				// so does a pull-up when no further page exists.
				case 104:// 结束刷新
					pullList.onRefreshComplete();
					break;
				case REQUEST_ADDANDCANCEL_ZUOPINZAN_RESULT_HANDLE:
					zuoPinZanResult = (Map<String, Object>) msg.obj;
					if (zuoPinZanResult != null) {

						LogUtil.i(TAG,
								"作品点赞----------------"
										+ zuoPinZanResult.toString());
					}
					zuoPinZanResultHandle();
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					addCommentResult = (Map<String, Object>) msg.obj;
					if (addCommentResult != null) {

						LogUtil.i(TAG, "" + addCommentResult.toString());
					}

					addCommentResultHandle();

					break;

				case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
					addAndCancelZanResult = (Map<String, Object>) msg.obj;
					if (addAndCancelZanResult != null) {

						LogUtil.i(TAG, "" + addAndCancelZanResult.toString());
					}
					addAndCancelZanResultHandle();

					break;

				case REQUEST_HOT_COMMENT_RESULT_HANDLE:
					hotCommentResult = (Map<String, Object>) msg.obj;
					if (hotCommentResult != null) {
						LogUtil.i(TAG,
								"最热评论" + hotCommentResult.toString());
					}
					hotCommentResultHandle();
					break;

				case REQUEST_NEW_COMMENT_RESULT_HANDLE:
					newCommentResult = (Map<String, Object>) msg.obj;
					if (newCommentResult != null) {
						LogUtil.i(TAG, "最新"
								+ newCommentResult.toString());
					}
					newCommentResultHandle();
					break;

				case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
					commentZanResult = (Map<String, Object>) msg.obj;
					if (commentZanResult != null) {
						LogUtil.i(TAG, "评论点赞"
								+ commentZanResult.toString());
					}
					commentZanResultHandle();
					break;

				default:
					break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler also run its own handleMessage. The anonymous
			// Handler does not override that method, so nothing more happens.
			return false;
		}
	});
	// 获取分数
	private Map<String, Object> taskTotalResult;
	// 老师评分
	private Map<String, Object> teacherScoreResult;
	// 任务完成详情
	private Map<String, Object> taskResult;
	@ViewInject(R.id.lv_topic_detail)
	private PullToRefreshScrollView pullList;
	/**
	 * The ScrollView wrapped by pullList, taken from getRefreshableView in setData.
	 */
	private ScrollView scrollView;
	// 最热评论结果
	private Map<String, Object> hotCommentResult;
	// 最新评论结果
	private Map<String, Object> newCommentResult;
	// 最热评论List
	private List<Comment> hotComment;
	// 最新评论List
	private List<Comment> newComment;
	// 最新评论适配器
	private TaskTopicCommentListAdapter_two newCommentAdapter;
	public static final int REQUEST_HOT_COMMENT_RESULT_HANDLE = 12;
	public static final int REQUEST_NEW_COMMENT_RESULT_HANDLE = 13;
	// 点赞结果
	private Map<String, Object> addAndCancelZanResult;

	public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 14;
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 21;
	// 是否点赞
	private boolean isZan = false;
	@ViewInject(R.id.ll_header)
	private LinearLayout llNew;
	@ViewInject(R.id.tv_comment_new)
	private TextView tvNewComment;
	@ViewInject(R.id.tv_comment_hot)
	private TextView tvHotComment;
	@ViewInject(R.id.iv_topic_comment_line)
	private ImageView ivLine;
	@ViewInject(R.id.lv_topic_new_comment)
	private NoScrollListView lvNew;
	// 是否更新最新 true:最新 false：最热
	private boolean isNew;
	// 屏幕高度
	private int mHeight;
	// 记录高度是否变化
	private boolean delFlag = true;
	// 点赞后，评论数据的position
	private int mPosition;
	// 无内容列表替换视图
	private ListViewEmptyUtils listViewEmptyUtils;
	// 最热或最新页码 默认为第一页
	protected int pageNoHot;
	protected int pageNoNew;
	// 最热或最新是否还有更多页
	protected boolean isMoreHot;
	protected boolean isMoreNew;
	@ViewInject(R.id.tv_tok_zan)
	private TextView tv_tok_zan;
	// 评论点赞结果
	private Map<String, Object> commentZanResult;
	// 评论回复结果
	private Map<String, Object> addCommentResult;
	// 回复弹出框
	private PopupWindow popLeaveMessage;
	// 回复内容
	private String leaveMessage;
	// 评论的实体类
	private Comment comment;
	// 回复框
	private EditText etLeaveMessage;
	// 回复框 发送 按钮
	private Button btnSend;
	// 防抖动
	private boolean operateLimitFlag = false;
	private String tournament_id;
	// 任务标识
	private String id;
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;
	@ViewInject(R.id.ic_prize_answer_recommend)
	private View recommendView;
	private List<Recommend> taskPictrues;
	protected Bundle bundle;
	private List<ImageView> views;
	private List<TaskLinkItem> taskLinkItems;
	@ViewInject(R.id.et_content)
	private EditText etContent;
	@ViewInject(R.id.tv_publish_hint)
	private TextView tvHint;
	@ViewInject(R.id.et_phone)
	private EditText etPhone;
	@ViewInject(R.id.btn_publish)
	private Button btnPublish;
	/**
	 * Application context, set in onCreate. It is used for toasts, inflation, image loading and
	 * the request helpers.
	 */
	private Context context;

	private static final int GET_BITMAP_SUCCESS = 23;

	public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 18;
	public static final int REQUEST_ADDANDCANCEL_ZUOPINZAN_RESULT_HANDLE = 50;
	// 报告结果
	private Map<String, Object> reportResult;
	// 评论回复跳转到发表评论
	private static final int REQUEST_JIEDAPKSANWSER_CODE = 4097;
	// 跳转到评论详情
	private static final int REQUEST_REPLAY_CODE = 4098;
	// 开始答题
	private static final int REQUEST_STARTANSWER_CODE = 4099;

	private DisplayImageOptions options;
	private ArrayList<Picture> linkitempiPictures;
	private ArrayList<Picture> userlinkPictures;

	@ViewInject(R.id.ll_club_detail)
	private LinearLayout ll_club_detail;
	@ViewInject(R.id.ll_topic_bottom)
	private LinearLayout ll_topic_bottom;
	@ViewInject(R.id.tv_score_rule)
	private TextView tv_score_rule;
	@ViewInject(R.id.tv_lfclick)
	private TextView tv_lfclick;
	@ViewInject(R.id.tv_teacherscore)
	private TextView tv_teacherscore;
	@ViewInject(R.id.tv_lpscore)
	private TextView tv_lpscore;
	@ViewInject(R.id.tv_benguan_defen)
	private TextView tv_benguan_defen;

	@ViewInject(R.id.tv_scholarship_money)
	private TextView tv_scholarship_money;
	@ViewInject(R.id.tv_pk_task)
	private TextView tv_pk_task;
	private String guestid;
	private boolean isShow = false;
	protected AnimationDrawable animationDrawable;
	protected AnimationDrawable animationDrawable2;
	private AudioPlayer audioPlayer;
	private AudioPlayer audioPlayer2;
	private List<TaskLinkItem> teacheList;
	/**
	 * Holds the mcontent text of every stage with upstyle "6" whose text lacks "恭喜". showTaskView
	 * sums these strings as integers. showTaskLinkList clears the list before rebuilding, so
	 * totals are not counted twice.
	 */
	List<String> listaskfen = new ArrayList<String>();
	private String icon;
	private ActionSheet sheet;
	private Map<String, Object> registerResult;
	private Map<String, Object> exchangeResult;
	private Map<String, Object> publishResult;
	private Map<String, Object> checkResult;
	private int total;
	private Guest guest;
	/**
	 * Set to "1" once the viewer's ucode is found among the loaded comments. Nothing shown resets
	 * it, so the "already rated" state lasts for the rest of this activity.
	 */
	private String isdafen;
	// 导师评分
	private String score;
	// 评分或举报内容
	private String content;

	/**
	 * The order matters. The layout must be set before views are used. setData creates
	 * progressDialog, the comment adapter and the reply popup, and addListeners attaches listeners
	 * to those objects, so it has to run last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_task_link);
			context = getApplicationContext();
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	protected void setData() {
		try {

			// Every key in the "initValues" bundle is optional. A missing key leaves the field at
			// its default, and a missing bundle skips this block entirely.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
				}
				if (bundle.containsKey("taskid")) {
					taskid = bundle.getString("taskid");

					LogUtil.i(TAG, taskid + "taskid");
				}
				if (bundle.containsKey("ucode")) {
					ucode = bundle.getString("ucode");
					// A null or empty ucode falls back to the logged-in user, so an entry opened
					// without an owner is treated as the viewer's own.
					if (ucode == null || ucode.equals("")) {
						ucode = biz.getUcode();
					}

					LogUtil.i(TAG, ucode + "ucode");
				}
				if (bundle.containsKey("nickname")) {
					nickname = bundle.getString("nickname");

					LogUtil.i(TAG, nickname + "nickname");
				}
				if (bundle.containsKey("clubsname")) {
					clubsname = bundle.getString("clubsname");

					LogUtil.i(TAG, clubsname + "clubsname");
				}
				if (bundle.containsKey("clubsid")) {

				}
				if (bundle.containsKey("userid")) {
					userid = bundle.getString("userid");

					LogUtil.i(TAG, userid + "userid");
				}
				if (bundle.containsKey("saveProEntity")) {
					saveProEntity = (SaveProEntity) bundle
							.getSerializable("saveProEntity");
				}

			}
			// When the viewer owns the entry, the title is set to "task completion details" and
			// aligned right. showTaskView replaces it with "<nickname>的挑战" only for other viewers.
			if (ucode.equals(biz.getUcode())) {
				tvTitle.setGravity(Gravity.RIGHT);

				tvTitle.setText("任务完成详情");
			}
			if (bundle.containsKey("tournament_id")) {
				tournament_id = bundle.getString("tournament_id");

				LogUtil.i(TAG, tournament_id + "tournament_id");
			}
			if (bundle.containsKey("id")) {
				id = bundle.getString("id");

				LogUtil.i(TAG, id + "id");
			}
			// 菜单窗口初始化
			initPopuwindow();
			tv_task_link_number.setVisibility(View.GONE);
			// The bottom bar, with the rating action, is shown only to viewers who do not own the
			// entry.
			if (!ucode.equals(biz.getUcode())) {
				ll_topic_bottom.setVisibility(View.VISIBLE);

			}
			gameInfo = new BigGameInfo();
			ll_endtime.setVisibility(View.VISIBLE);
			audioPlayer = new AudioPlayer();
			audioPlayer2 = new AudioPlayer();
			hotComment = new ArrayList<Comment>();
			newComment = new ArrayList<Comment>();

			// The single adapter starts backed by hotComment. The comment handlers later swap in
			// hotComment or newComment through updateData, so one list view serves both tabs.
			newCommentAdapter = new TaskTopicCommentListAdapter_two(context,
					hotComment, "2");
			lvNew.setAdapter(newCommentAdapter);

			// The list is made unfocusable so it does not take focus inside the pull-to-refresh
			// scroll view.
			lvNew.setFocusable(false);

			listViewEmptyUtils = new ListViewEmptyUtils(context, lvNew);
			pageNoHot = 1 ;
			pageNoNew =1;
			progressDialog = new DialogLoad(context);
			pullList.setFocusable(false);
			scrollView = pullList.getRefreshableView();
			taskPictrues = new ArrayList<Recommend>();
			taskLinkItems = new ArrayList<TaskLinkItem>();
			// These lists must exist before the two requests below are sent, because the result
			// handlers append to taskLinkItems and teacheList. The task-detail and score-list
			// requests run independently, and either may be answered first.
			teacheList = new ArrayList<TaskLinkItem>();
			// 请求任务完成详情
			loadData(FLAG_REQUEST_TASK);
			// 获取作品所有的打分
			loadData(REQUEST_TASK_TOTAL_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * When an id was supplied, each pause sends a browse event with the duration reported by
	 * AnalysisTools, the viewer's ucode and location.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (id != null) {
			AnalysisTools.sendMessage(biz.getUcode(), "9", id,
					"3", AnalysisTools.getDurationTime(),
					biz.getLat(), biz.getLng(), "浏览能力大赛作品", "", "", "", "", "",
					"");
		}
	}

	/**
	 * Stops both audio players so playback does not outlive the screen. It also drops every
	 * pending handler message and runnable, including late network results and the delayed
	 * keyboard opener, so none of them touch views after destruction.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
		if (audioPlayer2 != null && audioPlayer2.isPlaying()) {
			audioPlayer2.stop();
		}
		handler.removeCallbacksAndMessages(null);

		LogUtil.i(TAG, "执行了onDestroy()");

	}

	/**
	 * Handles the tvAgree like response. With code "1", isZan flips. If data is "true" the count
	 * moves in the new direction and the icon follows. Otherwise only the icon is set, opposite to
	 * the new state. For example, isZan false, code "1", data "true" gives isZan true, zannum 5
	 * becoming 6, and the liked icon. With other codes, data "108" or "109" also flip isZan and
	 * set a fixed icon, and any other data shows a failure toast.
	 */
	private void addAndCancelZanResultHandle() {
		try {

			// The guard is cleared and the loading dialog hidden before any parsing, so both reset
			// even if the map is malformed.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addAndCancelZanResult != null
					&& !"".equals(addAndCancelZanResult)) {
				// The code is compared with the string "1", so a numeric 1 in the map would not
				// count as success. The same string comparison is used by every result handler
				// here.
				if ("1".equals(addAndCancelZanResult.get("code"))) {
					String zansta = StringUtils
							.toString(addAndCancelZanResult.get("data"));
					isZan = !isZan;
					if ("true".equals(zansta)) {
						if (isZan) {
							taskEntity.setZannum(taskEntity.getZannum() + 1);
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.commentlist_zan, 0, 0, 0);

						} else {
							taskEntity.setZannum(taskEntity.getZannum() - 1);
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.commentlist_unzan, 0, 0, 0);
						}

					} else {
						if (isZan) {

							tvAgree.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.commentlist_unzan, 0, 0, 0);

						} else {

							tvAgree.setCompoundDrawablesWithIntrinsicBounds(
									R.drawable.commentlist_zan, 0, 0, 0);
						}
					}

				} else {
					String data = String.valueOf(addAndCancelZanResult
							.get("data"));
					if ("108".equals(data)) {
						isZan = !isZan;
						tvAgree.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.commentlist_zan, 0, 0, 0);

					} else if ("109".equals(data)) {
						isZan = !isZan;
						tvAgree.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.commentlist_unzan, 0, 0, 0);
					} else {
						Tools.showInfo(context, R.string.operate_failed);
					}

				}

			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Sends one request chosen by the flag. It uses a fresh HttpUtils and a RequestParams from
	 * RequestUtils, and a callback that posts the response to the handler under the same flag. An
	 * unknown flag sends nothing. Several cases read taskEntity or comment, so they only work
	 * after the task detail has loaded, or after a comment has been chosen.
	 */
	private void loadData(int falg) {

		// 请求前参数，post,get,返回参数封装
		HttpUtils http = new HttpUtils();
		// Sets how long this HttpUtils instance may answer a repeated identical GET from its
		// cache: 5000 ms.
		http.configCurrentHttpCacheExpiry(5000);
		RequestParams params1 = RequestUtils.getRequestParams();

		switch (falg) {
		case FLAG_REQUEST_TASK:

			// Task-detail query. currucode is added only for a logged-in viewer, while the device
			// id from StringUtils.getMacAddress is always sent.
			params1.addQueryStringParameter("taskid", taskid);
			params1.addQueryStringParameter("tournament_id", tournament_id);
			params1.addQueryStringParameter("ucode", ucode);
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("currucode", biz.getUcode());
			}
			params1.addQueryStringParameter("phonemac",
					StringUtils.getMacAddress(context));// 设备码

			http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubstaskDetail.do",
					params1, new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_TASK));

			break;
		// The score list needs only the task id. Its rows become the teacher entries shown by
		// showTaskScoreAndTeacher.
		case REQUEST_TASK_TOTAL_RESULT_HANDLE:
			params1.addQueryStringParameter("taskid", taskid);

			http.send(HttpRequest.HttpMethod.GET,
					"http://api.example/clubs/findClubsguestScoreList.do", params1,
					new MyHttpRequestCallBack(handler,
							REQUEST_TASK_TOTAL_RESULT_HANDLE));

			break;
		// POST of a teacher score. score and content must be set by the caller first, and
		// clubsguesid comes from taskEntity, so the task detail must already be loaded.
		case REQUEST_TEACHER_SCORE:
			params1.addBodyParameter("score", score);

			params1.addBodyParameter("content", content);
			params1.addBodyParameter("taskid", taskid);
			params1.addBodyParameter("clubsguesid", taskEntity.getUserid());
			params1.addBodyParameter("ucode", ucode);


			http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/addClubsMembersScore.do",
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_TEACHER_SCORE));

			break;

		// Hottest-comment page, 20 rows per page, for page pageNoHot. It sends the same object,
		// tournament and type values as the newest request, plus order=1.
		case REQUEST_HOT_COMMENT_RESULT_HANDLE:
			params1.addQueryStringParameter("pageNo", String.valueOf(pageNoHot));
			params1.addQueryStringParameter("PageRows", "20");
			// The caller is identified either by the logged-in ucode or, when not logged in, by
			// the device id. Only one of the two is sent.
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			} else {
				params1.addQueryStringParameter("phonemac",
						StringUtils.getMacAddress(context));
			}
			// 被评论人的ucode
			params1.addQueryStringParameter("challucode", ucode);
			// 比赛id
			params1.addQueryStringParameter("tournament_id", tournament_id);
			// 评论对象id
			params1.addQueryStringParameter("objid", taskid);
			// 评论对象类型
			params1.addQueryStringParameter("objtype", "6,11");
			// 评论排序
			params1.addQueryStringParameter("order", "1");
			// 程序编号
			params1.addQueryStringParameter("vision", "2.12");
			// 点赞对象类型
			params1.addQueryStringParameter("zandetype", "10");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do",
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_HOT_COMMENT_RESULT_HANDLE));

			break;
		case REQUEST_NEW_COMMENT_RESULT_HANDLE:
			params1.addQueryStringParameter("pageNo", String.valueOf(pageNoNew));
			params1.addQueryStringParameter("pageRows", "20");
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			} else {
				params1.addQueryStringParameter("phonemac",
						StringUtils.getMacAddress(context));
			}
			params1.addQueryStringParameter("challucode", ucode);
			// 比赛id
			params1.addQueryStringParameter("tournament_id", tournament_id);
			params1.addQueryStringParameter("objid", taskid);
			// 评论对象类型
			params1.addQueryStringParameter("objtype", "6,11");
			// 程序编号
			params1.addQueryStringParameter("vision", "2.12");
			// 点赞对象类型
			params1.addQueryStringParameter("zandetype", "10");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do",
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_NEW_COMMENT_RESULT_HANDLE));

			break;

		// Shows the loading dialog, which addAndCancelZanResultHandle hides. opttype follows isZan
		// at send time: 1 when it is true, 0 otherwise.
		case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
			handler.sendEmptyMessage(101);

			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			} else {
				params1.addQueryStringParameter("phonemac",
						StringUtils.getMacAddress(context));
			}
			// 点赞对象id
			params1.addQueryStringParameter("objid", "" + taskid);
			// 点赞对象类型
			params1.addQueryStringParameter("objtype", "9");

			if (isZan) {
				// 点赞类型：1点赞，0取消点赞
				params1.addQueryStringParameter("opttype", "1");
			} else {
				params1.addQueryStringParameter("opttype", "0");
			}

			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));

			break;
		// Like or unlike on a single comment. It depends on the comment field set by zanClick. The
		// device id is always sent and ucode only when logged in. opttype is the comment's current
		// isZan string, sent unchanged.
		case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addBodyParameter("ucode", biz.getUcode());
			}
			params1.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
			// 点赞对象ID
			params1.addBodyParameter("objid", comment.getCommentid());
			params1.addBodyParameter("objtype", "10");
			// 点赞类型
			params1.addBodyParameter("opttype", comment.getIsZan());
			if (StringUtils.isNotEmpty(tournament_id)) {
				params1.addBodyParameter("tournament_id", tournament_id);
			}

			params1.addBodyParameter("taskid", taskid);
			// 评论人ucode
			params1.addBodyParameter("dfucode", comment.getUcode());

			params1.addBodyParameter("challucode", ucode);

			params1.addBodyParameter("categoryccode",
					taskEntity.getCategoryccode());
			params1.addBodyParameter("clubsid", clubsid);

			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_ZAN_COMMENT_RESULT_HANDLE));
			LogUtil.i("http__评论点赞请求",
					Tools.getRequstUrl(params1, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
			break;
		// Report POST. content is the reason chosen in the action sheet and stored by report().
		case REQUEST_REPORT_RESULT_HANDLE:

			// 用户ucode
			params1.addBodyParameter("ucode", biz.getUcode());
			// 举报对象ID
			params1.addBodyParameter("objid", taskid);
			// 举报对象类型
			params1.addBodyParameter("objtype", "7");
			// 举报来源
			params1.addBodyParameter("fromapp", "1");

			// 举报内容
			params1.addBodyParameter("content", content);
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addReport.do",
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_REPORT_RESULT_HANDLE));
			break;
		// Browse-count POST. It reads taskEntity's challucode, so it is sent from showTaskView
		// after the task detail is parsed. The handler then shows browsenum plus one.
		case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
            
            // 阅读对象ID
            params1.addBodyParameter("objiid", taskid);
            // 阅读类型
            params1.addBodyParameter("opttype", "5");
            
            params1.addBodyParameter("fromapp", "1");
            
            params1.addBodyParameter("challucode", taskEntity.getChallucode());
            
            if (StringUtils.isNotEmpty(biz.getUcode())) {
                params1.addBodyParameter("ucode", biz.getUcode());
            } else {
                params1.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
            }
            
            http.send(HttpRequest.HttpMethod.POST,
                    RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params1,
                    new MyHttpRequestCallBack(handler,
                            REQUEST_ADD_BROWSENUM_RESULT_HANDLE));
            LogUtil.i(TAG, Tools.getRequstUrl(params1, RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL));
            
            break;
		// Reply to the comment chosen by commentClick, with the trimmed text in leaveMessage. The
		// loading dialog shown here is hidden by addCommentResultHandle.
		case REQUEST_ADD_COMMENT_RESULT_HANDLE:

			handler.sendEmptyMessage(101);
			// 被回复评论id
			params1.addBodyParameter("reviewid", comment.getCommentid());
			params1.addBodyParameter("objtype", comment.getObjtype());
			params1.addBodyParameter("fromapp", "1");
			// 回复内容
			params1.addBodyParameter("content", leaveMessage);
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addBodyParameter("ucode", biz.getUcode());
			} else {
				params1.addBodyParameter("phonemac",
						StringUtils.getMacAddress(context));
			}
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/raiders/addReplayRaidersReview.do",
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_ADD_COMMENT_RESULT_HANDLE));
			break;
		// Tournament detail, requested from taskResultHandle once taskEntity exists, because its
		// handler reads taskEntity's stage number.
		case REQUEST_BIG_GAME_DETAIL:
			params1.addQueryStringParameter("tournament_id", tournament_id);
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_DETAIL_URL,
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_BIG_GAME_DETAIL));
			break;

		// Like for the whole work. opttype is taskEntity's current like state. The tv_tok_zan
		// listener only sends this request when that state is not 1.
		case REQUEST_ADDANDCANCEL_ZUOPINZAN_RESULT_HANDLE:
			// 类型
			params1.addQueryStringParameter("objtype", "18");
			// 被点赞的对象 Id
			params1.addQueryStringParameter("objid", "" + taskid);
			params1.addQueryStringParameter("opttype",
					"" + taskEntity.getZanState());
			if (!StringUtils.isEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			params1.addQueryStringParameter("phonemac",
					StringUtils.getMacAddress(context));
			// 被点赞的人ucode
			params1.addQueryStringParameter("challucode",
					taskEntity.getChallucode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_ADDANDCANCEL_ZUOPINZAN_RESULT_HANDLE));

			break;
		default:
			break;
		}

	}

	/**
	 * Wires every click, list and refresh listener. Many of these listeners read taskEntity,
	 * gameInfo or ucode only when tapped, so they depend on the task detail having arrived by
	 * then.
	 */
	protected void addListeners() {

		try {

			// 查看全部点评
			see_all_dianping.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the full review list for this entry, keyed by the owner's challucode,
					// the task, the tournament and the category code.
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", clubsid);
					bundle.putString("ucode", taskEntity.getChallucode());
					bundle.putString("taskid", taskid);
					bundle.putString("tournament_id", tournament_id);
					bundle.putString("categoryccode",
							taskEntity.getCategoryccode());
					enterPage(GameTaskCommentActivity.class, bundle);
				}
			});

			tv_tok_zan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// isSoFastClick filters rapid taps. A work already liked (state 1) only shows
					// a toast, and operateLimitFlag blocks a second request until
					// zuoPinZanResultHandle clears it.
					if (!isSoFastClick()) {
						if (1 == taskEntity.getZanState()) {

							Tools.showInfo(context, "您已经点赞");
						} else {
							if (!operateLimitFlag) {
								operateLimitFlag = true;
								loadData(REQUEST_ADDANDCANCEL_ZUOPINZAN_RESULT_HANDLE);
							}
						}
					}
				}
			});
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}

			});
			btnRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shares the entry page. The link carries taskid, the owner's ucode and
					// tournament_id. The text uses the tournament name filled by
					// bigGameResultHandle and the stage number from taskEntity.
					String shareImage = icon;
					String shareTitle = "感受一指定江山的快感！";
					String shareurl = RequestConstant.taskcompletUrl + "&taskid="
							+ taskid + "&ucode=" + ucode + "&tournament_id="
							+ tournament_id;
					String shareText = "你的观点决定我的成败，我正在挑战“"
							+ gameInfo.getName() + "”第"
							+ taskEntity.getGuanka() + "关" + "，请给我评分点赞！";
					ShareUtils.showShare(false, null,
							getApplicationContext(), handler, shareTitle,
							shareText, shareImage, shareurl, false);
				}
			});

			iv_report.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reporting needs a login. A logged-out viewer is sent to the login screen,
					// and a logged-in one gets the reason sheet.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						showActionSheet();
					}
				}
			});
			tv_tournament_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						// The club screen receives a Club that carries only the id from
						// taskEntity.
						Club club = new Club();
						club.setClubId(taskEntity.getClubid());
						bundle.putSerializable("clubInfo", club);
						Intent intent = new Intent(context,
								ClubDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}

				}

			});
			// 个人界面点击
			iv_usericon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Opens the owner's challenge list. It reuses the protected bundle field
					// rather than a local one.
					bundle = new Bundle();
					bundle.putString("hisId", ucode);
					enterPage(HisChallengesActivity2.class, bundle);

				}
			});

			tv_lfclick.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String shareImage = "http://m.example/views/community/images/logo.png";
					String shareTitle = "感受一指定江山的快感";
					// This share link is built from the club id, the task id and the logged-in
					// viewer's ucode. btnRight's link carries the entry owner's ucode instead.
					String shareurl = RequestConstant.URL_TASK_COMPLETE_LA_FEN
							+ "&clubsid=" + taskEntity.getClubid() + "&taskid="
							+ taskEntity.getId() + "&ucode=" + biz.getUcode();
					String shareText = "你的观点决定我的成败，我正在挑战“"
							+ gameInfo.getName() + "”第"
							+ taskEntity.getGuanka() + "关" + "，请给我评分点赞！";
					ShareUtils.showShare(false, null,
							getApplicationContext(), handler, shareTitle,
							shareText, shareImage, shareurl, false);
					LogUtil.i(TAG, "shareurl = "
							+ shareurl
							+ ",shareText = "
							+ shareText);
				}
			});
			tv_rule.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					enterBrowserPage(RequestConstant.taskscoreUrl);
				}
			});
			ll_topic_detail_share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rating rules, checked in order: the viewer must be logged in, must not be
					// the owner, and must not already appear as the author of a loaded hot or
					// newest comment. Only pages already loaded are scanned.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (ucode.equals(biz.getUcode())) {
						Tools.showInfo(context, "不能给自己评分");
					} else {
						if (hotComment.size() > 0) {
							for (int i = 0; i < hotComment.size(); i++) {
								if (biz.getUcode().equals(
										hotComment.get(i).getUcode())) {
									isdafen = "1";

								}
							}

						}
						if (newComment.size() > 0) {
							for (int i = 0; i < newComment.size(); i++) {

								if (biz.getUcode().equals(
										newComment.get(i).getUcode())) {

									isdafen = "1";
								}

							}

						}
						if ("1".equals(isdafen)) {
							Tools.showInfo(context, "您已经打过分了");
						} else {
							// Opens the rating or comment editor with frompage 6. When that screen
							// returns REQUEST_JIEDAPKSANWSER_CODE, onActivityResult broadcasts a
							// refresh and reloads the active tab.
							Bundle bundle = new Bundle();
							bundle.putString("raidersid", taskEntity.getId()
									+ "");
							bundle.putInt("frompage", 6);
							bundle.putString("clubsid", clubsid);
							// 写评价人ucode
							bundle.putString("challucode", ucode);
							bundle.putString("tournament_id", tournament_id);
							bundle.putString("id", id);
							enterPageForResult(PublishCommentActivity.class,
									bundle, REQUEST_JIEDAPKSANWSER_CODE);
						}
					}

				}
			});

			tv_score.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the teacher marking screen for this task. guestid takes the userid
					// from the launch bundle.
					Bundle bundle = new Bundle();
					bundle.putString("taskid", taskid);
					bundle.putString("guestid", userid);

					enterPage(TeacherMarkActivity.class, bundle);
				}
			});

			// 最新评论点击事件
			tvNewComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Selecting the newest tab recolours both labels and moves the underline 18dp
					// from the right edge, while hottest uses 80dp. It then reloads from page 1.
					isNew = true;
					tvNewComment.setTextColor(getResources().getColor(
							R.color.color_header_bg));
					tvHotComment.setTextColor(getResources().getColor(
							R.color.color_333333));
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					params.rightMargin = DensityUtil.dip2px(context, 18);
					ivLine.setLayoutParams(params);
					pageNoNew = 1;
					loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
				}
			});

			// 最热评论点击事件
			tvHotComment.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Mirror of the newest-tab click: it selects hottest, moves the underline to
					// its 80dp margin and reloads hottest from page 1.
					isNew = false;
					tvHotComment.setTextColor(getResources().getColor(
							R.color.color_header_bg));
					tvNewComment.setTextColor(getResources().getColor(
							R.color.color_333333));

					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
							FrameLayout.LayoutParams.WRAP_CONTENT,
							FrameLayout.LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					params.rightMargin = DensityUtil.dip2px(context, 80);
					ivLine.setLayoutParams(params);
					pageNoHot = 1;
					loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
				}
			});

			// 最新评论列表的监听
			lvNew.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// Opens the detail of the tapped comment. Reloading on return depends on that
					// screen finishing with REQUEST_REPLAY_CODE as its result code.
					Bundle bundle = new Bundle();
					bundle.putInt("frompage", 6);
					bundle.putString("clubsid", clubsid);
					bundle.putString("challucode", ucode);
					bundle.putString("taskid", taskid);
					bundle.putString("tournament_id", tournament_id);
					bundle.putString("categoryccode",
							taskEntity.getCategoryccode());
					bundle.putSerializable("comment",
							newCommentAdapter.getItem(position));
					enterPageForResult(TopicCommentDetailActivity.class,
							bundle, REQUEST_REPLAY_CODE);
				}
			});
			// 回复跳转
			newCommentAdapter
					.setItemClickListener(new TaskTopicCommentListAdapter_two.ItemClickListener() {

						@Override
						public void zanClick(int position) {
							// Remembers both the row index and the comment, because
							// commentZanResultHandle uses them to update the right row. A comment
							// already liked ("1") only shows a toast.
							mPosition = position;
							comment = newCommentAdapter.getItem(position);
							if ("1".equals(comment.getIsZan())) {
								Tools.showInfo(context, "您已经点赞过了,不能再次点赞!");
							} else {
								if (!operateLimitFlag) {
									operateLimitFlag = true;
									loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
								}
							}
						}

						@Override
						public void iv4Click(int position) {
							// The four image slots open the picture viewer on the same picture
							// list, starting at index 3, 2, 1 and 0 for iv4 to iv1.
							Bundle initValues = new Bundle();
							initValues.putSerializable("pictureLists",
									(Serializable) newCommentAdapter.getItem(
											position).getLists());
							initValues.putInt("position", 3);
							enterPage(PictureManagerActivity.class, initValues);
						}

						@Override
						public void iv3Click(int position) {
							Bundle initValues = new Bundle();
							initValues.putSerializable("pictureLists",
									(Serializable) newCommentAdapter.getItem(
											position).getLists());
							initValues.putInt("position", 2);
							enterPage(PictureManagerActivity.class, initValues);

						}

						@Override
						public void iv2Click(int position) {

							Bundle initValues = new Bundle();
							initValues.putSerializable("pictureLists",
									(Serializable) newCommentAdapter.getItem(
											position).getLists());
							initValues.putInt("position", 1);
							enterPage(PictureManagerActivity.class, initValues);
						}

						@Override
						public void iv1Click(int position) {
							Bundle initValues = new Bundle();
							initValues.putSerializable("pictureLists",
									(Serializable) newCommentAdapter.getItem(
											position).getLists());
							initValues.putInt("position", 0);
							enterPage(PictureManagerActivity.class, initValues);

						}

						@Override
						public void ivClick(int position) {
							// Comments with no ucode open nothing. A guest comment (isGuest "1")
							// opens the teacher page by teacherid, and any other comment opens the
							// author's centre by ucode.
							if (!StringUtils.isEmpty(newCommentAdapter.getItem(
									position).getUcode())) {
								if ("1".equals(newCommentAdapter.getItem(
										position).getIsGuest())) {
									bundle = new Bundle();
									bundle.putString("guestid",
											newCommentAdapter.getItem(position)
													.getTeacherid());

									enterPage(NewTeacherDetailActivity.class,
											bundle);
								} else {
									Bundle bundle = new Bundle();
									bundle.putString("ucode", newCommentAdapter.getItem(position)
											.getUcode());
									Log.i("TaskLinkActivity", newCommentAdapter.getItem(position)
											.getUcode());
									enterPage(HisCenterActivity.class, bundle);
								}
							}
						}

						// Opens the reply popup, records the comment being answered, and opens the
						// keyboard after 350 ms so the popup has time to appear and take focus
						// first.
						@Override
						public void commentClick(int position) {
							// 弹出弹框
							showPopupWindow(popLeaveMessage);
							// 当前评论数据
							comment = newCommentAdapter.getItem(position);
							// 延迟350ms调起键盘
							handler.postDelayed(new Runnable() {

								@Override
								public void run() {
									// 打开软键盘
									openkeybord();
								}
							}, 350);
						}
					});

			popLeaveMessage.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					// Dismissing the popup clears the guard, so a reply that was never sent does
					// not block later actions.
					operateLimitFlag = false;
				}
			});
			// 回复发送按钮点击事件
			btnSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The text is trimmed first. A blank reply clears the guard again and shows a
					// toast instead of sending.
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						leaveMessage = etLeaveMessage.getText().toString()
								.trim();
						if (StringUtils.isEmpty(leaveMessage)) {
							operateLimitFlag = false;
							Tools.showInfo(context, "回复不能为空");
						} else {
							loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
						}
					}
				}
			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// Pull-down reloads page 1 of whichever tab is active.
					try {
						LogUtil.i(TAG, "上拉刷新");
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
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					// Pull-up asks for the next page only when the last handler found more rows.
					// Otherwise it shows "no more" and sends 104 so the refresh indicator stops.
					try {
						LogUtil.i(TAG, "下拉更多");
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
	 * Reads the first row of data.Rows into gameInfo: times, score, money fields, id, name and
	 * description. It then builds the guest list from each guestlst entry's properties. An empty
	 * Rows list throws, and the catch below absorbs it.
	 */
	private void bigGameResultHandle() {
		try {
			if (bigGameResult != null && !"".equals(bigGameResult)) {
				if ("1".equals(bigGameResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) (bigGameResult
							.get("data"));
					List<Map<String, Object>> rows = (List<Map<String, Object>>) (data
							.get("Rows"));
					Map<String, Object> item = rows.get(0);
					gameInfo.setStart_time(StringUtils.toString((item
							.get("start_time"))));
					gameInfo.setEnd_time(StringUtils.toString((item
							.get("end_time"))));
					gameInfo.setApply_end_time(StringUtils.toString((item
							.get("apply_end_time"))));
					gameInfo.setScore(StringUtils.toString((item.get("score"))));
					gameInfo.setTeam_money(StringUtils.toString((item
							.get("team_money"))));
					gameInfo.setTallamount(StringUtils.toString((item
							.get("tournament_money"))));// 赞助金额
					gameInfo.setTid(StringUtils.toString((item.get("id"))));
					gameInfo.setName(StringUtils.toString((item.get("name"))));
					gameInfo.setTournament_desc(StringUtils
							.toString((item.get("tournament_desc"))));
					// 获取嘉宾列表
					List<Map<String, Object>> list2 = (List<Map<String, Object>>) (item
							.get("guestlst"));
					List<Guest> guests = new ArrayList<Guest>();
					for (int i = 0; i < list2.size(); i++) {
						Map<String, Object> map = list2.get(i);
						Guest guest = new Guest();
						Map<String, Object> item2 = (Map<String, Object>) (map
								.get("properties"));
						guest.setContent(StringUtils
								.toString((item2.get("descript"))));
						guest.setIcon(StringUtils.toString((item2
								.get("icon"))));
						guest.setId(StringUtils.toString((item2.get("id"))));
						guest.setName(StringUtils.toString((item2
								.get("name"))));
						guest.setSivcon(StringUtils.toString((item2
								.get("sicon"))));
						guest.setUserId(StringUtils.toString((item2
								.get("userid"))));
						guests.add(guest);
					}
					gameInfo.setGuestlst(guests);
					// The tournament label reads "<name>第<stage>关". This is why the request is
					// only sent once taskEntity exists.
					tv_tournament_name.setText(gameInfo.getName() + "第"
							+ taskEntity.getGuanka() + "关");
				}
			} else {

				// A null response map means the request failed, so a network toast is shown.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void taskResultHandle() {
		try {

			if (taskResult != null && !"".equals(taskResult)) {
				if ("1".equals(taskResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) (taskResult
							.get("data"));
					List<Map<String, Object>> list = (List<Map<String, Object>>) (data
							.get("Rows"));
					// The response lists member info, task info and stage lists. For member info
					// and task info, the last entry wins: icon keeps the last member's icon, and
					// taskEntity the last taskinfo entry.
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> task = list.get(0);
						List<Map<String, Object>> taskinfos = (List<Map<String, Object>>) (task
								.get("taskinfo"));
						// 拿到用户信息
						List<Map<String, Object>> memberinfo = (List<Map<String, Object>>) (task
								.get("memberinfo"));
						if (memberinfo != null && memberinfo.size() > 0) {
							for (int j = 0; j < memberinfo.size(); j++) {
								Map<String, Object> itemData = memberinfo
										.get(j);
								Map<String, Object> item1 = (Map<String, Object>) (itemData
										.get("properties"));
								icon = StringUtils
										.toString((item1.get("icon")));
							}
						}

						// A new TaskEntity is built per taskinfo entry, copying the like state,
						// owner, times, scores, counts, stage number and category fields. clubsid
						// is also updated here from the same record.
						if (taskinfos != null && taskinfos.size() > 0) {
							for (int j = 0; j < taskinfos.size(); j++) {
								Map<String, Object> itemData = taskinfos.get(j);
								taskEntity = new TaskEntity();

								Map<String, Object> item1 = (Map<String, Object>) (itemData
										.get("properties"));
								taskEntity.setId(StringUtils.toInt((item1
										.get("taskid"))));
								taskEntity.setStatus(StringUtils
										.toString((item1.get("status"))));
								taskEntity.setClubsname(StringUtils
										.toString((item1.get("clubsname"))));
								taskEntity.setClubid(StringUtils
										.toString(item1.get("clubsid")));
								// 是否点赞
								taskEntity.setZanState(StringUtils
										.toInt((item1.get("iszaned"))));
								clubsid = StringUtils.toString((item1
										.get("clubsid")));
								// 作品所有者的昵称
								taskEntity
										.setChallnickname(StringUtils
												.toString((item1
														.get("challnickname"))));
								taskEntity.setChallucode(StringUtils
										.toString((item1.get("challucode"))));
								taskEntity
										.setEndtime(StringUtils
												.toString((item1.get("endtime"))));
								taskEntity.setEnd_time(StringUtils
										.toString((item1.get("end_time"))));

								taskEntity.setContent(StringUtils
										.toString((item1.get("content"))));
								taskEntity.setLpscore(StringUtils
										.toString((item1.get("lpscore"))));
								// 关卡获得的分数
								taskEntity
										.setGuanka_score(StringUtils
												.toString((item1
														.get("guanka_score"))));
								taskEntity.setHdcore(StringUtils
										.toString((item1.get("hdcore"))));
								taskEntity.setDsscore(StringUtils
										.toString((item1.get("dsscore"))));
								taskEntity.setBrowsenum(StringUtils
										.toInt((item1.get("browsenum"))));
								taskEntity.setZannum(StringUtils.toInt(item1
										.get("tzannum")));
								taskEntity.setReviewnum(StringUtils.toInt(item1
										.get("reviewnum")));
								taskEntity.setGuanka(StringUtils.toInt((item1
										.get("guanka"))));
								taskEntity
										.setCategoryccode(StringUtils
												.toString((item1
														.get("categoryccode"))));

								taskEntity
										.setLafenhour(StringUtils
												.toString((item1
														.get("lafenhour"))));
								// The space-separated category names become a list. The answer
								// button later sends its last element as cname.
								String categorynames = StringUtils
										.toString(item1.get("categorynames"));
								taskEntity.setCategorynames(StringUtils
										.splitByBlank(categorynames));
							}
							// The tournament detail is requested only after taskEntity has been
							// assigned.
							loadData(REQUEST_BIG_GAME_DETAIL);
						}

						List<Map<String, Object>> taskLinkList = (List<Map<String, Object>>) (task
								.get("tasklinklst"));
						// Each tasklinklst entry becomes a TaskLinkItem. The number is its index,
						// and the item carries two field groups: the stage as set (title,
						// descript, video, voice, pictures) and the contestant's submission (the
						// m-prefixed fields and mlinkiconslist).
						if (taskLinkList != null && taskLinkList.size() > 0) {
							for (int j = 0; j < taskLinkList.size(); j++) {

								Map<String, Object> itemData = taskLinkList
										.get(j);
								Map<String, Object> item = (Map<String, Object>) (itemData
										.get("properties"));
								TaskLinkItem taskLinkItem = new TaskLinkItem();
								taskLinkItem.setNumber(j);
								taskLinkItem.setId(StringUtils.toString(item
										.get("id")));
								taskLinkItem.setTaskid(StringUtils.toString(item
										.get("taskid")));
								taskLinkItem.setTitle(StringUtils.toString(item
										.get("name")));
								taskLinkItem
										.setContent(StringUtils.toString(item
												.get("descript")));
								taskLinkItem
										.setAddress(StringUtils.toString(item
												.get("address")));

								taskLinkItem.setVideo(StringUtils
										.toString(item.get("video")));
								taskLinkItem.setVideoicon(StringUtils
										.toString(item.get("videoicon")));
								taskLinkItem.setVoice(StringUtils.toString(item
										.get("voice")));
								taskLinkItem.setStatus(StringUtils.toString(item
										.get("status")));

								taskLinkItem
										.setIsmessage(StringUtils.toString(item
												.get("ismessage")));
								taskLinkItem.setUpstyle(StringUtils
										.toString(item.get("upstyle")));
								List<Map<String, Object>> linkiconslist = (List<Map<String, Object>>) item
										.get("linkiconslist");
								if (linkiconslist != null
										&& linkiconslist.size() > 0) {
									// The field is reassigned to a new list for each stage, so
									// every item keeps its own picture list and later stages do
									// not overwrite earlier ones.
									linkitempiPictures = new ArrayList<Picture>();
									for (int k = 0; k < linkiconslist.size(); k++) {
										Map<String, Object> itemicon = linkiconslist
												.get(k);
										Map<String, Object> item3 = (Map<String, Object>) itemicon
												.get("properties");
										Picture picture = new Picture();
										picture.setIcon(StringUtils
												.toString(item3.get("icon")));
										linkitempiPictures.add(picture);
									}

									taskLinkItem.setPictures(linkitempiPictures);
								}

								taskLinkItem.setMtitle(StringUtils
										.toString(item.get("mtitle")));
								taskLinkItem.setMcontent(StringUtils
										.toString(item.get("content")));
								taskLinkItem.setMvideo(StringUtils
										.toString(item.get("mvideo")));
								taskLinkItem.setMvideoicon(StringUtils
										.toString(item.get("mvideoicon")));
								String voiceURL = StringUtils
										.toString(item.get("mvoice"));
								// If the voice URL contains a double quote anywhere, only its last
								// character is dropped. For example, abc.mp3" becomes abc.mp3.
								if (voiceURL.indexOf("\"") != -1) {
									voiceURL = voiceURL.substring(0,
											voiceURL.length() - 1);
								}
								taskLinkItem.setMvoice(voiceURL);
								taskLinkItem.setMjzmessage(StringUtils
										.toString(item.get("mdescript")));
								taskLinkItem.setMaddress(StringUtils
										.toString(item.get("maddress")));
								taskLinkItem.setMscore(StringUtils.toString(item
										.get("mscore")));

								List<Map<String, Object>> mlinkiconslist = (List<Map<String, Object>>) item
										.get("mlinkiconslist");
								if (mlinkiconslist != null
										&& mlinkiconslist.size() > 0) {
									userlinkPictures = new ArrayList<Picture>();
									for (int k = 0; k < mlinkiconslist.size(); k++) {
										Map<String, Object> itemicon = mlinkiconslist
												.get(k);
										Map<String, Object> item3 = (Map<String, Object>) itemicon
												.get("properties");
										Picture picture = new Picture();
										picture.setIcon(StringUtils
												.toString(item3.get("icon")));
										userlinkPictures.add(picture);
									}
									taskLinkItem.setPictureslist(userlinkPictures);
								}
								// Items are appended to taskLinkItems, and showTaskLinkList
								// renders whatever the list holds at that point.
								taskLinkItems.add(taskLinkItem);
							}

							showTaskLinkList();
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 显示任务大赛环节列表
	private void showTaskLinkList() {

		// Rebuilds the stage section from scratch, one inflated row per item. It clears listaskfen
		// first so score strings are not counted twice. When there are no items, showTaskView is
		// not called, and neither are the comment and browse requests it sends.
		if (taskLinkItems != null && taskLinkItems.size() > 0) {
			ll_task_link.removeAllViews();
			if (listaskfen.size() > 0) {
				listaskfen.clear();
			}

			for (int i = 0; i < taskLinkItems.size(); i++) {
				final TaskLinkItem taskItem = taskLinkItems.get(i);

				View viewitem = View
						.inflate(context, R.layout.task_link_item_view, null);
				TextView bt_task_link1_number = (TextView) viewitem
						.findViewById(R.id.bt_task_link1_number);
				TextView tv_number_show = (TextView) viewitem
						.findViewById(R.id.bt_task_link1_number_show);
				Button bt_task_link1_gotask = (Button) viewitem
						.findViewById(R.id.bt_task_link1_gotask);
				TextView tv_task_link1_title = (TextView) viewitem
						.findViewById(R.id.tv_task_link1_title);
				TextView tv_task_link1_desc = (TextView) viewitem
						.findViewById(R.id.tv_task_link1_desc);
				final ImageView iv_task_link1_audio = (ImageView) viewitem
						.findViewById(R.id.iv_task_link1_audio);
				ImageView iv_task_link1_video_show = (ImageView) viewitem
						.findViewById(R.id.iv_task_link1_video_show);
				ImageView iv_task_link1_video_player = (ImageView) viewitem
						.findViewById(R.id.iv_task_link1_video_player);
				HorizontalScrollView taskIconsScrollView = (HorizontalScrollView) viewitem
						.findViewById(R.id.scrollview);
				LinearLayout taskIconsLL = (LinearLayout) viewitem
						.findViewById(R.id.taskIconsLL);
				TextView tv_task_huajie_jieguo = (TextView) viewitem
						.findViewById(R.id.tv_task_huajie_jieguo);
				bt_task_link1_number.setText("环节");
				TextView tv_state_titel = (TextView) viewitem
						.findViewById(R.id.tv_task_link_state_title);
				TextView tv_task_link_state_desc = (TextView) viewitem
						.findViewById(R.id.tv_task_link_state_desc);

				TextView tv_task_link_state_desc_two = (TextView) viewitem
						.findViewById(R.id.tv_task_link_state_desc_two);
				TextView tv_message = (TextView) viewitem
						.findViewById(R.id.tv_message);

				final ImageView iv_task_link_state_audio = (ImageView) viewitem
						.findViewById(R.id.iv_task_link_state_audio);
				ImageView iv_task_link_state_video_show = (ImageView) viewitem
						.findViewById(R.id.iv_task_link_state_video_show);
				ImageView bt_task_link_state_video_player = (ImageView) viewitem
						.findViewById(R.id.bt_task_link_state_video_player);
				HorizontalScrollView taskIconsScrollView_state = (HorizontalScrollView) viewitem
						.findViewById(R.id.scrollview_state);
				LinearLayout taskIcons_stateLL = (LinearLayout) viewitem
						.findViewById(R.id.taskIcons_stateLL);

				TextView tv_state_time = (TextView) viewitem
						.findViewById(R.id.tv_state_time);
				TextView tv_state_address = (TextView) viewitem
						.findViewById(R.id.tv_state_address);
				LinearLayout ll_anwser = (LinearLayout) viewitem.findViewById(R.id.ll_anwser);
				TextView tv_score = (TextView) viewitem.findViewById(R.id.tv_score);
                TextView tv_anwser = (TextView) viewitem.findViewById(R.id.tv_anwser);
                View last_view = viewitem.findViewById(R.id.last_view);
				ll_task_link.addView(viewitem);

				// Stages are shown 1-based. The separator under the last row is hidden.
				tv_number_show.setText("" + (i + 1));
				if (i == taskLinkItems.size() - 1) {
					last_view.setVisibility(View.GONE);
				}

				// The result marker appears only when the submission matches the stage's upload
				// style: upstyle "1" with a video, "2" with a voice, "3" with pictures, "4" with a
				// message or text, "6" with text. In every other case it stays hidden.
				if ("1".equals(taskItem.getUpstyle())
						&& StringUtils.isNotEmpty(taskItem.getMvideo())) {
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				} else if ("2".equals(taskItem.getUpstyle())
						&& StringUtils.isNotEmpty(taskItem.getMvoice())) {
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				} else if ("3".equals(taskItem.getUpstyle())
						&& taskItem.getPictureslist() != null
						&& taskItem.getPictureslist().size() > 0) {
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				} else if ("4".equals(taskItem.getUpstyle())
						&& StringUtils.isNotEmpty(taskItem.getMjzmessage())) {
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				} else if ("4".equals(taskItem.getUpstyle())
						&& StringUtils.isNotEmpty(taskItem.getMcontent())) {
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				} else if ("6".equals(taskItem.getUpstyle())
						&& StringUtils.isNotEmpty(taskItem.getMcontent())) {
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				} else {
					tv_task_huajie_jieguo.setVisibility(View.GONE);
				}

				// A non-empty mscore reveals the score and an answer button.
				if (StringUtils.isNotEmpty(taskItem.getMscore())) {
					ll_anwser.setVisibility(View.VISIBLE);
					tv_anwser.setVisibility(View.VISIBLE);
					tv_score.setText(taskItem.getMscore());
				}
				// Opens the answering screen for this stage. It needs taskEntity, and a non-empty
				// category-name list whose last element is sent as cname.
				tv_anwser.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						bundle = new Bundle();
						bundle.putString("taskid", taskEntity.getId() + "");
						bundle.putString("linkid", taskItem.getId());
						bundle.putString("islastlink", "");
						bundle.putInt("frompage", 1);
						bundle.putString("clubid", taskEntity.getClubid());
						bundle.putString("cname", taskEntity.getCategorynames().get(taskEntity.getCategorynames().size() - 1));
						bundle.putString("ccode",
								taskEntity.getCategoryccode());
						LogUtil.i(TAG, "taskList.get(0).getCategoryccode() = "
										+ taskEntity
												.getCategoryccode());
						bundle.putString("pcode",
								taskEntity.getCategorypcode());
						enterPageForResult(StartAnswerActivity.class, bundle,
								REQUEST_STARTANSWER_CODE);
					}
				});
				if (StringUtils.isNotEmpty(taskItem.getTitle())) {
					tv_task_link1_title.setVisibility(View.VISIBLE);
					tv_task_link1_title.setText(taskItem.getTitle());
				}

				// Stage pictures go to the upper strip and the submission's pictures to the lower
				// one. Tapping a thumbnail opens the viewer on the whole list at that index.
				if (taskItem.getPictures() != null
						&& taskItem.getPictures().size() > 0) {
					for (int j = 0; j < taskItem.getPictures().size(); j++) {
						final Picture picture = taskItem.getPictures().get(j);
						View view = View.inflate(context,
								R.layout.task_icon_item, null);
						ImageView iv_icon = (ImageView) view
								.findViewById(R.id.iv_icon);
						imageLoader.displayImage(picture.getIcon(), iv_icon,
								options);
						taskIconsLL.addView(view);
						final int position = j;
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Bundle bundle = new Bundle();

								bundle.putSerializable("pictureLists",
										(Serializable) taskItem.getPictures());
								bundle.putInt("position", position);
								enterPage(PictureManagerActivity.class, bundle);

							}
						});
					}
				}

				if (taskItem.getPictureslist() != null
						&& taskItem.getPictureslist().size() > 0) {
					for (int j = 0; j < taskItem.getPictureslist().size(); j++) {

						View view = View.inflate(context,
								R.layout.task_icon_item, null);
						ImageView iv_icon = (ImageView) view
								.findViewById(R.id.iv_icon);
						imageLoader.displayImage(taskItem.getPictureslist()
								.get(j).getIcon(), iv_icon, options);
						taskIcons_stateLL.addView(view);
						final int position = j;
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Bundle bundle = new Bundle();

								bundle.putSerializable("pictureLists",
										(Serializable) taskItem
												.getPictureslist());
								bundle.putInt("position", position);
								enterPage(PictureManagerActivity.class, bundle);

							}
						});
					}
				}

				if (StringUtils.isNotEmpty(taskItem.getTitle())) {
					tv_state_titel.setVisibility(View.VISIBLE);
					tv_state_titel.setText(taskItem.getTitle());
				}
				if (StringUtils.isNotEmpty(taskItem.getMjzmessage())) {
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText(taskItem.getMjzmessage());
				}

				if (StringUtils.isNotEmpty(taskItem.getContent())) {
					tv_task_link1_desc.setVisibility(View.VISIBLE);
					tv_task_link1_desc.setText(taskItem.getContent());

				}

				// For upstyle "6" the text goes in the first description view. Text without "恭喜"
				// is also queued in listaskfen to be summed. Other styles use the second view.
				if (taskItem.getUpstyle().equals("6")) {
					LogUtil.i(TAG, "纯答题环节结果展示-----------------------1");
					tv_task_link_state_desc.setVisibility(View.VISIBLE);
					tv_task_link_state_desc_two.setVisibility(View.GONE);

					if (taskItem.getMcontent().contains("恭喜")) {

						tv_task_link_state_desc
								.setText(taskItem.getMcontent());
					} else {
						tv_task_link_state_desc
								.setText(taskItem.getMcontent());
						listaskfen.add(taskItem.getMcontent());
					}

				} else {
					LogUtil.i(TAG, "文字展示-----------------------2");
					tv_task_link_state_desc.setVisibility(View.GONE);
					tv_task_link_state_desc_two.setVisibility(View.VISIBLE);
					tv_task_link_state_desc_two.setText(taskItem.getMcontent());

				}

				// When no thumbnail URL is given, one is made by appending a frame-extraction
				// query to the video URL. The play button opens the video player with the raw URL.
				if (StringUtils.isNotEmpty(taskItem.getVideo())) {
					iv_task_link1_video_show.setVisibility(View.VISIBLE);
					if (StringUtils.isEmpty(taskItem.getVideoicon())) {
						imageLoader.displayImage(taskItem.getVideo()
								+ "?vframe/jpg/offset/5/w/480/h/360",
								iv_task_link1_video_show, options);
					} else {
						imageLoader.displayImage(taskItem.getVideoicon(),
								iv_task_link1_video_show, options);
					}
					iv_task_link1_video_player.setVisibility(View.VISIBLE);

					iv_task_link1_video_player
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									bundle = new Bundle();
									bundle.putString("playurl",
											taskItem.getVideo());
									enterPage(VideoPlayActivity.class, bundle);
								}
							});
				}

				if (StringUtils.isNotEmpty(taskItem.getMvideo())) {
					iv_task_link_state_video_show.setVisibility(View.VISIBLE);
					if (StringUtils.isEmpty(taskItem.getMvideoicon())) {
						imageLoader.displayImage(taskItem.getMvideo()
								+ "?vframe/jpg/offset/5/w/480/h/360",
								iv_task_link_state_video_show, options);
					} else {
						imageLoader.displayImage(taskItem.getMvideoicon(),
								iv_task_link_state_video_show, options);
					}
					bt_task_link_state_video_player
							.setVisibility(View.VISIBLE);

					bt_task_link_state_video_player
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									LogUtil.i(TAG,
											"用户上传的" + taskItem.getMvideo());
									bundle = new Bundle();
									bundle.putString("playurl",
											taskItem.getMvideo());
									enterPage(VideoPlayActivity.class, bundle);
								}
							});
				}

				// The two players are mutually exclusive. Tapping one stops the other and its
				// animation, then toggles its own playback and animation. On completion it resets
				// its icon. The animation fields are shared by all rows, so they refer to the most
				// recently started row.
				if (StringUtils.isNotEmpty(taskItem.getVoice())) {
					iv_task_link1_audio.setVisibility(View.VISIBLE);
					iv_task_link1_audio.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (audioPlayer2 != null
									&& audioPlayer2.isPlaying()) {
								audioPlayer2.stop();
								animationDrawable2.stop();
							}
							if (audioPlayer != null) {
								try {
									if (!audioPlayer.isPlaying()) {
										iv_task_link1_audio
												.setImageResource(R.drawable.audio_playing_animation);
										animationDrawable = (AnimationDrawable) iv_task_link1_audio
												.getDrawable();
										animationDrawable.start();
										audioPlayer.play(taskItem.getVoice());
									} else {
										animationDrawable.stop();
										iv_task_link1_audio
												.setImageResource(R.drawable.audio);
										audioPlayer.stop();
									}
								} catch (Exception e) {
									ExceptionUtil.handle(e);
								}
								audioPlayer
										.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
											@Override
											public void onCompletion() {
												animationDrawable.stop();
												iv_task_link1_audio
														.setImageResource(R.drawable.audio);
												audioPlayer.stop();
											}
										});
							}
						}
					});
				}
				if (StringUtils.isNotEmpty(taskItem.getMvoice())) {
					iv_task_link_state_audio.setVisibility(View.VISIBLE);
					iv_task_link_state_audio
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if (audioPlayer != null
											&& audioPlayer.isPlaying()) {
										audioPlayer.stop();
										animationDrawable.stop();
									}
									if (audioPlayer2 != null) {
										try {
											if (!audioPlayer2.isPlaying()) {
												iv_task_link_state_audio
														.setImageResource(R.drawable.audio_playing_animation);
												animationDrawable2 = (AnimationDrawable) iv_task_link_state_audio
														.getDrawable();
												animationDrawable2.start();
												audioPlayer2.play(taskItem
														.getMvoice());
											} else {
												animationDrawable2.stop();
												iv_task_link_state_audio
														.setImageResource(R.drawable.audio);
												audioPlayer2.stop();
											}
										} catch (Exception e) {
											ExceptionUtil.handle(e);
										}
										audioPlayer2
												.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
													@Override
													public void onCompletion() {
														animationDrawable2
																.stop();
														iv_task_link_state_audio
																.setImageResource(R.drawable.audio);
														audioPlayer2.stop();
													}
												});
									}
								}
							});
				}

				if (StringUtils.isNotEmpty(taskItem.getMaddress())) {
					tv_state_address.setVisibility(View.VISIBLE);
					tv_state_address.setText(taskItem.getMaddress());
				}

			}
			// Runs after every stage row exists. It fills the header and score fields and starts
			// the comment and browse requests.
			showTaskView();
		}
	}

	// 显示任务信息
	private void showTaskView() {

		// Fills the header from taskEntity. The nickname is URL-decoded before display.
		tv_task_content.setText(taskEntity.getContent());
		tv_detail_nickname.setText(StringUtils.urlDecode(taskEntity
					.getChallnickname()));
		tv_detail_starttime.setText(taskEntity.getEndtime());
		// Other viewers see the title "<nickname>的挑战", replacing the owner title set in setData.
		if (!ucode.equals(biz.getUcode())) {

			tvTitle.setText(StringUtils.urlDecode(taskEntity.getChallnickname())
						+ "的挑战");
			tv_task_content.setText(taskEntity.getContent());
		}
		tv_task_link_number.setText("第" + taskEntity.getGuanka() + "关");
		// The count and icon come from taskEntity's like state. 0 shows the unliked icon, and any
		// other value shows the liked one.
		tv_tok_zan.setText(taskEntity.getZannum() + "");
		// 是否点赞
		if (taskEntity.getZanState() == 0) {
			tv_tok_zan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.iv_topic_comment_nozan, 0, 0, 0);

		} else {

			tv_tok_zan.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.icon_good_green, 0, 0, 0);

		}
		// 设置图片显示格式
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default) // 加载过程中显示
				.showImageForEmptyUri(R.drawable.usericon_default) // url为空时显示图片
				.showImageOnFail(R.drawable.usericon_default) // 加载失败显示图片
				.cacheInMemory(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5.0F)))
				.cacheOnDisk(true).considerExifParams(true).build();
		// The avatar path from member info is turned into a full URL by prefixing
		// RequestConstant.iconurl.
		icon = RequestConstant.iconurl + icon;
		LogUtil.i(TAG, "icon--" + icon);
		imageLoader.displayImage(icon, iv_usericon, options);

		// 请求最热数据
		loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
		// 发送浏览数据
		loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);

		// The score strings are parsed as doubles. An empty or non-numeric value throws here, and
		// taskResultHandle's catch absorbs it, which leaves the score labels and the scholarship
		// amount unset. The comment and browse requests above have already been sent.
		double lpscore = Double.parseDouble(taskEntity.getLpscore());
		double dsscore = Double.parseDouble(taskEntity.getDsscore());
		double hdcore = Double.parseDouble(taskEntity.getHdcore());
		double zan = lpscore + dsscore;
		double z = lpscore + dsscore + hdcore;
		// DecimalFormat("0") rounds half-even, so 12.5 plus 30.0 gives 42.5, shown as 42, while
		// 43.5 would become 44.
		int f = Integer.parseInt(new DecimalFormat("0").format(zan));
		int z1 = Integer.parseInt(new DecimalFormat("0").format(z));
		// The sum of the queued answer scores is only written to the log.
		int totolefen = 0;
		for (int i = 0; i < listaskfen.size(); i++) {

			totolefen = totolefen
					+ StringUtils.toInt(listaskfen.get(i));
		}

		// guanka_score is the stage score shown in both the rule label and the "本关N分" label.
		// tv_lpscore instead shows the rounded sum of lpscore and dsscore.
		String fenall = taskEntity.getGuanka_score();
		/** 展示部分 */
		tv_lpscore.setText(Html
				.fromHtml("<font color='#999999'>当前得分：</font><font color='red'>"
						+ f + "</font><font color='#red'>分</font>"));
		LogUtil.i("fen", "z-->" + z1 + "f-->" + f + "totlefen-->" + totolefen
				+ "fenall" + fenall);
		tv_score_rule.setText(Html
				.fromHtml("<font color='#999999'>当前得分：</font><font color='red'>"
						+ fenall + "</font><font color='#red'>分</font>"));
		tv_benguan_defen.setText("本关" + fenall + "分");

		/** 发送本关成绩埋点 */
		try {
			// An empty viewer ucode returns from showTaskView here. In that case the scholarship
			// amount below is never set, so it only appears for logged-in viewers.
			if (biz.getUcode().isEmpty())
				return;

			// A score-behaviour event for this tournament. bhv_amt carries the stage score, and
			// the callback posts to AnalysisTools' handler instead of this screen's.
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configCurrentHttpCacheExpiry(1000l);
			RequestParams rp = RequestUtils.getRequestParams();
			rp.addBodyParameter("ucode", biz.getUcode());
			rp.addBodyParameter("act_objtype", "9"); // 活动对象类型
			rp.addBodyParameter("act_obj", tournament_id);
			rp.addBodyParameter("bhv_type", "11"); // 行为类型
			rp.addBodyParameter("bhv_amt", fenall);
			rp.addBodyParameter("lat", biz.getLat()); // 纬度
			rp.addBodyParameter("lng", biz.getLng()); // 经度
			rp.addBodyParameter("content", "对能力大赛作品评分"); // 用户行为产生的内容描述
			rp.addBodyParameter("pro_objtype", "2"); // 奖励对象类型
			rp.addBodyParameter("pro_objid", tournament_id); // 奖励对象id
			rp.addBodyParameter("pro_bhvtype", "11"); // 行为类型
			rp.addBodyParameter("condition_id",
					saveProEntity == null ? "" : saveProEntity.getCondition_id()); // 活动奖励条件ID
			rp.addBodyParameter("coupons_id",
					saveProEntity == null ? "" : saveProEntity.getCoupons_id()); // 优惠券id
			rp.addBodyParameter("clubsid", clubsid == null ? "" : clubsid); // 俱乐部id
			rp.addBodyParameter("pro_challucode", ucode); // 作品所有者ucode

			LogUtil.i("http_埋点",
					Tools.getRequstUrl(rp, RequestConstant.SEND_USER_BEHAVIOR));
			httpUtils.send(HttpRequest.HttpMethod.POST,
					RequestConstant.SEND_USER_BEHAVIOR, rp,
					new MyHttpRequestCallBack(AnalysisTools.handler, 42));
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

		// The scholarship is the rounded total of all three scores divided by 300, with two
		// decimals. For example, 40.4 + 50 + 9.4 = 99.8, rounded to 100, gives 0.33. String.format
		// uses the default locale, so the decimal separator follows it.
		float moneyValue = ((float) (z1) / 300f);
		String money = String.format("%.2f", moneyValue);
		tv_scholarship_money.setText(money + "元");

	}

	private void setLastTime(String endTime, int sy) {
		// Counts down to endTime, given as "yyyy-MM-dd HH:mm:ss", plus sy seconds. It splits the
		// remaining milliseconds into days, hours, minutes and seconds.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = c.getTime();
		try {
			Date date = df.parse(endTime);
			c.setTime(date);
			c.add(Calendar.SECOND, sy);// 往后延长的秒数
			Date resultDate = c.getTime();
			long a = resultDate.getTime();
			long b = curDate.getTime();
			long ll = a - b;
			// Each part subtracts the larger units. For example, 90,061,000 ms gives 1 day, then
			// 25 − 24 = 1 hour, then 1501 − 1440 − 60 = 1 minute, then 90061 − 86400 − 3600 − 60 =
			// 1 second.
			long day = ll / (1000 * 60 * 60 * 24);
			long hour = ll / (1000 * 60 * 60) - 24 * day;
			long min = ll / (1000 * 60) - 24 * day * 60 - 60 * hour;
			long s = ll / 1000 - 24 * day * 60 * 60 - 60 * hour * 60 - 60 * min;

			int[] time = new int[4];
			time[0] = Integer.parseInt(String.valueOf(day));
			time[1] = Integer.parseInt(String.valueOf(hour));
			time[2] = Integer.parseInt(String.valueOf(min));
			time[3] = Integer.parseInt(String.valueOf(s));

			timedownview.setTimes(time);
			if (!timedownview.isRun()) {

				timedownview.run();
			}
			// Once the end has passed (a negative difference), the countdown and its prompts are
			// hidden and the end label is shown. The view was still given the negative parts
			// above.
			if (ll < 0) {

				timedownview.setVisibility(View.GONE);
				tv_pk_task.setVisibility(View.GONE);
				tv_endtime.setVisibility(View.VISIBLE);
				tv_lfclick.setVisibility(View.INVISIBLE);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	// 获取大赛的分数
	protected void taskScoreResultHandle() {
		// Each score row becomes a TaskLinkItem, with the fields reused: name goes to title,
		// descript to content and score to status. The icon list becomes pictures. Rows are
		// appended to teacheList.
		try {

			// 请求是否成功
			if (taskTotalResult != null && !"".equals(taskTotalResult)) {

				// 成功
				if ("1".equals(taskTotalResult.get("code"))) {

					Map<String, Object> data = (Map<String, Object>) taskTotalResult
							.get("data");

					List<Map<String, Object>> list = (List<Map<String, Object>>) (data
							.get("Rows"));// 获取当前任务的评价老师

					for (int i = 0; i < list.size(); i++) {

						Map<String, Object> item = list.get(i);

						TaskLinkItem linkItem = new TaskLinkItem();
						linkItem.setTaskid(StringUtils.toString(item
								.get("taskid")));
						linkItem.setContent(StringUtils.toString(item
								.get("descript")));
						linkItem.setTitle(StringUtils.toString(item
								.get("name")));
						linkItem.setObjid(StringUtils.toString(item
								.get("objid")));
						linkItem.setObjtype(StringUtils.toString(item
								.get("objtype")));

						linkItem.setIcon(StringUtils.toString(item
								.get("icon")));
						linkItem.setStatus(StringUtils.toString(item
								.get("score")));
						linkItem.setVideo(StringUtils.toString(item
								.get("video")));
						linkItem.setVideoicon(StringUtils.toString(item
								.get("videoicon")));
						linkItem.setVoice(StringUtils.toString(item
								.get("voice")));

						List<Map<String, Object>> linkiconslist = (List<Map<String, Object>>) item
								.get("iconslist");
						if (linkiconslist != null && linkiconslist.size() > 0) {
							linkitempiPictures = new ArrayList<Picture>();
							for (int j = 0; j < linkiconslist.size(); j++) {

								Map<String, Object> item3 = (Map<String, Object>) linkiconslist
										.get(j).get("properties");
								Picture picture = new Picture();
								picture.setIcon(StringUtils.toString(item3
										.get("icon")));
								linkitempiPictures.add(picture);
							}
							linkItem.setPictures(linkitempiPictures);
						}
						teacheList.add(linkItem);
						// The teacher section is rebuilt after every appended row, so three rows
						// build it three times, and the final pass shows all three.
						showTaskScoreAndTeacher();
					}

				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 显示老师的评分和记录
	private void showTaskScoreAndTeacher() {

		// Clears the container and inflates one row per teacheList entry. Each row shows the
		// comment, the "N分" score, the name and a round avatar, and only shows the voice, video
		// and picture widgets that have content.
		ll_teacher.removeAllViews();
		if (teacheList != null && teacheList.size() > 0) {
			for (int i = 0; i < teacheList.size(); i++) {

				final TaskLinkItem linkItem = teacheList.get(i);

				View viewitem = View.inflate(context,
						R.layout.club_task_teacher_score_item, null);
				TextView tv_teacher_say = (TextView) viewitem
						.findViewById(R.id.tv_teacher_say);
				TextView tv_say = (TextView) viewitem.findViewById(R.id.tv_say);
				TextView tv_name = (TextView) viewitem.findViewById(R.id.tv_name);
				TextView tv_score = (TextView) viewitem.findViewById(R.id.tv_score);
				ImageView iv_icon  = (ImageView) viewitem.findViewById(R.id.iv_icon);
				ImageView taskicon = (ImageView) viewitem.findViewById(R.id.iv_task_videoicon);
				ImageView iv_work_picture = (ImageView) viewitem
						.findViewById(R.id.iv_playvideo);
				ImageView taskvoice = (ImageView) viewitem
						.findViewById(R.id.iv_task_link_state_audio);
				LinearLayout taskIcons_stateLL = (LinearLayout) viewitem
						.findViewById(R.id.taskIcons_stateLL);

				ll_teacher.addView(viewitem);

				tv_teacher_say.setText("导师评语：" + linkItem.getContent());
				tv_score.setText(linkItem.getStatus() + "分");
				tv_name.setText(linkItem.getTitle());

				iv_icon.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("guestid", linkItem.getId());
						enterPage(NewTeacherDetailActivity.class, bundle);

					}
				});
				// 设置图片显示格式
				DisplayImageOptions options1 = new DisplayImageOptions.Builder()
						.showImageOnLoading(R.drawable.usericon_default) // 加载过程中显示
						.showImageForEmptyUri(R.drawable.usericon_default) // url为空时显示图片
						.showImageOnFail(R.drawable.usericon_default) // 加载失败显示图片
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 75.0F)))
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						// 图片缩放类型
						.build();

				// The avatar uses its own options, with a large corner radius and stretched
				// scaling. The picture strip below uses the activity's options field.
				imageLoader
						.displayImage(linkItem.getIcon(), iv_icon, options1);
				if (!StringUtils.isEmpty(linkItem.getVoice())) {
					taskvoice.setVisibility(View.VISIBLE);
					taskvoice.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}

				if (!StringUtils.isEmpty(linkItem.getVideo())) {
					taskicon.setVisibility(View.VISIBLE);
					iv_work_picture.setVisibility(View.VISIBLE);

					iv_work_picture.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

						}
					});
				}

				if (linkItem.getPictures() != null
						&& linkItem.getPictures().size() > 0) {
					for (int j = 0; j < linkItem.getPictures().size(); j++) {
						final Picture picture = linkItem.getPictures().get(j);
						View view = View.inflate(context,
								R.layout.task_icon_item, null);
						ImageView iv_icon1 = (ImageView) view
								.findViewById(R.id.iv_icon);
						imageLoader.displayImage(picture.getIcon(), iv_icon1,
								options);
						taskIcons_stateLL.addView(view);
						final int position = j;
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								Bundle bundle = new Bundle();

								bundle.putSerializable("pictureLists",
										(Serializable) linkItem.getPictures());
								bundle.putInt("position", position);
								enterPage(PictureManagerActivity.class, bundle);

							}
						});
					}
				}
			}
		}

	}

	protected void teacherScoreResultHandle() {
		// A successful score submission reloads the task detail and the score list. Any other code
		// shows "server busy", and a null map does nothing.
		try {
			// 请求是否成功
			if (teacherScoreResult != null && !"".equals(teacherScoreResult)) {

				// 成功
				if ("1".equals(teacherScoreResult.get("code"))) {
					// 成功评价后的请求结果
					loadData(FLAG_REQUEST_TASK);
					loadData(REQUEST_TASK_TOTAL_RESULT_HANDLE);
				} else {
					Tools.showInfo(context, "服务器忙");
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 最热数据结果
	private void hotCommentResultHandle() {
		// The refresh indicator is stopped first, whatever the result. On success, page 1 replaces
		// the list and later pages append to it. isMoreHot compares the loaded count with Total:
		// with 45 rows, pages give 20, 40 and then 45, and the third page ends paging.
		try {
			handler.sendEmptyMessage(104);
			// 请求是否成功
			if (hotCommentResult != null && !"".equals(hotCommentResult)) {

				// 成功
				if ("1".equals(hotCommentResult.get("code"))) {
					// 获取请求回来的数据
					Map<String, Object> data = (Map<String, Object>) hotCommentResult
							.get("data");
					// 获得数据的总条数
					total = StringUtils.toInt(data.get("Total"));
					// 如果总条数为0，提示空布局，并设置边距
					if (total == 0) {
						// An empty result pads the list's empty view by 50dp on each side.
						listViewEmptyUtils
								.getEmptyView()
								.setPadding(DensityUtil.dip2px(context, 50),
										DensityUtil.dip2px(context, 50),
										DensityUtil.dip2px(context, 50),
										DensityUtil.dip2px(context, 50));
					}
					// 如果为第一页，则清除之前的数据
					if (pageNoHot == 1 && hotComment != null) {
						hotComment.clear();
					}

					List<Map<String, Object>> list = (List<Map<String, Object>>) (data
							.get("Rows"));
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						Comment comment = new Comment();
						comment.setObjtype(StringUtils.toString(item
								.get("objtype")));
						comment.setScore(StringUtils.toString(item
								.get("score")));
						comment.setName(StringUtils.toString(item
								.get("nickname")));
						comment.setContent(StringUtils.toString(item
								.get("content")));
						comment.setCreateTime(StringUtils.toString(item
								.get("createtime")));
						comment.setIcon(StringUtils.toString(item.get("usicon")));
						comment.setObjid(StringUtils.toString(item.get("objid")));
						comment.setCommentid(StringUtils.toString(item.get("id")));
						comment.setUcode(StringUtils.toString(item.get("cucode")));
						comment.setUserid(StringUtils.toString(item.get("userid")));
						comment.setZanNum(StringUtils.toInt(item.get("zannum")));
						comment.setCommentNum(StringUtils.toInt(item.get("replays")));
						comment.setIsZan(StringUtils.toString(item.get("iszaned")));

						comment.setTeacherid(StringUtils.toString(item.get("gid")));

						comment.setIsGuest(StringUtils.toString(item
								.get("isclubsds")));
						comment.setChildAge(StringUtils.toString(item
								.get("childage")));
						comment.setChildSex(StringUtils.toString(item
								.get("childsex")));
						comment.setBname(StringUtils.toString(item.get("bname")));

						// Comma-separated full and small image URLs are paired by index. For
						// example, icon "a,b,c" with sicon "a1,b1" leaves the third picture
						// without a small image.
						List<String> icons = StringUtils.splitByComma(StringUtils
								.toString(item.get("icon")));
						List<String> sicons = StringUtils
								.splitByComma(StringUtils.toString(item
										.get("sicon")));

						if (icons != null) {
							List<Picture> pictures = new ArrayList<Picture>();
							for (int j = 0; j < icons.size(); j++) {
								Picture picture = new Picture();
								picture.setIcon(icons.get(j));
								if (sicons != null && sicons.size() > j) {
									picture.setSicon(sicons.get(j));
								}
								pictures.add(picture);
							}
							comment.setLists(pictures);
						}

						// Only the nickname, content and time of each nested reply are kept for
						// display under the comment.
						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item
								.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int j = 0; j < replaylst.size(); j++) {
								Map<String, Object> replaylsts = replaylst
										.get(j);
								Map<String, Object> lists = (Map<String, Object>) replaylsts
										.get("properties");
								Comment childComment = new Comment();
								childComment.setName(StringUtils.toString(lists
										.get("nickname")));
								childComment.setContent(StringUtils
										.toString(lists.get("content")));
								childComment.setCreateTime(StringUtils
										.toString(lists.get("createtime")));
								childComments.add(childComment);
							}

							comment.setCommentlists(childComments);
						}

						hotComment.add(comment);
					}
					LogUtil.i(TAG,
							"当前页数据条数：" + hotComment.size());
					isMoreHot = hotComment.size() < total ? true : false;
					// The shared adapter now shows hotComment, even if it was showing the newest
					// list before.
					newCommentAdapter.updateData(hotComment);
				}
			} else {

				// A null response steps the page back one, so the next pull-up asks for the same
				// page again. The empty view then shows the no-network image.
				if (pageNoHot > 1) {
					pageNoHot--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);

			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 最新评论数据请求
	private void newCommentResultHandle() {
		// Same flow as the hottest handler, but for newComment, pageNoNew and isMoreNew. It also
		// sets the empty-state prompt text "赶紧去评分吧" when Total is zero.
		try {
			handler.sendEmptyMessage(104);
			// 请求是否成功
			if (newCommentResult != null && !"".equals(newCommentResult)) {

				// 成功
				if ("1".equals(newCommentResult.get("code"))) {
					// 获取请求回来的数据
					Map<String, Object> data = (Map<String, Object>) newCommentResult
							.get("data");
					// 数据的总条数
					total = StringUtils.toInt(data.get("Total"));
					// 数据为空时，提示
					if (total == 0) {
						listViewEmptyUtils
								.getEmptyView()
								.setPadding(DensityUtil.dip2px(context, 50),
										DensityUtil.dip2px(context, 50),
										DensityUtil.dip2px(context, 50),
										DensityUtil.dip2px(context, 50));
						listViewEmptyUtils.setEmptyText("赶紧去评分吧");
					}
					// 如果为第一页，则清除之前的数据
					if (pageNoNew == 1 && newComment != null) {
						newComment.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) (data
							.get("Rows"));
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						Comment comment = new Comment();
						comment.setObjtype(StringUtils.toString(item
								.get("objtype")));
						comment.setName(StringUtils.toString(item
								.get("nickname")));
						comment.setScore(StringUtils.toString(item
								.get("score")));
						comment.setContent(StringUtils.toString(item
								.get("content")));
						comment.setCreateTime(StringUtils.toString(item
								.get("createtime")));
						comment.setIcon(StringUtils.toString(item.get("usicon")));
						comment.setObjid(StringUtils.toString(item.get("objid")));
						comment.setCommentid(StringUtils.toString(item.get("id")));
						comment.setUcode(StringUtils.toString(item.get("cucode")));
						comment.setUserid(StringUtils.toString(item.get("userid")));
						comment.setZanNum(StringUtils.toInt(item.get("zannum")));
						comment.setCommentNum(StringUtils.toInt(item.get("replays")));
						comment.setIsZan(StringUtils.toString(item.get("iszaned")));

						comment.setTeacherid(StringUtils.toString(item.get("gid")));
						comment.setIsGuest(StringUtils.toString(item
								.get("isclubsds")));
						comment.setChildAge(StringUtils.toString(item
								.get("childage")));
						comment.setChildSex(StringUtils.toString(item
								.get("childsex")));
						comment.setBname(StringUtils.toString(item.get("bname")));

						List<String> icons = StringUtils.splitByComma(StringUtils
								.toString(item.get("icon")));
						List<String> sicons = StringUtils
								.splitByComma(StringUtils.toString(item
										.get("sicon")));

						if (icons != null) {
							List<Picture> pictures = new ArrayList<Picture>();
							for (int j = 0; j < icons.size(); j++) {
								Picture picture = new Picture();
								picture.setIcon(icons.get(j));
								if (sicons != null && sicons.size() > j) {
									picture.setSicon(sicons.get(j));
								}
								pictures.add(picture);
							}
							comment.setLists(pictures);
						}
						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item
								.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int j = 0; j < replaylst.size(); j++) {
								Map<String, Object> replaylsts = replaylst
										.get(j);
								Map<String, Object> lists = (Map<String, Object>) replaylsts
										.get("properties");
								Comment childComment = new Comment();
								childComment.setName(StringUtils.toString(lists
										.get("nickname")));
								childComment.setContent(StringUtils
										.toString(lists.get("content")));
								childComment.setCreateTime(StringUtils
										.toString(lists.get("createtime")));
								childComments.add(childComment);
							}

							comment.setCommentlists(childComments);
						}
						newComment.add(comment);
					}
					LogUtil.i(TAG,
							"当前页数据条数：" + newComment.size());
					// With Total 20 and page 1 loaded, 20 < 20 is false, so no further page is
					// requested.
					isMoreNew = newComment.size() < total ? true : false;
					newCommentAdapter.updateData(newComment);
				}
			} else {

				if (pageNoNew > 1) {
					pageNoNew--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);

			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 评论点赞请求结果
	private void commentZanResultHandle() {
		// The guard is cleared before parsing. With code "1" and data "true", the comment's isZan
		// flips between "0" and "1" and its count moves by one. The comment is then written back
		// at mPosition in whichever list is active, and the adapter is refreshed.
		try {
			operateLimitFlag = false;
			// 请求是否成功
			if (commentZanResult != null && !"".equals(commentZanResult)) {

				// 成功
				if ("1".equals(commentZanResult.get("code"))) {
					String data = StringUtils.toString(commentZanResult
							.get("data"));
					if ("true".equals(data)) {
						// 判断是否点赞,并修改对应实体类中的数据

						if ("0".equals(comment.getIsZan())) {
							comment.setIsZan("1");
							comment.setZanNum(comment.getZanNum() + 1);
						} else {
							comment.setIsZan("0");
							comment.setZanNum(comment.getZanNum() - 1);
						}

						// 判断当前为新数据，还是最热数据，更新对应数据位置的视图
						if (isNew) {
							newComment.set(mPosition, comment);
							newCommentAdapter.updateData(newComment);
						} else {
							hotComment.set(mPosition, comment);
							newCommentAdapter.updateData(hotComment);
						}
					}
				} else {
					String data = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(data)) {

					} else if ("109".equals(data)) {

					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 回复结果处理
	private void addCommentResultHandle() {
		// Success shows a toast, closes the popup, empties the field and reloads page 1 of the
		// active tab so the reply shows up. Other codes show a failure toast, and a null map asks
		// the viewer to check the network.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				if ("1".equals(addCommentResult.get("code"))) {
					Tools.showInfo(context, "提交成功");
					// 关闭窗口并清空内容
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					// 根据最热，最新，请求对应数据
					if (isNew) {
						pageNoNew = 1;
						loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
					} else {
						pageNoHot = 1;
						loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
					}
				} else {

					Tools.showInfo(this, R.string.operate_failed);
				}
			} else {

				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 菜单面板初始化
	private void initPopuwindow() {
		// Builds the reply popup at full screen width and wrap-content height. Making it
		// outside-touchable and focusable, and giving it a background drawable, lets a tap outside
		// close it. The input mode lets the keyboard appear and the window resize around it.
		try {
			// 获取手机屏幕属性类
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			// 菜单窗口初始化
			View view = LayoutInflater.from(context).inflate(
					R.layout.popupwindow_commen_comment, null);
			// 回复框和发送按钮
			etLeaveMessage = (EditText) view
					.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			// 创建PopupWindow对象
			popLeaveMessage = new PopupWindow(view, metric.widthPixels,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			//点击外部是否可以关闭
			popLeaveMessage.setOutsideTouchable(true);
			//是否可以获取焦点
			popLeaveMessage.setFocusable(true);
			// 设置背景
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			// 需要时显示输入法
			popLeaveMessage
					.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			// 设置SOFT_INPUT_ADJUST_RESIZE ,这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 显示菜单窗口
	private void showPopupWindow(PopupWindow popupWindow) {
		// Shows the popup only if it is not already showing. It uses btnLeft just for its window,
		// placing the popup at the bottom of that window.
		try {
			if (popupWindow != null && !popupWindow.isShowing()) {
				//设置动画
				popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
				popupWindow.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 关闭菜单窗口
	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			// Dismissing through this method also fires the dismiss listener, which clears
			// operateLimitFlag.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not the request code, decides the action. After a rating or comment is
		// published, a broadcast tells other screens to refresh. Both cases reload page 1 of the
		// active tab.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == REQUEST_JIEDAPKSANWSER_CODE) {

	 		Intent intent = new Intent();
            intent.setAction("cn.melnotec.traindd.experience.eidter");
            sendBroadcast(intent);
			if (isNew) {
				pageNoNew = 1;
				loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
			} else {
				pageNoHot = 1;
				loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
			}
		}

		if (resultCode == REQUEST_REPLAY_CODE) {

			if (isNew) {
				pageNoNew = 1;
				loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
			} else {
				pageNoHot = 1;
				loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
			}
		}
	}

	// 显示举报类型
	private void showActionSheet() {
		// The report reasons come from a string array, of which the first three entries become
		// buttons, so the array needs at least three. isShow tracks whether the sheet is open so
		// Back can close it.
		final String[] array = context.getResources().getStringArray(
				R.array.club_report);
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
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
						isShow = false;
					}
				}).show();
		isShow = true;
	}

	// 举报按钮点击事件
	private void report(String reason) {
		// The chosen reason is stored in content, the same field the teacher-score request sends.
		// operateLimitFlag stops a second report until reportResultHandle clears it.
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			content = reason;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}

	@Override
	public void onBackPressed() {
		// While the report sheet is open, Back only dismisses it. Otherwise Back finishes the
		// screen.
		if (isShow) {
			sheet.dismiss();
			isShow = false;
		} else {
			finish();
		}
	}

	private void reportResultHandle() {
		// A successful report needs both code "1" and data "true". Any other response shows a
		// retry toast, and a null map shows the network toast.
		try {
			operateLimitFlag = false;
			if (reportResult != null && !"".equals(reportResult)) {
				if ("1".equals(reportResult.get("code"))) {
					String data = StringUtils.toString(reportResult.get("data"));
					if ("true".equals(data)) {
						Tools.showInfo(context, "感谢您的举报，我们会尽快处理！");
					} else {
						Tools.showInfo(context, "举报失败，请稍后重试！");
					}
				} else {
					Tools.showInfo(context, "举报失败，请稍后重试！");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取Mac地址
	 */
	public String getMacAddress(final Context c) {

		// Returns the Wi-Fi adapter address with its colons removed, so "aa:bb:cc:dd:ee:ff"
		// becomes "aabbccddeeff". It keeps the initial string when there is no WifiManager, no
		// connection info or no address, or when an exception is thrown.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) c
					.getSystemService(Context.WIFI_SERVICE);

			WifiInfo info = (null == wifiMgr ? null : wifiMgr
					.getConnectionInfo());

			if (null != info) {

				if (!StringUtils.isEmpty(info.getMacAddress())) {
					macAddress = info.getMacAddress().replace(":", "");
				} else {
					return macAddress;
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

		return macAddress;

	}

	// 作品点赞的结果
	private void zuoPinZanResultHandle() {
		// On code "1" the like state toggles between 0 and 1, the count moves with it and the icon
		// and text are redrawn. For example, state 0 with 7 likes becomes state 1 with 8. For
		// other codes, data "108" and "109" are only logged, and anything else shows a failure
		// toast.
		try {
			operateLimitFlag = false;
			if (zuoPinZanResult != null && !"".equals(zuoPinZanResult)) {
				if ("1".equals(zuoPinZanResult.get("code"))) {
					if (taskEntity.getZanState() == 0) {
						taskEntity.setZanState(1);
						taskEntity.setZannum(taskEntity.getZannum() + 1);
						tv_tok_zan
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.icon_good_green, 0, 0, 0);
						tv_tok_zan.setText(taskEntity.getZannum() + "");

					} else {
						taskEntity.setZanState(0);
						taskEntity.setZannum(taskEntity.getZannum() - 1);
						tv_tok_zan
								.setCompoundDrawablesWithIntrinsicBounds(
										R.drawable.iv_topic_comment_nozan, 0,
										0, 0);
						tv_tok_zan.setText(taskEntity.getZannum() + "");
					}

				} else {
					String data = String.valueOf(zuoPinZanResult.get("data"));
					if ("108".equals(data)) {
						LogUtil.i(TAG,
								"作品点赞--------------------108");
					} else if ("109".equals(data)) {
						LogUtil.i(TAG,
								"作品点赞--------------------109");
					} else {

						Tools.showInfo(context, "请求失败");
					}

				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
