/*
 * Shows one chat topic in full: its author, text, up to eight images, and like and dislike counts.
 * Below that come related topics and a paged comment list. Every server call starts in loadData,
 * which tags the request with a flag; MyHttpRequestCallBack posts the parsed map back to handler
 * under that same flag, and handleMessage stores the map in a field and calls the matching
 * *ResultHandle method. Loading runs as a chain: the detail response fills the header, and only
 * then are related topics, hot comments and the view count requested. The flag operateLimitFlag
 * and the toggles isZan, isCai and iscollect are shared between the click handlers and the result
 * handlers.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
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
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.entiy.CanChatTopicDetail;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter2;
import cn.melnotec.app.traindd2.adapter.TaskTopicCommentListAdapter2.ItemClickListener;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 能聊详情页
 */
public class CanChatTopicDetailActivity extends BaseBackActivity {

	
	/**
	 * Log tag for every LogUtil call in this activity.
	 */
	private final static String TAG = "CanChatTopicDetailActivity";

	@ViewInject(R.id.ll_topic_icon)
	private LinearLayout llIcon;
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	
	@ViewInject(R.id.lv_topic_detail)
	private PullToRefreshScrollView pullList;
	
	@ViewInject(R.id.ll_hot_detail_foot)
	private LinearLayout allview;
	
	@ViewInject(R.id.iv_usericon)
	private ImageView ivUser;
	
	@ViewInject(R.id.iv_topic_guest)
	private ImageView ivUserGuest;
	
	@ViewInject(R.id.tv_topic_name)
	private TextView tvTopicTitle;
	
	@ViewInject(R.id.tv_detail_nickname)
	private TextView tvNickname;
	
	@ViewInject(R.id.tv_detail_delete)
	private TextView tvDelete;

	@ViewInject(R.id.tv_detail_content)
	private TextView tvContent;

	@ViewInject(R.id.tv_detail_starttime)
	private TextView tvStarttime;
	
	@ViewInject(R.id.iv_topic_item_icon1)
	private ImageView ivIcon1;

	@ViewInject(R.id.iv_topic_item_icon2)
	private ImageView ivIcon2;

	@ViewInject(R.id.iv_topic_item_icon3)
	private ImageView ivIcon3;
	
	@ViewInject(R.id.iv_topic_item_icon4)
	private ImageView ivIcon4;
	
	@ViewInject(R.id.iv_topic_item_icon5)
	private ImageView ivIcon5;
	
	@ViewInject(R.id.iv_topic_item_icon6)
	private ImageView ivIcon6;
	
	@ViewInject(R.id.iv_topic_item_icon7)
	private ImageView ivIcon7;
	
	@ViewInject(R.id.iv_topic_item_icon8)
	private ImageView ivIcon8;
	
	@ViewInject(R.id.tv_topic_detail_share)
	private TextView tvShare;
	
	@ViewInject(R.id.tv_topic_detail_agree)
	private TextView tvAgree;
	
	@ViewInject(R.id.tv_topic_detail_cai)
	private TextView tvCai;

	@ViewInject(R.id.tv_topic_detail_comment)
	private TextView tvComment;
	
	@ViewInject(R.id.ll_topic_detail_agree)
	private LinearLayout llAgree;
	
	@ViewInject(R.id.ll_topic_detail_cai)
	private LinearLayout llCai;
	
	@ViewInject(R.id.ll_topic_detail_share)
	private LinearLayout llShare;
	
	@ViewInject(R.id.ll_topic_detail_comment)
	private LinearLayout llComment;
	
	@ViewInject(R.id.ll_topic_new_comment)
	private LinearLayout llNew;
	
	@ViewInject(R.id.iv_topic_comment_line)
	private ImageView ivLine;
	
	@ViewInject(R.id.tv_topic_comment_line)
	private TextView tvLine;
	
	@ViewInject(R.id.tv_comment)
	private TextView tv_comment;
	
	@ViewInject(R.id.lv_topic_expert_opinion)
	private NoScrollListView lvOpinion;
	
	@ViewInject(R.id.lv_topic_new_comment)
	private NoScrollListView lvNew;
	
	@ViewInject(R.id.tv_comment_hot)
	private TextView tvHotComment;
	
	@ViewInject(R.id.tv_comment_new)
	private TextView tvNewComment;
	
	@ViewInject(R.id.ll_detail_experience)
	private LinearLayout ll_detail_experience;
	
	@ViewInject(R.id.ll_question_container)
	private LinearLayout ll_question_container;
	
	@ViewInject(R.id.tv_detail_more_experience)
	private TextView tvMore;
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	
	/**
	 * Loading dialog, shown and hidden only through handler messages 101 and 102 so those calls
	 * always run on the main thread.
	 */
	private DialogLoad progressDialog;

	/**
	 * Total comment count from the last hot or new response; both tabs write it, so it holds
	 * whichever tab loaded last.
	 */
	private int total;

	/**
	 * Stops a second like, dislike, report, comment-like or reply from being sent while one is in
	 * flight. Click handlers set it before calling loadData, and the result handlers, the popup
	 * dismiss listener or share message 103 clear it again.
	 */
	private boolean operateLimitFlag = false;

	private List<Topic> toplist;
	
	private Map<String,Object> hotCommentResult;
	
	private Map<String,Object> experienceDetailResult;
	
	private Map<String, Object> newCommentResult;

	/**
	 * Page numbers for the hot and newest tabs, starting at 1. Pull-up raises a page number before
	 * its request; a failed response lowers it back.
	 */
	protected int pageNoHot;

	protected int pageNoNew;
	
	/**
	 * Backing lists for the two tabs. Page 1 clears a list and later pages append to it.
	 */
	private List<Comment> hotComment;

	private List<Comment> newComment;
	
	/**
	 * One adapter serves both tabs; updateData swaps it between hotComment and newComment
	 * depending on isNew.
	 */
	private TaskTopicCommentListAdapter2 newCommentAdapter;

	/**
	 * True while the list already loaded is shorter than total, which lets pull-up ask for another
	 * page.
	 */
	protected boolean isMoreHot;

	protected boolean isMoreNew;
	
	private Map<String, Object> addAndCancelZanResult;

	private Map<String, Object> addAndCancelCollectResult;

	private Map<String, Object> reportResult;

	private Map<String, Object> commentZanResult;

	/**
	 * The comment that a comment-like or reply request acts on. It must be set by zanClick or
	 * commentClick before loadData builds the request from it.
	 */
	private Comment comment;

	private Map<String, Object> addCommentResult;

	/**
	 * Report reason chosen in the action sheet, sent as the report body.
	 */
	private String content;

	private Map<String, Object> addBrowseNumResult;
	
	private Map<String, Object> addCaiResult;
	
	private Map<String, Object> deleteResult;

	private Map<String, Object> checkZanResult;
	
	private Map<String, Object> checkCollectResult;
	
	private Map<String, Object> checkCaiResult;

	/**
	 * Adapter position of the liked comment, used to write the updated Comment back into the
	 * active list.
	 */
	private int mPosition;

	/**
	 * Whether the current user has liked or disliked the topic, as last reported or toggled. These
	 * values decide the opttype sent with the next toggle request.
	 */
	private boolean isZan = false;
	
	private boolean isCai = false;

	private boolean iscollect = false;
	
	/**
	 * True when the newest tab is selected, false for the hot tab; refresh, paging and reload
	 * paths all branch on it.
	 */
	private boolean isNew = false;

	/** 留言的面板 */
	private PopupWindow popLeaveMessage;
	
	/**
	 * Views inside popLeaveMessage, created in initPopuwindow.
	 */
	private EditText etLeaveMessage;
	
	private Button btnSend;
	
	private String leaveMessage;
	
	/**
	 * Topic passed in by the caller under "canchattopic"; its id and theme id drive every request.
	 */
	private CanChatTopic cct;

	private Map<String, Object> relativeResult;

	private List<CanChatTopic> cctlists;

	/**
	 * Detail built from the server response in showViewCanChatDetail. It stays null until that
	 * response arrives, and the image, avatar and share handlers read it.
	 */
	private CanChatTopicDetail cctpic;

	private String canChatid;

	private String theamId;

	/**
	 * Image used when sharing. It is set to the first post image if there is one; otherwise a
	 * default under RequestConstant.baseUrl is used at share time.
	 */
	private String shareImage;

	private Bundle bundle;

	private int frompage;

	private String str;

	/**
	 * Request flag for the related topics list; it is also the handler message code for that list.
	 */
	private static final int REQUEST_RELATITE_TOPICLIST = 9;
	/** 经验帖详情 */
	public static final int REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE = 11;

