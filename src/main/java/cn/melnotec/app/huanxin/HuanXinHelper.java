package cn.melnotec.app.huanxin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;

import cn.melnotec.app.bll.StatusRecordBiz;

/**
 * 环信（聊天）的帮助类：应用启动时 init，登录成功后取当前用户的资料，退出时注销聊天账号。
 */
public class HuanXinHelper {

	private static HuanXinHelper instance;

	private Context appContext;
	private UserProfileManager userProfileManager;

	private HuanXinHelper() {
	}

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
		appContext = context.getApplicationContext();
		userProfileManager = new UserProfileManager(appContext);
	}

	public UserProfileManager getUserProfileManager() {
		return userProfileManager;
	}

	/**
	 * 注销聊天账号：清掉本地的当前用户资料，然后在主线程回调 onSuccess。callback 可为 null。
	 *
	 * @param unbindDeviceToken 是否解绑推送（没有推送服务，不起作用）
	 */
	public void logout(boolean unbindDeviceToken, final EMCallBack callback) {
		if (userProfileManager != null) {
			userProfileManager.reset();
		}
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess();
				}
			});
		}
	}

	/**
	 * 当前聊天用户的昵称和头像。聊天里显示的就是本应用登录用户的昵称和头像（StatusRecordBiz 里存的）。
	 */
	public static class UserProfileManager {
		private final Context context;
		private String currentUserNick;
		private String currentUserAvatar;

		UserProfileManager(Context context) {
			this.context = context;
		}

		/**
		 * 在后台线程读出当前登录用户的昵称和头像。
		 */
		public void asyncGetCurrentUserInfo() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					StatusRecordBiz biz = new StatusRecordBiz(context);
					synchronized (UserProfileManager.this) {
						currentUserNick = biz.getUserName();
						currentUserAvatar = biz.getUserIcon();
					}
				}
			}, "HuanXinUserInfo").start();
		}

		public synchronized String getCurrentUserNick() {
			return currentUserNick;
		}

		public synchronized String getCurrentUserAvatar() {
			return currentUserAvatar;
		}

		synchronized void reset() {
			currentUserNick = null;
			currentUserAvatar = null;
		}
	}
}
