/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.BDLocationListener (location: plain stand-in).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
