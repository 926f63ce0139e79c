/*
 * Shows one comment passed in through the "initValues" bundle, a paged list of replies to it, and
 * lets the user post a reply or like or unlike the comment. Every network call goes through
 * loadData, which builds parameters by flag and passes the same flag to MyHttpRequestCallBack. The
 * handler receives a message whose what equals that flag, stores the result map in the matching
 * field and calls the matching result method. Codes 101, 102 and 104 on the same handler show and
 * hide the loading dialog and end a pull refresh. operateLimitFlag is set before the like or send
 * request and cleared by the result methods or when the reply popup is dismissed, so further taps
 * are ignored while it is set.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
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
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TopicCommentCommentListAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 回复评论 页面
 */
public class ReplyCommentActivity extends BaseBackActivity {
	private static final String TAG = "ReplyCommentActivity";
	/**
	 * These four values are both the flag passed to loadData and the Message.what the handler
	 * switches on, so they must stay distinct from the handler's own codes 101 to 104.
	 */
	public static final int REQUEST_COMMENT_RESULT_HANDLE 			= 11;// 查询评论 处理
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE 		= 12;// 添加评论 处理
	public static final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE 	= 13;// 添加取消点赞处理
	public static final int REQUEST_CHECK_ZAN_RESULT_HANDLE   		= 14;// 查询是否已经点赞处理

	@ViewInject(R.id.btn_left)
	private Button 				btnLeft;
	@ViewInject(R.id.tv_reply_comment_comment)
	private TextView 			tvCommentComment; // 回复数量

	// ListView map 配置
	@ViewInject(R.id.lv_reply_comment_comment)
	private ListView 			lvComment;
	// 头部控件
	@ViewInject(R.id.iv_topic_guest)
	private ImageView 			ivUserGuest;		// app登陆的用户为游客就显示
	@ViewInject(R.id.iv_comment_usericon)
	private ImageView 			ivIcon; 			// 发布评论的人头像
	@ViewInject(R.id.tv_comment_nickname)
	private TextView 			tvName; 			// 发布评论的人姓名
	@ViewInject(R.id.tv_topic_comment_date)
	private TextView 			tvDate; 			// 发布评论的时间
	@ViewInject(R.id.tv_title)
	private MarqueeView 		tvTitle;	
	@ViewInject(R.id.tv_comment_content)
	private TextView 			tvContent; 			// 发布评论的内容
	@ViewInject(R.id.iv_topic_item_icon1)
	private ImageView 			ivIcon1; 			// 第一张图片 对应id
	@ViewInject(R.id.iv_topic_item_icon2)
	private ImageView 			ivIcon2;    		// 第二张图片 对应id
	@ViewInject(R.id.iv_topic_item_icon3)
	private ImageView 			ivIcon3;    		// 第三张图片 对应id
	@ViewInject(R.id.iv_topic_item_icon4)
	private ImageView 			ivIcon4;    		// 第四张图片 对应id
	@ViewInject(R.id.tv_reply_comment_comment_agree)
	private TextView 			tvCommentAgree; 	// 顶的个数
	// 赞/评论
	@ViewInject(R.id.ll_reply_comment_foot)
	private LinearLayout 		llFoot;
	@ViewInject(R.id.ll_reply_comment_agree)
	private LinearLayout 		llCommentAgree; 	// 顶
	@ViewInject(R.id.ll_reply_comment_comment)
	private LinearLayout 		llCommentComment; 	// 回复
	// 弹出框留言评论
	private PopupWindow 		popLeaveMessage;
	private EditText 			etLeaveMessage; 	// 留言内容

	private Button 				btnSend; 			// 发送 按钮
	// 下拉控件
	@ViewInject(R.id.lv_reply_comment_detail)
	private PullToRefreshScrollView 		pullList;

	private ListViewEmptyUtils listViewEmptyUtils;// 空显示
	private DialogLoad progressDialog; // 加载动画

	/**
	 * Keyboard detection state used only by the global layout listener: mHeight is the largest
	 * visible-frame bottom seen so far, mHasInit marks that a first height was taken, and
	 * mHasKeyboard is set while the frame is shorter than mHeight.
	 */
	private int mHeight;
	private boolean mHasInit = false;
	private boolean mHasKeyboard = false;

