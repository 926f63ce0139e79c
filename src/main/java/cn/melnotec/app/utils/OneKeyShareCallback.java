/*
 * Turns each ShareSDK authorise or share callback into one message on the given Handler, so the
 * page sees the result on that handler's thread. All three outcomes go through send and differ
 * only in arg1.
 */
package cn.melnotec.app.utils;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 第三方授权、分享的结果发给页面：what 103，obj 为平台，arg1 为 1 成功、2 失败、3 取消。
 */
public class OneKeyShareCallback implements PlatformActionListener {

	public static final int MSG_ACTION_CCALLBACK = 103;

	private final Handler handler;

	public OneKeyShareCallback(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		send(platform, 1);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogUtil.i("OneKeyShareCallback", platform.getName() + " action " + action + " failed: " + t);
		send(platform, 2);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		send(platform, 3);
	}

	private void send(Platform platform, int result) {
		// obtainMessage takes a pooled Message already targeted at this handler, so sendMessage
		// delivers it to the same handler.
		Message msg = handler.obtainMessage(MSG_ACTION_CCALLBACK);
		msg.arg1 = result;
		msg.obj = platform;
		handler.sendMessage(msg);
	}
}
