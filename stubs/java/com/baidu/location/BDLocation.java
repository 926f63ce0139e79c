/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocation (location: plain stand-in).
 * A plain holder of one location result. A new BDLocation is a failed fix, as the SDK reports one:
 * loc type TypeCriteriaException (62), latitude and longitude Double.MIN_VALUE, no address.
 */
package com.baidu.location;

public class BDLocation {

    public static final int TypeGpsLocation = 61;
    /** no fix: nothing to locate by (no permission, no GPS, no network) */
    public static final int TypeCriteriaException = 62;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;

    private int locType = TypeCriteriaException;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    /**
     * Radius, speed, satellite count, time and city have no setters here. They stay 0 or null even
     * for a location set by a test, whereas the SDK fills them in from a real fix.
     */
    private float radius;
    private float speed;
    private int satelliteNumber;
    private String time;
    private String addrStr;
    private String city;

    public BDLocation() {
    }

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public float getRadius() {
        return radius;
    }

    public float getSpeed() {
        return speed;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }
}
