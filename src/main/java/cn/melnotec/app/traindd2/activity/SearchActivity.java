/*
 * Lets the user type a keyword, choose a search category on seven swipeable tabs, and open that
 * category's result screen. onCreate runs initview, setData and addListeners in that order:
 * setData needs the views, and the listeners use the fragments and SearchKeyBiz that setData
 * builds. Tab titles, fragments and the codes in type_search share one index order, so position 2
 * is both the third tab and code "2". Searches from the icon or the keyboard go through
 * enterSearch, which starts the screen for the current code, saves the keyword with that code and,
 * for most codes, calls setdata on a tab fragment.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melnotec.app.bll.SearchKeyBiz;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.research_activity;
import cn.melnotec.app.traindd2.fragment.research_articles;
import cn.melnotec.app.traindd2.fragment.research_ask_answer;
import cn.melnotec.app.traindd2.fragment.research_big_reward;
import cn.melnotec.app.traindd2.fragment.research_club;
import cn.melnotec.app.traindd2.fragment.research_highschool;
import cn.melnotec.app.traindd2.fragment.research_name;
import cn.melnotec.app.utils.AnalysisTools;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;
import cn.melnotec.app.entity.search;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */

public class SearchActivity extends AppCompatActivity {
	private static final String TAG = "SearchActivity";
	private TabLayout tabLayout;
	private ViewPager viewPager;
	/**
	 * Tab captions; entry i must describe fragments entry i, because the adapter's getPageTitle
	 * reads this list by the same position.
	 */
	private List<String> titles = new ArrayList<>();
	/**
	 * Pager pages in tab order, filled once in setData and served by ViewPagetadapter; its size of
	 * 7 also bounds which "type" values may move the pager.
	 */
	private List<Fragment> fragments;
	private ImageView ivSearch;
	private EditText etContent;
	/**
	 * The pages are kept in their own fields as well, so enterSearch can call setdata on the page
	 * that matches the code after a search.
	 */
	private research_club research_club;
	private research_articles research_article;
	private research_big_reward research_big_reward;
	private research_activity research_activity;
	private research_ask_answer ask_answer;
	private research_highschool research_highschool;
	private research_name research_name;

	private TextView textView_calcle;// 取消按钮
	
