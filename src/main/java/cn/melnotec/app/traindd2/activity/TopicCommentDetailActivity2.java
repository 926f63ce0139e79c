/*
 * Shows one review passed in through the intent (author, avatar, star score, text, up to four
 * pictures, like and reply counts) and, below it, a paged list of replies loaded from the server.
 * onCreate runs init, initview, setData and addListeners in that order: setData reads the review,
 * fills the header, builds the reply adapter and the reply popup, then requests page one.
 * addListeners then wires views that setData has already created. Every network call goes through
 * loadData, and handler matches each response by its request constant to a result method that
 * updates the comment object, the views and pageNo. operateLimitFlag guards the like and reply
 * requests against repeat taps, and setResult reports 4102 after a successful reply or like and
 * 4098 when leaving.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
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

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * context, biz, imageLoader, enterPage and openkeybord are not declared here, so they are
 * inherited from BaseBackActivity or above; the fields marked ViewInject are read only after
 * setContentView has run in onCreate.
 */
public class TopicCommentDetailActivity2 extends BaseBackActivity {

	@ViewInject(R.id.lv_topic_comment_detail)
	private PullToRefreshScrollView pullList;
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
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
	/**
	 * layouta holds the first two picture cells and layoutb the last two; showView hides layoutb
	 * whenever there are two pictures or fewer.
	 */
	@ViewInject(R.id.iv_topic_item_layouta)
	LinearLayout layouta;
	@ViewInject(R.id.iv_topic_item_layoutb)
	LinearLayout layoutb;
	@ViewInject(R.id.tv_comment_nickname)
	private TextView tvName;
	@ViewInject(R.id.tv_topic_comment_date)
	private TextView tvDate;
	@ViewInject(R.id.tv_comment_content)
	private TextView tvContent;
	@ViewInject(R.id.tv_topic_comment_comment)
	private TextView tvCommentComment;
	@ViewInject(R.id.tv_topic_comment_comment_dianzan)
	private TextView textView_adddianzan;
	@ViewInject(R.id.tv_topic_comment_huifu)
	private TextView textView_addhuifu;
	
	@ViewInject(R.id.tv_topic_comment_comment_agree)
	private TextView tvCommentAgree;
	@ViewInject(R.id.ll_topic_comment_comment)
	private LinearLayout llCommentComment;
	@ViewInject(R.id.ll_topic_comment_agree)
	private LinearLayout llCommentAgree;
	@ViewInject(R.id.ll_comment_foot)
	private LinearLayout llFoot;
	@ViewInject(R.id.lv_topic_comment_comment)
	private ListView lvComment;
	
	@ViewInject(R.id.iv_comment_daoshi)
	private TextView textView_daoshi;
	@ViewInject(R.id.tv_comment_pingfen)
	private TextView textView_pingfen;
	
	/**
	 * The five star views are looked up by hand in initview rather than injected; setData shows
	 * them only for objtype 11, and showxx picks each one's background from the score.
	 */
	private ImageView imageView_xx1;
	private ImageView imageView_xx2;
	private ImageView imageView_xx3;
	private ImageView imageView_xx4;
	private ImageView imageView_xx5;
	
	@ViewInject(R.id.who_to_who)
	private TextView who_to_who;
	private EditText etLeaveMessage;
	private Button btnSend;
	
	private ListViewEmptyUtils listViewEmptyUtils;
	private TopicCommentCommentListAdapter commentAdapter;
	/**
	 * This is the same list instance handed to the adapter: page one clears it and later pages
	 * append to it, so its size is the number of replies loaded so far.
	 */
	private List<Comment> commentLists;
	private PopupWindow popLeaveMessage;
	/**
	 * The review on screen, read from the initValues bundle; the other methods read it without a
	 * null check, and successful like and reply results change its counters in place.
	 */
	private Comment comment;
	/**
	 * 1-based page number sent with the next list request; pull-up raises it, pull-down and a
	 * successful reply reset it to 1, and a failed later page lowers it back.
	 */
	private int pageNo = 1;
	/**
	 * Total reply count as reported by the last successful list response, compared with
	 * commentLists.size() to decide isMore.
	 */
	private int total;
	/**
	 * Trimmed reply text captured when send is tapped; loadData posts it as the content parameter.
	 */
	private String leaveMessage;

