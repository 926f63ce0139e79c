/*
 * Stand-in for the Tencent Cloud video player SDK's com.tencent.qcload.playersdk.ui.PlayerActionInterface (not served by Maven Central).
 */
package com.tencent.qcload.playersdk.ui;

public interface PlayerActionInterface {

    void action();
}
