/*
 * Shows a pull-to-refresh list of tournaments, with a banner carousel of recommended tournaments
 * in the list header. Both lists are fetched by HTTP GET, and the response comes back to the
 * handler as a Map tagged with the request flag. The handler sends each response to its parse
 * method and also advances the banner every 3000 ms. Paging state (pageNo, total, isMore) is
 * shared by the list request, the pull listeners, the sort tabs and a broadcast receiver that
 * reloads page 1 after login, logout or a password change.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.BigGameInfo;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.BigGameDetailActivity1;
import cn.melnotec.app.traindd2.adapter.MainBiggamelistFragmentAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.ListViewEmptyUtils;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BigGameListFragment extends BaseFragment {


	public static final String TAG = "BigGameListFragment";

	@ViewInject(R.id.ll_main_recommend)
	private LinearLayout llRecommend;
	@ViewInject(R.id.vp_main_recommend)
	private ViewPager vpRecommend;
	@ViewInject(R.id.lv_big_game_list)
	private PullToRefreshListView pullList;
	/**
	 * Kept index-aligned with biggameinfos2: entry i of each is filled in the same loop, so a tap
	 * on banner i opens biggameinfos2.get(i).
	 */
	private List<Recommend> recommends;
	/**
	 * One banner page per recommendation. The handler uses its size to decide when the carousel
	 * wraps back to 0.
	 */
	private List<ImageView> views;
	/**
	 * One indicator dot per banner page, index-aligned with views. The dot of the selected page is
	 * the disabled one.
	 */
	private List<ImageView> dots;
	private View view;
	private ListView lvbiggame;
	@ViewInject(R.id.tv_by_reward)
	TextView tv_byReward;
	@ViewInject(R.id.tv_by_time)
	TextView tv_byTimed;
	@ViewInject(R.id.rl_adverts)
	RelativeLayout rl_adverts;
	/**
	 * Backing list of the adapter. It is cleared when page 1 arrives and appended to for later
	 * pages.
	 */
	private List<BigGameInfo> biggameinfos;
	private List<BigGameInfo> biggameinfos2;
	private MainBiggamelistFragmentAdapter biggamelistadapter;
	/**
	 * Latest raw list response. It is stored here by the handler before bigGameListResultHandle
	 * reads it.
	 */
	private Map<String, Object> biggamelistResult;
	private Map<String, Object> recommentResult;
	private ListViewEmptyUtils listViewEmptyUtils;
	private InnerReceiver receiver;
	/**当前选中圆点的下标*/
	private int currentIndex = 0;
	/**图片切换当前位置*/
	private int current = 0;
	/**当前页码*/
	private int pageNo = 1;
	/**总条目数*/
	public int total;
	/**消息:更新图片头*/
	private static final int MSG_CHANGE_PHOTO = 1;
	/**消息:请求推荐列表*/
	private static final int FLAG_REQUEST_RECOMMENT_LIST = 3;
	/**消息:请求综合列表*/
	private static final int FLAG_REQUEST_ALLINFO_LIST = 4;

	/**图片播放间隔时间-毫秒*/
	private static final int PHOTO_CHANGE_TIME = 3000;

	/**
	 * Runs on the main thread, so parse results and view updates happen where the UI can be
	 * touched. Any exception is passed to ExceptionUtil instead of reaching the looper.
	 */
	private Handler handler =new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			try{
				switch (msg.what) {
					case MSG_CHANGE_PHOTO:
						// current holds the next page index. With 3 pages it shows 0, 1 and 2, and
						// when current reaches 3 it resets and shows 0. onPageSelected also
						// overwrites current, so a manual swipe changes where the carousel
						// continues.
						if (current < views.size()) {
							vpRecommend.setCurrentItem(current++);
						} else {
							current = 0;
							vpRecommend.setCurrentItem(0);
						}
						// The carousel keeps rescheduling itself every 3000 ms until onDestroy
						// clears the queue.
						handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);// 延时
						break;
					case FLAG_REQUEST_RECOMMENT_LIST:/**获取推荐列表*/
						// The handler expects a Map in msg.obj under the same what value as the
						// flag passed to MyHttpRequestCallBack. A null value is still passed on,
						// and the parse method checks for it.
						recommentResult=(Map<String,Object>)msg.obj;
						if (recommentResult != null) {
							LogUtil.i(TAG, "recommentResult"+recommentResult.toString());
						}
						recommentResultHandle();
						break;
					case FLAG_REQUEST_ALLINFO_LIST:
						biggamelistResult=(Map<String,Object>)msg.obj;
						if (biggamelistResult != null) {
							LogUtil.i(TAG, "biggamelistResult"+biggamelistResult.toString());
						}
						bigGameListResultHandle();
						break;
					// Message 104 only ends the pull-to-refresh animation. It is sent after every
					// list response and when no more pages are left.
					case  104:
						pullList.onRefreshComplete();
						break;

				}
			}catch (Exception e){
				ExceptionUtil.handle(e);
			}
			return false;
		}
	});
	/**是否还有更多数据*/
	private boolean isMore = false;
	/**
	 * True while the time sort tab is selected. It decides which tab click triggers a reload.
	 */
	private boolean isBytime=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// setData reads pullList and injects the header views that addListeners uses, so the call
		// order matters.
		try{
			thisView = inflater.inflate(R.layout.fragment_big_game_list,container, false);
			init();
			setData();
			addListeners();
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
		return thisView;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Any earlier receiver is removed before a new one is registered, so repeated resumes
		// never leave two receivers reloading the list.
		if (receiver != null) {
			context.unregisterReceiver(receiver);
		}
		receiver = new InnerReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.melnotec.traindd.login");
		filter.addAction("cn.melnotec.traindd.update.password.success");
		filter.addAction("cn.melnotec.traindd.logout");
		context.registerReceiver(receiver, filter);
		LogUtil.i(TAG,"onResume方法在执行=============+++++++++++++");
		loadData(FLAG_REQUEST_RECOMMENT_LIST);
		// pageNo is reset before the list request is built, so returning to the fragment always
		// replaces the list with page 1.
		pageNo = 1;
		loadData(FLAG_REQUEST_ALLINFO_LIST);
	}
	@Override public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	@TargetApi(16)
	@Override
	protected void setData() {
		lvbiggame=pullList.getRefreshableView();
		listViewEmptyUtils = new ListViewEmptyUtils(context, pullList);
		view = View.inflate(context, R.layout.big_game_list_headview,null);
		// Binds the header-layout fields (banner pager, dot strip, sort tabs, advert container)
		// onto this fragment.
		ViewUtils.inject(this, view);
		/**添加列表头部视图*/
		lvbiggame.addHeaderView(view);
		recommends = new ArrayList<>();
		biggameinfos = new ArrayList<>();
		biggameinfos2 = new ArrayList<>();
		biggamelistadapter = new MainBiggamelistFragmentAdapter(context, biggameinfos);
		lvbiggame.setAdapter(biggamelistadapter);
		
		// Seeds one blank entry, so the banner and the dots list are never empty before the first
		// recommendation response. updateRecomment calls dots.get(0) unconditionally.
		Recommend recommend = new Recommend();
		recommends.add(recommend);
		updateRecomment();
		loadData(FLAG_REQUEST_RECOMMENT_LIST);

		loadData(FLAG_REQUEST_ALLINFO_LIST);
		// The time tab starts highlighted, matching isBytime = true.
		tv_byTimed.setTextColor(getResources().getColor(R.color.color_green_bg));
	}

	/**
	 * 推荐广告
	 */
	private void updateRecomment() {
		// 初始化或清空图片与圆点列表
		if (views == null) {
			views = new ArrayList<>();
		} else {
			views.clear();
		}
		// Old dots are removed from llRecommend before the list is cleared, because the layout
		// would keep the views otherwise.
		if (dots == null) {
			dots = new ArrayList<>();
		} else {
			for (int i = 0; i < dots.size(); i++) {
				llRecommend.removeView(dots.get(i));
			}
			dots.clear();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.recommend_default)
				.showImageForEmptyUri(R.drawable.recommend_default)
				.showImageOnFail(R.drawable.recommend_default).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
		for (int i = 0; i < recommends.size(); i++) {
			final int position = i;
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			imageLoader.displayImage(recommends.get(position).getIcon(), imageView,
					options);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// 默认占位图没有对应的比赛
					if (position >= biggameinfos2.size()) {
						return;
					}
					BigGameInfo reco=biggameinfos2.get(position);
					Bundle bundle=new Bundle();
					bundle.putSerializable("bgitem",reco);
					enterPage(BigGameDetailActivity1.class,bundle);
				}
			});
			views.add(imageView);
			ImageView imageView2 = new ImageView(context);
			imageView2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageView2.setImageResource(R.drawable.dot);
			LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
			lpIv.setMargins(DensityUtil.dip2px(context,3), DensityUtil.dip2px(context,3), DensityUtil.dip2px(context,3), DensityUtil.dip2px(context,3));
			imageView2.setLayoutParams(lpIv);
			dots.add(imageView2);
			// With a single banner page no dots are shown, but the dot is still created so dots
			// stays aligned with views.
			if (recommends.size() > 1) {
				llRecommend.addView(imageView2);
			}
			dots.get(position).setEnabled(true); 
		}
		currentIndex = 0;
		dots.get(currentIndex).setEnabled(false);
		ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vpRecommend, views);
		vpRecommend.setAdapter(adapter);
		// Any pending advance is cancelled first, so rebuilding the banner never leaves two
		// self-rescheduling carousel messages in the queue.
		handler.removeMessages(MSG_CHANGE_PHOTO);
		// The carousel starts only when the pager holds more than one child view.
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	/**
	 * 根据标识请求数据
	 * @param flag
	 */
	private void loadData(int flag){
		try{
			HttpUtils http = new HttpUtils();
			// Responses are cached for 5 seconds, so an identical request repeated within that
			// window may be answered from the cache.
			http.configCurrentHttpCacheExpiry(5 * 1000);
			switch (flag) {
				case FLAG_REQUEST_RECOMMENT_LIST:/**推荐。广告*/
					RequestParams recommentparams = RequestUtils.getRequestParams();
					http.send(HttpRequest.HttpMethod.GET, "http://game-api.example/tournament/findTournament.do",recommentparams, new MyHttpRequestCallBack(handler,FLAG_REQUEST_RECOMMENT_LIST));
					break;
				case FLAG_REQUEST_ALLINFO_LIST:
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("pageNo",String.valueOf(pageNo));
					params.addQueryStringParameter("pageRows","10");
					// The user code is sent only when biz has a non-empty one. This is why the
					// receiver reloads the list after login or logout.
					if (StringUtils.isNotEmpty(biz.getUcode())) {
						params.addQueryStringParameter("ucode",biz.getUcode());
					}
					http.send(HttpRequest.HttpMethod.GET, "http://game-api.example/tournament/findTournamentTitleList.do", params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_ALLINFO_LIST));
					break;
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}



	/**
	 *推荐列表
	 */
	private void recommentResultHandle() {
		try{
			// Only a response whose code equals the string "1" is parsed. Any other response
			// leaves the banner as it is.
			if (recommentResult != null && !"".equals(recommentResult) && "1".equals(recommentResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) recommentResult.get("data");
				List<Map<String, Object>> recommentlist = (List<Map<String, Object>>) data.get("Rows");
				// Clears the placeholder or the previous items before refilling. The two lists are
				// cleared together to keep them aligned.
				if (recommentlist.size() > 0 || recommends.size() > 0) {
					recommends.clear();
					biggameinfos2.clear();
				}
				for (int i = 0; i < recommentlist.size(); i++) {
					Map<String, Object> map = recommentlist.get(i);
					BigGameInfo bg=new BigGameInfo();
					// A recommendation carries only its tournament id into BigGameInfo, and that
					// is what the detail page receives on a tap.
					bg.setTid(StringUtils.toString(map.get("tournament_id")));
					Recommend recommend = new Recommend();
					recommend.setId(StringUtils.toString(map.get("hid")));
					recommend.setIcon(StringUtils.toString(map.get("sicon")));
					recommend.setDescribe(StringUtils.toString(map.get("descript")));
					recommend.setName(StringUtils.toString(map.get("name")));
					recommends.add(recommend);
					biggameinfos2.add(bg);
				}
				LogUtil.i(TAG, "推荐广告数量：" + recommends.size());
				if (recommends.size() > 0) {
					// updateRecomment is called only with at least one entry, which keeps its
					// dots.get(0) call in range. An empty result hides the advert area instead.
					updateRecomment();
					rl_adverts.setVisibility(View.VISIBLE);
				}else{
					rl_adverts.setVisibility(View.GONE);
				}
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 能力大赛列表
	 */
	private void bigGameListResultHandle() {
		try{
			// Sent before parsing, so the refresh indicator stops even when the response is a
			// failure or parsing throws.
			handler.sendEmptyMessage(104);
			if (biggamelistResult != null && !"".equals(biggamelistResult)&& "1".equals(biggamelistResult.get("code"))) {
				Map<String, Object> data = (Map<String, Object>) biggamelistResult.get("data");
				total = StringUtils.toInt(data.get("Total"));
				LogUtil.i(TAG, "能聊总数目***********************"+ total);
				if (total == 0) {
				}
				List<Map<String, Object>> biggamelist = (List<Map<String, Object>>) data.get("Rows");
				// Page 1 replaces the list contents, and any later page appends to it.
				if ((pageNo == 1) && (biggameinfos != null))
					biggameinfos.clear();
				for (int i = 0; i < biggamelist.size(); i++) {
					Map<String, Object> map = biggamelist.get(i);
					BigGameInfo bg=new BigGameInfo();
					bg.setTid(StringUtils.toString(map.get("tid")));
					bg.setTournament_type(StringUtils.toString(map.get("tournament_type")));
					bg.setTeam_money(StringUtils.toString(map.get("tournament_money")));
					bg.setScore(StringUtils.toString(map.get("score")));
					bg.setStart_time(StringUtils.toString(map.get("start_time")));
					bg.setTitleurl(StringUtils.toString(map.get("titleurl")));
					bg.setEnd_time(StringUtils.toString(map.get("end_time")));
					bg.setIcon(StringUtils.toString(map.get("icon")));
					bg.setSicon(StringUtils.toString(map.get("sicon")));
					bg.setVideo(StringUtils.toString(map.get("video")));
					bg.setIsapply(StringUtils.toString(map.get("isapply")));
					biggameinfos.add(bg);
				}
				// With total 25 and pageRows 10, the list holds 10 then 20 items and isMore stays
				// true. At 25 items isMore becomes false and pull-up shows the no-more message.
				isMore = biggameinfos.size() >= total ? false : true;
				biggamelistadapter.updateData(biggameinfos);
			}
		}catch (Exception e){
			ExceptionUtil.handle(e);
		}
	}

	@Override
	protected void addListeners() {
		/**奖励排序*/
		tv_byReward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(isBytime){
					tv_byReward.setTextColor(getResources().getColor(R.color.color_green_bg));
					tv_byTimed.setTextColor(getResources().getColor(R.color.color_333333));
					pageNo=1;
				}
				isBytime=false;
			}
		});

		/**时间排序*/
		tv_byTimed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The reload happens only when switching away from reward order, so repeated
				// clicks on the time tab send no requests.
				if(!isBytime){
					tv_byTimed.setTextColor(getResources().getColor(R.color.color_green_bg));
					tv_byReward.setTextColor(getResources().getColor(R.color.color_333333));
					pageNo=1;
					loadData(FLAG_REQUEST_ALLINFO_LIST);
				}
				isBytime=true;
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
		public void onPageSelected(int arg0) {
			// Moves the disabled dot to the new page. It also syncs the carousel position so
			// auto-advance continues from the page in view.
			setCurrentDot(arg0);
			current = vpRecommend.getCurrentItem();
		}
	});

		pullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull-down always restarts at page 1, so bigGameListResultHandle replaces the
				// list instead of appending.
				pageNo=1;
				if(isBytime){
					loadData(FLAG_REQUEST_ALLINFO_LIST);
				}else{

					loadData(FLAG_REQUEST_ALLINFO_LIST);
				}
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// pageNo is incremented only when isMore is set. Otherwise message 104 ends the
				// pull animation, because no response will arrive to do it.
				if (isMore) {
					pageNo = pageNo + 1;
					if(isBytime){

						loadData(FLAG_REQUEST_ALLINFO_LIST);
					}else{

						loadData(FLAG_REQUEST_ALLINFO_LIST);
					}
				} else {
					Tools.showInfo(context, R.string.no_more);
					handler.sendEmptyMessage(104);
				}
			}
		});
	}

	private void createGuideDialog() {
		try {
			// The content view is set on the dialog's window after show(), and it replaces the
			// AlertDialog's default layout.
			final AlertDialog dlg = new AlertDialog.Builder(context).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.view_big_game_guide);
			ViewPager vp_guide = (ViewPager) window.findViewById(R.id.vp_guide);
			Button btn_i_know = (Button) window.findViewById(R.id.btn_i_know);
			// Three fixed guide images are paged through with the same adapter as the banner. The
			// button only dismisses the dialog.
			int[] imageIds = new int[]{R.drawable.game_guide_01,R.drawable.game_guide_02,R.drawable.game_guide_03};

			List<ImageView> images = new ArrayList<>();
			for (int i = 0; i < imageIds.length; i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT));
				imageView.setImageResource(imageIds[i]);

				images.add(imageView);
			}

			ViewPagerRecommentAdapter adapter = new ViewPagerRecommentAdapter(vp_guide, images);
			vp_guide.setAdapter(adapter);


			btn_i_know.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void setCurrentDot(int position) {	
		// Out-of-range positions and reselecting the current page are ignored. Otherwise the new
		// dot is disabled and the old one is enabled again.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears every queued message, including the self-rescheduling carousel message, so
		// nothing touches the views after destruction.
		handler.removeCallbacksAndMessages(null);
		context.unregisterReceiver(receiver);
	}
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// All three actions lead to the same reload of page 1, because the list request
			// depends on the current user code.
			if(intent.getAction().equals("cn.melnotec.traindd.login")
					||intent.getAction().equals("cn.melnotec.traindd.update.password.success")
					||intent.getAction().equals("cn.melnotec.traindd.logout")) {
				LogUtil.i(TAG,"能力大赛列表更新---------------------------------------------------");
				pageNo=1;
				loadData(FLAG_REQUEST_ALLINFO_LIST);
			}
		}
	}
}
