/*
 * Shows one comment in detail: its author, text, rating stars, like and reply counts, and a
 * pull-to-refresh list of its replies, and lets the user like it, reply to it or share it. setData
 * reads the comment from the launching intent's "initValues" bundle, fills the header through
 * showView, builds the reply popup and asks for page 1 of replies; addListeners then wires the
 * clicks, the pull gestures and a soft-keyboard watcher. Each server request is built in loadData,
 * which passes the handler and the request flag to MyHttpRequestCallBack. The handler treats a
 * message whose what equals a flag as that request's response map and routes it to one of three
 * result methods. Those methods share pageNo, isMore, isZan, zannum, contentCount and
 * operateLimitFlag with the listeners, and report changes back to the caller through setResult.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TopicCommentCommentListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseBackActivity {

	/**
	 * These three flags do two jobs: loadData uses them to choose which request to build, and the
	 * handler uses them as msg.what to route each response. They must stay distinct from the
	 * handler's own codes 101 to 104.
	 */
	public static final int REQUEST_COMMENT_RESULT_HANDLE = 11;// 评论列表
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 12;// 添加评论
	public static final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE = 13;// 添加和取消赞
	private static final String TAG = "CommentDetailActivity";
	@ViewInject(R.id.btn_left)
	private Button btnLeft;// 返回按钮
	@ViewInject(R.id.btn_right)
	private Button btnRight;// 分享按钮
	@ViewInject(R.id.iv_comment_usericon)
	private ImageView ivIcon;// 用户头像
	@ViewInject(R.id.tv_comment_nickname)
	private TextView tvName;// 用户名
	@ViewInject(R.id.tv_comment_content)
	private TextView tvContent;// 评论内容
	@ViewInject(R.id.tv_topic_comment_date)
	private TextView tvDate;// 评论时间
	@ViewInject(R.id.tv_comment_pingfen)
	TextView textView_pingfen;// 评论分数

	@ViewInject(R.id.tv_topic_comment_comment_dianzan)
	TextView textView_adddianzan;// 添加点赞
	@ViewInject(R.id.tv_topic_comment_huifu)
	TextView textView_addhuifu;// 添加回复
	@ViewInject(R.id.iv_guan_or_shang)
	private ImageView iv_guan_or_shang;// 官方或商家
	@ViewInject(R.id.who_to_who)
	private TextView who_to_who;// 我对谁的点评
	@ViewInject(R.id.linear_teacher)
	LinearLayout linear_teacher;
	@ViewInject(R.id.tv_comment_xx1)
	ImageView imageView_xx1;
	@ViewInject(R.id.tv_comment_xx2)
	ImageView imageView_xx2;
	@ViewInject(R.id.tv_comment_xx3)
	ImageView imageView_xx3;
	@ViewInject(R.id.tv_comment_xx4)
	ImageView imageView_xx4;
	@ViewInject(R.id.tv_comment_xx5)
	ImageView imageView_xx5;

	@ViewInject(R.id.iv_comment_daoshi)
	TextView textView_daoshi;// 导师一对一

	@ViewInject(R.id.ll_topic_comment_agree)
	private LinearLayout llCommentAgree;// 点赞
	@ViewInject(R.id.tv_topic_comment_comment_agree)
	private TextView tvCommentAgree;// 点赞数
	@ViewInject(R.id.ll_topic_comment_comment)
	private LinearLayout llCommentComment;// 回复
	@ViewInject(R.id.tv_topic_comment_comment)
	private TextView tvCommentComment;// 回复数
	@ViewInject(R.id.lv_topic_comment_detail)
	private PullToRefreshScrollView pullList;// 刷新控件
	@ViewInject(R.id.lv_topic_comment_comment)
	private ListView lvComment;// 加载容器
	@ViewInject(R.id.ll_comment_foot)
	private LinearLayout llFoot;
	/**
	 * btnSend and etLeaveMessage live in the popup layout, not the activity layout, so they are
	 * found by hand in initPopuwindow instead of being injected.
	 */
	private Button btnSend;// 发送
	private EditText etLeaveMessage;// 留言内容
	private PopupWindow popLeaveMessage;// 留言对话框
	private TopicCommentCommentListAdapter commentAdapter;// 适配器
	private List<Comment> commentLists;// 数据集合
	private ListViewEmptyUtils listViewEmptyUtils;// 空布局处理类
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;// 标题
	private Map<String, Object> commentResult;// 评论列表数据集合
	private Map<String, Object> addCommentResult;// 添加评论数据集合
	private Map<String, Object> commentZanResult;// 评论点赞数据集合
	/**
	 * 1-based page of the reply list. It is reset to 1 on pull-down and after a successful reply,
	 * raised on pull-up, and lowered again when that page fails to load.
	 */
	private int pageNo = 1;// 分页参数
	/**
	 * True while fewer replies are held than the server's Total. Only pull-up reads it, to decide
	 * between fetching the next page and showing the no-more hint.
	 */
	private boolean isMore = false;// 是否更多
	private int total;// 总条数
	private String leaveMessage;// 留言
	/**
	 * These three fields hold the soft-keyboard detection state for the global layout listener on
	 * llFoot. mHeight keeps the largest visible-frame bottom seen so far, which is taken as the
	 * keyboard-closed height.
	 */
	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;
	private int mHeight;
	/**
	 * Busy flag that stops a second like or send while one is in flight. It is set by the
	 * listeners and cleared by the result handlers, by popup dismissal, by an empty reply and by a
	 * share result.
	 */
	private boolean operateLimitFlag = false;
	private DialogLoad progressDialog;

	private String id;// 评论ID
	private String named;// 名称
	private String objtype;// 类型
	private String challucode;// ucode
	private String gnickname;// 昵称
	private String createtime;// 时间
	private String score;// 评分
	private String content;// 内容
	/**
	 * star is the value passed in. star1 is what showxx actually draws, and it is only filled from
	 * score when star is 0.
	 */
	private int star;// 一对一评论分数
	private int star1;// 一对一评论分数
	/**
	 * iszaned is the raw flag from the caller and is also set to "1" on the first like tap, which
	 * blocks repeat taps. isZan is the toggled boolean state that drives the icon and the opttype
	 * sent to the server.
	 */
	private String iszaned;// 是否点赞
	private int zannum;// 点赞总数
	private String gicon;// 头像
	private int contentCount;// 回复数
	private String objid;// 对象id
	private String frompage;// 来源页面
	/**
	 * Set by showView from iszaned and flipped by each accepted like response.
	 */
	private boolean isZan = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: setData needs the layout views, and addListeners needs
		// popLeaveMessage and btnSend, which only exist after setData has run initPopuwindow. If
		// an earlier step throws, the later steps are skipped by this catch.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_comment_detail);
			init();
			// 设置布局
			setData();
			// 添加监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// Every key is optional. A missing key leaves the field at its default (null for
			// strings, 0 for ints), and showView and loadData then work with those defaults.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("id")) {
					id = bundle.getString("id");
				}
				if (bundle.containsKey("named")) {
					named = bundle.getString("named");
				}
				if (bundle.containsKey("objtype")) {
					objtype = bundle.getString("objtype");
				}
				if (bundle.containsKey("challucode")) {
					challucode = bundle.getString("challucode");
				}
				if (bundle.containsKey("gnickname")) {
					gnickname = bundle.getString("gnickname");
				}
				if (bundle.containsKey("gnickname")) {
					gnickname = bundle.getString("gnickname");
				}
				if (bundle.containsKey("createtime")) {
					createtime = bundle.getString("createtime");
				}
				if (bundle.containsKey("score")) {
					score = bundle.getString("score");
				}
				if (bundle.containsKey("content")) {
					content = bundle.getString("content");
				}
				if (bundle.containsKey("star")) {
					star = bundle.getInt("star");
				}
				if (bundle.containsKey("iszaned")) {
					iszaned = bundle.getString("iszaned");
				}
				if (bundle.containsKey("zannum")) {
					zannum = bundle.getInt("zannum");
				}
				if (bundle.containsKey("gicon")) {
					gicon = bundle.getString("gicon");
				}
				if (bundle.containsKey("contentCount")) {
					contentCount = bundle.getInt("contentCount");
				}
				if (bundle.containsKey("objid")) {
					objid = bundle.getString("objid");
				}
				if(bundle.containsKey("frompage")){
					frompage=bundle.getString("frompage");
				}
				
			}
			// The rating row is hidden only when both star is 0 and score is exactly "0". A null
			// score falls into the else branch.
			if(star==0&&"0".equals(score)){
				linear_teacher.setVisibility(View.INVISIBLE);
				textView_daoshi.setVisibility(View.GONE);
			}else{
				linear_teacher.setVisibility(View.VISIBLE);
				
				textView_daoshi.setVisibility(View.VISIBLE);
				// Here score must be a decimal integer string. Otherwise parseInt throws, the
				// catch below takes over, and none of the later setup (adapter, popup, first load)
				// runs.
				if(star==0){
					star1=Integer.parseInt(score);
				
				}
			}
			listViewEmptyUtils = new ListViewEmptyUtils(context, lvComment);
			progressDialog = new DialogLoad(context);
			tvTitle.setText("点评详情页");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			// For objtype "27" the share button is hidden after being shown, so no share can start
			// from this screen.
			if ("27".equals(objtype)) {
				btnRight.setVisibility(View.GONE);
				
			}
			showView();
			// The adapter is given this same list object. commentListResultHandle mutates it in
			// place and then calls updateData.
			commentLists = new ArrayList<Comment>();
			commentAdapter = new TopicCommentCommentListAdapter(context, commentLists);
			lvComment.setAdapter(commentAdapter);
			// Must run before addListeners, which registers listeners on the popup and on its send
			// button.
			initPopuwindow();
			// The first page of replies is requested as soon as the screen is built. pageNo is
			// still 1 here, so the response clears the (empty) list first.
			loadData(REQUEST_COMMENT_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Result code 4098 is set only on this back button. The reply and like handlers
				// set 4102 instead when they succeed.
				setResult(4098);
				finish();
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The share title and the landing page both come from fields filled by setData.
				// The objtype picks the page path, and the comment id is appended as reviewid.
				String title = gnickname+"对"+named+"的点评";
				String text = "快来围观他的评论吧！精彩尽在其中！";
				String image = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
				String url = "";
				if("12".equals(objtype)||"16".equals(objtype)){
					url = RequestConstant.baseUrl
							+ "index.php?c=clubs&m=we_talking&reviewid="
							+ id;
				}else if("13".equals(objtype)){
					url = RequestConstant.baseUrl
							+ "index.php?c=community&m=commentpage&reviewid="
							+ id;
				}else if("14".equals(objtype)||"15".equals(objtype)){
					url = RequestConstant.baseUrl
							+ "index.php?c=clubs&m=clubscomment&reviewid="
							+ id;
				}else{
					url = RequestConstant.baseUrl
							+ "index.php?c=clubs&m=clubscomment&reviewid="
							+ id;
				}
				
				// The handler is passed along, so the share outcome comes back as message 103 with
				// the result in arg1.
				ShareUtils.showShare(false, null, context, handler, title, text,
						image, url, false);
			}
		});
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					// Pull-down always restarts at page 1. commentListResultHandle then clears the
					// list before adding the new rows, so replies are not duplicated.
					pageNo = 1;
					loadData(REQUEST_COMMENT_RESULT_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					// When no page is left, the refresh indicator still has to be stopped. Message
					// 104 does that, because no response will arrive to do it.
					if (isMore) {
						pageNo++;
						loadData(REQUEST_COMMENT_RESULT_HANDLE);
					} else {
						Tools.showInfo(context, R.string.no_more);
						handler.sendEmptyMessage(104);
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		});
		// Detects the soft keyboard from the window's visible frame. When the keyboard goes away,
		// the reply popup is closed with it.
		llFoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect r = new Rect();
				//r will be populated with the coordinates of your view that area still visible.
				llFoot.getWindowVisibleDisplayFrame(r);
				int b = r.bottom;
				// The first layout pass records the bottom as the baseline. Later passes only
				// raise it, so a shrunken frame never lowers the baseline.
				if (!mHasInit) {
					mHasInit = true;
					mHeight = r.bottom;
				} else {
					mHeight = mHeight < b ? b : mHeight;
				}
				// Example: a baseline of 1920 and a bottom of 1100 while the keyboard is up give
				// mHeight > b, which marks the keyboard as shown.
				if (mHasInit && mHeight > b) {
					// 软键盘出现
					mHasKeyboard = true;
				}
				// When the bottom comes back to 1920 after a shown keyboard, it counts as hidden
				// and the popup is dismissed. Requiring mHasKeyboard keeps ordinary layouts at
				// full height from closing the popup.
				if (mHasInit && mHasKeyboard && mHeight == b) {
					// 软键盘消失
					mHasKeyboard = false;
					closePopupWindow(popLeaveMessage);
				}
			}
		});
		llCommentComment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showPopupWindow(popLeaveMessage);
				// openkeybord runs on the handler's thread 350 ms after the popup is asked to
				// show, not in the same click.
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						openkeybord();
	
					}
				}, 350);
			}
		});
		llCommentAgree.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A like can only be added here, never cancelled. iszaned is set to "1" before the
				// request, so any later tap shows the already-liked message, whatever the
				// response.
				if ("1".equals(iszaned)) {
					Tools.showInfo(context, "您已经点赞过了,不能再次点赞!");
				} else {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						iszaned = "1";
						loadData(REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE);
					}
				}
			}
		});
		// Dismissing the popup, by outside tap, by back or by the keyboard watcher, releases the
		// busy flag even if a reply request is still pending.
		popLeaveMessage.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				operateLimitFlag = false;
			}
		});
		btnSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					leaveMessage = etLeaveMessage.getText().toString().trim();
					// Blank or all-space input is rejected locally, and the flag is released so
					// the user can retry without reopening the popup.
					if (StringUtils.isEmpty(leaveMessage)) {
						operateLimitFlag = false;
						Tools.showInfo(context, "回复不能为空");
					} else {
						loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
					}
				}
			}
		});
	}

	@SuppressWarnings("deprecation")
	private void loadData(final int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Responses are cached for at most 1000 ms, so quickly repeated identical requests can
			// be answered from the cache.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params = null;
			HttpRequest.HttpMethod method;
			switch (flag) {
				case REQUEST_COMMENT_RESULT_HANDLE:// 评论列表
					params = RequestUtils.getRequestParams();
					// The reply list identifies the viewer by ucode when logged in. Otherwise it
					// falls back to the device MAC from StringUtils, not the getMacAddress in this
					// class.
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params.addQueryStringParameter("ucode", biz.getUcode());
					} else {
						params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
					}
					params.addQueryStringParameter("reviewid", id);
					params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
					// Fixed page size of 20. commentListResultHandle compares the running list
					// size to Total, not to this number, to set isMore.
					params.addQueryStringParameter("pageRows", String.valueOf(20));
					method = HttpRequest.HttpMethod.GET;
					http.send(method, "http://api.example/raiders/findRaidersReviewReplyList.do", params, new MyHttpRequestCallBack(handler, flag));
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:// 新增评论
					// The progress dialog is shown before the POST is sent. addCommentResultHandle
					// dismisses it with message 102.
					handler.sendEmptyMessage(101);
					params = RequestUtils.getRequestParams();
					params.addBodyParameter("reviewid", id);
					params.addBodyParameter("fromapp", "1");
					params.addBodyParameter("objtype", objtype);
					params.addBodyParameter("content", leaveMessage);
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params.addBodyParameter("ucode", biz.getUcode());
					} else {
						params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
					}
					http.send(HttpRequest.HttpMethod.POST, "http://api.example/raiders/addReplayRaidersReview.do", params, new MyHttpRequestCallBack(handler, flag));
					LogUtil.i(TAG, "添加回复接口：" + Tools.getRequstUrl(params, "http://api.example/raiders/addReplayRaidersReview.do"));
					break;
				case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:// 点赞或取消赞
					handler.sendEmptyMessage(101);
					params = RequestUtils.getRequestParams();
					// Unlike the other two requests, the like request always sends phonemac and
					// adds ucode only when logged in.
					if (StringUtils.isNotEmpty(biz.getUcode())) {
						params.addBodyParameter("ucode", biz.getUcode());
					}
					params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
					params.addBodyParameter("objid", id);
					params.addBodyParameter("dfucode", challucode);
					// The comment's objtype is mapped to a different objtype for the like request.
					// Types 27 and 30 to 34 also send objid as actdesc_id, and a type outside this
					// list sends no objtype at all.
					if ("12".equals(objtype)) {
						params.addBodyParameter("objtype", "19");// 点赞类型
					}else if ("13".equals(objtype)) {
						params.addBodyParameter("objtype", "20");// 点赞类型
					} else if ("14".equals(objtype)) {
						params.addBodyParameter("objtype", "21");// 点赞类型
					}else if ("15".equals(objtype)) {
						params.addBodyParameter("objtype", "22");// 点赞类型
					} else if ("16".equals(objtype)) {
						params.addBodyParameter("objtype", "23");// 点赞类型
					} else if ("27".equals(objtype)){
						params.addBodyParameter("objtype", "32");// 点赞类型
						params.addBodyParameter("actdesc_id", objid);
						
					}else if ("30".equals(objtype)){
						params.addBodyParameter("objtype", "38");// 点赞类型
						params.addBodyParameter("actdesc_id", objid);
						
					}
					else if ("31".equals(objtype)){
						params.addBodyParameter("objtype", "39");// 点赞类型
						params.addBodyParameter("actdesc_id", objid);
						
					}else if ("32".equals(objtype)){
						params.addBodyParameter("objtype", "41");// 点赞类型
						params.addBodyParameter("actdesc_id", objid);
						
					}else if ("33".equals(objtype)){
						params.addBodyParameter("objtype", "42");// 点赞类型
						params.addBodyParameter("actdesc_id", objid);
						
					}else if ("34".equals(objtype)){
						params.addBodyParameter("objtype", "44");// 点赞类型
						params.addBodyParameter("actdesc_id", objid);
						
					}
					// opttype carries the current state, not the wanted one. From the listener,
					// isZan is false when this runs, so opttype is "0".
					if (isZan) {
						params.addBodyParameter("opttype", "1");
					} else {
						params.addBodyParameter("opttype", "0");
					}
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(handler, flag));
					LogUtil.i(TAG, "赞接口：" + Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
					break;
				default:
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示布局
	 */
	private void showView() {
		// The avatar is loaded asynchronously, cropped to a circle and faded in over 200 ms.
		Glide.with(context).load(StringUtils.getImgUrl(gicon)).bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200).into(ivIcon);

		tvName.setText(StringUtils.urlDecode(StringUtils.toString(gnickname)));
		tvDate.setText(StringUtils.showTime(createtime));
		textView_pingfen.setText("评分"+StringUtils.toString(score));
		// frompage "1" hides the "A对B的点评" line. Any other value or a missing value shows it.
		if(StringUtils.isNotEmpty(frompage)&&"1".equals(frompage)){
			who_to_who.setVisibility(View.GONE);
		}else{
			who_to_who.setVisibility(View.VISIBLE);
			try {
				// URLDecoder.decode throws IllegalArgumentException on a malformed percent escape,
				// such as a lone "%". The catch below then shows the names undecoded.
				who_to_who.setText(URLDecoder.decode(gnickname)+"对"+URLDecoder.decode(named)+"的点评");
			} catch (IllegalArgumentException e) {
				who_to_who.setText(gnickname+"对"+named+"的点评");
			}
		}
		
		tvContent.setText(StringUtils.urlDecode(StringUtils.toString(content)));
		showxx();
		// Both the icon and isZan are set from the bundle's iszaned, so later toggles in
		// commentZanResultHandle start from the caller's state.
		if ("1".equals(iszaned)) {
			isZan=true;
			textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		} else {
			isZan=false;
			textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}
		// With zero likes the placeholder text "顶" goes on textView_adddianzan, and tvCommentAgree
		// keeps its layout text. Any other count is formatted into tvCommentAgree. The same
		// pattern applies to replies below.
		if (StringUtils.isEmpty(String.valueOf(zannum)) || zannum == 0) {
			textView_adddianzan.setText("顶");
		} else {
			tvCommentAgree.setText(StringUtils.digitalFormat(String.valueOf(zannum)));
		}
		if (StringUtils.isEmpty(String.valueOf(contentCount)) || contentCount == 0) {
			textView_addhuifu.setText("回复");
		} else {
			tvCommentComment.setText(StringUtils.digitalFormat(String.valueOf(contentCount)));
		}
		// A null or empty objtype skips this block, so the badge keeps whatever visibility the
		// layout gives it.
		if(StringUtils.isNotEmpty(objtype)){
			if("30".equals(objtype)||"31".equals(objtype)){
				iv_guan_or_shang.setVisibility(View.VISIBLE);
				iv_guan_or_shang.setImageResource(R.drawable.icon_shangjia_biaoshi);
			}else if("32".equals(objtype)||"33".equals(objtype)){
				iv_guan_or_shang.setVisibility(View.VISIBLE);
				iv_guan_or_shang.setImageResource(R.drawable.icon_guanfang_biaoshi);
			}else{
				iv_guan_or_shang.setVisibility(View.GONE);
			}
		}
		
	}

	/**
	 * 回复列表结果处理
	 */
	@SuppressWarnings("unchecked")
	private void commentListResultHandle() {
		try {
			// The refresh indicator is stopped first, so it stops whether the response succeeds,
			// fails or throws.
			handler.sendEmptyMessage(104);
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					// Only page 1 replaces the list. Later pages append, which is what makes
					// pull-up paging accumulate.
					if (pageNo == 1 && commentLists != null) {
						commentLists.clear();
					}
					Map<String, Object> dataMap = (Map<String, Object>) commentResult.get("data");
					// A Total of 0 switches the empty view to the no-data image, while the list
					// itself is still filled from Rows.
					total = StringUtils.toInt(dataMap.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) dataMap.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						Comment comment = new Comment();
						comment.setName(StringUtils.toString(map.get("nickname")));// 发布人
						comment.setContent(StringUtils.toString(map.get("content")));// 回复内容
						comment.setCreateTime(StringUtils.toString(map.get("createtime")));// createtime
						comment.setIcon(StringUtils.toString(map.get("usicon")));// 头像
						comment.setUcode(StringUtils.toString(map.get("ucode")));// ucode
						commentLists.add(comment);
					}
					LogUtil.i(TAG, "当前页数据条数：" + commentLists.size());
					// Example: with Total 45, page 1 gives 20 rows (isMore true), page 2 gives 40
					// (true), and page 3 gives 45 (false).
					isMore = commentLists.size() < total;
					commentAdapter.updateData(commentLists);
				} else {
					// A failed page is given back, so the next pull-up asks for the same page
					// again instead of skipping it. Page 1 is never lowered below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载回复列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null response is treated as a network failure, and the empty view shows the
				// no-network image instead of no-data.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化弹窗
	 */
	private void initPopuwindow() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
			etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			// The popup spans the full screen width and wraps its content height.
			popLeaveMessage = new PopupWindow(view, metric.widthPixels, LayoutParams.WRAP_CONTENT);
			popLeaveMessage.setOutsideTouchable(true);// 让popupWindow之外的地方可以点击
			// Focusable is needed for the EditText inside the popup to take keyboard input, and it
			// also lets back and outside taps reach the popup.
			popLeaveMessage.setFocusable(true);
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());// 设置popupWindow的背景，点击返回键和点击popupWindow之外的地方，popupWindow会消失，不然，不会消失
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);// 需要软件盘
			// ADJUST_RESIZE lets the popup window be resized around the keyboard, so the input
			// field stays visible.
			popLeaveMessage.setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示弹窗
	 */
	private void showPopupWindow(PopupWindow pop) {
		try {
			if (pop != null && !pop.isShowing()) {
				pop.setAnimationStyle(R.style.popupwindow_AnimationPreview);
				// btnLeft only provides a window token. With Gravity.BOTTOM and zero offsets, the
				// popup is placed at the bottom of the screen. A popup that is already showing is
				// not shown twice.
				pop.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 关闭弹窗
	 */
	private void closePopupWindow(PopupWindow pop) {
		try {
			if (pop != null && pop.isShowing()) {
				pop.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 新增评论结果处理
	 */
	private void addCommentResultHandle() {
		try {
			// The busy flag and the progress dialog are released before the response is checked,
			// so a failed or null response still lets the user send again.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				if ("1".equals(addCommentResult.get("code"))) {
					Tools.showInfo(context, "提交成功");
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					// The reply count shown here is the local count plus one. It is not re-read
					// from the server, and the new digits are not passed through digitalFormat.
					contentCount++;
					tvCommentComment.setText(String.valueOf(contentCount));
					textView_addhuifu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_commentyes, 0, 0, 0);
					// After a successful reply the list is reloaded from page 1, so the new reply
					// appears and older pages are dropped.
					pageNo = 1;
					loadData(REQUEST_COMMENT_RESULT_HANDLE);//刷新列表
					//通知上一页回复成功
					setResult(4102);
				} else {
					Tools.showInfo(this, R.string.operate_failed);
				}
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}


	/**
	 * 点赞结果处理
	 */
	private void commentZanResultHandle() {
		try {
			// Like the reply handler, this one releases the busy flag and closes the dialog before
			// reading the response.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String data = StringUtils.toString(commentZanResult.get("data"));
					// isZan flips on any success code, even when data is not "true". Only a data
					// of "true" changes zannum and sets result 4102.
					isZan = !isZan;// 点赞或取消赞
					if ("true".equals(data)) {
						if (isZan) {// 是否点赞
							// Example: zannum 4 with a like accepted becomes 5 and is written to
							// tvCommentAgree. Going back to 0 on an un-like shows "顶" again.
							zannum++;
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
							tvCommentAgree.setText(String.valueOf(zannum));
						} else {
							zannum--;
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
							if (zannum == 0) {
								textView_adddianzan.setText("顶");
							} else {
								tvCommentAgree.setText(String.valueOf(zannum));
							}
						}
						setResult(4102);
					} else {
						if (isZan) {// 是否点赞
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						} else {
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_yeszan, 0, 0, 0);
						}
					}
				} else {
					String data = String.valueOf(commentZanResult.get("data"));
					// For a non-success code, data "108" or "109" still flips isZan and sets the
					// matching icon, keeping the local state in step with the server. Any other
					// data only shows a failure message.
					if ("108".equals(data)) {
						isZan = !isZan;// 点赞或取消赞
						textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
					} else if ("109".equals(data)) {
						isZan = !isZan;// 点赞或取消赞
						textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
					} else {
						Tools.showInfo(context, "请求失败！");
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
	 * 获取MAC地址
	 * @param context
	 * @return MAC地址
	 */
	public static String getMacAddress(Context context) {
		// Returns the Wi-Fi MAC without colons. If the Wi-Fi service, the connection info or the
		// address is missing or empty, it returns this default. Exceptions are printed and the
		// default is returned.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != info) {
				if (StringUtils.isNotEmpty(info.getMacAddress())) {
					macAddress = info.getMacAddress().replace(":", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	/**
	 * 显示星
	 */
	public void showxx() {
		// The star count is star1 integer-divided by 11. Example: star1 87 gives pf 7, so stars 1
		// to 4 get quanxing and star 5 gets kongxing. 55 gives pf 5, which is three quanxing.
		// Values from 0 to 10 give pf 0, a single banxing.
		int pf = Integer.valueOf(star1) / 11;
		if (pf == 0) {
			imageView_xx1.setBackgroundResource(R.drawable.banxing);
			imageView_xx2.setBackgroundResource(R.drawable.kongxing);
			imageView_xx3.setBackgroundResource(R.drawable.kongxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 1) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.kongxing);
			imageView_xx3.setBackgroundResource(R.drawable.kongxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 2) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.banxing);
			imageView_xx3.setBackgroundResource(R.drawable.kongxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 3) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.kongxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 4) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.banxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 5) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 6) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.banxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 7) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pf == 8) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.banxing);
		} else if (pf == 9) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.quanxing);
		}
		// pf 10 (star1 from 110 to 120) looks the same as pf 9. A star1 of 121 or more matches no
		// branch, and the star backgrounds stay as they were.
		if (pf == 10) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.quanxing);
		}
	}
	/**
	 * Created during field setup on the UI thread, so every message below, including network
	 * results and the delayed keyboard call, runs on the main thread and can touch views directly.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			try {
				// The three request flags carry a response map in msg.obj, which may be null when
				// no response was parsed. The codes 101 to 104 are internal control messages.
				switch (msg.what) {
					case REQUEST_COMMENT_RESULT_HANDLE:
						commentResult = (Map<String, Object>) msg.obj;
						if (commentResult != null) {
							LogUtil.i(TAG, "回复列表：" + commentResult.toString());
						}
						commentListResultHandle();
						break;
					case REQUEST_ADD_COMMENT_RESULT_HANDLE:
						addCommentResult = (Map<String, Object>) msg.obj;
						if (addCommentResult != null) {
							LogUtil.i(TAG, "添加回复" + addCommentResult.toString());
						}
						addCommentResultHandle();
						break;
					case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:
						commentZanResult = (Map<String, Object>) msg.obj;
						if (commentZanResult != null) {
							LogUtil.i(TAG, "点赞数据：" + commentZanResult.toString());
						}
						commentZanResultHandle();
						break;
					// 101 and 102 check isShowing first, so a repeated show or dismiss does
					// nothing.
					case 101:// 显示进度框
                        if (!progressDialog.isShowing()) {
                            progressDialog.show();
                        }
						break;
					case 102:// 关闭进度框
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
						break;
					// A share result also releases the busy flag. Only a completed share (arg1 1)
					// is reported to AnalysisTools, with objid and the current ucode.
					case 103:// 分享结果
						Platform platform = (Platform) msg.obj;
						operateLimitFlag = false;
						switch (msg.arg1) {
						case 1:// 完成
							Tools.showInfo(context, "分享成功");
							AnalysisTools.shareSuccess(context, "21", objid, biz.getUcode(), "");
							break;
						case 2:// 失败
							Tools.showInfo(context, "分享出错");
							break;
						case 3:// 取消
							Tools.showInfo(context, "分享取消");
							break;
						}
						break;
					// Sent at the start of each list result and when pull-up finds no more pages,
					// so the pull-to-refresh view always leaves its refreshing state.
					case 104:// 刷新完成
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
	

}
