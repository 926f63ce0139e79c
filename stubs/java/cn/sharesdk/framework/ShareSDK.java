/*
 * Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK, MobTech), not served by Maven Central.
 * Share and sign-in never authorise here: every Platform it hands out reports onError to its listener.
 * One Platform object per name, so state set on it (listener, removed account) is kept.
 */
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {

    private static Context sContext;
    private static final Map<String, Platform> sPlatforms = new HashMap<String, Platform>();

    public static synchronized void initSDK(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Platform getPlatform(String name) {
        return getPlatform(sContext, name);
    }

    public static synchronized Platform getPlatform(Context context, String name) {
        if (sContext == null && context != null) {
            initSDK(context);
        }
        Platform p = sPlatforms.get(name);
        if (p == null) {
            p = newPlatform(sContext, name);
            if (p == null) {
                return null;
            }
            sPlatforms.put(name, p);
        }
        return p;
    }

    private static Platform newPlatform(Context context, String name) {
        if (Wechat.NAME.equals(name)) return new Wechat(context);
        if (WechatMoments.NAME.equals(name)) return new WechatMoments(context);
        if (QQ.NAME.equals(name)) return new QQ(context);
        if (QZone.NAME.equals(name)) return new QZone(context);
        if (SinaWeibo.NAME.equals(name)) return new SinaWeibo(context);
        // Any other name gives null here, while ShareSDK supports many more platforms.
        return null;
    }
}
