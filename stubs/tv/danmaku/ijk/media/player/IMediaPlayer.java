/*
 * Stand-in for the native player library (tv.danmaku.ijk.media.player), written for this app from
 * its caller AudioPlayer: the player's interface and the listeners it uses. Times are ms.
 */
package tv.danmaku.ijk.media.player;

import java.io.IOException;

public interface IMediaPlayer {

  void setDataSource(String path) throws IOException;

  void prepareAsync();

  void start();

  void pause();

  void stop();

  void reset();

  void seekTo(long msec);

  boolean isPlaying();

  long getCurrentPosition();

  long getDuration();

  void setAudioStreamType(int streamType);

  void setLooping(boolean looping);

  void setOnPreparedListener(OnPreparedListener listener);

  void setOnCompletionListener(OnCompletionListener listener);

  void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

  interface OnPreparedListener {
    void onPrepared(IMediaPlayer mp);
  }

  interface OnCompletionListener {
    void onCompletion(IMediaPlayer mp);
  }

  interface OnBufferingUpdateListener {
    void onBufferingUpdate(IMediaPlayer mp, int percent);
  }
}
