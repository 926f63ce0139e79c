/*
 * Hosts the app's five bottom tabs in one container and swaps fragments as the radio group
 * changes. onCreate sets the layout, runs the inherited init, then setData, which registers the
 * broadcast receiver, reads start values from the initValues bundle and adds the home fragment;
 * addListeners then wires tab switching. switchPage keeps one fragment visible at a time, tracked
 * in cacheFragment, and reuses fragments found by tag. The receiver is dropped in onPause and
 * registered again on the next resume, and back opens an exit dialog instead of closing the page.
 */
package cn.melnotec.app.traindd2.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.melnotec.app.base.BaseBackActivity;
import cn.melnotec.app.base.BaseFragment;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.fragment.BigGameListFragment;
import cn.melnotec.app.traindd2.fragment.ImproveCommunityFragment;
import cn.melnotec.app.traindd2.fragment.LoginActivityFragment2;
import cn.melnotec.app.traindd2.fragment.MainTitleFragment;
import cn.melnotec.app.traindd2.fragment.MyTeacherWorkFragment;
import cn.melnotec.app.traindd2.fragment.NewChangeAndHonorFragment;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 主页面（包括主页、挑战、大赛、提升，我的5个）
 * 
 */
public class MainActivity2 extends BaseBackActivity {

	@ViewInject(R.id.fl_main_container)
	private FrameLayout fl_main_container;
	
	@ViewInject(R.id.rb_main)
	private RadioButton rb_main;
	
	@ViewInject(R.id.rb_challenge)
	private RadioButton rb_challenge;
	
	@ViewInject(R.id.rb_big_game)
	private RadioButton rb_big_game;
	
	@ViewInject(R.id.rb_club)
	private RadioButton rb_club;
	
	@ViewInject(R.id.rb_mine)
	private RadioButton rb_mine;
	
	@ViewInject(R.id.rg_tab)
	private RadioGroup rg_tab;

	/**
	 * Set in initFragments, which setData calls; the tab listener uses it, so setData must run
	 * before any tab change.
	 */
	private FragmentManager fm;

	/**
	 * The fragment on screen; switchPage hides it before showing the next, so one tab page is
	 * visible at a time.
	 */
	private BaseFragment cacheFragment;

	/**
	 * Non-null while registered; onPause unregisters and clears it, and onResume takes null as the
	 * sign to register again.
	 */
	private SDKReceiver mReceiver;

	private static final String TAG = "MainActivity2";
	
	/**
	 * Stays true unless the start bundle says otherwise; while true the mine tab shows the login
	 * fragment rather than the user's own page.
	 */
	private Boolean isFirstLoad = true;

	private int flag = 0;
	
