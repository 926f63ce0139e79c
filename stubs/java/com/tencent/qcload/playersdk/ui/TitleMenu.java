/*
 * Stand-in for the Tencent Cloud video player SDK's com.tencent.qcload.playersdk.ui.TitleMenu (not served by Maven Central): an icon for the player's title bar, plain data.
 */
package com.tencent.qcload.playersdk.ui;

public class TitleMenu {

    public int iconId;
    public PlayerActionInterface action;
}
