/*
 * Stand-in for the haibin CalendarView library (com.haibin.calendarview), written for this app
 * from its callers. Only the members the app uses are here.
 *
 * The row of weekday labels above the month pages. Subclasses add their own label views;
 * CalendarView tells the bar the week start once it is attached and the day on each selection.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.widget.LinearLayout;

public class WeekBar extends LinearLayout {

    public WeekBar(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    /** A day was selected; weekStart is java.util.Calendar.SUNDAY, MONDAY or SATURDAY. */
    protected void onDateSelected(Calendar calendar, int weekStart, boolean isClick) {
    }

    /** The first day of the week changed (java.util.Calendar.SUNDAY, MONDAY or SATURDAY). */
    protected void onWeekStartChange(int weekStart) {
    }

    /** The label position (0-6) of the calendar's weekday in a week starting on weekStart. */
    protected int getViewIndexByCalendar(Calendar calendar, int weekStart) {
        // calendar.getWeek() is 0 for Sunday; weekStart - 1 is the same scale.
        return (calendar.getWeek() - (weekStart - 1) + 7) % 7;
    }
}
