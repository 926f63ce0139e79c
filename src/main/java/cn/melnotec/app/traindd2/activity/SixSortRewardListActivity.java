/*
 * Shows a screen of category pages under a horizontal tab strip. setData reads launch extras from
 * the "initValues" bundle, sets the title bar, builds an empty pager and sends one of two GET
 * requests. The request depends on whether an alliance_id was passed. Each response returns
 * through the Handler, which rebuilds the parallel titles/ccodes lists, then one fragment and one
 * tab TextView per entry. Tab clicks and page swipes are kept in step by selectTab, and a
 * broadcast receiver updates the city button label while the activity is alive.
 */
package cn.melnotec.app.traindd2.activity;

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
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.MainFragmentPagerAdapter;
import cn.melnotec.app.traindd2.constant.RequestConstant;
import cn.melnotec.app.traindd2.fragment.SixSortRewardListFragment;
import cn.melnotec.app.utils.DensityUtil;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.view.ColumnHorizontalScrollView;
import cn.melnotec.app.view.DialogLoad;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.MyHorizonableViewPager;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 企业实践奖列表
 */
public class SixSortRewardListActivity extends BaseBackActivity{
	
	private static final String TAG = "SixSortRewardListActivity";
	/**
	 * Message code the employee-category callback posts with its parsed result; 101 and 102 show
	 * and hide the loading dialog, and 600 carries the alliance response.
	 */
	private static final int REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE = 1;
	@ViewInject(R.id.btn_left)
	private Button btn_left;
	@ViewInject(R.id.tv_title)
	private MarqueeView tv_title;
	@ViewInject(R.id.btn_right)
	private Button button_right;
	@ViewInject(R.id.mRadioGroup_content)
	private LinearLayout mRadioGroup_content;
	// 自定义HorizontalScrollView
	@ViewInject(R.id.ability_tabs)
	private ColumnHorizontalScrollView ability_tabs;
	@ViewInject(R.id.rl_column)
	public RelativeLayout rl_column;
	@ViewInject(R.id.shade_left)
	public ImageView shade_left;
	@ViewInject(R.id.shade_right)
	public ImageView shade_right;
	@ViewInject(R.id.vp_paper)
	private MyHorizonableViewPager vp_ability;
	/**
	 * Index i of titles and ccodes describes tab i and fragment i; index 0 is always the leading
	 * entry with the empty code "".
	 */
	private List<String> titles = new ArrayList<String>();// 上面导航的标题
	private List<String> ccodes = new ArrayList<String>();// 上面导航的分类编码
	private int mScreenWidth = 0;// 屏幕宽度
	/**
	 * Read by initTabColumn to pre-select a tab when the strip is rebuilt, and updated by
	 * selectTab.
	 */
	private int columnSelectIndex = 0;// 上面导航索引
	private MainFragmentPagerAdapter mAdapetr;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	private int currentItem = 0;//上面导航当前索引
	private Map<String, Object> userMainResult;//用户首页分类接口返回的结果
	private Map<String, Object> Union_result;//联盟分类接口返回的结果
	private int versioncode;
	private String app_version = "";
	private String app_content = "";
	/**将selectcityActivity中选择城市后的名称赋值*/
	private InnerReceiver receiver;
	/**判断是点击首页进入还是重新选择城市进入*/
	private String from = "";
	private DialogLoad progressDialog;
	private String pcode = "";
	private String title = "";
	private String alliance_id = "";// 联盟ID

