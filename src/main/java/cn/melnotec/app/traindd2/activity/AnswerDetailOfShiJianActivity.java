/*
 * Runs a timed multiple-choice quiz over the question list passed in the launching bundle, then
 * reports the score in two chained requests. setData seeds the counters and calls nextQuestion,
 * which either shows the next question and restarts the countdown or, once remain reaches zero,
 * disables the options and starts the upload. A Timer thread posts ticks to the handler, which
 * counts down and treats expiry as a wrong answer, while answer taps go through itemPress and then
 * nextQuestion. Both HTTP replies come back through the same handler: the first reply triggers the
 * submit, and a "200" from the submit closes the screen with result 4100. Video and audio playback
 * pause the countdown and restart it when done.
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
import cn.melnotec.app.entiy.IkAnswer;
import cn.melnotec.app.entiy.IkQuestion;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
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
 * 类描述：实践答题界面
 */
public class AnswerDetailOfShiJianActivity extends BaseBackActivity {
	private static final String TAG = "AnswerDetailOfShiJianActivity"; // 调试标记
	private static final int FLAG_REQUEST_START_TIMER = 0x01; // 启动计时器
	private static final int REQUEST_ANSWER_RESULT = 0x02; // 答题结果上报
	private static final int REQUEST_COMPLETE_LINKLIST_RESULT = 0x03; // 答完提交

	@ViewInject(R.id.btn_left)
	private Button btnLeft; // 返回按钮
	@ViewInject(R.id.tv_time)
	private TextView tv_time; // 倒计时
	@ViewInject(R.id.ll_question_container)
	private LinearLayout ll_question_container; // 答题容器
	@ViewInject(R.id.iv_video)
	private ImageView iv_video; // 视频播放按钮
	@ViewInject(R.id.rl_video)
	private RelativeLayout rl_video;
	@ViewInject(R.id.ll_money)
	private LinearLayout ll_money; // 悬赏金额布局
	@ViewInject(R.id.tv_score)
	private TextView tv_score; // 当前总得分
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle; // 标题
	@ViewInject(R.id.iv_audio)
	private ImageView iv_audio; // 音频播放按钮
	@ViewInject(R.id.tv_question_name)
	private TextView tvQuestionName; // 问题名称
	@ViewInject(R.id.iv_question_icon)
	private ImageView ivQuestionIcon; // 问题图标
	@ViewInject(R.id.tv_answer1)
	private TextView tvAnswer1; // 回答A
	@ViewInject(R.id.tv_answer2)
	private TextView tvAnswer2; // 回答B
	@ViewInject(R.id.tv_answer3)
	private TextView tvAnswer3; // 回答C
	@ViewInject(R.id.tv_answer4)
	private TextView tvAnswer4; // 回答D
	@ViewInject(R.id.tv_current_question)
	private TextView tv_current_question; // 当前第几题以及总的题数显示
	@ViewInject(R.id.tv_money)
	private TextView tv_money;
	private int num = 0; // 倒计时剩余秒数
	private int ok = 0; // 正确，以便计算得分！
	private int error = 0; // 错误
	/**
	 * After setData, ok + error + remain equals all, and each answer or timeout moves exactly one
	 * count from remain to ok or error.
	 */
	private int remain = 0; // 剩余
	private int all = 0; // 所有
	/**
	 * Position of the shown question in answerList, -1 until nextQuestion first advances it, which
	 * lets setData tell a fresh start.
	 */
	private int index = -1;
	private SwitchAnimationUtil animationUtil;
	private String condition_id;
	private String coupons_id;
	private String objid;
	private String clubsid;
	private String categoryccode;
	private String categorypcode;
	private boolean hasPlayed = false;// 视频/音频是否已播放，如果是，点击播放禁用
	/**
	 * Sum of the score strings of correctly answered questions, converted with StringUtils.toInt,
	 * and sent as "score" in both reports.
	 */
	private int currentScore = 0;// 当前得分
	private HomeKeyEventBroadCastReceiver receiver;
	private AudioPlayer audioPlayer;
	private DisplayImageOptions options;
	private static final int period = 1000; // 计时器事件的时间间隔
	private Timer timer;
	private AnimationDrawable animationDrawable;
	private Map<String, Object> answered; // 答题结果
	private Map<String, Object> answered2; // 全部答完
	/**
	 * Questions from the launching bundle, always read through index, so index must stay within
	 * its bounds whenever a view or listener uses it.
	 */
	private List<IkQuestion> answerList;

