/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface), push: plain stand-in with no push server.
 * setAliasAndTags reports success (0) to a given callback on the main thread; no push ever arrives.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Set;

public class JPushInterface {

    /**
     * Reports code 0 without contacting a server, unlike JPush, which registers remotely first.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags, final TagAliasCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
