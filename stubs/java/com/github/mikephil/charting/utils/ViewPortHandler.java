/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, JitPack only, not on Maven Central): utils.ViewPortHandler. Holds the chart's drawing area.
 */
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {

    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }

    public void setChartDimens(float width, float height) {
        contentRect.set(0, 0, width, height);
    }
}
