/*
 * Builds a user's ability profile screen. It shows a Polygon chart of ability values and short
 * lists of contest records, activity works, practice awards, honours and four certification kinds,
 * plus buttons to share review requests, submit the profile with a message, export it and view
 * credit tasks. setData reads the launch Bundle, creates each list's adapter over its own backing
 * list, then sends one request per section through loadData. Each response returns to the shared
 * handler under the same code, which stores the map in a field and calls that section's method to
 * fill its list and show or hide its block. The frompage extra sets the title and the visible
 * controls, and "5" makes most clicks show a no-permission notice.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.AbilityLable;
import cn.melnotec.app.entiy.ChallengeDataList;
import cn.melnotec.app.entiy.Challenges;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.HistoryHonor;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.ZuoPinItem;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MyAbilityListCertificationListAdapterFour;
import cn.melnotec.app.traindd2.adapter.MyAbilityListCertificationListAdapterOne;
import cn.melnotec.app.traindd2.adapter.MyAbilityListCertificationListAdapterThree;
import cn.melnotec.app.traindd2.adapter.MyAbilityListCertificationListAdapterTwo;
import cn.melnotec.app.traindd2.adapter.MyGrowUpListAdapter;
import cn.melnotec.app.traindd2.adapter.PersonChallengeActiveWorksAdapter;
import cn.melnotec.app.traindd2.adapter.PersonChallengeHonourListAdapter;
import cn.melnotec.app.traindd2.adapter.PersonChallengePracticeRewardWorksAdapter;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.audio.AudioPlayer;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.XUtilsManager;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.Polygon;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的能力档案
 */
public class MyAbilityToListingActivity extends BaseBackActivity {

	/**
	 * Request codes are also the Message.what values the handler switches on. Each must differ
	 * from the others and from 101, 102 and 103, which the handler uses to show the loading
	 * dialog, hide it and report share results.
	 */
	private static final int REQUEST_ACTION_ZUO_PIN_LIST_HANDLE = 4;
	private static final int REQUEST_HONOUR_LIST_HANDLE = 5;
	private static final int REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE = 6;
	private static final int REQUEST_TEACHER_PROFESSION_CERTIFICATION_HANDLE = 7;
	private static final int REQUEST_CLUB_PRACTICE_CERTIFICATION_HANDLE = 8;
	public static final int REQUEST_GET_USER_ABILITY_LABLE_AND_VALUE_FLAG = 1;
	public static final int REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE = 2;
	private static final int REQUEST_OTHER_CERTIFICATION_HANDLE = 9;
	public static final int REQUEST_HIS_HISTORY = 3;
	private static final int REQUEST_SIGN_UP_RESULT_HANDLEB = 10;
	private static final int REQUEST_XUE_BI_TASK_HANDLE = 427;
	private static final String TAG = "MyAbilityToListingActivity";
	/**
	 * Launch mode from the initValues bundle. "1", "2" and "3" give the own-profile title. "2" and
	 * "3" also show the message box and submit bar, and "3" refuses edits. Any other value gives
	 * the other-person view, and "5" blocks most navigation clicks.
	 */
	private String frompage = "";
	/**
	 * Profile owner's ucode, sent with every section request and built into the share links and
	 * the "more" screens. The sign-up and credit-task requests use biz's ucode instead.
	 */
	private String hisUcode;
	/**
	 * Sent as objid with the four certification requests and passed on to their full-list screen.
	 */
	private String hisId;
	/**
	 * Last response of the ability-label request, read by lableValueHandle.
	 */
	private Map<String, Object> lableValueResult;
	/**
	 * Parsed labels, rebuilt on each successful label response and drawn by showables.
	 */
	private List<AbilityLable> abilityLables;
	/**
	 * Every practice-award group parsed from the last response, in the key order the response map
	 * iterates.
	 */
	private List<ZuoPinItem> zuoPinPracticeReward;
	/**
	 * The practice-award adapter's own list; it receives at most the first three groups of
	 * zuoPinPracticeReward.
	 */
	private List<ZuoPinItem> zuoPinPracticeReward1;
	private Map<String, Object> practiceRewardResult;
	private PersonChallengePracticeRewardWorksAdapter practiceRewardWorksAdapter;
	/**
	 * Image options for contest pictures filled in by the cdAdapter hook.
	 */
	private DisplayImageOptions options2;
	private @ViewInject(R.id.btn_left) Button btn_left;
	private @ViewInject(R.id.pl_view) Polygon pl_view;
	private @ViewInject(R.id.btn_right) Button btn_right;
	private @ViewInject(R.id.ll_activie_list) LinearLayout ll_activie_list;
	private @ViewInject(R.id.ll_game_list) LinearLayout ll_game_list;
	private @ViewInject(R.id.ll_person_info) LinearLayout ll_person_info;
	private @ViewInject(R.id.ll_have_lables) LinearLayout ll_have_lables;
	private @ViewInject(R.id.ll_no_lables) LinearLayout ll_no_lables;
	private @ViewInject(R.id.ll_honor_list) LinearLayout ll_honor_list;
	private @ViewInject(R.id.ll_reward_list) LinearLayout ll_reward_list;
	private @ViewInject(R.id.ll_social_list) LinearLayout ll_social_list;
	private @ViewInject(R.id.ll_teacher_list) LinearLayout ll_teacher_list;
	private @ViewInject(R.id.ll_clubcer_list) LinearLayout ll_clubcer_list;
	private @ViewInject(R.id.ll_other_list) LinearLayout ll_other_list;
	private @ViewInject(R.id.tv_more_game) TextView tv_more_game;
	private @ViewInject(R.id.tv_more_actives) TextView tv_more_actives;
	private @ViewInject(R.id.tv_more_honor) TextView tv_more_honor;
	private @ViewInject(R.id.tv_more_sociol) TextView tv_more_sociol;
	private @ViewInject(R.id.tv_more_teacher_certification) TextView tv_more_teacher_certification;
	private @ViewInject(R.id.tv_more_club_certification) TextView tv_more_club_certification;
	private @ViewInject(R.id.tv_more_other_certification) TextView tv_more_other_certification;
	private @ViewInject(R.id.lv_game_list) NoScrollListView lv_game_list;
	private @ViewInject(R.id.lv_activie_list) NoScrollListView lv_activie_list;
	private @ViewInject(R.id.lv_honor_list) NoScrollListView lv_honor_list;
	private @ViewInject(R.id.lv_social_list) NoScrollListView lv_social_list;
	private @ViewInject(R.id.lv_teacher_list) NoScrollListView lv_teacher_list;
	private @ViewInject(R.id.lv_club_list) NoScrollListView lv_club_list;
	private @ViewInject(R.id.lv_other_list) NoScrollListView lv_other_list;
	private @ViewInject(R.id.tv_more_reward) TextView tv_more_reward;
	private @ViewInject(R.id.lv_reward_list) NoScrollListView lv_reward_list;
	private @ViewInject(R.id.tv_to_up) TextView tv_to_up;
	private @ViewInject(R.id.iv_question_one) ImageView iv_question_one;
	private @ViewInject(R.id.iv_question_two) ImageView iv_question_two;
	private @ViewInject(R.id.iv_question_three) ImageView iv_question_three;
	private @ViewInject(R.id.iv_question_four) ImageView iv_question_four;
	private @ViewInject(R.id.iv_question_five) ImageView iv_question_five;
	private @ViewInject(R.id.btn_platform_certification) Button btn_platform_certification;
	private @ViewInject(R.id.btn_practice_certification) Button btn_practice_certification;
	private @ViewInject(R.id.btn_share_certification1) Button btn_share_certification1;
	private @ViewInject(R.id.btn_share_certification2) Button btn_share_certification2;
	private @ViewInject(R.id.btn_share_certification3) Button btn_share_certification3;
	private @ViewInject(R.id.tv_tips) TextView tv_tips;
	private @ViewInject(R.id.tv_title) MarqueeView tv_title;
	/**
	 * Backing list of the contest adapter; showGrowthInfo adds at most three challenges to it.
	 */
	private ArrayList<Challenges> allcs;
	private MyGrowUpListAdapter cdAdapter;
	/**
	 * Activity-work groups keyed by the response's productList keys, cleared before each
	 * successful parse.
	 */
	private List<ZuoPinItem> zuoPinListAll;
	private PersonChallengeActiveWorksAdapter activeWorksAdapter;
	private Map<String, Object> myActiveZupPinResult;
	/**
	 * Honour rows shown in lv_honor_list; the item-click listener indexes into it by row position.
	 */
	private List<Honors> honourListAll;
	private PersonChallengeHonourListAdapter honourListAdapter;
	private Map<String, Object> honourResult;
	/**
	 * Social-practice certification rows; the four certification lists follow the same clear,
	 * parse and update pattern.
	 */
	private List<Topic> socialCerList;
	private MyAbilityListCertificationListAdapterOne certificationListAdapterOne;
	private List<Topic> teacherCerList;
	private MyAbilityListCertificationListAdapterTwo certificationListAdapterTwo;
	private MyAbilityListCertificationListAdapterThree certificationListAdapterThree;
	private MyAbilityListCertificationListAdapterFour certificationListAdapterFour;
	private List<Topic> otherCerList;
	private List<Topic> clubCerList;
	private Map<String, Object> teacherCerResult;
	private Map<String, Object> socialCerResult;
	private Map<String, Object> clubCerResult;
	private Map<String, Object> otherCerResult;
	private @ViewInject(R.id.scrollview) ScrollView scrollview;
	private @ViewInject(R.id.ll_ascension_ability) LinearLayout ll_ascension_ability;
	private @ViewInject(R.id.ll_message_to_company) LinearLayout ll_message_to_company;
	private @ViewInject(R.id.et_message_to_company) EditText et_message_to_company;
	private @ViewInject(R.id.rl_to_finish) RelativeLayout rl_to_finish;
	/**
	 * Message text captured when the submit button is pressed and read by loadData for the sign-up
	 * body. It holds the URL-encoded form when the text contains emoji.
	 */
	private String etmessagetocompany;
	/**
	 * Sent as couponid in the sign-up body and passed to AnalysisTools after a successful
	 * submission.
	 */
	private String couponsid;
	private Map<String, Object> signUpResult;
	/**
	 * Only "1" selects the tip saying the values fit; any other value, including a missing extra,
	 * gives the other tip.
	 */
	private String enough;
	private LayoutInflater inflater;
	/**
	 * Loading dialog shown and hidden only through handler messages 101 and 102.
	 */
	private DialogLoad progressDialog;
	private Map<String, Object> myChallengeHistory;
	private AudioPlayer audioPlayer;
	/**
	 * Icon currently showing the playing animation, reset to the static audio image when another
	 * clip starts or the clip ends.
	 */
	private ImageView auideoicon;
	/**
	 * Running animation on auideoicon, kept so the next tap or the completion callback can stop
	 * it.
	 */
	private AnimationDrawable animationDrawable;
	/**
	 * First row of the contest-history response, kept after myGrowthResultHandle picks it.
	 */
	private Map<String, Object> item;
	/**
	 * Set when a sign-up request starts and cleared when its response case runs, so repeated taps
	 * on the submit button cannot send a second request while one is pending.
	 */
	private boolean operateLimitFlag=false;
	private @ViewInject(R.id.iv_xb_task) ImageView iv_xb_task;
	private Map<String, Object> xbTaskResult;
	/**
	 * Full task list from the latest credit-task response; also tells xbTaskResultHandle whether
	 * an earlier response has been parsed.
	 */
	private List<TaskEntity> xbTaskList;
	/**
	 * Tasks that were not done at the previous credit-task response; compared against
	 * have_complete to spot newly finished ones.
	 */
	private List<TaskEntity> no_complete;
	/**
	 * Not-done tasks of the current response, copied into no_complete once the comparison is made.
	 */
	private List<TaskEntity> no_complete2;
	/**
	 * Done tasks of the current response, rebuilt on each non-first response.
	 */
	private List<TaskEntity> have_complete;
	/**
	 * Index into no_complete of the newly finished task that ifHaveNewTask found.
	 */
	private int hPosition;

