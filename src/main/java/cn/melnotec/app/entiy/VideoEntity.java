/*
 * Serializable type that holds no data beyond its fixed serialization version.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 视频列表中的一项。
 */
public class VideoEntity implements Serializable {

    private static final long serialVersionUID = 1L;
}
