/*
 * Abstract base for swipe-back activities that provides shared setup, page navigation and
 * soft-keyboard helpers. A subclass sets its layout, then calls init, which stores the context,
 * creates the status record object, injects views, pushes the activity onto the application's
 * stack and opens the analytics session; setData and addListeners come after. The navigation
 * helpers build intents, nest extras under the initValues key and use startActivityForResult only
 * for a positive request code. finish and onBackPressed close the analytics session and play the
 * reverse slide; onDestroy removes the instance from the stack.
 */
package cn.melnotec.app.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;
import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.MyLoginActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;
import cn.melnotec.app.utils.Tools;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Timer;
import java.util.TimerTask;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * @Description 本类主要用于封装一些基本方法属性</BR>
 *             本类要求继承的 Activity 拥有 init(); setData(); addListeners();三大块</BR>
 */
public abstract class BaseBackActivityOne extends SwipeBackActivity {
	private static final String TAG = "BaseBackActivityOne";

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Null until init runs; toLogin and enterPageForResult use it to build intents, so a subclass
	 * must call init before navigating.
	 */
	protected Context context;

	/**
	 * Created in init with this activity as its context, so it is null before init.
	 */
	protected StatusRecordBiz biz;

	protected void onResume() {
		super.onResume();

		// Reports each resume to the push SDK; onPause below reports the matching pause.
		JPushInterface.onResume(this);
	}

	protected void onPause() {
		super.onPause();

		JPushInterface.onPause(this);
	}

	protected void onDestroy() {
		super.onDestroy();
		// Removes this instance from the application's activity stack, undoing the addActivity
		// call made in init.
		MyApplication.getInstance().finishActivity(this);
	}

	protected void onCloseActivity(Class<?> cs) {
		// Asks the application to finish the activity of the given class from its stack, so one
		// page can close another.
		MyApplication.getInstance().finishActivity(cs);
	}

	/**
	 * 初始化界面控件数据 ，抽象方法
	 */
	protected abstract void setData();

	/**
	 * 初始化事件监听 ，抽象方法
	 */
	protected abstract void addListeners();

	/**
	 * 
	 * 本方法的作用就是封装了一些基本的实例属性 ，包括Activity栈信息，Context.上下文，View注入框架等 ，状态数据操作类，滑动返回效果
	 */
	protected void init() {

		// The analytics session starts here rather than in onResume; finish and onBackPressed end
		// it with MobclickAgent.onPause.
		MobclickAgent.onResume(this);

		// Swipe-back starts disabled; the left-edge tracking set at the end is there for a
		// subclass that turns swipe-back on again.
		setSwipeBackEnable(false);

		this.context = this;

		this.biz = new StatusRecordBiz(context);

		// Fills the @ViewInject fields and event bindings from the current layout, so
		// setContentView must come before init.
		ViewUtils.inject(this);// 注入view和事件

		MyApplication.getInstance().addActivity(this); // 将本实例推入Activity栈中

		ShareSDK.initSDK(context);

		getSwipeBackLayout().setEdgeTrackingEnabled(
				SwipeBackLayout.EDGE_LEFT);
	}

	/**
	 * 设置状态栏是否透明
	 */
	@SuppressWarnings("unused")
	public void setTranslucentStatus(boolean isTransparent) {

		Window win = getWindow();

		WindowManager.LayoutParams winParams = win.getAttributes();

		final int bits = WindowManager.LayoutParams. 
		FLAG_TRANSLUCENT_STATUS;

		// Sets or clears only the translucent-status bit and leaves the window's other flags
		// alone; the change applies once the params are written back with setAttributes.
		if (isTransparent)
			winParams.flags |= bits;
		else
			winParams.flags &= ~bits;

		win.setAttributes(winParams);
	}

