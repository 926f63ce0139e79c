/*
 * Holds one run as six strings: two URL fields, a description, and distance, speed and time, each
 * passed through unchanged.
 */
package cn.melnotec.app.entiy;

import java.io.Serializable;

/**
 * 跑步记录：距离、速度、时间和地图。
 */
public class RunningEntitiy implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Two separate URL fields; neither falls back to the other when null.
     */
    private String baiduMapUrl;
    private String describle;
    /**
     * Distance, speed and time are text; nothing here checks that speed matches distance over
     * time, so the three can disagree.
     */
    private String distance;
    private String localUrl;
    private String speed;
    private String time;

    public String getBaiduMapUrl() {
        return baiduMapUrl;
    }

    public void setBaiduMapUrl(String baiduMapUrl) {
        this.baiduMapUrl = baiduMapUrl;
    }

    public String getDescrible() {
        return describle;
    }

    public void setDescrible(String describle) {
        this.describle = describle;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
