/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo), not served by Maven Central.
 * The answer handed to RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

/**
 * Unlike xUtils 2, gives no reply headers, content type or length.
 */
public final class ResponseInfo<T> {

    /** The reply body (String), or the downloaded file (File). */
    public final T result;

    public final int statusCode;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
