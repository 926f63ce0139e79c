/*
 * Shows one activity work with its header, media and reviews, and lets the user like it, share it,
 * report it and post a review. setData reads the work id from the intent bundle and starts three
 * loadData requests: detail, reviews and browse count. Each xUtils callback posts its response map
 * to the shared handler, using the request flag as the message code. The handler stores the map in
 * a field and calls the matching result method, which copies values into fields and views. Reviews
 * go to the static MyCommentAdapter, which shows at most two rows, and every click inside a row
 * opens the review detail page.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Comment;
import cn.melnotec.app.entity.Picture;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.picturemanager.PictureManagerActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ActionSheet;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.DragHorizontalScrollView;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.NoScrollListView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 活动作品详情
 *
 */
public class ActionWorksDetailActivity extends BaseBackActivity {
	private static final String TAG = "ActionWorksDetailActivity";
	/**
	 * Each request flag is also the Message.what that MyHttpRequestCallBack posts back to the
	 * handler. All of them must therefore differ from each other and from the 101–104 codes that
	 * the handler uses for the dialog, share and refresh events.
	 */
	private static final int REQUEST_ACTIVE_WORK_DETAIL_HANDLE = 1;
	public static final int REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE = 2;
	private static final int REQUEST_ADD_BROWSENUM_RESULT_HANDLE = 402;
	private static final int FLAG_TO_COMMENT = 243;
	private static final int REQUEST_REPORT_RESULT_HANDLE = 123;
	private static final int LOADDATA_CONTENT_ACTIVITY = 853;
	@ViewInject(R.id.tv_title) private MarqueeView tv_title;
	@ViewInject(R.id.btn_left) Button btn_left;
	@ViewInject(R.id.btn_share) private Button btn_share;
	@ViewInject(R.id.btn_right) private Button btn_right;
	@ViewInject(R.id.layout_detail_sp) private RelativeLayout layout_detail_sp;// 视频区域
	@ViewInject(R.id.action_works_detail_ScrollView) private PullToRefreshScrollView action_works_detail_ScrollView;// 作品详情内容
	private MyCommentAdapter adapter;
	@ViewInject(R.id.lv_topic_new_comment) private NoScrollListView lv_topic_new_comment;// 点评
	/**
	 * Being static lets the static nested MyCommentAdapter reach this view from getCount, where it
	 * hides or shows the whole review block.
	 */
	@ViewInject(R.id.linear_comment) static LinearLayout linear_comment;
	/**
	 * Read from the launch bundle; it is used only when reporting a successful share, and only
	 * when it is non-null.
	 */
	private String frompage;// 标记去哪里
	@ViewInject(R.id.tv_topic_dianping) private TextView tv_topic_dianping;
	@ViewInject(R.id.taskIcons_stateLL) private LinearLayout taskIcons_stateLL;
	@ViewInject(R.id.sc_more_img) private DragHorizontalScrollView sc_more_img;// 滑动显示图片区域
	@ViewInject(R.id.abilitycommunity_detail_imageview) private ImageView abilitycommunity_detail_imageview;
	@ViewInject(R.id.abilitycommunity_detail_imageview_SP) private ImageView abilitycommunity_detail_imageview_SP;
	@ViewInject(R.id.action_works_detail_content) private TextView action_works_detail_content;// 话题内容
	@ViewInject(R.id.action_works_detail_time) private TextView action_works_detail_time;// 时间
	@ViewInject(R.id.action_works_detail_tx) private ImageView action_works_detail_tx;// 头像
	@ViewInject(R.id.action_works_detail_zans_icon) private ImageView action_works_detail_zans_icon;// 赞
	@ViewInject(R.id.action_works_detail_zans) private TextView action_works_detail_zans;// 赞的数量
	@ViewInject(R.id.action_works_detail_nickname) private TextView action_works_detail_nickname;// 昵称
	@ViewInject(R.id.action_works_detail_browser)private TextView action_works_detail_browser;//浏览量
	private DialogLoad progressDialog;
	/**
	 * Holds the report reason chosen in the action sheet until
	 * loadData(REQUEST_REPORT_RESULT_HANDLE) copies it into the request body.
	 */
	private String content="";
	/**
	 * These fields, down to iszan, are filled by workDetailResultHanlde from the first entry of
	 * listDetails and then read by initheadView, the share button and the like result.
	 */
	private String nickname;
	private String UPLODER_ID;
	private String ACTIVITY_ID;
	private String COUPONSID;
	private String VIDEOICON;
	private String VIDEO;
	private String ctime;
	private String createtime;
	private String id;
	private String ICON;
	private String user_icon;
	private String ZANNUM;
	private String CONTENT;
	private String BROWSENUM;
	private String TYPE;
	private String iszan;
	/**
	 * Starts empty; initheadView sets it to the video cover and then, if images exist, overwrites
	 * it with the first image URL. The share button falls back to a bundled asset while it is
	 * still empty.
	 */
	private String shareIcon="";
	/**
	 * desc_icon and desc_sicon are treated as parallel lists: index i in one is paired with index
	 * i in the other when pictures are built for the viewer. Each list is replaced only when a
	 * response carries a non-empty list.
	 */
	private List<String> desc_icon;
	private List<String> desc_sicon;
	private DisplayImageOptions options;
	/**
	 * Work id from the launch bundle; it is sent as actidescid, objid or objiid in every request
	 * and appended to the share link.
	 */
	private String actidescid;//作品id
	private Map<String, Object> workDetailResult;//作品详情返回的map
	int pageNo = 1;
	private Map<String, Object> commentZanResult;//评论点赞的结果
	@ViewInject(R.id.tv_topic_detail_alldianping) private TextView tv_topic_detail_alldianping;
	private Map<String, Object> publisResult;//评论发布的结果
	/**
	 * Stays null until the first successful review response. enterCommentDetailActivity indexes it
	 * with adapter positions, so it must hold the same list the adapter shows.
	 */
	private List<Topic> commentlist;//热门点评
	private Map<String, Object> commentResult;//点评结果
	@ViewInject(R.id.iv_topic_comment_line) private ImageView ivLine;//评论 横线
	@ViewInject(R.id.tv_comment_new) private TextView tv_comment_new;//最新点评
	@ViewInject(R.id.tv_comment_hot) private TextView tv_comment_hot;
	/**
	 * Pull-up loads reviews only while this is true; otherwise it just ends the refresh through
	 * message 104.
	 */
	private Boolean isMore = true;
	/**
	 * Sent as the order parameter of the review request: "1" after the hot tab is chosen (also the
	 * initial value), "0" after the newest tab.
	 */
	private String order = "1";
	/**
	 * report() ignores calls while this is true; commentZanResultHandle sets it back to false.
	 */
	private boolean operateLimitFlag = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_action_works_detail);
			// The order matters: setData creates the adapter, and addListeners calls
			// adapter.setItemClickListener. Running addListeners first would hit a null adapter.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			// Any exception from layout, injection or setup is passed to ExceptionUtil.handle, and
			// the activity stays open in whatever state it reached.
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// 禁止右滑
			setSwipeBackEnable(false);
			// The launch values arrive inside a nested "initValues" bundle. A missing bundle or
			// key leaves actidescid or frompage null.
			Bundle getbund = getIntent().getBundleExtra("initValues");
			if (getbund != null) {
				if (getbund.containsKey("actidescid")) {
					actidescid = getbund.getString("actidescid");
				}
				if (getbund.containsKey("frompage")) {
					frompage = getbund.getString("frompage");
				}
			}
			// The dialog must exist before the first loadData, because the detail request
			// immediately posts message 101, which shows it.
			progressDialog = new DialogLoad(context);
			options = new DisplayImageOptions.Builder()
					.showImageForEmptyUri(R.drawable.sperror2)
					.showImageOnLoading(R.drawable.sperror2) 
					.showImageOnFail(R.drawable.sperror2) 
					.cacheInMemory(true) 
					.cacheOnDisk(true)
					.build();
			// commentlist is still null here, so getCount returns 0 and hides linear_comment until
			// the first review response passes a real list to updateData.
			adapter = new MyCommentAdapter(this, commentlist);
			lv_topic_new_comment.setAdapter(adapter);
			// The three requests run at the same time, and their responses can reach the handler
			// in any order. Only the detail request shows the loading dialog.
			loadData(REQUEST_ACTIVE_WORK_DETAIL_HANDLE);// 加载作品详情数据
			loadData(LOADDATA_CONTENT_ACTIVITY);//点评
			// Sent only here, so pull-to-refresh never repeats the browse-count request.
			loadData(REQUEST_ADD_BROWSENUM_RESULT_HANDLE);//点击量
			// 设置滑动ScrollView位置
			action_works_detail_ScrollView.getRefreshableView().scrollTo(0, 0);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reporting needs a logged-in user: an empty user code sends the user to login
				// instead of opening the action sheet.
				if (StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					showActionSheet();
				}
			}
		});
		// 分享
		btn_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Marks the share source before ShareUtils runs.
				biz.setShareWhere("actiondetail");
				String shareText = "参加活动，赢得丰厚奖学金，尽在能go";
				// Chosen below: the work's own image or video cover when one was recorded, else a
				// bundled asset file.
				String share_Icon;
				if (shareIcon == "") {
					share_Icon = StringUtils.getAssetsCacheFile(context, "img_fuli_new_year_scholar.png");
				} else {
					share_Icon = shareIcon;
				}
				String sharetitle = StringUtils.toString(CONTENT);
				// The share link is the fixed URL with "&awid=" and the work id appended. The
				// handler is passed along; its case 103 turns arg1 values 1, 2 and 3 into success,
				// error and cancel toasts.
				ShareUtils.showShare(false, null, context, handler, sharetitle, shareText, share_Icon,
					RequestConstant.actiondetialworksshareUrl+"&awid="+actidescid, false);
			}
		});
		// 下拉刷新
		action_works_detail_ScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// Pull-down reloads the review list and the work detail together; the detail
				// request also brings back the loading dialog.
				pageNo = 1;
				loadData(LOADDATA_CONTENT_ACTIVITY);
				loadData(REQUEST_ACTIVE_WORK_DETAIL_HANDLE);// 加载作品详情数据
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if (isMore) {
					loadData(LOADDATA_CONTENT_ACTIVITY);
				} else {
					// Message 104 only stops the refresh animation, so the pull-up gesture
					// finishes without a request.
					handler.sendEmptyMessage(104);
				}
			}
		});
		//点击视频
		abilitycommunity_detail_imageview_SP.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// VIDEO is set to "" in initheadView when the work has no video, and the clickable
				// area is hidden in that case.
				Bundle bnd = new Bundle();
				bnd.putString("playurl", VIDEO);
				enterPage(VideoPlayActivity.class, bnd);
			}
		});
		// 点击图片
		abilitycommunity_detail_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				List<Picture> pictureLists=new ArrayList<Picture>();
				// Pairs each large URL with the small URL at the same index, then opens the viewer
				// at position 0.
				for (int i = 0; i < desc_icon.size(); i++) {
					Picture pt = new Picture();
					String p= desc_icon.get(i);
					String sp=desc_sicon.get(i);
					pt.setIcon(p);
					pt.setSicon(sp);
					pictureLists.add(pt);
				}
				Bundle bnd = new Bundle();
				// The list is an ArrayList, which is Serializable, so the cast is valid for
				// putSerializable.
				bnd.putSerializable("pictureLists",(Serializable) pictureLists);
				bnd.putInt("position", 0);
				enterPage(PictureManagerActivity.class, bnd);
			}
		});
		// 赞
		action_works_detail_zans_icon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The like request runs asynchronously. The analytics event just below is sent at
				// once, whatever the server answers.
				loadData(REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE);
				AnalysisTools.sendMessage(biz.getUcode(), "8", ACTIVITY_ID, "1", "", biz.getLat(), biz.getLng(), "点赞活动作品", "", "", "", "", "", "");
			}
		});
		//最新评论
		tv_comment_new.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				// The newest tab turns green and the hot tab goes back to the header color. The
				// underline is right-aligned 18dp from the edge, which places it under the newest
				// tab.
				tv_comment_hot.setTextColor(getResources().getColor(R.color.color_header_bg));
				tv_comment_new.setTextColor(getResources().getColor(R.color.color_green_bg));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;
				params.rightMargin = DensityUtil.dip2px(context, 18);
				ivLine.setLayoutParams(params);
				// Switching tabs reloads the review list from the server with the new order.
				order = "0";
				loadData(LOADDATA_CONTENT_ACTIVITY);
			}
		});
		//热门评论
		tv_comment_hot.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_comment_new.setTextColor(getResources().getColor(R.color.color_header_bg));
				tv_comment_hot.setTextColor(getResources().getColor(R.color.color_green_bg));
				FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				params.gravity = Gravity.RIGHT;
				// 80dp from the right moves the underline under the hot tab, the mirror of the
				// newest handler's 18dp.
				params.rightMargin = DensityUtil.dip2px(context, 80);
				ivLine.setLayoutParams(params);
				order = "1";
				loadData(LOADDATA_CONTENT_ACTIVITY);
			}
		});
		//评论列表点击事件
		lv_topic_new_comment.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list has no header rows, so position is also the index into commentlist.
				enterCommentDetailActivity(position);
			}
		});
		//查看全部点评
		tv_topic_detail_alldianping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isSoFastClick drops rapid repeat taps so the list page is not opened twice.
				if (!isSoFastClick()) {
					Bundle bd = new Bundle();
					bd.putString("objtype", "17");
					bd.putString("named", nickname);
					// The full list page gets the work id as objid, the work owner's nickname, and
					// fixed objtype and frompage values.
					bd.putString("objid", actidescid);
					bd.putString("frompage", "4");
					enterPage(CommentList2Activity.class, bd);
				}
			}
		});
		//列表中赞 评论 图像 4个图片的点击事件
		adapter.setItemClickListener(new MyCommentAdapter.ItemClickListener() {
			// All seven row callbacks, for like, reply, avatar and the four thumbnails, lead to
			// the same review detail page for that row.
			@Override
			public void zanClick(int position) {
				enterCommentDetailActivity(position);
			}
			
			@Override
			public void commentClick(int position) {
				enterCommentDetailActivity(position);
			}
			
			@Override
			public void ivClick(int position) {
				enterCommentDetailActivity(position);
			}
			
			@Override
			public void iv1Click(int position) {
				enterCommentDetailActivity(position);
			}
			
			@Override
			public void iv2Click(int position) {
				enterCommentDetailActivity(position);
			}
			
			@Override
			public void iv3Click(int position) {
				enterCommentDetailActivity(position);
			}
			
			@Override
			public void iv4Click(int position) {
				enterCommentDetailActivity(position);
			}
		});
		tv_topic_dianping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The review editor is started with request code 200. onActivityResult, however,
				// branches on the result code, and 300 triggers the post.
				enterPageForResult( SimpleCommentActivity.class, 200);
			}
		});
	}
	
	/**
	 * 点评列表适配器
	 */
	private static class MyCommentAdapter extends BaseAdapter {

		/**
		 * May be null before the first review response; getCount treats null as zero rows.
		 */
		private List<Topic> list;
		Context context;
		public MyCommentAdapter(Context context, List<Topic> list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			// Besides counting, this sets the visibility of the static review block. For example,
			// 5 reviews give 2 rows with the block shown, 1 review gives 1 row shown, and 0
			// reviews or null give 0 rows with the block hidden.
			int count = 0;
			if (list==null) {
				linear_comment.setVisibility(View.GONE);
				count=0;
			}else{
				if(list.size()>2){
					linear_comment.setVisibility(View.VISIBLE);
					count=2;
				}else if(list.size() == 0){
					linear_comment.setVisibility(View.GONE);
					count= list.size();
				}else{
					linear_comment.setVisibility(View.VISIBLE);
					count= list.size();
				}
			}
			return count;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public Topic getItem(int position) {
			return list.get(position);
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused; with at most
			// two rows this stays small.
			convertView = LayoutInflater.from(context).inflate(R.layout.topic_comment_list_comment_item2, null);
			ImageView imageView_TX = (ImageView) convertView.findViewById(R.id.iv_topic_comment_item_usericon_2);//头像
			TextView textView_nickname = (TextView) convertView.findViewById(R.id.tv_topic_comment_item_name_2);//昵称
			TextView textView_PLtime = (TextView) convertView.findViewById(R.id.tv_topic_comment_item_time_2);  //评分的时间
			
			LinearLayout linear_teacher =(LinearLayout) convertView.findViewById(R.id.linear_teacher);
			TextView textView_pingfen = (TextView) convertView.findViewById(R.id.tv_score_2);//评分的分数
			TextView textView_comment = (TextView) convertView.findViewById(R.id.tv_topic_comment_item_content_2);// 点评的内容
			TextView iv_topic_comment_item_daoshi =(TextView) convertView.findViewById(R.id.iv_topic_comment_item_daoshi);
			//评论图片的imageview
			ImageView imageView1 = (ImageView) convertView.findViewById(R.id.iv_comment_item_icon1_2);
			ImageView imageView2 = (ImageView) convertView.findViewById(R.id.iv_comment_item_icon2_2);
			ImageView imageView3 = (ImageView) convertView.findViewById(R.id.iv_comment_item_icon3_2);
			ImageView imageView4 = (ImageView) convertView.findViewById(R.id.iv_comment_item_icon4_2);
			TextView textView_dianzan = (TextView) convertView.findViewById(R.id.tv_topic_comment_item_agree_2);// 赞的数量
			TextView textView_huifusize = (TextView) convertView.findViewById(R.id.tv_topic_comment_item_comment_2);// 回复的数量
			// Each row's data and click positions come from the list handed over in updateData.
			final Topic ht = list.get(position);
			// The teacher-only views in this row layout are always hidden on this page.
			iv_topic_comment_item_daoshi.setVisibility(View.GONE);
			linear_teacher.setVisibility(View.GONE);
			// 头像信息设置
			Glide.with(context)
				.load(StringUtils.getImgUrl(ht.getIcon()))
				.error(R.drawable.usericon_default)
				.bitmapTransform(new CropCircleTransformation(context))
				.crossFade(200)
				.into(imageView_TX);
			// 点评中分数的显示
			textView_pingfen.setText("评分:"+ht.getScore());
			// Content and nickname are URL-decoded before display, matching how the header decodes
			// the work's nickname and content.
			textView_comment.setText(StringUtils.toString(StringUtils.urlDecode(ht.getContent())));
			// 显示点评时间
			textView_PLtime.setText(StringUtils.showTime(ht.getCreatetime()));
			textView_nickname.setText(StringUtils.toString(StringUtils.urlDecode(ht.getNickName())));
			List<Picture> lists = ht.getLists();
			// These are Strings built as toInt(..)+"" in canChatListResultHanlde, so setText shows
			// them as text. An int passed here would be read as a resource id.
			textView_huifusize.setText(ht.getReplays());
			textView_dianzan.setText(ht.getZannum());
			// 点评点中状态的显示
			if("1".equals(ht.getIszaned())){
				textView_dianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_good_green, 0, 0, 0);
			}else{
				textView_dianzan.setCompoundDrawablesWithIntrinsicBounds(R.drawable.iv_topic_comment_nozan, 0, 0, 0);
			}
			// 赞的点击事件
			textView_dianzan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Clicks only forward the row position; the activity's listener decides what
					// to open.
					itemClickListener.zanClick(position);
				}
			});
			imageView_TX.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.ivClick(position);
				}
			});
			// 评论事件
			textView_huifusize.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.commentClick(position);
				}
			});
			imageView1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.iv1Click(position);
				}
			});
			imageView2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.iv2Click(position);
				}
			});
			imageView3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.iv3Click(position);
				}
			});
			imageView4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					itemClickListener.iv4Click(position);
				}
			});
			// Shows up to four thumbnails, filled from the first picture onward. For example, 3
			// pictures fill slots 1–3 and make slot 4 INVISIBLE, which keeps the row width. No
			// pictures or a null list makes all four GONE, which collapses the row.
			if(lists!=null){
				if(lists.size()>=4){
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.VISIBLE);
					imageView4.setVisibility(View.VISIBLE);
					// Each thumbnail is requested at 300×300 with the empty-photo drawable as both
					// placeholder and error image.
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView1);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(1).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView2);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(2).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView3);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(3).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView4);
				}else if(lists.size()==3){
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.VISIBLE);
					imageView4.setVisibility(View.INVISIBLE);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView1);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(1).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView2);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(2).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView3);
				}else if(lists.size()==2){
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.VISIBLE);
					imageView3.setVisibility(View.INVISIBLE);
					imageView4.setVisibility(View.INVISIBLE);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView1);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(1).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView2);
				}else if(lists.size()==1){
					imageView1.setVisibility(View.VISIBLE);
					imageView2.setVisibility(View.INVISIBLE);
					imageView3.setVisibility(View.INVISIBLE);
					imageView4.setVisibility(View.INVISIBLE);
					Glide.with(context).load(StringUtils.getImgUrl(lists.get(0).getIcon())).placeholder(R.drawable.em_empty_photo).error(R.drawable.em_empty_photo).override(300, 300).into(imageView1);
				}else{
					imageView1.setVisibility(View.GONE);
					imageView2.setVisibility(View.GONE);
					imageView3.setVisibility(View.GONE);
					imageView4.setVisibility(View.GONE);
				}
			}else{
				imageView1.setVisibility(View.GONE);
				imageView2.setVisibility(View.GONE);
				imageView3.setVisibility(View.GONE);
				imageView4.setVisibility(View.GONE);	
			}
			return convertView;
		}
	
		/**
		 * 
		 * <p>Title: updateData</p>   
		 * <p>Description: 更新数据</p> 
		 * @param lista
		 */
		public void updateData(List<Topic> lista) {
			// Swaps the list reference and notifies the ListView. That makes getCount run again,
			// which updates the review block's visibility as well.
			list = lista;
			this.notifyDataSetChanged();
		}
		
		/**
		 * One callback per clickable part of a row, each given the row position.
		 */
		public interface ItemClickListener {
			public void zanClick(int position);
			public void ivClick(int position);
			public void commentClick(int position);
			public void iv1Click(int position);
			public void iv2Click(int position);
			public void iv3Click(int position);
			public void iv4Click(int position);
		}
		
		ItemClickListener itemClickListener;
		
		public void setItemClickListener(ItemClickListener itemClickListener) {
			this.itemClickListener =itemClickListener;
		}
	}
	
	/**
	 * 
	 * <p>Title: enterCommentDetailActivity</p>   
	 * <p>Description:进入点评详情页面 </p> 
	 * @param position
	 */
	private void enterCommentDetailActivity(int position) {
		// The bundle copies the tapped review's fields so the detail page can show it before
		// loading anything itself.
		if (!isSoFastClick()) {
			Topic topic2 = commentlist.get(position);
			Bundle bd = new Bundle();
			bd.putString("named", nickname);
			bd.putString("id", topic2.getId());
			bd.putString("objtype", topic2.getObjtype());
			bd.putString("challucode", topic2.getChalluserid());
			bd.putString("gnickname", topic2.getNickName());
			bd.putString("content",topic2.getContent());
			bd.putString("createtime", topic2.getCreatetime());
			bd.putString("score", topic2.getScore());
			// star and zannum are sent as ints, converted with StringUtils.toInt; the other values
			// stay strings.
			bd.putInt("star", StringUtils.toInt(topic2.getStar()));
			bd.putString("iszaned", topic2.getIszaned());
			bd.putInt("zannum", StringUtils.toInt(topic2.getZannum()));
			bd.putString("gicon", topic2.getIcon());// 头像
			bd.putString("objid", actidescid);
			// contentCount is added only when the review had replies; canChatListResultHanlde
			// leaves the reply list null when replaylst is empty.
			if (topic2.getDianpingComment() != null) {
				bd.putInt("contentCount", topic2.getDianpingComment().size());
			}
			enterPage(CommentDetailActivity.class, bd);
		}
	}

	
