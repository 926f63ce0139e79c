/*
 * Shows a pull-to-refresh, paged list of prize quiz entries with a rotating banner above it.
 * setData first builds one placeholder slide, then starts two GET requests through loadData. The
 * handler routes each response by its flag: banner data goes to recommentResultHandle and list
 * data to listResultHandle. Banner rotation is a MSG_CHANGE_PHOTO message that re-posts itself;
 * updateRecomment and onResume start it and onPause removes it. The refresh listeners and
 * listResultHandle share pageNo, isMore and total, and pageNo is rolled back when a page fails to
 * load.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.entiy.PrizeEntity;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.PrizeAnswerActivityListViewAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.AnswerEnum;
import cn.melnotec.app.traindd2.constant.enums.ShareFlagEnum;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.ShareUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.MarqueeView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 有奖竞答页面
 * 
 */
public class PrizeAnswerListActivity extends BaseBackActivity {

	private static final String TAG = "PrizeAnswerListActivity";

	/**
	 * Milliseconds between slides, used both for the first scheduled change and for each re-post
	 * in the handler.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;	// 幻灯片切换图片时间
	
	/**
	 * Also serves as msg.what for list responses, which is how the handler picks listResultHandle.
	 */
	public static final int REQUEST_PRIZE_ANSWER_LIST = 12;

	private static final int FLAG_REQUEST_RECOMMENT_LIST = 10; // 广告栏数据请求枚举

	private static final int MSG_CHANGE_PHOTO = 11; // 更改广告幻灯片图片消息

	/* 广告栏 */
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;
	private List<ImageView> views; // 滑动的图片集合
	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	private List<ImageView> dots; // 图片标题正文的那些点
	@ViewInject(R.id.ic_prize_answer_recommend)
	private View recommendView;

	/**
	 * Index of the dot currently set disabled. updateRecomment resets it to 0 and setCurrentDot
	 * moves it.
	 */
	private int currentIndex = 0; // 当前图片的索引号
	/**
	 * Next page the auto-scroll will select; onPageSelected overwrites it so manual swipes and
	 * auto-scroll stay in step.
	 */
	private int current = 0;

	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	@ViewInject(R.id.btn_right)
	private Button btnRight;
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	
	@ViewInject(R.id.lv_prize_answer_list)
	private PullToRefreshListView pullList;
	private ListView listView;
	private ListViewEmptyUtils listViewEmptyUtils;
	private PrizeAnswerActivityListViewAdapter prizeAnswerActivityListViewAdapter;
	private Map<String, Object> daydayListresult;

	private String title = "有奖答题";
	/**
	 * Optional filter from the launching intent. When non-empty it is sent with each list request
	 * and hides the banner.
	 */
	private String ids;

	private List<PrizeEntity> paperLists;

	/**
	 * Starts at 1. The pull-down listener resets it, pull-up increments it, and listResultHandle
	 * decrements it on failure.
	 */
	private int pageNo = 1;	//页数 
	private boolean isMore = false;	
	private int total;	// 列表数据总数
	
	private List<Recommend> recommends;	// 推荐广告栏
	private Map<String, Object> recommentResult;

