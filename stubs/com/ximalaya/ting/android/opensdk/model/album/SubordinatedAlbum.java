/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: the album a track belongs to (JSON "subordinated_album").
 */
package com.ximalaya.ting.android.opensdk.model.album;

public class SubordinatedAlbum {

  /** JSON "id". */
  private long id;

  public long getAlbumId() {
    return id;
  }
}
