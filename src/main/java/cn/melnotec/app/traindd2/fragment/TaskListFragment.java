/*
 * Runs one level page of a tournament. It loads the tournament detail and then the level's task
 * with its link items. Each link is drawn with its brief, its media and the user's submitted
 * result, and from there the user can open a submit page, take a quiz, hand in the level or share
 * it. Every request goes through loadData with an integer flag, and the handler's switch routes
 * the reply by that same value. Result methods chain further requests (detail, task, level strip,
 * club list, rank) and share state through taskList, taskid, dangqiandijiguan and the click-lock
 * flags.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.Guankainfo;
import cn.melnotec.app.entiy.Guest;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.TaskLinkItem;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AnswerDetailActivity;
import cn.melnotec.app.traindd2.activity.BigGameRankListActivity;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.DifferentRewardActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.MyAbilityTeamActivity;
import cn.melnotec.app.traindd2.activity.MyCenterEditor;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.traindd2.activity.RanEntranceGameActivity;
import cn.melnotec.app.traindd2.activity.TaskClubListActivity;
import cn.melnotec.app.traindd2.activity.TaskSubmitArticleActivity;
import cn.melnotec.app.traindd2.activity.TaskSubmitAudioActivity;
import cn.melnotec.app.traindd2.activity.TaskSubmitPicActivity;
import cn.melnotec.app.traindd2.activity.TaskSubmitSignInActivity;
import cn.melnotec.app.traindd2.activity.TaskSubmitVideoActivity;
import cn.melnotec.app.traindd2.activity.school_popwindow;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.audio.AudioPlayer.OnCompletionPlayListner;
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
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.timedown.TimeDownView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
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

/**
 * 任务列表
 */
public class TaskListFragment extends BaseFragment {
	private static final String TAG = "TaskListFragment";
	/**
	 * Request flags double as Message.what codes in the handler's switch. Every value here must
	 * stay distinct from the others and from the literal codes 101, 102 and 103, which the handler
	 * also uses.
	 */
	private static final int FLAG_REQUEST_TASK = 1;
	public static final int REQUEST_BIG_GAME_DETAIL = 25;
	private static final int FLAG_REQUEST_CLUB_LIST = 45;
	private static final int FLAG_SAVE_PRO = 887;
	private static final int REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE = 66;
	public static final int REQUEST_TOTAL_RANK_RESULT_HANDLE = 12;
	private static final int REQUEST_USER_CHANLLEGE = 5;
	public static final int REQUEST_ANSWER_LIST = 30;
	public static final int REQUEST_CHALLENGE_LINKLIST_OVER = 32;
	private static final int REQUEST_BIG_GAME_SIGN_UP_HANDLER = 43;
	private static final int REQUEST_TAST_QUAN_LIST_HANDLE = 40;
	@ViewInject(R.id.ll_de_fen)
	private LinearLayout ll_de_fen;// 显示分数
	@ViewInject(R.id.ll_current_guanka)
	private LinearLayout ll_current_guanka; // 关卡列表
	/**
	 * Shown and hidden only through handler codes 101 and 102. Both cases check isShowing first,
	 * so a repeated message does nothing.
	 */
	private DialogLoad progressDialog;;
	/**
	 * Plays a link's own brief audio, while audioPlayer2 plays the user's submitted voice. Each
	 * tap handler stops the other player first, so only one clip runs at a time.
	 */
	private AudioPlayer audioPlayer; // 播放音乐
	private AudioPlayer audioPlayer2; // 播放音乐
	/**
	 * Rebuilt on every task response, with one entry per returned row. Nearly every method reads
	 * get(0), so taps and follow-up requests assume a task response has already filled it.
	 */
	private List<TaskEntity> taskList;// 任务实体集合（判断任务是否过期）
	private BigGameInfo gameInfo;
	private List<TaskLinkItem> taskLinkItems; // 任务列表集合
	private List<String> imageUrls;
	private List<Picture> linkitempiPictures; // 环节图片
	private List<Picture> userlinkPictures; // 显示用户提交图片路径
	/**
	 * Seeded in setData with one empty Recommend, so shareLaFen's get(0) works before any icon
	 * arrives.
	 */
	private List<Recommend> taskPictrues; // 推荐图片
	protected AnimationDrawable animationDrawable; // 声音播放动画
	protected AnimationDrawable animationDrawable2; // 声音播放动画
	private String guanka; // 关卡
	/**
	 * Filled from the level-strip response. Indexes are 0-based while dangqiandijiguan is 1-based,
	 * so entry dangqiandijiguan is the level after the current one.
	 */
	private List<Guankainfo> guankainfoList; // 页面上方的关卡
	/**
	 * 1-based number of the level on screen. It is seeded once from the first task response, and
	 * after that only level taps and the next-level dialog change it.
	 */
	private int dangqiandijiguan; // 第几个关卡
	List<String> listaskfen = new ArrayList<String>();// 装载每个子任务的分数
	/**
	 * Holds the fragment arguments after setData. The go-challenge paths add launch extras to this
	 * same object, and video taps replace it with a new Bundle, so keys from an earlier launch can
	 * still be present.
	 */
	private Bundle bundle;
	/**
	 * When present and not "0", this club id wins over the task row's clubsid for clubjoingameid.
	 */
	private String clubgameclubid;// 从团内赛事详情页带来的团id
	/**
	 * Overwritten from each parsed task entity. It is sent with the level-complete request and to
	 * the submit pages.
	 */
	private String vested_amount;// 本关可以得的奖学金
	@ViewInject(R.id.timedownview)
	TimeDownView timedownview;
	///////////////////// 分数-start////////////////////
	// 本关分数
	@ViewInject(R.id.tv_benguan_defen)
	private TextView tv_benguan_defen;
	// 立刻拉分
	@ViewInject(R.id.tv_ping_score)
	private TextView tv_ping_score;
	// 拉分按钮上面的横线
	@ViewInject(R.id.tv_lafen_top_line)
	private TextView tv_lafen_top_line;
	///////////////////// 分数-end////////////////////

	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	@ViewInject(R.id.tv_reward)
	private TextView tv_reward;

	@ViewInject(R.id.tv_titile)
	private TextView tv_title;

	// 任务内容
	@ViewInject(R.id.tv_content)
	private TextView tv_content;

	// 挑战即得奖学金
	@ViewInject(R.id.tv_vested_amount)
	private TextView tv_vested_amount;

	// 第几关挑战榜
	@ViewInject(R.id.tv_guan_rank_number)
	private TextView tv_guan_rank_number;

	@ViewInject(R.id.tv_guan_club_more)
	private TextView tv_guan_club_more; // 更多

	@ViewInject(R.id.tv_guan_member_more)
	private TextView tv_guan_member_more; // 更多

	// 显示关卡剩余时间
	@ViewInject(R.id.tv_time_limit)
	private TextView tv_time_limit;
	@ViewInject(R.id.tv_challenge_rule)
	private TextView tv_challenge_rule;// 挑战榜规则
	@ViewInject(R.id.ll_task_link)
	private LinearLayout ll_task_link; // 显示任务集合（动态添加）
	@ViewInject(R.id.ll_look_score)
	private LinearLayout ll_look_score;
	/**
	 * The value "5" brings club and category codes that are forwarded to submit pages. The values
	 * "5" and "6" trigger finishReward after completion, and "6" turns off level switching in the
	 * strip.
	 */
	private String frompage;
	/**
	 * Child id delivered by the user broadcast and forwarded to submit pages as memberchildid.
	 */
	private String child;
	private String categoryccode;
	private String categorypcode;
	/**
	 * Holds at most the first three clubs of the current level's ranking.
	 */
	private List<Club> clubs;

	@ViewInject(R.id.hs_quan)
	private HorizontalScrollView hs_quan;

	// 排行榜
	@ViewInject(R.id.totalRank)
	private FrameLayout totalRankView;
	private List<Rank> totalRankList;

	// 关卡团队排行
	@ViewInject(R.id.ll_guan_club_list)
	private LinearLayout ll_guan_club_list;
	@ViewInject(R.id.ll_guanqia_club_list)
	private LinearLayout ll_guanqia_club_list; // 装载的俱乐部
	/**
	 * Set when the go-challenge flow starts. It is cleared on every early exit, after a page
	 * launch, and in the sign-up, challenge, answer and share result paths. While it stays true,
	 * further go-challenge taps are ignored.
	 */
	private boolean operateLimitFlag = false; // 防止重复点击
	/**
	 * Locks the submit button after one level-complete request. Only showScore clears it, when the
	 * reloaded task status is "2".
	 */
	private boolean operateLimitFlagCommit = false;
	/**
	 * Set when the level-complete request succeeds. The next task response reads it and clears it
	 * to choose between the congratulation dialog and the share sheet.
	 */
	private boolean iscommmite = false;
	/**
	 * Each map keeps the latest raw response for one flag. The handler stores it before calling
	 * the matching result method, which reads the field rather than a parameter.
	 */
	private Map<String, Object> bigGameResult;
	private Map<String, Object> taskResult;
	private Map<String, Object> userTaskResult;
	private Map<String, Object> quanListResult;
	private Map<String, Object> totalRankResult;
	private Map<String, Object> completelinked;
	private Map<String, Object> answerListResult;
	private Map<String, Object> saveproResult;
	private Map<String, Object> clubResult;
	private Map<String, Object> signUpResult;
	private Map<String, Object> createRewardResult; // 奖学金结果集合；
	// 挑战答题
	private List<IkQuestion> answerListKu;
	private String couponsid;
	/**
	 * Taken from the last task row and forwarded to submit pages.
	 */
	private String appsign;
	/**
	 * Club id used to register the challenge and passed as clubsid to submit pages.
	 * taskResultHandle chooses it from the arguments or the task row.
	 */
	private String clubjoingameid;
	/**
	 * Chooses the parameters of the recommended-reward request. It is "1" after a personal sign-up
	 * and "2" after a club update broadcast.
	 */
	private String couponType;
	private String clubsid;
	/**
	 * Club id delivered by the club update broadcast. In the level-complete request it takes
	 * precedence over clubjoingameid.
	 */
	private String getClubIdString;
	/**
	 * Optional argument. When its level number matches the level on screen, submitting the level
	 * also posts a work record.
	 */
	private SaveProEntity saveProEntity;
	private String tournament_type;
	/**
	 * Recomputed by showTaskLinkList: "1" when every link has status "1", otherwise "0".
	 */
	private String alloverLink;
	// 必做环节是否都已完成
	private String lastlink;
	private List<Coupon> createGetCoupon;
	/**
	 * Starts from the arguments. It is replaced by the server's taskid on each task response, and
	 * by a level's taskid when the user switches level.
	 */
	private String taskid;
	private DisplayImageOptions options;

	/**
	 * Result messages carry the parsed response map in obj and the request flag in what. Each case
	 * stores the map, logs it and calls the matching result method. An exception goes to
	 * ExceptionUtil, so one malformed reply does not stop the page. Returning false lets the
	 * Handler's own handleMessage run too, which does nothing for a plain Handler.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_TASK:
					taskResult = (Map<String, Object>) msg.obj;
					if (taskResult != null) {
						LogUtil.i(TAG, "任务详情：" + taskResult.toString());
					}
					taskResultHandle();
					break;
				case REQUEST_USER_CHANLLEGE:
					userTaskResult = (Map<String, Object>) msg.obj;
					if (userTaskResult != null) {
						LogUtil.i(TAG, "用户挑战：" + userTaskResult.toString());
					}
					userTaskChanllegeResultHandle();
					break;
				case REQUEST_TOTAL_RANK_RESULT_HANDLE:
					totalRankResult = (Map<String, Object>) msg.obj;
					if (totalRankResult != null) {
						LogUtil.i(TAG, "排行榜：" + totalRankResult.toString());
					}
					totalRankResultHandle();
					break;
				case REQUEST_BIG_GAME_DETAIL:
					bigGameResult = (Map<String, Object>) msg.obj;
					if (bigGameResult != null) {
						LogUtil.i(TAG, "赛事详情：" + bigGameResult.toString());
					}
					bigGameResultHandle();
					break;
				case REQUEST_ANSWER_LIST:
					answerListResult = (Map<String, Object>) msg.obj;
					if (answerListResult != null) {
						LogUtil.i(TAG, "题库数据请求：" + answerListResult.toString());
					}
					answerResultHandle();
					break;
				case REQUEST_CHALLENGE_LINKLIST_OVER: {
					completelinked = (Map<String, Object>) msg.obj;
					if (completelinked != null) {
						LogUtil.i(TAG, "当前环节完成接口" + completelinked.toString());
					}
					// A success code reloads the tournament detail, which in turn re-fetches the
					// task. iscommmite tells that next task response to offer the next level or a
					// share, and the broadcast lets other pages refresh.
					if (completelinked != null && !"".equals(completelinked)
							&& "1".equals(completelinked.get("code"))) {
						loadData(REQUEST_BIG_GAME_DETAIL);
						iscommmite = true;
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.complete.guanka");
						context.sendBroadcast(intent);
					}
					break;
				}
				case REQUEST_TAST_QUAN_LIST_HANDLE:
					quanListResult = (Map<String, Object>) msg.obj;
					if (quanListResult != null) {
						LogUtil.i(TAG, "页面上方的小圈圈：" + quanListResult.toString());
					}
					quanListResultHandle();
					break;
				case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
					signUpResult = (Map<String, Object>) msg.obj;
					if (signUpResult != null) {
						LogUtil.i(TAG, "个人参赛：" + signUpResult.toString());
					}
					handleSignUpResult();
					break;
				case FLAG_REQUEST_CLUB_LIST:
					clubResult = (Map<String, Object>) msg.obj;
					if (clubResult != null) {
						LogUtil.i(TAG, "能力团排行：" + clubResult.toString());
					}
					clubResultResultHandle();
					break;
				case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
					createRewardResult = (Map<String, Object>) msg.obj;
					if (createRewardResult != null) {
						LogUtil.i(TAG, "推荐高能奖：" + createRewardResult.toString());
					}
					createRewardResultHandle();
					break;
				case 101: // 显示进度条
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102: // 关闭进度条
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Share outcome, where arg1 is 1 for success, 2 for an error and 3 for a cancel.
				// Every outcome releases the click lock. A success also records analytics against
				// the first task's tournament, so taskList must be filled.
				case 103: { // 分享结果
					Platform platform = (Platform) msg.obj;
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context, "分享成功");
						AnalysisTools.shareSuccess(context, "6", taskid, biz.getUcode(), "");
						AnalysisTools.addAbilityValue(biz.getUcode(), "10",
								taskList.get(0).getTournamentid(), "",
								biz.getLableName(), "0.1",
								biz.getAbilityLable(), "",
								taskList.get(0).getTournamentid(), "0",
								"4", "能力大赛分享");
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
				}
				// The work-record reply is only logged; nothing on screen depends on it.
				case FLAG_SAVE_PRO:
					saveproResult = (Map<String, Object>) msg.obj;
					if (saveproResult != null) {
						LogUtil.i("saveProResult：", saveproResult.toString());
					}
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
	 * Inflates the layout, then calls init, setData and addListeners in that order. setData
	 * already sends the first request, and its answer reaches the handler after this method
	 * returns. Exceptions go to ExceptionUtil, and the inflated view is returned even then.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			thisView = inflater.inflate(R.layout.fragment_task_list, container,
					false);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	/**
	 * Reads the arguments, registers the broadcast receiver, creates the players and the lists,
	 * and then starts the request chain. The lists are created before the first request so that no
	 * result method finds them null. The receiver registered here is unregistered in onDestroy.
	 */
	@Override
	protected void setData() {
		try {
			bundle = getArguments();
			if (bundle != null) {
				gameInfo = (BigGameInfo) bundle.getSerializable("gameinfo");
				// gameinfo must be in the arguments, because its getters are called without a null
				// check. A missing value ends setData in the catch before the receiver is
				// registered and before any request is sent.
				if (StringUtils.isNotEmpty(gameInfo.getTaskId())) {
					taskid = gameInfo.getTaskId();
					LogUtil.i(TAG, "taskid1-----------------------" + taskid);
				}
				// An explicit taskid argument wins over the one inside gameinfo because it is read
				// second.
				if(bundle.containsKey("taskid")){
					taskid = bundle.getString("taskid");
					LogUtil.i(TAG, "taskid2-----------------------" + taskid);
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					// Only frompage "5" brings these codes. They are later added to every
					// submit-page launch.
					if ("5".equals(frompage)) {
						clubsid = bundle.getString("clubsid");
						categoryccode = bundle.getString("categoryccode");
						categorypcode = bundle.getString("categorypcode");
					}
				}
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
				}
				if (bundle.containsKey("clubgameclubid")) {
					clubgameclubid = (String) bundle.get("clubgameclubid");
					LogUtil.i(TAG, "团内赛事详情页带来的clubid----" + clubgameclubid);
				}
				if (bundle.containsKey("tournament_type")) {
					tournament_type = (String) bundle.get("tournament_type");
					LogUtil.i(TAG, "tournament_type---------------"
							+ tournament_type);
				}
				if (StringUtils.isNotEmpty(gameInfo.getGuanka())) {
					guanka = gameInfo.getGuanka();
					LogUtil.i(TAG, "guanka------------------------" + guanka);
				}
				if (bundle.containsKey("saveProEntity")) {
					saveProEntity = (SaveProEntity) bundle
							.getSerializable("saveProEntity");
				}
			}
			// 注册广播接收者
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.experience.eidter");
			filter.addAction("cn.melnotec.traindd.user");
			filter.addAction("cn.melnotec.traindd2.task.complete");
			filter.addAction("cn.melnotec.traindd.challenge_arraved");
			filter.addAction("cn.melnotec.traindd.biggameclubs.updata1");
			filter.addAction("cn.melnotec.traindd.login");
			filter.addAction("cn.melnotec.traindd.stant.biggame");
			context.registerReceiver(receiver, filter);

			progressDialog = new DialogLoad(context);

			audioPlayer = new AudioPlayer(); // 音乐播放1
			audioPlayer2 = new AudioPlayer(); // 音乐播放2
			taskList = new ArrayList<TaskEntity>();
			taskLinkItems = new ArrayList<TaskLinkItem>();
			imageUrls = new ArrayList<String>();
			taskPictrues = new ArrayList<Recommend>();
			// One empty Recommend keeps taskPictrues non-empty, so shareLaFen can read index 0
			// even for a task without icons.
			Recommend recommend = new Recommend();
			taskPictrues.add(recommend);
			guankainfoList = new ArrayList<Guankainfo>();
			clubs = new ArrayList<Club>();
			totalRankList = new ArrayList<Rank>();
			answerListKu = new ArrayList<IkQuestion>();
			createGetCoupon = new ArrayList<Coupon>();

			// Starts the chain: the detail reply requests the task, and the task reply renders the
			// page and requests the level strip, the club list and the rank.
			loadData(REQUEST_BIG_GAME_DETAIL);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Wires the fixed header and footer controls. The per-link buttons are wired in
	 * showTaskLinkList instead, because those rows are rebuilt on every task response. Most of
	 * these listeners read taskList.get(0), so they assume a task has loaded.
	 */
	@Override
	protected void addListeners() {
		try {
			// 奖学金
			tv_reward.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("guankaid", taskList.get(0).getGuanka_id());
					bundle.putString("tournament_id", taskList.get(0)
							.getTournamentid());
					enterPage(DifferentRewardActivity.class, bundle);
				}
			});

