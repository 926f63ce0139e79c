/*
 * Stand-in for Umeng update's com.umeng.update.UmengUpdateAgent (discontinued SDK; there is no update server).
 * Every check finds no update: the listener set at the time the answer arrives gets status 1 (no update),
 * posted to the main thread like the SDK's asynchronous answer (callers set the listener just after the check).
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** status codes passed to UmengUpdateListener */
    private static final int STATUS_NO_UPDATE = 1;

    private static volatile UmengUpdateListener sListener;
    private static volatile boolean sAutoPopup = true;

    public static void setUpdateAutoPopup(boolean autoPopup) {
        sAutoPopup = autoPopup;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    public static void silentUpdate(Context context) {
        check();
    }

    public static void forceUpdate(Context context) {
        check();
    }

    /** shows the dialog for an update that was found; no update is ever found here, so there is nothing to show */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    private static void check() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UmengUpdateListener l = sListener;
                if (l != null) {
                    l.onUpdateReturned(STATUS_NO_UPDATE, new UpdateResponse());
                }
            }
        });
    }
}
