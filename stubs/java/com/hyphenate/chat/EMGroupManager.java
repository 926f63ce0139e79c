/*
 * Stand-in for the Hyphenate (Easemob) chat SDK's com.hyphenate.chat.EMGroupManager (plain stand-in). No groups are stored on the device.
 */
package com.hyphenate.chat;

public class EMGroupManager {

    EMGroupManager() {
    }

    public void loadAllGroups() {
    }
}
