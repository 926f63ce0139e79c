/*
 * Stand-in for the Tencent Cloud video player SDK's com.tencent.qcload.playersdk.ui.UiChangeInterface (not served by Maven Central).
 * OnChange runs when the full-screen button is tapped, while VideoRootFrame.isFullScreen() still tells the mode being left.
 */
package com.tencent.qcload.playersdk.ui;

public interface UiChangeInterface {

    void OnChange();
}
