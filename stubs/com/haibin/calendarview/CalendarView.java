/*
 * Stand-in for the haibin CalendarView library (com.haibin.calendarview), written for this app
 * from its callers. Only the members the app uses are here.
 *
 * A vertical layout holding the week bar (class named by the layout attribute week_bar_view) and
 * a ViewPager of month pages (class named by month_view), months MIN_YEAR-01 to MAX_YEAR-12. Each
 * page is tagged with its pager position. Optional layout attributes: week_bar_height and
 * calendar_height (one row; dimensions) and the colours in COLOR_ATTRS.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CalendarView extends LinearLayout {

    public interface OnCalendarSelectListener {
        /** A day outside the calendar's range was tapped or asked for. */
        void onCalendarOutOfRange(Calendar calendar);

        /** A day was selected, by a tap (isClick true) or by the program or a page swipe. */
        void onCalendarSelect(Calendar calendar, boolean isClick);
    }

    private static final String NS = "http://schemas.android.com/apk/res-auto";
    static final int MIN_YEAR = 1970;
    static final int MAX_YEAR = 2070;
    /** Colour attributes, in the order MonthView applies them to its paints. */
    static final String[] COLOR_ATTRS = {"current_month_text_color", "other_month_text_color",
            "current_month_lunar_text_color", "selected_lunar_text_color",
            "other_month_lunar_text_color", "scheme_lunar_text_color", "selected_theme_color",
            "scheme_text_color", "selected_text_color", "current_day_text_color",
            "current_day_lunar_text_color"};

    private final int mWeekStart = java.util.Calendar.SUNDAY;
    private final WeekBar mWeekBar;
    private final ViewPager mMonthPager;
    private final Class<?> mMonthViewClass;
    private final Integer[] mColors = new Integer[COLOR_ATTRS.length];
    private Calendar mSelected = Calendar.today();
    private OnCalendarSelectListener mListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        String weekBarName = attrValue(attrs, "week_bar_view");
        String monthViewName = attrValue(attrs, "month_view");
        if (monthViewName == null) {
            throw new IllegalStateException("CalendarView needs the month_view attribute (a MonthView subclass)");
        }
        mMonthViewClass = loadClass(context, monthViewName);
        for (int i = 0; i < COLOR_ATTRS.length; i++) mColors[i] = colorAttr(context, attrs, COLOR_ATTRS[i]);

        mWeekBar = weekBarName == null ? new WeekBar(context)
                : (WeekBar) newView(loadClass(context, weekBarName), context);
        addView(mWeekBar, new LayoutParams(LayoutParams.MATCH_PARENT, dimenAttr(context, attrs, "week_bar_height", 40)));

        mMonthPager = new ViewPager(context);
        mMonthPager.setId(View.generateViewId());
        mMonthPager.setAdapter(new MonthAdapter());
        addView(mMonthPager, new LayoutParams(LayoutParams.MATCH_PARENT, 6 * dimenAttr(context, attrs, "calendar_height", 56)));
        mMonthPager.setCurrentItem(pageOf(mSelected), false);
        mMonthPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onMonthShown(position);
            }
        });

        mWeekBar.onWeekStartChange(mWeekStart);
        mWeekBar.onDateSelected(mSelected, mWeekStart, false);
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        mListener = listener;
    }

    public Calendar getSelectedCalendar() {
        return mSelected;
    }

    public ViewPager getMonthViewPager() {
        return mMonthPager;
    }

    /** Selects today and shows its month. */
    public void scrollToCurrent() {
        select(Calendar.today(), false, false);
    }

    /** Selects the day (month 1-12) and shows its month; a day out of range fires onCalendarOutOfRange. */
    public void scrollToCalendar(int year, int month, int day, boolean smoothScroll) {
        Calendar calendar = Calendar.of(year, month, day);
        boolean valid = calendar.getYear() == year && calendar.getMonth() == month && calendar.getDay() == day;
        if (!valid || !inRange(calendar)) {
            if (mListener != null) mListener.onCalendarOutOfRange(calendar);
            return;
        }
        select(calendar, false, smoothScroll);
    }

    int getWeekStart() {
        return mWeekStart;
    }

    /** A tap on a day cell of a month page. */
    void onDayClicked(Calendar cell) {
        Calendar calendar = Calendar.of(cell.getYear(), cell.getMonth(), cell.getDay());
        if (!inRange(calendar)) {
            if (mListener != null) mListener.onCalendarOutOfRange(calendar);
            return;
        }
        select(calendar, true, true);
    }

    private void select(Calendar calendar, boolean isClick, boolean smoothScroll) {
        // Set before moving the pager, so the page change it causes keeps this selection.
        mSelected = calendar;
        mWeekBar.onDateSelected(calendar, mWeekStart, isClick);
        int page = pageOf(calendar);
        if (mMonthPager.getCurrentItem() != page) mMonthPager.setCurrentItem(page, smoothScroll);
        invalidatePages();
        if (mListener != null) mListener.onCalendarSelect(calendar, isClick);
    }

    /** A swipe to another month selects today there, or else the month's first day. */
    private void onMonthShown(int position) {
        int index = MIN_YEAR * 12 + position;
        if (mSelected.monthIndex() == index) return;
        Calendar today = Calendar.today();
        select(today.monthIndex() == index ? today : Calendar.of(index / 12, index % 12 + 1, 1), false, false);
    }

    private void invalidatePages() {
        for (int i = 0; i < mMonthPager.getChildCount(); i++) mMonthPager.getChildAt(i).invalidate();
    }

    private static boolean inRange(Calendar calendar) {
        return calendar.getYear() >= MIN_YEAR && calendar.getYear() <= MAX_YEAR;
    }

    private static int pageOf(Calendar calendar) {
        return calendar.monthIndex() - MIN_YEAR * 12;
    }

    private final class MonthAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return (MAX_YEAR - MIN_YEAR + 1) * 12;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            MonthView view = (MonthView) newView(mMonthViewClass, getContext());
            int index = MIN_YEAR * 12 + position;
            view.setup(CalendarView.this, index / 12, index % 12 + 1, mColors);
            view.setTag(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    // ---- layout attributes, read without the app's R class ----

    private static Class<?> loadClass(Context context, String name) {
        String fullName = name.startsWith(".") ? context.getPackageName() + name : name;
        try {
            return context.getClassLoader().loadClass(fullName);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("CalendarView: no class " + fullName, e);
        }
    }

    private static View newView(Class<?> type, Context context) {
        try {
            return (View) type.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("CalendarView: cannot construct " + type.getName() + "(Context)", e);
        }
    }

    private static String attrValue(AttributeSet attrs, String name) {
        if (attrs == null) return null;
        String value = attrs.getAttributeValue(NS, name);
        if (value != null) return value;
        // Some tools write app attributes under the package's own namespace: match by name.
        for (int i = 0; i < attrs.getAttributeCount(); i++) {
            if (name.equals(attrs.getAttributeName(i))) return attrs.getAttributeValue(i);
        }
        return null;
    }

    /** The resource id of an "@..." value (compiled as "@123" or written as "@type/name"), else 0. */
    private static int reference(Context context, String value) {
        if (!value.startsWith("@")) return 0;
        String ref = value.substring(1);
        try {
            return Integer.parseInt(ref);
        } catch (NumberFormatException e) {
            return context.getResources().getIdentifier(ref, null, context.getPackageName());
        }
    }

    private static Integer colorAttr(Context context, AttributeSet attrs, String name) {
        String value = attrValue(attrs, name);
        if (value == null) return null;
        int ref = reference(context, value);
        try {
            return ref != 0 ? context.getResources().getColor(ref, context.getTheme()) : Color.parseColor(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int dimenAttr(Context context, AttributeSet attrs, String name, int defaultDp) {
        String value = attrValue(attrs, name);
        if (value != null) {
            int ref = reference(context, value);
            if (ref != 0) return context.getResources().getDimensionPixelSize(ref);
            Matcher m = Pattern.compile("(-?[0-9.]+)\\s*([a-z]*)").matcher(value.trim());
            if (m.matches()) {
                String unit = m.group(2);
                int type = unit.equals("px") ? TypedValue.COMPLEX_UNIT_PX
                        : unit.equals("sp") ? TypedValue.COMPLEX_UNIT_SP : TypedValue.COMPLEX_UNIT_DIP;
                return Math.round(TypedValue.applyDimension(type, Float.parseFloat(m.group(1)),
                        context.getResources().getDisplayMetrics()));
            }
        }
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, defaultDp,
                context.getResources().getDisplayMetrics()));
    }
}
