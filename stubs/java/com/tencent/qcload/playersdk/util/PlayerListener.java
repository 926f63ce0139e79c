/*
 * Stand-in for the Tencent Cloud video player SDK's com.tencent.qcload.playersdk.util.PlayerListener (not served by Maven Central).
 * onStateChanged gets one of VideoRootFrame's STATE_ codes.
 */
package com.tencent.qcload.playersdk.util;

public interface PlayerListener {

    void onStateChanged(int state);

    void onError(Exception e);
}
