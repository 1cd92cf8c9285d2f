package com.talretra.client.ui.view.calendar;

import android.content.Context;

import com.talretra.client.R;

/**
 * The week bar of the Tibetan calendar. It holds the Tibetan mode flag, which the month view reads
 * to translate its texts.
 */
public class CustomWeekZangliBar extends CustomWeekBar {

    public static boolean zangYuModel;

    public CustomWeekZangliBar(Context context) {
        super(context);
        setId(R.id.ll_week);
    }

    public static boolean isTranslationEnabled() {
        return zangYuModel;
    }

    public void setZangYuModel(boolean zangYu) {
        zangYuModel = zangYu;
    }
}
