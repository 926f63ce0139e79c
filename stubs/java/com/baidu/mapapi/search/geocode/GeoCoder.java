/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.search.geocode.GeoCoder (map search: plain stand-in; there is no search server).
 * geocode() answers on the main thread with a GeoCodeResult whose error is RESULT_NOT_FOUND and location null,
 * unless a test has put the address in with putAddressForTests (then NO_ERROR and that point).
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GeoCoder {

    private static final Map<String, LatLng> sAddressesForTests = new ConcurrentHashMap<String, LatLng>();

    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    /** tests only: geocode() finds this address (as given to GeoCodeOption.address) at this point; null location removes it */
    public static void putAddressForTests(String address, LatLng location) {
        if (location == null) {
            sAddressesForTests.remove(address);
        } else {
            sAddressesForTests.put(address, location);
        }
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        if (destroyed || option == null) {
            return false;
        }
        final String address = option.address;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                OnGetGeoCoderResultListener l = listener;
                if (destroyed || l == null) {
                    return;
                }
                LatLng found = address != null ? sAddressesForTests.get(address) : null;
                GeoCodeResult result = found != null
                        ? new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR, found, address)
                        : new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, null);
                l.onGetGeoCodeResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }
}
