/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this app from
 * its callers. Only the members the app uses are here.
 *
 * A platform dialog at the bottom of the screen: the custom layout with a platform DatePicker
 * under it, limited to the range. returnData() hands the chosen date to the listener.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends Dialog {
    private final OnTimeSelectListener listener;
    private final LinearLayout content;
    private final DatePicker datePicker;
    private final boolean outSideCancelable;

    /** Built by TimePickerBuilder.build(); null date means today, null range ends mean unlimited. */
    public TimePickerView(Context context, OnTimeSelectListener listener, int layoutRes, CustomListener customListener,
                          Calendar date, Calendar startDate, Calendar endDate,
                          boolean cancelable, boolean outSideCancelable) {
        super(context);
        this.listener = listener;
        this.outSideCancelable = outSideCancelable;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xffffffff);
        View custom = null;
        if (layoutRes != 0) {
            custom = LayoutInflater.from(context).inflate(layoutRes, content, false);
            content.addView(custom);
        }
        datePicker = new DatePicker(context, null, 0, android.R.style.Widget_DatePicker);
        datePicker.setCalendarViewShown(false);
        datePicker.setSpinnersShown(true);
        if (startDate != null) datePicker.setMinDate(startDate.getTimeInMillis());
        if (endDate != null && (startDate == null || !endDate.before(startDate))) {
            datePicker.setMaxDate(endDate.getTimeInMillis());
        }
        content.addView(datePicker, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setDate(date != null ? date : Calendar.getInstance());

        setContentView(content);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Back key and outside taps are set apart: the platform ties outside taps to cancelable.
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);
        if (custom != null && customListener != null) customListener.customLayout(custom);
    }

    /** Moves the control to the date (kept inside the range). */
    public void setDate(Calendar date) {
        long millis = Math.max(datePicker.getMinDate(), Math.min(datePicker.getMaxDate(), date.getTimeInMillis()));
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
    }

    /** Hands the chosen date (local midnight) to the OnTimeSelectListener. */
    public void returnData() {
        if (listener == null) return;
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        listener.onTimeSelect(c.getTime(), content);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (outSideCancelable && isShowing() && isOutside(event)) {
            dismiss();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutside(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) return true;
        if (event.getAction() != MotionEvent.ACTION_DOWN || getWindow() == null) return false;
        View decor = getWindow().getDecorView();
        int slop = ViewConfiguration.get(getContext()).getScaledWindowTouchSlop();
        float x = event.getX();
        float y = event.getY();
        return x < -slop || y < -slop || x > decor.getWidth() + slop || y > decor.getHeight() + slop;
    }
}
