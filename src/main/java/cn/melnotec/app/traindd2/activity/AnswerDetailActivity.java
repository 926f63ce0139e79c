/*
 * Runs a timed multiple-choice quiz over a question list passed in the launch bundle, and resumes
 * from progress that CommonBiz stored for the paper id. Each question gets a countdown from a
 * Timer whose task posts a message to the main-thread handler every second. A timeout counts as a
 * wrong answer and advances exactly as tapping an answer button does. The counters, index, running
 * score and answer log are shared by the button, timer and media handlers, and nextQuestion is the
 * single place that either advances or, once remain reaches zero, submits. Server replies return
 * through the same handler, which picks the follow-up request or completion page by positionTYPE,
 * while back, the exit dialog and the system-dialog broadcast either save progress or submit.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.animation.SwitchAnimationUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Uses biz, context, imageLoader, enterPage and enterPageForResult from BaseBackActivity.
 */
public class AnswerDetailActivity extends BaseBackActivity {
	private final static String TAG = "AnswerDetailActivity";
	/**
	 * Message code for the practice-work upload reply; it and the codes below share one handler,
	 * so their values must stay distinct.
	 */
	private static final int FLAG_SAVE_PRO = 112;// 提交企业实践作品

	/**
	 * Posted once per period by the countdown TimerTask.
	 */
	private final static int FLAG_REQUEST_START_TIMER = 1;
	/**
	 * Used both as the loadData selector and, through MyHttpRequestCallBack, as the msg.what of
	 * that request's reply.
	 */
	private static final int REQUEST_ANSWER_RESULT = 2;
	private static final int REQUEST_COMPLETE_LINKLIST_RESULT = 3;// 链关完成

	// 题目
	@ViewInject(R.id.iv_question_icon)
	private ImageView ivQuestionIcon;
	
	//视频播放
	@ViewInject(R.id.rl_video)
	private RelativeLayout rl_video;
	@ViewInject(R.id.iv_video)
	private ImageView iv_video;
	//音频播放
	@ViewInject(R.id.iv_audio)
	private ImageView iv_audio;
	
	@ViewInject(R.id.tv_question_name)
	private TextView tvQuestionName;
	// 答案
	@ViewInject(R.id.tv_answer1)
	private TextView tvAnswer1;
	@ViewInject(R.id.tv_answer2)
	private TextView tvAnswer2;
	@ViewInject(R.id.tv_answer3)
	private TextView tvAnswer3;
	@ViewInject(R.id.tv_answer4)
	private TextView tvAnswer4;

	@ViewInject(R.id.ll_question_container)
	private LinearLayout ll_question_container;
	
	// 动画
	private SwitchAnimationUtil animationUtil;
	// 倒计时秒数
	private int num = 0;
	/**
	 * ok and error count questions already judged; nextQuestion compares their sum with all to
	 * decide whether to move index on.
	 */
	private int ok = 0;// 对
	private int error = 0;// 错
	/**
	 * Questions still to answer in this session; every answer or timeout decrements it, and
	 * reaching zero triggers submission.
	 */
	private int remain = 0;// 剩余
	private int all = 0;// 所有
	/**
	 * Position in answerList of the question on screen; -1 before the first one is shown, or the
	 * saved index when progress is resumed.
	 */
	private int index = -1;

	// 标题
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;

	// 计时器
	private Timer timer;
	// 返回按钮
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	// 答题时间
	@ViewInject(R.id.tv_time)
	private TextView tv_time;

	@ViewInject(R.id.tv_current_question)
	private TextView tv_current_question;

	// 试卷ID
	private String paperid;
	// 试卷名称
	private String nameitem;

	/**
	 * Deserialized from the launch bundle; index, all and remain all refer to this list.
	 */
	private List<IkQuestion> answerList;
	// 闯关金额
	private String money;
	private String condition_id;
	//上传优质作品奖励设置的金额
	private String vested_amount;
	//上传风格
	private String upstyle;
	
	// 位置类型：闯关类型
	private String positionTYPE;

	/**
	 * Reply maps of the score submission and the link completion, each with a string code where
	 * "1" means success.
	 */
	private Map<String, Object> answered;
	private Map<String, Object> answered2;

