/*
 * Immutable set of per-upload settings read by QiNiuUpload; the getters supply defaults, so
 * callers need no null checks for the MIME type or cancellation.
 */
package cn.melnotec.app.qiniu.storage;

import java.util.Map;

/**
 * 一次上传的选项。
 */
public final class UploadOptions {
    /** 额外的表单参数（只取以 "x:" 开头的自定义变量），可为 null */
    final Map<String, String> params;
    /** 文件的 MIME 类型，null 时为 application/octet-stream */
    final String mimeType;
    /** 是否在表单中带上文件的 crc32 */
    final boolean checkCrc;
    /** 进度回调，可为 null */
    final UpProgressHandler progressHandler;
    /** 取消信号，可为 null */
    final UpCancellationSignal cancellationSignal;

    /**
     * The params map is stored by reference, so later changes to it are seen by an upload that has
     * not yet built its form.
     */
    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = params;
        this.mimeType = mimeType;
        this.checkCrc = checkCrc;
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public String getMimeType() {
        return mimeType == null ? "application/octet-stream" : mimeType;
    }

    public boolean isCheckCrc() {
        return checkCrc;
    }

    public UpProgressHandler getProgressHandler() {
        return progressHandler;
    }

    /**
     * Returns false when no signal was given; otherwise it asks the signal on every call, so the
     * answer can change during an upload.
     */
    public boolean isCancelled() {
        return cancellationSignal != null && cancellationSignal.isCancelled();
    }
}
