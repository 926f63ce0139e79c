/*
 * QiNiuUpload polls it through UploadOptions before the request and before each chunk.
 */
package cn.melnotec.app.qiniu.storage;

/**
 * 上传过程中不断询问是否取消；返回 true 时上传停止，以取消结果回调。
 */
public interface UpCancellationSignal {
    boolean isCancelled();
}
