/*
 * Shows one alliance public course: it fetches the course details, a paged review list and a
 * browse-count update from the server, lets a signed-in user post a review, and plays the course
 * video inline with a full-screen toggle. loadData sends each request with a flag and hands the
 * flag and the handler to the callback, and the handler reads msg.obj under that same msg.what as
 * a result map, stores it in a field and calls the matching result method on the main thread. The
 * extra codes 101, 102 and 104 on that handler show the loading dialog, dismiss it and end the
 * pull-to-refresh. pageNo, isMore and comments are shared by the pull listeners, the review parser
 * and onActivityResult, so pageNo must be reset before a first-page reload.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.qcload.playersdk.ui.PlayerActionInterface;
import com.tencent.qcload.playersdk.ui.TitleMenu;
import com.tencent.qcload.playersdk.ui.UiChangeInterface;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;
import com.tencent.qcload.playersdk.util.PlayerListener;
import com.tencent.qcload.playersdk.util.VideoInfo;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * context, biz, imageLoader, isSoFastClick, toLogin and enterPageForResult are not declared here
 * and come from BaseBackActivity.
 */
public class UnionPublicClassDetailActivity extends BaseBackActivity{
	@ViewInject(R.id.play_this_video)
	private RelativeLayout play_this_video;
	@ViewInject(R.id.iv_video_icon)
	private ImageView iv_video_icon;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_browser_num)
	private TextView tv_browser_num;
	@ViewInject(R.id.tv_description)
	private TextView tv_description;
	@ViewInject(R.id.tv_comment_num1)
	private TextView tv_comment_num1;
	@ViewInject(R.id.tv_commnet_num2)
	private TextView tv_commnet_num2;
	private ScrollView mainScrollView;
	@ViewInject(R.id.player)
	private VideoRootFrame videoplay;
	/**
	 * classDetailResultHandle fills these from the detail response's data keys and showDetail
	 * displays them; VIDEO is the URL handed to the player, and TITLE is passed as "named" to the
	 * review detail page.
	 */
	private String VIDEOICON,VIDEO,TITLE,BROWSES,DESCRIPT;
	@ViewInject(R.id.list_nslist_view)
	private NoScrollListView list_nslist_view;
	/**
	 * The same list instance is given to the adapter; review pages are appended to it, and it is
	 * cleared only when page 1 is loaded again.
	 */
	private List<Topic> comments;
	/**
	 * alliance_id comes from the intent bundle and is sent as id, objid or alliance_class_id in
	 * every request. commentString holds the review text to post, URL-encoded when it contains
	 * emoji.
	 */
	private String alliance_id,title,commentString;
	private DisplayImageOptions video_icon_options;
	@ViewInject(R.id.pull_main_update)
	private PullToRefreshScrollView pull_main_update;
	private UnionPublicClassDetailCommentListAdapter commentListAdapter;
	private DialogLoad progressDialog;
	@ViewInject(R.id.btn_add_comment)
	private Button btn_add_comment;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.rl_video)
	private RelativeLayout rl_video;
	@ViewInject(R.id.btn_iwant_edittext)
	private EditText btn_iwant_edittext;
	/**
	 * operateLimitFlag stays true while a review post is in flight; isMore says whether the server
	 * reported more reviews than are loaded; isViewFullScreen is read by the back key to leave
	 * full screen.
	 */
	private boolean operateLimitFlag,isMore,isViewFullScreen;
	private static final String TAG = "UnionPublicClassDetailActivity";//定义当前类名
	private static final int  FLAG_REQUEST_PUBLIC_CLADSS_DETAIL_HANDLE = 1;//课详情请求消息
	private static final int  FLAG_REQUEST_PING_LUN_LIST_HANDLE = 2;//点评加载
	private static final int FLAG_REQUEST_EDIT_CLASS_BROWSER_NUM_HANDLE = 3;//浏览次数
	private static final int REQUEST_ADD_COMMENT_ITEM_HANDLE = 4;// 评论发布消息ID
	private ListViewEmptyUtils listViewEmptyUtils;//注意：导入类包：cn.melnotec.app.utils.ListViewEmptyUtils
	/**
	 * One-based page index for the review list, fetched 20 rows per page.
	 */
	private int pageNo = 1;
	private Map<String, Object> classDetailResult;// 公开课程详情服务器交互字段
	private Map<String, Object> commentResult;// 点评评论服务器交互字段
	private Map<String, Object> publisResult;// 发布评论服务器交互字段
	private List<TitleMenu> videoTitleMenus;
    private List<VideoInfo> videos;
    /**
     * layoutParams1 fills the parent for full-screen play; layoutParams2 is the inline size, full
     * width and 200dp high.
     */
    RelativeLayout.LayoutParams layoutParams1;
    RelativeLayout.LayoutParams layoutParams2;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				// msg.what is the flag that loadData passed to MyHttpRequestCallBack, so each
				// response lands in the case for the request that produced it.
				switch (msg.what) {
					case FLAG_REQUEST_PUBLIC_CLADSS_DETAIL_HANDLE://公开课详情返回
						classDetailResult = (Map<String, Object>) msg.obj;
						if (classDetailResult != null) {
							LogUtil.i(TAG, "公开课详情：" + classDetailResult.toString());
						}
						classDetailResultHandle();
						break;
					case FLAG_REQUEST_PING_LUN_LIST_HANDLE://评论列表返回
						commentResult = (Map<String, Object>) msg.obj;
						if (commentResult != null) {
							LogUtil.i(TAG, "评论列表：" + commentResult.toString());
						}
						conmmentResultHandle();
						break;
					case REQUEST_ADD_COMMENT_ITEM_HANDLE://发布评论返回
						publisResult = (Map<String, Object>) msg.obj;
						if (publisResult != null) {
							LogUtil.i(TAG, "发布评论" + publisResult.toString());
						}
						publishResultHandle();
						break;
					// 101, 102 and 104 are posted by this class itself; routing dialog and refresh
					// changes through the handler keeps them on the main thread.
					case 101://显示加载框
						if (!progressDialog.isShowing()) {
							progressDialog.show();
						}
						break;
					case 102://关闭加载框
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						break;
					case 104://结束刷新
						pull_main_update.onRefreshComplete();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// setContentView must come before init so the injected views exist, and setData must run
		// before addListeners because the listeners use commentListAdapter, which is created in
		// setData.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_union_public_class_detail);
			init();//activity绑定;
			setData();//初始化数据数据设置
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			//页面参数传递;
			Bundle initValues = getIntent().getBundleExtra("initValues");
			// If the bundle or the key is missing, alliance_id stays null and the requests below
			// are still sent with it.
			if (initValues!=null) {
				if (initValues.containsKey("title")) { 
					title = initValues.getString("title");
				}
				if (initValues.containsKey("alliance_id")) {
					alliance_id = initValues.getString("alliance_id");
				} 
			}
			pull_main_update.setFocusable(false);//设置初始化焦点;
			// Both directions are enabled: pulling down reloads reviews from page 1, and pulling
			// up fetches the next page.
			pull_main_update.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新模式，可上拉加载和下拉刷新;
			mainScrollView = pull_main_update.getRefreshableView();
			videoTitleMenus=new ArrayList<TitleMenu>();
			layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
			// Converts the 200dp inline player height to pixels for the current screen density.
			layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,DensityUtil.dip2px(context, 200));
			// Video thumbnails are cached on disk only, not in memory, and are decoded as RGB_565.
			video_icon_options = new DisplayImageOptions.Builder()
								 .cacheInMemory(false)
								 .cacheOnDisk(true)
								 .considerExifParams(true)
								 .showImageForEmptyUri(R.drawable.recommend_default)//设置url为空图片;
								 .bitmapConfig(Bitmap.Config.RGB_565)// 设置为RGB565比起默认的ARGB_8888要节省一半的内存
								 .build();
			//自定义加载进度框;
			progressDialog = new DialogLoad(context);
			listViewEmptyUtils = new ListViewEmptyUtils(context, list_nslist_view);
			comments = new ArrayList<Topic>();
			commentListAdapter = new UnionPublicClassDetailCommentListAdapter(context, comments);
			list_nslist_view.setAdapter(commentListAdapter);
			// All three requests are sent together and their responses can arrive in any order;
			// each one is handled on its own.
			loadData(FLAG_REQUEST_PUBLIC_CLADSS_DETAIL_HANDLE);//调用方法请求服务器获取，课程详情
			loadData(FLAG_REQUEST_PING_LUN_LIST_HANDLE);//调用方法请求服务器获取，点评评列表
			loadData(FLAG_REQUEST_EDIT_CLASS_BROWSER_NUM_HANDLE);//调用方法请求服务器获取，编辑课程浏览数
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
			btn_add_comment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Two guards stop double posting: isSoFastClick filters rapid taps, and
					// operateLimitFlag blocks while a previous post is still waiting for its
					// reply.
					if (isSoFastClick()) {
						return;
					}
					//防止操作过快
					if (operateLimitFlag) {
						return;
					}
					operateLimitFlag = true;
					// With no user code the lock is released before going to login, so the button
					// works again on return.
					if (StringUtils.isEmpty(biz.getUcode())) {
						operateLimitFlag = false;
						toLogin();
						return;
					}
					//含表情时进行编码
					if (BaseBackActivity.containsEmoji(btn_iwant_edittext.getText().toString())) {
						commentString = URLEncoder.encode(btn_iwant_edittext.getText().toString());
					} else {
						commentString = btn_iwant_edittext.getText().toString();
					}
					// When the text is empty a toast is shown and the lock is released here;
					// otherwise the lock stays set until publishResultHandle clears it.
					if(commentString.equals("")) {
						Toast.makeText(getApplicationContext(), "内容为空!",Toast.LENGTH_SHORT).show();
						operateLimitFlag = false;
					}else {
						loadData(REQUEST_ADD_COMMENT_ITEM_HANDLE);
					}
				}
			});
			pull_main_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						pageNo = 1;
						loadData(FLAG_REQUEST_PING_LUN_LIST_HANDLE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// With no more pages no request is sent, so 104 is posted directly to stop
						// the refresh animation.
						if (UnionPublicClassDetailActivity.this.isMore) {
							pageNo ++;
							loadData(FLAG_REQUEST_PING_LUN_LIST_HANDLE);
				        } else {
				            Tools.showInfo(context, R.string.no_more);
				            handler.sendEmptyMessage(104);
				        }
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			commentListAdapter.setOnItemClickListener(new UnionPublicClassDetailCommentListAdapter.OnItemClickListener() {
				@Override
				public void thisItemClick(int positon, Topic item) {
					if (isSoFastClick()) {
						return;
					}
					// Passes the tapped review to CommentDetailActivity. star and zannum are
					// converted to int, and contentCount is added only when the review had a reply
					// list, since setDianpingComment is called only for non-empty replies.
					Bundle bundle = new Bundle();
					bundle.putString("named", TITLE);
					bundle.putString("id", item.getId());
					bundle.putString("objtype", item.getObjtype());
					bundle.putString("challucode", item.getChalluserid());
					bundle.putString("gnickname", item.getNickName());
					bundle.putString("content", item.getContent());
					bundle.putString("createtime", item.getCreatetime());
					bundle.putString("score",item.getScore());
					bundle.putInt("star",StringUtils.toInt(item.getStar()));
					bundle.putString("iszaned",item.getIszaned());
					bundle.putInt("zannum", StringUtils.toInt(item.getZannum()));
					bundle.putString("gicon", item.getUicon());
					bundle.putString("frompage", "1");
					bundle.putString("objid", alliance_id);
					if (item.getDianpingComment() != null) {
						bundle.putInt("contentCount", item.getDianpingComment().size());
					}
					// Request code 4097 is matched in onActivityResult, which reloads the first
					// page of reviews when the detail page returns.
					enterPageForResult(CommentDetailActivity.class, bundle,4097);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 按标识请求服务器数据
	 */
	private void loadData(int flag){
		//使用xUtils网络访问框架;
		HttpUtils http = new HttpUtils();
		// Sets xUtils' HTTP cache expiry to 5000 ms for this HttpUtils instance, which is created
		// anew for each request.
		http.configCurrentHttpCacheExpiry(5000);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case FLAG_REQUEST_PUBLIC_CLADSS_DETAIL_HANDLE://公开课程详情.
				// ucode is sent only when a user is signed in, so anonymous viewers can still load
				// the details.
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode",biz.getUcode());
				}
				params.addQueryStringParameter("id",alliance_id);
				//请求请求服务器
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.FLAG_REQUEST_PUBLIC_CLADSS_DETAIL_URL,params, new MyHttpRequestCallBack(handler,flag));
			break;
			case FLAG_REQUEST_PING_LUN_LIST_HANDLE://点评评论信息
				// objtype（点评类型）、objid（点评类型ID）
				// 课程的objtype是34
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode",biz.getUcode());
				}
				params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
				params.addQueryStringParameter("objtype", "34");
				params.addQueryStringParameter("zandetype", "44");
				params.addQueryStringParameter("objid",alliance_id);
				params.addQueryStringParameter("order","1");
				params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
				// The page size of 20 is what the isMore check in conmmentResultHandle compares
				// against through the server's Total.
				params.addQueryStringParameter("pageRows", String.valueOf(20));
				http.send(HttpRequest.HttpMethod.GET, "http://api.sample.example/common/findReviewList.do",params, new MyHttpRequestCallBack(handler,flag));
			break;
			// The handler has no case for this flag, so the browse-count response falls to default
			// and is not processed.
			case FLAG_REQUEST_EDIT_CLASS_BROWSER_NUM_HANDLE://编辑课程浏览数
				params.addQueryStringParameter("alliance_class_id",alliance_id);
				http.send(HttpRequest.HttpMethod.GET, "http://api.sample.example/alliance/editClassBrowseNum" ,params, new MyHttpRequestCallBack(handler,flag));
				break;
			// Posting shows the loading dialog first (101); biz.getUcode() was already checked
			// non-empty by the button handler, and the fields go in the POST body.
			case REQUEST_ADD_COMMENT_ITEM_HANDLE:
				//发布点评弹出"加载中"dialog
				handler.sendEmptyMessage(101); 
				params.addBodyParameter("ucode", biz.getUcode());
				// objtype（点评类型）、objid（点评类型ID）
				params.addBodyParameter("objtype", "34");
				params.addBodyParameter("objid", alliance_id);
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("content",commentString);
				http.send(HttpRequest.HttpMethod.POST, "https://api.sample.example/raiders/addRaidersReview.do", params,new MyHttpRequestCallBack(handler, REQUEST_ADD_COMMENT_ITEM_HANDLE));
				LogUtil.i(TAG, Tools.getRequstUrl(params, "https://api.sample.example/raiders/addRaidersReview.do"));
			break;
			default:
			break;
		}
	}
	/**
	 * 公开课详情服务器返回结果处理
	 */
	private void classDetailResultHandle() {
		try {
			// The dismissal is posted as 102 rather than done directly, so it runs in order with
			// other queued dialog messages.
			if (progressDialog!=null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (classDetailResult != null && !"".equals(classDetailResult)) {
				// The detail endpoint signals success with the string "200", while the review list
				// and the post use "1"; since get returns Object, only a String value matches.
				if ("200".equals(classDetailResult.get("code"))) {
					Map<String,Object> data=(Map<String, Object>) classDetailResult.get("data");
					DESCRIPT = StringUtils.toString(data.get("DESCRIPT"));
					// BROWSES passes through toInt and back to text, so the browse count is always
					// shown as a whole number.
					BROWSES = StringUtils.toInt(data.get("BROWSES"))+"";
					VIDEOICON = StringUtils.toString(data.get("VIDEOICON"));
					VIDEO = StringUtils.toString(data.get("VIDEO"));
					TITLE = StringUtils.toString(data.get("TITLE"));
					showDetail();//详情数据填充
				} else {
					Tools.showInfo(context,"公开课详情获取失败");
				}
			} else {
				Tools.showInfo(context,"请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void showDetail() {
		imageLoader.displayImage(StringUtils.getImgUrl(VIDEOICON), iv_video_icon,video_icon_options);
		tv_title.setText(TITLE);
		tv_browser_num.setText(BROWSES);
		tv_description.setText(DESCRIPT);
		// The play area gets its click listener only after details have loaded, so VIDEO is
		// already set when playVideo reads it.
		play_this_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				play_this_video.setVisibility(View.GONE);
				videoplay.setVisibility(View.VISIBLE);
				playVideo(VIDEO);
			}
		});
	}

	/*点评列表服务器返回结果处理*/
	private void conmmentResultHandle() {
		try {
			if (progressDialog!=null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			//设定当前pull_main_update状态为正常
			handler.sendEmptyMessage(104);
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					Map<String,Object> data=(Map<String ,Object>) commentResult.get("data");
					// On page 1 the old list is cleared before appending, so a refresh replaces
					// the reviews instead of duplicating them.
					if (pageNo == 1 && comments!=null&&comments.size()>0) {
						comments.clear();
					}
					int total=StringUtils.toInt(data.get("Total"));
					// With zero reviews the empty view gets 50dp padding on each side and a
					// no-reviews message.
					if(total == 0){
						listViewEmptyUtils.getEmptyView().setPadding(DensityUtil.dip2px(context,50), DensityUtil.dip2px(context,50), DensityUtil.dip2px(context,50), DensityUtil.dip2px(context,50));
						listViewEmptyUtils.setEmptyText("暂无评论哦");
					}
					tv_comment_num1.setText(total+"");
					tv_commnet_num2.setText("（"+total+"）");
					// Each row becomes a Topic; a null Rows list throws here and is caught below.
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> temp=list.get(i);
						Topic item = new Topic();
						item.setIsTop(StringUtils.toString(temp.get("istop")));
						item.setClubsid(StringUtils.toString(temp.get("clubsid")));
						item.setScore(StringUtils.toString(temp.get("score")));
						item.setUserid(StringUtils.toString(temp.get("userid")));
						item.setCreatetime(StringUtils.toString(temp.get("createtime")));
						item.setId(StringUtils.toString(temp.get("id")));
						item.setIsjb(StringUtils.toString(temp.get("isjb")));
						//点评下的回复列表
						List<Comment> comment = new ArrayList<Comment>();
				         // Each reply entry keeps its fields under a nested "properties" map, from
				         // which nickname, content and createtime are read.
				         List<Map<String, Object>> lists = (List<Map<String, Object>>) temp.get("replaylst");
				         if(lists != null && lists.size() > 0){
				        	 for (int j = 0; j < lists.size(); j++) {
								 Map<String, Object> temp1 = lists.get(j);
								 Map<String, Object> temp2 = (Map<String, Object>) temp1.get("properties");
								 Comment item1 = new Comment();
								 item1.setName(StringUtils.toString(temp2.get("nickname")));
								 item1.setContent(StringUtils.toString(temp2.get("content")));
								 item1.setCreateTime(StringUtils.toString(temp2.get("createtime")));
								 comment.add(item1);
							 }
							 item.setDianpingComment(comment);
				         }
						item.setTournament_id(StringUtils.toString(temp.get("tournament_id")));
						item.setIszaned(StringUtils.toString(temp.get("iszaned")));
						item.setZannum(StringUtils.toInt(temp.get("zannum"))+"");
						item.setReplays(StringUtils.toInt(temp.get("replays"))+"");
						item.setChalluserid(StringUtils.toString(temp.get("challuserid")));
						item.setUicon(StringUtils.toString(temp.get("uicon")));
						item.setIcon(StringUtils.toString(temp.get("icon")));
						item.setObjId(StringUtils.toString(temp.get("objid")));
						item.setObjtype(StringUtils.toString(temp.get("objtype")));
						item.setNickName(StringUtils.toString(temp.get("nickname")));
						item.setCucode(StringUtils.toString(temp.get("cucode")));
						item.setStar(StringUtils.toString(temp.get("star")));
						item.setContent(StringUtils.toString(temp.get("content")));
						item.setGid(StringUtils.toString(temp.get("gid")));
						item.setFromapp(StringUtils.toString(temp.get("fromapp")));
						comments.add(item);
					}
					LogUtil.i(TAG, "当前页数据条数："+comments.size());
					// Example: Total 45; after page 1 the list holds 20 and isMore is true; after
					// page 3 it holds 45 and isMore becomes false.
					isMore = comments.size() < total;//判断是否还有更多;
					commentListAdapter.updateData(comments);
				} else {
					// On failure the page increment from pull-up is undone, so the next pull-up
					// asks for the same page again; for example, a failed page 3 sets pageNo back
					// to 2, and the next pull-up tries 3.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyTextAndImage("没有点评哦！", R.drawable.no_data);//设置提示文字和图片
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

	/*点击发布评论按钮根据服务器返回数据执行的处理*/
	private void publishResultHandle() {
		try {
			// The lock is released before the result is checked, so the user can retry after a
			// failure as well as after a success.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (publisResult != null && !"".equals(publisResult)) {
				if ("1".equals(publisResult.get("code"))) {
					Tools.showInfo(this, "提交成功");
					//发布成功清空输入框
					commentString="";
					btn_iwant_edittext.setText("");
					// After a successful post the list reloads from page 1 behind the loading
					// dialog, which conmmentResultHandle dismisses when the reviews arrive.
					pageNo = 1;//发布成功跳转到第一页;
					handler.sendEmptyMessage(101); 
					loadData(FLAG_REQUEST_PING_LUN_LIST_HANDLE);
				} else {
					Tools.showInfo(this,"发布评论失败，请稍后重试");
				}
			} else {
				Tools.showInfo(this,R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**
	 * 点击播放播放视频
	 */
	@SuppressWarnings("deprecation")
	private void playVideo(String playurl) {
		try {
            TitleMenu titleMenu1 = new TitleMenu();
            titleMenu1.iconId = R.drawable.ic_share;
            titleMenu1.action = new PlayerActionInterface() {

                @Override
                public void action()
                {
                }
            };
            videoTitleMenus.add(titleMenu1);
            TitleMenu titleMenu2 = new TitleMenu();
            titleMenu2.iconId = R.drawable.ic_favorite;
            videoTitleMenus.add(titleMenu2);
            TitleMenu titleMenu3 = new TitleMenu();
            titleMenu3.iconId = R.drawable.ic_perm_identity;
            videoTitleMenus.add(titleMenu3);

            videos  = new ArrayList<VideoInfo>();
            LogUtil.i(TAG, playurl);

            // A single MP4 source labeled as standard definition is built from the course's VIDEO
            // URL.
            VideoInfo v = new VideoInfo();
            v.description = "标清";
            v.type = VideoInfo.VideoType.MP4;
            v.url = playurl;
            videos.add(v);
            videoplay.setListener(new PlayerListener() {
				@Override
				public void onStateChanged(int state) {
					LogUtil.i(TAG, "player states:"+state);
				}

				@Override
				public void onError(Exception e) {
					e.printStackTrace();
				}
			});
            videoplay.play(videos);//设置播放资源.
            // The full-screen toggle swaps between the inline and full layouts and locks the
            // screen orientation to match.
            videoplay.setToggleFullScreenHandler(new UiChangeInterface()
            {
                @Override
                public void OnChange()
                {
                	//UI Change, get full screen staus
                	LogUtil.i(TAG, "是否是全屏模式："+videoplay.isFullScreen());
                	//传进去的是个当前状态的相反值
                	isViewFullScreen=!videoplay.isFullScreen();
                	// portrait or landscape
                	if (videoplay.isFullScreen()) {
                		setVisibility(View.VISIBLE);
                		videoplay.setLayoutParams(layoutParams2);
                		// portrait
                		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
                	}else {
                		setVisibility(View.GONE);
                		videoplay.setLayoutParams(layoutParams1);
                		// landscape
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}
                }
            });
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Hides or shows the whole pull-to-refresh area, so in full screen only the player stays
	 * visible.
	 */
	private void setVisibility(int visibility){
		pull_main_update.setVisibility(visibility);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// In full screen, Back returns the player to the inline portrait layout instead of closing
		// the page; otherwise it finishes the activity. The key is consumed either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isViewFullScreen) {
				isViewFullScreen = false;
				videoplay.setLayoutParams(layoutParams2);
				setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
			}else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the request code is checked, so any result from the review detail page reloads the
		// first page.
		if (requestCode==4097) {
			pageNo=1;//重置页数
			loadData(FLAG_REQUEST_PING_LUN_LIST_HANDLE);
		}
	}
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    // Releases the player's resources once the activity is destroyed.
	    videoplay.release();
	}

}
