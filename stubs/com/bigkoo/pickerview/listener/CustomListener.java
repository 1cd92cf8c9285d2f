/*
 * Stand-in for the Android-PickerView library (com.bigkoo.pickerview), written for this app from
 * its callers. Only the members the app uses are here.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    /** Gets the inflated custom layout, so the caller can bind its buttons. */
    void customLayout(View v);
}
