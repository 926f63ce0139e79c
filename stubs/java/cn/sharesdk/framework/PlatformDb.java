/*
 * Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb (the stored account of a platform), not served by Maven Central.
 * Nothing is ever authorised here, so the account stays empty.
 */
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;
    private String userName;
    private String userIcon;

    /**
     * Always null here, unlike ShareSDK after a sign-in.
     */
    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public void removeAccount() {
        userId = null;
        userName = null;
        userIcon = null;
    }
}
