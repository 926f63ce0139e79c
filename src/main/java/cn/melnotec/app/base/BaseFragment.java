/*
 * Shared base for fragments. init sets up the context, the StatusRecordBiz and xUtils view
 * injection against thisView. The navigation helpers all end in two Intent-building methods: the
 * enterPage family goes to enterPageForResult(cls, bundle, requestCode) and the enterBrowserPage
 * family to its four-argument form. Both put any bundle under the "initValues" extra, choose
 * between a plain start and a start for result by requestCode, then play the slide transition.
 */
package cn.melnotec.app.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.melnotec.app.bll.StatusRecordBiz;
import cn.melnotec.app.traindd2.R;
import cn.melnotec.app.traindd2.activity.LoginFastActivity;
import cn.melnotec.app.utils.ExceptionUtil;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.StringUtils;

import com.lidroid.xutils.ViewUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * @Description 碎片的基类，与 BaseBackActivity 对应</BR>
 *             继承的 Fragment 在 onCreateView 中先得到 thisView，再调用 init(); setData(); addListeners();
 */
public abstract class BaseFragment extends Fragment {
	private static final String TAG = "BaseFragment";

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected StatusRecordBiz biz;
	protected Context context;
	/** onCreateView 中加载的根视图 */
	protected View thisView;

	/**
	 * 初始化：context 取所在的 Activity，建 StatusRecordBiz，把 thisView 里的控件注入 @ViewInject 字段。
	 * thisView 须先加载好。
	 */
	protected void init() {
		// getActivity() is null while the fragment is detached, so init belongs in onCreateView or
		// later.
		context = getActivity();
		biz = new StatusRecordBiz(context);
		// If thisView has not been loaded, injection is skipped and the @ViewInject fields stay
		// null.
		if (thisView != null) {
			ViewUtils.inject(this, thisView);
		}
	}

	/**
	 * 初始化界面控件数据
	 */
	protected abstract void setData();

	/**
	 * 添加事件监听
	 */
	protected abstract void addListeners();

	/**
	 * 跳转登录页面 暂定为快速登录
	 */
	public void toLogin() {
		try {
			// Any exception from starting the login page goes to ExceptionUtil instead of reaching
			// the caller.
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
		// requestCode 0 falls through to a plain startActivity with no result.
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
		// Only positive codes use startActivityForResult; zero or negative codes start the page
		// without a result.
		if (requestCode > 0) {
			startActivityForResult(intent, requestCode);
		} else {
			startActivity(intent);
		}
		// The transition runs after either kind of start.
		slideIn();
	}

	public void enterPage(Class<?> cls) {
		if (cls != null) {
			// The call chain is enterPage(cls), then enterPage(cls, null), then
			// enterPageForResult(cls, null, 0), which ends in startActivity.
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

	/**
	 * 结果回到本碎片的 onActivityResult（用碎片自己的 startActivityForResult）。
	 */
	public void enterPageForResult(Class<?> cls, Bundle bundle, int requestCode) {
		if (cls != null) {
			Intent intent = new Intent(getActivity(), cls);
			if (bundle != null) {
				intent.putExtra("initValues", bundle);
			}
			if (requestCode > 0) {
				startActivityForResult(intent, requestCode);
			} else {
				startActivity(intent);
			}
			slideIn();
		}
	}

	private void slideIn() {
		Activity activity = getActivity();
		if (activity != null) {
			// Skipped when detached, since there is no activity to animate.
			activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
		}
	}

	public void openkeybord() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the state, so if the keyboard is already showing this call hides
		// it.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public void hiddenKeyBoard() {
		Activity activity = getActivity();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hides only when some view has focus, because the window token comes from the focused
		// view.
		if (activity.getCurrentFocus() != null)
			imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 0 means no first click is pending.
	 */
	private long startClickTime;

	/**
	 * 与 BaseBackActivity.isSoFastClick 相同：500 毫秒内的第二次点击返回 true。
	 */
	public boolean isSoFastClick() {
		boolean isFast = false;
		long curruntClickTime = SystemClock.uptimeMillis();
		// Trace: a first click stores the time and returns false. A click 300 ms later resets the
		// field to 0 and returns true. A click 700 ms later becomes the new start and returns
		// false. After a true result, the next click starts a fresh pair.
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
		// Delegates so that fragments and activities use one emoji check.
		return BaseBackActivity.containsEmoji(source);
	}

	/**
	 * 注销登录令牌
	 */
	public void Cancellation() {
		// Clears the stored user id and ucode and sets the complete flag to false. biz comes from
		// init, so init must have run first.
		biz.setUserid("");
		biz.setUcode("");
		biz.setIsComplete(false);
	}
}
