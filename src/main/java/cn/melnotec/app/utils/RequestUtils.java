/*
 * Builds the base xUtils parameter object for HTTP requests; it starts empty, and callers add
 * every field themselves.
 */
package cn.melnotec.app.utils;

import com.lidroid.xutils.http.RequestParams;

/**
 * 请求参数工具
 */
public class RequestUtils {

    private RequestUtils() {
    }

    /**
     * The common parameters of every request: none. Each caller adds its own (ucode, fromapp,
     * phonemac, paging ...), so a request that adds nothing carries no user identity.
     */
    public static RequestParams getRequestParams() {
        return new RequestParams();
    }
}
