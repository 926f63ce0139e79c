/*
 * Process-wide helper for chat: getInstance creates one shared object, init gives it a
 * UserProfileManager, and logout reports success back on the main thread. init must run before
 * getUserProfileManager, which returns null until then.
 */
package cn.melnotec.app.huanxin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

/**
 * 环信（聊天）的帮助类：应用启动时 init，退出时注销聊天账号。
 */
public class HuanXinHelper {

	private static HuanXinHelper instance;

	private UserProfileManager userProfileManager;

	private HuanXinHelper() {
	}

	/**
	 * synchronized so two threads calling it for the first time at once cannot create two
	 * instances.
	 */
	public static synchronized HuanXinHelper getInstance() {
		if (instance == null) {
			instance = new HuanXinHelper();
		}
		return instance;
	}

	/**
	 * 在 Application.onCreate 中调用一次。
	 */
	public void init(Context context) {
		userProfileManager = new UserProfileManager();
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 注销聊天账号：在主线程回调 onSuccess。callback 可为 null。
	 *
	 * @param unbindDeviceToken 是否解绑推送（没有推送服务，不起作用）
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		if (callback != null) {
			// Posting to the main looper makes onSuccess run on the main thread in a later
			// message, even when logout itself is called on that thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	/**
	 * 当前聊天用户的资料。聊天里显示的就是本应用登录用户的昵称和头像（StatusRecordBiz 里存的），没有要另外取的。
	 */
	public static class UserProfileManager {

		/**
		 * 登录成功后调用；没有聊天服务器，没有要取的资料。
		 */
		public void asyncGetCurrentUserInfo() {
		}
	}
}
