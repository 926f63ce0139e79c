/*
 * Runs a timed multiple-choice quiz over a question list passed in the launch intent, then hands
 * the tally to a result screen. setData reads the bundle and shows the first question; each answer
 * click scores it through itemPress and advances through nextQuestion. A one-second Timer posts
 * ticks to the handler, which counts down and treats a timeout as a wrong answer. The counters ok,
 * error and remain are shared by the click, tick and display paths and drive the proportional
 * progress bar drawn by changeWeight. When remain reaches zero, the counts, answer log and launch
 * parameters are bundled for AnswerResultActivity and this screen finishes.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.animation.SwitchAnimationUtil;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.nineoldandroids.animation.Animator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/** * 答题 */
public class AnswerActivity extends BaseBackActivity{
	// 日志
	private static final String TAG = "AnswerActivity";
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;											// 左按钮
	@ViewInject(R.id.btn_right)
	private Button btnRight;										// 右按钮
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;									// 标题
	@ViewInject(R.id.tv_answer1)
	private TextView tvAnswer1;										// 答案1
	@ViewInject(R.id.tv_answer2)
	private TextView tvAnswer2;										// 答案2
	@ViewInject(R.id.tv_answer3)
	private TextView tvAnswer3;										// 答案3
	@ViewInject(R.id.tv_answer4)
	private TextView tvAnswer4;										// 答案4
	@ViewInject(R.id.tv_answer_name)
	private TextView tvAnswerName;									// 出题人名称
	@ViewInject(R.id.tv_error)
	private TextView tvError;										// 错误题数
	@ViewInject(R.id.tv_ok)
	private TextView tvOk;											// 正确题数
	@ViewInject(R.id.tv_remain)
	private TextView tvRemain;										// 剩下题数
	@ViewInject(R.id.tv_question_name)
	private TextView tvQuestionName;								// 问题题目
	@ViewInject(R.id.ll_answer)
	private LinearLayout llAnswer;									// 答案
	@ViewInject(R.id.tv_time)
	private TextView tvTimer;										// 计时
	@ViewInject(R.id.iv_question_icon)
	private ImageView ivQuestionIcon;								// 问题图标
	private SwitchAnimationUtil animationUtil;						// 切换动画
	private String testId;											// 考试试题id
	private String pcode;											// Pcode
	private String cname;											// 试卷名
	private String testName;										// 知识库名字
	private String clubName;										// 沙龙名
	private String ccode;											// 题库ccode
	private String clubId;											// 沙龙id
	private DisplayImageOptions options;							// 图片选项
	private List<IkQuestion> answerList;							// 试题列表
	/**
	 * Seconds left on the current question; reset to 11 by startTimer and decremented once per
	 * handler tick.
	 */
	private int num = 0;											// 倒计时
	private static final int FLAG_REQUEST_START_TIMER = 3;			// 开始倒计时
	private int ok = 0;												// 正确数量
	private int error = 0;											// 错误数量
	private int remain = 0;											// 剩下数量
	private int all = 0;											// 总数量
	private Timer timer;											// 计时器
	/**
	 * Always one past the question on screen, because showQuestion reads index before nextQuestion
	 * increments it; itemPress therefore scores answerList[index - 1].
	 */
	private int index = 0;											// 索引
	/**
	 * Holds "questionId score" pairs for correctly answered questions only, joined by ";", for
	 * example "12 33;15 33" when all is 3.
	 */
	private StringBuilder answerlogs;								// 答题日志
	private static final int period = 1000;							// 定时间隔
	private String libraryName;										// 分享分类名称
	private String taskid;											// 任务ID
	private int page;												// 跳转来源
	/**
	 * Integer share of 100 per question, so remainders are dropped: with 3 questions each is worth
	 * 33 and a perfect run logs 99.
	 */
	private int everyQuestionScroe;									// 每道题的分数
	private String linkid;//链接ID
	private String islastlink;//是否最后一个
	private String memberchildid;//任务ID
	
