/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: the player's status events, all on the main thread. Positions are ms.
 */
package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public interface IXmPlayerStatusListener {

  void onPlayStart();

  void onPlayPause();

  void onPlayStop();

  void onSoundPlayComplete();

  void onSoundPrepared();

  void onSoundSwitch(PlayableModel lastModel, PlayableModel curModel);

  void onBufferingStart();

  void onBufferingStop();

  void onBufferProgress(int percent);

  void onPlayProgress(int currPos, int duration);

  boolean onError(XmPlayerException exception);
}