	/** 热评 */
	public static final int REQUEST_HOT_COMMENT_RESULT_HANDLE = 12;

	/** 最新 */
	public static final int REQUEST_NEW_COMMENT_RESULT_HANDLE = 13;
	
	/** 点赞 */
	public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 14;

	/** 是否收藏 */
	public static final int REQUEST_CHECK_COLLECT_RESULT_HANDLE = 15;

	/** 添加收藏 */
	public static final int REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE = 16;

	/** 评论点赞 */
	public static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 18;

	/** 帖子举报 */
	public static final int REQUEST_REPORT_RESULT_HANDLE = 19;

	/** 添加帖子浏览量 */
	public static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 20;

	/** 帖子添加回复 */
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 21;

	/** 踩 */
	public static final int REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE = 22;

	/** 删除 */
	public static final int REQUEST_DELETE_RESULT_HANDLE = 23;

	/** 是否点赞 */
	public static final int REQUEST_CHECK_ZAN_RESULT_HANDLE = 24;

	/** 是否踩 */
	public static final int REQUEST_CHECK_CAI_RESULT_HANDLE = 25;
	
	/** 奖学金券data */
	public static final int REQUEST_COUPON_DATA_RESULT_HANDLE = 30;
	
	/** 分享 */
	public static final int REQUEST_COUPON_SHARE_RESULT_HANDLE = 31;
	
	// 分享奖学金券id
	private String couponsid;

	/**
	 * Coupon id and amount from the first coupon row. A non-empty amount other than "0" routes
	 * sharing through the reward dialog and makes a successful share report back with couponsid.
	 */
	private Map<String, Object> couponShareResult;

	private Map<String, Object> couponResult;

	private String couamount;

	private List<Coupon> dataCoupon;
	
	private ScrollView scrollView;

