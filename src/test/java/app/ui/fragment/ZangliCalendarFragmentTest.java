/*
 * Tests ZangliCalendarFragment in a plain activity with the backend running. It covers the details
 * shown for a selected day and the texts a month page draws in both scripts. It also covers the
 * sun times for the chosen city, the date picker, and the cards that open other screens. setUp
 * writes static state in CustomWeekZangliBar and LocationHolder before the fragment is created, so
 * each test starts in Chinese mode at Lhasa whatever an earlier test left. Loading is
 * asynchronous, so the helpers pump the main looper until the replies have filled the views.
 */
package app.ui.fragment;

import static com.talretra.client.TestSupport.settle;
import static com.talretra.client.TestSupport.startBackend;
import static com.talretra.client.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.prefs.LocationHolder;
import app.prefs.TibetanTermMapper;
import com.haibin.calendarview.CalendarView;
import com.talretra.client.R;
import com.talretra.client.ui.activity.SettingActivity;
import com.talretra.client.ui.activity.WebViewActivity;
import com.talretra.client.ui.view.calendar.CustomMonthZangliView;
import com.talretra.client.ui.view.calendar.CustomWeekZangliBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ZangliCalendarFragmentTest {

  private FragmentActivity activity;
  /**
   * The calendar widget is used to jump to dates and to read back the selected day.
   */
  private CalendarView calendarView;

  @Before
  public void setUp() throws Exception {
    startBackend();
    // The mode is a static field and a test turns it on by tapping tv_zangyu, so it is switched
    // off again here before the fragment reads it.
    CustomWeekZangliBar.zangYuModel = false;
    LocationHolder.INSTANCE.setHasChosenLocation(false);
    // The location is set to Lhasa; sunTimesFollowTheChosenCity expects these coordinates to
    // appear as "经度：91.13   纬度：29.65".
    LocationHolder.INSTANCE.setLocation("拉萨");
    LocationHolder.INSTANCE.setLatitude(29.65);
    LocationHolder.INSTANCE.setLongitude(91.13);
    activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, new ZangliCalendarFragment()).commitNow();
    calendarView = activity.findViewById(R.id.calendarView);
  }

  /** Lets answers still on their way land while this test's views are there. */
  @After
  public void tearDown() {
    settle();
  }

  private String text(int id) {
    return activity.<TextView>findViewById(id).getText().toString();
  }

  /**
   * select first waits until tv_gongli has text, which shows the fragment's first load has landed.
   * It then settles so that late replies cannot overwrite the new selection, and scrolls to the
   * day. Finally it waits until tv_zangli starts with the expected Tibetan date.
   */
  private void select(int year, int month, int day, String zangli) {
    waitFor(() -> !text(R.id.tv_gongli).isEmpty());
    settle();
    calendarView.scrollToCalendar(year, month, day, false);
    // waitFor never throws; if the text never arrives, the caller's own assertions on tv_zangli
    // report it.
    waitFor(() -> text(R.id.tv_zangli).startsWith(zangli));
  }

  /** The texts a month page draws, in order, however the drawing reaches the canvas. */
  private String drawnTexts() {
    // Pending main-thread work runs first, so the page reflects the latest selection and mode
    // before it is drawn.
    shadowOf(Looper.getMainLooper()).idle();
    // Month pages carry their pager position as a tag, so this finds the page now on screen.
    View page = calendarView.getMonthViewPager()
        .findViewWithTag(calendarView.getMonthViewPager().getCurrentItem());
    assertTrue(page instanceof CustomMonthZangliView);
    // The string starts with a bar and a bar follows each text, so a check such as "|初八|" matches
    // one whole drawn text and not part of a longer one.
    StringBuilder texts = new StringBuilder("|");
    // Every drawText and drawTextRun overload is overridden, so text is caught whichever call the
    // view uses. None of them calls super, so nothing actually reaches the bitmap.
    page.draw(new Canvas(Bitmap.createBitmap(1080, 1000, Bitmap.Config.ARGB_8888)) {
      @Override
      public void drawText(String text, float x, float y, Paint paint) {
        texts.append(text).append('|');
      }

      @Override
      public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
        texts.append(text, start, end).append('|');
      }

      @Override
      public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
        texts.append(text, index, count).append('|');
      }

      @Override
      public void drawTextRun(CharSequence text, int start, int end, int contextStart, int contextEnd,
          float x, float y, boolean isRtl, Paint paint) {
        texts.append(text, start, end).append('|');
      }

      @Override
      public void drawTextRun(char[] text, int index, int count, int contextIndex, int contextCount,
          float x, float y, boolean isRtl, Paint paint) {
        texts.append(text, index, count).append('|');
      }
    });
    return texts.toString();
  }

  @Test
  public void aMonthPageDrawsTheTibetanDayAndFestival() {
    select(2026, 12, 16, "藏历十一月初八");
    String plain = drawnTexts();
    // The whole drawn list is the failure message, so a miss shows what the page did draw. For 16
    // December 2026 the cell must show the day label 初八 and the festival name.
    assertTrue(plain, plain.contains("|初八|") && plain.contains("药师佛节日"));

    // The tap turns on Tibetan mode, and the button's own text becomes 汉.
    activity.findViewById(R.id.tv_zangyu).performClick();
    assertEquals("汉", text(R.id.tv_zangyu));
    String tibetan = drawnTexts();
    // In Tibetan mode the day is drawn as the Tibetan numeral and the festival through
    // TibetanTermMapper. The next check requires the Chinese day label to be gone entirely.
    assertTrue(tibetan, tibetan.contains("|༨|") && tibetan.contains(TibetanTermMapper.INSTANCE.translate("药师佛节日")));
    assertTrue(!tibetan.contains("初八"));
    // This also checks that the mapper has an entry for a second festival name, which this page is
    // not asked to draw.
    assertNotNull(TibetanTermMapper.INSTANCE.translate("神变节日"));
  }

  @Test
  public void selectingADayShowsItsDetails() {
    select(2026, 11, 26, "藏历十月十八");
    // The detail line joins the Tibetan date, the festival and a third item with three spaces
    // between each part.
    assertEquals("藏历十月十八   观音菩萨节日   功德倍增", text(R.id.tv_zangli));
    assertEquals("农历十月十八", text(R.id.tv_nongli));
    assertEquals("观音菩萨节日", text(R.id.tv_dashijian));
    assertTrue(text(R.id.tv_gongli).startsWith("2026年11月26日"));

    select(2026, 11, 25, "藏历十月十七");
    // A day without a festival shows "--" in tv_dashijian.
    assertEquals("--", text(R.id.tv_dashijian));
    select(2027, 3, 10, "藏历二月初三");
    // A day past the sample data has no entry in the month page's map.
    select(2027, 4, 10, "藏历三月初四");
    // Without an entry the line has neither festival nor third item, and trim drops any spacing
    // left around the date.
    assertEquals("藏历三月初四", text(R.id.tv_zangli).trim());
  }

  @Test
  public void sunTimesFollowTheChosenCity() {
    // The time text is filled in only after the fragment has what it needs, so the test waits
    // until it holds 日落.
    waitFor(() -> text(R.id.tv_time).contains("日落"));
    String lhasa = text(R.id.tv_time);
    // The pattern fixes the layout: three labelled times on the first line and two on the second,
    // each as two-digit hours and minutes, then the longitude and latitude set in setUp.
    assertTrue(lhasa, lhasa.matches("天亮：\\d\\d:\\d\\d   日出：\\d\\d:\\d\\d   昼长：\\d\\d:\\d\\d\n"
        + "日中：\\d\\d:\\d\\d   日落：\\d\\d:\\d\\d\n经度：91.13   纬度：29.65"));
    Spanned spanned = (Spanned) activity.<TextView>findViewById(R.id.tv_time).getText();
    ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
    // Only one coloured span may exist, and it must cover exactly the 日中 entry with its time.
    assertEquals(1, spans.length);
    assertTrue(spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString()
        .matches("日中：\\d\\d:\\d\\d"));

    // tv_choose_city opens a dialog of cities, and idling lets it show before ShadowDialog fetches
    // it.
    activity.findViewById(R.id.tv_choose_city).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView cities = ShadowDialog.getLatestDialog().findViewById(R.id.mRecyclerView);
    cities.measure(0, 0);
    cities.layout(0, 0, 1080, 1920);
    // Position 14 is the city the next checks expect: tv_city must read 北京 and the longitude must
    // start 116.4.
    cities.findViewHolderForAdapterPosition(14).itemView.performClick();
    waitFor(() -> text(R.id.tv_time).contains("经度：116.4"));
    assertEquals("北京", text(R.id.tv_city));
    // The first 20 characters are "天亮：" (3), its time (5), three spaces (3), "日出：" (3), its time
    // (5) and one space. Both times must change when the city moves from Lhasa to Beijing.
    assertNotEquals(lhasa.substring(0, 20), text(R.id.tv_time).substring(0, 20));
  }

  @Test
  public void thePickerMovesTheCalendarAndTodayReturns() {
    // iv_time_selector opens a dialog with a DatePicker. The dialog's whole view tree is reached
    // through the root view of tv_ok.
    activity.findViewById(R.id.iv_time_selector).performClick();
    ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).getRootView();
    // DatePicker months count from 0, so 0 is January, which the calendar reports as month 1
    // below.
    findDatePicker(picker).updateDate(2027, 0, 15);
    ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
    assertEquals(2027, calendarView.getSelectedCalendar().getYear());
    assertEquals(1, calendarView.getSelectedCalendar().getMonth());
    assertEquals(15, calendarView.getSelectedCalendar().getDay());

    activity.findViewById(R.id.tv_today).performClick();
    // tv_today moves the selection back to the current day, whatever day was picked before.
    assertTrue(calendarView.getSelectedCalendar().isCurrentDay());
  }

  /**
   * The search is depth-first and returns the first DatePicker in child order, or null when the
   * tree has none.
   */
  private static DatePicker findDatePicker(View view) {
    if (view instanceof DatePicker) {
      return (DatePicker) view;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        DatePicker found = findDatePicker(((ViewGroup) view).getChildAt(i));
        if (found != null) {
          return found;
        }
      }
    }
    return null;
  }

  @Test
  public void cardsSettingsAndWeatherOpenTheirScreens() {
    // The first tap starts no screen. The card's WebView must still end up on an address ending in
    // /weather/brief.
    activity.findViewById(R.id.fl_weather).performClick();
    assertNull(shadowOf(activity).getNextStartedActivity());
    waitFor(() -> shadowOf(activity.<android.webkit.WebView>findViewById(R.id.mWeatherWebView)).getLastLoadedUrl() != null);
    assertTrue(shadowOf(activity.<android.webkit.WebView>findViewById(R.id.mWeatherWebView)).getLastLoadedUrl().endsWith("/weather/brief"));
    // Once the brief page is loaded, the second tap opens the detail page, with the address and
    // title passed as extras.
    activity.findViewById(R.id.fl_weather).performClick();
    Intent weather = shadowOf(activity).getNextStartedActivity();
    assertTrue(weather.getStringExtra("url").endsWith("/weather/detail"));
    assertEquals("天气预报", weather.getStringExtra("title"));

    // cv_1 opens WebViewActivity with a fixed sample page address and its title.
    activity.findViewById(R.id.cv_1).performClick();
    Intent card = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), card.getComponent().getClassName());
    assertEquals("http://api.calendar-app.example:9090/h5/fojing/A_008.html", card.getStringExtra("url"));
    assertEquals("经文一", card.getStringExtra("title"));

    activity.findViewById(R.id.tv_setting).performClick();
    assertEquals(SettingActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }
}
