/*
 * Plays a two-track list through the listening SDK's player and opens AudioPlayActivity from the
 * intent its start helper queues. It checks the title, the play icon and the progress bar, then
 * checks that each tap on iv_play flips between pausing and resuming. The player instance is
 * shared, so it is stopped at the end.
 */
package com.talretra.client.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import com.google.gson.Gson;
import com.talretra.client.R;
import com.talretra.client.TestSupport;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayActivityTest {

  /**
   * Icons are compared by the resource they were created from, not by pixels.
   */
  private static int image(ImageView view) {
    return shadowOf(view.getDrawable()).getCreatedFromResId();
  }

  @Test
  public void showsTheCurrentTrackAndTogglesPlayPause() {
    // Gson fills the tracks from JSON keys named as the SDK's model expects. Only the first track,
    // which is the one played, has a duration, 100.
    Track[] tracks = new Gson().fromJson(
        "[{\"id\":1,\"track_title\":\"心经 唱诵\",\"duration\":100},{\"id\":2,\"track_title\":\"吉祥偈\"}]", Track[].class);
    XmPlayerManager player = XmPlayerManager.getInstance(null);
    player.playList(Arrays.asList(tracks), 0);
    TestSupport.waitFor(player::isPlaying);

    Activity host = Robolectric.buildActivity(Activity.class).setup().get();
    // start puts the playing state into the intent, and the activity is then built from that
    // queued intent, as a device would do.
    AudioPlayActivity.Companion.start(host, player.isPlaying());
    AudioPlayActivity activity = Robolectric.buildActivity(AudioPlayActivity.class,
        shadowOf(host).getNextStartedActivity()).setup().get();
    ImageView play = activity.findViewById(R.id.iv_play);
    assertEquals("心经 唱诵", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
    assertEquals(R.drawable.fojinyinyue_bofan, image(play));
    // After ten seconds of looper time against a duration of 100, the bar must read 10.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    assertEquals(10, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());

    // Each tap is followed by an idle so the click's posted work runs before the player and icon
    // are checked.
    play.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(player.isPlaying());
    assertEquals(R.drawable.fojinyinyue_zantian, image(play));
    play.performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.isPlaying());
    assertEquals(R.drawable.fojinyinyue_bofan, image(play));
    player.stop();
  }
}
