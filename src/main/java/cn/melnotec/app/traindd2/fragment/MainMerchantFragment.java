/*
 * Builds a tools home screen: an auto-advancing slide banner fed by one GET request, a scrolling
 * news strip fed by a second, and a grid of tiles that open other screens. setData starts both
 * requests through loadData. Each reply is posted to the shared handler under a message code equal
 * to its request flag, stored in a field, and then parsed by tuiJianResultHandle or
 * boBaoResultHandle. Parsed slides go into tupianlunboList; updateRecomment turns them into pager
 * pages and dots, and each slide's opttype decides which screen a tap opens. The same handler
 * drives slide rotation by re-posting MSG_CHANGE_PHOTO, while pull-to-refresh or a login, logout
 * or password broadcast reloads only the slide list.
 */
package cn.melnotec.app.traindd2.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Club;
import cn.melnotec.app.entiy.Coupon;
import cn.melnotec.app.entiy.Honors;
import cn.melnotec.app.entiy.TaskVideo;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.AbilityGoodShowActivity;
import cn.melnotec.app.traindd2.activity.ActionDetail3;
import cn.melnotec.app.traindd2.activity.ActionDetailWorksListActivity;
import cn.melnotec.app.traindd2.activity.ActivesListActivity;
import cn.melnotec.app.traindd2.activity.ApplyScholarshipListActivity;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.activity.BigGameListActivityWithWorks;
import cn.melnotec.app.traindd2.activity.BigGameRecommedListActivity;
import cn.melnotec.app.traindd2.activity.CategoryTopicListActivity;
import cn.melnotec.app.traindd2.activity.ChallengesListActivity;
import cn.melnotec.app.traindd2.activity.ChuangYeClubsListActivity3;
import cn.melnotec.app.traindd2.activity.ClubDetailActivity;
import cn.melnotec.app.traindd2.activity.ClubLeaderRecommendActivity2;
import cn.melnotec.app.traindd2.activity.CompanyClubDetailActivity;
import cn.melnotec.app.traindd2.activity.CompanysOfThePublicListActivity;
import cn.melnotec.app.traindd2.activity.DisPlayHonorDetail;
import cn.melnotec.app.traindd2.activity.EnterAddClub;
import cn.melnotec.app.traindd2.activity.Gold_mine;
import cn.melnotec.app.traindd2.activity.GuanQiaSpecialTopicActivity;
import cn.melnotec.app.traindd2.activity.HappyNewYearScholarshipActivity2;
import cn.melnotec.app.traindd2.activity.LiveAudienceActivity2;
import cn.melnotec.app.traindd2.activity.Live_programme_list;
import cn.melnotec.app.traindd2.activity.MainClubsRankMoreActivity;
import cn.melnotec.app.traindd2.activity.MainHighAwardActivity;
import cn.melnotec.app.traindd2.activity.MainHighSchoolListActivity;
import cn.melnotec.app.traindd2.activity.MainHotTeacherListActivity;
import cn.melnotec.app.traindd2.activity.MainMoreActivesActivity;
import cn.melnotec.app.traindd2.activity.MainMoreYouXiuPTVActivity;
import cn.melnotec.app.traindd2.activity.MainRecommendClubsListActivity;
import cn.melnotec.app.traindd2.activity.MainRecommendShiJianRewardListActivity;
import cn.melnotec.app.traindd2.activity.MainUnionListActivity;
import cn.melnotec.app.traindd2.activity.MainYouXiuGameZuoPinActivity;
import cn.melnotec.app.traindd2.activity.MyAbilityClubActivity;
import cn.melnotec.app.traindd2.activity.MySchool_Detail;
import cn.melnotec.app.traindd2.activity.NewTeacherDetailActivity;
import cn.melnotec.app.traindd2.activity.PinDeZhunDetailActivity;
import cn.melnotec.app.traindd2.activity.PrePayRewardListActivity;
import cn.melnotec.app.traindd2.activity.PrePayRewardListActivity2;
import cn.melnotec.app.traindd2.activity.PrizeAnswerListActivity;
import cn.melnotec.app.traindd2.activity.ProfessionalExperienceDetailActivity;
import cn.melnotec.app.traindd2.activity.QinGongJianXueZhiListActivity;
import cn.melnotec.app.traindd2.activity.RanRankClubActivity;
import cn.melnotec.app.traindd2.activity.ScanActivity;
import cn.melnotec.app.traindd2.activity.ScholarshipRankingActivity;
import cn.melnotec.app.traindd2.activity.SearchActivity;
import cn.melnotec.app.traindd2.activity.SelectCityActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardDetailActivity;
import cn.melnotec.app.traindd2.activity.ShiJianRewardListActivity;
import cn.melnotec.app.traindd2.activity.ShiXiXiaoZhaoPinListActivity;
import cn.melnotec.app.traindd2.activity.SixSortRewardListActivity;
import cn.melnotec.app.traindd2.activity.SixSortRewardSecondListActivity;
import cn.melnotec.app.traindd2.activity.StartAnswerActivity;
import cn.melnotec.app.traindd2.activity.TaskLinkActivity;
import cn.melnotec.app.traindd2.activity.TaskUserCompletedListActivity;
import cn.melnotec.app.traindd2.activity.ToHonorListActivity;
import cn.melnotec.app.traindd2.activity.TopicDetailActivity;
import cn.melnotec.app.traindd2.activity.UnionKnowledgeBarActivity;
import cn.melnotec.app.traindd2.activity.UnionPublicClassDetailActivity;
import cn.melnotec.app.traindd2.activity.VideoDetailActivity;
import cn.melnotec.app.traindd2.activity.VipDetailActivity;
import cn.melnotec.app.traindd2.activity.VipsListActivity;
import cn.melnotec.app.traindd2.activity.YouXiuClubLeadersActivity;
import cn.melnotec.app.traindd2.activity.YouXiuClubMembersActivity;
import cn.melnotec.app.traindd2.activity.YouXiuZuoPinActivity;
import cn.melnotec.app.traindd2.activity.YouXiuZuoPinActivity2;
import cn.melnotec.app.traindd2.activity.ability_activity;
import cn.melnotec.app.traindd2.activity.enterprise_layout;
import cn.melnotec.app.traindd2.activity.homepage_Knowledge_desk;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.AnswerEnum;
import cn.melnotec.app.traindd2.constant.enums.HomePageRemmendGoEnum;
import cn.melnotec.app.traindd2.tencent.video.view.VideoPlayActivity;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;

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
 * 创业工具页面
 */
public class MainMerchantFragment extends BaseFragment {

	@ViewInject(R.id.tv_search_show)
	private TextView tvSearch; // 顶部搜索框
	/**
	 * Holds the pager and the dot row. updateRecomment resizes it and makes it visible, and
	 * showView hides it when there is nothing to show.
	 */
	@ViewInject(R.id.ic_main_recommend)
	private View ic_main_recommend; // *顶部轮播视图 包括部分*

	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend; // 轮播图
	/**
	 * Holds only the slides that passed the filter in tuiJianResultHandle, in server order. Index
	 * i here matches index i in views and dots.
	 */
	private List<Vip> tupianlunboList; // 轮播图列表
	/**
	 * One ImageView page per slide, handed to ViewPagerRecommentAdapter. It is reused across
	 * reloads and cleared before each rebuild.
	 */
	private List<ImageView> views; // *顶部轮播list*

	/**
	 * The dot views are added here and removed again at runtime by updateRecomment, not declared
	 * in the layout.
	 */
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend; // 轮播图小点
	/**
	 * One dot per slide. The dot for the current page is the one set disabled.
	 */
	private List<ImageView> dots;

