/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: turns the answer's text into the caller's bean (callers pass a lambda).
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IRequestCallBack<T> {

  T success(String response) throws Exception;
}
