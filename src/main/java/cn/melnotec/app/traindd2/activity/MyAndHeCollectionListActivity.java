/*
 * Shows a user's favourites in three swipeable tabs: on-site experiences, topics and VIP. setData
 * reads ucode from the intent's "initValues" bundle and sets the title by comparing ucode with
 * biz.getUcode(). It then builds the fragments with createFragments and binds the ViewPager to the
 * PagerSlidingTabStrip together with the swipe-back layout. onActivityResult reloads the topic tab
 * when result code 4099 comes back.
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
import cn.melnotec.app.traindd2.fragment.CollectionMixListFragment;
import cn.melnotec.app.traindd2.fragment.CommendListFragment;
import cn.melnotec.app.traindd2.fragment.TopicListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * @ClassName: MyAndHeCollectionListActivity.java
 * @Description: 收藏列表
 */
public class MyAndHeCollectionListActivity extends BaseBackActivity {

	private static final String TAG = "MyAndHeCollectionListActivity";
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	@ViewInject(R.id.tv_title)
	private TextView tvTitle;
	
	@ViewInject(R.id.pager)
	private ViewPager pager;
	
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	/**
	 * The three fragments are kept as fields; only topicListFragment is used again after setup, in
	 * onActivityResult.
	 */
	private CommendListFragment commendListFragment;
	private CollectionMixListFragment mixListFragment;
	private TopicListFragment topicListFragment;
	private TabViewPagerAdapter viewPagerAdapter;
	/**
	 * Tab labels match the order in which createFragments adds the fragments (mix, topic,
	 * commend), so reordering one list without the other mislabels the tabs.
	 */
	private final String[] TITLES = {"现场体验","话题","VIP"};
	/**
	 * Null when the intent lacks the bundle or the ucode key. Since equals with a null argument
	 * returns false, the title then becomes "TA的收藏".
	 */
	private String ucode;
	
	/**
	 * Runs init, setData and addListeners in order; an exception from any of them goes to
	 * ExceptionUtil.handle instead of escaping onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_collection);
			//调用初始化
			init();
			//调用设置数据
			setData();
			//调用添加监听事件
			addListeners();
		} catch (Exception e) {
			//执行异常捕获处理方法
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The title and adapter are set here, after ucode is read, because createFragments puts ucode
	 * into every fragment's arguments.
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
			//判断是谁的收藏
			if(biz.getUcode().equals(ucode)){
				//修改标签
				tvTitle.setText("我的收藏");
			}else{
				//修改标签
				tvTitle.setText("TA的收藏");
			}
			//创建Fragment视图
			List<Fragment> fragments = createFragments();
			//获取滑动布局返回对象
			SwipeBackLayout layout = getSwipeBackLayout();
			//创建滑动视图适配器
			viewPagerAdapter = new TabViewPagerAdapter(getSupportFragmentManager(), fragments, TITLES);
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

	@Override
	protected void addListeners() {
		try {
			//添加返回按钮事件监听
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
		//创建一个Fragment视图集合
		List<Fragment> fragments = new ArrayList<Fragment>();
		//创建一个Fragment视图-现场体验收藏列表
		mixListFragment = new CollectionMixListFragment();
		//添加Bundle名称值集合
		mixListFragment.setArguments(bundle);
		//添加视图
		fragments.add(mixListFragment);
		//创建一个Fragment视图-话题收藏列表
		topicListFragment = new TopicListFragment();
		//添加Bundle名称值集合
		bundle.putInt("frompage", 3);
		// One Bundle object is filled in stages: ucode goes in first, frompage 3 is added just
		// before the topic fragment receives it, and "collect" is added just before the commend
		// fragment receives it.
		topicListFragment.setArguments(bundle);
		//添加视图
		fragments.add(topicListFragment);
		//创建一个Fragment视图
		commendListFragment = new CommendListFragment();
		//添加Bundle名称值集合
		bundle.putString("collect", "collect");
		commendListFragment.setArguments(bundle);
		//添加视图
		fragments.add(commendListFragment);
		//返回Fragment视图集合
		return fragments;
	}
	
	/**
	 * Any result code other than 4099 is ignored here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//判断是否更新话题列表
		if(resultCode == 4099){
			// Reloads the topic tab, passing null instead of a bundle.
			topicListFragment.updateData(null);
		}
	}
}
