/*
 * Shows one merchant post and its comments: the post's HTML body, read and like counts, and a
 * comment list that can be liked and added to. A Company passed in through the intent supplies the
 * id for every request. loadData sends each HTTP request with a callback tied to the main-thread
 * handler and a request code, and the handler's case for that code stores the response map and
 * calls the matching result method, which then updates the views. The operateLimitFlag field and
 * the loading dialog are shared by all requests: the flag is set before a like or publish request
 * and cleared in every result method.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Company;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.CompanyThePublicDetailCommentAdapter;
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
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Message codes 101 to 104 drive the loading dialog, share feedback and refresh stop, while 1 to 5
 * carry HTTP results, so the two sets must never overlap.
 */
public class CompanyThePublicDetailActivity extends BaseBackActivity {
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	// 左边回退按钮
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	// 分享
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.pull_main_update)
	private PullToRefreshScrollView pull_main_update;
	//详情
	@ViewInject(R.id.iv_public_img)
	private ImageView iv_public_img;
	@ViewInject(R.id.tv_public_name)
	private TextView tv_public_name;
	@ViewInject(R.id.tv_public_time)
	private TextView tv_public_time;
	@ViewInject(R.id.tv_public_content)
	private WebView tv_public_content;
	@ViewInject(R.id.tv_public_browser)
	private TextView tv_public_browser;
	@ViewInject(R.id.tv_public_zan)
	private TextView tv_public_zan;
	//评论
	@ViewInject(R.id.list_public_comment)
	private NoScrollListView list_public_comment;
	/**
	 * The same list instance is given to the adapter, so the result methods clear, fill or set
	 * items in place and then call updateData.
	 */
	private List<Comment> commentList;
	private CompanyThePublicDetailCommentAdapter commentAdapter;
	/**
	 * The comment whose like button was tapped, and its row, saved on tap so that the request (id
	 * and isZan) and its result can both use them.
	 */
	private Comment commentItem;
	private int positionComment;
	@ViewInject(R.id.et_comment_input)
	private EditText et_comment_input;
	/**
	 * The text sent on publish: URL-encoded when it contains emoji, otherwise the raw input.
	 */
	private String commentString;
	@ViewInject(R.id.btn_comment_publish)
	private Button btn_comment_publish;
	/**
	 * True while a like or publish request is in flight; taps that see it set are ignored, and
	 * every result method clears it, whatever the outcome.
	 */
	private boolean operateLimitFlag = false;
	// 用来显示加载进度的对话框
	private DialogLoad progressDialog;
	// 用于ScrollView的使用
	private ScrollView scrollView;
	// 列表添加空
	private ListViewEmptyUtils listViewEmptyUtils;
	
	private DisplayImageOptions options;
	private static final String TAG = "CompanyThePublicDetailActivity";
	
	/**
	 * Read from the intent in setData; if the bundle lacks it, it stays null, and the first
	 * loadData call throws, which the catch in setData swallows.
	 */
	private Company company;
	private String createtime;
	private String title;
	private String content;
	/**
	 * Post id from the detail response, used only in the share link, so it is 0 until the detail
	 * has loaded.
	 */
	private int id;
	private String icon;
	private int createid;
	private int clubsid;
	private int browsenum;
	private int zannum;
	/**
	 * Like state of the post as a string; "1" is treated as already liked, and the current value
	 * is sent as opttype in the like request.
	 */
	private String iszand;
	/**
	 * Each field holds the last response for one request code, set by the handler just before the
	 * matching result method reads it.
	 */
	private Map<String, Object> dynamicDetailResult;
	private Map<String, Object> commentResult;
	private Map<String, Object> dynamicZanResult;
	private Map<String, Object> commentZanResult;
	private Map<String, Object> commentPublishResult;
	private static final int REQUEST_COMPANYS_DYNAMICS_DETAIL_HANDLE = 1;
	private static final int REQUEST_COMMENT_LIST_OF_COMPANY_PUBLIC_RESULT_HANDLE = 2;
	private static final int REQUEST_ZAN_DYNAMIC_RESULT_HANDLE = 3;
	private static final int REQUEST_ZAN_COMMENT_RESULT_HANDLE = 4;
	private static final int REQUEST_COMMENT_PUBLISH_RESULT_HANDLE = 5;
	/**
	 * Created as a field while the activity is constructed, so it is bound to the main looper and
	 * every result method runs on the UI thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 101 and 102 check isShowing first, so repeated show or dismiss messages from
				// overlapping requests do no harm.
				case 101: // 加载中
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 加载完毕
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				// Share result from the share dialog: arg1 1 is success, 2 error and 3 cancel;
				// only success is reported, with the company id and the user code.
				case 103:
					Platform platform = (Platform) msg.obj;
					switch (msg.arg1) {
						case 1:
							Tools.showInfo(context, "分享成功");
							AnalysisTools.shareSuccess(context, "24", company.getId(), biz.getUcode(), "");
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
				// Sent after every comment-list result, even though pulling is disabled in
				// setData.
				case 104:// 停止刷新
					pull_main_update.onRefreshComplete();
					break;
				// The five result cases all log the map only when it is non-null, then hand off to
				// a method that handles a null map itself.
				case REQUEST_COMPANYS_DYNAMICS_DETAIL_HANDLE:
					dynamicDetailResult = (Map<String, Object>) msg.obj;
					if (dynamicDetailResult != null) {
						LogUtil.i(TAG, "动态详情：" + dynamicDetailResult.toString());
					}
					dynamicDetailResultHandle();
					break;
				case REQUEST_COMMENT_LIST_OF_COMPANY_PUBLIC_RESULT_HANDLE:
					commentResult = (Map<String, Object>) msg.obj;
					if (commentResult != null) {
						LogUtil.i(TAG, "评论列表：" + commentResult.toString());
					}
					commentResultHandle();
					break;
				case REQUEST_ZAN_DYNAMIC_RESULT_HANDLE:
					dynamicZanResult = (Map<String, Object>) msg.obj;
					if (dynamicZanResult != null) {
						LogUtil.i(TAG, "详情点赞：" + dynamicZanResult.toString());
					}
					dynamicZanResultHandle();
					break;
				case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
					commentZanResult = (Map<String, Object>) msg.obj;
					if (commentZanResult != null) {
						LogUtil.i(TAG, "评论点赞" + commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
				case REQUEST_COMMENT_PUBLISH_RESULT_HANDLE:
					commentPublishResult = (Map<String, Object>) msg.obj;
					if (commentPublishResult != null) {
						LogUtil.i(TAG, "发布评论：" + commentPublishResult.toString());
					}
					// Publish results are handled inline; the flag is cleared first so a failed
					// publish does not block the next tap.
					operateLimitFlag = false;
					if (progressDialog != null && progressDialog.isShowing()) {
						handler.sendEmptyMessage(102);
					}
					if (commentPublishResult == null || "".equals(commentPublishResult)) {
						Tools.showInfo(context, R.string.network_not_work);
						return;
					}
					// Success here is code "1"; the detail response instead uses "200".
					if ("1".equals(commentPublishResult.get("code"))) {
						Tools.showInfo(context, "评论成功！");
						et_comment_input.setText("");
						// On success the input is cleared and the whole comment list is fetched
						// again rather than the new comment being added locally.
						loadData(REQUEST_COMMENT_LIST_OF_COMPANY_PUBLIC_RESULT_HANDLE);
					} else {
						Tools.showInfo(context, "发布失败，稍后重试");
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
		// setData must run before addListeners, because addListeners registers on commentAdapter,
		// which setData creates.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_company_club_the_public_detail);
			init();
			// 设置数据
			setData();
			// 初始化监听事件
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// The company arrives as a Serializable in a bundle stored under "initValues" in the
			// intent.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if(bundle!=null&&bundle.containsKey("company")){
				company = (Company) bundle.getSerializable("company");
			}
			tv_title.setText("商家号详情");
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.btn_share);
			pull_main_update.setFocusable(false);
			// Kept as the inner ScrollView of the pull-to-refresh wrapper.
			scrollView = pull_main_update.getRefreshableView();
			// 这行代码的加入意味着下拉控件被禁用 用户无法下拉
			pull_main_update.setMode(PullToRefreshBase.Mode.DISABLED);
			// Shows an image or text in place of the comment list when it has no rows or the
			// request fails.
			listViewEmptyUtils = new ListViewEmptyUtils(context, list_public_comment);
			// 配置图片显示缓存
			options = new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.course_default)
									.showImageForEmptyUri(R.drawable.course_default)
									.showImageOnFail(R.drawable.course_default)
									.cacheInMemory(true)
									.cacheOnDisk(true)
									.considerExifParams(true).build();
			// The dialog and list must exist before the loadData calls below: the detail request
			// sends 101 at once, and the result methods fill commentList.
			progressDialog = new DialogLoad(context);
			commentList = new ArrayList<Comment>();
			commentAdapter = new CompanyThePublicDetailCommentAdapter(context,commentList);
			list_public_comment.setAdapter(commentAdapter);
			// Both requests run at the same time; only the detail request shows the dialog, but
			// either result dismisses it, so it can close before the detail arrives.
			loadData(REQUEST_COMPANYS_DYNAMICS_DETAIL_HANDLE);
			loadData(REQUEST_COMMENT_LIST_OF_COMPANY_PUBLIC_RESULT_HANDLE);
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
			btn_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isSoFastClick returns true for a repeated tap, and the share sheet is then
					// not opened.
					if(isSoFastClick()){//限制快速点击
						return;
					}
					String titleNm = "商家订阅号来袭";
					String txt = title;
					// Built from the post id set by the detail response, so sharing before it
					// loads sends merchantid=0 and a null text and logo.
					String targetUrl = RequestConstant.baseUrl+"index.php?c=clubs&m=merchantname&merchantid="+id;
					String logoPath = icon;
					ShareUtils.showShare(false,null,context, handler, titleNm, txt, logoPath, targetUrl,false);
				}
			});
			btn_comment_publish.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						// Text that contains emoji is URL-encoded whole before it is sent, while
						// plain text is sent as typed.
						if (CompanyThePublicDetailActivity.containsEmoji(et_comment_input.getText().toString())) {
							commentString = URLEncoder.encode(et_comment_input.getText().toString());
						} else {
							commentString = et_comment_input.getText().toString();
						}
						// Empty input clears the flag here, because no result method will run to
						// clear it.
						if (!commentString.equals("")) {
							handler.sendEmptyMessage(101);
							loadData(REQUEST_COMMENT_PUBLISH_RESULT_HANDLE);
						} else {
							Toast.makeText(getApplicationContext(), "内容为空!", Toast.LENGTH_SHORT).show();
							operateLimitFlag = false;
						}
					}
				}
			});
			// Like taps on comment rows: the comment and its row are saved for the request and for
			// commentZanResultHandle.
			commentAdapter.setOnItemClickListener(new CompanyThePublicDetailCommentAdapter.OnItemClickListener() {
				@Override
				public void zanClickListener(int position, Comment comment) {
					if (isSoFastClick()) {// 限制快速点击
						return;
					}
					commentItem = comment;
					positionComment = position;
					// Already liked comments are stopped here, so the opttype sent later is always
					// the comment's current non-"1" isZan value.
					if ("1".equals(commentItem.getIsZan())) {
						Tools.showInfo(context, "您已点赞");
						return;
					}
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ZAN_COMMENT_RESULT_HANDLE);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Builds the parameters for one request code and sends it; the callback gets the handler and
	 * the same code, so the response comes back to the matching handler case.
	 */
	private void loadData(int reqType) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L);
		RequestParams params = RequestUtils.getRequestParams();
		switch (reqType) {
			// Only the company id is sent; the dialog is shown first and dismissed in
			// dynamicDetailResultHandle.
			case REQUEST_COMPANYS_DYNAMICS_DETAIL_HANDLE:
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("id", company.getId());
				http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_COMPANYS_DYNAMICS_DETAIL_URL,
						params,new MyHttpRequestCallBack(handler, REQUEST_COMPANYS_DYNAMICS_DETAIL_HANDLE));
				break;
			// The comment list is loaded without showing the dialog; the user code is added only
			// when non-empty.
			case REQUEST_COMMENT_LIST_OF_COMPANY_PUBLIC_RESULT_HANDLE://评论列表
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("objid", company.getId()); //项目id
				params.addQueryStringParameter("objtype", "29");
				params.addQueryStringParameter("zandetype", "37");
				http.send(HttpRequest.HttpMethod.GET,"http://api.sample.example/common/findReviewList.do", params,new MyHttpRequestCallBack(handler,REQUEST_COMMENT_LIST_OF_COMPANY_PUBLIC_RESULT_HANDLE));
				break;
			// Like request for the post: opttype carries the current iszand, and the device MAC is
			// always sent along with the user code when present.
			case REQUEST_ZAN_DYNAMIC_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode",biz.getUcode());
				}
				params.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
				params.addQueryStringParameter("objid", company.getId());
				params.addQueryStringParameter("objtype", "36");
				params.addQueryStringParameter("opttype", iszand);
				http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,new MyHttpRequestCallBack(handler, REQUEST_ZAN_DYNAMIC_RESULT_HANDLE));
				break;
			// Like request for a comment, built from the commentItem saved in zanClickListener.
			case REQUEST_ZAN_COMMENT_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode",biz.getUcode());
				}
				params.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
				params.addQueryStringParameter("objid",commentItem.getCommentid());
				params.addQueryStringParameter("objtype","37");
				params.addQueryStringParameter("opttype",commentItem.getIsZan());
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL,params, new MyHttpRequestCallBack(handler,REQUEST_ZAN_COMMENT_RESULT_HANDLE));
				break;
			// Publishing uses POST with body parameters, unlike the GET requests above.
			case REQUEST_COMMENT_PUBLISH_RESULT_HANDLE:
				handler.sendEmptyMessage(101);
				if (!StringUtils.isEmpty(biz.getUcode())) {
					params.addBodyParameter("ucode",biz.getUcode());
				}
				params.addBodyParameter("content",commentString);
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("objid", company.getId());//该条评论的项目id
				params.addBodyParameter("objtype", "29");
				http.send(HttpRequest.HttpMethod.POST,"http://api.sample.example/common/addReview.do", params,new MyHttpRequestCallBack(handler, REQUEST_COMMENT_PUBLISH_RESULT_HANDLE));
				LogUtil.i(TAG,Tools.getRequstUrl(params,"http://api.sample.example/common/addReview.do"));
				break;
		}
	}

	// 动态详情
	protected void dynamicDetailResultHandle() {
		// Runs for every detail response: it clears the flag, dismisses the dialog and, on code
		// "200", copies the data fields into the activity fields before drawing them.
		try {
			operateLimitFlag = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (dynamicDetailResult == null || "".equals(dynamicDetailResult)) {
				Tools.showInfo(context, "请检查网络");
				return;
			}
			if ("200".equals(dynamicDetailResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) dynamicDetailResult.get("data");
				iszand = StringUtils.toString(data.get("iszand"));
				createtime = StringUtils.toString(data.get("createtime"));
				content = StringUtils.toString(data.get("content"));
				// StringUtils.toInt turns the JSON values into ints for the id and the counts;
				// browsenum and zannum are shown as loaded and not changed here.
				id = StringUtils.toInt(data.get("id"));
				icon = StringUtils.toString(data.get("icon"));
				title = StringUtils.toString(data.get("title"));
				createid = StringUtils.toInt(data.get("createid"));
				clubsid = StringUtils.toInt(data.get("clubsid"));
				browsenum = StringUtils.toInt(data.get("browsenum"));
				zannum = StringUtils.toInt(data.get("zannum"));
				showDetail();
			} else {
				Tools.showInfo(context, "加载详情数据失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**
	 * 显示详情数据
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void showDetail() {
		// Called again each time a detail response succeeds, which resets the WebView client and
		// the like listener with the new field values.
		try {
			tv_public_name.setText(title);
			tv_public_time.setText(createtime);
			// JavaScript is turned on so imgReset can run its script in the loaded page.
			tv_public_content.getSettings().setJavaScriptEnabled(true);
			tv_public_content.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// Images are resized only after the page has finished loading, when the img
					// elements exist.
					imgReset();
				}
				// 重写跳转动作，在WebView中打开网站，这样就不会出现调用系统浏览器打开网页了
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Links are loaded in this same WebView instead of an outside browser.
					view.loadUrl(url);
					return false;
				}
				//setImg 设置图片响应大小
				private void imgReset() {
					// Sets every img to a max width of 100% and auto height, so wide images shrink
					// to the view and keep their aspect ratio.
					tv_public_content.loadUrl("javascript:(function(){" +
							"var objs = document.getElementsByTagName('img'); " +
							"for(var i=0;i<objs.length;i++) " +
							" {" +
							"var img = objs[i];  " +
							"     img.style.maxWidth = '100%'; img.style.height = 'auto';  " +
							"}" +
							"})()");
				}
			});
			String html = content;
			// The HTML body is loaded straight from the content string as UTF-8 text/html, with an
			// empty base URL.
			tv_public_content.loadDataWithBaseURL("", html, "text/html", "UTF-8", ""); //以UTF-8加载HTML内容
			tv_public_browser.setText("阅读数  " + browsenum);
			tv_public_zan.setText(""+ zannum);
			// The icon shows the like state as loaded: green when iszand is "1", otherwise the
			// not-liked icon.
			if ("1".equals(iszand)) {
				tv_public_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
			} else {
				tv_public_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
			}
			tv_public_zan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The already-liked check comes before the fast-click check here, the reverse
					// of the comment-like handler.
					if ("1".equals(iszand)) {
						Tools.showInfo(context, "您已点赞");
						return;
					}
					if (isSoFastClick()) {// 限制快速点击
						return;
					}
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ZAN_DYNAMIC_RESULT_HANDLE);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	// 点赞 
	private void dynamicZanResultHandle() {
		// Handles the post like response: it clears the flag, dismisses the dialog, then toggles
		// or fixes the icon.
		try {
			operateLimitFlag = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (dynamicZanResult == null || "".equals(dynamicZanResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			// Success needs both code "1" and data "true"; otherwise the state is left as it was.
			if ("1".equals(dynamicZanResult.get("code"))) {
				String data = StringUtils.toString(dynamicZanResult.get("data"));
				if ("true".equals(data)) {
					// zannum itself is never changed, so the count shown is always the loaded
					// value plus or minus one: with zannum 5, liking shows 6 and unliking shows 4.
					if ("0".equals(iszand)) {
						iszand = "1";
						tv_public_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						tv_public_zan.setText(""+(zannum+1));
					} else {
						iszand = "0";
						tv_public_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
						tv_public_zan.setText(""+(zannum-1));
					}
				}
			} else {
				// On failure, data "108" shows the liked icon and "109" the not-liked icon; iszand
				// and the count stay as they were.
				String errorCode = String.valueOf(dynamicZanResult.get("data"));
				if ("108".equals(errorCode)) {
					tv_public_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
				} else if ("109".equals(errorCode)) {
					tv_public_zan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
				} else {
					Tools.showInfo(context, R.string.operate_failed);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Handles the comment list response; it stops the refresh and dismisses the dialog before any
	 * check, so both happen even on failure.
	 */
	protected void commentResultHandle() {
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			// A null response swaps the empty view for the no-network image and leaves the old
			// rows in place.
			if (commentResult == null || "".equals(commentResult)) {
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
				return;
			}
			if ("1".equals(commentResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) commentResult.get("data");
				// The list is cleared so that a reload after publishing replaces the rows instead
				// of adding to them.
				if (commentList != null && commentList.size() > 0) {
					commentList.clear();
				}
				// A Total of 0 sets the empty view's text and image, but the Rows loop below still
				// runs.
				int total = StringUtils.toInt(data.get("Total"));
				if(total ==0){
					listViewEmptyUtils.setEmptyTextAndImage(("快来抢沙发吧！"),R.drawable.no_data);
				}
				// rows 为一个list 集合，每一项是一条评论的map
				List<Map<String,Object>> list  = (List<Map<String, Object>>) data.get("Rows");
				// 遍历数据
				for(int i=0;i<list.size();i++){
					// Each row map becomes a new Comment; this local name hides the commentItem
					// field, which is left alone.
					Map<String, Object>	item = list.get(i);
					Comment commentItem = new Comment();
					commentItem.setCommentid(StringUtils.toString(item.get("id"))); //评论id
					commentItem.setUsericon(StringUtils.toString(item.get("uicon")));//获取头像url
					commentItem.setName(StringUtils.toString(item.get("nickname")));//获取nickname
					commentItem.setCreateTime(StringUtils.toString(item.get("createtime")));//获取createtime
					commentItem.setContent(StringUtils.toString(item.get("content")));//获取content
					commentItem.setIsZan(StringUtils.toString(item.get("iszaned")));//获取是否点赞
					commentItem.setZanNum(StringUtils.toInt(item.get("zannum")));//点赞数目
					commentList.add(commentItem);
				}
				LogUtil.i(TAG, "评论列表数据条数：" + commentList.size());
				// The adapter is refreshed once, after every row has been added.
				commentAdapter.updateData(commentList);
			} else {
				Tools.showInfo(context, "加载评论列表失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Handles a comment like response and updates the saved comment, then redraws its row.
	 */
	private void commentZanResultHandle() {
		try {
			operateLimitFlag = false;
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (commentZanResult == null || "".equals(commentZanResult)) {
				Tools.showInfo(context, R.string.network_not_work);
				return;
			}
			if ("1".equals(commentZanResult.get("code"))) {
				String data = StringUtils.toString(commentZanResult.get("data"));
				if ("true".equals(data)) {
					// On success the state flips and the count moves by one: a comment at "0" with
					// 3 likes becomes "1" with 4.
					if ("0".equals(commentItem.getIsZan())) {
						commentItem.setIsZan("1");
						commentItem.setZanNum(commentItem.getZanNum() + 1);
					} else {
						commentItem.setIsZan("0");
						commentItem.setZanNum(commentItem.getZanNum() - 1);
					}
					// positionComment is the row index from the tap; it is written back into
					// commentList at that index.
					commentList.set(positionComment, commentItem);
					commentAdapter.updateData(commentList);
				}
			} else {
				// Codes "108" and "109" set only isZan to "1" or "0", leaving the count unchanged;
				// the row is redrawn in every failure case.
				String errorCode = String.valueOf(commentZanResult.get("data"));
				if ("108".equals(errorCode)) {
					commentItem.setIsZan("1");
				} else if ("109".equals(errorCode)) {
					commentItem.setIsZan("0");
				} else {
					Tools.showInfo(context, R.string.operate_failed);
				}
				commentList.set(positionComment, commentItem);
				commentAdapter.updateData(commentList);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops queued messages, so results still waiting in the queue are not handled after the
		// views are destroyed.
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}
}
