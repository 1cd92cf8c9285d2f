/*
 * Stand-in for the haibin CalendarView library (com.haibin.calendarview), written for this app
 * from its callers. Only the members the app uses are here.
 *
 * One month page: 6 rows of 7 day cells, days of the neighbouring months included (their
 * isCurrentMonth is false). Subclasses draw the cells through the hooks below; a tap on a cell
 * selects that day through the owning CalendarView.
 */
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {

    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mOtherMonthTextPaint = new Paint();
    protected Paint mCurMonthLunarTextPaint = new Paint();
    protected Paint mSelectedLunarTextPaint = new Paint();
    protected Paint mOtherMonthLunarTextPaint = new Paint();
    protected Paint mSchemeLunarTextPaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSelectTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mCurDayLunarTextPaint = new Paint();

    /** Cell size in pixels, from the view's size (7 columns, 6 rows). */
    protected int mItemWidth;
    protected int mItemHeight;
    /** Baseline, from a cell's top, that centres mCurMonthTextPaint text vertically. */
    protected float mTextBaseLine;

    private CalendarView mParent;
    private final List<Calendar> mItems = new ArrayList<>(42);
    private float mDownX;
    private float mDownY;

    public MonthView(Context context) {
        super(context);
        float day = sp(16);
        float lunar = sp(10);
        setupText(mCurMonthTextPaint, 0xff333333, day);
        setupText(mOtherMonthTextPaint, 0xffe1e1e1, day);
        setupText(mSchemeTextPaint, 0xff333333, day);
        setupText(mSelectTextPaint, 0xffffffff, day);
        setupText(mCurDayTextPaint, 0xffc04a45, day);
        setupText(mCurMonthLunarTextPaint, 0xff999999, lunar);
        setupText(mSelectedLunarTextPaint, 0xffffffff, lunar);
        setupText(mOtherMonthLunarTextPaint, 0xffe1e1e1, lunar);
        setupText(mSchemeLunarTextPaint, 0xff999999, lunar);
        setupText(mCurDayLunarTextPaint, 0xffc04a45, lunar);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xffc69b2d);
    }

    private float sp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    private static void setupText(Paint paint, int color, float size) {
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(size);
    }

    /** Called by CalendarView when the page is created: the month shown and the colours set in the layout. */
    void setup(CalendarView parent, int year, int month, Integer[] colors) {
        mParent = parent;
        Paint[] paints = paintsInAttrOrder();
        for (int i = 0; i < paints.length && i < colors.length; i++) {
            if (colors[i] != null) paints[i].setColor(colors[i]);
        }
        mItems.clear();
        Calendar first = Calendar.of(year, month, 1);
        int offset = (first.getWeek() - (parent.getWeekStart() - 1) + 7) % 7;
        for (int i = 0; i < 42; i++) {
            Calendar c = Calendar.of(year, month, 1 - offset + i);
            c.setCurrentMonth(c.getYear() == year && c.getMonth() == month);
            mItems.add(c);
        }
        invalidate();
    }

    /** The paints in the order of CalendarView.COLOR_ATTRS. */
    private Paint[] paintsInAttrOrder() {
        return new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mCurMonthLunarTextPaint,
                mSelectedLunarTextPaint, mOtherMonthLunarTextPaint, mSchemeLunarTextPaint,
                mSelectedPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint,
                mCurDayLunarTextPaint};
    }

    private void measureItems() {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        mItemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / 6;
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - (fm.ascent + fm.descent) / 2f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        measureItems();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) return;
        measureItems();
        if (mItemWidth <= 0 || mItemHeight <= 0) return;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int x = getPaddingLeft() + (i % 7) * mItemWidth;
            int y = getPaddingTop() + (i / 7) * mItemHeight;
            boolean selected = isSelected(calendar);
            boolean hasScheme = calendar.hasScheme();
            if (selected) {
                // onDrawSelected returns whether the scheme is still to be drawn over the selection.
                boolean drawScheme = onDrawSelected(canvas, calendar, x, y, hasScheme);
                if (hasScheme && drawScheme) onDrawScheme(canvas, calendar, x, y);
            } else if (hasScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, selected);
        }
    }

    /** Runs before each draw pass, once the cell sizes are known. */
    protected void onPreviewHook() {
    }

    /** Draws the selection of a cell whose top-left corner is (x, y); returns whether to draw its scheme too. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    /** Draws the scheme mark of a cell whose calendar has a scheme. */
    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    /** Draws the texts of a cell. */
    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Whether this cell is the selected day (only the cell inside its own month counts). */
    protected final boolean isSelected(Calendar calendar) {
        return mParent != null && calendar.isCurrentMonth() && calendar.equals(mParent.getSelectedCalendar());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                    Calendar calendar = calendarAt(mDownX, mDownY);
                    performClick();
                    if (calendar != null && mParent != null) mParent.onDayClicked(calendar);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private Calendar calendarAt(float x, float y) {
        if (mItemWidth <= 0 || mItemHeight <= 0) return null;
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - getPaddingTop()) / mItemHeight);
        if (x < getPaddingLeft() || y < getPaddingTop() || col > 6 || row > 5) return null;
        return mItems.get(row * 7 + col);
    }
}
