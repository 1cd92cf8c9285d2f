/*
 * Launches the web page screen with the exact Intent its Companion.start builds, then calls the
 * WebView's chrome and view clients directly through Robolectric shadows. These calls check how
 * the screen shows the title, url and progress, and how back walks page history before closing.
 * The shadow WebView keeps no history of its own, so tests push entries by hand to match the pages
 * they load.
 */
package com.talretra.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import com.talretra.client.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

  /**
   * The plain host activity only catches the Intent. Replaying it means the screen receives the
   * same url and title extras the real launcher sets.
   */
  private static WebViewActivity open(String url, String title) {
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    WebViewActivity.Companion.start(host, url, title);
    return Robolectric.buildActivity(WebViewActivity.class, shadowOf(host).getNextStartedActivity())
        .setup().get();
  }

  @Test
  public void showsTheTitleAndUrlAndFollowsThePage() {
    WebViewActivity activity = open("http://127.0.0.1/a.html", "经文一");
    WebView webView = activity.findViewById(R.id.mWebView);
    TextView title = activity.findViewById(R.id.tv_title);
    assertEquals("经文一", title.getText().toString());
    assertEquals("http://127.0.0.1/a.html", activity.<TextView>findViewById(R.id.tv_url).getText().toString());
    assertEquals("http://127.0.0.1/a.html", shadowOf(webView).getLastLoadedUrl());

    WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
    chrome.onReceivedTitle(webView, "页面标题");
    assertEquals("页面标题", title.getText().toString());
    // An empty page title must not overwrite the one already shown.
    chrome.onReceivedTitle(webView, "");
    assertEquals("页面标题", title.getText().toString());
    // Any progress below 100 keeps the bar visible, and 100 hides it.
    chrome.onProgressChanged(webView, 40);
    assertEquals(View.VISIBLE, activity.findViewById(R.id.mProgress).getVisibility());
    chrome.onProgressChanged(webView, 100);
    assertEquals(View.GONE, activity.findViewById(R.id.mProgress).getVisibility());
  }

  @Test
  public void backWalksTheHistoryThenCloses() {
    WebViewActivity activity = open("http://127.0.0.1/a.html", "A");
    WebView webView = activity.findViewById(R.id.mWebView);
    shadowOf(webView).pushEntryToHistory("http://127.0.0.1/a.html");
    // A link the client intercepts is expected to load in the same WebView rather than open a new
    // screen.
    shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1/b.html");
    assertEquals("http://127.0.0.1/b.html", shadowOf(webView).getLastLoadedUrl());
    shadowOf(webView).pushEntryToHistory("http://127.0.0.1/b.html");

    // With two history entries, the first tap goes back inside the WebView. The second tap, with
    // no earlier page left, is expected to finish the screen.
    activity.findViewById(R.id.iv_back).performClick();
    assertEquals(1, shadowOf(webView).getGoBackInvocations());
    assertFalse(activity.isFinishing());
    activity.findViewById(R.id.iv_back).performClick();
    assertTrue(activity.isFinishing());
  }
}