	/**
	 * 
	 * 提示未登录并跳转至登录界面
	 */
	public void toLogin() {
		try {
			// Shows the not-logged-in message, then opens the login page with the forward slide;
			// any exception goes to ExceptionUtil instead of reaching the caller.
			Tools.showInfo(context, R.string.not_login);
			enterPage(MyLoginActivity.class);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 
	 * 按 traindd:// 地址跳转页面
	 */
	public void enterBrowserPage(String uri) {
		// Every overload funnels into the three-argument form, filling in a null bundle and
		// request code 0.
		enterBrowserPage(null, uri);
	}

	/**
	 * 
	 * 按 traindd:// 地址跳转页面
	 */
	public void enterBrowserPage(String uri, int requestCode) {
		enterBrowserPage(null, uri, requestCode);
	}

	/**
	 * 
	 * 按 traindd:// 地址跳转页面
	 */
	public void enterBrowserPage(Bundle bundle, String uri) {
		enterBrowserPage(bundle, uri, 0);
	}

	/**
	 * 
	 * 按 traindd:// 地址跳转页面
	 */
	public void enterBrowserPage(Bundle bundle, String uri, int requestCode) {
		Intent intent = new Intent();
		// Extras travel as one nested bundle under initValues, the key that receiving pages read
		// with getBundleExtra.
		if (bundle != null)
			intent.putExtra("initValues", bundle);
		// An empty uri leaves the intent without data; the uri is logged only when set.
		if (!StringUtils.isEmpty(uri)) {
			intent.setData(Uri.parse("traindd://" + uri));
			LogUtil.i(TAG, uri);
		}
		// Only a positive request code asks for a result; 0 or a negative value starts the page
		// plainly.
		if (requestCode > 0)
			startActivityForResult(intent, requestCode);
		else
			startActivity(intent);
		// The new page enters from the right while this one leaves to the left; finish plays the
		// mirror image.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * 
	 * 跳转至给定的 Activity
	 */

	public void enterPage(Class<?> cla) {
		// A null class is ignored at each level of these helpers, so nothing starts.
		if (cla != null)
			enterPage(cla, null);
	}

	/**
	 * 
	 * 跳转至给定的 Activity
	 */
	public void enterPage(Class<?> cla, Bundle bundle) {
		// Request code 0 means no result is expected, so this ends in startActivity.
		if (cla != null)
			enterPageForResult(cla, bundle, 0);
	}

	/**
	 * 
	 * 此方法主要是配合 startActivityForResult 使用
	 */
	public void enterPageForResult(Class<?> cla, int requestCode) {
		if (cla != null)
			enterPageForResult(cla, null, requestCode);
	}

	/**
	 * 
	 * 此方法主要是配合 startActivityForResult 使用
	 */
	public void enterPageForResult(Class<?> cla, Bundle bundle, int requestCode) {
		if (cla != null) {
			Intent intent = new Intent(context, cla);
			if (bundle != null)
				intent.putExtra("initValues", bundle);
			if (requestCode > 0)
				// 带requestCode参数主要是配合下面方法 startActivityForResult 来调用
				startActivityForResult(intent, requestCode);
			else
				// 启动至给定界面
				startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_left);
		}
	}

	/**
	 * 
	 * 动画效果 右滑消失动画
	 */
	public void finish() {
		// Ends the analytics session opened in init and slides this page out to the right.
		super.finish();
		MobclickAgent.onPause(this);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	public void onBackPressed() {
		super.onBackPressed();
		MobclickAgent.onPause(this);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * 软键盘相关
	 */
	
	/**
	 * 打开键盘
	 */
	public void openkeybord() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
				.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 隐藏键盘
	 */
	public void hiddenKeyBoard() {

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		// Hiding needs a window token from the focused view; with no focused view the call is
		// skipped.
		if (getCurrentFocus() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 显示虚拟键盘
	 * 
	 * @param editText
	 */
	public void openkeybord(final EditText editText) {
		// The field is made focusable and given focus first, since showSoftInput acts on the
		// focused view.
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// The show request runs once, 300 ms later, on the Timer's own thread; each call creates a
		// new Timer.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);

			}

		}, 300);
	}

	/**
	 * 记录当前应用程序是否处于调试状态
	 */
	public void isApkDebugable(Context context) {

		// FLAG_DEBUGGABLE follows the manifest's android:debuggable setting; the result is only
		// logged and nothing is returned.
		ApplicationInfo info = context.getApplicationInfo();
		LogUtil.i(TAG, 
				(info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)
			LogUtil.i("debuggable", "debuggable为true");
		else
			LogUtil.i("debuggable", "debuggable为false");
	}

}
