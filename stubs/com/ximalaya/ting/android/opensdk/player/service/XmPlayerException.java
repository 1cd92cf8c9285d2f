/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: a player failure, as handed to IXmPlayerStatusListener.onError.
 */
package com.ximalaya.ting.android.opensdk.player.service;

public class XmPlayerException extends Exception {

  private static final long serialVersionUID = 1L;
}
