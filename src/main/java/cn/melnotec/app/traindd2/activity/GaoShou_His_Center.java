/*
 * Shows a member's profile page for the ucode passed in the "initValues" bundle, with one layout
 * for the signed-in user's own page and another for visitors that adds follow and chat buttons.
 * setData fires HTTP requests through loadData. Each MyHttpRequestCallBack posts its result map to
 * the handler, which stores it in a field and calls the matching result method. The profile result
 * feeds showView, which starts the follow-status check for other users, so userid is filled before
 * any follow request is sent. Messages 101 and 102 show and hide the loading dialog, and task
 * lists from successive loads are compared to announce newly completed tasks.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.huanxin.ui.ChatActivity;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.ParallaxScrollView;

import com.bumptech.glide.Glide;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 
 * 个人中心
 * 
 */
public class GaoShou_His_Center extends BaseBackActivity {

	/**
	 * Request flags that double as the handler's msg.what values; they must stay distinct from 101
	 * and 102, which the handler uses to show and hide the loading dialog.
	 */
	public static final int REQUEST_MY_RESULT_HANDLE = 1;
	private static final int REQUEST_CHECK_ATTENTION = 2;
	private static final int REQUEST_MY_SCHLARSHIP_HANDLE = 3;
	private static final int REQUEST_ADD_OR_CANCEL_ATTENTION = 4;
	private static final int REQUEST_MY_DONGTAI_HANDLE = 5;
	/**
	 * Flag for the task list request; its response is judged by code "200" rather than "1".
	 */
	private static final int REQUEST_XUE_BI_TASK_HANDLE = 427;
	private static final String TAG = "GaoShou_His_Center";

	@ViewInject(R.id.btn_go_back)
	private Button btnGoBack;

	@ViewInject(R.id.iv_his_bg)
	private ImageView ivMyBg;
	@ViewInject(R.id.scroll_view)
	private ParallaxScrollView mScrollView;
	@ViewInject(R.id.iv_his_usericon)
	private ImageView ivIcon;// 用户头像图
	@ViewInject(R.id.rl_level)
	private RelativeLayout rl_level;
	@ViewInject(R.id.tv_level)
	private TextView tv_level;
	@ViewInject(R.id.tv_his_nickname)
	private TextView tvNickname;// 昵称文本
	@ViewInject(R.id.iv_his_sex)
	private ImageView ivSex;// 性别图标
	@ViewInject(R.id.tv_his_jieshao)
	private TextView tv_his_jieshao;
	@ViewInject(R.id.tv_his_sign)
	private TextView tv_his_sign;
	@ViewInject(R.id.tv_his_fans_a)
	private TextView tvFans;// 粉丝起始文本
	@ViewInject(R.id.tv_his_attention_a)
	private TextView tvAttention;// 关注起始文本
	@ViewInject(R.id.layout_addguanzhu)
	private LinearLayout layout_addguanzhu;// 添加关注
	@ViewInject(R.id.layout_liaotian)
	private LinearLayout layout_liaotian;// 开始聊天
	@ViewInject(R.id.guanzhu)
	private TextView textView_guanzhu;
	@ViewInject(R.id.liaotian)
	private TextView textView_liaotian;
	@ViewInject(R.id.tv_his_answer)
	private TextView tv_his_answer;// 回答的问题

	@ViewInject(R.id.ll_his_answer)
	private LinearLayout ll_his_answer;// 回答的问题
	@ViewInject(R.id.tv_his_daxue)
	private TextView tv_his_daxue;// 大学
	@ViewInject(R.id.ll_his_daxue)
	private LinearLayout ll_his_daxue;// 大学
	@ViewInject(R.id.tv_xuefen_text)
	private TextView tv_xuefen_text;// 对别人表示的学分
	@ViewInject(R.id.tv_xuefen)
	private TextView tv_xuefen;// 学分

	@ViewInject(R.id.ll_xuefen)
	private LinearLayout ll_xuefen;// 学分

	@ViewInject(R.id.tv_my_address)
	private TextView tv_my_address;// 地址
	@ViewInject(R.id.tv_jiangxuejin)
	private TextView tv_jiangxuejin;// 奖学金
	@ViewInject(R.id.ll_my_answer)
	private LinearLayout ll_my_answer;// 我回答的问题
	@ViewInject(R.id.ll_my_university)
	private LinearLayout ll_my_university;// 我的大学
	@ViewInject(R.id.ll_my_address)
	private LinearLayout ll_my_address;// 上课地址
	@ViewInject(R.id.ll_ask_litter_can)
	private LinearLayout ll_ask_litter_can;
	@ViewInject(R.id.ll_help)
	private LinearLayout ll_help;// 帮助
	@ViewInject(R.id.v_ask_litter_can)
	private View v_ask_litter_can;
	@ViewInject(R.id.v_my_address)
	private View v_my_address;
	@ViewInject(R.id.ll_jiangxuejin)
	private LinearLayout ll_jiangxuejin;// 奖学金
	@ViewInject(R.id.v_jiangxuejin)
	private View v_jiangxuejin;

