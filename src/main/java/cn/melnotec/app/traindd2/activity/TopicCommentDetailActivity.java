/*
 * Shows one comment in full with its replies, and lets the user reply to it, like it and share it.
 * setData reads the comment and its context ids from the intent bundle "initValues", fills the
 * header through showView and showxx, builds the reply popup and asks for the first page of
 * replies. Every network call goes through loadData, which picks the request by a flag constant.
 * MyHttpRequestCallBack posts the result back to handler with that same constant as msg.what, and
 * handler passes it to the matching *ResultHandle method. Those methods share state with the click
 * listeners: operateLimitFlag blocks a second submit while one is in flight, isZan tracks the like
 * state, and pageNo, total and isMore drive paging of the reply list.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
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
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TopicCommentDetailActivity extends BaseBackActivity {
	private static final String TAG = "TopicCommentDetailActivity";

	/**
	 * Request flags. Each one selects a request in loadData and also comes back as msg.what in
	 * handler. They are kept apart from the UI message codes 101 to 104 that handler also
	 * receives.
	 */
	public static final int REQUEST_COMMENT_RESULT_HANDLE = 11;
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 12;
	public static final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE = 13;
	public static final int REQUEST_CHECK_ZAN_RESULT_HANDLE = 14;
	/**
	 * 页面业务判断标识
	 */
	private int frompage;
	/**
	 * Read from the bundle and sent only with the like request when frompage is 6.
	 */
	private String challucode;// 单条评价的点赞关联的id
	/**
	 * tournament_id, taskid and categoryccode come from the bundle. They are sent only with the
	 * frompage 6 like request, and tournament_id is left out there when it is empty.
	 */
	private String tournament_id;
	private String taskid;
	/**
	 * Sent with every like request, whatever frompage is.
	 */
	private String clubsid;// 点赞关联的俱乐部的id
	private String categoryccode;
	/**
	 * The comment being shown, taken from the bundle key "comment". showView, loadData, the
	 * listeners and the result handlers all read it.
	 */
	private Comment comment;
	/**
	 * 回复列表
	 */
	private List<Comment> commentLists;

	/**
	 * 判断该条评论是否已被点赞
	 */
	private boolean isZan;
	/**
	 * 屏幕高度
	 */
	private int mHeight;
	private Bundle bundle;
	/**
	 * 软键盘是否弹出
	 */
	private boolean mHasKeyboard;
	/**
	 * 是否初始化过布尔值
	 */
	private boolean mHasInit;
	/**
	 * 用于限制用户操作
	 */
	private boolean operateLimitFlag;

	/**
	 * 总条目数
	 */
	private int total;
	/**
	 * 页码
	 */
	private int pageNo = 1;

	/**
	 * 查看更多服务器是否还有数据
	 */
	private boolean isMore;
	/**
	 * Reply popup built in initPopuwindow. leaveMessage holds the trimmed text captured when send
	 * is tapped, and loadData posts it as the reply content.
	 */
	private PopupWindow popLeaveMessage;
	private String leaveMessage;
	private EditText etLeaveMessage;
	private Button btnSend;

	/**
	 * Raw result maps. handler stores each one just before calling its *ResultHandle method, which
	 * then reads the field.
	 */
	private Map<String, Object> commentResult;
	private Map<String, Object> addCommentResult;
	private Map<String, Object> commentZanResult;
	private Map<String, Object> checkZanResult;

	/**
	 * The empty-view helper switches the reply list's image between no-data and no-network.
	 * progressDialog is shown by message 101 and hidden by 102.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	private DialogLoad progressDialog;
	/** 评论业务的adapter */
	private TopicCommentCommentListAdapter commentAdapter;

	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;

	/**
	 * Reply rows are shown in this list, which sits inside the pull-to-refresh scroll view
	 * pullList.
	 */
	@ViewInject(R.id.lv_topic_comment_comment)
	private ListView lvComment;
	@ViewInject(R.id.lv_topic_comment_detail)
	private PullToRefreshScrollView pullList;
	@ViewInject(R.id.ll_comment_foot)
	private LinearLayout llFoot;

	@ViewInject(R.id.tv_topic_comment_comment)
	private TextView tvCommentComment;
	@ViewInject(R.id.tv_topic_comment_comment_agree)
	private TextView tvCommentAgree;
	@ViewInject(R.id.ll_topic_comment_comment)
	private LinearLayout llCommentComment;
	@ViewInject(R.id.ll_topic_comment_agree)
	private LinearLayout llCommentAgree;

	@ViewInject(R.id.iv_comment_usericon)
	private ImageView ivIcon;
	@ViewInject(R.id.tv_comment_nickname)
	private TextView tvName;
	@ViewInject(R.id.tv_comment_pingfen)
	private TextView textView_pingfen;
	@ViewInject(R.id.iv_comment_daoshi)
	private TextView textView_daoshi;
	@ViewInject(R.id.tv_topic_comment_date)
	private TextView tvDate;
	@ViewInject(R.id.tv_child_sexandage)
	private TextView tvChildSexAndAge;
	@ViewInject(R.id.tv_comment_content)
	private TextView tvContent;
	@ViewInject(R.id.who_to_who)
	private TextView who_to_who;
	@ViewInject(R.id.iv_topic_item_icon1)
	private ImageView ivIcon1;
	@ViewInject(R.id.iv_topic_item_icon2)
	private ImageView ivIcon2;
	@ViewInject(R.id.iv_topic_item_icon3)
	private ImageView ivIcon3;
	@ViewInject(R.id.iv_topic_item_icon4)
	private ImageView ivIcon4;

	/**
	 * Like view. It carries the liked or unliked icon, and the placeholder text when the count is
	 * zero; the count itself goes to tvCommentAgree.
	 */
	@ViewInject(R.id.tv_topic_comment_comment_dianzan)
	TextView textView_adddianzan;

	@ViewInject(R.id.tv_topic_comment_huifu)
	TextView textView_addhuifu;

	/**
	 * Five star images for the score. They are looked up in initview instead of being injected.
	 */
	private ImageView imageView_xx1;
	private ImageView imageView_xx2;

	private ImageView imageView_xx3;

	private ImageView imageView_xx4;

	private ImageView imageView_xx5;

	/**
	 * Picture rows. layouta is shown for one to four pictures, and layoutb only for three or four.
	 */
	@ViewInject(R.id.iv_topic_item_layouta)
	LinearLayout layouta;

	@ViewInject(R.id.iv_topic_item_layoutb)
	LinearLayout layoutb;
	@ViewInject(R.id.iv_topic_guest)
	private ImageView ivUserGuest;
	LinearLayout layout_aaa;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters here. initview must find the star views before setData sets their
		// visibility and showView draws them. setData builds the reply popup before addListeners
		// attaches listeners to the popup and its send button. init is inherited. An exception
		// anywhere in the chain goes to ExceptionUtil.handle and skips the later steps.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_topic_comment_detail);

			init();
			initview();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initview() {
		imageView_xx1 = (ImageView) findViewById(R.id.tv_commenta_xx1);
		imageView_xx2 = (ImageView) findViewById(R.id.tv_commenta_xx2);
		imageView_xx3 = (ImageView) findViewById(R.id.tv_commenta_xx3);
		imageView_xx4 = (ImageView) findViewById(R.id.tv_commenta_xx4);
		imageView_xx5 = (ImageView) findViewById(R.id.tv_commenta_xx5);

	}

	public void showxx() {
		// Each step of 11 score points is worth half a star. pf k from 1 to 8 gives (k+1)/2 stars,
		// and pf 9 or 10 gives five. Example: a score of 50 gives pf 4, which shows two full
		// stars, one half star and two empty ones. A score that is not numeric makes
		// Integer.valueOf throw.
		int pf = Integer.valueOf(comment.getScore()) / 11;
		// pf 0 covers scores 0 to 10. Only an exact 0 gives five empty stars; 1 to 10 show a
		// single half star.
		if (pf == 0) {
			if (Integer.valueOf(comment.getScore()) == 0) {
				imageView_xx1.setBackgroundResource(R.drawable.kongxing);
				imageView_xx2.setBackgroundResource(R.drawable.kongxing);
				imageView_xx3.setBackgroundResource(R.drawable.kongxing);
				imageView_xx4.setBackgroundResource(R.drawable.kongxing);
				imageView_xx5.setBackgroundResource(R.drawable.kongxing);
			} else {
				imageView_xx1.setBackgroundResource(R.drawable.banxing);
				imageView_xx2.setBackgroundResource(R.drawable.kongxing);
				imageView_xx3.setBackgroundResource(R.drawable.kongxing);
				imageView_xx4.setBackgroundResource(R.drawable.kongxing);
				imageView_xx5.setBackgroundResource(R.drawable.kongxing);
			}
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
		// pf 10 covers scores 110 to 120. Scores of 121 or more match no branch and leave the
		// stars with whatever backgrounds they had.
		if (pf == 10) {

			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.quanxing);
		}

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void setData() {
		try {
			// context comes from the base class. The empty-view helper is bound to the reply list.
			listViewEmptyUtils = new ListViewEmptyUtils(context, lvComment);
			progressDialog = new DialogLoad(context);
			tvTitle.setText("点评详情页");

			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			// Every extra is optional. A missing one keeps its default, so frompage stays 0 and
			// the ids stay null.
			bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (bundle.containsKey("comment")) {
					comment = (Comment) bundle.getSerializable("comment");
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
				if (bundle.containsKey("tournament_id")) {
					tournament_id = bundle.getString("tournament_id");
				}
				if (bundle.containsKey("categoryccode")) {
					categoryccode = bundle.getString("categoryccode");
				}
			}
			// 根据来源页面和评论类型决定是否显示评分
			if (6 == frompage) {
				// Only objtype 11 under frompage 6 shows the label and the stars. For other
				// sources only the label is hidden here, and the stars keep their layout
				// visibility.
				if ("11".equals(comment.getObjtype())) {
					textView_daoshi.setVisibility(View.VISIBLE);
					imageView_xx1.setVisibility(View.VISIBLE);
					imageView_xx2.setVisibility(View.VISIBLE);
					imageView_xx3.setVisibility(View.VISIBLE);
					imageView_xx4.setVisibility(View.VISIBLE);
					imageView_xx5.setVisibility(View.VISIBLE);
				} else {
					textView_daoshi.setVisibility(View.GONE);
					imageView_xx1.setVisibility(View.GONE);
					imageView_xx2.setVisibility(View.GONE);
					imageView_xx3.setVisibility(View.GONE);
					imageView_xx4.setVisibility(View.GONE);
					imageView_xx5.setVisibility(View.GONE);
				}
			} else {
				textView_daoshi.setVisibility(View.GONE);
			}

			// showView branches on frompage, so it must run after the bundle is read.
			showView();
			// The adapter shares this list. commentListResultHandle fills it and then calls
			// updateData.
			commentLists = new ArrayList<Comment>();
			commentAdapter = new TopicCommentCommentListAdapter(context, commentLists);
			lvComment.setAdapter(commentAdapter);
			// 初始化输入框
			initPopuwindow();
			// 调用请求数据回调的方法
			loadData(REQUEST_COMMENT_RESULT_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// For frompage 6, showView takes the like state from the comment itself, so only the other
		// sources ask the server. They ask only when a user code exists. Because this runs on
		// every resume, the check repeats after returning from the picture viewer.
		if (frompage != 6) {
			if (!StringUtils.isEmpty(biz.getUcode())) {
				loadData(REQUEST_CHECK_ZAN_RESULT_HANDLE);
			}
		}
	}

	/**
	 * 绑定View数据
	 */
	private void showView() {
		// Placeholder, memory and disk cache, and EXIF settings for the comment pictures that
		// imageLoader loads below.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default)
				.showImageOnFail(R.drawable.course_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true).build();
		DisplayImageOptions optionsiv = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default)
				.showImageOnFail(R.drawable.usericon_default)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5)))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.build();
		// Content and name are URL-decoded by StringUtils before display.
		tvContent.setText(StringUtils.urlDecode(StringUtils.toString(comment.getContent())));
		tvDate.setText(StringUtils.showTime(comment.getCreateTime()));
		if (6 == frompage) {
			who_to_who.setVisibility(View.VISIBLE);
			try {
				// URLDecoder.decode throws IllegalArgumentException on a malformed percent escape,
				// and the catch then shows both names undecoded.
				who_to_who.setText(URLDecoder.decode(comment.getName()) + "对"+ URLDecoder.decode(comment.getBname()) + "的点评");
			} catch (IllegalArgumentException e) {
				who_to_who.setText(comment.getName() + "对"+ comment.getBname() + "的点评");
			}
		}
		tvName.setText(StringUtils.urlDecode(StringUtils.toString(comment.getName())));
		// 显示星星的数量
		showxx();
		textView_pingfen.setText("评分:" + StringUtils.toString(comment.getScore()));
		// The avatar goes through Glide and is cropped to a circle. The comment pictures go
		// through imageLoader instead.
		Glide.with(context).load(StringUtils.getImgUrl(comment.getIcon())).bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200).into(ivIcon);
		if ("1".equals(comment.getIsGuest())) {
			ivUserGuest.setVisibility(View.VISIBLE);
		} else {
			ivUserGuest.setVisibility(View.GONE);
		}
		// 显示孩子性别和年龄
		if (!StringUtils.isEmpty(comment.getChildSex()) && !StringUtils.isEmpty(comment.getChildAge())) {
			tvChildSexAndAge.setVisibility(View.VISIBLE);
			if ("1".equals(comment.getChildSex())) {
				tvChildSexAndAge.setText("男孩" + comment.getChildAge() + "岁");
				tvChildSexAndAge.setTextColor(context.getResources().getColor(R.color.color_clubmember));
				tvChildSexAndAge.setBackgroundResource(R.drawable.club_member_press_shape);
			} else {
				tvChildSexAndAge.setText("女孩" + comment.getChildAge() + "岁");
				tvChildSexAndAge.setTextColor(context.getResources().getColor(R.color.color_clubcategory));
				tvChildSexAndAge.setBackgroundResource(R.drawable.club_category_press_shape);
			}
		} else {
			tvChildSexAndAge.setVisibility(View.INVISIBLE);
		}

		// 判断是否点赞
		if (frompage == 6) {
			if ("1".equals(comment.getIsZan())) {
				isZan = true;
				textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
			} else {
				isZan = false;
				textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0,
						0, 0);
			}
		}
		// 点赞图标
		if (!StringUtils.isEmpty(String.valueOf(comment.getZanNum()))) {
			// A count of zero puts the placeholder text on the like view itself. Any other count
			// is formatted by digitalFormat into tvCommentAgree.
			if (comment.getZanNum() == 0) {// 点赞数量为0的时候显示顶
				textView_adddianzan.setText("顶");
			} else {
				tvCommentAgree.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum())));
			}
		}
		// “回复”字样
		if (!StringUtils.isEmpty(String.valueOf(comment.getCommentNum()))) {
			// Same rule for replies: zero shows the word on the reply view, and any other count
			// goes formatted into tvCommentComment.
			if (comment.getCommentNum() == 0) {
				textView_addhuifu.setText("回复");
			} else {
				tvCommentComment.setText(StringUtils.digitalFormat(String.valueOf(comment.getCommentNum())));
			}
		}
		// Pictures fill the four slots in order. Slots past the count are INVISIBLE, so the row
		// keeps its spacing. A null list, an empty list or more than four pictures hides all four
		// slots with GONE, and the row layouts keep their prior visibility.
		List<Picture> lists = comment.getLists();
		if (lists != null) {
			if (lists.size() == 4) {
				layouta.setVisibility(View.VISIBLE);
				layoutb.setVisibility(View.VISIBLE);
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				ivIcon4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, options);
				imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3, options);
				imageLoader.displayImage(lists.get(3).getIcon(), ivIcon4, options);
			} else if (lists.size() == 3) {
				layouta.setVisibility(View.VISIBLE);
				layoutb.setVisibility(View.VISIBLE);
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, options);
				imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3, options);
			} else if (lists.size() == 2) {
				layouta.setVisibility(View.VISIBLE);
				layoutb.setVisibility(View.GONE);
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.INVISIBLE);
				ivIcon4.setVisibility(View.INVISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, options);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, options);
			} else if (lists.size() == 1) {
				layouta.setVisibility(View.VISIBLE);
				layoutb.setVisibility(View.GONE);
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

	private void loadData(int flag) {
		try {
			// A new HttpUtils is made for each call. Responses are cached for at most 1000 ms, so
			// a very quick repeat request may get the cached result.
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(1000);
			switch (flag) {
				case REQUEST_COMMENT_RESULT_HANDLE:
					// Asks for page pageNo with 20 rows. The user is identified by ucode when
					// logged in, and otherwise by the device MAC from StringUtils.
					RequestParams params0 = RequestUtils.getRequestParams();
					params0.addQueryStringParameter("pageNo",String.valueOf(pageNo));
					params0.addQueryStringParameter("pageRows", String.valueOf(20));
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params0.addQueryStringParameter("ucode", biz.getUcode());
					} else {
						params0.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
					}
					params0.addQueryStringParameter("reviewid", comment.getCommentid());
					http.send(HttpMethod.GET,
							"https://api.host.example/raiders/findRaidersReviewReplyList.do",
							params0,
							new MyHttpRequestCallBack(handler, REQUEST_COMMENT_RESULT_HANDLE));
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					// Shows the loading dialog. addCommentResultHandle hides it again.
					handler.sendEmptyMessage(101);
					RequestParams params1 = RequestUtils.getRequestParams();
					params1.addBodyParameter("reviewid", comment.getCommentid());
					params1.addBodyParameter("fromapp", "1");
					// objtype depends on the source page. 4 sends "4", 5 sends "6", 6 passes the
					// comment's own objtype, and any other page sends no objtype.
					if (frompage == 4) {
						params1.addBodyParameter("objtype", "4");
					}
					if (frompage == 5) {
						params1.addBodyParameter("objtype", "6");
					}
					if (frompage == 6) {
						params1.addBodyParameter("objtype", comment.getObjtype());
					}
					params1.addBodyParameter("content", leaveMessage);
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params1.addBodyParameter("ucode", biz.getUcode());
					} else {
						params1.addBodyParameter("phonemac",StringUtils.getMacAddress(context));
					}
					http.send(HttpMethod.POST,
							"https://api.host.example/raiders/addReplayRaidersReview.do",
							params1,
							new MyHttpRequestCallBack(handler,REQUEST_ADD_COMMENT_RESULT_HANDLE));
					break;
				case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:
					// Loading dialog, hidden again in commentZanResultHandle.
					handler.sendEmptyMessage(101);
					RequestParams params2 = RequestUtils.getRequestParams();
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params2.addBodyParameter("ucode", biz.getUcode());
					}
					// Unlike the other requests, phonemac is always sent here, along with ucode
					// when one exists.
					params2.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
					params2.addBodyParameter("objid", comment.getCommentid());
					// objtype by source: 4 sends "7", 5 sends "6", 6 sends "10" plus the task and
					// tournament fields and the comment author's ucode, and any other page sends
					// "4".
					if (frompage == 4) {
						params2.addBodyParameter("objtype", "7");
					} else if (frompage == 5) {
						params2.addBodyParameter("objtype", "6");
					} else if (frompage == 6) {
						params2.addBodyParameter("objtype", "10");
						if (StringUtils.isNotEmpty(tournament_id)) {
							params2.addBodyParameter("tournament_id", tournament_id);
						}
						params2.addBodyParameter("taskid", taskid);
						params2.addBodyParameter("dfucode", comment.getUcode());
						params2.addBodyParameter("challucode", challucode);
						params2.addBodyParameter("categoryccode", categoryccode);
					} else {
						params2.addBodyParameter("objtype", "4");
					}
					// opttype is "1" while the comment is liked and "0" while it is not.
					// commentZanResultHandle flips isZan once the server answers with success.
					if (isZan) {
						params2.addBodyParameter("opttype", "1");
					} else {
						params2.addBodyParameter("opttype", "0");
					}
					params2.addBodyParameter("clubsid", clubsid);
					http.send(HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params2, new MyHttpRequestCallBack(handler,REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE));
					// Logs the full request URL built from the parameters.
					LogUtil.i("http__评论点赞请求",Tools.getRequstUrl(params2,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
					break;
				case REQUEST_CHECK_ZAN_RESULT_HANDLE:
					RequestParams params3 = RequestUtils.getRequestParams();
					// ucode非空添加ucode，否则添加phonemac
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params3.addBodyParameter("ucode", biz.getUcode());
					} else {
						params3.addBodyParameter("phonemac",StringUtils.getMacAddress(context));
					}
					params3.addBodyParameter("objid", comment.getCommentid());
					// Same objtype mapping as the like request, except that frompage 6 falls
					// through to "4". onResume never sends this check for frompage 6.
					if (frompage == 4) {
						params3.addBodyParameter("objtype", "7");
					} else if (frompage == 5) {
						params3.addBodyParameter("objtype", "6");
					} else {
						params3.addBodyParameter("objtype", "4");
					}
					http.send(HttpMethod.POST, RequestConstant.REQUEST_CHECK_IS_ZAN_URL, params3,
							new MyHttpRequestCallBack(handler,REQUEST_CHECK_ZAN_RESULT_HANDLE));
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
		// Back returns result code 4098 to the caller, the same as the left button.
		setResult(4098);
		super.onBackPressed();
	}

	/**
	 * 为每个控件添加监听事件
	 */
	@Override
	protected void addListeners() {
		btnRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/**
				 * 分享
				 */
				String name = null;
				String title = null;
				String icon = null;
				String url = "";
				if (6 == frompage) {
					title = comment.getName() + "对"
							+ comment.getBname() + "的点评";
					name = "快来围观他的评论吧！精彩尽在其中！";
					icon = StringUtils.getAssetsCacheFile(context, "ic_launcher.png");
					// 按评论类型选择分享链接
					if ("6".equals(comment.getObjtype())
							|| "11".equals(comment.getObjtype())) {
						url = RequestConstant.baseUrl
								+ "index.php?c=task&m=morereply&reviewid="
								+ comment.getCommentid();
					} else if ("12".equals(comment.getObjtype())
							|| "16".equals(comment.getObjtype())) {
						url = RequestConstant.baseUrl
								+ "index.php?c=clubs&m=we_talking&reviewid="
								+ comment.getCommentid();
					} else if ("13".equals(comment.getObjtype())) {
						url = RequestConstant.baseUrl
								+ "index.php?c=community&m=commentpage&reviewid="
								+ comment.getCommentid();
					} else if ("14".equals(comment.getObjtype())
							|| "15".equals(comment.getObjtype())) {
						url = RequestConstant.baseUrl
								+ "index.php?c=clubs&m=clubscomment&reviewid="
								+ comment.getCommentid();
					}

				} else {
					name = "北京";
					title = "天津";
					icon = RequestConstant.baseUrl
							+ "views/default/images/share/51ts.jpg";
					url = "http://a.app.qq.com/o/simple.jsp?pkgname=cn.melnotec.app.traindd2";
				}
				// The share outcome comes back to handler as message 103, with arg1 giving the
				// result.
				ShareUtils.showShare(false, null, context, handler, title, name, icon, url, false);
			}
		});

		/**
		 * 返回
		 */
		btnLeft.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				setResult(4098);
				finish();
			}
		});
		ivIcon1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Each picture opens the viewer with the whole picture list and its own index,
				// from 0 to 3.
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 0);
				enterPage(PictureManagerActivity.class,initValues);
			}
		});
		ivIcon2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 1);
				enterPage(PictureManagerActivity.class,initValues);
			}
		});
		ivIcon3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 2);
				enterPage(PictureManagerActivity.class,initValues);
			}
		});
		ivIcon4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Bundle initValues = new Bundle();
				initValues.putSerializable("pictureLists",(Serializable) comment.getLists());
				initValues.putInt("position", 3);
				enterPage(PictureManagerActivity.class,initValues);
			}
		});
		// 检测是否显示或则隐藏键盘
		llFoot.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// mHeight keeps the largest visible bottom seen so far. Example: the first layout
				// reports a bottom of 1920, so mHeight becomes 1920. With the keyboard up the
				// bottom is 1100, so mHasKeyboard turns true. When the bottom returns to 1920 the
				// keyboard counts as closed and the reply popup is dismissed with it.
				Rect r = new Rect();
				llFoot.getWindowVisibleDisplayFrame(r);
				int b = r.bottom;
				if (!mHasInit) {
					mHasInit = true;
					mHeight = r.bottom;
				} else
					mHeight = mHeight < b ? b : mHeight;

				if (mHasInit && mHeight > b)
					mHasKeyboard = true;

				if (mHasInit && mHasKeyboard && mHeight == b) {
					mHasKeyboard = false;
					closePopupWindow(popLeaveMessage);
				}
			}
		});
		llCommentComment.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// 拉起评论框
				showPopupWindow(popLeaveMessage);
				// The 350 ms delay lets the popup appear before openkeybord runs.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						openkeybord();
					}
				}, 350);

			}
		});
		llCommentAgree.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This check reads the flag carried in by the comment, which nothing on this page
				// changes. The request itself uses isZan to choose opttype.
				if ("1".equals(comment.getIsZan())) {
					Tools.showInfo(context, "您已经点赞过了,不能再次点赞!");
				} else {
					/**
					 * 添加点赞功
					 */
					if (!operateLimitFlag) {
						// Blocks further taps until commentZanResultHandle clears the flag.
						operateLimitFlag = true;
						loadData(REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE);
					}
				}
			}
		});
		popLeaveMessage.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Closing the popup clears the lock, whether or not a send is still pending.
				operateLimitFlag = false;
			}
		});
		btnSend.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 发送
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					// An empty reply clears the lock at once. Otherwise addCommentResultHandle
					// clears it when the answer arrives.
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
		pullList.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					LogUtil.i(TAG, "上拉刷新");
					// Pull down restarts from page 1. commentListResultHandle clears the list when
					// pageNo is 1.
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
					// isMore is recalculated after each page. With nothing left, no request goes
					// out, so message 104 stops the refresh spinner directly.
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
	 * 处理Activity中的各种消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// MyHttpRequestCallBack delivers each result with msg.what equal to the flag given
				// to loadData and the parsed map in msg.obj. Every request case stores the map in
				// its field before calling its handler method.
				switch (msg.what) {
					case REQUEST_COMMENT_RESULT_HANDLE:// 获得评论回复列表
						commentResult = (Map<String, Object>) msg.obj;
						if (commentResult != null) {
							LogUtil.i(TAG, commentResult.toString());
						}
						commentListResultHandle();
						break;
					case REQUEST_ADD_COMMENT_RESULT_HANDLE:// 添加评论回复
						addCommentResult = (Map<String, Object>) msg.obj;
						if (addCommentResult != null) {
							LogUtil.i(TAG, addCommentResult.toString());
						}
						addCommentResultHandle();
						break;

					case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:// 添加或取消点赞
						commentZanResult = (Map<String, Object>) msg.obj;
						if (commentZanResult != null) {
							LogUtil.i(TAG, commentZanResult.toString());
						}
						commentZanResultHandle();
						break;
					case REQUEST_CHECK_ZAN_RESULT_HANDLE:// 查询是否点赞
						checkZanResult = (Map<String, Object>) msg.obj;
						if (checkZanResult != null) {
							LogUtil.i(TAG, checkZanResult.toString());
						}
						checkZanResultHandle();
						break;
					case 101:// 显示加载dialog
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102:// 隐藏加载dialog
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 103:// 分享结果
						Platform platform = (Platform) msg.obj;

						// Any share outcome releases the lock.
						operateLimitFlag = false;
						switch (msg.arg1) {
							case 1: {
								// 完成
								Tools.showInfo(context, "分享成功");
								// Only a completed share is reported, with type "21", the comment
								// id and the user code.
								AnalysisTools.shareSuccess(
										context,
										"21",
										comment.getCommentid(), biz.getUcode(),
										"");

							}
							break;
							case 2: {
								// 错误
								Tools.showInfo(context, "分享出错");
							}
							break;
							case 3: {
								// 取消
								Tools.showInfo(context, "分享取消");
							}
							break;
						}
						break;
					case 104:// 结束下拉刷新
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
	 * 实例化输入回复框
	 */
	@SuppressWarnings("deprecation")
	private void initPopuwindow() {
		try {
			// The popup is as wide as the screen in pixels and as tall as its content.
			DisplayMetrics metric = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(metric);
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
			etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			popLeaveMessage = new PopupWindow(view, metric.widthPixels, LayoutParams.WRAP_CONTENT);
			// The popup is focusable so its EditText can take input. The background drawable set
			// together with outside-touchable lets a tap outside close it.
			popLeaveMessage.setOutsideTouchable(true);
			popLeaveMessage.setFocusable(true);
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			// The popup needs the input method, and its window resizes for the soft keyboard.
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 根据PopupWindow的引用，调用该PopupWindow的显示
	private void showPopupWindow(PopupWindow popupWindow) {
		try {
			// Does nothing when the popup is null or already showing, so a second tap is ignored.
			if (popupWindow != null && !popupWindow.isShowing()) {
				popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);

				// btnLeft only provides the window to attach to; Gravity.BOTTOM places the popup
				// along the bottom edge.
				popupWindow.showAtLocation(btnLeft, Gravity.BOTTOM, 0, 0);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	// 根据PopupWindow的引用，调用该PopupWindow的隐藏
	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			// Does nothing when the popup is null or hidden. Called by the keyboard listener and
			// after a successful reply.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 获得评论回复列表
	 */
	private void commentListResultHandle() {
		try {
			// The refresh spinner is stopped first, whatever the outcome.
			handler.sendEmptyMessage(104);
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					// Page 1 replaces the list, and later pages append to it.
					if (pageNo == 1) {
						if (commentLists != null) {
							commentLists.clear();
						}
					}
					Map<String, Object> data = (Map<String, Object>) commentResult.get("data");
					// The server's Total drives both the empty image and isMore.
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					// Only name, content, time, icon and user code are copied into each reply. The
					// local comment shadows the field, so the comment shown in the header is not
					// touched.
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
					// Example: with a total of 45 and 20 rows per page, isMore stays true after
					// pages 1 and 2 (20 and 40 rows) and turns false after page 3 (45 rows).
					if (commentLists.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					commentAdapter.updateData(commentLists);
				} else {
					// A failed page is undone, so the next pull-up asks for the same page again.
					if (pageNo > 1) {
						pageNo--;
					}
					// 加载回复列表提示
					Tools.showInfo(context, "加载回复列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// No result map at all shows the no-network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 添加回复信息
	 */
	private void addCommentResultHandle() {
		try {
			// The lock and the dialog are released before the result is checked, so a failed send
			// can be retried.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				if ("1".equals(addCommentResult.get("code"))) {

					// The count is raised locally by one. The list is then reloaded from page 1 so
					// the new reply appears, and 4102 is set for the caller.
					Tools.showInfo(context, "提交成功");
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					// 更新数量
					comment.setCommentNum(comment.getCommentNum() + 1);
					// Unlike showView, the new count is shown raw, without digitalFormat.
					tvCommentComment.setText(String.valueOf(comment.getCommentNum()));
					// 回复的图标变色
					textView_addhuifu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_commentyes,
							0, 0, 0);
					// 请求回复信息刷新响应的回复
					pageNo = 1;
					loadData(REQUEST_COMMENT_RESULT_HANDLE);
					setResult(4102);
				} else {
					Tools.showInfo(this, R.string.operate_failed);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 检查是否可以点赞的回调方法
	 */
	private void checkZanResultHandle() {
		try {
			// Clears the lock even though the check request never sets it.
			operateLimitFlag = false;
			if (checkZanResult != null && !"".equals(checkZanResult)) {
				if ("1".equals(checkZanResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) checkZanResult.get("data");
					List<Map<String, Object>> lists = (List<Map<String, Object>>) data.get("Rows");
					// Each row sets isZan and the icon, so with several rows the last one decides.
					// An empty Rows list changes nothing.
					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> map = lists.get(i);
						String zan = StringUtils.toString(map.get("iszaned"));
						if ("1".equals(zan)) {
							isZan = true;
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						} else {
							isZan = false;
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 点赞的回调
	 */
	private void commentZanResultHandle() {
		try {
			// Lock and dialog are released first, as for replies.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String content = StringUtils.toString(commentZanResult.get("data"));
					// On code "1", isZan flips to the state just requested. Opttype "0" was sent
					// while it was false, so success means the comment is now liked.
					isZan = isZan ? false : true;
					// Data "true" means the count changed. It then moves by one in either
					// direction and result 4102 is set. Any other data only redraws the icon for
					// the new state.
					if ("true".equals(content)) {
						if (isZan) {// 点赞
							comment.setZanNum(comment.getZanNum() + 1);
							Log.e("点赞：", comment.getZanNum() + 1 + "");
							// 点赞的图标变色
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0,
									0, 0);
							// 点赞数量
							tvCommentAgree.setText(String.valueOf(comment.getZanNum()));
						} else {// 取消点赞
							Log.e("取消点赞：", comment.getZanNum() - 1 + "");
							comment.setZanNum(comment.getZanNum() - 1);
							// 点赞的图标变色
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan,
									0, 0, 0);
							// 点赞数量
							if (comment.getZanNum() == 0) {
								// A return to zero puts the placeholder text on the like view, as
								// showView does.
								textView_adddianzan.setText("顶");
							} else {
								tvCommentAgree.setText(String.valueOf(comment.getZanNum()));
							}
						}
						setResult(4102);

					} else {

						if (isZan) {
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0,
									0, 0);
						} else {
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_yeszan,
									0, 0, 0);
						}
					}
				} else {
					// On any other code, data "108" flips isZan and shows the liked icon, and
					// "109" flips it and shows the unliked icon. Other values leave the state as
					// it was.
					String code = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(code)) {
						isZan = isZan ? false : true;
						textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
					} else if ("109".equals(code)) {
						isZan = isZan ? false : true;
						textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
					}

				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * @param context
	 * @return mac 地址
	 */
	public static String getMacAddress(Context context) {
		// Returns the fallback value set here when there is no Wi-Fi service, no connection info
		// or an empty address, or when any call throws. Otherwise it returns the address with its
		// colons removed, so aa:bb:cc:dd:ee:ff becomes aabbccddeeff.
		String macAddress = "000000000000";
		try {
			WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = null;
			if (null == wifiMgr) {
				info = null;
			} else {
				info = wifiMgr.getConnectionInfo();
			}
			if (null != info) {
				if (StringUtils.isNotEmpty(info.getMacAddress()))
					macAddress = info.getMacAddress().replace(":", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return macAddress;
	}
}