	/**
	 * Index of the selected tab as a string, set by onPageSelected and read by enterSearch to
	 * choose the result screen. It starts at the type the caller names in "type", tab or not, set in
	 * setData because onPageSelected is not called for the page shown first.
	 */
	private String type_search="0";//0 能力团  1 文章  2 能力大赛  3 活动  4 问答  5 高校  6 用户名  7 实习校招  8 勤工俭学
	/**
	 * Stores each searched keyword with its category code; it is created at the end of setData, so
	 * enterSearch relies on setData having run to completion.
	 */
	private SearchKeyBiz searchbiz;
	private List<search> keys;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search);
			initview();
			setData();
			addListeners();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initview() {
		tabLayout = (TabLayout) findViewById(R.id.search_tabs);
		viewPager = (ViewPager) findViewById(R.id.search_viewpager);
		etContent = (EditText) findViewById(R.id.et_search_content);
		ivSearch = (ImageView) findViewById(R.id.iv_search_search);
		textView_calcle = (TextView) findViewById(R.id.iv_go_back);
	}

	protected void setData() {

		try {

			titles.add("能力团");
			titles.add("文章");
			titles.add("能力大赛");
			titles.add("活动");
			titles.add("问答");
			titles.add("高校");
			titles.add("用户名");

			// Tabs are added here from titles; setupWithViewPager below then ties tab selection to
			// the pager.
			for (int i = 0; i < titles.size(); i++) {
				tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
			}
			research_club = new research_club();
			research_article = new research_articles();
			research_big_reward = new research_big_reward();
			research_activity = new research_activity();
			ask_answer = new research_ask_answer();
			research_highschool = new research_highschool();
			research_name = new research_name();

			fragments = new ArrayList<>();
			fragments.add(research_club);
			fragments.add(research_article);
			fragments.add(research_big_reward);
			fragments.add(research_activity);
			fragments.add(ask_answer);
			fragments.add(research_highschool);
			fragments.add(research_name);

			// The adapter reads the shared fragments and titles lists, so both must be filled
			// before it is set on the pager.
			ViewPagetadapter mFragmentAdapteradapter = new ViewPagetadapter(
					getSupportFragmentManager());

			viewPager.setAdapter(mFragmentAdapteradapter);
			tabLayout.setupWithViewPager(viewPager);
			tabLayout.setTabsFromPagerAdapter(mFragmentAdapteradapter);
			// 调用方在 initValues 的 "type" 里指定打开哪一页（有这一页时）
			int type = getIntent().getBundleExtra("initValues").getInt("type");
			type_search = type + "";
			// Only types 0 to 6 have a page; for type 7 the pager stays on page 0 while
			// type_search keeps "7", so a search opens the code-7 screen until another page is
			// selected.
			if (type < fragments.size()) {
				viewPager.setCurrentItem(type);
			}

			searchbiz = new SearchKeyBiz(getApplicationContext());
			keys=searchbiz.getAllKeys();
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}

	}

	public void addListeners() {

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int arg0) {
				// Keeps the code in step with the visible page, so a search made after swiping to
				// page 4 uses code "4".
				type_search=arg0+"";
			
			}
		});

		ivSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String key = etContent.getText().toString();
				// Input that StringUtils.isEmpty rejects only shows a prompt and starts nothing;
				// the keyboard path below repeats the same check.
				if (StringUtils.isEmpty(key)) {
					Tools.showInfo(getApplicationContext(), "请输入要搜索的内容");
				} else {
					enterSearch(key);
				}
			}
		});

		etContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action runs a search.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String key = etContent.getText().toString();
					if (StringUtils.isEmpty(key)) {
						Tools.showInfo(getApplicationContext(), "请输入要搜索的内容");
					} else {
						enterSearch(key);
					}
				}
				// Returns true for every action, so the event counts as handled even when it is
				// not the search action.
				return true;
			}
		});
		
		textView_calcle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	/**
	 * Echoes the keyword into the field, hides the keyboard and builds the "keyword" bundle before
	 * branching; a code with no branch, such as "9", still does those steps but opens nothing.
	 */
	private void enterSearch(String key) {
		showKey(key);
		hiddenKeyBoard();

		Bundle bundle = new Bundle();
		bundle.putString("keyword", key);

		if(type_search.equals("0")){  //能力团
			Intent intent = new Intent(this,
					SearchClubResultActivity.class); // 能力团搜索结果
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			// Records the keyword under the current code, reloads the stored keys, then calls
			// setdata on research_club, the page at position 0.
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			research_club.setdata();
			AnalysisTools.sendMessage(
					new StatusRecordBiz(getApplicationContext()).getUcode(),
					"6", key,
					"13",
					"",
					new StatusRecordBiz(getApplicationContext()).getLat(),
					new StatusRecordBiz(getApplicationContext()).getLng(),
					"搜索能力团", "", "", "", "", "", "");
		}else if(type_search.equals("1")){  //文章

			// Code 1 adds frompage as the string "3", while code 6 below stores frompage as the
			// int 1, so each receiving screen must read the matching type.
			bundle.putString("frompage", "3");

			Intent intent = new Intent(this, Union_knowledge.class);
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
		}else if(type_search.equals("2")){    // 能力大赛
			Intent intent = new Intent(this,
					SearchBigGameListActivity.class);
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			research_big_reward.setdata();
			
			AnalysisTools.sendMessage2(new StatusRecordBiz(
					getApplicationContext()).getUcode(), "1", "7", "", "搜索"
					+ key + "能力大赛");
		}else if(type_search.equals("3")){    //  活动
			Intent intent = new Intent(this,
					SearchActiviesActivity.class);
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			 research_activity.setdata();
			AnalysisTools.sendMessage(
					new StatusRecordBiz(getApplicationContext()).getUcode(),
					"2", key,
					"13",
					"",
					new StatusRecordBiz(getApplicationContext()).getLat(),
					new StatusRecordBiz(getApplicationContext()).getLng(),
					"搜索活动", "", "", "", "", "", "");

		}else if(type_search.equals("4")){    //  高手问答
			Intent intent = new Intent(this,
					GaoShouAskAnswerListActivity.class);
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			research_activity.setdata();

		}else if(type_search.equals("5")){    //  高校
			Intent intent = new Intent(this,
					SearchSchoolActivity.class);
			// Code 5 passes the keyword a second time under "title".
			bundle.putString("title", key);
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			research_highschool.setdata();
		}else if(type_search.equals("6")){    //  搜索用户名
			Intent intent = new Intent(this,
					FansListActivity.class);
			bundle.putInt("frompage", 1);
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			research_name.setdata();
		}else if(type_search.equals("7")){    
			Intent intent = new Intent(this,
					ShiXiXiaoZhaoPinListActivity.class);
			bundle.putString("title", key);
			bundle.putString("from", "research_hrIgo"); // 用于区分来源页面
			// 测试环境与正式环境使用不同的 pcode
			if ("http://staging-server.example/".equals("http://live-server.example/")) {
				bundle.putString("pcode", "107300");
			} else {
				bundle.putString("pcode", "108300");
			}
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			AnalysisTools.sendMessage2(new StatusRecordBiz(
					getApplicationContext()).getUcode(), "13", "7", "", "搜索"
					+ key + "实习校招");
		}else if(type_search.equals("8")){    
			Intent intent = new Intent(this,
					research_hrIgo_list.class);
			bundle.putString("title", key);
			bundle.putString("from", "research_zyty");
			if ("http://staging-server.example/".equals("http://live-server.example/")) {
				bundle.putString("pcode", "107600");
			} else {
				bundle.putString("pcode", "108500");
			}
			intent.putExtra("initValues", bundle);
			startActivity(intent);
			searchbiz.addKey(key, type_search);
			keys=searchbiz.getAllKeys();
			AnalysisTools.sendMessage2(new StatusRecordBiz(
					getApplicationContext()).getUcode(), "13", "7", "", "搜索"
					+ key + "勤工俭学");
		}
		
	}

	/**
	 * 在输入框中显示搜索关键词
	 * 
	 * @param key
	 *            搜索关键词
	 */
	public void showKey(String key) {
		try {
			// Clearing, setting the text and then placing the cursor at key.length() leaves the
			// caret after the last character, e.g. index 3 for "abc", so further typing appends.
			etContent.getText().clear();
			etContent.setText(key);
			int length = key.length();
			etContent.setSelection(length);
		} catch (Exception e) {
			cn.melnotec.app.utils.ExceptionUtil.handle(e);
		}
	}

	/**
	 * 隐藏键盘
	 */
	public void hiddenKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding the keyboard needs the window token of a focused view; with nothing focused, the
		// call is skipped.
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Positions map straight onto fragments and titles, so page i, tab i and code i agree as long
	 * as both lists keep the same order.
	 */
	class ViewPagetadapter extends FragmentPagerAdapter {

		public ViewPagetadapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}
	}
}
