/*
 * Immutable result of one upload attempt: statusCode is the HTTP code, or one of the negative
 * constants for outcomes decided on the device.
 */
package cn.melnotec.app.qiniu.http;

/**
 * 一次上传请求的结果：HTTP 状态码、出错信息和服务器返回的原文。
 */
public final class ResponseInfo {
    /** 上传被 UpCancellationSignal 取消 */
    public static final int Cancelled = -2;
    /** 网络出错（连不上、读写失败） */
    public static final int NetworkError = -1;
    /** 要上传的文件读不到 */
    public static final int FileError = -3;

    public final int statusCode;
    public final String error;
    public final String body;
    public final String host;

    public ResponseInfo(int statusCode, String error, String body, String host) {
        this.statusCode = statusCode;
        this.error = error;
        this.body = body;
        this.host = host;
    }

    @Override
    public String toString() {
        // toString omits body; read the body field for the full server reply.
        return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + ", host:" + host + "}";
    }
}
