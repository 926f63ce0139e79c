/*
 * Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone platform, not served by Maven Central. Never authorised (see Platform).
 */
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

    public static final String NAME = "QZone";

    public QZone(Context context) {
        super(context);
    }

    @Override
    public String getName() {
        return NAME;
    }
}
