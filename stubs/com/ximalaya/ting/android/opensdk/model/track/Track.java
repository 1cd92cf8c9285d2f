/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: one track. Field names are the JSON keys of the listening service's
 * answers, so Gson fills them directly.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;

public class Track extends PlayableModel {

  private String track_title;
  private String cover_url_middle;
  /** Seconds. */
  private int duration;
  private long play_count;
  /** Milliseconds since the epoch. */
  private long updated_at;
  private SubordinatedAlbum subordinated_album;

  public String getTrackTitle() {
    return track_title;
  }

  public String getCoverUrlMiddle() {
    return cover_url_middle;
  }

  public int getDuration() {
    return duration;
  }

  public long getPlayCount() {
    return play_count;
  }

  public long getUpdatedAt() {
    return updated_at;
  }

  public SubordinatedAlbum getAlbum() {
    return subordinated_album;
  }
}
