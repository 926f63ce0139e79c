/*
 * Shows a pull-to-refresh list of recommended videos, headed by the video passed in under
 * "videoTop", and keeps one row flagged to play based on which player is fully on screen. setData
 * seeds the list and asks for page one. loadData sends each request with a callback built from the
 * handler and a flag, and the handler's case for that flag reads the reply: it either rebuilds the
 * list in getvideoResult or reports a browse, share or like update. Scroll data saved by onScroll
 * is read when scrolling stops to choose the playing row.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.gnj_zuopin;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.constant.RequestConstant;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.tencent.qcload.playersdk.ui.VideoRootFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 推荐的视频
 * 
 * */
public class RecommendVideoDetailActivity2 extends BaseBackActivity{
	private static final String TAG = "RecommendVideoDetailActivity2";
	/**
	 * Row being liked and its count view; the like result case reads both, so they must be set
	 * before a like request is sent.
	 */
	private Recommend zanRecommend; // 当前点赞的item
	private TextView zanView; // 当前点击of赞的那个textview
	private Map<String, Object> videoResult;
	private Map<String, Object> browserResult;
	private Map<String, Object> shareNumResult;
	private Map<String, Object> zanResult;
	private List<Topic> listVideo;
	/**
	 * Video handed in by the caller; it is always kept at index 0 of listVideo and skipped when it
	 * reappears in server pages.
	 */
	private Topic first_video;
	
	/**
	 * Page sent as currentPage; 1 on first load and pull-down, raised on pull-up and lowered again
	 * when a later page fails.
	 */
	private int pageNo = 1;
	@ViewInject(R.id.lv_recommend_list)
	private PullToRefreshListView pullToRefreshListView;

	private int total;						// 总数量
	private ListView lvRecommendLsit;		// 推荐视频列表
	/**
	 * Set by getvideoResult; pull-up only asks for another page while this is true.
	 */
	private boolean isMore = false;			// 是否加载更多
	private ListViewEmptyUtils listViewEmptyUtils;
	private RecommmendVideoDetailAdapter2 videoDetailAdapter;

	private VideoRootFrame player;
	private DialogLoad progressDialog;
    private String itemShareId;				// 分享的事件id
    private String ability_lable;
    
