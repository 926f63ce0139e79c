/*
 * Application object that sets up shared services once in onCreate and tracks open activities.
 * onCreate stores the instance, configures the global ImageLoader, creates and registers the
 * WeChat API and initialises HuanXinHelper; getInstance and api stay null until then. The activity
 * list is guarded by its own lock, and the finish methods collect their targets under the lock but
 * call finish only after releasing it.
 */
package cn.melnotec.app.traindd2;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import cn.melnotec.app.huanxin.HuanXinHelper;

/**
 * 应用：启动时配置图片加载、微信接口和聊天；保存打开着的页面（BaseBackActivity 在 init 中加入、在 onDestroy 中移除），
 * 以便按类关闭某个页面或退出整个应用；记着未读消息数。
 */
public class MyApplication extends Application {

	/** 微信的 AppID（与 Payment 中注册的相同） */
	public static final String WX_APP_ID = "YOUR_WECHAT_APP_ID";

	/** 微信接口，登录、绑定、提现时用 */
	public static IWXAPI api;

	private static MyApplication instance;

	/** 打开着的页面，先打开的在前 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	/** 未读消息数 */
	private int unreadMessage;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		initImageLoader();
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
		api.registerApp(WX_APP_ID);
		HuanXinHelper.getInstance().init(this);
	}

	/**
	 * 各页面直接用 ImageLoader.getInstance()，这里做一次全局配置：内存和磁盘缓存，文件名取 MD5。
	 */
	private void initImageLoader() {
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		// Loads run at priority 3 (NORM_PRIORITY 5 minus 2), memory keeps one size per image, disk
		// files are named by MD5 and the disk cache is capped at 52,428,800 bytes; LIFO loads the
		// most recently requested images first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.defaultDisplayImageOptions(defaultOptions)
				.build();
		// Must run before any page calls displayImage, because the library rejects use without a
		// configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 记下一个打开的页面（重复加入只记一次）
	 */
	public void addActivity(Activity activity) {
		synchronized (activityList) {
			// contains compares with equals, which for activities is identity, so re-adding the
			// same instance is ignored.
			if (activity != null && !activityList.contains(activity)) {
				activityList.add(activity);
			}
		}
	}

	/**
	 * 把页面从列表中移除，还没关闭的关闭它
	 */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		synchronized (activityList) {
			activityList.remove(activity);
		}
		// Pages already closing are not finished again.
		if (!activity.isFinishing()) {
			activity.finish();
		}
	}

	/**
	 * 关闭列表中这个类的所有页面
	 */
	public void finishActivity(Class<?> cls) {
		List<Activity> toFinish = new ArrayList<Activity>();
		synchronized (activityList) {
			Iterator<Activity> it = activityList.iterator();
			while (it.hasNext()) {
				Activity activity = it.next();
				// Matching is by exact class: finishActivity(ActionDetail3.class) skips an open
				// ActivityDetailActivity, its subclass.
				if (activity.getClass().equals(cls)) {
					it.remove();
					toFinish.add(activity);
				}
			}
		}
		for (Activity activity : toFinish) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * 退出应用：关闭所有记下的页面
	 */
	public void AppExit() {
		List<Activity> all;
		synchronized (activityList) {
			// The list is copied and cleared under the lock, then each page is finished outside
			// it.
			all = new ArrayList<Activity>(activityList);
			activityList.clear();
		}
		for (Activity activity : all) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public int getUnreadMessage() {
		return unreadMessage;
	}

	public void setUnreadMessage(int unreadMessage) {
		this.unreadMessage = unreadMessage;
	}
}
