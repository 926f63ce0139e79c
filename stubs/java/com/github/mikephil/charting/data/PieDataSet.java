/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, JitPack only, not on Maven Central): data.PieDataSet. The slices of a pie with their colours and value-label style, plain data.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public class PieDataSet {

    private final List<Entry> yVals;
    private List<Integer> colors = new ArrayList<Integer>();
    private float selectionShift = 18f;
    private ValueFormatter valueFormatter;
    private float valueTextSize = 13f;
    private int valueTextColor = Color.BLACK;

    /**
     * The label argument is dropped in this stub, unlike MPAndroidChart, which keeps it as the
     * data set's label.
     */
    public PieDataSet(List<Entry> yVals, String label) {
        this.yVals = yVals != null ? yVals : new ArrayList<Entry>();
        colors.add(Color.rgb(140, 234, 255));
    }

    public List<Entry> getYVals() {
        return yVals;
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /** the colour of slice i (colours repeat when there are fewer than slices) */
    public int getColor(int i) {
        return colors.get(i % colors.size());
    }

    /**
     * The shift is stored as given in dp, unlike MPAndroidChart, which converts the selection
     * shift and the value text size to pixels.
     */
    public void setSelectionShift(float shift) {
        this.selectionShift = shift;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    /** in dp */
    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }

    public void setValueTextColor(int color) {
        this.valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public float getYValueSum() {
        float sum = 0;
        for (Entry e : yVals) {
            sum += e.getVal();
        }
        return sum;
    }
}
