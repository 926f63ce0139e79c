/*
 * Holds upload helpers. getImageSign sends a GET for an image upload token and routes the reply to
 * the caller's Handler, tagged with the given clientId. The two nested classes are upload
 * callbacks: one never cancels, and the other logs progress.
 */
package cn.melnotec.app.traindd2.activity;

import android.os.Handler;

import cn.melnotec.app.qiniu.storage.UpCancellationSignal;
import cn.melnotec.app.qiniu.storage.UpProgressHandler;
import cn.melnotec.app.utils.LogUtil;
import cn.melnotec.app.utils.MyHttpRequestCallBack;
import cn.melnotec.app.utils.RequestUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;

public class CreatTockenUrl {

    /**
     * The Handler argument is not stored; only the static members do work.
     */
    public CreatTockenUrl(Handler handler) {
        super();
    }

    // 获取token
    public static void getImageSign(Handler hadler, int clientId) {
        HttpUtils http = new HttpUtils();
        RequestParams params = RequestUtils.getRequestParams();
        String url = "http://upload.example/token/qn_image_upload.do";
        http.send(HttpRequest.HttpMethod.GET, url, params, new MyHttpRequestCallBack(hadler, clientId));
    }

    public static class MyUpCancellationSignal implements UpCancellationSignal {
        @Override
        public boolean isCancelled() {
            // Always returns false, so an upload using this signal is never cancelled through it.
            return false;
        }
    }

    public static class MyprogressHandler implements UpProgressHandler {
        @Override
        public void progress(String key, double percent) {
            // Logs each percent value under the "progress" tag.
            LogUtil.i("progress", "progress:" + percent);
        }
    }
}
