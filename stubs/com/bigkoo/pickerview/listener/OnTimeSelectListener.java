/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this app from
 * its callers. Only the members the app uses are here.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    /** The chosen date (local midnight); v is the picker's content view. */
    void onTimeSelect(Date date, View v);
}