	/**
	 * True while fewer replies are loaded than total; onPullUpToRefresh only asks for another page
	 * when it is set.
	 */
	private boolean isMore = false;
	/**
	 * Local like state, taken from getIsZan in showView and flipped by commentZanResultHandle
	 * after each like response.
	 */
	private boolean isZan = false;
	
	private DialogLoad progressDialog;
	private static final String TAG = "TopicCommentDetailActivity";
	/**
	 * Each constant is both the action passed to loadData and the message what that handler
	 * switches on when the response arrives.
	 */
	public static final int REQUEST_COMMENT_RESULT_HANDLE = 11; // 数据列表
	public static final int REQUEST_ADD_COMMENT_RESULT_HANDLE = 12; // 添加评论
	public static final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE = 13; // 点赞并取消赞
	/**
	 * Last response map for each request type; handler stores it here and the matching result
	 * method reads it, so a result method must run right after its assignment.
	 */
	private Map<String, Object> commentResult; // 回复列表
	private Map<String, Object> addCommentResult; // 添加评论
	private Map<String, Object> commentZanResult; // 点赞结果
	/** 防止重复点击 */
	private boolean operateLimitFlag = false;

	/** 软键盘高度 */
	private int mHeight;
	/** 软键盘是否初始化 */
	private boolean mHasInit = false;
	/** 软键盘是否显示 */
	private boolean mHasKeyboard = false;
	
	/**
	 * The order matters: initview must find the star views before setData's showView calls showxx,
	 * and setData must build popLeaveMessage and btnSend before addListeners attaches listeners to
	 * them. Any exception is passed to ExceptionUtil instead of ending the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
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
	
	/**
	 * Looks up the five star images that setData and showxx use; it must run before setData.
	 */
	private void initview() {
			imageView_xx1=(ImageView) findViewById(R.id.tv_commenta_xx1);
			imageView_xx2=(ImageView) findViewById(R.id.tv_commenta_xx2);
			imageView_xx3=(ImageView) findViewById(R.id.tv_commenta_xx3);
			imageView_xx4=(ImageView) findViewById(R.id.tv_commenta_xx4);
			imageView_xx5=(ImageView) findViewById(R.id.tv_commenta_xx5);
		}
	