			tv_challenge_rule.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", "挑战榜规则");
					enterBrowserPage(bundle,
							RequestConstant.TASK_CHALLENGE_RULE_URL);
				}
			});

			tv_ping_score.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Drops a tap that comes too soon after the previous one, before any label
					// check.
					if (isSoFastClick()) {
						return;
					}

					// showScore sets the footer label from the task status, and the label chooses
					// the action. Status "1" shows "提交并拉分" (submit), and status "2" shows "分享即可打分"
					// (share).
					if ("提交并拉分".equals(tv_ping_score.getText().toString())) {
						// Submitting needs every required link done (lastlink "1"). Example: 3
						// links, 2 required and both done, 1 optional still open. This gives
						// lastlink "1" and alloverLink "0", so a confirm dialog appears instead of
						// the request.
						if ("1".equals(lastlink)) {
							// 可以提交
							if (alloverLink.equals("1")) {
								// Lets one level-complete request through per submitted state;
								// showScore clears the lock once the task reports status "2".
								if (!operateLimitFlagCommit) {
									operateLimitFlagCommit = true;
									loadData(REQUEST_CHALLENGE_LINKLIST_OVER);

									// When the saved-work argument belongs to the level on screen,
									// the analytics event carries its ids and FLAG_SAVE_PRO posts
									// the work. For example, dangqiandijiguan 3 gives "3", which
									// matches getGuanqiaNum "3". Otherwise a plain event with
									// empty ids is sent.
									if (saveProEntity != null
											&& saveProEntity.getGuanqiaNum() != null
											&& (dangqiandijiguan + "")
													.equals(saveProEntity
															.getGuanqiaNum())) {
										AnalysisTools
												.sendMessage(
														biz.getUcode(),
														"1",
														myschool_track2.id,
														"15",
														"",
														biz.getLat(),
														biz.getLng(),
														"挑战" + gameInfo.getName()
																+ "赛事第"
																+ saveProEntity
																		.getGuanqiaNum()
																+ "关", "2",
														saveProEntity
																.getObjid(),
														"15",
														saveProEntity
																.getCondition_id() == null ? ""
																: saveProEntity
																		.getCondition_id(),
														saveProEntity
																.getCoupons_id() == null ? ""
																: saveProEntity
																		.getCoupons_id(),
														saveProEntity
																.getClubsid() == null ? ""
																: saveProEntity
																		.getClubsid());
										loadData(FLAG_SAVE_PRO);
									} else {
										AnalysisTools
												.sendMessage(
														biz.getUcode(),
														"1",
														myschool_track2.id,
														"15",
														"",
														biz.getLat(),
														biz.getLng(),
														"挑战"
																+ gameInfo
																		.getName()
																+ "赛事第"
																+ taskList
																		.get(0)
																		.getGuanka()
																+ "关", "2", "",
														"15", "", "", "");
									}
									AnalysisTools.addAbilityValue(
											biz.getUcode(), "10",
											gameInfo.getTid(), "",
											biz.getLableName(), "5",
											biz.getAbilityLable(), "",
											gameInfo.getTid(), "0", "15",
											"能力大赛挑战关卡");
								}

							} else {
								// With optional links still open, the user is asked to confirm. A
								// task already in status "2" gets no dialog.
								if (!"2".equals(taskList.get(0).getStatus())) {
									createAlertDialog();
								}
							}
						} else {
							LogUtil.i(TAG, "有选做题没做，或者必做题都没做够");
						}
					} else if ("分享即可打分".equals(tv_ping_score.getText()
							.toString())) {
						shareLaFen();
					}
				}
			});
			// Passes the current level's id and number to the full club list page.
			tv_guan_club_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("guanka_id", taskList.get(0).getGuanka_id());
					bundle.putString("guanka", taskList.get(0).getGuanka()+"");
					enterPage(TaskClubListActivity.class, bundle);
				}
			});
			// Opens the per-level ranking with the user's own icon and nickname. The club id is
			// taken from gameInfo, so club-scoped tournaments show the club ranking.
			tv_guan_member_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("tournament_id", gameInfo.getTid());
					bundle.putString("icon", biz.getUserhttpicon());
					bundle.putString("nickname", biz.getNickName());
					bundle.putString("title", "第" + taskList.get(0).getGuanka() + "关挑战榜");
					bundle.putString("guanka_id", taskList.get(0).getGuanka_id()+"");
					bundle.putString("clubid", gameInfo.getClubId());
					bundle.putInt("frompage", 2);
					enterPage(BigGameRankListActivity.class, bundle);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds and sends one request per flag. A new HttpUtils is made on every call, with a
	 * one-second cache lifetime, and RequestUtils supplies the base parameters. The flag goes to
	 * MyHttpRequestCallBack together with the handler, and the handler switches on the same value,
	 * so a new request needs a case here and a case there. Cases that read taskList.get(0) or
	 * tempTaskLinkItem rely on callers sending them only after a task response or a link tap.
	 */
	private void loadData(int flag) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params1 = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_TASK:
			// Parameters are added only when present, so a user without ucode still gets a
			// request, just without that key.
			if (!StringUtils.isEmpty(gameInfo.getTid())) {
				params1.addQueryStringParameter("tournament_id",
						gameInfo.getTid());
			}
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			if (StringUtils.isNotEmpty(taskid)) {
				params1.addQueryStringParameter("taskid", taskid);
			}
			http.send(HttpMethod.GET, "http://api.host.example/clubs/findClubsChallTaskinfo.do",
					params1, new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_TASK));
			break;

		case REQUEST_BIG_GAME_DETAIL:
			// tournament_id is always sent. gameInfo.getTid must already hold the value from the
			// arguments or from an earlier detail reply.
			params1.addQueryStringParameter("tournament_id", gameInfo.getTid());
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			http.send(HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_DETAIL_URL,
					params1, new MyHttpRequestCallBack(handler,
							REQUEST_BIG_GAME_DETAIL));
			break;

		case REQUEST_USER_CHANLLEGE:
			// Registers the user for this level's challenge. clubsid is the club chosen in
			// taskResultHandle, and the level fields come from the first task once one has loaded.
			params1.addQueryStringParameter("fromapp", "1");
			params1.addQueryStringParameter("ucode", biz.getUcode());
			params1.addQueryStringParameter("tournament_id", gameInfo.getTid());
			params1.addQueryStringParameter("stage", biz.getCheckAge());
			params1.addQueryStringParameter("opttype", "0");
			params1.addQueryStringParameter("clubsid", clubjoingameid); // 报名
			if (taskList != null && taskList.size() > 0) {
				params1.addQueryStringParameter("guanka",
						taskList.get(0).getGuanka() + "");
				params1.addQueryStringParameter("taskid", taskList.get(0)
						.getId() + "");
				params1.addQueryStringParameter("hdcore", taskList.get(0)
						.getHdcore() + "");
				params1.addQueryStringParameter("categoryccode",
						taskList.get(0).getCategoryccode());
				params1.addQueryStringParameter("guanka_id",
						taskList.get(0).getGuanka_id());
			}
			http.send(HttpMethod.GET,
					"http://api.host.example/clubs/addClubstaskchall.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_USER_CHANLLEGE));
			break;
		case REQUEST_TOTAL_RANK_RESULT_HANDLE:
			params1.addQueryStringParameter("taskid", taskList.get(0).getId()+"");
			// A club-scoped tournament is ranked within the club through clubs_id; otherwise the
			// whole tournament is ranked through tournament_id.
			if(StringUtils.isNotEmpty(gameInfo.getClubId())){
				params1.addQueryStringParameter("clubs_id", gameInfo.getClubId());
			}else{
				params1.addQueryStringParameter("tournament_id", gameInfo.getTid());
			}
			params1.addQueryStringParameter("guanka_id",taskList.get(0).getGuanka_id());
			http.send(HttpMethod.GET, "http://api.host.example/clubs/findClubstaskchallRank.do", params1,
					new MyHttpRequestCallBack(handler, REQUEST_TOTAL_RANK_RESULT_HANDLE));
			break;

		case REQUEST_ANSWER_LIST:
			// The quiz paper id comes from the link the user tapped, so this flag is sent only
			// after tempTaskLinkItem is set.
			params1.addQueryStringParameter("paperid",
					tempTaskLinkItem.getObjid());
			params1.addQueryStringParameter("tournament_id", gameInfo.getTid());
			params1.addQueryStringParameter("guanka_id",
					taskList.get(0).getGuanka_id());
			http.send(HttpMethod.GET, RequestConstant.REQUEST_ANSWER_LIST, params1,
					new MyHttpRequestCallBack(handler, REQUEST_ANSWER_LIST));
			break;
		case REQUEST_CHALLENGE_LINKLIST_OVER:
			// Uses its own parameter object. clubsid prefers getClubIdString from the club
			// broadcast, then clubjoingameid unless it is null or "0". Example: with
			// getClubIdString null and clubjoingameid "0", no clubsid is sent.
			RequestParams params12 = RequestUtils.getRequestParams();
			params12.addQueryStringParameter("taskid", taskList.get(0).getId()+"");
			params12.addQueryStringParameter("fromapp", "1");
			params12.addQueryStringParameter("guanka_id", taskList.get(0).getGuanka_id());
			params12.addQueryStringParameter("tournament_id", gameInfo.getTid());
			params12.addQueryStringParameter("ucode", biz.getUcode());
			params12.addQueryStringParameter("vested_amount", vested_amount);
			if(getClubIdString!=null){
				params12.addQueryStringParameter("clubsid", getClubIdString);
			}else if(!(clubjoingameid==null)&&!"0".equals(clubjoingameid)){
				params12.addQueryStringParameter("clubsid", clubjoingameid);
			}
			http.send(HttpMethod.GET,
							RequestConstant.REQUEST_CHALLENGE_LINK_OVER,
							params12, new MyHttpRequestCallBack(handler,
									REQUEST_CHALLENGE_LINKLIST_OVER));
			break;
		case FLAG_SAVE_PRO:
			// 添加作品
			params1.addBodyParameter("ucode", biz.getUcode());
			params1.addBodyParameter("clubsid",
					saveProEntity.getClubsid() == null ? "0" : saveProEntity
							.getClubsid());
			params1.addBodyParameter("condition_id",
					saveProEntity.getCondition_id());
			params1.addBodyParameter("coupons_id",
					saveProEntity.getCoupons_id());
			params1.addBodyParameter("fromapp", "1");
			params1.addBodyParameter("content", "挑战" + gameInfo.getName() + "赛事第"
					+ saveProEntity.getGuanqiaNum() + "关");
			params1.addBodyParameter("objtype", "" + saveProEntity.getObjtype());
			params1.addBodyParameter("objid", saveProEntity.getObjid());
			params1.addBodyParameter("categorypcode",
					"" + saveProEntity.getCategorypcode());
			params1.addBodyParameter("categoryccode",
					"" + saveProEntity.getCategoryccode());
			params1.addBodyParameter("categoryname",
					"" + saveProEntity.getCategoryname());
			params1.addBodyParameter("bhv_type",
					"" + saveProEntity.getBhv_type());
			params1.addBodyParameter("tournament_id", saveProEntity.getObjid());
			params1.addBodyParameter("guanka_id",
					taskList.get(0).getGuanka_id());
			params1.addBodyParameter("taskid", taskid);
			LogUtil.i("http_savePro", Tools.getRequstUrl(params1,
					RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
			http.send(HttpMethod.POST,
					RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL,
					params1, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
			break;
		case REQUEST_TAST_QUAN_LIST_HANDLE:
			// Fetches the level strip for the first task's tournament. taskResultHandle sends it
			// only once.
			params1.addQueryStringParameter("guanka_id", taskList.get(0).getGuanka_id());
			params1.addQueryStringParameter("taskid", taskList.get(0).getId()+"");
			params1.addQueryStringParameter("tournament_id", taskList.get(0).getTournamentid());
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params1.addQueryStringParameter("ucode", biz.getUcode());
			}
			http.send(HttpMethod.GET, RequestConstant.REQUEST_TASK_LIST, params1,
					new MyHttpRequestCallBack(handler, REQUEST_TAST_QUAN_LIST_HANDLE));
			break;
		case FLAG_REQUEST_CLUB_LIST:
			// Club ranking of the current level; clubResultResultHandle keeps only its first three
			// rows.
			params1.addQueryStringParameter("guanka_id", taskList.get(0).getGuanka_id());
			http.send(HttpMethod.GET, RequestConstant.RESULT_USER_GROUP_RAN_LIST_URL, params1,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_LIST));
			break;
		case REQUEST_BIG_GAME_SIGN_UP_HANDLER:
			params1.addQueryStringParameter("ucode", biz.getUcode());
			params1.addQueryStringParameter("tournament_id", gameInfo.getTid());
			params1.addQueryStringParameter("fromapp", "1");
			http.send(HttpMethod.GET, RequestConstant.REQUEST_BIG_GAME_SIGN_UP_URL, params1,
					new MyHttpRequestCallBack(handler, REQUEST_BIG_GAME_SIGN_UP_HANDLER));
			break;
		case REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE:
			params1.addQueryStringParameter("automatic", "4");
			// couponType "1" sends userid only, and "2" also sends the club id from the broadcast.
			// Any other value sends only automatic.
			if ("1".equals(couponType)) {
				params1.addQueryStringParameter("userid", biz.getUserid());
			} else if ("2".equals(couponType)) {
				params1.addQueryStringParameter("userid", biz.getUserid());
				params1.addQueryStringParameter("clubsid", getClubIdString);
			}
			http.send(HttpMethod.GET,
					RequestConstant.REQUEST_AUTO_GET_RECOMMEND_DATA_URL,
					params1, new MyHttpRequestCallBack(handler,

							REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the linked reward as complete with progress 100. The coupon id comes from the
	 * couponsid argument, else from saveProEntity, else it is left out. No callback is passed, so
	 * the reply is ignored and nothing is shown. It is called after a sign-up success and after
	 * the completion broadcasts when frompage is "5" or "6".
	 */
	protected void finishReward() {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000 * 1);
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("ucode", biz.getUcode());
			if (this.couponsid != null) {
				params.addQueryStringParameter("coupons_id", couponsid);
			} else if (saveProEntity != null) {
				params.addQueryStringParameter("coupons_id",
						saveProEntity.getCoupons_id());
			}
			params.addQueryStringParameter("progress", "100");
			http.send(HttpMethod.GET, RequestConstant.REQUEST_FINISH_AWARD,
					params, null);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Copies the first row of the detail reply into the shared gameInfo, including the server's id
	 * as tid, so later requests and every page given gameInfo see fresh values. It then always
	 * requests the task, which is why every other path refreshes the page by reloading the detail.
	 * A non-"1" code only logs, and a null reply shows the network toast.
	 */
	private void bigGameResultHandle() {
		try {
			if (this.bigGameResult != null && !"".equals(bigGameResult)) {
				if ("1".equals(bigGameResult.get("code"))) {
					Map<String, Object> item = ((List<Map<String, Object>>) ((Map<String, Object>) bigGameResult
							.get("data")).get("Rows")).get(0);
					gameInfo.setStart_time(StringUtils.toString(item
							.get("start_time")));
					gameInfo.setEnd_time(StringUtils.toString(item
							.get("end_time")));
					gameInfo.setApply_end_time(StringUtils.toString(item
							.get("apply_end_time")));
					gameInfo.setScore(StringUtils.toString(item.get("score")));
					gameInfo.setTeam_money(StringUtils.toString(item
							.get("team_money")));
					gameInfo.setTallamount(StringUtils.toString(item
							.get("tournament_money")));
					gameInfo.setTid(StringUtils.toString(item.get("id")));
					gameInfo.setName(StringUtils.toString(item.get("name")));
					gameInfo.setIsapply(StringUtils.toString(item
							.get("isapply")));
					gameInfo.setPerson_team(StringUtils.toString(item
							.get("person_team")));
					gameInfo.setTournament_desc(StringUtils.toString(item
							.get("tournament_desc")));

					// 解析赛事详情的嘉宾
					List<Map<String, Object>> list2 = (List<Map<String, Object>>) item
							.get("guestlst");
					List<Guest> guests = new ArrayList<Guest>();
					for (int i = 0; i < list2.size(); i++) {
						Map<String, Object> map = list2.get(i);
						Guest guest = new Guest();
						Map<String, Object> item2 = (Map<String, Object>) map
								.get("properties");
						guest.setContent(StringUtils.toString(item2
								.get("descript")));
						guest.setIcon(StringUtils.toString(item2.get("icon")));
						guest.setId(StringUtils.toString(item2.get("id")));
						guest.setName(StringUtils.toString(item2.get("name")));
						guest.setSivcon(StringUtils.toString(item2.get("sicon")));
						guest.setUserId(StringUtils.toString(item2.get("userid")));
						guests.add(guest);
					}
					gameInfo.setGuestlst(guests);

					initGame();
					// Sent only after gameInfo holds the server's tid, because FLAG_REQUEST_TASK
					// reads it.
					loadData(FLAG_REQUEST_TASK);
				} else {
					LogUtil.i(TAG, "赛事详情数据获取失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	private void initGame() {
	}

	/**
	 * Parses the task reply into taskList, the icon list and taskLinkItems, then renders the score
	 * area and the link rows. Both lists are cleared first, so a reload replaces entries instead
	 * of appending them. After a successful submit (iscommmite) it offers the next level or a
	 * share. Only on its first run does it request the level strip and seed the current level
	 * number.
	 */
	private void taskResultHandle() {
		try {
			if (taskResult != null && !"".equals(taskResult)
					&& "1".equals(taskResult.get("code"))) {
				if (this.taskList.size() > 0) {
					taskList.clear();
				}

				if (this.taskLinkItems.size() > 0) {
					taskLinkItems.clear();
				}
				// 解析赛事的数据
				Map<String, Object> data = (Map<String, Object>) taskResult
						.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) data
						.get("Rows");
				for (int index = 0; index < list.size(); index++) {
					Map<String, Object> task = list.get(index);

					appsign = StringUtils.toString(task.get("appsign"));

					List<Map<String, Object>> taskiconlst = (List<Map<String, Object>>) task
							.get("taskiconlst");

					// 取得任务实体
					List<Map<String, Object>> taskinfos = (List<Map<String, Object>>) task
							.get("taskinfo");
					// An explicit club id from the arguments wins unless it is "0"; otherwise the
					// row's clubsid is used.
					if (clubgameclubid != null && !"0".equals(clubgameclubid)) {
						clubjoingameid = clubgameclubid;
					} else {
						clubjoingameid = StringUtils.toString(task
								.get("clubsid"));
					}
					if (taskinfos != null && taskinfos.size() > 0) {
						// The loop starts at the last index, so only the last taskinfo entry
						// becomes a TaskEntity. With three entries, only index 2 is parsed.
						for (int i = taskinfos.size() - 1; i < taskinfos.size(); i++) {
							Map<String, Object> itemData = taskinfos
									.get(i);
							Map<String, Object> item = (Map<String, Object>) itemData
									.get("properties");

							TaskEntity entity = new TaskEntity();
							entity.setClubsname(StringUtils.toString(item
									.get("clubsname")));
							entity.setCoupons_id(StringUtils
									.toInt(item.get("coupons_id")) + "");
							entity.setStage(StringUtils
									.splitByComma(StringUtils
											.toString(item.get("stage"))));
							entity.setDsscore(StringUtils.toString(item
									.get("dsscore")));
							entity.setLpscore(StringUtils.toString(item
									.get("lpscore")));
							entity.setHdcore(StringUtils.toString(item
									.get("hdcore")));
							entity.setId(StringUtils.toInt(item.get("taskid")));
							entity.setGuanka_score(StringUtils.toString(item
									.get("guanka_score")));
							entity.setClubid(StringUtils.toString(item
									.get("clubsid")));// 团队id
							entity.setHdcore(StringUtils.toString(item
									.get("hdcore")));// 互动核心要素得分

							entity.setContent(StringUtils.toString(item
									.get("content"))); // 奖状详情
							entity.setDays(StringUtils.toInt(item.get("days")));
							entity.setVested_amount(StringUtils.toString(item
									.get("vested_amount")));
							// Also stored in a field, because the level-complete request and the
							// submit pages send it.
							vested_amount = StringUtils.toString(item
									.get("vested_amount"));
							entity.setTournamentid(StringUtils.toString(item
									.get("tournament_id")));
							entity.setEndtime(StringUtils.toString(item
									.get("end_time")));// 活动结束时间
							entity.setStarttime(StringUtils.toString(item
									.get("start_time")));// 活动开始时间
							entity.setTaskchalltime(StringUtils.toString(item
									.get("taskchalltime")));// 挑战时间
							entity.setScore(StringUtils.toString(item
									.get("score")));// 挑战成绩
							entity.setTitle(StringUtils.toString(item
									.get("title")));// 活动名称
							// Status is passed through toInt and back to text, and an empty result
							// becomes "0". Later code compares it against "0", "1" and "2".
							String status = StringUtils.toString(Integer
									.valueOf(StringUtils.toInt(item.get("status"))));
							if (StringUtils.isEmpty(status)) {
								status = "0";
							}
							entity.setStatus(status);// 任务状态
							entity.setBrowsenum(StringUtils.toInt(item
									.get("browsenum")));
							entity.setZannum(StringUtils.toInt(item
									.get("zannum")));
							entity.setReviewnum(StringUtils.toInt(item
									.get("reviewnum")));
							entity.setGuanka(StringUtils.toInt(item
									.get("guanka")));// 关卡
							entity.setCategoryccode(StringUtils.toString(item
									.get("categoryccode")));
							entity.setCategorypcode(StringUtils.toString(item
									.get("categorypcode")));
							entity.setCategorynames(StringUtils
									.splitByBlank(StringUtils.toString(item
											.get("categorynames"))));
							entity.setCategorynamess(StringUtils
									.toString(item.get("categorynames")));
							entity.setFinal_number(StringUtils.toString(item
									.get("final_number")));
							entity.setRise_numbe(StringUtils.toString(item
									.get("rise_number")));
							entity.setGuanka_id(StringUtils.toString(item.get("guanka_id")));
							
							entity.setTournament_type(StringUtils.toString(item.get("tournament_type")));
							entity.setTallamount(StringUtils.toString(item.get("tallamount")));
							entity.setId(StringUtils.toInt(item.get("taskid")));
							// The server's task id replaces the field, so later requests refer to
							// the task actually on screen.
							taskid = StringUtils.toString(item.get("taskid"));
							entity.setLafenhour(StringUtils.toString(item.get("lafenhour")));
							entity.setUsercanrise(StringUtils.toString(item.get("usercanrise")));
							
							String isApply = StringUtils.toString(item.get("isapply"));
							if(StringUtils.isEmpty(isApply)){
								isApply = "0";
							}
							entity.setIsapply(isApply);
							
							
							entity.setPresentClub(StringUtils.toString(item.get("clubsname")));
							
							String rise_clubs = StringUtils.toString(item.get("rise_clubs"));
							if(StringUtils.isEmpty(rise_clubs)){
								rise_clubs = "0";
							}
							entity.setClubNumOfNextGuan(rise_clubs);
							
							entity.setIsNumber(StringUtils.toString(item.get("isnumber")));
							entity.setIsscore(StringUtils.toString(item.get("isscore")));
							taskList.add(entity);
						}

						// Runs once the entity exists. showScore reads taskList.get(0) and also
						// sends the club and rank requests.
						showScore();
					}

					// The placeholder Recommend is replaced only when icons arrive, so shareLaFen
					// always has a first element.
					if (taskiconlst != null && taskiconlst.size() > 0) {
						if (this.taskPictrues.size() > 0) {
							taskPictrues.clear();
						}

						for (int i = 0; i < taskiconlst.size(); i++) {
							Map<String, Object> itemData = taskiconlst
									.get(i);
							Map<String, Object> item = (Map<String, Object>) itemData
									.get("properties");
							Recommend recommend = new Recommend();
							recommend.setId(StringUtils.toString(item.get("id")));
							recommend.setName(StringUtils.toString(item.get("name")));
							recommend.setIcon(StringUtils.toString(item.get("icon")));
							recommend.setDescribe(StringUtils.toString(item.get("descript")));
							recommend.setUrl(StringUtils.toString(item.get("url")));
							imageUrls.add(StringUtils.toString(item.get("icon")));
							taskPictrues.add(recommend);
						}
					}

					// 子任务集合
					taskLinkList = (List) task.get("tasklinklst");
					if (taskLinkList != null && taskLinkList.size() > 0) {

						// 遍历子任务
						for (int i = 0; i < taskLinkList.size(); i++) {
							Map<String, Object> itemData = (Map<String, Object>) taskLinkList
									.get(i);
							Map<String, Object> item = (Map<String, Object>) itemData
									.get("properties");
							TaskLinkItem taskLinkItem = new TaskLinkItem();
							// Position of the link in the reply, starting at 0.
							taskLinkItem.setNumber(i);
							taskLinkItem.setId(StringUtils.toString(item
									.get("id")));
							taskLinkItem.setTaskid(StringUtils.toString(item
									.get("taskid")));
							taskLinkItem.setTitle(StringUtils.toString(item
									.get("name")));
							taskLinkItem.setContent(StringUtils.toString(item
									.get("descript")));
							taskLinkItem.setAddress(StringUtils.toString(item
									.get("address")));
							taskLinkItem.setVideo(StringUtils.toString(item
									.get("video")));
							taskLinkItem.setIsmust(StringUtils.toString(item
									.get("ismust")));
							taskLinkItem.setVideoicon(StringUtils
									.toString(item.get("videoicon")));
							taskLinkItem.setVoice(StringUtils.toString(item
									.get("voice")));
							taskLinkItem.setStatus(StringUtils.toString(item
									.get("status")));
							taskLinkItem.setIsmessage(StringUtils
									.toString(item.get("ismessage")));
							taskLinkItem.setUpstyle(StringUtils.toString(item
									.get("upstyle")));
							taskLinkItem.setObjtype(StringUtils.toString(item
									.get("objtype")));
							taskLinkItem.setObjid(StringUtils.toString(item
									.get("objid")));
							List<Object> linkiconslist = (List<Object>) item
									.get("linkiconslist");

							if (linkiconslist != null
									&& linkiconslist.size() > 0) {
								// Each link gets a new picture list, so rows never share one list
								// object.
								linkitempiPictures = new ArrayList<Picture>();
								for (int j = 0; j < linkiconslist.size(); j++) {
									Map<String, Object> itemicon = (Map<String, Object>) linkiconslist
											.get(j);
									Map<String, Object> item3 = (Map<String, Object>) itemicon
											.get("properties");
									Picture picture = new Picture();
									picture.setIcon(StringUtils.toString(item3
											.get("icon")));
									picture.setSicon(StringUtils.toString(item3
											.get("sicon")));
									linkitempiPictures.add(picture);
								}

								taskLinkItem.setPictures(linkitempiPictures);
							}
							// 用户结果部分
							taskLinkItem.setMtitle(StringUtils.toString(item
									.get("mtitle")));
							taskLinkItem.setMcontent(StringUtils.toString(item.get("content")));
							taskLinkItem.setMvideo(StringUtils
									.toRemoveRubbish(StringUtils.toString(item
											.get("mvideo"))));
							taskLinkItem.setMvoice(StringUtils
									.toRemoveRubbish(StringUtils.toString(item
											.get("mvoice"))));// 提交的语音结果
							taskLinkItem.setMvideoicon(StringUtils
									.toRemoveRubbish(StringUtils.toString(item
											.get("mvideoicon"))));
							taskLinkItem.setMjzmessage(StringUtils
									.toString(item.get("mdescript")));

							taskLinkItem.setMaddress(StringUtils.toString(item
									.get("maddress")));
							taskLinkItem.setMscore(StringUtils.toString(item
									.get("mscore")));

							List<Object> mlinkiconslist = (List<Object>) item
									.get("mlinkiconslist");
							if (mlinkiconslist != null
									&& mlinkiconslist.size() > 0) {
								// Each link gets its own list of submitted pictures, so earlier
								// items keep theirs.
								userlinkPictures = new ArrayList<Picture>();
								userlinkPictures.clear();
								for (int l = 0; l < mlinkiconslist.size(); l++) {
									Map<String, Object> item2 = (Map<String, Object>) mlinkiconslist
											.get(l);
									Map<String, Object> item3 = (Map<String, Object>) item2
											.get("properties");
									Picture picture = new Picture();
									picture.setIcon(StringUtils.toString(item3
											.get("icon")));
									picture.setSicon(StringUtils.toString(item3
											.get("sicon")));
									userlinkPictures.add(picture);
								}
								taskLinkItem.setPictureslist(userlinkPictures);
							}
							taskLinkItems.add(taskLinkItem);
						}
						// Rows are redrawn only when the reply carries link entries.
						showTaskLinkList();

						// After a successful submit, the congratulation dialog offers the next
						// level if one exists; otherwise the share sheet opens. With 3 levels,
						// level 2 gives 2 < 3 and shows the dialog, while level 3 shares.
						if (this.iscommmite) {
							iscommmite = false;
							if (dangqiandijiguan < guankainfoList.size()) {
								createCongratulationDialog();
							} else {
								shareLaFen();
							}
						}
					}
				}

				// onlyOneLoadFlag is 0 only until initGuanKa first runs, since each run adds 2. So
				// the strip is requested once, and the level number is seeded from the first task
				// only. The request is asynchronous, so the assignment below still happens before
				// the strip is drawn.
				if (onlyOneLoadFlag == 0) {
					loadData(REQUEST_TAST_QUAN_LIST_HANDLE); //加载页面上面的关卡圈
					dangqiandijiguan = taskList.get(0).getGuanka();
				}
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Opens the share sheet for the current level. The image is the first recommended icon, the
	 * title holds the club name and level number, and the link is built from task id, tournament
	 * id and user code. The handler is passed along, and its case 103 reads the outcome in arg1.
	 */
	private void shareLaFen() {
		String shareImage = taskPictrues.get(0).getIcon(); // 分享图片
		String shareTitle = "我在" + taskList.get(0).getClubsname() + "挑战赛冲到第"
				+ taskList.get(0).getGuanka() + "关";
		String shareurl = RequestConstant.taskcompletscoreUrl + "&taskid="
				+ taskList.get(0).getId() + "&tournament_id="
				+ gameInfo.getTid() + "&ucode=" + biz.getUcode();
		String shareText = "突出重围！为我的能力秀评分吧。"; // 分享的内容
		ShareUtils.showShare(false, null, context, handler, shareTitle,
				shareText, shareImage, shareurl, false); // 分享
	}

	/**
	 * Rebuilds the link rows from taskLinkItems. Each row shows the link's brief and media, the
	 * user's submitted result, a go-challenge button and tap handlers. The rows also feed counters
	 * that decide lastlink, alloverLink and the submit button's background. It ends by calling
	 * showScore, whatever the list held.
	 */
	private void showTaskLinkList() {
		if (taskLinkItems != null && taskLinkItems.size() > 0) {
			if (this.listaskfen.size() > 0) {
				listaskfen.clear();
			}
			// All rows are removed first, so each call redraws the list from scratch.
			ll_task_link.removeAllViews();
			int isover = 0; // 当前关卡必做题做完的数量;
			int linkover = 0; // 当前关卡所有做完的数量
			int ismustover = 0; // 当前关卡需要做几个必做题
			int isallOver = taskLinkItems.size(); // 当前关卡所有的环节

			// 遍历子任务
			for (int i = 0; i < taskLinkItems.size(); i++) {
				// Final, so that each row's listeners capture that row's own item.
				final TaskLinkItem taskLinkItem = taskLinkItems.get(i);
				View viewitem = View.inflate(context,
						R.layout.task_link_item_view, null);
				// 题目部分
				TextView bt_task_link1_number = (TextView) viewitem
						.findViewById(R.id.bt_task_link1_number); // 环节要求
				Button bt_task_link1_gotask = (Button) viewitem
						.findViewById(R.id.bt_task_link1_gotask); // 去挑战
				TextView tv_task_link1_title = (TextView) viewitem
						.findViewById(R.id.tv_task_link1_title);
				TextView tv_task_huajie_jieguo = (TextView) viewitem
						.findViewById(R.id.tv_task_huajie_jieguo);
				TextView tv_task_link1_desc = (TextView) viewitem
						.findViewById(R.id.tv_task_link1_desc);
				final ImageView iv_task_link1_audio = (ImageView) viewitem
						.findViewById(R.id.iv_task_link1_audio);
				RelativeLayout rl_video = (RelativeLayout) viewitem
						.findViewById(R.id.rl_video);
				ImageView iv_task_link1_video_show = (ImageView) viewitem
						.findViewById(R.id.iv_task_link1_video_show);
				ImageView iv_task_link1_video_player = (ImageView) viewitem
						.findViewById(R.id.iv_task_link1_video_player);
				View last_view = viewitem.findViewById(R.id.last_view);
				HorizontalScrollView sv_task_icons = (HorizontalScrollView) viewitem
						.findViewById(R.id.scrollview);
				LinearLayout linearLayout = (LinearLayout) viewitem
						.findViewById(R.id.taskIconsLL);
				
				bt_task_link1_number.setText("奖项要求");

				// 结果部分
				final TextView tv_state_titel = (TextView) viewitem
						.findViewById(R.id.tv_task_link_state_title); // 题目
				TextView tv_task_link_state_desc = (TextView) viewitem
						.findViewById(R.id.tv_task_link_state_desc); // 题目正确答案
				TextView tv_task_link_state_desc_two = (TextView) viewitem
						.findViewById(R.id.tv_task_link_state_desc_two); // 题目正确答案
				TextView tv_message = (TextView) viewitem
						.findViewById(R.id.tv_message); // 解说文字
				TextView tv_number_show = (TextView) viewitem
						.findViewById(R.id.bt_task_link1_number_show); // 环节提交结果序号
				final ImageView iv_task_link_state_audio = (ImageView) viewitem
						.findViewById(R.id.iv_task_link_state_audio); // 播放提交的音频
				ImageView iv_task_link_state_video_show = (ImageView) viewitem
						.findViewById(R.id.iv_task_link_state_video_show); // 提交的视频的缩略图
				ImageView bt_task_link_state_video_player = (ImageView) viewitem
						.findViewById(R.id.bt_task_link_state_video_player); // 播放提交的视频按钮
				HorizontalScrollView sv_state_icons = (HorizontalScrollView) viewitem
						.findViewById(R.id.scrollview_state);
				LinearLayout taskIcons_stateLL = (LinearLayout) viewitem
						.findViewById(R.id.taskIcons_stateLL); // 环节提交结果图片
				TextView tv_state_time = (TextView) viewitem
						.findViewById(R.id.tv_state_time); // 挑战结果时间
				TextView tv_state_address = (TextView) viewitem
						.findViewById(R.id.tv_state_address); // 挑战结果地址

				// 答案结果展示
				LinearLayout ll_anwser = (LinearLayout) viewitem.findViewById(R.id.ll_anwser); 
				TextView tv_score = (TextView) viewitem.findViewById(R.id.tv_score); //挑战结果分数
				TextView tv_anwser = (TextView) viewitem.findViewById(R.id.tv_anwser); // 挑战结果答案

				// The row is attached first and filled afterwards through the view references
				// above.
				ll_task_link.addView(viewitem);
				
				tv_number_show.setText((i+1) + "");
				
				// The result marker shows when a submission matching the link's upload style
				// exists. Style 1 checks video, 2 voice, 3 pictures, 4 description or content, and
				// 6 content.
				if("1".equals(taskLinkItem.getUpstyle())&&StringUtils.isNotEmpty(taskLinkItem.getMvideo())){
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				}else if("2".equals(taskLinkItem.getUpstyle())&& StringUtils.isNotEmpty(taskLinkItem.getMvoice())){
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				}else if("3".equals(taskLinkItem.getUpstyle())&& (taskLinkItem.getPictureslist()!=null&&taskLinkItem.getPictureslist().size()>0)){
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				}else if("4".equals(taskLinkItem.getUpstyle())&&StringUtils.isNotEmpty(taskLinkItem.getMjzmessage())){
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				}else if("4".equals(taskLinkItem.getUpstyle())&&StringUtils.isNotEmpty(taskLinkItem.getMcontent())){
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				}else if("6".equals(taskLinkItem.getUpstyle())&&StringUtils.isNotEmpty(taskLinkItem.getMcontent())){
					tv_task_huajie_jieguo.setVisibility(View.VISIBLE);
				}
				else{
					tv_task_huajie_jieguo.setVisibility(View.GONE);
				}
				
				// Hides the divider under the last row. taskLinkList is the raw list these items
				// were built from, so both have the same length.
				if (i == (taskLinkList.size() - 1)) {
					last_view.setVisibility(View.GONE);
				}

				// 判断是否显示去挑战
				if ("1".equals(taskLinkItem.getIsmust())) {
					++ismustover;
					LogUtil.i(TAG, "ismustover一共有多少个必须完成的" + ismustover);
				}
				if ("1".equals(taskLinkItem.getStatus()) && "1".equals(taskLinkItem.getIsmust())) {
					++isover;
					LogUtil.i(TAG, "isover完成了多少个必须完成的" + isover);
				}

				if ("1".equals(taskLinkItem.getStatus())) {
					++linkover;
					LogUtil.i(TAG, "linkover一共完成多少个环节" + linkover);
				} 
				
				// The counters grow as rows are drawn, so lastlink and alloverLink are rewritten
				// on each iteration and only the values after the last row count. With no required
				// links, both required counters stay 0 and lastlink becomes "1".
				if(isover==ismustover){
					lastlink = "1";
					tv_ping_score.setBackgroundResource(R.drawable.bt1_shape);
				}else{
					lastlink = "0";
					tv_ping_score.setBackgroundResource(R.drawable.bt1_shape2);
				}
				
				if (!(isallOver==linkover)) {
					alloverLink = "0";
				} else {
					alloverLink = "1";
				}

				// Later checks override earlier ones. The button is visible by default, GONE once
				// the level's end time has passed, and INVISIBLE if this link is done or the whole
				// task has status "2". A finished link in an ended level ends up INVISIBLE,
				// because that check runs last.
				bt_task_link1_gotask.setVisibility(View.VISIBLE);
				if ("1".equals(taskList.get(0).getStatus()) && !timeOver) {
					LogUtil.i(TAG, "是否显示去挑战：报名了，没过时显示" +i);
					bt_task_link1_gotask.setVisibility(View.VISIBLE);
				}
				
				if (StringUtils.isOutOfDate(taskList.get(0).getEndtime())) {
					LogUtil.i(TAG, "是否显示去挑战：关卡结束没有倒计时不显示" +i);
					bt_task_link1_gotask.setVisibility(View.GONE);
				}

				if ("1".equals(taskLinkItem.getStatus())) {
					LogUtil.i(TAG, "是否显示去挑战：如果此环节答完了不显示" +i);
					bt_task_link1_gotask.setVisibility(View.INVISIBLE);
				}
				if ("2".equals(taskList.get(0).getStatus())) {
					LogUtil.i(TAG, "是否显示去挑战：如果整个任务提交了不显示" +i);
					bt_task_link1_gotask.setVisibility(View.INVISIBLE);
				}
				
				// Checks run in order: login, merchant account (user type "2"), school set, then
				// the click lock, and each early exit releases the lock. For a task whose status
				// is empty or "0", it also checks the time window and the sign-up. If the user is
				// not signed up, it opens a sign-up dialog instead of going on.
				bt_task_link1_gotask.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断是否登录
						if (StringUtils.isEmpty(new StatusRecordBiz(
								getActivity()).getUcode())) {
							Tools.showInfo(getActivity(), R.string.not_login);
							Intent intent = new Intent(getActivity(),
									MyLoginActivity.class);
							startActivity(intent);
							getActivity().overridePendingTransition(
									R.anim.slide_in_right,
									R.anim.slide_out_left);
						} else {
							// 判断有没有加入学校
							if ("2".equals(biz.getUserType())) {
								Tools.showInfo(context, "商家不能进行该项操作！");
								operateLimitFlag = false;
							} else if (StringUtils
									.isEmpty(biz.getSchoolId())
									|| "0".equals(biz.getSchoolId())) {
								schoolPopwindow = new school_popwindow(
										getActivity(),
										"您还未完善高校信息,完成高校选择后即可参赛",
										click);
								//显示窗口
								schoolPopwindow.showAtLocation((View) getActivity().findViewById(R.id.TaskListFragment_a), Gravity.CENTER, 0, 0); //设置layout在PopupWindow中显示的位置
							} else {
								// Further taps are ignored until a launch, an early exit or a
								// result handler clears operateLimitFlag.
								if (!operateLimitFlag) {
									operateLimitFlag = true;
									// 判断是否登录
									if (StringUtils.isEmpty(biz
											.getUcode())) {
										toLogin();
									} else {
										if ("2".equals(biz.getUserType())) {
											Tools.showInfo(context,
													"商家不能进行该项操作！");
											operateLimitFlag = false;
										} else {
											if (StringUtils
													.isEmpty(taskList.get(0).getStatus())
													|| "0".equals(taskList.get(0).getStatus())) {
												// 判断任务是否结束
												if (StringUtils
														.isOutOfDate(taskList.get(0).getEndtime())) {
													Tools.showInfo(context,
															"挑战任务已结束");
													operateLimitFlag = false;
													return;
												}
												if (!StringUtils
														.isOutOfDate(taskList.get(0).getStarttime())) {
													Tools.showInfo(context,
															"挑战尚未开始");
													operateLimitFlag = false;
													return;
												}
												// Not signed up: person_team "0" offers personal or
												// club entry, "1" personal only and "2" club only.
												// The lock is released because this path ends at the
												// dialog.
												if (StringUtils.isEmpty(taskList.get(0).getIsapply()) || "0".equals(taskList.get(0).getIsapply())) {
													if (StringUtils.isEmpty(biz
															.getUcode())) {
														toLogin();
														return;
													}
													if ("0".equals(gameInfo
															.getPerson_team())) {
														personClubJoinDialog();
													} else if ("1"
															.equals(gameInfo
																	.getPerson_team())) {
														personSingleJoinDialog();
													} else if ("2"
															.equals(gameInfo
																	.getPerson_team())) {
														clubSingleJoinDialog();
													}
													operateLimitFlag = false;
													return;
												}
											}
											// Kept for the challenge, quiz and answer handlers,
											// which run after this listener has returned.
											tempTaskLinkItem = taskLinkItem;
											// Status "0" means the challenge is not yet registered
											// for this level. In that case the registration is
											// sent first and userTaskChanllegeResultHandle opens
											// the page; any other status opens the page directly.
											if("0".equals(taskList.get(0).getStatus())){
												loadData(REQUEST_USER_CHANLLEGE);
											}else{
												bundle.putString("appsign",
														appsign);
												bundle.putSerializable(
														"gameinfo", gameInfo);
												bundle.putString("ccode",
														taskList.get(0).getCategoryccode());
												bundle.putString("pcode", taskList.get(0).getCategorypcode());
												bundle.putString("memberchildid", child);
												bundle.putString("clubid", taskList.get(0).getClubid());
												bundle.putString("guanka_id", taskList.get(0).getGuanka_id());
												bundle.putString("cname", "");
												// Only a link with status "0" or empty opens a
												// submit page, chosen by upstyle: 1 video, 2 audio,
												// 3 pictures, 4 text, 5 sign-in, 6 quiz, 7 game.
												// Every launch uses request code 4099. frompage "5"
												// adds the coupon, club and category codes from the
												// arguments.
												if ("0".equals(tempTaskLinkItem.getStatus()) || "".equals(tempTaskLinkItem.getStatus())) {
													// 视频
													if ("1".equals(tempTaskLinkItem
															.getUpstyle())) {
														bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
														bundle.putString("islastlink", "0");
														bundle.putString("clubsid", clubjoingameid);
														bundle.putString("vested_amount", vested_amount);
														bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
														bundle.putString("frompage", frompage);
														if("5".equals(frompage)){
															bundle.putString("couponsid", couponsid);
															bundle.putString("clubsid", clubsid);
															bundle.putString("categoryccode", categoryccode);
															bundle.putString("categorypcode", categorypcode);
														}
														enterPageForResult(
																TaskSubmitVideoActivity.class,
																bundle,
																4099);
														operateLimitFlag = false;
													} else if ("2".equals(tempTaskLinkItem
															.getUpstyle())) {
														// 音频
														bundle.putSerializable("tasklinkitem",
																tempTaskLinkItem);
														bundle.putString("islastlink", "0");
														bundle.putString("clubsid", clubjoingameid);
														bundle.putString("vested_amount", vested_amount);
														bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
														bundle.putString("frompage", frompage);
														if("5".equals(frompage)){
															bundle.putString("couponsid", couponsid);
															bundle.putString("clubsid", clubsid);
															bundle.putString("categoryccode", categoryccode);
															bundle.putString("categorypcode", categorypcode);
														}
														enterPageForResult(
																TaskSubmitAudioActivity.class,
																bundle,
																4099);
														operateLimitFlag = false;
													} else if ("3".equals(tempTaskLinkItem
															.getUpstyle())) {
														// 图片
														bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
														bundle.putString("islastlink", "0");
														bundle.putString("clubsid", clubjoingameid);
														bundle.putString("vested_amount", vested_amount);
														bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
														bundle.putString("frompage", frompage);
														if("5".equals(frompage)){
															bundle.putString("couponsid", couponsid);
															bundle.putString("clubsid", clubsid);
															bundle.putString("categoryccode", categoryccode);
															bundle.putString("categorypcode", categorypcode);
														}
														enterPageForResult(
																TaskSubmitPicActivity.class,
																bundle,
																4099);
														operateLimitFlag = false;
													} else if ("4".equals(tempTaskLinkItem
															.getUpstyle())) {
														// 文字
														bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
														bundle.putString("islastlink", "0");
														bundle.putString("clubsid", clubjoingameid);
														bundle.putString("vested_amount", vested_amount);
														bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
														bundle.putString("frompage", frompage);
														if("5".equals(frompage)){
															bundle.putString("couponsid", couponsid);
															bundle.putString("clubsid", clubsid);
															bundle.putString("categoryccode", categoryccode);
															bundle.putString("categorypcode", categorypcode);
														}
														enterPageForResult(
																TaskSubmitArticleActivity.class,
																bundle,
																4099);
														operateLimitFlag = false;
													} else if ("5".equals(tempTaskLinkItem
															.getUpstyle())) {
														// 签到
														bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
														bundle.putString("islastlink", "0");
														bundle.putString("clubsid", clubjoingameid);
														bundle.putString("vested_amount", vested_amount);
														bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
														bundle.putString("frompage", frompage);
														if("5".equals(frompage)){
															bundle.putString("couponsid", couponsid);
															bundle.putString("clubsid", clubsid);
															bundle.putString("categoryccode", categoryccode);
															bundle.putString("categorypcode", categorypcode);
														}
														enterPageForResult(
																TaskSubmitSignInActivity.class,
																bundle,
																4099);
														operateLimitFlag = false;
													} else if ("6".equals(tempTaskLinkItem
															.getUpstyle())) {
														// 答题
														loadData(REQUEST_ANSWER_LIST);
													} else if ("7".equals(tempTaskLinkItem
															.getUpstyle())) {
														// 游戏
														bundle.putString("tournamentid",taskList.get(0).getTournamentid());
														bundle.putString("taskid",taskList.get(0).getId()+"");
														bundle.putString("guankaid",taskList.get(0).getGuanka_id());
														bundle.putString("clubsid",clubjoingameid);
														bundle.putString("linkid",tempTaskLinkItem.getId());
														bundle.putString("upstyle",tempTaskLinkItem.getUpstyle());
														enterPageForResult(RanEntranceGameActivity.class,
																bundle,
																4099);
														operateLimitFlag = false;
													}
												} else {
													// 已完成的环节分享赛事
													if ("1".equals(tempTaskLinkItem.getStatus())) {
														String shareText;
														if (StringUtils.isEmpty(gameInfo.getTournament_desc())) {
															shareText = "我邀请你加入" + gameInfo.getName()
																	+ "，有许多相同爱好的小伙伴，还有嘉宾坐镇答疑哦。";
														} else {
															shareText = gameInfo.getTournament_desc();
														}
														ShareUtils.showShare(false, null, context, handler,
																gameInfo.getName(), shareText,
																RequestConstant.baseUrl + "views/default/images/share/association.jpg",
																RequestConstant.clubChattinUrl + "&clubsid=" + gameInfo.getTid(), false);
													}
												}
											}	
										}
									}
								}
							}
						}

					}
				});

				if (StringUtils.isNotEmpty(taskLinkItem.getMscore())) {
					ll_anwser.setVisibility(View.VISIBLE);
					tv_score.setText(taskLinkItem.getMscore());
				}

				if (StringUtils.isNotEmpty(taskLinkItem.getTitle())) { // 环节标题
					tv_task_link1_title.setVisibility(View.VISIBLE);
					tv_task_link1_title.setText(taskLinkItem.getTitle());
				}

				// 环节图片
				if (taskLinkItem.getPictures() != null&& taskLinkItem.getPictures().size()>0) {
					for (int j = 0; j < taskLinkItem.getPictures().size(); j++) {
						final Picture picture = taskLinkItem.getPictures().get(j);
						View iconView = View.inflate(context,
								R.layout.task_icon_item, null);
						ImageView imageView = (ImageView) iconView.findViewById(R.id.iv_icon);

						String imgUrlLink = "";
						if (StringUtils.isNotEmpty(picture.getSicon())) {
							imgUrlLink = picture.getSicon();
						} else {
							imgUrlLink = picture.getIcon();
						}
						imageLoader.displayImage(
								StringUtils.getImgUrl(imgUrlLink), imageView,
								options);
						linearLayout.addView(iconView);
						final int h = j;
						iconView.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Bundle bundle = new Bundle();
								bundle.putSerializable("pictureLists",(Serializable) taskLinkItem.getPictures());
								bundle.putInt("position", h);
								enterPage(PictureManagerActivity.class,bundle);
							}
						});
					}
				}

				// 结果部分
				if (taskLinkItem.getPictureslist() != null&& taskLinkItem.getPictureslist().size()>0) {
					for (int f = 0; f < taskLinkItem.getPictureslist().size(); f++) {
						View iconView = View.inflate(context,R.layout.task_icon_item, null);
						ImageView imageView = (ImageView) iconView.findViewById(R.id.iv_icon);
						imageLoader.displayImage(taskLinkItem.getPictureslist().get(f).getIcon(), imageView,options);
						taskIcons_stateLL.addView(iconView);
						final int j = f;
						iconView.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("pictureLists",(Serializable) taskLinkItem.getPictureslist());
									bundle.putInt("position", j);
									enterPage(PictureManagerActivity.class,bundle);
								}
						});
					}
				}

				// 提交结果标题
				if (StringUtils.isNotEmpty(taskLinkItem.getMtitle())) {
					tv_state_titel.setVisibility(View.VISIBLE);
					tv_state_titel.setText(taskLinkItem.getMtitle());
				}

				// 解说词
				if (StringUtils.isNotEmpty(taskLinkItem.getMjzmessage())) {
					tv_message.setVisibility(View.VISIBLE);
					tv_message.setText(taskLinkItem.getMjzmessage());
				}
				

				// 环节描述
				if (StringUtils.isNotEmpty(taskLinkItem.getContent())) {
					tv_task_link1_desc.setVisibility(View.VISIBLE);
					tv_task_link1_desc.setText(taskLinkItem.getContent());
				}
				
				// 提交结果文字
				if (StringUtils.isNotEmpty(taskLinkItem.getMcontent())) {
					// For quiz links (upstyle "6"), the content goes to the first text view, and
					// text without "恭喜" is also collected into listaskfen. Other styles show it in
					// the second text view.
					if(taskLinkItem.getUpstyle().equals("6")){
						LogUtil.i(TAG, "纯答题环节结果展示-----------------------1");
						tv_task_link_state_desc.setVisibility(View.VISIBLE);
						tv_task_link_state_desc_two.setVisibility(View.GONE);
						if(taskLinkItem.getMcontent().contains("恭喜")){
							tv_task_link_state_desc.setText(taskLinkItem.getMcontent());
						}else{
							tv_task_link_state_desc.setText(taskLinkItem.getMcontent());
							listaskfen.add(taskLinkItem.getMcontent());
						}
						
					}else{
						LogUtil.i(TAG, "文字展示-----------------------2");
						tv_task_link_state_desc.setVisibility(View.GONE);
						tv_task_link_state_desc_two.setVisibility(View.VISIBLE);
						tv_task_link_state_desc_two.setText(taskLinkItem.getMcontent());
					}
				}

				// 如果上传的视频不为空显示现在视频
				if (StringUtils.isNotEmpty(taskLinkItem.getVideo())) {
					iv_task_link1_video_show.setVisibility(View.VISIBLE);
					if (StringUtils.isEmpty(taskLinkItem.getVideoicon())) {
						imageLoader.displayImage(taskLinkItem.getVideo()
								+ "?vframe/jpg/offset/5/w/480/h/360",
								iv_task_link1_video_show, options);
					} else {
						imageLoader.displayImage(taskLinkItem.getVideoicon(),
								iv_task_link1_video_show, options);
					}
					iv_task_link1_video_player.setVisibility(View.VISIBLE);
					rl_video.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// 播放视频
							bundle = new Bundle();
							bundle.putString("playurl", taskLinkItem.getVideo());
							enterPage(VideoPlayActivity.class, bundle);
						}
					});
				}

				// 显示用户上传的视频
				if (StringUtils.isNotEmpty(taskLinkItem.getMvideo())) {
					iv_task_link_state_video_show.setVisibility(View.VISIBLE);
					if (StringUtils.isEmpty(taskLinkItem.getMvideoicon())) {
						imageLoader.displayImage(taskLinkItem.getMvideo()
								+ "?vframe/jpg/offset/5/w/480/h/360",
								iv_task_link_state_video_show, options);
					} else {
						imageLoader.displayImage(taskLinkItem.getMvideoicon(),
								iv_task_link_state_video_show, options);
					}
					bt_task_link_state_video_player.setVisibility(View.VISIBLE);
					bt_task_link_state_video_player
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									//播放视频
									bundle = new Bundle();
									bundle.putString("playurl", taskLinkItem.getMvideo());
									enterPage(VideoPlayActivity.class, bundle);
								}
							});
				}


				// 如果上传的音频不为空显示现在音频或者题目录音
				if (StringUtils.isNotEmpty(taskLinkItem.getVoice())) {
					iv_task_link1_audio.setVisibility(View.VISIBLE);
					// Each tap toggles the link's own audio. It stops audioPlayer2 first, then
					// starts or stops this player together with the playing animation.
					// animationDrawable is assigned only when playback starts, so the stop branch
					// relies on an earlier start. The completion listener restores the icon.
					iv_task_link1_audio.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (audioPlayer2 != null) {
								if (audioPlayer2.isPlaying()) {
									audioPlayer2.stop();
									animationDrawable2.stop();
								}
							}
							if (audioPlayer != null) {
								try {
									if (!audioPlayer.isPlaying()) {
										iv_task_link1_audio
												.setImageResource(R.drawable.audio_playing_animation);
										animationDrawable = (AnimationDrawable) iv_task_link1_audio
												.getDrawable();
										animationDrawable.start();
										audioPlayer.play(taskLinkItem
												.getVoice());
									} else {
										animationDrawable.stop();
										iv_task_link1_audio
												.setImageResource(R.drawable.audio);
										audioPlayer.stop();
									}
								} catch (Exception e) {
									ExceptionUtil.handle(e);
								}

								// 监听播放完毕
								audioPlayer
										.setOnCompletionPlayListener(new OnCompletionPlayListner() {

											@Override
											public void onCompletion() {
												animationDrawable.stop();
												iv_task_link1_audio.setImageResource(R.drawable.audio);
												audioPlayer.stop();
											}
										});
							}
						}

					});
				}

				// 显示用户上传的音频
				if (StringUtils.isNotEmpty(taskLinkItem.getMvoice())) {
					iv_task_link_state_audio.setVisibility(View.VISIBLE);
					// Mirror of the brief-audio handler for the user's submitted voice, on
					// audioPlayer2. It stops audioPlayer first.
					iv_task_link_state_audio
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									if (audioPlayer != null) {
										if (audioPlayer.isPlaying()) {
											audioPlayer.stop();
											animationDrawable.stop();
										}
									}
									if (audioPlayer2 != null) {
										try {
											if (!audioPlayer2.isPlaying()) {
												iv_task_link_state_audio
														.setImageResource(R.drawable.audio_playing_animation);
												animationDrawable2 = (AnimationDrawable) iv_task_link_state_audio
														.getDrawable();
												animationDrawable2.start();
												audioPlayer2.play(taskLinkItem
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

										// 监听播放完毕
										audioPlayer2
												.setOnCompletionPlayListener(new OnCompletionPlayListner() {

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

				// 挑战结果地址
				if (StringUtils.isNotEmpty(taskLinkItem.getMaddress())) {
					tv_state_address.setVisibility(View.VISIBLE);
					tv_state_address.setText(taskLinkItem.getMaddress());
				}

			}
		}

		// Runs even when there are no links to draw.
		showScore();
	}

	/**
	 * Updates the prize header, the footer by task status, the titles and the countdown, then
	 * requests the club list and the rank. Every call sends those two requests. An empty taskList
	 * throws at the first log line, and the catch ends the method.
	 */
	private void showScore() {
		try {
			LogUtil.i(TAG, "guanka_defe---------------------"
					+ taskList.get(0).getGuanka_score());

			// A missing or "0" prize amount hides both the money and the reward views.
			if (StringUtils.isEmpty(taskList.get(0).getTallamount()) || "0".equals(taskList.get(0).getTallamount())) {
				tv_money.setVisibility(View.GONE);
				tv_reward.setVisibility(View.GONE);
			} else {
				tv_money.setVisibility(View.VISIBLE);
				tv_reward.setVisibility(View.VISIBLE);
				tv_money.setText(taskList.get(0).getTallamount() + "元");
			}

			if (taskList != null && taskList.size() > 0) {
				LogUtil.i(TAG, "任务的状态----判断拉分按钮显示和本关得分显示："+ taskList.get(0).getStatus());

				// Status "0" hides the footer. Status "2" shows the share label and the level
				// score, and unlocks submission. Status "1" shows the submit label and sets
				// timeOver once the end time has passed; timeOver is never reset in this class.
				if("0".equals(taskList.get(0).getStatus())){
					// 隐藏底部
					tv_ping_score.setVisibility(View.GONE);
					tv_lafen_top_line.setVisibility(View.GONE);
					ll_de_fen.setVisibility(View.GONE);
				}else if ("2".equals(taskList.get(0).getStatus())) {
					// 显示底部
					tv_ping_score.setVisibility(View.VISIBLE);
					tv_lafen_top_line.setVisibility(View.VISIBLE);
					ll_de_fen.setVisibility(View.VISIBLE);
					tv_ping_score.setText("分享即可打分");
					operateLimitFlagCommit = false;
				} else if ("1".equals(taskList.get(0).getStatus())) {
					// 任务挑战中
					tv_ping_score.setVisibility(View.VISIBLE);
					tv_lafen_top_line.setVisibility(View.VISIBLE);
					ll_de_fen.setVisibility(View.GONE);
					tv_ping_score.setText("提交并拉分");
					if (StringUtils.isOutOfDate(taskList.get(0).getEndtime())) {
						timeOver = true;
					}
				}

				tv_content.setText(taskList.get(0).getContent());
				// vested_amount is the field taken from the last parsed entity.
				tv_vested_amount.setText("挑战即得" + vested_amount + "元奖学金");
				tv_title.setText("奖项简介");
				tv_guan_rank_number.setText("第" + taskList.get(0).getGuanka() + "关挑战榜");
				if ("2".equals(taskList.get(0).getStatus())) {
					LogUtil.i(TAG, "status == 2");
					LogUtil.i(TAG,taskList.get(0).getLpscore() + ","+ taskList.get(0).getDsscore() + ","+ taskList.get(0).getHdcore());
					float lpScore = StringUtils.toFloat((taskList.get(0).getLpscore()));
					float dsScore = StringUtils.toFloat(taskList.get(0).getDsscore());
					float hdScore = StringUtils.toFloat(taskList.get(0).getHdcore());
					LogUtil.i(TAG, "a = " + lpScore + ",b = " + dsScore + ",c = " + hdScore);
					float partScore = lpScore + dsScore;
					float totalScore = lpScore + dsScore + hdScore;

					int partFen = Integer.parseInt(new DecimalFormat("0")
							.format(partScore));
					int totalFen = Integer.parseInt(new DecimalFormat("0")
							.format(totalScore));
					int totolefen = 0;
					for (int i = 0; i < listaskfen.size(); i++) { // 判断答对了几道题目，或者选做几道题
						totolefen = totolefen
								+ StringUtils.toInt(listaskfen.get(i));
					}

					String finall = taskList.get(0).getGuanka_score();
					LogUtil.i("fen", "z-->" + totalFen + "f-->" + partFen + "totlefen-->"+ totolefen + "finall" + finall);
					// The level score shown is the server's guanka_score.
					tv_benguan_defen.setText("本关" + finall + "分");
					float temp = totalFen / 300f;
					String.format("%.2f", temp);

				}

				LogUtil.i(TAG, "taskList.get(0).getEndtime()"+ taskList.get(0).getEndtime());
				// A second argument of "0" compares against the plain end time. An end time that
				// fails to parse counts as not over; the countdown then fails to parse as well and
				// only prints the trace.
				if (isOutOfTime(taskList.get(0).getEndtime(), "0")) {
					tv_time_limit.setVisibility(View.VISIBLE);
					tv_time_limit.setText("关卡已经结束");
					timedownview.setVisibility(View.INVISIBLE);
				} else {
					tv_time_limit.setVisibility(View.VISIBLE);
					tv_time_limit.setText("关卡倒计时：");
					timedownview.setVisibility(View.VISIBLE);
					setLastTime(taskList.get(0).getEndtime(), 0, 1);
				}

				// 加载俱乐部排行榜
				loadData(FLAG_REQUEST_CLUB_LIST);
				loadData(REQUEST_TOTAL_RANK_RESULT_HANDLE);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Asks for confirmation before submitting while optional links are open. The button labelled
	 * "否" sends the level-complete request, without taking operateLimitFlagCommit and without
	 * analytics. "继续答题" only closes the dialog.
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容
		window.setContentView(R.layout.exitdialog4);
		// 设置标题是否可见
		TextView tv_exit_title = (TextView) window
				.findViewById(R.id.tv_exit_title);
		tv_exit_title.setVisibility(View.GONE);
		TextView tv_exit_messge = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tv_exit_messge.setText("你还有（选做）的答题未完成？是否继续？");
		// 点击确定
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setText("否");
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				loadData(REQUEST_CHALLENGE_LINKLIST_OVER);
			}
		});
		// 点击取消
		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setText("继续答题");
		btn_exit_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Parses the end time as yyyy-MM-dd HH:mm:ss, adds the given seconds and tests whether now is
	 * after the result. For an end of 10:00:00 with second "30", it is true only after 10:00:30.
	 * On a parse failure the calendar keeps its creation time, taken just after now, so the result
	 * is false.
	 */
	private boolean isOutOfTime(String endTimeStr, String second) {
		Date now = new Date();
		Calendar calendar = Calendar.getInstance();
		Date endTime = null;
		try {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			endTime = simpleDateFormat.parse(endTimeStr);
			int lafenSecond = StringUtils.toInt(second);
			LogUtil.i(TAG, "endTime = " + endTime + "lafenSeconde = "
					+ lafenSecond);
			calendar.setTime(endTime);
			calendar.add(Calendar.SECOND, lafenSecond);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		LogUtil.i(TAG, "endTimeStr = " + endTimeStr + "seconde = " + second
				+ "calendar = " + calendar.getTime().toString());
		return now.after(calendar.getTime());
	}

	/**
	 * Splits the time left until endtime plus seconds into days, hours, minutes and seconds for
	 * the countdown view. For 93,784,000 ms left: day 1, hour 26−24=2, min 1563−1440−120=3, s
	 * 93784−86400−7200−180=4. The view is started only if it is not already running. A parse
	 * failure prints the trace and leaves the view unchanged.
	 */
	private void setLastTime(String endtime, final int seconds, int flag) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = c.getTime();
		try {
			Date date = df.parse(endtime);
			c.setTime(date);
			c.add(Calendar.SECOND, seconds);
			long ll = c.getTime().getTime() - now.getTime();
			long day = ll / (1000 * 60 * 60 * 24);
			long hour = (ll / (1000 * 60 * 60)) - (24 * day);
			long min = ((ll / (1000 * 60)) - (24 * day * 60))
					- (60 * hour);
			long s = (ll / 1000 - (24 * day * 60 * 60))
					- (60 * hour * 60) - (60 * min);

			int[] time = new int[] { StringUtils.toInt(String.valueOf(day)),
					StringUtils.toInt(String.valueOf(hour)),
					StringUtils.toInt(String.valueOf(min)),
					StringUtils.toInt(String.valueOf(s)), };
			timedownview.setTimes(time);
			if (!timedownview.isRun()) {
				timedownview.run();
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reacts to broadcasts from other pages. Most actions reload the tournament detail, which
	 * re-fetches the task and redraws everything. The completion, arrival and "stant" actions also
	 * finish the linked reward when frompage is "5" or "6". The user action stores the child id
	 * and registers the challenge.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// An experience edit re-fetches only the task, not the detail.
			if ("cn.melnotec.traindd.experience.eidter".equals(action)) { // 体验列表更新页面
				loadData(FLAG_REQUEST_TASK);
			}
			if ("cn.melnotec.traindd.user".equals(action)) {
				child = intent.getStringExtra("child");
				LogUtil.i(TAG, "孩子id--" + child);
				loadData(REQUEST_USER_CHANLLEGE);// 挑战
			}

			if ("cn.melnotec.traindd2.task.complete".equals(action)) {
				loadData(REQUEST_BIG_GAME_DETAIL);
				if ("6".equals(frompage) || "5".equals(frompage)) {
					finishReward();
				}
			}

			if ("cn.melnotec.traindd.challenge_arraved".equals(action)) {// 挑战成功
				loadData(REQUEST_BIG_GAME_DETAIL);
				if ("6".equals(frompage) || "5".equals(frompage)) {
					finishReward();
				}

			}

			// Stores the club id from the initValues bundle, sets couponType to "2", reloads the
			// detail and fetches the recommended reward. It then re-broadcasts under the action
			// without the trailing 1, which is not in this filter, so the fragment does not
			// receive its own message.
			if ("cn.melnotec.traindd.biggameclubs.updata1".equals(action)) {
				Bundle bundle = intent.getBundleExtra("initValues");
				if (null != bundle) {
					getClubIdString = bundle.getString("clubsid");
				}
				couponType = "2";
				loadData(REQUEST_BIG_GAME_DETAIL);
				loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE);
				Intent intent1 = new Intent();
				intent1.setAction("cn.melnotec.traindd.biggameclubs.updata");
				context.sendBroadcast(intent1);

			}

			if ("cn.melnotec.traindd.login".equals(action)) {
				loadData(REQUEST_BIG_GAME_DETAIL);
			}
			
			if("cn.melnotec.traindd.stant.biggame".equals(action)){
				loadData(REQUEST_BIG_GAME_DETAIL);
				if ("6".equals(frompage) || "5".equals(frompage)) {
					finishReward();
				}
			}

		}
	};

	/**
	 * Lets the host re-fetch only the task, without reloading the tournament detail.
	 */
	public void update() {
		loadData(FLAG_REQUEST_TASK);
	}
	
	/**
	 * Raw link list from the last task reply; showTaskLinkList reads its size to hide the last
	 * divider.
	 */
	private List taskLinkList;
	boolean timeOver = false; // 判断关卡是否已经结束
	school_popwindow schoolPopwindow;
	/**
	 * The link the user last tapped. The challenge, quiz and answer handlers read it after their
	 * replies arrive.
	 */
	TaskLinkItem tempTaskLinkItem;

	/**
	 * Offers both entry modes. Personal entry sends the sign-up request. Club entry opens the team
	 * page with the tournament's id, name, age stages and both fees, plus frompage "2".
	 */
	private void personClubJoinDialog() {
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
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

		Button btnPersonalJoinGame = (Button) window.findViewById(R.id.btn_personal_join_game);
		btnPersonalJoinGame.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER);
			}

		});

		Button btnClubJoinGame = (Button) window.findViewById(R.id.btn_club_join_game);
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
				bundle.putString("frompage", "2");
				enterPage(MyAbilityTeamActivity.class, bundle);
			}
		});
	}

	/**
	 * Personal-only entry: the button sends the sign-up request, and the close icon only
	 * dismisses.
	 */
	private void personSingleJoinDialog() {
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.person_single_join_dialog);

		Button btn_person_join = (Button) window.findViewById(R.id.btn_person_join);
		btn_person_join.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
				loadData(REQUEST_BIG_GAME_SIGN_UP_HANDLER);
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
	 * Club-only entry: opens the team page with the same extras as the club option in
	 * personClubJoinDialog.
	 */
	private void clubSingleJoinDialog() {
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.club_single_join_dialog);

		Button btn_club_join = (Button) window.findViewById(R.id.btn_club_join); // 加入俱乐部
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
				bundle.putString("frompage", "2");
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
	 * school_popwindow实现点击事件
	 */
	OnClickListener click = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// One listener serves the whole school pop-up. The main button opens the profile
			// editor and closes the pop-up; the delete icon and the two backdrop views only close
			// it.
			if(v.getId()==R.id.school_popwindow_button){
				Intent intent1 = new Intent(getActivity(),MyCenterEditor.class);
	  			 startActivity(intent1);
	  			schoolPopwindow.dismiss();
			}else if(v.getId()==R.id.school_popwindow_delete||v.getId()==R.id.school_popwindow_view1||v.getId()==R.id.school_popwindow_view2){
				schoolPopwindow.dismiss();
			}
		}
	};

	/**
	 * Releases the click lock first, whatever the outcome. On success it shows a toast, sets
	 * couponType "1" and records analytics. It then reloads the detail so the task shows as signed
	 * up, fetches the recommended reward, finishes the linked reward for frompage "5" or "6", and
	 * broadcasts a club update. Other codes change nothing on screen.
	 */
	private void handleSignUpResult() {
		try {
			operateLimitFlag = false;
			if (signUpResult != null && !"".equals(signUpResult)) {
				if ("1".equals(signUpResult.get("code"))) {
					Tools.showInfo(context, "恭喜您参赛成功，请去完成任务吧");
					couponType = "1";
					AnalysisTools.sendMessage2(biz.getUcode(), "1", "6",gameInfo.getTid(), "参加能力大赛");
					AnalysisTools.addAbilityValue(biz.getUcode(), "10",gameInfo.getTid(), "", biz.getLableName(),
							"0.1", biz.getAbilityLable(), "", gameInfo.getTid(),"0", "3", "报名能力大赛");
					loadData(REQUEST_BIG_GAME_DETAIL);
					loadData(REQUEST_CREATE_CLUB_FIRST_IN_GET_HIGH_REWARD_HANDLE);
					if ("6".equals(frompage) || "5".equals(frompage)) {
						finishReward();
					}
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.biggameclubs.updata");
					context.sendBroadcast(intent);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Uses "200" as its success code, unlike the "1" of most other replies. It rebuilds
	 * createGetCoupon from the data list and shows the reward dialog only when at least one coupon
	 * came back.
	 */
	private void createRewardResultHandle() {
		try {
			if (createRewardResult != null && !"".equals(createRewardResult)) {
				if ("200".equals(createRewardResult.get("code"))) {
					if (createGetCoupon != null && createGetCoupon.size() > 0) {
						createGetCoupon.clear();
					}

					List<Map<String, Object>> lists = (List<Map<String, Object>>) createRewardResult.get("data");
					if (lists != null && lists.size() > 0) {
						for (int i = 0; i < lists.size(); i++) {
							Map<String, Object> item = lists.get(i);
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
	 * Shows at most two coupons; the second slot is INVISIBLE when only one exists, and any
	 * further entries are ignored. Touching outside does not close the dialog, only the close icon
	 * does. Tapping a coupon opens its detail page.
	 */
	private void createClubRewardDialog(List<Coupon> createGetCoupon) {
		final AlertDialog dl = new AlertDialog.Builder(context).create();
		dl.show();
		Window window = dl.getWindow();
		dl.setCanceledOnTouchOutside(false);
		window.setContentView(R.layout.high_energy_award_is_comming_soon);
		final List<Coupon> coupons = createGetCoupon;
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

		if (coupons.size() > 0) {
			tv_award_is_comming_soon_name.setText(coupons.get(0).getName());
			tv_award_is_comming_soon_money.setText("￥" + coupons.get(0).getAmount());
			ty_coupon_type.setText(coupons.get(0).getTypeString());
			tv_award_is_comming_soon_time.setText("使用期限" + coupons.get(0).getStarttime() + "-"
					+ coupons.get(0).getEndtime());
			rl_recommend_coupon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", (Serializable) coupons.get(0));
					enterPage(HappyNewYearScholarshipActivity2.class, bundle);
				}
			});

			if (coupons.size() > 1) {
				rl_recommend_coupon1.setVisibility(View.VISIBLE);
				tv_award_is_comming_soon_name1.setText(coupons.get(1).getName());
				tv_award_is_comming_soon_money1.setText("￥" + coupons.get(1).getAmount());
				ty_coupon_type1.setText(coupons.get(1).getTypeString());
				tv_award_is_comming_soon_time1.setText("使用期限" + coupons.get(1).getStarttime() + "-"+ coupons.get(1).getEndtime());
				rl_recommend_coupon1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("couponIntent", (Serializable) coupons.get(1));
						enterPage(HappyNewYearScholarshipActivity2.class, bundle);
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

	/**
	 * Confirming moves to the next level. guankainfoList is 0-based and dangqiandijiguan is
	 * 1-based, so on level 2 it reads entry 2 (level 3's task), sets the number to 3 and reloads.
	 * The caller shows this dialog only when dangqiandijiguan < guankainfoList.size(). Pausing
	 * opens the share sheet instead.
	 */
	private void createCongratulationDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.congratulation_to_you_to_challenge_next_dialog);
		Button btn_change_sure = (Button) window.findViewById(R.id.btn_change_sure); // 挑战下一关
		Button btn_change_cancle = (Button) window.findViewById(R.id.btn_change_cancle); // 暂停
		btn_change_sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				taskid = guankainfoList.get(dangqiandijiguan).getTaskid()+"";
				LogUtil.i(TAG, "dangqiandijiguan----:" + dangqiandijiguan);
				dangqiandijiguan += 1;
				LogUtil.i(TAG, "dangqiandijiguan----:" + dangqiandijiguan);
				loadData(REQUEST_BIG_GAME_DETAIL);
				initGuanKa(guankainfoList);
				dlg.dismiss();
			}
		});
		
		btn_change_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				shareLaFen();
			}
		});
	}

	private void createAlterDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.customdialog);
		// 设置标题是否可见
		TextView tv_exit_title = (TextView) window.findViewById(R.id.tv_exit_title);
		tv_exit_title.setText("");
		TextView tv_exit_messge = (TextView) window.findViewById(R.id.tv_exit_message);
		tv_exit_messge.setText("恭喜您已经完成该关卡任务，系统将会把您完成的任务推送给导师进行评分，请您耐心等候！");
		// 点击确定
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setText("知道了");
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Stops both players, unregisters the receiver from setData and drops queued handler messages.
	 * unregisterReceiver throws IllegalArgumentException when the receiver was never registered,
	 * for example when setData failed early, so that case is caught.
	 */
	@Override
	public void onDestroy() {

		if (audioPlayer != null) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
			}
		}
		if (audioPlayer2 != null) {
			if (audioPlayer2.isPlaying()) {
				audioPlayer2.stop();
			}
		}
		try {
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			ExceptionUtil.handle(e);
		}
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);

	}

	/**
	 * Rebuilds guankainfoList from guankalst of the first row and redraws the strip. With no rows
	 * the list stays empty and initGuanKa draws its fallback.
	 */
	protected void quanListResultHandle() {
		try {
			if (quanListResult != null && !"".equals(quanListResult)) {
				if ("1".equals(quanListResult.get("code"))) {
					// 解析关卡集合
					if (guankainfoList.size() > 0) {
						guankainfoList.clear();
					}
					Map<String, Object> data = (Map<String, Object>) quanListResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					if (list.size() != 0) {
						List<Map<String, Object>> guankaList = (List<Map<String, Object>>) list.get(0).get("guankalst");
						for (int index = 0; index < guankaList.size(); index++) {
							Map<String, Object> item = guankaList.get(index);
							Map<String, Object> item3 = (Map<String, Object>) item.get("properties");
							Guankainfo guankainfo = new Guankainfo();
							guankainfo.setGuankaString(StringUtils.toString(item3.get("guanka")));
							guankainfo.setTaskid(StringUtils.toInt(item3.get("taskid")));
							guankainfo.setStart_time(StringUtils.toString(item3.get("start_time")));
							guankainfo.setEnd_time(StringUtils.toString(item3.get("end_time")));
							guankainfo.setGuankaid(StringUtils.toString(item3.get("guanka_id")));
							guankainfo.setTournament_id(StringUtils.toString(item3.get("tournament_id")));
							guankainfo.setGuankaname(StringUtils.toString(item3.get("guankaname")));
							guankainfoList.add(guankainfo);
						}
						initGuanKa(this.guankainfoList);
					} else {
						initGuanKa(this.guankainfoList);
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
	}
	
	/**
	 * Grows by 2 on every initGuanKa call, so it is 0 only before the first strip is drawn.
	 * taskResultHandle relies on that to fetch the strip just once.
	 */
	private int onlyOneLoadFlag = 0;
	/**
	 * Draws one circle per level, numbered from 1. The current level gets the green line, the
	 * large marker and a width of 50 dp; the others are 43 dp wide. Tapping a circle, unless
	 * frompage is "6", switches taskid and the level, clears iscommmite, reloads, redraws and
	 * broadcasts the level id. Without level data, the fallback draws circles 1 to
	 * dangqiandijiguan with no locks, and taps there change only the number.
	 */
	private void initGuanKa(final List<Guankainfo> guankainfoList) {
		onlyOneLoadFlag =  onlyOneLoadFlag + 2;
		ll_current_guanka.removeAllViews();
		if (guankainfoList != null && guankainfoList.size() != 0) {
			LogUtil.i(TAG, "------------------------------------------有");
			for (int i = 1; i <= guankainfoList.size(); i++) {
				View view = View.inflate(context, R.layout.item_guanka_cricle, null);
				// 关卡圆点
				View view_line = view.findViewById(R.id.view_line); // 关卡竖线
				RelativeLayout rl_show = (RelativeLayout) view.findViewById(R.id.rl_show); 
				TextView iv_guanka_xia = (TextView) view.findViewById(R.id.iv_guanka_xia); // 当前关卡
				TextView iv_guanka_shang = (TextView) view.findViewById(R.id.iv_guanka_shang); // 关卡圆点
				TextView tv_guanka = (TextView) view.findViewById(R.id.tv_guanka); // 关卡名称
				final ImageView iv_lock = (ImageView) view.findViewById(R.id.iv_lock); // 关卡图片
				final LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((rl_show.getLayoutParams()));
				params1.width =DensityUtil.dip2px(context, 50);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((rl_show.getLayoutParams()));
				params2.width =DensityUtil.dip2px(context, 43);
				if (i == dangqiandijiguan) {
					view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));
					iv_guanka_xia.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_da));
					iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));
					iv_guanka_xia.setVisibility(View.VISIBLE); // 当前关卡显示
					rl_show.setLayoutParams(params1);

				} else {
					view_line.setBackgroundColor(getResources().getColor(R.color.color_light_gray));
					iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_green));
					iv_guanka_xia.setVisibility(View.GONE);
					rl_show.setLayoutParams(params2);
				}
				// The lock shows while a level's start time is still in the future.
				if(StringUtils.isOutOfDate(guankainfoList.get(i-1).getStart_time())){
					iv_lock.setVisibility(View.GONE);
				}else{
					iv_lock.setVisibility(View.VISIBLE);
				}
				
				final int finalI = i;
				iv_guanka_shang.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 当前关卡改变，
						if(!"6".equals(frompage)){
							// finalI is 1-based, so entry finalI-1 holds the tapped level.
							taskid = guankainfoList.get(finalI-1).getTaskid()+"";
							dangqiandijiguan = finalI;
							iscommmite = false;
							loadData(REQUEST_BIG_GAME_DETAIL); // 加载答题内容
							initGuanKa(guankainfoList); // 加载页面上方关卡
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putString("guanka_id", guankainfoList.get(finalI-1).getGuankaid());
							intent.setAction("cn.melnotec.traindd.stant.biggame.update.task.list.zuopin");
							intent.putExtra("initValues", bundle);
							// Listeners for this action receive the chosen level's id inside the
							// initValues bundle.
							context.sendBroadcast(intent);
						}
					}
				});
				
				tv_guanka.setText("奖项"+ i );
				ll_current_guanka.addView(view);
			}
			
			if(onlyOneLoadFlag==0){
				hs_quan.smoothScrollTo(50,0);
			}
			
		} else {
			for (int i = 1; i <= dangqiandijiguan; i++) {
				View view = View.inflate(context, R.layout.item_guanka_cricle, null);
				// 关卡圆点
				View view_line = view.findViewById(R.id.view_line); // 关卡竖线
				RelativeLayout rl_show = (RelativeLayout) view.findViewById(R.id.rl_show); 
				TextView iv_guanka_xia = (TextView) view.findViewById(R.id.iv_guanka_xia); // 当前关卡
				TextView iv_guanka_shang = (TextView) view.findViewById(R.id.iv_guanka_shang); // 关卡圆点
				TextView tv_guanka = (TextView) view.findViewById(R.id.tv_guanka); // 关卡名称
				ImageView iv_lock = (ImageView) view.findViewById(R.id.iv_lock); // 关卡图片
				
				LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((rl_show.getLayoutParams()));
				params1.width =DensityUtil.dip2px(context, 50);
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((rl_show.getLayoutParams()));
				params2.width =DensityUtil.dip2px(context, 43);
				
				if (i == dangqiandijiguan) {
					view_line.setBackgroundColor(getResources().getColor(R.color.color_da_quan_green));
					iv_guanka_xia.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_da));
					iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap));
					iv_guanka_xia.setVisibility(View.VISIBLE); // 当前关卡显示
					rl_show.setLayoutParams(params1);
				} else {
					view_line.setBackgroundColor(getResources().getColor(R.color.color_light_gray));
					iv_guanka_shang.setBackgroundDrawable(getResources().getDrawable(R.drawable.task_quan_list_shap_green));
					iv_guanka_xia.setVisibility(View.GONE);
					rl_show.setLayoutParams(params2);
				}
				
				final int finalI = i;
				iv_guanka_shang.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// 当前关卡改变
						if(!"6".equals(frompage)){
							dangqiandijiguan = finalI;
							iscommmite = false;
							loadData(REQUEST_BIG_GAME_DETAIL); // 加载答题内容
							initGuanKa(guankainfoList); // 加载页面上方关卡
						}
					}
				});
				
				tv_guanka.setText("奖项"+ i );
				ll_current_guanka.addView(view);
			}
		}
	}

	/**
	 * The success code here is "200". Only the first three rows become Club entries, so ten rows
	 * show as places 1 to 3. Failure codes and a null reply show toasts.
	 */
	private void clubResultResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (clubResult != null && !"".equals(clubResult)) {
				if ("200".equals(clubResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) clubResult.get("data");
					if (clubs != null && clubs.size() > 0) {
						clubs.clear();
					}

					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("listClubsGuankaRank");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Club club = new Club();
						club.setClubId(StringUtils.toInt(item.get("clubsid")) + "");
						club.setClubName(StringUtils.toString(item.get("name")));
						club.setClubIcon(StringUtils.toString(item.get("icon")));
						club.setMileage(StringUtils.toDouble((item.get("totalmileage"))) + "");
						club.setObjtype(StringUtils.toInt(item.get("objtype")) + "");
						club.setCitynames(StringUtils.toString(item.get("citynames")));
						club.setTallScore(StringUtils.toInt(item.get("taskscore")) + "");
						club.setMemberNum(StringUtils.toInt(item.get("usernum")) + "");

						if (index < 3) {
							clubs.add(club);
						}
					}
					
					LogUtil.i(TAG, "团列表数据条数：" + clubs.size());
					initGuanClubList(clubs);
				} else {
					Tools.showInfo(context, "加载能力团列表失败");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Shows the club section only when there are clubs. Each row shows rank i+1, name, area,
	 * members and score. Distance appears only for objtype "1", with up to two decimals: 12.3
	 * gives 12.3km and 5.0 gives 5km. Tapping a row opens the club detail with its Club object.
	 */
	private void initGuanClubList(final List<Club> clubList) {
		ll_guanqia_club_list.removeAllViews();
		if (clubList != null && clubList.size() > 0) {
			ll_guan_club_list.setVisibility(View.VISIBLE);
			for (int i = 0; i < clubList.size(); i++) {
				View view = View.inflate(context, R.layout.item_guanqia_club_list, null);
				RelativeLayout rl_guan_club_item = (RelativeLayout) view.findViewById(R.id.rl_guan_club_item);
				TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
				ImageView iv_club_icon = (ImageView) view.findViewById(R.id.iv_club_icon); // 团图标
				TextView tv_club_name = (TextView) view.findViewById(R.id.tv_club_name); // 团名称
				TextView tv_ran_km = (TextView) view.findViewById(R.id.tv_ran_km);// 跑了多少公里
				TextView tv_address = (TextView) view.findViewById(R.id.tv_address); // 区县地址
				TextView tv_person_number = (TextView) view.findViewById(R.id.tv_person_number);// 多少人
				TextView tv_score = (TextView) view.findViewById(R.id.tv_score);// 多少分
				
				tv_num.setText((i+1) +"");
				tv_club_name.setText(clubList.get(i).getClubName()); // 俱乐部名称
				tv_address.setText(clubList.get(i).getCitynames()); // 地址
				tv_person_number.setText(clubList.get(i).getMemberNum()+"人"); // 人数
				tv_score.setText(clubList.get(i).getTallScore()+"分"); // 分数
				DecimalFormat df = new DecimalFormat("#.##");  
				String journey = df.format(StringUtils.toDouble(clubList.get(i).getMileage()));
				if("1".equals(clubList.get(i).getObjtype())){
					tv_ran_km.setVisibility(View.VISIBLE);
					tv_ran_km.setText(journey + "km"); // 跑了多少公里
				}else{
					tv_ran_km.setVisibility(View.GONE);
				}
				
				DisplayImageOptions options_club_icon = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true)
				/* 设置图片的显示可以设置圆角 */
				.displayer(
						new RoundedBitmapDisplayer(DensityUtil.dip2px(
								context, 30))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
				// 加载团图标
				imageLoader.displayImage(
						StringUtils.getImgUrl(clubList.get(i).getClubIcon()),
						iv_club_icon, options_club_icon);
				
				
				final int finalI = i;
				rl_guan_club_item.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ClubDetailActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubInfo", (Serializable) clubList.get(finalI));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});
				ll_guanqia_club_list.addView(view);
			}
		} else {
			ll_guan_club_list.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces totalRankList with each row's icon, nickname and ucode and redraws the podium. A
	 * non-"1" code leaves the previous view as it was.
	 */
	protected void totalRankResultHandle() {
		try {
			if (totalRankResult != null && !"".equals(totalRankResult)) {
				if ("1".equals(totalRankResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) totalRankResult.get("data");
					if (totalRankList.size() > 0) {
						totalRankList.clear();
					}
					StringUtils.toInt(data.get("Total"));
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Rank rank = new Rank();
						rank.setUserIcon(StringUtils.toString(item.get("icon")));
						rank.setUserName(StringUtils.toString(item.get("nickname")));
						rank.setUcode(StringUtils.toString(item.get("ucode")));
						totalRankList.add(rank);
					}
					showTotalRank();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills the top-three slots according to the list size. With two entries, slots 1 and 2 are
	 * visible and slot 3 is INVISIBLE, so the spacing is kept. With none, all slots are GONE and a
	 * no-data text shows. The header opens the full per-level ranking.
	 */
	private void showTotalRank() {
		try {
			totalRankView.setVisibility(View.VISIBLE);
			LinearLayout llRank1 = (LinearLayout) totalRankView.findViewById(R.id.ll_rank1);
			LinearLayout llRank2 = (LinearLayout) totalRankView.findViewById(R.id.ll_rank2);
			LinearLayout llRank3 = (LinearLayout) totalRankView.findViewById(R.id.ll_rank3);
			ImageView ivUsericon1 = (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon1);
			ImageView ivUsericon2 = (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon2);
			ImageView ivUsericon3 = (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon3);
			TextView tvNodata = (TextView) totalRankView.findViewById(R.id.tv_no_data);
			LinearLayout ll_rank_rank_kank = (LinearLayout) totalRankView.findViewById(R.id.ll_rank_rank_kank); // 挑战榜排行榜
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnLoading(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true).cacheOnDisk(true)
					/* 设置图片的显示可以设置圆角 */
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
			if (totalRankList.size() >= 3) {
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.VISIBLE);
				llRank3.setVisibility(View.VISIBLE);
				tvNodata.setVisibility(View.GONE);
				imageLoader.displayImage(totalRankList.get(0).getUserIcon(), ivUsericon1, options);
				imageLoader.displayImage(totalRankList.get(1).getUserIcon(), ivUsericon2, options);
				imageLoader.displayImage(totalRankList.get(2).getUserIcon(), ivUsericon3, options);
			} else if (totalRankList.size() == 2) {
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.VISIBLE);
				llRank3.setVisibility(View.INVISIBLE);
				tvNodata.setVisibility(View.GONE);
				imageLoader.displayImage(totalRankList.get(0).getUserIcon(), ivUsericon1, options);
				imageLoader.displayImage(totalRankList.get(1).getUserIcon(), ivUsericon2, options);
			} else if (totalRankList.size() == 1) {
				llRank1.setVisibility(View.VISIBLE);
				llRank2.setVisibility(View.INVISIBLE);
				llRank3.setVisibility(View.INVISIBLE);
				tvNodata.setVisibility(View.GONE);
				imageLoader.displayImage(totalRankList.get(0).getUserIcon(), ivUsericon1, options);
			} else {
				llRank1.setVisibility(View.GONE);
				llRank2.setVisibility(View.GONE);
				llRank3.setVisibility(View.GONE);
				tvNodata.setVisibility(View.VISIBLE);
				tvNodata.setText("还没有人完成任务，赶紧去闯关吧！");
				totalRankView.setEnabled(false);
			}
			
			ll_rank_rank_kank.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("tournament_id", gameInfo.getTid());
					bundle.putString("clubid", gameInfo.getClubId());
					bundle.putString("icon", biz.getUserhttpicon());
					bundle.putString("nickname", biz.getNickName());
					bundle.putString("title", "第" + taskList.get(0).getGuanka() + "关挑战榜");
					bundle.putString("guanka_id", taskList.get(0).getGuanka_id()+"");
					bundle.putInt("frompage", 2);
					enterPage(BigGameRankListActivity.class, bundle);
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Continues a go-challenge tap once the challenge is registered. It releases the lock, hides
	 * the progress dialog and reloads the detail. It then adds the same launch extras as the tap
	 * path to the shared bundle and opens the page for tempTaskLinkItem's upload style, or the
	 * share when the link is done. cname is the last category name, so categorynames must not be
	 * empty. Code "202" means the club lacks the members needed to sign up.
	 */
	protected void userTaskChanllegeResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			operateLimitFlag = false;
			if (userTaskResult != null && !"".equals(userTaskResult)) {
				if ("1".equals(userTaskResult.get("code"))) {
					timedownview.setVisibility(View.VISIBLE);
					loadData(REQUEST_BIG_GAME_DETAIL);
					bundle.putString("appsign", appsign);
					bundle.putSerializable("gameinfo", gameInfo);
					bundle.putString("ccode", taskList.get(0).getCategoryccode());
					LogUtil.i(TAG, "taskList.get(0).getCategoryccode() = " + taskList.get(0).getCategoryccode());
					bundle.putString("pcode", taskList.get(0).getCategorypcode());
					bundle.putString("memberchildid", child);
					bundle.putString("clubid", taskList.get(0).getClubid());
					bundle.putString("guanka_id", taskList.get(0).getGuanka_id());
					bundle.putString("cname", taskList.get(0).getCategorynames().get(taskList.get(0).getCategorynames().size() - 1));

					// The link's status from the last task reply decides between opening a page
					// and sharing; registering does not change tempTaskLinkItem.
					if ("0".equals(tempTaskLinkItem.getStatus()) || "".equals(tempTaskLinkItem.getStatus())) {

						// 视频
						if ("1".equals(tempTaskLinkItem.getUpstyle())) {
							bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
							bundle.putString("islastlink", "0");
							bundle.putString("clubsid", clubjoingameid);
							bundle.putString("vested_amount", vested_amount);
							bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
							bundle.putString("frompage", frompage);
							if("5".equals(frompage)){
								bundle.putString("couponsid", couponsid);
								bundle.putString("clubsid", clubsid);
								bundle.putString("categoryccode", categoryccode);
								bundle.putString("categorypcode", categorypcode);
							}
							enterPageForResult(TaskSubmitVideoActivity.class,
									bundle,
									4099);
							operateLimitFlag = false;
						} else if ("2".equals(tempTaskLinkItem.getUpstyle())) {
							// 音频
							bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
							bundle.putString("islastlink", "0");
							bundle.putString("clubsid", clubjoingameid);
							bundle.putString("vested_amount", vested_amount);
							bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
							bundle.putString("frompage", frompage);
							if("5".equals(frompage)){
								bundle.putString("couponsid", couponsid);
								bundle.putString("clubsid", clubsid);
								bundle.putString("categoryccode", categoryccode);
								bundle.putString("categorypcode", categorypcode);
							}
							enterPageForResult(TaskSubmitAudioActivity.class,
									bundle,
									4099);
							operateLimitFlag = false;
						} else if ("3".equals(tempTaskLinkItem.getUpstyle())) {
							// 图片
							bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
							bundle.putString("islastlink", "0");
							bundle.putString("clubsid", clubjoingameid);
							bundle.putString("vested_amount", vested_amount);
							bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
							bundle.putString("frompage", frompage);
							if("5".equals(frompage)){
								bundle.putString("couponsid", couponsid);
								bundle.putString("clubsid", clubsid);
								bundle.putString("categoryccode", categoryccode);
								bundle.putString("categorypcode", categorypcode);
							}
							enterPageForResult(TaskSubmitPicActivity.class,
									bundle,
									4099);
							operateLimitFlag = false;
						} else if ("4".equals(tempTaskLinkItem.getUpstyle())) {
							// 文字
							bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
							bundle.putString("islastlink", "0");
							bundle.putString("clubsid", clubjoingameid);
							bundle.putString("vested_amount", vested_amount);
							bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
							bundle.putString("frompage", frompage);
							if("5".equals(frompage)){
								bundle.putString("couponsid", couponsid);
								bundle.putString("clubsid", clubsid);
								bundle.putString("categoryccode", categoryccode);
								bundle.putString("categorypcode", categorypcode);
							}
							enterPageForResult(TaskSubmitArticleActivity.class,
									bundle,
									4099);
							operateLimitFlag = false;
						} else if ("5".equals(tempTaskLinkItem.getUpstyle())) {
							// 签到
							bundle.putSerializable("tasklinkitem", tempTaskLinkItem);
							bundle.putString("islastlink", "0");
							bundle.putString("clubsid", clubjoingameid);
							bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
							bundle.putString("frompage", frompage);
							if("5".equals(frompage)){
								bundle.putString("couponsid", couponsid);
								bundle.putString("clubsid", clubsid);
								bundle.putString("categoryccode", categoryccode);
								bundle.putString("categorypcode", categorypcode);
							}
							enterPageForResult(TaskSubmitSignInActivity.class,
									bundle,
									4099);
							operateLimitFlag = false;
						} else if ("6".equals(tempTaskLinkItem.getUpstyle())) {
							// 答题
							loadData(REQUEST_ANSWER_LIST);
						} else if ("7".equals(tempTaskLinkItem.getUpstyle())) {
							// 游戏
							bundle.putString("tournamentid",taskList.get(0).getTournamentid());
							bundle.putString("taskid",taskList.get(0).getId()+"");
							bundle.putString("guankaid",taskList.get(0).getGuanka_id());
							bundle.putString("clubsid",clubjoingameid);
							bundle.putString("linkid",tempTaskLinkItem.getId());
							bundle.putString("upstyle",tempTaskLinkItem.getUpstyle());
							enterPageForResult(RanEntranceGameActivity.class,
									bundle,
									4099);
							operateLimitFlag = false;
						}
					} else {
						// 已完成的环节分享赛事
						if ("1".equals(tempTaskLinkItem.getStatus())) {
							String shareText;
							if (StringUtils.isEmpty(gameInfo.getTournament_desc())) {
								shareText = "我邀请你加入" + gameInfo.getName()
										+ "，有许多相同爱好的小伙伴，还有嘉宾坐镇答疑哦。";
							} else {
								shareText = gameInfo.getTournament_desc();
							}
							ShareUtils.showShare(false, null, context, handler, gameInfo.getName(), shareText,
									RequestConstant.baseUrl + "views/default/images/share/association.jpg",
									RequestConstant.clubChattinUrl + "&clubsid=" + gameInfo.getTid(), false);
						}
					}
				} else if ("202".equals(userTaskResult.get("code"))) {
					Tools.showInfo(context, "你的能力团团员人数未达到报名要求，快去邀请小伙伴来参赛吧！");
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * Turns the quiz reply into IkQuestion objects with their answer options, then opens the
	 * answer page with the paper, level and link ids of tempTaskLinkItem. Unlike the submit pages,
	 * it is started without a request code. A failed code or a null reply shows a toast and opens
	 * nothing.
	 */
	private void answerResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (answerListResult != null && !"".equals(answerListResult)) {
				if ("1".equals(answerListResult.get("code"))) {
					if (answerListKu != null) {
						answerListKu.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) answerListResult
							.get("data")).get("Rows");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						IkQuestion question = new IkQuestion();
						question.setId(StringUtils.toString(item.get("id")));
						question.setIcon(StringUtils.toString(item.get("icon")));
						question.setSicon(StringUtils.toString(item.get("sicon")));
						question.setUserNickname(StringUtils.toString(item
								.get("nickname")));
						question.setTitle(StringUtils.toString(item.get("title")));
						question.setDownTime(StringUtils.toString(item
								.get("downtime")));
						question.setScore(StringUtils.toString(item.get("score")));
						question.setVoice(StringUtils.toString(item.get("voice")));
						question.setVideo(StringUtils.toString(item.get("video")));

						// 选项集合
						List<Map<String, Object>> answerlst = (List<Map<String, Object>>) item
								.get("answerlst");
						// A question without an answer list keeps no options.
						if (answerlst != null) {
							List<IkAnswer> answerlist = new ArrayList<IkAnswer>();
							for (int i = 0; i < answerlst.size(); i++) {
								Map<String, Object> item2 = (Map<String, Object>) answerlst
										.get(i).get("properties");
								IkAnswer ikAnswer = new IkAnswer();
								ikAnswer.setId(StringUtils.toString(item2.get("id")));
								ikAnswer.setContent(StringUtils.toString(item2
										.get("content")));
								ikAnswer.setIsTrue(StringUtils.toString(item2
										.get("istrue")));
								answerlist.add(ikAnswer);
							}
							question.setAnswerList(answerlist);
						}
						answerListKu.add(question);
					}
					LogUtil.i(TAG, "当前关卡状态为0的时候跳转到答题界面");
					// A new Bundle rather than the shared field, so the answer page receives only
					// these extras.
					Bundle bundle = new Bundle();
					bundle.putSerializable("answerList",
							(Serializable) answerListKu);
					bundle.putString("guankaamount", taskList.get(0)
							.getTallamount());
					bundle.putString("tournamentname", gameInfo.getName());
					bundle.putString("tournamentid", gameInfo.getTid());
					bundle.putString("guankanum", taskList.get(0).getGuanka()+"");
					bundle.putString("paperid", tempTaskLinkItem.getObjid());
					bundle.putString("guankaid", taskList.get(0).getGuanka_id());
					bundle.putString("taskid", tempTaskLinkItem.getTaskid());
					bundle.putString("linkid", tempTaskLinkItem.getId());
					bundle.putString("upstyle", tempTaskLinkItem.getUpstyle());
					if("5".equals(frompage)){
						bundle.putString("frompage", frompage);
						bundle.putString("couponsid", couponsid);
						bundle.putString("clubsid", clubsid);
						bundle.putString("categoryccode", categoryccode);
						bundle.putString("categorypcode", categorypcode);
					}
					enterPage(AnswerDetailActivity.class, bundle);
					operateLimitFlag = false;
				} else {
					Tools.showInfo(context, "获取题目列表失败");
				}
			} else {
				Tools.showInfo(context, "题目列表数据为空，可能网络不好");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

}