	// 网络请求返回
	private Map<String, Object> commentResult;
	// 回复的List
	private List<Comment> commentLists;
	private TopicCommentCommentListAdapter commentAdapter; // 话题列表comment
	private Map<String, Object> addCommentResult; // 添加评论 的结果

	// 回复评论 对应的评论的 一些信息
	private Comment comment; // 传递过来的评论对象
	private String challucode; 	// 话题id
	private String taskid; // 话题的作者id
	private String frompage;// 提交到哪里去,切换评论
	private String clubsid; // 评论的里面的作者id
	private String leaveMessage; // 用户滑入的值
	private boolean operateLimitFlag = false; // 点赞或者留言评论的操作限制标.防止用户重复点击造成数据的不准确(漏顶现象)
	/**
	 * Server-reported reply count ("Total"), compared with the number of loaded replies to decide
	 * isMore.
	 */
	private int total;
	private Map<String, Object> commentZanResult;
	/**
	 * Whether the current user has liked the comment: seeded from the passed comment in showView,
	 * replaced by the server check in onResume, and flipped after a like or unlike request.
	 */
	private boolean isZan = false;
	/**
	 * One-based page index for the reply list, 20 rows per page; it is stepped back when a later
	 * page fails to load so the next pull retries the same page.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer replies are loaded than total; pull-up only requests another page when this
	 * is set.
	 */
	private boolean isMore = false;
	private Map<String, Object> checkZanResult;


	private Bundle bundle;

