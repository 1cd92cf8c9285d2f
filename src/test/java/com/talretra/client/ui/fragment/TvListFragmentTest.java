/*
 * Puts TvListFragment, built with two channels, in a host activity and lays out its list so a row
 * can be tapped. The test then checks that the tap opens the web page screen for that channel.
 * Starting that screen is expected to set ActivityHelper's private static interstitial field,
 * which the test reads by reflection.
 */
package com.talretra.client.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import app.prefs.ActivityHelper;
import com.talretra.client.R;
import com.talretra.client.bean.TvInfo;
import com.talretra.client.ui.activity.WebViewActivity;
import java.lang.reflect.Field;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TvListFragmentTest {

  /**
   * Builds a channel whose description is derived from its name. Only the name and url are checked
   * later.
   */
  private static TvInfo.Data channel(String name, String url) {
    TvInfo.Data data = new TvInfo.Data();
    data.setName(name);
    data.setDesc(name + "的节目");
    data.setUrl(url);
    return data;
  }

  @Test
  public void anItemOpensItsPageAndAsksForTheInterstitial() throws Exception {
    // ActivityHelper.INSTANCE is process-wide, so release is called before the screens whose
    // effect on it the test checks.
    ActivityHelper.INSTANCE.release();
    ArrayList<TvInfo.Data> list = new ArrayList<>();
    list.add(channel("一台", "http://127.0.0.1/tv/1"));
    list.add(channel("二台", "http://127.0.0.1/tv/2"));
    FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    activity.getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, TvListFragment.Companion.newInstance(list)).commitNow();
    RecyclerView recycler = activity.findViewById(R.id.mRecyclerView);
    // Explicit measure and layout bind the row views. Without them the view holder lookup returns
    // null.
    recycler.measure(0, 0);
    recycler.layout(0, 0, 1080, 1920);

    recycler.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_item).performClick();
    Intent page = shadowOf(activity).getNextStartedActivity();
    assertEquals("http://127.0.0.1/tv/2", page.getStringExtra("url"));
    assertEquals("二台", page.getStringExtra("title"));

    // The captured Intent is replayed so the web page screen starts with the channel's extras.
    // Idling the main looper runs work it posts before the field is read.
    Robolectric.buildActivity(WebViewActivity.class, page).setup();
    shadowOf(Looper.getMainLooper()).idle();
    // The field is private and static, so it is opened with setAccessible and read with a null
    // instance.
    Field interstitial = ActivityHelper.class.getDeclaredField("interstitial");
    interstitial.setAccessible(true);
    assertNotNull(interstitial.get(null));
  }
}
