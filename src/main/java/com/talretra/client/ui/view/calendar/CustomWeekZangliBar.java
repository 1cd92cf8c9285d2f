package com.talretra.client.ui.view.calendar;

import android.content.Context;
import android.widget.TextView;

import com.talretra.client.R;

/**
 * The week bar of the Tibetan calendar: in Tibetan mode the month view translates its texts and
 * this bar shows the Tibetan day names.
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
        onWeekStartChange(java.util.Calendar.SUNDAY);
    }

    @Override
    public void onWeekStartChange(int startDayOfWeek) {
        super.onWeekStartChange(startDayOfWeek);
        if (zangYuModel) {
            // Sunday first, as the calendar's weeks start
            String[] names = getResources().getStringArray(R.array.tibetan_week_string_array);
            for (int i = 0; i < getChildCount(); i++) {
                ((TextView) getChildAt(i)).setText(names[i]);
            }
        }
    }
}
