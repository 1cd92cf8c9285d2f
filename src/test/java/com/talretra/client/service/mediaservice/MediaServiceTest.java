/*
 * Exercises the app's AudioPlayer, taken from MediaService, and records every PlaybackCallback
 * call through a dynamic proxy. One test follows a URL through preparing, progress, pause, resume
 * and stop. The other checks how next, previous and completion move through a three-item list
 * under the SINGLE and LOOP modes.
 */
package com.talretra.client.service.mediaservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.player.PlaybackCallback;
import app.player2.AudioPlayer;
import com.talretra.client.XApplication;
import com.talretra.client.bean.CategoryList;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaServiceTest {

  /**
   * JUnit creates a new test instance for each test method, so this record always starts empty.
   */
  private final List<String> events = new ArrayList<>();

  /** The app's player, with a callback that records each call it gets. */
  private AudioPlayer player() {
    MediaService service = ((XApplication) RuntimeEnvironment.getApplication()).getMediaService();
    // The proxy answers every PlaybackCallback method: it logs the method name plus its arguments,
    // for example "onProgress[1000, 180000]", and returns null.
    service.addPlaybackCallback((PlaybackCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {PlaybackCallback.class}, (proxy, method, args) -> {
          events.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
          return null;
        }));
    return service.getAudioPlayer();
  }

  @Test
  public void aUrlPlaysReportsProgressAndPausesResumesAndStops() {
    AudioPlayer player = player();
    player.playFrom("http://127.0.0.1/a.mp3", 0, "心经", "1", true);
    // One second of looper time lets preparation finish and the first progress report fire.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    assertEquals(AudioPlayer.PlayState.START, player.getPlayState());
    assertTrue(player.getMediaPlayer().isPlaying());
    assertTrue(events.contains("onPrepared"));
    // The first number may be any position, but the second must be 180000.
    assertTrue(events.toString(), events.stream().anyMatch(e -> e.matches("onProgress\\[\\d+, 180000]")));

    events.clear();
    player.pausePlayback();
    assertEquals(AudioPlayer.PlayState.PAUSE, player.getPlayState());
    assertEquals(Arrays.asList("onPlaybackPause"), events);
    events.clear();
    // From PAUSE, togglePlayPause resumes playback, and the resume is reported with onReset.
    player.togglePlayPause();
    assertEquals(AudioPlayer.PlayState.START, player.getPlayState());
    assertTrue(events.contains("onReset"));
    events.clear();
    player.stopPlayback();
    assertEquals(AudioPlayer.PlayState.NORMAL, player.getPlayState());
    // Stopping reports progress as zero position and zero length.
    assertTrue(events.contains("onProgress[0, 0]"));
  }

  @Test
  public void nextAndPreviousFollowThePlayMode() {
    AudioPlayer player = player();
    List<CategoryList.AudioList> list = new ArrayList<>();
    for (String id : new String[] {"a", "b", "c"}) {
      CategoryList.AudioList audio = new CategoryList.AudioList();
      audio.setId(id);
      list.add(audio);
    }
    player.setPlayList(list);
    player.setPlayMode(AudioPlayer.PlayMode.SINGLE);
    // Before anything has played, playNext lands on the first item, "a".
    player.playNext();
    assertEquals("a", player.getPlayingId());
    player.setPlayMode(AudioPlayer.PlayMode.LOOP);
    player.playAtPosition("c", 2);
    events.clear();
    // In LOOP mode, next from the last item wraps to the first, reporting a stop and then a reset.
    player.playNext();
    assertEquals("a", player.getPlayingId());
    assertEquals(Arrays.asList("onPlaybackStop", "onReset"), events);
    // Previous from the first item wraps back to the last one.
    player.playPrevious();
    assertEquals("c", player.getPlayingId());
    player.setPlayMode(AudioPlayer.PlayMode.SINGLE);
    // In SINGLE mode, next and previous both stay on "c", at index 2.
    player.playNext();
    assertEquals("c", player.getPlayingId());
    player.playPrevious();
    assertEquals(2, player.getPlayingIndex());
    events.clear();
    // A finished media player is reported as onComplete alone.
    player.onCompletion(player.getMediaPlayer());
    assertEquals(Arrays.asList("onComplete"), events);
  }
}
