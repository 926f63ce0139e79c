/*
 * Stand-in for ShareSDK OnekeyShare's cn.sharesdk.onekeyshare.OnekeyShareTheme, not served by Maven Central.
 */
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC,
    SKYBLUE
}
