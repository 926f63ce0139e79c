/*
 * Stand-in for codbking CalendarView (com.codbking.calendar, JitPack only, not on Maven Central): CalendarView. One month as a grid of 7 columns (Sunday first) and 6 rows of day cells, with the
 * trailing days of the month before and the leading days of the month after. A tapped cell becomes the selected one
 * and goes to the OnItemClickListener.
 */
package com.codbking.calendar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarView extends ViewGroup {

    public interface OnItemClickListener {
        void onItemClick(View view, int postion, CalendarBean bean);
    }

    private static final int COLUMNS = 7;
    private static final int ROWS = 6;

    private final List<CalendarBean> beans = new ArrayList<CalendarBean>();
    private OnItemClickListener onItemClickListener;
    private View selectedView;

    public CalendarView(Context context) {
        super(context);
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /** fills the grid with the days around the given month (moth 1-12) */
    void setMonth(int year, int moth, CaledarAdapter adapter) {
        beans.clear();
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, moth - 1, 1);
        int leading = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        c.add(Calendar.DAY_OF_MONTH, -leading);
        for (int i = 0; i < COLUMNS * ROWS; i++) {
            CalendarBean bean = new CalendarBean(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
            int diff = (bean.year - year) * 12 + (bean.moth - moth);
            bean.mothFlag = diff < 0 ? -1 : (diff > 0 ? 1 : 0);
            beans.add(bean);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        for (int i = 0; i < beans.size(); i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View v = adapter != null ? adapter.getView(old, this, beans.get(i)) : old;
            if (v == null) {
                continue;
            }
            if (v != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(v, Math.min(i, getChildCount()));
            }
            final int position = i;
            final View cell = v;
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectedView != null) {
                        selectedView.setSelected(false);
                    }
                    selectedView = cell;
                    cell.setSelected(true);
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(cell, position, beans.get(position));
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cellWidth = width / COLUMNS;
        int height = 0;
        for (int row = 0; row < ROWS; row++) {
            int rowHeight = 0;
            for (int col = 0; col < COLUMNS; col++) {
                int i = row * COLUMNS + col;
                if (i >= getChildCount()) {
                    break;
                }
                View child = getChildAt(i);
                LayoutParams lp = child.getLayoutParams();
                int hSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY);
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY), hSpec);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            height += rowHeight;
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (r - l) / COLUMNS;
        int top = 0;
        for (int row = 0; row < ROWS; row++) {
            int rowHeight = 0;
            for (int col = 0; col < COLUMNS; col++) {
                int i = row * COLUMNS + col;
                if (i >= getChildCount()) {
                    break;
                }
                View child = getChildAt(i);
                child.layout(col * cellWidth, top, col * cellWidth + child.getMeasuredWidth(), top + child.getMeasuredHeight());
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            }
            top += rowHeight;
        }
    }
}
