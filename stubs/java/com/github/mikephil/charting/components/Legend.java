/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, JitPack only, not on Maven Central): components.Legend. How the chart's legend (a colour square and the x label of each slice) is laid out.
 */
package com.github.mikephil.charting.components;

/**
 * Sizes are stored here exactly as given in dp, unlike MPAndroidChart, whose setters convert form
 * size, text size and entry spacing to pixels, and whose setTextSize also clamps the text size to
 * 6 to 24 dp.
 */
public class Legend {

    public enum LegendPosition {
        RIGHT_OF_CHART,
        RIGHT_OF_CHART_CENTER,
        BELOW_CHART_LEFT,
        BELOW_CHART_CENTER
    }

    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private float formSize = 8f;
    private float textSize = 10f;
    private float xEntrySpace = 6f;
    private float yEntrySpace = 0f;
    private boolean wordWrapEnabled;

    public LegendPosition getPosition() {
        return position;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public float getFormSize() {
        return formSize;
    }

    /** in dp */
    public void setFormSize(float size) {
        this.formSize = size;
    }

    public float getTextSize() {
        return textSize;
    }

    /** in dp */
    public void setTextSize(float size) {
        this.textSize = size;
    }

    public float getXEntrySpace() {
        return xEntrySpace;
    }

    public void setXEntrySpace(float space) {
        this.xEntrySpace = space;
    }

    public float getYEntrySpace() {
        return yEntrySpace;
    }

    public void setYEntrySpace(float space) {
        this.yEntrySpace = space;
    }

    public boolean isWordWrapEnabled() {
        return wordWrapEnabled;
    }

    public void setWordWrapEnabled(boolean enabled) {
        this.wordWrapEnabled = enabled;
    }
}