	/**
	 * The order matters: addListeners attaches listeners to popLeaveMessage and btnSend, which
	 * exist only after setData has called initPopuwindow. Any exception is passed to
	 * ExceptionUtil, so the screen stays open with whatever was set up before it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_reply_comment);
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
			// ListView的map 空的时候 显示的界面
			listViewEmptyUtils = new ListViewEmptyUtils(context,lvComment);
			progressDialog = new DialogLoad(context);
			tvTitle.setText("回复");
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if(bundle.containsKey("comment")){
					comment = (Comment)bundle.getSerializable("comment");
				}
				if (bundle.containsKey("challucode")) {
					challucode = bundle.getString("challucode"); 
				}	
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid"); 
				}	
				if (bundle.containsKey("taskid")) {
					taskid = bundle.getString("taskid"); 
				}	
				if(bundle.containsKey("frompage")){
					frompage = bundle.getString("frompage");
				}
			}
			showView();
			commentLists = new ArrayList<Comment>();
			commentAdapter = new TopicCommentCommentListAdapter(context, commentLists);
			lvComment.setAdapter(commentAdapter);
			initPopuwindow();
			// Only sends the request; the list is filled later when the handler calls
			// commentListResultHandle.
			loadData(REQUEST_COMMENT_RESULT_HANDLE);
			// 禁止使用手势右滑 关闭Activity
			setSwipeBackEnable(false);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// 获取是否已经点赞数据
		if(!StringUtils.isEmpty(biz.getUcode())){
			loadData(REQUEST_CHECK_ZAN_RESULT_HANDLE);
		}
	}
	/**
	 * Fills the header from the passed comment: options is used for attached pictures, options1
	 * for the avatar with rounded corners of 23 dp converted to pixels.
	 */
	private void showView() {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.course_default)
		.showImageForEmptyUri(R.drawable.course_default)
		.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		// 头像圆角
		DisplayImageOptions options1 = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.usericon_default)
		.showImageForEmptyUri(R.drawable.usericon_default)
		.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true)
		.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 23.0F)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

		tvContent.setText(StringUtils.toString(comment.getContent()));
		tvDate.setText(StringUtils.showTime(comment.getCreateTime()));
		tvName.setText(StringUtils.toString(comment.getName()));
		imageLoader.displayImage(comment.getIcon(), ivIcon, options1);
		
		if("1".equals(comment.getIsGuest())){
			ivUserGuest.setVisibility(View.VISIBLE);
		}else{
			ivUserGuest.setVisibility(View.GONE);
		}
		if ("1".equals(comment.getIsZan())) {
			isZan = true;
			tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green,0, 0, 0);
		} else {
			isZan = false;
			tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}

		// A count of zero shows the word label instead of a number; any other count goes through
		// digitalFormat.
		if (!StringUtils.isEmpty(String.valueOf(comment.getZanNum()))
				&& comment.getZanNum() == 0) {
			tvCommentAgree.setText("顶");
		} else {
			tvCommentAgree.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum())));
		}
		// With a nonzero reply count the label is cleared here and later set to the number of
		// loaded replies by commentListResultHandle.
		if (!StringUtils.isEmpty(String.valueOf(comment.getCommentNum()))
				&& comment.getCommentNum() == 0) {
			tvCommentComment.setText("评论");
		} else {
			tvCommentComment.setText("");
		}

		// With n pictures from 1 to 4, the first n slots show them and the rest are INVISIBLE so
		// they keep their space. For example, 2 pictures show ivIcon1 and ivIcon2 and hide ivIcon3
		// and ivIcon4. A null list, an empty list or more than four pictures hides all four slots
		// with GONE.
		List<Picture> lists = comment.getLists();
		if (lists != null) {
			if (lists.size() == 4) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				ivIcon4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, options);
				imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3, options);
				imageLoader.displayImage(lists.get(3).getIcon(), ivIcon4, options);

			} else if (lists.size() == 3) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, options);
				imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3, options);
			} else if (lists.size() == 2) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.INVISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, options);
			} else if (lists.size() == 1) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.INVISIBLE);
				ivIcon3.setVisibility(View.INVISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, options);
			} else {
				ivIcon1.setVisibility(View.GONE);
				ivIcon2.setVisibility(View.GONE);
				ivIcon3.setVisibility(View.GONE);
				ivIcon4.setVisibility(View.GONE);
			}
		} else {
			ivIcon1.setVisibility(View.GONE);
			ivIcon2.setVisibility(View.GONE);
			ivIcon3.setVisibility(View.GONE);
			ivIcon4.setVisibility(View.GONE);
		}
	}
	/**
	 * Builds a fresh HttpUtils for each call and sets its cache expiry to 1000 ms. The switch on
	 * flag chooses the URL, method and parameters; the response comes back as a handler message
	 * with the same flag.
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000L);
			switch (flag) {
			case REQUEST_COMMENT_RESULT_HANDLE:
				// 1：请求参数
				RequestParams params1 = RequestUtils.getRequestParams();
				
				params1.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				params1.addQueryStringParameter("pageRows",String.valueOf(20));
				params1.addQueryStringParameter("reviewid", comment.getCommentid()); // 获取到评论的id

				http.send(HttpRequest.HttpMethod.GET, "https://api.example/raiders/findRaidersReviewReplyList.do", params1,
						new MyHttpRequestCallBack(handler,REQUEST_COMMENT_RESULT_HANDLE));
				break;
			case REQUEST_ADD_COMMENT_RESULT_HANDLE:
				// Code 101 shows the loading dialog; it is closed by code 102 in
				// addCommentResultHandle.
				handler.sendEmptyMessage(101);// 显示进度框
				// 1：请求参数
				RequestParams params = RequestUtils.getRequestParams();
				params.addBodyParameter("reviewid", comment.getCommentid());
				params.addBodyParameter("fromapp", "1");
				// The objtype value depends only on whether frompage is "1"; the like and check
				// requests below make the same choice with their own pair of values.
				if("1".equals(frompage)){ //搜索
					params.addBodyParameter("objtype","9");
				}else{
					params.addBodyParameter("objtype","7");
					
				}
				params.addBodyParameter("content", leaveMessage);
				
				// The user code is attached only when logged in.
				if(!StringUtils.isEmpty(biz.getUcode())){
					params.addBodyParameter("ucode",biz.getUcode());
				}

				// 添加话题评论的评论
				http.send(HttpRequest.HttpMethod.POST,"https://api.example/raiders/addReplayRaidersReview.do", params,
						new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_RESULT_HANDLE));
				// Logs the full request URL with its parameters.
				LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.example/raiders/addReplayRaidersReview.do"));
				break;
			case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:
				handler.sendEmptyMessage(101);// 显示进度框
				RequestParams zanParams = RequestUtils.getRequestParams();
				// A logged-out user is identified by the device MAC address instead of ucode.
				String ucode = biz.getUcode();
				if(StringUtils.isEmpty(ucode)){
					zanParams.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
				}else{
					zanParams.addQueryStringParameter("ucode", ucode);
				}

				zanParams.addQueryStringParameter("objid", comment.getCommentid());
				if("1".equals(frompage)){ //搜索
					zanParams.addQueryStringParameter("objtype","16");
				}else{
					zanParams.addQueryStringParameter("objtype","13");
				}
				
				// opttype "1" is sent when the comment is already liked and "0" otherwise, so the
				// server receives the opposite of the current isZan.
				if (isZan) { // 已赞则取消
					zanParams.addQueryStringParameter("opttype", "1");
				} else {
					zanParams.addQueryStringParameter("opttype", "0");
				}
				// 添加Like
				http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, zanParams,
						new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE));
				break;
			case REQUEST_CHECK_ZAN_RESULT_HANDLE:
				// 1：请求参数
				RequestParams checkParams = RequestUtils.getRequestParams();
				// ucode is sent as-is; onResume only calls this when it is non-empty.
				checkParams.addQueryStringParameter("ucode",biz.getUcode());
				checkParams.addQueryStringParameter("objid",comment.getCommentid());
				if("1".equals(frompage)){ //搜索
					checkParams.addQueryStringParameter("objtype","16");
				}else{
					checkParams.addQueryStringParameter("objtype","13");
				}
				// 判断是否点赞
				http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_CHECK_IS_ZAN_URL, checkParams,
						new MyHttpRequestCallBack(handler, REQUEST_CHECK_ZAN_RESULT_HANDLE));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onBackPressed() {
		// Sets the same result code that the back button in the title bar sets, so the caller sees
		// one result however the page is left.
		setResult(4097);
		super.onBackPressed();
	}

	@Override
	protected void addListeners() {
		// 返回
		btnLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(4097);
				finish();
			}
		});
		// Each picture slot opens PictureManagerActivity with the whole picture list and that
		// slot's index, from 0 for ivIcon1 to 3 for ivIcon4.
		ivIcon1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 0);
				enterPage(PictureManagerActivity.class, initValues);
	
			}
		});
		ivIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 1);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});
		ivIcon3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 2);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});
		ivIcon4.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 3);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});
		// 软键盘监听监听
		llFoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			public void onGlobalLayout() {
				Rect r = new Rect();
				llFoot.getWindowVisibleDisplayFrame(r);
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
					// 当隐藏了键盘后 如果 PopupWindow评论面板是 显示 就隐藏
					closePopupWindow(popLeaveMessage);
				}
			}
		});
		// 评论
		llCommentComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is shown first and the keyboard is requested 350 ms later through the
				// handler; onDestroy removes this runnable if it is still pending.
				showPopupWindow(popLeaveMessage);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openkeybord();// 调用 打开软键盘 的方法
					}
				}, 350);

			}
			
		});

		// 顶
		llCommentAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Guests are sent to login. Logged-in users get one like request at a time;
				// commentZanResultHandle clears the flag.
				if(StringUtils.isEmpty(biz.getUcode())){
					toLogin();
				}else{
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE);
					}
				}

			}
			
		});
		// Dismissing the popup clears the flag even while a request is pending, which also
		// re-enables the like button.
		popLeaveMessage.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 关闭时解除操作限制
			public void onDismiss() {
				operateLimitFlag = false;

			}
		});

		// 提交
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					leaveMessage = etLeaveMessage.getText().toString().trim();
					if (StringUtils.isEmpty(leaveMessage)) {
						operateLimitFlag = false;
						Tools.showInfo(context, "回复不能为空");
					} else if(containsEmoji(leaveMessage)){ //判断是否含有表情符号
						Tools.showInfo(context, "不能含有表情符号，请您重新编辑");
						operateLimitFlag = false;
					} else {
						loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
					}
				}
			}
		});

		// 下拉控件
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						try {
							LogUtil.i(TAG, "上拉刷新");
							// Pull-down resets to page 1; commentListResultHandle clears the old
							// rows when that page arrives, so the list is replaced rather than
							// appended.
							pageNo = 1;
							loadData(REQUEST_COMMENT_RESULT_HANDLE);
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						try {
							LogUtil.i(TAG, "下拉更多");
							// Pull-up loads the next page only while isMore is set; otherwise code
							// 104 ends the refresh animation at once because no request will
							// finish it.
							if (isMore == true) {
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
	}
	/**
	 * Creates the reply popup at full screen width. Focusable with a background drawable lets a
	 * touch outside dismiss it, and INPUT_METHOD_NEEDED with ADJUST_RESIZE keeps the editor above
	 * the keyboard. etLeaveMessage and btnSend come from this layout, so they are null until this
	 * runs.
	 */
	private void initPopuwindow() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			View view =LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment,null);
			etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			popLeaveMessage = new PopupWindow(view,metric.widthPixels,ViewGroup.LayoutParams.WRAP_CONTENT);
			popLeaveMessage.setOutsideTouchable(true);
			popLeaveMessage.setFocusable(true);
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			// 解决遮盖软键盘
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	/**
	 * 显示 popWind
	 * 
	 * @param popupWindow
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
	/**
	 * Dismisses only a showing popup, so the keyboard listener can call it whether or not the
	 * popup is open.
	 */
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
	 * Code 104 is sent first so the pull refresh ends whatever the outcome. A null result rolls
	 * pageNo back by one page and shows the no-network image. On code "1", page 1 clears the list
	 * before rows are appended. Example: Total 45 and three pulls of 20, 20 and 5 rows give 20, 40
	 * and 45 loaded; isMore stays true until 45 >= 45 clears it.
	 */
	private void commentListResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (commentResult == null || "".equals(commentResult)) {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			} else {
				if ("1".equals(commentResult
						.get("code"))) { // 请求数据成功
					if (pageNo == 1) {
						if (commentLists != null) {
							commentLists.clear(); // 首次加载清楚 数据
						}
					}
					// The payload is a map holding "Total" as the reply count and "Rows" as a list
					// of reply maps.
					Map<String, Object> data  = (Map<String, Object>) commentResult.get("data");
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> map = lists.get(i);
						// Each row copies nickname, content, time, icon and user code into a new
						// Comment; this local variable hides the comment field inside the loop.
						Comment comment = new Comment();
						comment.setName(StringUtils.toString(map.get("nickname")));
						comment.setContent(StringUtils.toString(map.get("content")));
						comment.setCreateTime(StringUtils.toString(map.get("createtime")));
						comment.setIcon(StringUtils.toString(map.get("usicon")));
						comment.setUcode(StringUtils.toString(map.get("ucode")));
						commentLists.add(comment);
					}
					LogUtil.i(TAG, "当前页数据条数：" + commentLists.size());
					if (commentLists.size() >= total) {
						isMore = false; // 判断是否有更多
					} else {
						isMore = true;
					}
					// The reply label shows the loaded count, which is below Total until every
					// page is loaded.
					tvCommentComment.setText("" + commentLists.size());
					commentAdapter.updateData(commentLists);

				} else {
					// Any code other than "1" rolls back the page and shows a failure message.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载回复列表失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Clears the send lock and closes the loading dialog before looking at the result, so a failed
	 * or null response still lets the user retry; a null result shows no message.
	 */
	private void addCommentResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102); // 关闭等待框
			if (addCommentResult == null || "".equals(addCommentResult)) {

			} else {
				if ("1".equals(addCommentResult.get("code"))) { // 添加评论项请求数据 成功
					Tools.showInfo(context, "提交成功");
					// 1:关闭PopupWindow对话框
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					// 2:刷新回复数量
					comment.setCommentNum(comment.getCommentNum() + 1);
					tvCommentComment.setText(""+ commentLists.size());
					tvCommentComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_commentyes, 0, 0, 0);
					// 加载最新列表
					pageNo = 1;
					loadData(REQUEST_COMMENT_RESULT_HANDLE);
				} else {
					Tools.showInfo(this, R.string.operate_failed);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * Also clears operateLimitFlag. Each returned row sets isZan and the icon from its "iszaned"
	 * value, so with several rows the last one decides; a failure or a null result leaves the
	 * state unchanged.
	 */
	private void checkZanResultHandle() {
		try {
			operateLimitFlag = false;
			if (checkZanResult == null || "".equals(checkZanResult)) {
				
			} else {
				if ("1".equals(checkZanResult.get("code"))) { 
					Map<String,Object> data = (Map<String,Object>)checkZanResult.get("data");
					List<Map<String,Object>> rows = (List<Map<String,Object>>)data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String,Object> temp = rows.get(i);
						String iszaned = StringUtils.toString(temp.get("iszaned"));
						if("1".equals(iszaned)){ //已经点赞
							isZan = true;
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green,0, 0, 0);
						}else{ //没有点赞
							isZan = false;
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan,0, 0, 0);
						}
					}
					
					
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 点赞或取消点赞 结果处理
	private void commentZanResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102); // 关闭等待框
			if (commentZanResult == null || "".equals(commentZanResult)) {

			} else {
				if ("1".equals(commentZanResult .get("code"))) { // 点赞 或取消点赞 请求数据 成功
					String data = StringUtils.toString(commentZanResult.get("data"));
					isZan = isZan ? false : true; // 反向赋值.
					if ("true".equals(data)) { // 返回的数据是true 则是执行赞或者取消 点赞成功
						if (isZan) {
							comment.setZanNum(comment.getZanNum() + 1);
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green,0, 0, 0);
						} else {
							comment.setZanNum(comment.getZanNum() - 1);
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
						}
						// 再次修改回复的顶数量
						tvCommentAgree.setText(String.valueOf(comment.getZanNum()));

					} else { // 返回的数据不是true 则点赞或取消点赞未成功
						if (isZan) {
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
						} else {
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green,0, 0, 0);
						}
					}
				} else { // 点赞 或者踩 请求失败

					// On other codes, "108" and "109" flip isZan and set the icon to liked or
					// unliked respectively; any other error changes nothing.
					String errorCode = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(errorCode)) { // 108表示已经点赞过受限
						isZan = isZan ? false : true;
						tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green,0, 0, 0);
					} else if ("109".equals(errorCode)) { // 109表示尚未点赞 受限。
						isZan = isZan ? false : true;
						tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

		/**
		 * 请求网络
		 */
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					switch (msg.what) {
					case REQUEST_COMMENT_RESULT_HANDLE: // 加载评论数据
						commentResult = (Map<String, Object>) msg.obj;
						if (commentResult != null) {
							LogUtil.i(TAG, commentResult.toString());
						}
						commentListResultHandle();
						break;
					case REQUEST_ADD_COMMENT_RESULT_HANDLE: // 添加评论
						addCommentResult = (Map<String, Object>) msg.obj;
						if (addCommentResult != null) {
							LogUtil.i(TAG, addCommentResult.toString());
						}
						addCommentResultHandle();
						break;
					case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE: // 添加取消点赞 处理
						// 添加取消点赞 的结果
						commentZanResult = (Map<String, Object>) msg.obj;
						if (commentZanResult != null) {
							LogUtil.i(TAG, commentZanResult.toString());
						}
						commentZanResultHandle();
						break;
					case REQUEST_CHECK_ZAN_RESULT_HANDLE: // 查询是否已经点赞 处理
						// 查询是否已经点赞 的结果
						checkZanResult = (Map<String, Object>) msg.obj;
						if (checkZanResult != null) {
							LogUtil.i(TAG, checkZanResult.toString());
						}
						checkZanResultHandle();
						break;
					case 101: // 显示进度框
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102: // 关闭进度框
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 104: // 下拉刷新处理
						pullList.onRefreshComplete();
						break;
					case 103: // 分享结果
						Platform platform = (Platform) msg.obj;
						// Any share outcome clears operateLimitFlag; a success is also reported to
						// AnalysisTools with this comment's id and the user code.
						operateLimitFlag = false;
						switch (msg.arg1) // 1：分享成功提示，2：分享失败提示。3：分享取消提示
						{
						case 1:
							// 分享成功
							Tools.showInfo(context, "分享成功");
							AnalysisTools.shareSuccess(context, "21", comment.getCommentid(), biz.getUcode(),"");
							break;
						case 2:
							// 分享失败啦
							Tools.showInfo(context, "分享出错");
							break;
						case 3:
							// 分享取消
							Tools.showInfo(context, "分享取消");
							break;
						}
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
		 * 获取mac地址, 获取不到时返回默认值
		 * @param context
		 * @return
		 */
		public static String getMacAddress(Context context) {
			String macAddress = "000000000000";
			try {
				WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
				if (null != wifiInfo) {
					if (StringUtils.isNotEmpty(wifiInfo.getMacAddress())) {
						macAddress = wifiInfo.getMacAddress();
						macAddress = macAddress.replace(":", "");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return macAddress;
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
			handler.removeCallbacksAndMessages(null);
		}
	}