	/**
	 * Builds everything that depends on the passed review: header views, reply adapter, reply
	 * popup, then the first list request.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void setData() {
		try {
			listViewEmptyUtils= new ListViewEmptyUtils(context, lvComment);
			progressDialog = new DialogLoad(context);
			tvTitle.setText("点评详情页");
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			// The caller must put the review under "comment" inside the "initValues" bundle;
			// showView and loadData read comment unconditionally, so a missing bundle key leaves
			// comment null for them.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("comment")) {
				comment = (Comment) bundle.getSerializable("comment");
				
				// Only objtype "11" shows the daoshi label and the five stars; every other objtype
				// hides them, and getObjtype must be non-null here.
				if(comment.getObjtype().equals("11")){
					textView_daoshi.setVisibility(View.VISIBLE);
					imageView_xx1.setVisibility(View.VISIBLE);
					imageView_xx2.setVisibility(View.VISIBLE);
					imageView_xx3.setVisibility(View.VISIBLE);
					imageView_xx4.setVisibility(View.VISIBLE);
					imageView_xx5.setVisibility(View.VISIBLE);
				}else {
					textView_daoshi.setVisibility(View.GONE);
					imageView_xx1.setVisibility(View.GONE);
					imageView_xx2.setVisibility(View.GONE);
					imageView_xx3.setVisibility(View.GONE);
					imageView_xx4.setVisibility(View.GONE);
					imageView_xx5.setVisibility(View.GONE);
				}
			}
			// showView runs before the list and adapter are built because it only touches the
			// header views.
			showView();
			commentLists = new ArrayList<Comment>();
			commentAdapter = new TopicCommentCommentListAdapter(context, commentLists);
			lvComment.setAdapter(commentAdapter);
			
			// Creates popLeaveMessage, etLeaveMessage and btnSend, which the reply listeners and
			// the result handlers rely on.
			initPopuwindow();
			
			// The first request uses pageNo 1, so the handler's result clears any earlier rows
			// before adding new ones.
			loadData(REQUEST_COMMENT_RESULT_HANDLE);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * Fills the header from comment: avatar, name, date, score text, heading, content, like and
	 * reply counters, stars and the picture grid.
	 */
	private void showView() {
		// Options for the review pictures: the same course_default image is shown while loading,
		// for an empty URI and on failure, and images are cached in memory and on disk.
		DisplayImageOptions optionniaobai = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default)
				.showImageForEmptyUri(R.drawable.course_default).showImageOnFail(R.drawable.course_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

		DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
				.showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 5))).imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();
		// Glide loads the avatar from the URL built by StringUtils.getImgUrl, crops it to a circle
		// and fades it in over 200 ms.
		Glide.with(context)
			 .load(StringUtils.getImgUrl(comment.getIcon()))
			 .bitmapTransform(new CropCircleTransformation(context))
			 .crossFade(200)
			 .into(ivIcon);
		tvName.setText(StringUtils.toString(comment.getName()));
		tvDate.setText(StringUtils.showTime(comment.getCreateTime()));
		// Score text is shown as "评分:" plus the raw score; showxx turns the same value into stars.
		textView_pingfen.setText("评分:"+StringUtils.toString(comment.getScore()));
		who_to_who.setVisibility(View.VISIBLE);
		// Heading is built as name + "对" + bname + "的点评"; the share button builds its title the
		// same way.
		who_to_who.setText(comment.getName()+"对"+comment.getBname()+"的点评");
		tvContent.setText(StringUtils.toString(comment.getContent()));
		
		// Only the exact string "1" counts as liked, and isZan mirrors that so the like result
		// handler knows which way to toggle.
		if ("1".equals(comment.getIsZan())) {
			isZan = true;
			textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
		} else {
			isZan = false;
			textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
		}
		
		// A zero like count puts the label "顶" on the like button and leaves tvCommentAgree
		// unchanged; any other count is written into tvCommentAgree through digitalFormat.
		if(!StringUtils.isEmpty(String.valueOf(comment.getZanNum()))&&comment.getZanNum()==0){
			textView_adddianzan.setText("顶");
		}else{
			tvCommentAgree.setText(StringUtils.digitalFormat(String.valueOf(comment.getZanNum())));
		}
		
		// Replies follow the same rule: zero puts the label "回复" on the reply button, otherwise
		// the formatted count goes into tvCommentComment.
		if(!StringUtils.isEmpty(String.valueOf(comment.getCommentNum()))&&comment.getCommentNum()==0){
			textView_addhuifu.setText("回复");
		}else{
			tvCommentComment.setText(StringUtils.digitalFormat(String.valueOf(comment.getCommentNum())));
		}
		
		// showxx parses comment.getScore with Integer.valueOf, so a non-numeric score throws and
		// ends showView here, which leaves the picture grid in its layout state.
		showxx();
		List<Picture> lists = comment.getLists();

		// Picture grid: one or two pictures use only the first row, three or four use both rows. A
		// null list, an empty list or more than four pictures hides all four cells.
		if (lists != null) {
			if (lists.size() == 4) {
				layouta.setVisibility(View.VISIBLE);
				layoutb.setVisibility(View.VISIBLE);
				ivIcon1.setVisibility(View.VISIBLE);
				ivIcon2.setVisibility(View.VISIBLE);
				ivIcon3.setVisibility(View.VISIBLE);
				ivIcon4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, optionniaobai);
				imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, optionniaobai);
				imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3, optionniaobai);
				imageLoader.displayImage(lists.get(3).getIcon(), ivIcon4, optionniaobai);
			}else if (lists.size() == 3) {
						layouta.setVisibility(View.VISIBLE);
						layoutb.setVisibility(View.VISIBLE);
						ivIcon1.setVisibility(View.VISIBLE);
						ivIcon2.setVisibility(View.VISIBLE);
						ivIcon3.setVisibility(View.VISIBLE);
						// INVISIBLE rather than GONE keeps the empty cell's space, so the three
						// visible pictures keep the same width as in a full row.
						ivIcon4.setVisibility(View.INVISIBLE);
						imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, optionniaobai);
						imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, optionniaobai);
						imageLoader.displayImage(lists.get(2).getIcon(), ivIcon3, optionniaobai);
		}else if (lists.size() == 2) {
			layouta.setVisibility(View.VISIBLE);
			// With two pictures or fewer the whole second row is removed from the layout.
			layoutb.setVisibility(View.GONE);
			ivIcon1.setVisibility(View.VISIBLE);
			ivIcon2.setVisibility(View.VISIBLE);
			ivIcon3.setVisibility(View.INVISIBLE);
			ivIcon4.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, optionniaobai);
			imageLoader.displayImage(lists.get(1).getIcon(), ivIcon2, optionniaobai);
		}else if (lists.size() == 1) {
			layouta.setVisibility(View.VISIBLE);
			layoutb.setVisibility(View.GONE);
			ivIcon1.setVisibility(View.VISIBLE);
			ivIcon2.setVisibility(View.INVISIBLE);
			ivIcon3.setVisibility(View.INVISIBLE);
			ivIcon4.setVisibility(View.INVISIBLE);
			imageLoader.displayImage(lists.get(0).getIcon(), ivIcon1, optionniaobai);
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
	 * 加载载数据
	 */
	@SuppressWarnings("serial")
	private void loadData(int action) {
		try {
			// A new HttpUtils is made per call, and the switch on action picks the request; each
			// request's callback carries the same constant back to handler.
			HttpUtils http = new HttpUtils();
			// Cached responses expire after 1000 ms, so a refresh issued a second later goes to
			// the server again.
			http.configCurrentHttpCacheExpiry(1000);
			RequestParams params;
			switch (action) {
				// Reply list: GET with pageNo, a page size of 20 and the review id. With total 45
				// the pages return 20, 20 and 5 rows.
				case REQUEST_COMMENT_RESULT_HANDLE:
					params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
					params.addQueryStringParameter("pageRows",String.valueOf(20));
					// A logged-in user is identified by ucode; without one the phonemac value from
					// StringUtils.getMacAddress is sent instead, never both.
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params.addQueryStringParameter("ucode", biz.getUcode());
					} else {
						params.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
					}
					params.addQueryStringParameter("reviewid",comment.getCommentid());
					http.send(HttpRequest.HttpMethod.GET,"http://api.example/raiders/findRaidersReviewReplyList.do",params, new MyHttpRequestCallBack(handler,REQUEST_COMMENT_RESULT_HANDLE));
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					// Message 101 shows the loading dialog; addCommentResultHandle sends 102 to
					// hide it again.
					handler.sendEmptyMessage(101);
					params = RequestUtils.getRequestParams();
					// Reply POST carries the review id, the review's own objtype, the fixed
					// fromapp value "1" and the trimmed leaveMessage captured by the send button.
					params.addBodyParameter("reviewid",comment.getCommentid());
					params.addBodyParameter("fromapp","1");
					params.addBodyParameter("objtype",comment.getObjtype());
					params.addBodyParameter("content",leaveMessage);
					if (!StringUtils.isEmpty(biz.getUcode())) {
						params.addBodyParameter("ucode", biz.getUcode());
					} else {
						params.addBodyParameter("phonemac",StringUtils.getMacAddress(context));
					}
					http.send(HttpRequest.HttpMethod.POST,"http://api.example/raiders/addReplayRaidersReview.do", params,new MyHttpRequestCallBack(handler,REQUEST_ADD_COMMENT_RESULT_HANDLE));
					LogUtil.i(TAG, "回复接口：" + Tools.getRequstUrl(params,"http://api.example/raiders/addReplayRaidersReview.do"));
					break;
				// Like request: shows the dialog, then posts to REQUEST_ADD_AND_CANCEL_ZAN_URL;
				// commentZanResultHandle hides the dialog and clears operateLimitFlag.
				case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:
					handler.sendEmptyMessage(101);
					params = RequestUtils.getRequestParams();
					// Unlike the other two requests, phonemac is always sent here, and ucode is
					// added only when present.
					if (StringUtils.isNotEmpty(biz.getUcode())) {
						params.addBodyParameter("ucode", biz.getUcode());
					} 
					params.addBodyParameter("phonemac",StringUtils.getMacAddress(context));
					
					params.addBodyParameter("objid",comment.getCommentid());
					// dfucode is the review author's id from getChalluserid.
					params.addBodyParameter("dfucode",comment.getChalluserid());  //对方的ucode
					// The review's objtype is mapped to a different objtype for the like call: 6
					// and 11 map to 10, and 12 through 16 map to 19 through 23. Any other objtype
					// sends no objtype parameter.
					if ("6".equals(comment.getObjtype())||"11".equals(comment.getObjtype())) {
						params.addBodyParameter("objtype","10");
					}else if ("12".equals(comment.getObjtype())) {
						params.addBodyParameter("objtype","19");
					}else if ("13".equals(comment.getObjtype())) {
						params.addBodyParameter("objtype","20");
					}else if ("14".equals(comment.getObjtype())) {
						params.addBodyParameter("objtype","21");
					}else if ("15".equals(comment.getObjtype())) {
						params.addBodyParameter("objtype","22");
					}else if ("16".equals(comment.getObjtype())) {
						params.addBodyParameter("objtype","23");
					}
					// opttype is the current getIsZan value sent as it stands; the like button
					// only reaches this when getIsZan is not "1".
					params.addBodyParameter("opttype",comment.getIsZan());
					http.send(HttpRequest.HttpMethod.POST,RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,new MyHttpRequestCallBack(handler,REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE));
					LogUtil.i(TAG, "赞接口：" + Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
					break;
				default:
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		
		// Share button: builds a title from the names, a fixed text, the bundled launcher icon as
		// image, and a web link chosen by objtype.
		btnRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String title = comment.getName()+"对"+comment.getBname()+"的点评";
				String text = "快来围观他的评论吧！精彩尽在其中！";
				String imagePath = StringUtils.getAssetsCacheFile(context,"ic_launcher.png");
				
				String url="";
		    	
		    	// The page path depends on objtype, with 12 and 16 sharing one path and 14 and 15
		    	// another; any other objtype leaves url empty.
		    	if ("6".equals(comment.getObjtype())||"11".equals(comment.getObjtype())){
		    		url=RequestConstant.baseUrl+"index.php?c=task&m=morereply&reviewid="+ comment.getCommentid();
		    	}else if ("12".equals(comment.getObjtype())) {
		    		url=RequestConstant.baseUrl+"index.php?c=clubs&m=we_talking&reviewid="+ comment.getCommentid();
				}else if ("16".equals(comment.getObjtype())) {
					url=RequestConstant.baseUrl+"index.php?c=clubs&m=we_talking&reviewid="+ comment.getCommentid();
				}else if ("13".equals(comment.getObjtype())) {
					url=RequestConstant.baseUrl+"index.php?c=community&m=commentpage&reviewid="+ comment.getCommentid();
				}else if ("14".equals(comment.getObjtype())||"15".equals(comment.getObjtype())) {
					url=RequestConstant.baseUrl+"index.php?c=clubs&m=clubscomment&reviewid="+ comment.getCommentid();
				}
				
				// handler is passed along, and its case 103 shows the share outcome and clears
				// operateLimitFlag.
				ShareUtils.showShare(false, null, context, handler,title,text , imagePath, url,false);
			
			}
		});
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title-bar back button sets result 4098 just like onBackPressed, so the
				// caller sees the same code either way.
				setResult(4098);
				TopicCommentDetailActivity2.this.finish();
			}
		});

		// Each of the four picture cells opens PictureManagerActivity with the whole picture list
		// and its own index 0 to 3 as the start position.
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

		// 软键盘高度
		llFoot.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Keyboard detection runs on every global layout. mHeight keeps the
						// largest visible bottom seen so far; a smaller bottom means the keyboard
						// is up, and a return to mHeight means it has closed. Example: a bottom of
						// 1920, then 1100 marks the keyboard as shown, and the next 1920 closes
						// the reply popup.
						Rect r = new Rect();
						// 获取当前界面可视部分
						TopicCommentDetailActivity2.this.llFoot.getWindowVisibleDisplayFrame(r);
						// 可视部分的底部位置
						int b = r.bottom;
						// The first layout pass only records the baseline, so it can never report
						// a keyboard.
						if (!mHasInit) {
							mHasInit = true;
							mHeight = r.bottom;
						} else {
							// Keeping the maximum means a larger later frame becomes the new
							// baseline instead of being read as a keyboard.
							mHeight = (mHeight < b ? b : mHeight);
						}
						if (mHasInit && mHeight > b) {
							mHasKeyboard = true;
						}
						// mHasKeyboard is cleared first so the popup is closed once per keyboard
						// dismissal, not on every later layout.
						if (mHasInit && mHasKeyboard && mHeight == b) {
							mHasKeyboard = false;
							closePopupWindow(popLeaveMessage);
						}
					}
				});

		// Opening the reply box shows the bottom popup, then requests the keyboard 350 ms later,
		// after the popup window is on screen and can take focus.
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

		// A review already marked "1" only shows a notice. Otherwise one like request is sent, and
		// further taps are ignored until the result handler clears operateLimitFlag.
		llCommentAgree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(comment.getIsZan())) {
					Tools.showInfo(context, "您已经点赞过了,不能再次点赞!");
				} else {
					if (!operateLimitFlag) {
						operateLimitFlag = true;
						loadData(REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE);
					}
				}
			}
		});

		// Dismissing the popup in any way, whether by an outside touch, the keyboard-close
		// detection or a successful send, re-enables the like and send actions.
		popLeaveMessage. setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				operateLimitFlag = false;
			}
		});

		// The flag blocks a second send while one is in flight. An empty or whitespace-only reply
		// clears it at once and sends nothing.
		btnSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!operateLimitFlag) {
					operateLimitFlag = true;
					leaveMessage = etLeaveMessage.getText().toString().trim();
					if (StringUtils.isEmpty(leaveMessage)) {
						operateLimitFlag = false;
						Tools.showInfo(context, "回复不能为空");
						return;
					} else {
						loadData(REQUEST_ADD_COMMENT_RESULT_HANDLE);
					}

				}
			}
		});

		// Pull-down always restarts from page 1; pull-up asks for the next page only while isMore
		// holds.
		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					pageNo = 1;
					loadData(REQUEST_COMMENT_RESULT_HANDLE);
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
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
	 * Runs on the main thread, so network results and share callbacks update views here. The
	 * switch handles 101 show dialog, 102 hide dialog, 103 share outcome, 104 end pull-to-refresh,
	 * and the three request constants.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 104:
					pullList.onRefreshComplete();
					break;
				
				// For the three request constants, msg.obj is expected to be the parsed response
				// map, or null when none arrived; the result methods treat null as a network
				// failure.
				case REQUEST_COMMENT_RESULT_HANDLE:
					commentResult = (Map<String, Object>) msg.obj;
					if (commentResult != null) {
						LogUtil.i(TAG, "评论列表：" + commentResult.toString());
					}
					commentListResultHandle();
					break;
				case REQUEST_ADD_COMMENT_RESULT_HANDLE:
					addCommentResult = (Map<String, Object>) msg.obj;
					if (addCommentResult != null) {
						LogUtil.i(TAG, "添加评论：" + addCommentResult.toString());
					}
					addCommentResultHandle();
					break;
				case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE:
					commentZanResult = (Map<String, Object>) msg.obj;
					if (commentZanResult != null) {
						LogUtil.i(TAG, "点赞结果："+ commentZanResult.toString());
					}
					commentZanResultHandle();
					break;
				// Share outcome: arg1 1, 2 and 3 show success, error and cancel; any other arg1
				// shows nothing, and operateLimitFlag is cleared in every case.
				case 103:
					Platform platform = (Platform) msg.obj;
					operateLimitFlag = false;
					switch (msg.arg1) {
					case 1: // 成功
						Tools.showInfo(context, "分享成功");
						break;
					case 2: // 失败
						Tools.showInfo(context, "分享出错");
						break;
					case 3: // 取消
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
		};
	};

	/**
	 * Builds the reply popup once: full screen width, height wrapping the input row, focusable so
	 * the EditText can take input.
	 */
	private void initPopuwindow() {
		try {
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			View view = LayoutInflater.from(context).inflate(R.layout.popupwindow_commen_comment, null);
			etLeaveMessage = (EditText) view.findViewById(R.id.et_comment_comment);
			btnSend = (Button) view.findViewById(R.id.btn_comment_comment_send);
			popLeaveMessage = new PopupWindow(view, metric.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			popLeaveMessage.setOutsideTouchable(true);
			popLeaveMessage.setFocusable(true);
			// A background drawable is set so that touches outside the popup dismiss it, which in
			// turn fires the dismiss listener.
			popLeaveMessage.setBackgroundDrawable(new BitmapDrawable());
			// INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard open over the popup's
			// EditText and keeps the input row above it.
			popLeaveMessage.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			popLeaveMessage.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 底部弹出框
	 */
	private void showPopupWindow(PopupWindow popupWindow) {
		// Shows a popup at the bottom of the window; btnLeft only provides the window token. A
		// null or already showing popup is left untouched.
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
	 * 关闭弹出框
	 */
	private void closePopupWindow(PopupWindow popupWindow) {
		// Closes the popup only when it is showing, so the keyboard detector and the reply handler
		// can both call it safely in any order.
		try {
			if(popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 回复列表结果处理
	 */
	@SuppressWarnings({ "unchecked" })
	private void commentListResultHandle() {
		// Handles a reply list response: ends the refresh spinner, then on code "1" fills
		// commentLists, updates total and isMore, and refreshes the adapter.
		try {
			handler.sendEmptyMessage(104);
			if (commentResult != null && !"".equals(commentResult)) {
				if ("1".equals(commentResult.get("code"))) {
					// Only page 1 replaces the list; every later page is appended to the rows
					// already loaded.
					if (pageNo == 1) {
						if (commentLists != null) {					
							commentLists.clear();
						}
					}
					Map<String, Object> data = (Map<String, Object>) commentResult.get("data");
					// A total of 0 switches the list's empty view to the no_data image.
					total = StringUtils.toInt(data.get("Total"));
					if (total == 0) {
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
					}
					List<?> lists = (List<?>) data.get("Rows");
					Map<String, Object> map;
					Comment commentComment;
					// Each row map becomes a Comment carrying only nickname, content, createtime,
					// usicon and ucode; no other field is copied.
					for (int i = 0; i < lists.size(); i++) {
						map = (Map<String, Object>) lists.get(i);
						commentComment = new Comment();
						commentComment.setName(StringUtils.toString(map.get("nickname")));  //评论人的名字
						commentComment.setContent(StringUtils.toString(map.get("content")));
						commentComment.setCreateTime(StringUtils.toString(map.get("createtime")));
						commentComment.setIcon(StringUtils.toString(map.get("usicon")));
						commentComment.setUcode(StringUtils.toString(map.get("ucode")));//评论人的ucode
						commentLists.add(commentComment);
					}
					LogUtil.i(TAG, "当前页数据条数："+ commentLists.size());
					// isMore compares rows loaded with total: total 45 after page 2 gives 40 rows,
					// so it stays true; page 3 brings 45, so it becomes false.
					if (commentLists.size() >= total) {
						isMore = false;
					} else {
						isMore = true;
					}
					commentAdapter.updateData(commentLists);
				} else {
					// On a failed later page, pageNo is lowered back so the next pull-up asks for
					// the same page again; page 1 is never lowered below 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载回复列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// A null response keeps the rows already shown and sets the empty view to the
				// no_network image.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
	

	/**
	 * 添加评论结果处理
	 */
	private void addCommentResultHandle() {
		// Handles the reply POST: always re-enables actions and hides the dialog first, then acts
		// on the response code.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (addCommentResult != null && !"".equals(addCommentResult)) {
				if ("1".equals(addCommentResult.get("code"))) {
					Tools.showInfo(context, "提交成功");
					// On success the popup closes and the text is cleared, so an immediate reopen
					// starts empty.
					closePopupWindow(popLeaveMessage);
					etLeaveMessage.setText("");
					// The reply count is raised locally by one and shown without digitalFormat;
					// for example 9 becomes 10.
					comment.setCommentNum(comment.getCommentNum() + 1);
					tvCommentComment.setText(String.valueOf(comment.getCommentNum()));
					textView_addhuifu.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_commentyes, 0, 0, 0);
					// After a new reply the list restarts from page 1 so it appears, and 4102
					// tells the caller the review has changed.
					pageNo = 1;
					loadData(REQUEST_COMMENT_RESULT_HANDLE);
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
	 * 点赞结果赞处理
	 */
	private void commentZanResultHandle() {
		// Handles the like response. On code "1", isZan is flipped first; when data is "true", the
		// count moves by one in the new direction and 4102 is set.
		try {
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {
				if ("1".equals(commentZanResult.get("code"))) {
					String data=StringUtils.toString(commentZanResult.get("data")); 
					// The flip happens before data is checked, so isZan changes even when data is
					// not "true".
					isZan = isZan?false:true;
					if("true".equals(data)){
						if (isZan) {
							
							// Example: a count of 3 with isZan newly true becomes 4, and getIsZan
							// becomes "1", which blocks further likes.
							comment.setZanNum(comment.getZanNum() + 1);
							comment.setIsZan("1");
							// 这里是点赞
							Log.e("点赞：", ""+(comment.getZanNum()+1));
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
							tvCommentAgree.setText(String.valueOf(comment.getZanNum()));
							
						} else {
							Log.e("取消点赞：", ""+(comment.getZanNum()-1));
							// 这里是取消点赞
							comment.setZanNum(comment.getZanNum() - 1);
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
							// When an unlike brings the count to 0, the button label reverts to
							// "顶" as in showView and tvCommentAgree keeps its old text.
							if(comment.getZanNum()==0){
								textView_adddianzan.setText("顶");
							}else{
								tvCommentAgree.setText(String.valueOf(comment.getZanNum()));
							}
							
						}
						setResult(4102);
					}else {
						// When data is not "true", no count changes and only the icon is chosen
						// from the flipped isZan.
						if (isZan) {
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
						} else {
							textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_yeszan, 0, 0, 0);
						}
					}
				} else {
					// On a non-"1" code, data is read as an error code. For 108 and 109 isZan is
					// flipped and the icon updated; any other code shows operate_failed.
					String errorCode = String.valueOf(commentZanResult.get("data"));
					if ("108".equals(errorCode)) {
						isZan = isZan?false:true;
						// 已经点过赞了
						textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
					} else if ("109".equals(errorCode)) {
						// 已经取消过点赞了
						isZan = isZan?false:true;
						textView_adddianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
					} else {
						
						Tools.showInfo(context, R.string.operate_failed);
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
	 * 返回键
	 */
	@Override
	public void onBackPressed() {
		// Result 4098 is set before finishing, the same code as the title back button.
		setResult(4098);
		super.onBackPressed();
	}
	
	/**
	 * Maps the numeric score to five stars in half-star steps of 11 points using the kongxing,
	 * banxing and quanxing images: pingfen = score / 11, and each step adds half a star.
	 */
	public void showxx() {
		// Integer division: a score of 45 gives 4, which means two full stars and a half star; 99
		// gives 9, five full stars.
		int pingfen = Integer.valueOf(comment.getScore()) / 11;
		// pingfen 0 covers scores 0 to 10: exactly 0 shows five empty stars, and 1 to 10 shows a
		// half first star.
		if (pingfen == 0) {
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
		} else if (pingfen == 1) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.kongxing);
			imageView_xx3.setBackgroundResource(R.drawable.kongxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pingfen == 2) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.banxing);
			imageView_xx3.setBackgroundResource(R.drawable.kongxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pingfen == 3) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.kongxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pingfen == 4) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.banxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pingfen == 5) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.kongxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pingfen == 6) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.banxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pingfen == 7) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.kongxing);
		} else if (pingfen == 8) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.banxing);
		} else if (pingfen == 9) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.quanxing);
		}
		// pingfen 10, from scores 110 to 120, also shows five full stars; scores of 121 and above,
		// or negative scores, match no branch and leave the stars unchanged.
		if (pingfen == 10) {
			imageView_xx1.setBackgroundResource(R.drawable.quanxing);
			imageView_xx2.setBackgroundResource(R.drawable.quanxing);
			imageView_xx3.setBackgroundResource(R.drawable.quanxing);
			imageView_xx4.setBackgroundResource(R.drawable.quanxing);
			imageView_xx5.setBackgroundResource(R.drawable.quanxing);
		}
	
	}
}
