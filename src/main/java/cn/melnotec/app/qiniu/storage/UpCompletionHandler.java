/*
 * QiNiuUpload calls complete once per upload, passing the key the caller gave, not any key in the
 * server reply.
 */
package cn.melnotec.app.qiniu.storage;

import org.json.JSONObject;

import cn.melnotec.app.qiniu.http.ResponseInfo;

/**
 * 上传完成的回调，在主线程上调用。
 * 成功时 response 为上传服务器返回的 JSON（含 key、hash）；失败或取消时 response 为 null，原因在 info 里。
 */
public interface UpCompletionHandler {
    void complete(String key, ResponseInfo info, JSONObject response);
}