	/**
	 * Created during construction with no explicit Looper, so it is bound to the main thread.
	 * loadData gives it to every request callback, and all view updates for responses happen
	 * inside this callback.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Each section case stores msg.obj as that section's result map and then calls the
			// section method; those methods handle a null map in their outer else branch.
			switch (msg.what) {
			case REQUEST_GET_USER_ABILITY_LABLE_AND_VALUE_FLAG:
				lableValueResult = (Map<String, Object>) msg.obj;
				if (lableValueResult != null) {
					LogUtil.i(TAG, "能力标签：" + lableValueResult.toString());
				}
				lableValueHandle();
				break;
			case REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE:
				practiceRewardResult = (Map<String, Object>) msg.obj;
				if (practiceRewardResult != null) {
					LogUtil.i(TAG, "实践奖：" + practiceRewardResult.toString());
				}
				practiceRewardResultHandle();
				break;
			case REQUEST_HIS_HISTORY:
				myChallengeHistory = (Map<String, Object>) msg.obj;
				if (myChallengeHistory != null) {
					LogUtil.i(TAG, "能力大赛：" + myChallengeHistory.toString());
				}
				myGrowthResultHandle();
				break;
			case REQUEST_ACTION_ZUO_PIN_LIST_HANDLE:
				myActiveZupPinResult = (Map<String, Object>) msg.obj;
				if (myActiveZupPinResult != null) {
					LogUtil.i(TAG, "活动作品：" + myActiveZupPinResult.toString());
				}
				topicResultHandle();
				break;
			case REQUEST_HONOUR_LIST_HANDLE:
				honourResult = (Map<String, Object>) msg.obj;
				if (honourResult != null) {
					LogUtil.i(TAG, "荣誉列表：" + honourResult.toString());
				}
				honourResultHandle();
				break;
			case REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE:
				socialCerResult = (Map<String, Object>) msg.obj;
				if (socialCerResult != null) {
					LogUtil.i(TAG, "社会实践认证列表：" + socialCerResult.toString());
				}
				socialCerResultHandle();
				break;
			case REQUEST_TEACHER_PROFESSION_CERTIFICATION_HANDLE:
				teacherCerResult = (Map<String, Object>) msg.obj;
				if (teacherCerResult != null) {
					LogUtil.i(TAG, "导师专家认证列表：" + teacherCerResult.toString());
				}
				teacherCerResultHandle();
				break;
			case REQUEST_CLUB_PRACTICE_CERTIFICATION_HANDLE:
				clubCerResult = (Map<String, Object>) msg.obj;
				if (clubCerResult != null) {
					LogUtil.i(TAG, "社团实践认证列表：" + clubCerResult.toString());
				}
				clubCerResultHandle();
				break;
			case REQUEST_OTHER_CERTIFICATION_HANDLE:
				otherCerResult = (Map<String, Object>) msg.obj;
				if (otherCerResult != null) {
					LogUtil.i(TAG, "其他认证列表：" + otherCerResult.toString());
				}
				otherCerResultHandle();
				break;
			// Handles the sign-up response: release the lock, hide the loading dialog, then branch
			// on the code.
			case REQUEST_SIGN_UP_RESULT_HANDLEB:// 投递结果
				signUpResult = (Map<String, Object>) msg.obj;
				if (signUpResult != null) {
					LogUtil.i(TAG, "投递数据：" + signUpResult.toString());
				}
				// The lock clears before the result is checked, so a failed or empty response
				// leaves the button usable for a retry.
				operateLimitFlag = false;
				// Hides the loading dialog that loadData showed with code 101 when the submission
				// started.
				handler.sendEmptyMessage(102);
				if (signUpResult != null && !"".equals(signUpResult)) {
					// Only the string "200" counts as success; any other code shows the failure
					// notice and keeps the screen open.
					if ("200".equals(signUpResult.get("code"))) {
						Tools.showInfo(context, "投递成功");
						// Reports the successful submission through AnalysisTools with couponsid
						// and biz's label data.
						AnalysisTools.addAbilityValue(biz.getUcode(), "18", couponsid, "", biz.getLableName(), "0.1", biz.getAbilityLable(), "", "", "0", "3", "投递实习校招");
						// Result code 4101 is set before finish, so the launching screen receives
						// it with the activity result.
						setResult(4101);
						// The credit-task refresh uses the same gate as setData: a non-empty ucode
						// and a user type other than "2".
						if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
							loadData(REQUEST_XUE_BI_TASK_HANDLE);
						}
						finish();
					} else {
						Tools.showInfo(context, "投递失败！");
					}
				} else {
					Tools.showInfo(context, "网络不给力啊！");
				}
				break;
			// Codes 101 and 102 check isShowing first, so repeated show or hide messages are
			// harmless.
			case 101:// 显示加载框
				if (!progressDialog.isShowing()) {
					progressDialog.show();
				}
				break;
			case 102:// 隐藏加载框
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;
			// Share outcome in arg1: 1 success, 2 error, 3 cancel, anything else ignored. Only
			// success refreshes the credit tasks, so xbTaskResultHandle can notice a share task
			// that just finished.
			case 103:// 分享结果
				Platform platform = (Platform) msg.obj;
				switch (msg.arg1) {
				case 1:
					Tools.showInfo(context, "分享成功");
					if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
						loadData(REQUEST_XUE_BI_TASK_HANDLE);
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
			// Credit-task response; the method ignores null or non-"200" results without any
			// notice.
			case REQUEST_XUE_BI_TASK_HANDLE:
				xbTaskResult = (Map<String, Object>) msg.obj;
				if (xbTaskResult != null) {
					LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
				}
				xbTaskResultHandle();
				break;
			default:
				break;
			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing by default.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData must run before addListeners because addListeners registers a hook on cdAdapter,
		// which setData creates. Any exception goes to ExceptionUtil instead of ending the
		// activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_ability_to_listing);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The inflater and progressDialog are made first because the popups and the handler's
			// 101 and 102 cases depend on them.
			inflater=LayoutInflater.from(context);
			progressDialog=new DialogLoad(context);
			// Every extra is optional. A missing key leaves its field null, except frompage,
			// which stays empty.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getString("frompage");
					LogUtil.i(TAG, "frompage----------------------:" + frompage);
				}
				if (bundle.containsKey("couponsid")) {
					couponsid = bundle.getString("couponsid");
					LogUtil.i(TAG, "couponsid----------------------:" + couponsid);
				}
				if (bundle.containsKey("hisUcode")) {
					hisUcode = bundle.getString("hisUcode");
					LogUtil.i(TAG, "hisUcode-----------------------:" + hisUcode);
				}
				if (bundle.containsKey("hisId")) {
					hisId = bundle.getString("hisId");
					LogUtil.i(TAG, "hisId--------------------------:" + hisId);
				}
				if (bundle.containsKey("enough")) {
					enough = bundle.getString("enough");
					LogUtil.i(TAG, "enough--------------------------:" + enough);
				}
			}
			// "1" gives the right button the "more" label. "2" and "3" keep its laid-out text and
			// show the message box and submit bar. Every other value, including the empty default
			// and "5", shows the other-person title and hides the right button, message box,
			// submit bar and personal-info row.
			if ("1".equals(frompage)) {
				tv_title.setText("我的能力档案");
				btn_right.setVisibility(View.VISIBLE);
				btn_right.setText("更多");
				ll_message_to_company.setVisibility(View.GONE);
				rl_to_finish.setVisibility(View.GONE);
			} else if ("2".equals(frompage)) {
				tv_title.setText("我的能力档案");
				btn_right.setVisibility(View.VISIBLE);
				ll_message_to_company.setVisibility(View.VISIBLE);
				rl_to_finish.setVisibility(View.VISIBLE);
			} else if ("3".equals(frompage)) {
				tv_title.setText("我的能力档案");
				btn_right.setVisibility(View.VISIBLE);
				ll_message_to_company.setVisibility(View.VISIBLE);
				rl_to_finish.setVisibility(View.VISIBLE);
			} else {
				tv_title.setText("Ta的能力档案");
				btn_right.setVisibility(View.GONE);
				ll_message_to_company.setVisibility(View.GONE);
				rl_to_finish.setVisibility(View.GONE);
				ll_person_info.setVisibility(View.GONE);
			}
			
	         // Only the tip wording changes with enough; both versions are the same length of
	         // text.
	         if("1".equals(enough)){
	        	 tv_tips.setText("经检测，您的能力值比较符合企业的要求哦，去“能GO智能大数据系统”提升能力值可以增加61%面试几率，72%入职几率！");
	         }else{
	        	 tv_tips.setText("经检测，您的能力值尚未达到企业的要求哦，去“能GO智能大数据系统”提升能力值可以增加61%面试几率，72%入职几率！");  
	         }
			// Every list and adapter pair exists before any request is sent, so each response
			// method can fill its list and call updateData in whatever order the responses arrive.
			abilityLables = new ArrayList<AbilityLable>();
			zuoPinPracticeReward = new ArrayList<ZuoPinItem>();
			zuoPinPracticeReward1 = new ArrayList<ZuoPinItem>();
			// The practice-award adapter is given the trimmed list zuoPinPracticeReward1, not the
			// full parsed list.
			practiceRewardWorksAdapter = new PersonChallengePracticeRewardWorksAdapter(context, zuoPinPracticeReward1, biz.getUcode());
			lv_reward_list.setAdapter(practiceRewardWorksAdapter);
			// The default picture shows while loading, for empty URLs and on failure; images are
			// cached in memory and on disk, and EXIF orientation is applied.
			options2 = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default).showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			allcs = new ArrayList<Challenges>();
			// The contest adapter receives hisUcode so its rows belong to the shown profile.
			cdAdapter = new MyGrowUpListAdapter(allcs, context,hisUcode);
			lv_game_list.setAdapter(cdAdapter);
			zuoPinListAll = new ArrayList<ZuoPinItem>();
			activeWorksAdapter = new PersonChallengeActiveWorksAdapter(context, zuoPinListAll);
			lv_activie_list.setAdapter(activeWorksAdapter);
			honourListAll = new ArrayList<Honors>();
			honourListAdapter = new PersonChallengeHonourListAdapter(context, honourListAll);
			lv_honor_list.setAdapter(honourListAdapter);
			socialCerList = new ArrayList<Topic>();
			certificationListAdapterOne = new MyAbilityListCertificationListAdapterOne(context, socialCerList);
			lv_social_list.setAdapter(certificationListAdapterOne);
			teacherCerList = new ArrayList<Topic>();
			certificationListAdapterTwo = new MyAbilityListCertificationListAdapterTwo(context, teacherCerList);
			lv_teacher_list.setAdapter(certificationListAdapterTwo);
			clubCerList = new ArrayList<Topic>();
			certificationListAdapterThree = new MyAbilityListCertificationListAdapterThree(context, clubCerList);
			lv_club_list.setAdapter(certificationListAdapterThree);
			otherCerList = new ArrayList<Topic>();
			certificationListAdapterFour = new MyAbilityListCertificationListAdapterFour(context, otherCerList);
			lv_other_list.setAdapter(certificationListAdapterFour);
			
			// Nine independent section requests go out together. Each response only touches its
			// own block, so no order among them is assumed.
			loadData(REQUEST_GET_USER_ABILITY_LABLE_AND_VALUE_FLAG);// 能力值表格
			loadData(REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE);// 实践二奖
			loadData(REQUEST_HIS_HISTORY);// 能力大赛
			loadData(REQUEST_ACTION_ZUO_PIN_LIST_HANDLE);// 作品清单
			loadData(REQUEST_HONOUR_LIST_HANDLE);// 荣誉清单
			loadData(REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE);// 社会实践认证
			loadData(REQUEST_TEACHER_PROFESSION_CERTIFICATION_HANDLE);// 导师专家认证
			loadData(REQUEST_CLUB_PRACTICE_CERTIFICATION_HANDLE);// 社团实践认证
			loadData(REQUEST_OTHER_CERTIFICATION_HANDLE);// 其他认证
			
			// The credit-task lists must exist before the credit-task request, because its
			// response method adds to them.
			xbTaskList = new ArrayList<TaskEntity>();
			no_complete = new ArrayList<TaskEntity>();
			no_complete2 = new ArrayList<TaskEntity>();
			// Credit tasks load only for a non-empty ucode whose user type is not "2"; otherwise
			// iv_xb_task keeps its laid-out visibility.
			if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
				loadData(REQUEST_XUE_BI_TASK_HANDLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// Opens the personal-info editor, except on a submitted profile (frompage "3"), which
			// only shows a notice.
			ll_person_info.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						if ("3".equals(frompage)) {
							Tools.showInfo(context, "投递状态不可编辑");
						} else {
							enterPage(my_Information.class);
						}
					}
				}
			});
			ll_ascension_ability.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						// Opens the improve-ability guide page in the browser screen with its
						// title passed in the bundle.
						String clubFundsIntrUrl = RequestConstant.baseUrl + "index.php?c=other&m=how_improve";// 提升能力值攻略
						bundle.putString("shareTitle", "提升能力值攻略");
						enterBrowserPage(bundle, clubFundsIntrUrl);
					}
				}
			});
			
			tv_to_up.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// getTop is the row's offset inside its parent, used directly as the scroll
					// target.
					int y = ll_ascension_ability.getTop();
					scrollview.smoothScrollTo(0, y);
				}
			});
			
			// Three gates apply in order: frompage "5" shows no permission, a too-fast repeat
			// click is ignored, and a submitted profile ("3") cannot be edited. Otherwise the
			// dialog with the award, contest and honour entry points opens.
			btn_platform_certification.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
							if (!frompage.equals("5")) {
								if (!isSoFastClick()) {
									if ("3".equals(frompage)) {
										Tools.showInfo(context, "投递状态不可编辑");
									} else {
										createClubJoinDialog();
									}
								}
							}else {
							Tools.showInfo(context, "没有权限");
						}
				}
			});
			
			// The question icons open the hint popup next to themselves unless frompage is "5".
			iv_question_one.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
							if (!frompage.equals("5")) {
								openPopupWindow1();
								
							}else {
							Tools.showInfo(context, "没有权限");
						}
					
				}
			});
			
			// The four share buttons differ only in the body text and the type value in the review
			// link. Each link ends with hisUcode so the reviewer opens this profile. Passing the
			// handler makes the outcome arrive as message 103.
			btn_practice_certification.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				
								if (!frompage.equals("5")) {
									if (!isSoFastClick()) {
										if ("3".equals(frompage)) {
											Tools.showInfo(context, "投递状态不可编辑");
										} else {
											String shareTitle = "您好，我正在申请知名企业实习、工作岗位，请您帮我点评！";
											String shareText = "实践方知人生事，磨砺才晓世间情，我正在提升能go平台的能力值，希望得到您的帮助。";
											String shareUrl = RequestConstant.baseUrl + "index.php?c=members&m=tutorreviewcapabilitylist&type=4&ucode=" + hisUcode;
											String shareIcon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
											ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
										}
									}
								}else {
								Tools.showInfo(context, "没有权限");
							}
				
					
				}
			});
			

			
			iv_question_two.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
							if (!frompage.equals("5")) {
								openPopupWindow2();
							}else {
							Tools.showInfo(context, "没有权限");
						}
				}
			});
			
			
			btn_share_certification1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				
								if (!frompage.equals("5")) {
									if (!isSoFastClick()) {
										if ("3".equals(frompage)) {
											Tools.showInfo(context, "投递状态不可编辑");
										} else {
											String shareTitle = "您好，我正在申请知名企业实习、工作岗位，请您帮我点评！";
											String shareText = "尊敬的导师，我正在寻找满意的工作，感谢您多年的培养，请为我点评！";
											String shareUrl = RequestConstant.baseUrl + "index.php?c=members&m=tutorreviewcapabilitylist&type=1&ucode=" + hisUcode;
											String shareIcon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
											ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
										}
									}
								}else {
								Tools.showInfo(context, "没有权限");
							}
				
					
				}
			});
			iv_question_three.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
							if (!frompage.equals("5")) {
								openPopupWindow3();
							}else {
							Tools.showInfo(context, "没有权限");
						}
				}
			});
			btn_share_certification2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
				
							if (!frompage.equals("5")) {
								if (!isSoFastClick()) {
									if ("3".equals(frompage)) {
										Tools.showInfo(context, "投递状态不可编辑");
									} else {
										String shareTitle = "您好，我正在申请知名企业实习、工作岗位，请您帮我点评！";
										String shareText = "亲爱的师哥师姐，我正在提升能go平台的能力值，请帮我点评。";
										String shareUrl = RequestConstant.baseUrl + "index.php?c=members&m=tutorreviewcapabilitylist&type=3&ucode=" + hisUcode;
										String shareIcon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
										ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
									}
								}
							}else {
								Tools.showInfo(context, "没有权限");
							}
					
				}
			});
			iv_question_four.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
							if (!frompage.equals("5")) {
								openPopupWindow4();
							}else {
							Tools.showInfo(context, "没有权限");
						}
				}
			});
			btn_share_certification3.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
								if (!frompage.equals("5")) {
									if (!isSoFastClick()) {
										if ("3".equals(frompage)) {
											Tools.showInfo(context, "投递状态不可编辑");
										} else {
											String shareTitle = "您好，我正在申请知名企业实习、工作岗位，请您帮我点评！";
											String shareText = "各位亲朋好友，我正在求职的道路上，请对我做一个点评，帮助我获得更多机会！";
											String shareUrl = RequestConstant.baseUrl + "index.php?c=members&m=tutorreviewcapabilitylist&type=2&ucode=" + hisUcode;
											String shareIcon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
											ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
										}
									}
								}else {
									Tools.showInfo(context, "没有权限");
								}
					
				}
			});
			iv_question_five.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
							if (!frompage.equals("5")) {
								openPopupWindow5();
							}else {
							Tools.showInfo(context, "没有权限");
						}
				}
			});
			
			// Opens the full practice list for hisUcode, with the page title in the bundle.
			tv_more_reward.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
							if (!frompage.equals("5")) {
								Bundle bundle = new Bundle();
								bundle.putString("hisUcode", hisUcode);
								bundle.putString("title", "企业实践");
								enterPage(MyAbilityListMorePracticeListActivity.class, bundle);
							}else {
							Tools.showInfo(context, "没有权限");
						}
					
				}
			});
			// The contest adapter calls addview for each record view it builds, with the record
			// and its type. Type 1 fills address and description, 2 a video thumbnail, 3 an image,
			// 4 an audio button and 5 the level score. Other types are left as the adapter built
			// them, and frompage "5" leaves every type unfilled.
			cdAdapter.setLinearLayoutclick(new MyGrowUpListAdapter.LinearLayoutclick() {

				@Override
				public void addview(View lin, final ChallengeDataList cds, int type) {
						   if (!frompage.equals("5")) {
							switch (type) {
							case 1:
								RelativeLayout layout = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
								TextView tv_address = (TextView) lin.findViewById(R.id.tv_history_article_content);
								TextView tv_address_des = (TextView) lin.findViewById(R.id.tv_history_article_address_describ);
								tv_address.setText(cds.getAddress());
								tv_address_des.setText(cds.getDescript());
								break;
							case 2:
								ImageView iv_video = (ImageView) lin.findViewById(R.id.img_history_videopath);
								TextView videoContent = (TextView) lin.findViewById(R.id.tv_video_content);
								// getImgUrl turns the stored thumbnail path into the URL the
								// shared imageLoader loads with options2.
								imageLoader.displayImage(StringUtils.getImgUrl(cds.getVideoicon()), iv_video, options2);
								if (StringUtils.isNotEmpty(cds.getContent())) {
									videoContent.setText(cds.getContent());
								}
								// Tapping the thumbnail opens the video player with the record's
								// video address as playurl.
								iv_video.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										Intent intentvideo = new Intent(context, VideoPlayActivity.class);
										Bundle bundle = new Bundle();
										LogUtil.i("tag", cds.getVideo());
										bundle.putString("playurl", cds.getVideo());
										enterPage(VideoPlayActivity.class, bundle);
									}
								});
								break;
							case 3:
								ImageView iv_image = (ImageView) lin.findViewById(R.id.img_history_imgpath);
								TextView imgContent = (TextView) lin.findViewById(R.id.tv_img_content);
								imageLoader.displayImage(StringUtils.getImgUrl(cds.getIcon()), iv_image, options2);
								// Opens the picture viewer with a one-element list at position 0,
								// built from the record's icon URL.
								iv_image.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										Bundle initValues = new Bundle();
										List<Picture> lists = new ArrayList<Picture>();
										Picture picture = new Picture();
										picture.setIcon(StringUtils.getImgUrl(cds.getIcon()));
										lists.add(picture);
										initValues.putSerializable("pictureLists", (Serializable) lists);
										initValues.putInt("position", 0);
										enterPage(PictureManagerActivity.class, initValues);
									}
								});
								if (StringUtils.isNotEmpty(cds.getContent())) {
									imgContent.setText(cds.getContent());
								}
								break;
							case 4:
								ImageView iv_audio = (ImageView) lin.findViewById(R.id.img_history_aduiopath);
								TextView view = (TextView) lin.findViewById(R.id.tv_audio_content);
								// A voice value containing "http" is used as is; any other value
								// gets RequestConstant.iconurl in front. The URL is fixed when the
								// view is filled, not when tapped.
								final String voiceUrl = cds.getVoice().contains("http") ? cds.getVoice() : RequestConstant.iconurl + cds.getVoice();
								iv_audio.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View view) {
										// Stops the previous animation and resets the previous
										// icon before animating the tapped one, so at most one
										// icon animates at a time.
										if (animationDrawable != null) {
											animationDrawable.stop();
											animationDrawable = null;
										}
										if (auideoicon != null) {
											auideoicon.setImageResource(R.drawable.audio);
											auideoicon = null;
										}
										auideoicon = (ImageView) view;
										addAudioAnimation(auideoicon);
										// A fresh AudioPlayer is made on every tap after the old
										// one is destroyed, so only one clip plays and tapping the
										// same icon restarts it.
										if (audioPlayer != null) {
											audioPlayer.destroyAudioPlayer();
											audioPlayer = new AudioPlayer();
										} else {
											audioPlayer = new AudioPlayer();
										}
										try {
											if (voiceUrl != null) {
												audioPlayer.play(voiceUrl);
											}
											// The listener is registered after play starts; on
											// completion it stops the animation and restores the
											// static icon.
											audioPlayer.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {

												@Override
												public void onCompletion() {
													if (animationDrawable != null) {
														animationDrawable.stop();
														animationDrawable = null;
													}
													if (auideoicon != null) {
														auideoicon.setImageResource(R.drawable.audio);
														auideoicon = null;
													}
												}
											});
										} catch (Exception e) {
											ExceptionUtil.handle(e);
										}
									}
								});
								break;
							// Texts containing "恭喜" are shown as they are, with "分" added only if
							// missing; other texts get the "本关得分：" prefix. Example: "80" becomes
							// "本关得分：80分", and "恭喜获得90" becomes "恭喜获得90分". An empty text hides the
							// whole text row.
							case 5:// 本关获取得分
								RelativeLayout rl_task_content = (RelativeLayout) lin.findViewById(R.id.re_challenge_article_content);
								TextView tv_content = (TextView) lin.findViewById(R.id.tv_history_article_content);
								if (StringUtils.isNotEmpty(cds.getContent())) {
									if (cds.getContent().contains("恭喜")) {
										if (cds.getContent().contains("分")) {
											tv_content.setText(cds.getContent());
										} else {
											tv_content.setText(cds.getContent() + "分");
										}
									} else {
										if (cds.getContent().contains("分")) {
											tv_content.setText("本关得分：" + cds.getContent());
										} else {
											tv_content.setText("本关得分：" + cds.getContent() + "分");
										}
									}
								} else {
									rl_task_content.setVisibility(View.GONE);
								}

								break;
							default:
								break;
							}
						}
				}
			});

			// The "more" links pass hisUcode so the full lists load the same profile as this
			// screen.
			tv_more_game.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", hisUcode);
						enterPage(PersonChallengeGameWorksActivity.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});
			tv_more_actives.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", hisUcode);
						enterPage(PersonChallengeActiveWorksActivity.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});
			// position indexes honourListAll, the same list given to honourListAdapter, so it
			// matches the tapped row. The detail screen is told the honour cannot be commented on.
			lv_honor_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("honors", honourListAll.get(position));
						bundle.putString("frompage", "can_not_comment");
						enterPage(HonorDetailActivity2.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});
			tv_more_honor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putString("hisUcode", hisUcode);
						enterPage(PersonChallengeHonorsWorksActivity.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});
			// The four certification "more" links open one list screen; flagType 1 to 4 selects
			// social, teacher, club or other, matching the order of the four requests.
			tv_more_sociol.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "社会实践认证");
						bundle.putString("hisUcode", hisUcode);
						bundle.putString("hisId", hisId);
						bundle.putInt("flagType", 1);
						enterPage(MyAbilityListCertificationListActivity.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});
			tv_more_teacher_certification.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "导师专家认证");
						bundle.putString("hisUcode", hisUcode);
						bundle.putString("hisId", hisId);
						bundle.putInt("flagType", 2);
						enterPage(MyAbilityListCertificationListActivity.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});
			tv_more_club_certification.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "社团实践认证");
						bundle.putString("hisUcode", hisUcode);
						bundle.putString("hisId", hisId);
						bundle.putInt("flagType", 3);
						enterPage(MyAbilityListCertificationListActivity.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});
			tv_more_other_certification.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!frompage.equals("5")) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "其他认证");
						bundle.putString("hisUcode", hisUcode);
						bundle.putString("hisId", hisId);
						bundle.putInt("flagType", 4);
						enterPage(MyAbilityListCertificationListActivity.class, bundle);
					}else {
						Tools.showInfo(context, "没有权限");
					}
				}
			});

			// Returning false leaves every touch to the ScrollView's normal handling; the inner
			// block only claims the gesture while the message box can still scroll.
			scrollview.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (v.getId() == R.id.et_message_to_company) {
						if (canVerticalScroll(et_message_to_company)) {
							v.getParent().requestDisallowInterceptTouchEvent(true);
							if (event.getAction() == MotionEvent.ACTION_UP) {
								v.getParent().requestDisallowInterceptTouchEvent(false);
							}
						}
					}
					return false;

				}
			});
			// Mode "1" opens the more-menu popup; modes "2" and "3" submit the profile; other
			// modes do nothing except "5", which shows no permission.
			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
						if (!frompage.equals("5")) {
							if ("1".equals(frompage)) {
								openMorePopupWindow();
							} else {
								if ("2".equals(frompage)||"3".equals(frompage)) {
									if (!isSoFastClick()) {
										// Skipped while a sign-up is pending; the handler clears
										// the flag when the response case runs.
										if (!operateLimitFlag) {
											operateLimitFlag=true;
											etmessagetocompany = et_message_to_company.getText().toString();
											// Only text with emoji is URL-encoded; the
											// single-argument encode uses the platform default
											// charset. Plain text is sent as typed.
											if (BaseBackActivity.containsEmoji(etmessagetocompany)) {
												etmessagetocompany = URLEncoder.encode(etmessagetocompany);
											}
							
											// The captured text is stored in the field before
											// loadData so the sign-up case can read it.
											loadData(REQUEST_SIGN_UP_RESULT_HANDLEB);
										}
									}
								}
							}
						}else {
					    	Tools.showInfo(context, "没有权限");
					    }
				}
			});
			// Shows the task list from the last credit-task response; the icon is only visible
			// when that list is non-empty.
			iv_xb_task.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						xbTaskDialog(xbTaskList);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 请求数据
	 * 
	 * @param i
	 */
	private void loadData(int i) {
		// Each call builds a fresh HttpUtils and takes base params from RequestUtils, then adds
		// section parameters. The response returns to the handler under the code i, so one
		// constant names both request and result. An unknown code sends nothing.
		HttpUtils http = new HttpUtils();
		// Sets this instance's response-cache expiry to 2000 ms.
		http.configCurrentHttpCacheExpiry(2000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (i) {
		case REQUEST_GET_USER_ABILITY_LABLE_AND_VALUE_FLAG:// 获取用户能力标签及标签值
			params.addQueryStringParameter("ucode", hisUcode);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_GET_USER_ABILITY_LABLE_AND_VALUE_URL, params, new MyHttpRequestCallBack(handler, REQUEST_GET_USER_ABILITY_LABLE_AND_VALUE_FLAG));
			break;
		case REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE:// 实践奖状清单
			params.addQueryStringParameter("ucode", hisUcode);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ABILITY_LIST_PRACTICE_WORDS_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ABILITY_LIST_PRACTICE_WORDS_HANDLE));
			break;
		case REQUEST_HIS_HISTORY:// Ta的历程
			params.addQueryStringParameter("ucode", hisUcode);
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/grow/findGrowList.do", params, new MyHttpRequestCallBack(handler, REQUEST_HIS_HISTORY));
			break;
		case REQUEST_ACTION_ZUO_PIN_LIST_HANDLE:// 参加活动的作品
			params.addQueryStringParameter("ucode", hisUcode);
			// Only page 1 with 3 works is requested for the short list; tv_more_actives opens the
			// full list.
			params.addQueryStringParameter("type", "1");
			params.addQueryStringParameter("currentPage", "1");
			params.addQueryStringParameter("showCount", "3");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ACTION_ZUO_PIN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ACTION_ZUO_PIN_LIST_HANDLE));
			break;
		case REQUEST_HONOUR_LIST_HANDLE:// 荣誉清单
			params.addQueryStringParameter("ucode", hisUcode);
			// citycode is added unless the saved city name is the nationwide value, in which case
			// honours are not filtered by city.
			if (!"全国".equals(biz.getCityname())) {
				params.addQueryStringParameter("citycode", biz.getCitycode());
			}
			params.addQueryStringParameter("opttype", "2");
			params.addQueryStringParameter("orderby", "3");
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "3");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/clubs/findClubsmemberhonoraryList.do", params, new MyHttpRequestCallBack(handler, REQUEST_HONOUR_LIST_HANDLE));
			break;
		// The four certification requests share one endpoint and the same zandetype, page 1 and 3
		// rows, and differ only in objtype.
		case REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE:// 社会实践认证列表
			params.addQueryStringParameter("ucode", hisUcode);
			params.addQueryStringParameter("objtype", "38");
			params.addQueryStringParameter("objid", hisId);
			params.addQueryStringParameter("zandetype", "44");
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "3");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_SOCIAL_PRACTICE_CERTIFICATION_HANDLE));
			break;
		case REQUEST_TEACHER_PROFESSION_CERTIFICATION_HANDLE:// 导师专家认证列表请求
			params.addQueryStringParameter("ucode", hisUcode);
			params.addQueryStringParameter("objtype", "35");
			params.addQueryStringParameter("objid", hisId);
			params.addQueryStringParameter("zandetype", "44");
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "3");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_TEACHER_PROFESSION_CERTIFICATION_HANDLE));
			break;
		case REQUEST_CLUB_PRACTICE_CERTIFICATION_HANDLE:// 社团实践认证
			params.addQueryStringParameter("ucode", hisUcode);
			params.addQueryStringParameter("objtype", "37");
			params.addQueryStringParameter("objid", hisId);
			params.addQueryStringParameter("zandetype", "44");
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "3");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_CLUB_PRACTICE_CERTIFICATION_HANDLE));
			break;
		case REQUEST_OTHER_CERTIFICATION_HANDLE:// 其他认证
			params.addQueryStringParameter("ucode", hisUcode);
			params.addQueryStringParameter("objtype", "36");
			params.addQueryStringParameter("objid", hisId);
			params.addQueryStringParameter("zandetype", "44");
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("pageRows", "3");
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, REQUEST_OTHER_CERTIFICATION_HANDLE));
			break;
		// The loading dialog is shown before sending; the sign-up response case hides it. The body
		// uses biz's ucode as the submitter, not hisUcode.
		case REQUEST_SIGN_UP_RESULT_HANDLEB:// 投递按钮
			handler.sendEmptyMessage(101);
			params.addBodyParameter("ucode", biz.getUcode());//投递人
			params.addBodyParameter("couponid", couponsid);
			params.addBodyParameter("message",etmessagetocompany);// 留言
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("model", "0");// 投递
			params.addBodyParameter("objtype", "1");
			// Logs the full request URL built from the params before the POST goes out.
			LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_PINDEZUN_SIGN_UP_URL));
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_PINDEZUN_SIGN_UP_URL, params, new MyHttpRequestCallBack(handler, REQUEST_SIGN_UP_RESULT_HANDLEB));
			break;
		case REQUEST_XUE_BI_TASK_HANDLE:// 学币任务
			// Credit tasks are looked up for biz's ucode, so they belong to the current user even
			// on another person's profile.
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("model", "17");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL, params, new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
			break;

		default:
			break;
		}
	}

	/**
	 * 能力标签及标签值接口
	 */
	protected void lableValueHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (lableValueResult != null && !"".equals(lableValueResult)) {
				if ("200".equals(lableValueResult.get("code"))) {
					// The old labels are cleared before parsing so a repeated response does not
					// double them.
					if (abilityLables != null && abilityLables.size() > 0) {
						abilityLables.clear();
					}
					Map<String, Object> data = (Map<String, Object>) lableValueResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("abilityList");
					if (list != null && list.size() > 0) {
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = list.get(i);
							AbilityLable lable = new AbilityLable();
							lable.setLabel_name(StringUtils.toString(item.get("label_name")));
							// ability_id and userid pass through StringUtils.toInt before becoming
							// strings, so they are stored in integer form.
							lable.setAbility_id(StringUtils.toInt(item.get("ability_id")) + "");
							lable.setAbility_value(StringUtils.toInt(item.get("ability_value")));
							lable.setUserid(StringUtils.toInt(item.get("userid")) + "");
							abilityLables.add(lable);
						}
						showables(abilityLables);
					} else {
						// An empty or missing abilityList shows the no-labels block instead of the
						// chart.
						ll_have_lables.setVisibility(View.GONE);
						ll_no_lables.setVisibility(View.VISIBLE);
						LogUtil.i(TAG, "能力标签无数据");
					}
				} else {
					ll_have_lables.setVisibility(View.GONE);
					ll_no_lables.setVisibility(View.VISIBLE);
					String error=String.valueOf(lableValueResult.get("data"));
					if("200".equals(error)){
						Tools.showInfo(context, R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					}else{
						Tools.showInfo(context, R.string.my_load_failed);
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
	 * 实践二奖接口
	 */
	private void practiceRewardResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (practiceRewardResult != null && !"".equals(practiceRewardResult)) {
				if ("200".equals(practiceRewardResult.get("code"))) {
					if (zuoPinPracticeReward != null && zuoPinPracticeReward.size() != 0) {
						zuoPinPracticeReward.clear();
					}
					Map<String, Object> data = (Map<String, Object>) practiceRewardResult.get("data");
					Map<String, Object> productList = (Map<String, Object>) data.get("productList");
					// JSONObject is used only to walk the map's keys; each value is read back from
					// the original map by key.
					JSONObject jsonObject = new JSONObject(productList);
					Iterator<?> dataKeys = jsonObject.keys();
					while (dataKeys.hasNext()) {
						String dataKey = (String) dataKeys.next();
						List<Map<String, Object>> list = (List<Map<String, Object>>) productList.get(dataKey);
						ZuoPinItem zuoPinItem = new ZuoPinItem();
						List<gnj_zuopin> topicList = new ArrayList<gnj_zuopin>();
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = list.get(i);
							gnj_zuopin zuoPin = new gnj_zuopin();
							// Only works with a non-empty iconList get an icon list; each Picture
							// takes the entry's "ICON" value.
							List<Map<String, Object>> desc_iconList = (List<Map<String, Object>>) item.get("iconList");
							if (desc_iconList != null && desc_iconList.size() > 0) {
								List<Picture> desc_icon_list = new ArrayList<Picture>();
								for (int j = 0; j < desc_iconList.size(); j++) {
									Picture picture = new Picture();
									Map<String, Object> item4 = desc_iconList.get(j);
									picture.setIcon(StringUtils.toString(item4.get("ICON")));
									desc_icon_list.add(picture);
								}
								zuoPin.setIconlst(desc_icon_list);
							}
							zuoPin.setCouponsid(StringUtils.toInt(item.get("coupons_id")) + "");
							zuoPin.setVoice(StringUtils.toString(item.get("voice")));
							zuoPin.setTaskid(StringUtils.toInt(item.get("taskid")) + "");
							zuoPin.setClubsid(StringUtils.toInt(item.get("clubsid")) + "");
							zuoPin.setScore(StringUtils.toInt(item.get("score")) + "");
							zuoPin.setUserid(StringUtils.toInt(item.get("userid")) + "");
							zuoPin.setType(StringUtils.toInt(item.get("type")) + "");
							zuoPin.setId(StringUtils.toInt(item.get("id")) + "");
							zuoPin.setCreatetime(StringUtils.toString(item.get("createtime")));
							zuoPin.setTitle(StringUtils.toString(item.get("title")));
							zuoPin.setVideoSicon(StringUtils.toString(item.get("videosicon")));
							zuoPin.setTournament_id(StringUtils.toInt(item.get("tournament_id")) + "");
							zuoPin.setName(StringUtils.toString(item.get("name")));
							zuoPin.setZannum(StringUtils.toInt(item.get("zannum")) + "");
							zuoPin.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
							zuoPin.setVideo(StringUtils.toString(item.get("video")));
							zuoPin.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
							zuoPin.setVideoicon(StringUtils.toString(item.get("videoicon")));
							zuoPin.setIcon(StringUtils.toString(item.get("icon")));
							zuoPin.setCondition_id(StringUtils.toInt(item.get("condition_id")) + "");
							zuoPin.setObjtype(StringUtils.toInt(item.get("objtype")) + "");
							zuoPin.setObjid(StringUtils.toInt(item.get("objid")) + "");
							zuoPin.setReviewnum(StringUtils.toInt(item.get("reviewnum")) + "");
							zuoPin.setSicon(StringUtils.toString(item.get("sicon")));
							zuoPin.setCtime(StringUtils.toString(item.get("ctime")));
							zuoPin.setSign(StringUtils.toInt(item.get("sign")) + "");
							zuoPin.setContent(StringUtils.toString(item.get("content")));
							zuoPin.setGuanka_id(StringUtils.toInt(item.get("guanka_id")) + "");
							zuoPin.setBrowsenum(StringUtils.toInt(item.get("browsenum")) + "");
							zuoPin.setCategoryname(StringUtils.toString(item.get("categoryname")));
							zuoPin.setFromapp(StringUtils.toInt(item.get("fromapp")) + "");
							// Avatar, nickname and ucode are taken from biz, not from the
							// response, so every work is labelled with biz's user.
							zuoPin.setUicon(StringUtils.getImgUrl(biz.getUserhttpicon()));
							zuoPin.setNickname(biz.getNickName());
							zuoPin.setUcode(biz.getUcode());
							zuoPin.setKey(dataKey);
							topicList.add(zuoPin);
						}
						zuoPinItem.setKey(dataKey);
						zuoPinItem.setZuopins(topicList);
						zuoPinPracticeReward.add(zuoPinItem);
					}
					if (zuoPinPracticeReward.size() > 0) {
						ll_reward_list.setVisibility(View.VISIBLE);
						// Takes up to three groups: with five parsed groups, indexes 0, 1 and 2
						// are added; with two, only 0 and 1.
						zuoPinPracticeReward1.add(zuoPinPracticeReward.get(0));
						if (zuoPinPracticeReward.size() > 1) {
							zuoPinPracticeReward1.add(zuoPinPracticeReward.get(1));
							if (zuoPinPracticeReward.size() > 2) {
								zuoPinPracticeReward1.add(zuoPinPracticeReward.get(2));
							}
						}
						practiceRewardWorksAdapter.updateData(getPracticeSortList(zuoPinPracticeReward1));
					} else {
						ll_reward_list.setVisibility(View.GONE);
						LogUtil.i(TAG, "实践奖作品清单无数据");
					}
				} else {
					ll_reward_list.setVisibility(View.GONE);
					LogUtil.i(TAG, "实践奖作品清单无数据，请求失败");
				}
			} else {
				ll_reward_list.setVisibility(View.GONE);
				LogUtil.i(TAG, "实践奖作品清单无数据，请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 实践二奖排序
	 * 
	 * @param zuoPinListAll
	 */
	private List<ZuoPinItem> getPracticeSortList(List<ZuoPinItem> zuoPinListAll) {
		List<ZuoPinItem> zuoPinListAllSort = new ArrayList<ZuoPinItem>();
		if (zuoPinListAll != null && zuoPinListAll.size() > 0) {

			String[] timeArray = new String[zuoPinListAll.size()];
			for (int i = 0; i < zuoPinListAll.size(); i++) {
				timeArray[i] = zuoPinListAll.get(i).getKey();
			}
			// Bubble sort that swaps when the left value is smaller. Each pass pushes the smallest
			// remaining key to the end, leaving descending order.
			for (int i = 0; i < timeArray.length - 1; i++) {
				for (int j = 0; j < timeArray.length - 1 - i; j++) {
					int a = StringUtils.toInt(timeArray[j].replace("-", ""));
					int b = StringUtils.toInt(timeArray[j + 1].replace("-", ""));
					if (a < b) {
						String nowString = timeArray[j];
						String afterString = timeArray[j + 1];
						timeArray[j] = afterString;
						timeArray[j + 1] = nowString;
					}
				}
			}
			// Each sorted key picks out the group carrying it; the keys come from one map's key
			// set, so each group is added once.
			for (int i = 0; i < timeArray.length; i++) {
				for (int j = 0; j < zuoPinListAll.size(); j++) {
					if (timeArray[i].equals(zuoPinListAll.get(j).getKey())) {
						zuoPinListAllSort.add(zuoPinListAll.get(j));
					}
				}
			}
			// Example: couponsids A, B, A. At j=0 the second A joins the first and is removed,
			// leaving A, B; at j=1 B stands alone. The result is [[A, A], [B]].
			for (int i = 0; i < zuoPinListAllSort.size(); i++) {
				List<gnj_zuopin> zuoPinList = zuoPinListAllSort.get(i).getZuopins();
				List<List<gnj_zuopin>> zuoPinAll = new ArrayList<List<gnj_zuopin>>();
				for (int j = 0; j < zuoPinList.size(); j++) {
					List<gnj_zuopin> zuoList = new ArrayList<gnj_zuopin>();
					zuoList.add(zuoPinList.get(j));
					for (int z = j + 1; z < zuoPinList.size(); z++) {
						if (zuoPinList.get(j).getCouponsid().equals(zuoPinList.get(z).getCouponsid())) {
							zuoList.add(zuoPinList.get(z));
							// Removing shifts later items down one place, so z is stepped back to
							// test the item that moved into slot z.
							zuoPinList.remove(z);
							z--;
						}
					}
					zuoPinAll.add(zuoList);
				}
				zuoPinListAllSort.get(i).setZuopinsList(zuoPinAll);
			}
		} else {
			zuoPinListAllSort = zuoPinListAll;
		}
		return zuoPinListAllSort;
	}

	/**
	 * he的成长历程信息
	 */
	protected void myGrowthResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (myChallengeHistory != null && !"".equals(myChallengeHistory)) {
				if ("1".equals(myChallengeHistory.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) myChallengeHistory.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					if (list != null && list.size() > 0) {
						item = list.get(0);
						showGrowthInfo(item);
					} else {
						ll_game_list.setVisibility(View.GONE);
						LogUtil.i(TAG, "能力大赛清单无数据");
					}
				} else {
					ll_game_list.setVisibility(View.GONE);
					String error=String.valueOf(myChallengeHistory.get("data"));
					if("200".equals(error)){
						Tools.showInfo(context, R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					}else{
						Tools.showInfo(context, R.string.my_load_failed);
					}
				}
			} else {
				ll_game_list.setVisibility(View.GONE);
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 成长页面设置值
	 * 
	 * @param item
	 */
	private void showGrowthInfo(Map<String, Object> item) {
		List<Map<String, Object>> list1 = (List<Map<String, Object>>) item.get("growlst");
		if (list1 != null && list1.size() > 0) {
			ll_game_list.setVisibility(View.VISIBLE);
			for (int i = 0; i < list1.size(); i++) {
				Map<String, Object> item3 = (Map<String, Object>) list1.get(i).get("properties");
				Challenges cs = new Challenges();
				cs.setTaskid(StringUtils.toString(item3.get("taskid")));
				cs.setTasktitle(StringUtils.toString(item3.get("tasktitle")));
				cs.setUserid(StringUtils.toString(item3.get("userid")));
				cs.setClubname(StringUtils.toString(item3.get("clubsname")));
				cs.setCreatetime(StringUtils.toString(item3.get("createtime")));
				cs.setEndtime(StringUtils.toString(item3.get("endtime")));
				cs.setClubid(StringUtils.toString(item3.get("clubsid")));
				cs.setTournament_id(StringUtils.toString(item3.get("tournament_id")));
				// guanka_id is read from the outer row, so every challenge built from it gets the
				// same value.
				cs.setGuankaid(StringUtils.toString(item.get("guanka_id")));
				List<Map<String, Object>> hrlist = (List<Map<String, Object>>) item3.get("honorarylst");
				if (hrlist != null && hrlist.size() > 0) {// 关卡成就
					List<HistoryHonor> hrs = getHonorlist(hrlist);
					cs.setHonorlist(hrs);
				}
				List<Map<String, Object>> tclist = (List<Map<String, Object>>) item3.get("tasklinkchalllst");
				if (tclist != null && tclist.size() > 0) {// 关卡历程
					ArrayList<ChallengeDataList> alldts = getChallengeListinfor(tclist);
					cs.setChallengelist(alldts);
				}
				if (i < 3) {
					allcs.add(cs);
				}
			}
			// cdAdapter receives allcs itself, the list it was built with.
			cdAdapter.updateData(allcs);
		} else {
			ll_game_list.setVisibility(View.GONE);
			LogUtil.i(TAG, "能力大赛清单无数据");
		}
	}

	/**
	 * 关卡成长信息
	 * 
	 * @param list
	 * @return
	 */
	private List<HistoryHonor> getHonorlist(List<Map<String, Object>> list) {
		List<HistoryHonor> hrs = new ArrayList<HistoryHonor>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> hinforTwo = (Map<String, Object>) list.get(i).get("properties");
			HistoryHonor hisHonor = new HistoryHonor();
			hisHonor.setCreatetime(StringUtils.toString(hinforTwo.get("createtime")));
			hisHonor.setTitle(StringUtils.toString(hinforTwo.get("title")));
			hisHonor.setDescript(StringUtils.toString(hinforTwo.get("descript")));
			hisHonor.setSicon(StringUtils.toString(hinforTwo.get("sicon")));
			hrs.add(hisHonor);
		}
		return hrs;
	}

	/**
	 * 每个关卡的所有历程记录
	 * 
	 * @param list
	 * @return
	 */
	public ArrayList<ChallengeDataList> getChallengeListinfor(List<Map<String, Object>> list) {
		ArrayList<ChallengeDataList> allgs = new ArrayList<ChallengeDataList>();
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> inforTwo = (Map<String, Object>) list.get(i).get("properties");
			ChallengeDataList datalist = new ChallengeDataList();
			datalist.setEndtime(StringUtils.toString(inforTwo.get("endtime")));
			datalist.setVoice(StringUtils.toString(inforTwo.get("voice")));
			datalist.setStatus(StringUtils.toString(inforTwo.get("status")));
			datalist.setClubsid(StringUtils.toString(inforTwo.get("clubsid")));
			datalist.setTaskid(StringUtils.toString(inforTwo.get("taskid")));
			datalist.setUserid(StringUtils.toString(inforTwo.get("userid")));
			datalist.setMemberchildid(StringUtils.toString(inforTwo.get("memberchildid")));
			datalist.setContent(StringUtils.toString(inforTwo.get("content")));
			datalist.setTitle(StringUtils.toString(inforTwo.get("title")));
			datalist.setVideosicon(StringUtils.toString(inforTwo.get("videosicon")));
			datalist.setDescript(StringUtils.toString(inforTwo.get("descript")));
			datalist.setLinkid(StringUtils.toString(inforTwo.get("linkid")));
			datalist.setLinkname(StringUtils.toString(inforTwo.get("linkname")));
			datalist.setVideo(StringUtils.toString(inforTwo.get("video")));
			datalist.setVideoicon(StringUtils.toString(inforTwo.get("videoicon")));
			datalist.setAddress(StringUtils.toString(inforTwo.get("address")));
			datalist.setType(StringUtils.toString(inforTwo.get("type")));
			List<Map<String, Object>> list3 = (List<Map<String, Object>>) inforTwo.get("iconlst");
			if (list3 != null && list3.size() > 0) {
				Map<String, Object> inforfour = (Map<String, Object>) list3.get(0).get("properties");
				datalist.setIcon(StringUtils.toString(inforfour.get("icon")));
				datalist.setSicon(StringUtils.toString(inforfour.get("sicon")));
			}
			allgs.add(datalist);
		}
		return allgs;
	}

	/**
	 * 作品清单
	 */
	private void topicResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (myActiveZupPinResult != null && !"".equals(myActiveZupPinResult)) {
				if ("200".equals(myActiveZupPinResult.get("code"))) {
					// The block is shown first, then hidden again below if total is 0.
					ll_activie_list.setVisibility(View.VISIBLE);
					if (zuoPinListAll != null && zuoPinListAll.size() != 0) {
						zuoPinListAll.clear();
					}
					Map<String, Object> data = (Map<String, Object>) myActiveZupPinResult.get("data");
					int total = StringUtils.toInt(data.get("total"));
					// A total of 0 hides the block but parsing continues; with an empty
					// productList the adapter receives an empty list.
					if (total == 0) {
						ll_activie_list.setVisibility(View.GONE);
						LogUtil.i(TAG, "活动作品清单无数据");
					}
					Map<String, Object> productList = (Map<String, Object>) data.get("productList");
					JSONObject jsonObject = new JSONObject(productList);
					Iterator<?> dataKeys = jsonObject.keys();
					while (dataKeys.hasNext()) {
						String dataKey = (String) dataKeys.next();
						List<Map<String, Object>> list = (List<Map<String, Object>>) productList.get(dataKey);
						ZuoPinItem zuoPinItem = new ZuoPinItem();
						List<Topic> topicList = new ArrayList<Topic>();
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> item = list.get(i);
							Topic zuoPin = new Topic();
							List<Object> desc_iconList = (List<Object>) item.get("desc_icon");
							if (desc_iconList != null && desc_iconList.size() > 0) {
								List<String> desc_icon_list = new ArrayList<String>();
								for (int j = 0; j < desc_iconList.size(); j++) {
									String desc_icon = desc_iconList.get(j).toString();
									desc_icon_list.add(desc_icon);
								}
								zuoPin.setDesc_icon_lsit(desc_icon_list);
							}
							List<Object> desc_siconList = (List<Object>) item.get("desc_sicon");
							if (desc_siconList != null && desc_siconList.size() > 0) {
								List<String> desc_sicon_list = new ArrayList<String>();
								for (int j = 0; j < desc_siconList.size(); j++) {
									String desc_icon = desc_siconList.get(j).toString();
									desc_sicon_list.add(desc_icon);
								}
								zuoPin.setDesc_icon_lsit(desc_sicon_list);
							}
							zuoPin.setNickName(StringUtils.toString(item.get("nickname")));
							zuoPin.setUPLODER_ID(StringUtils.toString(item.get("UPLODER_ID")));
							zuoPin.setACTIVITY_ID(StringUtils.toInt(item.get("ACTIVITY_ID")) + "");
							zuoPin.setSicon(StringUtils.toString(item.get("SICON")));
							// The large icon comes from "ICON" and the small one from "SICON";
							// uppercase and lowercase keys are read exactly as the response names
							// them.
							zuoPin.setIcon(StringUtils.toString(item.get("ICON")));// 大图
							zuoPin.setVideoIcon(StringUtils.toString(item.get("VIDEOICON")));
							zuoPin.setVideo(StringUtils.toString(item.get("VIDEO")));
							zuoPin.setCreatetime(StringUtils.toString(item.get("createtime")));// 创建时间
							zuoPin.setId(StringUtils.toInt(item.get("id")) + "");
							zuoPin.setTitle(StringUtils.toString(item.get("title")));
							zuoPin.setUicon(StringUtils.toString(item.get("user_icon")));
							zuoPin.setUsicon(StringUtils.toString(item.get("user_sicon")));
							zuoPin.setZannum(StringUtils.toInt(item.get("ZANNUM")) + "");
							zuoPin.setContent(StringUtils.toString(item.get("CONTENT")));
							zuoPin.setBrowseNum(StringUtils.toInt(item.get("BROWSENUM")) + "");
							zuoPin.setTYPE(StringUtils.toInt(item.get("TYPE")) + "");
							zuoPin.setKey(dataKey);
							topicList.add(zuoPin);
						}
						zuoPinItem.setKey(dataKey);
						zuoPinItem.setTopicList(topicList);
						zuoPinListAll.add(zuoPinItem);
					}
					activeWorksAdapter.updateData(getSortList(zuoPinListAll));
				} else {
					ll_activie_list.setVisibility(View.GONE);
					LogUtil.i(TAG, "活动作品清单无数据，请求失败");
				}
			} else {
				ll_activie_list.setVisibility(View.GONE);
				LogUtil.i(TAG, "活动作品清单无数据，请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 排序
	 * 
	 * @param zuoPinListAll
	 */
	private List<ZuoPinItem> getSortList(List<ZuoPinItem> zuoPinListAll) {
		List<ZuoPinItem> zuoPinListAllSort = new ArrayList<ZuoPinItem>();
		if (zuoPinListAll != null && zuoPinListAll.size() > 0) {

			String[] timeArray = new String[zuoPinListAll.size()];
			for (int i = 0; i < zuoPinListAll.size(); i++) {
				timeArray[i] = zuoPinListAll.get(i).getKey();
			}
			for (int i = 0; i < timeArray.length - 1; i++) {
				for (int j = 0; j < timeArray.length - 1 - i; j++) {
					int a = StringUtils.toInt(timeArray[j].replace("-", ""));
					int b = StringUtils.toInt(timeArray[j + 1].replace("-", ""));
					if (a < b) {
						String nowString = timeArray[j];
						String afterString = timeArray[j + 1];
						timeArray[j] = afterString;
						timeArray[j + 1] = nowString;
					}
				}
			}
			for (int i = 0; i < timeArray.length; i++) {
				for (int j = 0; j < zuoPinListAll.size(); j++) {
					if (timeArray[i].equals(zuoPinListAll.get(j).getKey())) {
						zuoPinListAllSort.add(zuoPinListAll.get(j));
					}
				}
			}
			for (int i = 0; i < zuoPinListAllSort.size(); i++) {
				List<Topic> zuoPinList = zuoPinListAllSort.get(i).getTopicList();
				List<List<Topic>> zuoPinAll = new ArrayList<List<Topic>>();
				for (int j = 0; j < zuoPinList.size(); j++) {
					List<Topic> zuoList = new ArrayList<Topic>();
					zuoList.add(zuoPinList.get(j));
					for (int z = j + 1; z < zuoPinList.size(); z++) {
						if (zuoPinList.get(j).getACTIVITY_ID().equals(zuoPinList.get(z).getACTIVITY_ID())) {
							zuoList.add(zuoPinList.get(z));
							zuoPinList.remove(z);
							z--;
						}
					}
					zuoPinAll.add(zuoList);
				}
				zuoPinListAllSort.get(i).setTopicListList(zuoPinAll);
			}
		} else {
			zuoPinListAllSort = zuoPinListAll;
		}
		return zuoPinListAllSort;
	}

	/**
	 * 荣誉清单
	 */
	private void honourResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (honourResult != null && !"".equals(honourResult)) {
				if ("1".equals(honourResult.get("code"))) {
					Map<String, Object> mdata = (Map<String, Object>) honourResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) mdata.get("Rows");
					int total = StringUtils.toInt(mdata.get("Total"));
					if (total == 0) {
						ll_honor_list.setVisibility(View.GONE);
						LogUtil.i(TAG, "荣誉清单无数据");
					}

					if (honourListAll != null && honourListAll.size() > 0) {
						honourListAll.clear();
					}
					if (list != null && list.size() > 0) {
						ll_honor_list.setVisibility(View.VISIBLE);
						for (int i = 0; i < list.size(); i++) {
							Map<String, Object> mitem = list.get(i);
							Honors honors = new Honors();
							honors.setCreatetime(StringUtils.toString(mitem.get("createtime")));
							honors.setCityCode(StringUtils.toString(mitem.get("citycode")));
							honors.setHonzan(StringUtils.toInt(mitem.get("honzan")) + "");// 荣誉点赞数
							honors.setHonoryid(StringUtils.toString(mitem.get("id")));// 荣誉id
							// Relative icon paths get RequestConstant.iconurl in front; empty
							// values and values already starting with "http" stay as they are.
							String icon = StringUtils.toString(mitem.get("icon"));
							if (StringUtils.isNotEmpty(icon)) {
								if (!icon.startsWith("http")) {
									icon = RequestConstant.iconurl + icon;
								}
							}
							honors.setLevel(StringUtils.toInt(mitem.get("level")));// 荣誉级别
							honors.setHonorname(StringUtils.toString(mitem.get("name")));
							honors.setDescString(StringUtils.toString(mitem.get("descript")));
							honors.setUserId(StringUtils.toString(mitem.get("userid")));
							String audit = StringUtils.toString(mitem.get("audit"));// 荣誉审核
							honors.setAudit(audit);
							honors.setSicon(StringUtils.toString(mitem.get("sicon")));
							// Each iconlst entry keeps its fields under "properties"; only its
							// icon becomes a Picture.
							List<Map<String, Object>> iconlst = (List<Map<String, Object>>) mitem.get("iconlst");
							if (iconlst != null && iconlst.size() > 0) {
								List<Picture> pictures = new ArrayList<Picture>();
								for (int index = 0; index < iconlst.size(); index++) {
									Map<String, Object> pictureMap = iconlst.get(index);
									Map<String, Object> pictureMap1 = (Map<String, Object>) pictureMap.get("properties");
									Picture picture = new Picture();
									picture.setIcon(StringUtils.toString(pictureMap1.get("icon")));
									pictures.add(picture);
								}
								honors.setPictures(pictures);
							}
							honors.setNickName(StringUtils.toString(mitem.get("nickname")));

							honors.setCucode(StringUtils.toString(mitem.get("cucode")));
							honors.setIsReward(StringUtils.toString(mitem.get("isreward")));
							honors.setUicon(StringUtils.toString(mitem.get("uicon")));
							honors.setUsicon(StringUtils.toString(mitem.get("usicon")));
							honors.setIcon(icon);
							honourListAll.add(honors);
						}
						honourListAdapter.updateData(honourListAll);
					} else {
						ll_honor_list.setVisibility(View.GONE);
					}
				} else {
					ll_honor_list.setVisibility(View.GONE);
					LogUtil.i(TAG, "荣誉清单无数据，请求失败");
				}
			} else {
				ll_honor_list.setVisibility(View.GONE);
				LogUtil.i(TAG, "荣誉清单无数据，检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 社会实践认证请求数据
	 */
	private void socialCerResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (socialCerResult != null && !"".equals(socialCerResult)) {
				if ("1".equals(socialCerResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) socialCerResult.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						LogUtil.i(TAG, "社会实践认证列表无数据");
						ll_social_list.setVisibility(View.GONE);
					} else {
						ll_social_list.setVisibility(View.VISIBLE);
					}
					if (socialCerList != null && socialCerList.size() > 0) {
						socialCerList.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toString(item.get("istop")));
						topic.setProfession(StringUtils.toString(item.get("profession")));
						topic.setClubsid(StringUtils.toString(item.get("clubsid")));
						topic.setScore(StringUtils.toString(item.get("score")));
						topic.setUserid(StringUtils.toString(item.get("userid")));
						topic.setTutor_name(StringUtils.toString(item.get("tutor_name")));
						topic.setIsjb(StringUtils.toString(item.get("isjb")));
						topic.setCreatetime(StringUtils.toString(item.get("createtime")));
						topic.setId(StringUtils.toString(item.get("id")));
						// Reply comments are attached only when replaylst has entries; otherwise
						// the topic keeps no comment list.
						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int i = 0; i < replaylst.size(); i++) {
								Map<String, Object> lists = (Map<String, Object>) replaylst.get(i).get("properties");
								Comment childComment = new Comment();
								childComment.setName(StringUtils.toString(lists.get("nickname")));
								childComment.setContent(StringUtils.toString(lists.get("content")));
								childComment.setCreateTime(StringUtils.toString(lists.get("createtime")));
								childComments.add(childComment);
							}
							topic.setDianpingComment(childComments);
						}
						topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(item.get("iszaned")));
						topic.setZannum(StringUtils.toInt(item.get("zannum")) + "");
						topic.setReplays(StringUtils.toInt(item.get("replays")) + "");
						topic.setChalluserid(StringUtils.toString(item.get("challuserid")));
						topic.setUicon(StringUtils.toString(item.get("uicon")));
						topic.setIcon(StringUtils.toString(item.get("icon")));
						topic.setObjId(StringUtils.toString(item.get("objid")));
						topic.setObjtype(StringUtils.toString(item.get("objtype")));
						topic.setNickName(StringUtils.toString(item.get("nickname")));
						topic.setCucode(StringUtils.toString(item.get("cucode")));
						topic.setStar(StringUtils.toString(item.get("star")));
						topic.setTutor_position(StringUtils.toString(item.get("tutor_position")));
						topic.setJbrz(StringUtils.toString(item.get("jbrz")));
						topic.setBname(StringUtils.toString(item.get("bname")));
						topic.setContent(StringUtils.toString(item.get("content")));
						topic.setGid(StringUtils.toString(item.get("gid")));
						topic.setFromapp(StringUtils.toString(item.get("fromapp")));
						socialCerList.add(topic);
					}
					if (socialCerList != null && socialCerList.size() > 0) {
						ll_social_list.setVisibility(View.VISIBLE);
						certificationListAdapterOne.updateData(socialCerList);
					} else {
						ll_social_list.setVisibility(View.GONE);
					}

				} else {
					ll_social_list.setVisibility(View.GONE);
					LogUtil.i(TAG, "社会实践认证列表无数据，请求失败");
				}
			} else {
				ll_social_list.setVisibility(View.GONE);
				LogUtil.i(TAG, "社会实践认证列表无数据，检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 导师专家认证列表请求
	 */
	private void teacherCerResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (teacherCerResult != null && !"".equals(teacherCerResult)) {
				if ("1".equals(teacherCerResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) teacherCerResult.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						LogUtil.i(TAG, "导师专家认证列表无数据");
						ll_teacher_list.setVisibility(View.GONE);
					} else {
						ll_teacher_list.setVisibility(View.VISIBLE);
					}
					if (teacherCerList != null && teacherCerList.size() > 0) {
						teacherCerList.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toString(item.get("istop")));
						topic.setProfession(StringUtils.toString(item.get("profession")));
						topic.setClubsid(StringUtils.toString(item.get("clubsid")));
						topic.setScore(StringUtils.toString(item.get("score")));
						topic.setUserid(StringUtils.toString(item.get("userid")));
						topic.setTutor_name(StringUtils.toString(item.get("tutor_name")));
						topic.setIsjb(StringUtils.toString(item.get("isjb")));
						topic.setCreatetime(StringUtils.toString(item.get("createtime")));
						topic.setId(StringUtils.toString(item.get("id")));
						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int i = 0; i < replaylst.size(); i++) {
								Map<String, Object> lists = (Map<String, Object>) replaylst.get(i).get("properties");
								Comment childComment = new Comment();
								childComment.setName(StringUtils.toString(lists.get("nickname")));
								childComment.setContent(StringUtils.toString(lists.get("content")));
								childComment.setCreateTime(StringUtils.toString(lists.get("createtime")));
								childComments.add(childComment);
							}
							topic.setDianpingComment(childComments);
						}
						topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(item.get("iszaned")));
						topic.setZannum(StringUtils.toInt(item.get("zannum")) + "");
						topic.setReplays(StringUtils.toInt(item.get("replays")) + "");
						topic.setChalluserid(StringUtils.toString(item.get("challuserid")));
						topic.setUicon(StringUtils.toString(item.get("uicon")));
						topic.setIcon(StringUtils.toString(item.get("icon")));
						topic.setObjId(StringUtils.toString(item.get("objid")));
						topic.setObjtype(StringUtils.toString(item.get("objtype")));
						topic.setNickName(StringUtils.toString(item.get("nickname")));
						topic.setCucode(StringUtils.toString(item.get("cucode")));
						topic.setStar(StringUtils.toString(item.get("star")));
						topic.setTutor_position(StringUtils.toString(item.get("tutor_position")));
						topic.setJbrz(StringUtils.toString(item.get("jbrz")));
						topic.setBname(StringUtils.toString(item.get("bname")));
						topic.setContent(StringUtils.toString(item.get("content")));
						topic.setGid(StringUtils.toString(item.get("gid")));
						topic.setFromapp(StringUtils.toString(item.get("fromapp")));
						teacherCerList.add(topic);
					}
					if (teacherCerList != null && teacherCerList.size() > 0) {
						ll_teacher_list.setVisibility(View.VISIBLE);
						certificationListAdapterTwo.updateData(teacherCerList);
					} else {
						ll_teacher_list.setVisibility(View.GONE);
					}

				} else {
					ll_teacher_list.setVisibility(View.GONE);
					LogUtil.i(TAG, "导师专家认证列表无数据，请求失败");
				}
			} else {
				ll_teacher_list.setVisibility(View.GONE);
				LogUtil.i(TAG, "导师专家认证列表无数据，检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 社团实践认证请求数据
	 */
	private void clubCerResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (clubCerResult != null && !"".equals(clubCerResult)) {
				if ("1".equals(clubCerResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) clubCerResult.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						LogUtil.i(TAG, "社团实践认证表无数据");
						ll_clubcer_list.setVisibility(View.GONE);
					} else {
						ll_clubcer_list.setVisibility(View.VISIBLE);
					}
					if (clubCerList != null && clubCerList.size() > 0) {
						clubCerList.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toString(item.get("istop")));
						topic.setProfession(StringUtils.toString(item.get("profession")));
						topic.setClubsid(StringUtils.toString(item.get("clubsid")));
						topic.setScore(StringUtils.toString(item.get("score")));
						topic.setUserid(StringUtils.toString(item.get("userid")));
						topic.setTutor_name(StringUtils.toString(item.get("tutor_name")));
						topic.setIsjb(StringUtils.toString(item.get("isjb")));
						topic.setCreatetime(StringUtils.toString(item.get("createtime")));
						topic.setId(StringUtils.toString(item.get("id")));
						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int i = 0; i < replaylst.size(); i++) {
								Map<String, Object> lists = (Map<String, Object>) replaylst.get(i).get("properties");
								Comment childComment = new Comment();
								childComment.setName(StringUtils.toString(lists.get("nickname")));
								childComment.setContent(StringUtils.toString(lists.get("content")));
								childComment.setCreateTime(StringUtils.toString(lists.get("createtime")));
								childComments.add(childComment);
							}
							topic.setDianpingComment(childComments);
						}
						topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(item.get("iszaned")));
						topic.setZannum(StringUtils.toInt(item.get("zannum")) + "");
						topic.setReplays(StringUtils.toInt(item.get("replays")) + "");
						topic.setChalluserid(StringUtils.toString(item.get("challuserid")));
						topic.setUicon(StringUtils.toString(item.get("uicon")));
						topic.setIcon(StringUtils.toString(item.get("icon")));
						topic.setObjId(StringUtils.toString(item.get("objid")));
						topic.setObjtype(StringUtils.toString(item.get("objtype")));
						topic.setNickName(StringUtils.toString(item.get("nickname")));
						topic.setCucode(StringUtils.toString(item.get("cucode")));
						topic.setStar(StringUtils.toString(item.get("star")));
						topic.setTutor_position(StringUtils.toString(item.get("tutor_position")));
						topic.setJbrz(StringUtils.toString(item.get("jbrz")));
						topic.setBname(StringUtils.toString(item.get("bname")));
						topic.setContent(StringUtils.toString(item.get("content")));
						topic.setGid(StringUtils.toString(item.get("gid")));
						topic.setFromapp(StringUtils.toString(item.get("fromapp")));
						clubCerList.add(topic);
					}
					if (clubCerList != null && clubCerList.size() > 0) {
						ll_clubcer_list.setVisibility(View.VISIBLE);
						certificationListAdapterThree.updateData(clubCerList);
					} else {
						ll_clubcer_list.setVisibility(View.GONE);
					}

				} else {
					ll_clubcer_list.setVisibility(View.GONE);
					LogUtil.i(TAG, "社团实践认证列表无数据，请求失败");
				}
			} else {
				ll_clubcer_list.setVisibility(View.GONE);
				LogUtil.i(TAG, "社团实践认证列表无数据，检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 其他认证数据处理
	 */
	private void otherCerResultHandle() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (otherCerResult != null && !"".equals(otherCerResult)) {
				if ("1".equals(otherCerResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) otherCerResult.get("data");
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						LogUtil.i(TAG, "其他认证列表无数据");
						ll_other_list.setVisibility(View.GONE);
					} else {
						ll_other_list.setVisibility(View.VISIBLE);
					}
					if (otherCerList != null && otherCerList.size() > 0) {
						otherCerList.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int index = 0; index < list.size(); index++) {
						Map<String, Object> item = list.get(index);
						Topic topic = new Topic();
						topic.setIsTop(StringUtils.toString(item.get("istop")));
						topic.setProfession(StringUtils.toString(item.get("profession")));
						topic.setClubsid(StringUtils.toString(item.get("clubsid")));
						topic.setScore(StringUtils.toString(item.get("score")));
						topic.setUserid(StringUtils.toString(item.get("userid")));
						topic.setTutor_name(StringUtils.toString(item.get("tutor_name")));
						topic.setIsjb(StringUtils.toString(item.get("isjb")));
						topic.setCreatetime(StringUtils.toString(item.get("createtime")));
						topic.setId(StringUtils.toString(item.get("id")));
						List<Comment> childComments = new ArrayList<Comment>();
						List<Map<String, Object>> replaylst = (List<Map<String, Object>>) item.get("replaylst");
						if (replaylst != null && replaylst.size() > 0) {
							for (int i = 0; i < replaylst.size(); i++) {
								Map<String, Object> lists = (Map<String, Object>) replaylst.get(i).get("properties");
								Comment childComment = new Comment();
								childComment.setName(StringUtils.toString(lists.get("nickname")));
								childComment.setContent(StringUtils.toString(lists.get("content")));
								childComment.setCreateTime(StringUtils.toString(lists.get("createtime")));
								childComments.add(childComment);
							}
							topic.setDianpingComment(childComments);
						}
						topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
						topic.setIszaned(StringUtils.toString(item.get("iszaned")));
						topic.setZannum(StringUtils.toInt(item.get("zannum")) + "");
						topic.setReplays(StringUtils.toInt(item.get("replays")) + "");
						topic.setChalluserid(StringUtils.toString(item.get("challuserid")));
						topic.setUicon(StringUtils.toString(item.get("uicon")));
						topic.setIcon(StringUtils.toString(item.get("icon")));
						topic.setObjId(StringUtils.toString(item.get("objid")));
						topic.setObjtype(StringUtils.toString(item.get("objtype")));
						topic.setNickName(StringUtils.toString(item.get("nickname")));
						topic.setCucode(StringUtils.toString(item.get("cucode")));
						topic.setStar(StringUtils.toString(item.get("star")));
						topic.setTutor_position(StringUtils.toString(item.get("tutor_position")));
						topic.setJbrz(StringUtils.toString(item.get("jbrz")));
						topic.setBname(StringUtils.toString(item.get("bname")));
						topic.setContent(StringUtils.toString(item.get("content")));
						topic.setGid(StringUtils.toString(item.get("gid")));
						topic.setFromapp(StringUtils.toString(item.get("fromapp")));
						otherCerList.add(topic);
					}
					if (otherCerList != null && otherCerList.size() > 0) {
						ll_other_list.setVisibility(View.VISIBLE);
						certificationListAdapterFour.updateData(otherCerList);
					} else {
						ll_other_list.setVisibility(View.GONE);
					}

				} else {
					ll_other_list.setVisibility(View.GONE);
					LogUtil.i(TAG, "其他认证列表无数据，请求失败");
				}
			} else {
				ll_other_list.setVisibility(View.GONE);
				LogUtil.i(TAG, "其他认证列表无数据，检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Draws up to five labels on the Polygon, scaled against the largest value among those drawn.
	 * Two or fewer labels show the no-labels block instead. Extra labels beyond the fifth are
	 * ignored.
	 */
	public void showables(List<AbilityLable> categrayalls) {
		try {
			int size = categrayalls.size();
			LogUtil.i(TAG, "能力标签个数：" + size);
			if (size > 2) {
				ll_have_lables.setVisibility(View.VISIBLE);
				ll_no_lables.setVisibility(View.GONE);
				String mycontext[];
				float mycount[];
				// The corner count is capped at five: eight labels give five corners, four labels
				// give four.
				if (size > 5) {
					pl_view.setcount(5);
					mycontext = new String[5];
					mycount = new float[5];
				} else {
					pl_view.setcount(size);
					mycontext = new String[size];
					mycount = new float[size];
				}
				// max is taken only over the labels drawn, so a larger value at index 5 or later
				// does not affect the scale.
				int max = 0;
				for (int i = 0; i < mycontext.length; i++) {
					if (categrayalls.get(i).getAbility_value() > max) {
						max = categrayalls.get(i).getAbility_value();
					}
				}
				for (int i = 0; i < mycontext.length; i++) {
					mycontext[i] = categrayalls.get(i).getLabel_name();
					// Each value is scaled by 10 / (1.5 × max), putting the largest at about 6.67.
					// Example: values 4, 8, 6 with max 8 give 3.33, 6.67 and 5.0. If every drawn
					// value is 0, float division gives NaN in each slot.
					mycount[i] = (categrayalls.get(i).getAbility_value() * 10f / (max * 1.5f));

				}
				pl_view.setcontext(mycontext);
				pl_view.setRealData(mycount);

			} else {
				ll_have_lables.setVisibility(View.GONE);
				ll_no_lables.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	};

	/**
	 * Shows the shared hint layout as a focusable popup 180 px tall next to its icon. A non-null
	 * background is set so the focusable popup can be closed by an outside touch.
	 */
	private void openPopupWindow1() {
		View contentView = inflater.inflate(R.layout.pop_my_ability_list_yin_popupwndow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, 180);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// measure(0, 0) passes unspecified specs, so the content reports its natural size before
		// it is shown.
		contentView.measure(0, 0);
		// popupWidth is the content's measured height minus iv_question_one's measured width; it
		// is negated when passed, shifting the popup left of the icon's left edge.
		final int popupWidth = popupWindow.getContentView().getMeasuredHeight()-iv_question_one.getMeasuredWidth();
		popupWindow.showAsDropDown(iv_question_one, -popupWidth, 0);
	}

	/**
	 * Same popup as openPopupWindow1, anchored to iv_question_two; the offset is still computed
	 * from iv_question_one's width.
	 */
	private void openPopupWindow2() {
		View contentView = inflater.inflate(R.layout.pop_my_ability_list_yin_popupwndow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, 180);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentView.measure(0, 0);
		final int popupWidth = popupWindow.getContentView().getMeasuredHeight()-iv_question_one.getMeasuredWidth();
		popupWindow.showAsDropDown(iv_question_two, -popupWidth, 0);
	}

	/**
	 * Same popup as openPopupWindow1, anchored to iv_question_three, with the offset from
	 * iv_question_one's width.
	 */
	private void openPopupWindow3() {
		View contentView = inflater.inflate(R.layout.pop_my_ability_list_yin_popupwndow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, 180);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentView.measure(0, 0);
		final int popupWidth = popupWindow.getContentView().getMeasuredHeight()-iv_question_one.getMeasuredWidth();
		popupWindow.showAsDropDown(iv_question_three, -popupWidth, 0);
	}

	/**
	 * Same popup as openPopupWindow1, anchored to iv_question_four, with the offset from
	 * iv_question_one's width.
	 */
	private void openPopupWindow4() {
		View contentView = inflater.inflate(R.layout.pop_my_ability_list_yin_popupwndow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, 180);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentView.measure(0, 0);
		final int popupWidth = popupWindow.getContentView().getMeasuredHeight()-iv_question_one.getMeasuredWidth();
		popupWindow.showAsDropDown(iv_question_four, -popupWidth, 0);
	}
	
	/**
	 * Same popup as openPopupWindow1, anchored to iv_question_five, with the offset from
	 * iv_question_one's width.
	 */
	private void openPopupWindow5() {
		View contentView = inflater.inflate(R.layout.pop_my_ability_list_yin_popupwndow, null);
		final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, 180);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		contentView.measure(0, 0);
		final int popupWidth = popupWindow.getContentView().getMeasuredHeight()-iv_question_one.getMeasuredWidth();
		popupWindow.showAsDropDown(iv_question_five, -popupWidth, 0);
	}
	
	
	/**
	 * 更多
	 */
	private void openMorePopupWindow() {
		View contentView = inflater.inflate(R.layout.pop_my_ability_more, null);
		TextView tv_doc = (TextView) contentView.findViewById(R.id.tv_doc);
		TextView tv_output = (TextView) contentView.findViewById(R.id.tv_output);
		TextView tv_share = (TextView) contentView.findViewById(R.id.tv_share);
		final PopupWindow popupWindow = new PopupWindow(contentView, 480, 520);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.showAsDropDown(btn_right, 20, 0);
		tv_doc.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				enterPage(MyCVActivity.class);
				popupWindow.dismiss();
			}
		});
		tv_output.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				downloadDialog();
				popupWindow.dismiss();
			}
		});

		tv_share.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!isSoFastClick()) {
					LogUtil.i(TAG, "我的能力档案");
					String shareIcon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
					// The share link is the CV share URL with biz's ucode appended; the handler
					// receives the outcome as message 103.
					ShareUtils.showShare(false, null, getApplicationContext(), handler, "我的能力档案", "", shareIcon, RequestConstant.REQUEST_SHARE_CV_URL + biz.getUcode(), false);
					popupWindow.dismiss();
				}
			}
		});
	}
	/**
	 * show() is called before setContentView because the AlertDialog sets up its own content when
	 * first shown, which would replace a layout set earlier. Each button dismisses the dialog and
	 * opens its screen, skipping too-fast repeat clicks.
	 */
	private void createClubJoinDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_platform_certification_show);
		Button btn_to_practice_reward = (Button) window.findViewById(R.id.btn_to_practice_reward);
		Button btn_to_high_reward = (Button) window.findViewById(R.id.btn_to_high_reward);
		Button btn_to_join_game = (Button) window.findViewById(R.id.btn_to_join_game);
		Button btn_to_honor = (Button) window.findViewById(R.id.btn_to_honor);

		btn_to_practice_reward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					dlg.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("title", "实践奖");
					enterPage(ShiJianRewardListActivity.class, bundle);
				}
			}
		});
		btn_to_high_reward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					dlg.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("title", "高能奖");
					enterPage(PrePayRewardListActivity2.class, bundle);
				}
			}
		});
		btn_to_join_game.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					dlg.dismiss();
					Bundle bundle = new Bundle();
					bundle.putString("frompage", "12345");
					enterPage(BigGameListActivityWithWorks.class, bundle);
				}
			}
		});
		btn_to_honor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isSoFastClick()) {
					dlg.dismiss();
					Bundle bundle = new Bundle();
					// The honour upload screen gets hisUcode, so the upload targets the shown
					// profile.
					bundle.putString("hisUcode", hisUcode);
					enterPage(UpLoadHonorActivity.class, bundle);
				}
			}
		});
	}
	/**
	 * Confirmation dialog for exporting the profile. OK starts the download into the external
	 * storage root and closes the dialog at once; progress and results arrive later as notices.
	 */
	private void downloadDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.my_ability_download);
		Button btn_cancle = (Button) window.findViewById(R.id.btn_cancle);
		Button btn_ok = (Button) window.findViewById(R.id.btn_ok);

		btn_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				XUtilsManager.Download(RequestConstant.REQUEST_DOWNLOAD_CV_URL+ biz.getUcode(), Environment.getExternalStorageDirectory() + "/", new RequestCallBack<File>() {

					@Override
					public void onStart() {
						Tools.showInfo(context, "开始下载能力档案");
					}

				@Override
				public void onSuccess(ResponseInfo<File> responseInfo) {
					Tools.showInfo(context, "已保存至" + responseInfo.result.getParentFile().getPath());
					LogUtil.i("Download:onSuccess", responseInfo.result.getName());
					// Renames the file to "我的能力档案" plus the suffix from the first dot of the
					// downloaded name: "abc.pdf" becomes "我的能力档案.pdf", "a.b.pdf" becomes
					// "我的能力档案.b.pdf". The saved-to notice appears before the rename, and the
					// rename result is only logged.
					boolean result = responseInfo.result.renameTo(new File(responseInfo.result.getParentFile().getPath() + "/" + "我的能力档案" + responseInfo.result.getName().substring(responseInfo.result.getName().indexOf("."))));
					LogUtil.i("Download:onRename", result);
				}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtil.i("Download:onFailure", msg);
						Tools.showInfo(context, msg);
					}
				});
				dlg.dismiss();
			}
		});
		
	}
	

	/**
	 * 音频播放动画
	 * 
	 * @param iv_audio
	 */
	protected void addAudioAnimation(ImageView iv_audio) {
		iv_audio.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = (AnimationDrawable) iv_audio.getDrawable();
		animationDrawable.start();
	}

	/**
	 * 授权留言滚动使用
	 * 
	 * @param editText
	 * @return
	 */
	private boolean canVerticalScroll(EditText editText) {
		int scrollY = editText.getScrollY();
		int scrollRange = editText.getLayout().getHeight();
		int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
		int scrollDifference = scrollRange - scrollExtent;
		if (scrollDifference == 0) {
			return false;
		}
		return (scrollY > 0) || (scrollY < scrollDifference - 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		if (audioPlayer != null) {
			audioPlayer.destroyAudioPlayer();
		}
	}

	/**
	 * 学币任务接口
	 */

	private void xbTaskResultHandle() {
		try {
			Boolean isFirst = true;
			if (xbTaskResult != null && !"".equals(xbTaskResult) && ("200".equals(this.xbTaskResult.get("code")))) {
				// An earlier non-empty response makes this one a comparison pass; an empty earlier
				// response leaves the list empty, so the next one is still treated as first.
				if (xbTaskList.size() > 0) {
					xbTaskList.clear();
					no_complete2.clear();
					isFirst = false;
				} else {
					isFirst = true;
				}
				have_complete = new ArrayList<TaskEntity>();

				Map<String, Object> data = (Map<String, Object>) xbTaskResult.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("taskList");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> item = list.get(i);
					TaskEntity taskEntity = new TaskEntity();
					String isdone = StringUtils.toInt(item.get("isDone")) + "";
					taskEntity.setIsDone(isdone);
					taskEntity.setTASK_DESC(StringUtils.toString(item.get("TASK_DESC")));
					taskEntity.setMODEL_ID(StringUtils.toInt(item.get("MODEL_ID")) + "");
					taskEntity.setDoneNum(StringUtils.toInt(item.get("doneNum")) + "");
					taskEntity.setTASK_TYPE(StringUtils.toInt(item.get("TASK_TYPE")) + "");
					taskEntity.setTASK_NAME(StringUtils.toString(item.get("TASK_NAME")));
					taskEntity.setID(StringUtils.toInt(item.get("ID")) + "");
					taskEntity.setTASK_REWARD(StringUtils.toInt(item.get("TASK_REWARD")) + "");
					taskEntity.setISOPEN(StringUtils.toInt(item.get("ISOPEN")) + "");
					taskEntity.setTASK_NUM(StringUtils.toInt(item.get("TASK_NUM")) + "");
					xbTaskList.add(taskEntity);
					if (isFirst) {
						if (!taskEntity.getIsDone().equals("1")) {
							no_complete.add(taskEntity);
						}
					} else {
						if (taskEntity.getIsDone().equals("1")) {
							have_complete.add(taskEntity);
						} else {
							no_complete2.add(taskEntity);
						}
					}
				}
				// The task icon shows only when the latest response listed at least one task.
				if (xbTaskList != null && xbTaskList.size() > 0) {
					iv_xb_task.setVisibility(View.VISIBLE);
				} else {
					iv_xb_task.setVisibility(View.GONE);
				}

				if (!isFirst) {
					// At most one completion dialog per response, even if several tasks finished
					// since the last one.
					if (ifHaveNewTask()) {
						xbTaskDoneDialog(no_complete.get(hPosition));
					}
					if (no_complete2.size() > 0) {
						no_complete.clear();
						for (int o = 0; o < no_complete2.size(); o++) {
							no_complete.add(no_complete2.get(o));
						}
					} else {
						no_complete.clear();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Returns true for the first entry of no_complete whose ID appears in have_complete and stores
	 * its index in hPosition. Returns false when either list is empty or no ID matches.
	 */
	public Boolean ifHaveNewTask() {
		Boolean b = false;
		if (no_complete.size() > 0) {
			for (int i = 0; i < no_complete.size(); i++) {
				if (have_complete.size() > 0) {
					for (int j = 0; j < have_complete.size(); j++) {
						if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
							hPosition = i;
							return true;
						}
					}
				}
			}

		}
		return b;
	}

	/**
	 * 学币任务弹框
	 */

	private void xbTaskDialog(List<TaskEntity> xbTaskList) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context, xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Congratulates the user on a finished task, inserting its description and reward into colored
	 * HTML fragments rendered by Html.fromHtml. Both the dismiss icon and the confirm button only
	 * close the dialog.
	 */
	private void xbTaskDoneDialog(TaskEntity taskEntity) {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font>" + "<font color='#F98300'>" + taskEntity.getTASK_DESC() + "</font>" + "<font color='#333333'>，获得" + taskEntity.getTASK_REWARD() + "个学分</font>"));
		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		btn_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}
}
