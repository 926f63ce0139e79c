/*
 * Stand-in for the Baidu Location SDK's com.baidu.location.LocationClient (location: plain stand-in).
 * There is no location source here: each start() and each requestLocation() on a started client reports one
 * result to the registered listeners on the main thread, and that result is a failed fix (see BDLocation)
 * unless a test has set one with setLocationForTests. Results are not repeated every scan span.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static volatile BDLocation sLocationForTests;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    /** tests only: the location every client reports from now on; null restores "no fix" */
    public static void setLocationForTests(BDLocation location) {
        sLocationForTests = location;
    }

    /**
     * The option is kept but never read. Scan span, GPS, coordinate type and address switches do
     * not change what is reported, unlike the SDK, where they shape each fix.
     */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        report();
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    /** asks for one more result; 0 when asked, 1 when the client is not started */
    public int requestLocation() {
        if (!started) {
            return 1;
        }
        report();
        return 0;
    }

    private void report() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation location = sLocationForTests;
                if (location == null) {
                    location = new BDLocation();
                }
                List<BDLocationListener> copy;
                synchronized (listeners) {
                    copy = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener l : copy) {
                    l.onReceiveLocation(location);
                }
            }
        });
    }
}