	/**
	 * 发送或接收handle消息处理 处理sharesdk分享消息，回传的是platform,
	 * arg1为1时该回调类型为success,
	 * 为2时是error,为3时cancel;处理广告栏轮播及列表数据消息
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// Share result message. Only the success branch records analytics through
				// AnalysisTools.shareSuccess with the user's ucode.
				case 103:
					// 分享操作 回调 PlatformActionListener
					Platform platform = (Platform) msg.obj;
					switch (msg.arg1) {
					case 1:// 分享成功
						Tools.showInfo(context, "分享成功");
						AnalysisTools.shareSuccess(context, "39", "0",
								biz.getUcode(), "");
						break;
					case 2:// 分享失败
						Tools.showInfo(context, "分享出错");
						break;
					case 3:// 分享取消
						Tools.showInfo(context, "分享取消");
						break;
					default:
						break;
					}
					break;
				// MyHttpRequestCallBack posts the response with the request flag as its code.
				case FLAG_REQUEST_RECOMMENT_LIST:	// 广告栏数据请求消息
					recommentResult = (Map<String, Object>) msg.obj;
					if (recommentResult != null)
						LogUtil.i(TAG, recommentResult.toString());
					recommentResultHandle();
					break;
				// setCurrentItem(current++) selects current and then advances it; once current
				// reaches views.size() it wraps to 0. With 3 slides the pages selected are 0, 1,
				// 2, then 0 again. Each handling re-posts the message, so the loop runs until
				// onPause removes it.
				case MSG_CHANGE_PHOTO:	// 滚动广告栏定时消息
					if (current < views.size())
						vpRecommend.setCurrentItem(current++);
					else {
						current = 0;
						vpRecommend.setCurrentItem(current);
					}
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;
				case REQUEST_PRIZE_ANSWER_LIST:
					daydayListresult = (Map<String, Object>) msg.obj;
					if (daydayListresult != null)
						LogUtil.i(TAG, daydayListresult.toString());
					listResultHandle();
					break;
				// Ends the refresh spinner. It comes from listResultHandle after every response
				// and from pull-up when there are no more pages.
				case 104: // 上拉下拉等刷新完成消息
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_prize_answer);
			// 初始化控件等
			init();
			// 初始化数据
			setData();
			// 初始化设置监听
			addListeners();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Restarts rotation under the same more-than-one-child condition that updateRecomment
		// uses, since onPause dropped any pending slide message.
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Removing the pending message breaks the self-rescheduling loop while the screen is not
		// in front.
		handler.removeMessages(MSG_CHANGE_PHOTO);
	}

	@Override
	protected void setData() {
		try {
			// The "initValues" bundle may carry a title, applied only when non-empty so the
			// default stays otherwise, and the ids filter.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if (StringUtils.isNotEmpty(bundle.getString("title"))) {
					title = bundle.getString("title");
				}
				ids = bundle.getString("ids");
			}
			setSwipeBackEnable(false);
			tvTitle.setText(title);
			/** 设置分享 */
			btnRight.setVisibility(View.VISIBLE);
			btnRight.setBackgroundResource(R.drawable.btn_share3);
			
			listView = pullList.getRefreshableView();
			listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
			
			// A single empty Recommend gives one default-image slide and one dot before the
			// network result arrives. updateRecomment reads dots.get(0), so recommends must not be
			// empty when it runs.
			recommends = new ArrayList<Recommend>();
			Recommend recommend = new Recommend();
			recommends.add(recommend);
			updateRecomment();
			// 获取推荐广告栏
			loadData(FLAG_REQUEST_RECOMMENT_LIST);
			