	@ViewInject(R.id.v_his_answer)
	private View v_his_answer;
	@ViewInject(R.id.v_his_daxue)
	private View v_his_daxue;
	@ViewInject(R.id.ll_collection)
	private LinearLayout ll_collection;// 我喜欢的
	@ViewInject(R.id.v_collection)
	private View v_collection;
	@ViewInject(R.id.v_my_answer)
	private View v_my_answer;
	@ViewInject(R.id.v_my_university)
	private View v_my_university;
	@ViewInject(R.id.v_help)
	private View v_help;
	@ViewInject(R.id.tv_huati)
	private TextView tv_huati;
	@ViewInject(R.id.ll_huati)
	private LinearLayout ll_huati;
	@ViewInject(R.id.v_huati)
	private View v_huati;

	@ViewInject(R.id.ll_footer)
	private LinearLayout ll_footer;// 下方的对他进行操作

	@ViewInject(R.id.ll_huati_detail)
	private LinearLayout ll_huati_detail;
	@ViewInject(R.id.tv_huatie_title)
	private TextView tv_huatie_title;
	@ViewInject(R.id.tv_huati_context)
	private TextView tv_huati_context;
	@ViewInject(R.id.tv_huati_browser_num)
	private TextView tv_huati_browser_num;
	@ViewInject(R.id.tv_huati_date)
	private TextView tv_huati_date;
	@ViewInject(R.id.tv_huati_year_and_month)
	private TextView tv_huati_year_and_month;
	@ViewInject(R.id.huati_picNum)
	private TextView huati_picNum;
	@ViewInject(R.id.iv_huati_image)
	private ImageView iv_huati_image;

	@ViewInject(R.id.iv_xb_task)
	private ImageView iv_xb_task;

	/**
	 * Filled from the profile row in showView and read by the avatar and chat click handlers; they
	 * stay null until the profile response arrives.
	 */
	private String icon;
	private String fansNum;
	/**
	 * Chat id of the viewed user, sent as "userId" when the chat button opens ChatActivity.
	 */
	private String easemob_username;
	/**
	 * Profile user id used as objid in both follow requests, so those requests depend on showView
	 * having run.
	 */
	private String userid;
	private String usernickname;

	/**
	 * 个人信息
	 */
	private Map<String, Object> myMessageResult;// 个人信息
	private DialogLoad progressDialog;
	/**
	 * First row of the profile response's Rows list, kept after showView has bound it.
	 */
	private Map<String, Object> item;
	/**
	 * Score as text, produced by parsing to int and appending "" (for example 12 becomes "12");
	 * shown by showView with the "分" suffix.
	 */
	private String taskscore;// 学分
	private String citynames;// 城市及地址
	private String school_name;// 所在大学
	/**
	 * Compared with "0" by the university click handlers to choose between the detail page and the
	 * empty-school page.
	 */
	private String school_id;

	/**
	 * 所有人共用的，参数存在不用的就行
	 */
	private DisplayImageOptions options;

	/**
	 * 他人的主页
	 */
	private String hisUcode;
	/**
	 * Wraps the drawable resource id in the image loader's drawable scheme so
	 * imageLoader.displayImage can show a local picture when the profile has no icon.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.ic_identity_choose));
	private Map<String, Object> checkAttentionResult;// 关注
	/**
	 * Set before a follow toggle request and cleared by both follow result handlers, so repeated
	 * taps cannot send overlapping toggle requests.
	 */
	private boolean operationLimit = false;
	/**
	 * Current follow state as last reported or toggled; loadData turns it into opttype "1" or "0"
	 * for the toggle request.
	 */
	private boolean isAttentiion = false;
	/**
	 * 奖学金
	 */
	private Map<String, Object> mySchlarshipResult;// 奖学金的结果
	/**
	 * Scholarship amount parsed as double, so the label reads like "0.0元" until a value arrives.
	 */
	private double mtaskamount;// 所有金额数
	/**
	 * 动态
	 */
	private Map<String, Object> experiencelistResult;// 心得
	/**
	 * Topics parsed from the latest activity response; only the first one drives the preview
	 * block.
	 */
	private List<Topic> topicList;
	/**
	 * 关注
	 */
	private Map<String, Object> attentionResult;// 添加或取消关注的结果
	/**
	 * 学币任务
	 */
	private Map<String, Object> xbTaskResult;
	/**
	 * Latest full task list, shown in the task dialog and reused across loads; its size on arrival
	 * tells xbTaskResultHandle whether an earlier load happened.
	 */
	private List<TaskEntity> xbTaskList;
	/**
	 * Index into no_complete of the task that ifHaveNewTask found finished; read right after that
	 * call returns true.
	 */
	private int hPosition;
	/**
	 * have_complete holds tasks done in the current load. no_complete holds tasks not done at the
	 * previous load, and no_complete2 holds tasks not done in the current load, which become the
	 * next no_complete.
	 */
	private List<TaskEntity> have_complete;
	private List<TaskEntity> no_complete;
	private List<TaskEntity> no_complete2;

