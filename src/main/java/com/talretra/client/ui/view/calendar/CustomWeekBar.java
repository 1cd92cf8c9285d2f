/*
 * Shows the weekday header above the calendar as one TextView per day, inflated from
 * custom_week_bar, and marks the column of the selected date. onWeekStartChange relabels each
 * child from the week-name string array for the chosen first day of the week. onDateSelected moves
 * the selected state from the previous column to the new one.
 */
package com.talretra.client.ui.view.calendar;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.util.DensityUtils;

import com.haibin.calendarview.WeekBar;
import com.talretra.client.R;

import java.util.Calendar;

public class CustomWeekBar extends WeekBar {
    private int selectedIndex;

    public CustomWeekBar(Context context) {
        super(context);
        // Inflated into this bar, so the layout's views become the children that onDateSelected()
        // and onWeekStartChange() index; each one must be a TextView.
        LayoutInflater.from(context).inflate(R.layout.custom_week_bar, this, true);
        setBackgroundColor(0xffffffff);
        setGravity(Gravity.BOTTOM);
        setPadding(DensityUtils.INSTANCE.dpToPx(10, context), 0, DensityUtils.INSTANCE.dpToPx(10, context), 0);
    }

    /**
     * With a Monday start, child 0 reads datas[1] and child 6 wraps to datas[0]; with any other
     * non-Sunday start, child 0 reads datas[6] and child 3 reads datas[2].
     */
    private String getWeekName(int index, int startDayOfWeek) {
        String[] datas = getContext().getResources().getStringArray(R.array.chinese_week_string_array);
        if (startDayOfWeek == Calendar.SUNDAY) {
            //从0开始 周日才是一周的第一天
            return datas[index];
        }
        else if (startDayOfWeek == Calendar.MONDAY) {
            if (index == 6) {
                return datas[0];
            } else {
                return datas[index + 1];
            }
        } else {
            if (index == 0) {
                return datas[6];
            } else {
                return datas[index - 1];
            }

        }
    }

    @Override
    public void onDateSelected(com.haibin.calendarview.Calendar calendar, int minSelectWeek, boolean inside) {
        // selectedIndex starts at 0, so the first call clears child 0 before it marks the new
        // column.
        View tvDay = getChildAt(selectedIndex);
        tvDay.setSelected(false);
        int index = getViewIndexByCalendar(calendar, minSelectWeek);
        tvDay = getChildAt(index);
        tvDay.setSelected(true);
        this.selectedIndex = index;
    }

    @Override
    public void onWeekStartChange(int startDayOfWeek) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView textView = (TextView) getChildAt(i);
            textView.setText(getWeekName(i, startDayOfWeek));
        }
    }
}
