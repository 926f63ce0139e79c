/*
 * Builds the knowledge home tab: a rotating recommendation banner with page dots, a hot-content
 * child fragment, today's and overall top-three ranking strips, and entry buttons that open other
 * activities. setData fills the banner with one placeholder page and fires three GET requests.
 * Each response comes back through the shared handler under its flag, which parses the result map
 * into Recommend or Rank objects and redraws the matching view. The banner advances on a
 * self-rescheduling handler message that onPause cancels and onResume restarts, and the two
 * ranking lists grow by appending each response's rows.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.entiy.Rank;
import cn.melnotec.app.entiy.Recommend;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.IKCategoryActivity;
import cn.melnotec.app.traindd2.activity.IKQuestionLibraryActivity;
import cn.melnotec.app.traindd2.activity.IKRankActivity;
import cn.melnotec.app.traindd2.activity.PrizeAnswerListActivity;
import cn.melnotec.app.traindd2.activity.PublishQuestionActivity;
import cn.melnotec.app.traindd2.activity.QuestionPaperActivity;
import cn.melnotec.app.traindd2.adapter.ViewPagerRecommentAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.constant.enums.CategoryGOEnum;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** 增长知识Fragment */
public class IncreaseKnowledgeFragment extends BaseFragment{

	/**
	 * Log tag used when the handler prints each raw result map.
	 */
	private static final String TAG = "IncreaseKnowledgeFragment";
	
	private static final int ANSWER__QUERTION = 0;
	private static final int ANSWER__PAPER = 1;
	/************************消息标识************************/
	private static final int FLAG_REQUEST_RECOMMENT_LIST = 10;				//请求推荐广告列表
	
	/**
	 * Flags 10 to 13 share one handler switch, so each must stay distinct; the first three also
	 * serve as the message code given to each request's callback.
	 */
	public static final int REQUEST_TODAY_RANK_RESULT_HANDLE = 11;			//请求今日排名结果
	public static final int REQUEST_TOTAL_RANK_RESULT_HANDLE = 12;			//请求总排名结果
	
	@ViewInject(R.id.iv_answer_question) private ImageView ivAnswerQuestion;			//答题
	@ViewInject(R.id.iv_answer_testpaper) private ImageView ivAnswerTestPaper;			//答试卷
	@ViewInject(R.id.iv_see_qlibrary) private ImageView ivSeeQlibrary;			//看题库
	@ViewInject(R.id.iv_publish_question) private ImageView ivPublishQuestion; 			//发布题目
	@ViewInject(R.id.iv_publish_testpaper) private ImageView ivPublishTestpaper;		//发布试卷
	@ViewInject(R.id.iv_rank) private ImageView ivRank;
	
	@ViewInject(R.id.todayRank) private View todayRankView;	//今日排名
	@ViewInject(R.id.totalRank) private View totalRankView;
	
