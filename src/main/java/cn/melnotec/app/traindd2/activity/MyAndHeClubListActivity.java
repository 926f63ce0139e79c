/*
 * Shows one club list (the signed-in user's, another user's, or clubs filtered by a tag) by
 * hosting a single ClubListFragment in fl_course_list. onCreate runs init, setData and
 * addListeners in that order. setData reads the "initValues" bundle from the launching intent,
 * picks the title and builds the fragment's arguments. While the screen is up, a broadcast
 * receiver handles login, edit and share actions: it either retitles the screen and reloads the
 * list with the stored initValues, or closes the screen.
 */
package cn.melnotec.app.traindd2.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.ClubListFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.view.MarqueeView;

import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @ClassName: MyAndHeClubListActivity.java
 * @Description: 能力团列表
 */
public class MyAndHeClubListActivity extends BaseBackActivity {

	private static final String TAG = "MyAndHeClubListActivity";
	
	@ViewInject(R.id.btn_left)
	private Button btnLeft;
	
	@ViewInject(R.id.tv_title)
	private MarqueeView tvTitle;
	
	/**
	 * The fragment and the initValues bundle are kept as fields so the receiver can later call
	 * updateData with the same arguments the list started with.
	 */
	private ClubListFragment clubListFragment;
	private Bundle initValues;
	private String mucode;//用户Code
	/**
	 * Stays 0 when the incoming bundle has no frompage key; the value 4 switches the fragment to
	 * the tag-filtered initParams bundle.
	 */
	private int frompage;//来源页标识
	/**
	 * Read only when the incoming bundle also carries frompage, so it stays null when frompage is
	 * missing, even if categoryccode is present.
	 */
	private String categoryccode;//标签code
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_search_list);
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
	 * Builds two argument bundles, and frompage decides which one the fragment gets. For example,
	 * frompage 4 with categoryccode "c1" sends initParams holding just those two values. Any other
	 * frompage sends initValues, whose own frompage is always 3 whatever was passed in, plus
	 * state, ucode and the title, text, imageUrl and shareUrl entries. An isChalling key sets the
	 * challenge title and copies the flag into initValues. Otherwise the title depends on whether
	 * biz.getUcode() equals mucode.
	 */
	@Override
	protected void setData() {
		try {
			//取出意图
			Intent intent = getIntent();
			//取出意图中传递的参数
			Bundle bundle = intent.getBundleExtra("initValues");
			//做非空判断
			if(bundle != null){
				//判断获取的Bundle中是否包含名称为ucode
				if(bundle.containsKey("ucode")){
					//取出Bundle中名称为ucode的值
					mucode = bundle.getString("ucode");
				}
				//判断获取的Bundle中是否包含名称为frompage
				if(bundle.containsKey("frompage")){
					//取出Bundle中名称为frompage的值
					frompage = bundle.getInt("frompage");
					//判断获取的Bundle中是否包含名称为categoryccode
					if(bundle.containsKey("categoryccode")){
						categoryccode = bundle.getString("categoryccode");
					}
				}
				//初始化列表请求参数
				initValues = new Bundle();
				//添加列表请求参数-请求页来源标识
				initValues.putInt("frompage", 3);
				//添加列表请求参数-状态
				initValues.putInt("state", bundle.getInt("state"));
				//添加列表请求参数-用户参数
				initValues.putString("mucode", bundle.getString("ucode"));
				//取出意图中传递的信息
				initValues.putString("title", bundle.getString("title"));
				//取出意图中传递的信息
				initValues.putString("text", bundle.getString("text"));
				//取出意图中传递的信息
				initValues.putString("imageUrl", bundle.getString("imageUrl"));
				//取出意图中传递的信息
				initValues.putString("shareUrl", bundle.getString("shareUrl"));
			}
			//获取意图中的字段是否包含isChalling
			if(bundle != null && bundle.containsKey("isChalling")){
				//添加意图中字段-是否点击能力大赛标识
				initValues.putBoolean("isChalling", bundle.getBoolean("isChalling"));
				//设置界面标题
				tvTitle.setText("我正在挑战的能力大赛");
			}else { //不包含isChalling
				//判断用户是否是自己
				if(biz.getUcode().equals(mucode)){
					//设置界面标题
					tvTitle.setText("我的能力团");
				}else {
					//设置界面标题
					tvTitle.setText("TA的能力团");
				}
			}
			//初始化列表所需的请求参数
			Bundle initParams = new Bundle();
			//添加列表请求参数-请求页来源标识
			initParams.putInt("frompage", frompage);
			//添加列表请求参数-标签Code
			initParams.putString("categoryccode", categoryccode);
			//创建一个Fragment事务
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			//创建一个能力团列表视图对象
			clubListFragment = new ClubListFragment();
			//添加一个能力团列表视图
			ft.add(R.id.fl_course_list, clubListFragment);
			//判断删选条件
			if(frompage == 4){
				//添加参数
				clubListFragment.setArguments(initParams);
			}else{
				//添加参数
				clubListFragment.setArguments(initValues);
			}
			//提交事物处理
			ft.commit();
		} catch (Exception e) {
			//执行异常捕获处理方法
			ExceptionUtil.handle(e);
		}
	}
	
	/**
	 * Registers the receiver each time the activity resumes, for the login, share.club and editer
	 * actions handled below.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//创建意图信息对象
		IntentFilter intentFilter = new IntentFilter();
		//添加意图信息-用户登录相关刷新动作
		intentFilter.addAction("cn.melnotec.traindd.login");
		//添加意图信息-关闭当前界面动作
		intentFilter.addAction("cn.melnotec.traindd.share.club");
		//添加意图信息-编辑相关刷新动作
		intentFilter.addAction("cn.melnotec.traindd.editer");
		//注册广播
		registerReceiver(receiver, intentFilter);
	}
	
	/**
	 * Unregisters the receiver that onResume registered.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//注销广播
		unregisterReceiver(receiver);
	}
	
	/**
	 * The back button simply finishes this activity.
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
	 * On login, the title is recomputed only when biz.getUcode() is non-empty, because the
	 * signed-in user may now be the list's owner. For example, viewing user A's clubs and then
	 * logging in as A changes the title from "TA的能力团" to "我的能力团". The list is then reloaded with
	 * initValues. An edit action only reloads. A share.club action closes the screen.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			//获取意图传递的动作
			String action = intent.getAction();
			//判断是否为用户登录相关刷新动作
			if("cn.melnotec.traindd.login".equals(action)){
				//判断用户是否处于登录状态
				if(!StringUtils.isEmpty(biz.getUcode())){
					//判断删选条件
					if(biz.getUcode().equals(mucode)){
						//设置界面标题
						tvTitle.setText("我的能力团");
					}else {
						//设置界面标题
						tvTitle.setText("TA的能力团");
					}
					//重新刷新列表数据
					clubListFragment.updateData(initValues);
				}
			}else if("cn.melnotec.traindd.editer".equals(action)){//判断是否为编辑相关刷新动作
				//重新刷新列表数据
				clubListFragment.updateData(initValues);
			}else if("cn.melnotec.traindd.share.club".equals(action)){
				// Qualified with the outer class because this runs inside the anonymous receiver.
				MyAndHeClubListActivity.this.finish();
			}
		}
	};
}
