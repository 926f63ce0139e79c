/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.Polyline (maps: plain stand-in): a line through points.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class Polyline extends Overlay {

    List<LatLng> points;
    int color;
    int width;
}