	/**
	 * Created while the activity is constructed on the UI thread, so every message, HTTP results
	 * included, is handled there. Exceptions go to ExceptionUtil, and returning false lets
	 * Handler's default handling run too.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@SuppressWarnings("unchecked")
		@Override
		public boolean handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE:
					userMainResult = (Map<String, Object>) msg.obj;
					if (userMainResult != null) {
						LogUtil.i(TAG, "导航分类：" + userMainResult.toString());
					}
					resultHandle();
					break;
				case 101:// 显示加载框
					// The isShowing checks make repeated 101 or 102 messages harmless.
					if (!progressDialog.isShowing()) {
						progressDialog.show();
					}
					break;
				case 102:// 关闭加载框
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					break;
				case 600:
					Union_result = (Map<String, Object>) msg.obj;
					if (Union_result != null) {
						LogUtil.i(TAG, "联盟导航分类：" + Union_result.toString());
					}
					Union_resultHandle();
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
	  
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try{
			// setContentView must run before init, setData and addListeners, since those work with
			// the layout's views.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_six_sort_reward_list);
			init();
			setData();
			addListeners();
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void setData() {
		try{
			// 动态注册一个广播
			receiver = new InnerReceiver();
			IntentFilter filter = new IntentFilter();
			// 接收选择城市后的消息
			filter.addAction("cn.melnotec.traindd.select.city.ok");
			// Registered once here and unregistered in onDestroy.
			registerReceiver(receiver, filter);
			
			// Each key is read only when present, so a missing key keeps the field's default of ""
			// or 0.
			Bundle bundle = getIntent().getBundleExtra("initValues");
			if (bundle != null) {
				if(bundle.containsKey("pcode")){
					pcode = bundle.getString("pcode");
					LogUtil.i(TAG, "pcode--------------："+ pcode);
				}
				if(bundle.containsKey("title")){
					title = bundle.getString("title");
					LogUtil.i(TAG, "title--------------："+ title);
				}
				if(bundle.containsKey("alliance_id")){
					alliance_id = bundle.getString("alliance_id");
					LogUtil.i(TAG, "alliance_id--------------："+ alliance_id);
				}
				//判断是点击首页进入还是重新选择城市进入
				if(bundle.containsKey("from")){
					from = bundle.getString("from");
				}
				if (bundle.containsKey("versioncode")) {
					versioncode = bundle.getInt("versioncode");
				}
				if (bundle.containsKey("app_version")) {
					app_version = bundle.getString("app_version");
				}
				if (bundle.containsKey("app_content")) {
					app_content = bundle.getString("app_content");
				}
			}
			if (StringUtils.isNotEmpty(title)) {
				tv_title.setText(title);
			} else {
				tv_title.setText("企业实践奖");
			}
			// From "homepager" the back button is hidden and the right button becomes a plain text
			// cancel button; otherwise it shows the current city name with an icon.
			if(from.equals("homepager")){
				btn_left.setVisibility(View.GONE);
				button_right.setVisibility(View.VISIBLE);
				button_right.setText("取消");
				button_right.setBackgroundResource(0);
			}else{
				btn_left.setVisibility(View.VISIBLE);
				button_right.setVisibility(View.VISIBLE);
				button_right.setText(this.biz.getCityname());
				button_right.setBackgroundResource(0);
				button_right.setCompoundDrawablesWithIntrinsicBounds(R.drawable.home_city_icon, 0, 0, 0);
			}
			progressDialog = new DialogLoad(context);
			// Screen width is kept so selectTab can center the chosen tab.
			this.mScreenWidth = DensityUtil.getWindowsWidth(((Activity) context));
			// The adapter must exist before a response arrives, because initFragment hands its
			// fragments to it.
			this.initViewPager();
			// An empty alliance_id loads employee categories by pcode; any other value loads that
			// alliance's second-level categories.
			if(alliance_id.equals("")){
			    loaddata();//雇员企业实践奖
			}else {
			    loaddata2();//雇主联盟二级分类
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	@Override
	protected void addListeners() {
		try{
		    btn_left.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    finish();
				}
			});
			button_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//判断是点击首页进入还是重新选择城市进入
					if(from.equals("homepager")){
						Intent intent2 = new Intent();
						intent2.setClass(SixSortRewardListActivity.this, MainActivity.class);
						Bundle bundle2 = new Bundle();
						bundle2.putInt("flag", 0);
						bundle2.putInt("versioncode", versioncode);
						bundle2.putString("app_version", app_version);
						bundle2.putString("app_content", app_content);
						intent2.putExtra("initValues", bundle2);
						startActivity(intent2);
						biz.setVersionCode(Tools.getVersionCode(context));
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}else{
						Bundle b = new Bundle();
						SixSortRewardListActivity.this.enterPage(SelectCityActivity.class);
					}
				}
			});
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/***
	 * 加载雇员企业实践奖
	 */
	private void loaddata() {
		try{
			// Shows the loading dialog; resultHandle sends 102 to close it.
			this.handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			// With a 5000 ms cache expiry, the same GET repeated within five seconds may be
			// answered from cache.
			http.configCurrentHttpCacheExpiry(5000); // 设置缓存时间（毫秒）
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("pcode", pcode);
			// The callback posts what=1 with the parsed map, which leads to resultHandle.
			http.send(HttpRequest.HttpMethod.GET, "http://api.example/risezs/findTestCategoryList.do", params,
					new MyHttpRequestCallBack(handler,REQUEST_NOUSER_MAIN_SORT_RESULT_HANDLE)	);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	// 查询联盟栏目分类列表接口
	private void loaddata2() {
		try{
			this.handler.sendEmptyMessage(101);
			HttpUtils http = new HttpUtils();
			http.configCurrentHttpCacheExpiry(5000); // 设置缓存时间（毫秒）
			RequestParams params = RequestUtils.getRequestParams();
			params.addQueryStringParameter("alliance_id", alliance_id);
			http.send(HttpRequest.HttpMethod.GET, RequestConstant.REQUEST_UNION_ERJIFENLEI_URL, params,
					new MyHttpRequestCallBack(handler,600)	);
		}catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	/**雇员企业实践奖结果*/
	@SuppressWarnings("unchecked")
	private void resultHandle() {
		try{
			handler.sendEmptyMessage(102);
			// Success here is code "1". Any other code only closes the dialog and leaves the tabs
			// as they were, while a null result shows the network message.
			if (null != userMainResult && !"".equals(userMainResult)) {
				if ("1".equals(userMainResult.get("code"))) {
					// Clearing first keeps a repeated response from appending a second set of
					// tabs.
					if (titles != null && titles.size() > 0) {
						titles.clear();
						ccodes.clear();
					}
					titles.add("全部");// 只有两级分类
					ccodes.add("");
					Map<String, Object> dataMap = (Map<String, Object>) userMainResult.get("data");
					List<Object> rows = (List<Object>) dataMap.get("Rows");
					for (int w = 0; w < rows.size(); w++) {
						Map<String, Object> map = (Map<String, Object>) rows.get(w);
						// Only rows of type "2" become tabs. For rows of types 1, 2, 2, titles
						// ends up as the leading entry plus the two type-2 names, with ccodes ""
						// and their two codes.
						if ("2".equals(map.get("type"))) {
							titles.add(StringUtils.toString(map.get("name")));
							ccodes.add(StringUtils.toInt(map.get("code"))+ "");
						}
					}
					initFragment();
					initTabColumn();
				}
			} else {
				 Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	/**雇主联盟二级分类*/
	@SuppressWarnings("unchecked")
	public void Union_resultHandle() {
		try{
			handler.sendEmptyMessage(102);
			if (null != Union_result && !"".equals(Union_result)) {
				// This endpoint signals success with "200", and every entry in data becomes a tab,
				// with no type filter.
				if ("200".equals(Union_result.get("code"))) {
					if (titles != null && titles.size() > 0) {
						titles.clear();
						ccodes.clear();
					}
					titles.add("全部");// 只有两级分类
					ccodes.add("");
					List<Map<String, Object>> list = (List<Map<String, Object>>) Union_result.get("data");
					for (int i = 0; i < list.size(); i++) {
						Map<String, Object> map = list.get(i);
						titles.add(StringUtils.toString(map.get("name")));
						ccodes.add(StringUtils.toInt(map.get("code"))+ "");
					}
					initFragment();
					initTabColumn();
				}
			} else {
				 Tools.showInfo(context, R.string.network_not_work);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}
	
	private void initViewPager() {
		FragmentManager manager = getSupportFragmentManager();
		mAdapetr = new MainFragmentPagerAdapter(manager);
		// Keeps one page on each side of the current page alive.
		vp_ability.setOffscreenPageLimit(1);
		vp_ability.setAdapter(mAdapetr);
		vp_ability.setOnPageChangeListener(pageListener);
	}
	
	private void initFragment() {
		// Every fragment gets the same pcode and its own ccode; the first one gets the empty
		// ccode.
		vp_ability.removeAllViews();
		fragments.clear();
		int count = titles.size();
		for (int i = 0; i < count; i++) {
			SixSortRewardListFragment pageFragment = new SixSortRewardListFragment();
			Bundle data = new Bundle();
			data.putString("pcode", pcode);
			data.putString("ccode", ccodes.get(i));
			pageFragment.setArguments(data);
			fragments.add(pageFragment);
		}
		mAdapetr.setFragments(fragments);
	}
	
	private void initTabColumn() {
		mRadioGroup_content.removeAllViews();
		int count = titles.size();
		ability_tabs.setParam((Activity) context, mScreenWidth ,mRadioGroup_content, shade_left, shade_right, null,rl_column);
		for (int i = 0; i < count; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = DensityUtil.dip2px(context, 5);
			params.rightMargin = DensityUtil.dip2px(context, 5);
			TextView columnTextView = new TextView(context);
			columnTextView.setTextAppearance(context, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setPadding(DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
			// The view id equals the tab's index, matching its child position in
			// mRadioGroup_content.
			columnTextView.setId(i);
			columnTextView.setText(titles.get(i));
			columnTextView.setTextColor(getResources().getColorStateList(R.color.top_category_scroll_text_color_day));
			if (columnSelectIndex == i) {
				columnTextView.setSelected(true);
			}
			columnTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selects the clicked child, deselects the rest and moves the pager to its
					// index, which also fires onPageSelected and selectTab.
					for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
						View localView = mRadioGroup_content.getChildAt(i);
						if (localView != v) {
							localView.setSelected(false);
						} else {
							localView.setSelected(true);
							vp_ability.setCurrentItem(i);
						}
					}
				}
			});
			mRadioGroup_content.addView(columnTextView, i, params);
		}
	}
	
	public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			// Fires on swipes and on setCurrentItem calls, so the tab highlight follows either
			// input.
			SixSortRewardListActivity.this.currentItem = arg0;
			vp_ability.setCurrentItem(SixSortRewardListActivity.this.currentItem);
			selectTab(SixSortRewardListActivity.this.currentItem);
		}
	};
	
	private void selectTab(int tab_postion) {
		this.columnSelectIndex = tab_postion;
		for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
			View checkView = mRadioGroup_content.getChildAt(tab_postion);
			int k = checkView.getMeasuredWidth();
			int j = checkView.getLeft();
			// Scroll offset that centers the tab. For example, left 600, width 200 and screen
			// width 1080 give 600 + 100 - 540 = 160.
			int l = j + k / 2 - mScreenWidth / 2;
			ability_tabs.smoothScrollTo(l, 0);
		}
		// Marks only the tab at tab_postion as selected.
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
	protected void onDestroy() {
		super.onDestroy();
		 // Drops pending messages so a late HTTP result or dialog message is not handled after
		 // destroy; the receiver registered in setData is released next.
		 handler.removeCallbacksAndMessages(null);
        //撤销注册  
        unregisterReceiver(this.receiver);
	}

	@Override
	public void onBackPressed() {// 按物理键返回
		// super.onBackPressed handles the normal back first. From "homepager" it then also opens
		// MainActivity with the same extras the cancel button sends.
		super.onBackPressed();
		if(from.equals("homepager")){
			Intent intent2 = new Intent();
			intent2.setClass(SixSortRewardListActivity.this, MainActivity.class);
			Bundle bundle2 = new Bundle();
			bundle2.putInt("flag", 0);
			bundle2.putInt("versioncode", versioncode);
			bundle2.putString("app_version", app_version);
			bundle2.putString("app_content", app_content);
			intent2.putExtra("initValues", bundle2);
			startActivity(intent2);
			biz.setVersionCode(Tools.getVersionCode(context));
			finish();
			overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
		}
	}
	
	/***
	 * 定义广播
	 */
	private class InnerReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Reacts only to the city-selected action and reads the new city name from biz.
			if(intent.getAction().equals("cn.melnotec.traindd.select.city.ok")){
				LogUtil.i(TAG, "更改城市后广播------------------------------:"+TAG);
				button_right.setText(SixSortRewardListActivity.this.biz.getCityname());
			}
		}
	}
    
}