	/**
	 * Built on the activity's thread, so result processing and view updates happen there. Every
	 * branch stores msg.obj (the parsed response map, or null) in its field before calling the
	 * handler method that reads that field.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// Any exception in a result method is caught here and passed to ExceptionUtil, so one
			// bad response does not end the message loop.
			try {
				switch (msg.what) {
				case REQUEST_MY_RESULT_HANDLE:
					myMessageResult = (Map<String, Object>) msg.obj;
					if (null != myMessageResult) {
						LogUtil.i(TAG, "个人详情：" + myMessageResult.toString());
					}
					myMessageResultHandle();
					break;

				case REQUEST_CHECK_ATTENTION:
					checkAttentionResult = (Map<String, Object>) msg.obj;
					if (null != checkAttentionResult) {
						LogUtil.i(TAG, "检测是否关注：" + checkAttentionResult.toString());
					}
					checkAttentionResultHandle();
					break;
				case REQUEST_MY_SCHLARSHIP_HANDLE:
					mySchlarshipResult = (Map<String, Object>) msg.obj;
					if (null != mySchlarshipResult) {
						LogUtil.i(TAG, "奖学金:" + mySchlarshipResult.toString());
					}
					mySchlarshipResultHandle();
					break;

				case REQUEST_ADD_OR_CANCEL_ATTENTION:
					attentionResult = (Map<String, Object>) msg.obj;
					if (null != attentionResult) {
						LogUtil.i(TAG, "添加或取消关注：" + attentionResult.toString());
					}
					attentionResultHandle();
					break;

				case REQUEST_MY_DONGTAI_HANDLE:
					experiencelistResult = (Map<String, Object>) msg.obj;
					if (null != experiencelistResult) {
						LogUtil.i(TAG, "动态:" + experiencelistResult.toString());
					}
					experiencelistResultHandle();
					break;

				// Sent by loadData before the profile and follow-toggle requests; the other
				// requests load without the dialog.
				case 101:// 显示加载框
					progressDialog.show();
					break;
				// Posted by each result method when the dialog is showing, so the dismiss goes
				// through the message queue.
				case 102:// 关闭加载框
					progressDialog.dismiss();
					break;

				case REQUEST_XUE_BI_TASK_HANDLE:
					xbTaskResult = (Map<String, Object>) msg.obj;
					if (null != xbTaskResult) {
						LogUtil.i(TAG, "学币任务：" + xbTaskResult.toString());
					}
					xbTaskResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run too; a plain Handler does
			// nothing there.
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData issues the network requests, so they are already in flight by the time
		// addListeners attaches the click handlers.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_gaoshou_his_center);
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
			/**
			 * 获取传过来的用户ucode
			 */
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// The viewed user's ucode arrives inside the "initValues" bundle extra under key
			// "ucode".
			if (null != bundle && bundle.containsKey("ucode")) {
				hisUcode = bundle.getString("ucode");
				Log.e(TAG, "hisUcode---------：" + hisUcode);
				Log.e(TAG, "biz.getUcode()---：");
			}

