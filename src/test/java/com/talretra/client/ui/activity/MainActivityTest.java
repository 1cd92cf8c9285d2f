/*
 * Launches MainActivity as the launcher does. The backend's static fields choose the config answer
 * code, whether all menus show, and the latest version. launch waits for one more config answer
 * and for no OkHttp call still running, so the answer has been applied. The tests cover the five
 * pages and showing or hiding the optional tabs, including the choice kept when the config fails.
 * They also cover the update prompt, the exit dialog, and the channel and weather web pages.
 */
package com.talretra.client.ui.activity;

import static com.talretra.client.TestSupport.noCallRunning;
import static com.talretra.client.TestSupport.settle;
import static com.talretra.client.TestSupport.startBackend;
import static com.talretra.client.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import app.main.common.ui.fragment.ChannelFragment;
import com.talretra.client.R;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  @Before
  public void setUp() throws Exception {
    startBackend();
    // These fields are static, so each test starts from a successful config, all menus, and
    // version 4.0.0, which asks for no update.
    StandInServer.configCode = 200;
    StandInServer.showAllMenu = 1;
    StandInServer.latestVersion = "4.0.0";
  }

  /** Lets answers still on their way land while this test's views are there. */
  @After
  public void tearDown() {
    settle();
  }

  /** Starts the app as the launcher does, and waits for the start-up config to be applied. */
  private static MainActivity launch() {
    Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
        .getLaunchIntentForPackage("com.talretra.client");
    // The count is read before building, so an answer given to an earlier launch is not counted.
    int answered = StandInServer.configAnswers.get();
    MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    // noCallRunning is needed as well, since the backend counts an answer before the app's
    // callback has handled it.
    waitFor(() -> StandInServer.configAnswers.get() > answered && noCallRunning());
    return activity;
  }

  /**
   * This is true only when all three optional views are visible.
   */
  private static boolean tabsShown(MainActivity activity) {
    return activity.findViewById(R.id.bcv_tv).getVisibility() == View.VISIBLE
        && activity.findViewById(R.id.bcv_ting).getVisibility() == View.VISIBLE
        && activity.findViewById(R.id.layout_festival).getVisibility() == View.VISIBLE;
  }

  @Test
  public void fivePagesAndATabTapSwitches() {
    MainActivity activity = launch();
    ViewPager pager = activity.findViewById(R.id.mViewPager);
    assertEquals(5, pager.getAdapter().getCount());
    activity.findViewById(R.id.bcv_weather).performClick();
    // bcv_weather switches to page 3 of pages 0 to 4.
    assertEquals(3, pager.getCurrentItem());
  }

  @Test
  public void theConfigShowsOrHidesTheOptionalTabsAndIsRemembered() {
    assertTrue(tabsShown(launch()));
    // A failed config (500) asking to hide still leaves the tabs shown, as the last good answer
    // chose.
    StandInServer.configCode = 500;
    StandInServer.showAllMenu = 2;
    assertTrue(tabsShown(launch()));
    // A good config with showAllMenu 2 hides all three optional views.
    StandInServer.configCode = 200;
    MainActivity hidden = launch();
    assertEquals(View.GONE, hidden.findViewById(R.id.bcv_tv).getVisibility());
    assertEquals(View.GONE, hidden.findViewById(R.id.bcv_ting).getVisibility());
    assertEquals(View.GONE, hidden.findViewById(R.id.layout_festival).getVisibility());
    // A failed config now keeps them hidden, which shows the last good choice was remembered.
    StandInServer.configCode = 500;
    StandInServer.showAllMenu = 1;
    assertEquals(View.GONE, launch().findViewById(R.id.bcv_tv).getVisibility());
  }

  @Test
  public void onlyANewerVersionAsksToUpdate() {
    launch();
    assertNull(ShadowAlertDialog.getLatestAlertDialog());
    // 4.0.10 is newer than 4.0.0 when parts are compared as numbers, so this launch asks to
    // update.
    StandInServer.latestVersion = "4.0.10";
    MainActivity activity = launch();
    AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("升级提醒", shadowOf(update).getTitle().toString());
    // The negative button closes the dialog and queues exactly one DownloadManager request.
    update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(update.isShowing());
    DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    assertEquals(1, shadowOf(downloads).getRequestCount());
  }

  @Test
  public void backAsksBeforeLeaving() {
    MainActivity activity = launch();
    // Back opens a confirmation whose title names the app; leaving happens only through the
    // positive button.
    activity.onBackPressed();
    AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
    assertEquals("您确认要退出" + activity.getString(R.string.app_name) + "吗？",
        exit.<TextView>findViewById(R.id.tv_title).getText().toString());
    exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(activity.isFinishing());
    activity.onBackPressed();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(activity.isFinishing());
  }

  @Test
  public void channelAndWeatherTabsLoadTheirPages() {
    MainActivity activity = launch();
    activity.findViewById(R.id.bcv_tv).performClick();
    // settle gives the feed page time to load before its address is read.
    settle();
    WebView feed = activity.findViewById(R.id.fl_channel).findViewById(R.id.mWebView);
    assertTrue(shadowOf(feed).getLastLoadedUrl().contains("/channel/" + ChannelFragment.CHANNEL_ID));
    // A link of more than 100 characters is taken over and opened in WebViewActivity. The short
    // link below returns false and is left to the WebView.
    String longLink = "http://127.0.0.1/news/" + "a".repeat(100);
    assertTrue(shadowOf(feed).getWebViewClient().shouldOverrideUrlLoading(feed, longLink));
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(longLink, page.getStringExtra("url"));
    assertFalse(shadowOf(feed).getWebViewClient().shouldOverrideUrlLoading(feed, "http://127.0.0.1/n"));

    activity.findViewById(R.id.bcv_weather).performClick();
    ViewPager pager = activity.findViewById(R.id.mViewPager);
    // The pager builds its pages lazily, so the loop runs once children exist and keeps the last
    // child that is the SDK's WebView.
    waitFor(() -> pager.getChildCount() > 0);
    WebView weather = null;
    for (int i = 0; i < pager.getChildCount(); i++) {
      View web = pager.getChildAt(i);
      if (web instanceof com.tencent.smtt.sdk.WebView) {
        weather = (WebView) web;
      }
    }
    WebView shown = weather;
    // The weather tab must end up on the address ending in /weather/detail.
    waitFor(() -> shadowOf(shown).getLastLoadedUrl() != null);
    assertTrue(shadowOf(shown).getLastLoadedUrl().endsWith("/weather/detail"));
  }
}
