/*
 * QiNiuUpload reports at most 0.95 while sending and 1.0 only after a 200 reply.
 */
package cn.melnotec.app.qiniu.storage;

/**
 * 上传进度的回调，在主线程上调用。percent 从 0 到 1，文件全部送出后报 1.0。
 */
public interface UpProgressHandler {
    void progress(String key, double percent);
}
