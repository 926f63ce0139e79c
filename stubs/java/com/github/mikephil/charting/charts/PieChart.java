/*
 * Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting, JitPack only, not on Maven Central): charts.PieChart.
 * A View that draws its PieData plainly: the slices clockwise from the rotation angle, each slice's value label
 * (through the data set's ValueFormatter; the value is the slice's percent of the total when percent values are on),
 * an optional hole, the description, and the legend (colour square and x label per slice). animateXY draws at once.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class PieChart extends View {

    private final Legend legend = new Legend();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private String description = "Description";
    private boolean usePercentValues;
    private boolean holeColorTransparent;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean drawSliceText = true;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDescription(String description) {
        this.description = description;
        invalidate();
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
        invalidate();
    }

    public void setHoleColorTransparent(boolean enabled) {
        this.holeColorTransparent = enabled;
        invalidate();
    }

    /** in percent of the pie's radius */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
        invalidate();
    }

    /** in percent of the pie's radius */
    public void setTransparentCircleRadius(float percent) {
        // Stored but never drawn in this stub; MPAndroidChart paints a half-transparent ring from
        // the hole's edge out to this radius.
        this.transparentCircleRadius = percent;
        invalidate();
    }

    /** where the first slice starts, in degrees clockwise from 3 o'clock */
    public void setRotationAngle(float angle) {
        this.rotationAngle = angle;
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        // The flag is only stored here: this stub handles no touches, so the pie never turns under
        // a finger and a tapped slice is never highlighted, unlike MPAndroidChart, which does both
        // by default.
        this.rotationEnabled = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        this.drawSliceText = enabled;
        invalidate();
    }

    /** no animation here: the chart is drawn whole at once */
    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    private float dp(float v) {
        return v * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getDataSet() == null) {
            return;
        }
        PieDataSet set = data.getDataSet();
        List<Entry> entries = set.getYVals();
        List<String> xVals = data.getXVals();
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Only the two right-of-chart positions are told apart; every other Legend position, such
        // as LEFT_OF_CHART or BELOW_CHART_CENTER, gives the same stack at the bottom left, whereas
        // MPAndroidChart puts the legend where its position says and lays below-chart entries out
        // in a row.
        boolean legendRight = legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART
                || legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
        float pieWidth = legendRight ? w * 0.55f : w;
        float pieHeight = legendRight ? h : h * 0.75f;
        float radius = Math.min(pieWidth, pieHeight) / 2f - dp(4);
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + pieWidth / 2f;
        float cy = getPaddingTop() + pieHeight / 2f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        float sum = set.getYValueSum();
        float angle = rotationAngle;
        ValueFormatter formatter = set.getValueFormatter();
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < entries.size(); i++) {
            Entry e = entries.get(i);
            float sweep = sum == 0 ? 0 : 360f * e.getVal() / sum;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);

            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float labelRadius = holeRadius > 0 ? radius * (1 + holeRadius / 100f) / 2f : radius * 0.6f;
                float lx = cx + (float) (Math.cos(mid) * labelRadius);
                float ly = cy + (float) (Math.sin(mid) * labelRadius);
                float value = usePercentValues ? (sum == 0 ? 0 : e.getVal() / sum * 100f) : e.getVal();
                String label = formatter != null ? formatter.getFormattedValue(value, e, 0, viewPortHandler) : String.valueOf(value);
                textPaint.setColor(set.getValueTextColor());
                textPaint.setTextSize(dp(set.getValueTextSize()));
                canvas.drawText(label, lx, ly, textPaint);
                if (drawSliceText && xVals != null && e.getXIndex() < xVals.size()) {
                    canvas.drawText(xVals.get(e.getXIndex()), lx, ly + textPaint.getTextSize(), textPaint);
                }
            }
            angle += sweep;
        }

        if (holeRadius > 0 && !holeColorTransparent) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }

        if (description != null && description.length() > 0) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(9));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight() - dp(2), getHeight() - getPaddingBottom() - dp(2), textPaint);
        }

        drawLegend(canvas, set, entries, xVals, legendRight, pieWidth, w, h);
    }

    private void drawLegend(Canvas canvas, PieDataSet set, List<Entry> entries, List<String> xVals,
                            boolean legendRight, float pieWidth, float w, float h) {
        if (xVals == null) {
            return;
        }
        float form = dp(legend.getFormSize());
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(legend.getTextSize()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float left = getPaddingLeft() + (legendRight ? pieWidth : 0) + dp(legend.getXEntrySpace());
        int textWidth = (int) Math.max(1, getPaddingLeft() + w - left - form - dp(legend.getXEntrySpace()));
        float gap = dp(legend.getYEntrySpace());

        StaticLayout[] layouts = new StaticLayout[entries.size()];
        float total = 0;
        for (int i = 0; i < entries.size(); i++) {
            int x = entries.get(i).getXIndex();
            String label = x < xVals.size() ? xVals.get(x) : "";
            int width = legend.isWordWrapEnabled() ? textWidth : (int) Math.max(1, textPaint.measureText(label));
            layouts[i] = new StaticLayout(label, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
            total += Math.max(form, layouts[i].getHeight()) + (i > 0 ? gap : 0);
        }
        float top = legendRight && legend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER
                ? getPaddingTop() + (h - total) / 2f
                : legendRight ? getPaddingTop() : getPaddingTop() + h * 0.75f;
        for (int i = 0; i < entries.size(); i++) {
            float rowHeight = Math.max(form, layouts[i].getHeight());
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getColor(i));
            float formTop = top + (rowHeight - form) / 2f;
            canvas.drawRect(left, formTop, left + form, formTop + form, paint);
            canvas.save();
            canvas.translate(left + form + dp(legend.getXEntrySpace()), top + (rowHeight - layouts[i].getHeight()) / 2f);
            layouts[i].draw(canvas);
            canvas.restore();
            top += rowHeight + gap;
        }
    }
}