	@ViewInject(R.id.vp_main_recommend) private ViewPager vpRecommend;  //fragment_increase_knowledge.xml文件中的ViewPager
	@ViewInject(R.id.ll_main_recommend) private LinearLayout llRecommend;
	/**
	 * Banner pages, rebuilt by updateRecomment with one ImageView per entry in recommends; the
	 * carousel tick uses its size as the wrap point.
	 */
	private List<ImageView> views;  //轮播适配器数据源
	private List<Recommend> recommends;
	private List<Rank> todayRankList;		//今日排名数据列表
	private List<Rank> totalRankList;		//总排名数据列表
	/**
	 * Raw response maps, kept so the matching handle method can read code, data and Rows after the
	 * handler stores them.
	 */
	private Map<String, Object> recommentResult; //推荐广告请求返回结果
	private Map<String, Object> todayRankResult;	//请求今日排行榜结果
	private Map<String, Object> totalRankResult;	//请求总排行榜结果
	private List<ImageView> dots;  //小白点
	/**
	 * Index of the dot currently shown as selected; setCurrentDot keeps it pointing at the only
	 * disabled dot.
	 */
	private int currentIndex = 0;  //初始化时，默认第一个点是白色点 ，所以，默认的页面就是0
	private static final int MSG_CHANGE_PHOTO = 13;
	/**
	 * Next page the carousel tick will show; it climbs from 0 up to views.size() and is then
	 * reset.
	 */
	private int current = 0;
	private static final int PHOTO_CHANGE_TIME = 3000;	//轮播时间 3s
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Any exception during setup is handed to ExceptionUtil and the inflated view is still
		// returned, so a partly filled screen is shown rather than a crash.
		try{
			thisView = inflater.inflate(R.layout.fragment_increase_knowledge, container,false);
			
			init();
			
			// setData and addListeners read the view fields, so they run only after inflation and
			// init().
			setData();
			
			addListeners();
			
		}catch(Exception e){
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	
	/**
	 * Casts context to FragmentActivity, so the host must be one; each call adds a fresh
	 * IKHotFragment into fl_ik_hot. A single empty Recommend is drawn first so the banner has one
	 * page and one dot before the network answers, then the three requests are sent; each rank
	 * list is created before its request so the response has a list to append to.
	 */
	@Override
	protected void setData() {
		//添加热门Fragment
		FragmentTransaction transaction = ((FragmentActivity)context).getSupportFragmentManager().beginTransaction();
		IKHotFragment ikHotFragment = new IKHotFragment();
		transaction.add(R.id.fl_ik_hot, ikHotFragment);
		transaction.commit();
		
		//加初始广告图片
		recommends = new ArrayList<Recommend>();
		Recommend r = new Recommend();
		recommends.add(r);
		updateRecomment();
		
		loadData(FLAG_REQUEST_RECOMMENT_LIST);
		
		todayRankList = new ArrayList<Rank>();
		
		loadData(REQUEST_TODAY_RANK_RESULT_HANDLE);
		
		totalRankList = new ArrayList<Rank>();
		loadData(REQUEST_TOTAL_RANK_RESULT_HANDLE);
		
	}
	
	@Override
	protected void addListeners() {
		// The listeners route by Bundle keys read by the target activities: page, categorygoenum
		// and frompage pick the screen and its return target, and type 0 or 1 chooses today's or
		// overall ranking in IKRankActivity.
		ivAnswerQuestion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("page", 0);
				bundle.putInt("categorygoenum", CategoryGOEnum.ANSWER_QUESTION.getVal());
				bundle.putInt("frompage", 1);	//1.返回当前主页
				enterPage(IKCategoryActivity.class, bundle);
			}
		});
		
		ivAnswerTestPaper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				createAnswerPaperAlertDialog();
			}
		});
		
		ivSeeQlibrary.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("frompage", 5);
				enterPage(IKQuestionLibraryActivity.class, bundle);
			}
		});
		ivPublishQuestion.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Publishing needs a logged-in user: an empty ucode from biz sends the user to
				// login instead of the publish screen.
				if(StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					enterPage(PublishQuestionActivity.class);
				}
			}
		});
		
		ivPublishTestpaper.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(StringUtils.isEmpty(biz.getUcode())) {
					toLogin();
				} else {
					enterPage(QuestionPaperActivity.class);
				}
			}
		});
		
		// The rank icon opens a browser page at RequestConstant.wattingUrl rather than an
		// activity.
		ivRank.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				enterBrowserPage(RequestConstant.wattingUrl);
			}
		});
		
		//查看今日排行榜详情
		todayRankView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("page", 1);
				bundle.putInt("type",0);
				enterPage(IKRankActivity.class,bundle);
			}
		});
		
		//查看总排行榜详情
		totalRankView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("page", 1);
				bundle.putInt("type",1);
				enterPage(IKRankActivity.class,bundle);
			}
		});
	}

	//请求数据
	private void loadData(int what){
		// Sends one GET per call, chosen by what, asking for page 1 with 3 rows, matching the
		// three rank slots on screen. The callback receives the handler and the same flag, and the
		// handler's matching case reads msg.obj as the result map. The recommendation request adds
		// type 6 and the overall ranking request adds opttype 1; a flag with no case builds the
		// params but sends nothing.
		HttpUtils http = new HttpUtils();
		//设置当前请求的缓存时间
		http.configCurrentHttpCacheExpiry(1000);
		
		RequestParams params = RequestUtils.getRequestParams();
		params.addQueryStringParameter("pageNo",String.valueOf(1));
		params.addQueryStringParameter("pageRows", String.valueOf(3));
		
		switch(what){
		case FLAG_REQUEST_RECOMMENT_LIST:
			params.addQueryStringParameter("type", "6");
			http.send(HttpMethod.GET, "http://api.example/common/findPubthemeList.do", params, new MyHttpRequestCallBack(handler,FLAG_REQUEST_RECOMMENT_LIST));
			break;
		case REQUEST_TODAY_RANK_RESULT_HANDLE:
			http.send(HttpMethod.GET, RequestConstant.REQUEST_TODAY_RANK, params, new MyHttpRequestCallBack(handler,REQUEST_TODAY_RANK_RESULT_HANDLE));
			break;
		case REQUEST_TOTAL_RANK_RESULT_HANDLE:
			params.addQueryStringParameter("opttype", "1");
			http.send(HttpMethod.GET, RequestConstant.REQUEST_CLUB_TODAY_RANK, params, new MyHttpRequestCallBack(handler,REQUEST_TOTAL_RANK_RESULT_HANDLE));
			break;
		}
	}
	
	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that constructs
	 * the fragment, and result cases and carousel ticks update views there. Each result case
	 * stores msg.obj before calling its handle method, which reads the field rather than a
	 * parameter; a null result is stored too and the handle method then does nothing.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				
				//推荐广告结果处理
				case FLAG_REQUEST_RECOMMENT_LIST:
					recommentResult = (Map<String, Object>)msg.obj;
					if(recommentResult != null){
						LogUtil.i(TAG, recommentResult.toString());
					}
					
					recommentResultHandle();
					
					break;
				
				//请求今日排行榜结果
				case REQUEST_TODAY_RANK_RESULT_HANDLE:
					todayRankResult = (Map<String, Object>)msg.obj;
					if(todayRankResult != null){
						LogUtil.i(TAG, todayRankResult.toString());
					}
					
					todayRankResultHandle();
					
					break;
					
				//请求总排行榜结果
				case REQUEST_TOTAL_RANK_RESULT_HANDLE:
					totalRankResult = (Map<String, Object>)msg.obj;
					if(totalRankResult != null){
						LogUtil.i(TAG, totalRankResult.toString());
					}
					
					totalRankResultHandle();
					
					
					break;
				case MSG_CHANGE_PHOTO:
					// With three pages the ticks set items 0, 1, 2 while current climbs to 3; the
					// next tick finds 3 not below 3, resets current to 0 and shows page 0, and the
					// following tick shows page 0 again before moving to 1.
					if(current<views.size()){
						vpRecommend.setCurrentItem(current++);
					}else{
						current= 0;
						vpRecommend.setCurrentItem(current);
					}
					// Each tick schedules the next one, so the banner keeps turning every 3000 ms
					// until onPause removes the pending message.
					handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
					break;
				}
			} catch (Exception e) {
				ExceptionUtil.handle(e);
			}
		}
	};
	
	/** 今日排行榜结果处理 */
	protected void todayRankResultHandle() {
		// Appends one Rank per row to todayRankList, then redraws. The server signals success with
		// code "1"; any other code or a null map leaves the list and view unchanged, and a cast or
		// null failure in data or Rows is caught and handed to ExceptionUtil. For a row with
		// usicon u1.png, nickname n1, urank 3 and sunnum 120, the Rank holds those strings and the
		// score "120分".
		try {
			if(todayRankResult != null && !"".equals(todayRankResult)){
				if("1".equals(todayRankResult.get("code"))){ //请求数据成功
					Map<String, Object> data = (Map<String, Object>) todayRankResult.get("data");
					StringUtils.toInt(data.get("Total"));
					List<Map<String, Object>> rows = (List<Map<String, Object>>)data.get("Rows");
					Rank rank = null;
					for(int i=0;i<rows.size();++i){
						Map<String, Object> map = rows.get(i);
						rank = new Rank();
						rank.setUserIcon(StringUtils.toString(map.get("usicon")));  //用户头像
						rank.setUserName(StringUtils.toString(map.get("nickname")));  //用户姓名
						rank.setUserRank(StringUtils.toString(map.get("urank")));  //用户等级
						rank.setUserScore(StringUtils.toString(map.get("sunnum"))+"分"); //个人得分
						todayRankList.add(rank);
					}
					showTodayRank();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/** 展示今日排名 */
	private void showTodayRank(){
		// Shows only as many slots as there are entries, and only avatars are bound here: entries
		// 0 to 2 fill slots 1 to 3, and any entry past the third is ignored. With two entries the
		// third slot is INVISIBLE, keeping its space; with none all slots are GONE, the no-data
		// text appears and the strip is disabled so taps on it stop opening the detail page.
		todayRankView.setVisibility(View.VISIBLE);  //可见
		LinearLayout llRank1 = (LinearLayout)todayRankView.findViewById(R.id.ll_rank1);
		LinearLayout llRank2 = (LinearLayout)todayRankView.findViewById(R.id.ll_rank2);
		LinearLayout llRank3 = (LinearLayout)todayRankView.findViewById(R.id.ll_rank3);
		ImageView ivUsericon1 =  (ImageView) todayRankView.findViewById(R.id.iv_rank_usericon1);
		ImageView ivUsericon2 =  (ImageView) todayRankView.findViewById(R.id.iv_rank_usericon2);
		ImageView ivUsericon3 =  (ImageView) todayRankView.findViewById(R.id.iv_rank_usericon3);
		TextView tvNodata = (TextView) todayRankView.findViewById(R.id.tv_no_data);
		// The default icon stands in while loading, for an empty URI and on failure; images are
		// cached in memory and on disk and drawn with rounded corners of 50 dp converted to
		// pixels.
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.showImageForEmptyUri(R.drawable.usericon_default)  
		.showImageOnLoading(R.drawable.usericon_default)  
		.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)  
		.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build(); 
		if(todayRankList.size()>=3){
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(todayRankList.get(0).getUserIcon(),ivUsericon1,options);
			imageLoader.displayImage(todayRankList.get(1).getUserIcon(),ivUsericon2,options);
			imageLoader.displayImage(todayRankList.get(2).getUserIcon(),ivUsericon3,options);
			
		}else if(todayRankList.size()==2){
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(todayRankList.get(0).getUserIcon(),ivUsericon1,options);
			imageLoader.displayImage(todayRankList.get(1).getUserIcon(),ivUsericon2,options);
		}else if(todayRankList.size()==1){
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.INVISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(todayRankList.get(0).getUserIcon(),ivUsericon1,options);
		}else{
			llRank1.setVisibility(View.GONE);
			llRank2.setVisibility(View.GONE);
			llRank3.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText("还没有今日排行");
			todayRankView.setEnabled(false);
		}
		
	}
	
	/** 推荐广告处理 */
	private void recommentResultHandle(){
		// Replaces the banner entries with the server's rows. The list is cleared only when Rows
		// is non-empty, so an empty answer keeps the placeholder page instead of leaving the
		// banner with nothing; updateRecomment is likewise called only when at least one entry
		// exists, which it needs for its first dot.
		try {
			if(recommentResult != null && !"".equals(recommentResult)){
				if("1".equals(recommentResult.get("code"))){ //请求数据成功
					Map<String,Object> dataMap = (Map<String, Object>) recommentResult.get("data");
					List<Map<String,Object>> rowsList = (List<Map<String, Object>>) dataMap.get("Rows");
					if(rowsList.size()>0){
						recommends.clear();
					}
					
					for(int i=0;i<rowsList.size();++i){
						Map<String, Object> map = rowsList.get(i);
						Recommend recommend = new Recommend();
						recommend.setId(StringUtils.toString(map.get("id")));
						recommend.setName(StringUtils.toString(map.get("name")));
						recommend.setIcon(StringUtils.toString(map.get("icon")));
						recommend.setDescribe(StringUtils.toString(map.get("descript")));
						recommend.setUrl(StringUtils.toString(map.get("url")));
						recommends.add(recommend);  //将推荐的广告信息处理数据结果加入进来
					}
					LogUtil.i(TAG, "推荐广告数量："+recommends.size());
					if(recommends.size()>0){
						updateRecomment();
					}
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/** 处理总排名结果数据  */
	protected void totalRankResultHandle() {
		// Same parsing as the daily list, but rows carry icon and name instead of usicon and
		// nickname; a code other than "1" leaves totalRankList untouched.
		try {
			if(totalRankResult != null && !"".equals(totalRankResult)){
				if("1".equals(totalRankResult.get("code"))){ //请求数据成功
					Map<String, Object> data = (Map<String, Object>) totalRankResult.get("data");
					StringUtils.toInt(data.get("Total"));
					List<Map<String, Object>> rows = (List<Map<String, Object>>)data.get("Rows");
					Rank rank = null;
					for(int i=0;i<rows.size();++i){
						Map<String, Object> map = rows.get(i);
						rank = new Rank();
						rank.setUserIcon(StringUtils.toString(map.get("icon")));  //用户头像
						rank.setUserName(StringUtils.toString(map.get("name")));  //用户姓名
						rank.setUserRank(StringUtils.toString(map.get("urank")));  //用户等级
						rank.setUserScore(StringUtils.toString(map.get("sunnum"))+"分"); //个人得分
						totalRankList.add(rank);
					}
					showTotalRank();
				}
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/** 展示总排名 */
	private void showTotalRank(){
		// Mirrors showTodayRank on the overall strip, with its own no-data text; an empty list
		// hides all three slots and disables the strip.
		totalRankView.setVisibility(View.VISIBLE);  //可见
		LinearLayout llRank1 = (LinearLayout)totalRankView.findViewById(R.id.ll_rank1);
		LinearLayout llRank2 = (LinearLayout)totalRankView.findViewById(R.id.ll_rank2);
		LinearLayout llRank3 = (LinearLayout)totalRankView.findViewById(R.id.ll_rank3);
		ImageView ivUsericon1 =  (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon1);
		ImageView ivUsericon2 =  (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon2);
		ImageView ivUsericon3 =  (ImageView) totalRankView.findViewById(R.id.iv_rank_usericon3);
		TextView tvNodata = (TextView) totalRankView.findViewById(R.id.tv_no_data);
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.showImageForEmptyUri(R.drawable.usericon_default)  
		.showImageOnLoading(R.drawable.usericon_default)  
		.showImageOnFail(R.drawable.usericon_default).cacheInMemory(true)  
		.cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(DensityUtil.dip2px(context, 50)))
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).build(); 
		if(totalRankList.size()>=3){
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.VISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(totalRankList.get(0).getUserIcon(),ivUsericon1,options);
			imageLoader.displayImage(totalRankList.get(1).getUserIcon(),ivUsericon2,options);
			imageLoader.displayImage(totalRankList.get(2).getUserIcon(),ivUsericon3,options);
			
		}else if(totalRankList.size()==2){
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.VISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(totalRankList.get(0).getUserIcon(),ivUsericon1,options);
			imageLoader.displayImage(totalRankList.get(1).getUserIcon(),ivUsericon2,options);
		}else if(totalRankList.size()==1){
			llRank1.setVisibility(View.VISIBLE);
			llRank2.setVisibility(View.INVISIBLE);
			llRank3.setVisibility(View.INVISIBLE);
			tvNodata.setVisibility(View.GONE);
			imageLoader.displayImage(totalRankList.get(0).getUserIcon(),ivUsericon1,options);
		}else{
			llRank1.setVisibility(View.GONE);
			llRank2.setVisibility(View.GONE);
			llRank3.setVisibility(View.GONE);
			tvNodata.setVisibility(View.VISIBLE);
			tvNodata.setText("还没有总排行榜");
			totalRankView.setEnabled(false);
		}
	}
	
	/**
	 * Builds the same custom dialog as the paper flow, but the confirm button opens
	 * IKCategoryActivity with the WATTIOR_CLUB category and no page key.
	 */
	private void createAnswerQuestionGOWarroirClubAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.customdialog);
		TextView textView1 = ((TextView) window
				.findViewById(R.id.tv_exit_title));
		textView1.setText("");
		TextView textView = ((TextView) window
				.findViewById(R.id.tv_exit_message));
		textView.setText("先选择主题，再开始群PK");
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setText("下一步");
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("categorygoenum",
						CategoryGOEnum.WATTIOR_CLUB.getVal());
				bundle.putInt("frompage", 1);
				enterPage(IKCategoryActivity.class, bundle);
			}
		});
	}

	/**
	 * show() runs before setContentView because an AlertDialog installs its own layout when first
	 * shown, which would replace a layout set earlier. Touching outside does not dismiss it; the
	 * confirm button closes it and opens IKCategoryActivity on page 1 with the ANSWER_PAPER
	 * category and frompage 1. The title text is blanked.
	 */
	private void createAnswerPaperAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.setCanceledOnTouchOutside(false);
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.customdialog);
		TextView textView1 = ((TextView) window
				.findViewById(R.id.tv_exit_title));
		textView1.setText("");
		TextView textView = ((TextView) window
				.findViewById(R.id.tv_exit_message));
		textView.setText("先选择主题，再开始群PK");
		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setText("下一步");
		btnConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dlg.dismiss();
				Bundle bundle = new Bundle();
				bundle.putInt("page", 1);
				bundle.putInt("categorygoenum", CategoryGOEnum.ANSWER_PAPER.getVal());
				bundle.putInt("frompage", 1);
				enterPage(IKCategoryActivity.class, bundle);
			}
		});
	}
	
