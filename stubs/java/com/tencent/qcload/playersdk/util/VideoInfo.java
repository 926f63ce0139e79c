/*
 * Stand-in for the Tencent Cloud video player SDK's com.tencent.qcload.playersdk.util.VideoInfo (not served by Maven Central): one source of a video, plain data.
 */
package com.tencent.qcload.playersdk.util;

public class VideoInfo {

    public enum VideoType {
        MP4,
        HLS,
        FLV
    }

    public VideoType type;
    public String url;
    /** the label of this source, e.g. its quality */
    public String description;
}
