/*
 * Reads a recording's file path, thumbnail paths and duration out of a returned Intent once, in
 * the constructor, and keeps them in final fields.
 */
package cn.melnotec.app.entiy;

import android.content.Intent;

/**
 * 录制视频页面返回的结果：从返回的 Intent 中读出视频文件路径、缩略图路径和时长。
 */
public class RecordResult {

    // 返回 Intent 中的键
    public static final String RESULT_PATH = "path";
    public static final String RESULT_THUMBNAIL = "thumbnail";
    public static final String RESULT_DURATION = "duration";

    private final String path;

    private final String[] thumbnail;

    private final long duration;

    /**
     * A null Intent throws here; a missing path or thumbnail key yields null and a missing
     * duration yields 0.
     */
    public RecordResult(Intent data) {
        path = data.getStringExtra(RESULT_PATH);
        thumbnail = data.getStringArrayExtra(RESULT_THUMBNAIL);
        duration = data.getLongExtra(RESULT_DURATION, 0);
    }

    public String getPath() {
        return path;
    }

    public String[] getThumbnail() {
        return thumbnail;
    }

    public long getDuration() {
        return duration;
    }
}
