/*
 * Stand-in for codbking CalendarView (com.codbking.calendar, JitPack only, not on Maven Central): CalendarBean. One day cell: year, month (moth, 1-12), day, and mothFlag
 * (-1 a day of the month before, 0 of the month shown, 1 of the month after). Plain data.
 */
package com.codbking.calendar;

public class CalendarBean {

    public int year;
    public int moth;
    public int day;
    public int mothFlag;

    public CalendarBean(int year, int moth, int day) {
        this.year = year;
        this.moth = moth;
        this.day = day;
    }
}
