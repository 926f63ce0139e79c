/*
 * Shows a community screen with a horizontal strip of column tabs linked to a ViewPager, where
 * only the first subscribed column gets a MainListFragment page. setData registers a category
 * broadcast receiver, builds the pager and then calls initData. initData reads first-level
 * categories from the CommonBiz store, or starts DownloadService and waits for its broadcast, and
 * then requests the column list for the logged-in or anonymous user depending on whether biz has a
 * ucode. Each response reaches the handler under its request code, is parsed into userChannelList
 * and saved, and then the pager page and tabs are rebuilt. The "more" icon opens ChannelActivity,
 * and when it returns the columns are reread from the store.
 */
package cn.melnotec.app.traindd2.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.bll.CommonBiz;
import cn.melnotec.app.entiy.ChannelItem;
import cn.melnotec.app.entiy.CommonSelect;
import cn.melnotec.app.traindd2.DownloadService;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.ChannelActivity;
import cn.melnotec.app.traindd2.activity.SearchActivity;
import cn.melnotec.app.traindd2.adapter.TopicFragmentPagerAdapter;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ColumnHorizontalScrollView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImproveCommunityFragment extends BaseFragment {
	
	public final static String TAG = "ImproveCommunityFragment";
	@ViewInject(R.id.btn_search)             private Button btn_search;                               //搜索
	@ViewInject(R.id.iv_topic_more)          private ImageView ivMore;                                //更多栏目
	@ViewInject(R.id.mRadioGroup_content)    private LinearLayout mRadioGroup_content;                //顶部的RadioButtons Container
	@ViewInject(R.id.ll_more_columns)        public LinearLayout ll_more_columns;                     //columSelector的背景 
	@ViewInject(R.id.shade_left)             public ImageView shade_left;                             //左阴影部分
	@ViewInject(R.id.shade_right)            public ImageView shade_right;                            //右阴影部分
	/**
	 * Static so that the static getMainViewPager can return it without an instance.
	 */
	@ViewInject(R.id.topic_pager)            private static ViewPager pager;                          //viewpager
	@ViewInject(R.id.topic_tabs)             private ColumnHorizontalScrollView tabs;                 //tabhost
	@ViewInject(R.id.rl_column)              public RelativeLayout rl_column;                         //栏目
	@ViewInject(R.id.ll_search_comment)      private LinearLayout llSearch;                           //点击搜索部分
	@ViewInject(R.id.btn_publish)            private Button btn_publish;                              //发布
	@ViewInject(R.id.tv_title)               private TextView tvTitle;                                //标题
	@ViewInject(R.id.tv_custom_share)        private TextView tvShare;                                //分享
	@ViewInject(R.id.tv_custom_publish)      private TextView tvPublish;                              //发布
	private List<CommonSelect> oneCategory;                                                              //一级分类
	/**
	 * Drives both the tab strip and the pager: tab i shows item i. Response handlers clear and
	 * refill it, while initColumnData replaces the whole object.
	 */
	private ArrayList<ChannelItem> userChannelList = new ArrayList<ChannelItem>();                       //选中的、已经订阅的栏目
	/**
	 * Filled from local categories by setCategoryData and written back to the store; the edit
	 * screen gets its own list from the store instead.
	 */
	private ArrayList<ChannelItem> otherChannelList = new ArrayList<ChannelItem>();                      //未订阅的栏目
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();                                   //viewPager的数据集合
	private TopicFragmentPagerAdapter mAdapetr; 													//viewpager适配器
	private CommonBiz commonTools;                                                                       //数据库工具
	private InnerReceiver receiver;                                                                      //广播类
	private Map<String,Object> userTopicResult;                                                          //获取用户订阅分类的
	private Map<String,Object> noUserTopicResult;                                                        //没登录的获取一级分类的关注数据的
	private Map<String,Object> myInterestResult;                                                         //我的兴趣
	/**
	 * These codes are both the request flag passed to loadData and the Message.what that
	 * MyHttpRequestCallBack delivers to the handler, so one value routes each response to its
	 * result method.
	 */
	public static final int REQUEST_USER_TOPIC_SORT_RESULT_HANDLE = 0x000b;                              //获取用户订阅的分类的
	public static final int REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE = 0x000c;                            //获取未登录用户一级分类的关注分类的
	private static final int REQUEST_EDITER_USER_TOPIC_SORT_RESULT_HANDLE = 0x000d;                      //编辑订阅分类的
	/**
	 * initTabColumn reads this to decide which newly built tab starts selected, so the highlight
	 * survives a rebuild.
	 */
	private int columnSelectIndex = 0; // 当前选中的栏目
	private int mScreenWidth = 0; // 屏幕宽度
	private StringBuffer categoryccodes;                                                                 //改变了订阅分类后的栏目集合
	private StringBuffer categorycnames;                                                                 //改变了订阅分类后的栏目名称集合
	/**
	 * Updated on every page change and restored after ChannelActivity returns.
	 */
	private int currentItem = 0;                                                                         //当前所处于的ViewPager
	private String cCodeFromClubDetail = null;                                                           //二级分类的code
	private String cNameFromClubDetail = null;                                                           //二级分类的大标题
	public static boolean isSecCatFromClubDetail = false;                                                //2级分类详情过来的
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			// setData uses the injected views and the context, so it runs after init and before
			// addListeners. Any exception goes to ExceptionUtil, and the view is returned even if
			// setup stopped partway.
			thisView = inflater.inflate(R.layout.fragment_improve_community, container, false);
			init();
			setData();
			addListeners();
			LogUtil.i(TAG,"onCreateView");
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
		return thisView;
	}
	
	@Override
	protected void setData() {
		try {
			// Registered here on the context and unregistered in onDestroy; the two calls must
			// stay paired.
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("cn.melnotec.traindd.category");
			context.registerReceiver(receiver, filter);
			// Screen width is used by selectTab to centre a tab and is also handed to the tab
			// scroll view.
			mScreenWidth = DensityUtil.getWindowsWidth((Activity) context);
			tvTitle.setText("能力团");
			// Arguments are optional; cname and ccode are only read into fields and logged.
			Bundle bundle = getArguments();
			if(bundle != null){
				//大标题
				if(bundle.containsKey("cname")){
					cNameFromClubDetail = bundle.getString("cname");
				}
				//code
				if(bundle.containsKey("ccode")){
					cCodeFromClubDetail = bundle.getString("ccode");
				}
				if(isSecCatFromClubDetail){
					
				}
				LogUtil.i(TAG, "cNameFromClubDetail:"+cNameFromClubDetail+",cCodeFromClubDetail:"+cCodeFromClubDetail);
			}
			// initViewPager must run first, because initData can reach initFragment, which calls
			// mAdapetr.setFragments.
			initViewPager();
			initData();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 
	 * 初始化数据
	 */
	private void initData() {
		commonTools = new CommonBiz(context);
		oneCategory = commonTools.getOneCategory();
		// With local categories, the unsubscribed list is built at once. Otherwise DownloadService
		// is asked for categories along with the current category version, and InnerReceiver
		// builds the list when the download broadcast arrives.
		if (oneCategory != null && oneCategory.size() > 0) {
			setCategoryData(oneCategory);
		}else{
			//启动service获取一级分类
			Intent intent = new Intent(context, DownloadService.class);
			Bundle initValues = new Bundle();
			initValues.putBoolean("category", true);
			initValues.putInt("categoryVersion", biz.getCategoryVersion());
			intent.putExtra("initValues", initValues);
			context.startService(intent);
		}
		// An empty ucode is treated as logged out.
		if(StringUtils.isEmpty(biz.getUcode())){//未登录状态
			List<ChannelItem> topicSortList = commonTools.getTopicSortList();
			if(topicSortList != null && topicSortList.size() > 0){
				userChannelList =  (ArrayList<ChannelItem>) topicSortList;
				// A stored list of exactly three columns is fetched again from the server, while
				// any other non-empty size is shown directly. For example, five stored columns
				// appear without a network call.
				if(userChannelList != null && userChannelList.size() == 3){
					loadData(REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE);
				}else{
					initFragment();
					initTabColumn();
				}
			}else{
				// userChannelList is still empty here, so an empty list is written before the
				// anonymous request is sent.
				commonTools.addUserTopicSortDate(userChannelList);
				loadData(REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE);
			}
		}else{//登录状态
			loadData(REQUEST_USER_TOPIC_SORT_RESULT_HANDLE);
		}
	}


	
	/**
	 * 
	 * 设置分类的数据源
	 * @param groupData 一级分类数据集合
	 */
	private void setCategoryData(List<CommonSelect> groupData) {
		// Cleared first because this runs both from initData and from every category broadcast,
		// and items must not be appended twice.
		otherChannelList.clear();
		for (int i = 0; i < groupData.size(); i++) {
			List<CommonSelect> secondIkCategoty = commonTools.getSecondCategory(groupData.get(i).getKey());
			for (int j = 0; j < secondIkCategoty.size(); j++) {
				ChannelItem item = new ChannelItem();
				// Built as i + j, so items from different groups can share a value; for example,
				// group 0 item 1 and group 1 item 0 both get 1.
				item.setId(i + j);                                                 //暂时没用
				item.setOrderId(i+j);                                              //排序id
				item.setSelected(0);                                               //默认没有选中
				item.setOneCode(groupData.get(i).getKey());                        //一级code
				item.setChildCode(secondIkCategoty.get(j).getKey());               //二级code
				item.setName(secondIkCategoty.get(j).getValue());                  //二级名称
				item.setSort(secondIkCategoty.get(j).getSort());                   //二级分类排序
				otherChannelList.add(item);
			}
		}
		// The stored unsubscribed list is replaced as a whole, not merged.
		commonTools.deleteOtherTopicSortDate();
		commonTools.addOtherTopicSortDate(otherChannelList);
	}

	

	/**
	 * 
	 * 初始化viewPager
	 */
	private void initViewPager() {
		// The child manager is used because the pages are nested inside this fragment.
		FragmentManager manager = getChildFragmentManager();
		mAdapetr = new TopicFragmentPagerAdapter(manager);//注意这里使用嵌套的getChildFragmentManager()
		// Keeps up to three pages on each side of the current one alive instead of destroying
		// them.
		pager.setOffscreenPageLimit(3);
		pager.setAdapter(mAdapetr);
		pager.setOnPageChangeListener(pageListener);
	}

	
	/**
	 * 
	 * 初始化Fragment
	 */
	private void initFragment() {
		// 清空祖册的所有的fragment
		pager.removeAllViews();
		// Only index 0 gets a page. With four columns, fragments ends up holding one
		// MainListFragment that carries the first column's name and child code, and the adapter
		// receives that list.
		fragments.clear();
		// 只为第一个栏目添加fragment
		for (int i = 0; i < 1 && i < userChannelList.size(); i++) {
			Bundle data = new Bundle();
			data.putString("name", userChannelList.get(i).getName());
			data.putString("categoryccode", userChannelList.get(i).getChildCode());
			//创建MainListFragment并添加到集合中
			MainListFragment newfragment = new MainListFragment();
			newfragment.setArguments(data);
			fragments.add(newfragment);
		}
		mAdapetr.setFragments(fragments);
	}
	
	/**
	 * 取得订阅分类的数据
	 */
	private void loadData(int flag) {
		// A new HttpUtils is created for every call, and cached responses expire after 1000 ms.
		HttpUtils http = new HttpUtils();
		http.configCurrentHttpCacheExpiry(1000);
		RequestParams params = null;
		// The flag picks the URL, the method and the parameters, and it is also passed to the
		// callback so the reply comes back under the same code.
		switch (flag) {
		case REQUEST_USER_TOPIC_SORT_RESULT_HANDLE:
			/**
			 * 取得订阅的分类数据
			 **/
			params = RequestUtils.getRequestParams();
			// The logged-in query asks for page 1 with up to 1000 rows, so all subscriptions
			// arrive in one page.
			params.addQueryStringParameter("ucode", biz.getUcode());
			params.addQueryStringParameter("opttype", "1");
			params.addQueryStringParameter("pageNo", "1");
			params.addQueryStringParameter("PageRows", "1000");;
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/risezs/findTestCategoryList.do",
					params, new MyHttpRequestCallBack(handler,REQUEST_USER_TOPIC_SORT_RESULT_HANDLE));
			break;
		case REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE:
			/**
			 * 取得未登录用户的热门订阅的分类的数据
			 **/
			params = RequestUtils.getRequestParams();
			// The anonymous request sends only the common parameters, with no ucode.
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/risezs/findTestCategoryList.do",
					params, new MyHttpRequestCallBack(handler,REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE));
			break;
		case REQUEST_EDITER_USER_TOPIC_SORT_RESULT_HANDLE:
			params = RequestUtils.getRequestParams();
			// The edit is sent as a POST body and includes the code and name strings built up in
			// the StringBuffers.
			params.addBodyParameter("ucode", biz.getUcode());
			params.addBodyParameter("opttype", "1");
			params.addBodyParameter("categoryccodes", categoryccodes.toString());
			params.addBodyParameter("categorycnames", categorycnames.toString());
			http.send(HttpRequest.HttpMethod.POST, "http://api.example/raiders/addRaidersCategory.do",
					params, new MyHttpRequestCallBack(handler,REQUEST_EDITER_USER_TOPIC_SORT_RESULT_HANDLE));
			break;
		default:
			break;
		}
	}
	
	/**
	 * viewPager的监听并用userChannelList中的数据进行循环
	 */
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			LogUtil.i(TAG, "onPageSelected:position = " + position);
			LogUtil.i(TAG, "cCode = " + userChannelList.get(position).getChildCode());
			currentItem = position;
			selectTab(currentItem);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {
		} 
		@Override
		public void onPageScrollStateChanged(int state) { }
	};

	/**
	 * 获取main中的viewPager实例
	 * 
	 * @return 返回main中的viewpager
	 */
	public static ViewPager getMainViewPager() {
		// Returns null until the pager has been injected.
		if (pager != null) {
			return pager;
		} else {
			return null;
		}
	}

	
	/**
	 * 选中的Tab居中
	 * @param tab_postion 当前选中的tab
	 */
	private void selectTab(int tab_postion) {
		// The scroll target puts the tab's centre at the screen centre. For a tab at left 300 that
		// is 100 wide on a 720-wide screen, the target is 300 + 50 - 360 = -10.
		columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int l = checkView.getLeft();
			int i2 = l + k / 2 - mScreenWidth / 2;
			tabs.smoothScrollTo(i2, 0);
		}
		//判断是否选中
		for (int j = 0; j < mRadioGroup_content.getChildCount(); j++) {
			View checkView = mRadioGroup_content.getChildAt(j);
			boolean ischeck;
			if (j == tab_postion) {
				ischeck = true;
			} else {
				ischeck = false;
			}
			checkView.setSelected(ischeck);
		}
	}
	
	@Override
	protected void addListeners() {
		try {
			//搜索
			btn_search.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// type 1 is passed to SearchActivity as its search type.
					bundle.putInt("type", 1);
					enterPage(SearchActivity.class,bundle);// 跳转搜索
				}
			});
			//切换到编辑页面
			ivMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Passes the current columns, the unsubscribed columns computed from the store
					// and an editerSort marker, using request code 4099.
					Bundle bundle = new Bundle();
					bundle.putSerializable("mySort", userChannelList);
					// This local list shadows the field of the same name and is rebuilt from the
					// store on every click.
					List<ChannelItem> otherChannelList = commonTools.getTopicOtherSortList(userChannelList);
					bundle.putSerializable("otherSort", (ArrayList<ChannelItem>) otherChannelList);
					bundle.putString("editerSort", "editerSort");
                    enterPageForResult(ChannelActivity.class, bundle, 4099);
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 栏目数据改变后刷新栏目和fragment
	 */
	private void setChangelView() {
		// Tabs are rebuilt before the fragment list, both from the current userChannelList.
		initTabColumn();
		initFragment();
	}

	/**
	 * 初始化栏目数据
	 */
	private void initColumnData() {
		// Replaces the list object with whatever the store now holds, which ChannelActivity is
		// expected to have updated; the cast needs the store to return an ArrayList.
		userChannelList = (ArrayList<ChannelItem>) commonTools.getTopicSortList();
	}

	/**
	 * 初始化Column栏目
	 */
	private void initTabColumn() {
		// Every tab is recreated from userChannelList, so the tab count always matches the list
		// size.
		mRadioGroup_content.removeAllViews();
		int count = userChannelList.size();
		tabs.setParam((Activity) context, mScreenWidth, mRadioGroup_content,
				shade_left, shade_right, ll_more_columns,
				rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = DensityUtil.dip2px(context, 5);
			params.rightMargin = DensityUtil.dip2px(context, 5);
			TextView columnTextView = new TextView(context);
			columnTextView.setTextAppearance(context,
					R.style.top_category_scroll_view_item_text);
			columnTextView.setMaxEms(5);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(DensityUtil.dip2px(context, 5),
					DensityUtil.dip2px(context, 5),
					DensityUtil.dip2px(context, 5),
					DensityUtil.dip2px(context, 5));
			// The view id is the column index.
			columnTextView.setId(i);
			columnTextView.setMaxLines(1);
			columnTextView.setText(userChannelList.get(i).getName());
			columnTextView.setTextColor(getResources().getColorStateList(
					R.color.top_category_scroll_text_color_day));
			// Only the tab at columnSelectIndex starts selected.
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finds the clicked tab by identity. Clicking the third tab selects it and
					// calls pager.setCurrentItem(2), which reaches onPageSelected and selectTab.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v)
							localView.setSelected(false);
						else {
							localView.setSelected(true);
							pager.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}
	
	/**
	 * 获取用户订阅的分类的数据的结果处理的
	 */
	private void userTopicResultHandle() {
		// A successful reply has code "1" and a data.Rows list. Only rows with type "1" become
		// columns, and each id is the row index, so skipped rows leave gaps: keeping rows 0 and 2
		// gives ids 0 and 2.
		try {
			// A null or blank reply counts as a network failure. The columns are cleared, the
			// stored list is emptied, the views are rebuilt empty and a toast is shown. A reply
			// with any code other than "1" changes nothing.
			if (userTopicResult != null && !"".equals((userTopicResult + "").trim())) {
				if ("1".equals(userTopicResult.get("code"))) {
					userChannelList.clear();
					Map<String,Object> dataMap = (Map<String, Object>) userTopicResult.get("data");
					List<Map<String,Object>> sortList = (List<Map<String, Object>>) dataMap.get("Rows");
					for(int i=0;i<sortList.size();i++){
						Map<String, Object> map = sortList.get(i);
						if("1".equals(map.get("type"))){
							ChannelItem item = new ChannelItem();
							item.setName(StringUtils.toString(map.get("name")));
							item.setOneCode(StringUtils.toString(map.get("pcode")));
							item.setChildCode(StringUtils.toString(map.get("code")));//二级分类
							item.setId(i);
							userChannelList.add(item);
						}
					}
					// The stored list is replaced before the views are rebuilt from the same list.
					commonTools.deleteUserTopicSortDate();
					commonTools.addUserTopicSortDate(userChannelList);
					initFragment();
					initTabColumn();
				}
			} else {
				userChannelList.clear();
				commonTools.deleteUserTopicSortDate();
				commonTools.addUserTopicSortDate(userChannelList);
				initFragment();
				initTabColumn();
				Tools.showInfo(context,R.string.network_not_work);
			}

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * <p>
	 * userTopicEditerResult : 设置用户的订阅分类数据后的返回数据
	 * </p>
	 */
	private void editerUserTopicResultHandle() {
		try {
			// Reads userTopicResult because the handler stores the edit reply in that same field.
			// Success is only logged.
			if (userTopicResult != null && !"".equals((userTopicResult + "").trim())) {
				if ("1".equals(userTopicResult.get("code"))) {
					LogUtil.i(TAG,"成功");
				}
			}else{
				Tools.showInfo(context,R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 没有用户的订阅数据的处理的
	 */
	private void noUserTopicResultHandle() {
		try {
			// Parses replies the same way as userTopicResultHandle, except that every column also
			// gets orderId 1 and selected 1.
			if (noUserTopicResult != null && !"".equals((noUserTopicResult + "").trim())) {
				if ("1".equals(noUserTopicResult.get("code"))) {
					userChannelList.clear();
					Map<String,Object> dataMap = (Map<String, Object>) noUserTopicResult.get("data");
					List<Map<String,Object>> sortList = (List<Map<String, Object>>) dataMap.get("Rows");
					for(int i=0;i<sortList.size();i++){
						Map<String, Object> map = sortList.get(i);
						if("1".equals(map.get("type"))){
							ChannelItem item = new ChannelItem();
							item.setName(StringUtils.toString(map.get("name")));
							item.setOneCode(StringUtils.toString(map.get("pcode")));
							item.setChildCode(StringUtils.toString(map.get("code")));//二级分类
							item.setOrderId(1);
							item.setSelected(1);
							item.setId(i);
							userChannelList.add(item);
						}
					}
					commonTools.deleteUserTopicSortDate();
					commonTools.addUserTopicSortDate(userChannelList);
					initFragment();
					initTabColumn();
				}
			} else {
				userChannelList.clear();
				commonTools.deleteUserTopicSortDate();
				commonTools.addUserTopicSortDate(userChannelList);
				initFragment();
				initTabColumn();
				Tools.showInfo(context,R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 我的兴趣数据的处理的
	 */
	private void myInterestResultHandle() {
		try {
			handler.sendEmptyMessage(102);
			if (myInterestResult != null
					&& !"".equals((myInterestResult + "")
							.trim())) {
				if ("1".equals(myInterestResult
						.get("code"))) {
					Map<String,Object> dataMap = (Map<String, Object>) myInterestResult.get("data");
					List<Map<String,Object>> sortList = (List<Map<String, Object>>) dataMap.get("Rows");
					if(sortList != null && sortList.size() > 0){
						Map<String,Object> map = sortList.get(0);
						showView(map);
					}
				} else {
					// When the code is not "1", a data value of "200" clears ucode and userid and
					// shows user_stop; any other value shows a load-failed message.
					String tip = String.valueOf(myInterestResult.get("data"));
					if("200".equals(tip)){
						Tools.showInfo(context,R.string.user_stop);
						biz.setUcode("");
						biz.setUserid("");
					}else{
						Tools.showInfo(context,R.string.my_load_failed);
					}
				}
			} else {
				Tools.showInfo(context,
						R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * 显示数据
	 * @param map 我的兴趣
	 */
	private void showView(Map<String, Object> map) {
		try {
			// Returns early for a null map or one whose string form is empty.
			if (map == null || "".equals((map + ""))) {
				return;
			}
			// categorynames is read as a comma-separated string.
			String secondeNames = (String) map.get("categorynames");
			String[] split = secondeNames.split(",");
			ChannelItem[] array = new ChannelItem[split.length];
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Checks the result code, not the request code. On 4099 the columns are reloaded from the
		// store, the views are rebuilt and the saved page is restored.
		if (resultCode == 4099) {
			initColumnData();
			setChangelView();
			pager.setCurrentItem(currentItem);
		}
	}
	
	/**
	 * Runs on the main thread because it is registered without a handler, so it can touch the list
	 * and the store directly.
	 */
	private class InnerReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("cn.melnotec.traindd.category".equals(action)){//接收到服务的下载分类成功的广播
				//接收到广播后先把数据取完再设置一级分类的数据
				oneCategory = commonTools.getOneCategory();
				if (oneCategory != null && oneCategory.size() > 0) {
					setCategoryData(oneCategory);
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing all pending messages keeps late network replies from rebuilding views after the
		// fragment is destroyed.
		context.unregisterReceiver(receiver);
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 处理网络请求的结果
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_USER_TOPIC_SORT_RESULT_HANDLE: {//获取用户订阅分类的数据
					// A null msg.obj is passed on unchanged, and the result method then treats it
					// as a network failure.
					userTopicResult = (Map<String, Object>) msg.obj;
					if (userTopicResult != null) {
						LogUtil.i(TAG, userTopicResult.toString());
					}
					userTopicResultHandle();
				}
					break;
				case REQUEST_NOUSER_TOPIC_SORT_RESULT_HANDLE: {//获取未登录用户，一级分类的热门栏目数据
					noUserTopicResult = (Map<String, Object>) msg.obj;
					if (noUserTopicResult != null) {
						LogUtil.i(TAG, noUserTopicResult.toString());
					}
					noUserTopicResultHandle();
				}
				break;
				case REQUEST_EDITER_USER_TOPIC_SORT_RESULT_HANDLE: {//编辑用户订阅分类的数据
					// The edit reply overwrites the last subscription reply held in
					// userTopicResult.
					userTopicResult = (Map<String, Object>) msg.obj;
					if (userTopicResult != null) {
						LogUtil.i(TAG,userTopicResult.toString());
					}
					editerUserTopicResultHandle();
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
}
