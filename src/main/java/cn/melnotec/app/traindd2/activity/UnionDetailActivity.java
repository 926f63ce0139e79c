/*
 * Shows the detail screen of one union: it reads the UnionEntity passed in the launch intent,
 * sends several independent HTTP requests keyed by its id, and fills the header, module strip,
 * carousel, member list, partner companies, rewards, topics and clubs from the replies. Each
 * request hands a numeric code and the shared handler to MyHttpRequestCallBack. handleMessage
 * stores the reply map under that code in a field, then calls the matching result method, so each
 * section is parsed on the handler's thread in whatever order the replies arrive. The same handler
 * shows and hides the loading dialog, ends pull-to-refresh and advances the carousel for a Timer.
 * The join state from the detail reply gates several click paths, and a broadcast receiver either
 * reloads after login or sends the join request once a club has been picked.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import cn.melnotec.app.entiy.HotTopic;
import cn.melnotec.app.entiy.UnionDetailActivity_userEntity;
import cn.melnotec.app.entiy.UnionEntity;
import cn.melnotec.app.entiy.enterprise_layout_entity;
import cn.melnotec.app.entiy.properties2;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.AbilityCommunityListAdapter;
import cn.melnotec.app.traindd2.adapter.PrepayRewardListAdapter2;
import cn.melnotec.app.traindd2.adapter.UnionClubsListAdapter;
import cn.melnotec.app.traindd2.adapter.Union_user_adapter;
import cn.melnotec.app.traindd2.adapter.enterprise_layout_adapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.DialogLoad;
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
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @Description: 联盟详情
 */
public class UnionDetailActivity extends BaseBackActivity {

	private static final String TAG = "UnionDetailActivity";