	private int frompage = 0;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes first so the container and tab views exist before init and the setup
		// steps below use them.
		setContentView(R.layout.activity_main2);
		init();
		setData(); // 初始化数据
		addListeners(); // 初始化事件
	}

	/**
	 * @description 获取本页面跳转之前传递过来的数据值
	 */
	protected void setData() {
		try {
			setSwipeBackEnable(false);
			initUmeng();

			IntentFilter iFilter = new IntentFilter();
			iFilter.addAction("permission check error");
			iFilter.addAction("network error");
			iFilter.addAction("cn.melnotec.traindd.login");
			iFilter.addAction("cn.melnotec.traindd.logout"); // 注销登录监听广播

			mReceiver = new SDKReceiver();
			// Registered here, so the first onResume finds the field non-null and does not
			// register a second time.
			registerReceiver(mReceiver, iFilter);

			// Each key is read only when present, so a missing key keeps the field default: flag
			// 0, frompage 0, isFirstLoad true.
			Bundle initValues = getIntent().getBundleExtra("initValues");
			if (initValues != null) {
				if (initValues.containsKey("flag")) {
					flag = initValues.getInt("flag", 0);
				}
				
				if (initValues.containsKey("frompage")) {
					frompage = initValues.getInt("frompage", 0);
				}

				if (initValues.containsKey("isFirstLogin")) {
					// The bundle key is isFirstLogin; passing false makes the mine tab open the
					// user's own page.
					isFirstLoad = initValues
							.getBoolean("isFirstLogin", true);
					LogUtil.i(TAG, "isfirstload1" + isFirstLoad);
				}
			}

			// Creates fm and the home fragment, both of which the tab listener needs later.
			initFragments();

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	// 初始化 友盟更新软件
	private void initUmeng() {
		// Checks for an update in the background; the listener gets the result, but every status
		// falls through to default.
		UmengUpdateAgent.silentUpdate(this);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				default:
					break;
				}
			}
		});
	}

	/**
	 * @description 初始化事件监听
	 * 
	 */
	protected void addListeners() {
		try {
			rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// One transaction per tab change: switchPage queues hide, show or add on it,
					// and the commit at the end applies them together.
					FragmentTransaction transaction = fm.beginTransaction();
					switch (checkedId) {
					case R.id.rb_main:
						switchPage(transaction, MainTitleFragment.class,
								"MainTitleFragment");
						rb_main.setChecked(true);
						break;
					case R.id.rb_challenge:
						switchPage(transaction, NewChangeAndHonorFragment.class,
								"NewChangeAndHonorFragment");
						rb_challenge.setChecked(true);
						break;
					case R.id.rb_big_game:
						switchPage(transaction, BigGameListFragment.class,
								"BigGameListFragment");
						rb_big_game.setChecked(true);
						break;
					case R.id.rb_club:
						switchPage(transaction, ImproveCommunityFragment.class,
								"ImproveCommunityFragment");
						rb_club.setChecked(true);
						break;
					case R.id.rb_mine:
						// While isFirstLoad is true the login fragment is shown; otherwise user
						// type "1" gets the teacher page and "0" the grow-up page. Any other type
						// adds nothing, and the previous tab's fragment stays on screen.
						if (isFirstLoad) {  // 是登录还是注册
							switchPage(transaction, LoginActivityFragment2.class, "LoginActivityFragment2");
						} else {
							if("1".equals(biz.getUserType())){
								switchPage(transaction, MyTeacherWorkFragment.class,
							    "MyTeacherWorkFragment");
							} else if("0".equals(biz.getUserType())){
								switchPage(transaction, MyGrowUpOtherFragment.class,
							    "MyGrowUpOtherFragment");
							}
						}
						rb_mine.setChecked(true);
						break;
					default:
						break;
					}
					transaction.commit();
				}
			});

		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * The TAG parameter shadows the class constant and serves as the fragment tag. Example: going
	 * from home to challenge the first time hides MainTitleFragment, finds no
	 * NewChangeAndHonorFragment tag, builds one and adds it; going back finds MainTitleFragment by
	 * its tag and only shows it, so its state is kept.
	 */
	private void switchPage(FragmentTransaction transaction,
			Class<? extends BaseFragment> cls, String TAG) {
		try {
			if (cacheFragment != null) {
				transaction.hide(cacheFragment);
			}

			cacheFragment = (BaseFragment) fm.findFragmentByTag(TAG);
			if (cacheFragment != null) {
				transaction.show(cacheFragment);
			} else {
				// getConstructor needs a public no-argument constructor, so every tab fragment
				// must have one; failures go to ExceptionUtil.
				cacheFragment = (BaseFragment) cls.getConstructor().newInstance(); // 反射机制，主要是用在运行时能够获知类的信息
				transaction.add(R.id.fl_main_container, cacheFragment, TAG);
			}
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	private void initFragments() {
		fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		cacheFragment = new MainTitleFragment();
		// Added under the tag MainTitleFragment so that switchPage finds and reuses it rather than
		// building a second one.
		transaction.add(R.id.fl_main_container, cacheFragment, "MainTitleFragment");
		transaction.commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 注册 SDK 广播监听者
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("permission check error");
		iFilter.addAction("network error");
		iFilter.addAction("cn.melnotec.traindd.login");
		iFilter.addAction("cn.melnotec.traindd.logout"); // 注销登录监听广播

		// Registers only after onPause has cleared the field, so the receiver from setData is not
		// registered twice.
		if (mReceiver == null) {
			mReceiver = new SDKReceiver();
			registerReceiver(mReceiver, iFilter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Broadcasts are received only while the page is in front; clearing the field lets
		// onResume register a new receiver.
		unregisterReceiver(mReceiver);
		mReceiver = null;
	}

	/**
	 * 在该方法中提供按下后退键时的提示最终退出对话框
	 */
	public void onBackPressed() {
		// Replaces the default back handling, so the back key never finishes this page directly;
		// the user confirms first.
		createAlertDialog();
	}

	/**
	 * @Description 创建退出确认对话框
	 */
	private void createAlertDialog() {
		final AlertDialog dlg = new AlertDialog.Builder(context).create();
		// show comes before setContentView because an AlertDialog installs its own content when
		// first shown, which would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.exitdialog);

		TextView tv_exit_title = (TextView) window
				.findViewById(R.id.tv_exit_title);
		TextView tv_exit_message = (TextView) window
				.findViewById(R.id.tv_exit_message);
		tv_exit_title.setText("退出");
		tv_exit_message.setText("确定要退出吗？");

		Button btnConfirm = (Button) window.findViewById(R.id.btn_exit_confirm);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Confirm closes the dialog and hands the exit to the application's AppExit;
				// cancel below only closes the dialog.
				MyApplication.getInstance().AppExit();
			}
		});

		Button btn_exit_cancel = (Button) window
				.findViewById(R.id.btn_exit_cancel);
		btn_exit_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();

			}
		});
	}

	protected void onDestroy() {
		super.onDestroy();
		// 广播接收者已在 onPause 中注销
	}

	/**
	 * 构造广播监听类，监听 SDK key 验证以及网络异常广播
	 */
	public class SDKReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			// The action is matched against the four registered actions; only the two error
			// actions log more than the action name, and login and logout do nothing here.
			String s = intent.getAction();
			LogUtil.i(TAG, "action: " + s);
			if (s
					.equals("permission check error")) {
				LogUtil.i(TAG, 
						"key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
			} else if (s
					.equals("network error")) {
				LogUtil.i(TAG, "网络出错");
			} else if (s.equals("cn.melnotec.traindd.login")) {
			} else if (s.equals("cn.melnotec.traindd.logout")) {
			}
		}
	}
	
}
