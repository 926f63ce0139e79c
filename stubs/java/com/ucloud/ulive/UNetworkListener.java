/*
 * Stand-in for the UCloud live streaming SDK's com.ucloud.ulive.UNetworkListener (live streaming needs UCloud's servers: plain stand-in).
 */
package com.ucloud.ulive;

public interface UNetworkListener {

    enum State {
        NETWORK_SPEED,
        PUBLISH_STREAMING_TIME,
        DISCONNECT,
        RECONNECT
    }

    void onNetworkStateChanged(State state, Object extra);
}
