/*
 * Wraps xUtils HttpUtils for three requests: a multipart POST of an avatar image, a multipart POST
 * of a file, and a file download, each reporting through the caller's RequestCallBack.
 */
package cn.melnotec.app.utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;

public class XUtilsManager {
	// 上传照片
	public static void UploadImage(String uid, String url,File file,RequestCallBack<String> callBack) {
		// A new HttpUtils per call keeps these settings to this one request; 10*1000 is 10000 ms,
		// or 10 seconds.
		HttpUtils httpUtils=new HttpUtils();
		//设置当前请求的缓存时间
		httpUtils.configCurrentHttpCacheExpiry(10*1000);
		//设置超时时间
		httpUtils.configTimeout(10*1000);
		httpUtils.configSoTimeout(10*1000);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("uid", uid);
		requestParams.addBodyParameter("avatar", file, "image/jpg", null);
		httpUtils.send(HttpRequest.HttpMethod.POST, url,requestParams,callBack);
		// send is asynchronous, so this line is logged once the request is dispatched, not when
		// the reply arrives.
		LogUtil.i("phpurl", Tools.getRequstUrl(requestParams, url));
	}

	// 上传文件（简历）
	public static void Upload(String ucode, String url, File file, RequestCallBack<String> callBack) {
		HttpUtils httpUtils=new HttpUtils();
		//设置当前请求的缓存时间
		httpUtils.configCurrentHttpCacheExpiry(10*1000);
		//设置超时时间
		httpUtils.configTimeout(10*1000);
		httpUtils.configSoTimeout(10*1000);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("ucode", ucode);
		requestParams.addBodyParameter("file", file);
		httpUtils.send(HttpRequest.HttpMethod.POST, url, requestParams, callBack);
		LogUtil.i("phpurl", Tools.getRequstUrl(requestParams, url));
	}

	// 下载文件到 dir 目录（以 "/" 结尾），文件名用服务端给的名字
	public static void Download(String url, String dir, RequestCallBack<File> callBack) {
		// The download is first written to dir plus "download_" and the current time in
		// milliseconds, so dir "/sdcard/d/" gives "/sdcard/d/download_12345". Two downloads
		// started in the same millisecond into one dir get the same name.
		HttpUtils httpUtils=new HttpUtils();
		//设置超时时间
		httpUtils.configTimeout(10*1000);
		httpUtils.configSoTimeout(10*1000);
		// autoResume false, autoRename true: the file is renamed to the name in the reply's
		// Content-Disposition header.
		httpUtils.download(url, dir + "download_" + System.currentTimeMillis(), false, true, callBack);
		LogUtil.i("phpurl", url);
	}
	
	
}
