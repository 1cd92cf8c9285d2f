/*
 * Draws each day cell of a month grid for the haibin calendar library, with Tibetan-calendar text
 * underneath: a wrapped festival line and a Tibetan day label. loadData() reads two JSON assets
 * into infoMap and zangliInfoMap, both keyed by yyyy-MM-dd dates, and onDrawText looks up the
 * cell's date in each. When CustomWeekZangliBar.isTranslationEnabled() is true, the lower-text
 * paints grow from 14 sp to 18 sp and both texts pass through TibetanTermMapper before drawing.
 * The festival line and day label appear only for dates that also exist in calendar_data.json.
 */
package com.talretra.client.ui.view.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;

import com.haibin.calendarview.Calendar;
import app.prefs.AssetFileUtils;
import app.prefs.TibetanTermMapper;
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

public class CustomMonthZangliView extends MonthView {
    private int circleSize;
    private List<FoliInfos> solarInfoList = new ArrayList();
    private List<FoliInfos> zangliInfoList = new ArrayList();
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    public Map<String, FoliInfos> infoMap = new HashMap<>();
    /**
     * Filled from the second asset and read only in onDrawText, and only after infoMap has matched
     * the same date.
     */
    private Map<String, FoliInfos> zangliInfoMap = new HashMap<>();
    private Paint schemeTextPaint = new Paint();
    private Paint festivalTextPaint = new Paint();
    /**
     * A TextPaint because StaticLayout, which draws the wrapped festival line, requires one.
     */
    private TextPaint tibetTextPaint = new TextPaint();

    public CustomMonthZangliView(Context context) {
        super(context);
        loadData();
        // Set once here; onDrawText() later changes only this paint's colour and text size.
        mCurMonthLunarTextPaint.setFakeBoldText(true);
        schemeTextPaint.setTextSize(dp2px(context, 8));
        schemeTextPaint.setColor(0xFFFFFFFF);
        schemeTextPaint.setAntiAlias(true);
        schemeTextPaint.setFakeBoldText(true);
        festivalTextPaint.setColor(0xffC04A45);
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
        // onDrawText resets this paint's colour for every cell; only the size, anti-aliasing and
        // alignment set here last.
        tibetTextPaint.setTextSize(dp2px(context, 8));
        tibetTextPaint.setAntiAlias(true);
        tibetTextPaint.setColor(0xffC04A45);
        tibetTextPaint.setTextAlign(Paint.Align.CENTER);
        radius = dp2px(getContext(), 5);
        gap = dp2px(getContext(), 3);
        dotRadius = dp2px(context, 2);
        Paint.FontMetrics dayFontMetrics = dayTextPaint.getFontMetrics();
        // The same baseline as in the plain month view: dayTextPaint's default-size metrics put
        // the scheme text inside the top-right badge.
        textOffset = radius - dayFontMetrics.descent+ (dayFontMetrics.bottom - dayFontMetrics.top) / 2 + dp2px(getContext(), 1);
        setLayerType(View.LAYER_TYPE_SOFTWARE, mSelectedPaint);
        setLayerType(View.LAYER_TYPE_SOFTWARE, dayTextPaint);
    }

    private Paint selectedPaint = new Paint();

    private Paint dayTextPaint = new Paint();
    public Paint textPaint = new Paint();

    private float radius;

    private int gap;

    private static int dp2px(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (value * scale + 0.5f);
    }

    private float dotRadius;
    private Paint dotPaint = new Paint();

