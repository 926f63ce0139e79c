/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.BaiduMap (maps: plain stand-in): the map behind a MapView.
 * Keeps the overlays added to it (clear() and Overlay.remove() take them off), the map status (centre, zoom),
 * the user's location, the shown info window and the switches it is given; its MapView draws them plainly.
 * No tiles: there is no map server.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    /**
     * The traffic and heat map switches are only stored and nothing draws them. The SDK shows
     * these as layers on its map tiles.
     */
    private boolean trafficEnabled;
    private boolean heatMapEnabled;
    private InfoWindow infoWindow;
    private OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.newOverlay();
        overlay.map = this;
        synchronized (overlays) {
            overlays.add(overlay);
        }
        view.postInvalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        synchronized (overlays) {
            overlays.remove(overlay);
        }
        overlay.map = null;
        view.postInvalidate();
    }

    /** takes every overlay and the info window off the map */
    public void clear() {
        synchronized (overlays) {
            for (Overlay o : overlays) {
                o.map = null;
            }
            overlays.clear();
        }
        hideInfoWindow();
        view.postInvalidate();
    }

    /** the overlays on the map, lowest zIndex first */
    public List<Overlay> getOverlays() {
        List<Overlay> copy;
        synchronized (overlays) {
            copy = new ArrayList<Overlay>(overlays);
        }
        java.util.Collections.sort(copy, new java.util.Comparator<Overlay>() {
            @Override
            public int compare(Overlay a, Overlay b) {
                return a.zIndex < b.zIndex ? -1 : (a.zIndex == b.zIndex ? 0 : 1);
            }
        });
        return copy;
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        status = update.applyTo(status);
        view.postInvalidate();
        view.postRequestLayout();
    }

    /** no animation here: the status changes at once */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.postInvalidate();
    }

    boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.postInvalidate();
    }

    MyLocationData getLocationData() {
        return myLocationData;
    }

    public void setTrafficEnabled(boolean enabled) {
        trafficEnabled = enabled;
    }

    public void setBaiduHeatMapEnabled(boolean enabled) {
        heatMapEnabled = enabled;
    }

    /** shows the window's view over the map; one window at a time */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        view.showInfoWindow(window);
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            view.hideInfoWindow(infoWindow);
            infoWindow = null;
        }
    }

    InfoWindow getInfoWindow() {
        return infoWindow;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    /** draws the map view as it is into a bitmap, handed to the callback on the main thread */
    public void snapshot(final SnapshotReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(view.drawToBitmap());
            }
        });
    }
}
