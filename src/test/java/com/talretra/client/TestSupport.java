package com.talretra.client;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import server.StandInServer;

public final class TestSupport {
  private TestSupport() {
  }

  /**
   * Starts the backend stand-in once and points the app, the listening SDK and the feed at it.
   * Retrofit and OkHttp pick their Android platform, whose callbacks come on the main thread, by
   * the VM name, as on a device.
   */
  public static void startBackend() throws IOException {
    System.setProperty("java.vm.name", "Dalvik");
    String url = StandInServer.start(0);
    System.setProperty("app.base.url", url);
    System.setProperty("listening.base.url", url);
    System.setProperty("feed.base.url", url);
  }

  /** Runs the main looper until done holds, for answers that arrive from network threads. */
  public static void waitFor(BooleanSupplier done) {
    waitFor(done, 10_000);
  }

  /**
   * True when no OkHttp call is running. OkHttp runs each call on a thread it names "OkHttp" and
   * the call's address until the answer has been handed on to the callback.
   */
  public static boolean noCallRunning() {
    return Thread.getAllStackTraces().keySet().stream()
        .noneMatch(thread -> thread.getName().startsWith("OkHttp http"));
  }

  /** Runs the main looper for a while, so that answers still on their way arrive. */
  public static void settle() {
    waitFor(() -> false, 500);
  }

  private static void waitFor(BooleanSupplier done, long millis) {
    long end = System.currentTimeMillis() + millis;
    while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      try {
        Thread.sleep(10);
      } catch (InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
    shadowOf(Looper.getMainLooper()).idle();
  }
}
