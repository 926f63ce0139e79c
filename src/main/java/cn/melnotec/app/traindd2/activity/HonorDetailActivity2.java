/*
 * Shows one honor record received through the "initValues" bundle: its pictures, level,
 * description, award time and like count. The user can like the honor, share it, report it from a
 * bottom pop-up menu and, when opened from a commentable list, post and page through comments.
 * onCreate binds the views and measures the screen width, then runs setData, which reads the
 * bundle, builds the adapter and calls initView; only after that does it run addListeners. Each
 * HTTP reply goes through MyHttpRequestCallBack to the one Handler, which stores the map in a
 * field and calls the matching result method. When the user leaves, the like state and comment
 * count are returned with result code 20.
 */
package cn.melnotec.app.traindd2.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.entiy.CanChatTopic;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_detail_adapter;
import cn.melnotec.app.traindd2.adapter.AbilityCommunity_gridviewAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activity is the detail page for an Honors object; most of its methods read the honor field
 * and the shared comment list without null checks.
 */
public class HonorDetailActivity2 extends BaseBackActivity {

	//调试标志
	private static final String TAG="HonorDetailActivity2";

	//请求处理标志
	public static final int REQUEST_COUPON_SHARE_RESULT_HANDLE = 31;
	/**
	 * Message code for the reply to liking a comment; the handler reacts by reloading the comment
	 * list from page one so counts refresh.
	 */
	private static final int REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE = 780;
	/**
	 * Message code for the reply to posting a comment; publishResultHandle reads it from
	 * publisResult.
	 */
	private static final int FLAG_TO_COMMENT = 243;
	/**
	 * Serves both as the loadData selector for the comment-list request and as the message code of
	 * its reply, so one constant ties the request to canChatListResultHanlde.
	 */
	private static final int FLAG_COMMENT = 249;