	@ViewInject(R.id.btn_publish)
	private Button btn_publish; // 选择发布

	/** 滚动条 */
	@ViewInject(R.id.tv_main_scroll_text)
	private TextView tv_main_scroll_text;
	/**
	 * The concatenated text of all news items, rebuilt from empty on each news reply.
	 */
	private String boBaoString;

	/** 播报栏 */
	@ViewInject(R.id.ll_all_kuai_bao)
	private LinearLayout ll_all_kuai_bao;
	/**
	 * Registered in onResume and unregistered in onDestroy. Each resume first unregisters the one
	 * from the previous resume, so at most one is registered at a time.
	 */
	private InnerReceiver receiver;

	/**
	 * 扫一扫
	 */
	@ViewInject(R.id.ll_saoyisao)
	private LinearLayout ll_saoyisao;
	/**
	 * 学校
	 */
	@ViewInject(R.id.ll_gaoxiao)
	private LinearLayout ll_gaoxiao;

	/**
	 * 联盟
	 */
	@ViewInject(R.id.ll_lianmeng)
	private LinearLayout ll_lianmeng;
	/**
	 * 创业团
	 */
	@ViewInject(R.id.ll_chuangyetuan)
	private LinearLayout ll_chuangyetuan;
	/**
	 * 金矿
	 */
	@ViewInject(R.id.ll_jinkuang)
	private LinearLayout ll_jinkuang;

	/**
	 * 合作案例
	 */
	@ViewInject(R.id.ll_hezuoanli)
	private LinearLayout ll_hezuoanli;
	/**
	 * 社区
	 */
	@ViewInject(R.id.ll_shequ)
	private LinearLayout ll_shequ;

	/**
	 * Created in setData. Handler cases 101 and 102 show and hide it.
	 */
	private DialogLoad progressDialog;
	/******************************* 请求Falg ************************************/
	private final static int FLAG_REQUEST_OFFLINE_LIST_ONE = 7; // 轮播图

	/**
	 * Like FLAG_REQUEST_OFFLINE_LIST_ONE, this value serves two roles: it is the flag loadData
	 * switches on and the message code the callback posts back. It must differ from
	 * MSG_CHANGE_PHOTO, 101, 102 and 104, because all of them are cases of one switch.
	 */
	private static final int REQUEST_MAIN_BO_BAO_HANDLE = 774;
	private final static String TAG = "MainMerchantFragment";
	/******************************* 刷新 ************************************/
	@ViewInject(R.id.pull_main_update)
	private PullToRefreshScrollView pull_main_update;

	@ViewInject(R.id.tv_main_city)
	private TextView tvCity;

	/**
	 * Filled in setData from the display metrics. updateRecomment uses it as the banner width.
	 */
	private int screenWidth;
	/**
	 * Banner height, always 3/8 of screenWidth in integer math.
	 */
	private int heightTop;

	/********************************************************************************/
	private static final int PHOTO_CHANGE_TIME = 1500;
	/**
	 * The rotation tick's message code. It shares the handler's switch with the request flags, so
	 * it must not equal any of them.
	 */
	private static final int MSG_CHANGE_PHOTO = 2;
	/**
	 * Index of the dot currently marked as selected. updateRecomment resets it to 0, and
	 * setCurrentDot moves it.
	 */
	private int currentIndex = 0;
	/**
	 * The last slide reply, kept in a field so the handler case and tuiJianResultHandle share it.
	 * tuiJianResultHandle clears it after reading a non-empty row list.
	 */
	private Map<String, Object> tuijianResult;

	/**
	 * The last news reply, shared the same way between its handler case and boBaoResultHandle.
	 */
	private Map<String, Object> boBaoResult;
	/**
	 * The ScrollView wrapped by the pull-to-refresh container, taken in setData.
	 */
	private ScrollView mainScrollView;

