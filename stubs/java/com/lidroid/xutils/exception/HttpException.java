/*
 * Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException), not served by Maven Central.
 * The failure handed to RequestCallBack.onFailure: an HTTP status outside 2xx, or an I/O error.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(int exceptionCode, String detailMessage) {
        super(detailMessage);
        this.exceptionCode = exceptionCode;
    }

    public HttpException(Throwable cause) {
        super(cause);
    }

    /** The HTTP status code, or 0 when no answer came. */
    public int getExceptionCode() {
        return exceptionCode;
    }
}
