/*
 * Opens a column's program list against the local backend and plays one program from it. It then
 * drives the bottom control bar through pause, resume, opening the player screen and cancel. After
 * the asynchronous load, the RecyclerView is laid out by hand so item views can be read and
 * tapped. Player state is checked on XmPlayerManager and on the app's media service, and the main
 * looper is idled after play toggles so player callbacks reach the bar before it is checked.
 */
package com.talretra.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.talretra.client.R;
import com.talretra.client.TestSupport;
import com.talretra.client.XApplication;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import java.text.SimpleDateFormat;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class XiMaListeningListActivityTest {

  private static String text(View parent, int id) {
    return ((TextView) parent.findViewById(id)).getText().toString();
  }

  /**
   * Returns the resource id the play button's current drawable was created from, so the playing
   * and paused icons can be compared as ids.
   */
  private static int image(Activity activity) {
    return shadowOf(((ImageView) activity.findViewById(R.id.iv_play)).getDrawable()).getCreatedFromResId();
  }

  @Test
  public void showsTheColumnAndPlaysItsProgramsFromTheBar() throws Exception {
    TestSupport.startBackend();
    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    XiMaListeningListActivity.Companion.start(host, "101");
    ActivityController<XiMaListeningListActivity> controller =
        Robolectric.buildActivity(XiMaListeningListActivity.class, shadowOf(host).getNextStartedActivity()).setup();
    XiMaListeningListActivity activity = controller.get();
    View page = activity.getWindow().getDecorView();
    // The column header and programs load asynchronously, so the wait ends only once the title
    // shows and all four items are in the adapter.
    TestSupport.waitFor(() -> page.findViewById(R.id.mRecyclerView) != null && text(page, R.id.tv_title).equals("晨间诵经")
        && ((RecyclerView) page.findViewById(R.id.mRecyclerView)).getAdapter().getItemCount() == 4);
    assertTrue(text(page, R.id.tv_detail).startsWith("每天清晨十分钟"));

    RecyclerView programs = activity.findViewById(R.id.mRecyclerView);
    // Without an explicit measure and layout, no view holders are bound and
    // findViewHolderForAdapterPosition returns null.
    programs.measure(0, 0);
    programs.layout(0, 0, 1080, 1920);
    View first = programs.findViewHolderForAdapterPosition(0).itemView;
    assertEquals("六字真言 晨课", text(first, R.id.tv_title));
    assertEquals("12.8万", text(first, R.id.tv_listen_num));
    assertEquals("10:12", text(first, R.id.tv_length));
    // The expected date is formatted from the same epoch millis in the default time zone, so the
    // check holds whatever zone the test runs in.
    assertEquals(new SimpleDateFormat("MM-dd").format(1796169600000L), text(first, R.id.tv_time));
    View last = programs.findViewHolderForAdapterPosition(3).itemView;
    assertEquals("吉祥偈 回向", text(last, R.id.tv_title));
    assertEquals("8720", text(last, R.id.tv_listen_num));

    XmPlayerManager player = XmPlayerManager.getInstance(activity);
    // Tapping the item at position 1 is expected to play from index 1 of the column's list, with
    // the column's cover set on the audio player.
    programs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_content).performClick();
    TestSupport.waitFor(player::isPlaying);
    assertEquals(1, player.getCurrentIndex());
    assertEquals("https://img.talretra.example/columns/101_middle.jpg",
        ((XApplication) activity.getApplication()).getMediaService().getAudioPlayer().getCoverUrl());
    View bar = activity.findViewById(R.id.layout_control);
    assertEquals(View.VISIBLE, bar.getVisibility());
    assertEquals("心经 唱诵", text(bar, R.id.tv_control_title));
    assertEquals(R.drawable.fojinyinyue_bofan, image(activity));

    activity.findViewById(R.id.iv_play).performClick();
    // Pause and resume take effect through posted callbacks, so the looper is drained before the
    // icon is read.
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(player.isPlaying());
    assertEquals(R.drawable.fojinyinyue_zantian, image(activity));
    activity.findViewById(R.id.iv_play).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.isPlaying());
    assertEquals(R.drawable.fojinyinyue_bofan, image(activity));

    bar.performClick();
    assertEquals(AudioPlayActivity.class.getName(),
        shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    // Cancel both stops playback and hides the bar. Destroying the controller afterwards tears
    // down the screen.
    activity.findViewById(R.id.iv_cancel).performClick();
    assertFalse(player.isPlaying());
    assertEquals(View.GONE, bar.getVisibility());
    controller.destroy();
  }
}