	// 大乐赛奖项ID
	private String tournament_id;
	// 大乐赛关卡标识
	private String guankanum;
	// 大乐赛关卡ID
	private String guankaId;

	// 任务及链关ID
	private String taskid;
	private String linkid;

	private String clubsid;
	private String categorypcode;
	private String categoryccode;
	private String couponsid;
	private String frompage;

	
	private DisplayImageOptions options;

	// 接收HOME健广播接收器
	private HomeKeyEventBroadCastReceiver receiver;

	/**
	 * One record per correctly answered question: id, a space, then ability id, label, value and
	 * question score joined by underscores, with ";" between records; a resumed run starts with
	 * the saved log.
	 */
	private StringBuilder answerlogs;
	
	/**
	 * Set when the question's audio or video has finished, which blocks replaying it; showQuestion
	 * clears it.
	 */
	private boolean hasPlayed = false ;
	
	private AudioPlayer audioPlayer;
	
	/**
	 * Assigned in startAudioAnimation, which runs before any playback, so removeAudioAnimation is
	 * only reached after it is set.
	 */
	private AnimationDrawable animationDrawable;
	
	/**
	 * Restored from saved progress, then increased by the question score of each correct answer.
	 */
	private int currentScore = 0;
	/**
	 * Countdown tick interval in milliseconds.
	 */
	private static final int period = 1000;
	
	/************************   闯关数据    ***********************/
    private CommonBiz commonBiz;
    
    /**
     * Becomes true only when remain hits zero in nextQuestion; the reply handlers open a
     * completion page only when it is true, and otherwise just finish.
     */
    private boolean completeAllQuestion = false;		//是否完成全部测试题

