/*
 * Runs one card-and-settings check against two FestivalFragment classes from different packages.
 * Each is expected to build its card links on a different host, with the api and www subdomains
 * chosen per card.
 */
package com.talretra.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.talretra.client.R;
import com.talretra.client.ui.activity.SettingActivity;
import com.talretra.client.ui.activity.WebViewActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FestivalFragmentTest {

  private static void cardsAndSettings(Fragment fragment, String host) {
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    // commitNow attaches the fragment synchronously, so its card views can be clicked straight
    // away.
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

    activity.findViewById(R.id.cv_1).performClick();
    // getNextStartedActivity removes the Intent from the queue, so each later call reads only the
    // launch caused by the latest click.
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("http://api." + host + ":9090/h5/fojing/A_008.html", page.getStringExtra("url"));
    assertEquals("经文一", page.getStringExtra("title"));
    activity.findViewById(R.id.cv_3).performClick();
    assertEquals("http://www." + host + ":9090/h5/fojing/A_000.html",
        shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

    activity.findViewById(R.id.iv_setting).performClick();
    assertEquals(SettingActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void cardsOpenTheirPages() {
    cardsAndSettings(new FestivalFragment(), "appvendor.example");
  }

  @Test
  public void twinCardsOpenTheirPages() {
    cardsAndSettings(new app.ui.fragment.FestivalFragment(), "content.example");
  }
}
