/*
 * Shows a running-club entry screen with a carousel of promotional images, the signed-in user's
 * mileage for today and the club's top four runners, all loaded over HTTP when the screen opens.
 * setData sends up to three GET requests, and each request's flag constant is also the message
 * code its response carries back to the shared Handler. The Handler stores the raw result map in a
 * field and calls the matching *ResultHandle method, which parses the map and updates the views.
 * The Handler also drives the carousel's five-second auto-advance, shows and hides the loading
 * dialog, and reports share outcomes. The fields current, currentIndex, views and dots are shared
 * between the carousel setup, the page-change listener and the Handler.
 */
package cn.melnotec.app.traindd2.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.MenberInfo;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @Description: 跑步各俱乐部入口
 */
public class RanEntranceClubActivity extends BaseBackActivity {
	private static final String TAG = "RanEntranceClubActivity"; // log tag

	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_right)
	private Button btn_right;
	@ViewInject(R.id.btn_to_ran)
	private Button btn_to_ran;
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend;// 轮播图显示的块

	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;// 轮播图
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	private List<ImageView> views; // 轮播图图片数组
	/**
	 * Holds one dot per entry in views, at the same index; a disabled dot marks the page being
	 * shown and enabled dots mark the others.
	 */
	private List<ImageView> dots; // 图片标题正文的那些点
	private int currentIndex = 0;// 当前轮播图页面

	@ViewInject(R.id.rl_user_journey)
	private RelativeLayout rl_user_journey;// 显示个人信息
	@ViewInject(R.id.tv_journey_today)
	private TextView tv_journey_today;// 个人今日里程
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;// 个人用户名称
	@ViewInject(R.id.iv_user)
	private ImageView iv_user;// 个人头像
	@ViewInject(R.id.ll_ran_rank)
	private LinearLayout ll_ran_rank;// 排行榜
	@ViewInject(R.id.iv_club_05)
	private ImageView iv_club_05;// 显示排名
	// 当前的索引
	private int current = 0;
	/**
	 * These values are sent to loadData and also come back as Handler message codes, so each must
	 * stay distinct from MSG_CHANGE_PHOTO and from the literal codes 101, 102 and 103 used in the
	 * Handler.
	 */
	private static final int FLAG_REQUEST_OFFLINE_LIST_THREE = 1;// 轮播图
	private static final int PHOTO_CHANGE_TIME = 5000;
	private static final int MSG_CHANGE_PHOTO = 2;
	private static final int RESULT_USER_TODAY_JOURNEY_HANDLE = 3;
	private static final int FLAG_REQUEST_RANK_LIST_HANDLE = 4;// 显示俱乐部排行榜
	private DialogLoad progressDialog;

	private List<ClubThemeAndVideo> tupianlunboList; // 图片轮播列表
	private List<MenberInfo> menberInfoList;
	/**
	 * Each of these three maps holds the latest raw response, which the Handler writes before
	 * calling the matching parse method; the carousel and ranking parsers clear their map after a
	 * non-empty result.
	 */
	private Map<String, Object> lunboResult; // 轮播图返回的参数
	private Map<String, Object> userJourneyResult; // 用户今日里程返回结果
	private Map<String, Object> rankResult; // 俱乐部用户返回结果
	/**
	 * Stays null when the launching intent carries no "initValues" bundle or no "clubsid" key; the
	 * ranking request then sends it as it is.
	 */
	private String clubsid; // 俱乐部id
	private ImageLoader imageLoader;
	/**
	 * Used for the user's own avatar, rounded to 23dp; updateRecomment declares a local variable
	 * with the same name, which hides this field inside that method.
	 */
	DisplayImageOptions options;
	DisplayImageOptions clubs_options;// 显示俱乐部人头像
	@ViewInject(R.id.ll_clubs_main)
	private LinearLayout ll_clubs_main;
	@ViewInject(R.id.rl_club_01)
	private RelativeLayout rl_club_01;
	@ViewInject(R.id.iv_club_01)
	private ImageView iv_club_01;
	@ViewInject(R.id.tv_club_name_01)
	private TextView tv_club_name_01;
	@ViewInject(R.id.rl_club_02)
	private RelativeLayout rl_club_02;
	@ViewInject(R.id.iv_club_02)
	private ImageView iv_club_02;
	@ViewInject(R.id.tv_club_name_02)
	private TextView tv_club_name_02;
	@ViewInject(R.id.rl_club_03)
	private RelativeLayout rl_club_03;
	@ViewInject(R.id.iv_club_03)
	private ImageView iv_club_03;
	@ViewInject(R.id.tv_club_name_03)
	private TextView tv_club_name_03;
	@ViewInject(R.id.rl_club_04)
	private RelativeLayout rl_club_04;
	@ViewInject(R.id.iv_club_04)
	private ImageView iv_club_04;
	@ViewInject(R.id.tv_club_name_04)
	private TextView tv_club_name_04;
	@ViewInject(R.id.rl_club_05)
	private RelativeLayout rl_club_05;
	@ViewInject(R.id.tv_club_name_05)
	private TextView tv_club_name_05;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setData sends the network requests before addListeners attaches the click and page
		// listeners, and responses only arrive later through the Handler; any exception in the
		// three steps goes to ExceptionUtil instead of crashing the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_ran_entrance_club);
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the pending carousel tick, because MSG_CHANGE_PHOTO reposts itself every five
		// seconds and would keep running after the activity is gone.
		handler.removeMessages(MSG_CHANGE_PHOTO);
		super.onDestroy();
	}

	@Override
	protected void setData() {
		try {

			// The club id comes from a nested bundle under "initValues", not from the intent
			// extras directly.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			// 获取俱乐部id
			if (bundle != null) {
				if (bundle.containsKey("clubsid")) {
					clubsid = bundle.getString("clubsid");
				}
			}
			tv_title.setText("跑步");
			imageLoader = ImageLoader.getInstance();
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.showImageOnFail(R.drawable.usericon_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 23)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.build();
			// Ranking avatars are rounded to 40dp, cached on disk only and decoded as RGB_565,
			// which uses less memory per pixel than the default ARGB_8888.
			clubs_options = new DisplayImageOptions.Builder()
					.cacheInMemory(false)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.showImageForEmptyUri(R.drawable.usericon_default)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 40))).build();
			progressDialog = new DialogLoad(context);
			tupianlunboList = new ArrayList<ClubThemeAndVideo>();
			menberInfoList = new ArrayList<MenberInfo>(); // 排行榜用户信息

			// 首先加载轮播图
			loadData(FLAG_REQUEST_OFFLINE_LIST_THREE);
			// 用户今日里程
			if (StringUtils.isNotEmpty(biz.getUcode())) {
				// The mileage request is skipped for a user with no ucode, so the journey block
				// keeps whatever visibility the layout gives it.
				loadData(RESULT_USER_TODAY_JOURNEY_HANDLE);
			}
			// 加载排行榜
			loadData(FLAG_REQUEST_RANK_LIST_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					finish();
				}
			});

			btn_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// All four share fields are empty strings; the Handler passed to
					// ShareUtils.showShare is the one whose case 103 reads a Platform and a result
					// code from arg1.
					String shareTitle = "";
					String shareText = "";
					String shareUrl = "";
					String shareIcon = "";
					LogUtil.i(TAG, "shareTitle-----------------" + shareTitle);
					LogUtil.i(TAG, "shareText-----------------" + shareText);
					LogUtil.i(TAG, "shareUrl-----------------" + shareUrl);
					LogUtil.i(TAG, "shareIcon-----------------" + shareIcon);
					// 分享
					ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareIcon, shareUrl, false);
				}
			});
			// Opens the full ranking page for the same club by forwarding clubsid.
			iv_club_05.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					bundle.putString("clubsid", clubsid);
					enterPage(RanRankUserActivity.class, bundle);
				}
			});
			btn_to_ran.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Starts the run screen with runtype "2" and the current club id.
					Bundle bundle = new Bundle();
					bundle.putString("runtype", "2");
					bundle.putString("clubsid", clubsid);
					enterPage(RuningActivity2.class, bundle);
				}
			});
			// 轮转图片
			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int index) {
					setCurrentDot(index);
					// Syncing current with the selected page makes the next auto-advance continue
					// from a page the user swiped to, instead of from the old counter value.
					current = vpRecommend.getCurrentItem();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Title: loadData
	 * @说明: 联网获取轮播图、个人里程及排行榜信息
	 * @param flag
	 *            标记方式
	 */
	private void loadData(int flag) {
		// A new HttpUtils is built for each request, and its default cache expiry is set to 5 *
		// 1000 ms, which is five seconds.
		HttpUtils http = new HttpUtils();
		http.configDefaultHttpCacheExpiry(5 * 1000l);
		// 对请求进行封装
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
		case FLAG_REQUEST_OFFLINE_LIST_THREE: // 首页轮播图的活动
			params.addQueryStringParameter("opttype", "21");
			params.addQueryStringParameter("type", "46");
			// MyHttpRequestCallBack posts the response to the Handler with this same flag as its
			// message code, which routes it to the matching case.
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_HOLIDAY_DESCRIPTION, params, new MyHttpRequestCallBack(handler,
					FLAG_REQUEST_OFFLINE_LIST_THREE));
			break;
		case RESULT_USER_TODAY_JOURNEY_HANDLE: // 用户今日里程
			// Only the mileage request shows the loading dialog; userJourneyResultHandle sends 102
			// to hide it once the response arrives.
			handler.sendEmptyMessage(101);
			params.addQueryStringParameter("ucode", biz.getUcode());
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_USER_TODAY_JOURNEY_URL, params, new MyHttpRequestCallBack(handler,
					RESULT_USER_TODAY_JOURNEY_HANDLE));
			break;
		case FLAG_REQUEST_RANK_LIST_HANDLE: // 查询排行榜信息
			params.addQueryStringParameter("mytype", "1");
			params.addQueryStringParameter("clubsid", clubsid);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_USER_RAN_RANK_LIST_URL, params, new MyHttpRequestCallBack(handler,
					FLAG_REQUEST_RANK_LIST_HANDLE));
			break;
		default:
			break;
		}
	}

	/**
	 * The Handler is created with no arguments while the activity is being constructed, so it runs
	 * on that thread's looper, and every view update below happens there.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case FLAG_REQUEST_OFFLINE_LIST_THREE: // 获取轮播图信息
					// A null obj is logged as nothing and left to offlineListResultHandle, which
					// shows the network toast for it.
					lunboResult = (Map<String, Object>) msg.obj;
					if (lunboResult != null) {
						LogUtil.i(TAG, "轮播图数据" + lunboResult.toString());
					}
					// 对轮播图返回数据进行处理
					offlineListResultHandle();
					break;
				case RESULT_USER_TODAY_JOURNEY_HANDLE: // 用户今日里程
					userJourneyResult = (Map<String, Object>) msg.obj;
					if (userJourneyResult != null) {
						LogUtil.i(TAG, "个人里程信息" + userJourneyResult.toString());
					}
					userJourneyResultHandle();
					break;
				case FLAG_REQUEST_RANK_LIST_HANDLE: // 排行榜信息
					rankResult = (Map<String, Object>) msg.obj;
					if (rankResult != null) {
						LogUtil.i(TAG, "rankResult" + rankResult.toString());
					}
					rankResultHandle();
					break;
				case MSG_CHANGE_PHOTO: // 轮播图片
					// With three pages, starting at current 0, the ticks select pages 0, 1 and 2
					// while current rises to 3; the next tick finds 3 not below 3, resets current
					// to 0 and selects page 0.
					if (current < views.size()) {
						vpRecommend.setCurrentItem(current++);
					} else {
						current = 0;
						vpRecommend.setCurrentItem(0);
					}
					// 每5秒钟发送一次消息
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;
				case 101: // 显示加载框
					// The isShowing checks keep 101 and 102 from showing the dialog twice or
					// dismissing a hidden one.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102: // 隐藏加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 103:
					Platform platform = (Platform) msg.obj;
					// arg1 values 1, 2 and 3 give the success, error and cancel toasts; only
					// success is also recorded through AnalysisTools.
					switch (msg.arg1) {
					case 1:
						// 分享成功
						Tools.showInfo(context, "分享成功");
						AnalysisTools.shareSuccess(context, "28", "0", biz.getUcode(), "");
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

				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	/**
	 * 
	 * @Title: offlineListResultHandle
	 * @说明：对轮播图返回结果进行剥离
	 */
	private void offlineListResultHandle() {
		try {
			if (lunboResult == null || "".equals(lunboResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			// This endpoint reports success with code "1", while the mileage and ranking endpoints
			// use "200"; any other code leaves the carousel unchanged with no message.
			if ("1".equals(lunboResult.get("code"))) {

				Map<String, Object> lunboRows = (Map<String, Object>) lunboResult.get("data");
				List<Map<String, Object>> lunboSummitList = (List<Map<String, Object>>) lunboRows.get("Rows");
				// Old items are cleared only when the response has at least one row, so an empty
				// Rows list keeps the previous carousel items.
				if (lunboSummitList.size() > 0) {
					lunboResult.clear();
					tupianlunboList.clear();
				}
				for (int i = 0; i < lunboSummitList.size(); i++) {
					Map<String, Object> map = lunboSummitList.get(i);
					ClubThemeAndVideo clubs = new ClubThemeAndVideo();
					String iurl = StringUtils.toString(map.get("icon"));
					String content = StringUtils.toString(map.get("content"));
					String url = StringUtils.toString(map.get("url"));
					if (!url.startsWith("http")) {
						url = "http://" + url;
					}
					clubs.setIcon(iurl);
					clubs.setContent(content);
					clubs.setUrl(url);
					tupianlunboList.add(clubs);
				}
				showView();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Title: showView
	 * @说明: 进行界面显示
	 */
	private void showView() {
		try {
			// Only the first item's icon is checked; if it is empty, the whole carousel block is
			// hidden even when later items have icons.
			if (tupianlunboList.size() == 0 || StringUtils.isEmpty(tupianlunboList.get(0).getIcon())) {
				ic_main_recommend.setVisibility(View.GONE);
			} else {
				updateRecomment();
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Title: updateRecomment
	 * @说明: 更新轮播图推荐模块
	 */
	private void updateRecomment() {
		try {
			ic_main_recommend.setVisibility(View.VISIBLE);
			// The lists are reused on a reload, and old dots are removed from llRecommend before
			// the list is cleared so that dots from earlier loads don't pile up.
			if (views == null) {
				views = new ArrayList<ImageView>();
			} else {
				views.clear();
			}

			if (dots == null) {
				dots = new ArrayList<ImageView>();
			} else {
				for (int i = 0; i < dots.size(); i++) {
					llRecommend.removeView(dots.get(i));
				}
				dots.clear();
			}

			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

			for (int i = 0; i < tupianlunboList.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(tupianlunboList.get(i).getIcon(),
						imageView, options);
				// The listener needs a final copy of the index to look up the item that was
				// tapped.
				final int j = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// A tap does nothing when the item's URL is empty; otherwise the item's
						// content is passed as the share title to the browser page.
						if (!StringUtils.isNotEmpty(tupianlunboList.get(j)
								.getUrl())) {
							return;
						}
						Bundle bundle = new Bundle();
						bundle.putString("shareTitle", tupianlunboList.get(j)
								.getContent());
						enterBrowserPage(bundle, tupianlunboList.get(j)
								.getUrl()
						);
						LogUtil.i(TAG,
								"url:"
										+ tupianlunboList.get(j)
												.getUrl()
										+ "---shareTitle:"
										+ tupianlunboList.get(j)
												.getContent());
					}
				});

				views.add(imageView);
				// 添加每张图片的点点
				ImageView dot = new ImageView(context);
				dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				dot.setImageResource(R.drawable.dot);
				// Each dot is 8dp square with a 3dp margin on every side.
				android.widget.LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
				dot.setLayoutParams(lpIv);
				dots.add(dot);
				// With a single image, its dot is created but never added to the layout, and the
				// list is cleared at the end, so no indicator shows for one picture.
				if (tupianlunboList.size() != 1) {
					llRecommend.addView(dot);
				}
				dots.get(i).setEnabled(true);
			}
			// Page 0 starts as the current page, so its dot is disabled before the adapter is set.
			currentIndex = 0;
			dots.get(currentIndex).setEnabled(false);
			if (tupianlunboList.size() == 1) {
				dots.clear();
			}

			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
					vpRecommend, views);
			vpRecommend.setAdapter(adapter);
			// The auto-advance loop is started only when the pager reports more than one child
			// right after its adapter is set.
			if (vpRecommend.getChildCount() > 1) {
				// 每5秒钟发送一次消息
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 
	 * @Title: setCurrentDot
	 * @说明:设置轮播图滚动时候的标志
	 */

	private void setCurrentDot(int positon) {
		// A call is ignored if the position is outside views or is already current. Moving from
		// page 0 to 2 disables dot 2, enables dot 0 and sets currentIndex to 2.
		if (positon < 0 || positon > views.size() - 1
				|| currentIndex == positon) {
			return;
		}
		dots.get(positon).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = positon;
	}

	/**
	 * 
	 * @Title: userJourneyResultHandle
	 * @说明: 用户本日所有跑的里程
	 */
	private void userJourneyResultHandle() {
		try {
			// The dialog is hidden before the result is checked, so it closes on failure as well
			// as on success.
			handler.sendEmptyMessage(102);
			if (userJourneyResult == null || "".equals(userJourneyResult)) {
				rl_user_journey.setVisibility(View.GONE);
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			// A success code with no data hides the journey block without a toast, while any other
			// code hides it and shows a failure toast.
			if ("200".equals(userJourneyResult.get("code"))) {
				Map<String, Object> map = (Map<String, Object>) userJourneyResult.get("data");
				if (map != null && !"".equals(map)) {
					// 显示个人里程
					showUserJourneyView(map);
				} else {
					rl_user_journey.setVisibility(View.GONE);
				}
			} else {
				rl_user_journey.setVisibility(View.GONE);
				Tools.showInfo(context, "加载个人信息失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	* 
	* @Title: showUserJourneyView
	* @param map 个人里程数据
	*/
	private void showUserJourneyView(Map<String, Object> map) {
		try {
			rl_user_journey.setVisibility(View.VISIBLE);
			tv_journey_today.setText(StringUtils.toDouble(map.get("total_mileage")) + "");
			tv_user_name.setText(StringUtils.toString(map.get("nickname")));
			// 显示头像
			imageLoader.displayImage(StringUtils.getImgUrl(StringUtils.toString(map
					.get("sicon"))), iv_user, options);
			rl_user_journey.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// The whole journey block opens the user's own ranking page.
					enterPage(MyCenterRanRankActivity.class);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Title: rankResultHandle
	 * @说明：俱乐部排行榜单
	 */
	private void rankResultHandle() {
		try {
			// When there is no response, both ranking containers are hidden along with the toast.
			if (rankResult == null || "".equals(rankResult)) {
				ll_ran_rank.setVisibility(View.GONE);
				ll_clubs_main.setVisibility(View.GONE);
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			if ("200".equals(rankResult.get("code"))) {
				Map<String, Object> map = (Map<String, Object>) rankResult.get("data");
				// The previous members are cleared only if there were any; the first response
				// appends to the empty list created in setData.
				if (menberInfoList != null && menberInfoList.size() > 0) {
					menberInfoList.clear();
					rankResult.clear();
				}
				List<Map<String, Object>> list = (List<Map<String, Object>>) map.get("listClubsUserTotalMileage");
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> m = list.get(i);
					MenberInfo menberInfo = new MenberInfo();
					menberInfo.setNickname(StringUtils.toString(m.get("nickname")));
					menberInfo.setTotalmileage(StringUtils.toDouble(m.get("totalmileage")) + "");
					menberInfo.setIcon(StringUtils.toString(m.get("icon")));
					// userid is passed through StringUtils.toInt and stored as text.
					menberInfo.setUserid(StringUtils.toInt(m.get("userid")) + "");
					menberInfo.setUcode(StringUtils.toString(m.get("ucode")));
					// Every row is parsed, but only indexes 0 to 3 are kept, so a ten-row ranking
					// leaves four members for the four slots.
					if (i < 4) {
						menberInfoList.add(menberInfo);
					}
				}
				showRankViews(menberInfoList);
			} else {
				ll_ran_rank.setVisibility(View.GONE);
				ll_clubs_main.setVisibility(View.GONE);
				Tools.showInfo(context, "加载排行榜列表失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * @Title: showRankViews
	 * @说明: 显示排行榜前四名用户
	 */
	private void showRankViews(final List<MenberInfo> infos) {
		// An empty list makes the four slots invisible but doesn't change the visibility of
		// ll_ran_rank or ll_clubs_main.
		if (infos == null || infos.size() <= 0) {
			rl_club_01.setVisibility(View.INVISIBLE);
			rl_club_02.setVisibility(View.INVISIBLE);
			rl_club_03.setVisibility(View.INVISIBLE);
			rl_club_04.setVisibility(View.INVISIBLE);
			return;
		}
		ll_ran_rank.setVisibility(View.VISIBLE);
		ll_clubs_main.setVisibility(View.VISIBLE);
		// Each deeper slot is filled only when the list is longer than its index. With two
		// members, slots one and two are shown and slots three and four are made invisible, so
		// stale entries from an earlier load don't stay on screen.
		if (infos.size() > 0) {
			rl_club_01.setVisibility(View.VISIBLE);
			imageLoader.displayImage(StringUtils.getImgUrl(infos.get(0).getIcon()), iv_club_01, clubs_options);
			tv_club_name_01.setText(infos.get(0).getNickname());
			// A member with an empty nickname is shown under a fixed placeholder label instead of
			// a blank name.
			if (infos.get(0).getNickname().equals("")) {
				tv_club_name_01.setText("能go网友");
			} else {
				tv_club_name_01.setText(infos.get(0).getNickname());
			}
			rl_club_01.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Bundle bundle = new Bundle();
					// The listener captures the final infos list and opens that member's profile
					// page by ucode.
					bundle.putString("ucode", infos.get(0).getUcode());
					enterPage(HisCenterActivity.class,bundle);
				}
			});
			if (infos.size() > 1) {
				rl_club_02.setVisibility(View.VISIBLE);
				imageLoader.displayImage(StringUtils.getImgUrl(infos.get(1)
						.getIcon()), iv_club_02, clubs_options);
				tv_club_name_02.setText(infos.get(1).getNickname());
				if (infos.get(1).getNickname().equals("")) {
					tv_club_name_02.setText("能go网友");
				} else {
					tv_club_name_02.setText(infos.get(1).getNickname());
				}
				rl_club_02.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Bundle bundle = new Bundle();
						bundle.putString("ucode", infos.get(1).getUcode());
						enterPage(HisCenterActivity.class,bundle);

					}
				});
				if (infos.size() > 2) {
					rl_club_03.setVisibility(View.VISIBLE);
					imageLoader.displayImage(
							StringUtils.getImgUrl(infos.get(2).getIcon()),
							iv_club_03, clubs_options);
					tv_club_name_03.setText(infos.get(2).getNickname());
					if (infos.get(2).getNickname().equals("")) {
						tv_club_name_03.setText("能go网友");
					} else {
						tv_club_name_03.setText(infos.get(2).getNickname());
					}
					rl_club_03.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Bundle bundle = new Bundle();
							bundle.putString("ucode", infos.get(2).getUcode());
							enterPage(HisCenterActivity.class,bundle);

						}
					});
					if (infos.size() > 3) {
						rl_club_04.setVisibility(View.VISIBLE);
						imageLoader.displayImage(
								StringUtils.getImgUrl(infos.get(3).getIcon()),
								iv_club_04, clubs_options);
						tv_club_name_04.setText(infos.get(3).getNickname());
						if (infos.get(3).getNickname().equals("")) {
							tv_club_name_04.setText("能go网友");
						} else {
							tv_club_name_04.setText(infos.get(3).getNickname());
						}
						rl_club_04.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Bundle bundle = new Bundle();
								bundle.putString("ucode", infos.get(3).getUcode());
								enterPage(HisCenterActivity.class,bundle);

							}
						});
					} else {
						rl_club_04.setVisibility(View.INVISIBLE);
					}
				} else {
					rl_club_03.setVisibility(View.INVISIBLE);
					rl_club_04.setVisibility(View.INVISIBLE);
				}
			} else {
				rl_club_02.setVisibility(View.INVISIBLE);
				rl_club_03.setVisibility(View.INVISIBLE);
				rl_club_04.setVisibility(View.INVISIBLE);
			}
		} else {
			rl_club_01.setVisibility(View.INVISIBLE);
			rl_club_02.setVisibility(View.INVISIBLE);
			rl_club_03.setVisibility(View.INVISIBLE);
			rl_club_04.setVisibility(View.INVISIBLE);
		}

	}

}