    /**
     * These four values are both the loadData flag that picks a request and the handler case that
     * reads its reply.
     */
    private static final int REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE = 1;
	private static final int REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL = 2;
	private static final int RESULT_RECOMMEND_SHARE_NUM_ADD_URL = 3;
	private static final int RESULT_RECOMMEND_UPDATE_ZAN_HANDEL = 4;
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	
	/**
	 * Built on the thread that creates the activity, so replies from network callbacks are handled
	 * here alongside the view updates. Besides the four request codes, 101/102 show or hide the
	 * loading dialog, 104 ends the pull-to-refresh spinner and 103 carries a share outcome in
	 * arg1.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
					case 101:													// 显示加载框
						if(!progressDialog.isShowing())
							progressDialog.show();
						break;
					case 102:													// 关闭加载框
						if(progressDialog.isShowing())
							progressDialog.dismiss();
						break;
					case 104:													// 结束刷新
						pullToRefreshListView.onRefreshComplete();
						break;
					case REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE: 			// 请求数据
						// A null reply is still passed on, and getvideoResult treats it as a
						// network failure.
						videoResult = (Map<String, Object>) msg.obj;
						if (null != videoResult) {
							LogUtil.i(TAG, "pictureResult" + videoResult.toString());
						}
						getvideoResult();
						break;
					case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL: 				// 添加浏览量
						browserResult = (Map<String, Object>) msg.obj;
						if (browserResult != null && !"".equals(browserResult)) {
							if ("200".equals(browserResult.get("code"))) {
								LogUtil.i(TAG, "添加浏览量成功"); // 添加成功
							} else {
								LogUtil.i(TAG, "未添加浏览量");
							}
						} else {
							LogUtil.i(TAG, "添加浏览量失败"); // 网络出问题了
						}
						break;
					case RESULT_RECOMMEND_SHARE_NUM_ADD_URL: 				  	 // 添加分享量
						shareNumResult = (Map<String, Object>) msg.obj;
						if (shareNumResult != null && !"".equals(shareNumResult)) {
							if ("200".equals(shareNumResult.get("code"))) {
								LogUtil.i(TAG, "添加分享量成功"); // 添加成功
	
							} else {
								LogUtil.i(TAG, "未添加分享量");
							}
						} else {
							LogUtil.i(TAG, "添加分享量失败---网络"); // 网络出问题了
						}
						break;
					case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:						// 点赞
						zanResult = (Map<String, Object>) msg.obj;
						if (zanResult != null && !"".equals(zanResult)) {
							if ("200".equals(zanResult.get("code"))) {
								LogUtil.i(TAG, "点赞成功");																// 点赞成功
								// The shown count is the stored zan_num plus one, so "7" shows 8;
								// only the iszan flag is changed on the model.
								zanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_love, 0, 0, 0); 
								int zunNum = StringUtils.toInt(zanRecommend.getZan_num()) + 1;
								zanView.setText(zunNum+"");
								zanRecommend.setIszan("1"); 									// 修改点赞标识
							} else {
								Tools.showInfo(context, "喜欢失败，稍后重试");
							}
						} else {
							Tools.showInfo(context, "网络不给力呀");
						}
						break;
					// arg1 is 1 for success, 2 for error and 3 for cancel; obj holds the platform.
					case 103: {													// 分享回调
						Platform platform = (Platform) msg.obj;
						switch (msg.arg1) {
							case 1:												// 分享成功
								Tools.showInfo(context, "分享成功");
								// Only a successful share is reported, by id, and the server's
								// reply comes back to the share case above.
								loadData(RESULT_RECOMMEND_SHARE_NUM_ADD_URL, itemShareId);
								break;
							case 2:												// 错误操作
								Tools.showInfo(context, "分享出错");
								break;
							case 3:												// 取消操作
								Tools.showInfo(context, "分享取消");
								break;
							default:
								break;
						}
						break;
					}
					default:
						break;
			}
			// Returning false passes the message on to the Handler's own handleMessage, which this
			// instance doesn't override.
			return false;
		}
	});
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_recommend_video_detail);
			// Order matters: addListeners uses lvRecommendLsit and videoDetailAdapter, which
			// setData creates.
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
			setSwipeBackEnable(false);
			// Set up front so every way out returns it; one set at destroy comes after finish and is lost.
			setResult(4097);
			// The caller must supply "videoTop"; first_video is used below without a null check.
			Bundle bundleVideo = this.getIntent().getBundleExtra("initValues");
			if(bundleVideo != null && bundleVideo.containsKey("videoTop")){
				first_video = (Topic)bundleVideo.getSerializable("videoTop");
				LogUtil.i(TAG, "getTournament_id:"+first_video.getTournament_id()+
						"  getAct_descid:"+first_video.getAct_descid());
			}
			progressDialog = new DialogLoad(context);
			// The inner ListView is what takes the adapter and the scroll listener.
			lvRecommendLsit = pullToRefreshListView.getRefreshableView();
			
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			listVideo = new ArrayList<>();
			// Flagging the seed video and showing it alone lets it play before any page arrives.
			first_video.setPlay(true);
			listVideo.add(first_video);
			videoDetailAdapter = new RecommmendVideoDetailAdapter2(context, listVideo);
			lvRecommendLsit.setAdapter(videoDetailAdapter);
			loadData(REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE,null);
			// Shows the refreshing state while page one loads; getvideoResult sends 104 to end it.
			pullToRefreshListView.setRefreshing(false);
			pageNo = 1;
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try{
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			lvRecommendLsit.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView absListView, int scrollState) {
					switch (scrollState) {
						//当停止滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							Log.e("videoTest", "SCROLL_STATE_IDLE");
							// getMiddleViewPosition returns a child index among the visible rows;
							// adding firstVisible turns it into a list position, e.g. first
							// visible 3 and child 1 fully shown gives row 4.
							int current_player = getMiddleViewPosition(absListView) + firstVisible; // 当前正在播放的位置
							//设置播放当前视频
							for (Topic t : listVideo) {
								t.setPlay(false);
							}
							listVideo.get(current_player).setPlay(true);
							//设置上面视频不播放
							if (current_player >= 1) {
								listVideo.get(current_player - 1).setPlay(false);
							}
							//设置下面视频不播放
							if (current_player < listVideo.size()-1) {
								listVideo.get(current_player + 1).setPlay(false);
							}
							//刷新视频列表
							videoDetailAdapter.updateData(listVideo);
							break;
						//滚动时
						case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
							Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
							break;
						//开始滚动
						case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
							Log.e("videoTest", "SCROLL_STATE_FLING");
							break;
						default:
							break;
					}
				}
				
				@Override
				public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					LogUtil.i(TAG, "firstVisibleItem-------"+firstVisibleItem);
					LogUtil.i(TAG, "firstVisibleItem-------"+visibleItemCount);
					LogUtil.i(TAG, "firstVisibleItem-------"+totalItemCount);
					// The scroll values are only updated when the first visible row changes, so
					// visibleCount stays as it was at the last change.
					sholdPlayItem = firstVisibleItem;
					if (firstVisible != firstVisibleItem) {
					    firstVisible = firstVisibleItem;
					    visibleCount = visibleItemCount;
					    totalCount = totalItemCount;
					}
				}
			});
			videoDetailAdapter.setItemClickListener(new RecommmendVideoDetailAdapter2.ItemClickListener(){		
				@Override
				public void itemVideoClick(Topic recommend, int position) {
					/**给跳转设置参数，传递数据*/
					Bundle bundle = new Bundle();
					LogUtil.i(TAG, "position:"+position+"  getTournament_id:"+recommend.getTournament_id()+
							"  getAct_descid:"+recommend.getAct_descid());
					// Routing order: is_show "1" opens the video detail for a result with code
					// 4097; otherwise a non-zero coupons id, then a tournament id, then an
					// activity event id picks the page. If none matches, nothing opens.
					if(StringUtils.isNotEmpty(recommend.getIs_show()) && "1".equals(recommend.getIs_show())){
						bundle.putString("raidersid", recommend.getId());
						bundle.putSerializable("videoitem", recommend.getTaskVideo());
						bundle.putInt("frompage",1);
						bundle.putSerializable("topic", recommend);
						enterPageForResult(VideoDetailActivity.class, bundle, 4097);
					}else{
						if(StringUtils.isNotEmpty(recommend.getCouponsid()) && !"0".equals(recommend.getCouponsid())){
							// Copies the row's fields into the work model that the reward detail
							// page reads from the "zuopin" key.
							gnj_zuopin zuopin = new gnj_zuopin();
							zuopin.setId(recommend.getId());					//作品id
							zuopin.setCoupons_id(recommend.getCouponsid());		//懒人id
							zuopin.setType(recommend.getTYPE());				// 作品类型
							zuopin.setUicon(recommend.getIcon());				// 用户图标
							zuopin.setUcode(recommend.getUcode());				// 用户编码
							zuopin.setClubs_icon(recommend.getClub_icon());		// 俱乐部图标
							zuopin.setClubs_name(recommend.getClubname());		// 俱乐部名称
							zuopin.setClubsid(recommend.getClubsid());			// 俱乐部id
							zuopin.setVideo(recommend.getVideo());
							zuopin.setVideoicon(recommend.getVideoIcon());
							/** 存储跳转数据到详情界面 添加懒人界面*/
							bundle.putSerializable("zuopin", zuopin);
							enterPage(ShiJianRewardZuoPinDetailActivity.class, bundle);
						}else{
							if(StringUtils.isNotEmpty(recommend.getTournament_id()) && 
									!"0".equals(recommend.getTournament_id())){
								bundle.putString("taskid", recommend.getTaskid());
								bundle.putString("ucode", recommend.getUcode());
								bundle.putString("tournament_id", recommend.getTournament_id());
								enterPage(TaskLinkActivity.class, bundle);
							}else if(StringUtils.isNotEmpty(recommend.getAct_descid()) && 
									!"0".equals(recommend.getAct_descid())){
								bundle.putString("actidescid", recommend.getAct_descid());
								enterPage(ActionWorksDetailActivity.class, bundle);
							}
						}
					}
				}
			});
			
			pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try{
						// Resetting to page 1 makes getvideoResult cut the list back to the seed
						// video before adding the fresh page.
						pageNo = 1;
						loadData(REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE,null);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try{
						//加载下一面的数据
						if(isMore){
							pageNo++;
							loadData(REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE,null);
						}else{
							Tools.showInfo(context, R.string.no_more);
							// No request is sent here, so the spinner is ended directly or it
							// would keep spinning.
							handler.sendEmptyMessage(104);
						}
						
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Each flag builds a new HttpUtils with a 1000 ms cache expiry. The list request POSTs the
	 * page number with showCount 100. The browse, share and like requests GET with the item id in
	 * the query string. id is ignored for the list request, and an unknown flag sends nothing.
	 */
	protected void loadData(int flag, String id) {
		try {
			// 推荐的视频
			HttpUtils http = null;
			RequestParams params = null;
			switch (flag) {
				case REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE:
					http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					params = RequestUtils.getRequestParams();
					params.addBodyParameter("upstyle", "1");		  				/** 更新状态 升序、降序 */
					params.addBodyParameter("phonemac",StringUtils.getMacAddress(context));
					params.addBodyParameter("objtype", "12,13,3,14");  				// 视频和图片的类型
					params.addBodyParameter("currentPage", String.valueOf(pageNo));
					params.addBodyParameter("showCount", "100");
					LogUtil.i(TAG, "params:" + "----" + Tools.getRequstUrl(params, RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL));
					http.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_MAIN_RECOMMEND_VIDEO_PICTURES_URL, params, new MyHttpRequestCallBack(handler,
							REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE));
					break;
				case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL:													// 浏览量
					http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("phonemac",StringUtils.getMacAddress(context));
					params.addQueryStringParameter("fromapp", "1");
					params.addQueryStringParameter("id", id); 							// 浏览的id
					http.send(HttpRequest.HttpMethod.GET,RequestConstant.RESULT_RECOMMEND_BROWSER_NUM_ADD_URL,
							params, new MyHttpRequestCallBack(handler,REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL));
					break;
				case RESULT_RECOMMEND_SHARE_NUM_ADD_URL:													// 分享量
					http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("id", id); 							// 分享的id
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_SHARE_NUM_ADD_URL,params, new MyHttpRequestCallBack(handler,RESULT_RECOMMEND_SHARE_NUM_ADD_URL));
					break;
				case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:														// 喜欢的
					http = new HttpUtils();
					http.configCurrentHttpCacheExpiry(1000);
					params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
					params.addQueryStringParameter("fromapp", "1");
					params.addQueryStringParameter("id", id);
					http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_UPDATE_ZAN_URL, params, new MyHttpRequestCallBack(handler, RESULT_RECOMMEND_UPDATE_ZAN_HANDEL));
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Returns the index of the first visible child whose player view is fully on screen: its local
	 * visible rect runs from 0 to the view's full height. For example, a player cut off at the top
	 * gives r.top > 0 and is skipped. If no player is fully shown it returns 0, after releasing
	 * videoPlayerStandard when that is set.
	 */
	public int getMiddleViewPosition(AbsListView absListView) {
        Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
        for (int i = 0; i < visibleCount; i++) {
            if (absListView != null && absListView.getChildAt(i) != null
                    && absListView.getChildAt(i).findViewById(R.id.player) != null) {
                VideoRootFrame videoPlayer = (VideoRootFrame) absListView.getChildAt(i).findViewById(R.id.player);
                Rect r = new Rect();
                videoPlayer.getLocalVisibleRect(r);
                int videoheight = videoPlayer.getHeight();
                if (r.top == 0 && r.bottom == videoheight) {
                    return i;
                }
            }
        }
        if (videoPlayerStandard != null) {
            videoPlayerStandard.release();
        }
        return 0;
    }
	
	/**
	 * Scroll state written by onScroll and read by the idle-scroll handler and
	 * getMiddleViewPosition.
	 */
	public int firstVisible = 0;
    public int visibleCount = 0;
    public int totalCount = 0;
    VideoRootFrame videoPlayerStandard=null;
    private int sholdPlayItem;
	private void getvideoResult() {
		try {
			// Both messages are queued before parsing, so the spinner and dialog close whatever
			// the outcome once this method returns.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			// 解析数据
			if (null != videoResult && !"".equals(videoResult)) {
				if ("200".equals(videoResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) videoResult.get("data");
					// On page 1 the list is rebuilt from the seed video, so a refresh doesn't
					// append to old rows.
					if (this.pageNo == 1 && listVideo != null && listVideo.size() > 0) {
						listVideo.clear();
						listVideo.add(first_video);
					}
					int total = StringUtils.toInt(map.get("Total"));			// 总条数
					List<Map<String,Object>> list = (List<Map<String, Object>>) map.get("videoOrImageList");
					for (int i = 0; i < list.size(); i++) {
						Map<String,Object> item = list.get(i);
						Topic topic = new Topic();
						String id = StringUtils.toInt(item.get("id")) + "";
						topic.setId(id);  		                          							// 主键
						topic.setIsTop(StringUtils.toInt(item.get("istop")) + "");          // 是否置顶
						topic.setShare_num(StringUtils.toInt(item.get("share_num")) + "");      // 分享量
						String imgIconUrl = StringUtils.toString(item.get("icon"));         // 图片url
						// Only the first of several comma-separated icons is kept, e.g.
						// "a.jpg,b.jpg" becomes "a.jpg".
						if(imgIconUrl.contains(",")){
							String[] str = imgIconUrl.split(",");
							imgIconUrl = str[0];
						}
						topic.setIvcon(imgIconUrl);                                         // 图片
						topic.setObjId(StringUtils.toInt(item.get("objid")) + "");                // 活动以及赛事的id
						topic.setVoice(StringUtils.toString(item.get("voice")));
						topic.setIs_show(StringUtils.toInt(item.get("show")) + "");
						topic.setCouponsid(StringUtils.toInt(item.get("coupons_id")) + "");					// 懒人id
						topic.setTYPE(StringUtils.toInt(item.get("type"))+"");
						topic.setClubsid(StringUtils.toInt(item.get("clubsid")) + "");
						topic.setUserid(StringUtils.toInt(item.get("userid")) + "");
						topic.setSivcon(StringUtils.toString(item.get("sicon")));
						topic.setCreatetime(StringUtils.toString(item.get("createtime")));// 创建时间
						topic.setId(StringUtils.toInt(item.get("id")) + "");
						topic.setNickName(StringUtils.toString(item.get("user_name")));
						topic.setTitle(StringUtils.toString(item.get("title")));
						topic.setZanState(StringUtils.toInt(item.get("iszan")));
						topic.setUcode(StringUtils.toString(item.get("user_ucode")));
	        			topic.setClub_icon(StringUtils.toString(item.get("club_icon")));
	        			topic.setIcon(StringUtils.toString(item.get("user_icon")));
						topic.setClubname(StringUtils.toString(item.get("club_name")));        // 俱乐部名称
						topic.setAgreeNum(StringUtils.toInt(item.get("zan_num"))+"");
						topic.setBrowseNum(StringUtils.toInt(item.get("browse_num"))+"");    // 浏览量
						topic.setContent(StringUtils.toString(item.get("content")));        // 描述
						topic.setACTIVITY_ID(StringUtils.toInt(item.get("act_id"))+"");			// 活动id
						topic.setAct_descid(StringUtils.toInt(item.get("act_descid"))+"");		// 活动事件id
						topic.setTournament_id(StringUtils.toInt(item.get("tournament_id"))+"");// 赛事id
						topic.setTaskid(StringUtils.toInt(item.get("taskid"))+"");				// 任务id
						topic.setVideoIcon(StringUtils.toString(item.get("videoicon")));        // 视频的封面
						// 视频连接
						String videoURL = StringUtils.toString(item.get("video"));
						topic.setVideo(videoURL);
						
						// Playback info from "videoinfo" is only read for items that have a video
						// URL.
						if(StringUtils.isNotEmpty(videoURL)){
							Map<String, Object> videoMap = (Map<String, Object>) item.get("videoinfo");
							if(videoMap != null){
								TaskVideo taskVideo = new TaskVideo();
								taskVideo.setObjtype(StringUtils.toInt(videoMap.get("objtype"))+"");
								taskVideo.setVid(StringUtils.toInt(videoMap.get("vid"))+"");
								taskVideo.setTaskId(StringUtils.toInt(videoMap.get("objid"))+"");
								taskVideo.setVideo(StringUtils.toString(videoMap.get("video")));
								topic.setTaskVideo(taskVideo);
							}
						}
						// Skips the item that repeats the seed video and any item without a video,
						// so only playable rows are added.
						if(!id.equals(first_video.getId()) && StringUtils.isNotEmpty(videoURL)){
							listVideo.add(topic);
						}
					}
					LogUtil.i(TAG, "当前页数据条数：" + listVideo.size());
					if (listVideo.size() == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有相关视频哦！", R.drawable.no_data);
					}
					// Compares the whole list, seed row included, with the server total: 101 rows
					// against a total of 250 leaves more pages.
					isMore =  listVideo.size() < total ? true : false;
					videoDetailAdapter.updateData(listVideo);
				} else {
					// Undoing the page increment makes the next pull-up ask for the same page
					// again, e.g. a failed page 3 puts pageNo back to 2.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载数据失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				Tools.showInfo(context, "请检查网络");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    protected void onDestroy() {
		super.onDestroy();
		// Drops queued messages so a late reply doesn't update views of a destroyed activity.
		handler.removeCallbacksAndMessages(null);
	}
}
