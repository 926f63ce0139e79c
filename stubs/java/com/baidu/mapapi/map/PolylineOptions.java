/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.PolylineOptions (maps: plain stand-in). The points are copied when the line is added.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> points;
    private int color = 0xff000000;
    private int width = 5;

    /**
     * Any list is taken here, even null or one with fewer than two points; the Baidu SDK throws an
     * IllegalArgumentException for fewer than two points.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    @Override
    Overlay newOverlay() {
        Polyline p = new Polyline();
        p.points = points != null ? new ArrayList<LatLng>(points) : new ArrayList<LatLng>();
        p.color = color;
        p.width = width;
        return p;
    }
}