/**
 * 
 * <p>Title: loadData</p>   
 * <p>Description: 获取数据</p> 
 * @param flag
 */
	public void loadData(int flag) {
		// Each call builds its own HttpUtils, and its cache expiry is 1000 × 1 ms, one second. The
		// base params come from RequestUtils and are filled differently in each case.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000 * 1);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case REQUEST_ACTIVE_WORK_DETAIL_HANDLE: // 作品详情
			// Message 101 shows the loading dialog; workDetailResultHanlde sends 102 to close it
			// when the response arrives.
			handler.sendEmptyMessage(101);
			// ucode is added only when a user is logged in; the device MAC is always sent.
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("actidescid", actidescid);
			http.send(HttpRequest.HttpMethod.GET,RequestConstant.REQUEST_ACTIVE_WORK_DETAIL_URL, params,
					new MyHttpRequestCallBack(handler, REQUEST_ACTIVE_WORK_DETAIL_HANDLE));
			break;
		case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
			// The like request builds its own params1, leaves the shared params unused, and logs
			// the full URL after sending.
			RequestParams params1 = RequestUtils.getRequestParams();
			if(!StringUtils.isEmpty(biz.getUcode())){
				params1.addQueryStringParameter("ucode", biz.getUcode());  
			}
			params1.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params1.addQueryStringParameter("objid",actidescid);
			params1.addQueryStringParameter("objtype", "25");
			params1.addQueryStringParameter("opttype", "0");
			http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL, params1, new MyHttpRequestCallBack(handler, REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE));
			LogUtil.i(TAG, Tools.getRequstUrl(params1, RequestConstant.REQUEST_ADD_AND_CANCEL_ZAN_URL));
			break;
		// Report fields go in the POST body, and the reason comes from the content field set by
		// report().
		case REQUEST_REPORT_RESULT_HANDLE://举报
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("objid", actidescid);
			params.addBodyParameter("objtype", "11");
			params.addBodyParameter("fromapp","1");
			params.addBodyParameter("content", content);
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/common/addReport.do",
					params, new MyHttpRequestCallBack(handler, REQUEST_REPORT_RESULT_HANDLE));
			break;
		case REQUEST_ADD_BROWSENUM_RESULT_HANDLE:
			params.addQueryStringParameter("objiid",actidescid);
			params.addQueryStringParameter("opttype", "6");
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_ADD_BROWSENUM_ZAN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_ADD_BROWSENUM_RESULT_HANDLE));
			break;
		// Reviews use the current order field, so the tab chosen last decides the sort of every
		// reload.
		case LOADDATA_CONTENT_ACTIVITY:
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				params.addQueryStringParameter("ucode", biz.getUcode());
			}
			params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
			params.addQueryStringParameter("objtype", "17,27");
			params.addQueryStringParameter("objid", actidescid);
			params.addQueryStringParameter("zandetype", "26,32");
			params.addQueryStringParameter("order", order);
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/common/findReviewList.do",
					 params, new MyHttpRequestCallBack(handler, LOADDATA_CONTENT_ACTIVITY));
			break;

		default:
			break;
		}
		
	}
	
	/**
	 * 作品详情返回的结果处理方法
	 */
	private void workDetailResultHanlde() {
		try {
			// The dialog is closed first, so it also disappears when the response is missing or
			// failed.
			handler.sendEmptyMessage(102);
			if (workDetailResult != null && !"".equals(workDetailResult)) {
				// The detail call counts as successful only when code equals the String "200"; the
				// review and like calls use "1". A numeric 200 would not match here.
				if ("200".equals(workDetailResult.get("code"))) {
					Map<String, Object> map2 = (Map<String, Object>) workDetailResult.get("data");
					List<Map<String, Object>> listDetails = (List<Map<String, Object>>) map2.get("listDetails");
					// Only the first entry of listDetails is used.
					if (listDetails != null && listDetails.size() > 0) {
						Map<String, Object> map0 = listDetails.get(0);
						List<String> desc_icons =(List<String>) map0.get("desc_icon");
						// An empty or missing image list keeps the earlier list, so a refresh
						// without images does not clear them.
						if (desc_icons != null && desc_icons.size()!= 0) {
							desc_icon =desc_icons;
						}
						List<String> desc_sicons =(List<String>) map0.get("desc_sicon");
						if (desc_sicons  != null && desc_sicons .size()!= 0) {
							desc_sicon =desc_sicons ;
						}
						nickname = StringUtils.toString(map0.get("nickname"));
						UPLODER_ID = StringUtils.toString(map0.get("UPLODER_ID"));
						ACTIVITY_ID = StringUtils.toString(map0.get("ACTIVITY_ID"));
						COUPONSID = StringUtils.toString(map0.get("COUPONSID"));
						VIDEOICON = StringUtils.toString(map0.get("VIDEOICON"));
						VIDEO = StringUtils.toString(map0.get("VIDEO"));
						ctime = StringUtils.toString(map0.get("ctime"));
						createtime = StringUtils.toString(map0.get("createtime"));
						id = StringUtils.toString(map0.get("id"));
						ICON = StringUtils.toString(map0.get("ICON"));
						user_icon = StringUtils.toString(map0.get("user_icon"));
						// ZANNUM and BROWSENUM pass through StringUtils.toInt, so they hold digit
						// strings that commentZanResultHandle can parse again.
						ZANNUM = StringUtils.toInt(map0.get("ZANNUM"))+"";
						CONTENT = StringUtils.toString(map0.get("CONTENT"));
						BROWSENUM = StringUtils.toInt(map0.get("BROWSENUM"))+"";
						TYPE = StringUtils.toString(map0.get("TYPE"));
						iszan = StringUtils.toString(map0.get("iszan"));
					}
					initheadView();
				} else {
					Tools.showInfo(context, "获取作品详情数据失败");
				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	public void initheadView() {
		// 标题
		tv_title.setText(StringUtils.urlDecode(nickname) + "的作品");
		action_works_detail_nickname.setText(StringUtils.urlDecode(nickname));
		//浏览量
		action_works_detail_browser.setText(BROWSENUM);
		//赞的数量
		action_works_detail_zans.setText(ZANNUM);
		//赞的状态
		if(iszan.equals("1")){
			action_works_detail_zans_icon.setBackgroundResource(R.drawable.iv_topic_comment_yeszan);
		}
		// 加载头像信息
		Glide.with(context)
			.load(StringUtils.getImgUrl(user_icon))
			.error(R.drawable.usericon_default)
			.bitmapTransform(new CropCircleTransformation(context))
			.crossFade(200)
			.into(action_works_detail_tx);
		// 时间
		action_works_detail_time.setText(createtime);
		//判断内容不为空就显示
		if (StringUtils.isNotEmpty(CONTENT)) {
			action_works_detail_content.setVisibility(View.VISIBLE);
			action_works_detail_content.setText(StringUtils.urlDecode(CONTENT));
		} else {
			action_works_detail_content.setVisibility(View.GONE);
		}
		// The video cover is stored as the share icon first, and the image branch below may
		// overwrite it. When a work has both, the first image wins.
		if (StringUtils.isNotEmpty(VIDEO)) {
			layout_detail_sp.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(VIDEOICON),
					abilitycommunity_detail_imageview_SP, options);
			shareIcon = VIDEOICON;
		} else {
			VIDEO = "";
			layout_detail_sp.setVisibility(View.GONE);
		}
		// The length check skips a one-item list holding an empty string: its toString() is "[]",
		// with length 2, while any non-empty URL gives "[x…]", with length 3 or more.
		if (desc_sicon != null && desc_sicon.size() == 1 && desc_sicon.toString().length() > 2) {
			abilitycommunity_detail_imageview.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(desc_icon.get(0)),
					abilitycommunity_detail_imageview, options);
			shareIcon = desc_icon.get(0);
		} else if (desc_sicon != null && desc_sicon.size() > 1) {
			sc_more_img.setVisibility(View.VISIBLE);
			taskIcons_stateLL.removeAllViews();
			handleItemImgshow(taskIcons_stateLL, desc_icon);
			shareIcon = desc_icon.get(0);
		} else {
			abilitycommunity_detail_imageview.setVisibility(View.GONE);
		}
	}

	/**
	 * 
	 * <p>Title: handleItemImgshow</p>   
	 * <p>Description: 处理滑动图片</p> 
	 * @param linearLayout
	 * @param icon
	 */
	private void handleItemImgshow(LinearLayout linearLayout,List icon) {
		// listimgs keeps every URL, empty ones included, so the index passed to the viewer matches
		// the picture's place in the full list even when empty entries get no thumbnail.
		final List<Picture> listimgs = new ArrayList<Picture>();
		for (int i = 0; i < icon.size(); i++) {
			Picture pt = new Picture();
			String p = (String) icon.get(i);
			pt.setIcon(p);
			listimgs.add(pt);
		}
		LogUtil.i("TAG", "本item有多少张图片--->" + icon.size());
		if (icon.size() != 0) {
			for (int j = 0; j < icon.size(); j++) {
				final String stricon = (String)icon.get(j);
				LogUtil.i("TAG", "第" + (j + 1) + "张图片地址为：" + stricon);
				if (StringUtils.isNotEmpty(stricon)) {
					LogUtil.i("TAG", "第" + (j + 1) + "张图片不为空地址为：" + stricon);
					View topiclist_view = View.inflate(context,R.layout.task_icon_item3, null);
					// Each thumbnail is a square one third of the window width minus 10dp. For
					// example, a 1080px window at density 3 gives 360 − 30 = 330px.
					int imgwidth = DensityUtil.getWindowsWidth((Activity)context) / 3 - DensityUtil.dip2px(context, 10);
					LinearLayout.LayoutParams params_ll = new LinearLayout.LayoutParams(imgwidth, imgwidth);
					int imgmagain = DensityUtil.dip2px(context, 5);// 图片外边距
					params_ll.setMargins(0, 0, 0, 0);
					ImageView head_id = (ImageView) topiclist_view.findViewById(R.id.iv_icon);
					head_id.setLayoutParams(params_ll);
					imageLoader.displayImage(StringUtils.getImgUrl((String) icon.get(j)),head_id, options);// 加载图片列表图片
					linearLayout.addView(topiclist_view);
					// A final copy of j lets each click listener open the viewer at its own
					// picture.
					final int index = j;
					topiclist_view.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle bnd = new Bundle();
							bnd.putSerializable("pictureLists",(Serializable)listimgs);
							bnd.putInt("position", index);
							enterPage(PictureManagerActivity.class, bnd);
						}
					});
				}
			}
		}
	}
	
	/**
	 * 热门点评数据的处理
	 */
	@SuppressWarnings({ "unchecked" })
	public void canChatListResultHanlde() {
		try {
			// Message 104 stops the pull-to-refresh animation whatever the outcome.
			handler.sendEmptyMessage(104);
			if (commentResult != null && !"".equals(commentResult)) {// 判断返回的对象是否为空
				// Only code "1" is treated as success; any other code shows the load-failed toast
				// and keeps the old list.
				if ("1".equals(commentResult.get("code"))) {
					// commentlist is replaced on every response, and the adapter always receives
					// the new list.
					commentlist = new ArrayList<Topic>();
					Map<String, Object> maps = (Map<String, Object>) commentResult.get("data");
					Topic commentItem = null;
					if (commentlist != null && commentlist.size() > 0) {
						commentlist.clear();
					}
					int total = StringUtils.toInt(maps.get("Total")); // 点评数量
					List<Map<String, Object>> lists = (List<Map<String, Object>>) maps.get("Rows");
					// Each entry of Rows becomes one Topic. Counts are normalized with
					// toInt(..)+"" so the adapter can show them as text.
					for (int i = 0; i < lists.size(); i++) {
						Map<String, Object> lishow = lists.get(i);
						commentItem = new Topic();
						commentItem.setIcon(StringUtils.toString(lishow.get("uicon")));// 点评人头像
						commentItem.setObjtype(StringUtils.toString(lishow.get("objtype")));// 对象类型
						commentItem.setObjId(StringUtils.toString(lishow.get("objid")));// 点评所发表的对象
						commentItem.setNickName(StringUtils.toString(lishow.get("nickname"))); // 昵称
						commentItem.setUserid(StringUtils.toString(lishow.get("userid"))); // 用户ucode
						commentItem.setScore(StringUtils.toString(lishow.get("score")));// 点评评分
						commentItem.setStar(StringUtils.toString(lishow.get("star")));// 星的个数
						commentItem.setId(StringUtils.toString(lishow.get("id")));// 点评主键
						commentItem.setContent(StringUtils.toString(lishow.get("content")));// 点评内容
						commentItem.setCreatetime(StringUtils.toString(lishow.get("createtime")));// 点评创建时间
						commentItem.setGnickname(StringUtils.toString(lishow.get("gnickname")));// 点评被赞人昵称
						commentItem.setGid(StringUtils.toString(lishow.get("gid")));// 点评被赞人id
						commentItem.setIszaned(StringUtils.toString(lishow.get("iszaned")));// 是否赞
						commentItem.setZannum(StringUtils.toInt(lishow.get("zannum")) + ""); // 点赞数
						commentItem.setReplays(StringUtils.toInt(lishow.get("replays")) + "");// 回复数
						commentItem.setFromapp(StringUtils.toString(lishow.get("fromapp")));// 来源应用
						commentItem.setChalluserid(StringUtils.toString(lishow.get("challuserid")));
						commentItem.setGsicon(StringUtils.toString(lishow.get("gsicon")));// 版块中图片小图
						// 点评的回复
						List<Comment> checkList = new ArrayList<Comment>();
						// Replies sit under each entry's "properties" map. setDianpingComment is
						// called only when replaylst has items, so otherwise the reply list stays
						// unset.
						List<Map<String, Object>> paramlists = (List<Map<String, Object>>) lishow.get("replaylst");
						if (paramlists != null && paramlists.size() > 0) {
							Map<String, Object> map1;
							Map<String, Object> map2;
							for (int j = 0; j < paramlists.size(); j++) {
								map2 = paramlists.get(j);
								map1 = (Map<String, Object>) map2.get("properties");
								Comment ck = new Comment();
								ck.setName(StringUtils.toString(map1.get("nickname")));// 昵称
								ck.setContent(StringUtils.toString(map1.get("content")));// 内容
								ck.setCreateTime(StringUtils.toString(map1.get("createtime")));// 创建时间
								checkList.add(ck);
							}
							commentItem.setDianpingComment(checkList);
						}
						
						commentlist.add(commentItem);
					}
					// The new list goes to the adapter here; enterCommentDetailActivity reads the
					// same commentlist field.
					adapter.updateData(commentlist);// 刷新数据
				} else {
					Tools.showInfo(context, "加载点评数据失败");
				}
			} else {
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	private void commentZanResultHandle() {
		try {
			// Cleared on every like response, which lets report() send again.
			operateLimitFlag = false;
			handler.sendEmptyMessage(102);
			if (commentZanResult != null && !"".equals(commentZanResult)) {// 返回的集合不为空
				if ("1".equals(commentZanResult.get("code"))) {
					String data = StringUtils.toString(commentZanResult.get("data"));
					// Success needs both code "1" and data "true".
					if ("true".equals(data)) {
						// The view changes only when iszan is still empty. For example, ZANNUM "7"
						// shows 8 with the liked icon, and later taps leave the shown count alone
						// because iszan is now "1".
						if("".equals(iszan)){
							Tools.showInfo(context, "点赞成功");
							iszan = "1";
							action_works_detail_zans.setText(""+(StringUtils.toInt(ZANNUM)+1));
							action_works_detail_zans_icon.setBackgroundResource(R.drawable.iv_topic_comment_yeszan);
							// Result code 100 tells the opener that a like was added.
							setResult(100);
						}
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	// 举报
	private void showActionSheet() {
		// The club_report array must hold at least three entries, since indexes 0–2 are read
		// directly.
		final String[] infos = context.getResources().getStringArray(R.array.club_report);
		// The theme is set before the builder runs so the sheet uses the iOS-7 style.
		context.setTheme(R.style.ActionSheetStyleIOS7);
		ActionSheet.createBuilder(context,getSupportFragmentManager())
		.setCancelButtonTitle("取消")
		.setOtherButtonTitles(infos[0], infos[1], infos[2])
		.setCancelableOnTouchOutside(true)
		.setListener(new ActionSheet.ActionSheetListener() {
			@Override
			public void onOtherButtonClick(ActionSheet actionSheet, int index) {
				// The button index selects the matching reason string; the cancel button does not
				// come through this callback.
				switch (index) {
				case 0:
					report(infos[0]);
					break;
				case 1:
					report(infos[1]);
					break;
				case 2:
					report(infos[2]);
					break;
				default:
					break;
				}
			}
			@Override
			public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
			}
		}).show();
	}
	
	/**
	 * 
	 * <p>Title: report</p>   
	 * <p>Description: 举报<p> 
	 * @param content
	 */
	private void report(String content) {
		// Only one report goes out until operateLimitFlag is cleared again.
		if (!operateLimitFlag) {
			operateLimitFlag = true;
			this.content = content;
			loadData(REQUEST_REPORT_RESULT_HANDLE);
		}
	}
	
	/**
	 * 添加评论返回的结果的接方法
	 */
	private void publishResultHandle() {
		try {
			// The keyboard is hidden and the dialog closed before the outcome is checked, so both
			// happen on success and failure alike.
			hiddenKeyBoard();
			handler.sendEmptyMessage(102);
			if (publisResult != null && !"".equals(publisResult)) {
				// A successful post reloads the review list so the new review can appear.
				if ("1".equals(publisResult.get("code"))) {
					Tools.showInfo(this, "提交成功");
					pageNo = 1;
					loadData(LOADDATA_CONTENT_ACTIVITY);
				} else {
					Tools.showInfo(this, "提交失败");
					String msg = String.valueOf(publisResult.get("data"));
				}
			} else {
				Tools.showInfo(this, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	@Override
	protected void onPause() {
		// Reports the time spent viewing the work together with the activity id taken from the
		// detail response.
		AnalysisTools.sendMessage(biz.getUcode(), "8", ACTIVITY_ID, "3", AnalysisTools.getDurationTime(), biz.getLat(), biz.getLng(), "浏览活动作品", "", "", "", "", "", "");
		super.onPause();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Bundle bnd = new Bundle();
		// Only result code 300 is handled; the review text comes from the returned intent's
		// extras.
		switch (resultCode) {
		case 300:
			String content= data.getExtras().getString("content");
			HttpUtils http = new HttpUtils();
			RequestParams params = RequestUtils.getRequestParams();
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("fromapp", "1");
			params.addBodyParameter("objtype", "27");
			params.addBodyParameter("objid", actidescid);
			// Empty text is left out, so the review is sent without a content field.
			if (!StringUtils.isEmpty(content)) {
				params.addBodyParameter("content", content);
			}
			http.send(HttpRequest.HttpMethod.POST, "https://api.example/raiders/addRaidersReview.do",
					params, new MyHttpRequestCallBack(handler, FLAG_TO_COMMENT));
			LogUtil.i(TAG + ":http:", Tools.getRequstUrl(params, "https://api.example/raiders/addRaidersReview.do"));
			break;
		default:
			break;
		}
		
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// finish() follows the default back handling so the page closes even if the base class
		// changes that behaviour.
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every message and callback already queued on the handler, so none of them runs
		// against views after destroy.
		handler.removeCallbacksAndMessages(null);
	}
	/**
	 * Created as a field on the main thread, so all response handling and view updates run on the
	 * UI thread. msg.what chooses the action: a request flag stores the response map and calls its
	 * result method, while 101–104 control the dialog, share toasts and refresh state.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
			switch (msg.what) {
			//作品详情
			case REQUEST_ACTIVE_WORK_DETAIL_HANDLE: 
				// msg.obj may be null; the result method then shows the network toast.
				workDetailResult = (Map<String, Object>) msg.obj;
				if (workDetailResult != null) {
					LogUtil.i("ActionWorksDetailActivity作品详情：", workDetailResult.toString()); // 作品详细数据
				}
				workDetailResultHanlde();
				break;
				//添加或取消赞
			case REQUEST_ADDANDCANCEL_ZAN_RESULT_HANDLE:
				commentZanResult = (Map<String, Object>) msg.obj;
				if (commentZanResult != null) {
					LogUtil.i(TAG, "评论点赞："+commentZanResult.toString());
				}
				commentZanResultHandle();
				break;
				//正在加载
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
				//分享
			case 103:
				// arg1 encodes the share outcome: 1 success, 2 error, 3 cancelled.
				switch (msg.arg1) {
				case 1:
					Tools.showInfo(context, "分享成功");
					// The share success is recorded with the COUPONSID from the detail response,
					// and only when the page was opened with a frompage value.
					if (frompage != null) {
						AnalysisTools.shareSuccess(context, frompage,COUPONSID, biz.getUcode(), "");
					}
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
				//刷新完成
			case 104:
				action_works_detail_ScrollView.onRefreshComplete();
				break;
			case FLAG_TO_COMMENT: // 发布保存文本
				publisResult = (Map<String, Object>) msg.obj;
				if (publisResult != null) {
					LogUtil.i(TAG, "添加评论："+publisResult.toString());
				}
				publishResultHandle();
				break;
			//加载热评
			case LOADDATA_CONTENT_ACTIVITY:
				// The refresh is ended before parsing, so a parse exception cannot leave the
				// spinner running.
				action_works_detail_ScrollView.onRefreshComplete();
				commentResult = (Map<String, Object>) msg.obj;
				if (commentResult != null) {
					LogUtil.i(TAG + "评论：",
							commentResult.toString()); // 点评人数数据
				}
				canChatListResultHanlde();
				break;
			default:
				break;
			}
		} catch (Exception e) {
			// Exceptions thrown while handling any message are passed to ExceptionUtil and do not
			// stop the handler.
			ExceptionUtil.handle(e);
		}
		}

	};
	
}
