/*
 * Opens the settings screen through its Companion.start launcher and taps each row, checking the
 * Intent each tap starts. The rows covered are the bundled policy pages, about, feedback, share,
 * rating and cache cleaning. A shadow of the application is kept so one test can make launches
 * with no matching activity fail.
 */
package com.talretra.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import org.robolectric.RuntimeEnvironment;
import com.talretra.client.R;
import com.talretra.client.ui.activity.AboutusActivity;
import com.talretra.client.ui.activity.SettingActivity;
import com.talretra.client.ui.activity.SuggestActivity;
import com.talretra.client.ui.activity.WebViewActivity;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {

  private SettingActivity activity;
  private ShadowApplication app;

  /**
   * The app shadow and the settings activity are rebuilt for every test, so state such as
   * checkActivities does not carry over.
   */
  @Before
  public void setUp() {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    SettingActivity.Companion.start(host);
    app = shadowOf(RuntimeEnvironment.getApplication());
    activity = Robolectric.buildActivity(SettingActivity.class, shadowOf(host).getNextStartedActivity())
        .setup().get();
  }

  /**
   * Returns, and removes from the queue, the Intent that the row's click started. It is null if
   * the click started nothing.
   */
  private Intent tap(int row) {
    activity.findViewById(row).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void rowsOpenTheirScreens() {
    Intent privacy = tap(R.id.ll_yinsi);
    assertEquals(WebViewActivity.class.getName(), privacy.getComponent().getClassName());
    assertEquals("file:///android_asset/藏历佛历大全隐私政策.html", privacy.getStringExtra("url"));
    assertEquals("隐私政策", privacy.getStringExtra("title"));
    Intent terms = tap(R.id.ll_fuwu);
    assertEquals("file:///android_asset/藏历佛历大全APP服务协议.html", terms.getStringExtra("url"));
    assertEquals("服务协议", terms.getStringExtra("title"));
    assertEquals(AboutusActivity.class.getName(), tap(R.id.ll_about_us).getComponent().getClassName());
    assertEquals(SuggestActivity.class.getName(), tap(R.id.ll_idea).getComponent().getClassName());
  }

  @Test
  public void shareHandsTheLinkToAChooser() {
    // Sharing is expected to wrap a send Intent in a chooser, with the download-page link inside
    // its text.
    Intent chooser = tap(R.id.ll_recomment);
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("/h5/zangli/zangli_xiazaiAPP.html"));
  }

  @Test
  public void rateOpensTheMarketOrSaysThereIsNone() {
    Intent market = tap(R.id.ll_good);
    assertEquals("market://details?id=com.talretra.client", market.getDataString());

    // After checkActivities(true), Robolectric refuses launches that no installed activity can
    // handle, so the same tap now fails to start the market and the screen is expected to show its
    // fallback toast.
    app.checkActivities(true);
    activity.findViewById(R.id.ll_good).performClick();
    assertEquals("您的手机没有安装Android应用市场", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void cleanEmptiesTheCache() throws Exception {
    // The file sits in a subfolder, so the check below also needs the folder itself to be removed,
    // not just top-level files.
    File cached = new File(activity.getCacheDir(), "pages/page.html");
    cached.getParentFile().mkdirs();
    assertTrue(cached.createNewFile());
    activity.findViewById(R.id.ll_clean).performClick();
    assertEquals(0, activity.getCacheDir().listFiles().length);
  }
}
