/*
 * Builds the home screen: an auto-scrolling banner pager with dot indicators, a paged grid of
 * top-level categories, a flipping strip of topic titles, three module images, a list of offline
 * items and a growth summary line. setData sets up the views and sends the first requests through
 * loadData. Every response comes back through the single handler, whose switch dispatches on the
 * same flag constants to one result method per request; each result method reads a map holding
 * code, data and Rows before it updates views. The handler also drives two repeating jobs, the
 * banner step and the topic flip, which onResume starts and onPause stops. A broadcast receiver
 * registered in onCreateView rebuilds the category grid when category data arrives later.
 */
package cn.melnotec.app.traindd2.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.entiy.ModuleIntroduce;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.entiy.Topic;
import cn.melnotec.app.entiy.Vip;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.CategoryTopicListActivity;
import cn.melnotec.app.traindd2.activity.ClubListActivity;
import cn.melnotec.app.traindd2.activity.FirstEnterClub;
import cn.melnotec.app.traindd2.activity.FirstEnterIK;
import cn.melnotec.app.traindd2.activity.IncreaseKnowledgeActivity;
import cn.melnotec.app.traindd2.activity.MyGrowUpActivity;
import cn.melnotec.app.traindd2.activity.NewOfflineExperienceActivity;
import cn.melnotec.app.traindd2.activity.PrizeAnswerListActivity;
import cn.melnotec.app.traindd2.activity.SearchActivity;
import cn.melnotec.app.traindd2.activity.SecondaryMixListActiviy;
import cn.melnotec.app.traindd2.activity.SelectCategoryActivity;
import cn.melnotec.app.traindd2.activity.SelectCityActivity;
import cn.melnotec.app.traindd2.activity.StartAnswerActivity;
import cn.melnotec.app.traindd2.activity.TopicActivity;
import cn.melnotec.app.traindd2.activity.VipDetailActivity;
import cn.melnotec.app.traindd2.activity.VipsListActivity;
import cn.melnotec.app.traindd2.adapter.CategoryGridViewAdapter;
import cn.melnotec.app.traindd2.adapter.ExpressionPagerAdapter;
import cn.melnotec.app.traindd2.adapter.MainVipListViewAdapter;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.AnswerEnum;
import cn.melnotec.app.traindd2.constant.enums.HomePageRemmendGoEnum;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.utils.animation.SwitchAnimationUtil;
import cn.melnotec.app.view.NoScrollGridView;
import cn.melnotec.app.view.NoScrollListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields marked ViewInject point at views of fragment_main and are read by setData and
 * addListeners, which onCreateView calls right after init, so they must be bound by then.
 */
public class MainFragment extends BaseFragment{
	
	@ViewInject(R.id.ic_main_recommend) private View recommendView;
	@ViewInject(R.id.vp_main_recommend) private ViewPager vpRecommend;//首页滚动图
	@ViewInject(R.id.rl_header) private RelativeLayout rlTitleView;//头部
	@ViewInject(R.id.tv_main_city) private TextView tvCity;//标题城市
	@ViewInject(R.id.ic_main_category) private RelativeLayout rlView;//主题分类
	@ViewInject(R.id.iv_main_category) private ImageView ivCategory;//主题分类
	@ViewInject(R.id.lv_main_vip_offline) private NoScrollListView lvVipOffline;
	@ViewInject(R.id.ll_main_recommend) private LinearLayout llRecommend; //首页推荐广告点容器
	@ViewInject(R.id.ll_main_serach) private LinearLayout llSearch; //首页搜索
	@ViewInject(R.id.vf_topic) private ViewFlipper vfTopic;
	@ViewInject(R.id.vp_categoty_viewpager) private ViewPager vpCategory;
	@ViewInject(R.id.ll_main_categoty_point) private LinearLayout llCategory;
	@ViewInject(R.id.fl_main_hot) private LinearLayout llMainHot;
	@ViewInject(R.id.ll_main_topic) private LinearLayout llTopic;
	@ViewInject(R.id.ll_main_child) private LinearLayout llMainChild;//顶部位置，宝宝成长
	@ViewInject(R.id.fl_gridview) private LinearLayout flView;//课程加载
	@ViewInject(R.id.iv_main_club) private ImageView ivMainClub; //俱乐部
	@ViewInject(R.id.iv_main_ik) private ImageView ivMainIk; //学习
	
