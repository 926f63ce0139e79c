/*
 * Shows a user's reviews in two swipeable tabs, each a CommentListFragment that differs only by
 * the type value in its arguments. setData reads ucode from the intent's "initValues" bundle and
 * chooses "我的点评" or "TA的点评" by comparing ucode with biz.getUcode(). It then builds the adapter
 * with TITLES and binds the tab strip to the pager and the swipe-back layout.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.adapter.TabViewPagerAdapter;
import cn.melnotec.app.traindd2.fragment.CommentListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.view.MarqueeView;
import cn.melnotec.app.view.PagerSlidingTabStrip;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

/**
 * @ClassName: MyAndHeCommentListActivity.java
 * @Description: 点评列表
 */
public class MyAndHeCommentListActivity extends BaseBackActivity {

	private static final String TAG = "MyAndHeCommentListActivity";
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	
	@ViewInject(R.id.pager_comment)
	private ViewPager pager;
	
	@ViewInject(R.id.tabs_comment)
	private PagerSlidingTabStrip tabs;
	/**
	 * Built once in setData from the list that createFragments returns.
	 */
	private TabViewPagerAdapter viewPagerAdapter;
	/**
	 * Labels follow the fragment order: type "2" is the first tab and type "7" the second. Each
	 * fragment gets its own Bundle, so the two type values stay separate.
	 */
	private final String[] TITLES = {"现场体验","话题"};
	/**
	 * Null when the intent lacks the bundle or key. The comparison in setData is then false and
	 * the "TA" title is shown.
	 */
	private String ucode;
	
	/**
	 * Runs init, setData and addListeners in order; an exception from any of them is passed to
	 * ExceptionUtil.handle instead of escaping onCreate.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_comment);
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
	 * Reads ucode before createFragments is called, because both fragment bundles copy ucode at
	 * creation time; reading it later would leave them with null.
	 */
	@Override
	protected void setData() {
		try {
			//获取意图
			Intent intent = getIntent();
			//获取意图中的数据
			Bundle bundle = intent.getBundleExtra("initValues");
			//做非空判断
			if(bundle != null){
				//判断获取的Bundle中是否包含名称为ucode
				if(bundle.containsKey("ucode")){
					//取出Bundle中名称为ucode的值
					ucode = bundle.getString("ucode");
				}
			}
			//判断用户是否是自己
			if(biz.getUcode().equals(ucode)){
				//设置界面标题
				tvTitle.setText("我的点评");
			}else{
				//设置界面标题
				tvTitle.setText("TA的点评");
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

	/**
	 * The back button just finishes the activity.
	 */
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
		//添加Bundle名称值集合
		bundle.putString("type","2");
		//创建一个Fragment视图集合
		List<Fragment> fragments = new ArrayList<Fragment>();
		//创建一个Fragment视图
		CommentListFragment mixCommentListFragment = new CommentListFragment();
		//添加Bundle名称值集合
		mixCommentListFragment.setArguments(bundle);
		//添加视图
		fragments.add(mixCommentListFragment);
		//创建一个Bundle
		Bundle bundle2 = new Bundle();
		//添加Bundle名称值集合
		bundle2.putString("ucode",ucode);
		//添加Bundle名称值集合
		bundle2.putString("type","7");
		//创建一个Fragment视图
		CommentListFragment topicCommentListFragment = new CommentListFragment();
		//添加Bundle名称值集合
		topicCommentListFragment.setArguments(bundle2);
		//添加Fragment视图
		fragments.add(topicCommentListFragment);
		//返回Fragment视图集合
		return fragments;
	}
}