	/**
	 * Built on the main thread, so timer ticks and HTTP replies are handled on the UI thread; any
	 * exception is passed to ExceptionUtil, and returning false lets the Handler's own
	 * handleMessage run too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 提交成绩数据返回时的处理
				case REQUEST_ANSWER_RESULT:
					answered = (Map<String, Object>) msg.obj;
					if (answered != null) {
						LogUtil.i(TAG, "answered " + answered.toString());
					}
					if (answered != null && !"".equals(answered)) {
						// On success, positionTYPE picks the follow-up: "0" closes, "1" posts the
						// link completion whose reply arrives as REQUEST_COMPLETE_LINKLIST_RESULT,
						// and any other value, including null, opens the quiz completion page when
						// every question was done.
						if ("1".equals(answered.get("code"))) {
							if ("0".equals(positionTYPE)) {
								finish();
							} else if ("1".equals(positionTYPE)) {
								loadData(REQUEST_COMPLETE_LINKLIST_RESULT);
							} else {
								if(completeAllQuestion){
									AnalysisTools.sendMessage2(biz.getUcode(), "14", "6", paperid, "答题");
									Bundle bundle = new Bundle();
									bundle.putString("TYPE", positionTYPE);
									bundle.putString("title", nameitem);
									bundle.putString("money", money);
									bundle.putString("examinationPaperId", paperid);
									bundle.putString("score", currentScore+"");
									bundle.putString("frompage", "2");			//从答题过来的
									enterPage(BigGameCompleteCeYiCeActivity.class, bundle);
									finish();
								}else{
									finish();
								}
							}
						} else {
							// A non-success code or a missing reply closes the page with no
							// completion page.
							finish();
						}
					} else {
						finish();
					}
					break;
				// 知识图谱链关完成返回结果
				case REQUEST_COMPLETE_LINKLIST_RESULT:
					answered2 = (Map<String, Object>) msg.obj;
					if (answered2 != null) {
						LogUtil.i(TAG, "answered2 " + answered2.toString());
					}
					// On success, the challenge_arraved broadcast carries the stage number. The
					// completeAllQuestion check then chooses between the detailed completion page,
					// which also gets the tournament, stage, task and link ids, and closing.
					if (answered2 != null && "1".equals(answered2.get("code"))) {
						Intent intent = new Intent();
						intent.putExtra("guankaindex", guankanum);
						intent.setAction("cn.melnotec.traindd.challenge_arraved");
						sendBroadcast(intent);
						if(completeAllQuestion){
							AnalysisTools.sendMessage2(biz.getUcode(), "14", "6", paperid, "答题");
							Bundle bundle = new Bundle();
							bundle.putString("TYPE", positionTYPE);
							bundle.putString("title", nameitem);
							bundle.putString("money", money);
							bundle.putString("examinationPaperId", paperid);
							bundle.putString("score", currentScore+"");
							bundle.putString("tournament_id", tournament_id);
							bundle.putString("guankanum", guankanum);
							bundle.putString("guanka_id", guankaId);
							bundle.putString("taskid", taskid);
							bundle.putString("linkid", linkid);
							bundle.putString("frompage", "2");			//从答题过来的
							enterPage(BigGameCompleteDetelActivity.class, bundle);
							finish();
						}else{
							finish();
						}
						
					} else {
						finish();
					}
					break;
				// The upload reply is only logged; the completion broadcast and finish happen even
				// when maps is null or reports failure.
				case FLAG_SAVE_PRO://上传企业实践返回
					Map<String, Object> maps = (Map<String, Object>) msg.obj;
					if (maps != null) {
						LogUtil.i(TAG, "上传企业实践奖： " + maps.toString());
					}
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd2.task.complete.shijianreward.zycz");
					sendBroadcast(intent);
					
					finish();
					break;
				case FLAG_REQUEST_START_TIMER:
					// Timeout: the question counts as wrong with no answer-log entry, and
					// nextQuestion either shows the next question with a fresh timer or submits if
					// this was the last.
					if (num <= 0) {
						timer.cancel();
						timer = null;
						error++;
						remain--;
						nextQuestion();
					} else {
						// Example: downTime "30" gives num 31, so the first tick shows 30, the
						// tick at about 30 s shows 0, and the next tick, about 31 s after start,
						// times out.
						num--;
						tv_time.setText(String.valueOf(num));
					}
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_answer_detail);
			init();
			// setData must run before addListeners, because the listeners use audioPlayer, which
			// setData creates only when the launch bundle exists.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// With swipe-back off, the exits are onBackPressed and the header button, and both can
			// go through the progress-saving dialog.
			setSwipeBackEnable(false);
			// Everything below, including the receiver, the audio player and the first question,
			// is set up only when the initValues bundle is present.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("TYPE")) {
					positionTYPE = (String) bundle.get("TYPE");
				}

				if (bundle.containsKey("paperid")) {
					paperid = (String) bundle.get("paperid");
				}
				if (bundle.containsKey("nameitem")) {
					nameitem = (String) bundle.get("nameitem");
				}
				if (bundle.containsKey("guankaamount")) {
					money = (String) bundle.get("guankaamount");
				}
				if (bundle.containsKey("tournamentid")) {
					tournament_id = bundle.getString("tournamentid");
				}
				if (bundle.containsKey("guankanum")) {
					guankanum = (String) bundle.get("guankanum");
				}
				if (bundle.containsKey("guankaid")) {
					guankaId = bundle.getString("guankaid");
				}

				if (bundle.containsKey("taskid")) {
					taskid = bundle.getString("taskid");
				}
				if (bundle.containsKey("linkid")) {
					linkid = bundle.getString("linkid");
				}
				if (bundle.containsKey("vested_amount")) {
					vested_amount = bundle.getString("vested_amount");
				}
				if (bundle.containsKey("upstyle")) {
					upstyle = bundle.getString("upstyle");
				}

				if (bundle.containsKey("coupons_id")) {
					couponsid = bundle.getString("coupons_id");
				}
				if (bundle.containsKey("condition_id")) {
					condition_id = bundle.getString("condition_id");
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					// frompage "5" marks a practice quiz; only then are the club and category
					// codes read, and nextQuestion later uploads a work via FLAG_SAVE_PRO instead
					// of submitting the score.
					if("5".equals(frompage)){		//企业实践进行的答题
						clubsid = bundle.getString("clubsid");
						categorypcode = bundle.getString("categorypcode");
						categoryccode = bundle.getString("categoryccode");
					}
				}
				audioPlayer = new AudioPlayer();
				commonBiz = new CommonBiz(context);	//闯关数据
				// Shared by the video thumbnail and the question image; 5 dp rounded corners, with
				// the default icon on empty URI or load failure.
				options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.usericon_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED) 
				.build();
				
				// 注册Home键广播接收器
				receiver = new HomeKeyEventBroadCastReceiver();
				// The system sends this action when the Home key is pressed; the receiver is
				// unregistered in onDestroy.
				IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
				registerReceiver(receiver, intentFilter);
				
				answerlogs = new StringBuilder();
				
				// Saved progress is a three-element array of score, index of the last shown
				// question and answer log; null means a fresh start with score 0 and index -1.
				String[] guankas = commonBiz.getGuankaInfo(StringUtils.toInt(paperid));
				if(guankas!=null){
					currentScore = StringUtils.toInt(guankas[0]);
					index = StringUtils.toInt(guankas[1]);
					answerlogs.append(guankas[2]);
				}
				
				if (bundle.containsKey("answerList")) {	
					answerList = (List<IkQuestion>) bundle.getSerializable("answerList");
					if(index==-1){
						remain = answerList.size();					
					}else{
						// On resume, the first nextQuestion shows index+1, so size-index-1
						// questions are left; for example, 10 questions saved at index 3 leave 6,
						// shown as 5 through 10.
						remain = answerList.size()- index-1;
					}
					all = answerList.size();
					// Shows the first question and starts its countdown.
					nextQuestion();
				}
				tvTitle.setText(nameitem);			
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {

		try {
			// 顶部退出
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With nothing left the run has already been submitted, so this button closes
					// without asking; onBackPressed always asks.
					if (remain > 0) {
						createDialog();
					} else {
						finish();
					}
				}
			});
			
			//播放视频
			iv_video.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Media plays once per question; the countdown stops while it plays, and
					// startTimer later restarts it from the full time limit.
					if(!hasPlayed){
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						Bundle bundle = new Bundle();
						bundle.putString("playurl",answerList.get(index).getVideo());
						LogUtil.i(TAG,"videourl = "+answerList.get(index).getVideo());
						// Request code 4097 is handled in onActivityResult, which restarts the
						// countdown only on RESULT_OK.
						enterPageForResult(VideoPlayActivity.class,bundle,4097);
					}
				}
			});
			
			//播放语音
			iv_audio.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(!hasPlayed){
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						// Taps while audio is already playing are ignored.
						if(!audioPlayer.isPlaying()){
							startAudioAnimation();
							audioPlayer.play(answerList.get(index).getVoice());
						}
					}
				}
			});
			//语音播放完成监听 
			audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
				@Override
				public void onCompletion() {
					// After the audio ends, the countdown starts again from the full limit and the
					// playing animation and player are stopped.
					hasPlayed = true;
					startTimer();
					removeAudioAnimation();
				}
			});
			
			// 题图
			ivQuestionIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the full-size icon (getIcon, not the getSicon thumbnail) in the
					// picture viewer as a one-item list at position 0.
					List<Picture> lists = new ArrayList<Picture>();
					Picture picture = new Picture();
					picture.setIcon(answerList.get(index).getIcon());
					lists.add(picture);
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists", (Serializable) lists);
					bundle.putInt("position", 0);
					enterPage(PictureManagerActivity.class, bundle);
				}
			});

			tvAnswer1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each button scores before advancing, because itemPress must read the
					// question at the current index before nextQuestion moves it.
					itemPress(0);
					nextQuestion();
				}
			});
			tvAnswer2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemPress(1);
					nextQuestion();
				}
			});
			tvAnswer3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemPress(2);
					nextQuestion();
				}
			});
			tvAnswer4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					itemPress(3);
					nextQuestion();
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds and POSTs one of three requests; MyHttpRequestCallBack hands the reply to the handler
	 * with the same flag as msg.what.
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			switch (flag) {
			case REQUEST_COMPLETE_LINKLIST_RESULT:
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("linkid", linkid);
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("islastlink", "0");	//0 不完成taskid
				params.addBodyParameter("tournament_id", tournament_id);
				params.addBodyParameter("guanka_id", guankaId);
				params.addBodyParameter("taskid", taskid);
				params.addBodyParameter("score", currentScore+"");
				// The score is sent both as score and as content.
				params.addBodyParameter("content", currentScore+"");
				if(vested_amount!=null){
					params.addBodyParameter("vested_amount", vested_amount);
				}
				if(upstyle != null) {
					// Any non-null upstyle sends the fixed value "6", not the stored text.
					params.addBodyParameter("upstyle", "6");
				}

				http.send(HttpRequest.HttpMethod.POST, "http://api.example/clubs/addClubstasklinkchall.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_COMPLETE_LINKLIST_RESULT));
				LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/clubs/addClubstasklinkchall.do"));
				break;
			case REQUEST_ANSWER_RESULT:// 保存闯关提交数据
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("objid", paperid);
				params.addBodyParameter("objtype", "1");
				// Carries the accumulated answer log and score for this paper.
				params.addBodyParameter("answerlogs", answerlogs.toString());
				params.addBodyParameter("score", currentScore+"");
				params.addBodyParameter("fromapp", "1");

				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ANSWER_RESULT, params,
						new MyHttpRequestCallBack(handler, REQUEST_ANSWER_RESULT));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_ANSWER_RESULT));
				break;
			case AnswerDetailActivity.FLAG_SAVE_PRO:// 将企业实践上传到作品仓库
				params.addBodyParameter("ucode", biz.getUcode());
				// clubsid is left out when empty or "0".
				if(StringUtils.isNotEmpty(clubsid) && !"0".equals(clubsid)){
					params.addBodyParameter("clubsid", clubsid);
				}
				params.addBodyParameter("coupons_id", couponsid);
				params.addBodyParameter("guanka_id", guankaId);
				params.addBodyParameter("pid", paperid);
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("condition_id", condition_id);
				params.addBodyParameter("score", currentScore+"");
				params.addBodyParameter("type", "4");
				params.addBodyParameter("objtype", "11");
				params.addBodyParameter("categoryccode", categoryccode);
				params.addBodyParameter("categorypcode", categorypcode);
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler, FLAG_SAVE_PRO));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void nextQuestion() {
		// All questions are used up: stop the timer, lock the buttons, drop the saved progress
		// because the run is over, then submit either the practice work or the score.
		if (remain == 0) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			tvAnswer1.setEnabled(false);
			tvAnswer2.setEnabled(false);
			tvAnswer3.setEnabled(false);
			tvAnswer4.setEnabled(false);
			completeAllQuestion = true;
			commonBiz.deleteGuankaInfo(StringUtils.toInt(paperid));
			
			// 企业实践答题提交作品，其余提交测试成绩
			if("5".equals(frompage)){
				loadData(FLAG_SAVE_PRO);
			}else{
				loadData(REQUEST_ANSWER_RESULT);
			}
		} else {
			// index advances only while fewer than all questions have been counted as right or
			// wrong.
			if((ok+error)!=all){
				index++;
				showQuestion();
			}
			// A cancelled java.util.Timer cannot schedule again, so it is dropped here and
			// startTimer below builds a new one.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// The switch animation needs API 11. The buttons are disabled while it runs and
			// re-enabled afterwards unless nothing remains; below API 11 they stay enabled.
			if (Build.VERSION.SDK_INT >= 11) {
				animationUtil = new SwitchAnimationUtil(new SwitchAnimationUtil.OnAnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						tvAnswer1.setEnabled(false);
						tvAnswer2.setEnabled(false);
						tvAnswer3.setEnabled(false);
						tvAnswer4.setEnabled(false);
					}

					@Override
					public void onAnimationEnd(Animator animator) {
						if (remain != 0) {
							tvAnswer1.setEnabled(true);
							tvAnswer2.setEnabled(true);
							tvAnswer3.setEnabled(true);
							tvAnswer4.setEnabled(true);
						}
					}
				});
				animationUtil.startAnimation(ll_question_container, SwitchAnimationUtil.AnimationType.HORIZON_CROSS);
			}
			// The countdown restarts for the new question, even one with audio or video.
			startTimer();
		}
	}

	/**
	 * 显示一道题目
	 */
	private void showQuestion() {
		// Each new question may play its media once.
		hasPlayed = false;
		// Shows "n/size" with n highlighted; index 2 of 10 questions shows 3/10.
		tv_current_question.setText(Html.fromHtml("<font color='#45c01a'>" + (index + 1) + "</font>/" + answerList.size()));
		tvQuestionName.setText(answerList.get(index).getTitle());
		
		String icon = answerList.get(index).getSicon();
		String voice = answerList.get(index).getVoice();
		String video = answerList.get(index).getVideo();
		
		
		// Media priority is video (thumbnail drawn from the small icon), then the audio button,
		// then a plain image, else nothing.
		if(StringUtils.isNotEmpty(video)){
			rl_video.setVisibility(View.VISIBLE);
			ivQuestionIcon.setVisibility(View.GONE);
			iv_audio.setVisibility(View.GONE);
			imageLoader.displayImage(icon, iv_video,options);
		}else if(StringUtils.isNotEmpty(voice)){
			rl_video.setVisibility(View.GONE);
			ivQuestionIcon.setVisibility(View.GONE);
			iv_audio.setVisibility(View.VISIBLE);
		}else if(StringUtils.isEmpty(video) && StringUtils.isNotEmpty(icon)){
			rl_video.setVisibility(View.GONE);
			ivQuestionIcon.setVisibility(View.VISIBLE);
			iv_audio.setVisibility(View.GONE);
			imageLoader.displayImage(icon, ivQuestionIcon, options);
		}else{
			rl_video.setVisibility(View.GONE);
			ivQuestionIcon.setVisibility(View.GONE);
			iv_audio.setVisibility(View.GONE);
		}

		List<IkAnswer> answer = answerList.get(index).getAnswerList();
		if (answer != null) {
			// Only the first four answers are ever shown. With one answer, none, or a null list,
			// all buttons hide, and the timeout is the only way on.
			if (answer.size() >= 4) {
				tvAnswer1.setVisibility(View.VISIBLE);
				tvAnswer2.setVisibility(View.VISIBLE);
				tvAnswer3.setVisibility(View.VISIBLE);
				tvAnswer4.setVisibility(View.VISIBLE);
				tvAnswer1.setText(answer.get(0).getContent());
				tvAnswer2.setText(answer.get(1).getContent());
				tvAnswer3.setText(answer.get(2).getContent());
				tvAnswer4.setText(answer.get(3).getContent());
			} else if (answer.size() == 3) {
				tvAnswer1.setVisibility(View.VISIBLE);
				tvAnswer2.setVisibility(View.VISIBLE);
				tvAnswer3.setVisibility(View.VISIBLE);
				tvAnswer4.setVisibility(View.GONE);
				tvAnswer1.setText(answer.get(0).getContent());
				tvAnswer2.setText(answer.get(1).getContent());
				tvAnswer3.setText(answer.get(2).getContent());
			} else if (answer.size() == 2) {
				tvAnswer1.setVisibility(View.VISIBLE);
				tvAnswer2.setVisibility(View.VISIBLE);
				tvAnswer3.setVisibility(View.GONE);
				tvAnswer4.setVisibility(View.GONE);
				tvAnswer1.setText(answer.get(0).getContent());
				tvAnswer2.setText(answer.get(1).getContent());
			} else {
				tvAnswer1.setVisibility(View.GONE);
				tvAnswer2.setVisibility(View.GONE);
				tvAnswer3.setVisibility(View.GONE);
				tvAnswer4.setVisibility(View.GONE);
			}
		} else {
			tvAnswer1.setVisibility(View.GONE);
			tvAnswer2.setVisibility(View.GONE);
			tvAnswer3.setVisibility(View.GONE);
			tvAnswer4.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择一个答案
	 * 
	 * @param i
	 */
	private void itemPress(int i) {
		if(audioPlayer.isPlaying()){
			removeAudioAnimation();
		}
		// i follows the button order set in showQuestion; remain drops before logging so the last
		// correct answer can be recognised.
		String isTrue = answerList.get(index).getAnswerList().get(i).getIsTrue();
		remain--;
		// Only "1" counts as correct; wrong answers add to error and leave no log entry.
		if (isTrue.equals("1")) {
			ok++;
			// The question's score string is converted with StringUtils.toInt before adding.
			currentScore = currentScore+(StringUtils.toInt(answerList.get(index).getScore()));	//得分
			// The record of the final question gets no trailing ";".
			if(remain==0){
				answerlogs.append(answerList.get(index).getId())
						.append(" ")
						.append(answerList.get(index).getAnswerList().get(i).getAbility_id())
						.append("_")
						.append(answerList.get(index).getAnswerList().get(i).getAbility_label())
						.append("_")
						.append(answerList.get(index).getAnswerList().get(i).getAbility_value())
						.append("_")
						.append(answerList.get(index).getScore());
			}else{
				answerlogs.append(answerList.get(index).getId())
						.append(" ")
						.append(answerList.get(index).getAnswerList().get(i).getAbility_id())
						.append("_")
						.append(answerList.get(index).getAnswerList().get(i).getAbility_label())
						.append("_")
						.append(answerList.get(index).getAnswerList().get(i).getAbility_value())
						.append("_")
						.append(answerList.get(index).getScore())
						.append(";");
			}
		} else {
			error++;
		}
	}

	/**
	 * 开始倒计时
	 */
	private void startTimer() {
		// The extra 1 makes the tick that finds num at zero the timeout; a limit that parses to 0
		// (num 1) becomes 11, a ten-second countdown.
		num = StringUtils.toInt(answerList.get(index).getDownTime())+1;
		if(num==1){
			num=11;
		}
		if (timer == null) {
			// A daemon timer thread does not keep the process alive.
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask() {
			public void run() {
				// Runs on the timer thread, so it only posts a message, and the handler changes
				// views on the main thread.
				handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
			}
		};
		// First tick at once, then one every period milliseconds.
		timer.schedule(task, 0, period);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a video that returns RESULT_OK marks the media as played and restarts the
		// countdown; any other result leaves the timer stopped and the video can be opened again.
		if(requestCode == 4097 && resultCode == RESULT_OK){
			hasPlayed = true;
			startTimer();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the activity is destroyed.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		unregisterReceiver(receiver);
		// Result code 4098 is set for the launching activity.
		setResult(4098);
	}

	// 当按下返回按钮的时候
	@Override
	public void onBackPressed() {
		// Back always asks before leaving, even after the quiz is complete.
		createDialog();
	}
	
	private void createDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("答题还没有结束是否要退出？").setCancelable(true).setNegativeButton("取消", null);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On the last question the run is submitted instead of saved, and the reply
				// handler closes the page. Otherwise score, index and log are stored, so a later
				// start resumes after this question.
				if(index==answerList.size()-1){
					commonBiz.deleteGuankaInfo(StringUtils.toInt(paperid));
					loadData(REQUEST_ANSWER_RESULT);
				}else{
					commonBiz.setGuankaInfo(StringUtils.toInt(paperid),currentScore,index,answerlogs.toString());
					finish();
				}
				// Stops audio and its animation if the player is still running.
				if(audioPlayer.isPlaying()){
					removeAudioAnimation();
				}
			}
		});
		builder.show();
	}
	
	/**
	 * 开始加载语音播放动画
	 */
	protected void startAudioAnimation(){
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		// The resource is a frame animation, so the drawable can be cast and started.
		animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
		animationDrawable.start();
	}
	
	/**
	 * 停止语音播放动画及播放
	 */
	protected void removeAudioAnimation() {
		// Stops the frame animation and playback and restores the static audio icon.
		animationDrawable.stop();
		iv_audio.setImageResource(R.drawable.icon_audio);
		audioPlayer.stop();
	}

	// 用于接收HOME键的广播
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		/**
		 * Makes the same save-or-submit choice as the dialog, but finishes straight away in both
		 * branches.
		 */
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {	//监听系统home键
				if(index==answerList.size()-1){
					commonBiz.deleteGuankaInfo(StringUtils.toInt(paperid));
					loadData(REQUEST_ANSWER_RESULT);
				}else{
					commonBiz.setGuankaInfo(StringUtils.toInt(paperid),currentScore,index,answerlogs.toString());
				}
				if(audioPlayer.isPlaying()){
					removeAudioAnimation();
				}
				finish();
			}
		}
	}

}