	/**
	 * 消息处理
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				switch (msg.what) {
				case FLAG_REQUEST_START_TIMER:
					// A tick from the Timer thread: at zero the question counts as wrong and the
					// quiz advances, otherwise one second is taken off and shown.
					if (num <= 0) {
						timer.cancel();
						timer = null;
						error++;
						remain--;
						nextQuestion();
					} else {
						num--;
						tv_time.setText(String.valueOf(num));
					}
					break;
				case REQUEST_ANSWER_RESULT:
					@SuppressWarnings("unchecked")
					Map<String, Object> answermap = (Map<String, Object>) msg.obj;
					answered = answermap;
					if (answered != null) {
						LogUtil.i(TAG, "answered："
								+ answered.toString());
					}
					// The upload reply is only stored and logged, and the final submit is sent
					// whatever it contained.
					loadData(REQUEST_COMPLETE_LINKLIST_RESULT);
					break;

				case REQUEST_COMPLETE_LINKLIST_RESULT:
					@SuppressWarnings("unchecked")
					Map<String, Object> map2 = (Map<String, Object>) msg.obj;
					answered2 = map2;
					if (answered2 != null) {
						LogUtil.i(TAG, "answered2："
								+ answered2.toString());
					}
					// 成功
					if ("200".equals(answered2.get("code"))) {
						LogUtil.i(
								TAG,
								"全部答完"
										+ "提交分数");
						// Only a "200" code closes the screen with result 4100; any other reply
						// leaves it open with the options disabled.
						setResult(4100);
						AnswerDetailOfShiJianActivity.this.finish();
					}

					break;
				}

			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			setContentView(R.layout.activity_answer_detail);
			init();
			// setData must run before addListeners, because it creates audioPlayer, whose
			// completion listener addListeners installs, and it already shows the first question.
			setData();

			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			setSwipeBackEnable(false);

			// Everything below, including the player, the receiver and the first question, is set
			// up only when the initValues bundle is present.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("condition_id")) {
					condition_id = bundle.getString("condition_id");
				}

				if (bundle.containsKey("coupons_id")) {
					coupons_id = bundle.getString("coupons_id");
				}

				if (bundle.containsKey("objid")) {
					objid = bundle.getString("objid");
				}
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
				if (bundle.containsKey("categoryccode")) {
					categoryccode = bundle.getString("categoryccode");
				}
				if (bundle.containsKey("categorypcode")) {
					categorypcode = bundle.getString("categorypcode");
				}
				audioPlayer = new AudioPlayer();
				options = new DisplayImageOptions.Builder()
						.showImageForEmptyUri(R.drawable.usericon_default)
						.showImageOnFail(R.drawable.usericon_default)
						.cacheInMemory(true).cacheOnDisk(true)
						.considerExifParams(true)
						.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
						.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
						.build();

				// 监听home键事件
				receiver = new HomeKeyEventBroadCastReceiver();
				// Registered here and unregistered in onDestroy.
				registerReceiver(receiver, new IntentFilter(
						Intent.ACTION_CLOSE_SYSTEM_DIALOGS));

				if (bundle.containsKey("answerList")) {

					answerList = (List<IkQuestion>) bundle
							.getSerializable("answerList");
					// index is -1 on a fresh start, so remain is the full size, e.g. 5 questions
					// give remain 5 and all 5; an empty list leaves remain 0, and nextQuestion
					// reports a score of 0 at once.
					if (index == -1) {
						remain = answerList.size();
					} else {
						remain = answerList.size() - index - 1;
					}
					all = answerList.size();
					nextQuestion();
				}

				// 标题
				tvTitle.setText("答题");

				ll_money.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			// 返回
			btnLeft.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 答题间不允许退出
					if (remain > 0) {
						// Leaving mid-quiz goes through the confirm dialog, while with nothing
						// left the screen closes directly.
						createDialog();
					} else {
						finish();
					}
				}
			});

			// 视频
			iv_video.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 视频播放按钮
					if (!hasPlayed) {
						// 取消计时器
						if (timer != null) {
							// The countdown stops while the video plays and restarts in full from
							// onActivityResult when the player returns RESULT_OK.
							timer.cancel();
							timer = null;
						}

						// 播放视频
						Bundle bundle = new Bundle();
						bundle.putString("playurl", answerList.get(index).getVideo());
						LogUtil.i(TAG,
								"videourl = "
										+ answerList.get(index).getVideo());
						// Request code 4097 is matched in onActivityResult.
						enterPageForResult(VideoPlayActivity.class, bundle,
								4097);
					}
				}
			});

			// 音频
			iv_audio.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 播放音频按钮
					if (!hasPlayed) {
						// 取消计时器
						if (timer != null) {
							timer.cancel();
							timer = null;
						}

						// 播放
						if (!audioPlayer.isPlaying()) {
							// A second tap while audio is still playing is ignored.
							startAudioAnimation();
							audioPlayer.play(answerList.get(index).getVoice());
						}
					}
				}
			});
			// 音频播放结束的回调函数
			audioPlayer
					.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {

						@Override
						public void onCompletion() {
							// Completion marks the media as used so taps no longer replay it, and
							// starts a fresh countdown for the question.
							hasPlayed = true;
							startTimer();
							removeAudioAnimation();
						}
					});

			// 单张图片
			ivQuestionIcon.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 图片
					List<Picture> lists = new ArrayList<Picture>();
					// The viewer gets a one-item list holding getIcon, while the thumbnail shown
					// in the question comes from getSicon.
					Picture picture = new Picture();
					picture.setIcon(answerList.get(index).getIcon());
					lists.add(picture);
					Bundle bundle = new Bundle();
					bundle.putSerializable(
							"pictureLists",
							(Serializable) lists);
					bundle.putInt("position", 0);
					enterPage(PictureManagerActivity.class, bundle);
				}
			});

			// A
			tvAnswer1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Scoring happens before nextQuestion, so remain is already decremented when
					// nextQuestion decides whether the quiz is over.
					itemPress(0);
					nextQuestion();
				}
			});

			// B
			tvAnswer2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemPress(1);
					nextQuestion();
				}
			});

			// C
			tvAnswer3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					itemPress(2);
					nextQuestion();
				}
			});

			// D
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
	 * 加载数据
	 */
	private void loadData(int requestCode) {
		try {
			// The reply reaches the handler through MyHttpRequestCallBack, tagged with the request
			// code passed here, and the handler casts its obj to a Map.
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = RequestUtils.getRequestParams();

			switch (requestCode) {
			// The upload is sent as a GET query, and its reply triggers the second case.
			case REQUEST_ANSWER_RESULT:
				// 答题结果上报
				params.addQueryStringParameter("ucode",
						biz.getUcode());
				params.addQueryStringParameter("score",
						currentScore + "");
				params.addQueryStringParameter("condition_id", condition_id);
				params.addQueryStringParameter("coupons_id", coupons_id);
				params.addQueryStringParameter("pid", objid);
				params.addQueryStringParameter("objtype", "1");
				// 来源说明
				params.addQueryStringParameter("fromapp", "1");
				// 发送请求
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_ANSWER_RESULT, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_ANSWER_RESULT));
				break;

			// The final submit is sent as a POST body, with the category codes added only when
			// they are non-empty.
			case REQUEST_COMPLETE_LINKLIST_RESULT:
				// 答完提交
				params.addBodyParameter("ucode",
						biz.getUcode());
				params.addBodyParameter("condition_id", condition_id);

				params.addBodyParameter("coupons_id", coupons_id);
				params.addBodyParameter("score", currentScore + "");
				params.addBodyParameter("pid", objid);
				params.addBodyParameter("type", "4");
				params.addBodyParameter("objtype", "11");
				// 来源说明
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("clubsid", clubsid);

				if (StringUtils.isNotEmpty(categorypcode)) {
					params.addBodyParameter("categorypcode", categorypcode);
				}
				if (StringUtils.isNotEmpty(categoryccode)) {
					params.addBodyParameter("categoryccode", categoryccode);
				}
				http.send(HttpRequest.HttpMethod.POST,
						RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL,
						params, new MyHttpRequestCallBack(handler,
								REQUEST_COMPLETE_LINKLIST_RESULT));
				LogUtil.i(TAG, Tools.getRequstUrl(params,
						RequestConstant.REQUEST_SHI_JIAN_NEED_SUBMIT_ZUO_PIN_URL));
				break;

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 下一个问题
	 */
	private void nextQuestion() {
		// Reached after a tap or a timeout, which have already decremented remain, and once from
		// setData; at zero the options are disabled and the two-step report begins.
		if (remain == 0) {
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			// 答完全部题目后，答题按钮disable
			tvAnswer1.setEnabled(false);
			tvAnswer2.setEnabled(false);
			tvAnswer3.setEnabled(false);
			tvAnswer4.setEnabled(false);
			// 答题上报
			loadData(REQUEST_ANSWER_RESULT);
		} else {
			// 下一题
			if (ok+error !=all) {
				// The ok + error check keeps index from passing the last question, e.g. with all 3
				// and answers counting 1 + 1, index moves from 1 to 2.
				index++;
				showQuestion();
			}

			// Any running countdown is dropped before startTimer schedules a new one for this
			// question.
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			// The slide animation runs only on API 11 and up, and its listener disables the
			// options while it plays, so taps during the transition are not scored.
			if (Build.VERSION.SDK_INT >= 11) {
				// 3.0以上效果
				animationUtil = new SwitchAnimationUtil(
						new SwitchAnimationUtil.OnAnimatorListener() {

							@Override
							public void onAnimationStart(Animator animator) {
								tvAnswer1.setEnabled(false);
								tvAnswer2.setEnabled(false);
								tvAnswer3.setEnabled(false);
								tvAnswer4.setEnabled(false);
							}

							@Override
							public void onAnimationEnd(Animator animator) {
								// 未答完时恢复选项
								if (remain != 0) {
									// After the last question the options stay disabled.
									tvAnswer1.setEnabled(true);
									tvAnswer2.setEnabled(true);
									tvAnswer3.setEnabled(true);
									tvAnswer4.setEnabled(true);
								}
							}
						});
				animationUtil.startAnimation(ll_question_container,
						SwitchAnimationUtil.AnimationType.HORIZON_CROSS);
			}

			// 开始计时
			startTimer();
		}
	}

	/**
	 * 显示问题
	 */
	private void showQuestion() {
		hasPlayed = false;// 当前问题未播放过视频/音频
		// 当前得分
		tv_score.setText(Html.fromHtml("当前得分：" + "<font color='#ff0000'>"
				+ currentScore + "</font>" + "分"));
		// 当前第几题，共几题
		tv_current_question.setText(Html.fromHtml("<font color='#45c01a'>"
				+ (index + 1) + "</font>" + "/" + answerList.size()));
		// 问题
		tvQuestionName.setText(answerList.get(index).getTitle());
		// 问题图标
		String icon = answerList.get(index).getSicon();
		String voice = answerList.get(index).getVoice();
		String video = answerList.get(index).getVideo();

		// Media takes precedence in order: video with the icon as its preview, then audio, then a
		// plain picture, else nothing.
		if (StringUtils.isNotEmpty(video)) {
			// 视频显示
			rl_video.setVisibility(View.VISIBLE);
			ivQuestionIcon.setVisibility(View.GONE);
			iv_audio.setVisibility(View.GONE);
			imageLoader.displayImage(icon, iv_video, options);
		} else if (StringUtils.isNotEmpty(voice)) {
			// 音频显示
			rl_video.setVisibility(View.GONE);
			ivQuestionIcon.setVisibility(View.GONE);
			iv_audio.setVisibility(View.VISIBLE);
		} else if (StringUtils.isEmpty(video) && StringUtils.isNotEmpty(icon)) {
			// 图片显示
			rl_video.setVisibility(View.GONE);
			ivQuestionIcon.setVisibility(View.VISIBLE);
			iv_audio.setVisibility(View.GONE);

			imageLoader.displayImage(icon, ivQuestionIcon, options);
		} else {
			rl_video.setVisibility(View.GONE);
			ivQuestionIcon.setVisibility(View.GONE);
			iv_audio.setVisibility(View.GONE);
		}

		// 回答选项
		List<IkAnswer> answer = answerList.get(index).getAnswerList();
		// Only the first four options are shown, and with 3 the D button is hidden; fewer than 2
		// hides all of them, leaving only the countdown to move on.
		if (answer != null) {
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
	 * Scores option i of the current question: stops any audio, moves one from remain to ok or
	 * error, and on isTrue "1" adds the question's score, e.g. a score of "10" raises currentScore
	 * from 5 to 15.
	 */
	private void itemPress(int i) {
		if (audioPlayer.isPlaying()) {
			removeAudioAnimation();
		}
		String isTrue = answerList.get(index).getAnswerList().get(i)
				.getIsTrue();
		remain--;
		if (isTrue.equals("1")) {
			ok++;

			// 每答对一题相应的增加分数
			currentScore += StringUtils.toInt(answerList.get(index).getScore());
		} else {
			error++;
		}
	}

	/**
	 * 启动计时器
	 */
	private void startTimer() {
		// 默认倒数
		num = StringUtils.toInt(answerList.get(index).getDownTime()) + 1;
		// num is the question's countdown plus one because the first tick fires at once and takes
		// one off, e.g. downTime "10" gives 11, the screen shows 10 down to 0, and the tick after
		// 0 times out; a result of 1, meaning a countdown of 0, falls back to 10 seconds.
		if (num == 1) {
			num = 11;
		}

		// 开启计时器
		if (timer == null) {
			// The timer is a daemon and is reused if still present; its tasks run on the timer's
			// own thread, so they only post to the handler, which updates the views.
			timer = new Timer(true);
		}
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);
			}
		};
		// The first tick fires immediately, then one follows every period milliseconds.
		timer.schedule(task, 0, period);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the video player counts as played, and any other return
		// leaves the countdown stopped and the video replayable.
		if (requestCode == 4097
				&& resultCode == RESULT_OK) {
			hasPlayed = true;
			startTimer();// 播放完后启动计时器
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 取消计时器
		if (timer != null) {
			// Cancelling stops the timer thread from posting further ticks once the screen is
			// gone.
			timer.cancel();
			timer = null;
		}

		// 退出广播监听
		unregisterReceiver(receiver);
		setResult(4098);
	}

	@Override
	public void onBackPressed() {
		// The back key always asks for confirmation, even when no questions remain.
		createDialog();
	}

	/**
	 * 创建提示框
	 */
	private void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示")
				.setMessage("答题还没有结束是否要退出？").setCancelable(true)
				.setNegativeButton("取消", null);
		builder.setPositiveButton(
				"确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// On the last question, confirming sends the report and leaves closing to
						// the handler's "200" check; otherwise the screen closes with nothing
						// sent.
						if (index == answerList.size()-1) {
							loadData(REQUEST_ANSWER_RESULT);
						}else{
							finish();
						}
						// removeAudioAnimation also stops the player.
						if (audioPlayer.isPlaying()) {
							removeAudioAnimation();
						}
					}
				});
		builder.show();
	}

	/**
	 * Reacts to ACTION_CLOSE_SYSTEM_DIALOGS, which is broadcast when the home key is pressed, by
	 * closing the quiz, and sends a report first only when the last question is showing.
	 */
	class HomeKeyEventBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
				// 按了home键
				if (index == answerList.size()-1) {
					// 最后一题时上报结果
					loadData(REQUEST_ANSWER_RESULT);
				}
				if (audioPlayer.isPlaying()) {
					removeAudioAnimation();
				}
				finish();
			}
		}
	}

	/**
	 * Swaps the audio icon for the animation drawable and keeps it in animationDrawable for
	 * removeAudioAnimation.
	 */
	protected void startAudioAnimation() {
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
		animationDrawable.start();
	}

	/**
	 * Stops the animation, restores the static icon and stops the player; startAudioAnimation must
	 * have run first, since animationDrawable is only set there.
	 */
	protected void removeAudioAnimation() {
		animationDrawable.stop();
		iv_audio.setImageResource(R.drawable.icon_audio);
		audioPlayer.stop();
	}
}
