/*
 * Builds a multipart POST from a parameter map and hands it to xUtils HttpUtils, with the reply
 * delivered to a Handler through MyHttpRequestCallBack under the caller's what code. Instances
 * only hold the Handler. The static send does the work, and UploadAudio calls it too.
 */
package cn.melnotec.app.utils;

import android.os.Handler;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.Map;

/**
 * 带文件的表单上传（multipart POST）。参数 Map 的每个值按文字发送；值是本地文件路径（或逗号分隔的
 * 几个本地文件路径，每个都是存在的文件）时改为发送文件，每个文件一部分，名字都是该参数名。
 * 回复与 MyHttpRequestCallBack 相同：handler 收到 what，obj 为解析后的 Map，失败时为 null。
 */
public class UploadImage {

	private final Handler handler;

	public UploadImage(Handler handler) {
		this.handler = handler;
	}

	public void upload(Map<String, Object> params, String url, int what) {
		send(handler, params, url, what);
	}

	/** UploadImage 与 UploadAudio 共用的上传。 */
	static void send(Handler handler, Map<String, Object> params, String url, int what) {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, Object> entry : params.entrySet()) {
			String name = entry.getKey();
			String value = StringUtils.toString(entry.getValue());
			// Take the value "/a.jpg,/b.jpg": if both files exist, it becomes two file parts under
			// the same name. If either is missing, the whole string is sent as text.
			File[] files = localFiles(value);
			if (files == null) {
				requestParams.addBodyParameter(name, value);
			} else {
				for (File file : files) {
					requestParams.addBodyParameter(name, file);
				}
			}
		}
		LogUtil.i("UploadImage", Tools.getRequstUrl(requestParams, url));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, requestParams,
				new MyHttpRequestCallBack<String>(handler, what));
	}

	/** value 是一个或逗号分隔的几个本地文件路径（每个都是存在的文件）时得到这些文件，否则为 null。 */
	private static File[] localFiles(String value) {
		// Values starting with "http" count as remote addresses and go as text without touching
		// the filesystem.
		if (StringUtils.isEmpty(value) || value.startsWith("http")) {
			return null;
		}
		String[] paths = value.split(",");
		File[] files = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			File file = new File(paths[i]);
			if (!file.isFile()) {
				return null;
			}
			files[i] = file;
		}
		return files;
	}
}
