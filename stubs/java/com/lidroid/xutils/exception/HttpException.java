/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), not served by Maven Central.
 * The failure handed to RequestCallBack.onFailure: an HTTP status outside 2xx, or an I/O error.
 */
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils 2, carries no exception code (getExceptionCode).
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage) {
        super(detailMessage);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