	/**
	 * Request codes double as Handler message codes: loadData passes the code to
	 * MyHttpRequestCallBack, and handleMessage switches on the same value to find the reply. They
	 * must not collide with the literal codes the handler also uses: 101 and 102 for the dialog,
	 * 104 for ending the refresh, 200, 210, 220 and 700 for the other requests, and 400 for the
	 * carousel tick.
	 */
	private static final int REQUEST_UNION_DETAIL_HANDLE = 1;
	private static final int CAN_CHAT_HOST_TOPIC_HANDLE = 2;
	private static final int FLAG_REQUEST_CLUBS_LIST = 3;
	private static final int REQUEST_UNION_JOIN_HANDLE = 4;
	private static final int REQUEST_UNION_OUT_HANDLE = 5;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.btn_right)
	private Button button_shar;
	@ViewInject(R.id.tv_union_name)
	private TextView tv_union_name;
	@ViewInject(R.id.tv_union_decript)
	private TextView tv_union_decript;
	@ViewInject(R.id.tv_user_name)
	private TextView tv_user_name;
	@ViewInject(R.id.iv_user)
	private ImageView iv_user;
	@ViewInject(R.id.tv_i_join)
	private TextView tv_i_join;
	@ViewInject(R.id.list_dong_tai)
	private NoScrollListView list_dong_tai;
	@ViewInject(R.id.ll_union_mokuai)
	private LinearLayout ll_union_mokuai;
	@ViewInject(R.id.rl_user_message)
	private RelativeLayout rl_user_message;
	@ViewInject(R.id.pull_update)
	private PullToRefreshScrollView pull_update;
	/**
	 * Same ScrollView that pull_update wraps, taken from getRefreshableView() in setData.
	 */
	private ScrollView mainScrollView;
	/**
	 * Screen width in pixels, handed to AbilityCommunityListAdapter; the module strip uses the
	 * separate width field, which onCreate fills from the same display metrics.
	 */
	private int screenWidth;
	@ViewInject(R.id.tv_dong_tai_more)
	private TextView tv_dong_tai_more;
	@ViewInject(R.id.ll_club_layout)
	private LinearLayout ll_club_layout;
	@ViewInject(R.id.ll_dong_tai_layout)
	private LinearLayout ll_dong_tai_layout;
	@ViewInject(R.id.list_clubs)
	private NoScrollListView list_clubs;
	@ViewInject(R.id.tv_clubs_more)
	private TextView tv_clubs_more;
	@ViewInject(R.id.tv_user_more)
	private TextView textView_userMore;
	@ViewInject(R.id.tv_enterprise_more)
	private TextView textView_qiyeMore;
	/**
	 * Shared image options for the leader avatar: the default user icon while loading, for empty
	 * URIs and on failure, memory and disk caching, and rounded corners of 35dp converted to
	 * pixels.
	 */
	private DisplayImageOptions options;
	@ViewInject(R.id.Ability_competition_layout_gaonengjianglayout)
	LinearLayout layout_gnj;
	@ViewInject(R.id.Ability_competition_layout_gaonengjiangList)
	NoScrollListView listView_gnj_list;
	@ViewInject(R.id.Ability_competition_layout_gaonengjiangMore)
	TextView textView_gnj_more;
	private List<Club> clubs;    //能力团列表
	private UnionEntity union;    //跳转过来的联盟
	private UnionEntity unionDetail;    //联盟信息
	private List<HotTopic> hotTopics;    //能力社区【动态】列表
	private AbilityCommunityListAdapter abilityCommunityListAdapter;    //能力社区适配器
	private UnionClubsListAdapter clubsAdapter;
	private DialogLoad progressDialog;
	/**
	 * Written only by the join-club broadcast, then sent as "clubsid" by the join request and as
	 * "clubid" by the leave request; it stays null until such a broadcast arrives.
	 */
	private String clubid;    //选择的能力团ID
	private boolean oprateLimitFlag = false;    //操作限“加入、退出联盟”
	/**
	 * The *Result maps are filled by handleMessage just before the matching result method runs,
	 * and those methods read the field rather than a parameter, so the assignment must come first.
	 */
	private Map<String, Object> unionDetailResult;

	private Map<String, Object> hotTopicResult;    //能力社区【动态】查询结果
	private Map<String, Object> clubsResult;    //能力团列表查询结果
	private Map<String, Object> joinResult;    //加入联盟查询结果
	private Map<String, Object> outResult;    //退出联盟查询结果
	@ViewInject(R.id.Union_fragment_viewpager)
	private ViewPager viewPager;
	/**
	 * Becomes true only when picResultHanlde starts the carousel timer; onDestroy checks it so it
	 * never cancels a timer that was never created.
	 */
	private boolean isstart = false;
	private Timer timer;
	/**
	 * Carousel pages, one per entry in list_pic and in the same order; myadapter pages, the dot
	 * indicators and the 400 tick all index this list.
	 */
	private List<ImageView> imageViews = new ArrayList<>();
	@ViewInject(R.id.Union_fragment_LinearLayout)
	private LinearLayout layout_point;
	/**
	 * Next carousel index for the 400 tick. The handler takes it modulo the page count and then
	 * increments it, and onPageSelected overwrites it with the selected page, so a manual swipe
	 * changes where the rotation resumes.
	 */
	private int viewpager_po = 0;
	/**
	 * Carousel entries parsed from the reply; the click listeners read them by position when
	 * tapped, so the list must stay aligned with imageViews.
	 */
	private List<ClubThemeAndVideo> list_pic = new ArrayList<ClubThemeAndVideo>();
	private Map<String, Object> pic_Result;
	@ViewInject(R.id.ll_user_layout)
	private LinearLayout layout_user;
	@ViewInject(R.id.list_users)
	private NoScrollListView listView_user;//联盟成员
	private Map<String, Object> user_Result;//联盟成员
	@ViewInject(R.id.ll_enterprise_layout)
	private LinearLayout layout_qiye;
	@ViewInject(R.id.list_enterprise)
	private NoScrollListView listView_qiye;//合作企业
	private Map<String, Object> qiye_Result;//合作企业
	/**
	 * Backing list shared with prepayRewardListAdapter; rewardResultHandle clears and refills it
	 * in place and then passes it to updateData.
	 */
	private List<Coupon> coupons2 = new ArrayList<>();
	@ViewInject(R.id.layout_in_ability)
	LinearLayout layout_in_ability;//我的兵团布局
	/**
	 * Module labels from the detail reply's data map; initMoKuai uses each one when it is
	 * non-empty and otherwise falls back to a built-in label.
	 */
	private String Ateacher;
	private String Aclass;
	private String Apactice;
	private String Ajob;
	private String Abilitycontent;
	PrepayRewardListAdapter2 prepayRewardListAdapter;
	private Map<String, Object> prepayRewardResult;
	/**
	 * All three flags are strings taken from the detail reply and forwarded unchanged to the
	 * live-course and leader pages; they stay null until a detail reply contains the matching key.
	 */
	private String isadministrator;
	private String isbroadcast;
	private String userisbroadcast;

	@ViewInject(R.id.layout_noJoin)
	LinearLayout layout_noJoin;
	@ViewInject(R.id.layout_haveJoin)
	LinearLayout layout_haveJoin;

	/**
	 * Partner companies shown in listView_qiye; the item click listener indexes this list by row
	 * position, which works because the adapter is built over this same list.
	 */
	private List<enterprise_layout_entity.DataBean> beanList_qiye = new ArrayList<>();
	/**
	 * Full screen width in pixels, set in onCreate; initMoKuai divides it by five to size each
	 * module cell.
	 */
	int width;
	/**
	 * Members shown in listView_user; user_ResultHanlde appends up to three members per reply and
	 * then attaches a new adapter over this list.
	 */
	private List<UnionDetailActivity_userEntity.DataBean> beanList = new ArrayList<>();
	/**
	 * Wraps the default avatar's resource id as an Universal Image Loader drawable URI, so
	 * displayImage can load the built-in icon when the leader has no icon.
	 */
	private String defaultDrawableUrl = ImageDownloader.Scheme.DRAWABLE.wrap(String.valueOf(R.drawable.usericon_default));

	/**
	 * 功能描述：初始化界面
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Any exception during setup goes to ExceptionUtil.handle and the activity stays open, so
		// a failure part-way leaves the later steps undone.
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_union_detail);
			// Reads the current display's pixel width once; initMoKuai depends on this value being
			// set before any detail reply arrives.
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			width = metric.widthPixels;  // 屏幕宽度（像素）

			// Order matters: setData creates clubsAdapter and prepayRewardListAdapter, and
			// addListeners attaches listeners to them, so calling addListeners first would hit
			// null adapters.
			init();
			setData();
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 功能描述：填充数据
	 */
	@Override
	protected void setData() {
		try {
			// Listens for two actions: the club-picked result of the join flow and the login
			// event; onDestroy unregisters the receiver.
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.union.join.select.club.success");
			filter.addAction("cn.melnotec.traindd.login");
			// Registered before any request is sent, so a login or club-pick broadcast that
			// arrives while loading is still handled.
			registerReceiver(receiver, filter);

			// Precondition: the launch intent must carry a serializable UnionEntity under "union"
			// inside the "initValues" bundle. Otherwise union stays null, the first union.getId()
			// below throws, and the catch skips the remaining requests.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null && bundle.containsKey("union")) {
				union = (UnionEntity) bundle.getSerializable("union");
			}
			// 滚动到顶部
			pull_update.getRefreshableView().scrollTo(0, 0);
			// 获取屏幕的宽度
			DisplayMetrics metric = new DisplayMetrics();
			// Scrolls the refreshable view to the top first so the screen opens at the header,
			// then measures the screen width for the topic list adapter.
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			screenWidth = metric.widthPixels; // 屏幕宽度（像素）

			// EXACTLY_STRETCHED scales the decoded bitmap to the target view's size, and
			// RoundedBitmapDisplayer clips it to the given corner radius.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.usericon_default)
					.showImageForEmptyUri(R.drawable.usericon_default).showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 35)))
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build();

			// Mode BOTH enables pull-down and pull-up gestures; only pull-down reloads data, and
			// pull-up just ends the refresh.
			pull_update.setFocusable(false);
			pull_update.setMode(PullToRefreshBase.Mode.BOTH);
			mainScrollView = pull_update.getRefreshableView();
			// One dialog instance is reused for every request; handler messages 101 and 102 show
			// or dismiss it only when its current state differs.
			progressDialog = new DialogLoad(context);
			hotTopics = new ArrayList<HotTopic>();
			// Each adapter receives the list that the result methods later clear and refill, so
			// the lists must keep their identity rather than be replaced.
			abilityCommunityListAdapter = new AbilityCommunityListAdapter(context, hotTopics, screenWidth);
			list_dong_tai.setAdapter(abilityCommunityListAdapter);

			prepayRewardListAdapter = new PrepayRewardListAdapter2(context, coupons2);
			listView_gnj_list.setAdapter(prepayRewardListAdapter);

			clubs = new ArrayList<Club>();
			clubsAdapter = new UnionClubsListAdapter(context, clubs);
			list_clubs.setAdapter(clubsAdapter);
			// 链接网络查询联盟详情
			loadData(REQUEST_UNION_DETAIL_HANDLE);
			// Carousel, partner companies and rewards are requested once here and are not repeated
			// by pull-to-refresh, unlike detail, topics and clubs; all requests run concurrently
			// and their replies may arrive in any order.
			getpic(union.getId());
			qiyeDataHandle(union.getId());
			loadData3(union.getId());
			// 链接网络查询话题列表
			loadData(CAN_CHAT_HOST_TOPIC_HANDLE);
			// 链接网络查询能力团列表
			loadData(FLAG_REQUEST_CLUBS_LIST);

			// The member list is also loaded only on creation; its reply arrives as handler
			// message 200.
			requestDataHandle(union.getId());
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 功能描述：点击事件监听
	 */
	@Override
	protected void addListeners() {
		// A failure while attaching one listener skips every listener after it, because all of
		// them share this single try block.
		try {
			btn_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			tv_i_join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// isSoFastClick filters rapid double taps. After that, the checks run in
					// order: login, user type, detail loaded, then the join state.
					if (!isSoFastClick()) {
						//判断是否登录
						if (StringUtils.isEmpty(biz.getUcode())) {
							toLogin();
							return;
						}
						//只有学员和老师可以有加入退出操作
						if ("2".equals(biz.getUserType())) {
							// A user type of "2" is refused with a toast before any navigation
							// happens.
							Tools.showInfo(context, "商家不能进行该项操作！");
							return;
						}
						// Ignores taps until the first detail reply has built unionDetail, since
						// the join state below comes from it.
						if (unionDetail == null) {
							return;
						}
						// 未加入联盟状态
						if ("0".equals(unionDetail.getIsjoin())) {
							Bundle bundle = new Bundle();
							bundle.putString("alliance_id", union.getId());
							// Opens the apply page with request code 4098; onActivityResult
							// reloads the detail only when the page answers with result code 4100.
							enterPageForResult(ApplyJoinUnionActivity.class, bundle, 4098);

						} else if ("1".equals(unionDetail.getIsjoin())) { // 已经加入
							// 進入聯盟社區
							Bundle bundle = new Bundle();
							bundle.putString("alliance_id", union.getId());
							bundle.putString("title", "动态");
							enterPage(UnionCommunityActivity.class, bundle);
						}
					}
				}
			});
			button_shar.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (unionDetail == null) {
						return;
					}
					// The share text embeds the loaded union name, which is why the handler
					// returns early until unionDetail exists.
					String shareTitle = "你还在孤军奋战吗，快来加入我们吧！";    // 分享标题
					String shareText = "我们是" + unionDetail.getName() + "联盟，我们定期举办线上公开课，定期名企实习工作机会，你还在等什么？";
					String shareImage = "";// 分享图片

					// shareImage starts out empty, so the share image path always comes from
					// RequestConstant.baseUrl.
					if (StringUtils.isEmpty(shareImage)) {
						shareImage = RequestConstant.baseUrl + "views/default/images/share/experience.jpg";
					}
					// The share link is REQUEST_UNION_SHAR_URL with the alliance id appended as an
					// extra query parameter.
					String shareurl = RequestConstant.REQUEST_UNION_SHAR_URL + "&alliance_id=" + union.getId();
					ShareUtils.showShare(false, null, UnionDetailActivity.this.getApplicationContext(), handler, shareTitle, shareText, shareImage, shareurl, false);
				}
			});
			layout_haveJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("alliance_id", union.getId());
					bundle.putString("title", "动态");
					enterPage(UnionCommunityActivity.class, bundle);
				}
			});
			// Non-members open the same community page with "upload" set to "no"; members open it
			// without that key.
			layout_noJoin.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("alliance_id", union.getId());
					bundle.putString("upload", "no");
					bundle.putString("title", "动态");
					enterPage(UnionCommunityActivity.class, bundle);
				}
			});
			layout_qiye.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("alliance_id", union.getId());
					enterPage(enterprise_layout.class, bundle);
				}
			});
			tv_dong_tai_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("alliance_id", union.getId());

					// Any other join value leaves "upload" unset, exactly as for members. This
					// handler reads unionDetail without a null check, so it relies on the detail
					// having loaded.
					if ("0".equals(unionDetail.getIsjoin())) {
						bundle.putString("upload", "no");
					} else if ("1".equals(unionDetail.getIsjoin())) {
					}
					enterPage(UnionCommunityActivity.class, bundle);
				}
			});
			clubsAdapter.setOnItemClickListener(new UnionClubsListAdapter.OnItemClickListener() {
				@Override
				public void ItemClickListener(Club club, int position) {
					// A club whose isDisable value is "0" only shows a toast; any other value
					// opens ClubDetailActivity.
					if ("0".equals(club.getIsDisable())) {
						Tools.showInfo(context, "该能力团已下架");
					} else {
						Bundle bundle = new Bundle();
						// Passes the list position as "index", the Club itself as "clubInfo", and
						// page 0.
						bundle.putInt("index", position);
						bundle.putSerializable("clubInfo", club);
						bundle.putInt("page", 0);
						Intent intent = new Intent();
						intent.setClass(UnionDetailActivity.this.context, ClubDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			tv_clubs_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("alliance_id", union.getId());
					enterPage(UnoinMoreClubsListActivity.class, bundle);
				}
			});
			textView_userMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("alliance_id", union.getId());
					enterPage(Union_user.class, bundle);
				}
			});
			// 下拉刷新
			pull_update.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Reloads detail, topics and clubs; each result method sends 104 to end the
					// refresh animation when its reply arrives.
					try {
						// 链接网络查询联盟详情
						loadData(REQUEST_UNION_DETAIL_HANDLE);
						// 链接网络查询话题列表
						loadData(CAN_CHAT_HOST_TOPIC_HANDLE);
						// 链接网络查询能力团列表
						loadData(FLAG_REQUEST_CLUBS_LIST);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					// Nothing pages further, so pull-up immediately sends 104 to close the refresh
					// indicator.
					try {
						// 发送停止刷新消息
						handler.sendEmptyMessage(104);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
			});
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int i, float v, int i1) {
				}

				@Override
				public void onPageSelected(int i) {
					// Finds each dot by its Integer tag, which picResultHanlde set to the dot's
					// index, and gives the page at i the page_unfocused background and every other
					// dot page_focused, matching how picResultHanlde drew the first dot.
					for (int j = 0; j < imageViews.size(); j++) {
						ImageView imageView = (ImageView) layout_point.findViewWithTag(j);
						if (i == j) {
							imageView.setBackgroundResource(R.drawable.page_unfocused);
						} else {
							imageView.setBackgroundResource(R.drawable.page_focused);
						}
					}
					// Keeps the auto-rotation in step with the page the user lands on.
					viewpager_po = i;
				}

				@Override
				public void onPageScrollStateChanged(int i) {
				}
			});
			listView_qiye.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
					// Companies with a non-empty URL open in the in-app browser with the company
					// name as share title. The rest open CompanyClubDetailActivity with a Club
					// whose id is the company's CLUBSID turned into a string.
					if (!beanList_qiye.get(i).getURL().equals("")) {

						Bundle bundle = new Bundle();
						bundle.putString("shareTitle", beanList_qiye.get(i).getCOMPNAME());
						String urlOnline = StringUtils.getImgUrl(beanList_qiye.get(i).getURL());
						enterBrowserPage(bundle, urlOnline);

					} else {
						Club clubInfo = new Club();
						clubInfo.setClubId("" + beanList_qiye.get(i).getCLUBSID());
						Bundle bundle = new Bundle();
						bundle.putSerializable("clubInfo", clubInfo);
						Intent intent = new Intent(UnionDetailActivity.this, CompanyClubDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);


					}
				}
			});
			textView_gnj_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Bundle bundle = new Bundle();
					bundle.putString("title", "联盟高能奖");
					bundle.putString("alliance_id", union.getId());
					enterPage(PrePayRewardListActivity2.class, bundle);
				}
			});
			// All three reward callbacks open the same scholarship page with the tapped Coupon and
			// request code 4097; onActivityResult does not act on that code.
			prepayRewardListAdapter.setOnItemClickListener(new PrepayRewardListAdapter2.OnItemClickListener() {
				@Override
				public void ItemTitleClickListener(int position, Coupon coupon) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", coupon);
					enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle, 4097);
				}

				@Override
				public void LineUpCLickListener(int position, Coupon coupon, TextView btnLineUp, TextView lineNum) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", coupon);
					enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle, 4097);
				}

				@Override
				public void GetOrUseCLickListener(int position, Coupon coupon, TextView btnGet) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("couponIntent", coupon);
					enterPageForResult(HappyNewYearScholarshipActivity2.class, bundle, 4097);
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 功能描述：页面与后台交互数据接口
	 */
	private void loadData(int flag) {
		// Builds one GET request for the given code; unknown codes send nothing. Detail, join and
		// leave first send 101 so the loading dialog shows, while topics and clubs load without
		// it.
		HttpUtils http = new HttpUtils();
		// A 500 ms cache window, so an identical GET repeated within half a second can be answered
		// from cache.
		http.configCurrentHttpCacheExpiry(500);
		RequestParams params = RequestUtils.getRequestParams();
		switch (flag) {
			case REQUEST_UNION_DETAIL_HANDLE:    //查询联盟详情
				handler.sendEmptyMessage(101);
				// ucode is added only for a logged-in user; anonymous detail requests carry only
				// the alliance id.
				if (StringUtils.isNotEmpty(biz.getUcode())) {    // 用户码
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("alliance_id", union.getId());    // 联盟ID

				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_UNION_DETAIL_URL, params, new MyHttpRequestCallBack(handler, REQUEST_UNION_DETAIL_HANDLE));
				break;
			case CAN_CHAT_HOST_TOPIC_HANDLE:    // 查询能力社区【动态】
				if (StringUtils.isNotEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("allianceid", union.getId());
				// Topic query keyed by "allianceid" (no underscore) with orderby "0"; the reply
				// arrives as CAN_CHAT_HOST_TOPIC_HANDLE.
				params.addQueryStringParameter("orderby", "0");
				http.send(HttpRequest.HttpMethod.GET, "http://api.host.example/theme/findTheme.do",
						params, new MyHttpRequestCallBack(handler, CAN_CHAT_HOST_TOPIC_HANDLE));
				break;
			case FLAG_REQUEST_CLUBS_LIST:    // 查询能力团列表
				// The club list always sends a ucode, using "0" when nobody is logged in.
				if (StringUtils.isEmpty(biz.getUcode())) {
					params.addQueryStringParameter("ucode", "0");
				} else {
					params.addQueryStringParameter("ucode", biz.getUcode());
				}
				params.addQueryStringParameter("alliance_id", union.getId());
				// Asks for page 1 with five rows, while clubsResultResultHandle keeps at most the
				// first three.
				params.addQueryStringParameter("opttype", "2");
				params.addQueryStringParameter("order", "4");
				params.addQueryStringParameter("isbusiness", "0");
				params.addQueryStringParameter("pageNo", "1");
				params.addQueryStringParameter("pageRows", "5");
				http.send(HttpRequest.HttpMethod.GET, "http://api.host.example/clubs/findClubsList.do",
						params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_CLUBS_LIST));
				break;
			case REQUEST_UNION_JOIN_HANDLE:    // 加入联盟状态
				// Needs a logged-in user and clubid set by the club-pick broadcast; the reply is
				// handled under REQUEST_UNION_JOIN_HANDLE.
				handler.sendEmptyMessage(101);
				params.addQueryStringParameter("ucode", biz.getUcode());
				params.addQueryStringParameter("alliance_id", union.getId());
				params.addQueryStringParameter("clubsid", clubid);
				params.addQueryStringParameter("fromapp", "1");
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_UNION_JOIN_URL, params, new MyHttpRequestCallBack(handler, REQUEST_UNION_JOIN_HANDLE));
				break;
			case REQUEST_UNION_OUT_HANDLE:
				handler.sendEmptyMessage(101);
				// The leave request sends no ucode and names the club key "clubid", not "clubsid"
				// as the join request does.
				params.addQueryStringParameter("alliance_id", union.getId());
				params.addQueryStringParameter("clubid", clubid);
				http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_UNION_OUT_URL, params, new MyHttpRequestCallBack(handler, REQUEST_UNION_OUT_HANDLE));
				break;

			default:
				break;
		}
	}

	/**
	 * 功能描述：处理网络请求结果
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		// Runs on the thread that created the handler, the UI thread for this field, so result
		// methods can touch views directly. Every branch returns false, so the Handler's own
		// handleMessage is also invoked afterwards.
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case REQUEST_UNION_DETAIL_HANDLE:
						// msg.obj is taken as the parsed reply map; a null obj is still stored and
						// passed on, and the result method then reports a network problem.
						unionDetailResult = (Map<String, Object>) msg.obj;
						if (unionDetailResult != null) {
							LogUtil.i(TAG, "联盟详情：" + unionDetailResult.toString());
						}
						unionDetailResultHandle();
						break;
					case CAN_CHAT_HOST_TOPIC_HANDLE:
						hotTopicResult = (Map<String, Object>) msg.obj;
						if (hotTopicResult != null) {
							LogUtil.i(TAG, "能力社区：" + hotTopicResult.toString());
						}
						hotTopicResultHanlde();
						break;
					// 101 and 102 only change the dialog when its visibility differs, so extra
					// show or dismiss messages are harmless.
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
					// Sent by several result methods and by pull-up; calling onRefreshComplete
					// when no refresh is running has no visible effect.
					case 104:// 结束刷新
						pull_update.onRefreshComplete();
						break;
					case FLAG_REQUEST_CLUBS_LIST:    // 查询能力团列表成功
						clubsResult = (Map<String, Object>) msg.obj;
						if (clubsResult != null) {
							LogUtil.i(TAG, "能力团列表：" + clubsResult.toString());
						}
						clubsResultResultHandle();
						break;
					case REQUEST_UNION_JOIN_HANDLE:    // 加入联盟
						joinResult = (Map<String, Object>) msg.obj;
						if (joinResult != null) {
							LogUtil.i(TAG, "加入结果：" + joinResult.toString());
						}
						try {
							// The flag is cleared and the dialog dismissed before the reply is
							// checked, so a failed or empty reply still unblocks the UI.
							oprateLimitFlag = false;
							if (progressDialog != null && progressDialog.isShowing()) {
								handler.sendEmptyMessage(102);
							}
							if (joinResult == null || "".equals(joinResult)) {
								Tools.showInfo(context, "请检查网络");
								return false;
							}
							// On code "200" the detail is reloaded so isjoin, and with it the join
							// layouts and module gates, reflects the new membership.
							if ("200".equals(joinResult.get("code"))) {
								Tools.showInfo(context, "加入成功");
								loadData(UnionDetailActivity.REQUEST_UNION_DETAIL_HANDLE);
							} else {
								Tools.showInfo(context, "操作失败");
							}
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
						break;
					case REQUEST_UNION_OUT_HANDLE:    // 退出联盟
						outResult = (Map<String, Object>) msg.obj;
						if (outResult != null) {
							LogUtil.i(TAG, "退出结果：" + outResult.toString());
						}
						try {
							oprateLimitFlag = false;
							if (progressDialog != null && progressDialog.isShowing()) {
								handler.sendEmptyMessage(102);
							}
							if (outResult == null || "".equals(outResult)) {
								Tools.showInfo(context, "请检查网络");
								return false;
							}
							if ("200".equals(outResult.get("code"))) {
								Tools.showInfo(context, "退出成功");
								loadData(UnionDetailActivity.REQUEST_UNION_DETAIL_HANDLE);
							} else {
								Tools.showInfo(context, "操作失败");
							}
						} catch (Exception e) {
							ExceptionUtil.handle(e);
						}
						break;
					// Codes 200, 210, 220 and 700 come from the other request methods; each stores
					// its map and calls its own result method.
					case 200: //联盟成员
						user_Result = (Map<String, Object>) msg.obj;
						if (user_Result != null) {
							LogUtil.i(TAG, "联盟成员：" + user_Result.toString());
						}
						user_ResultHanlde();
						break;
					case 210: //联盟合作企业
						qiye_Result = (Map<String, Object>) msg.obj;
						if (qiye_Result != null) {
							LogUtil.i(TAG, "合作企业：" + qiye_Result.toString());
						}
						qiyeResultHanlde();
						break;
					case 220:// 轮播图
						pic_Result = (Map<String, Object>) msg.obj;
						if (pic_Result != null) {
							LogUtil.i(TAG, "轮播图：" + pic_Result.toString());
						}
						picResultHanlde();
						break;
					// Carousel tick from MyTask. The timer starts only once imageViews is
					// non-empty, so the modulo never divides by zero; with three pages, successive
					// ticks select 0, 1, 2, 0 and so on.
					case 400:
						viewPager.setCurrentItem(viewpager_po % imageViews.size());
						viewpager_po++;
						break;
					case 700:
						prepayRewardResult = (Map<String, Object>) msg.obj;
						if (prepayRewardResult != null) {
							LogUtil.i(TAG, "高能奖" + prepayRewardResult.toString());
						}
						rewardResultHandle();
						break;
					default:
						break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});

	/**
	 * 功能描述：联盟详情结果处理
	 */
	private void unionDetailResultHandle() {
		try {
			// Sends 104 and 102 first so the refresh indicator and dialog close whatever the reply
			// holds.
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (unionDetailResult == null || "".equals(unionDetailResult)) {
				Tools.showInfo(context, "请检查网络");
				return;
			}
			// Only code "200" counts as success; a fresh UnionEntity replaces the old one, so no
			// fields carry over from a previous load.
			if ("200".equals(unionDetailResult.get("code"))) {
				unionDetail = null;
				unionDetail = new UnionEntity();
				// Expects data to contain an alliance_pd map; if either is missing, the cast or
				// the get below throws and the catch ends the update without touching the views.
				Map<String, Object> data = (Map<String, Object>) unionDetailResult.get("data");
				// 联盟详情实体
				Map<String, Object> alliance_pd = (Map<String, Object>) data.get("alliance_pd");

				// Atournament supplies the label stored in Abilitycontent; the five labels are
				// read before the views are rebuilt in initMoKuai.
				Ateacher = StringUtils.toString(data.get("Ateacher"));
				Aclass = StringUtils.toString(data.get("Aclass"));
				Apactice = StringUtils.toString(data.get("Apactice"));
				Ajob = StringUtils.toString(data.get("Ajob"));
				Abilitycontent = StringUtils.toString(data.get("Atournament"));
				// Numeric fields pass through StringUtils.toInt and are then turned back into
				// strings, so a reply value of 1 becomes "1" for the equals checks elsewhere.
				unionDetail.setIsstop("" + StringUtils.toInt(alliance_pd.get("ISTOP")));// 是否推荐
				unionDetail.setName(StringUtils.toString(alliance_pd.get("NAME")));// 联盟名称
				unionDetail.setAbility_labelnam(StringUtils.toString(alliance_pd.get("ABILITY_LABELNAME")));// 能力标签名称
				// These two flags are updated only when the key is present, so a reply without
				// them keeps the earlier value.
				if (alliance_pd.get("ISBROADCAST") != null) {
					isbroadcast = "" + StringUtils.toInt(alliance_pd.get("ISBROADCAST"));
				}
				if (alliance_pd.get("usersIsbroadcast") != null) {
					userisbroadcast = "" + StringUtils.toInt(alliance_pd.get("usersIsbroadcast"));
				}
				// Marks the user as administrator when the identity value is 1 or 4; for example
				// identitys 4 gives "1" and identitys 2 gives "0". A missing key leaves the
				// previous value.
				if (alliance_pd.get("identitys") != null) {
					String identitys = "" + StringUtils.toInt(alliance_pd.get("identitys"));
					if ("1".equals(identitys) || "4".equals(identitys)) {
						isadministrator = "1";
					} else {
						isadministrator = "0";
					}
				}
				unionDetail.setUser_nickname(StringUtils.toString(alliance_pd.get("user_nickname")));// 盟主昵称
				unionDetail.setUser_ucode(StringUtils.toString(alliance_pd.get("user_ucode")));// 盟主用户码
				unionDetail.setUser_icon(StringUtils.toString(alliance_pd.get("user_icon")));// 图标
				unionDetail.setClubsnum("" + StringUtils.toInt(alliance_pd.get("CLUBSNUM")));// 能力团数量
				unionDetail.setCreatetime(StringUtils.toString(alliance_pd.get("CREATETIME")));// 创建时间
				unionDetail.setCitycode(StringUtils.toString(alliance_pd.get("CITYCODE")));// 城市编码
				unionDetail.setDescript(StringUtils.toString(alliance_pd.get("DESCRIPT")));// 描述
				unionDetail.setIcon(StringUtils.toString(alliance_pd.get("ICON")));
				unionDetail.setAbility_lable(StringUtils.toString(alliance_pd.get("ABILITY_LABEL")));// 能力标签
				unionDetail.setId("" + StringUtils.toInt(alliance_pd.get("ID")));// ID
				unionDetail.setCitynames(StringUtils.toString(alliance_pd.get("CITYNAMES")));// 城市名称
				// isjoin drives the join layouts, the community "upload" flag and the gated
				// modules; only "0" and "1" are acted on.
				unionDetail.setIsjoin("" + StringUtils.toInt(alliance_pd.get("ISJOIN")));// 是否加入（0：未加入，1：已加入）
				unionDetail.setIsdel("" + StringUtils.toInt(alliance_pd.get("ISDEL")));
				unionDetail.setAreacode(StringUtils.toString(alliance_pd.get("AREACODE")));// 地区编码
				unionDetail.setUserid("" + StringUtils.toInt(alliance_pd.get("USERID")));// 用户ID
				// Views are filled only after every field is set, because showUnionDetailViews and
				// initMoKuai read unionDetail and the label fields.
				showUnionDetailViews();
			} else {
				Tools.showInfo(context, "加载联盟详情失败");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 显示联盟详情数据
	 */
	private void showUnionDetailViews() {
		try {
			tv_union_name.setText(unionDetail.getName());
			tv_union_decript.setText(unionDetail.getDescript());
			// Rebuilt on every detail reply so the labels and captured values follow the newest
			// data.
			initMoKuai();   //初始化模块

			// Join values other than "0" and "1" leave both layouts as they were.
			if ("0".equals(unionDetail.getIsjoin())) {
				layout_noJoin.setVisibility(View.VISIBLE);
				layout_haveJoin.setVisibility(View.GONE);
			} else if ("1".equals(unionDetail.getIsjoin())) {
				layout_noJoin.setVisibility(View.GONE);
				layout_haveJoin.setVisibility(View.VISIBLE);
			}

			// 盟主昵称
			if (StringUtils.isNotEmpty(unionDetail.getUser_nickname())) {
				// The leader row appears only when a nickname exists; without an icon URL it shows
				// the built-in default avatar through defaultDrawableUrl.
				rl_user_message.setVisibility(View.VISIBLE);
				tv_user_name.setText(StringUtils.toString("盟主:\n" + unionDetail.getUser_nickname()));
				if (StringUtils.isNotEmpty(unionDetail.getUser_icon())) {
					imageLoader.displayImage(StringUtils.getImgUrl(unionDetail.getUser_icon()), iv_user, options);
				} else {
					imageLoader.displayImage(defaultDrawableUrl, iv_user, options);
				}
				// The listener passes unionDetail as it is at the time of the tap; a reload
				// replaces that object and the listener is set again.
				rl_user_message.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isSoFastClick()) {
							Bundle bundle = new Bundle();
							bundle.putSerializable("unionDetail", unionDetail);
							enterPage(UnionLeadersListActivity.class, bundle);
						}
					}
				});
			} else {
				rl_user_message.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 初始化模块
	 */
	private void initMoKuai() {
		// Clears the old cells first so a repeat detail reply does not stack a second set of
		// seven.
		ll_union_mokuai.removeAllViews();
		for (int i = 0; i < 7; i++) {
			View view = View.inflate(context, R.layout.item_union_mk, null);
			LinearLayout item_mk = (LinearLayout) view.findViewById(R.id.item_mk);
			ImageView iv_icon_mk = (ImageView) view.findViewById(R.id.iv_icon_mk);
			TextView tv_text_mk = (TextView) view.findViewById(R.id.tv_text_mk);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item_mk.getLayoutParams();
			// Each cell is one fifth of the screen width, so seven cells are wider than the
			// screen; at 1080 px each is 216 px, 1512 px in all.
			params.width = width / 5;
			// Uses the container's current height, which is 0 if it has not been laid out yet.
			params.height = ll_union_mokuai.getHeight();
			item_mk.setLayoutParams(params);

			if (i == 0) {
				iv_icon_mk.setImageResource(R.drawable.daoshi);
				// Built-in label used when the reply's Ateacher is empty.
				if (StringUtils.isNotEmpty(Ateacher)) {
					tv_text_mk.setText(Ateacher);
				} else {
					tv_text_mk.setText("联盟导师");
				}
				iv_icon_mk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// This cell passes the union from the launch intent, not the loaded
						// unionDetail, together with the administrator flag.
						bundle.putSerializable("unionDetail", union);
						bundle.putString("isadministrator", isadministrator);
						enterPage(UnionLeadersListActivity.class, bundle);
					}
				});
			} else if (i == 1) {
				iv_icon_mk.setImageResource(R.drawable.gongkaike);
				if (StringUtils.isNotEmpty(Aclass)) {
					tv_text_mk.setText(Aclass);
				} else {
					tv_text_mk.setText("联盟公开课");
				}
				iv_icon_mk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("alliance_id", union.getId());
						// Forwards the two broadcast flags and the administrator flag, any of
						// which may still be null.
						bundle.putString("isbroadcast", isbroadcast);
						bundle.putString("userisbroadcast", userisbroadcast);
						bundle.putString("isadministrator", isadministrator);
						enterPage(UnionKnowledgeBarActivity.class, bundle);
					}
				});
			} else if (i == 2) {
				iv_icon_mk.setImageResource(R.drawable.ability_context);
				if (StringUtils.isNotEmpty(Abilitycontent)) {
					tv_text_mk.setText(Abilitycontent);
				} else {
					tv_text_mk.setText("能力大赛");
				}
				iv_icon_mk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads unionDetail when tapped: "0" shows a join prompt, "1" opens the
						// page, and any other value does nothing.
						if ("0".equals(unionDetail.getIsjoin())) {
							Tools.showInfo(context, "请加入联盟");
						} else if ("1".equals(unionDetail.getIsjoin())) {
							Bundle bundle = new Bundle();
							bundle.putString("alliance_id", union.getId());
							enterPage(myschool_djs_more.class, bundle);
						}

					}
				});
			} else if (i == 3) {
				iv_icon_mk.setImageResource(R.drawable.qy_highreward);
				if (StringUtils.isNotEmpty(Apactice)) {
					tv_text_mk.setText(Apactice);
				} else {
					tv_text_mk.setText("联盟实践");
				}
				iv_icon_mk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("0".equals(unionDetail.getIsjoin())) {
							Tools.showInfo(context, "请加入联盟");
						} else if ("1".equals(unionDetail.getIsjoin())) {
							Bundle bundle = new Bundle();
							bundle.putString("title", "企业实践奖");
							bundle.putString("alliance_id", union.getId());
							enterPage(ShiJianRewardListActivity.class, bundle);
						}
					}
				});
			} else if (i == 4) {
				iv_icon_mk.setImageResource(R.drawable.union_zhiwei);
				if (StringUtils.isNotEmpty(Ajob)) {
					tv_text_mk.setText(Ajob);
				} else {
					tv_text_mk.setText("联盟职位");
				}
				iv_icon_mk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if ("0".equals(unionDetail.getIsjoin())) {
							Tools.showInfo(context, "请加入联盟");
						} else if ("1".equals(unionDetail.getIsjoin())) {
							if ("http://testapi.host.example/".equals("http://api.host.example/")) {
								Bundle bundle = new Bundle();
								bundle.putString("title", "联盟职位");
								bundle.putString("pcode", "107300");
								bundle.putString("alliance_id", union.getId());
								enterPage(SixSortRewardListActivity.class, bundle);
							} else {
								Bundle bundle = new Bundle();
								bundle.putString("title", "联盟职位");
								bundle.putString("pcode", "108300");
								bundle.putString("alliance_id", union.getId());
								enterPage(SixSortRewardListActivity.class, bundle);
							}
						}
					}
				});
			} else if (i == 5) {
				iv_icon_mk.setImageResource(R.drawable.icon_wenda);
				tv_text_mk.setText("师生问答");
				iv_icon_mk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						// This page and the knowledge page take the id under "allianceid" rather
						// than "alliance_id".
						bundle.putString("allianceid", union.getId());
						enterPage(ShiShengWenDaActivity.class, bundle);
					}
				});
			} else if (i == 6) {
				iv_icon_mk.setImageResource(R.drawable.icon_union_knowledge);
				tv_text_mk.setText("联盟知识");
				iv_icon_mk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle bundle = new Bundle();
						bundle.putString("allianceid", union.getId());
						bundle.putString("frompage", "1");
						enterPage(Union_knowledge.class, bundle);
					}
				});
			}
			// The cells are added in index order, so the fixed order of the if chain sets the
			// order on screen.
			ll_union_mokuai.addView(view);
		}
	}

	/**
	 * 功能描述：能力社区【动态】列表查询结果
	 */
	public void hotTopicResultHanlde() {
		// Runs outside any local try, so an exception here is caught by handleMessage's catch
		// instead.
		handler.sendEmptyMessage(104);
		// A missing reply hides the whole topic section and shows the network error string.
		if (hotTopicResult == null || "".equals(hotTopicResult)) {
			ll_dong_tai_layout.setVisibility(View.GONE);
			Tools.showInfo(context, R.string.network_not_work);
			return;
		}
		// The topic service reports success with "1", unlike the "200" used for detail, members
		// and rewards.
		if ("1".equals(hotTopicResult.get("code"))) {
			Map<String, Object> data = (Map<String, Object>) hotTopicResult.get("data");
			// Clears in place because abilityCommunityListAdapter holds this same list.
			if (hotTopics != null && hotTopics.size() > 0) {
				hotTopics.clear();
			}
			// Each row must contain a "tlist" list of picture entries; each entry wraps its fields
			// in a "properties" map.
			List lists = (List) data.get("Rows");
			for (int index = 0; index < lists.size(); index++) {
				Map<String, Object> item = (Map<String, Object>) lists.get(index);
				HotTopic ht = new HotTopic();
				ht.setId(StringUtils.toString(item.get("id")));// 话题ID
				ht.setIstop(StringUtils.toString(item.get("istop")));// 是否置顶
				ht.setNickname(StringUtils.toString(item.get("nickname")));// 昵称
				ht.setSicon(StringUtils.toString(item.get("sicon")));// 小图标
				ht.setIcon(StringUtils.toString(item.get("icon")));// 图标
				ht.setCreate_userid(StringUtils.toString(item.get("create_userid")));// 创建者ID

				ht.setPost_num(StringUtils.toString(item.get("post_num")));// 回复数量
				ht.setContent(StringUtils.toString(item.get("content")));// 内容
				ht.setIs_show(StringUtils.toString(item.get("is_show")));// 是否显示
				ht.setTitle(StringUtils.toString(item.get("title")));// 标题
				ht.setCreate_time(StringUtils.toString(item.get("create_time")));// 创建时间
				ht.setUicon(StringUtils.toString(item.get("uicon")));// 用户图标
				ht.setBrowse_num(StringUtils.toString(item.get("browse_num")));// 浏览数量
				ht.setUsicon(StringUtils.toString(item.get("usicon")));// 小图标
				ht.setUcode(StringUtils.toString(item.get("ucode")));// 用户码
				ht.setIsattened(StringUtils.toString(item.get("isattened")));// 是否关注
				ht.setCreatetime(StringUtils.toString(item.get("createtime")));// 创建时间
				ht.setVideoicon(StringUtils.toString(item.get("videoicon")));// 视频图片
				ht.setVideo(StringUtils.toString(item.get("video")));
				ht.setVoice(StringUtils.toString(item.get("voice")));//语音
				ht.setType(StringUtils.toString(item.get("type")));//类型
				List list_pic = (List) (item.get("tlist"));//帖子图片
				List<properties2> properties2s = new ArrayList<>();
				if (list_pic.size() > 0) {
					for (int i = 0; i < list_pic.size(); i++) {
						Map<String, Object> data2 = (Map<String, Object>) ((Map<String, Object>) list_pic.get(i)).get("properties");
						properties2 pr = new properties2();

						pr.setCreatetime(StringUtils.toString(data2.get("createtime")));//创建时间
						pr.setId(StringUtils.toString(data2.get("id")));//id
						// Both icon paths are trimmed, since the values are used as image URLs.
						pr.setIcon(StringUtils.toString(data2.get("icon")).trim());//图标
						pr.setObjtype(StringUtils.toString(data2.get("objtype")));//类型
						pr.setObjid(StringUtils.toString(data2.get("objid")));//ID
						pr.setName(StringUtils.toString(data2.get("name")));//名称
						pr.setClubsid(StringUtils.toString(data2.get("clubsid")));//能力团ID
						pr.setUserid(StringUtils.toString(data2.get("userid")));//用户id
						pr.setSicon(StringUtils.toString(data2.get("sicon")).trim());//小图片
						properties2s.add(pr);
						StringUtils.toString(data2.get("icon")).trim();
					}
				}
				ht.setProperties2List(properties2s);
				hotTopics.add(ht);
				// 最多取前三条
				if (index == 2) {
					// Keeps at most three topics: at index 2 the counter jumps to the list size,
					// so the loop exits. With five rows, rows 0 to 2 are added, index becomes 5,
					// then 6, and the loop ends.
					index = lists.size();
				}
			}
			// 动态数量为0时隐藏动态布局
			if (hotTopics != null && hotTopics.size() > 0) {
				// The section stays hidden when the reply succeeds with no rows.
				ll_dong_tai_layout.setVisibility(View.VISIBLE);
			} else {
				ll_dong_tai_layout.setVisibility(View.GONE);
			}
			// The adapter sees the refilled list only after this notification.
			abilityCommunityListAdapter.notifyDataSetChanged();
		} else {
			ll_dong_tai_layout.setVisibility(View.GONE);
			Tools.showInfo(context, "获取动态列表失败");
		}
	}

	/**
	 * 功能描述：能力团列表查询结果分析
	 */
	private void clubsResultResultHandle() {
		try {
			// Ends the refresh and dismisses any dialog before the reply is checked, so every exit
			// leaves the UI idle.
			handler.sendEmptyMessage(104);
			if (progressDialog != null && progressDialog.isShowing()) {
				handler.sendEmptyMessage(102);
			}
			if (clubsResult == null || "".equals(clubsResult)) {
				ll_club_layout.setVisibility(View.GONE);
				Tools.showInfo(context, "请检查网络");
				return;
			}
			// Success here is code "1"; data holds Total and Rows.
			if ("1".equals(clubsResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) clubsResult.get("data");
				if (clubs != null && clubs.size() > 0) {
					clubs.clear();
				}
				// Total sets an early visibility, which the check after the loop overrides based
				// on the clubs actually kept.
				int total = StringUtils.toInt(data.get("Total"));   // 总数
				if (total == 0) {
					ll_club_layout.setVisibility(View.GONE);
				} else {
					ll_club_layout.setVisibility(View.VISIBLE);
				}
				List list = (List) data.get("Rows");
				for (int index = 0; index < list.size(); index++) {
					Map<String, Object> item = (Map<String, Object>) list.get(index);
					Club club = new Club();
					club.setIdentitys(StringUtils.toString(item.get("identitys")));
					club.setIstop(StringUtils.toString(item.get("istop")));
					club.setSchool_name(StringUtils.toString(item.get("school_name")));
					club.setSchool_id(StringUtils.toString(item.get("school_id")));
					club.setMemberisprivilege(StringUtils.toString(item.get("memberisprivilege")));
					club.setClubId(StringUtils.toString(item.get("id")));// 能力团Id
					club.setIsShow(StringUtils.toString(item.get("isshow")));// 是否显示
					// levels goes through toInt so a missing value becomes a numeric string.
					club.setLevel("" + StringUtils.toInt(item.get("levels")));// 能力团等级
					club.setCitynames(StringUtils.toString(item.get("citynames")));// 城市名称
					club.setMemberNum(StringUtils.toString(item.get("membernum")));// 能力团成员数量
					club.setClubName(StringUtils.toString(item.get("name")));// 能力团名称
					club.setClubIcon(StringUtils.toString(item.get("icon")));// 能力团图标
					club.setIsDisable(StringUtils.toString(item.get("isdel")));// 是否禁用
					club.setCategorypcode(StringUtils.toString(item.get("categorypcode")));// 能力团所属分类父类编码
					club.setCategoryccode(StringUtils.toString(item.get("categoryccode")));// 能力团所属分类子类编码
					club.setUsicon(StringUtils.toString(item.get("usicon")));// 能力团小图标
					club.setShow_amount(StringUtils.toString(item.get("show_amount")));// 收费金额
					club.setIsbusiness("" + StringUtils.toInt(item.get("isbusiness")));
					club.setCnickName(StringUtils.toString(item.get("nickname")));// 能力团团长昵称
					club.setStatus(StringUtils.toString(item.get("status")));// 能力团状态
					club.setUcode(StringUtils.toString(item.get("cucode")));// 能力团团长用户码
					club.setDescript(StringUtils.toString(item.get("descript")));// 能力团介绍
					club.setCategory(StringUtils.toString(item.get("categorynames")));// 能力团分类名称
					club.setIsmerchant(StringUtils.toString(item.get("ismerchant")));// 是否商家团
					club.setIsnewlogs(StringUtils.toString(item.get("isnewlogs")));
					club.setReward(StringUtils.toString(item.get("tallamount")));// 能力团成就
					club.setMsgNum(StringUtils.toString(item.get("msgnum")));// 未读消息数量
					club.setIsprivilege(StringUtils.toString(item.get("isprivilege")));// 是否是能力团团长
					club.setEasemob_chat_room_id(StringUtils.toString(item.get("easemob_chat_room_id")));// 能力团环信聊天室编码
					clubs.add(club);
					// 最多取前三条
					if (index == 2) {
						// Same three-item cap as the topic list, although five rows were
						// requested.
						index = list.size();
					}
				}
				if (clubs.size() > 0) {
					ll_club_layout.setVisibility(View.VISIBLE);
				} else {
					ll_club_layout.setVisibility(View.GONE);
				}
				// updateData receives the same list the adapter was created with.
				clubsAdapter.updateData(clubs);
			} else {
				ll_club_layout.setVisibility(View.GONE);
				// On failure the data field holds an error marker: "101" prompts a login, "200"
				// says there are no clubs, and anything else shows a generic failure.
				String error = String.valueOf(clubsResult.get("data"));
				if ("101".equals(error)) {
					Tools.showInfo(context, "您还没有登录...");
				} else if ("200".equals(error)) {
					Tools.showInfo(context, "没有能力团哦！");
				} else {
					Tools.showInfo(context, "加载能力团列表失败");
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 方法描述：广播接收
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Join flow: a non-empty clubid sends the join request, and an empty one shows a
			// failure toast. Inside this method, context is the receiver's parameter, which
			// shadows the activity field.
			String action = intent.getAction();
			if ("cn.melnotec.traindd.union.join.select.club.success".equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle.containsKey("clubid")) {
					clubid = bundle.getString("clubid");
					LogUtil.i(TAG, "接收选择能力团界面传来的数据clubid:" + clubid);
					if (StringUtils.isNotEmpty(clubid)) {
						loadData(UnionDetailActivity.REQUEST_UNION_JOIN_HANDLE);
					} else {
						oprateLimitFlag = false;
						Tools.showInfo(context, "选择能力团失败");
					}
				}
			}
			// After login the three ucode-dependent requests are sent again so join state and
			// lists match the new user.
			if (action.equals("cn.melnotec.traindd.login")) {
				LogUtil.i(TAG, "登录新数据------------------------------");
				// 发送获取联盟详情
				loadData(REQUEST_UNION_DETAIL_HANDLE);
				// 请求动态列表
				loadData(CAN_CHAT_HOST_TOPIC_HANDLE);
				// 请求推荐能力团
				loadData(FLAG_REQUEST_CLUBS_LIST);
			}
		}
	};

	/**
	 * POSTs the alliance id to the member list service with a one-second cache; the reply comes
	 * back as handler message 200.
	 */
	public void requestDataHandle(String id) {

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);// 缓存1秒
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("alliance_id", id);// ALLIANCE_ID
		// Logs the request URL with its parameters through Tools.getRequstUrl before sending.
		LogUtil.i("http", Tools.getRequstUrl(params1, RequestConstant.REQUEST_UNION_USER_LIST_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_UNION_USER_LIST_URL, params1, new MyHttpRequestCallBack(handler, 200));
	}

	/**
	 * Reads code "200" with data as a list of member maps and shows at most three of them.
	 */
	public void user_ResultHanlde() {
		if (user_Result == null || "".equals(user_Result)) {
			Tools.showInfo(context, R.string.network_not_work);
			handler.sendEmptyMessage(100);
			return;
		}
		if ("200".equals(user_Result.get("code"))) {
			List lists = (List) user_Result.get("data");

			// Only ever makes the section visible; an empty success leaves it as it was.
			if (lists.size() > 0) {
				layout_user.setVisibility(View.VISIBLE);
			}
			int listlength;
			// Caps the rows at three; for example, seven members give rows 0 to 2.
			if (lists.size() > 3) {
				listlength = 3;
			} else {
				listlength = lists.size();
			}

			for (int index = 0; index < listlength; index++) {
				Map<String, Object> item = (Map<String, Object>) lists.get(index);
				UnionDetailActivity_userEntity.DataBean dataBean = new UnionDetailActivity_userEntity.DataBean();
				dataBean.setUSERID(StringUtils.toInt(item.get("USERID")));
				dataBean.setIDENTITYS(StringUtils.toInt(item.get("IDENTITYS")));
				dataBean.setCLUBSID(StringUtils.toInt(item.get("CLUBSID")));
				dataBean.setALLIANCE_ID(StringUtils.toInt(item.get("ALLIANCE_ID")));
				dataBean.setINCOME(StringUtils.toDouble(item.get("INCOME")));
				dataBean.setICON(StringUtils.toString(item.get("ICON")));
				dataBean.setNICKNAME(StringUtils.toString(item.get("NICKNAME")));
				dataBean.setUCODE(StringUtils.toString(item.get("UCODE")));
				dataBean.setSIGNATURE(StringUtils.toString(item.get("SIGNATURE")));
				beanList.add(dataBean);
			}
			// A new adapter is attached on each reply, built over the shared beanList.
			listView_user.setAdapter(new Union_user_adapter(context, beanList));
		} else {// 没有数据
			Tools.showInfo(UnionDetailActivity.this.getApplicationContext(), R.string.get_hot_topic_false);
			handler.sendEmptyMessage(100);
		}

	}

	/**
	 * Same request shape as requestDataHandle but for the partner-company service; the reply
	 * arrives as message 210.
	 */
	public void qiyeDataHandle(String id) {

		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);// 缓存1秒
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("alliance_id", id);// ALLIANCE_ID
		LogUtil.i("http", Tools.getRequstUrl(params1, RequestConstant.REQUEST_ENTERPRISE_READ_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_ENTERPRISE_READ_URL, params1, new MyHttpRequestCallBack(handler, 210));
	}

	/**
	 * Success is code "200" with data as a list of company maps, of which at most three are kept.
	 */
	public void qiyeResultHanlde() {
		if (qiye_Result == null || "".equals(qiye_Result)) {
			Tools.showInfo(context, R.string.network_not_work);
			handler.sendEmptyMessage(100);
			return;
		}
		if ("200".equals(qiye_Result.get("code"))) {
			List lists = (List) qiye_Result.get("data");

			if (lists.size() > 0) {
				layout_qiye.setVisibility(View.VISIBLE);
			}

			// An empty list returns before the adapter is set, so the section keeps whatever it
			// showed before.
			if (lists.size() == 0) {
				return;
			}

			int listlength;
			if (lists.size() > 3) {
				listlength = 3;
			} else {
				listlength = lists.size();
			}

			for (int index = 0; index < listlength; index++) {
				Map<String, Object> item = (Map<String, Object>) lists.get(index);
				enterprise_layout_entity.DataBean dataBean = new enterprise_layout_entity.DataBean();
				dataBean.setIDENTITYS(StringUtils.toInt(item.get("IDENTITYS")));
				dataBean.setCLUBSID(StringUtils.toInt(item.get("CLUBSID")));
				dataBean.setCOMPID(StringUtils.toInt(item.get("COMPID")));
				dataBean.setOBJID(StringUtils.toInt(item.get("OBJID")));
				dataBean.setALLIANCE_ID(StringUtils.toInt(item.get("ALLIANCE_ID")));
				dataBean.setUSERID(StringUtils.toInt(item.get("USERID")));
				dataBean.setURL(StringUtils.toString(item.get("URL")));
				dataBean.setCOMPNAME(StringUtils.toString(item.get("COMPNAME")));
				dataBean.setCOMPLOGO(StringUtils.toString(item.get("COMPLOGO")));
				dataBean.setCOMPDESC(StringUtils.toString(item.get("COMPDESC")));
				beanList_qiye.add(dataBean);
			}
			// The click listener indexes beanList_qiye, so this adapter must keep being built over
			// that same list.
			listView_qiye.setAdapter(new enterprise_layout_adapter(context, beanList_qiye));
		} else {// 没有数据
			Tools.showInfo(UnionDetailActivity.this.getApplicationContext(), R.string.get_hot_topic_false);
			handler.sendEmptyMessage(100);
		}

	}

	/**
	 * Converts density-independent pixels to pixels, rounding to nearest: 8 dp at density 2.0
	 * gives 16.5, cut to 16; at 1.5 it gives 12.5, cut to 12.
	 */
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * POSTs the alliance id with objtype "24" to the carousel service, using a three-second cache;
	 * the reply arrives as message 220.
	 */
	public void getpic(String id) {
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(3000);// 缓存3秒
		RequestParams params1 = RequestUtils.getRequestParams();
		params1.addBodyParameter("alliance_id", id);// 联盟ID
		params1.addBodyParameter("objtype", "24");
		LogUtil.i("http", Tools.getRequstUrl(params1, RequestConstant.REQUEST_MAIN_RECOMMEND_SCHOOL_LUNBO_URL));
		http.send(HttpRequest.HttpMethod.POST, RequestConstant.REQUEST_MAIN_RECOMMEND_SCHOOL_LUNBO_URL, params1, new MyHttpRequestCallBack(handler, 220));
	}

	/**
	 * Builds the carousel from data.listCarouse: one entry and one page per row, then the dot row,
	 * the adapter and the rotation timer. It runs once per carousel reply and appends to list_pic,
	 * imageViews and the dot layout without clearing them.
	 */
	public void picResultHanlde() {
		// 查询轮播信息结果
		try {
			if (pic_Result == null || "".equals(pic_Result)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			} else if ("200".equals(pic_Result.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) pic_Result.get("data");
				List list = (List) data.get("listCarouse");
				for (int index = 0; index < list.size(); index++) {
					Map<String, Object> item = (Map<String, Object>) list.get(index);
					ClubThemeAndVideo v = new ClubThemeAndVideo();
					String content = StringUtils.toString(item.get("content"));
					String icon = StringUtils.toString(item.get("icon"));
					int opttype = StringUtils.toInt(item.get("opttype"));
					String objid = StringUtils.toString(item.get("objid"));
					String url = StringUtils.toString(item.get("url"));
					if (!url.startsWith("http")) {
						url = "http://" + url;
					}
					v.setContent(content);
					v.setIcon(icon);
					v.setOpttype(opttype);
					v.setId(objid);
					v.setUrl(url);
					list_pic.add(v);
				}
				for (int index = 0; index < list_pic.size(); index++) {
					ImageView imageView1 = new ImageView(context);
					imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
					// Glide loads each icon at a fixed 720 px by 170 dp size, using
					// recommend_default when loading fails.
					Glide.with(context)
							.load(StringUtils.getImgUrl(StringUtils.toString(list_pic.get(index).getIcon())))
							.error(R.drawable.recommend_default)
							.override(720, DensityUtil.dip2px(context, 170))
							.into(imageView1);
					imageViews.add(imageView1);
					// The index is copied into a final local so each anonymous listener keeps its
					// own position.
					final int pos = index;
					imageView1.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Some branches fill this shared bundle and others build a separate
							// bundle1; both are local to one tap.
							Bundle bundle = new Bundle();
							// 点轮播图跳转
							ClubThemeAndVideo v = list_pic.get(pos);
							int opttype = v.getOpttype();
							// opttype 11 opens the in-app browser; a URL containing the
							// keyscholarship route also gets the user's ucode appended and
							// frompage "2".
							if (11 == opttype) {
								Bundle bundle1 = new Bundle();
								bundle1.putString("shareTitle", v.getContent());
								bundle1.putString("objids", v.getId());
								String urlOnline = v.getUrl();
								LogUtil.i(TAG, "首页跳转h5的处理前的url" + "---" + urlOnline);
								String url;
								if (v.getUrl().contains("c=community&m=keyscholarship")) {
									url = urlOnline + "&ucode=" + biz.getUcode();
									bundle1.putString("frompage", "2");
									bundle1.putString("shareText", "真的假不了！好团长的新助手，能go助你社团经费，活动赞助一建搞定！");
									LogUtil.i(TAG, "首页跳转h5的一键申请奖学金的url" + "---" + url);
								} else {
									url = urlOnline;
									LogUtil.i(TAG, "首页跳转h5url" + "---" + url);
								}
								enterBrowserPage(bundle1, url);
							} else if (14 == opttype) {
								// opttype 14 opens the recommended clubs list, with the entry
								// content as title and its id as "objids".
								Bundle bundle1 = new Bundle();
								bundle1.putString("title", v.getContent());
								bundle1.putString("objids", v.getId());
								enterPage(MainRecommendClubsListActivity.class, bundle1);
							} else if (15 == opttype) {
								// opttype 15 opens ClubDetailActivity with a Club that carries
								// only the entry id.
								Club club = new Club();
								club.setClubId(v.getId());
								Bundle bundle1 = new Bundle();
								bundle1.putSerializable("clubInfo", club);
								Intent intent = new Intent(UnionDetailActivity.this.context, ClubDetailActivity.class);
								intent.putExtras(bundle1);
								startActivity(intent);
							} else if (16 == opttype) {
								// opttype 16 forwards icon, id, content and url to the big-game
								// recommendation list.
								bundle = new Bundle();
								bundle.putString("icon", v.getIcon());
								bundle.putString("id", v.getId());
								bundle.putString("content", v.getContent());
								bundle.putString("url", v.getUrl());
								enterPage(BigGameRecommedListActivity.class, bundle);
							} else if (17 == opttype) {//大赛通知
								// opttype 17 wraps the id in a BigGameInfo as "bgitem".
								BigGameInfo gameInfo = new BigGameInfo();
								gameInfo.setTid(v.getId());
								bundle.putSerializable("bgitem", gameInfo);
								enterPage(cn.melnotec.app.traindd2.activity.BigGameDetailActivity1.class, bundle);
							} else if (25 == opttype) {//秒杀|返现
								bundle.putString("activitieid", v.getId());
								enterPage(ActionDetail3.class, bundle);
							} else if (28 == opttype) {
								bundle.putString("activeids", v.getId());
								bundle.putString("title", v.getContent());
								bundle.putString("frompage", "1");
								enterPage(MainMoreActivesActivity.class, bundle);
							} else if (43 == opttype) {//联盟高能奖
								bundle.putString("ids", v.getId());
								bundle.putString("title", v.getContent());
								enterPage(PrePayRewardListActivity2.class, bundle);
							} else if (44 == opttype) {//联盟经典高能奖详情
								Coupon coupon = new Coupon();
								coupon.setCouponsid(v.getId());
								bundle.putSerializable("couponIntent", coupon);
								enterPage(HappyNewYearScholarshipActivity2.class, bundle);
							} else if (58 == opttype) {
								bundle.putString("title", v.getContent());
								bundle.putString("pcode", v.getId());
								enterPage(SixSortRewardListActivity.class, bundle);
							} else if (66 == opttype) {
								bundle.putString("ids", v.getId());
								bundle.putString("title", v.getContent());
								enterPage(MainRecommendShiJianRewardListActivity.class, bundle);
							} else if (67 == opttype) {
								// opttype 67 passes the entry's video_sicon as the parent category
								// code and its video as the child code; the parsed parent code
								// then picks the detail page.
								Coupon coupon = new Coupon();
								coupon.setCouponsid(v.getId());
								coupon.setCategorypcode(v.getVideo_sicon());
								coupon.setCategoryccode(v.getVideo());
								bundle.putSerializable("couponIntent", coupon);
								bundle.putString("couponsid", v.getId());
								showWhichShiJianDetail(StringUtils.toInt(v.getVideo_sicon()), bundle);
							} else if (60 == opttype) {
								// opttype 60 opens the live programme list and passes the three
								// broadcast and administrator flags from the detail reply.
								bundle.putString("alliance_id", v.getId());
								bundle.putString("isbroadcast", isbroadcast);
								bundle.putString("userisbroadcast", userisbroadcast);
								bundle.putString("isadministrator", isadministrator);
								enterPage(Live_programme_list.class, bundle);
							} else if (61 == opttype) {
								// 不做处理
							} else if (71 == opttype) {
								bundle.putString("ids", v.getId());
								bundle.putString("frompage", "1");
								enterPage(enterprise_layout.class, bundle);
							} else if (72 == opttype) {//企业详情
								// opttype 72 opens the company detail page with the id wrapped in
								// a Club, as the partner-company list does.
								Intent intent = new Intent(UnionDetailActivity.this, CompanyClubDetailActivity.class);
								Club clubInfo = new Club();
								clubInfo.setClubId("" + v.getId());
								bundle.putSerializable("clubInfo", clubInfo);
								intent.putExtras(bundle);
								startActivity(intent);
							} else if (73 == opttype) {
								bundle.putString("ids", v.getId());
								bundle.putString("frompage", "1");
								enterPage(UnionKnowledgeBarActivity.class, bundle);
							}
						}
					});
				}

				for (int i = 0; i < imageViews.size(); i++) {
					ImageView imageView = new ImageView(context);
					// Each dot is tagged with its Integer index so onPageSelected can find it with
					// findViewWithTag.
					imageView.setTag(i);
					// Dots are 8 dp square with 10 px margins on every side.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dip2px(context, 8), dip2px(context, 8));
					layoutParams.setMargins(10, 10, 10, 10);
					imageView.setLayoutParams(layoutParams);
					if (i == 0) {
						imageView.setBackgroundResource(R.drawable.page_unfocused);
					} else {
						imageView.setBackgroundResource(R.drawable.page_focused);
					}
					layout_point.addView(imageView);
				}
				// The adapter is set after all pages exist, since getCount reads imageViews
				// directly.
				viewPager.setAdapter(new myadapter());
				// With at least one page, a timer fires MyTask at once and then every 5000 ms.
				if (imageViews.size() > 0) {
					isstart = true;
					timer = new Timer();
					timer.schedule(new MyTask(), 0, 5000);
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	/**
	 * Stores the code as "pcode" and opens a detail page chosen by it; codes without a case open
	 * ShiJianRewardDetailActivity.
	 */
	private void showWhichShiJianDetail(int pcode, Bundle bundle) {
		bundle.putString("pcode", "" + pcode);
		if ("http://testapi.host.example/".equals("http://api.host.example/")) {
			switch (pcode) {
				case 107300:
					enterPage(PinDeZhunDetailActivity.class, bundle);
					break;
				case 107600:
					bundle.putString("categorypcode", "" + pcode);
					enterPage(ProfessionalExperienceDetailActivity.class, bundle);
					break;
				default:
					enterPage(ShiJianRewardDetailActivity.class, bundle);
					break;
			}
		} else {
			// Code 108300 opens PinDeZhunDetailActivity; 108500 also adds "categorypcode" and
			// opens ProfessionalExperienceDetailActivity.
			switch (pcode) {
				case 108300:
					enterPage(PinDeZhunDetailActivity.class, bundle);
					break;
				case 108500:
					bundle.putString("categorypcode", "" + pcode);
					enterPage(ProfessionalExperienceDetailActivity.class, bundle);
					break;
				default:
					enterPage(ShiJianRewardDetailActivity.class, bundle);
					break;
			}
		}
	}


	/**
	 * Runs on the Timer's background thread, so it only posts message 400 and the page change
	 * happens on the handler's thread.
	 */
	class MyTask extends TimerTask {

		@Override
		public void run() {
			handler.sendEmptyMessage(400);
		}
	}

	/**
	 * Pages are the prebuilt ImageViews; they are added to and removed from the ViewPager directly
	 * instead of being inflated per position.
	 */
	class myadapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check, since instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the page so it can be added again when the pager moves back to this
			// position.
			viewPager.removeView(imageViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			viewPager.addView(imageViews.get(position));
			return imageViews.get(position);
		}
	}

	/**
	 * Only request code 4098 with result code 4100, the apply-to-join page reporting back,
	 * triggers a detail reload.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4098 && resultCode == 4100) {//申请加入联盟结果返回
			loadData(REQUEST_UNION_DETAIL_HANDLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The timer exists only when isstart is true; cancelling stops further 400 ticks from that
		// thread.
		if (isstart) {
			timer.cancel();
			timer = null;
		}
		// The receiver was registered in setData, so it is unregistered on every destroy.
		unregisterReceiver(receiver);
		// Drops queued results and carousel ticks so none of them touches views after destroy.
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Requests up to three rewards ("pnum" 3) for this union; the reply arrives as message 700 and
	 * has no dialog or refresh handling.
	 */
	private void loadData3(String allianceid) {
		HttpUtils http = new HttpUtils();
		RequestParams params = RequestUtils.getRequestParams();
		if (StringUtils.isNotEmpty(biz.getUcode())) {
			params.addQueryStringParameter("ucode", biz.getUcode());
		}
		params.addQueryStringParameter("alliance_id", allianceid);
		params.addQueryStringParameter("pnum", "3");
		http.send(HttpRequest.HttpMethod.GET, RequestConstant.RESULT_PREPAY_REWARD_LIST_URL, params, new MyHttpRequestCallBack(handler, 700));
	}

	private void rewardResultHandle() {
		try {
			if (prepayRewardResult == null || "".equals(prepayRewardResult)) {
				Tools.showInfo(context, "网络不给力啊！");
				return;
			}
			// Success is code "200" with data holding total and ClubCouponList.
			if ("200".equals(prepayRewardResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) prepayRewardResult.get("data");
				// Clearing the reply map here is harmless because data was already taken out of
				// it.
				if (coupons2.size() > 0 && coupons2 != null) {
					coupons2.clear();
					prepayRewardResult.clear();
				}
				// total alone decides whether the reward section is shown, even if the list below
				// parses fewer items.
				int totalc = StringUtils.toInt(data.get("total"));
				if (totalc > 0) {
					layout_gnj.setVisibility(View.VISIBLE);
				} else {
					layout_gnj.setVisibility(View.GONE);
				}
				List list = (List) data.get("ClubCouponList");
				for (int index = 0; index < list.size(); index++) {
					Map<String, Object> item = (Map<String, Object>) list.get(index);
					Coupon coupon = new Coupon();
					int object_type = StringUtils.toInt(item.get("object_type"));
					int type = StringUtils.toInt(item.get("type"));
					coupon.setObject_type(object_type);
					coupon.setType(type);
					// For object_type 2 the item is a package: package fields come from the item,
					// and coupon fields from its nested couponsList map.
					if (object_type == 2) {
						Map<String, Object> item2 = (Map<String, Object>) item.get("couponsList");
						coupon.setPackage_id(StringUtils.toInt(item.get("package_id")));
						coupon.setPackage_name(StringUtils.toString(item.get("package_name")));
						coupon.setIstop("" + StringUtils.toInt(item.get("istop")));//是否推荐
						coupon.setPackage_icon(StringUtils.toString(item.get("package_icon")));//封面图标
						coupon.setPackage_sicon(StringUtils.toString(item.get("package_sicon")));//封面小图标

						coupon.setEndtime(StringUtils.toString(item2.get("endtime")));
						coupon.setShare_num("" + StringUtils.toInt(item2.get("share_num")));
						coupon.setIcon(StringUtils.toString(item2.get("icon")));
						coupon.setStarttime(StringUtils.toString(item2.get("starttime")));

						coupon.setSicon(StringUtils.toString(item2.get("sicon")));
						coupon.setContent(StringUtils.toString(item2.get("content")));
						coupon.setAmount(StringUtils.toString(item2.get("amount")));
						coupon.setCouponspackage_id(StringUtils.toInt(item.get("couponspackage_id")));
						coupon.setTask_num("" + StringUtils.toInt(item2.get("task_num")));
						coupon.setName(StringUtils.toString(item2.get("name")));

						coupon.setLimit_num(StringUtils.toInt(item2.get("limit_num")));
						coupon.setEntered_num("" + StringUtils.toInt(item2.get("entered_num")));
						coupon.setReading_num("" + StringUtils.toInt(item2.get("reading_num")));
						coupon.setCouponsid("" + StringUtils.toInt(item2.get("couponsid")));
						coupon.setModel(StringUtils.toInt(item2.get("model")));

						coupon.setIsDayreceived(StringUtils.toString(item2.get("isDayreceived")));// 是否今日领取过
						coupon.setQueue_num(StringUtils.toInt(item2.get("queue_num")));
						coupon.setIsQueue(StringUtils.toInt(item2.get("isQueue")));// 是否在排队
						coupon.setIsReceived(StringUtils.toInt(item2.get("isReceived")));// 是否领取
						coupon.setDaygrant_time(StringUtils.toString(item2.get("daygrant_time")));

						coupon.setDaylimit_num(StringUtils.toInt(item2.get("daylimit_num")));
						coupon.setReceive_num(StringUtils.toInt(item2.get("receive_num")));// 接收数量
						coupon.setDayReceived_num(StringUtils.toInt(item2.get("dayReceived_num")));// 今日接收数量
						coupon.setIsUsing(StringUtils.toInt(item.get("isUsing")));// 是否可用

						coupon.setActivity_id("" + StringUtils.toInt(item.get("activity_id")));
						coupon.setLat(StringUtils.toString(item.get("lat")));
						coupon.setLng(StringUtils.toString(item.get("lng")));
					} else {
						// Other object types carry their coupon fields flat on the item, plus an
						// optional tournament requirement list.
						coupon.setEndtime(StringUtils.toString(item.get("endtime")));
						coupon.setIstop("" + StringUtils.toInt(item.get("istop")));
						coupon.setShare_num("" + StringUtils.toInt(item.get("share_num"))); // 分享数量
						coupon.setIcon(StringUtils.toString(item.get("icon")));
						coupon.setModel(StringUtils.toInt(item.get("model")));
						coupon.setIsDayreceived(StringUtils.toString(item.get("isDayreceived")));// 是否今日领取过
						coupon.setStarttime(StringUtils.toString(item.get("starttime")));
						coupon.setQueue_num(StringUtils.toInt(item.get("queue_num"))); // 排队数量
						coupon.setIsQueue(StringUtils.toInt(item.get("isQueue")));// 是否在排队
						coupon.setSicon(StringUtils.toString(item.get("sicon")));
						coupon.setIsReceived(StringUtils.toInt(item.get("isReceived")));// 是否领取
						coupon.setDaygrant_time(StringUtils.toString(item.get("daygrant_time"))); // 每天发放时间
						coupon.setDaylimit_num(StringUtils.toInt(item.get("daylimit_num")));
						coupon.setContent(StringUtils.toString(item.get("content")));//内容
						coupon.setAmount("" + StringUtils.toInt(item.get("amount")));//费用

						coupon.setTask_num("" + StringUtils.toInt(item.get("task_num")));//任务赏金
						coupon.setName(StringUtils.toString(item.get("name")));
						coupon.setLimit_num(StringUtils.toInt(item.get("limit_num"))); // 限领数量
						coupon.setReceive_num(StringUtils.toInt(item.get("receive_num")));// 接收数量
						coupon.setEntered_num("" + StringUtils.toInt(item.get("entered_num")));//报名数量
						coupon.setReading_num("" + StringUtils.toInt(item.get("reading_num")));// 浏览（阅读）数量

						coupon.setCouponsid("" + StringUtils.toInt(item.get("couponsid")));
						coupon.setDayReceived_num(StringUtils.toInt(item.get("dayReceived_num")));// 今日接收数量
						coupon.setIsUsing(StringUtils.toInt(item.get("isUsing")));// 是否可用
						coupon.setActivity_id("" + StringUtils.toInt(item.get("activity_id")));
						coupon.setLat(StringUtils.toString(item.get("lat")));
						coupon.setLng(StringUtils.toString(item.get("lng")));
						List list1 = (List) item.get("touranmentRequirement");

						// Only the first tournament requirement is copied; a missing or empty list
						// leaves those fields unset.
						if (list1 != null && list1.size() > 0) {
							Map<String, Object> item3 = (Map<String, Object>) list1.get(0);
							coupon.setTournament_name(StringUtils.toString(item3.get("tournament_name")));
							coupon.setTournament_share_num(StringUtils.toInt(item3.get("tournament_share_num")));
							coupon.setTournament_apply_num(StringUtils.toInt(item3.get("tournament_apply_num")));
							coupon.setComplete_guanka_num(StringUtils.toInt(item3.get("complete_guanka_num")));
							coupon.setTournament_id("" + StringUtils.toInt(item3.get("tournament_id")));
						}
					}

					coupons2.add(coupon);

				}
				// updateData is given the refilled shared list.
				prepayRewardListAdapter.updateData(coupons2);
			} else {
				Tools.showInfo(context, "网络请求失败！");
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}
}
