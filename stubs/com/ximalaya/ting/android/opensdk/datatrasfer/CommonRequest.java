/*
 * Stand-in for the listening service's SDK (com.ximalaya.ting.android.opensdk), written for this
 * app from its callers. baseGetRequest does a real HTTP GET on a background thread and answers on
 * the Android main thread.
 *
 * Host setting: when the system property "listening.base.url" is set (for example
 * "http://127.0.0.1:8080"), it replaces the scheme, host and port of the caller's url; the
 * caller's path and query are kept (a path in the setting goes before the caller's path).
 * Unset, the caller's url is used as it is.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class CommonRequest {

  /** The system property that points requests at another host. */
  public static final String BASE_URL_PROPERTY = "listening.base.url";
  /** onError code when no answer came (connection failed). */
  public static final int ERROR_NETWORK = -1;
  /** onError code when the converter failed on the answer. */
  public static final int ERROR_PARSE = -2;

  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
    Thread t = new Thread(r, "listening-request");
    t.setDaemon(true);
    return t;
  });

  private CommonRequest() {
  }

  public static <T> void baseGetRequest(String url, Map<String, String> specificParams,
      IDataCallBack<T> callback, IRequestCallBack<T> successCallBack) {
    final String target = withQuery(rebase(url), specificParams);
    EXECUTOR.execute(() -> {
      int code;
      String body;
      try {
        HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
        conn.setRequestMethod("GET");
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(15000);
        try {
          code = conn.getResponseCode();
          body = read(code >= 400 ? conn.getErrorStream() : conn.getInputStream());
        } finally {
          conn.disconnect();
        }
      } catch (Exception e) {
        deliverError(callback, ERROR_NETWORK, String.valueOf(e));
        return;
      }
      if (code < 200 || code >= 300) {
        deliverError(callback, code, body.isEmpty() ? "HTTP " + code : body);
        return;
      }
      final T result;
      try {
        result = successCallBack == null ? null : successCallBack.success(body);
      } catch (Exception e) {
        deliverError(callback, ERROR_PARSE, String.valueOf(e));
        return;
      }
      if (callback != null) {
        mainThread(() -> callback.onSuccess(result));
      }
    });
  }

  static String rebase(String url) {
    String base = System.getProperty(BASE_URL_PROPERTY);
    if (base == null || base.trim().isEmpty()) {
      return url;
    }
    base = base.trim();
    while (base.endsWith("/")) {
      base = base.substring(0, base.length() - 1);
    }
    URI uri = URI.create(url);
    String path = uri.getRawPath() == null ? "" : uri.getRawPath();
    String query = uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery();
    return base + path + query;
  }

  private static String withQuery(String url, Map<String, String> params) {
    if (params == null || params.isEmpty()) {
      return url;
    }
    StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
    boolean first = true;
    for (Map.Entry<String, String> e : params.entrySet()) {
      if (!first) {
        sb.append('&');
      }
      first = false;
      sb.append(encode(e.getKey())).append('=').append(encode(e.getValue()));
    }
    return sb.toString();
  }

  private static String encode(String s) {
    try {
      return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static String read(InputStream in) throws IOException {
    if (in == null) {
      return "";
    }
    try (InputStream stream = in) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      byte[] buf = new byte[8192];
      for (int n; (n = stream.read(buf)) != -1; ) {
        out.write(buf, 0, n);
      }
      return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
  }

  private static void deliverError(IDataCallBack<?> callback, int code, String message) {
    if (callback != null) {
      mainThread(() -> callback.onError(code, message));
    }
  }

  private static void mainThread(Runnable r) {
    new Handler(Looper.getMainLooper()).post(r);
  }
}
