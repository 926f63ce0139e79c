/*
 * Stand-in for codbking CalendarView (com.codbking.calendar, JitPack only, not on Maven Central): CaledarAdapter (the library's spelling). Makes the view of one day cell.
 */
package com.codbking.calendar;

import android.view.View;
import android.view.ViewGroup;

public interface CaledarAdapter {

    View getView(View convertView, ViewGroup parentView, CalendarBean bean);
}
