/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers: the answer of one request, delivered on the main thread.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

public interface IDataCallBack<T> {

  /** The converted answer; null when the converter gave null. */
  void onSuccess(T object);

  /** An HTTP status, or a negative code of CommonRequest; the message is never null. */
  void onError(int code, String message);
}
