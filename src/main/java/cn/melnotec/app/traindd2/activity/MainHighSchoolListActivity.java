/*
 * Shows a searchable, paged list of high schools beneath an auto-advancing image carousel, with
 * pull-down refresh and pull-up paging. setData reads the launch extras, builds the list adapter
 * and sends two requests through loadData. The responses come back as messages on the shared
 * handler, which also drives the progress dialog, the refresh indicator and the carousel timer.
 * The list path keeps pageNo, schools and isMore in step, while the carousel path rebuilds the
 * pager pages and indicator dots and sends each tapped image to a screen chosen by its opttype.
 * addListeners must run after setData, because it attaches a listener to the adapter that setData
 * creates.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.ClubThemeAndVideo;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.School_entity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainHighSchoolListAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:MainHighSchoolListActivity.
 * </p>
 * <p>
 * Description:高校列表.
 * </p>
 * 
 */
public class MainHighSchoolListActivity extends BaseBackActivity {

	/**
	 * Log tag for the request URLs and response dumps written with LogUtil.
	 */
	private static final String TAG = "MainHighSchoolListActivity";
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private TextView tv_title;
	@ViewInject(R.id.et_search)
	private EditText et_search;

	// 推荐
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend;
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;

	@ViewInject(R.id.lv_schools_list)
	private NoScrollListView lvSchoolList;

	// 下拉刷新
	@ViewInject(R.id.pull_main_update)
	private PullToRefreshScrollView pull_main_update;
	/**
	 * Inner ScrollView of the pull-to-refresh wrapper, taken from getRefreshableView in setData.
	 */
	private ScrollView mainScrollView;
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;

	/**
	 * This value, 3 below and MSG_CHANGE_PHOTO (2) are all message codes on the same handler,
	 * alongside 101, 102 and 104, so every one of them must stay distinct.
	 */
	private static final int FLAG_MAIN_SCHOOLS_LIST_REQUEST = 1;
	private static final int FLAG_REQUEST_OFFLINE_LIST_THREE = 3;

	/**
	 * One-based page index sent as currentPage. It is reset to 1 for a refresh or a new search,
	 * raised by a pull-up, and stepped back when a later page fails.
	 */
	private int pageNo = 1;

	/**
	 * Backing list shared with schoolListAdapter: replaced when page 1 arrives, appended to for
	 * later pages.
	 */
	private List<School_entity> schools;
	private MainHighSchoolListAdapter schoolListAdapter;

	private DialogLoad progressDialog;

	/**
	 * Latest school-list response map from the message object, or null when none arrived.
	 */
	private Map<String, Object> schoolsResult;
	// 是否能加载更多
	private boolean isMore = false;
	// 操作限制标志
	private boolean oprateLimitFlag = false;
	/**
	 * Latest carousel response map. It is cleared once its items have been copied out.
	 */
	private Map<String, Object> lunboResult;

	// 轮播点
	private List<ImageView> dots;
	/**
	 * One page view per carousel item. dots holds the matching indicator at the same index.
	 */
	private List<ImageView> views;
	private List<ClubThemeAndVideo> tupianlunboList;

	// 轮播当前点
	private int currentIndex = 0;

	/**
	 * Page the carousel timer shows next, also synced from onPageSelected.
	 */
	private int current = 0;
	private final static int PHOTO_CHANGE_TIME = 5000;
	private final static int MSG_CHANGE_PHOTO = 2;

	/**
	 * Shows the empty-list text and images for no data or no network.
	 */
	private ListViewEmptyUtils listViewEmptyUtils;
	/**
	 * Search text from et_search. While it is non-empty, every later list request, including
	 * pulls, is filtered by it.
	 */
	private String keyWordSchool;

