/*
 * Shows a monthly challenge leaderboard with a podium for the top three, a paged list of the
 * remaining users and an optional "my rank" panel, switchable between nationwide and city scope.
 * setData and the pull, popup and scope handlers call loadData, which sends GET requests whose
 * callbacks carry a flag; the Handler routes flag 10 to clubResultResultHandle and flag 5 to
 * myRankResultHandle. Those methods rebuild the shared ranks and thirdRank lists and the views.
 * The fields pageNo, isMore, isUpdate, searchFlag and month hold the paging and filter state
 * between calls, so each reload resets pageNo before calling loadData.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.HisChallengesActivity2;
import cn.melnotec.app.traindd2.adapter.MainVideoGridViewAdapter;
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
import cn.melnotec.app.view.NoScrollListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChallengeListFragment extends BaseFragment {

	private static final String TAG = "ChallengeListFragment";

	@ViewInject(R.id.scrollview_coupon)
	private PullToRefreshScrollView pullList;
	@ViewInject(value = R.id.ll_myrank)
	private LinearLayout llMyRank; // 我的排名Lin

	@ViewInject(R.id.fl_loading)
	private View flLoading; // 加载框

	@ViewInject(R.id.lv_listView)
	private NoScrollListView lv_listView; // 排名列表ListView

	private MainVideoGridViewAdapter clubAdapter; // 排名列表

	@ViewInject(R.id.tv_rank_select)
	private TextView tv_rank_select; // 月份选择

	@ViewInject(value = R.id.tv_rankmy)
	private TextView tv_rankmy; // 我的排名

	@ViewInject(value = R.id.iv_user_icon_01)
	private ImageView iv_user_icon_01; // 前三名的头像

	@ViewInject(value = R.id.iv_user_icon_02)
	private ImageView iv_user_icon_02;

	@ViewInject(value = R.id.iv_user_icon_03)
	private ImageView iv_user_icon_03;

	@ViewInject(value = R.id.tv_user_name_01)
	private TextView tv_user_name_01; // 用户名

	@ViewInject(value = R.id.tv_user_name_02)
	private TextView tv_user_name_02; // 用户名

	@ViewInject(value = R.id.tv_user_name_03)
	private TextView tv_user_name_03; // 用户名

	@ViewInject(value = R.id.tv_score_01)
	private TextView tv_score_01; // 分数

	@ViewInject(value = R.id.tv_score_02)
	private TextView tv_score_02; // 分数

	@ViewInject(value = R.id.tv_score_03)
	private TextView tv_score_03; // 分数

	@ViewInject(value = R.id.rl_01)
	private RelativeLayout rl_01; // 前三名的layout

	@ViewInject(value = R.id.rl_02)
	private RelativeLayout rl_02;

	@ViewInject(value = R.id.rl_03)
	private RelativeLayout rl_03;

	@ViewInject(R.id.iv_user_icon)
	private ImageView iv_user_icon; // 我的排名
	// 分享
	@ViewInject(R.id.tv_share)
	private TextView tv_share;// 分享

	@ViewInject(value = R.id.iv_relative1)
	RelativeLayout re_Rank_Scolr_First;

	// 添加新加布局
	@ViewInject(R.id.rel_view)
	private RelativeLayout rel_view;

	// <--- 网络请求参数 --->
	private DialogLoad progressDialog; // 可取消的进度框
	private ListViewEmptyUtils listViewEmptyUtils; // 无数据或无网络的背景
	/**
	 * Unlike the two flags below, this one is not handled by the Handler or loadData.
	 */
	private static final int FLAG_REQUEST_CLUB__ADD_SHARE_LIST = 12; // 团队添加列表每日分享
	/**
	 * Used both as the loadData switch case and as the Handler message code for the my-rank
	 * response.
	 */
	public static final int FLAG_REQUEST_MYRANK = 5; // 我的排名
	/**
	 * Used both as the loadData switch case and as the Handler message code for the leaderboard
	 * response.
	 */
	private final static int FLAG_REQUEST_CLUB_LIST = 10; // 加载团队列表
	private Map<String, Object> shareResult; // 分享需要的数据
	private Map<String, Object> myrankResult; // 我的排名信息
	private Map<String, Object> clubResult; // 获取团队结果信息

	private ScrollView scrollView;

	private PopupWindow popSearchType;

	/**
	 * Only the value 1 adds clubsid=clubId to both requests, which narrows them to one club.
	 */
	private int frompage;// 来源页面，1表示从团队内部进入
	private String clubId;// 团队ID
	private Club clubInfo;// 团队信息
	private String shareUrl;// 分享路径
	private String shareTitle;// 分享标题
	private String shareText;// 分享内容
	private String shareImageUrl;// 分享图片路径

	private String mid;// 技能ID
	private String courseid;// 课程ID
	private String categorypcode; // 根据分类查询
	private String categoryccode;// 根据子目录查询
	private int mposition = 0;
	private String mucode;

	private String keyword;
	/**
	 * Page requested by loadData; reset to 1 by every reload, incremented by pull-up, and
	 * decremented again when a later page fails to load.
	 */
	private int pageNo = 1;// 页码
	/**
	 * Recomputed after each list response by comparing ranks.size() with total; pull-up only
	 * requests another page while it is true.
	 */
	private boolean isMore = false;// 是否还有其它页
	/**
	 * Set by updateData so that the next pull-up reloads page one instead of paging; cleared by
	 * pull-down and by that pull-up.
	 */
	private boolean isUpdate = false;// 当前是否为刷新状态
	private int total;// 数据集总条数
	private Handler handler;// 用于服务器端返回数据的处理
	private final static String URL_REQUEST_CLUB_LIST = "http://api.sample.example/";// 总地址
	private String myRank;
	/**
	 * Also, showView replaces the shared options field with round avatar options, so podium icons
	 * drawn after that use them too.
	 */
	private String myIvRank;// 我的排名图片路径
	private DisplayImageOptions options;
	private int order = 0;
	private String areascode;
	private String month;// 月份
	private int state = 0;
	private List<Rank> ranks;// 所有用户

	/**
	 * Filled only on page one by initThirdItem, in rank order; its size (0 to 3) decides which
	 * podium slots get click listeners.
	 */
	private List<Rank> thirdRank = new ArrayList<Rank>();// 前三个用户信息
	private Map<String, Object> item;
	/**
	 * 0 requests the nationwide ranking and 1 the city ranking using biz.getCitycode(); set only
	 * by updateByctrl.
	 */
	private int searchFlag = 0;

	private String[] stringArray;// 下拉表数组
	private ListView lvSearch;// 下拉列表

	public ChallengeListFragment() {
		super();
		// A Handler built without a Looper binds to the constructing thread's looper, so response
		// handling and view updates run on that thread. Codes 101 and 102 use progressDialog,
		// which exists only after setData has run.
		handler = new Handler() {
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
					// 加载我的排名
					case FLAG_REQUEST_MYRANK:
						myrankResult = (Map<String, Object>) msg.obj;
						if (myrankResult != null) {
							LogUtil.i(TAG, "myrankResult" + myrankResult.toString());
						}
						myRankResultHandle();
						break;
					// 加载团队列表
					case FLAG_REQUEST_CLUB_LIST:
						clubResult = (Map<String, Object>) msg.obj;
						if (clubResult != null) {
							LogUtil.i(TAG, "clubResult" + clubResult.toString());
						}
						clubResultResultHandle();
						break;
					// 停止刷新
					case 104:
						pullList.onRefreshComplete();
						break;
					default:
						break;
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// 成员变量Fragment根布局
			thisView = inflater.inflate(R.layout.activity_warror, container, false);
			// 初始化
			init();
			// 初始化数据
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	// 加载我的排名
	protected void myRankResultHandle() {
		try {
			// A null response hides the panel, while a response whose code is not "1" or whose
			// Rows list is empty leaves the panel as it was.
			if (null != myrankResult && !"".equals(myrankResult)) {
				if ("1".equals(myrankResult.get("code"))) {
					Map<String, Object> Data = (Map<String, Object>) myrankResult.get("data");
					// Only the first row is used; it holds the current user's rank and icon.
					List<Map<String, Object>> rows = (List<Map<String, Object>>) Data.get("Rows");
					if (rows.size() > 0) {
						item = rows.get(0);
						showView(item);
					}
				}
			} else {
				llMyRank.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void setData() {
		try {
			// Hidden until a my-rank response with a non-empty urank arrives in showView.
			llMyRank.setVisibility(View.GONE); // 我的排名隐藏

			// 团队id
			Bundle bundle = getArguments();
			parseBundle(bundle);
			Calendar c = Calendar.getInstance();
			Date d = c.getTime();
			// Date.getMonth is zero-based, so March gives 2, and the increment turns it into the
			// "3" sent as the mon parameter.
			int moth = d.getMonth();
			moth++;
			month = String.valueOf(moth);
			LogUtil.i(TAG, "月份--" + month);
			progressDialog = new DialogLoad(context); // 可取消的进度框
			listViewEmptyUtils = new ListViewEmptyUtils(context, lv_listView);
			// The ranking list is a NoScrollListView inside the pull-to-refresh ScrollView, so the
			// scroll view scrolls and the list shows all loaded rows.
			scrollView  = pullList.getRefreshableView();
			ranks  = new ArrayList<Rank>();
			clubAdapter = new MainVideoGridViewAdapter(context, ranks);
			lv_listView.setAdapter(clubAdapter); // ListView
			// The loading overlay shown below is hidden again by clubResultResultHandle on any
			// list response.
			pageNo = 1;

			flLoading.setVisibility(View.VISIBLE);
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.course_default) // 设置图片下载期间显示的图片(可在imageview以外设置)
					.showImageForEmptyUri(R.drawable.course_default) // 设置图片Uri为空或是错误的时候显示的图片(可在imageview以外设置)
					.showImageOnFail(R.drawable.course_default) // 设置图片加载/解码过程中错误时候显示的图片/(可在imageview以外设置)
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中 * default = false
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中 * default = false
					.considerExifParams(true) // 设置是否考虑JPEG图像EXIF参数 * default = false
					.build();

			// The list always loads; the my-rank request is skipped when no user code is stored,
			// since it needs the ucode parameter.
			loadData(FLAG_REQUEST_CLUB_LIST, searchFlag);
			if (StringUtils.isEmpty(biz.getUcode())) {
				llMyRank.setVisibility(View.GONE);
			} else {
				loadData(FLAG_REQUEST_MYRANK, searchFlag);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 对顶部我的排行赋值
	private void showView(Map<String, Object> item) {
		// A missing or empty urank hides the panel; any other value shows it with the icon and a
		// sentence chosen by searchFlag.
		if (!item.containsKey("urank")) {
			llMyRank.setVisibility(View.GONE);
		} else if ("".equals(item.get("urank"))) {
			llMyRank.setVisibility(View.GONE);
		} else {
			llMyRank.setVisibility(View.VISIBLE);
			myRank = StringUtils.toString((item.get("urank")));
			myIvRank = StringUtils.toString(item.get("uicon"));
			options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.usericon_default) // 设置图片Uri为空或是错误的时候显示的图片
					.showImageOnLoading(R.drawable.usericon_default) // 设置图片下载期间显示的图片
					.showImageOnFail(R.drawable.usericon_default) // 设置图片加载/解码过程中错误时候显示的图片
					.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
					.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
					.displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 65))) // 是否设置为圆角，弧度为多少
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片以如何的编码方式显示
					.build(); // 构建完成
			// With searchFlag 0 the text reads "nationwide rank N", with 1 it uses the stored city
			// name; other values leave the text unchanged.
			if (searchFlag == 0) {
				
				tv_rankmy.setText("我是全国第" + myRank + "名");
			}else if(1== searchFlag){
				
				tv_rankmy.setText("我是" + biz.getCityname() + "第" + myRank + "名");
			}
			

			imageLoader.displayImage(myIvRank, iv_user_icon, options);
		}
	}

	@Override
	protected void addListeners() {
		try {

			// 点击每日分享
			tv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The share title and link follow the same scope as the shown ranking and
					// embed the last myRank; in city scope without a city code both stay empty.
					String shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
					String shareTitle = "";
					String shareurl = "";
					if (searchFlag == 0) {
						shareTitle = "我在能go中获得全国第" + myRank + "名";
						shareurl = RequestConstant.baseUrl + "index.php?c=challenge&m=bycountry&ucode=" + biz.getUcode();
					} else if (1 == searchFlag) {
						if (StringUtils.isNotEmpty(biz.getCitycode())) {
							shareTitle = "我在能go中获得" + biz.getCityname() + "第" + myRank + "名";
							shareurl = RequestConstant.baseUrl + "index.php?c=challenge&m=index_new&citycode="
									+ biz.getCitycode() + "&ucode=" + biz.getUcode();
						}
					}
					String shareText = "共同闯关获得奖学金，欢迎你也来挑战！";
					LogUtil.i(TAG, "shareurl--------------------------" + shareurl);
					ShareUtils.showShare(false, null, context, handler, shareTitle, shareText, shareImage, shareurl,
							false);
				}
			});

			lv_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// ranks no longer holds the top three after page one is loaded, so the list
					// position maps straight to the user in that row.
					Rank rank = ranks.get(position);
					String hisId = rank.getUcode();
					Bundle bundle = new Bundle();
					bundle.putString("hisId", hisId);
					enterPage(HisChallengesActivity2.class, bundle);

				}
			});

			tv_rank_select.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showPopupWindowSeacher();
				}
			});
			// 下拉刷新/上拉加载
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						LogUtil.i(TAG, "上拉刷新");
						isUpdate = false;

						pageNo = 1;
						loadData(FLAG_REQUEST_CLUB_LIST, searchFlag);
						if (StringUtils.isEmpty(biz.getUcode())) {
							llMyRank.setVisibility(View.GONE);
						} else {
							// 刷新加载我的排名
							loadData(FLAG_REQUEST_MYRANK, searchFlag);
							LogUtil.i(TAG, "刷新加载下方我的排名");
						}
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// 若数据已经刷新则重置为第一页加载新数据
					try {
						LogUtil.i(TAG, "下拉更多");
						// After updateData the next pull-up reloads page one; otherwise it either
						// fetches the next page or, with no more data, shows a notice and sends
						// 104 to stop the indicator.
						if (isUpdate) {
							pageNo = 1;

							loadData(FLAG_REQUEST_CLUB_LIST, searchFlag);
							if (StringUtils.isEmpty(biz.getUcode())) {
								llMyRank.setVisibility(View.GONE);
							} else {
								// 刷新加载我的排名
								loadData(FLAG_REQUEST_MYRANK, searchFlag);
								LogUtil.i(TAG, "刷新加载下方我的排名");
							}
							isUpdate = false;
						} else {

							if (isMore) {
								// On failure clubResultResultHandle steps pageNo back, so from
								// page 2 a failed page 3 returns to 2 and the next pull-up asks
								// for 3 again.
								pageNo++;
								loadData(FLAG_REQUEST_CLUB_LIST, searchFlag);
								if (StringUtils.isEmpty(biz.getUcode())) {
									llMyRank.setVisibility(View.GONE);
								} else {
									// 刷新加载我的排名
									loadData(FLAG_REQUEST_MYRANK, searchFlag);
									LogUtil.i(TAG, "刷新加载下方我的排名");
								}
							} else {
								Tools.showInfo(context, R.string.no_more);
								handler.sendEmptyMessage(104);

							}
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
	 * 显示PopupWindow
	 */
	@SuppressLint("NewApi")
	protected void showPopupWindowSeacher() {
		try {
			// The popup, its list and the month names are built once and reused on later clicks.
			if (popSearchType == null) {
				stringArray = getResources().getStringArray(R.array.month_array);
				View view = LayoutInflater.from(context).inflate(R.layout.popuwindow_selete_child, null);
				// Width and height are in pixels, and the height is used below to place the popup.
				popSearchType = new PopupWindow(view, 400, 600);
				lvSearch = (ListView) view.findViewById(R.id.lv_select_sort);
				ArrayAdapter<String> selectAdapter = new ArrayAdapter<String>(context, R.layout.grow_select_list_item,
						R.id.tv_search_select_item, stringArray);
				lvSearch.setAdapter(selectAdapter);
			}
			popSearchType.setFocusable(true);
			// A non-null background lets the focusable popup close on an outside touch or Back.
			popSearchType.setBackgroundDrawable(new BitmapDrawable());
			WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int showHeight = popSearchType.getHeight();
			// 获取需要在其上方显示的控件的位置信息
			int[] location = new int[2];
			// 获取在当前窗口内的绝对坐标 即相对于屏幕左上角的坐标
			tv_rank_select.getLocationOnScreen(location);

			// The top edge is the selector's screen y minus the popup height, so the popup opens
			// directly above the selector.
			popSearchType.showAtLocation(tv_rank_select, Gravity.NO_GRAVITY, location[0], location[1] - (showHeight));
			popSearchType.update();
			lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

					tv_rank_select.setText(stringArray[position]);
					// Position 0 becomes month "1" and position 11 becomes "12", so the month
					// array must be in calendar order. Only the list is reloaded; the my-rank
					// panel is not requested again.
					month = "" + (position + 1);
					LogUtil.i(TAG, "yueeyue" + month);

					pageNo = 1;
					loadData(FLAG_REQUEST_CLUB_LIST, searchFlag);
					closePopupWindow(popSearchType);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void closePopupWindow(PopupWindow popupWindow) {
		try {
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 更新
	 * 
	 * @param bundle
	 *            传来的参数
	 */
	public void updateData(Bundle bundle) {
		// Merges the new arguments into the current fields, then starts a refresh; isUpdate makes
		// a pull-up after this restart from page one.
		parseBundle(bundle);
		isUpdate = true;
		pullList.setRefreshing(false);
	}

	/**
	 * 解析传来的包
	 * 
	 * @param bundle
	 */
	private void parseBundle(Bundle bundle) {
		// Only keys present in the bundle overwrite fields, so values from an earlier bundle stay
		// when a later one omits them.
		if (bundle != null) {
			if (bundle.containsKey("clubId")) {
				clubId = bundle.getString("clubId");
				LogUtil.i(TAG, "clubId----->" + clubId);
			}
			if (bundle.containsKey("frompage")) {
				frompage = bundle.getInt("frompage");
			}
			if (bundle.containsKey("clubInfo")) {
				clubInfo = (Club) bundle.getSerializable("clubInfo");
			}
			if (bundle.containsKey("categorypcode")) {
				categorypcode = bundle.getString("categorypcode");
			}
			if (bundle.containsKey("categoryccode")) {
				categoryccode = bundle.getString("categoryccode");
			}
			
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(int urlFlag, int searchFlag) {
		HttpUtils http = new HttpUtils();
		// Responses are cached for 500 ms, so an identical request repeated within that time may
		// get the cached result.
		http.configCurrentHttpCacheExpiry(500); // 缓存0.5秒
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo", String.valueOf(pageNo));
		// Each page holds 20 rows, and pageNo selects which block the server returns.
		params.addQueryStringParameter("pageRows", "20");
		switch (urlFlag) {

		// 加载我的排名
		case FLAG_REQUEST_MYRANK:
			// The my-rank request sends the user code and scope but no mon, so it does not follow
			// the month picked in the popup.
			params.addQueryStringParameter("ucode", biz.getUcode());
			// 从团队内部进入获取自己的排名
			if (frompage == 1) {
				params.addQueryStringParameter("clubsid", clubId);
			}
			if (searchFlag == 0) {
				LogUtil.i(TAG, "loadData按全国请求数据");
			} else if (1 == searchFlag) {

				params.addQueryStringParameter("citycode", biz.getCitycode());

				LogUtil.i(TAG, "loadData按地区请求数据");

			}
			http.send(HttpRequest.HttpMethod.GET, URL_REQUEST_CLUB_LIST + "clubs/findMemberChalltaskRank.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_MYRANK));
			break;

		// 加载团队列表
		case FLAG_REQUEST_CLUB_LIST:
			// 从团队内部进入获取列表
			if (frompage == 1) {
				params.addQueryStringParameter("clubsid", clubId);
			}
			LogUtil.i(TAG, biz.getCitycode());

			// searchFlag为0按全国排名，为1按地级市排名
			if (searchFlag == 0) {
				LogUtil.i(TAG, "loadData按全国请求数据");
			} else if (1 == searchFlag) {

				params.addQueryStringParameter("citycode", biz.getCitycode());

				LogUtil.i(TAG, "loadData按地区请求数据");

			}
			// The month is sent as a plain number string without padding, for example "3".
			params.addQueryStringParameter("mon", month);

			http.send(HttpRequest.HttpMethod.GET, URL_REQUEST_CLUB_LIST + "clubs/findClubsMembertaskchallRank.do", params,
					new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUB_LIST));
			LogUtil.i(TAG, Tools
					.getRequstUrl(params, URL_REQUEST_CLUB_LIST + "clubs/findClubsMembertaskchallRank.do"));
			break;
		default:
			break;
		}

	}

	/**
	 * 控制团队列表,包括加载，更多，刷新
	 */
	// 加载团队列表处理部分
	private void clubResultResultHandle() {
		try {
			
			// Stop-refresh and dismiss-dialog messages are queued first so the indicators end even
			// when the response failed or parsing throws below.
			handler.sendEmptyMessage(104); // 停止刷新
			handler.sendEmptyMessage(102); // 取消进度框
			flLoading.setVisibility(View.GONE);

			if (null != clubResult && !"".equals(clubResult)) {
				if ("1".equals(clubResult.get("code"))) {
					Map<String, Object> data = (Map<String, Object>) clubResult.get("data");
					// Page one replaces both the list and the podium; later pages append to ranks
					// and keep thirdRank.
					if (pageNo == 1) { // 第一页做此操作
						// 清除排名
						if (ranks != null) {
							if (ranks.size() > 0) {
								ranks.clear();
								LogUtil.i(TAG, "thirdRank大小" + thirdRank.size() + "ranks大小：" + ranks.size());
							}
						}

					}
					LogUtil.i(TAG, "pageNo=" + pageNo + ",ranks是否为null:" + (ranks == null) + "，ranks大小" + ranks.size());
					if (pageNo == 1) {
						// 清空前三名
						thirdRank.clear();
					}
					total = StringUtils.toInt(data.get("Total"));
					LogUtil.i(TAG, "获取总数------------------Total" + total);
					// Zero rows show the empty image and text; 1 to 3 rows all go to the podium,
					// so the empty list gets no text.
					if (total == 0) { // 没有找到数据则显示展示背景，全体提示信息
						listViewEmptyUtils.setEmptyTextAndImage("学币榜榜单没有数据哦！嘿嘿！", R.drawable.no_data);
						LogUtil.i(TAG, "展示无数据背景");
					}
					else if (total < 4 && total > 0) { // 不显示提示文字
						listViewEmptyUtils.setEmptyText("");
					}

					List<Map<String, Object>> rows = (List<Map<String, Object>>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> item = rows.get(i);
						Rank rank = new Rank();
						rank.setUserId(StringUtils.toString(item.get("userid")));
						rank.setUserName(StringUtils.toString(item.get("nickname")));
						rank.setUserIcon(StringUtils.toString(item.get("icon")));
						rank.setUcode(StringUtils.toString(item.get("ucode")));
						rank.setUserScore(StringUtils.toString(item.get("taskscore")));
						ranks.add(rank);

					}
					LogUtil.i(TAG, "当前页数据条数：" + ranks.size());
					// total comes from the server's Total field; at this point ranks holds every
					// loaded row except those moved into thirdRank.
					isMore = (ranks.size() < total) ? true : false; // 如果数据还没加载完，允许加载更多

					if (pageNo == 1) {
						// Each initThirdItem call moves ranks[0] out, so the size is checked again
						// before each slot. With rows A, B, C, D the slots get A, B, C and the
						// list shows D; with A and B only, slot three is hidden.
						if (ranks.size() > 0) {
							// 取出前三个
							initThirdItem(iv_user_icon_01, tv_user_name_01, tv_score_01);
							LogUtil.i(TAG, "上方排名第一张图片");
							rl_01.setVisibility(View.VISIBLE);
							if (ranks.size() > 0) {

								initThirdItem(iv_user_icon_02, tv_user_name_02, tv_score_02);
								LogUtil.i(TAG, "上方排名第二张图片");
								rl_02.setVisibility(View.VISIBLE);
								if (ranks.size() > 0) {

									initThirdItem(iv_user_icon_03, tv_user_name_03, tv_score_03);
									LogUtil.i(TAG, "上方排名第三张图片");
									rl_03.setVisibility(View.VISIBLE);
								} else {
									rl_03.setVisibility(View.INVISIBLE); // 第三个隐藏
								}
							} else {
								rl_02.setVisibility(View.INVISIBLE); // 第二个隐藏
								rl_03.setVisibility(View.INVISIBLE); // 第三个隐藏
							}
						} else {
							rl_01.setVisibility(View.INVISIBLE); // 第一个隐藏
							rl_02.setVisibility(View.INVISIBLE); // 第二个隐藏
							rl_03.setVisibility(View.INVISIBLE); // 第三个隐藏

						}
						clubAdapter.updateData(ranks);
					} else {

						clubAdapter.updateData(ranks);
					}
					LogUtil.i(TAG, "thirdRank的大小：" + thirdRank.size());
					// The cases fall through on purpose: size 3 sets listeners on all three slots,
					// size 2 on the first two, and size 1 on the first.
					switch (thirdRank.size()) {
					case 3:
						rl_03.setOnClickListener(new MyOnClickListener(thirdRank.get(2)));
					case 2:
						
						rl_02.setOnClickListener(new MyOnClickListener(thirdRank.get(1)));
					case 1:
						
						rl_01.setOnClickListener(new MyOnClickListener(thirdRank.get(0)));
					}
				} else { // 加载失败
					// A failed later page steps pageNo back so the same page is requested again;
					// page one stays at 1.
					if (pageNo > 1) {
						pageNo--;
					}
					Tools.showInfo(context, "加载能力团列表失败");
				}
			} else {
				// A null response means no usable data arrived, so the list shows the no-network
				// image.
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * 初始化3个标签
	 */
	private void initThirdItem(ImageView iv_user_icon, TextView tv_user_name, TextView tv_score) {
		LogUtil.i(TAG, "tv_user_name:" + tv_user_name);
		// Always reads index 0 and then removes it, so successive calls take the next-ranked user;
		// the caller must ensure ranks is not empty.
		imageLoader.displayImage(ranks.get(0).getUserIcon(), iv_user_icon, options);
		tv_user_name.setText(ranks.get(0).getUserName());
		tv_score.setText(ranks.get(0).getUserScore());
		thirdRank.add(ranks.get(0));
		ranks.remove(0);
	}

	/**
	 * Opens the user page for one podium entry; each listener keeps the Rank it was built with, so
	 * later list changes don't alter its target.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private Rank rank;

		public MyOnClickListener(Rank rank) {
			this.rank = rank;
		}

		@Override
		public void onClick(View v) {
			String hisId = rank.getUcode();
			Bundle bundle = new Bundle();
			bundle.putString("hisId", hisId);
			enterPage(HisChallengesActivity2.class, bundle);

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 所有和handler相关联的东西全部取消了
		// 以后，不管你发送什么消息，全部都不再处理了
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Switches the ranking scope (0 nationwide, 1 city), shows the progress dialog and reloads
	 * page one; clubResultResultHandle later dismisses the dialog with message 102.
	 */
	public void updateByctrl(int i) {
		// searchFlag为0按全国，为1按地级市
		handler.sendEmptyMessage(101);
		searchFlag = i;
		pageNo = 1;
		loadData(FLAG_REQUEST_CLUB_LIST, searchFlag);
		if (StringUtils.isEmpty(biz.getUcode())) {
			llMyRank.setVisibility(View.GONE);
		} else {
			// 刷新加载我的排名
			loadData(FLAG_REQUEST_MYRANK, searchFlag);
		}

	}
}
