/*
 * Stand-in for the native player library (tv.danmaku.ijk.media.player), written for this app from
 * its caller AudioPlayer: a player with no native code and no real sound. prepareAsync becomes
 * prepared on the main looper (then reports the buffer as full); while started the position runs
 * with the clock over a fixed length of 3 minutes, wrapping when looping, else completing at the
 * end. Calls in a state that does not allow them are ignored. Use it from the main thread.
 */
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

  /** The length every source is given, since no media is read. */
  public static final long DURATION_MS = 3 * 60 * 1000;

  private enum State { IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, COMPLETED }

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final Runnable completion = this::complete;
  private State state = State.IDLE;
  private String dataSource;
  private boolean looping;
  private long positionMs;
  private long startedAt;
  /** Bumped by reset/stop, so a prepare posted earlier does nothing. */
  private int generation;
  private OnPreparedListener onPreparedListener;
  private OnCompletionListener onCompletionListener;
  private OnBufferingUpdateListener onBufferingUpdateListener;

  @Override
  public void setDataSource(String path) throws IOException {
    if (path == null || path.isEmpty()) {
      throw new IOException("no data source");
    }
    if (state != State.IDLE) {
      throw new IllegalStateException("setDataSource in state " + state);
    }
    dataSource = path;
    state = State.INITIALIZED;
  }

  @Override
  public void prepareAsync() {
    if (state != State.INITIALIZED && state != State.STOPPED) {
      return;
    }
    state = State.PREPARING;
    final int gen = generation;
    handler.post(() -> {
      if (gen != generation || state != State.PREPARING) {
        return;
      }
      state = State.PREPARED;
      positionMs = 0;
      if (onPreparedListener != null) {
        onPreparedListener.onPrepared(this);
      }
      if (onBufferingUpdateListener != null) {
        onBufferingUpdateListener.onBufferingUpdate(this, 100);
      }
    });
  }

  @Override
  public void start() {
    if (state == State.PREPARED || state == State.PAUSED || state == State.COMPLETED) {
      if (state == State.COMPLETED) {
        positionMs = 0;
      }
      startedAt = SystemClock.uptimeMillis();
      state = State.STARTED;
      scheduleCompletion();
    }
  }

  @Override
  public void pause() {
    if (state == State.STARTED) {
      positionMs = getCurrentPosition();
      state = State.PAUSED;
      handler.removeCallbacks(completion);
    }
  }

  @Override
  public void stop() {
    if (state == State.PREPARING || state == State.PREPARED || state == State.STARTED
        || state == State.PAUSED || state == State.COMPLETED) {
      generation++;
      handler.removeCallbacks(completion);
      positionMs = 0;
      state = State.STOPPED;
    }
  }

  @Override
  public void reset() {
    generation++;
    handler.removeCallbacks(completion);
    dataSource = null;
    positionMs = 0;
    state = State.IDLE;
  }

  @Override
  public void seekTo(long msec) {
    if (state == State.PREPARED || state == State.STARTED || state == State.PAUSED
        || state == State.COMPLETED) {
      positionMs = Math.max(0, Math.min(msec, DURATION_MS));
      startedAt = SystemClock.uptimeMillis();
      if (state == State.STARTED) {
        scheduleCompletion();
      }
    }
  }

  @Override
  public boolean isPlaying() {
    return state == State.STARTED;
  }

  @Override
  public long getCurrentPosition() {
    if (state != State.STARTED) {
      return state == State.COMPLETED ? DURATION_MS : positionMs;
    }
    long pos = positionMs + SystemClock.uptimeMillis() - startedAt;
    return looping ? pos % DURATION_MS : Math.min(pos, DURATION_MS);
  }

  /** The fixed length once a source is prepared, else 0. */
  @Override
  public long getDuration() {
    return dataSource != null && state != State.IDLE && state != State.INITIALIZED
        && state != State.PREPARING ? DURATION_MS : 0;
  }

  @Override
  public void setAudioStreamType(int streamType) {
  }

  @Override
  public void setLooping(boolean looping) {
    this.looping = looping;
    if (state == State.STARTED) {
      scheduleCompletion();
    }
  }

  @Override
  public void setOnPreparedListener(OnPreparedListener listener) {
    onPreparedListener = listener;
  }

  @Override
  public void setOnCompletionListener(OnCompletionListener listener) {
    onCompletionListener = listener;
  }

  @Override
  public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    onBufferingUpdateListener = listener;
  }

  private void scheduleCompletion() {
    handler.removeCallbacks(completion);
    if (!looping) {
      handler.postDelayed(completion, Math.max(0, DURATION_MS - getCurrentPosition()));
    }
  }

  private void complete() {
    if (state != State.STARTED || looping) {
      return;
    }
    positionMs = DURATION_MS;
    state = State.COMPLETED;
    if (onCompletionListener != null) {
      onCompletionListener.onCompletion(this);
    }
  }
}
