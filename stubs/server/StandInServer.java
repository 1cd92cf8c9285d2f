/*
 * Stand-in for the app's own server (the calendar/app/ paths), written for this app so that its
 * jobs can run on this machine: a small JDK HttpServer on the loopback address. Tests start it in
 * process and point the app at it through the system property app.base.url.
 */
package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {

  /** Feedback texts received, oldest first. */
  public static final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
  /** The code the feedback path answers with. */
  public static volatile int feedbackCode = 200;

  private static final Gson GSON = new Gson();
  private static HttpServer server;

  private StandInServer() {
  }

  /** Starts the server once (port 0 picks a free one) and returns its base url, ending in '/'. */
  public static synchronized String start(int port) throws IOException {
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/calendar/app/feedback", StandInServer::feedback);
      server.start();
    }
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  public static void main(String[] args) throws IOException {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
  }

  private static void feedback(HttpExchange exchange) throws IOException {
    String content = form(readBody(exchange)).get("content");
    if (content != null) {
      feedback.add(content);
    }
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("code", feedbackCode);
    answer.put("msg", feedbackCode == 200 ? "ok" : "error");
    reply(exchange, answer);
  }

  static Map<String, String> form(String body) {
    Map<String, String> values = new LinkedHashMap<>();
    for (String pair : body.split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
      }
    }
    return values;
  }

  private static String readBody(HttpExchange exchange) throws IOException {
    try (InputStream in = exchange.getRequestBody()) {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      in.transferTo(out);
      return out.toString(StandardCharsets.UTF_8);
    }
  }

  static void reply(HttpExchange exchange, Object answer) throws IOException {
    byte[] bytes = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    exchange.sendResponseHeaders(200, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