			// Same ucode as the session means the own-profile layout, which shows the scholarship,
			// collection, answer, university, address, help and helper-chat rows. Any other ucode
			// shows the visitor rows and the follow/chat footer.
			if (hisUcode.equals(biz.getUcode())) {
				tv_xuefen_text.setText("我的学币");
				tv_huati.setText("我的动态");
				ll_jiangxuejin.setVisibility(View.VISIBLE);
				v_jiangxuejin.setVisibility(View.VISIBLE);
				ll_collection.setVisibility(View.VISIBLE);
				v_collection.setVisibility(View.VISIBLE);
				ll_my_answer.setVisibility(View.VISIBLE);
				v_my_answer.setVisibility(View.VISIBLE);
				ll_my_university.setVisibility(View.VISIBLE);
				v_my_university.setVisibility(View.VISIBLE);
				ll_my_address.setVisibility(View.VISIBLE);
				v_my_address.setVisibility(View.VISIBLE);
				ll_help.setVisibility(View.VISIBLE);
				v_help.setVisibility(View.VISIBLE);
				// The scholarship total is requested only on the user's own page, using the
				// session ucode.
				loadData(REQUEST_MY_SCHLARSHIP_HANDLE);// 获取奖学金
				ll_ask_litter_can.setVisibility(View.VISIBLE);
				v_ask_litter_can.setVisibility(View.VISIBLE);
			} else {
				tv_xuefen_text.setText("TA的学币");
				tv_huati.setText("TA的动态");
				ll_his_answer.setVisibility(View.VISIBLE);
				v_his_answer.setVisibility(View.VISIBLE);
				ll_his_daxue.setVisibility(View.VISIBLE);
				v_his_daxue.setVisibility(View.VISIBLE);
				ll_footer.setVisibility(View.VISIBLE);
				v_ask_litter_can.setVisibility(View.VISIBLE);
			}
			// The task lists are created here, before the task request is sent, because
			// xbTaskResultHandle reads their sizes and adds to them.
			xbTaskList = new ArrayList<TaskEntity>();
			no_complete = new ArrayList<TaskEntity>();
			no_complete2 = new ArrayList<TaskEntity>();
			// The loading dialog is created before the profile request posts message 101, which
			// calls show() on it.
			progressDialog = new DialogLoad(context);
			// Gives the scroll view the header background image for its parallax effect.
			mScrollView.setImageViewToParallax(ivMyBg);
			// 使用DisplayImageOption.Builder()创建DisplayImageOptions
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.course_default) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnFail(R.drawable.course_default) // 设置图片加载或解码过程中发生错误显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
					.build(); // 创建配置过得DisplayImageOption对象

			// 已登录且用户类型不是"2"时加载学币任务
			if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
				// The task list is fetched only when the session ucode is non-empty and the user
				// type is not "2".
				loadData(REQUEST_XUE_BI_TASK_HANDLE);
			}
			// The profile request comes before the activity-list request, and its result later
			// starts the follow-status check.
			loadData(REQUEST_MY_RESULT_HANDLE);
			loadData(REQUEST_MY_DONGTAI_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnGoBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			ivIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// isSoFastClick filters rapid repeat taps. The avatar opens full-screen only
					// when the profile has supplied an icon URL.
					if (!isSoFastClick() && !StringUtils.isEmpty(icon)) {
						List<Picture> lists = new ArrayList<Picture>();
						Picture picture = new Picture();
						picture.setIcon(icon);
						lists.add(picture);
						Bundle bundle = new Bundle();
						// The one-picture list goes to PictureManagerActivity as a Serializable,
						// with position 0 as the starting picture.
						bundle.putSerializable("pictureLists", (Serializable) lists);
						bundle.putInt("position", 0);
						enterPage(PictureManagerActivity.class, bundle);
					}

				}

			});

			// 粉丝
			tvFans.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle initValues = new Bundle();
						initValues.putString("ucode", hisUcode);
						enterPage(FansListActivity.class, initValues);
					}
				}
			});

			// 关注
			tvAttention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle initValues = new Bundle();
						initValues.putString("ucode", hisUcode);
						enterPage(AttentionListActivity.class, initValues);
					}

				}
			});

			// Unlike most rows, the score row has no isSoFastClick guard.
			ll_xuefen.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", hisUcode);
					enterPage(MyScoreMyCenterActivity2.class, bundle);
				}
			});

			ll_his_answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", hisUcode);
						enterPage(MyCenterAnswersListActivity.class, bundle);
					}
				}
			});

			ll_jiangxuejin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						enterPage(MyScholarshipActivity.class);
					}
				}
			});

			ll_huati.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("ucode", hisUcode);
					enterPage(MyAndHeTopicListActivity.class, bundle);
				}
			});

			ll_collection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						// This page reads the ucode under the key "hisUcode" and also gets
						// "frompage" "2", where the other pages get "ucode".
						bundle.putString("hisUcode", hisUcode);
						bundle.putString("frompage", "2");
						enterPage(MyCenterAttention.class, bundle);
					}
				}
			});
			ll_his_daxue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// Routing uses the school fields from the profile. An empty school name or
						// school_id "0" goes to MySchool_none, and any other id opens
						// MySchool_Detail with that id.
						if (StringUtils.isEmpty(school_name)) {
							enterPage(MySchool_none.class);
						} else {
							if (!school_id.equals("0")) {
								Bundle bundle = new Bundle();
								bundle.putString("id", school_id);
								enterPage(MySchool_Detail.class, bundle);
							} else {
								enterPage(MySchool_none.class);
							}
						}
					}
				}

			});

			ll_my_answer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						enterPage(MyCenterAnswersListActivity.class);
					}
				}
			});
			// Same school routing as the visitor-side university row, for the user's own page.
			ll_my_university.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						if (StringUtils.isEmpty(school_name)) {
							enterPage(MySchool_none.class);
						} else {
							if (!school_id.equals("0")) {
								Bundle bundle = new Bundle();
								bundle.putString("id", school_id);
								enterPage(MySchool_Detail.class, bundle);
							} else {
								enterPage(MySchool_none.class);
							}
						}
					}
				}
			});
			ll_help.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("shareTitle", "帮助");
					// Opens the help page URL from RequestConstant in the in-app browser, titled
					// "帮助".
					enterBrowserPage(bundle, RequestConstant.helpUrl);
				}
			});

			ll_ask_litter_can.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// 进入聊天
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("frompage", 1);
						intent.putExtra("chatType", 1);
						// The helper-chat row opens a one-to-one chat (chatType 1) with the fixed
						// account id "helper_account".
						intent.putExtra("userId", "helper_account");
						startActivity(intent);
					}
				}
			});

			// 添加或取消关注
			layout_addguanzhu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty session ucode sends the user to login instead of toggling follow.
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						// Only one toggle request may be in flight; checkAttentionResultHandle or
						// attentionResultHandle clears the flag.
						if (!operationLimit) {
							operationLimit = true;
							loadData(REQUEST_ADD_OR_CANCEL_ATTENTION);
						}
					}
				}
			});

			layout_liaotian.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {

						// 进入聊天
						Intent intent = new Intent(context, ChatActivity.class);
						intent.putExtra("frompage", 1);
						intent.putExtra("to_icon", icon);
						intent.putExtra("to_nickname", usernickname);
						intent.putExtra("chatType", 1);
						// Chat with the viewed user uses the chat id, avatar and nickname taken
						// from the profile response.
						intent.putExtra("userId", easemob_username);
						startActivity(intent);

					}
				}
			});
			iv_xb_task.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// The dialog lists whatever xbTaskList holds from the last task load.
						xbTaskDialog(xbTaskList);
					}

				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 根据flag发送对应请求
	 * 
	 * @param flag
	 *            标记当前是哪一个请求
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Cached GET responses expire after 1000 ms, so repeated requests such as the
			// follow-status check get fresh data.
			http.configCurrentHttpCacheExpiry(1000L);
			// RequestUtils supplies the base parameter set; each case then adds its own query
			// parameters.
			RequestParams params = RequestUtils.getRequestParams();
			String url = null;
			switch (flag) {
			case REQUEST_MY_RESULT_HANDLE: // 个人详情
				// The loading dialog is shown only for the profile and follow-toggle requests;
				// message 101 is queued and handled on the handler's thread.
				handler.sendEmptyMessage(101);
				url = "http://service.example/members/findMemberDetail.do";
				params.addQueryStringParameter("ucode", hisUcode);
				http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_MY_RESULT_HANDLE));
				break;

			case REQUEST_CHECK_ATTENTION: // 检查关注
				url = "http://service.example/members/checkIsAttentioned.do";
				params.addQueryStringParameter("ucode", biz.getUcode());
				// Follow status of the session user toward the viewed user id; objtype "1" is sent
				// with both follow requests.
				params.addQueryStringParameter("objid", userid);
				params.addQueryStringParameter("objtype", "1");
				http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_CHECK_ATTENTION));
				break;

			case REQUEST_MY_SCHLARSHIP_HANDLE:// 奖学金
				url = "http://service.example/members/findMemberscore.do";
				// Uses the session ucode, not hisUcode; setData sends this request only on the
				// own-profile page.
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("opttype", "1");
				http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_MY_SCHLARSHIP_HANDLE));
				break;

			case REQUEST_ADD_OR_CANCEL_ATTENTION: // 添加或取消关注
				handler.sendEmptyMessage(101);
				url = "http://service.example/members/addAttention.do";
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", userid);
				params.addQueryStringParameter("objtype", "1");
				params.addQueryStringParameter("fromapp", "1");
				// isAttentiion decides the operation: true sends opttype "1" (取消), false sends "0"
				// (添加).
				if (isAttentiion) {
					params.addQueryStringParameter("opttype", "1");// 取消
				} else {
					params.addQueryStringParameter("opttype", "0");// 添加
				}
				http.send(HttpRequest.HttpMethod.GET, url, params,
						new MyHttpRequestCallBack(handler, REQUEST_ADD_OR_CANCEL_ATTENTION));
				break;

			case REQUEST_MY_DONGTAI_HANDLE: // 动态
				url = "http://service.example/raiders/findSearchRaidersList.do";
				params.addQueryStringParameter("pageNo", "1");
				// Only the first page of 20 items is requested; the page shows just the first
				// topic of it.
				params.addQueryStringParameter("PageRows", String.valueOf(20));
				params.addQueryStringParameter("ucode", hisUcode);
				params.addQueryStringParameter("pubtype", "2");
				http.send(HttpRequest.HttpMethod.GET, url, params,
						new MyHttpRequestCallBack(handler, REQUEST_MY_DONGTAI_HANDLE));
				break;
			case REQUEST_XUE_BI_TASK_HANDLE:
				url = RequestConstant.REQUEST_XUE_BI_TASK_URL;
				params.addQueryStringParameter("ucode", biz.getUcode());
				// Sends the session ucode with model "16" to the task list URL from
				// RequestConstant.
				params.addQueryStringParameter("model", "16");
				http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
				break;

			default:
				break;
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 个人主页相关数据处理
	 */
	@SuppressWarnings("unchecked")
	protected void myMessageResultHandle() {

		try {
			// Every result method first queues message 102 if the dialog is up, so the dialog
			// closes whatever the response holds.
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != myMessageResult && !"".equals(myMessageResult)) {
				// Code "1" marks success. Any other code shows a load-failure toast, and a null
				// map shows the network toast.
				if ("1".equals(myMessageResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) myMessageResult.get("data");
					if (null != myMessageResult && !"".equals(myMessageResult)) {
						// The outer result map is cleared once data has been pulled out; data is
						// still held by the local reference and stays usable.
						myMessageResult.clear();
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					if (null != list && list.size() > 0) {
						// Only the first row is used. easemob_username, score, school and city are
						// stored in fields before showView, which reads taskscore, school_name and
						// citynames.
						item = list.get(0);
						easemob_username = StringUtils.toString(item.get("easemob_username"));
						taskscore = StringUtils.toInt(item.get("taskscore")) + "";
						school_name = StringUtils.toString(item.get("school_name"));
						school_id = StringUtils.toString(item.get("school_id"));
						citynames = StringUtils.toString(item.get("citynames"));
						showView(item);
					}
				} else {
					Tools.showInfo(context, R.string.my_load_selfinfor_faile);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 奖学金
	 */
	@SuppressWarnings("unchecked")
	private void mySchlarshipResultHandle() {
		try {
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != mySchlarshipResult && !"".equals(mySchlarshipResult)) {

				if ("1".equals(mySchlarshipResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) mySchlarshipResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Each pass reads row 0, so the amount comes from the first row. With empty
					// Rows, mtaskamount keeps its previous value, 0.0 at first.
					for (int i = 0; i < list.size(); i++) {
						mtaskamount = StringUtils.toDouble(StringUtils.toString(list.get(0).get("mtaskamount")));
					}
				} else {
					Tools.showInfo(context, "获取奖学金数据失败");
				}
				// The label is set even after a failure code, showing whatever mtaskamount already
				// held.
				tv_jiangxuejin.setText(mtaskamount + "元");
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 心得
	 */
	@SuppressWarnings("unchecked")
	private void experiencelistResultHandle() {
		try {
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != experiencelistResult && !"".equals(experiencelistResult)) {
				if ("1".equals(experiencelistResult.get("code"))) {
					if (null != topicList) {
						topicList.clear();
					}
					topicList = new ArrayList<Topic>();
					Map<String, Object> data = (Map<String, Object>) experiencelistResult.get("data");
					// Data's Total decides whether the activity row and its divider are visible,
					// before any rows are parsed.
					int total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						v_huati.setVisibility(View.GONE);
						ll_huati.setVisibility(View.GONE);
					} else {
						v_huati.setVisibility(View.VISIBLE);
						ll_huati.setVisibility(View.VISIBLE);
					}

					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Each row becomes a Topic; numeric fields such as reviews, browses and zans
					// are kept as strings.
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						Topic topic = new Topic();

						topic.setId(StringUtils.toString(item.get("id")));
						topic.setTitle(StringUtils.toString(item.get("title")));
						topic.setContent(StringUtils.toString(item.get("content")));
						topic.setDate(StringUtils.toString(item.get("createtime")));
						topic.setNickName(StringUtils.toString(item.get("nickname")));
						topic.setCommentNum(StringUtils.toString(item.get("reviews")));
						topic.setBrowseNum(StringUtils.toString(item.get("browses")));
						topic.setAgreeNum(StringUtils.toString(item.get("zans")));
						topic.setCategorypcode(StringUtils.toString(item.get("categorypcode")));
						topic.setReturntype(StringUtils.toString(item.get("returntype")));
						topic.setVideo(StringUtils.toString(item.get("video")));
						topic.setVideoIcon(StringUtils.toString(item.get("videoicon")));
						topic.setVideoSicon(StringUtils.toString(item.get("videosicon")));
						topic.setTournament_id(StringUtils.toString(item.get("tournament_id")));
						topic.setObjtype(StringUtils.toString(item.get("objtype")));
						topic.setObjId(StringUtils.toString(item.get("objid")));
						topic.setContent(StringUtils.toString(item.get("content")));
						topic.setTitle(StringUtils.toString(item.get("title")));
						// Video details are read from "videoinfo" only when the row's video field
						// is non-empty, and only if that map exists.
						if (StringUtils.isNotEmpty(StringUtils.toString(item.get("video")))) {
							Map<String, Object> video = (Map<String, Object>) item.get("videoinfo");
							if (null != video) {
								TaskVideo taskVideo = new TaskVideo();
								taskVideo.setObjtype(StringUtils.toString(video.get("objtype")));
								taskVideo.setVid(StringUtils.toString(video.get("vid")));
								taskVideo.setTaskId(StringUtils.toString(video.get("objid")));
								taskVideo.setVideo(StringUtils.toString(video.get("video")));
								topic.setTaskVideo(taskVideo);
							}
						}
						// Full-size and small icon lists are comma-split and paired by index. With
						// icons "a,b,c" and sicons "a1,b1", the third Picture gets no small icon.
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(item.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(item.get("sicon")));

						if (null != icons) {
							List<Picture> pictures = new ArrayList<Picture>();
							for (int j = 0; j < icons.size(); j++) {
								Picture picture = new Picture();
								picture.setIcon(icons.get(j));
								if (sicons != null && sicons.size() > j) {
									picture.setSicon(sicons.get(j));
								}
								pictures.add(picture);
							}
							topic.setLists(pictures);
						}
						topicList.add(topic);
					}
					LogUtil.i(TAG, "当前页数据条数：" + topicList.size());
					// Only the first topic fills the preview block. An empty list hides the row
					// even when Total was non-zero.
					if (topicList.size() > 0) {
						Topic experience = topicList.get(0);
						tv_huatie_title.setText(StringUtils.urlDecode(experience.getTitle()));
						tv_huati_context.setText(StringUtils.urlDecode(experience.getContent()));
						tv_huati_browser_num.setText(experience.getBrowseNum() + "");
						List<Picture> lists = experience.getLists();
						if (null != lists && lists.size() > 0) {
							// The preview shows the first picture's small icon, center-cropped to
							// 250×250, with a placeholder while it loads and on error; the label
							// shows the picture count as "共N张".
							Glide.with(context).load(lists.get(0).getSicon()).placeholder(R.drawable.em_empty_photo)
									.error(R.drawable.em_empty_photo).centerCrop().dontAnimate().override(250, 250)
									.into(iv_huati_image);
							huati_picNum.setText("共" + lists.size() + "张");
						} else {
							huati_picNum.setText("共0张");
						}

						String date = experience.getDate();
						// The pattern matches the leading yyyy-MM-dd of the date string;
						// parse(String) ignores anything after that, such as a time.
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

						try {
							Date parse = sdf.parse(date);
							Calendar calendar = Calendar.getInstance();
							calendar.setTime(parse);
							int year = calendar.get(Calendar.YEAR);
							int month = calendar.get(Calendar.MONTH) + 1;
							int day = calendar.get(Calendar.DAY_OF_MONTH);
							String my_year = year + "";

							// The day is shown on its own. The second label joins the last two
							// digits of the year and the month, so year suffix 16 with month 3
							// gives "16/3".
							tv_huati_date.setText(day + "");

							if (my_year.length() == 4) {
								String substring = my_year.substring(2, 4);
								tv_huati_year_and_month.setText(substring + "/" + month + "");
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						ll_huati.setVisibility(View.GONE);
						v_huati.setVisibility(View.GONE);
					}

				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);

		}
	}

	/**
	 * 信息与ui绑定
	 * 
	 * @param item
	 */
	@SuppressLint("SetTextI18n")
	private void showView(Map<String, Object> item) {

		// userid is set here and read by both follow requests in loadData.
		userid = StringUtils.toString(item.get("userid"));
		icon = StringUtils.toString(item.get("icon"));
		// A non-empty icon URL is drawn as a circle-cropped image with a 200 ms cross-fade;
		// otherwise the default drawable is shown through the image loader.
		if (StringUtils.isNotEmpty(icon)) {
			Glide.with(context).load(icon).bitmapTransform(new CropCircleTransformation(context)).crossFade(200)
					.into(ivIcon);
		} else {
			imageLoader.displayImage(defaultDrawableUrl, ivIcon, options);
		}

		String mlevel = StringUtils.toString(item.get("mlevel"));

		// The level badge is shown only when mlevel is non-empty.
		if (StringUtils.isNotEmpty(mlevel)) {
			rl_level.setVisibility(View.VISIBLE);
			tv_level.setText(mlevel);
		} else {
			rl_level.setVisibility(View.GONE);
		}

		usernickname = StringUtils.toString(item.get("nickname"));
		if (StringUtils.isNotEmpty(usernickname)) {
			tvNickname.setText(StringUtils.urlDecode(usernickname));
		}

		int mySex = StringUtils.toInt(item.get("sex"));

		// Sex value 1 gets the male icon; any other value gets the female icon.
		if (mySex == 1) {
			ivSex.setImageResource(R.drawable.icon_sex_man_one);
		} else {
			ivSex.setImageResource(R.drawable.icon_sex_women_one);
		}

		String compname = StringUtils.toString(item.get("compname"));
		tv_his_jieshao.setText("介绍:" + compname);

		String compdesc = StringUtils.toString(item.get("compdesc"));
		tv_his_sign.setText("签名:" + compdesc);

		// fansNum keeps the raw string so attentionResultHandle can adjust the shown count by one
		// after a toggle.
		fansNum = StringUtils.toString(item.get("fans"));
		tvFans.setText("粉丝   " + fansNum);
		String attentionNum = StringUtils.toString(item.get("pattentions"));
		tvAttention.setText("好友   " + attentionNum);

		// taskscore, school_name and citynames were stored by myMessageResultHandle just before
		// this call.
		tv_xuefen.setText(taskscore + "分");

		tv_his_daxue.setText(school_name);

		tv_my_address.setText(citynames);

		// The follow check starts only here, after userid is known, and only on another user's
		// page.
		if (!hisUcode.equals(biz.getUcode())) {
			loadData(REQUEST_CHECK_ATTENTION);
		}

	}

	/**
	 * 关注
	 */
	@SuppressWarnings("unchecked")
	private void checkAttentionResultHandle() {
		try {

			// The flag is cleared on every follow-status response, whatever its content.
			operationLimit = false;
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != checkAttentionResult && !"".equals(checkAttentionResult)) {
				if ("1".equals(checkAttentionResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) checkAttentionResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");

					if (list != null && list.size() > 0) {
						// isattentioned 1 means already followed: grey "已关注". Any other value
						// shows green "+ 关注". Empty Rows leave the button and state unchanged.
						int isattention = StringUtils.toInt(list.get(0).get("isattentioned"));
						if (isattention == 1) {
							isAttentiion = true;
							textView_guanzhu.setText("已关注");
							textView_guanzhu.setTextColor(0xff909090);
						} else {
							isAttentiion = false;
							textView_guanzhu.setText("+ 关注");
							textView_guanzhu.setTextColor(0xff45c01a);
						}
					}
				} else {
					// A failure code is treated as not followed.
					isAttentiion = false;
					textView_guanzhu.setText("+ 关注");
					textView_guanzhu.setTextColor(0xff45c01a);
				}

			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 添加或取消关注
	 */
	private void attentionResultHandle() {
		try {

			operationLimit = false;
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != attentionResult && !"".equals(attentionResult)) {
				if ("1".equals(attentionResult.get("code"))) {

					// Result code 0x1001 lets the launching activity see that the follow state
					// changed.
					GaoShou_His_Center.this.setResult(0x1001);

					// On success the local state flips, since the server applied the opttype
					// chosen from the old state.
					isAttentiion = isAttentiion ? false : true;

					if (isAttentiion) {
						// After a new follow, the task list is reloaded when the task conditions
						// from setData hold; xbTaskResultHandle can then announce a task this
						// follow completed.
						if (StringUtils.isNotEmpty(biz.getUcode()) && !"2".equals(biz.getUserType())) {
							loadData(REQUEST_XUE_BI_TASK_HANDLE);
						}
						textView_guanzhu.setText("已关注");
						// The fan count changes locally by one, for example "12" becomes 13 after
						// following, and fansNum keeps the new text for the next toggle.
						int num = Integer.valueOf(fansNum) + 1;
						fansNum = num + "";
						tvFans.setText("粉丝   " + num);
						textView_guanzhu.setTextColor(0xff909090);
					} else {
						textView_guanzhu.setText("+ 关注");
						int num = Integer.valueOf(fansNum) - 1;
						fansNum = num + "";
						tvFans.setText("粉丝   " + num);
						textView_guanzhu.setTextColor(0xff45c01a);
					}
				} else {
					String errorCode = String.valueOf(attentionResult.get("data"));
					// When a failed response's data is the string "109", the state flips and the
					// button is redrawn, but the fan count and activity result are left alone.
					if ("109".equals(errorCode)) {
						isAttentiion = isAttentiion ? false : true;
						if (!isAttentiion) {
							textView_guanzhu.setText("+ 关注");
							textView_guanzhu.setTextColor(0xff45c01a);
						} else {
							textView_guanzhu.setText("已关注");
							textView_guanzhu.setTextColor(0xff909090);
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pending messages are dropped so queued results cannot update views of a destroyed
		// activity.
		handler.removeCallbacksAndMessages(null);
	}

	@SuppressWarnings("unchecked")
	private void xbTaskResultHandle() {
		try {
			// isFirst stays true when xbTaskList is empty on arrival. A load that returned no
			// tasks therefore makes the next load count as the first again.
			Boolean isFirst = true;
			if (progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != xbTaskResult && !"".equals(xbTaskResult)) {
				if ("200".equals(xbTaskResult.get("code"))) {
					// A non-empty list means an earlier load happened: the old lists are cleared
					// and this response is compared with the stored no_complete baseline.
					if (xbTaskList.size() > 0) {
						isFirst = false;
						xbTaskList.clear();
						no_complete2.clear();

					}
					have_complete = new ArrayList<TaskEntity>();
					Map<String, Object> data = (Map<String, Object>) xbTaskResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("taskList");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						TaskEntity taskEntity = new TaskEntity();

						// isDone is normalized through toInt, so it is compared below as the
						// string "1".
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
						// On the first load only unfinished tasks are recorded, as the baseline.
						// Later loads split tasks into have_complete and no_complete2.
						if (isFirst) {
							if (!taskEntity.getIsDone().equals("1")) {
								no_complete.add(taskEntity);
							} else {
								continue;
							}
						} else {
							if (taskEntity.getIsDone().equals("1")) {
								have_complete.add(taskEntity);
							} else {
								no_complete2.add(taskEntity);
							}
						}

					}

					// The task icon appears only when the latest load returned at least one task.
					if (null != xbTaskList && xbTaskList.size() > 0) {
						iv_xb_task.setVisibility(View.VISIBLE);
					} else {
						iv_xb_task.setVisibility(View.GONE);
					}
					if (!isFirst) {
						// A task that was unfinished at the previous load and is finished now
						// triggers the congratulation dialog. Only the first match is shown.
						if (ifHaveNewTask()) {
							xbTaskDoneDialog(no_complete.get(hPosition));
						}
						// The current unfinished tasks become the new baseline. Example: the
						// baseline [A,B] and a load with A done and B not done show A's dialog,
						// and the baseline becomes [B].
						if (no_complete2.size() > 0) {
							no_complete.clear();
							for (int i = 0; i < no_complete2.size(); i++) {
								no_complete.add(no_complete2.get(i));
							}
						} else {
							no_complete.clear();
						}
					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 找到完成任务的
	 * 
	 * @return 是否有之前未完成、现在已完成的任务
	 */
	public Boolean ifHaveNewTask() {
		// Compares IDs of previous-unfinished and current-finished tasks and stores the first
		// matching index of no_complete in hPosition; have_complete must already be filled by
		// xbTaskResultHandle.
		Boolean b = false;

		if (no_complete.size() > 0) {
			for (int i = 0; i < no_complete.size(); i++) {
				if (have_complete.size() > 0) {
					for (int j = 0; j < have_complete.size(); j++) {
						if (no_complete.get(i).getID().equals(have_complete.get(j).getID())) {
							hPosition = i;
							b = true;
							return b;
						}
					}
				}
			}
		}
		return b;
	}

	private void xbTaskDialog(List<TaskEntity> xbTaskList) {
		// The dialog is shown before its window content is set, so the custom layout replaces the
		// default AlertDialog content.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);

		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);

		// The adapter receives the list passed in, which is the activity's xbTaskList, so it shows
		// the most recent load.
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context, xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);

		iv_dismiss.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});

	}

	private void xbTaskDoneDialog(TaskEntity taskEntity) {

		// Built like xbTaskDialog: shown first, then given the congratulation layout. Both the
		// close icon and the confirm button only dismiss it.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);
		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);

		// The message is built as HTML so the task description stands out in orange between grey
		// text, followed by the task reward as the number of 学分.
		tv_text.setText(Html.fromHtml(
				"<font color='#333333'>恭喜你完成学分任务</font><font color='#F98300'>" + taskEntity.getTASK_DESC()
						+ "</font><font color='#333333'>，获得" + taskEntity.getTASK_REWARD() + "个学分</font>"));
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