	/**
	 * Controls the empty-state text, padding and image of lvNew.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	
	private int redNum;

	private int blueNum;

	private Map<String, Object> zanRedBlueResult;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			// A malformed response or a missing key throws while the map is cast or parsed; the
			// exception goes to ExceptionUtil.handle and the message is dropped.
			try {
				switch (msg.what) {
				case REQUEST_RELATITE_TOPICLIST:
					relativeResult = (Map<String, Object>) msg.obj;
					if (relativeResult != null) {
						LogUtil.i(TAG, "相关能聊" + relativeResult.toString());
					}
					relativeResultHandle();
					break;
				case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
					experienceDetailResult = (Map<String, Object>) msg.obj;
					if (experienceDetailResult != null) {
						LogUtil.i(TAG, "能聊详情" + experienceDetailResult.toString());
					}
					experienceDetailResultHandle();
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
						LogUtil.i(TAG, "话题点赞,取消赞" + addAndCancelZanResult.toString());
					}
					addAndCancelZanResultHandle();
					break;
				case REQUEST_CHECK_COLLECT_RESULT_HANDLE:
					checkCollectResult = (Map<String, Object>) msg.obj;
					if (checkCollectResult != null) {
						LogUtil.i(TAG, "是否收藏map" + checkCollectResult.toString());
					}
					checkCollectResultHandle();
					break;
				case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
					addAndCancelCollectResult = (Map<String, Object>) msg.obj;
					if (addAndCancelCollectResult != null) {
						LogUtil.i(TAG, "添加取消收藏" + addAndCancelCollectResult.toString());
					}
					addAndCancelResultHandle();
					break;
				case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
					commentZanResult = (Map<String, Object>) msg.obj;
					if (commentZanResult != null) {
						LogUtil.i(TAG, "评论点赞" + commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
				case REQUEST_REPORT_RESULT_HANDLE:
					reportResult = (Map<String, Object>) msg.obj;
					if (reportResult != null) {
						LogUtil.i(TAG, "话题举报" + reportResult.toString());
					}
					reportResultHandle();
					break;
				case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
					// The view count result is only logged. The activity then broadcasts the
					// shared edit action for any receiver of it.
					addBrowseNumResult = (Map<String, Object>) msg.obj;
					if (addBrowseNumResult != null) {
						LogUtil.i(TAG, "请求添加预览数" + addBrowseNumResult.toString());
					}
					Intent intent = new Intent();
					intent.setAction("cn.melnotec.traindd.experience.eidter");
					sendBroadcast(intent);
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					addCommentResult = (Map<String, Object>) msg.obj;
					if (addCommentResult != null) {
						LogUtil.i(TAG, "添加评论回复" + addCommentResult.toString());
					}
					addCommentResultHandle();
					break;
				// A dislike needs no UI update here, so this branch only releases the operation
				// lock and closes the loading dialog.
				case REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE:
					addCaiResult = (Map<String, Object>) msg.obj;
					if (addCaiResult != null) {
						LogUtil.i(TAG, "话题点踩" + addCaiResult.toString());
					}
					operateLimitFlag = false;
					handler.sendEmptyMessage(102);
					break;
				case REQUEST_DELETE_RESULT_HANDLE:
					deleteResult = (Map<String, Object>) msg.obj;
					if (deleteResult != null) {
						LogUtil.i(TAG, "话题删除" + deleteResult.toString());
					}
					deleteResultHandle();
					break;
				case REQUEST_CHECK_ZAN_RESULT_HANDLE:
					checkZanResult = (Map<String, Object>) msg.obj;
					if (checkZanResult != null) {
						LogUtil.i(TAG, "点赞Map" + checkZanResult.toString());
					}
					checkZanResultHandle();
					break;
				case REQUEST_CHECK_CAI_RESULT_HANDLE:
					checkCaiResult = (Map<String, Object>) msg.obj;
					if (checkCaiResult != null) {
						LogUtil.i(TAG, "点踩Map" + checkCaiResult.toString());
					}
					checkCaiResultHandle();
					break;
				case REQUEST_COUPON_DATA_RESULT_HANDLE:
					couponResult = (Map<String, Object>) msg.obj;
					if (couponResult != null) {
						LogUtil.i(TAG, "couponResult--------" + couponResult.toString());
					}
					couponResultHandle();
					break;
				case REQUEST_COUPON_SHARE_RESULT_HANDLE:
					couponShareResult = (Map<String, Object>) msg.obj;
					if (couponShareResult != null) {
						LogUtil.i(TAG, "couponShareResult--------" + couponShareResult.toString());
					}
					break;
				// Code 101 shows the loading dialog. The isShowing checks keep overlapping
				// requests from stacking show or dismiss calls.
				case 101:
					// 显示加载框
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					// 关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Code 103 is the share outcome: arg1 1 means success, 2 error, 3 cancel. The lock
				// is released whatever the outcome.
				case 103:
					// 分享结果
					Platform obj = (Platform) msg.obj;
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1: {
						// A successful share reports to the coupon log only when a non-zero reward
						// amount was loaded.
						if (StringUtils.isNotEmpty(couamount)&&!"0".equals(couamount)) {
							loadData(REQUEST_COUPON_SHARE_RESULT_HANDLE);
						}
						Tools.showInfo(context, "分享成功");
						AnalysisTools.shareSuccess(context, "2",canChatid,biz.getUcode(), "");
					}
						break;
					case 2: {
						Tools.showInfo(context, "分享出错");
					}
						break;
					case 3: {
						Tools.showInfo(context, "分享取消");
					}
						break;

					}
					break;
				// Code 104 stops the pull-to-refresh spinner. Both comment result handlers and the
				// pull-up path send it when there are no more pages.
				case 104:
					// 刷新完成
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
	 * The order matters. addListeners attaches to popLeaveMessage and newCommentAdapter, which are
	 * created in setData, so calling it first would fail on null.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_can_chat_detail1);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Turns the related-topics response into CanChatTopic objects and draws them. The loading
	 * dialog is closed first, so it closes even if parsing fails.
	 */
	protected void relativeResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (relativeResult != null && !"".equals(relativeResult)) {
				// Code "1" is success; the rows are in data.Rows. The creation time is read from
				// key "creat_time" as the response names it.
				if ("1".equals(relativeResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) relativeResult.get("data");
					List<?> lt = (List<?>) mp.get("Rows");
					for (int i = 0; i < lt.size(); i++) {
						Map<String, Object> mp2 = (Map<String, Object>) lt.get(i);
						CanChatTopic cct = new CanChatTopic();
						cct.setId(StringUtils.toString(mp2.get("id")));
						cct.setTheme_id(StringUtils.toString(mp2.get("theme_id")));
						cct.setContent(StringUtils.toString(mp2.get("content")));
						cct.setIcon(StringUtils.toString(mp2.get("icon")));
						cct.setIstop(StringUtils.toString(mp2.get("istop")));
						cct.setNickname(StringUtils.toString(mp2.get("nickname")));
						cct.setCreate_time(StringUtils.toString(mp2.get("creat_time")));
						cct.setReview_num(StringUtils.toString(mp2.get("review_num")));
						cct.setCreate_userid(StringUtils.toString(mp2.get("create_userid")));
						cct.setSicon(StringUtils.toString(mp2.get("sicon")));
						cct.setUicon(StringUtils.toString(mp2.get("uicon")));
						cct.setZan_num(StringUtils.toString(mp2.get("zan_num")));
						cct.setBrowse_num(StringUtils.toString(mp2.get("browse_num")));
						cct.setUcode(StringUtils.toString(mp2.get("ucode")));
						cctlists.add(cct);
					}
					showTopicList();
				} else {
					Tools.showInfo(context, R.string.load_activity_detail_failed);
				}
			} else {
				// A null map means the callback got no parsed response, which is shown as a
				// network failure.
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Rebuilds the related-topics container from cctlists. Each row shows the URL-decoded content,
	 * cut to two lines with an ellipsis.
	 */
	private void showTopicList() {
		ll_question_container.removeAllViews();
		if (cctlists != null) {
			for (int i = 0; i < cctlists.size(); i++) {
				final CanChatTopic cct = cctlists.get(i);
				View viewItem = View.inflate(context, R.layout.answer_growup_listitem, null);
				TextView tvName = (TextView) viewItem.findViewById(R.id.tv_name);
				tvName.setMaxLines(2);
				tvName.setEllipsize(TextUtils.TruncateAt.END);
				ll_question_container.addView(viewItem);
				tvName.setText(StringUtils.urlDecode(cct.getContent()));
				// Adds two-pixel rows in the background colour between entries, inserted after the
				// item just added.
				for (int j = 0; j < cctlists.size() - 1; j++) {
					View view = new View(context);
					view.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2));
					view.setBackgroundColor(getResources().getColor(R.color.color_bg));
					ll_question_container.addView(view);
				}
				// Tapping a related topic opens a new instance of this same activity with that
				// topic as its "canchattopic" extra.
				viewItem.setOnClickListener(new OnClickListener() {
		            public void onClick(View v) {
		            	Bundle bundle = new Bundle();
						bundle.putSerializable("canchattopic", cct);
						enterPage(CanChatTopicDetailActivity.class, bundle);
		            }
		        });
			}
		}
	}

	/**
	 * TargetApi covers setBackground, which needs API 16.
	 */
	@Override
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	protected void setData() {
		setSwipeBackEnable(false);
		btnRight.setVisibility(View.VISIBLE);
		btnRight.setBackground(null);
		btnRight.setText("举报");
		// Without the "initValues" bundle or its "canchattopic" key, canChatid and theamId stay
		// null and every request goes out without them.
		bundle = this.getIntent().getBundleExtra("initValues");
		if (bundle != null && bundle.containsKey("canchattopic")) {
			cct = (CanChatTopic) bundle.getSerializable("canchattopic");
			canChatid = cct.getId();
			theamId = cct.getTheme_id();
		}
		// A placeholder title is shown until the detail response brings the real one.
		tvTopicTitle.setText("热话题标题");
		tvTitle.setText("热话题标题");
		progressDialog = new DialogLoad(context);
		scrollView = pullList.getRefreshableView();
		// Starts the request chain. The detail result later triggers related topics, hot comments
		// and the view count.
		loadData(REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE);
		initPopuwindow();
		toplist = new ArrayList<Topic>();
		cctlists=new ArrayList<>();
		hotComment = new ArrayList<Comment>();
		newComment = new ArrayList<Comment>();
		tvHotComment.setTextColor(getResources().getColor(R.color.color_green_bg));
		// The adapter is first bound to the hot list, matching the hot tab that is highlighted on
		// start.
		newCommentAdapter = new TaskTopicCommentListAdapter2(context, hotComment);
		lvNew.setAdapter(newCommentAdapter);
		listViewEmptyUtils = new ListViewEmptyUtils(context, lvNew);
		// Both tabs start at page 1; pull-down resets them to 1 again.
		pageNoHot = 1;
		pageNoNew = 1;
		loadData(REQUEST_COUPON_DATA_RESULT_HANDLE);

	}

	/**
	 * Re-checks the like state each time the screen returns to the foreground and the user is
	 * logged in, so a login done elsewhere is reflected.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!StringUtils.isEmpty(biz.getUcode())) {
			loadData(REQUEST_CHECK_ZAN_RESULT_HANDLE);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}


	@Override
	protected void addListeners() {
		try {

			//更多能聊
			tvMore.setOnClickListener( new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle=new Bundle();
				bundle.putString("theme_id", theamId);
				enterPage(CanChatLitActivity.class,bundle);
			}
			});

			//返回
			btnLeft.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			//个人中心
			ivUser.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(cctpic.getCreate_userid())) {
						Bundle bundle = new Bundle();
						bundle.putString("hisId", cctpic.getCreate_userid());
						LogUtil.i(TAG, "hisId------------" + cctpic.getCreate_userid());
						enterPage(HisChallengesActivity2.class, bundle);
					}
				}
			});
			
			// The right title button opens the report sheet, after sending logged-out users to
			// login.
			btnRight.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else {
						showActionSheet();
					}
				}
			});

			tvDelete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					createAlertDialog();
				}
			});

			// Each of the eight image views opens the picture viewer on the full post image list,
			// starting at its own index (0 to 7).
			ivIcon1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 0);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});

			ivIcon2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 1);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});

			ivIcon3.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 2);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});

			ivIcon4.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 3);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});

			ivIcon5.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 4);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});

			ivIcon6.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 5);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});

			ivIcon7.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 6);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});

			ivIcon8.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists", (Serializable) cctpic.getList());
					initValues.putInt("position", 7);
					enterPage(PictureManagerActivity.class, initValues);
				}
			});
			
			// Like toggles for logged-in users while no other operation is pending. loadData picks
			// opttype from isZan, so both branches send the same flag.
			llAgree.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (!operateLimitFlag) {
						operateLimitFlag = true;
						if (!isZan) {
							loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
						} else {
							loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
						}
					}
				}
			});
			
			// Dislike follows the same lock rule. opttype comes from isCai, whose only writer is
			// checkCaiResultHandle.
			llCai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE);
					}
				}
			});
			
			// With a reward coupon loaded, sharing goes through the reward dialog first. Otherwise
			// it shares at once with the title, the first 40 characters of the content, the share
			// image and a link carrying the topic id, coupon id and user code.
			llShare.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(couamount)&&!"0".equals(couamount)) {//表示分享有奖学金
						createShareDialog();
					} else {
						if (StringUtils.isEmpty(shareImage)) {
							shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
						}
						String title = StringUtils.toString(cctpic.getTitle());
						String shareurl = RequestConstant.canchatUrl + "&id=" + cct.getId()+ "&couponsId=" + couponsid + "&ucode=" + biz.getUcode();
						LogUtil.i(TAG, "shareurl------" + shareurl);
						String text = StringUtils.getSubString(cctpic.getContent(), 40);//设置分享内容
						ShareUtils.showShare(false, null, CanChatTopicDetailActivity.this.getApplicationContext(),
								handler, title, text, shareImage, shareurl, false);
						}
				}
			});

			// Writing a top-level comment opens PublishCommentActivity1 for a result with request
			// code 4097; onActivityResult reloads the active tab when it returns.
			llComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (StringUtils.isEmpty(biz.getUcode())) {
						toLogin();
					} else{
						Bundle bundle = new Bundle();
						bundle.putString("raidersid", canChatid);
						bundle.putInt("frompage", 1);
						enterPageForResult(PublishCommentActivity1.class, bundle, 4097);
					}
				}
			});

			// Switching to the newest tab moves the underline image to 18dp from the right edge
			// and reloads page 1 of the newest comments.
			tvNewComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isNew = true;
					tvNewComment.setTextColor(getResources().getColor(R.color.color_green_bg));
					tvHotComment.setTextColor(getResources().getColor(R.color.color_333333));
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					params.rightMargin = DensityUtil.dip2px(context, 18);
					ivLine.setLayoutParams(params);
					pageNoNew = 1;
					loadData(REQUEST_NEW_COMMENT_RESULT_HANDLE);
				}
			});

			// Switching to the hot tab moves the underline to 80dp from the right and reloads page
			// 1 of the hot comments.
			tvHotComment.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					isNew = false;
					tvNewComment.setTextColor(getResources().getColor(R.color.color_333333));
					tvHotComment.setTextColor(getResources().getColor(R.color.color_green_bg));
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					params.gravity = Gravity.RIGHT;
					params.rightMargin = DensityUtil.dip2px(context, 80);
					ivLine.setLayoutParams(params);
					pageNoHot = 1;
					loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
				}
			});

			

			// Tapping a comment opens its reply thread with request code 4098. A result code of
			// 4098 reloads the active tab.
			lvNew.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", newCommentAdapter.getItem(position));
					enterPageForResult(CanchatDetailCommentActivity.class, bundle, 4098);
				}
			});

			// Per-row callbacks from the comment adapter. Positions index the list the adapter
			// currently holds, that is hot or newest by isNew.
			newCommentAdapter.setItemClickListener(new ItemClickListener() {

				@Override
				public void zanClick(int position) {
					mPosition = position;
					comment = newCommentAdapter.getItem(mPosition);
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
					initValues.putSerializable("pictureLists",
							(Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 3);
					enterPage(PictureManagerActivity.class, initValues);

				}

				@Override
				public void iv3Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists",
							(Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 2);
					enterPage(PictureManagerActivity.class, initValues);

				}

				@Override
				public void iv2Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists",
							(Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 1);
					enterPage(PictureManagerActivity.class, initValues);

				}

				@Override
				public void iv1Click(int position) {
					Bundle initValues = new Bundle();
					initValues.putSerializable("pictureLists",
							(Serializable) newCommentAdapter.getItem(position).getLists());
					initValues.putInt("position", 0);
					enterPage(PictureManagerActivity.class, initValues);

				}

				@Override
				public void ivClick(int position) {
					if (!StringUtils.isEmpty(newCommentAdapter.getItem(position).getUcode())) {
						if ("1".equals(newCommentAdapter.getItem(position).getIsGuest())) {
							Bundle bundle = new Bundle();
							bundle.putString("guestid", newCommentAdapter.getItem(position).getTeacherid());
							LogUtil.i(TAG, newCommentAdapter.getItem(position).getUcode());
							enterPage(NewTeacherDetailActivity.class, bundle);
						} else {
							Bundle bundle = new Bundle();
							bundle.putString("ucode", newCommentAdapter.getItem(position).getUcode());
							LogUtil.i(TAG, newCommentAdapter.getItem(position).getUcode());
							enterPage(HisCenterActivity.class, bundle);
						}
					}
				}

				@Override
				public void commentClick(int position) {
					showPopupWindow(popLeaveMessage);
					comment = newCommentAdapter.getItem(position);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							openkeybord();
						}
					}, 10);
				}

				@Override
				public void commentMoreClick(int position) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("comment", newCommentAdapter.getItem(position));
					enterPageForResult(CanchatDetailCommentActivity.class, bundle, 4098);
				}
			});

			// Watches layout changes of the footer to detect the soft keyboard closing; see
			// layoutListener.
			allview.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

			// Clearing the lock on dismiss keeps a closed reply panel from blocking later
			// operations.
			popLeaveMessage.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					operateLimitFlag = false;
				}
			});

			// A blank reply is rejected before any request. The lock is released right away in
			// that case, since no result handler will run to release it.
			btnSend.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						leaveMessage = etLeaveMessage.getText().toString().trim();
						if (StringUtils.isEmpty(leaveMessage)) {
							operateLimitFlag = false;
							Tools.showInfo(context, "回复不能为空");
						} else {
							loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
						}
					}
				}
			});

			// Pull-down reloads page 1 of the active tab. Pull-up asks for the next page only
			// while isMoreNew or isMoreHot is true; otherwise it shows "no more" and ends the
			// spinner through message 104.
			pullList.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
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
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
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
	 * Confirming delete sends the delete request; deleteResultHandle finishes the activity on
	 * success.
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// setContentView is called after show(), because an AlertDialog builds its own layout when
		// first shown and would replace a view set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);
		((TextView) window.findViewById(R.id.tv_exit_title)).setText("删除");
		((TextView) window.findViewById(R.id.tv_exit_message)).setText("确定要删除吗？");
		// 确定按钮
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				loadData(REQUEST_DELETE_RESULT_HANDLE);
			}
		});
		Button btn_exit_cancel = (Button) window.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	}

	/**
	 * Builds the reply panel once, as wide as the screen. It is focusable and touchable outside,
	 * with a background drawable so outside touches dismiss it. INPUT_METHOD_NEEDED and
	 * ADJUST_RESIZE let the keyboard open for the EditText and push the panel up.
	 */
	private void initPopuwindow() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
			etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			popLeaveMessage = new PopupWindow(view, metric.widthPixels, LayoutParams.WRAP_CONTENT);
			popLeaveMessage.setOutsideTouchable(true);
			popLeaveMessage.setFocusable(true);
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Anchors the panel to the bottom of the window through btnLeft's window token. It does
	 * nothing if the panel is null or already showing.
	 */
	private void showPopupWindow(PopupWindow popupWindow) {
		try {
			if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
				popupWindow.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Keyboard tracking state for layoutListener: whether the first height was taken, whether a
	 * keyboard is up, and the largest visible bottom seen so far.
	 */
	private boolean mHasInit = false;

	private boolean mHasKeyboard = false;

	private int mHeight;

	// 软键盘收起时关闭留言面板
	private OnGlobalLayoutListener layoutListener = new OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			Rect r = new Rect();
			allview.getWindowVisibleDisplayFrame(r);
			int b = r.bottom;
			if (!mHasInit) {
				mHasInit = true;
				mHeight = r.bottom;
			} else {
				mHeight = mHeight < b ? b : mHeight;
			}
			if (mHasInit && mHeight > b) {
				mHasKeyboard = true;
			}
			if (mHasInit && mHasKeyboard && mHeight == b) {
				mHasKeyboard = false;
				closePopupWindow(popLeaveMessage);
			}
		}
	};

	

	/**
	 * Builds and sends one request per flag. Each callback posts back to handler under the same
	 * flag. configCurrentHttpCacheExpiry sets how long, in milliseconds, a cached GET response may
	 * be reused; 5*1000 is five seconds.
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			RequestParams params;
			switch (flag) {
			// Related topics: page 1 with three rows from the same theme. The current post id is
			// also sent as pid.
			case REQUEST_RELATITE_TOPICLIST:
				http.configCurrentHttpCacheExpiry(5*1000);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("pageNo", "1");
				params.addQueryStringParameter("pageRows", "3");
				params.addQueryStringParameter("theme_id", theamId);
				params.addQueryStringParameter("pid", canChatid);
				http.send(HttpRequest.HttpMethod.GET, "http://api.app-server.example/theme/findThemePostList.do", params,
				new MyHttpRequestCallBack(handler, REQUEST_RELATITE_TOPICLIST));
				break;
			case REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				http.configCurrentHttpCacheExpiry(1000);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("pid", canChatid);
				params.addQueryStringParameter("theme_id", theamId);
				http.send(HttpMethod.GET, RequestConstant.REQUEST_CAN_CAHT_TOPIC_DETAILD, params,
						new MyHttpRequestCallBack(handler, REQUEST_EXPERIENCE_DETAIL_RESULT_HANDLE));
				break;
			// Hot comments, 20 per page, sorted with order "1". ucode is added only when logged
			// in.
			case REQUEST_HOT_COMMENT_RESULT_HANDLE://最热的评论
				http.configCurrentHttpCacheExpiry(5000);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("pageNo", String.valueOf(pageNoHot));
				params.addQueryStringParameter("PageRows", "20");
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "8");
				params.addQueryStringParameter("order", "1");
				params.addQueryStringParameter("vision", "2.12");
				params.addQueryStringParameter("zandetype", "14");
				http.send(HttpMethod.GET, "http://api.app-server.example/common/findReviewList.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_HOT_COMMENT_RESULT_HANDLE));
				break;
			// Newest comments are requested without the order parameter. Logged-out users send the
			// device MAC from StringUtils.getMacAddress instead of a ucode.
			case REQUEST_NEW_COMMENT_RESULT_HANDLE://最新评论
				http.configCurrentHttpCacheExpiry(5000);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("pageNo", String.valueOf(pageNoNew));
				params.addQueryStringParameter("pageRows", "20");
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				} else {
					params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
				}
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "8");
				params.addQueryStringParameter("vision", "2.12");
				params.addQueryStringParameter("zandetype", "14");
				http.send(HttpMethod.GET, "http://api.app-server.example/common/findReviewList.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_NEW_COMMENT_RESULT_HANDLE));
				break;
			// opttype is "1" when isZan is already true and "0" otherwise. It reflects the state
			// before the toggle, which the result handler then flips.
			case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE://点赞
				handler.sendEmptyMessage(101);
				http.configCurrentHttpCacheExpiry(5000);
				params = RequestUtils.getRequestParams();
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "11");
				if (isZan) {
					params.addQueryStringParameter("opttype", "1");
				} else {
					params.addQueryStringParameter("opttype", "0");
				}
				http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
				break;
			case REQUEST_CHECK_COLLECT_RESULT_HANDLE://检查是否收藏
				params =RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode",  biz.getUcode());
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "8");
				http.send(HttpMethod.POST, "http://api.app-server.example/members/checkIsCollectioned.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_CHECK_COLLECT_RESULT_HANDLE));
				break;
			case REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(5000);
				handler.sendEmptyMessage(101);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "8");
				if (iscollect) {
					params.addQueryStringParameter("opttype", "1");
				} else {
					params.addQueryStringParameter("opttype", "0");
				}
				http.send(HttpMethod.POST, "http://api.app-server.example/members/addCollection.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCEL_COLLECT_RESULT_HANDLE));
				break;
			// The comment's own isZan string is sent as opttype, so it must be "0" or "1" as
			// parsed from the list response.
			case REQUEST_ZAN_COMMENT_RESULT_HANDLE://评论点赞
				http.configCurrentHttpCacheExpiry(5000);
				handler.sendEmptyMessage(101);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", comment.getCommentid());
				params.addQueryStringParameter("objtype", "14");
				params.addQueryStringParameter("opttype", comment.getIsZan());
				http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ZAN_COMMENT_RESULT_HANDLE));
				break;
			// Report fields are sent as POST body parameters, with the reason taken from the
			// content field.
			case REQUEST_REPORT_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(5000);
				params = RequestUtils.getRequestParams();
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("objid", canChatid);
				params.addBodyParameter("objtype", "10");
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("content", content);
				http.send(HttpMethod.POST, "http://api.app-server.example/common/addReport.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_REPORT_RESULT_HANDLE));
				break;
			case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("objiid", canChatid);
				params.addQueryStringParameter("opttype", "1");
				http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ADD_BROWSENUM_RESULT_HANDLE));
				break;
			// Reply to the selected comment, identified by comment.getCommentid(); the text is
			// leaveMessage, trimmed in the send handler.
			case REQUEST_ADD_COMMENT_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				params = RequestUtils.getRequestParams();
				params.addBodyParameter("reviewid", comment.getCommentid());
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("objtype", "8");
				params.addBodyParameter("content", leaveMessage);
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addBodyParameter("ucode", biz.getUcode());
				}
				http.send(HttpMethod.POST, "http://api.app-server.example/raiders/addReplayRaidersReview.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_RESULT_HANDLE));
				break;
			case REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				http.configCurrentHttpCacheExpiry(5000);
				params = RequestUtils.getRequestParams();
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "8");
				if (isCai) {
					params.addQueryStringParameter("opttype", "1");
				} else {
					params.addQueryStringParameter("opttype", "0");
				}
				http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_CAI_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCLE_CAI_RESULT_HANDLE));

				break;
			// Delete sends the post id as rid and the theme id as tid.
			case REQUEST_DELETE_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(5000);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("rid", canChatid);
				params.addQueryStringParameter("tid", theamId);
				http.send(HttpMethod.POST, "http://api.app-server.example/raiders/delRaiders.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_DELETE_RESULT_HANDLE));
				break;
			case REQUEST_CHECK_ZAN_RESULT_HANDLE:
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "11");
				http.send(HttpMethod.POST, RequestConstant.REQUEST_CHECK_IS_ZAN_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_CHECK_ZAN_RESULT_HANDLE));
				break;
			case REQUEST_CHECK_CAI_RESULT_HANDLE:
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", canChatid);
				params.addQueryStringParameter("objtype", "8");
				http.send(HttpMethod.POST, RequestConstant.REQUEST_CHECK_IS_CAI_URL, params,
						new MyHttpRequestCallBack(handler, REQUEST_CHECK_CAI_RESULT_HANDLE));
				break;
			// The coupon requests use their own HttpUtils and params with model "2" and a
			// one-second cache.
			case REQUEST_COUPON_DATA_RESULT_HANDLE://获取奖学金券data
				HttpUtils http16 = new HttpUtils();
				http16.configCurrentHttpCacheExpiry(1000);
				RequestParams params16 = RequestUtils.getRequestParams();
				params16.addQueryStringParameter("model", "2");
				http16.send(HttpRequest.HttpMethod.GET, "http://api.app-server.example/coupons/findModelCoupons.do", params16,
						new MyHttpRequestCallBack(handler, REQUEST_COUPON_DATA_RESULT_HANDLE));
				break;
			case REQUEST_COUPON_SHARE_RESULT_HANDLE:
				HttpUtils http18 = new HttpUtils();
				http18.configCurrentHttpCacheExpiry(1000);
				RequestParams params18 = RequestUtils.getRequestParams();
				params18.addQueryStringParameter("model", "2");
				params18.addQueryStringParameter("couponsid", couponsid);
				params18.addQueryStringParameter("ucode", biz.getUcode());
				http18.send(HttpRequest.HttpMethod.GET, "http://api.app-server.example/coupons/addShareCouponsLogs.do", params18,
						new MyHttpRequestCallBack(handler, REQUEST_COUPON_SHARE_RESULT_HANDLE));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Keeps the id and amount of the first coupon row. An empty row list leaves couponsid and
	 * couamount unchanged, so sharing takes the plain path.
	 */
	protected void couponResultHandle() {
		try {
			if (couponResult != null && !"".equals(couponResult)) {
				if ("1".equals(couponResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) couponResult.get("data");
					List<?> lt = (List<?>) mp.get("Rows");
					if (lt.size() != 0) {
						Map<String, Object> mp2 = (Map<String, Object>) lt.get(0);
						couponsid = StringUtils.toString(mp2.get("id"));
						couamount = StringUtils.toString(mp2.get("amount"));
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
	 * Reward dialog: the text states couamount, the rules row opens a browser page, and "continue"
	 * shares with couponsid set to "0" when empty, then closes the dialog.
	 */
	private void createShareDialog() {
		final AlertDialog dlgShareRegulation = new AlertDialog.Builder(context).create();
		dlgShareRegulation.show();
		Window window = dlgShareRegulation.getWindow();
		window.setContentView(R.layout.share_dialog_with_regulation);
		TextView tvDialogContent = (TextView) window.findViewById(R.id.tv_share_regulation_content);
		tvDialogContent.setText("邀请好友一起挑战，即可与好友各得" + couamount + "元奖学金。");
		LinearLayout llDialogRegulation = (LinearLayout) window.findViewById(R.id.ll_share_to_regulation);
		llDialogRegulation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("shareTitle", "分享规则");
				enterBrowserPage(bundle, "http://m.share-rules.example/index.php?c=task&m=sharingRules");
			}
		});
		Button btnShareRegulation = (Button) window.findViewById(R.id.btn_share_regulation);
		btnShareRegulation.setText("继续分享");
		btnShareRegulation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(shareImage)) {
					shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
				}
				String title = StringUtils.toString(cctpic.getTitle());
				if (StringUtils.isEmpty(couponsid)) {
					couponsid = "0";
				}
				String shareurl = RequestConstant.canchatUrl + "&id=" + cct.getId() + "&couponsId=" + couponsid + "&ucode=" + biz.getUcode();
				LogUtil.i(TAG, "shareurl------" + shareurl);
				String text = StringUtils.getSubString(cctpic.getContent(), 40);//设置分享内容
				ShareUtils.showShare(false, null, CanChatTopicDetailActivity.this.getApplicationContext(),
						handler, title, text, shareImage, shareurl, false);
				dlgShareRegulation.dismiss();
			}
		});
		TextView tv_close_dialog = (TextView) window.findViewById(R.id.tv_share_regulation_close);
		tv_close_dialog.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgShareRegulation.dismiss();
			}
		});
	}

	/**
	 * A one-item sheet whose report entry sends logged-out users to login and others to the report
	 * reason sheet.
	 */
	private void showActionSetting() {
		if (iscollect) {
		}
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles("举报").setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
						switch (index) {
						case 0:
							//举报
							if (StringUtils.isEmpty(biz.getUcode())) {
								toLogin();
							} else {
								showActionSheet();
							}
							break;
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

				}).show();

	}

	/**
	 * Offers the first three entries of R.array.club_report as reasons; the array must hold at
	 * least three. The theme is set before the builder so the sheet takes that style.
	 */
	private void showActionSheet() {
		final String[] array = context.getResources().getStringArray(R.array.club_report);
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager()).setCancelButtonTitle("取消")
				.setOtherButtonTitles(array[0], array[1], array[2]).setCancelableOnTouchOutside(true)
				.setListener(new ActionSheetListener() {
					@Override
					public void onOtherButtonClick(ActionSheet actionSheet, int index) {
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
						}
					}

					@Override
					public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
					}

				}).show();

	}

	/**
	 * Holds the chosen reason in the content field for loadData. The lock stops a second report
	 * while one is pending.
	 */
	private void report(String content) {
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			this.content = content;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}

	/**
	 * Fills the header from the first row of data.Rows. An empty row list throws on get(0), which
	 * is caught here, and nothing further is requested.
	 */
	private void experienceDetailResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (experienceDetailResult != null && !"".equals(experienceDetailResult)) {
				if ("1".equals(experienceDetailResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) experienceDetailResult.get("data");
					List<?> lt = (List<?>) mp.get("Rows");
					Map<String, Object> mp2 = (Map<String, Object>) lt.get(0);
					showViewCanChatDetail(mp2);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Parses one page of hot comments into Comment objects, with their picture lists and reply
	 * previews, then rebinds the adapter. Message 104 is sent first so the spinner stops even if
	 * parsing throws.
	 */
	private void hotCommentResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (hotCommentResult != null && !"".equals(hotCommentResult)) {
				if ("1".equals(hotCommentResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) hotCommentResult.get("data");
					this.total = StringUtils.toInt(mp.get("Total"));
					// With zero comments, the empty view gets 50dp padding on every side and a
					// prompt text.
					if (this.total == 0) {
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50));
						listViewEmptyUtils.setEmptyText("赶紧去评分吧");
					}
					if (pageNoHot == 1 && hotComment != null) {
						hotComment.clear();
					}
					List<?> lt = (List<?>) mp.get("Rows");
					for (int i = 0; i < lt.size(); i++) {
						Map<String, Object> mp2 = (Map<String, Object>) lt.get(i);
						Comment data = new Comment();
						data.setName(StringUtils.toString(mp2.get("nickname")));
						data.setTeacherid(StringUtils.toString(mp2.get("gid")));
						data.setScore(StringUtils.toString(mp2.get("score")));
						data.setContent(StringUtils.toString(mp2.get("content")));
						data.setCreateTime(StringUtils.toString(mp2.get("createtime")));
						data.setIcon(StringUtils.toString(mp2.get("usicon")));
						data.setObjid(StringUtils.toString(mp2.get("objid")));
						data.setCommentid(StringUtils.toString(mp2.get("id")));
						data.setUcode(StringUtils.toString(mp2.get("cucode")));
						data.setZanNum(StringUtils.toInt(mp2.get("zannum")));
						data.setCommentNum(StringUtils.toInt((mp2.get("replays"))));
						data.setIsZan(StringUtils.toString(mp2.get("iszaned")));
						data.setIsGuest(StringUtils.toString(mp2.get("isclubsds")));
						data.setChildAge(StringUtils.toString(mp2.get("childage")));
						data.setChildSex(StringUtils.toString(mp2.get("childsex")));
						// icon and sicon are comma-separated lists matched by index. A full image
						// is kept when its thumbnail is missing, with no sicon set.
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(mp2.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(mp2.get("sicon")));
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
							data.setLists(pictures);
						}
						List<Comment> childComments = new ArrayList<Comment>();
						List<?> childList = (List<?>) mp2.get("replaylst");
						if (childList != null && childList.size() > 0) {
							for (int j = 0; j < childList.size(); j++) {
								Map<String, Object> replaylsts = (Map<String, Object>) childList.get(j);
								// Each reply keeps only name, content and time, read from its
								// "properties" map.
								Map<String, Object> lists = (Map<String, Object>) replaylsts.get("properties");
								Comment reply = new Comment();
								reply.setName(StringUtils.toString(lists.get("nickname")));
								reply.setContent(StringUtils.toString(lists.get("content")));
								reply.setCreateTime(StringUtils.toString(lists.get("createtime")));
								childComments.add(reply);
							}
							data.setCommentlists(childComments);
						}

						hotComment.add(data);
					}
					LogUtil.i(TAG, "当前页数据条数：" + hotComment.size());
					// Paging ends once the list holds total items. With total 45 and 20 rows per
					// page, sizes 20 and 40 still allow more; 45 does not.
					isMoreHot = hotComment.size() < total;
					newCommentAdapter.updateData(hotComment);
				}
			} else {
				// A null response undoes the pull-up page increment so the same page is requested
				// next time, and shows the no-network image.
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
	 * Same parsing as hotCommentResultHandle, but into newComment with pageNoNew and isMoreNew.
	 * Both tabs share the one adapter, so whichever list loads last is displayed.
	 */
	private void newCommentResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (newCommentResult != null && !"".equals(newCommentResult)) {
				if ("1".equals(newCommentResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) newCommentResult.get("data");
					this.total = StringUtils.toInt(mp.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50), DensityUtil.dip2px(context, 50),
								DensityUtil.dip2px(context, 50));
						listViewEmptyUtils.setEmptyText("赶紧去评分吧");
					}
					if (pageNoNew == 1 && newComment != null) {
						newComment.clear();
					}
					List<?> lt = (List<?>) mp.get("Rows");
					for (int i = 0; i < lt.size(); i++) {
						Map<String, Object> mp2 = (Map<String, Object>) lt.get(i);
						Comment data = new Comment();
						data.setName(StringUtils.toString(mp2.get("nickname")));
						data.setTeacherid(StringUtils.toString(mp2.get("gid")));
						data.setScore(StringUtils.toString(mp2.get("score")));
						data.setContent(StringUtils.toString(mp2.get("content")));
						data.setCreateTime(StringUtils.toString(mp2.get("createtime")));
						data.setIcon(StringUtils.toString(mp2.get("usicon")));
						data.setObjid(StringUtils.toString(mp2.get("objid")));
						data.setCommentid(StringUtils.toString(mp2.get("id")));
						data.setUcode(StringUtils.toString(mp2.get("cucode")));
						data.setZanNum(StringUtils.toInt(mp2.get("zannum")));
						data.setCommentNum(StringUtils.toInt((mp2.get("replays"))));
						data.setIsZan(StringUtils.toString(mp2.get("iszaned")));
						data.setIsGuest(StringUtils.toString(mp2.get("isclubsds")));
						data.setChildAge(StringUtils.toString(mp2.get("childage")));
						data.setChildSex(StringUtils.toString(mp2.get("childsex")));
						List<String> icons = StringUtils.splitByComma(StringUtils.toString(mp2.get("icon")));
						List<String> sicons = StringUtils.splitByComma(StringUtils.toString(mp2.get("sicon")));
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
							data.setLists(pictures);
						}
						List<Comment> childComments = new ArrayList<Comment>();
						List<?> childList = (List<?>) mp2.get("replaylst");
						if (childList != null && childList.size() > 0) {
							for (int j = 0; j < childList.size(); j++) {
								Map<String, Object> replaylsts = (Map<String, Object>) childList.get(j);
								Map<String, Object> lists = (Map<String, Object>) replaylsts.get("properties");
								Comment reply = new Comment();
								reply.setName(StringUtils.toString(lists.get("nickname")));
								reply.setContent(StringUtils.toString(lists.get("content")));
								reply.setCreateTime(StringUtils.toString(lists.get("createtime")));
								childComments.add(reply);
							}
							data.setCommentlists(childComments);
						}

						newComment.add(data);
					}
					LogUtil.i(TAG, "当前页数据条数：" + newComment.size());
					isMoreNew = newComment.size() < total;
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

	/**
	 * If several rows come back, the last one decides iscollect.
	 */
	private void checkCollectResultHandle() {
		try {
			operateLimitFlag = false;
			if (checkCollectResult != null && !"".equals(checkCollectResult)) {
				if ("1".equals(checkCollectResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) checkCollectResult.get("data");
					List<?> lt = (List<?>) mp.get("Rows");
					for (int i = 0; i < lt.size(); i++) {
						Map<String, Object> mp2 = (Map<String, Object>) lt.get(i);
						String iscollectioned = StringUtils.toString(mp2.get("iscollectioned"));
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
	 * On code "1" the collect state flips first, and the message then reads the new state. Error
	 * data "108" or "109" also flips the state, with the matching notice.
	 */
	private void addAndCancelResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addAndCancelCollectResult != null && !"".equals(addAndCancelCollectResult)) {
				if ("1".equals(addAndCancelCollectResult.get("code"))) {
					String dateResult = StringUtils.toString(addAndCancelCollectResult.get("data"));
					iscollect = iscollect ? false : true;
					if ("true".equals(dateResult)) {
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
					String errCode = String.valueOf(addAndCancelCollectResult.get("data"));
					if ("108".equals(errCode)) {
						Tools.showInfo(this, "已取消收藏");
						iscollect = iscollect ? false : true;
					} else if ("109".equals(errCode)) {
						Tools.showInfo(this, "已收藏");
						iscollect = iscollect ? false : true;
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
	 * Sets isZan and the like icon from the server's "iszaned" flag; "1" means liked. This runs on
	 * every onResume for logged-in users.
	 */
	private void checkZanResultHandle() {
		try {
			operateLimitFlag = false;
			if (checkZanResult != null && !"".equals(checkZanResult)) {
				if ("1".equals(checkZanResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) checkZanResult.get("data");
					List<?> lt = (List<?>) mp.get("Rows");
					for (int i = 0; i < lt.size(); i++) {
						Map<String, Object> mp2 = (Map<String, Object>) lt.get(i);
						String iszaned = StringUtils.toString(mp2.get("iszaned"));
						if ("1".equals(iszaned)) {
							isZan = true;
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						} else {
							isZan = false;
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	
	/**
	 * Sets isCai and the dislike icon from "iscaied"; "1" means disliked.
	 */
	private void checkCaiResultHandle() {
		try {
			operateLimitFlag = false;
			if (checkCaiResult != null && !"".equals(checkCaiResult)) {
				if ("1".equals(checkCaiResult.get("code"))) {
					Map<String, Object> mp = (Map<String, Object>) checkCaiResult.get("data");
					List<?> lt = (List<?>) mp.get("Rows");
					for (int i = 0; i < lt.size(); i++) {
						Map<String, Object> mp2 = (Map<String, Object>) lt.get(i);
						String iscaied = StringUtils.toString(mp2.get("iscaied"));
						if ("1".equals(iscaied)) {
							isCai = true;
							tvCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_cai_select, 0, 0, 0);
						} else {
							isCai = false;
							tvCai.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_cai_unselect, 0, 0, 0);
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Example: zan_num "5" with isZan false sends opttype "0". Code "1" with data "true" flips
	 * isZan to true, shows 6 and the green icon, and broadcasts the edit action. When a removal
	 * brings the count to "0", the label shows the plain text instead of a number.
	 */
	private void addAndCancelZanResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addAndCancelZanResult != null && !"".equals(addAndCancelZanResult)) {
				if ("1".equals(addAndCancelZanResult.get("code"))) {
					String dateResult = StringUtils.toString(addAndCancelZanResult.get("data"));
					isZan = isZan ? false : true;
					if ("true".equals(dateResult)) {
						if (isZan) {
							cctpic.setZan_num((StringUtils.toString(StringUtils.toInt(cctpic.getZan_num()) + 1)));
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
							tvAgree.setText(StringUtils.digitalFormat(cctpic.getZan_num()));
						} else {
							cctpic.setZan_num((StringUtils.toString(StringUtils.toInt(cctpic.getZan_num()) - 1)));
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
							if (cctpic.getZan_num().equals("0")) {
								tvAgree.setText("顶");
							} else {
								tvAgree.setText(StringUtils.digitalFormat(cctpic.getZan_num()));
							}
						}
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.experience.eidter");
						sendBroadcast(intent);
					} else {
						if (isZan) {
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
						} else {
							tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						}
					}
				} else {
					// Data "108" and "109" flip isZan and set the green or plain icon
					// respectively, without changing the count.
					String errCode = String.valueOf(addAndCancelZanResult.get("data"));
					if ("108".equals(errCode)) {
						isZan = isZan ? false : true;
						tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
					} else if ("109".equals(errCode)) {
						isZan = isZan ? false : true;
						tvAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.commentlist_unzan, 0, 0, 0);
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
	 * Only code "1" with data "true" broadcasts the edit action and closes the screen. Error data
	 * "108" and "109" are ignored, and any other error shows a failure notice.
	 */
	private void deleteResultHandle() {
		try {
			if (deleteResult != null && !"".equals(deleteResult)) {
				if ("1".equals(deleteResult.get("code"))) {
					String dateResult = StringUtils.toString(deleteResult.get("data"));
					if ("true".equals(dateResult)) {
						Intent intent = new Intent();
						intent.setAction("cn.melnotec.traindd.experience.eidter");
						sendBroadcast(intent);
						finish();
					}
				} else {
					String errCode = String.valueOf(deleteResult.get("data"));
					if ("108".equals(errCode)) {
					} else if ("109".equals(errCode)) {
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
	 * On success the comment's isZan flips between "0" and "1" and zanNum moves by one, never
	 * below zero. The Comment is written back at mPosition in the active list and the adapter is
	 * refreshed.
	 */
	private void commentZanResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String dateResult = StringUtils.toString(commentZanResult.get("data"));
					if ("true".equals(dateResult)) {
						if ("0".equals(comment.getIsZan())) {
							comment.setIsZan("1");
							comment.setZanNum(comment.getZanNum() + 1);
						} else {
							comment.setIsZan("0");
							if (comment.getZanNum() == 0) {
								comment.getZanNum();
							} else {
								comment.setZanNum(comment.getZanNum() - 1);
							}
						}
						if (isNew) {
							newComment.set(mPosition, comment);
							newCommentAdapter.updateData(newComment);
						} else {
							hotComment.set(mPosition, comment);
							newCommentAdapter.updateData(hotComment);
						}
					}
				} else {
					// Error data "108" forces isZan to "1" and "109" forces "0", without changing
					// zanNum.
					String errCode = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(errCode)) {
						comment.setIsZan("1");
						if (isNew) {
							newComment.set(mPosition, comment);
							newCommentAdapter.updateData(newComment);
						} else {
							hotComment.set(mPosition, comment);
							newCommentAdapter.updateData(hotComment);
						}
					} else if ("109".equals(errCode)) {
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
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * A thank-you notice appears only for code "1" with data "true"; a null response shows the
	 * network message.
	 */
	private void reportResultHandle() {
		try {
			operateLimitFlag = false;
			if (reportResult != null && !"".equals(reportResult)) {
				if ("1".equals(reportResult.get("code"))) {
					String dataresult = StringUtils.toString(reportResult.get("data"));
					if ("true".equals(dataresult)) {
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
	 * A successful reply closes and clears the panel, then reloads page 1 of the active tab so the
	 * new reply appears.
	 */
	private void addCommentResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				if ("1".equals(addCommentResult.get("code"))) {
					Tools.showInfo(context, "提交成功");
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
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
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Copies the detail row into cctpic and the header views. Author name and content are
	 * URL-decoded for display but stored raw. The avatar uses rounded corners of 5dp.
	 */
	public void showViewCanChatDetail(Map<String, Object> mp) {
		cctpic=new CanChatTopicDetail();
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
				.cacheOnDisk(true).considerExifParams(true).build();

		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		String usicon = StringUtils.toString(mp.get("usicon"));
		cctpic.setUsicon(usicon);
		imageLoader.displayImage(StringUtils.getImgUrl(StringUtils.getImgUrl(usicon)), ivUser, options);
		
		String title = StringUtils.toString(mp.get("title"));
		// An empty title keeps the placeholder title and leaves cctpic's title unset, so sharing
		// then uses an empty title.
		if (StringUtils.isNotEmpty(title)) {
			tvTitle.setText(title);
			tvTopicTitle.setText(title);
			cctpic.setTitle(title);
		}
		
		cctpic.setCreate_userid(StringUtils.toString(mp.get("createucode")));
		tvNickname.setText(StringUtils.urlDecode(StringUtils.toString(mp.get("nickname"))));
		cctpic.setNickname(StringUtils.toString(mp.get("nickname")));
		tvContent.setText(StringUtils.urlDecode(StringUtils.toString(mp.get("content"))));
		cctpic.setContent(StringUtils.toString(mp.get("content")));
		cctpic.setBrowse_num(StringUtils.toString(mp.get("browse_num")));
		cctpic.setReview_num(StringUtils.toString(mp.get("review_num")));
		tvComment.setText(StringUtils.toString(mp.get("review_num")));
		cctpic.setZan_num(StringUtils.toString(mp.get("zans")));
		tvAgree.setText(StringUtils.toString(mp.get("zans")));

		// The delete link is shown only when the logged-in ucode equals the post's createucode.
		if (!StringUtils.isEmpty(biz.getUcode())) {
			if (!StringUtils.isEmpty((String) mp.get("createucode")) && biz.getUcode().equals(mp.get("createucode"))) {
				tvDelete.setVisibility(View.VISIBLE);
			}
		}
		String time = StringUtils.toString(mp.get("create_time"));
		if (StringUtils.isNotEmpty(time)) {
			// Only the first ten characters of create_time are shown; a shorter string throws, and
			// the exception is caught in experienceDetailResultHandle.
			String t = time.substring(0, 10);
			cctpic.setCreate_time(StringUtils.toString(mp.get("create_time")));
			tvStarttime.setText(t);
		}

		List<?> listimg = (List<?>) mp.get("themeposticonlst");
		if (listimg != null && listimg.size() > 0) {
			List<Picture> pictures = new ArrayList<Picture>();
			for (int i = 0; i < listimg.size(); i++) {
				Map<String, Object> mp2 = (Map<String, Object>) listimg.get(i);
				Map<String, Object> lists = (Map<String, Object>) mp2.get("properties");
				Picture picture = new Picture();
				picture.setIcon(StringUtils.toString(lists.get("icon")));
				// The full image of the first picture becomes shareImage. Each thumbnail path is
				// prefixed with a fixed image host.
				if (i == 0) {
					shareImage = StringUtils.toString(lists.get("icon"));
				}
				picture.setSicon("http://img.app-server.example/" + StringUtils.toString(lists.get("sicon")));
				pictures.add(picture);
			}
			cctpic.setList(pictures);
		}

		// The follow-up requests go out only after cctpic exists, since the result handlers and
		// click paths read it.
		showCanChatImage();
		loadData(REQUEST_RELATITE_TOPICLIST);
		loadData(REQUEST_HOT_COMMENT_RESULT_HANDLE);
		loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);


	}

	/**
	 * Hides all eight image views, then loads thumbnails into the first size of them. A list of
	 * zero or more than eight items leaves them all hidden, as the switch has no such case.
	 */
	public void showCanChatImage() {
		List<Picture> list = cctpic.getList();
		if (list != null) {
			int size = list.size();
			DisplayImageOptions options1 = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.course_default)
					.showImageForEmptyUri(R.drawable.course_default)
					.showImageOnFail(R.drawable.course_default)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
			ivIcon1.setVisibility(View.GONE);
			ivIcon2.setVisibility(View.GONE);
			ivIcon3.setVisibility(View.GONE);
			ivIcon4.setVisibility(View.GONE);
			ivIcon5.setVisibility(View.GONE);
			ivIcon6.setVisibility(View.GONE);
			ivIcon7.setVisibility(View.GONE);
			ivIcon8.setVisibility(View.GONE);
			switch (size) {
			case 1:
				String sicon1 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1),ivIcon1, options1);
				ivIcon1.setVisibility(View.VISIBLE);
				break;
			case 2:
				String sicon1_2 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1_2),ivIcon1,options1);
				ivIcon1.setVisibility(View.VISIBLE);
				String sicon2 = StringUtils.toString(list.get(1).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon2),ivIcon2,options1);
				ivIcon2.setVisibility(View.VISIBLE);
				break;
			case 3:
				String sicon1_3 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1_3),ivIcon1,options1);
				ivIcon1.setVisibility(View.VISIBLE);
				String sicon2_2 = StringUtils.toString(list.get(1).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon2_2),ivIcon2,options1);
				ivIcon2.setVisibility(View.VISIBLE);
				String sicon3 = StringUtils.toString(list.get(2).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon3),ivIcon3,options1);
				ivIcon3.setVisibility(View.VISIBLE);
				break;
			case 4:
				String sicon1_4 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1_4),ivIcon1,options1);
				ivIcon1.setVisibility(View.VISIBLE);
				String sicon2_3 = StringUtils.toString(list.get(1).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon2_3),ivIcon2,options1);
				ivIcon2.setVisibility(View.VISIBLE);
				String sicon3_2 = StringUtils.toString(list.get(2).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon3_2),ivIcon3,options1);
				ivIcon3.setVisibility(View.VISIBLE);
				String sicon4 = StringUtils.toString(list.get(3).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon4),ivIcon4,options1);
				ivIcon4.setVisibility(View.VISIBLE);
				break;
			case 5:
				String sicon1_5 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1_5),ivIcon1,options1);
				ivIcon1.setVisibility(View.VISIBLE);
				String sicon2_4 = StringUtils.toString(list.get(1).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon2_4),ivIcon2,options1);
				ivIcon2.setVisibility(View.VISIBLE);
				String sicon3_3 = StringUtils.toString(list.get(2).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon3_3),ivIcon3,options1);
				ivIcon3.setVisibility(View.VISIBLE);
				String sicon4_2 = StringUtils.toString(list.get(3).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon4_2),ivIcon4,options1);
				ivIcon4.setVisibility(View.VISIBLE);
				String sicon5 = StringUtils.toString(list.get(4).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon5),ivIcon5,options1);
				ivIcon5.setVisibility(View.VISIBLE);
				break;
			case 6:
				String sicon1_6 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1_6),ivIcon1,options1);
				ivIcon1.setVisibility(View.VISIBLE);
				String sicon2_5 = StringUtils.toString(list.get(1).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon2_5),ivIcon2,options1);
				ivIcon2.setVisibility(View.VISIBLE);
				String sicon3_4 = StringUtils.toString(list.get(2).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon3_4),ivIcon3,options1);
				ivIcon3.setVisibility(View.VISIBLE);
				String sicon4_3 = StringUtils.toString(list.get(3).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon4_3),ivIcon4,options1);
				ivIcon4.setVisibility(View.VISIBLE);
				String sicon5_2 = StringUtils.toString(list.get(4).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon5_2),ivIcon5,options1);
				ivIcon5.setVisibility(View.VISIBLE);
				String sicon6 = StringUtils.toString(list.get(5).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon6),ivIcon6,options1);
				ivIcon6.setVisibility(View.VISIBLE);
				break;
			case 7:
				String sicon1_7 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1_7),ivIcon1,options1);
				ivIcon1.setVisibility(View.VISIBLE);
				String sicon2_6 = StringUtils.toString(list.get(1).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon2_6),ivIcon2,options1);
				ivIcon2.setVisibility(View.VISIBLE);
				String sicon3_5 = StringUtils.toString(list.get(2).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon3_5),ivIcon3,options1);
				ivIcon3.setVisibility(View.VISIBLE);
				String sicon4_4 = StringUtils.toString(list.get(3).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon4_4),ivIcon4,options1);
				ivIcon4.setVisibility(View.VISIBLE);
				String sicon5_3 = StringUtils.toString(list.get(4).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon5_3),ivIcon5,options1);
				ivIcon5.setVisibility(View.VISIBLE);
				String sicon6_2 = StringUtils.toString(list.get(5).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon6_2),ivIcon6,options1);
				ivIcon6.setVisibility(View.VISIBLE);
				String sicon7 = StringUtils.toString(list.get(6).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon7),ivIcon7,options1);
				ivIcon7.setVisibility(View.VISIBLE);
				break;
			case 8:
				String sicon1_8 = StringUtils.toString(list.get(0).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon1_8),ivIcon1,options1);
				ivIcon1.setVisibility(View.VISIBLE);
				String sicon2_7 = StringUtils.toString(list.get(1).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon2_7),ivIcon2,options1);
				ivIcon2.setVisibility(View.VISIBLE);
				String sicon3_6 = StringUtils.toString(list.get(2).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon3_6),ivIcon3,options1);
				ivIcon3.setVisibility(View.VISIBLE);
				String sicon4_5 = StringUtils.toString(list.get(3).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon4_5),ivIcon4,options1);
				ivIcon4.setVisibility(View.VISIBLE);
				String sicon5_4 = StringUtils.toString(list.get(4).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon5_4),ivIcon5,options1);
				ivIcon5.setVisibility(View.VISIBLE);
				String sicon6_3 = StringUtils.toString(list.get(5).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon6_3),ivIcon6,options1);
				ivIcon6.setVisibility(View.VISIBLE);
				String sicon7_2 = StringUtils.toString(list.get(6).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon7_2),ivIcon7,options1);
				ivIcon7.setVisibility(View.VISIBLE);
				String sicon8 = StringUtils.toString(list.get(7).getSicon());
				imageLoader.displayImage(StringUtils.getImgUrl(sicon8), ivIcon8, options1);
				ivIcon8.setVisibility(View.VISIBLE);
				break;
			}

		}
	}

	/**
	 * Branches on resultCode rather than requestCode. A published comment raises the shown count
	 * by one from the loaded review_num, broadcasts the edit action and reloads page 1 of the
	 * active tab.
	 */
	@SuppressLint("NewApi") @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == PublishCommentActivity1.PUBLISHRESULTTCODE) {
			tvComment.setText("" + (StringUtils.toInt(cctpic.getReview_num()) + 1));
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
		// Result code 4098 from the reply thread reloads page 1 of the active tab, so changed
		// replies and likes show up.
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops queued handler messages and the delayed keyboard Runnable, so none of them run
		// against a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}

}
