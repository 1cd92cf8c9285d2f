/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: the device player, with no real sound. It keeps the play list, the current
 * index and a state, lets the position run with the clock while playing (a track's "duration",
 * or 3 minutes when it has none), moves on to the next track at the end of one, and tells the
 * status listeners, always on the main thread. Call it from the main thread. As a player service
 * answers, play() and pause() tell the listeners by a post, after the call has returned.
 *
 * A sound is prepared asynchronously: playList announces onSoundSwitch and
 * onBufferingStart, then (posted to the main looper) onBufferProgress(100), onBufferingStop and
 * onSoundPrepared, and start playing unless pause() or stop() came in between.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.IXmPlayerStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public final class XmPlayerManager {

  private static final int DEFAULT_DURATION_MS = 3 * 60 * 1000;
  private static final long PROGRESS_INTERVAL_MS = 1000;

  private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETED }

  private static XmPlayerManager instance;

  private final Handler handler = new Handler(Looper.getMainLooper());
  private final List<IXmPlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
  private final List<Track> playList = new ArrayList<>();
  private int currentIndex = -1;
  private State state = State.IDLE;
  private boolean playWhenPrepared;
  /** Position at the last pause/seek; while playing, the clock adds the time since startedAt. */
  private long positionMs;
  private long startedAt;
  /** Bumped by every switch/stop, so a prepare posted for an older sound does nothing. */
  private int generation;
  private final Runnable progressTick = this::onProgressTick;

  private XmPlayerManager() {
  }

  /** The one player; the context is not needed here and may be null. */
  public static synchronized XmPlayerManager getInstance(Context context) {
    if (instance == null) {
      instance = new XmPlayerManager();
    }
    return instance;
  }

  public void addPlayerStatusListener(IXmPlayerStatusListener listener) {
    if (listener != null && !listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  public void removePlayerStatusListener(IXmPlayerStatusListener listener) {
    if (listener != null) {
      listeners.remove(listener);
    }
  }

  /** Replaces the play list and plays it from startIndex (0 when out of range); empty clears it. */
  public void playList(List<Track> list, int startIndex) {
    if (list == null || list.isEmpty()) {
      stop();
      playList.clear();
      currentIndex = -1;
      state = State.IDLE;
      return;
    }
    List<Track> copy = new ArrayList<>(list);
    PlayableModel last = getCurrSound();
    playList.clear();
    playList.addAll(copy);
    startSound(startIndex >= 0 && startIndex < playList.size() ? startIndex : 0, last);
  }

  /** Starts or resumes the current track. */
  public void play() {
    if (currentIndex < 0 || currentIndex >= playList.size()) {
      return;
    }
    switch (state) {
      case PLAYING:
        return;
      case PREPARING:
        playWhenPrepared = true;
        return;
      case PREPARED:
      case PAUSED:
        startedAt = SystemClock.uptimeMillis();
        state = State.PLAYING;
        tellLater(IXmPlayerStatusListener::onPlayStart);
        handler.removeCallbacks(progressTick);
        handler.postDelayed(progressTick, PROGRESS_INTERVAL_MS);
        return;
      default: // IDLE, STOPPED, COMPLETED: the same track again from its start
        startSound(currentIndex, getCurrSound());
    }
  }

  public void pause() {
    if (state == State.PREPARING) {
      playWhenPrepared = false;
    } else if (state == State.PLAYING) {
      positionMs = position();
      state = State.PAUSED;
      handler.removeCallbacks(progressTick);
      tellLater(IXmPlayerStatusListener::onPlayPause);
    }
  }

  public void stop() {
    if (state == State.IDLE || state == State.STOPPED) {
      return;
    }
    generation++;
    handler.removeCallbacks(progressTick);
    positionMs = 0;
    state = State.STOPPED;
    for (IXmPlayerStatusListener l : listeners) {
      l.onPlayStop();
    }
  }

  public boolean isPlaying() {
    return state == State.PLAYING;
  }

  /** The current track, or null when there is none. */
  public PlayableModel getCurrSound() {
    return currentIndex >= 0 && currentIndex < playList.size() ? playList.get(currentIndex) : null;
  }

  /** Index of the current track in the play list, -1 when there is none. */
  public int getCurrentIndex() {
    return currentIndex;
  }

  /** The play list (a read-only view that follows later changes). */
  public List<Track> getPlayList() {
    return Collections.unmodifiableList(playList);
  }

  /** Position in the current track, ms. */
  public int getPlayCurrPosition() {
    return (int) position();
  }

  /** Length of the current track, ms; 0 when there is none. */
  public int getDuration() {
    PlayableModel sound = getCurrSound();
    if (sound == null) {
      return 0;
    }
    int seconds = ((Track) sound).getDuration();
    return seconds > 0 ? seconds * 1000 : DEFAULT_DURATION_MS;
  }

  private void tellLater(Consumer<IXmPlayerStatusListener> call) {
    handler.post(() -> listeners.forEach(call));
  }

  private long position() {
    long pos = positionMs;
    if (state == State.PLAYING) {
      pos += SystemClock.uptimeMillis() - startedAt;
    }
    return Math.min(pos, getDuration());
  }

  private void startSound(int index, PlayableModel last) {
    final int gen = ++generation;
    handler.removeCallbacks(progressTick);
    currentIndex = index;
    positionMs = 0;
    state = State.PREPARING;
    playWhenPrepared = true;
    PlayableModel current = getCurrSound();
    if (last != current) {
      for (IXmPlayerStatusListener l : listeners) {
        l.onSoundSwitch(last, current);
      }
    }
    for (IXmPlayerStatusListener l : listeners) {
      l.onBufferingStart();
    }
    handler.post(() -> {
      if (gen != generation || state != State.PREPARING) {
        return;
      }
      state = State.PREPARED;
      for (IXmPlayerStatusListener l : listeners) {
        l.onBufferProgress(100);
      }
      for (IXmPlayerStatusListener l : listeners) {
        l.onBufferingStop();
      }
      for (IXmPlayerStatusListener l : listeners) {
        l.onSoundPrepared();
      }
      if (gen == generation && state == State.PREPARED && playWhenPrepared) {
        play();
      }
    });
  }

  private void onProgressTick() {
    if (state != State.PLAYING) {
      return;
    }
    int duration = getDuration();
    long pos = position();
    if (pos >= duration) {
      positionMs = duration;
      state = State.COMPLETED;
      for (IXmPlayerStatusListener l : listeners) {
        l.onPlayProgress(duration, duration);
      }
      for (IXmPlayerStatusListener l : listeners) {
        l.onSoundPlayComplete();
      }
      if (state == State.COMPLETED && currentIndex + 1 < playList.size()) {
        startSound(currentIndex + 1, getCurrSound());
      }
      return;
    }
    for (IXmPlayerStatusListener l : listeners) {
      l.onPlayProgress((int) pos, duration);
    }
    if (state == State.PLAYING) {
      handler.removeCallbacks(progressTick);
      handler.postDelayed(progressTick, Math.min(PROGRESS_INTERVAL_MS, duration - pos));
    }
  }
}
