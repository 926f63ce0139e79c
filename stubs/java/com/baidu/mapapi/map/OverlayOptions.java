/*
 * Stand-in for the Baidu Map SDK's com.baidu.mapapi.map.OverlayOptions (maps: plain stand-in): what to add to a map.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay newOverlay();
}
