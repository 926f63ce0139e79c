/*
 * Stand-in for ShareSDK OnekeyShare's cn.sharesdk.onekeyshare.ShareContentCustomizeCallback, not served by Maven Central.
 * Called with the picked platform and its params before the share is handed to the platform.
 */
package cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

public interface ShareContentCustomizeCallback {

    void onShare(Platform platform, Platform.ShareParams paramsToShare);
}
