/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, JitPack only, not on Maven Central): utils.ViewPortHandler.
 * The chart hands one to its ValueFormatter; nothing here reads the chart's drawing area from it.
 */
package com.github.mikephil.charting.utils;

/**
 * This class is empty in this stub, unlike MPAndroidChart's, which holds the chart's content
 * rectangle and its matrices.
 */
public class ViewPortHandler {
}