	@ViewInject(R.id.iv_main_offline) private ImageView ivMainOffline;
	
	
	private static final String TAG = "MainFragment";
	/**
	 * The request flags also serve as Message.what values in handler, next to MSG_CHANGE_PHOTO
	 * (11) and FLAG_REQUEST_START_TIMER (3); every value here must stay distinct, or two handler
	 * cases would collide.
	 */
	private static final int FLAG_REQUEST_VIDEO_LIST = 1;/**视频列表**/
	private static final int MSG_CHANGE_PHOTO = 11;
	private static final int FLAG_REQUEST_RECOMMENT_LIST = 10;/**推荐广告位**/
	private static final int FLAG_REQUEST_MODULEINTRODUCE_LIST = 12;/**首页介绍**/
	private static final int FLAG_REQUEST_TOPIC_LIST = 13;/**主题列表**/
	private static final int FLAG_REQUEST_OFFLINE_LIST = 14;/**额外活动列表**/
	private static final int FLAG_REQUEST_START_TIMER = 3;/**话题轮播**/
	private static final int FLAG_REQUEST_MYGROWUP = 15;/**我的成长**/
	public static final int REQUEST_MY_RESULT_HANDLE = 16;//设置个人信息
	/**
	 * Delay in milliseconds between two banner steps; the topic timer uses the separate period
	 * constant.
	 */
	private static final int PHOTO_CHANGE_TIME = 3000;// 页面切换时间
	/**
	 * Each map holds the last raw response of its request; handler stores it and the matching
	 * result method reads it right away.
	 */
	private Map<String, Object> videoResult,recommentResult,mygrowupResult,moduleintroduceResult,topicListResult,offlineListResult;
	private Map<String, Object> item;
	private List<ModuleIntroduce> videoList;
	private List<ModuleIntroduce> moduleIntroduceList;
	private List<Recommend> recommends;
	private List<Topic> topicList;
	private Map<String, Object> myMessageResult;
	private CommonBiz commonBiz;
	private List<CommonSelect> oneCategory;//一级分类
	private InnerReceiver receiver;
	private List<ImageView> views; //滚动图
	private List<ImageView> dots; //广告点
	/**
	 * Position of the banner dot currently marked, which is marked by being disabled;
	 * setCurrentDot compares against it to flip the old and new dots.
	 */
	private int currentIndex = 0; //当前页码
	/**
	 * Page the banner auto-scroll sets next; onPageSelected also overwrites it with the page the
	 * user lands on.
	 */
	private int current = 0;
	/**
	 * Indicator views for the category pager, created only when there is more than one page.
	 */
	private List<ImageView> points;
	/**
	 * Number of category pages, computed in initCategoryViewPaper and read again by
	 * CategoryPageChangeListener.
	 */
	private int page = 0;//分类分布初始化数据
	private List<Vip> vipLists;
	private MainVipListViewAdapter vipAdapter;//体验课数据加载
	/**
	 * oneCategory plus one trailing all-topics entry; the category grid pages are cut from this
	 * list.
	 */
	private List<CommonSelect> pSortList;
	@ViewInject(R.id.ll_my_growup) private LinearLayout llGrowUp;//跳转我的成长页面
	/**
	 * Created in startTimer and cancelled in onPause and onDestroy; a null value means no flip job
	 * is scheduled.
	 */
	private Timer timer;//话题轮播定时器
	//随机测试题
	@ViewInject(R.id.tv_newanwser) private TextView tvNewAnwser;//随机测试题-内容
	@ViewInject(R.id.tv_my_growup) private TextView tvGrowUp;//成长的时候加载
	/**
	 * Id of the growth question last shown in tvNewAnwser.
	 */
	private String newAnwserId;
	/**
	 * Initial delay and repeat interval, in milliseconds, of the topic flip timer.
	 */
	private static final int period = 3000;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: thisView must exist before init, and setData and addListeners use the
		// views it prepares. Any exception goes to ExceptionUtil and the view is still returned,
		// possibly only partly set up.
		try {
			thisView = inflater.inflate(R.layout.fragment_main, container, false);
			init();
			setData();
			addListeners();
			//注册广播接受者
			receiver = new InnerReceiver();  
			// The receiver rebuilds the category grid when the cn.melnotec.traindd.category action
			// arrives. It is registered on context here and unregistered in onDestroy, so the two
			// calls must stay paired.
			IntentFilter filter=new IntentFilter();
			filter.addAction("cn.melnotec.traindd.category");
			context.registerReceiver(receiver, filter);
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;

	}
	


	@Override
	public void onResume() {
		super.onResume();
        // Re-read on each resume, so a city stored while the fragment was paused shows on return.
        tvCity.setText(biz.getCityname());
        // Restarts the banner chain that onPause stopped; getChildCount counts the pages the pager
        // has attached, so a single banner is not scrolled.
        if(vpRecommend.getChildCount() > 1){//开启轮播
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
		}
        // onPause nulls the timer, so this creates and schedules a new one.
        startTimer();//重新开启计时器
        // Member info and the growth question are requested again on every resume so they follow
        // changes made while paused.
        loadData(REQUEST_MY_RESULT_HANDLE);
		loadData(FLAG_REQUEST_MYGROWUP);
		// Redraws the growth line at once from stored values, before the member response arrives.
		showGrow();
	}

	
	@Override
	public void onPause() {
		super.onPause();
		// Each handled MSG_CHANGE_PHOTO posts the next one, so removing the pending message is
		// what ends the chain; otherwise the banner keeps stepping while hidden.
		handler.removeMessages(MSG_CHANGE_PHOTO);
		if(timer != null){//停止轮播
			// A cancelled java.util.Timer cannot schedule again, so the field is nulled for
			// startTimer to build a fresh one.
			timer.cancel();
			timer = null;
		}
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreateView.
		context.unregisterReceiver(receiver);
		if(timer != null){//停止轮播
			timer.cancel();
			timer = null;
		}
	}



