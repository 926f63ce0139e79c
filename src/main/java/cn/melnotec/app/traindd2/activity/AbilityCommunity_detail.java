/*
 * Shows one community topic in full and lets the user act on it: like it, comment, tip its author,
 * follow, report, share or delete it. `onCreate` reads the extras and builds state in a fixed
 * order, then fires the first requests: follow status, topic header and page 1 of comments. Every
 * xUtils reply is posted to the one `handler` with its own `what` code. The handler stores the
 * parsed map in a matching field and calls a result method, which updates the views and shared
 * state such as `pageNo`, `ccts`, `hotTopic2`, `tempisAttention` and `surplusscore`. Learner-coin
 * task replies are compared with the previous reply so that a task finished in between triggers a
 * congratulation dialog.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.SaveProEntity;
import cn.melnotec.app.entiy.TaskEntity;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_detail_adapter;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_gridviewAdapter;
import cn.melnotec.app.traindd2.adapter.XueBiTaskListAdapter;
import cn.melnotec.app.traindd2.adapter.originalresult_adapter;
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
import cn.melnotec.app.utils.UploadImage;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.NoScrollListView;
import cn.melnotec.app.view.answer_detail_popwindow2;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class AbilityCommunity_detail extends BaseBackActivity {
	/**
	 * `what` code of the reply to liking a comment in the list; the handler reloads comment page 1
	 * whenever it arrives.
	 */
	private static final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE = 0x30c;
	/**
	 * Used both as the request flag passed to `loadData(int)` and as the `what` code of its reply,
	 * so one constant ties the request to its handler branch.
	 */
	private static final int REQUEST_XUE_BI_TASK_HANDLE = 0x1ab;

	/**
	 * Each Map field below holds the latest parsed reply of one request type and is written only
	 * by the handler branch for that `what` code. The result method it calls then reads the same
	 * field.
	 */
	private Map<String, Object> OriginalResult;
	private Map<String, Object> attentionResult;
	private Map<String, Object> canChatTopiclist;
	private Map<String, Object> checkAttentionResult;
	private Map<String, Object> commentZanResult;
	private Map<String, Object> dashang_Result;
	private Map<String, Object> deleteThisResult;
	private Map<String, Object> hotTopicResult;
	private Map<String, Object> nengoScoreResult;
	private Map<String, Object> publisResult;
	private Map<String, Object> xbTaskResult;
	private Map<String, Object> zan_Result;
	AbilityCommunity_detail_adapter adapter;
	private AnimationDrawable animationDrawable;
	AudioPlayer audioPlayer;
	Button button_back;
	Button button_upload;
	private Button btn_delate_this;
	BottomSheetDialog dialog;
	EditText editText;
	NoScrollGridView gridView;
	/**
	 * Index into `no_complete` of the task that `ifHaveNewTask` found newly finished. It is read
	 * right after to build the done dialog.
	 */
	private int hPosition;
	/**
	 * Tasks marked done in the latest task reply. The list is rebuilt on each reply after the
	 * first one.
	 */
	private List<TaskEntity> have_complete;
	HotTopic hotTopic2;
	ImageView hot_imageview;

	LinearLayout linearLayout;
	LinearLayout layout_bottom;
	LinearLayout layout_edittext;
	LinearLayout layout_ds;
	LinearLayout layout_pl;
	LinearLayout layout_share;
	LinearLayout layout_yuanchuang;
	ImageView imageView_de;
	NoScrollListView listView;
	NoScrollListView listView_Original;
	RelativeLayout layout_sp;
	RelativeLayout layout_yuyin;
	PullToRefreshScrollView scrollView;
	private DialogLoad progressDialog;
	/**
	 * Tasks still open as of the previous task reply; `ifHaveNewTask` compares them against
	 * `have_complete`.
	 */
	private List<TaskEntity> no_complete;
	/**
	 * Open tasks of the latest reply; after the comparison they are copied into `no_complete` to
	 * serve as the baseline for the next reply.
	 */
	private List<TaskEntity> no_complete2;

	ImageView imageView_sp;
	ImageView imageView_tx;
	ImageView imageView_yuyin;

	ImageView zan_img;
	TextView zan_textView;
	TextView textView_nickname;
	TextView textView_title;
	TextView textView_content;
	TextView textView_plNum;
	TextView pl_num;
	TextView textView_more_Original;
	TextView textView_time1;
	TextView textView_time2;
	private ImageView iv_xb_task;
	/**
	 * Total comment count reported by the server; `canChatListResultHanlde` compares it with the
	 * loaded count to set `isMore`.
	 */
	int total;
	private DisplayImageOptions options;
	/**
	 * Gift tier chosen in the tip sheet, one of "1" to "4"; the first tier is preselected so a tip
	 * sent without tapping a tier uses it.
	 */
	String giftid = "1";
	String voice = "";
	/**
	 * Single callback for every reply. Its checks are separate ifs, not else-ifs, so each message
	 * runs whichever branches match its `arg1` and `what`. Codes such as 101, 102 and 104, which
	 * other methods send, match no branch here. Returning false lets the Handler's own
	 * `handleMessage` run as well. Any exception raised in a branch or a result method is caught
	 * at the bottom and passed to `ExceptionUtil`.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			try {
				// `arg1` 1, 2 and 3 are share outcomes posted by `ShareUtils`, which receives this
				// handler. A success also records analytics and refreshes the coin tasks for
				// logged-in users whose type is not "2".
				if (msg.arg1 == 1) {
					Tools.showInfo(context, "分享成功");
					AnalysisTools.shareSuccess(context, "2", hottopicid,
							biz.getUcode(), "");
					AnalysisTools.addAbilityValue(biz.getUcode(), "11",
							hottopicid, "", biz.getLableName(), "0.1",
							biz.getAbilityLable(), "", "", "0", "4", "话题分享");
					AnalysisTools.sendMessage2(biz.getUcode(), "11", "5",
							hottopicid, "分享社区话题");
					if (StringUtils.isNotEmpty(biz.getUcode())
							&& !"2".equals(biz.getUserType()))
						loadData(REQUEST_XUE_BI_TASK_HANDLE);
				}
				if (msg.arg1 == 2)
					Tools.showInfo(context, "分享出错");
				if (msg.arg1 == 3)
					Tools.showInfo(context, "分享取消");
				// Code 50 comes from a pull-up when `isMore` is false. It only ends the refresh
				// animation and says everything is loaded.
				if (msg.what == 50) {
					scrollView.onRefreshComplete();
					Toast.makeText(getApplicationContext(), "已经加载完成", Toast.LENGTH_SHORT).show();
				}
				if (msg.what == 100) {
					canChatTopiclist = (Map<String, Object>) msg.obj;
					if (canChatTopiclist != null) {
						LogUtil.i(TAG,
								new StringBuilder().append("评论列表")
										.append(canChatTopiclist.toString())
										.toString());
					}
					canChatListResultHanlde();
				}
				if (msg.what == 200) {
					attentionResult = (Map<String, Object>) msg.obj;
					if (attentionResult != null) {
						LogUtil.i(TAG, "attentionResult:"
								+ attentionResult.toString());
					}
					attentionResultHandle();
				}
				if (msg.what == 500) {
					publisResult = (Map<String, Object>) msg.obj;
					if (publisResult != null) {
						LogUtil.i(TAG, publisResult.toString());
					}
					publishResultHandle();
				}
				if (msg.what == 550) {
					zan_Result = (Map<String, Object>) msg.obj;
					if (zan_Result != null) {
						LogUtil.i(TAG, zan_Result.toString());
					}
					showzan_Result();
				}
				if (msg.what == 600) {
					hotTopicResult = (Map<String, Object>) msg.obj;
					if (hotTopicResult != null) {
						LogUtil.i(TAG,
								new StringBuilder("热话题详情")
										.append(hotTopicResult.toString())
										.toString());
					}
					hotTopicDetailResultHandle(hotTopicResult, null,
							"请求热话题详情失败");
				}
				if (msg.what == 800) {
					checkAttentionResult = (Map<String, Object>) msg.obj;
					if (checkAttentionResult != null) {
						LogUtil.i(TAG, "checkAttentionResult:"
								+ checkAttentionResult.toString());
					}
					checkAttentionResultHandle();
				}
				if (msg.what == 250) {
					deleteThisResult = (Map<String, Object>) msg.obj;
					if (deleteThisResult != null) {
						LogUtil.i(TAG, "deleteThisResult:"
								+ deleteThisResult.toString());
					}
					if (progressDialog.isShowing())
						progressDialog.dismiss();
					// The delete reply uses "200" as its success code, unlike the "1" that the
					// topic, comment and follow replies use. Success returns result code 0x1005 to
					// the caller and closes the screen.
					if (deleteThisResult == null
							|| "".equals(deleteThisResult)) {
						Tools.showInfo(context, "网络不给力哦！");
						return false;
					}
					if ("200".equals(deleteThisResult.get("code"))) {
						Tools.showInfo(context, "删除成功！");
						setResult(0x1005);
						finish();
						return false;
					}
					Tools.showInfo(context, "删除失败！");

				}
				if (msg.what == 300) {
					OriginalResult = (Map<String, Object>) msg.obj;
					if (OriginalResult != null) {
						LogUtil.i(TAG, "原创列表:"
								+ OriginalResult.toString());
					}
					OriginalResultHandle();
				}
				// The comment-like result is only logged. The whole comment list is reloaded from
				// page 1 so the like counts shown come from the server.
				if (msg.what == REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE) {
					commentZanResult = (Map<String, Object>) msg.obj;
					if (commentZanResult != null) {
						LogUtil.i(TAG, new StringBuilder("点赞数据：")
								.append(commentZanResult.toString()).toString());
					}
					pageNo = 1;
					getpinglun();
				}
				// Code 350 is posted by `OriginalResultHandle` once `hotTopics` is filled. A fresh
				// adapter is bound each time.
				if (msg.what == 350) {
					originalresult_adapter adapter = new originalresult_adapter(
							getApplicationContext(), hotTopics);
					listView_Original.setAdapter(adapter);
				}
				if (msg.what == 1600) {
					nengoScoreResult = (Map<String, Object>) msg.obj;
					if (nengoScoreResult != null) {
						LogUtil.i("能go学币数据", new StringBuilder("能go学币数据：")
								.append(nengoScoreResult.toString()).toString());
					}
					resultMyCredit();
				}
				if (msg.what == 1500) {
					dashang_Result = (Map<String, Object>) msg.obj;
					if (dashang_Result != null) {
						LogUtil.i("打赏", dashang_Result.toString());
					}
					// A successful tip closes the bottom sheet and refreshes the coin tasks,
					// because tipping may complete one.
					if (dashang_Result == null
							|| "".equals(dashang_Result)) {
						return false;
					}
					if ("200".equals(dashang_Result.get("code"))) {
						Toast.makeText(getApplicationContext(), "打赏成功", Toast.LENGTH_SHORT)
								.show();
						dialog.dismiss();

						if (StringUtils.isNotEmpty(biz.getUcode())
								&& !"2".equals(biz.getUserType()))
							loadData(REQUEST_XUE_BI_TASK_HANDLE);
					} else {
						Toast.makeText(getApplicationContext(), "打赏失败", Toast.LENGTH_SHORT)
								.show();
					}

				}
				if (msg.what == REQUEST_XUE_BI_TASK_HANDLE) {
					xbTaskResult = (Map<String, Object>) msg.obj;
					if (xbTaskResult != null) {
						LogUtil.i(TAG, new StringBuilder("学币任务：")
								.append(xbTaskResult.toString()).toString());
					}
					xbTaskResultHandle();
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
	/**
	 * Tag for `LogUtil` output; it is initialised before `onCreate`, so handler branches can use
	 * it.
	 */
	String TAG = AbilityCommunity_detail.class.getSimpleName();
	List<CanChatTopic> ccts = new ArrayList<CanChatTopic>();
	/**
	 * Next comment page to request, starting at 1. See `canChatListResultHanlde` for how it
	 * advances.
	 */
	int pageNo = 1;
	String hottopicid = "";
	/**
	 * False once every comment reported by `total` has been loaded. Pull-up then stops requesting.
	 */
	Boolean isMore = true;
	int width;
	/**
	 * Whether the topic was liked on this screen, "no" or "yes". It is returned to the caller
	 * under "zan" on back.
	 */
	String zan = "no";
	/**
	 * Current follow state of the topic. It picks the opttype of the next follow request and the
	 * first action-sheet label.
	 */
	private Boolean tempisAttention = Boolean.valueOf(false);
	/**
	 * Label of the first action-sheet button; kept in step with `tempisAttention` by both
	 * attention result methods.
	 */
	String isguanzhu = "关注";
	String video = "";
	String shareTitile = "";
	String content_ = "";
	/**
	 * Image URLs of the topic header, rebuilt by `initheadView` and read by the image viewer and
	 * the grid.
	 */
	List<properties2> properties2s = new ArrayList();
	/**
	 * Image for sharing; empty until `initheadView` finds a video cover or a first picture,
	 * otherwise the default share image is used.
	 */
	String img_Shar = "";
	String frompage = "";
	String iszan = "";
	String memberid = "";
	String singleId = "";
	/**
	 * Up to three other originals by the same author, filled by `OriginalResultHandle` and bound
	 * on code 350.
	 */
	List<HotTopic> hotTopics = new ArrayList();
	private String publishUcoe;
	private SaveProEntity saveProEntity;
	answer_detail_popwindow2 popwindow;
	/**
	 * Remaining coin balance as a string. The tip check compares against it, and it stays "0"
	 * until a balance reply succeeds.
	 */
	String surplusscore = "0";
	private List<TaskEntity> xbTaskList;
	/**
	 * Click handler for the insufficient-balance popup: cancel closes it, the add button opens the
	 * top-up screen first and then closes it.
	 */
	OnClickListener listener = new OnClickListener() {
		public void onClick(View v) {
			if (v.getId() == R.id.button_cancle) {
				popwindow.dismiss();
			}
			if (v.getId() == R.id.button_add) {
				enterPage(NengoTopUpActivity.class);
				popwindow.dismiss();
			}
		}
	};

	/**
	 * The "initValues" bundle must be present and carry "theme_id"; without the bundle `b` is null
	 * and the screen fails at once. `setData` must run before `initview`, because `initview`
	 * registers a completion listener on `audioPlayer`, which `setData` creates.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ability_community_detail);
		Bundle b = getIntent().getBundleExtra("initValues");
		hottopicid = b.getString("theme_id");
		if (b.containsKey("saveProEntity"))
			saveProEntity = (SaveProEntity) b.getSerializable("saveProEntity");

		if (b.containsKey("frompage"))
			frompage = b.getString("frompage");

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		width = metric.widthPixels;
		init();
		setData();
		initview();
		addListeners();
		// 800 is the `what` code that `checkAttentionResultHandle` handles; the first action-sheet
		// label depends on this reply.
		requestDataHandle(Integer.valueOf(800));
		getshuju();
		getpinglun();
	}

	private void initview() {
		// Swipe-back is turned off here, before the views are looked up and the listeners
		// registered.
		setSwipeBackEnable(false);
		progressDialog = new DialogLoad(context);
		layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		iv_xb_task = (ImageView) findViewById(R.id.iv_xb_task);
		layout_pl = (LinearLayout) findViewById(R.id.layout_pl);
		layout_ds = (LinearLayout) findViewById(R.id.layout_ds);
		layout_share = (LinearLayout) findViewById(R.id.layout_share);
		zan_img = (ImageView) findViewById(R.id.abilitycommunity_detail_zanimg);
		zan_textView = (TextView) findViewById(R.id.abilitycommunity_detail_zanNum);
		editText = (EditText) findViewById(R.id.qinqiquan_listview_item_activity_edittext);
		button_upload = (Button) findViewById(R.id.qinqiquan_listview_item_activity_upload);
		listView = (NoScrollListView) findViewById(R.id.AbilityCommunity_detail_pull);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.AbilityCommunity_detail_ScrollView);
		linearLayout = (LinearLayout) findViewById(R.id.AbilityCommunity_detail_menu);
		button_back = (Button) findViewById(R.id.AbilityCommunity_detail_back);
		imageView_tx = (ImageView) findViewById(R.id.AbilityCommunity_detail_tx);
		textView_nickname = (TextView) findViewById(R.id.AbilityCommunity_detail_nickname);
		textView_time1 = (TextView) findViewById(R.id.AbilityCommunity_detail_time);
		textView_time2 = (TextView) findViewById(R.id.AbilityCommunity_detail_time2);
		textView_content = (TextView) findViewById(R.id.AbilityCommunity_detail_content);
		textView_plNum = (TextView) findViewById(R.id.AbilityCommunity_detail_huifuNum);
		hot_imageview = (ImageView) findViewById(R.id.AbilityCommunity_detail_hotimageview);
		btn_delate_this = (Button) findViewById(R.id.btn_delate_this);
		layout_edittext = (LinearLayout) findViewById(R.id.layout_edittext);
		textView_title = (TextView) findViewById(R.id.abilitycommunity_itema_textView_title);
		layout_yuanchuang = (LinearLayout) findViewById(R.id.layout_yuanchuang);
		textView_more_Original = (TextView) findViewById(R.id.textview_More_Original);
		listView_Original = (NoScrollListView) findViewById(R.id.listview_Original);
		pl_num = (TextView) findViewById(R.id.pl_num);

		// Only a caller passing frompage "1" gets the delete button; any other value, including
		// the default empty string, hides it.
		if ("1".equals(frompage))
			btn_delate_this.setVisibility(View.VISIBLE);
		else
			btn_delate_this.setVisibility(View.GONE);

		// Opened from "detail" or "original", the screen shows the like/comment/tip/share bar and
		// hides the comment input. Any other origin shows the input directly.
		if ((frompage.equals("detail")) || (frompage.equals("original"))) {
			layout_bottom.setVisibility(View.VISIBLE);
			layout_edittext.setVisibility(View.GONE);
		} else {
			layout_bottom.setVisibility(View.GONE);
			layout_edittext.setVisibility(View.VISIBLE);
		}
		imageView_de = (ImageView) findViewById(R.id.abilitycommunity_detail_imageview);
		layout_sp = (RelativeLayout) findViewById(R.id.layout_detail_sp);
		imageView_sp = (ImageView) findViewById(R.id.abilitycommunity_detail_imageview_SP);
		layout_yuyin = (RelativeLayout) findViewById(R.id.layout_detail_yuyin);
		imageView_yuyin = (ImageView) findViewById(R.id.abilitycommunity_detail_imageview_yuyin);
		gridView = (NoScrollGridView) findViewById(R.id.abilitycommunity_detail_gridview);
		scrollView.getRefreshableView().scrollTo(0, 0);
		gridView.setSelector(new ColorDrawable(0));
		adapter = new AbilityCommunity_detail_adapter(this, ccts);
		listView.setAdapter(adapter);
		linearLayout.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showPictureActionSheet();
			}
		});
		// Back from the title bar sends the same result as `onBackPressed`: code 20 with the like
		// flag and the header comment count.
		button_back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("zan", zan);
				bundle.putString("num", textView_plNum.getText().toString()
						.trim());
				intent.putExtras(bundle);
				setResult(20, intent);
				finish();
			}
		});
		// Pull-down restarts at page 1, and `canChatListResultHanlde` then clears the list.
		// Pull-up asks for page `pageNo` only while `isMore` holds; otherwise it posts code 50 to
		// end the animation.
		scrollView
				.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						pageNo = 1;
						getpinglun();
					}

					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						if (isMore.booleanValue()) {
							getpinglun();
						} else {
							handler.sendEmptyMessage(50);
						}
					}
				});
		button_upload.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Posting needs a logged-in ucode, otherwise the login screen opens. Text with
				// emoji is URL-encoded before it is sent. Empty text is refused, and the field is
				// cleared before the background upload starts.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					String content = editText.getText().toString();
					if (BaseBackActivity.containsEmoji(editText.getText().toString())) {
						content = URLEncoder.encode(editText.getText()
								.toString());
					}
					if (content.equals("")) {
						Toast.makeText(getApplicationContext(), "内容不能为空",
								Toast.LENGTH_SHORT).show();
					} else {
						if (BaseBackActivity.containsEmoji(content)) {
							URLEncoder.encode(content);
						}
						editText.setText("");
						publishcommentDate(content);
					}
				}
			}
		});
		imageView_sp.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("playurl", video);
				enterPage(VideoPlayActivity.class, bundle);
			}
		});
		// Tapping the voice icon stops playback while audio plays. Otherwise it starts the frame
		// animation and plays the `voice` URL, or shows a failure toast if the topic has no voice.
		imageView_yuyin.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ((audioPlayer != null) && (audioPlayer.isPlaying())) {
					audioPlayer.stop();
					animationDrawable.stop();
				} else if (audioPlayer != null) {
					try {
						if (!audioPlayer.isPlaying()) {
							if (voice.equals("")) {
								Toast.makeText(getApplicationContext(), "播放失败",
										Toast.LENGTH_SHORT).show();
							} else {
								addAudioAnimation(imageView_yuyin);
								audioPlayer.play(voice);
							}
						} else
							removeAudioAnimation(imageView_yuyin);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			}
		});
		// When a clip ends, the animation stops and the static playing frame is restored. This
		// needs `animationDrawable`, which `addAudioAnimation` set when playback began.
		audioPlayer
				.setOnCompletionPlayListener(new AudioPlayer.OnCompletionPlayListner() {
					public void onCompletion() {
						removeAudioAnimation(imageView_yuyin);
						imageView_yuyin
								.setBackgroundResource(R.drawable.audio_playing_03);
					}
				});
		// The single large image opens the picture viewer at index 0. Every entry is built from
		// each image's small-icon URL.
		imageView_de.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				List<Picture> pictureLists = new ArrayList();
				for (int w = 0; w < properties2s.size(); w++) {
					Picture picture = new Picture();
					String pic = properties2s.get(w)
							.getSicon();
					String spic = properties2s.get(w)
							.getSicon();
					picture.setIcon(pic);
					picture.setSicon(spic);
					pictureLists.add(picture);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("pictureLists",
						(Serializable) pictureLists);
				bundle.putInt("position", 0);
				enterPage(PictureManagerActivity.class, bundle);
			}
		});
		// Grid taps open the same viewer as the large image, starting at the tapped position,
		// which matches an index in `properties2s` since the grid adapter is built on that list.
		gridView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				List<Picture> pictureLists = new ArrayList();
				for (int w = 0; w < properties2s.size(); w++) {
					Picture picture = new Picture();
					String pic = properties2s.get(w)
							.getSicon();
					String spic = properties2s.get(w)
							.getSicon();
					picture.setIcon(pic);
					picture.setSicon(spic);
					pictureLists.add(picture);
				}
				Bundle bundle = new Bundle();
				bundle.putSerializable("pictureLists",
						(Serializable) pictureLists);
				bundle.putInt("position", position);
				enterPage(PictureManagerActivity.class, bundle);
			}

		});
		// Liking a comment posts objtype "11" with opttype "0" for the comment at `position` in
		// `ccts`. Logged-out users are identified by the device MAC instead of ucode. The reply
		// arrives as `REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE`.
		adapter.setOnAdapterClick(new AbilityCommunity_detail_adapter.OnItemClickListener() {
					public void zanClick(int position) {
						HttpUtils http = new HttpUtils();
						http.configCurrentHttpCacheExpiry(1000L);
						handler.sendEmptyMessage(101);
						RequestParams params = RequestUtils.getRequestParams();
						if (StringUtils.isNotEmpty(biz.getUcode())) {
							params.addBodyParameter("ucode", biz.getUcode());
						} else {
							String phonemac = StringUtils
									.getMacAddress(context);
							params.addBodyParameter("phonemac", phonemac);
						}
						params.addBodyParameter("objid",
								ccts.get(position).getId());
						params.addBodyParameter("objtype", "11");
						params.addBodyParameter("opttype", "0");
						http.send(
								HttpRequest.HttpMethod.POST,
								RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
								params,
								new MyHttpRequestCallBack(
										handler,
										AbilityCommunity_detail.REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE));
						LogUtil.i(
								TAG,
								new StringBuilder("赞接口：")
										.append(Tools
												.getRequstUrl(
														params,
														RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL))
										.toString());
					}

					public void iconClick(int position) {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", ccts.get(position)
								.getUcode());
						Intent intent = new Intent(context, HisCenterActivity.class);
						intent.putExtra("initValues", bundle);
						startActivity(intent);
					}
				});
		// `isSoFastClick` drops repeated taps. The loading dialog stays up until the code 250
		// reply dismisses it.
		btn_delate_this.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!isSoFastClick()) {
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					loadDeleteThis();
				}
			}

		});
		// Login is checked through a new `StatusRecordBiz` rather than `biz`. A topic already
		// liked, meaning `iszan` is "1", only shows a toast and sends no request.
		zan_img.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				StatusRecordBiz statusRecordBiz = new StatusRecordBiz(
						getApplicationContext());
				if (StringUtils.isEmpty(statusRecordBiz.getUcode())) {
					Intent intent = new Intent(getApplicationContext(),
							MyLoginActivity.class);
					startActivity(intent);
				} else if (!iszan.equals("1"))
					addzan(hottopicid, statusRecordBiz.getUcode());
				else {
					Toast.makeText(getApplicationContext(), "已点赞",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Shows the comment input and the action bar together, then raises the keyboard.
		layout_pl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				layout_edittext.setVisibility(View.VISIBLE);
				layout_bottom.setVisibility(View.VISIBLE);
				openkeybord();
			}
		});
		layout_ds.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dashang_pop();
			}
		});
		// The share image falls back to a default image under `RequestConstant.baseUrl` unless
		// `initheadView` set `img_Shar`. The link is the detail URL plus "&id=" and the topic id.
		// The outcome comes back on `handler` through `arg1`.
		layout_share.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				String imageUrl = "";
				if (StringUtils.isEmpty(imageUrl)) {
					imageUrl = RequestConstant.baseUrl
							+ "views/default/images/share/experience.jpg";
				}
				if (!img_Shar.equals("")) {
					imageUrl = img_Shar;
				}

				String shareTitle = StringUtils
						.toString("社区");
				String shareurl = new StringBuilder(
						RequestConstant.hotopicdetailUrl).append("&id=")
						.append(hottopicid).toString();

				// The share text is at most the first 40 characters of the decoded content, or of
				// the raw content when it cannot be decoded.
				String shareText = StringUtils.getSubString(StringUtils.urlDecode(content_), 40);

				ShareUtils.showShare(false, null,
						getApplicationContext(), handler, shareTitle,
						shareText, imageUrl, shareurl, false);
			}
		});
		// Both ways into the originals list pass the author id and single id taken from the
		// header. They read `hotTopic2`, so they rely on the header reply having arrived.
		textView_more_Original.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("theme_id", hottopicid);
				bundle.putString("memberid", memberid);
				bundle.putString("singleId", singleId);
				bundle.putString("name", hotTopic2.getNickname());
				enterPage(Original_activity.class, bundle);
			}

		});
		listView_Original
				.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Bundle bundle = new Bundle();
						bundle.putString("theme_id", hottopicid);
						bundle.putString("memberid", memberid);
						bundle.putString("singleId", singleId);
						bundle.putString("name", hotTopic2.getNickname());
						enterPage(Original_activity.class, bundle);
					}

				});

		// The task icon is made visible only by `xbTaskResultHandle` when tasks exist. The dialog
		// shows the list from the latest reply.
		iv_xb_task.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				if (!isSoFastClick()) {
					xbTaskDialog(xbTaskList);
				}

			}
		});
	}

	/**
	 * Asks the server to delete this topic for the current user; the reply is handled on code 250.
	 */
	private void loadDeleteThis() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("theme_id", hottopicid);
		params.addQueryStringParameter("ucode", biz.getUcode());
		http.send(HttpMethod.GET, RequestConstant.REQUEST_PERSON_COMMUNITY_DELETE_URL, params,
				new MyHttpRequestCallBack(handler, 250));

	}

	/**
	 * 查询用户剩余学币
	 */
	private void loadData() {
		// Runs from every `onResume`. The reply is code 1600, and `resultMyCredit` stores the
		// balance in `surplusscore` for the tip check.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000L);
		RequestParams params = RequestUtils.getRequestParams();
		handler.sendEmptyMessage(101);
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("opttype", "0");
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.sample.example/members/findMemberscore.do", params,
				new MyHttpRequestCallBack(handler, 1600));
	}

	/**
	 * The image must be an AnimationDrawable resource. It is kept in `animationDrawable` so that
	 * later stop calls can reach it.
	 */
	protected void addAudioAnimation(ImageView imageView) {
		imageView.setImageResource(R.drawable.audio_playing_animation);
		animationDrawable = ((AnimationDrawable) imageView.getDrawable());
		animationDrawable.start();
	}

	/**
	 * Besides resetting the icon, this also stops the player. It expects `addAudioAnimation` to
	 * have run before, otherwise `animationDrawable` is null.
	 */
	protected void removeAudioAnimation(ImageView imageView) {
		animationDrawable.stop();
		imageView.setImageResource(R.drawable.audio_playing_03);
		audioPlayer.stop();
	}

	/**
	 * The action-sheet theme is set before the sheet is built. Index 0 follows or unfollows
	 * according to `tempisAttention`, index 1 opens the report screen with `hotTopic2`, and index
	 * 2 shares exactly as the share bar does.
	 */
	private void showPictureActionSheet() {
		setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet
				.createBuilder(this, getSupportFragmentManager())
				.setCancelButtonTitle("取消")
				.setOtherButtonTitles(isguanzhu,"举报",
						"分享")
				.setCancelableOnTouchOutside(true)
				.setListener(new ActionSheet.ActionSheetListener() {
					public void onOtherButtonClick(ActionSheet actionSheet,
							int index) {
						switch (index) {
						case 0:
							RequestAddAndCancleAttention(tempisAttention);
							break;
						case 1:
							Bundle bundle = new Bundle();
							bundle.putSerializable("shuju", hotTopic2);
							AbilityCommunity_detail.this.enterPage(
									AbilityCommunity_Report.class, bundle);
							break;
						case 2:
							String imageUrl = "";
							if (StringUtils.isEmpty(imageUrl)) {
								imageUrl = RequestConstant.baseUrl
										+ "views/default/images/share/experience.jpg";
							}
							if (!img_Shar.equals("")) {
								imageUrl = img_Shar;
							}

							String shareTitle = StringUtils
									.toString("社区");
							String shareurl = new StringBuilder(
									RequestConstant.hotopicdetailUrl)
									.append("&id=").append(hottopicid)
									.toString();

							String shareText = StringUtils.getSubString(StringUtils.urlDecode(content_), 40);

							ShareUtils.showShare(false, null,
									getApplicationContext(), handler,
									shareTitle, shareText, imageUrl, shareurl,
									false);
						}
					}

					public void onDismiss(ActionSheet actionSheet,
							boolean isCancel) {
					}
				}).show();
	}

	/**
	 * Creates the player and the task lists before `initview` and any task reply use them. The
	 * first task request goes out only for logged-in users whose type is not "2".
	 */
	protected void setData() {
		audioPlayer = new AudioPlayer();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.sperror2)
				.showImageOnLoading(R.drawable.sperror2)
				.showImageOnFail(R.drawable.sperror2).cacheInMemory(true)
				.cacheOnDisk(true).build();
		xbTaskList = new ArrayList<TaskEntity>();
		no_complete = new ArrayList<TaskEntity>();
		no_complete2 = new ArrayList<TaskEntity>();

		if (StringUtils.isNotEmpty(biz.getUcode())
				&& !"2".equals(biz.getUserType())) {
			loadData(REQUEST_XUE_BI_TASK_HANDLE);
		}
	}

	protected void addListeners() {
		// Opens the publisher's profile page. It does nothing until the header reply has set
		// `publishUcoe`.
		imageView_tx.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if (publishUcoe != null) {
					if (biz.getUcode().equals(publishUcoe)) {
						bundle.putString("ucode", publishUcoe);
						Intent intent = new Intent(context, HisCenterActivity.class);
						intent.putExtra("initValues", bundle);
						startActivity(intent);

					} else {
						bundle.putString("ucode", publishUcoe);
						Intent intent = new Intent(context, HisCenterActivity.class);
						intent.putExtra("initValues", bundle);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * Requests comment page `pageNo` with 20 rows. The user is identified by ucode when logged in,
	 * by MAC otherwise, and the reply is code 100.
	 */
	public void getpinglun() {
		HttpUtils http = new HttpUtils();
		RequestParams params2 = RequestUtils.getRequestParams();
		params2.addBodyParameter("pageNo", String.valueOf(pageNo));
		params2.addBodyParameter("pageRows", String.valueOf(20));
		params2.addBodyParameter("theme_id", hottopicid);
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params2.addBodyParameter("ucode", biz.getUcode());
		} else {
			String phonemac = StringUtils.getMacAddress(context);
			params2.addBodyParameter("phonemac", phonemac);
		}
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.sample.example/theme/findThemePostList.do", params2,
				new MyHttpRequestCallBack(handler, 100));
		LogUtil.i(
				TAG,
				Tools.getRequstUrl(params2,
						"http://api.sample.example/theme/findThemePostList.do"));
	}

	/**
	 * A missing reply only ends the refresh and reports a network problem, leaving `pageNo` and
	 * the list untouched.
	 */
	public void canChatListResultHanlde() {
		handler.sendEmptyMessage(104);
		if ((canChatTopiclist == null) || ("".equals(canChatTopiclist))) {
			scrollView.onRefreshComplete();
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		if ("1".equals(canChatTopiclist.get("code"))) {
			Map<String, Object> data = (Map<String, Object>) canChatTopiclist
					.get("data");
			// Page 1 replaces the list, and later pages append to it. With a total of 45, three
			// pulls give 20, then 40, then 45 items: `isMore` becomes false at 45 and `pageNo`
			// ends at 4.
			if ((pageNo == 1) && (ccts != null) && (ccts.size() > 0)) {
				ccts.clear();
			}
			total = StringUtils.toInt(data.get("Total"));
			if (total == 0) {
			}
			List<Map<String, Object>> lists = (List) data.get("Rows");
			for (int index = 0; index < lists.size(); index++) {
				Map<String, Object> item = (Map) lists.get(index);
				CanChatTopic cct = new CanChatTopic();
				cct.setId(StringUtils.toString(item.get("id")));
				cct.setIstop(StringUtils.toString(item.get("istop")));
				cct.setNickname(StringUtils.toString(item
						.get("nickname")));
				cct.setSicon(StringUtils.toString(item.get("sicon")));
				cct.setIcon(StringUtils.toString(item.get("icon")));
				cct.setCreate_userid(StringUtils.toString(item
						.get("create_userid")));
				cct.setContent(StringUtils.toString(item.get("content")));
				cct.setCreate_time(StringUtils.toString(item
						.get("create_time")));
				cct.setReview_num(StringUtils.toString(item
						.get("review_num")));
				cct.setZan_num(StringUtils.toString(item.get("zan_num")));
				cct.setTheme_id(StringUtils.toString(item.get("theme_id")));
				cct.setUicon(StringUtils.toString(item.get("uicon")));
				cct.setBrowse_num(StringUtils.toString(item
						.get("browse_num")));
				cct.setUsicon(StringUtils.toString(item.get("usicon")));
				cct.setUcode(StringUtils.toString(item.get("ucode")));
				cct.setTitle(StringUtils.toString(item.get("title")));
				cct.setAddress(StringUtils.toString(item.get("address")));
				cct.setMlevel(StringUtils.toString(item.get("mlevel")));
				// `iszaned` goes through `toInt`, so a missing or non-numeric value becomes "0"
				// rather than an empty string.
				cct.setIszaned(new StringBuilder().append(
						StringUtils.toInt(item.get("iszaned"))).toString());
				ccts.add(cct);
			}
			adapter.updata(ccts);
			isMore = ccts.size() >= total ? false : true;
			// pageNo always points at the next page to request. Pull-down, a like and a newly
			// posted comment reset it to 1.
			pageNo += 1;
			scrollView.onRefreshComplete();
			// This counter shows how many comments are loaded so far, not the server's total.
			pl_num.setText(new StringBuilder().append(ccts.size()).toString());
		} else {
			scrollView.onRefreshComplete();
			Tools.showInfo(context, R.string.get_hot_topic_false);
		}
	}

	/**
	 * opttype "1" is sent while the topic is followed and "0" while it is not, so a tap on the
	 * first sheet button switches the current state. The reply is code 200.
	 */
	private void RequestAddAndCancleAttention(boolean isAttentiion) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		http.configCurrentHttpCacheExpiry(100L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("objid", hottopicid);
		params.addQueryStringParameter("objtype", "2");
		params.addQueryStringParameter("fromapp", "1");
		if (isAttentiion)
			params.addQueryStringParameter("opttype", "1");
		else {
			params.addQueryStringParameter("opttype", "0");
		}
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.sample.example/members/addAttention.do", params,
				new MyHttpRequestCallBack(handler, 200));
		LogUtil.i(
				TAG,
				Tools.getRequstUrl(params,
						"http://api.sample.example/members/addAttention.do"));
	}

	private void attentionResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if ((attentionResult == null) || ("".equals(attentionResult))) {
				return;
			}

			// On success the flag is inverted. Becoming followed sets the label to unfollow,
			// records ability analytics and refreshes coin tasks, while unfollowing restores the
			// follow label.
			if ("1".equals(attentionResult.get("code"))) {
				this.tempisAttention = Boolean
						.valueOf(!this.tempisAttention.booleanValue());
				if (this.tempisAttention.booleanValue()) {
					tempisAttention = Boolean.valueOf(true);
					isguanzhu = "取消关注";
					Toast.makeText(getApplicationContext(), "添加关注成功", Toast.LENGTH_SHORT).show();
					AnalysisTools.addAbilityValue(biz.getUcode(), "11",
							hottopicid, "", "", "0.1", "", "", "", "0", "5",
							"话题关注");

					if (StringUtils.isNotEmpty(biz.getUcode())
							&& !"2".equals(biz.getUserType()))
						loadData(REQUEST_XUE_BI_TASK_HANDLE);
				} else {
					tempisAttention = Boolean.valueOf(false);
					isguanzhu = "关注";
					Toast.makeText(getApplicationContext(), "取消关注成功", Toast.LENGTH_SHORT).show();
				}
			} else {
				String.valueOf(attentionResult.get("data"));
				this.tempisAttention = Boolean
						.valueOf(!this.tempisAttention.booleanValue());
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The upload runs on its own thread. The signed parameters (appkey, timestamp, sign) and the
	 * comment go through `UploadImage`, which reports back to `handler` with code 500. Empty
	 * content is left out of the request.
	 */
	private void publishcommentDate(final String leaveMessage) {
		handler.sendEmptyMessage(101);
		Thread thread = new Thread() {
			public void run() {
				UploadImage imageUpload = new UploadImage(handler);
				String timestamp = StringUtils.createTimestamp();
				Map<String, Object> param = new HashMap();
				param.put("appkey", "YOUR_APP_KEY");
				param.put("timestamp", timestamp);
				param.put("sign", StringUtils.createSign(timestamp));
				param.put("fromapp", "1");
				param.put("data_type", "0");
				param.put("ucode", biz.getUcode());

				if (!StringUtils.isEmpty(leaveMessage)) {
					param.put("content", leaveMessage);
				}
				param.put("theme_id", hottopicid);
				param.put("address", biz.getCityname());
				imageUpload.upload(param,
						RequestConstant.REQUEST_ADD_TOPIC_URL, 500);
				LogUtil.i(
						TAG,
						Tools.getRequstUrl(param,
								RequestConstant.REQUEST_ADD_TOPIC_URL));
			}
		};
		thread.start();
	}

	/**
	 * The keyboard is hidden before any outcome is reported. On success the bottom bar layout
	 * chosen in `initview` is restored and page 1 is reloaded.
	 */
	private void publishResultHandle() {
		try {
			hiddenKeyBoard();
			handler.sendEmptyMessage(102);
			if ((publisResult == null) || ("".equals(publisResult))) {
				Tools.showInfo(this, R.string.network_not_work);
			} else if ("1".equals(publisResult.get("code"))) {
				Tools.showInfo(this, "提交成功");
				if ((frompage.equals("detail"))
						|| (frompage.equals("original"))) {
					layout_bottom.setVisibility(View.VISIBLE);
					layout_edittext.setVisibility(View.GONE);
				} else {
					layout_bottom.setVisibility(View.GONE);
					layout_edittext.setVisibility(View.VISIBLE);
				}
				hiddenKeyBoard();
				AnalysisTools.sendMessage2(biz.getUcode(), "11", "2",
						hottopicid, "评论社区话题");

				AnalysisTools.addAbilityValue(biz.getUcode(), "11",
						hottopicid, "", "", "0.1", "", "", "", "0", "6",
						"话题评论");

				this.pageNo = 1;
				getpinglun();

				// The header count is increased locally, for example "7" becomes "8". A
				// non-numeric text throws here and ends in the catch below, so the coin tasks are
				// then not refreshed.
				int plnum = Integer.valueOf(
						this.textView_plNum.getText().toString().trim())
						.intValue();
				textView_plNum.setText(new StringBuilder().append(plnum + 1)
						.toString());
				if (StringUtils.isNotEmpty(biz.getUcode())
						&& !"2".equals(biz.getUserType())) {
					loadData(REQUEST_XUE_BI_TASK_HANDLE);
				}
			} else {
				Tools.showInfo(this, "提交失败");
				String.valueOf(publisResult.get("data"));
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Playback and animation stop when the screen leaves the foreground. A browse analytics event
	 * is sent on every pause.
	 */
	protected void onPause() {
		if ((this.audioPlayer != null) && (this.audioPlayer.isPlaying())) {
			this.audioPlayer.stop();
			this.animationDrawable.stop();
		}
		AnalysisTools.sendMessage2(biz.getUcode(), "11", "3", hottopicid,
				"浏览社区话题");
		super.onPause();
	}

	/**
	 * Hands back the like flag and the comment count under result code 20 before the default back
	 * handling closes the screen.
	 */
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("zan", zan);
		bundle.putString("num", textView_plNum.getText().toString().trim());
		intent.putExtras(bundle);
		setResult(20, intent);
		super.onBackPressed();
	}

	/**
	 * Loads the topic itself; logged-out users send no ucode. The reply is code 600 and goes to
	 * `hotTopicDetailResultHandle`.
	 */
	public void getshuju() {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("theme_id", hottopicid);
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.sample.example/theme/findThemeById.do", params,
				new MyHttpRequestCallBack(handler, 600));
	}

	/**
	 * The handler passes null as the list, so the clear step never runs on that path. Only the
	 * first row is used: an empty Rows list throws and is caught below without any message.
	 */
	public void hotTopicDetailResultHandle(Map<String, Object> result,
			List HotTopics, String failMsg) {
		try {
			if ((result == null) || ("".equals(result))) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}

			if ("1".equals(result.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) result
						.get("data");
				if ((HotTopics != null) && (pageNo == 1) && (result != null)
						&& (result.size() > 0))
					HotTopics.clear();
				List<Map<String, Object>> lists = (List) data.get("Rows");
				Map<String, Object> map = lists
						.get(0);
				initheadView(map);
			} else {
				Tools.showInfo(context, failMsg);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Copies the header fields into the views and shared fields. `properties2s` is rebuilt on each
	 * call, and `memberid` and `singleId` are stored for the originals screens.
	 */
	public void initheadView(Map<String, Object> map) {
		content_ = StringUtils.toString(map.get("content"));
		voice = StringUtils.toString(map.get("voice"));
		video = StringUtils.toString(map.get("video"));
		publishUcoe = StringUtils.toString(map.get("ucode"));

		String thisuicon = StringUtils.toString(map.get("uicon"));
		String strbros = StringUtils.toString(map.get("browse_num"));
		if (StringUtils.isNotEmpty(strbros)) {
			int sum = StringUtils.toInt(strbros) + 1;
			strbros = StringUtils.toString(Integer.valueOf(sum));
		}
		hotTopic2 = new HotTopic();
		hotTopic2.setTitle(StringUtils.toString(map.get("title")));
		hotTopic2
				.setCreate_userid(StringUtils.toString(map.get("create_userid")));

		hotTopic2.setZannum(StringUtils.toString(map.get("zannum")));

		hotTopic2.setIszan(StringUtils.toString(map.get("iszan")));
		iszan = StringUtils.toString(map.get("iszan"));
		hotTopic2.setUsicon(StringUtils.toString(map.get("uicon")));
		hotTopic2.setNickname(StringUtils.toString(map.get("nickname")));

		hotTopic2
				.setCreate_time(StringUtils.toString(map.get("createtime")));
		hotTopic2.setContent(this.content_);
		hotTopic2.setIsattent(StringUtils.toString(map.get("isattened")));
		hotTopic2.setCateName(StringUtils.toString(map.get("catename")));
		// `themeiconlst` must be present in the reply, since its size is read without a null
		// check. Each entry's URLs go through `getImgUrl` before they are stored.
		List<Map<String, Object>> list = (List) map.get("themeiconlst");
		if (properties2s.size() > 0) {
			properties2s.clear();
		}
		for (int i = 0; i < list.size(); i++) {
			Map<String, Object> data2 = (Map<String, Object>) list
					.get(i).get("properties");
			String sicon = StringUtils.toString(data2.get("sicon"));
			String icon = StringUtils.toString(data2.get("icon"));

			LogUtil.i("tag", new StringBuilder(String.valueOf(sicon))
					.append("sicon").toString());
			properties2 properties21 = new properties2();
			properties21.setSicon(StringUtils.getImgUrl(sicon));
			properties21.setIcon(StringUtils.getImgUrl(icon));
			properties2s.add(properties21);
		}

		if (StringUtils.toString(map.get("istop")).equals("1"))
			hot_imageview.setVisibility(View.VISIBLE);
		else {
			hot_imageview.setVisibility(View.GONE);
		}
		Glide.with(context).load(StringUtils.getImgUrl(thisuicon))
				.error(R.drawable.usericon_default)
				.bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200).into(imageView_tx);

		zan_textView.setText(StringUtils.toString(map.get("zannum")));
		if ((iszan != null) && (iszan.length() > 0) && (iszan.equals("1")))
			zan_img.setBackgroundResource(R.drawable.icon_zan_yellowup);
		else {
			zan_img.setBackgroundResource(R.drawable.icon_commentlist_unzan);
		}
		memberid = hotTopic2.getCreate_userid();
		singleId = StringUtils.toString(map.get("singleid"));

		textView_nickname.setText(StringUtils.urlDecode(StringUtils
					.toString(map.get("nickname"))));
		textView_time1.setText(this.hotTopic2.getCateName());
		// The "个人原创" category shows the title and loads other originals by the same author. That
		// block stays hidden when the screen was opened from the originals list itself.
		if (this.hotTopic2.getCateName().equals("个人原创")) {
			textView_title.setVisibility(View.VISIBLE);
			textView_title.setText(this.hotTopic2.getTitle());
			if (!frompage.equals("original")) {
				get_Original(hotTopic2.getCreate_userid(),
						StringUtils.toString(map.get("singleid")));
				layout_yuanchuang.setVisibility(View.VISIBLE);
			} else {
				layout_yuanchuang.setVisibility(View.GONE);
			}
		} else {
			textView_title.setVisibility(View.GONE);
			layout_yuanchuang.setVisibility(View.GONE);
		}

		textView_time2.setText(StringUtils.showTime(StringUtils
				.toString(map.get("createtime"))));

		// Content is URL-decoded for display. If decoding fails with IllegalArgumentException, the
		// raw text is shown instead.
		if (!StringUtils.toString(map.get("content")).equals("")) {
			try {
				String content = URLDecoder.decode(StringUtils.toString(map
						.get("content")));
				textView_content.setText(content);
			} catch (IllegalArgumentException e) {
				textView_content.setText(StringUtils.toString(map
						.get("content")));
			}
		}
		textView_plNum.setText(StringUtils.toString(map.get("post_num")));

		StringUtils.toString(map.get("type"));
		// One media area is chosen in priority order: none, video, voice, then pictures. A topic
		// with both video and voice shows only the video. A video or the first picture also
		// becomes the share image.
		if ((video.equals(""))
				&& (voice.equals(""))
				&& (properties2s
						.size() < 1)) {
			imageView_de.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			layout_sp.setVisibility(View.GONE);
			layout_yuyin.setVisibility(View.GONE);
		} else if (!video.equals("")) {
			imageView_de.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			layout_sp.setVisibility(View.VISIBLE);
			layout_yuyin.setVisibility(View.GONE);

			Glide.with(this)
					.load(StringUtils.getImgUrl(StringUtils.toString(map
							.get("videoicon"))))
					.placeholder(R.drawable.sperror).error(R.drawable.sperror)
					.override(600, 600).into(imageView_sp);
			img_Shar = StringUtils.getImgUrl(StringUtils.toString(map
					.get("videoicon")));
		} else if (!voice.equals("")) {
			imageView_de.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
			layout_sp.setVisibility(View.GONE);
			layout_yuyin.setVisibility(View.VISIBLE);
		} else if (properties2s
				.size() > 0) {
			// One picture is shown large and capped at 600 by 600 pixels. Two or more go to the
			// grid, whose adapter is given the screen width measured in `onCreate`.
			if (properties2s
					.size() == 1) {
				imageView_de.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				layout_sp.setVisibility(View.GONE);
				layout_yuyin.setVisibility(View.GONE);

				Glide.with(this)
						.load(StringUtils
								.getImgUrl(properties2s.get(0)
										.getIcon())).override(600, 600)
						.placeholder(R.drawable.sperror2)
						.error(R.drawable.sperror2).into(imageView_de);

				this.gridView.setColumnWidth(0);
				img_Shar = StringUtils
						.getImgUrl(properties2s.get(0)
								.getSicon());
			} else if (properties2s
					.size() > 1) {
				this.gridView.setColumnWidth(3);
				imageView_de.setVisibility(View.GONE);
				gridView.setVisibility(View.VISIBLE);
				layout_sp.setVisibility(View.GONE);
				layout_yuyin.setVisibility(View.GONE);
				img_Shar = StringUtils
						.getImgUrl(properties2s.get(0)
								.getSicon());
				gridView.setAdapter(new AbilityCommunity_gridviewAdapter(
						getApplicationContext(), properties2s.size(), width,
						properties2s));
			} else if (properties2s
					.size() == 0) {
				imageView_de.setVisibility(View.GONE);
				gridView.setVisibility(View.GONE);
				layout_sp.setVisibility(View.GONE);
				layout_yuyin.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Asks whether the user follows this topic (objtype "2"). The reply arrives under the given
	 * `what`, 800 from `onCreate`.
	 */
	private void requestDataHandle(int what) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("objid", hottopicid);
		params.addQueryStringParameter("objtype", "2");
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.sample.example/members/checkIsAttentioned.do",
				params, new MyHttpRequestCallBack(handler, what));
	}

	/**
	 * Sets the follow flag and label from the first row's `isattentioned`. A missing reply, a
	 * failed one or empty rows leave the defaults, not followed and "关注".
	 */
	private void checkAttentionResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if ((checkAttentionResult == null)
					|| ("".equals(checkAttentionResult))) {
				return;
			}

			if ("1".equals(checkAttentionResult
					.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) checkAttentionResult
						.get("data");
				List<Map<String, Object>> list = (List) data.get("Rows");
				if ((list != null) && (list.size() > 0)) {
					Map<String, Object> item = (Map) list.get(0);
					int isattention = StringUtils.toInt(
							item.get("isattentioned"));
					if (isattention == 1) {
						tempisAttention = Boolean.valueOf(true);
						isguanzhu = "取消关注";
					} else {
						tempisAttention = Boolean.valueOf(false);
						isguanzhu = "关注";
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Likes the topic itself with objtype "30", unlike comment likes, which use "11". The reply is
	 * code 550.
	 */
	public void addzan(String id, String ucode) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("objid", id);
		params.addBodyParameter("objtype", "30");
		params.addBodyParameter("ucode", ucode);
		params.addBodyParameter("opttype", "0");
		LogUtil.i("http",
				Tools.getRequstUrl(params,
						RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
		http.send(HttpRequest.HttpMethod.POST,
				RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
				new MyHttpRequestCallBack(handler, 550));
	}

	public void showzan_Result() {
		if ((zan_Result == null) || ("".equals(zan_Result))) {
			Tools.showInfo(getApplicationContext(), R.string.network_not_work);
			return;
		}
		// On success the icon changes, and the count text is parsed and increased, so "12" becomes
		// "13". `zan` becomes "yes" for the caller, and coin tasks are refreshed for eligible
		// users.
		if ("1".equals(zan_Result.get("code"))) {
			zan_img.setBackgroundResource(R.drawable.icon_zan_yes10);
			Toast.makeText(getApplicationContext(), "点赞成功!", Toast.LENGTH_SHORT)
					.show();
			int i = Integer.valueOf(
					zan_textView.getText().toString().trim()).intValue();
			zan_textView.setText(new StringBuilder().append(i + 1).toString());
			zan = "yes";

			AnalysisTools.sendMessage2(biz.getUcode(), "11", "1",
					hottopicid, "点赞社区话题");
			if (StringUtils.isNotEmpty(biz.getUcode())
					&& !"2".equals(biz.getUserType()))
				loadData(REQUEST_XUE_BI_TASK_HANDLE);
		} else {
			Tools.showInfo(getApplicationContext(), "点赞失败");
		}
	}

	/**
	 * `hotTopics` is emptied before the request so the reply refills it from scratch. Paging goes
	 * in the body and the filters in the query. The reply is code 300.
	 */
	public void get_Original(String userid, String singleId) {
		hotTopics.clear();
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("pageNo", "1");
		params.addBodyParameter("pageRows", "100");
		params.addQueryStringParameter("myType", "2");
		params.addQueryStringParameter("memberid", userid);
		params.addQueryStringParameter("singleId", singleId);
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		http.send(HttpRequest.HttpMethod.GET,
				"http://api.sample.example/theme/findTheme.do", params,
				new MyHttpRequestCallBack(handler, 300));
	}

	/**
	 * At most three rows are kept: five rows give three items, two rows give two. A missing reply
	 * changes nothing, so the previous list stays bound.
	 */
	public void OriginalResultHandle() {
		if ((OriginalResult == null) || ("".equals(OriginalResult))) {
		} else if ("1".equals(OriginalResult.get("code"))) {
			List<Map<String, Object>> lists = (List) ((Map) OriginalResult
					.get("data")).get("Rows");
			int size = 0;
			if (lists.size() > 3)
				size = 3;
			else {
				size = lists.size();
			}
			for (int index = 0; index < size; index++) {
				Map<String, Object> item = (Map) lists.get(index);
				HotTopic ht = new HotTopic();
				ht.setObjtype(new StringBuilder()
						.append(StringUtils.toInt(item.get("objtype")))
						.toString());
				ht.setClub_name(StringUtils.toString(item.get("nickname")));
				ht.setId(StringUtils.toString(item.get("id")));
				ht.setZannum(StringUtils.toString(item.get("zannum")));
				ht.setIszan(StringUtils.toString(item.get("iszan")));
				ht.setIstop(StringUtils.toString(item.get("istop")));
				ht.setNickname(StringUtils.toString(item
						.get("nickname")));
				ht.setSicon(StringUtils.toString(item.get("sicon")));
				ht.setIcon(StringUtils.toString(item.get("icon")));
				ht.setCreate_userid(StringUtils.toString(item
						.get("create_userid")));
				ht.setPost_num(StringUtils.toString(item.get("post_num")));
				ht.setContent(StringUtils.toString(item.get("content")));
				ht.setIs_show(StringUtils.toString(item.get("is_show")));
				ht.setTitle(StringUtils.toString(item.get("title")));
				ht.setCreate_time(StringUtils.toString(item
						.get("create_time")));
				ht.setUicon(StringUtils.toString(item.get("uicon")));
				ht.setBrowse_num(StringUtils.toString(item
						.get("browse_num")));
				ht.setUsicon(StringUtils.toString(item.get("usicon")));
				ht.setUcode(StringUtils.toString(item.get("ucode")));
				ht.setIsattened(StringUtils.toString(item.get("isattened")));
				ht.setCreatetime(StringUtils
						.toString(item.get("createtime")));
				ht.setIsattent(StringUtils.toString(item.get("isattent")));
				ht.setCateName(StringUtils.toString(item.get("catename")));
				ht.setVideoicon(StringUtils.toString(item.get("videoicon")));
				ht.setVideo(StringUtils.toString(item.get("video")));
				ht.setVoice(StringUtils.toString(item.get("voice")));
				ht.setType(StringUtils.toString(item.get("type")));
				// Each row must carry a `tlist` array; its pictures go into a per-item list, and
				// the item's URLs are trimmed but not passed through `getImgUrl`.
				List<Map<String, Object>> list_pic = (List) item
						.get("tlist");
				List<properties2> properties2s = new ArrayList<properties2>();
				if (list_pic.size() > 0) {
					for (int i = 0; i < list_pic.size(); i++) {
						Map<String, Object> data2 = (Map<String, Object>) list_pic
								.get(i).get("properties");
						properties2 pr = new properties2();
						pr.setCreatetime(StringUtils.toString(data2
								.get("createtime")));
						pr.setId(StringUtils.toString(data2.get("id")));
						pr.setIcon(StringUtils.toString(data2.get("icon"))
								.trim());
						pr.setObjtype(StringUtils.toString(data2
								.get("objtype")));
						pr.setObjid(StringUtils
								.toString(data2.get("objid")));
						pr.setName(StringUtils.toString(data2.get("name")));
						pr.setClubsid(StringUtils.toString(data2
								.get("clubsid")));
						pr.setUserid(StringUtils.toString(data2.get("userid")));
						pr.setSicon(StringUtils.toString(data2.get("sicon"))
								.trim());

						properties2s.add(pr);
						StringUtils.toString(data2.get("icon")).trim();
					}
				}
				ht.setProperties2List(properties2s);
				this.hotTopics.add(ht);
			}
			this.handler.sendEmptyMessage(350);
		}
	}

	/**
	 * Only a reply with code "1" and at least one row updates `surplusscore`; otherwise the
	 * earlier balance stays.
	 */
	protected void resultMyCredit() {
		try {
			handler.sendEmptyMessage(102);
			if ((nengoScoreResult == null) || ("".equals(nengoScoreResult))) {
				return;
			}

			if ("1".equals(nengoScoreResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) nengoScoreResult
						.get("data");
				List<Map<String, Object>> list = (List) data.get("Rows");
				if ((list != null) && (list.size() > 0)) {
					Map<String, Object> item = (Map) list.get(0);
					surplusscore = StringUtils.toString(item
							.get("surplusscore"));
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds a new bottom sheet on each call and stores it in `dialog`, which the code 1500
	 * success branch closes later.
	 */
	public void dashang_pop() {
		dialog = new BottomSheetDialog(this);
		View thisview = LayoutInflater.from(context).inflate(
				R.layout.answer_detail_pop, null);
		final LinearLayout layout1 = (LinearLayout) thisview
				.findViewById(R.id.layout_1);
		final LinearLayout layout2 = (LinearLayout) thisview
				.findViewById(R.id.layout_2);
		final LinearLayout layout3 = (LinearLayout) thisview
				.findViewById(R.id.layout_3);
		final LinearLayout layout4 = (LinearLayout) thisview
				.findViewById(R.id.layout_4);
		final TextView textView_Num = (TextView) thisview
				.findViewById(R.id.textView_Num);
		final EditText editText = (EditText) thisview
				.findViewById(R.id.edittext);
		Button button_send = (Button) thisview
				.findViewById(R.id.button_send);

		// The four tiers set the multiplier shown in `textView_Num` to 1, 5, 10 or 20 and `giftid`
		// to "1" to "4". They also highlight the chosen tier and reset the others to black.
		layout1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				textView_Num.setText("1");
				layout1.setBackgroundColor(-10066330);
				layout2.setBackgroundColor(Color.BLACK);
				layout3.setBackgroundColor(Color.BLACK);
				layout4.setBackgroundColor(Color.BLACK);
				giftid = "1";
			}
		});
		layout2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				textView_Num.setText("5");
				layout1.setBackgroundColor(Color.BLACK);
				layout2.setBackgroundColor(-10066330);
				layout3.setBackgroundColor(Color.BLACK);
				layout4.setBackgroundColor(Color.BLACK);
				giftid = "2";
			}
		});
		layout3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				textView_Num.setText("10");
				layout1.setBackgroundColor(Color.BLACK);
				layout2.setBackgroundColor(Color.BLACK);
				layout3.setBackgroundColor(-10066330);
				layout4.setBackgroundColor(Color.BLACK);
				giftid = "3";
			}
		});
		layout4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				textView_Num.setText("20");
				layout1.setBackgroundColor(Color.BLACK);
				layout2.setBackgroundColor(Color.BLACK);
				layout3.setBackgroundColor(Color.BLACK);
				layout4.setBackgroundColor(-10066330);
				giftid = "4";
			}
		});
		// Empty or "0" counts are refused, and a missing login leads to the login screen. The
		// total is multiplier × count, so tier 5 × 3 gives 15. A total above `surplusscore` closes
		// the sheet and opens the top-up popup; otherwise the tip request is sent.
		button_send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if ((editText.getText().toString().equals(""))
						|| (editText.getText().toString().equals("0"))) {
					Toast.makeText(getApplicationContext(), "请输入打赏金额",
							Toast.LENGTH_SHORT).show();
				} else {
					if (biz.getUcode().equals(""))
						toLogin();
					else {
						int Num = StringUtils.toInt(
								textView_Num.getText().toString())
								* StringUtils.toInt(
										editText.getText().toString());
						if (Num > StringUtils.toInt(
								surplusscore)) {
							dialog.dismiss();
							popwindow = new answer_detail_popwindow2(
									getApplicationContext(), listener);
							popwindow.showAtLocation(
									(View) findViewById(R.id.activity_ability_community_detail),
									Gravity.CENTER,
									0, 0);
						} else {
							dashang(new StringBuilder().append(Num).toString(),
									giftid, editText.getText().toString());
						}
					}
				}
			}

		});
		// The sheet content is drawn at 80 percent opacity.
		thisview.setAlpha(0.8F);
		dialog.setContentView(thisview);
		dialog.show();
	}

	/**
	 * The balance is refreshed on every return to the screen, so a top-up made in
	 * `NengoTopUpActivity` is counted in the next tip check.
	 */
	@Override
	protected void onResume() {
		loadData();
		super.onResume();
	}

	/**
	 * The recipient is the topic's creator taken from `hotTopic2`, so the header must be loaded.
	 * `score` is the total and `Num` the raw count. The reply is code 1500.
	 */
	public void dashang(String score, String giftId, String Num) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(2000L);
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("ucode", biz.getUcode());
		params.addQueryStringParameter("themeid", hottopicid);
		params.addQueryStringParameter("type", "1");
		params.addQueryStringParameter("auserid", hotTopic2.getCreate_userid());
		params.addQueryStringParameter("score", score);
		params.addQueryStringParameter("giftId", giftId);
		params.addQueryStringParameter("number", Num);
		http.send(HttpRequest.HttpMethod.GET,
				RequestConstant.Request_ANSWER_DASHANG, params,
				new MyHttpRequestCallBack(handler, 1500));
	}

	/**
	 * 发送学币获取任务的请求
	 */
	private void loadData(int flag) {

		// Any other flag is ignored and sends nothing. The task flag asks for the task list of
		// model "13".
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_XUE_BI_TASK_HANDLE:
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("model", "13");
				http.send(HttpMethod.GET, RequestConstant.REQUEST_XUE_BI_TASK_URL,
						params, new MyHttpRequestCallBack(handler, REQUEST_XUE_BI_TASK_HANDLE));
				break;

			default:
				break;
		}
	}

	/**
	 * 学币任务的请求结果（所有任务）
	 */

	private void xbTaskResultHandle() {
		// `isFirst` is true only when no tasks were stored before this reply. The first reply just
		// records the open tasks. Later replies split tasks into done and open so they can be
		// compared against that baseline.
		try {
			Boolean isFirst = true;
			if (xbTaskResult == null || "".equals(xbTaskResult)) {
				return;
			}
			if ("200".equals(xbTaskResult.get("code"))) {
				if (xbTaskList.size() > 0) {
					xbTaskList.clear();
					no_complete2.clear();
					isFirst = false;
				}
				have_complete = new ArrayList<TaskEntity>();

				Map<String, Object> data = (Map<String, Object>) xbTaskResult.get("data");
				List<Map<String, Object>> list2 = (List<Map<String, Object>>) data.get("taskList");
				for (int i = 0; i < list2.size(); i++) {
					Map<String, Object> item2 = list2.get(i);
					TaskEntity taskEntity = new TaskEntity();
					String isdone = new StringBuilder().append(StringUtils.toInt(item2.get("isDone"))).toString();
					taskEntity.setIsDone(isdone);
					String taskDesc = StringUtils.toString(item2.get("TASK_DESC"));
					taskEntity.setTASK_DESC(taskDesc);
					String modelId = new StringBuilder().append(StringUtils.toInt(item2.get("MODEL_ID"))).toString();
					taskEntity.setMODEL_ID(modelId);
					String doneNum = new StringBuilder().append(StringUtils.toInt(item2.get("doneNum"))).toString();
					taskEntity.setDoneNum(doneNum);
					String taskType = new StringBuilder().append(StringUtils.toInt(item2.get("TASK_TYPE"))).toString();
					taskEntity.setTASK_TYPE(taskType);
					String tasksName = StringUtils.toString(item2.get("TASK_NAME"));
					taskEntity.setTASK_NAME(tasksName);
					String tasksId = new StringBuilder().append(StringUtils.toInt(item2.get("ID"))).toString();
					taskEntity.setID(tasksId);
					String xbNum = new StringBuilder().append(StringUtils.toInt(item2.get("TASK_REWARD"))).toString();
					taskEntity.setTASK_REWARD(xbNum);
					String isopen = new StringBuilder().append(StringUtils.toInt(item2.get("ISOPEN"))).toString();
					taskEntity.setISOPEN(isopen);
					String tasknum = new StringBuilder().append(StringUtils.toInt(item2.get("TASK_NUM"))).toString();
					taskEntity.setTASK_NUM(tasknum);
					// `xbTaskList` gets every task, done or not, and feeds both the entry icon and
					// the list dialog.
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
				if (xbTaskList != null && xbTaskList.size() > 0) { //有学币任务时显示入口
					iv_xb_task.setVisibility(View.VISIBLE);
				} else {
					iv_xb_task.setVisibility(View.GONE);
				}
				//弹框提示
				if (!isFirst) {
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
	 * Returns true on the first task in `no_complete` whose ID also appears in `have_complete`,
	 * and records its index in `hPosition`. Only one finished task is found per reply, even if
	 * several finished.
	 */
	public Boolean ifHaveNewTask() {
		Boolean flag = false;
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
		return flag;
	}

	/**
	 * 弹出学币任务列表对话框
	 */
	private void xbTaskDialog(List<TaskEntity> xbTaskList) {
		// `show()` comes before `setContentView` because an AlertDialog installs its own content
		// when first shown, which would replace a layout set earlier.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_task_layout);

		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		ListView lv_task_list = (ListView) window.findViewById(R.id.lv_task_list);
		XueBiTaskListAdapter taskListAdapter = new XueBiTaskListAdapter(context, xbTaskList);
		lv_task_list.setAdapter(taskListAdapter);

		iv_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * 完成任务弹出的对话框
	 */
	private void xbTaskDoneDialog(TaskEntity taskEntity) {
		// The message is built as HTML so the task description and the reward can appear in a
		// different colour from the surrounding text. Both buttons only close the dialog.
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_xue_bi_haha_layout);

		TextView tv_text = (TextView) window.findViewById(R.id.tv_text);
		ImageView iv_dismiss = (ImageView) window.findViewById(R.id.iv_dismiss);
		Button btn_yes = (Button) window.findViewById(R.id.btn_yes);
		//设置多个样式
		tv_text.setText(Html.fromHtml("<font color='#333333'>恭喜你完成学分任务</font>"
				+ "<font color='#F98300'>" + taskEntity.getTASK_DESC() + "</font>"
				+ "<font color='#333333'>，获得" + taskEntity.getTASK_REWARD() + "个学分</font>"));
		iv_dismiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});
		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dlg.dismiss();
			}
		});

	}
}
