/*
 * The application class exposes itself statically, holds the ad channel the server gives, and
 * creates one MediaService on first request. onCreate sets the static instance and starts
 * preferences and logging.
 */
package com.talretra.client;

import android.app.Application;
import android.content.Context;

import app.prefs.PreferenceDelegate;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.talretra.client.service.mediaservice.MediaService;

public class XApplication extends Application {

  private static XApplication instance;
  /**
   * Boxed so that null can mean not yet known, which ActivityHelper.request treats like any
   * channel other than 1 and 2.
   */
  private static Integer adChannel;
  private MediaService mediaService;

  public static Context context() {
    return instance;
  }

  /** The ad channel from the server's config; null until it answers. */
  public static void setAdChannel(Integer channel) {
    adChannel = channel;
  }

  public static Integer getAdChannel() {
    return adChannel;
  }

  /** The one MediaService, made on first use. */
  public MediaService getMediaService() {
    if (mediaService == null) {
      mediaService = new MediaService();
    }
    return mediaService;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // context() returns null until this line has run.
    instance = this;
    PreferenceDelegate.PreferenceHolder.init(this);
    Logger.addLogAdapter(new AndroidLogAdapter());
  }
}
