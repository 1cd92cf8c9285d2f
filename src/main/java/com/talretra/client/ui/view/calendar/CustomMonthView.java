/*
 * Draws each day cell of a month grid for the haibin calendar library, adding per-date festival,
 * solar-term and rest or work badges taken from a bundled JSON asset. The constructor loads
 * calendar_data.json into infoMap, keyed by date string, and sets up the view's own paints.
 * onPreviewHook sizes the festival paint, then the library calls onDrawSelected, onDrawScheme and
 * onDrawText for each cell. onDrawText formats every cell's date with simpleDateFormat, so the
 * asset's date strings must use the same yyyy-MM-dd form or no lookup matches.
 */
package com.talretra.client.ui.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import app.prefs.AssetFileUtils;
import app.util.DensityUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.haibin.calendarview.MonthView;
import com.talretra.client.bean.FoliInfos;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomMonthView extends MonthView {
    private List<FoliInfos> infoList = new ArrayList();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Filled only by loadData(); when two entries share a date, the later one replaces the earlier
     * one.
     */
    public Map<String, FoliInfos> infoMap = new HashMap<>();
    private Paint schemeTextPaint = new Paint();
    private Paint restTextPaint = new Paint();
    private Paint restCirclePaint = new Paint();
    private Paint festivalTextPaint = new Paint();

    public CustomMonthView(Context context) {
        super(context);
        // Runs before any paint is configured; it needs only getContext(), which super(context)
        // has already set.
        loadData();
        schemeTextPaint.setTextSize(dp2px(context, 8));
        schemeTextPaint.setColor(0xFFFFFFFF);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);
        festivalTextPaint.setColor(0xff4DC772);
        // αはアルファ値: 0x00 (透明) - 0xff (不透明)
        festivalTextPaint.setAntiAlias(true);
        festivalTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setAntiAlias(true);
        dayTextPaint.setStyle(Paint.Style.FILL);
        dayTextPaint.setTextAlign(Paint.Align.CENTER);
        dayTextPaint.setFakeBoldText(true);
        dayTextPaint.setColor(0xffffffff);
        selectedPaint.setAntiAlias(true);
        selectedPaint.setStyle(Paint.Style.FILL);
        selectedPaint.setColor(0xffeaeaea);
        dotPaint.setAntiAlias(true);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setTextAlign(Paint.Align.CENTER);
        dotPaint.setColor(0xffff0000);

        restTextPaint.setAntiAlias(true);
        restTextPaint.setStyle(Paint.Style.FILL);
        restTextPaint.setTextSize(dp2px(context, 8));
        restTextPaint.setColor(0xffffffff);

        restCirclePaint.setAntiAlias(true);
        restCirclePaint.setStyle(Paint.Style.FILL);
        restCirclePaint.setStrokeWidth(2);
        radius = dp2px(getContext(), 5);
        gap = dp2px(getContext(), 3);
        dotRadius = dp2px(context, 2);
        Paint.FontMetrics dayFontMetrics = dayTextPaint.getFontMetrics();
        // No text size is set on dayTextPaint, so these are the metrics of Paint's default size.
        // With radius 15 px (5 dp at density 3), the baseline is 15 - descent + half the line
        // height + 3 px, which puts the scheme text inside the badge circle drawn in onDrawText.
        schemeTextBaseline = radius - dayFontMetrics.descent + (dayFontMetrics.bottom - dayFontMetrics.top) / 2 + dp2px(getContext(), 1);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        setLayerType(View.LAYER_TYPE_SOFTWARE, dayTextPaint);
    }

    private Paint selectedPaint = new Paint();

    private Paint dayTextPaint = new Paint();

    private float radius;

    private int gap;

    /**
     * Rounds to the nearest pixel: 5 dp at density 2.625 gives 13.125 + 0.5 = 13.625, which
     * truncates to 13.
     */
    private static int dp2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private float dotRadius;
    private Paint dotPaint = new Paint();

    private float schemeTextBaseline;
    private int circleSize;

    private void loadData() {
        String json = AssetFileUtils.readAsset(getContext(), "calendar_data.json");
        infoList.clear();
        Gson gson = new Gson();
        // Gson yields null for a null or empty string, and the check below then leaves infoList
        // empty instead of failing.
        List<FoliInfos> items = gson.fromJson(json, new TypeToken<List<FoliInfos>>() {
        }.getType());
        if (null != items && items.size() > 0) {
            infoList.addAll(items);
        }
        for (FoliInfos infos : infoList) {
            String key = infos.getDate();
            // An entry without a date can't be looked up, so it stays in infoList but is left out
            // of infoMap.
            if (key != null) {
                infoMap.put(key, infos);
            }
        }
    }

    @Override
    public void onPreviewHook() {
        festivalTextPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        // Integer division: a 120 x 150 px cell gives 120 / 11 = 10, and 10 * 5 = 50.
        circleSize = Math.min(mItemWidth, mItemHeight) / 11 * 5;
    }


    @Override
    public void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        if (isSelected(calendar)) {
            dotPaint.setColor(Color.WHITE);
        } else {
            dotPaint.setColor(Color.GRAY);
        }
        // The dot is centred horizontally and sits gap * 3 above the cell's bottom edge, for
        // example 27 px up when gap is 9 px; it is white on the selected day and gray otherwise.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - gap * 3, dotRadius, dotPaint);
    }

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // size1 is 18dp, which is 54px at density 3, so the box is 108px wide. It is raised by
        // mItemHeight / 8 from cy.
        int size1 = DensityUtils.INSTANCE.dpToPx(18, getContext());
        //绘制背景
        RectF rectF = new RectF(cx - size1, cy - size1 - mItemHeight / 8, cx + size1, size1 + cy - mItemHeight / 8);
        canvas.drawRoundRect(rectF, radius, radius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar,
                                int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = y - mItemHeight / 4;

        // Today gets the same box as a selected day, drawn in the light selectedPaint; when today
        // is also selected, onDrawSelected draws its box instead.
        if (calendar.isCurrentDay() && !isSelected) {
            int size1 = DensityUtils.INSTANCE.dpToPx(18, getContext());
            //绘制背景
            RectF rectF1 = new RectF(cx - size1, cy - size1 - mItemHeight / 8, cx + size1, size1 + cy - mItemHeight / 8);
            canvas.drawRoundRect(rectF1, radius, radius, selectedPaint);
        }

        if (hasScheme) {
            int startX = x + mItemWidth;
            //绘制右上角背景
            canvas.drawCircle(startX - gap - radius / 2, gap + y + radius, radius, dayTextPaint);
            schemeTextPaint.setColor(calendar.getSchemeColor());
            String str = calendar.getScheme();
            //绘制右上角文字
            canvas.drawText(str, startX - gap - radius, gap + y + schemeTextBaseline, schemeTextPaint);
        }

        // The library owns these paints and every cell shares them, so both branches set all six;
        // otherwise a weekend colour would carry over into the next weekday cell drawn.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xffC04A45);
            mCurMonthLunarTextPaint.setColor(0xffC04A45);
            mSchemeTextPaint.setColor(0xffC04A45);
            mSchemeLunarTextPaint.setColor(0xffC04A45);
            mOtherMonthLunarTextPaint.setColor(0xffC04A45);
            mOtherMonthTextPaint.setColor(0xffC04A45);
        } else {
            mCurMonthTextPaint.setColor(0xff333333);
            mCurMonthLunarTextPaint.setColor(0xff666666);
            mSchemeTextPaint.setColor(0xff333333);
            mSchemeLunarTextPaint.setColor(0xff666666);
            mOtherMonthTextPaint.setColor(0xffE1E1E1);
            mOtherMonthLunarTextPaint.setColor(0xffE1E1E1);
        }
        // SimpleDateFormat.format takes the millisecond Long as a Number and formats it in the
        // default time zone; if the resulting key has no entry, infos is null and the badges below
        // are skipped.
        String dateKey = simpleDateFormat.format(calendar.getTimeInMillis());
        FoliInfos infos = infoMap.get(dateKey);
        if (isSelected) {
            //选中
            //画选中的数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, mSelectTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y, mSelectedLunarTextPaint);
        } else if (hasScheme) {
            //画非选中的数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentMonth() ? mSchemeTextPaint : mOtherMonthTextPaint);
            canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y, TextUtils.isEmpty(calendar.getSolarTerm()) ? mSchemeLunarTextPaint : festivalTextPaint);
        } else {
            //画非选中的数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, mTextBaseLine + top, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            // For the lower line the festival comes first, then the solar term, then the library's
            // text from calendar.getLunar().
            if (null != infos && !TextUtils.isEmpty(infos.getFestival())) {
                String text = infos.getFestival();
                canvas.drawText(text, cx, mTextBaseLine + y, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
            } else if (null != infos && !TextUtils.isEmpty(infos.getSolarTerm())) {
                String text = infos.getSolarTerm();
                // In the current month a solar term from the asset uses festivalTextPaint, while a
                // festival from the asset uses the plain lunar paint.
                canvas.drawText(text, cx, mTextBaseLine + y, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? festivalTextPaint : mOtherMonthLunarTextPaint);
            } else {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getSolarTerm()) ? mCurMonthLunarTextPaint : festivalTextPaint : mOtherMonthLunarTextPaint);
            }
        }
        // badge in the upper right: 1 marks a rest day, 2 a working day
        if (null != infos) {
            if (infos.isRest() == 1) {
                restCirclePaint.setColor(Color.parseColor("#4DC772"));
                // The badge radius of 18 is raw pixels, not dp, and mItemHeight / 3 is integer
                // division done before the cast. In a 140 x 150 px cell the circle centre is cx +
                // 40, cy - 50, and the text starts at cx + 28, about cy - 41.7.
                canvas.drawCircle((float) (cx + mItemWidth / 3.5), (float) (cy - (mItemHeight / 3)), 18, restCirclePaint);
                canvas.drawText("休", (float) (cx + mItemWidth / 5), (float) (cy - (mItemHeight / 3.6)), restTextPaint);
            } else if (infos.isRest() == 2) {
                restCirclePaint.setColor(Color.parseColor("#C04A45"));
                canvas.drawCircle((float) (cx + mItemWidth / 3.5), (float) (cy - (mItemHeight / 3)), 18, restCirclePaint);
                canvas.drawText("班", (float) (cx + mItemWidth / 5), (float) (cy - (mItemHeight / 3.6)), restTextPaint);
            }
        }
    }


}
