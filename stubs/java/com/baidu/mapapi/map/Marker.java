/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Marker (maps: plain stand-in): an icon at a point.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

    LatLng position;
    BitmapDescriptor icon;

    public LatLng getPosition() {
        return position;
    }
}
