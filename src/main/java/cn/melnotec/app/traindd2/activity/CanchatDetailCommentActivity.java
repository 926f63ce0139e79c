/*
 * Shows one comment (author, time, child tag, up to four pictures, agree and reply counts) and
 * pages through the replies to it, and lets a signed-in user post a reply, toggle agree and report
 * the comment. onCreate runs init, setData and addListeners in that order. setData reads the
 * Comment from the "initValues" bundle, renders the header, builds the reply popup and requests
 * page one, so the popup exists before addListeners wires it. Every request goes through loadData
 * with a flag that the callback posts back as Message.what; handler then dispatches it to a result
 * method on the main thread. operateLimitFlag is shared by reply, agree and report so only one
 * runs at a time, and each result method clears it.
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
import android.view.ViewGroup.LayoutParams;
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
import cn.melnotec.app.view.ActionSheet;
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

public class CanchatDetailCommentActivity extends BaseBackActivity {
	
	private static final String TAG = "CanchatDetailCommentActivity";
	/**
	 * Request codes passed to loadData and echoed back as Message.what by MyHttpRequestCallBack.
	 * They must stay distinct from 101–104, which handler uses for the progress dialog, share
	 * results and ending the pull refresh.
	 */
	public static final int REQUEST_COMMENT_RESULT_HANDLE = 11;
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 12;
	public static final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE = 13;
	public static final int REQUEST_CHECK_ZAN_RESULT_HANDLE = 14;
	public static final int REQUEST_REPORT_RESULT_HANDLE = 19;
	@ViewInject(R.id.tv_comment_content)
	private TextView tvContent;
	@ViewInject(R.id.tv_topic_comment_date)
	private TextView tvDate;
	@ViewInject(R.id.tv_comment_nickname)
	private TextView tvName;
	@ViewInject(R.id.tv_child_sexandage)
	private TextView tvChildSexAndAge;
	@ViewInject(R.id.tv_topic_comment_comment_agree)
	private TextView tvCommentAgree;
	@ViewInject(R.id.tv_topic_comment_comment)
	private TextView tvCommentComment;
	@ViewInject(R.id.iv_comment_usericon)
	private ImageView ivIcon;
	@ViewInject(R.id.iv_topic_item_icon1)
	private ImageView ivIcon1;
	@ViewInject(R.id.iv_topic_item_icon2)
	private ImageView ivIcon2;
	@ViewInject(R.id.iv_topic_item_icon3)
	private ImageView ivIcon3;
	@ViewInject(R.id.iv_topic_item_icon4)
	private ImageView ivIcon4;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.ll_topic_comment_comment)
	private LinearLayout llCommentComment;
	@ViewInject(R.id.ll_topic_comment_agree)
	private LinearLayout llCommentAgree;
	@ViewInject(R.id.lv_topic_comment_comment)
	private ListView lvComment;
	@ViewInject(R.id.ll_comment_foot)
	private LinearLayout llFoot;
	/**
	 * Swaps the reply list's empty-state image: no_data when the server reports zero replies,
	 * no_network when no result map arrives.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	private EditText etLeaveMessage;
	private Button btnSend;
	private int frompage;
	private String challucode;
	private String clubsid;
	private String taskid;
	/**
	 * Server-reported total reply count, compared with the loaded size to set isMore.
	 */
	private int total;
	private PopupWindow popLeaveMessage;
	private Map<String, Object> commentResult ;
	private Map<String, Object> addCommentResult ;
	private Map<String, Object> reportResult;
	/**
	 * Single in-flight guard for reply, agree and report; set before a request and cleared by its
	 * result handler or by dismissing the popup.
	 */
	private boolean operateLimitFlag = false;
	private DialogLoad progressDialog;
	/**
	 * Trimmed reply text captured when send is tapped and read by loadData when it builds the POST
	 * body.
	 */
	private String leaveMessage;
	private Map<String, Object> commentZanResult ;
	private Map<String, Object> checkZanResult;
	/**
	 * Local view of whether the user has agreed. Set by showView and checkZanResultHandle, and
	 * flipped by commentZanResultHandle before it reads the server reply.
	 */
	private boolean isZan = false;
	/**
	 * One-based reply page; incremented on pull-up and rolled back by one when that page fails to
	 * load.
	 */
	private int pageNo = 1;
	/**
	 * True while fewer replies are loaded than the server total; gates pull-up paging.
	 */
	private boolean isMore = false;
	private Bundle bundle;
	@ViewInject(R.id.lv_topic_comment_detail)
	private PullToRefreshScrollView pullList;
	private TopicCommentCommentListAdapter commentAdapter;
	private List<Comment> commentLists;
	/**
	 * The comment being shown, taken from the bundle. showView and every request dereference it,
	 * so the bundle must carry "comment".
	 */
	private Comment comment;
	@ViewInject(R.id.iv_topic_guest)
	private ImageView ivUserGuest;
	
	/**
	 * Keyboard-detection state: mHeight keeps the largest visible-frame bottom seen, which is the
	 * height with the keyboard hidden, and mHasKeyboard records that a smaller frame has been
	 * observed since.
	 */
	private boolean mHasInit;
	private boolean mHasKeyboard;
	private int mHeight;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception from setup goes to ExceptionUtil.handle instead of propagating out of
		// onCreate.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_topic_comment_detail);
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
			listViewEmptyUtils = new ListViewEmptyUtils(context, lvComment);
			progressDialog = new DialogLoad(context);
			tvTitle.setText("回复");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.report);
			// Every key in initValues is optional; a missing key leaves its field at its default.
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle!=null) {
				if (bundle.containsKey("comment")) {
					comment = (Comment) bundle.getSerializable("comment");
					LogUtil.i(TAG, "comment"+comment.toString());
				}
				if (bundle.containsKey("frompage")) {
					frompage = bundle.getInt("frompage");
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
			}
			// Runs before the adapter is built because it needs only the comment; initPopuwindow
			// must also run here, before addListeners attaches listeners to popLeaveMessage and
			// btnSend.
			showView();
			commentLists = new ArrayList<Comment>();
			commentAdapter = new TopicCommentCommentListAdapter(context, commentLists);
			lvComment.setAdapter(commentAdapter);
			initPopuwindow();
			loadData(REQUEST_COMMENT_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	};
	
	/**
	 * Re-queries agree state each time the screen returns to the foreground, but only for a
	 * signed-in user, since the request sends ucode.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (!StringUtils.isEmpty(biz.getUcode())) {
			loadData(REQUEST_CHECK_ZAN_RESULT_HANDLE);
		}
	}
	
	/**
	 * Renders the header from comment. Pictures use square placeholder options, and the avatar
	 * uses rounded corners of 5 dp stretched to fit exactly.
	 */
	private void showView() {
		DisplayImageOptions optionsCourse = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.build();
		DisplayImageOptions options_round = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		tvContent.setText(StringUtils.toString(comment.getContent()));
		tvDate.setText(StringUtils.showTime(comment.getCreateTime()));
		tvName.setText(StringUtils.toString(comment.getName()));
		imageLoader.displayImage(comment.getIcon(), ivIcon,options_round);
		// An isGuest value of "1" shows the guest badge; any other value, including null, hides it
		// with GONE.
		if("1".equals(comment.getIsGuest())){
			ivUserGuest.setVisibility(View.VISIBLE);
		}else{
			ivUserGuest.setVisibility(View.GONE);
		}
		// The child tag appears only when both sex and age are non-empty. A sex of "1" gives the
		// boy label in member colours; any other value gives the girl label. Without data the tag
		// is INVISIBLE, so it keeps its space in the row.
		if(!StringUtils.isEmpty(comment.getChildSex())&&!StringUtils.isEmpty(comment.getChildAge())){
			tvChildSexAndAge.setVisibility(View.VISIBLE);
			if("1".equals(comment.getChildSex())){
				tvChildSexAndAge.setText("男孩" + comment.getChildAge() +"岁");
				tvChildSexAndAge.setTextColor(context.getResources().getColor(R.color.color_clubmember));
				tvChildSexAndAge.setBackgroundResource(R.drawable.club_member_press_shape);
			}else{
				tvChildSexAndAge.setText("女孩" + comment.getChildAge() +"岁");
				tvChildSexAndAge.setTextColor(context.getResources().getColor(R.color.color_clubcategory));
				tvChildSexAndAge.setBackgroundResource(R.drawable.club_category_press_shape);
			}
		}else{
			tvChildSexAndAge.setVisibility(View.INVISIBLE);
		}
		// Seeds isZan and the agree icon from the comment's IsZan flag, where only "1" counts as
		// agreed.
		if("1".equals(comment.getIsZan())){
			isZan = true;
			tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		}else{
			isZan = false;
			if (comment.getZanNum() == 0) {
				tvCommentAgree.setText("顶");
			}
			tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}
		// A zero count shows the placeholder "顶" instead of a number; other counts go through
		// StringUtils.digitalFormat.
		if (!StringUtils.isEmpty(String.valueOf(comment.getZanNum()))) {
			if (comment.getZanNum() == 0) {
				tvCommentAgree.setText("顶");
			}else {
				tvCommentAgree.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum())));
			}
		}
		// The reply count works the same way: zero shows "评论", anything else shows the formatted
		// number.
		if (!StringUtils.isEmpty(String.valueOf(comment.getCommentNum()))&&comment.getCommentNum()==0) {
			tvCommentComment.setText("评论");
		}else {
			tvCommentComment.setText(StringUtils.digitalFormat(String.valueOf(comment.getCommentNum())));
		}
		// Sizes one to four fill that many slots in order and mark the rest INVISIBLE so the row
		// keeps its width; with two pictures, slots 1–2 show and 3–4 are invisible. A null list or
		// any other size hides all four with GONE.
		List<Picture> lists = comment.getLists();
		if (lists!=null) {
			if (lists.size()==4) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				ivIcon4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1,optionsCourse);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2,optionsCourse);
				imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3,optionsCourse);
				imageLoader.displayImage(lists.get(3).getIcon(), ivIcon4,optionsCourse);
			}else if (lists.size()==3) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1,optionsCourse);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2,optionsCourse);
				imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3,optionsCourse);
			}else if (lists.size()==2) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.INVISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1,optionsCourse);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2,optionsCourse);
			}else if (lists.size()==1) {
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.INVISIBLE);
				ivIcon3.setVisibility(View.INVISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1,optionsCourse);
			}else {
				ivIcon1.setVisibility(View.GONE);
				ivIcon2.setVisibility(View.GONE);
				ivIcon3.setVisibility(View.GONE);
				ivIcon4.setVisibility(View.GONE);
			}
		}else {
			ivIcon1.setVisibility(View.GONE);
			ivIcon2.setVisibility(View.GONE);
			ivIcon3.setVisibility(View.GONE);
			ivIcon4.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Builds and sends one request chosen by flag, using a new HttpUtils each call with a 1000 ms
	 * cache expiry. Failures while building the request go to ExceptionUtil; responses always come
	 * back through handler.
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			switch (flag) {
			// Reply list: GET, 20 rows per page, for the page in pageNo, keyed by the comment id.
			case REQUEST_COMMENT_RESULT_HANDLE:
				RequestParams params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				params.addQueryStringParameter("pageRows", String.valueOf(20));
				params.addQueryStringParameter("reviewid", comment.getCommentid());
				http.send(HttpRequest.HttpMethod.GET, "http://api.example/raiders/findRaidersReviewReplyList.do",
				    params, new MyHttpRequestCallBack(handler, REQUEST_COMMENT_RESULT_HANDLE));
				break;
			// Posting a reply first posts 101 so the progress dialog shows; addCommentResultHandle
			// posts 102 to hide it. ucode is added only when signed in.
			case REQUEST_ADD_COMMENT_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				params = RequestUtils.getRequestParams();
				params.addBodyParameter("reviewid", comment.getCommentid());
				params.addBodyParameter("fromapp", "8");
				params.addBodyParameter("objtype", "8");
				params.addBodyParameter("content", leaveMessage);
				if(!StringUtils.isEmpty(biz.getUcode())){
					params.addBodyParameter("ucode", biz.getUcode());
				}
				http.send(HttpRequest.HttpMethod.POST, "http://api.example/raiders/addReplayRaidersReview.do",
				    params, new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_RESULT_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, "http://api.example/raiders/addReplayRaidersReview.do"));
				break;
			// opttype carries the comment's current IsZan value. After success
			// commentZanResultHandle rewrites IsZan, so the next tap sends the other value.
			case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", comment.getCommentid());
				params.addQueryStringParameter("objtype", "14");
				params.addQueryStringParameter("opttype", comment.getIsZan());
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,
				    params, new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_CHECK_IS_ZAN_URL));
				break;
			// Agree-state check sends no dialog message, so it runs silently from onResume.
			case REQUEST_CHECK_ZAN_RESULT_HANDLE:
				params = RequestUtils.getRequestParams();
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("objid", comment.getCommentid());
				params.addQueryStringParameter("objtype", "14");
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_CHECK_IS_ZAN_URL,
				    params, new MyHttpRequestCallBack(handler, REQUEST_CHECK_ZAN_RESULT_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, RequestConstant.REQUEST_CHECK_IS_ZAN_URL));
				break;
			// Report raises the cache expiry to five seconds and sends the reason text stored in
			// content by report().
			case REQUEST_REPORT_RESULT_HANDLE:
				http.configCurrentHttpCacheExpiry(1000 * 5);
				params = RequestUtils.getRequestParams();
				params.addBodyParameter("ucode", biz.getUcode());
				params.addBodyParameter("objid", comment.getCommentid());
				params.addBodyParameter("objtype", "8");
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("content", content);
				http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addReport.do",
				    params, new MyHttpRequestCallBack(handler, REQUEST_REPORT_RESULT_HANDLE));
				break;
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Back press sets result code 4098, the same code as the left button, so the caller sees one
	 * result whichever way the user leaves.
	 */
	@Override
	public void onBackPressed() {
		setResult(4098);
		super.onBackPressed();
	}
	
	@Override
	protected void addListeners() {
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(4098);
				finish();
			}
		});
		// Reporting needs a signed-in user; otherwise toLogin is called instead of opening the
		// reason sheet.
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				}else {
					showActionSheet();
				}
			}
		});
		// Each picture tap passes the whole picture list plus its own slot index, 0 to 3, so the
		// viewer opens on the tapped image.
		ivIcon1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) comment.getLists());
				initValues.putInt("position",0);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});
		ivIcon2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) comment.getLists());
				initValues.putInt("position",1);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});
		ivIcon3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) comment.getLists());
				initValues.putInt("position",2);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});
		ivIcon4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists", (Serializable) comment.getLists());
				initValues.putInt("position",3);
				enterPage(PictureManagerActivity.class, initValues);
			}
		});
		// Detects the soft keyboard closing and dismisses the reply popup with it
		llFoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// r.bottom is the bottom of the visible window frame. With mHeight at 1920, a
				// keyboard that shrinks it to 1100 sets mHasKeyboard. When it returns to 1920 the
				// keyboard has closed, so the popup is dismissed and the flag is reset for the
				// next opening.
				Rect r = new Rect();
				llFoot.getWindowVisibleDisplayFrame(r);
				int heightDiff = r.bottom;
				if (!mHasInit) {
					mHasInit = true;
					mHeight = r.bottom;
				} else {
					mHeight = mHeight < heightDiff ? heightDiff : mHeight;
				}
				if (mHasInit && mHeight > heightDiff) {
					mHasKeyboard = true;
				}

				if (mHasInit && mHasKeyboard && mHeight == heightDiff) {
					mHasKeyboard = false;
					closePopupWindow(popLeaveMessage);
				}
			}
		});
		// Shows the reply popup, then delays openkeybord by 350 ms so it runs after the popup has
		// been shown.
		llCommentComment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(popLeaveMessage);
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openkeybord();
					}
				}, 350);
			}
		});
		// Agree needs a signed-in user. operateLimitFlag drops repeat taps until
		// commentZanResultHandle clears it.
		llCommentAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE);
					}
				}
			}
		});
		// Dismissing the reply popup by any route clears operateLimitFlag.
		popLeaveMessage.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				operateLimitFlag = false;
			}
		});
		// The flag is set before validation and reset when the trimmed text is empty, so
		// whitespace-only input is rejected and the user can retry at once.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					leaveMessage = etLeaveMessage.getText().toString().trim();
					if (StringUtils.isEmpty(leaveMessage)) {
						operateLimitFlag = false;
						Tools.showInfo(context, "回复不能为空");
					}else {
						loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
					}
				}
			}
		});
		// Pull-down resets to page one and reloads. Pull-up asks for the next page only while
		// isMore; otherwise it shows the no-more notice and posts 104 to end the refresh
		// animation.
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					LogUtil.i(TAG, "上拉刷新");
					pageNo = 1;
					loadData(REQUEST_COMMENT_RESULT_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
				
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					LogUtil.i(TAG, "下拉更多");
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
	}
	
	/**
	 * Builds the reply popup at full screen width. A background drawable together with
	 * outside-touchable and focusable lets a tap outside dismiss it. INPUT_METHOD_NEEDED with
	 * ADJUST_RESIZE lets the keyboard open for its EditText and push the popup up.
	 */
	private void initPopuwindow() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
		    getWindowManager().getDefaultDisplay().getMetrics(metric);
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
	 * Does nothing when the popup is null or already showing, so repeated taps never show it
	 * twice; it is placed at the bottom of btnLeft's window.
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
	 * Dismisses only a popup that is showing, so the keyboard listener and the reply handler can
	 * both call it freely.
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
	 * Created as a field of the activity, so its messages run on the main thread; every network
	 * callback and control code is dispatched here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_COMMENT_RESULT_HANDLE:
					// msg.obj may be null when the request produced no result map; each result
					// method treats null as a failure.
					commentResult = (Map<String, Object>) msg.obj;
					if(null != commentResult) {
					    LogUtil.i(TAG, commentResult.toString());
					}
					commentListResultHandle();
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					addCommentResult = (Map<String, Object>) msg.obj;
					if(null != addCommentResult) {
					    LogUtil.i(TAG, addCommentResult.toString());
					}
					addCommentResultHandle();
					break;
				case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:
					commentZanResult = (Map<String, Object>) msg.obj;
					if(null != commentZanResult) {
					    LogUtil.i(TAG, commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
				case REQUEST_CHECK_ZAN_RESULT_HANDLE:
					checkZanResult = (Map<String, Object>) msg.obj;
					if(null != checkZanResult) {
					    LogUtil.i(TAG, checkZanResult.toString());
					}
					checkZanResultHandle();
					break;
				case REQUEST_REPORT_RESULT_HANDLE:
					reportResult = (Map<String, Object>) msg.obj;
					if(null != reportResult) {
					    LogUtil.i(TAG, "话题举报" + reportResult.toString());
					}
					reportResultHandle();
					break;
				// 101 and 102 show and hide the shared progress dialog, checking its state first
				// so duplicate messages do nothing.
				case 101:
					if(!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if(progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;

				// Share outcome in arg1: 1 reports success and records it through AnalysisTools, 2
				// reports an error, 3 reports a cancel. Each outcome clears operateLimitFlag.
				case 103:
					Platform platform = (Platform)msg.obj;
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1:
						Tools.showInfo(context,"分享成功");
						AnalysisTools.shareSuccess(context, "21",comment.getCommentid(), biz.getUcode(), "");
						break;
					case 2:
						Tools.showInfo(context,"分享出错");
						break;
					case 3:
						Tools.showInfo(context,"分享取消");
						break;
					default:
						break;
					}
					break;
				// 104 ends the pull-to-refresh animation; it is posted after every list load and
				// when paging stops.
				case 104:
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
	 * Ends the refresh first, whatever the result. Code "1" means success; page one clears the
	 * list so a refresh replaces it and later pages append. Each row becomes a Comment with name,
	 * text, time, icon and ucode. With Total 45, isMore stays true after 20 and 40 rows and turns
	 * false at 45.
	 */
	private void commentListResultHandle() {
		try {
			handler.sendEmptyMessage(104);
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					if (pageNo == 1) {
						if (commentLists != null) {
							commentLists.clear();
						}
					}
					Map<String, Object> v = (Map<String, Object>) commentResult.get("data");
					total = StringUtils.toInt(v.get("Total"));
					if (total==0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) v.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						Comment comment = new Comment();
						comment.setName(StringUtils.toString(map.get("nickname")));
						comment.setContent(StringUtils.toString(map.get("content")));
						comment.setCreateTime(StringUtils.toString(map.get("createtime")));
						comment.setIcon(StringUtils.toString(map.get("usicon")));
						comment.setUcode(StringUtils.toString(map.get("ucode")));
						commentLists.add(comment);
					}
					LogUtil.i(TAG, "当前页数据条数：" + commentLists.size());
					isMore = commentLists.size() < total ? true : false;
					commentAdapter.updateData(commentLists);
				} else {
					// A failed page rolls pageNo back so the next pull-up asks for the same page
					// again; if page 3 fails, pageNo returns to 2 and the next pull-up tries 3.
					// Page one never drops below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载回复列表失败");
				}
			} else {
				// No result map at all shows the no-network empty image instead of a toast.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Clears the flag and hides the dialog before looking at the result. On success it closes the
	 * popup, empties the input, adds one to the local reply count and reloads page one so the new
	 * reply appears.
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
					comment.setCommentNum(comment.getCommentNum()+1);
					tvCommentComment.setText(String.valueOf(comment.getCommentNum()));
					tvCommentComment.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_commentno, 0, 0, 0);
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
	 * Sets isZan and the icon from the rows' iszaned field, and the last row wins. It leaves the
	 * count alone and runs silently, so a failure changes nothing on screen.
	 */
	private void checkZanResultHandle() {
		try {
			operateLimitFlag = false;
			if (checkZanResult != null && !"".equals(checkZanResult)) {
				if ("1".equals(checkZanResult.get("code"))) {
					Map<String, Object> v = (Map<String, Object>) checkZanResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) v.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						String iszaned = StringUtils.toString(map.get("iszaned"));
						if ("1".equals(iszaned)) {
							isZan = true;
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						} else {
							isZan = false;
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Flips isZan before reading the reply. With data "true" it applies the change: agreeing adds
	 * one and sets IsZan "1", and cancelling subtracts one, floored at zero, and sets IsZan "0". A
	 * count of 1 cancelled becomes 0 and shows "顶". Any other data puts the icon back to the state
	 * from before the flip.
	 */
	private void commentZanResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String data = StringUtils.toString(commentZanResult.get("data"));
					isZan = isZan ? false : true;
					if ("true".equals(data)) {
						if (isZan) {
							comment.setZanNum(comment.getZanNum() + 1);
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
							comment.setIsZan("1");
						} else {
							if (comment.getZanNum()==0||comment.getZanNum()==1) {
								comment.setZanNum(0);
							}else {
								comment.setZanNum(comment.getZanNum() - 1);
							}
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
							comment.setIsZan("0");
						}
						if (comment.getZanNum() == 0) {
							tvCommentAgree.setText("顶");
						}else {
							tvCommentAgree.setText(String.valueOf(comment.getZanNum()));
						}
					} else {
						if (isZan) {
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
						} else {
							tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						}
					}
				} else {
					// On a non-success code, data "108" flips isZan and shows the agreed icon, and
					// "109" flips it and shows the not-agreed icon; any other value changes
					// nothing.
					String data = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(data)) {
						isZan = isZan ? false : true;
						tvCommentAgree.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
					} else if ("109".equals(data)) {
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
	 * Returns the Wi-Fi MAC address with colons removed. It falls back to the twelve-character
	 * default when the service, the connection info or the address is missing, or when the lookup
	 * throws.
	 */
	public static String getMacAddress(Context context) {
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
			if (null != wifiInfo) {
				if (StringUtils.isNotEmpty(wifiInfo.getMacAddress())) {
					macAddress = wifiInfo.getMacAddress().replace(":", "");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
	
	/**
	 * One-item sheet whose report option repeats the login check and then opens the reason sheet
	 * from showActionSheet.
	 */
	private void showActionSetting() {
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager())
				   .setCancelButtonTitle("取消")
				   .setOtherButtonTitles("举报")
				   .setCancelableOnTouchOutside(true)
				   .setListener(new ActionSheet.ActionSheetListener() {
				       @Override
					   public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
				       }
				       @Override
					   public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				    	   switch(index) {
				    	       case 0:
				    	    	   if (StringUtils.isEmpty(biz.getUcode())) {
										toLogin();
									}else {
										showActionSheet();
									}
				    	           break;
				    	       default:
				    	    	   break;
				    	   }
				       }
				   }).show();
	}
	
	/**
	 * Offers the first three entries of club_report as reasons, so that array needs at least three
	 * items. The tapped index chooses which entry's text is passed to report.
	 */
	private void showActionSheet() {
		final String[] array = context.getResources().getStringArray(R.array.club_report);
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context, getSupportFragmentManager())
				   .setCancelButtonTitle("取消")
				   .setOtherButtonTitles(array[0],array[1],array[2])
				   .setCancelableOnTouchOutside(true)
				   .setListener(new ActionSheet.ActionSheetListener() {
				       @Override
					   public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
				       }
				       @Override
					   public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				    	   switch(index) {
				    	       case 0:
				    	    	   report(array[0]);
				    	           break;
				    	       case 1:
				    	    	   report(array[1]);
				    	           break;
				    	       case 2:
				    	    	   report(array[2]);
				    	           break;
				    	       default:
				    	    	   break;
				    	   }
				       }
				   }).show();
	}
	
	/**
	 * Reason text kept between report() and the REQUEST_REPORT_RESULT_HANDLE branch of loadData.
	 */
	private String content;
	
	/**
	 * Guarded by operateLimitFlag, so a second reason tapped before the first result arrives is
	 * dropped.
	 */
	private void report(String content) {
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			this.content = content;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}
	
	/**
	 * Clears the flag, then thanks the user only when the code is "1" and the data is "true". A
	 * null result shows the network message; other failures show nothing.
	 */
	private void reportResultHandle() {
		try {
			operateLimitFlag = false;
			if (null != reportResult && !"".equals(reportResult)) {
				if ("1".equals(reportResult.get("code"))) {
					String data = StringUtils.toString(reportResult.get("data"));
					if ("true".equals(data)) {
						Tools.showInfo(context,"感谢您的举报，我们会尽快处理！");
					} 
				} 
			} else {
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
}
