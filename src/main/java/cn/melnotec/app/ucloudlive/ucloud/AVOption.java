package cn.melnotec.app.ucloudlive.ucloud;

/**
 * 推流的参数。
 */
public class AVOption {
    /** 推流地址 rtmp://... */
    public String streamUrl;
    /** 比特率（kbps） */
    public int videoBitrate;
    /** 采集方向（0 横屏，1 竖屏） */
    public int videoCaptureOrientation;
    /** 编码方式（0 软编，1 硬编） */
    public int videoCodecType;
    /** 滤镜方式（0 无，1 GPU） */
    public int videoFilterMode;
    /** 每秒帧数 */
    public int videoFramerate;
    /** 采集分辨率，UVideoProfile.Resolution 的序号 */
    public int videoResolution;
}
