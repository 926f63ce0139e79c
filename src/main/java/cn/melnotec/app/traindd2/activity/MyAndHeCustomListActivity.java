/*
 * Shows what a user has published and what they have exchanged, as two tabs of CustomListFragment.
 * Both fragments get frompage 1; they differ only in opttype, "1" or "2". setData reads ucode from
 * the intent's "initValues" bundle. Whether ucode matches biz.getUcode() picks both the screen
 * title and the tab labels (MYTITLES or HETITLES), while the fragments themselves are the same in
 * either case.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TabViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.CustomListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * @ClassName: MyAndHeCustomListActivity.java
 * @Description: 发布、交换列表
 */
public class MyAndHeCustomListActivity extends BaseBackActivity {
	
	private static final String TAG = "MyAndHeCustomListActivity";
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.pager)
	private ViewPager pager;
	
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	
	/**
	 * customListFragment1 carries opttype "1" and customListFragment2 carries opttype "2", each in
	 * its own Bundle.
	 */
	private CustomListFragment customListFragment1;
	private CustomListFragment customListFragment2;
	private TabViewPagerAdapter viewPagerAdapter;
	/**
	 * Index 0 labels the opttype "1" fragment and index 1 the opttype "2" fragment, in both title
	 * arrays.
	 */
	private final String[] MYTITLES = {"我发布的","我交换的"};
	private final String[] HETITLES = {"TA发布的","TA交换的"};
	/**
	 * Null when the intent lacks the bundle or key, which selects the "TA" title and HETITLES.
	 */
	private String ucode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_my_custom);
			//调用初始化
			init();
			//调用设置数据方法
			setData();
			//添加监听事件
			addListeners();
		} catch (Exception e) {
			//执行异常捕获处理方法
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The fragment list is built before the owner check, so only the labels change between
	 * branches. For example, ucode "u1" with biz.getUcode() returning "u1" gives "我的去交换" with tabs
	 * 我发布的/我交换的; any other ucode gives "TA的去交换" with TA发布的/TA交换的.
	 */
	@Override
	protected void setData() {
		try {
			//获取意图
			Intent intent = getIntent();
			//取出Intent中的附加Bundle
			Bundle bundle = intent.getBundleExtra("initValues");
			//做非空判断
			if(bundle != null){
				//判断获取的Bundle中是否包含名称为ucode
				if(bundle.containsKey("ucode")){
					//取出Bundle中名称为ucode的值
					ucode = bundle.getString("ucode");
				}
			}
			//创建Fragment视图
			List<Fragment> fragments = createFragments();
			//获取滑动布局返回对象
			SwipeBackLayout layout = getSwipeBackLayout();
			//判断用户是否是自己
			if(biz.getUcode().equals(ucode)){
				//修改标签
				tvTitle.setText("我的去交换");
				//创建滑动视图适配器
				viewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), fragments, MYTITLES);
			}else{
				//修改标签
				tvTitle.setText("TA的去交换");
				//创建滑动视图适配器
				viewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), fragments, HETITLES);
			}
			
			//设置滑动适配器
			pager.setAdapter(viewPagerAdapter);
			//绑定布局滑动与PagerTabStrip滑动
			tabs.setViewPager(pager,layout);
			//设置字体大小
			tabs.setTextSize(16);
		} catch (Exception e) {
			//执行异常捕获处理方法
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The back button just finishes the activity; an exception while setting the listener goes to
	 * ExceptionUtil.handle.
	 */
	@Override
	protected void addListeners() {
		try {
			//添加返回监听事件
			btnLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		} catch (Exception e) {
			//执行异常捕获处理方法
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * @Method: createFragments
	 * @Description: 创建Fragment视图集合
	 * @return List<Fragment>
	 */
	private List<Fragment> createFragments(){
		//创建一个Bundle
		Bundle bundle = new Bundle();
		//添加Bundle名称值集合
		bundle.putString("ucode",ucode);
		//添加Bundle名称值集合
		bundle.putString("opttype","1");
		//添加Bundle名称值集合
		bundle.putInt("frompage",1);
		//创建一个Fragment视图集合
		List<Fragment> fragments = new ArrayList<Fragment>();
		//创建一个自定义列表Fragment视图-我发布的
		customListFragment1 = new CustomListFragment();
		//添加Bundle
		customListFragment1.setArguments(bundle);
		//添加Fragment集合
		fragments.add(customListFragment1);
		//创建一个Bundle
		Bundle bundle2 = new Bundle();
		//添加Bundle名称值集合
		bundle2.putString("ucode",ucode);
		//添加Bundle名称值集合
		bundle2.putString("opttype","2");
		//添加Bundle名称值集合
		bundle2.putInt("frompage",1);
		//创建一个Fragment视图-我交换的
		customListFragment2 = new CustomListFragment();
		//添加Bundle
		customListFragment2.setArguments(bundle2);
		//添加Fragment集合
		fragments.add(customListFragment2);
		//返回Fragment集合
		return fragments;
	}
}
