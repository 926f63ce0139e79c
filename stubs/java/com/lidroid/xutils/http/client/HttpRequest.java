/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.http.client.HttpRequest), not served by Maven Central.
 * Only the HttpMethod enum is used.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    private HttpRequest() {
    }

    public enum HttpMethod {
        /**
         * Only GET and POST of xUtils 2's methods.
         */
        GET, POST
    }
}
