/*
 * Shows a scrollable list of recommended videos that starts with the video passed in through the
 * launching intent, then pages in more videos with the same ability label from the server. setData
 * seeds the list with that video and sends the first page request. The list, browse, share and
 * like requests in loadData all answer through the one Handler, which switches on the same integer
 * that picked the request. onScroll records the visible window, and when scrolling stops the first
 * fully visible player row becomes the only item flagged to play. Like, share and browse counts
 * are sent to the server from adapter click callbacks and from share results.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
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
 * 自荐视频页面
 */

public class RecommendVideoDetailActivity extends BaseBackActivity {
	@ViewInject(R.id.lv_recommend_list)
	private PullToRefreshListView pullToRefreshListView;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	private VideoRootFrame player;
	private String ability_lable; // 视频的能力id
	private String itemShareId; // 分享视频的id
	private DialogLoad progressDialog;
	private ListViewEmptyUtils listViewEmptyUtils;
	private static final String TAG = "RecommendVideoDetailActivity";
	/**
	 * Values 1 to 4 serve twice: as the index that loadData switches on and as the msg.what the
	 * Handler switches on for that request's response.
	 */
	private static final int REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE = 1;
	private List<Recommend> listVideo;
	private RecommmendVideoDetailAdapter videoDetailAdapter;
	private ListView lvRecommendLsit;
	/**
	 * Set by getvideoResult to true while listVideo holds fewer items than the server's Total; it
	 * decides whether a pull-up asks for another page.
	 */
	private boolean isMore = false;
	/**
	 * Sent as currentPage. Pull-up increments it before requesting, a failed list response
	 * decrements it again when above 1, and pull-down resets it to 1.
	 */
	private int pageNo = 1;
	private Map<String, Object> videoResult;
	private Map<String, Object> zanResult;
	private Map<String, Object> browserResult;
	private static final int REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL = 2; // 浏览
	private static final int RESULT_RECOMMEND_SHARE_NUM_ADD_URL = 3; // 分享
	private static final int RESULT_RECOMMEND_UPDATE_ZAN_HANDEL = 4; // 点赞
	private Map<String, Object> shareNumResult;
	/**
	 * Item and count label of the latest like click, kept so the Handler can update them when the
	 * like response arrives.
	 */
	private Recommend zanRecommend;
	private TextView zanView;
	/**
	 * Video the page was opened for; setData puts it at the head of listVideo, and every
	 * successful page-1 result puts it back there.
	 */
	private Recommend first_video;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// 自荐视频详情页面布局
			setContentView(R.layout.activity_recommend_video_detail);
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
			this.setSwipeBackEnable(false);
			// first_video is read only when the bundle carries ability_lable, and setData
			// dereferences it below without a null check, so both values are needed; any exception
			// goes to ExceptionUtil.
			Bundle bundle = this.getIntent().getBundleExtra("initValues");
			if (bundle != null) { // 获取传递的值
				if (bundle.containsKey("ability_lable")) {
					ability_lable = bundle.getString("ability_lable");
					// 获取点击的视频详情
					first_video = (Recommend) bundle.getSerializable("first_video");
				}
			}
			progressDialog = new DialogLoad(context);
			lvRecommendLsit = pullToRefreshListView.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullToRefreshListView);
			listVideo = new ArrayList<Recommend>();
			/**
			 * 添加第一个视频数据
			 */
			first_video.setPlay(true);
			listVideo.add(first_video);
			videoDetailAdapter = new RecommmendVideoDetailAdapter(context, listVideo);
			lvRecommendLsit.setAdapter(videoDetailAdapter);
			// Requests page 1; its response reaches the Handler as message 1 and is parsed in
			// getvideoResult.
			loadData(REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE, null);
			pullToRefreshListView.setRefreshing(false);
			pageNo = 1;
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
					// 点击关闭视频详情页面
					setResult(4097);
					finish();
				}
			});

			/**
			 * 滑动列表播放视频
			 */
			lvRecommendLsit.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						Log.e("videoTest", "SCROLL_STATE_FLING");
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						Log.e("videoTest", "SCROLL_STATE_IDLE");
						// getMiddleViewPosition returns a child index counted from the first
						// visible row, so adding firstVisible gives the list position. For
						// example, firstVisible 3 with child 1 fully visible selects item 4. If no
						// player is fully visible it returns 0, which selects the first visible
						// row.
						int current_player = getMiddleViewPosition(view) + firstVisible;
						// Only the chosen item keeps the play flag; all other items are cleared.
						for (Recommend item : listVideo) {
							item.setPlay(false);
						}
						listVideo.get(current_player).setPlay(true);
						videoDetailAdapter.updateData(listVideo);
						break;

					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
						break;
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					LogUtil.i(TAG, "firstVisibleItem-------" + firstVisibleItem);
					LogUtil.i(TAG, "firstVisibleItem-------" + visibleItemCount);
					LogUtil.i(TAG, "firstVisibleItem-------" + totalItemCount);
					sholdPlayItem = firstVisibleItem;
					// The window is stored only when the first visible row changes, so
					// visibleCount and totalCount keep the values seen at that change.
					if (firstVisible != firstVisibleItem) {
						firstVisible = firstVisibleItem;
						visibleCount = visibleItemCount;
						totalCount = totalItemCount;
					}
				}
			});

			this.videoDetailAdapter.setItemClickListener(new RecommmendVideoDetailAdapter.ItemClickListener() {

				@Override
				public void loveClick(TextView tv_love_num, Recommend recommend, int position) {
					zanRecommend = recommend;
					zanView = tv_love_num;
					// A like request is sent only while iszan is "0". On success the Handler sets
					// iszan to "1", so later clicks on the same item send nothing.
					if ("0".equals(recommend.getIszan())) {
						loadData(RESULT_RECOMMEND_UPDATE_ZAN_HANDEL, recommend.getId());
					}
				}

				@Override
				public void shareClick(TextView tv_share, Recommend recommend, int position) {
					AnalysisTools.sendMessage(biz.getUcode(), "5", itemShareId, "5", AnalysisTools.getDurationTime(),
							biz.getLat(), biz.getLng(), "能视频分享", "", "", "", "", "", "");
					// itemShareId is kept so that the Handler's share-success branch can report
					// the share count for this video.
					itemShareId = recommend.getId();
					String shareTitle = recommend.getTitle();
					String shareText = recommend.getClub_name() + "团发布了一个好玩的视频，快来看看呀";
					String shareUrl = RequestConstant.baseUrl + "index.php?c=clubs&m=videodetails&vid=" + recommend.getId()+"&hd_id="+recommend.getActivity_id();
					String shareIcon = recommend.getVideoicon();

					LogUtil.i(TAG, "shareTitle-----------------" + shareTitle);
					LogUtil.i(TAG, "shareText-----------------" + shareText);
					LogUtil.i(TAG, "shareUrl-----------------" + shareUrl);
					LogUtil.i(TAG, "shareIcon-----------------" + shareIcon);
					// The share outcome is handled in the Handler's case 103, where arg1 1 is
					// success, 2 is error and 3 is cancel.
					ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl,
							false);
				}

				@Override
				public void playClick(VideoRootFrame player, RelativeLayout layout, Recommend recommend, int position) {
					// 播放视频
					for (Recommend lcm : listVideo) {
						if (lcm.getId().equals(recommend.getId())) {

							lcm.setPlay(true);
						} else {
							lcm.setPlay(false);
						}
						videoDetailAdapter.updateData(listVideo);
					}
					loadData(REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL, recommend.getId());
				}

				@Override
				public void watchListener(Recommend recommend, int position, int isWatch) {
					// A browse is counted when the report comes from position 0 or when isWatch
					// equals 5.
					if (position == 0 || isWatch == 5) {
						loadData(REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL, recommend.getId());
					}
				}
			});
			/**
			 * 上拉加载更多下拉刷新
			 */
			this.pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						// Refresh starts again at page 1; getvideoResult then cuts the list back
						// to first_video before adding the new page.
						pageNo = 1;
						loadData(REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE, null);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						if (isMore) {
							pageNo++;
							loadData(REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE, null);
						} else {
							// With no more pages no response will come, so message 104 is sent
							// here to end the pull-up animation.
							Tools.showInfo(context, R.string.no_more);
							handler.sendEmptyMessage(104);
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 请求数据接口
	 * 
	 * @param index
	 *            用于区分不同请求方法
	 * @param id
	 *            用于区分不同请求参数
	 */
	protected void loadData(int index, String id) {
		try {
			switch (index) {
			case REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE: // 视频列表
				HttpUtils httpV = new HttpUtils();
				// Each request gets its own HttpUtils with a 1000 ms cache expiry. Its
				// MyHttpRequestCallBack is given the handler and the same index, which is the
				// msg.what the Handler switches on for the response.
				httpV.configCurrentHttpCacheExpiry(1000);
				RequestParams paramsV = RequestUtils.getRequestParams();
				paramsV.addBodyParameter("objtype", "11");
				paramsV.addBodyParameter("ability_label", ability_lable); // 视频的能力id
				paramsV.addBodyParameter("phonemac", StringUtils.getMacAddress(context));
				paramsV.addBodyParameter("currentPage", pageNo + "");
				// 20 items per page; together with the server's Total this sets isMore in
				// getvideoResult.
				paramsV.addBodyParameter("showCount", "20");
				LogUtil.i(TAG, "params:----" + Tools.getRequstUrl(paramsV,
						RequestConstant.RESULT_CLUB_ACTION_VIDEOS_OR_PICTURES_URL));
				httpV.send(HttpRequest.HttpMethod.POST, RequestConstant.RESULT_CLUB_ACTION_VIDEOS_OR_PICTURES_URL,
						paramsV, new MyHttpRequestCallBack(handler, REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE));
				break;

			case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL:// 浏览
				HttpUtils http2 = new HttpUtils();
				http2.configCurrentHttpCacheExpiry(1000);
				RequestParams params2 = RequestUtils.getRequestParams();
				params2.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
				params2.addQueryStringParameter("fromapp", "1");
				params2.addQueryStringParameter("id", id);
				// Browse count update: a GET carrying phonemac, fromapp=1 and the video id.
				http2.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_BROWSER_NUM_ADD_URL, params2,
						new MyHttpRequestCallBack(handler, REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL));
				break;
			case RESULT_RECOMMEND_SHARE_NUM_ADD_URL:// 分享
				HttpUtils http3 = new HttpUtils();
				http3.configCurrentHttpCacheExpiry(1000);
				RequestParams params3 = RequestUtils.getRequestParams();
				params3.addQueryStringParameter("id", id);
				// Share count update: a GET carrying only the video id.
				http3.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_SHARE_NUM_ADD_URL, params3,
						new MyHttpRequestCallBack(handler, RESULT_RECOMMEND_SHARE_NUM_ADD_URL));
				break;
			case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:// 点赞
				HttpUtils http4 = new HttpUtils();
				http4.configCurrentHttpCacheExpiry(1000);
				RequestParams params4 = RequestUtils.getRequestParams();
				params4.addQueryStringParameter("phonemac", StringUtils.getMacAddress(context));
				params4.addQueryStringParameter("fromapp", "1");
				params4.addQueryStringParameter("id", id);
				// Like request: a GET with the same parameters as the browse request, answered in
				// the Handler's like branch.
				http4.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_RECOMMEND_UPDATE_ZAN_URL, params4,
						new MyHttpRequestCallBack(handler, RESULT_RECOMMEND_UPDATE_ZAN_HANDEL));
				break;
			// Any other index sends no request.
			default:
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case REQUEST_CLUB_ACTION_VIDEOS_OR_PICTURES_HANDLE: // 视频列表
				// msg.obj is cast to the response map; a null map means the request failed and is
				// handled in getvideoResult.
				videoResult = (Map<String, Object>) msg.obj;
				if (videoResult != null) {
					LogUtil.i(TAG, "pictureResult" + videoResult.toString());
				}
				getvideoResult();
				break;

			case REQUEST_RECOMMEND_BROWSER_NUM_ADD_HANDEL:
				browserResult = (Map<String, Object>) msg.obj;
				if (browserResult == null || "".equals(browserResult)) {
					LogUtil.i(TAG, "添加浏览量失败");
				} else {
					// Only a code of "200" counts as success; browse and share results are only
					// logged.
					if ("200".equals(browserResult.get("code"))) {
						LogUtil.i(TAG, "添加浏览量成功");
					} else {
						LogUtil.i(TAG, "未添加浏览量");
					}
				}
				break;
			case RESULT_RECOMMEND_SHARE_NUM_ADD_URL:
				shareNumResult = (Map<String, Object>) msg.obj;
				if (shareNumResult == null || "".equals(shareNumResult)) {
					LogUtil.i(TAG, "添加分享量失败---网络");
				} else {
					if ("200".equals(shareNumResult.get("code"))) {
						LogUtil.i(TAG, "添加分享量成功");
					} else {
						LogUtil.i(TAG, "未添加分享量");
					}
				}
				break;
			case RESULT_RECOMMEND_UPDATE_ZAN_HANDEL:
				zanResult = (Map<String, Object>) msg.obj;
				if (zanResult == null || "".equals(zanResult)) {
					Tools.showInfo(context, "网络不给力呀");
				} else {
					{
						// On success the label changes in place, without reloading the list.
						if ("200".equals(zanResult.get("code"))) {
							LogUtil.i(TAG, "点赞成功");
							zanView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_zan_love, 0, 0, 0);
							// The label shows the stored zan_num plus one, so "12" is shown as 13,
							// and iszan becomes "1".
							int zunNum = StringUtils.toInt(zanRecommend.getZan_num()) + 1;
							zanView.setText(zunNum + "");
							zanRecommend.setIszan("1");
						} else {
							Tools.showInfo(context, "喜欢失败，稍后重试");
						}
					}
				}
				break;
			// Messages 101 and 102 show and dismiss the loading dialog, each only when it is not
			// already in that state.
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
			case 103:
				Platform plat = (Platform) msg.obj;
				switch (msg.arg1) {
				case 1:
					// 分享成功调用添加分享量
					Tools.showInfo(context, "分享成功");
					// Only a successful share reports the share count, using the id saved in
					// shareClick.
					loadData(RESULT_RECOMMEND_SHARE_NUM_ADD_URL, itemShareId);
					break;
				case 2:
					// 分享失败
					Tools.showInfo(context, "分享出错");
					break;
				case 3:
					// 分享取消
					Tools.showInfo(context, "分享取消");
					break;
				}
				break;
			case 104:
				/**
				 * 停止刷新
				 */
				pullToRefreshListView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Visible window written by onScroll and read by the idle-scroll branch and
	 * getMiddleViewPosition.
	 */
	public int firstVisible = 0;
	public int visibleCount = 0;
	public int totalCount = 0;
	private int sholdPlayItem;

	/**
	 * 获取处于中间位置view的position
	 * 
	 * @param view
	 * @return
	 */
	public int getMiddleViewPosition(AbsListView view) {
		Log.e("videoTest", "firstVisiblePos  =  " + firstVisible + "visibleItemCount =  " + visibleCount);
		for (int i = 0; i < visibleCount; i++) {
			// Rows with no player view are skipped, as are missing children.
			if (view == null || view.getChildAt(i) == null || view.getChildAt(i).findViewById(R.id.player) == null) {
				continue;
			}
			VideoRootFrame playerView = (VideoRootFrame) view.getChildAt(i).findViewById(R.id.player);
			Rect rect = new Rect();
			playerView.getLocalVisibleRect(rect);
			int videoheight = playerView.getHeight();
			// A player counts as fully visible when its visible rect starts at its top and covers
			// its whole height; the first such child is chosen.
			if (rect.top == 0 && rect.bottom == videoheight) {
				return i;
			}
		}
		// When no child is fully visible, any held videoPlayerStandard is released before 0 is
		// returned.
		if (videoPlayerStandard != null) {
			videoPlayerStandard.release();
		}
		return 0;
	}

	VideoRootFrame videoPlayerStandard = null;

	/**
	 * 处理视频列表请求结果
	 */
	private void getvideoResult() {
		Map<String, Object> m = null;
		try {
			// These messages are queued before any parsing, so the refresh animation stops and the
			// dialog closes whatever the outcome, even when parsing below throws.
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);
			if (videoResult != null && !"".equals(videoResult)) {
				if ("200".equals(videoResult.get("code"))) {
					Map<String, Object> obj = (Map<String, Object>) videoResult.get("data");
					/*
					 * 判断是否下拉刷新
					 */
					if (pageNo == 1 && (listVideo != null && listVideo.size() > 0)) {
						listVideo.clear();
						listVideo.add(first_video);
					}

					Recommend recommend = null;
					// Total is the server's full count of matching videos; it is compared with the
					// list size below.
					int size = StringUtils.toInt(obj.get("Total"));
					List<Map<String, Object>> mlist = (List<Map<String, Object>>) obj.get("videoOrImageList");
					for (int i = 0; i < mlist.size(); i++) {
						m = mlist.get(i);
						recommend = new Recommend();
						// Numeric fields pass through StringUtils.toInt and are stored as decimal
						// strings; text fields pass through StringUtils.toString.
						recommend.setIstop(StringUtils.toInt(m.get("istop")) + "");
						recommend.setShare_num(StringUtils.toInt(m.get("share_num")) + "");
						recommend.setClubsid(StringUtils.toInt(m.get("clubsid")) + "");
						String id = StringUtils.toInt(m.get("id")) + "";
						recommend.setId(id);
						recommend.setZan_num(StringUtils.toInt(m.get("zan_num")) + "");
						recommend.setBrowse_num(StringUtils.toInt(m.get("browse_num")) + "");
						recommend.setIcon(StringUtils.toString(m.get("icon")));
						recommend.setSicon(StringUtils.toString(m.get("sicon")));
						recommend.setCreatetime(StringUtils.toString(m.get("createtime")));
						recommend.setTitle(StringUtils.toString(m.get("title")));
						recommend.setClub_icon(StringUtils.toString(m.get("club_icon")));
						recommend.setClub_name(StringUtils.toString(m.get("club_name")));
						recommend.setActivity_id(StringUtils.toString(m.get("activity_id")));
						recommend.setVideo(StringUtils.toString(m.get("video")));
						recommend.setVideoicon(StringUtils.toString(m.get("videoicon")));
						recommend.setAbility_label(StringUtils.toString(m.get("ability_label")));
						recommend.setIszan(StringUtils.toInt(m.get("iszan")) + "");

						/**
						 * 判断后台返回的列表里是否有点击的视频，有则不再添加
						 */
						if (!id.equals(first_video.getId())) {
							listVideo.add(recommend);
						}
					}
					LogUtil.i(TAG, "当前页数据条数：" + listVideo.size());
					if (listVideo.size() == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("没有相关视频哦！", R.drawable.no_data); // 设置是否加载数据空的界面
					}
					// The count includes the opened video. For example, with Total 30 and a first
					// page of 20 other videos the list holds 21, so isMore is true; once it
					// reaches 30, pull-up stops.
					isMore = listVideo.size() >= size ? false : true;
					videoDetailAdapter.updateData(listVideo);
				} else {
					// Undoes the pull-up increment so the same page is asked for again next time.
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

	/**
	 * 退出activity
	 */
	@Override
	public void onBackPressed() {
		setResult(4097);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		setResult(4097);
		// Drops queued messages so no pending handler work runs against this activity's views
		// after it is destroyed.
		handler.removeCallbacksAndMessages(null);
	}

}