/**
 * Rebuilds the banner from recommends: pages and dots from an earlier call are dropped first, the
 * dots also being removed from llRecommend so they do not pile up. Each entry yields one full-size
 * page and one 15 by 15 pixel dot with 8 pixel margins; all dots start enabled and dot 0 is then
 * disabled to mark the first page, so recommends must hold at least one entry or dots.get(0)
 * throws. A new adapter is set on every call, and the 3 s tick is posted only when the pager
 * reports more than one child.
 */
private void updateRecomment() {
		//消除原有的轮播图
		if (views == null) {
			views = new ArrayList<ImageView>();
		} else {
			views.clear();
		}
		//原有的小点数据刷新
		if (dots == null) {
			dots = new ArrayList<ImageView>();
		} else {
			for (int i = 0; i < dots.size(); i++) {
				llRecommend.removeView(dots.get(i));
			}
			dots.clear();
		}
		//生成新的广告页面图标
		DisplayImageOptions options = new DisplayImageOptions.Builder()  
		.showImageOnLoading(R.drawable.recommend_default)  
		.showImageForEmptyUri(R.drawable.recommend_default)  
		.showImageOnFail(R.drawable.recommend_default)  
		.cacheInMemory(true)  
		.cacheOnDisk(true).considerExifParams(true).build();  
		for (int i = 0; i < recommends.size(); i++) {
			ImageView imageView = new ImageView(context);
			imageView.setScaleType(ScaleType.FIT_CENTER); //设置展示图片的方式
			LayoutParams vpRecommendLayoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,//宽度全屏展示
					LayoutParams.MATCH_PARENT);//高度全屏展示
			imageView.setLayoutParams(vpRecommendLayoutParams);
			imageLoader.displayImage(recommends.get(i).getIcon(), imageView,options);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every banner page opens the same list activity, whichever recommendation it
					// shows.
					enterPage(PrizeAnswerListActivity.class);
				}
			});
			views.add(imageView);  //设置轮播器的数据源

			ImageView dot = new ImageView(context);
			dot.setScaleType(ScaleType.CENTER_INSIDE);
			dot.setImageResource(R.drawable.dot);
			LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(
					15, 15);  //将小白点的外观设置大一点
			imageLayoutParams.setMargins(8, 8, 8, 8); //小白点的间隔
			dot.setLayoutParams(imageLayoutParams);
			dots.add(dot);
			llRecommend.addView(dot); // 将产生的小点添加到视图中
			dots.get(i).setEnabled(true);
		}
		
		//将第一个点作为默认的点
		currentIndex = 0;
		dots.get(currentIndex).setEnabled(false);

		ViewPagerRecommentAdapter vpra = new ViewPagerRecommentAdapter(vpRecommend, views);
		vpRecommend.setAdapter(vpra);//加载数据到轮播中    
		
		//View只有一张图片的时候不需要设置自动切换
		if (vpRecommend.getChildCount() > 1) {  //大于的时候需要轮播处理
			//设置自动播放 :隔3秒自动展示
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	/**
	 * 设置当前点的位置
	 * 
	 * @param position
	 */
	private void setCurrentDot(int position) {
		// Moves the selected mark by disabling the dot at position and re-enabling the previous
		// one, so exactly one dot stays disabled. Positions outside 0 to views.size()-1, or equal
		// to the current one, return at once; for three pages, moving from 0 to 2 disables dot 2,
		// enables dot 0 and sets currentIndex to 2.
		if (position < 0 || position > views.size() - 1
				|| currentIndex == position) {
			return;
		}
		dots.get(position).setEnabled(false);
		dots.get(currentIndex).setEnabled(true);
		currentIndex = position;
	}

	
	/**
	 * Restarts the carousel tick that onPause cancelled, under the same more-than-one-child check
	 * used when the banner was built.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (vpRecommend.getChildCount() > 1) {
			handler.sendEmptyMessageDelayed(MSG_CHANGE_PHOTO, PHOTO_CHANGE_TIME);
		}
	}

	/**
	 * Removes every pending carousel message so the banner does not turn while the fragment is
	 * paused.
	 */
	@Override
	public void onPause() {
		super.onPause();
		handler.removeMessages(MSG_CHANGE_PHOTO);
	}

}