	@Override
	protected void setData() {
		try {			
			recommends = new ArrayList<Recommend>();//广告位
			moduleIntroduceList = new ArrayList<ModuleIntroduce>();//首页介绍
			videoList = new ArrayList<ModuleIntroduce>();
			// One empty Recommend acts as a placeholder, so updateRecomment draws one slide with
			// the default image and one dot before any network data. updateRecomment needs at
			// least one entry because it reads dots.get(0).
			Recommend recommend = new Recommend();
			recommends.add(recommend);
			updateRecomment();
			//屏幕宽度
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			// Half of the px2dip value of the display width, turned back by dip2px below, sets the
			// height of llMainHot, so that band follows half the display width.
			int height = DensityUtil.px2dip(context, wm.getDefaultDisplay().getWidth())/2;
			LogUtil.i(TAG, "屏幕宽度的一半："+height);
			LogUtil.i(TAG, "屏幕宽度："+wm.getDefaultDisplay().getWidth());
			LogUtil.i(TAG, "屏幕宽度："+DensityUtil.px2dip(context, wm.getDefaultDisplay().getWidth()));
			llMainHot.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, height)));
			// The topic strip stays hidden until topicListResultHandle has titles to put in it.
			vfTopic.setVisibility(View.GONE);
			// The four requests run in parallel and may answer in any order; each response is
			// handled by its own result method.
			loadData(FLAG_REQUEST_RECOMMENT_LIST);
			loadData(FLAG_REQUEST_MODULEINTRODUCE_LIST);
			loadData(FLAG_REQUEST_OFFLINE_LIST);
			loadData(FLAG_REQUEST_TOPIC_LIST);
			// Created after the requests are sent; responses reach handler on the main thread only
			// after this method returns, so the lists and adapter exist by then.
			vipLists = new ArrayList<Vip>();
			topicList = new ArrayList<Topic>();
			vipAdapter = new MainVipListViewAdapter(context, vipLists);
			lvVipOffline.setAdapter(vipAdapter);
			//加载一级分类
			commonBiz = new CommonBiz(context);
			// Categories come from local storage; if none exist, showCategory starts
			// DownloadService and InnerReceiver fills the grid later.
			oneCategory = commonBiz.getOneCategory();
			showCategory();
			//动画效果
			if(Build.VERSION.SDK_INT >= 11){
				SwitchAnimationUtil animationUtil = new SwitchAnimationUtil();
				animationUtil.startAnimation(flView, SwitchAnimationUtil.AnimationType.ALPHA);
			}
			showGrow();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	/**成长信息**/
	private void showGrow() {
		// Builds the line in two parts: when the grow flag is "1", a parent prefix chosen by the
		// user's sex ("1" gives 宝爸, "2" gives 宝妈); then the child's sex text and age from the
		// stored birthday. For example, flag "1" and sex "2" give 宝妈 followed by the child's sex
		// text, two spaces and the age. A flag of "0" replaces the whole line with the prompt to
		// complete growth info.
		String childbirthday = StringUtils.toString(biz.getGrowBirthday());
		int childsex=StringUtils.toInt(biz.getGrowSex());//宝宝性别
		String showStr="";
		if("1".equals(biz.getGrowFlag())){
			if("1".equals(biz.getMySex())){//男士
				showStr+="宝爸 ";
			}else if("2".equals(biz.getMySex())){
				showStr+="宝妈 ";
			}
		}		
		showStr+=StringUtils.getSexStr(childsex)+"  "+StringUtils.getAge(childbirthday);
		tvGrowUp.setText(showStr);
		if("0".equals(biz.getGrowFlag())){
			tvGrowUp.setText("请完善成长信息");
		}
	}
	
	/**开始倒计时**/
	private void startTimer() {
		//定时器
		if(timer == null){
			// Timer(true) runs its task on a daemon thread, so the task only posts to handler and
			// the ViewFlipper is changed on the main thread.
			timer = new Timer(true);
			TimerTask task = new TimerTask() {
				public void run() {
					handler.sendEmptyMessage(FLAG_REQUEST_START_TIMER);				
				}
			};
			// First flip after 3000 ms, then one every 3000 ms.
			timer.schedule(task, period, period);
		}
	}
	
	/**初始化分类导航**/
	@SuppressLint("InflateParams")
	private void initCategoryViewPaper(final List<CommonSelect> pList) {
		List<View> categoryViews = new ArrayList<View>();
		// Pages of eight, rounded up: 17 categories give 17/8+1 = 3 pages, while 16 give exactly
		// 2.
		if(pList.size()%8 > 0){
			page = pList.size()/8+1;
		}else if(pList.size()%8 == 0){
			page = pList.size()/8;
		}
		// Created once and reused by later rebuilds.
		if(points == null){
			points = new ArrayList<ImageView>();
		}
		for(int i=0; i<page;i++){
			/*********************点***********************/
			if(page>1){
				ImageView point = new ImageView(context);
				point.setScaleType(ScaleType.CENTER_INSIDE);
				point.setImageResource(R.drawable.category_point);
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
				point.setLayoutParams(lpIv);
				points.add(point);
				llCategory.addView(point);
				// Each point starts disabled and the first is enabled after the loop, so here the
				// enabled point marks the current page, the opposite of the banner dots.
				points.get(i).setEnabled(false);
			}
			View gv = getGridChildView(i);
			categoryViews.add(gv);
		}
		if(page>1){
			points.get(0).setEnabled(true);
		}
		// A fresh adapter replaces any earlier pages whenever the grid is rebuilt.
		vpCategory.setAdapter(new ExpressionPagerAdapter(categoryViews));
		vpCategory.setOnPageChangeListener(new CategoryPageChangeListener());
	}
	
	/**初始化分类图标**/
	@SuppressLint("InflateParams")
	private View getGridChildView(int i) {
		// g is the exclusive end index of page i. For 17 entries and i = 2, g = 24 exceeds the
		// size, so the page gets subList(16, 17), one item; full pages take exactly eight.
		int g = (i+1)*8;
		View view = View.inflate(context, R.layout.category_gridview, null);
		final NoScrollGridView gv = (NoScrollGridView) view.findViewById(R.id.category_gridview);
		List<CommonSelect> categorylists = new ArrayList<CommonSelect>();
		if(g<=pSortList.size()){
			categorylists.addAll(pSortList.subList((g-8), g));
		}else{
			categorylists.addAll(pSortList.subList((g-8), pSortList.size()));
		}
		final CategoryGridViewAdapter categoryGridViewAdapter = new CategoryGridViewAdapter(context, categorylists);
		gv.setAdapter(categoryGridViewAdapter);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				try {
					// The last entry of pSortList is the appended all-topics item, so a click
					// whose key and value both match it opens SelectCategoryActivity. Any other
					// item opens SecondaryMixListActiviy with its key as categorypcode.
					if(pSortList.get(pSortList.size()-1).getKey().equals(categoryGridViewAdapter.getItem(position).getKey()) && pSortList.get(pSortList.size()-1).getValue().equals(categoryGridViewAdapter.getItem(position).getValue())){
						enterPage(SelectCategoryActivity.class);
					}else{
						Bundle bundle = new Bundle();
						bundle.putString("categorypcode", categoryGridViewAdapter.getItem(position).getKey());
						enterPage(SecondaryMixListActiviy.class,bundle);
					}
				} catch (Exception e) {
					ExceptionUtil.handle(e);
				}
			}
		});
		return view;
	}
	
	/**展示分类**/
	private void showCategory() {
		// The list is rebuilt on each call, and the all-topics entry is added after the real
		// categories so it lands in the last cell of the last page.
		if(oneCategory != null && oneCategory.size()>0){
			pSortList = new ArrayList<CommonSelect>();
			CommonSelect category = new CommonSelect();
			category.setKey("");
			category.setValue("全部主题");
			pSortList.addAll(oneCategory);
			pSortList.add(category);
			initCategoryViewPaper(pSortList);
		}else{
			//开启下载分类的service
			Intent intent = new Intent(context,DownloadService.class);
			Bundle initValues = new Bundle();
			initValues.putBoolean("category", true);
			initValues.putInt("categoryVersion", biz.getCategoryVersion());
			intent.putExtra("initValues",initValues);
			context.startService(intent);
		}
	}

	@Override
	protected void addListeners() {
		try {
			//分类
			ivCategory.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					enterPage(SelectCategoryActivity.class);
				}
			});
			//城市
		    tvCity.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					enterPage(SelectCityActivity.class);
				}
			});
			//滑动广告位
		    vpRecommend.setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps the dots and the auto-scroll position in step with manual swipes, so
					// auto-scroll goes on from the page the user left.
					setCurrentDot(position);
					current=vpRecommend.getCurrentItem();
				}
				
				@Override
				public void onPageScrollStateChanged(int arg0) {
					
				}
				
				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
					
				}
			});
		    llSearch.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					// Type 0 is passed to SearchActivity as the search mode.
					bundle.putInt("type", 0);
					enterPage(SearchActivity.class,bundle);
				}
			});
		    //话题
		    llTopic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b =  new Bundle();
					b.putInt("frompage", 1);
					enterPage(TopicActivity.class, b);
				}
			});
		    llMainChild.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(MyGrowUpActivity.class,null);
				}
			});
		    llGrowUp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					enterPage(MyGrowUpActivity.class);
				}
			});
		    lvVipOffline.setOnItemClickListener(new OnItemClickListener() {
		    	 @Override
		    	 public void onItemClick(AdapterView<?> parent, View view,
		    	 int position, long id) {
		    	 // The row's opttype picks the target page: knowledge answering, prize answer
		    	 // list, subject list or expert list each get their own bundle, and any other
		    	 // opttype opens VipDetailActivity with the row's id and club id.
		    	 LogUtil.i(TAG, position);
		    	 Bundle bundle=new Bundle();
		    	 Vip v=vipAdapter.getItem(position);
		    	 if(HomePageRemmendGoEnum.START_KONWLEDGE.getVal()==v.getOpttype()){//体验课答题
		    	 bundle.putString("cname", v.getCategorynames());
		    	 bundle.putInt("page", AnswerEnum.SUBJECT.getVal());
		    	 bundle.putString("ccode", v.getCategoryccode());
		    	 bundle.putString("sharecontent", v.getContentDesc());
		    	 enterPage(StartAnswerActivity.class, bundle);
		    	 }else if(HomePageRemmendGoEnum.PRIZE_LIST.getVal()==v.getOpttype()){//有奖答题
			    	 bundle.putString("ids", v.getIds());
			    	 bundle.putString("title",v.getContent());
			    	 enterPage(PrizeAnswerListActivity.class, bundle);
		    	 }else if(HomePageRemmendGoEnum.SUBJECT_LIST.getVal()==v.getOpttype()){//知识点列表
		    		 // This branch fills its own bundle b rather than the shared bundle.
		    		 Bundle b=new Bundle();
		    		 b.putString("ids", v.getIds());
		    		 b.putString("title", v.getContent());
		    		 enterPage(CategoryTopicListActivity.class, b);
		    	 }else if(HomePageRemmendGoEnum.VIP_LIST.getVal()==v.getOpttype()){//专家列表
		    		 bundle.putString("frompage","2");
		    		 bundle.putString("ids", v.getIds());
		    		 bundle.putString("title", v.getContent());
		    		 enterPage(VipsListActivity.class,bundle);
		    	 }else{//专家详情
		    	    bundle.putString("vipId", v.getId());
		    	    bundle.putString("clubId", v.getClubid());
		    	    bundle.putString("form","1");
		    	    enterPage(VipDetailActivity.class, bundle);
		    	 }
		    	 }
		    	 });
		    //俱乐部加入
		    ivMainClub.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The intro page FirstEnterClub opens when the first-visit flag is set or when
					// the stored version code differs from Tools.getVersionCode; otherwise the
					// club list opens.
					boolean isFirstLoad = biz.getFirstClub();//用来标记是否是第一次进入该页面
					int currentVersion = biz.getVersionCode();//获取当前版本号
					int newVersion = Tools.getVersionCode(context);//获取最新版本号
					boolean isVersionChange = false;
					if(currentVersion != newVersion){
						isVersionChange = true;
					}
					if(isFirstLoad||isVersionChange){
						enterPage(FirstEnterClub.class);
					}else{
						enterPage(ClubListActivity.class);
					}
				}
			});
		    ivMainIk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Same rule as the club image, using the first-visit flag for the knowledge
					// section.
					boolean isFirstLoad = biz.getFirstIK();//用来标记是否是第一次进入该页面
					int currentVersion = biz.getVersionCode();//获取当前版本号
					int newVersion = Tools.getVersionCode(context);//获取最新版本号
					boolean isVersionChange = false;
					if(currentVersion != newVersion){ 
						isVersionChange = true;
					}
					if(isFirstLoad||isVersionChange){
						enterPage(FirstEnterIK.class);
					}else{
						enterPage(IncreaseKnowledgeActivity.class);
					}
				}
			});
		    ivMainOffline.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterPage(NewOfflineExperienceActivity.class);
					
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	
	/**分类更新广播接收者**/
	private class InnerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the category action is handled; it re-reads local categories and rebuilds the
			// grid through showCategory.
			String action=intent.getAction();
			if("cn.melnotec.traindd.category".equals(action)){
				oneCategory = commonBiz.getOneCategory();
				showCategory();
			}
		}
	}
	
	
	
	
	
	/**数据请求**/
	private void loadData(int flag) {
		try {
			// Each call makes its own HttpUtils. Cached GET responses are reused for 5 s by
			// default, and the member and growth requests cut this to 2 s so that repeated resumes
			// fetch fresh data.
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5*1000);
			
			// Each case passes its flag to MyHttpRequestCallBack together with handler, and
			// handleMessage has a case for each of these flags.
			switch (flag) {
				case FLAG_REQUEST_VIDEO_LIST:
					http.configCurrentHttpCacheExpiry(2*1000);
					RequestParams params = RequestUtils.getRequestParams();
					params.addQueryStringParameter("ucode", biz.getUcode());
					http.send(HttpMethod.GET, 
							"http://api.sample-service.example/members/findMemberDetail.do",
							params,
							new MyHttpRequestCallBack(handler, flag));
					
					break;
				// Member details are looked up by the stored ucode; the response also feeds the
				// growth line.
				case REQUEST_MY_RESULT_HANDLE://会员信息
					http.configCurrentHttpCacheExpiry(2*1000);
					//生成参数  
					RequestParams myparams = RequestUtils.getRequestParams();
					myparams.addQueryStringParameter("ucode", biz.getUcode());
					//发送请求
					http.send(HttpMethod.GET, 
							"http://api.sample-service.example/members/findMemberDetail.do", 
							myparams,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case FLAG_REQUEST_RECOMMENT_LIST:/**推荐广告位**/
					RequestParams recommentParams = RequestUtils.getRequestParams();
					recommentParams.addQueryStringParameter("type", "2");
					http.send(HttpMethod.GET,
							"http://api.sample-service.example/common/findPubthemeList.do", 
							recommentParams,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case FLAG_REQUEST_MODULEINTRODUCE_LIST:/**首页介绍**/
					RequestParams moduleintroduceParams = RequestUtils.getRequestParams();
					moduleintroduceParams.addQueryStringParameter("versionnum","1");
					http.send(HttpMethod.GET,
							"http://api.sample-service.example/common/findModuleintroduceList.do", 
							moduleintroduceParams,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case FLAG_REQUEST_TOPIC_LIST:/**推荐话题**/
					RequestParams topicParams = RequestUtils.getRequestParams();
					// Asks for the first page of five published topics in the order given by "4".
					topicParams.addQueryStringParameter("order", "4");
					topicParams.addQueryStringParameter("pageNo", "1");
					topicParams.addQueryStringParameter("PageRows", "5");
					topicParams.addQueryStringParameter("ispub", "1");
					topicParams.addQueryStringParameter("pubtype", "0");
					http.send(HttpMethod.GET, 
							"http://api.sample-service.example/raiders/findSearchRaidersList.do",
							topicParams,
							new MyHttpRequestCallBack(handler, flag));
					break;
				case FLAG_REQUEST_OFFLINE_LIST:/**额外的活动列表**/
					RequestParams offlineParams = RequestUtils.getRequestParams();
					// Asks the holiday-description service for rows of opttype "17"; the rows fill
					// the offline list.
					offlineParams.addQueryStringParameter("opttype", "17");
					http.send(HttpMethod.GET,
							RequestConstant.REQUEST_HOLIDAY_DESCRIPTION,
							offlineParams,
							new MyHttpRequestCallBack(handler, flag));
					
					break;
				case FLAG_REQUEST_MYGROWUP:
						//生成参数
						RequestParams params1 = RequestUtils.getRequestParams();
						http.configCurrentHttpCacheExpiry(2*1000);
						// The growth question is matched to the child's stored birthday and sex,
						// and only one row is requested.
						String birthday = StringUtils.toString(biz.getGrowBirthday());
						String sex = StringUtils.toString(biz.getGrowSex());
						params1.addQueryStringParameter("birthday", birthday);
						params1.addQueryStringParameter("sex", sex);
						params1.addQueryStringParameter("pageRows", "1");
						params1.addQueryStringParameter("data_type", "1");
						http.send(HttpMethod.GET,
								"http://api.sample-service.example/grow/findGrowChildStageSubjectList.do",
								params1,
								new MyHttpRequestCallBack(handler, FLAG_REQUEST_MYGROWUP));
						
					break;
					
				default:
					break;
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	
    
	/**ViewPager切换监听事件**/
	class CategoryPageChangeListener implements OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Enables the point of the selected page and disables every other; points must hold
			// one view per page for these lookups.
			for (int i = 0; i < page; i++) {
				if(position == i){
					points.get(i).setEnabled(true);
				}else{
					points.get(i).setEnabled(false);
				}
			}
		}
		
	}
	
	
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
					case FLAG_REQUEST_VIDEO_LIST:
						videoResult = (Map<String, Object>) msg.obj;
						if(videoResult != null){
							LogUtil.i(TAG, "视频列表--"+videoResult.toString());
						}
						videoListResultHandle();
						break;
					case FLAG_REQUEST_START_TIMER://话题轮播
						// Animations are set before showNext so the next title slides in and the
						// old one slides out.
						vfTopic.setInAnimation(context,R.anim.main_topic_transition_up);
						vfTopic.setOutAnimation(context,R.anim.main_topic_transition_down);
						vfTopic.showNext();
						break;
					case MSG_CHANGE_PHOTO://自动滚动
						// Sets current as the page and then increments it; once current reaches
						// views.size() it wraps to 0. onPageSelected also rewrites current with
						// the page just selected, so the value read here reflects both.
						if(current < views.size()){
							vpRecommend.setCurrentItem(current++);
						}
						else{
							current = 0;
							vpRecommend.setCurrentItem(current);
						}
						// Reposts itself, so the chain runs until onPause removes the pending
						// message.
						handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
						break;
					case REQUEST_MY_RESULT_HANDLE:
						myMessageResult = (Map<String, Object>) msg.obj;
						if(myMessageResult != null){
							LogUtil.i(TAG, "myResult"+myMessageResult.toString());
						}
						myMessageResultHandle();
						
						break;
					case FLAG_REQUEST_MYGROWUP:/**我的成长**/
						mygrowupResult = (Map<String, Object>) msg.obj;
						if(mygrowupResult != null){
							LogUtil.i(TAG, "11"+mygrowupResult.toString());
						}
						myGrowUpResultHandle();
						break;
					case FLAG_REQUEST_RECOMMENT_LIST:/**推荐广告位**/
						recommentResult = (Map<String, Object>) msg.obj;
						if(recommentResult != null){
							LogUtil.i(TAG, recommentResult.toString());
						}
						recommentResultHandle();
						break;
					case FLAG_REQUEST_MODULEINTRODUCE_LIST:/**首页介绍**/
						moduleintroduceResult = (Map<String, Object>) msg.obj;
						if(moduleintroduceResult != null){
							LogUtil.i(TAG, "11"+moduleintroduceResult.toString());
						}
						moduleintroduceResultHandle();
						break;
					case FLAG_REQUEST_TOPIC_LIST:/**推荐话题**/					
						topicListResult = (Map<String, Object>) msg.obj;
						if(topicListResult != null){
							LogUtil.i(TAG, "11"+topicListResult.toString());
						}
						topicListResultHandle();
						break;
					case FLAG_REQUEST_OFFLINE_LIST:/**额外的活动列表**/
						offlineListResult = (Map<String, Object>) msg.obj;
						if(offlineListResult != null){
							LogUtil.i(TAG, "11"+offlineListResult.toString());
						}
						offlineListResultHandle();
						break;						
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};



	protected void videoListResultHandle() {
		
		try {
			// The pattern shared by the result methods: a null result shows the network error
			// toast, code "1" parses data.Rows, and any other code changes nothing.
			if(videoResult != null && !"".equals(videoResult)){
				Object code = videoResult.get("code");
				if("1".equals(code)){
					Map<String,Object> data = (Map<String, Object>) videoResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
				
					// Old entries are dropped only when rows arrived, so an empty response keeps
					// the previous list.
					if(list.size()>0){
						videoList.clear();
					}
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						ModuleIntroduce introduce = new ModuleIntroduce();
						introduce.setId(StringUtils.toString(item.get("id")));
						introduce.setObjtype(StringUtils.toString(item.get("objtype")));
						introduce.setContent(StringUtils.toString(item.get("content")));
						introduce.setIcon(StringUtils.toString(item.get("icon")));
						
						videoList.add(introduce);
					}
				}
			}else{
				//加载网络失败
				Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	

	}
	
	
	
	
	
	protected void myMessageResultHandle() {
		
		
		try {
			if(myMessageResult != null && !"".equals(myMessageResult)){
				Object obj = myMessageResult.get("code");
				if("1".equals(obj)){
					Map<String, Object> dateMap = (Map<String, Object>) myMessageResult.get("data");
					List<Map<String,Object>> list = (List<Map<String, Object>>) dateMap.get("Rows");
					if( list!= null && list.size() > 0){
						// Only the first row is used; it is also kept in the item field.
						item = list.get(0);
						String myBirthday = StringUtils.toString(item.get("birthday"));
						String mySex = StringUtils.toString(item.get("sex"));
						String childBirthday = StringUtils.toString(item.get("childbirthday"));
						String childSex = StringUtils.toString(item.get("childsex"));
						String grow_flag = StringUtils.toString(item.get("grow_flag"));
						//存入配置文件				
						biz.setMySex(mySex+"");
						biz.setMyBirthday(myBirthday);
						biz.setChildBirthday(childBirthday);
						biz.setChildSex(childSex+"");
						biz.setGrowFlag(grow_flag);
						
				        showGrow();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	
		
		
	}
	
	/**推荐广告位*/
	private void recommentResultHandle() {
			
			try {
			if(recommentResult != null && !"".equals(recommentResult)){
				Object code = recommentResult.get("code");
				if("1".equals(code)){
					Map<String,Object> data = (Map<String, Object>) recommentResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
				
					// The placeholder or old banners are cleared only when rows arrived, so an
					// empty response keeps what is shown.
					if(list.size()>0){
						recommends.clear();
					}
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						Recommend recommend = new Recommend();
						recommend.setId(StringUtils.toString(item.get("id")));
						recommend.setName(StringUtils.toString(item.get("name")));
						String name = StringUtils.toString(item.get("name"));
						LogUtil.i(TAG, "name---"+name);
						recommend.setIcon(StringUtils.toString(item.get("icon")));
						recommend.setDescribe(StringUtils.toString(item.get("descript")));
						recommend.setUrl(StringUtils.toString(item.get("url")));
						
						recommends.add(recommend);
					}
					LogUtil.i(TAG, "推荐广告数量："+recommends.size());
					// Rebuilds only with at least one entry, which updateRecomment needs for its
					// first dot.
					if(recommends.size() >0){
						updateRecomment();
						
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}		
		}
	
	
	
	/**首页介绍*/
	private void moduleintroduceResultHandle() {
			
			try {
			if(moduleintroduceResult != null && !"".equals(moduleintroduceResult)){
				Object code = moduleintroduceResult.get("code");
				if("1".equals(code)){
					Map<String,Object> data = (Map<String, Object>) moduleintroduceResult.get("data");
					List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
				
					if(list.size()>0){
						moduleIntroduceList.clear();
					}
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> item = list.get(i);
						ModuleIntroduce introduce = new ModuleIntroduce();
						introduce.setObjtype(StringUtils.toString(item.get("objtype")));
						introduce.setContent(StringUtils.toString(item.get("content")));
						introduce.setIcon(StringUtils.toString(item.get("icon")));
						moduleIntroduceList.add(introduce);
					}
					// The module images are redrawn after a successful parse.
					showIntroduce();	
				}
				}else{ 
					// A null result still redraws, using whatever moduleIntroduceList already
					// holds.
					showIntroduce();
				}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		
		
	}
	
	
	
	private void topicListResultHandle() {
	try {
		if(topicListResult != null && !"".equals(topicListResult)){
			Object code = topicListResult.get("code");
			if("1".equals(code)){
				Map<String,Object> data = (Map<String, Object>) topicListResult.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			
				if(list.size()>0){
					topicListResult.clear();
				}
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> item = list.get(i);
					Topic topic = new Topic();
					topic.setTitle(StringUtils.toString(item.get("title")));
					
					// Titles are appended to topicList, which then feeds the flipper views.
					topicList.add(topic);
				}
				if(topicList!=null){
				vfTopic.setVisibility(View.VISIBLE);
				//初始化viewFipper
				for(int i=0;i<topicList.size();i++){
					TextView tv = new TextView(context);
					tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
					tv.setEllipsize(TruncateAt.END);
					tv.setSingleLine(true);
					tv.setGravity(Gravity.CENTER);
					tv.setPadding(0, DensityUtil.dip2px(context, 10), 0, DensityUtil.dip2px(context, 10));
					tv.setTextColor(getResources().getColor(R.color.color_333333));
					tv.setTextSize(16);
					
					tv.setText(topicList.get(i).getTitle());
					vfTopic.addView(tv);
				}
				}else{
					vfTopic.setVisibility(View.GONE);
				}
			}else{
				// A response with a code other than "1" hides the topic strip, as does a null
				// response below.
				vfTopic.setVisibility(View.GONE);
			}
		}else{
			vfTopic.setVisibility(View.GONE);
		}
	} catch (Exception e) {
		ExceptionUtil.handle(e);
	}
	}
	private void offlineListResultHandle() {
	try {
		if(offlineListResult != null && !"".equals(offlineListResult)){
			Object code = offlineListResult.get("code");
			if("1".equals(code)){
				// The list is shown as soon as the response is a success, before its rows are
				// parsed.
				lvVipOffline.setVisibility(View.VISIBLE);
				Map<String,Object> data = (Map<String, Object>) offlineListResult.get("data");
				List<Map<String, Object>> list = (List<Map<String, Object>>) data.get("Rows");
			
				if(list.size()>0){
					offlineListResult.clear();
				}
				for (int i = 0; i < list.size(); i++) {
					Map<String, Object> item = list.get(i);
					Vip vip = new Vip();
					// objid fills both id and ids: the detail page reads id as vipId, while the
					// list pages read ids.
					vip.setId(StringUtils.toString(item.get("objid")));
					vip.setIcon(StringUtils.toString(item.get("icon")));
					vip.setClubid(StringUtils.toString(item.get("clubsid")));
					vip.setOpttype(StringUtils.toInt(item.get("opttype")));
					vip.setCategorynames(StringUtils.toString(item.get("categorynames")));
					vip.setCategoryccode(StringUtils.toString(item.get("categoryccode")));
					vip.setContentDesc(StringUtils.toString(item.get("content_desc")));
					vip.setContent(StringUtils.toString(item.get("content")));
					vip.setIds(StringUtils.toString(item.get("objid")));
					vipLists.add(vip);
				}
				// The adapter gets the whole vipLists, with new rows appended after any earlier
				// ones.
				vipAdapter.updateData(vipLists);
			}
		}else{
			lvVipOffline.setVisibility(View.GONE);
		}
	} catch (Exception e) {
		ExceptionUtil.handle(e);
	}
	}
	
	
	
	protected void myGrowUpResultHandle() {
		
		try {
		
			if(mygrowupResult != null && !"".equals(mygrowupResult)){
				Object obj = mygrowupResult.get("code");
				if("1".equals(obj)){
					Map<String,Object> dateMap = (Map<String, Object>) mygrowupResult.get("data");
					List<Map<String,Object>> list = (List<Map<String, Object>>) dateMap.get("Rows");
					// Only the first row is used, as a single question.
					if(list !=null && list.size() > 0){
						Map<String, Object> item = list.get(0);
						showRemmendQuestion(item);
					}
				}
			}
			
			
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	
	
	
	private void showRemmendQuestion(Map<String, Object> item) {
		String title = StringUtils.toString(item.get("title"));
        // Keeps the question id next to the title shown in tvNewAnwser.
        newAnwserId = StringUtils.toString(item.get("id"));
		tvNewAnwser.setText(title);
		}

		/**
		 * 展示引导信息
		 */
		private void showIntroduce() {
			// Each option set shows its own slot's drawable while loading, for an empty URI and on
			// failure, and caches in memory and on disk.
			DisplayImageOptions options1 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.iv_main_club)
			.showImageForEmptyUri(R.drawable.iv_main_club)
			.showImageOnFail(R.drawable.iv_main_club)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
			DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.iv_main_ik)
			.showImageForEmptyUri(R.drawable.iv_main_ik)
			.showImageOnFail(R.drawable.iv_main_ik)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
			DisplayImageOptions options3 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.iv_main_offline)
			.showImageForEmptyUri(R.drawable.iv_main_offline)
			.showImageOnFail(R.drawable.iv_main_offline)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
			DisplayImageOptions options4 = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.iv_main_custom)
			.showImageForEmptyUri(R.drawable.iv_main_custom)
			.showImageOnFail(R.drawable.iv_main_custom)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
			if(moduleIntroduceList != null && moduleIntroduceList.size() >0){
				for (int i = 0; i <moduleIntroduceList.size(); i++) {
					// objtype "2" loads into the club image, "3" into the knowledge image and "4"
					// into the offline image; "5" and other types change nothing, and when two
					// rows share a type the later one wins.
					if("2".equals(moduleIntroduceList.get(i).getObjtype())){
						imageLoader.displayImage(moduleIntroduceList.get(i).getIcon(), ivMainClub,options1);
					}else if("3".equals(moduleIntroduceList.get(i).getObjtype())){
						imageLoader.displayImage(moduleIntroduceList.get(i).getIcon(), ivMainIk,options2);
					}else if("4".equals(moduleIntroduceList.get(i).getObjtype())){
						imageLoader.displayImage(moduleIntroduceList.get(i).getIcon(), ivMainOffline,options3);
					}else if("5".equals(moduleIntroduceList.get(i).getObjtype())){
					}
				}
			}
		}
		
		/**
		 * 更新推荐广告
		 */
		private void updateRecomment() {
			recommendView.setVisibility(View.VISIBLE);
			// The lists are reused, and the old dots are removed from llRecommend so that a
			// rebuild does not stack a second row of indicators.
			if(views == null){
				views = new ArrayList<ImageView>();
			}else{
				views.clear();
			}
			if(dots == null){
				dots = new ArrayList<ImageView>();
			}else{
				for (int i = 0; i < dots.size(); i++) {
					llRecommend.removeView(dots.get(i));
				}
				dots.clear();
			}
			
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.recommend_default)
			.showImageForEmptyUri(R.drawable.recommend_default)
			.showImageOnFail(R.drawable.recommend_default)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.build();
			
			for(int i=0;i<recommends.size();i++){
				// j is a final copy of the loop index so each click listener reads its own
				// Recommend.
				final int j = i;
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ScaleType.FIT_XY);
				imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				imageLoader.displayImage(recommends.get(i).getIcon(), imageView, options);
				
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A banner with an empty url does nothing on click; otherwise the browser
						// page gets the icon, description and name for sharing.
						if(!StringUtils.isEmpty(recommends.get(j).getUrl())){
							Bundle initValues = new Bundle();
							initValues.putString("icon", recommends.get(j).getIcon());
							initValues.putString("shareText", recommends.get(j).getDescribe());
							initValues.putString("shareTitle", recommends.get(j).getName());
							enterBrowserPage(initValues,recommends.get(j).getUrl());
						}
					}
				});
				
				views.add(imageView);
				
				/*****************************点**********************************/
				ImageView dot = new ImageView(context);
				dot.setScaleType(ScaleType.CENTER_INSIDE);
				dot.setImageResource(R.drawable.dot);
				LinearLayout.LayoutParams lpIv = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
				lpIv.setMargins(DensityUtil.dip2px(context, 3),
						DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3), DensityUtil.dip2px(context, 3));
				dot.setLayoutParams(lpIv);
				dots.add(dot);
				llRecommend.addView(dot);
				// All dots start enabled, and the current one is then disabled below, so here the
				// disabled dot marks the shown banner.
				dots.get(i).setEnabled(true);
			}
			currentIndex = 0;
			dots.get(currentIndex).setEnabled(false);
			// A new adapter replaces the old pages, and currentIndex was reset to 0 to match the
			// first page.
			ViewPagerRecommentAdapter adapter1 = new ViewPagerRecommentAdapter(vpRecommend, views);
			vpRecommend.setAdapter(adapter1);
			// Auto-scroll starts only when the pager has more than one child attached.
			if(vpRecommend.getChildCount() > 1){//开启轮播
				handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO,PHOTO_CHANGE_TIME);
			}
		
		}
		
		/**
		 * 设置当前广告导航点
		 * 
		 * @param position
		 */
		private void setCurrentDot(int position) {
			// Ignores out-of-range positions and the page already marked. For example, with
			// currentIndex 0 and position 2, dot 2 is disabled, dot 0 is enabled again and
			// currentIndex becomes 2.
			if (position < 0 || position > views.size() - 1
					|| currentIndex == position) {
				return;
			}
			// 当前页变更
			dots.get(position).setEnabled(false);
			//老页面变更
			dots.get(currentIndex).setEnabled(true);
			
			currentIndex = position;
		}
	
}