	// 从哪个界面进来
	private String frompage;
	/**
	 * Optional screen title from the "initValues" extras. The default string resource is used when
	 * it is empty.
	 */
	private String title;
	/**
	 * Id filter sent with list requests only when frompage is "1".
	 */
	private String ids;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each step's failure is passed to ExceptionUtil, so an error leaves a partly set-up
		// screen rather than ending the activity.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_main_high_school_list);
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
			// 关闭侧滑返回
			setSwipeBackEnable(false);
			// All three launch values are optional. A missing key leaves the field null, and list
			// requests then carry neither an ids nor a citycode filter.
			Bundle extra = getIntent().getBundleExtra("initValues");
			if (extra != null) {
				if (extra.containsKey("title")) {
					title = extra.getString("title");
				}
				if (extra.containsKey("ids")) {
					ids = extra.getString("ids");
				}
				if (extra.containsKey("frompage")) {
					frompage = extra.getString("frompage");
				}
			}
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText(R.string.MainHighSchoolListActivity);
			}
			// 不让pullscrollview获取焦点
			pull_main_update.setFocusable(false);

			// 下拉刷新
			pull_main_update.setMode(PullToRefreshBase.Mode.BOTH);
			// Captured after the mode is set to BOTH, which lets the same view serve pull-down
			// refresh and pull-up paging.
			mainScrollView = pull_main_update.getRefreshableView();

			listViewEmptyUtils = new ListViewEmptyUtils(context, lvSchoolList);
			// 加载进度框
			progressDialog = new DialogLoad(context);

			// 轮播图片
			tupianlunboList = new ArrayList<ClubThemeAndVideo>();

			// 列表
			schools = new ArrayList<School_entity>();
			// The adapter keeps the same schools list that the result handler fills.
			schoolListAdapter = new MainHighSchoolListAdapter(context, schools);
			lvSchoolList.setAdapter(schoolListAdapter);

			// 加载页列表
			pageNo = 1;
			// 请求轮播图片
			loadData(FLAG_REQUEST_OFFLINE_LIST_THREE);
			// 加载页列表
			loadData(FLAG_MAIN_SCHOOLS_LIST_REQUEST);

			// 进入刷新状态
			pull_main_update.setRefreshing(false);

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

			// 输入框输入完成
			et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					// False lets the editor keep its default handling when the key is not send or
					// enter, or when the text is empty.
					boolean onAction = false;
					// 按下发送键或回车键
					if (actionId == EditorInfo.IME_ACTION_SEND
							|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
						// Stored before the empty check, so submitting an empty box sends no
						// request but drops the filter from later pulls.
						keyWordSchool = et_search.getText().toString();
						if (StringUtils.isEmpty(keyWordSchool)) {
							Tools.showInfo(context, "请输入要搜索的内容");
						} else {
							pageNo = 1;
							// Shows the loading dialog. Message 102 from schoolsResultHandle
							// dismisses it.
							handler.sendEmptyMessage(101);
							loadData(FLAG_MAIN_SCHOOLS_LIST_REQUEST);
							onAction = true;
						}
					}
					return onAction;
				}
			});

			// 设置列表条目点击事件
			schoolListAdapter
					.setOnItemClickListener(new MainHighSchoolListAdapter.OnItemClickListener() {

						@Override
						public void ItemClickListener(School_entity item,
								int position) {
							Bundle extra = new Bundle();
							// The detail screen receives only the school id as a string.
							extra.putString("id", item.getID());
							enterPage(MySchool_Detail.class, extra);
						}
					});

			// 上下拉监听
			pull_main_update
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							try {
								// 重置页数
								pageNo = 1;
								loadData(FLAG_MAIN_SCHOOLS_LIST_REQUEST);
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ScrollView> refreshView) {
							try {

								// isMore comes from the last page's total. When nothing is left,
								// 104 is posted so the pull-up indicator closes even though no
								// request is sent.
								if (isMore) {
									pageNo++;
									loadData(FLAG_MAIN_SCHOOLS_LIST_REQUEST);
								} else {
									Tools.showInfo(context, R.string.no_more);
									handler.sendEmptyMessage(104);
								}
							} catch (Exception e) {
								ExceptionUtil.handle(e);
							}
						}
					});

			// 图片翻页触发的监听器
			vpRecommend
					.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

						public void onPageSelected(final int arg0) {
							setCurrentDot(arg0);
							// Keeps the timer's position in step with manual swipes.
							current = vpRecommend.getCurrentItem();
						}

						public void onPageScrolled(int arg0, float arg1, int arg2) {
						}

						public void onPageScrollStateChanged(int arg0) {
						}
					});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 联网加载数据
	 * 
	 * @param flag
	 */
	private void loadData(int flag) {

		// A new HttpUtils is made for each call, with responses cached for only 500 ms, so
		// repeated pulls reach the server.
		HttpUtils http = new HttpUtils();
		// 设置当前请求的缓存时间(毫秒)
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();

		switch (flag) {
		case FLAG_MAIN_SCHOOLS_LIST_REQUEST:

			// frompage "1" filters by the passed ids and "2" filters by the user's city code. Any
			// other value sends neither filter.
			if ("1".equals(frompage)) {
				params.addBodyParameter("ids", ids);
			} else if ("2".equals(frompage)) {
				params.addBodyParameter("citycode", biz.getCitycode());
			}

			if (StringUtils.isNotEmpty(keyWordSchool)) {
				params.addBodyParameter("school_name", keyWordSchool);
			}
			params.addBodyParameter("currentPage", String.valueOf(pageNo));
			// Page size of 20, which isMore later checks against the server total.
			params.addBodyParameter("showCount", String.valueOf(20));
			LogUtil.i(TAG,
					Tools.getRequstUrl(params, RequestConstant.REQUEST_ALL_SCHOOL));
			// 发送请求
			http.send(HttpRequest.HttpMethod.POST,
					RequestConstant.REQUEST_ALL_SCHOOL, params,
					new MyHttpRequestCallBack(handler,
							FLAG_MAIN_SCHOOLS_LIST_REQUEST));
			break;

		case FLAG_REQUEST_OFFLINE_LIST_THREE:

			// The carousel request sends the common parameters and no paging, with its result
			// tagged by code 3.
			http.send(HttpRequest.HttpMethod.GET,
					RequestConstant.REQUEST_MAIN_RECOMMEND_SCHOOL_LUNBO_URL,
					params, new MyHttpRequestCallBack(handler,
							FLAG_REQUEST_OFFLINE_LIST_THREE));
			break;

		default:
			break;
		}
	}

	/**
	 * Runs on the main thread, so the request callbacks and the timer all update views here. The
	 * switch routes by msg.what.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 101:
					// The isShowing checks make repeated 101 or 102 messages harmless.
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
					// Ends the pull indicator whether it came from a pull-down, a pull-up or the
					// initial setRefreshing.
					pull_main_update.onRefreshComplete();

					break;

				case FLAG_REQUEST_OFFLINE_LIST_THREE:
					// The callback passes the parsed response map as obj, or null, which the
					// result method treats as a network failure.
					lunboResult = (Map<String, Object>) msg.obj;
					if (lunboResult != null) {
						// 把返回的数据显示
						LogUtil.i(TAG, "轮播图数据" + lunboResult.toString());
					}
					offlineListResultHandle();

					break;

				case FLAG_MAIN_SCHOOLS_LIST_REQUEST:

					schoolsResult = (Map<String, Object>) msg.obj;
					if (schoolsResult != null) {

						LogUtil.i(TAG, "schoolsResult：" + schoolsResult.toString());
					}
					schoolsResultHandle();

					break;

				case MSG_CHANGE_PHOTO:
					// Shows the page at current and moves on while current is below the page
					// count, otherwise returns to the first page. Each run re-posts itself after
					// PHOTO_CHANGE_TIME (5000 ms), so the loop continues until onDestroy drops
					// pending messages.
					if (current < views.size()) {
						vpRecommend.setCurrentItem(current++);
					} else {
						current = 0;
						vpRecommend.setCurrentItem(0);
					}
					// 延迟5秒，然后自动轮播到下一张图片
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
							PHOTO_CHANGE_TIME);
					break;

				default:
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};

	private void offlineListResultHandle() {

		try {
			if (lunboResult != null && !"".equals(lunboResult)) {

				// Only code "200" is handled. Any other code leaves the carousel as it was, with
				// no message shown.
				if ("200".equals(lunboResult
						.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) lunboResult
							.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data
							.get("listCarouse");
					// Old items are cleared only when the new list has entries. With an empty list
					// the old items stay and showView still rebuilds from them.
					if (list.size() > 0) {
						lunboResult.clear();
						tupianlunboList.clear();
					}
					for (int i = 0; i < list.size(); i++) {

						Map<String, Object> item = list.get(i);
						ClubThemeAndVideo club = new ClubThemeAndVideo();
						String content = StringUtils.toString(item
								.get("content"));
						String icon = StringUtils.toString(item.get("icon"));
						int opttype = StringUtils.toInt(item.get("opttype"));
						String objid = StringUtils.toString(item.get("objid"));
						String url = StringUtils.toString(item.get("url"));

						if (!url.startsWith("http")) {
							url = "http://" + url;
						}

						club.setContent(content);
						club.setIcon(icon);
						club.setOpttype(opttype);
						club.setId(objid);
						club.setUrl(url);

						tupianlunboList.add(club);

					}
					// 展示内容
					showView();

				}
			} else {
				Tools.showInfo(context, "网络不给力啊！");
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 首页主要内容
	 */
	private void showView() {
		try {
			// The carousel appears only when the first item has an icon, otherwise the whole
			// recommend block is hidden.
			if (tupianlunboList.size() != 0
					&& !StringUtils
							.isEmpty(tupianlunboList.get(0).getIcon())) {
				updateRecomment();
			} else {
				ic_main_recommend.setVisibility(View.GONE);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 更新推荐界面
	 */
	private void updateRecomment() {
		try {
			ic_main_recommend.setVisibility(View.VISIBLE);

			// The lists are reused across reloads. Old dots are removed from llRecommend first, so
			// a second response does not stack extra indicators.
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

			// The default drawable covers loading, an empty address and a failed load, and images
			// are cached in memory and on disk.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.recommend_default)
					.showImageForEmptyUri(R.drawable.recommend_default)
					.showImageOnFail(R.drawable.recommend_default)
					.cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();

			for (int i = 0; i < tupianlunboList.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(
						StringUtils.getImgUrl(tupianlunboList.get(i).getIcon()),
						imageView, options);
				// Copied into a final local so each click listener reads its own item from
				// tupianlunboList.
				final int position = i;
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Bundle extras = new Bundle();

						ClubThemeAndVideo item = tupianlunboList.get(position);
						int opttype = item.getOpttype();
						// opttype picks the destination screen, and any value not listed below
						// does nothing on tap. Type 11 opens the item's address in the in-app
						// browser.
						if (11 == opttype) {
							// 网页
							Bundle webExtras = new Bundle();

							webExtras.putString("shareTitle", item.getContent());
							webExtras.putString("objids", item.getId());

							String url = item.getUrl();// 跳转h5的url
							LogUtil.i(TAG, "首页跳转h5的处理前的url---" + url);
							// Addresses for this page get the user's ucode appended, plus frompage
							// "2" and a fixed share text in the browser extras.
							if (item.getUrl().contains(
									"c=community&m=keyscholarship")) {// 一键申请奖学金h5
								url = url + "&ucode="
										+ biz.getUcode();
								// 一键申请奖学金分享特定的文字
								webExtras.putString("frompage", "2");
								webExtras.putString("shareText",
										"真的假不了！好团长的新助手，能go助你社团经费，活动赞助一建搞定！");
								LogUtil.i(TAG, "首页跳转h5的一键申请奖学金的url---" + url);
							} else {
								LogUtil.i(TAG, "首页跳转h5url---" + url);
							}

							enterBrowserPage(webExtras, url);
						} else if (14 == opttype) {
							// 推荐社团列表
							Bundle listExtras = new Bundle();
							listExtras.putString("title", item.getContent());
							listExtras.putString("objids", item.getId());
							enterPage(MainRecommendClubsListActivity.class,
									listExtras);
						} else if (15 == opttype) {
							// 社团详情
							Club club = new Club();
							club.setClubId(item.getId());
							Bundle clubExtras = new Bundle();
							clubExtras.putSerializable("clubInfo", club);

							Intent clubGetChiefClubIntent = new Intent(context,
									ClubDetailActivity.class);
							clubGetChiefClubIntent.putExtras(clubExtras);
							startActivity(clubGetChiefClubIntent);
						} else if (16 == opttype) {
							extras = new Bundle();
							extras.putString("icon", item.getIcon());
							extras.putString("id", item.getId());
							extras.putString("content", item.getContent());
							extras.putString("url", item.getUrl());
							enterPage(BigGameRecommedListActivity.class,
									extras);
						} else if (17 == opttype) {
							// 大赛详情
							BigGameInfo bigGame = new BigGameInfo();
							bigGame.setTid(item.getId());
							extras.putSerializable("bgitem", bigGame);
							enterPage(BigGameDetailActivity1.class, extras);
						} else if (25 == opttype) {

							extras.putString("activitieid", item.getId());
							enterPage(ActionDetail3.class, extras);
						} else if (28 == opttype) {
							extras.putString("activeids", item.getId());
							extras.putString("title", item.getContent());
							extras.putString("frompage", "1");
							enterPage(MainMoreActivesActivity.class, extras);

						} else if (43 == opttype) {
							// 创奖学金列表页
							extras.putString("ids", item.getId());
							extras.putString("title", item.getContent());
							enterPage(PrePayRewardListActivity2.class, extras);
						} else if (44 == opttype) {
							// 领取单个奖学金详情
							Coupon createCoupon = new Coupon();

							createCoupon.setCouponsid(item.getId());
							extras.putSerializable("couponIntent", createCoupon);
							enterPage(HappyNewYearScholarshipActivity2.class,
									extras);
						} else if (58 == opttype) {
							// 以四级标志查询收奖学金列表页
							extras.putString("title", item.getContent());
							extras.putString("pcode", item.getId());
							enterPage(SixSortRewardListActivity.class, extras);
						} else if (66 == opttype) {
							// 实践奖学金列表页
							extras.putString("ids", item.getId());
							extras.putString("title", item.getContent());
							enterPage(MainRecommendShiJianRewardListActivity.class,
									extras);
						} else if (67 == opttype) {
							// 领取单个实践奖学金详情
							Coupon couponIntent = new Coupon();
							couponIntent.setCouponsid(item.getId());
							// The item's video_sicon doubles as the category code: it is stored on
							// the coupon and, parsed to an int, picks the detail screen.
							couponIntent.setCategorypcode(item.getVideo_sicon());
							couponIntent.setCategoryccode(item.getVideo());
							extras.putSerializable("couponIntent",
									couponIntent);

							extras.putString("couponsid", item.getId());
							int category = StringUtils.toInt(item
									.getVideo_sicon());
							showWhichShiJianDetail(category, extras);
						}
					}
				});
				// The page view's index in views matches the item's index in tupianlunboList,
				// which the click handler relies on.
				views.add(imageView);

				ImageView imageDot = new ImageView(context);
				imageDot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				imageDot.setImageResource(R.drawable.dot);

				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8),
						DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3));
				imageDot.setLayoutParams(lpIv);
				dots.add(imageDot);

				// With a single item its dot is created but never added to the layout.
				if (tupianlunboList.size() != 1) {
					llRecommend.addView(imageDot);
				}

				dots.get(i).setEnabled(true);

			}
			currentIndex = 0;
			// The selected dot is marked by the disabled state and every other dot stays enabled.
			// setCurrentDot moves that state.
			dots.get(currentIndex).setEnabled(false);

			// 如果只有一个广告则取消底部点
			if (tupianlunboList.size() == 1) {
				// This runs after the first dot has been marked. Emptying the list leaves no dots
				// for a single image.
				dots.clear();
			}
			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
					vpRecommend, views);
			vpRecommend.setAdapter(adapter);
			// 如果是多图则发消息翻页，否则不发
			if (vpRecommend.getChildCount() > 1) {
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,
						PHOTO_CHANGE_TIME);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 设置当前轮播点
	 */
	private void setCurrentDot(int position) {
		// Ignores out-of-range positions and reselecting the current dot, so at most one dot is
		// disabled at a time.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;

	}

	private void schoolsResultHandle() {

		try {
			// The dialog and refresh indicator are closed first, on success and failure alike.
			oprateLimitFlag = false;
			handler.sendEmptyMessage(104);
			handler.sendEmptyMessage(102);

			if (schoolsResult != null && !"".equals(schoolsResult)) {

				if ("200".equals(schoolsResult
						.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) schoolsResult
							.get("data");

					// Only page 1 clears the list. Later pages append to it.
					if (pageNo == 1) {
						if (schools != null && schools.size() > 0) {
							schools.clear();
						}
					}
					int total = StringUtils.toInt(data.get("total"));
					// A total of 0 sets the empty-list text and image, and the loop below then
					// adds nothing.
					if (total == 0) {
						listViewEmptyUtils.setEmptyTextAndImage("还没有高校哦！",
								R.drawable.no_data);
					}
					List<Map<String, Object>> schoolList = (List<Map<String, Object>>) data
							.get("schoollist");

					for (int i = 0; i < schoolList.size(); i++) {

						Map<String, Object> item = schoolList.get(i);

						// Numeric fields pass through toInt and back to text, so CLUBSNUM, ID and
						// MEMBERSNUM are stored as normalized integer strings.
						School_entity school_entity = new School_entity();
						// 活动数量
						String actnum = StringUtils.toString(item
								.get("ACTNUM"));
						// 学校名称
						String name = StringUtils.toString(item.get("NAME"));
						// 总社团数
						int clubsnum = StringUtils.toInt(item.get("CLUBSNUM"));
						// 创建时间
						String createtime = StringUtils.toString(item
								.get("CREATETIME"));
						// 城市
						String city = StringUtils
								.toString(item.get("CITYCODE"));
						// 头衔
						String descript = StringUtils.toString(item
								.get("DESCRIPT"));
						// 图标
						String icon = StringUtils.toString(item.get("ICON"));
						// 奖学金
						String couponsnum = StringUtils.toString(item
								.get("COUPONSNUM"));
						// 内容
						String content = StringUtils.toString(item
								.get("CONTENT"));

						// ID
						int iD = StringUtils.toInt(item.get("ID"));
						// 城市名称
						String cityNames = StringUtils.toString(item
								.get("CITYNAMES"));
						// 会员总数
						int membersNum = StringUtils.toInt(item
								.get("MEMBERSNUM"));
						// 区域代码
						String areaCode = StringUtils.toString(item
								.get("AREACODE"));

						// 活动数量
						school_entity.setACTNUM(actnum);
						// 学校名称
						school_entity.setNAME(name);
						// 总社团数
						school_entity.setCLUBSNUM("" + clubsnum);
						// 创建时间
						school_entity.setCREATETIME(createtime);
						// 城市
						school_entity.setCITYCODE(city);
						// 头衔
						school_entity.setDESCRIPT(descript);
						// 图标
						school_entity.setICON(icon);

						// 奖学金数量
						school_entity.setCOUPONSNUM(couponsnum);

						// 内容
						school_entity.setCONTENT(content);

						// ID
						school_entity.setID("" + iD);
						// 城市名称
						school_entity.setCITYNAMES(cityNames);
						// 会员总数
						school_entity.setMEMBERSNUM("" + membersNum);
						// 区域代码
						school_entity.setAREACODE(areaCode);

						schools.add(school_entity);

					}

					LogUtil.i(TAG, "当列表数据条数：" + schools.size());

					// 是否可以加载下一页
					isMore = schools.size() >= total ? false : true;

					// 更新数据
					schoolListAdapter.updateData(schools);

				} else {
					// Undoes the pull-up increment, so retrying asks for the same page again.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载高校列表失败");
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				// With no response map the list shows the no-network image, and the rows already
				// loaded are kept.
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 实践奖学金的跳转
	 * 
	 * @param category
	 * @param extras
	 */
	private void showWhichShiJianDetail(int category, Bundle extras) {
		// pcode always carries the category. The code then compares two fixed addresses to choose
		// which set of category codes to match.
		extras.putString("pcode", "" + category);
		if ("http://test-api.example/".equals("http://api.example/")) {
			switch (category) {
			case 107300:
				enterPage(PinDeZhunDetailActivity.class, extras);
				break;
			case 107600:
				extras.putString("categorypcode", "" + category);
				enterPage(ProfessionalExperienceDetailActivity.class, extras);
				break;
			default:
				enterPage(ShiJianRewardDetailActivity.class, extras);
				break;
			}
		} else {

			// In this branch 108300 opens one detail screen and 108500 another with categorypcode
			// added. Any other category opens the general practice-reward detail.
			switch (category) {
			case 108300:
				enterPage(PinDeZhunDetailActivity.class, extras);
				break;
			case 108500:
				extras.putString("categorypcode", "" + category);
				enterPage(ProfessionalExperienceDetailActivity.class, extras);
				break;
			default:
				enterPage(ShiJianRewardDetailActivity.class, extras);
				break;
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every pending message, which stops the five-second carousel loop and drops
		// responses that arrive after the views are gone.
		handler.removeCallbacksAndMessages(null);
	}

}
