/*
 * Shows one knowledge-base entry with its paged comment list, and lets the user like it, save it,
 * share it and post a comment from a popup. Each request this class sends is built in loadData and
 * tagged with one of the REQUEST_ codes. The parsed response comes back as a map through the
 * handler, whose switch stores it in a field and calls the matching ...ResultHandle method. Codes
 * 101, 102 and 104 on the same handler show the loading dialog, hide it, and end the
 * pull-to-refresh animation. Result handlers fill fields such as iszan, isattention and TITLE that
 * later clicks read, and operateLimitFlag keeps a like, save or comment from starting while
 * another is pending.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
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
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.UnionKnowledge;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.Union_knowledge_detail_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 知识库详情
 */
public class Union_knowledge_detail extends BaseBackActivity {

	/**
	 * The request codes below share one handler with the UI codes 101, 102 and 104, so any new
	 * code must avoid those three values.
	 */
	private static final String TAG = "Union_knowledge_detail";
	// 获取详情数据
	private static final int REQUEST_UNION_KNOWLEDGE_DETAIL_GET_HANDLE = 0x01;
	// 获取评论数据
	private static final int REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE = 0x02;
	// 点赞或取消点赞
	public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 0x03;
	// 收藏
	public static final int REQUEST_SHOWCANG_RESULT_HANDLE = 0x04;
	// 添加评论
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 0x0C;

