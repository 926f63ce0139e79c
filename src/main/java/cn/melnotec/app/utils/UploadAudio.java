/*
 * Sends a voice recording form upload by passing this handler, the parameters, the URL and the
 * what code straight to UploadImage.send.
 */
package cn.melnotec.app.utils;

import android.os.Handler;

import java.util.Map;

/**
 * 语音文件的表单上传，方式与 UploadImage 相同：值为本地文件路径的参数作为文件发送，
 * 回复以 what 发给 handler（obj 为解析后的 Map，失败时为 null）。
 */
public class UploadAudio {

	private final Handler handler;

	public UploadAudio(Handler handler) {
		this.handler = handler;
	}

	public void upload(Map<String, Object> params, String url, int what) {
		UploadImage.send(handler, params, url, what);
	}
}
