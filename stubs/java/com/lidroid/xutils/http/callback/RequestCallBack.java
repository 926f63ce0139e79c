/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.callback.RequestCallBack), not served by Maven Central.
 * HttpUtils calls these on the Android main thread: onStart before the request, onLoading with the bytes
 * sent (isUploading true) or received (false), then onSuccess or onFailure.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Lacks xUtils 2's onCancelled and its rate and user-tag members.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