	/**
	 * Built as a field initializer while the activity is constructed on the main thread, so its
	 * callback runs on the UI thread and can touch views directly.
	 */
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Any exception thrown by a result handler is passed to ExceptionUtil here rather than
			// crashing the activity.
			try {
				switch (msg.what) {
				// 显示加载精度条提示
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				// 加载完成
				case 104:
					pullList.onRefreshComplete();
					break;
				// 加载结束
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// 结果数据处理
				case REQUEST_UNION_KNOWLEDGE_DETAIL_GET_HANDLE:
					// Each request code's msg.obj is the response map the callback delivers; it
					// may be null, and the result handlers treat null as a network failure.
					detailResult = (Map<String, Object>) msg.obj;
					if (detailResult != null) {
						LogUtil.i(TAG, "详情数据：" + detailResult.toString());
					}
					detailResultHandle();
					break;
				case REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE:
					commentResult = (Map<String, Object>) msg.obj;
					if(commentResult != null){
						LogUtil.i(TAG, "评论数据：" + commentResult.toString());
					}
					commentResultHandle();
					break;
				case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
					addAndCancelZanResult = (Map<String, Object>) msg.obj;
					if (addAndCancelZanResult != null) {
						LogUtil.i(TAG, "点赞："
								+ addAndCancelZanResult.toString());

					}
					addAndCancelZanResultHandle();
					break;
				case REQUEST_SHOWCANG_RESULT_HANDLE:
					shouResult = (Map<String, Object>) msg.obj;
					if (shouResult != null) {
						LogUtil.i(TAG, "收藏："
								+ shouResult.toString());

					}
					shouResultHandle();
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					addCommentResult = (Map<String, Object>) msg.obj;
					if(addCommentResult != null){
						LogUtil.i(TAG, "添加评论" + addCommentResult.toString());
					}
					addCommentResultHandle();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run after this callback, though
			// nothing else is defined for these codes.
			return false;
		}
	});

	// 返回按钮
	private ImageView imageView_back;
	// 数据为空时提醒用的view
	private ListViewEmptyUtils listViewEmptyUtils;

	/**
	 * Root layout that anchors the comment popup and whose visible frame is watched to detect the
	 * soft keyboard closing.
	 */
	private LinearLayout parentView;

	private ScrollView scrollView;

	private PullToRefreshScrollView pullList;
	// 标题
	private TextView textView_title;
	// 时间
	private TextView textView_time;
	// 来自
	private TextView textView_from;
	// 图标
	private ImageView imageView_icon;
	// 内容
	private TextView textView_content;
	// 评论列表
	private NoScrollListView listView;

	// 弹出留言框

	private PopupWindow popLeaveMessage;

	private Button btnSend;

	private EditText etLeaveMessage;

	private ImageView zan_img;

	private ImageView save_img;

	private ImageView share_img;

	private LinearLayout layout_bottom;

	private DialogLoad progressDialog;

	/**
	 * Raw response of the detail request; its "data" map fills the string fields further below.
	 */
	private Map<String, Object> detailResult;

	// 评论列表结果集
	private Map<String, Object> commentResult;

	// 评论
	private Map<String, Object> addCommentResult;

	/**
	 * Response of the like request, read by addAndCancelZanResultHandle.
	 */
	private Map<String, Object> addAndCancelZanResult;

	/**
	 * Response of the save request, read by shouResultHandle.
	 */
	private Map<String, Object> shouResult;

	private Union_knowledge_detail_adapter adapter;
	// 评论列表数据集合
	private List<Comment> comments;

	/**
	 * Page number for the next comment request; reset to 1 for a refresh and after a new comment,
	 * and stepped back on a failed page load.
	 */
	private int pageNo = 1; // 当前页码

	/**
	 * Set by commentResultHandle by comparing loaded comments to the server's total; pull-up only
	 * requests another page while it is true.
	 */
	private boolean isMore = false; // 是否还有下一页

	/**
	 * Set to true before a like, save or comment request and cleared by every result handler, so a
	 * second tap while a request is pending is ignored.
	 */
	private boolean operateLimitFlag = false; // 操作限制Flag

	private DisplayImageOptions options;

	/**
	 * Text sent as the "content" body parameter when a comment is posted.
	 */
	private String leaveMessage;

	private String FROMAPP;
	private String WEBNAME;
	/**
	 * Like state from the detail response, "0" or "1" as shown by showViews; it is sent as opttype
	 * in the like request and set to "1" after a successful like.
	 */
	private String iszan;
	/**
	 * Save state, used the same way as iszan for the save button and the save request.
	 */
	private String isattention;
	private String DOMAINNAME;
	private String CONTENT;
	private String ID;
	private String SICON;
	private String CREATETIME;
	private String TITLE;
	private Map<String, Object> detail;

	/**
	 * Largest visible-frame bottom seen so far; a smaller bottom means the keyboard is covering
	 * part of the window.
	 */
	private int mHeight;
	/**
	 * Entry passed in by the caller; every request reads its ID, so it must be set before loadData
	 * runs.
	 */
	private UnionKnowledge knowledge;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The steps must run in this order: addListeners uses btnSend from initPopuwindow and the
		// adapter created in setData.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_union_knowledge_detail);
			init();
			initView();
			initPopuwindow();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initView() {
		try {
			// Views are looked up once here and reused; layout_addpl is the tap target that opens
			// the comment popup.
			parentView = (LinearLayout) this.findViewById(R.id.ll_parentView);
			imageView_back = (ImageView) this
					.findViewById(R.id.imageview_back);
			pullList = (PullToRefreshScrollView) this
					.findViewById(R.id.lv_topic_detail);
			textView_title = (TextView) findViewById(R.id.textview_title);
			textView_time = (TextView) findViewById(R.id.textview_time);
			textView_from = (TextView) findViewById(R.id.textview_from);
			imageView_icon = (ImageView) findViewById(R.id.imageView_icon);
			textView_content = (TextView) findViewById(R.id.textview_content);
			listView = (NoScrollListView) this.findViewById(R.id.listview);
			layout_addpl = (LinearLayout) findViewById(R.id.layout_addpl);
			zan_img = (ImageView) findViewById(R.id.zan_img);
			save_img = (ImageView) findViewById(R.id.save_img);
			share_img = (ImageView) findViewById(R.id.share_img);
			layout_bottom = (LinearLayout) findViewById(R.id.layout_bottom);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void setData() {
		try {
			// 处理Extra
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if(bundle.containsKey("knowledge")){
					knowledge = (UnionKnowledge) bundle.getSerializable("knowledge");
				}
			}
			// Images are stretched to fit, use the default recommend drawable while loading or on
			// empty or failed URLs, and are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true).cacheOnDisk(true).build();
			progressDialog = new DialogLoad(context);
			// 去除焦点
			pullList.setFocusable(false);
			// The inner ScrollView is kept for reference; the comments sit inside it in a
			// NoScrollListView.
			scrollView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, listView);
			comments = new ArrayList<Comment>();
			adapter = new Union_knowledge_detail_adapter(context, comments);
			listView.setAdapter(adapter);
			// Detail and the first comment page are requested together; only the detail request
			// shows the loading dialog, and responses may arrive in either order.
			loadData(REQUEST_UNION_KNOWLEDGE_DETAIL_GET_HANDLE);
			pageNo = 1;
			loadData(REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			imageView_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Union_knowledge_detail.this.finish();
				}
			});
			layout_addpl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The keyboard is opened 350 ms after the popup is shown, via the handler so
					// the delayed task is dropped in onDestroy.
					if (!isSoFastClick()) {
						showPopupWindow(popLeaveMessage);
						handler.postDelayed(new Runnable() {

							@Override
							public void run() {
								openkeybord();
							}
						}, 350);
					}
				}
			});

			btnSend.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						if (operateLimitFlag)
							return;
						operateLimitFlag = true;
						// When containsEmoji reports true, the trimmed text is URL-encoded before
						// sending; otherwise it is sent as typed.
						if (containsEmoji(etLeaveMessage.getText().toString()
								.trim())) {
							leaveMessage = URLEncoder.encode(etLeaveMessage
									.getText().toString().trim());
						} else {
							leaveMessage = etLeaveMessage.getText().toString()
									.trim();
						}
						// Blank input releases the flag again so the user can retry without
						// waiting for a response that was never requested.
						if (StringUtils.isEmpty(leaveMessage)) {
							operateLimitFlag = false;
							Tools.showInfo(context, "评论内容不能为空");
							return;
						}
						loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
					}
				}
			});

			zan_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						if (operateLimitFlag)
							return;
						operateLimitFlag = true;
						// A liked entry cannot be unliked from here; a value of "1" only shows a
						// notice.
						if ("1".equals(iszan)) {
							Tools.showInfo(context, "您已点赞");
							operateLimitFlag = false;
							return;
						}
						// An empty iszan means the detail has not loaded, so no request is sent
						// and the flag is released.
						if (StringUtils.isNotEmpty(iszan)) {
							loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
						} else {
							Tools.showInfo(context, "操作失败");
							operateLimitFlag = false;
							return;
						}

					}
				}
			});
			save_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// Saving needs a logged-in user code; without one the user is sent to
						// login before the flag is touched.
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
							return;
						}
						if (operateLimitFlag)
							return;
						operateLimitFlag = true;
						if ("1".equals(isattention)) {
							Tools.showInfo(context, "您已收藏");
							operateLimitFlag = false;
							return;
						}
						if (StringUtils.isNotEmpty(isattention)) {
							loadData(REQUEST_SHOWCANG_RESULT_HANDLE);
						} else {
							Tools.showInfo(context, "操作失败");
							operateLimitFlag = false;
							return;
						}
					}
				}
			});
			share_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
					String title = TITLE;
					String text =CONTENT;
					// The share link is built from the base URL and the entry ID; title, text and
					// image come from the detail fields, which stay unset until the detail has
					// loaded.
					String url =RequestConstant.baseUrl+"index.php?c=custom&m=alliaknowledge&id="+knowledge.getID();
					String imageUrl = SICON;
					ShareUtils.showShare(false, null, context, handler, title, text, imageUrl, url, false);
					}
				}
			});
			// Tapping a comment opens its detail page with the Comment object passed in a bundle
			// under "comment".
			adapter.setOnItemClickListener(new Union_knowledge_detail_adapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Comment comment, int position) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putSerializable("comment", comment);
						enterPage(Union_knowledge_comment_detail.class, bundle);
					}
				}
			});

			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						// Pull-down reloads from the first page; commentResultHandle clears the
						// old list when pageNo is 1.
						pageNo = 1;
						loadData(REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(
						PullToRefreshBase<ScrollView> refreshView) {
					try {
						// 判断是否还有更多
						if (isMore) {
							pageNo++;
							loadData(REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE);
						} else {
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			// 键盘收起时关闭留言框
			parentView.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {

						@Override
						public void onGlobalLayout() {
							// Tracks keyboard state from the visible frame. Example: first layout
							// bottom 1920 sets mHeight 1920; keyboard opens, bottom 1100 < 1920
							// marks mHasKeyboard; keyboard closes, bottom back to 1920 equals
							// mHeight, so the flag resets and the comment popup closes.
							Rect r = new Rect();
							parentView.getWindowVisibleDisplayFrame(r);
							int b = r.bottom;
							if (!mHasInit) {
								mHasInit = true;
								mHeight = r.bottom;
							} else {
								// mHeight only grows, so a first layout taken with the keyboard
								// already open is corrected on a later, larger frame.
								mHeight = (mHeight < b) ? b : mHeight;
							}
							if (mHasInit && (mHeight > b)) {
								mHasKeyboard = true;
							}

							if (mHasInit && mHasKeyboard && (mHeight == b)) {
								mHasKeyboard = false;
								closePopupWindow(popLeaveMessage);
							}
						}
					});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void loadData(int flag) {
		// A new HttpUtils is made per call; cached GET responses expire after 500 ms, so a quick
		// reload still reaches the server.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_UNION_KNOWLEDGE_DETAIL_GET_HANDLE:
			handler.sendEmptyMessage(101);

			// The user code is added only when logged in, so the detail and comment list also load
			// for guests.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("ID", knowledge.getID());
			http.send(
					HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_UNION_KNOWLEDGE_DETAIL_GET_URL,
					params,
					new MyHttpRequestCallBack(handler,
							REQUEST_UNION_KNOWLEDGE_DETAIL_GET_HANDLE));
			break;
		case REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE:
			// 评论列表
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addQueryStringParameter("ucode",biz.getUcode());
			}
			// Requests one page of 20 comments for this entry; the same page size drives the
			// isMore calculation.
			params.addQueryStringParameter("objid",knowledge.getID());
			params.addQueryStringParameter("objtype","39");
			params.addQueryStringParameter("zandetype","44");
			params.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
			params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows", String.valueOf(20));
			http.send(HttpRequest.HttpMethod.GET,
					"http://api.knowledge.example/common/findReviewList.do", params,
					new MyHttpRequestCallBack(handler,
							REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE));
			break;
			// 点赞
			case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				// Unlike the detail and comment requests, like and save always send ucode, whether
				// empty or not.
				params.addQueryStringParameter("ucode",biz.getUcode());
				params.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
				params.addQueryStringParameter("objid",knowledge.getID());
				params.addQueryStringParameter("objtype","52");
				//点赞
				params.addQueryStringParameter("opttype", iszan);
				http.send(HttpRequest.HttpMethod.GET,
						RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,
						new MyHttpRequestCallBack(handler,
								REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
				break;
			case REQUEST_SHOWCANG_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode",biz.getUcode());
				params.addQueryStringParameter("fromapp","1");
				params.addQueryStringParameter("objid",knowledge.getID());
				params.addQueryStringParameter("objtype","5");
				//关注
				params.addQueryStringParameter("opttype", isattention);
				http.send(HttpRequest.HttpMethod.GET,
						"http://api.knowledge.example/members/addAttention.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_SHOWCANG_RESULT_HANDLE));
				break;
				
			// Posting a comment uses POST with body parameters, carrying leaveMessage as set in
			// the send button handler.
			case REQUEST_ADD_COMMENT_RESULT_HANDLE:
				// 请求开始
				handler.sendEmptyMessage(101);
				
			    if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addBodyParameter("ucode", biz.getUcode());
				}
			   params.addBodyParameter("objid", knowledge.getID());
			   params.addBodyParameter("objtype", "39");
			   params.addBodyParameter("content", leaveMessage);
			   params.addBodyParameter("fromapp", "1");
				http.send(HttpRequest.HttpMethod.POST,
						"https://api.knowledge.example/raiders/addRaidersReview.do", params,
						new MyHttpRequestCallBack(handler,
								REQUEST_ADD_COMMENT_RESULT_HANDLE));
				// Logs the full request built from the params and URL for debugging.
				LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.knowledge.example/raiders/addRaidersReview.do"));
			    	break;
		default:
			break;
		}

	}

	@SuppressWarnings("unchecked")
	private void detailResultHandle() {
		try {
			// Cleared on every detail response, success or not, so buttons are usable again.
			operateLimitFlag = false;
			
			// Dismissal goes through message 102 instead of calling dismiss directly, keeping all
			// dialog handling in the handler.
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (detailResult != null && !"".equals(detailResult)) {
				// The detail endpoint reports success with code "200", while the comment, like,
				// save and add-comment handlers check for "1".
				if ("200".equals(detailResult.get("code"))) {
					detail = (Map<String, Object>) detailResult.get("data");
					if (detail != null) {
						// Numeric fields go through StringUtils.toInt and back to strings, so
						// iszan and isattention compare as "0" or "1" text in showViews and the
						// click handlers.
						FROMAPP = StringUtils.toInt(detail.get("FROMAPP")) + "";
						WEBNAME = StringUtils.toString(detail.get("WEBNAME"));
						iszan = StringUtils.toInt(detail.get("iszan")) +  "";
						isattention = StringUtils.toInt(detail.get("isattention"))+"";
						DOMAINNAME = StringUtils.toString(detail.get("DOMAINNAME"));
						CONTENT = StringUtils.toString(detail.get("CONTENT"));
						ID = StringUtils.toInt(detail.get("ID")) + "";
						SICON = StringUtils.toString(detail.get("SICON"));
						CREATETIME = StringUtils.toString(detail.get("CREATETIME"));
						TITLE = StringUtils.toString(detail.get("TITLE"));
					// Views are only refreshed when "data" is present; a success code with no data
					// leaves the screen as it was.
					showViews();
					}
				} else {
					Tools.showInfo(context, "加载信息失败");
				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void showViews() {
		try {
			textView_title.setText(TITLE);
			textView_time.setText(CREATETIME);
			textView_content.setText(CONTENT);
			// With no source name the label falls back to a fixed default source text.
			if (StringUtils.isNotEmpty(WEBNAME)) {
				textView_from.setText("来自："+WEBNAME);
			} else {
				textView_from.setText("来自：能Go");
			}
			// The icon is hidden when there is no image, so the layout closes the gap.
			if (StringUtils.isNotEmpty(SICON)) {
				imageView_icon.setVisibility(View.VISIBLE);
				imageLoader.displayImage(
						StringUtils.getImgUrl(SICON),
						imageView_icon, options);
			} else {
				imageView_icon.setVisibility(View.GONE);
			}

			// Any value other than "0" or "1" leaves the button's current background unchanged.
			if ("0".equals(iszan)) {
				zan_img.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.zan2));
			} else if ("1".equals(iszan)) {
				zan_img.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.zan1));
			}
			if ("0".equals(isattention)) {
				save_img.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.save2));
			} else if ("1".equals(isattention)) {
				save_img.setBackgroundDrawable(context.getResources().getDrawable(
						R.drawable.save1));
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@SuppressWarnings("unchecked")
	private void commentResultHandle() {
		try {
			operateLimitFlag = false;
			// Message 104 ends the refresh animation for pull-down, pull-up and the initial load
			// alike.
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult
						.get("code"))) {
					Map<String, Object> rows = (Map<String, Object>) commentResult
							.get("data");
					// Only page 1 clears the list, so later pages append to it. Example with total
					// 45: pages load 20, 40, then 45 comments, and isMore becomes false on the
					// third.
					if (pageNo == 1 && comments != null && comments.size() > 0) {
						comments.clear();
					}
					// 评论总条数
					int total = StringUtils.toInt(rows.get("Total"));
					// A zero total sets the empty hint on the list; the rows are still processed
					// afterwards.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有数据哦",
								R.drawable.no_data);
					}
					// 当前页数据list
					List<Map<String, Object>> commentData = (List<Map<String, Object>>) rows
							.get("Rows");
					// Each row map becomes a Comment with its id, author, avatar, text, time and
					// target object copied as strings.
					for (int i = 0; i < commentData.size(); i++) {
						Map<String, Object> commentMap = commentData.get(i);
						Comment comment = new Comment();
						comment.setCommentid(StringUtils.toString(commentMap
								.get("id")));
						// 评论者昵称
						comment.setUsername(StringUtils.toString(commentMap
								.get("nickname")));
						// 评论者头像
						comment.setUsericon(StringUtils.toString(commentMap
								.get("uicon")));
						// 评论内容
						comment.setContent(StringUtils.toString(commentMap
								.get("content")));
						// 评论时间
						comment.setCreateTime(StringUtils.toString(commentMap
								.get("createtime")));
						comment.setObjid(StringUtils.toString(commentMap.get("objid")));
						comment.setObjtype(StringUtils.toString(commentMap.get("objtype")));
						comments.add(comment);
					}
					if (comments.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					adapter.updateData(comments);
				} else {
					// A failed page steps pageNo back so the next pull-up requests the same page
					// again, e.g. 3 becomes 2 and pull-up asks for 3 again.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyTextAndImage("加载列表失败",
							R.drawable.no_data);
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/***
	 * 点赞结果
	 */
	private void addAndCancelZanResultHandle() {
		try {
			operateLimitFlag = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (addAndCancelZanResult != null
					&& !"".equals(addAndCancelZanResult)) {
				if ("1".equals(addAndCancelZanResult.get("code"))) {
					// The success data is read but not used; the like is shown by forcing iszan to
					// "1" and swapping in the liked icon.
					StringUtils.toString(addAndCancelZanResult
							.get("data"));
					iszan = "1";
					zan_img.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.zan1));
				} else {
					Tools.showInfo(context, "操作失败");
				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 收藏结果

	private void shouResultHandle() {
		try {
			operateLimitFlag = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (shouResult != null && !"".equals(shouResult)) {
				if ("1".equals(shouResult.get("code"))) {
					// As with likes, success only sets isattention to "1" and shows the saved
					// icon.
					StringUtils.toString(shouResult
							.get("data"));
					isattention = "1";
					save_img.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.save1));
				} else {
					Tools.showInfo(context, "操作失败");
				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	
	private void addCommentResultHandle() {// 评论
		try {
			operateLimitFlag = false;
			// 请求结束
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (null != addCommentResult && !"".equals(addCommentResult)) {

				// 状态码
				if ("1".equals(addCommentResult
						.get("code"))) {
					// After a successful post the popup closes, input is cleared and the list
					// reloads from page 1 so the new comment appears.
					Tools.showInfo(context, "评论成功");
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					leaveMessage = "";
					pageNo = 1;
					loadData(REQUEST_UNION_KNOWLEDGE_COMMENTS_GET_HANDLE);
				} else {
					Tools.showInfo(this, R.string.operate_failed);
				}
			} else {// 无网络
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * False until the first global layout records a baseline in mHeight.
	 */
	private boolean mHasInit = false;

	/**
	 * True while the keyboard is judged open; cleared when the frame returns to full height, which
	 * also closes the popup.
	 */
	private boolean mHasKeyboard = false;


	private LinearLayout layout_addpl;

	private void initPopuwindow() {
		
		// The popup is sized to the full screen width in pixels, with height wrapping its content.
		DisplayMetrics metric = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		View v = LayoutInflater.from(context).inflate(
				R.layout.popupwindow_commen_send, null);
		etLeaveMessage = (EditText) v.findViewById(R.id.et_comment_comment);
		btnSend = (Button) v.findViewById(R.id.btn_comment_comment_send);
		popLeaveMessage = new PopupWindow(v, metric.widthPixels,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// 点击其他地方消失
		popLeaveMessage.setOutsideTouchable(true);
		// 获得焦点
		popLeaveMessage.setFocusable(true);
		
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup on older Android versions.
		popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
		// The popup takes input focus and the window resizes for the keyboard, keeping the input
		// box above it.
		popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popLeaveMessage
				.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

	private void showPopupWindow(PopupWindow popupWindow) {
		// Showing is skipped if the popup is already visible, so repeated taps do not stack it; it
		// slides in anchored to the bottom of parentView.
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.setAnimationStyle(R.style.popupwindow_AnimationPreview);
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Safe to call when the popup is already closed, which the keyboard listener and
	 * addCommentResultHandle both rely on.
	 */
	private void closePopupWindow(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops pending dialog messages and the delayed keyboard task so none run after the
		// activity is gone.
		handler.removeCallbacksAndMessages(null);
	}

}
