/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: something the player can play (the base of Track).
 */
package com.ximalaya.ting.android.opensdk.model;

public class PlayableModel {
}