	/**
	 * Fields marked ViewInject are bound from the matching layout ids through xUtils view
	 * injection and must be bound before setData touches them.
	 */
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_share_honor)
	private Button btn_share_honor;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	/**
	 * Holds the comment count; its trimmed text is handed back to the caller as "num" when the
	 * page closes.
	 */
	@ViewInject(R.id.honordetail_huifuNum)
	private TextView textView_plNum;
	@ViewInject(R.id.honordetail_zanimg)
	private ImageView zan_img;
	/**
	 * Only one of this view and the grid below is made visible, depending on whether there is one
	 * picture or several.
	 */
	@ViewInject(R.id.abilitycommunity_detail_imageview)
	ImageView imageView_pic;//单张图
	@ViewInject(R.id.abilitycommunity_detail_gridview)
	NoScrollGridView gridView_pic;//多张图
	@ViewInject(R.id.honordetaildetail_zanNum)
	private TextView zan_textView;
	@ViewInject(R.id.qinqiquan_listview_item_activity_upload)
	private Button qinqiquan_listview_item_activity_upload;
	@ViewInject(R.id.qinqiquan_listview_item_activity_edittext)
	private EditText qinqiquan_listview_item_activity_edittext;
	@ViewInject(R.id.tv_my_grow_list)
	private TextView tv_my_grow_list;
	@ViewInject(R.id.tv_honor_name)
	private TextView tv_honor_name;
	@ViewInject(R.id.tv_honor_level)
	private TextView tv_honor_level;
	@ViewInject(R.id.tv_honor_content)
	private TextView tv_honor_content;
	@ViewInject(R.id.tv_time)
	private TextView tv_time;
	@ViewInject(R.id.ll_item_icons)
	private LinearLayout ll_item_icons;
	/**
	 * linear_1 and the comment list show for "can_comment" pages; linear_2 shows instead for
	 * "can_not_comment" pages.
	 */
	@ViewInject(R.id.linear_1)
	private LinearLayout linear_1;
	@ViewInject(R.id.linear_2)
	private LinearLayout linear_2;
	@ViewInject(R.id.AbilityCommunity_detail_pull)
	private NoScrollListView AbilityCommunity_detail_pull;
	/**
	 * Total row count the server reports for the comment list; compared with chatTopics.size() to
	 * set isMore.
	 */
	int total;
	@ViewInject(R.id.AbilityCommunity_detail_ScrollView)
	private  PullToRefreshScrollView scrollView;
	private AbilityCommunity_detail_adapter adapter;
	private	PopupWindow mPopWindow;//弹出窗口
	/**
	 * Deserialized from the "honors" bundle entry in setData; listeners and initView dereference
	 * it directly, so callers must supply that entry.
	 */
	private Honors honor;
	private DisplayImageOptions options;
	private Map<String, Object> zan_Result;
	private Map<String, Object> chatTopiclist;//新添加评论数据
	/**
	 * Stays "no" until a like succeeds in showzan_Result, then becomes "yes"; returned to the
	 * caller as "zan".
	 */
	private String zan="no";
	DisplayMetrics metric;
	int screen_width;
	/**
	 * Pictures to show; when the honor carries none, setData substitutes a one-item list built
	 * from the honor icon.
	 */
	private List<Picture> pictures;	
	private String frompage;
	/**
	 * A value of "can_not" hides the report entry in the pop-up menu.
	 */
	private String comment;
	private String showOrder;
	private Map<String, Object> commentZanResult;//评论点赞
	private Map<String, Object> publisResult; //发布评价结果
	/**
	 * Backing list shared by reference with the comment adapter; page-one loads clear it and later
	 * pages append to it.
	 */
	private List<CanChatTopic> chatTopics=new ArrayList<CanChatTopic>();
	Boolean isMore =true; 
	int pageNo = 1;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg){
			try{
				switch (msg.what) {
				// ShareUtils.showShare is given this handler and posts the share outcome with what
				// 103; arg1 selects success, error or cancel, and only success is also recorded
				// with AnalysisTools.
				case 103:  //分享结果
					switch(msg.arg1){
					/**
					 * 分享成功
					 */
					case 1:
						Tools.showInfo(context,"分享成功");
						AnalysisTools.shareSuccess(context, "8", honor.getHonoryid(), biz.getUcode(), "");
						break;

						/**
						 * 分享错误
						 */
					case 2:
						Tools.showInfo(context,"分享出错");
						break;

						/**
						 * 分享取消
						 */
					case 3:
						Tools.showInfo(context,"分享取消");
						break;
					}
					break;

				// Reply to addzan, which tags its callback with 550.
				case 550:
					zan_Result=(Map<String,Object>)msg.obj;
					if(zan_Result!=null)LogUtil.i(TAG,zan_Result.toString());
					showzan_Result();
					break;

				case FLAG_TO_COMMENT: //评论结果返回的数据
					publisResult=(Map<String,Object>)msg.obj;
					if(publisResult!=null)LogUtil.i(TAG,publisResult.toString());
					publishResultHandle();
					break;

				case FLAG_COMMENT: //新添加评论数据
					chatTopiclist=(Map<String,Object>)msg.obj;
					if(chatTopiclist!=null)LogUtil.i(TAG,chatTopiclist.toString());
					canChatListResultHanlde();
					break;

				// The existing note covers the reload; pageNo is reset so canChatListResultHanlde
				// clears the list instead of appending a duplicate first page.
				case REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE: //点赞评论返回的数据
					commentZanResult=(Map<String,Object>)msg.obj;
					if(commentZanResult!=null)LogUtil.i(TAG,"点赞数据："+commentZanResult.toString());
					// A like or unlike on a comment reloads the comment list to show the new count.
					pageNo = 1;
					loadData(FLAG_COMMENT);
					break;
				}
			}catch(Exception e){
				// Any failure, including a cast error from an unexpected msg.obj, is passed to
				// ExceptionUtil, so one bad reply does not crash the page.
				ExceptionUtil.handle(e);
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_honor_detail2);
			init();
			// The screen width must be known before setData, because initView hands screen_width
			// to the grid adapter for sizing the thumbnails.
			metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screen_width = metric.widthPixels;  // 屏幕宽度（像素）
			setData();
			// Listeners are added after setData because setOnAdapterClick needs the adapter
			// created there; reversing the order would dereference a null adapter.
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			tv_title.setText("荣誉");
			btn_right.setVisibility(View.VISIBLE);
			btn_right.setBackgroundResource(R.drawable.icon_point_more);
			Bundle bundle = this.getIntent().getBundleExtra("initValues");	
			// Pull-to-refresh is turned off; paging still calls onRefreshComplete after each load.
			scrollView.setMode(PullToRefreshBase.Mode.DISABLED);
			//取值
			if(bundle!=null){
				if(bundle.containsKey("honors")){
					honor=(Honors)bundle.getSerializable("honors");		
					// If the honor has no picture list, a single Picture with the honor icon is
					// used, so initView takes the one-image path.
					pictures=honor.getPictures();
					if(pictures==null){
						pictures = new ArrayList<Picture>();
						Picture picture = new Picture();
						picture.setIcon(honor.getIcon());
						pictures.add(picture);
					}
					textView_plNum.setText(honor.getPostNum());
					zan_textView.setText(honor.getHonzan());
					String iszan = honor.getIszan();
					// Only the exact value "1" means the current user already liked the honor;
					// null, empty or any other value shows the un-liked icon.
					if(iszan!=null && iszan.length()>0 && iszan.equals("1")){
						zan_img.setBackgroundResource(R.drawable.icon_zan_yellowup);
					}else{
						zan_img.setBackgroundResource(R.drawable.icon_commentlist_unzan);
					}
				}
				if(bundle.containsKey("frompage")){
					frompage=bundle.getString("frompage");
					LogUtil.i("TAG", "frompage为"+frompage+"我的荣誉列表页转来");
				}
				if(bundle.containsKey("comment")){
					comment=bundle.getString("comment");
				}
				if(bundle.containsKey("showOrder")){
					showOrder=bundle.getString("showOrder");
				}
			}

			// 使用DisplayImageOption.Builder()创建DisplayImageOptions   
			options = new DisplayImageOptions.Builder()   
			.showImageOnLoading(R.drawable.recommend_default)   //加载图片时的图片   
			.showImageForEmptyUri(R.drawable.recommend_default) //没有图片资源时的默认图片   
			.showImageOnFail(R.drawable.recommend_default)      //加载失败时的图片   
			.cacheInMemory(true)                        //启用内存缓存   
			.cacheOnDisk(true)                          //启用外存缓存   
			.considerExifParams(true)                   //考虑EXIF参数   
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)      //设置图片以如何的编码方式显示   
			.build();   

			initView();
			// Scrolls to the top first, so the page opens at its header rather than wherever the
			// layout places the view.
			scrollView.getRefreshableView().scrollTo(0, 0);//首先让滚动条滚在顶部
			adapter = new AbilityCommunity_detail_adapter(context,chatTopics);
			AbilityCommunity_detail_pull.setAdapter(adapter);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {//点击按钮返回点赞状态
				// Same result bundle as onBackPressed, so the caller gets the like state and
				// comment count on either exit path.
				Intent intent=new Intent();
				Bundle bundle=new Bundle();
				bundle.putString("zan",zan);
				bundle.putString("num",textView_plNum.getText().toString().trim());
				intent.putExtras(bundle);
				setResult(20,intent);
				finish();
			}
		});

		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showPopupWindow();
			}
		});

		//荣誉点赞
		zan_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// An empty ucode means guest mode, which is sent to the login page instead of
				// liking.
				String ucode = new StatusRecordBiz(getApplicationContext()).getUcode();
				/**
				 * 游客模式
				 */
				if (StringUtils.isEmpty(ucode)){
					Intent intent = new Intent(getApplicationContext(), MyLoginActivity.class);
					startActivity(intent);
				}else{
					// A like is sent only when iszan is non-null and not "1". For example, "0"
					// calls addzan, while "1" or null shows the already-liked toast.
					if(honor.getIszan()!=null&&!honor.getIszan().equals("1")){
						addzan(honor.getHonoryid(),new StatusRecordBiz(getApplicationContext()).getUcode());
					}else{
						Toast.makeText(getApplicationContext(),"已点赞",Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		//进入个人精彩表现
		tv_my_grow_list.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Club honors need both the club id and the chat room id; if either is empty the
				// user goes to the owner's personal challenge page, keyed by the honor's cucode.
				String clubID = honor.getClubid();
				String roomId = honor.getEasemob_chat_room_id();
				if(StringUtils.isEmpty(clubID) || StringUtils.isEmpty(roomId)){
					/**
					 * 个人精彩表现
					 */
					Bundle bundle = new Bundle();
					bundle.putString("hisUcode", honor.getCucode());
					enterPage(PersonChallengesActivity.class, bundle);
					return;
				}
				/**
				 * 进入俱乐部详情
				 */
				Intent intent = new Intent(context, ClubDetailActivity.class);
				Bundle clubBundle = new Bundle();
				Club club = new Club();
				club.setClubId(clubID);
				club.setEasemob_chat_room_id(roomId);
				LogUtil.i(TAG,"club是否为null:"+(club==null));
				clubBundle.putSerializable("clubInfo",club);
				intent.putExtras(clubBundle);
				startActivity(intent);
			}
		});

		//分享
		btn_share_honor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				String name=honor.getNickName();
				try {
					URLEncoder.encode(name,"utf-8" );
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				/**
				 * 分享图片依次取底图、小图、图标
				 */
				String sharePicUrl = "";
				// Picks the first non-empty of bottom icon, small icon and icon as the share
				// image; the plain icon is used even if it is empty.
				if(StringUtils.isNotEmpty(honor.getBottom_icon())){
					sharePicUrl = honor.getBottom_icon();
				}else if (StringUtils.isNotEmpty(honor.getSicon())){
					sharePicUrl = honor.getSicon();
				}else{
					sharePicUrl = honor.getIcon();
				}
				String sharetitle=null;
				String sharetext=null;
				String shareurl=null;
				// A club id marks a club honor, shared with the URL-decoded nickname as title and
				// the decoded honor name as text. Any other honor uses its name as title and its
				// description as text.
				if(StringUtils.isNotEmpty(honor.getClubid())){
					LogUtil.i(TAG,"团荣誉详情分享");
					sharetitle = StringUtils.urlDecode(name);
					sharetext = StringUtils.toString(URLDecoder.decode(honor.getHonorname()));
					// For a club honor, the link joins baseUrl with the honor id as hid and the
					// club id as clubsid.
					shareurl = RequestConstant.baseUrl + "index.php?c=challenge&m=league_honor&hid=" +honor.getHonoryid()+"&clubsid="+honor.getClubid();
				}else{
					LogUtil.i(TAG,"个人荣誉详情分享");
					sharetitle = StringUtils.toString(honor.getHonorname());
					sharetext = honor.getDescString();
					shareurl=RequestConstant.sharahonorUrl+honor.getHonoryid();
				}
				
				LogUtil.i(TAG,"sharetitle------"+sharetitle);
				LogUtil.i(TAG,"sharetext------"+sharetext);
				LogUtil.i(TAG,"shareicon------"+sharePicUrl);
				LogUtil.i(TAG,"shareurl------"+shareurl);
				// The handler passed here receives the share outcome as message 103.
				ShareUtils.showShare(false,null,getApplicationContext(),handler,sharetitle,sharetext,sharePicUrl,shareurl,false);
			}
		});

		//==========评论================
		qinqiquan_listview_item_activity_upload.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Posting a comment needs a logged-in user; guests are sent to login.
				if(StringUtils.isEmpty(biz.getUcode())){
					toLogin();
					return;
				}
				String single_gossip_comment_listview_item_activity_edittext = "";
				// Text for which containsEmoji reports an emoji is URL-encoded before sending;
				// other text is sent unchanged.
				if (containsEmoji(qinqiquan_listview_item_activity_edittext.getText().toString())) {
					single_gossip_comment_listview_item_activity_edittext = URLEncoder.encode(qinqiquan_listview_item_activity_edittext.getText().toString());
				}else{
					single_gossip_comment_listview_item_activity_edittext = qinqiquan_listview_item_activity_edittext.getText().toString();
				}
				// An empty input is rejected with a toast; encoding an empty string yields an
				// empty string, so the emoji branch does not change this check.
				if(single_gossip_comment_listview_item_activity_edittext.equals("")){
					Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT).show();
				}else{
					if(containsEmoji(single_gossip_comment_listview_item_activity_edittext)){
						URLEncoder.encode(single_gossip_comment_listview_item_activity_edittext);
					}
					// The box is cleared before the request goes out, so the typed text is not
					// kept if the post fails.
					qinqiquan_listview_item_activity_edittext.setText("");
					publishcommentDate(single_gossip_comment_listview_item_activity_edittext);
				}
			}
		});

		// The position passed to these callbacks indexes chatTopics, the same list the adapter
		// displays.
		adapter.setOnAdapterClick(new AbilityCommunity_detail_adapter.OnItemClickListener() {
			@Override
			public void zanClick(int position) {
				//点赞接口
				HttpUtils http = new HttpUtils();
				http.configCurrentHttpCacheExpiry(1000);
				handler.sendEmptyMessage(101);
				RequestParams params = RequestUtils.getRequestParams();
				// Logged-in users are identified by ucode and guests by the device MAC address, so
				// a guest can also like a comment.
				if(StringUtils.isNotEmpty(biz.getUcode())){
					params.addBodyParameter("ucode",biz.getUcode());
				}else{
					params.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
				}
				params.addBodyParameter("objid",chatTopics.get(position).getId());
				params.addBodyParameter("objtype", "33");
				params.addBodyParameter("opttype", "0");
				// The reply arrives as REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE, which reloads the
				// list rather than patching the one row.
				http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCLE_ZAN_RESULT_HANDLE));
				LogUtil.i(TAG,"赞接口："+Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
			}

			@Override
			public void iconClick(int position) {
				Bundle bundle = new Bundle(); 
				// The commenter's ucode is sent inside an "initValues" bundle, the same extra name
				// this activity reads its own input from.
				bundle.putString("ucode", chatTopics.get(position).getUcode());
				Intent intent=new Intent();
				intent.setClass(context, HisCenterActivity.class);
				intent.putExtra("initValues",bundle);
				startActivity(intent);
			}
		});
	}

	/**
	 * 发布评论
	 */
	private void publishcommentDate(final String single_gossip_comment_listview_item_activity_edittext) {
		// The request is built on a new thread; its reply reaches the handler as FLAG_TO_COMMENT.
		// The content field is omitted when empty, although the caller already rejects empty text.
		handler.sendEmptyMessage(101);
		Thread thread=new Thread(){
			public void run() {
				HttpUtils http=new HttpUtils();
				RequestParams params=RequestUtils.getRequestParams();
				params.addBodyParameter("ucode",biz.getUcode());
				params.addBodyParameter("fromapp", "1");
				params.addBodyParameter("objtype", "24");//评论荣誉是24 
				params.addBodyParameter("objid",honor.getHonoryid());
				if(!StringUtils.isEmpty(single_gossip_comment_listview_item_activity_edittext)){
					params.addBodyParameter("content", single_gossip_comment_listview_item_activity_edittext);//内容
				}
				http.send(HttpRequest.HttpMethod.POST, "https://api.example/raiders/addRaidersReview.do", params, new MyHttpRequestCallBack(handler, FLAG_TO_COMMENT));
				LogUtil.i(TAG+":http:", Tools.getRequstUrl(params, "https://api.example/raiders/addRaidersReview.do"));
			}
		};
		thread.start();
	}

	/**
	 * 处理评论提交结果
	 */
	private void publishResultHandle() {
		try{
			// The keyboard is hidden first. A code of "1" resets pageNo to 1 and reloads so the
			// new comment shows, other codes show a failure toast, and a null map is reported as a
			// network problem.
			hiddenKeyBoard();
			handler.sendEmptyMessage(102);
			if (!(publisResult == null || "".equals(publisResult))) {
				if("1".equals(publisResult.get("code"))){//成功
					Tools.showInfo(this, "提交成功");
					pageNo = 1;
					loadData(FLAG_COMMENT);
				}else{
					Tools.showInfo(this, "提交失败");
					String.valueOf(publisResult.get("data"));
				}
			}else{
				Tools.showInfo(this, R.string.network_not_work);
			}
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化显示
	 */
	private void initView() {
		// With one picture, Glide loads it into the single ImageView resized to 720 by 600. With
		// several, each icon is wrapped as a properties2 item's sicon and shown in the grid.
		if(pictures!=null && pictures.size()>0){
			if(pictures.size()==1){
				imageView_pic.setVisibility(View.VISIBLE);
				gridView_pic.setVisibility(View.GONE);			
				Glide.with(context).load(StringUtils.getImgUrl(pictures.get(0).getIcon())).override(720, 600).placeholder(R.drawable.sperror2).error(R.drawable.sperror2).into(imageView_pic);
			}else if(pictures.size()>1){
				List<properties2> properties2List = new ArrayList<properties2>();
				for(int i=0;i<pictures.size();i++){
					properties2 properties2Item = new properties2();
					properties2Item.setSicon(pictures.get(i).getIcon());
					properties2List.add(properties2Item);
				}
				imageView_pic.setVisibility(View.GONE);
				gridView_pic.setVisibility(View.VISIBLE);
				gridView_pic.setAdapter(new AbilityCommunity_gridviewAdapter(getApplicationContext(),properties2List.size(),screen_width, properties2List));
			}

			//从可评论的荣誉列表点击进来
			if("can_comment".equals(frompage)){
				linear_2.setVisibility(View.GONE);
				AbilityCommunity_detail_pull.setVisibility(View.VISIBLE);
				linear_1.setVisibility(View.VISIBLE);
				loadData(FLAG_COMMENT);
			}

			//从不可评论的荣誉列表点击进来
			if("can_not_comment".equals(frompage)){
				linear_2.setVisibility(View.VISIBLE);
				AbilityCommunity_detail_pull.setVisibility(View.GONE);
				linear_1.setVisibility(View.GONE);
			}

			if("show".equals(showOrder)){
			}

			// Levels 0 to 4 map to national, provincial, city, county and school; any other value
			// leaves the label as the layout sets it.
			switch (honor.getLevel()) {  
			case 0: 
				tv_honor_level.setText("全国级");  
				break;  
			case 1:  
				tv_honor_level.setText("省级");  
				break;  
			case 2:
				tv_honor_level.setText("市级");  
				break;  
			case 3:
				tv_honor_level.setText("县级");  
				break; 
			case 4:
				tv_honor_level.setText("校级");  
				break; 
			}  
			// Tapping the picture area opens the viewer with the whole list, starting at the first
			// picture.
			ll_item_icons.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击图片浏览图片
					Bundle bundle = new Bundle();
					bundle.putSerializable("pictureLists",(Serializable) pictures);
					bundle.putInt("position", 0);
					enterPage(PictureManagerActivity.class, bundle);
				}
			});
		}else{
			// Reached when the honor supplied an empty picture list; both picture views are hidden
			// and no viewer listener is set.
			imageView_pic.setVisibility(View.GONE);
			gridView_pic.setVisibility(View.GONE);
		}
		// Name and description arrive URL-encoded and are decoded with the single-argument
		// URLDecoder.decode, which uses the platform default charset.
		tv_honor_name.setText(URLDecoder.decode(honor.getHonorname()));
		tv_honor_content.setText(URLDecoder.decode(honor.getDescString()));
		tv_time.setText("获奖时间："+honor.getHonor_get_time());
		// Club honors and other users' honors get the "his" wording, while the viewer's own honor
		// gets "my". When there is neither a club id nor a cucode, the layout text stays.
		if(StringUtils.isNotEmpty(honor.getClubid())){
			tv_my_grow_list.setText("快来看看他的精彩表现");
		}else if(StringUtils.isNotEmpty(honor.getCucode())){
			if(honor.getCucode().equals(biz.getUcode())){
				tv_my_grow_list.setText("快来看看我的精彩表现");
			}else{
				tv_my_grow_list.setText("快来看看他的精彩表现");
			}
		}

	}

	/**
	 * The flag chooses which request to send; every reply is tagged with the same flag so the
	 * handler can route it.
	 */
	private void loadData(int flag) {
		switch (flag) {
		case REQUEST_COUPON_SHARE_RESULT_HANDLE: {//分享送优惠券
			HttpUtils couponHttp = new HttpUtils();
			couponHttp.configCurrentHttpCacheExpiry(1000);
			RequestParams couponParams = RequestUtils.getRequestParams();
			// Coupon logging sends model "4" with the user's ucode as GET query parameters.
			couponParams.addQueryStringParameter("model", "4");
			couponParams.addQueryStringParameter("ucode",biz.getUcode());
			couponHttp.send(HttpRequest.HttpMethod.GET, "http://api.example/coupons/addShareCouponsLogs.do", couponParams, new MyHttpRequestCallBack(handler, REQUEST_COUPON_SHARE_RESULT_HANDLE));
		}
		break;

		// Asks for page pageNo with 20 rows; ucode is added only for a logged-in user.
		case FLAG_COMMENT: {//获取评论数据
			HttpUtils http = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("objtype", "24");
			params.addQueryStringParameter("zandetype","33");
			params.addQueryStringParameter("objid",honor.getHonoryid());
			params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
			params.addQueryStringParameter("pageRows",String.valueOf(20));
			if(StringUtils.isNotEmpty(biz.getUcode())){
				params.addQueryStringParameter("ucode",biz.getUcode());
			}
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do", params, new MyHttpRequestCallBack(handler, FLAG_COMMENT));
		}
		break;
		default:
			break;
		}
	}

	/**
	 * A reply with code "1" is read from data.Total and data.Rows, and each row becomes a
	 * CanChatTopic appended to chatTopics. Other codes show the hot-topic failure text, and a null
	 * map shows the network message.
	 */
	public void canChatListResultHanlde() {
		handler.sendEmptyMessage(104);
		if (!(chatTopiclist == null || "".equals(chatTopiclist))) {
			if("1".equals(chatTopiclist.get("code"))){
				Map<String, Object> data = (Map<String, Object>) chatTopiclist.get("data");
				// Page one replaces the list rather than extending it, which is why each reload
				// path sets pageNo to 1 first.
				if(pageNo==1&& chatTopics!=null && chatTopics.size()>0){
					chatTopics.clear();
				}
				total=StringUtils.toInt(data.get("Total"));
				if(total==0){
					//没有更多数据了
				}
				List listData = (List)data.get("Rows");

				for (int i=0;i<listData.size();i++) {
					Map<String, Object> item = (Map<String, Object>)listData.get(i);
					CanChatTopic cct= new CanChatTopic();
					cct.setId(StringUtils.toString(item.get("id")));
					cct.setIstop(StringUtils.toString(item.get("istop")));
					cct.setNickname(StringUtils.toString(item.get("nickname")));
					cct.setSicon(StringUtils.toString(item.get("sicon")));
					cct.setIcon(StringUtils.toString(item.get("icon")));
					cct.setCreate_userid(StringUtils.toString(item.get("create_userid")));
					cct.setContent(StringUtils.toString(item.get("content")));
					cct.setCreate_time(StringUtils.toString(item.get("create_time")));
					cct.setReview_num(StringUtils.toString(item.get("review_num")));
					// The like count is normalized through toInt back to text, so the adapter gets
					// a plain integer string.
					cct.setZan_num(StringUtils.toInt(item.get("zannum")) + "");
					cct.setTheme_id(StringUtils.toString(item.get("theme_id")));
					cct.setUicon(StringUtils.toString(item.get("uicon")));
					cct.setBrowse_num(StringUtils.toString(item.get("browse_num")));
					cct.setUsicon(StringUtils.toString(item.get("usicon")));
					cct.setUcode(StringUtils.toString(item.get("cucode")));
					cct.setTitle(StringUtils.toString(item.get("title")));
					cct.setAddress(StringUtils.toString(item.get("address")));
					cct.setMlevel(StringUtils.toString(item.get("mlevel")));
					cct.setIszaned( StringUtils.toInt(item.get("iszaned"))+ "");
					// create_time was already set from "create_time" above; this later call
					// overwrites it, so the "createtime" key decides the shown time.
					cct.setCreate_time(StringUtils.toString(item.get("createtime")));
					chatTopics.add(cct);
				}

				adapter.updata(chatTopics);
				// isMore turns false once the list holds every row. With total 45, after two pages
				// of 20 the list holds 40 and isMore is true with pageNo 3; the third page brings
				// 45, so isMore becomes false.
				if(chatTopics.size()>=total){
					isMore = false;
				}else{
					isMore = true;
				}
				// pageNo only advances after a successful page, so a failed load retries the same
				// page.
				pageNo++;
				scrollView.onRefreshComplete();
			}else{
				Tools.showInfo(context, R.string.get_hot_topic_false);
			}
		}else{
			Tools.showInfo(context, R.string.network_not_work);
		}
	}

	/**
	 * The window is dimmed to 0.7 alpha while the menu is open, and the dismiss listener restores
	 * it to 1.
	 */
	private void showPopupWindow() {   
		LayoutInflater inflater = LayoutInflater.from(this);  
		View contentView = inflater.inflate(R.layout.honor_detail_pop, null);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.7f;
		getWindow().setAttributes(lp);
		mPopWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
		mPopWindow.setAnimationStyle(R.style.contextMenuAnim);//添加弹出动画
		mPopWindow.setContentView(contentView);
		mPopWindow.setOutsideTouchable(true);
		mPopWindow.setTouchable(true);
		mPopWindow.setFocusable(true);
		mPopWindow.setSplitTouchEnabled(true);
		// A non-null background lets the outside-touch setting dismiss the pop-up on older
		// PopupWindow implementations.
		mPopWindow.setBackgroundDrawable(new BitmapDrawable()); 
		mPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
		TextView tv_1=(TextView) contentView.findViewById(R.id.tv_1);
		TextView tv_2=(TextView) contentView.findViewById(R.id.tv_2);
		TextView tv_3=(TextView) contentView.findViewById(R.id.tv_3);

		// The report entry is hidden when the caller passed "can_not", when the honor belongs to
		// the viewer, or when its audit value is "2".
		if("can_not".equals(comment) ||(honor.getCucode()!=null && honor.getCucode().equals(biz.getUcode())) || "2".equals(honor.getAudit())){//不可举报时隐藏举报项
			tv_1.setVisibility(View.GONE);
		}
		tv_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Bundle bundle = new Bundle();
				// The report page gets the whole honor under the key "shuju".
				bundle.putSerializable("shuju",honor);
				enterPage(MyHonor_Report.class, bundle);
				mPopWindow.dismiss();

			}
		});
		// Same share flow as the share button, except a club honor uses the nickname and honor
		// name without URL-decoding them.
		tv_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String name=honor.getNickName();
				try {
					URLEncoder.encode(name,"utf-8" );
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				/**
				 * 分享图片依次取底图、小图、图标
				 */
				String sharePicUrl = "";
				if(StringUtils.isNotEmpty(honor.getBottom_icon())){
					sharePicUrl = honor.getBottom_icon();
				}else if (StringUtils.isNotEmpty(honor.getSicon())){
					sharePicUrl = honor.getSicon();
				}else{
					sharePicUrl = honor.getIcon();
				}
				String sharetitle=null;
				String sharetext=null;
				String shareurl=null;
				if(StringUtils.isNotEmpty(honor.getClubid())){
					LogUtil.i(TAG,"团荣誉详情分享");
					sharetitle = name;
					sharetext = StringUtils.toString(honor.getHonorname());
					shareurl = RequestConstant.baseUrl + "index.php?c=challenge&m=league_honor&hid=" +honor.getHonoryid()+"&clubsid="+honor.getClubid();
				}else{
					LogUtil.i(TAG,"个人荣誉详情分享");
					sharetitle = StringUtils.toString(honor.getHonorname());
					sharetext = honor.getDescString();
					shareurl=RequestConstant.sharahonorUrl+honor.getHonoryid();
				}
				
				LogUtil.i(TAG,"sharetitle------"+sharetitle);
				LogUtil.i(TAG,"sharetext------"+sharetext);
				LogUtil.i(TAG,"shareicon------"+sharePicUrl);
				LogUtil.i(TAG,"shareurl------"+shareurl);
				ShareUtils.showShare(false,null,getApplicationContext(),handler,sharetitle,sharetext,sharePicUrl,shareurl,false);
				mPopWindow.dismiss();
			}
		});
		tv_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mPopWindow.dismiss();
			}
		});

		// The menu is anchored to the bottom of the decor view, so it slides up over the whole
		// page.
		View rootview = getWindow().getDecorView();
		mPopWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 添加点赞
	 * @param value
	 * @param ucode
	 */
	public void addzan(String value,String ucode) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = RequestUtils.getRequestParams();
		params.addBodyParameter("objid", value);
		params.addBodyParameter("objtype","31");
		params.addBodyParameter("ucode", ucode);
		params.addBodyParameter("opttype","0");
		LogUtil.i("http", Tools.getRequstUrl(params, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params,  new MyHttpRequestCallBack(handler, 550));
	}

	/**
	 * On code "1", switches the icon, adds one to the shown count and sets zan to "yes"; for
	 * example "12" becomes "13". Count text that is not a number throws, and the handler's catch
	 * passes that to ExceptionUtil.
	 */
	public void showzan_Result() {
		if (!(zan_Result == null || "".equals(zan_Result))) {
			if("1".equals(zan_Result.get("code"))){//点赞成功
				zan_img.setBackgroundResource(R.drawable.icon_zan_yes10);
				Toast.makeText(getApplicationContext(), "点赞成功!", Toast.LENGTH_SHORT).show(); 
				int i=Integer.valueOf(zan_textView.getText().toString().trim())+1;
				zan_textView.setText(""+i);
				zan="yes";
			}else{
				Tools.showInfo(getApplicationContext(), "点赞失败");
			}
		}else{
			Tools.showInfo(getApplicationContext(), R.string.network_not_work);
		}
	}

	@Override
	public void onBackPressed() {
		// Builds the same result as the back button: zan and the trimmed comment count with result
		// code 20.
		Intent intent=new Intent();
		Bundle bundle=new Bundle();
		bundle.putString("zan",zan);
		bundle.putString("num",textView_plNum.getText().toString().trim());
		intent.putExtras(bundle);
		setResult(20,intent);
		finish();
		super.onBackPressed();
	}

}