	/**
	 * A single Handler serves both the network replies and the rotation timer. Each message is
	 * dispatched in this switch, and any exception is passed to ExceptionUtil instead of
	 * propagating out of handleMessage.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case MSG_CHANGE_PHOTO:
					// views.size() is the slide count. With 3 slides, once current reaches 3 the
					// else branch shows page 0 and resets current, so rotation wraps from the last
					// slide back to the first. current++ passes the value from before the
					// increment. onPageSelected also rewrites current to the selected page
					// whenever the page changes.
					if (current < views.size()) {
						vpRecommend.setCurrentItem(current++);
					} else {
						current = 0;
						vpRecommend.setCurrentItem(0);
					}
					// The tick reschedules itself every PHOTO_CHANGE_TIME ms. Only one tick should
					// be pending at a time, so anything that schedules a new one must remove the
					// old one first.
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;

				case FLAG_REQUEST_OFFLINE_LIST_ONE:// 顶部轮播图
					// msg.obj is cast unchecked to the parsed response map. A null obj stays null
					// so that tuiJianResultHandle can show its network toast.
					tuijianResult = (Map<String, Object>) msg.obj;
					if (tuijianResult != null) {
						LogUtil.i(TAG, "推荐列表数据" + tuijianResult.toString());
					}
					tuiJianResultHandle();
					break;

				case REQUEST_MAIN_BO_BAO_HANDLE:
					// Handled the same way as the slide reply, but parsed by boBaoResultHandle.
					boBaoResult = (Map<String, Object>) msg.obj;
					if (boBaoResult != null) {
						LogUtil.i(TAG, "播报数据" + boBaoResult.toString());
					}
					boBaoResultHandle();
					break;

				// The isShowing check keeps repeated 101 messages from calling show again on a
				// dialog that is already up.
				case 101: // 显示加载进度条
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;

				case 102: // 加载进度条消失
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;

				// Sent by tuiJianResultHandle on every slide reply, so the pull spinner stops
				// whatever the outcome.
				case 104: // 刷新完成
					pull_main_update.onRefreshComplete();
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			// Returning false lets the Handler's own handleMessage run as well, and a plain
			// Handler's version does nothing.
			return false;
		}
	});
	/**
	 * The next page index the rotation tick will show. It starts at 0, returns to 0 after the last
	 * slide, and is overwritten by onPageSelected.
	 */
	private int current = 0;// 动画开始后的图片的当前页

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// Inflated with attach set to false, because the fragment framework adds the returned
			// view to the container itself.
			thisView = inflater.inflate(R.layout.main_merchant_fragment_layout, container, false);
			init();
			// setData runs after init and before addListeners. It starts both requests, whose
			// replies arrive later on the handler.
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		// The view is returned even if one of the three setup steps threw. The catch only passes
		// the exception to ExceptionUtil, so a partly set-up view can reach the screen.
		return thisView;
	}

	@Override
	protected void setData() {
		try {
			progressDialog = new DialogLoad(context);
			DisplayMetrics metric = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels;
			// Example: a screen 1080 px wide gives 1080 * 3 / 8 = 405 px, and a 720 px screen
			// gives 270 px.
			heightTop = screenWidth * 3 / 8;
			/** 轮播图 **/
			pull_main_update.setFocusable(false);
			// Only a pull from the top triggers a refresh, which is why onPullUpToRefresh only
			// logs.
			pull_main_update.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			mainScrollView = pull_main_update.getRefreshableView(); // 滚动窗体
			// The list is created before either request is sent, so the slide reply always finds a
			// list to clear and fill.
			tupianlunboList = new ArrayList<Vip>(); // 轮播图列表
			// The two requests run at the same time and may finish in either order. Each reply has
			// its own handler case and updates only its own part of the screen.
			loadData(FLAG_REQUEST_OFFLINE_LIST_ONE);
			loadData(REQUEST_MAIN_BO_BAO_HANDLE);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			tvCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tile checks isSoFastClick first, and the tap is ignored when it
					// returns true.
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(SelectCityActivity.class, bundle);
					}
				}
			});
			tvSearch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						// type 1 is the only extra SearchActivity gets from this screen.
						bundle.putInt("type", 1);
						enterPage(SearchActivity.class, bundle);
					}
				}
			});
			/**
			 * 扫一扫
			 */
			ll_saoyisao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isSoFastClick()) {
						// An empty ucode counts as logged out, and the user is sent to toLogin
						// instead of the scanner. The publish button and the CREATE_CLUB slide use
						// the same test.
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {
							// 扫一扫
							enterPage(ScanActivity.class);
						}
					}
				}
			});

			/**
			 * 刷新监听
			 */
			pull_main_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// The pending rotation tick is removed before reloading, because
						// updateRecomment posts a fresh tick after rebuilding the pages. A pull
						// reloads only the slides; the news strip keeps its text.
						handler.removeMessages(MSG_CHANGE_PHOTO);
						// 重新获取轮播图
						loadData(FLAG_REQUEST_OFFLINE_LIST_ONE);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					try {
						// Never reached in practice, since the mode set in setData allows pulling
						// only from the start.
						LogUtil.i(TAG, "不进行刷新");
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});

			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps the dots in step with manual swipes as well as timer moves.
					setCurrentDot(position);
					// After the user drags to page 2, current becomes 2, so the next tick
					// continues from the page on screen rather than from where the timer left off.
					current = vpRecommend.getCurrentItem();
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});

			// 奖学金排行
			tv_main_scroll_text.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Opens the ranking screen whatever the strip currently says.
					enterPage(ScholarshipRankingActivity.class);
				}
			});

			/**
			 * 创业团
			 */
			ll_chuangyetuan.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						enterPage(ChuangYeClubsListActivity3.class, bundle);
					}
				}
			});
			/**
			 * 金矿
			 */
			ll_jinkuang.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
						enterPage(Gold_mine.class);
					}
				}
			});
			/**
			 * 联盟
			 */
			ll_lianmeng.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						// The tile passes a fixed title. The MAIN_UNOIN slide opens the same
						// screen with the slide's content as its title instead.
						bundle.putString("title", "联盟");
						enterPage(MainUnionListActivity.class, bundle);
					}
				}
			});
			/**
			 * 高校
			 */
			ll_gaoxiao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "高校");
						// The SCHOOL_LIST and CITY_SCHOOL_LIST slides also open this list, but
						// they add a frompage value that this tile does not send.
						enterPage(MainHighSchoolListActivity.class, bundle);
					}
				}
			});
			/**
			 * 案例
			 */
			ll_hezuoanli.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "合作案例");
						enterPage(YouXiuZuoPinActivity2.class, bundle);
					}
				}
			});
			/**
			 * 社区
			 */
			ll_shequ.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
						Bundle bundle = new Bundle();
						bundle.putString("title", "聊吧");
						// The NENGLIAO_HUATI slide opens the same screen, titled with the slide
						// content.
						enterPage(ability_activity.class, bundle);
					}
				}
			});
			/**
			 * 选择发布
			 */
			btn_publish.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					if (!isSoFastClick()) {
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
						} else {
							Bundle bundle = new Bundle();
							// The publish chooser is a web page: the base URL plus the user's
							// ucode as a query parameter, opened through enterBrowserPage with
							// shareTitle as its title.
							String url = RequestConstant.baseUrl + "index.php?c=custom&m=publishtype&ucode="
									+ biz.getUcode();
							bundle.putString("shareTitle", "选择发布类型");
							enterBrowserPage(bundle, url);
						}
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 获取数据
	 */
	private void loadData(int flag) {
		try {
			HttpUtils http = new HttpUtils();
			// Sets xUtils' default cache expiry to 5 * 1000 ms, so a repeated GET of the same URL
			// within five seconds can be served from cache.
			http.configDefaultHttpCacheExpiry(5 * 1000);

			// Both requests send the same common parameters from RequestUtils and add none of
			// their own.
			RequestParams params = RequestUtils.getRequestParams();
			// flag picks both the endpoint and the message code MyHttpRequestCallBack posts to
			// handler. A flag that matches no case sends nothing.
			switch (flag) {
			/******************** 轮播图 ******************************/
			case FLAG_REQUEST_OFFLINE_LIST_ONE:
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_HOLIDAY_DESCRIPTION, params,
						new MyHttpRequestCallBack(handler, FLAG_REQUEST_OFFLINE_LIST_ONE));
				break;
			case REQUEST_MAIN_BO_BAO_HANDLE:
				// 播报数据
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_MAIN_BO_BAO_ULR, params,
						new MyHttpRequestCallBack(handler, REQUEST_MAIN_BO_BAO_HANDLE));
				break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 处理轮播图数据
	 */
	private void tuiJianResultHandle() {
		try {
			// The spinner stop is queued first, so it also happens on the early returns below.
			handler.sendEmptyMessage(104);
			/** 数据不对 **/
			if (tuijianResult == null || "".equals(tuijianResult)) {
				// A null map means no usable reply came back. The banner is left unchanged and
				// only a toast is shown.
				Tools.showInfo(context, "请检查网络");
				return;
			}
			/** 数据正确 **/
			if ("1".equals(tuijianResult.get("code"))) {
				// Success is the string "1" under code. The slides sit under data.Rows as a list
				// of maps, one map per slide.
				Map<String, Object> map = (Map<String, Object>) tuijianResult.get("data");
				List<Map<String, Object>> listTuiJian = (List<Map<String, Object>>) map.get("Rows");
				// Old slides are dropped only when the new list has rows. An empty Rows keeps the
				// previous slides, and showView then rebuilds the banner from them. map and
				// listTuiJian were read out before tuijianResult is cleared, so the loop still has
				// its data.
				if (listTuiJian.size() > 0) {
					tuijianResult.clear();
					tupianlunboList.clear();
				}

				// Each row becomes a Vip that holds every field any tap target might read. Fields
				// are copied before the filter, so a dropped row costs only parsing.
				for (int i = 0; i < listTuiJian.size(); i++) {
					Map<String, Object> map2 = listTuiJian.get(i);
					Vip recommendInfo = new Vip();
					// id
					String idHere = StringUtils.toString(map2.get("objid"));
					recommendInfo.setId(idHere);
					// icon
					recommendInfo.setIcon(StringUtils.toString(map2.get("icon")));
					// 是否显示
					String isshow = StringUtils.toString(map2.get("isshow"));
					// 昵称
					recommendInfo.setName(StringUtils.toString(map2.get("nickname")));
					// vid
					recommendInfo.setVid(StringUtils.toString(map2.get("vid")));
					// userid
					recommendInfo.setUserid(StringUtils.toString(map2.get("userid")));
					// Read into a local only for the filter below.
					String objtype = StringUtils.toString(map2.get("objtype"));
					recommendInfo.setObjtype(StringUtils.toString(map2.get("vid")));
					recommendInfo.setVideo(StringUtils.toString(map2.get("video")));
					recommendInfo.setVideo_sicon(StringUtils.toString(map2.get("video_sicon")));
					// 咨询code
					recommendInfo.setObjcode(StringUtils.toString(map2.get("objcode")));
					recommendInfo.setTaskid(StringUtils.toString(map2.get("taskid")));
					recommendInfo.setClubid(StringUtils.toString(map2.get("clubsid")));
					recommendInfo.setClubname(StringUtils.toString(map2.get("clubsname")));
					// Parsed to int and stored. A tap later compares this value with
					// HomePageRemmendGoEnum to pick the target screen.
					int opttype = StringUtils.toInt(map2.get("opttype"));
					recommendInfo.setOpttype(opttype);
					recommendInfo.setCategorynames(StringUtils.toString(map2.get("categorynames")));
					recommendInfo.setCategoryccode(StringUtils.toString(map2.get("categoryccode")));
					recommendInfo.setContentDesc(StringUtils.toString(map2.get("content_desc")));
					recommendInfo.setContent(StringUtils.toString(map2.get("content")));
					recommendInfo.setIds(StringUtils.toString(map2.get("objid")));
					recommendInfo.setTournamentid(StringUtils.toString(map2.get("tournament_id")));
					recommendInfo.setUcode(StringUtils.toString(map2.get("ucode")));
					recommendInfo.setNumberows(StringUtils.toInt(map2.get("numberows")));
					String url = StringUtils.toString(map2.get("url"));
					if (!url.startsWith("http")) {
						url = "http://" + url;
					}
					recommendInfo.setUrl(url);
					// 只显示objtype为19且opttype不是23、24、26、27的
					if ("19".equals(objtype) && 23 != opttype
							&& 24 != opttype && 26 != opttype
							&& 27 != opttype) {
						// isshow为0时不显示
						if (!"0".equals(isshow)) {
							// Only rows that pass the filter above reach this add. Example:
							// objtype "19", opttype 5 and isshow "1" is kept. The same row with
							// opttype 24, or with isshow "0", or with objtype "20", is dropped.
							tupianlunboList.add(recommendInfo);
						}
					}
				}
				// 显示推荐视图
				showView();
			} else {
				// Any other code shows a failure toast and leaves the current banner as it is.
				Tools.showInfo(context, "首页数据请求失败");
				return;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示推荐视图 *顶部轮播控制*
	 */
	private void showView() {
		try {
			// 无数据或无图片不显示推荐图片
			if (tupianlunboList.size() == 0 || StringUtils.isEmpty(tupianlunboList.get(0).getIcon())) {
				// Only the first slide's icon is checked; if it is empty, the whole banner is
				// hidden even when later slides have icons. Pages and dots from an earlier load
				// stay in the pager, inside the hidden view.
				ic_main_recommend.setVisibility(View.GONE); // *隐藏顶部图片*
			} else {
				updateRecomment(); // *图片轮播*
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 把图片显示在页面 添加推荐图片 *顶部轮播视图控制*
	 */
	private void updateRecomment() {
		try {
			// Sizes the banner to the full screen width and heightTop in height. The cast requires
			// the banner's parent to be a RelativeLayout.
			RelativeLayout.LayoutParams paramsTop = (RelativeLayout.LayoutParams) ic_main_recommend.getLayoutParams();
			paramsTop.width = screenWidth;
			paramsTop.height = heightTop;
			ic_main_recommend.setLayoutParams(paramsTop);
			ic_main_recommend.setVisibility(View.VISIBLE); // *显示顶部视图*

			// 设置轮播的初始化
			if (views == null) {
				// views and dots are created on the first load and reused afterwards.
				views = new ArrayList<ImageView>();
			} else {
				views.clear();
			}

			if (dots == null) {
				dots = new ArrayList<ImageView>();
			} else {
				// The old dot views are detached from llRecommend before the list is cleared, so a
				// reload does not leave extra dots in the row.
				for (int i = 0; i < dots.size(); i++) {
					llRecommend.removeView(dots.get(i));
				}
				dots.clear();
			}

			// 添加自定义图片视图
			DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.recommend_default) // *加载中显示的图片*
					.showImageForEmptyUri(R.drawable.recommend_default).showImageOnFail(R.drawable.recommend_default).cacheInMemory(true).cacheOnDisk(true)
					.considerExifParams(true).build();
			// One page and one dot are built per slide, in list order, so index i in views, dots
			// and tupianlunboList refers to the same slide.
			for (int i = 0; i < tupianlunboList.size(); i++) {
				ImageView imageView = new ImageView(context);
				// 设置铺满屏幕
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				// 设置宽高
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				// A final copy of i for the listener. The slide is looked up by this index when
				// the page is tapped.
				final int j = i;
				// 设置图片 (图片地址, 并加到控件上,显示方式)
				imageLoader.displayImage(tupianlunboList.get(i).getIcon(), imageView, options);
				// 图片的点击监听
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isSoFastClick()) {
							Bundle bundle = new Bundle();
							// Read at tap time, so it reflects tupianlunboList as it is when the
							// user taps.
							Vip viep = tupianlunboList.get(j);
							LogUtil.i(TAG, "轮播图opttype-----------" + viep.getOpttype());
							// The chain compares opttype with each HomePageRemmendGoEnum value in
							// turn. The first match opens its screen, and a value that matches
							// none falls to the final else, which opens a member detail.
							if (HomePageRemmendGoEnum.START_KONWLEDGE.getVal() == viep.getOpttype()) {
								// 开始答题
								bundle.putString("cname", viep.getCategorynames());
								bundle.putInt("page", AnswerEnum.SUBJECT.getVal());
								bundle.putString("ccode", viep.getCategoryccode());
								bundle.putString("sharecontent", viep.getContentDesc());
								bundle.putString("title", viep.getContent());
								enterPage(StartAnswerActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.VIP_LIST.getVal() == viep.getOpttype()) {
								// 查看会员列表
								bundle = new Bundle();
								bundle.putString("frompage", "2");
								bundle.putString("ids", viep.getIds());
								bundle.putString("title", viep.getContent());
								enterPage(VipsListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.PRIZE_LIST.getVal() == viep.getOpttype()) {
								// 查看奖品列表
								bundle.putString("ids", viep.getIds());
								bundle.putString("title", viep.getContent());
								enterPage(PrizeAnswerListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.SUBJECT_DETAIL.getVal() == viep.getOpttype()) {
								// 查看题目详情
								Bundle bundle1 = new Bundle();
								// A non-empty vid turns the topic slide into a video. A Topic
								// wrapping a TaskVideo with objtype "2" goes to
								// VideoDetailActivity, and the return skips the text-topic screen
								// below.
								if (!StringUtils.isEmpty(viep.getVid())) {
									// 如果vid不为空，说明是打开视频详情
									Topic topic = new Topic();
									topic.setClubsid(viep.getClubid());
									topic.setTitle(viep.getContent());
									topic.setTournament_id(viep.getTournamentid());
									topic.setObjcode(viep.getObjcode());
									TaskVideo taskVideo = new TaskVideo();
									taskVideo.setTaskId(viep.getId());
									taskVideo.setVid(viep.getVid());
									taskVideo.setObjId(viep.getId());
									taskVideo.setObjtype("2");
									topic.setTaskVideo(taskVideo);
									bundle1.putSerializable("videoitem", topic.getTaskVideo());
									bundle1.putInt("frompage", 1);
									bundle1.putSerializable("topic", topic);
									enterPage(VideoDetailActivity.class, bundle1);
									return;
								}
								bundle1.putString("title", viep.getContent());
								bundle1.putString("raidersid", viep.getId());
								enterPage(TopicDetailActivity.class, bundle1);

							} else if (HomePageRemmendGoEnum.SUBJECT_LIST.getVal() == viep.getOpttype()) {
								// 查看滚动图题目列表
								Bundle bundle1 = new Bundle();
								bundle1.putString("ids", viep.getIds());
								bundle1.putString("title", viep.getContent());
								enterPage(CategoryTopicListActivity.class, bundle1);

							} else if (HomePageRemmendGoEnum.TEACHER_DETAIL.getVal() == viep.getOpttype()) {
								// 查看老师详情
								Bundle bundle1 = new Bundle();
								bundle1.putString("title", viep.getContent());
								bundle1.putString("objids", viep.getId());
								enterPage(NewTeacherDetailActivity.class, bundle1);

							} else if (HomePageRemmendGoEnum.TEACHER_LIST.getVal() == viep.getOpttype()) {
								// 查看老师列表
								Bundle bundle1 = new Bundle();
								bundle1.putString("title", viep.getContent());
								bundle1.putString("objids", viep.getId());
								bundle1.putString("content", viep.getContent());
								enterPage(MainHotTeacherListActivity.class, bundle1);

							} else if (HomePageRemmendGoEnum.H5.getVal() == viep.getOpttype()) {
								// 查看h5
								Bundle bundle1 = new Bundle();
								bundle1.putString("shareTitle", viep.getContent());
								bundle1.putString("objids", viep.getId());
								// The stored URL is used as is, unless it contains the
								// scholarship-apply marker tested next. In that case the user's
								// ucode is appended, and frompage and shareText are added to the
								// bundle.
								String urlOnline = viep.getUrl();
								LogUtil.i(TAG, "首页跳转h5的处理前的url---" + urlOnline);
								if (!viep.getUrl().contains("c=community&m=keyscholarship")) {
									// 普通h5
									urlOnline = viep.getUrl();
									LogUtil.i(TAG, "首页跳转h5url---" + urlOnline);
								} else {
									// 一键申请奖学金
									urlOnline = viep.getUrl() + "&ucode=" + biz.getUcode();
									bundle1.putString("frompage", "2");
									bundle1.putString("shareText", "真的假不了！好团长的新助手，能go助你社团经费，活动赞助一建搞定！");
									LogUtil.i(TAG, "首页跳转h5的一键申请奖学金的url---" + urlOnline);
								}
								enterBrowserPage(bundle1, urlOnline);

							} else if (HomePageRemmendGoEnum.HONOR_LIST.getVal() == viep.getOpttype()) {
								// 查看荣誉列表
								Bundle bundle1 = new Bundle();
								bundle1.putString("content", viep.getContent());
								bundle1.putString("objid", viep.getIds());
								enterPage(ToHonorListActivity.class, bundle1);

							} else if (HomePageRemmendGoEnum.HONOR_DETAIL.getVal() == viep.getOpttype()) {
								// 查看荣誉详情
								Bundle bundle1 = new Bundle();
								Honors honors = new Honors();
								honors.setSicon(viep.getIcon());
								honors.setNickName(viep.getContent());
								honors.setHonoryid(viep.getId());
								bundle1.putSerializable("honors", honors);
								enterPage(DisPlayHonorDetail.class, bundle1);

							} else if (HomePageRemmendGoEnum.CLUB_LIST.getVal() == viep.getOpttype()) {
								// 查看社团列表
								Bundle bundle1 = new Bundle();
								bundle1.putString("ids", viep.getIds());
								bundle1.putString("title", viep.getContent());
								bundle1.putString("objids", viep.getId());
								bundle1.putString("url", viep.getUrl());
								bundle1.putString("icon", viep.getIcon());
								enterPage(MainRecommendClubsListActivity.class, bundle1);

							} else if (HomePageRemmendGoEnum.CLUB_DETAIL.getVal() == viep.getOpttype()) {
								// 查看社团详情
								Club club_myinfo = new Club();
								club_myinfo.setClubId(viep.getId());
								Bundle cbundle = new Bundle();
								cbundle.putInt("page", 0);
								cbundle.putSerializable("clubInfo", club_myinfo);
								// Started with an explicit Intent rather than enterPage. The
								// extras carry page 0 and a Club with only its id set.
								Intent intent = new Intent(context, ClubDetailActivity.class);
								intent.putExtras(cbundle);
								startActivity(intent);

							} else if (HomePageRemmendGoEnum.BIGGAME_RECOMMED.getVal() == viep.getOpttype()) {
								// 精彩榜单
								bundle = new Bundle();
								bundle.putString("icon", viep.getIcon());
								bundle.putString("id", viep.getIds());
								bundle.putString("content", viep.getContent());
								bundle.putString("url", viep.getUrl());
								enterPage(BigGameRecommedListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.BIGGAME_DETAILS.getVal() == viep.getOpttype()) {
								// 大赛详情
								BigGameInfo biggameItem = new BigGameInfo();
								// Only the tournament id is set on the BigGameInfo; the detail
								// screen gets nothing else from the slide.
								biggameItem.setTid(viep.getId());
								bundle.putSerializable("bgitem", biggameItem);
								enterPage(BigGameDetailActivity1.class, bundle);

							} else if (HomePageRemmendGoEnum.HEAHLINE_TASK_LIST.getVal() == viep.getOpttype()) {
								// 比赛作品列表
								bundle = new Bundle();
								bundle.putString("ids", viep.getIds());
								bundle.putString("content", viep.getContent());
								enterPage(TaskUserCompletedListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.HEAHLINE_TASK_DETAIL.getVal() == viep.getOpttype()) {
								// 报名详情
								bundle.putString("taskid", viep.getTaskid());
								bundle.putString("ucode", viep.getUcode());
								bundle.putString("tournament_id", viep.getTournamentid());
								enterPage(TaskLinkActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.VIEDIO_PLAY.getVal() == viep.getOpttype()) {
								// 播放视频
								bundle = new Bundle();
								String playurl = viep.getVideo();
								bundle.putString("playurl", playurl);
								enterPage(VideoPlayActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.GUANKA_SPECIAL_TOPIC.getVal() == viep.getOpttype()) {
								// 关卡专题
								bundle.putString("guankaids", viep.getId());// 专题id
								bundle.putString("frompage", "1");// 页面颜色控制
								bundle.putString("title", viep.getContent());
								enterPage(GuanQiaSpecialTopicActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.COUPON_SPECIAL_TOPIC.getVal() == viep.getOpttype()) {
								// 礼卷专题
								bundle.putString("couponids", viep.getId());// 礼卷id
								bundle.putString("title", viep.getContent());
								bundle.putString("frompage", "1");// 页面颜色控制
								// Started for a result with request code 4099. MAIN_REWARD below
								// also uses 4099 and MAIN_ANSWER uses 4100, but onActivityResult
								// here only forwards to super, so no code is acted on in this
								// fragment.
								enterPageForResult(MainHighAwardActivity.class, bundle, 4099);

							} else if (HomePageRemmendGoEnum.ACTIVE_DETAIL.getVal() == viep.getOpttype()) {
								// 活动详情
								bundle.putString("activitieid", viep.getId());
								enterPage(ActionDetail3.class, bundle);

							} else if (HomePageRemmendGoEnum.ACTIVE_LIST.getVal() == viep.getOpttype()) {
								// 活动list
								bundle.putString("activeids", viep.getId());
								bundle.putString("title", viep.getContent());
								bundle.putString("frompage", "1");
								enterPage(MainMoreActivesActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.NENGLIAO_HUATI.getVal() == viep.getOpttype()) {
								// 能力话题
								bundle.putString("title", viep.getContent());
								enterPage(ability_activity.class, bundle);
								LogUtil.i(TAG, "能力社区的跳转");

							} else if (HomePageRemmendGoEnum.YOUXIU_ZUOPIN.getVal() == viep.getOpttype()) {
								// 优秀作品 合作案例
								bundle.putString("title", viep.getContent());
								enterPage(YouXiuZuoPinActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.NENG_LI_XIU.getVal() == viep.getOpttype()) {
								// 能力秀
								bundle.putString("title", viep.getContent());
								enterPage(AbilityGoodShowActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.MAIN_CLUB_RANK.getVal() == viep.getOpttype()) {
								// 社团排行榜
								bundle.putString("title", viep.getContent());
								enterPage(MainClubsRankMoreActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.YOUXIU_VIDEO.getVal() == viep.getOpttype()) {
								// 视频
								bundle.putSerializable("zuopinDate", viep);
								bundle.putInt("zuopinflag", 34);
								enterPage(MainMoreYouXiuPTVActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.MAIN_REWARD.getVal() == viep.getOpttype()) {
								// 集赞页面
								bundle.putString("title", viep.getContent());
								enterPageForResult(MainHighAwardActivity.class, bundle, 4099);

							} else if (HomePageRemmendGoEnum.MAIN_ANSWER.getVal() == viep.getOpttype()) {
								// 主页 我要答题 关卡专题
								bundle.putString("guankaids", viep.getId());
								bundle.putString("title", viep.getContent());
								bundle.putString("frompage", "1");
								enterPageForResult(GuanQiaSpecialTopicActivity.class, bundle, 4100);

							} else if (HomePageRemmendGoEnum.CREATE_CLUB.getVal() == viep.getOpttype()) {
								// 创建社团
								if (StringUtils.isEmpty(biz.getUcode())) {
									// Uses the same login test as the scan tile: an empty ucode
									// sends the user to log in first.
									toLogin();
								} else {
									enterPage(EnterAddClub.class);
								}
							} else if (HomePageRemmendGoEnum.CHALLENGE_ROLLS.getVal() == viep.getOpttype()) {
								// 福利尖刻
								bundle.putString("title", viep.getContent());
								enterPage(ChallengesListActivity.class, bundle);
							} else if (HomePageRemmendGoEnum.ACTIVESLIST.getVal() == viep.getOpttype()) {
								// 总活动列表
								bundle.putString("title", viep.getContent());
								enterPage(ActivesListActivity.class, bundle);
							} else if (HomePageRemmendGoEnum.NEWYEARSCHOLAR.getVal() == viep.getOpttype()) {
								// 新年奖学金
								enterPage(PrePayRewardListActivity.class, bundle);
							} else if (HomePageRemmendGoEnum.AllCLUBLIST.getVal() == viep.getOpttype()) {
								// 全部社团
								bundle.putString("title", viep.getContent());
								enterPage(MyAbilityClubActivity.class, bundle);
							} else if (HomePageRemmendGoEnum.RECOMEND_VIDEOS_PICTURES.getVal() == viep.getOpttype()) {
								// 社团作品
								bundle.putString("title", viep.getContent());
								enterPage(YouXiuZuoPinActivity2.class, bundle);
							} else if (HomePageRemmendGoEnum.SCHOLARSHIPLIST.getVal() == viep.getOpttype()) {
								// 新年基金
								bundle.putString("ids", viep.getId());
								bundle.putString("title", viep.getContent());
								enterPage(PrePayRewardListActivity2.class, bundle);
							} else if (HomePageRemmendGoEnum.SCHOLARSHIPDETAIL.getVal() == viep.getOpttype()) {
								// 新年基金详情
								Coupon coupon = new Coupon();
								coupon.setCouponsid(viep.getId());
								bundle.putSerializable("couponIntent", coupon);
								enterPage(HappyNewYearScholarshipActivity2.class, bundle);
							} else if (HomePageRemmendGoEnum.ALLSCHOLARSHIPDETAIL.getVal() == viep.getOpttype()) {
								// 新年基金所有列表
								bundle.putString("title", viep.getContent());
								enterPage(PrePayRewardListActivity2.class, bundle);
							} else if (HomePageRemmendGoEnum.CLUBRANRANK.getVal() == viep.getOpttype()) {
								// 社团金币排行榜
								bundle.putString("title", viep.getContent());
								enterPage(RanRankClubActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.CLUB_LEADER_RECOMMEND.getVal() == viep.getOpttype()) {
								// 社团导师推荐
								bundle.putString("title", viep.getContent());
								enterPage(ClubLeaderRecommendActivity2.class, bundle);

							} else if (HomePageRemmendGoEnum.YOUXIU_USER.getVal() == viep.getOpttype()) {
								// 优秀社员
								bundle.putSerializable("member", viep);
								bundle.putString("title", viep.getContent());
								enterPage(YouXiuClubMembersActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.YOUXIU_PICTURE.getVal() == viep.getOpttype()) {
								// 优秀图片
								bundle.putSerializable("zuopinDate", viep);
								bundle.putInt("zuopinflag", 51);
								enterPage(MainMoreYouXiuPTVActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.YOUXIU_GAME_ZUOPIN.getVal() == viep.getOpttype()) {
								// 优秀比赛作品
								bundle.putSerializable("gameDate", viep);
								enterPage(MainYouXiuGameZuoPinActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.YOUXIU_VOICE.getVal() == viep.getOpttype()) {
								// 优秀之音
								bundle.putSerializable("zuopinDate", viep);
								bundle.putInt("zuopinflag", 53);
								enterPage(MainMoreYouXiuPTVActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.YOUXIU_CONTENT.getVal() == viep.getOpttype()) {
								// 优秀文字
								bundle.putString("title", viep.getContent());
								// This option opens no screen and only shows a toast.
								Tools.showInfo(context, "优秀文字");

							} else if (HomePageRemmendGoEnum.YOUXIU_LEADER.getVal() == viep.getOpttype()) {
								// 优秀导师
								bundle.putSerializable("member", viep);
								bundle.putString("title", viep.getContent());
								enterPage(YouXiuClubLeadersActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.KNOWLEDGE_BAR.getVal() == viep.getOpttype()) {
								// 知识讲堂
								bundle.putString("title", viep.getContent());
								enterPage(homepage_Knowledge_desk.class, bundle);

							} else if (HomePageRemmendGoEnum.SHIJIAN_REWARD.getVal() == viep.getOpttype()) {
								// 实践奖励
								bundle.putString("title", viep.getContent());
								enterPage(ShiJianRewardListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.SHIJIAN_GROW.getVal() == viep.getOpttype()) {
								// 实践成长详情页面
								bundle.putString("title", viep.getContent());
								bundle.putString("pcode", viep.getId());
								// The slide id doubles as the category code. It is stored as pcode
								// and also parsed to an int for showWhichPinLeiDetail, which picks
								// the list screen from it and rewrites pcode as that int's decimal
								// string.
								showWhichPinLeiDetail(StringUtils.toInt(viep.getId()), bundle);

							} else if (HomePageRemmendGoEnum.ACTIVE_ZUOPIN_MAIN.getVal() == viep.getOpttype()) {
								// 活动作品
								bundle.putString("actdescript_ids", viep.getId());
								bundle.putString("frompage", "10");
								bundle.putString("title", viep.getContent());
								enterPage(ActionDetailWorksListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.LIVE_LIST.getVal() == viep.getOpttype()) {
								// 直播列表
								bundle.putString("show", "no");
								bundle.putString("title", viep.getContent());
								enterPage(Live_programme_list.class, bundle);

							} else if (HomePageRemmendGoEnum.LIVE_DETAIL.getVal() == viep.getOpttype()) {
								// 直播详情
								bundle.putString("stream_id", viep.getId());
								bundle.putString("ICON", viep.getIcon());
								bundle.putString("clubsicon", viep.getVideo_sicon());
								bundle.putString("clubsname", viep.getContentDesc());
								bundle.putString("chatroomId", viep.getUserid());
								bundle.putString("ID", viep.getVideo());
								enterPage(LiveAudienceActivity2.class, bundle);

							} else if (HomePageRemmendGoEnum.SCHOOL_LIST.getVal() == viep.getOpttype()) {
								// 高校列表
								bundle.putString("ids", viep.getId());
								bundle.putString("frompage", "1");
								bundle.putString("title", viep.getContent());
								enterPage(MainHighSchoolListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.SCHOOL_DETAIL.getVal() == viep.getOpttype()) {
								// 学校详情
								bundle.putString("id", viep.getId());
								enterPage(MySchool_Detail.class, bundle);

							} else if (HomePageRemmendGoEnum.CITY_SCHOOL_LIST.getVal() == viep.getOpttype()) {
								// 高校归属列表
								if (StringUtils.isNotEmpty(biz.getUcode()) && StringUtils.isNotEmpty(biz.getSchoolId())
										&& !"0".equals(biz.getSchoolId())) {
									// Reached only for a logged-in user whose school id is neither
									// empty nor "0", who goes straight to their own school's
									// detail. Anyone else gets the school list with frompage "2".
									bundle.putString("id", biz.getSchoolId());
									enterPage(MySchool_Detail.class, bundle);
								} else {
									// 查看高校列表
									bundle.putString("title", viep.getContent());
									bundle.putString("frompage", "2");
									enterPage(MainHighSchoolListActivity.class, bundle);
								}

							} else if (HomePageRemmendGoEnum.SHIJIAN_SECOND.getVal() == viep.getOpttype()) {
								// 实践列表二级页面
								bundle.putString("ccode", viep.getId());
								bundle.putString("title", viep.getContent());
								enterPage(SixSortRewardSecondListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.SHIJIAN_REWARD_LIST.getVal() == viep.getOpttype()) {
								// 实践奖励列表
								bundle.putString("ids", viep.getId());
								bundle.putString("title", viep.getContent());
								enterPage(MainRecommendShiJianRewardListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.SHIJIAN_DETAIL.getVal() == viep.getOpttype()) {
								// 实践奖励详情
								Coupon coupon = new Coupon();
								// For this slide type, the category pcode travels in video_sicon
								// and the ccode in video.
								coupon.setCouponsid(viep.getId());
								coupon.setCategorypcode(viep.getVideo_sicon());
								coupon.setCategoryccode(viep.getVideo());
								bundle.putSerializable("couponIntent", coupon);
								bundle.putString("couponsid", viep.getId());
								// video_sicon, parsed to int, also decides which detail screen
								// showWhichShiJianDetail opens.
								showWhichShiJianDetail(StringUtils.toInt(viep.getVideo_sicon()), bundle);

							} else if (HomePageRemmendGoEnum.ENtERPRISE.getVal() == viep.getOpttype()) {
								// 企业
								bundle.putString("title", viep.getContent());
								enterPage(CompanysOfThePublicListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.MAIN_UNOIN.getVal() == viep.getOpttype()) {
								// 联盟
								bundle.putString("title", viep.getContent());
								enterPage(MainUnionListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.ZAN_ZHU.getVal() == viep.getOpttype()) {
								// 赞助
								bundle = new Bundle();
								bundle.putString("shareTitle", viep.getContent());
								enterPage(ApplyScholarshipListActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.COOPERATION_COMPANY_LIST.getVal() == viep.getOpttype()) {
								// 合作企业-列表
								bundle.putString("ids", viep.getIds());
								bundle.putString("frompage", "1");
								bundle.putString("title", viep.getContent());
								enterPage(enterprise_layout.class, bundle);

							} else if (HomePageRemmendGoEnum.COOPERATION_COMPANY_DETAIL.getVal() == viep.getOpttype()) {
								// 合作企业-详情
								if (StringUtils.isNotEmpty(viep.getId())) {
									// 企业社团详情
									Club company = new Club();
									// With an id, the company's club detail opens through an
									// explicit Intent. Without one, the slide's url is passed
									// through StringUtils.getImgUrl and opened in the browser.
									company.setClubId(viep.getId());
									bundle.putSerializable("clubInfo", company);
									Intent intent = new Intent(getActivity(), CompanyClubDetailActivity.class);
									intent.putExtras(bundle);
									startActivity(intent);
								} else {
									// 首页跳转的H5
									bundle.putString("shareTitle", viep.getContent());
									String urlOnline = StringUtils.getImgUrl(viep.getUrl());
									enterBrowserPage(bundle, urlOnline);
								}

							} else if (HomePageRemmendGoEnum.PUBLIC_CLASS_LIST.getVal() == viep.getOpttype()) {
								// 公开课列表
								bundle.putString("ids", viep.getId());
								bundle.putString("frompage", "1");
								bundle.putString("title", viep.getContent());
								enterPage(UnionKnowledgeBarActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.PUBLIC_CLASS_DETAIL.getVal() == viep.getOpttype()) {
								// 公开课详情
								bundle.putString("alliance_id", viep.getId());
								enterPage(UnionPublicClassDetailActivity.class, bundle);

							} else if (HomePageRemmendGoEnum.BIGGAME_LIST.getVal() == viep.getOpttype()) {
								// 比赛
								bundle.putString("frompage", "12345");
								bundle.putString("title", viep.getContent());
								enterPage(BigGameListActivityWithWorks.class, bundle);

							} else if (HomePageRemmendGoEnum.JIAJIAO_GO.getVal() == viep.getOpttype()) {
								// 家校
								if (StringUtils.isNotEmpty(biz.getUcode())) {
									bundle = new Bundle();
									bundle.putString("shareTitle", viep.getContent());
									// Logged in: the stored phone and user key are appended as
									// query parameters. The logged-out branch below sends the same
									// keys with empty values.
									String urlJiaJiao = RequestConstant.jiaJiaoUrl + "&mobile=" + biz.getMyCenterPhone() + "&userkey=" + biz.getUserKey();
									enterBrowserPage(bundle, urlJiaJiao);
								} else {
									// 没登陆处理
									bundle = new Bundle();
									bundle.putString("shareTitle", viep.getContent());
									String urlJiaJiao = RequestConstant.jiaJiaoUrl + "&mobile=&userkey=";
									enterBrowserPage(bundle, urlJiaJiao);
								}

							} else {
								// 查看会员详情
								bundle.putString("vipId", viep.getId());
								// The fallback for any opttype not matched above, including values
								// no enum constant uses.
								bundle.putString("clubId", viep.getClubid());
								bundle.putString("form", "1");
								enterPage(VipDetailActivity.class, bundle);
							}
						}
					}
				});
				// 把图片添加到图片集合
				views.add(imageView);
				// 设置圆点
				ImageView dot = new ImageView(context);
				// R.drawable.dot supplies how a dot looks in its enabled and disabled states.
				dot.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
				dot.setImageResource(R.drawable.dot);
				// 设置宽高
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				// 设置边距
				lpIv.setMargins(DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
				// Each dot is 8 dp square with 3 dp margins on every side, so neighbouring dots
				// sit 6 dp apart.
				dot.setLayoutParams(lpIv);
				// 添加到集合
				dots.add(dot);
				// 如果只有一张, 不显示小图标
				if (tupianlunboList.size() != 1) {
					// With a single slide, its dot is built but never added to the row.
					llRecommend.addView(dot);
				}
				// Every dot starts enabled. After the loop only the first is disabled, which marks
				// the current page.
				dots.get(i).setEnabled(true);
			}

			currentIndex = 0;
			// This would fail on an empty list, but showView calls updateRecomment only when there
			// is at least one slide.
			dots.get(currentIndex).setEnabled(false);
			if (tupianlunboList.size() == 1) {
				// For a single slide, the dot list is emptied after marking. setCurrentDot never
				// reads it then: with one page, position always equals currentIndex, so it returns
				// early.
				dots.clear();
			}
			// A new adapter is set on every rebuild, and it shows the freshly built views.
			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
			vpRecommend.setAdapter(adapter);
			// 开始轮播
			if (vpRecommend.getChildCount() > 1) {
				// Rotation starts only when the pager reports more than one child view. The first
				// tick arrives PHOTO_CHANGE_TIME ms later.
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 按品类打开对应的实践详情
	 */
	private void showWhichShiJianDetail(int pcode, Bundle bundlede) {
		// pcode is written back as a decimal string, for example 108300 becomes "108300", so every
		// target screen receives it whichever case runs.
		bundlede.putString("pcode", pcode + "");
		if (!"http://test-api.example/".equals("http://api.example/")) {
			// Codes not listed fall to default and open the general detail. Only the profession
			// case also copies the code under categorypcode.
			switch (pcode) {
			default: // 一般课程
				// 实践列表的详情
				enterPage(ShiJianRewardDetailActivity.class, bundlede);
				break;
			case 108300: // 品德准
				enterPage(PinDeZhunDetailActivity.class, bundlede);
				break;
			case 108500: // 专业经历
				bundlede.putString("categorypcode", pcode + "");
				enterPage(ProfessionalExperienceDetailActivity.class, bundlede);
				break;
			}

		} else {
			switch (pcode) {
			default: // 一般课程
				enterPage(ShiJianRewardDetailActivity.class, bundlede);
				break;
			case 107300: // 品德准
				enterPage(PinDeZhunDetailActivity.class, bundlede);
				break;
			case 107600: // 专业经历
				// 实践的专业经历详情
				bundlede.putString("categorypcode", pcode + "");
				enterPage(ProfessionalExperienceDetailActivity.class, bundlede);
				break;
			}
		}
	}

	/**
	 * 按品类打开对应的列表页
	 */
	private void showWhichPinLeiDetail(int pcode, Bundle bundlede) {
		// pcode is written back as a decimal string, overwriting the value the caller stored from
		// the slide id.
		bundlede.putString("pcode", pcode + "");
		if (!"http://test-api.example/".equals("http://api.example/")) {
			// Codes not listed fall to default and open the first-level list of the six
			// categories. Each listed code opens its own list screen, and every target gets the
			// same bundle.
			switch (pcode) {
			default:
				// 六大分类一级列表
				enterPage(SixSortRewardListActivity.class, bundlede);
				break;
			case 108300:
				enterPage(ShiXiXiaoZhaoPinListActivity.class, bundlede);
				break;
			case 108500:
				enterPage(QinGongJianXueZhiListActivity.class, bundlede);
				break;
			}

		} else {
			switch (pcode) {
			default:
				// 六大分类一级列表
				enterPage(SixSortRewardListActivity.class, bundlede);
				break;
			case 107300:
				enterPage(ShiXiXiaoZhaoPinListActivity.class, bundlede);
				break;
			case 107600:
				enterPage(QinGongJianXueZhiListActivity.class, bundlede);
				break;
			}
		}
	}

	/**
	 * 原点状态显示
	 */
	private void setCurrentDot(int position) {
		// The call is ignored for an index outside the pages or for the page already marked.
		// Example with 3 pages and currentIndex 0: position 2 disables dot 2, re-enables dot 0 and
		// sets currentIndex to 2.
		if (position < 0 || position > views.size() - 1 || currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}

	/**
	 * Handle boBaoResult
	 */
	private void boBaoResultHandle() {
		try {
			// Starts from empty on every reply, so a reload replaces the strip text instead of
			// appending to it.
			boBaoString = ""; // 播报数据字符串
			// 数据不对
			if (boBaoResult == null || "".equals(boBaoResult)) {
				// A null reply hides the strip and logs instead of showing a toast.
				ll_all_kuai_bao.setVisibility(View.GONE); // 隐藏播报栏
				LogUtil.i(TAG, "播报获取失败2");
				return;
			}
			// 判断解析
			if ("200".equals(boBaoResult.get("code"))) {
				// Unlike the slide reply, success here is code "200", and data is the item list
				// itself, with no Rows wrapper.
				List<Map<String, Object>> dataList = (List<Map<String, Object>>) boBaoResult.get("data");
				// A missing or empty list also hides the strip.
				if (dataList == null || dataList.size() <= 0) {
					ll_all_kuai_bao.setVisibility(View.GONE); // 隐藏播报栏
				} else {
					for (int i = 0; i < dataList.size(); i++) {
						Map<String, Object> map2 = dataList.get(i);
						// 播报内容
						String content = StringUtils.toString(map2.get("content"));
						// Each item is padded with two spaces on both sides. Items "A" and "B"
						// give "  A    B  ", with four spaces between neighbours.
						boBaoString = boBaoString + "" + "  " + content + "  ";
					}
					ll_all_kuai_bao.setVisibility(View.VISIBLE); // 显示播报栏
					// All items are shown as one line of text, and tapping it opens the
					// scholarship ranking.
					tv_main_scroll_text.setText(boBaoString);
				}
			} else {
				ll_all_kuai_bao.setVisibility(View.GONE); // 隐藏播报栏
				LogUtil.i(TAG, "播报获取失败1");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Unregisters the receiver from the previous resume before making a new one, so repeated
		// resumes do not stack receivers.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.login");
		filter.addAction("cn.melnotec.traindd.update.password.success");
		filter.addAction("cn.melnotec.traindd.logout");
		// Registered against the fragment's context for the three actions that InnerReceiver
		// checks again in onReceive.
		context.registerReceiver(receiver, filter);
		LogUtil.i(TAG, "onResume方法在执行");
		// Refreshed on every resume from biz, so a change to the stored city shows when the
		// fragment comes back to the front.
		tvCity.setText(biz.getCityname());
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops the pending rotation tick and any queued messages, so no handler case runs after
		// the fragment is destroyed.
		handler.removeCallbacksAndMessages(null);
		// Pairs with the last registerReceiver call made in onResume.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
	}

	/**
	 * Reloads the banner when the user's login state changes, because the slide reply can depend
	 * on who is logged in.
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the three actions registered in onResume are handled. Each one reloads only the
			// slide list; the news strip keeps its text.
			if (intent.getAction().equals("cn.melnotec.traindd.login") || intent.getAction().equals("cn.melnotec.traindd.update.password.success")
					|| intent.getAction().equals("cn.melnotec.traindd.logout")) {
				LogUtil.i(TAG, "登录或退出或修改密码更新界面");
				// Unlike a pull-down refresh, this path does not remove a pending rotation tick
				// before the reload.
				loadData(FLAG_REQUEST_OFFLINE_LIST_ONE);
			}
		}
	}
}