	/** * 处理handler集合 */
	private Handler handler = new Handler(){
		// Runs on the thread that created the handler, so the TimerTask's messages let the
		// countdown touch views safely. With num at 11 and ticks from time 0, the display goes 10
		// down to 0, and the tick at about 11 s times the question out.
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_START_TIMER:
					// A timeout cancels this question's timer and counts as an error without
					// adding to answerlogs, so unanswered questions earn no score.
					if (num <= 0){
						timer.cancel();
						timer = null;
						error++;
						remain--;
						nextQuestion();
					}else{
						num--;
						tvTimer.setText(num + "");
					}					
					break;
				default:
					break;
				}
			} catch (Exception e) {
				// Exceptions are passed to ExceptionUtil instead of propagating, so a failure here
				// does not escape handleMessage.
				ExceptionUtil.handle(e);
			}
		}
	};
	
	/** * 初始化设置 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_answer);
			init();
			setData();
			addListeners();
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/** * 初始化设置 */
	@SuppressWarnings("unchecked")
	protected void setData() {
		try {
			// Swipe-back is turned off so leaving mid-quiz goes through the back button or back
			// key, which ask for confirmation first.
			setSwipeBackEnable(false);
			tvTitle.setText("答题");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (null != bundle){
				if (bundle.containsKey("taskid")){
					taskid = bundle.getString("taskid");
				}
				if (bundle.containsKey("islastlink")){
					islastlink = bundle.getString("islastlink");
				}
				if(bundle.containsKey("linkid")){
					linkid =bundle.getString("linkid");
				}
				if(bundle.containsKey("memberchildid")){
					memberchildid =bundle.getString("memberchildid");
				}
				if (bundle.containsKey("pcode")){
					pcode = bundle.getString("pcode");
				}
				if (bundle.containsKey("cname")){
					cname = bundle.getString("cname");
				}
				if (bundle.containsKey("clubname")){
					clubName = bundle.getString("clubname");
				}
				if (bundle.containsKey("testname")){
					testName = bundle.getString("testname");
				}
				if (bundle.containsKey("ccode")){
					ccode = bundle.getString("ccode");
				}
				if (bundle.containsKey("clubid")){
					clubId = bundle.getString("clubid");
				}
				if (bundle.containsKey("testid")){
					testId = bundle.getString("testid");
				}
				if (bundle.containsKey("page")){
					page = bundle.getInt("page");
				}
				// remain and all both start at the list size, and nextQuestion shows the first
				// question and starts its timer right away.
				if (bundle.containsKey("answerList")){
					answerList =  (List<IkQuestion>) bundle.getSerializable("answerList");
					remain =  answerList.size();
					all = answerList.size();
					nextQuestion();
					everyQuestionScroe = 100/ all;
				}
				// The share title takes the first non-empty of cname, testName and clubName, in
				// that order.
				if (!StringUtils.isEmpty(cname)){
					libraryName = cname;
				}else if (!StringUtils.isEmpty(testName)){
					libraryName = testName;
				}else if (!StringUtils.isEmpty(clubName)){
					libraryName = clubName;
				}
			}
			answerlogs = new StringBuilder();
			// Image options for question icons: a default icon for an empty or failed URI, memory
			// and disk caching, and corners rounded by 5 dp converted to pixels.
			options= new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default)
												.showImageOnFail(R.drawable.usericon_default)
												.cacheInMemory(true)
												.cacheOnDisk(true)
												.considerExifParams(true)
												.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
												.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
												.build();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/** * 添加监听事件 */
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// With questions still left, leaving needs confirmation through the dialog;
					// after the last one it finishes directly.
					if (remain > 0){
						createDialog();
					}else{
						finish();
					}
				}
			});
			btnRight.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Only one identifier is appended to the share link, by priority ccode, then
					// testId, then clubId; if all are empty the base URL is shared unchanged.
					String shareUrl = RequestConstant.answerShareUrl;
					if (!StringUtils.isEmpty(ccode)){
						shareUrl += "&code=" + ccode;
					}else if (!StringUtils.isEmpty(testId)){
						shareUrl += "&eid=" + testId;
					}else if (!StringUtils.isEmpty(clubId)){
						shareUrl += "&clubsid=" + clubId;
					}
					String shareText =getResources().getString(R.string.knowledge_answer_share_text);
					ShareUtils.showShare(false, null, context, handler, libraryName, shareText, RequestConstant.baseUrl + "views/default/images/share/rise_knowledge.jpg", shareUrl, false, ShareFlagEnum.RISE_KNOWLEDGE);
				}
			});
			tvAnswer1.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					// Scoring must run before nextQuestion, because nextQuestion reads the updated
					// counters to redraw the bar and to decide whether the quiz is over.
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
	
	/** * 选择答案 * @param where 0=A 1=B 2=C 3=D */
	private void itemPress(int where){
		// where indexes the question's answer list; only buttons that showQuestion made visible
		// can be clicked, so it stays below the list size. An answer is correct when its flag
		// equals "1".
		String isTrue = answerList.get(index - 1).getAnswerList().get(where).getIsTrue();
		remain--;
		if (isTrue.equals("1")){
			ok++;
			// On the final question the pair is written without a trailing ";".
			if (remain == 0){
				answerlogs.append(answerList.get(index - 1).getId()).append(" ").append(everyQuestionScroe);
			}else{
				answerlogs.append(answerList.get(index - 1).getId()).append(" ").append(everyQuestionScroe).append(";");
			}
		}else{
			error++;
		}
	}
	
	/** * 改变状态重量 * @param okWeight 正确重量 * @param errorWeight 错误重量 * @param remainWeight 未答重量 */
	private void changeWeight(int okWeight, int errorWeight, int remainWeight){
		// The three counts become layout weights of zero-width cells, so each segment takes width
		// in proportion to its count; for example ok=1, error=1, remain=2 splits the bar 1:1:2.
		tvOk.setText(okWeight + "");
		tvError.setText(errorWeight + "");
		tvRemain.setText(remainWeight + "");
		// The error segment's background follows its position: the full shape when every answer is
		// wrong, left-rounded when nothing is correct yet, right-rounded when it is the last
		// segment, and center otherwise. For example ok=2, error=1, remain=0 picks the
		// right-rounded shape.
		if (ok == all){
			tvOk.setBackgroundResource(R.drawable.ok_bg_shape);
		}else if(error == all){
			tvError.setBackgroundResource(R.drawable.error_bg_shape);
		}else if(ok == 0 && error > 0){
			tvError.setBackgroundResource(R.drawable.error_left_bg_shape);
		}else if(remain == 0 && error > 0){
			tvError.setBackgroundResource(R.drawable.error_right_bg_shape);
		}else if(ok > 0 && error > 0){
			tvError.setBackgroundResource(R.drawable.error_center_bg_shape);
		}
		// The remaining segment is fully rounded only before any question is scored, and
		// left-rounded once segments sit to its left.
		if (remainWeight == all){
			tvRemain.setBackgroundResource(R.drawable.remain_bg_shape);
		}else{
			tvRemain.setBackgroundResource(R.drawable.remain_left_bg_shape);
		}
		LinearLayout.LayoutParams oklp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		oklp.weight =okWeight;
		tvOk.setLayoutParams(oklp);
		LinearLayout.LayoutParams errorlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorlp.weight =errorWeight;
		tvError.setLayoutParams(errorlp);
		LinearLayout.LayoutParams remainlp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		remainlp.weight =remainWeight;
		tvRemain.setLayoutParams(remainlp);
	}
	
	/** * 下一题 */
	private void nextQuestion(){
		changeWeight(ok, error, remain); 
		// Finishing cancels any running timer first so no further tick reaches the handler and
		// changes the counts after they are bundled.
		if (remain == 0){
			if (timer != null){
				timer.cancel();
				timer = null;
			}
			tvAnswer1.setEnabled(false);
			tvAnswer2.setEnabled(false);
			tvAnswer3.setEnabled(false);
			tvAnswer4.setEnabled(false);
			// The result screen receives the final counts, the answer log and every launch
			// parameter, so its keys must match those read in setData.
			Bundle addbBundle = new Bundle();
			addbBundle.putInt("ok", ok);
			addbBundle.putInt("error", error);
			addbBundle.putInt("all", all);
			addbBundle.putString("cname", cname);
			addbBundle.putString("testname", testName);
			addbBundle.putString("clubname", clubName); 
			addbBundle.putString("testid", testId);
			addbBundle.putString("ccode", ccode);
			addbBundle.putString("clubid", clubId);
			addbBundle.putString("answerlogs", answerlogs.toString());
			addbBundle.putString("taskid", taskid);
			addbBundle.putString("linkid", linkid);
			addbBundle.putString("islastlink", islastlink);
			addbBundle.putString("memberchildid",memberchildid);
			addbBundle.putString("pcode", pcode);
			addbBundle.putInt("page", page);
			enterPage(AnswerResultActivity.class, addbBundle);
			finish();
		}else{			
			// Guards against reading past the list once every question has been scored; otherwise
			// showQuestion would ask answerList for an index equal to its size.
			if (ok + error != all ){
				showQuestion();
				index++;
			}
			// The previous question's timer is cancelled before a new one is created, so only one
			// countdown drives the handler at a time.
			if (timer != null){
				timer.cancel();
				timer = null;
			}
			// The switch animation is only used on API 11 and later; on older devices the new
			// question appears at once and the buttons stay enabled.
			if(Build.VERSION.SDK_INT >= 11){
				animationUtil = new SwitchAnimationUtil(new SwitchAnimationUtil.OnAnimatorListener() {					
					@Override
					public void onAnimationStart(Animator animation) {
						// Buttons are disabled while the answer panel animates so a second click
						// cannot score the same question twice.
						tvAnswer1.setEnabled(false);
						tvAnswer2.setEnabled(false);
						tvAnswer3.setEnabled(false);
						tvAnswer4.setEnabled(false);
					}					
					@Override
					public void onAnimationEnd(Animator animation) {
						// Buttons are re-enabled only if questions remain, since the finishing
						// path leaves them disabled.
						if (remain != 0){
							tvAnswer1.setEnabled(true);
							tvAnswer2.setEnabled(true);
							tvAnswer3.setEnabled(true);
							tvAnswer4.setEnabled(true);
						}
					}
				});
				animationUtil.startAnimation(llAnswer, SwitchAnimationUtil.AnimationType.HORIZON_CROSS);
			}
			// 开始计时	
			startTimer();
		}
	}
	
	/** * 显示试题 */
	private void showQuestion(){
		tvQuestionName.setText(answerList.get(index).getTitle());
		// The shown text names the user who supplied the question.
		tvAnswerName.setText("本题目由" + answerList.get(index).getUserNickname() + "提供");
		String icon = answerList.get(index).getSicon();
		// An empty icon URL hides the image view rather than showing the placeholder.
		if (StringUtils.isEmpty(icon)){
			ivQuestionIcon.setVisibility(View.GONE);
		}else{
			ivQuestionIcon.setVisibility(View.VISIBLE);
			imageLoader.displayImage(icon, ivQuestionIcon, options);
		}
		List<IkAnswer> answer = answerList.get(index).getAnswerList();
		if (null != answer){
			// Up to four options are shown: more than four shows only the first four, and fewer
			// than two, or a missing list, hides every button so the question can only end by
			// timeout.
			if (answer.size() >= 4){
				tvAnswer1.setVisibility(View.VISIBLE);
				tvAnswer2.setVisibility(View.VISIBLE);
				tvAnswer3.setVisibility(View.VISIBLE);
				tvAnswer4.setVisibility(View.VISIBLE);				
				tvAnswer1.setText(answer.get(0).getContent());
				tvAnswer2.setText(answer.get(1).getContent());
				tvAnswer3.setText(answer.get(2).getContent());
				tvAnswer4.setText(answer.get(3).getContent());
			}else if (answer.size() == 3){
				tvAnswer1.setVisibility(View.VISIBLE);
				tvAnswer2.setVisibility(View.VISIBLE);
				tvAnswer3.setVisibility(View.VISIBLE);
				tvAnswer4.setVisibility(View.GONE);
				tvAnswer1.setText(answer.get(0).getContent());
				tvAnswer2.setText(answer.get(1).getContent());
				tvAnswer3.setText(answer.get(2).getContent());
			}else if (answer.size() == 2){							
				tvAnswer1.setVisibility(View.VISIBLE);
				tvAnswer2.setVisibility(View.VISIBLE);
				tvAnswer3.setVisibility(View.GONE);
				tvAnswer4.setVisibility(View.GONE);
				tvAnswer1.setText(answer.get(0).getContent());
				tvAnswer2.setText(answer.get(1).getContent());
			}else{
				tvAnswer1.setVisibility(View.GONE);
				tvAnswer2.setVisibility(View.GONE);
				tvAnswer3.setVisibility(View.GONE);
				tvAnswer4.setVisibility(View.GONE);
			}
		}else{
			tvAnswer1.setVisibility(View.GONE);
			tvAnswer2.setVisibility(View.GONE);
			tvAnswer3.setVisibility(View.GONE);
			tvAnswer4.setVisibility(View.GONE);
		}
	}
	
	/** * 开始计时 */
	private void startTimer(){
		// The countdown starts at 11 so the first tick, run at once, shows 10.
		num = 11;
		if (timer == null){
			// A daemon timer is created, so its thread does not keep the process alive.
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask(){

		public void run(){
				// The task runs on the timer's own thread, so it only posts a message and leaves
				// every view change to the handler.
				handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);					
			}
		};
		timer.schedule(task, 0, period);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops ticks once the activity is gone, so the handler does not advance a screen that no
		// longer exists.
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	@Override
	public void onBackPressed() {
		if (remain > 0){
			createDialog();
		}else{
			finish();
		}
		// The result code is set whether or not the dialog is later confirmed, and before the
		// activity actually finishes.
		setResult(4097);
	}
	
	/** * 弹出框 */
	private void createDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示").setMessage("答题还没有结束是否要退出？")
		.setCancelable(true).setNegativeButton("取消",null);
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						finish();
					}
				});
		builder.show();
	}
}
