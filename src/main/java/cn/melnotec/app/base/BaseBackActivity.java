/*
 * Base for the app's swipe-to-go-back screens. It links each screen to the application's activity
 * list, routes screen changes through one navigation path, and adds keyboard, status-bar and input
 * helpers. Subclasses must call init() before navigating or signing out, because context and biz
 * are set only there. Every enterPage and enterPageForResult overload ends in the three-argument
 * enterPageForResult, and every enterBrowserPage overload ends in the three-argument
 * enterBrowserPage. Both put an optional Bundle under the "initValues" extra and play a
 * slide-in-from-right transition, and finish and onBackPressed play the mirror slide.
 */
package cn.melnotec.app.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.MyApplication;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.LoginFastActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseBackActivity extends SwipeBackActivity {
	/**
	 * Library-wide singleton from Universal Image Loader, so all subclasses share one loader.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected StatusRecordBiz biz;
	/**
	 * Set only in init(), together with biz; enterPageForResult builds explicit intents from it
	 * and Cancellation uses biz, so both depend on init having run.
	 */
	protected Context context;

	private static final String TAG = "BaseBackActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Logs the concrete subclass name each time a screen is created, so logcat shows the order
		// in which screens opened.
		Log.e("activity", this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the addActivity call in init(); it runs on every destroy, even if init was
		// never called.
		MyApplication.getInstance().finishActivity(this);

	}

	protected void onCloseActivity(Class<?> cls) {
		MyApplication.getInstance().finishActivity(cls);
	}

	/**
	 * Order matters: context is assigned before StatusRecordBiz is built from it, then the
	 * activity is passed to MyApplication and the xUtils annotations are injected into its fields.
	 */
	protected void init() {
		context = this;
		biz = new StatusRecordBiz(context);
		MyApplication.getInstance().addActivity(this);
		ViewUtils.inject(this);

	}

	protected abstract void setData();

	protected abstract void addListeners();

	public void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// Only the translucent-status bit changes: OR sets it, AND with its complement clears it,
		// and all other window flags keep their values. setAttributes must follow, because edits
		// to the returned params take effect only once they are given back to the window.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

	/**
	 * 跳转登录页面 暂定为快速登录
	 */
	public void toLogin() {

		try {
			// Any exception from starting the login screen goes to ExceptionUtil.handle and does
			// not reach the caller.
			enterPage(LoginFastActivity.class);
		} catch (Exception e) {
			ExceptionUtil.handle(e);
		}
	}

	/**
	 * 根据Url跳转页面
	 */
	public void enterBrowserPage(String url) {
		enterBrowserPage(null, url);
	}

	public void enterBrowserPage(String url, int requestCode) {
		enterBrowserPage(null, url, requestCode);
	}

	public void enterBrowserPage(Bundle bundle, String url) {
		enterBrowserPage(bundle, url, 0);
	}

	public void enterBrowserPage(Bundle bundle, String url, int requestCode) {
		Intent intent = new Intent();
		if (bundle != null) {
			intent.putExtra("initValues", bundle);
		}
		if (!StringUtils.isEmpty(url)) {
			intent.setData(Uri.parse("trainddng://" + url));
			LogUtil.i(TAG, url);
		}

		// Only a positive requestCode asks for a result; the overloads pass 0, which starts the
		// screen plainly, and negative codes behave the same way.
		if (requestCode > 0) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
		// Runs right after the start call so that the new screen slides in from the right.
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	public void enterPage(Class<?> cls) {
		if (cls != null) {
			enterPage(cls, null);
		}
	}

	public void enterPage(Class<?> cls, Bundle bundle) {
		if (cls != null) {
			enterPageForResult(cls, bundle, 0);
		}
	}

	public void enterPageForResult(Class<?> cls, int requestCode) {
		if (cls != null) {
			enterPageForResult(cls, null, requestCode);
		}
	}

	public void enterPageForResult(Class<?> cls, Bundle bundle, int requestCode) {
		// A null class is ignored at every overload, so nothing starts and no transition plays.
		if (cls != null) {
			Intent intent = new Intent(context, cls);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			if (requestCode > 0) {
				startActivityForResult(intent, requestCode);
			} else {
				startActivity(intent);
			}
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * toggleSoftInput shows the keyboard when it is hidden but hides it when it is already shown,
	 * so a second call closes it.
	 */
	public void openkeybord() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hiddenKeyBoard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

	}

	public static void hideSoftKeyboard(Context context, List<View> views) {
		if (views != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			for (View view : views) {
				inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}

	}

	public void openkeybord(final EditText editText) {
		editText.setFocusable(true);
		editText.setFocusableInTouchMode(true);
		editText.requestFocus();
		// Focus is requested first; the keyboard is shown 300 ms later from a new Timer's
		// background thread, with one Timer per call.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) editText.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(editText, 0);

			}
		}, 300);

	}

	public void isApkDebugable(Context context) {
		ApplicationInfo info = context.getApplicationInfo();
		LogUtil.i(TAG, (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
		if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			LogUtil.i("debuggable", "debuggable为true");
		} else {
			LogUtil.i("debuggable", "debuggable为false");
		}

	}

	private long startClickTime;

	/**
	 * Two calls less than 500 ms apart return true and reset the clock. Trace: calls at 1000 and
	 * 1300 give false, then true. Calls at 1000 and 1700 give false twice and move the start to
	 * 1700. A third call after a true starts over and returns false.
	 */
	public boolean isSoFastClick() {
		boolean isFast = false;
		long curruntClickTime = SystemClock.uptimeMillis();
		if (this.startClickTime <= 0) {

			this.startClickTime = SystemClock.uptimeMillis();
		} else if ((curruntClickTime - this.startClickTime) < 500) {

			this.startClickTime = 0;
			isFast = true;
		} else {
			this.startClickTime = curruntClickTime;
		}

		return isFast;

	}

	public static boolean containsEmoji(String source) {
		// Returns true at the first character that isEmojiCharacter rejects; an empty string
		// returns false and a null one throws. Characters beyond U+FFFF arrive as surrogate halves
		// in 0xD800–0xDFFF, which no range accepts, so U+1F600, for example, makes it true.
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char codePoint = source.charAt(i);
			if (!isEmojiCharacter(codePoint)) {// 如果不能匹配,则该字符是Emoji表情
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts zero, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD. Any other
	 * char, such as other control codes, surrogates, 0xFFFE or 0xFFFF, is rejected.
	 */
	private static boolean isEmojiCharacter(char codePoint) {
		return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) || (codePoint == 0xD)
				|| ((codePoint >= 0x20) && (codePoint <= 0xD7FF))
				|| ((codePoint >= 0xE000) && (codePoint <= 0xFFFD))
				|| ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
	}

	public boolean isExternalStorangeWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			return true;
		} else {
			return false;
		}
	}

	public void Cancellation() {
		// Resets the stored user id and user code to empty strings and marks profile info
		// incomplete; other saved profile values stay as they were.
		biz.setUserid("");
		biz.setUcode("");
		biz.setIsComplete(false);

	}

	public void setTranslucentStatusAndDarkText(boolean on) {
		Window win = getWindow();
		android.view.WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
		// On API 23 and up, setSystemUiVisibility replaces the view's whole visibility mask with
		// light-status-bar plus fullscreen layout, which gives dark status text. It does this even
		// when on is false.
		if (Build.VERSION.SDK_INT >= 23)// 6.0及以上使用深色状态栏文字
			win.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
	}
}