    /**
     * Both lists are rebuilt from scratch. A null or empty parse leaves that list and its map
     * empty, entries without a date are skipped, and a repeated date keeps its last entry.
     */
    private void loadData() {
        String json = AssetFileUtils.readAsset(getContext(), "calendar_data.json");
        solarInfoList.clear();
        Gson gson = new Gson();
        List<FoliInfos> items = gson.fromJson(json, new TypeToken<List<FoliInfos>>() {
        }.getType());
        if (null != items && items.size() > 0) {
            solarInfoList.addAll(items);
        }
        for (FoliInfos infos : solarInfoList) {
            String key = infos.getDate();
            if (key != null) {
                infoMap.put(key, infos);
            }
        }

        // The second asset has the same entry shape and is read with a fresh Gson; its entries
        // supply getTibetanDay().
        String zangliJson = AssetFileUtils.readAsset(getContext(), "calendar_zangli_data.json");
        zangliInfoList.clear();
        Gson zangliGson = new Gson();
        List<FoliInfos> zangliItems = zangliGson.fromJson(zangliJson, new TypeToken<List<FoliInfos>>() {
        }.getType());
        if (null != zangliItems && zangliItems.size() > 0) {
            zangliInfoList.addAll(zangliItems);
        }
        for (FoliInfos infos : zangliInfoList) {
            String key = infos.getDate();
            if (key != null) {
                zangliInfoMap.put(key, infos);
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
        // The dot sits gap * 3 above the cell's bottom edge; it is white when the day is selected
        // and gray otherwise.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - gap * 3, dotRadius, dotPaint);
    }

    float textOffset;

    @Override
    public boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        // Unlike CustomMonthView, this box is 2 * size1 tall and its bottom edge sits
        // mItemHeight / 12 below cy.
        int size1 = DensityUtils.INSTANCE.dpToPx(18, getContext());
        //绘制背景
        RectF rectF = new RectF(cx - size1, cy - size1 * 2 + mItemHeight / 12, cx + size1, cy + mItemHeight / 12);
        // With size1 at 54 px and a 144 px cell, the box runs from cy - 96 to cy + 12, which
        // covers the raised day number and the lifted day label.
        canvas.drawRoundRect(rectF, radius, radius, mSelectedPaint);
        return true;
    }

    @Override
    public void onDrawText(Canvas canvas, Calendar calendar,
                                int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int cy = y + mItemHeight / 2;
        int top = y - mItemHeight / 4;

        // Today, when not selected, gets the same box drawn in the light selectedPaint.
        if (calendar.isCurrentDay() && !isSelected) {
            int size1 = DensityUtils.INSTANCE.dpToPx(18, getContext());
            //绘制背景
            RectF rectF1 = new RectF(cx - size1, cy - size1 * 2 + mItemHeight / 12, cx + size1, cy + mItemHeight / 12);
            canvas.drawRoundRect(rectF1, radius, radius, selectedPaint);
        }

        if (hasScheme) {
            int startX = x + mItemWidth;
            //绘制右上角背景
            canvas.drawCircle(startX - gap - radius / 2, gap + y + radius, radius, dayTextPaint);
            schemeTextPaint.setColor(calendar.getSchemeColor());
            String str = calendar.getScheme();
            //绘制右上角文字
            canvas.drawText(str, startX - gap - radius, gap + y + textOffset, schemeTextPaint);
        }

        // The library's paints are shared by every cell, so each branch sets all six; otherwise a
        // weekend colour would carry over to later cells.
        if (calendar.isWeekend() && calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xffC04A45);
            this.mCurMonthLunarTextPaint.setColor(0xffC04A45);
            mSchemeTextPaint.setColor(0xffC04A45);
            mSchemeLunarTextPaint.setColor(0xffC04A45);
            mOtherMonthLunarTextPaint.setColor(0xffC04A45);
            mOtherMonthTextPaint.setColor(0xffC04A45);
        } else {
            mCurMonthTextPaint.setColor(0xff999999);
            this.mCurMonthLunarTextPaint.setColor(0xff333333);
            mSchemeTextPaint.setColor(0xff999999);
            mSchemeLunarTextPaint.setColor(0xff999999);
            mOtherMonthTextPaint.setColor(0xffE1E1E1);
            mOtherMonthLunarTextPaint.setColor(0xffE1E1E1);
        }

        // The flag is read on every cell and the sizes are reapplied each time, so a change takes
        // effect on the next redraw: 18 sp with translation on, 14 sp otherwise.
        if (CustomWeekZangliBar.isTranslationEnabled()) {
            this.mCurMonthLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 18));
            mCurDayLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 18));
            mSelectedLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 18));
            mOtherMonthLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 18));
        } else {
            this.mCurMonthLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 14));
            mCurDayLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 14));
            mSelectedLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 14));
            mOtherMonthLunarTextPaint.setTextSize(DensityUtils.INSTANCE.spToPx(CustomMonthZangliView.this.getContext(), 14));
        }

        // The day number is lifted mItemHeight / 14 above its usual baseline, 10 px in a 144 px
        // cell, to leave room for two lines below it.
        if (isSelected) {
            //选中
            //画选中的数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top - mItemHeight / 14, mSelectTextPaint);
        } else if (hasScheme) {
            //画非选中的数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top - mItemHeight / 14, calendar.isCurrentMonth() ? mSchemeTextPaint : this.mOtherMonthTextPaint);
        } else {
            //画非选中的数字
            canvas.drawText(String.valueOf(calendar.getDay()), cx, this.mTextBaseLine + top - mItemHeight / 14, calendar.isCurrentDay() ? mCurDayTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : this.mOtherMonthTextPaint);
        }
        // One key serves both maps, so both assets must write their dates as yyyy-MM-dd.
        String dateKey = simpleDateFormat.format(calendar.getTimeInMillis());
        FoliInfos infos = infoMap.get(dateKey);
        FoliInfos zangliInfos = zangliInfoMap.get(dateKey);

        if (infos != null) {
            // save and restore wrap the translate so the drawText calls after it work in cell
            // coordinates again.
            canvas.save();
            // StaticLayout draws from the canvas origin, so the origin moves to the cell centre,
            // just below the text baseline, mItemHeight / 20 further down (7 px in a 144 px cell).
            canvas.translate((float) cx, this.mTextBaseLine + y + this.mItemHeight / 20);
            String tibetFestival = infos.getTibetFestival();
            if (CustomWeekZangliBar.isTranslationEnabled()) {
                tibetFestival = TibetanTermMapper.INSTANCE.translate(tibetFestival);
            }
            // This covers a missing festival and any null returned by the translation step, since
            // StaticLayout needs non-null text.
            if (tibetFestival == null) {
                tibetFestival = "";
            }
            if (calendar.isCurrentMonth()) {
                tibetTextPaint.setColor(0xffC04A45);
            } else {
                tibetTextPaint.setColor(0xffe1e1e1);
            }
            // Wraps the festival to 45 dp, which is 135 px at density 3, with single line spacing
            // and no extra font padding.
            StaticLayout staticLayout = new StaticLayout(tibetFestival, tibetTextPaint, CustomMonthZangliView.dp2px(CustomMonthZangliView.this.getContext(), 45), Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);
            staticLayout.draw(canvas);
            canvas.restore();
            // Stays empty when the Tibetan asset has no entry for this date, so an empty label is
            // drawn.
            String text = "";
            if (zangliInfos != null) {
                text = zangliInfos.getTibetanDay();
                if (CustomWeekZangliBar.isTranslationEnabled()) {
                    text = TibetanTermMapper.INSTANCE.translate(text);
                }
                if (text == null) {
                    text = "";
                }
            }
            // The label uses the lower baseline lifted by mItemHeight / 14, the same lift as the
            // day number, and its paint follows the selected, scheme and plain cases.
            if (isSelected) {
                //选中
                canvas.drawText(text, cx, this.mTextBaseLine + y - mItemHeight / 14, mSelectedLunarTextPaint);
            } else if (hasScheme) {
                //画非选中的数字
                canvas.drawText(text, cx, this.mTextBaseLine + y - mItemHeight / 14, TextUtils.isEmpty(calendar.getSolarTerm()) ? mSchemeLunarTextPaint : festivalTextPaint);
            } else {
                //画非选中的数字
                canvas.drawText(text, cx, this.mTextBaseLine + y - mItemHeight / 14, calendar.isCurrentDay() ? mCurDayLunarTextPaint : calendar.isCurrentMonth() ? TextUtils.isEmpty(calendar.getSolarTerm()) ? mCurMonthLunarTextPaint : mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
            }

        }


    }


}