			// The adapter is bound to paperLists before the list request is sent, so
			// listResultHandle can fill that same list and call updateData.
			paperLists = new ArrayList<PrizeEntity>();
			prizeAnswerActivityListViewAdapter = 
					new PrizeAnswerActivityListViewAdapter(context, paperLists);
			listView.setAdapter(prizeAnswerActivityListViewAdapter);
			// Shows the refreshing state for the first load, with false meaning no scroll; the 104
			// message sent from listResultHandle ends it.
			pullList.setRefreshing(false);
			loadData(REQUEST_PRIZE_ANSWER_LIST);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		try {
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// 分享
			btnRight.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 String shareUrl = RequestConstant.prizeShareUrl;
					 String shareTitle = getResources().getString(R.string.prize_answer_share_title);
					 String shareText = getResources().getString(R.string.prize_answer_share_desc);
					 // The activity's handler is passed to ShareUtils, and share results are
					 // handled as message 103. The image URL is RequestConstant.baseUrl plus a
					 // fixed path.
					 ShareUtils.showShare(false, null, context, handler,
					 shareTitle, shareText, RequestConstant.baseUrl+"views/default/images/share/hit_notice.jpg",
					 shareUrl, false,  ShareFlagEnum.RISE_KNOWLEDGE);
				}
			});
			vpRecommend.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}
				@Override
				public void onPageSelected(int position) {
					// Moves the dot highlight, then syncs current so auto-scroll continues from
					// the page the user swiped to.
					setCurrentDot(position);
					current = vpRecommend.getCurrentItem();
				}
			});
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Bundle bundle = new Bundle();
					PrizeEntity entity = prizeAnswerActivityListViewAdapter.getItem(position);
					// categorynames is comma-separated; with a comma the second element is used.
					// "A,B,C" gives "B" and "A" gives "A". split with -1 keeps empty fields, so
					// "A," gives "".
					String categoryName = "";
					String tmp = entity.getCategorynames();
					if(tmp.contains(","))
						categoryName = tmp.split(",", -1)[1];
					else
						categoryName = tmp;
					bundle.putString("cname", categoryName);
					bundle.putInt("page", AnswerEnum.SUBJECT.getVal());
					bundle.putString("ccode", entity.getCategoryccode());
					// exampaperid is an int and is passed on as a string under "testid".
					bundle.putString("testid", entity.getExampaperid()+"");
					bundle.putString("sharecontent", entity.getDesccript());
					enterPage(StartAnswerActivity.class, bundle);
				}
			});
			pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG,"上拉刷新");
						// A refresh goes back to page 1, and listResultHandle clears the list when
						// pageNo is 1, so the content is replaced instead of appended.
						pageNo =1;
						loadData(REQUEST_PRIZE_ANSWER_LIST);
					} catch (Exception e) {
						ExceptionUtil.handle(e);
					}
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					try {
						LogUtil.i(TAG,"下拉更多");
						// The next page is requested only while isMore is true. Otherwise no
						// request will post 104, so it is sent here to stop the spinner.
						if(isMore){
							pageNo++;
							loadData(REQUEST_PRIZE_ANSWER_LIST);
						} else {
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
	
	/* 访问网络数据 */
	private void loadData(int falg) {
		// A fresh HttpUtils is made per call. The 1000 ms cache expiry lets a repeated identical
		// GET within a second be served from cache.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000L); // 设置缓存
		// 设置公用请求参数
		RequestParams params = RequestUtils.getRequestParams();
		switch (falg) {
		case FLAG_REQUEST_RECOMMENT_LIST: // 请求广告栏数据
			params.addQueryStringParameter("type", "4");
			http.send(HttpRequest.HttpMethod.GET, "http://api.host.example/common/findPubthemeList.do", params, new MyHttpRequestCallBack(handler, FLAG_REQUEST_RECOMMENT_LIST));
			break;
		case REQUEST_PRIZE_ANSWER_LIST:
			if(StringUtils.isNotEmpty(ids)){
				params.addQueryStringParameter("ids", ids);
			}
			params.addQueryStringParameter("pageNo", pageNo+"");
			// Each page is 20 rows; pageNo comes from the shared field.
			params.addQueryStringParameter("pageRows", 20+"");
			http.send(HttpRequest.HttpMethod.GET, "http://api.host.example/risezs/findAwardList.do", params, new MyHttpRequestCallBack(handler, REQUEST_PRIZE_ANSWER_LIST));
			break;
		default:
			break;
		}
	}
	
	@SuppressWarnings("unchecked")
	private void recommentResultHandle() {
		try {
			/* 解析推荐数据 */
			if (recommentResult != null && !"".equals(recommentResult)) {
				// Only code "1" is processed, so on any other code the current slides, including
				// the placeholder, stay.
				if ("1".equals(recommentResult.get("code"))) {
					Map<String, Object> map = (Map<String, Object>) recommentResult
							.get("data");
					List<Object> list = (List<Object>) map.get("Rows");
					// Old slides are cleared only when rows arrived, so an empty Rows list keeps
					// the existing slides, and the size check below then still rebuilds them.
					if (list.size() > 0) {
						recommends.clear();
					}
					for (int i = 0; i < list.size(); i++) {
						// map is reused to hold each row in turn.
						map = (Map<String, Object>) list.get(i);
						Recommend recommend = new Recommend();
						recommend.setId(StringUtils.toString(map.get("id")));
						recommend.setName(StringUtils.toString(map.get("name")));
						recommend.setIcon(StringUtils.toString(map.get("icon")));
						recommend.setDescribe(StringUtils.toString(map
								.get("descript")));
						recommend.setUrl(StringUtils.toString(map.get("url")));
						recommends.add(recommend);
					}
					LogUtil.i(TAG, "推荐广告数量：" + recommends.size());
					// 若有广告数据则更新
					if (recommends.size() > 0) {
						updateRecomment();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@SuppressWarnings("unchecked")
	private void listResultHandle() {
		try {
			// Posted before any parsing so the spinner ends on every outcome, including exceptions
			// caught below.
			handler.sendEmptyMessage(104);
			if (daydayListresult != null && !"".equals(daydayListresult)) {
				if ("1".equals(daydayListresult.get("code"))) {
					// Page 1 replaces the list contents and later pages append to it.
					if (pageNo == 1) {
						if(paperLists != null)
							paperLists.clear();
					}
					Map<String, Object> data = (Map<String, Object>) daydayListresult
							.get("data");
					total = StringUtils.toInt(data
							.get("Total"));
					// Total 0 sets the no_data empty image; the rows loop still runs over whatever
					// Rows holds.
					if(total == 0)
						listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
						
					List<Object> rows = (List<Object>) data.get("Rows");
					for (int i = 0; i < rows.size(); i++) {
						Map<String, Object> map = (Map<String, Object>) rows.get(i);
						
						PrizeEntity entity = new PrizeEntity();
						entity.setId(StringUtils.toInt(map.get("id")));
						entity.setCategoryccode(StringUtils.toString(map.get("categoryccode")));
						entity.setCategorynames(StringUtils.toString(map.get("categorynames")));
						entity.setCategorypcode(StringUtils.toString(map.get("categorypcode")));
						entity.setDesccript(StringUtils.toString(map.get("desccript")));
						entity.setExampaperid(StringUtils.toInt(map.get("exampaperid")));
						entity.setIcon(StringUtils.toString(map.get("icon")));
						entity.setIsactivty(StringUtils.toInt(map.get("isactivty")));
						entity.setPrice(StringUtils.toFloat(map.get("price")));
						entity.setName(StringUtils.toString(map.get("name")));
						paperLists.add(entity);
					}
					LogUtil.i(TAG, "当前页数据条数："+paperLists.size());
					// With total 45 and 20 rows per page, size is 20 then 40 (more remain) and
					// then 45, at which point isMore turns false.
					isMore = paperLists.size() >= total ? false : true;
					prizeAnswerActivityListViewAdapter.updateData(paperLists);
				} else {
					// A non-"1" code rolls pageNo back so the next pull-up asks for the same page
					// again; pageNo never drops below 1. This branch shows no_data, while a null
					// result shows no_network.
					if (pageNo > 1) {
						pageNo--;
					}
					listViewEmptyUtils.setEmptyImage(R.drawable.no_data);
				}
			} else {
				if (pageNo > 1) {
					pageNo--;
				}
				listViewEmptyUtils.setEmptyImage(R.drawable.no_network);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	// 该方法根据推荐数量更新滚动图显示
	private void updateRecomment() {
		// With an ids filter the banner is hidden, but the slides and dots are still built.
		if(StringUtils.isNotEmpty(ids)){
			recommendView.setVisibility(View.GONE);
		}else{
			recommendView.setVisibility(View.VISIBLE);
		}
		if (views == null)
			views = new ArrayList<ImageView>();
		else
			views.clear();
		// Old dots are removed from llRecommend before the list is cleared, so rebuilds do not add
		// more dots to the layout.
		if (dots == null)
			dots = new ArrayList<ImageView>();
		else {
			for (int i = 0; i < dots.size(); i++)
				llRecommend.removeView(dots.get(i));
			dots.clear();
		}

		// 如果广告为0，也显示一张默认图片广告栏
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.recommend_default)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.recommend_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 创建配置过得DisplayOption对象
		// Each recommend gets one slide and one dot. Dot sizes and margins are raw pixel values in
		// LinearLayout.LayoutParams.
		for (int i = 0; i < recommends.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			imageLoader.displayImage(recommends.get(i).getIcon(), imageView,
					options);

			// j is a final copy of i for the listener. A click opens the browser page only when
			// that recommend has a non-empty url.
			final int j = i;
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (!StringUtils.isEmpty(recommends.get(j).getUrl())) {
						Bundle bundle = new Bundle();
						bundle.putString("icon", recommends.get(j).getIcon());
						bundle.putString("shareText", recommends.get(j).getDescribe());
						bundle.putString("title", recommends.get(j).getName());
						enterBrowserPage(bundle, recommends.get(j).getUrl());
					}
				}
			});
			views.add(imageView);

			ImageView imageTips = new ImageView(context);
			imageTips.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageTips.setImageResource(R.drawable.dot);
			LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(15, 15);
			lpIv.setMargins(8, 8, 8, 8);
			imageTips.setLayoutParams(lpIv);
			dots.add(imageTips);
			llRecommend.addView(imageTips);
			dots.get(i).setEnabled(true);
		}
		// The first dot is set disabled and all others enabled, which pairs with setCurrentDot's
		// swap.
		currentIndex = 0;
		dots.get(currentIndex).setEnabled(false);

		ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(
				vpRecommend, views);
		// A new adapter is made on every rebuild, over the freshly filled views list.
		vpRecommend.setAdapter(adapter);
		// 若是图片大于1则滚动
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	private void setCurrentDot(int position) {
		// Out-of-range positions and re-selecting the same page are ignored. Otherwise the states
		// swap: with currentIndex 0 and position 2, dot 2 is disabled, dot 0 is enabled, and
		// currentIndex becomes 2.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}
}
