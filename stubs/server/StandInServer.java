/*
 * Stand-in for the app's own server (the calendar/app/ paths) and for the listening service's
 * server (the three column paths its SDK calls), written for this app so that its jobs can run on
 * this machine: a small JDK HttpServer on the loopback address. Tests start it in process and point
 * the app at it through the system properties app.base.url and listening.base.url (both the
 * address start returns).
 *
 * config and weather answer from the settable fields below, and the two weather pages are served
 * here too. Sun times are computed for today in Asia/Shanghai with NOAA's solar position formulas.
 * The extra info computes the Gregorian date, the Chinese lunar date (ICU4J's ChineseCalendar), and
 * the Tibetan fields by the rule that made the app's calendar sample: the Tibetan date is the lunar
 * month and day, and the monthly observance and its merits go by the lunar day.
 *
 * The content feed's channel pages are served too, under /channel/<id>, for the app's
 * ChannelUrlLoader stand-in, which the system property feed.base.url (the same address) points
 * here; each lists its articles as links to their own pages.
 *
 * The listening columns and tracks and the channels' articles come from
 * /server/standin-data.json, a made-up sample.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ibm.icu.util.ChineseCalendar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

  /** Feedback texts received, oldest first. */
  public static final List<String> feedback = Collections.synchronizedList(new ArrayList<>());
  /** The code the feedback path answers with. */
  public static volatile int feedbackCode = 200;

  /** What the config path answers, and how many times it has answered. */
  public static final AtomicInteger configAnswers = new AtomicInteger();
  public static volatile int configCode = 200;
  public static volatile Integer adChannel = 1;
  public static volatile int showAllMenu = 1;
  public static volatile String latestVersion = "4.0.0";
  public static volatile String downloadUrl = "https://download.talretra.example/talretra.apk";
  public static volatile String updateIntro = "修复已知问题，改进日历显示。";

  /** The texts of the brief and the detail weather page. */
  public static volatile String weatherBrief = "拉萨 晴 -6~8°C";
  public static volatile String weatherDetail = "拉萨 今天 晴 -6~8°C 西风2级；明天 多云 -5~9°C；后天 晴 -7~7°C";

  /** The days the sun times are for, and the lunar date is counted in. */
  private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");

  private static final Gson GSON = new Gson();
  private static final JsonObject DATA = loadData();
  private static HttpServer server;

  private StandInServer() {
  }

  /** Starts the server once (port 0 picks a free one) and returns its base url, ending in '/'. */
  public static synchronized String start(int port) throws IOException {
    if (server == null) {
      server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/calendar/app/feedback", StandInServer::feedback);
      server.createContext("/calendar/app/config", StandInServer::config);
      server.createContext("/calendar/app/weather", StandInServer::weather);
      server.createContext("/calendar/app/sunInfo", StandInServer::sunInfo);
      server.createContext("/calendar/app/extraInfo", StandInServer::extraInfo);
      server.createContext("/weather/brief", exchange -> page(exchange, "天气", paragraph(weatherBrief)));
      server.createContext("/weather/detail", exchange -> page(exchange, "天气", paragraph(weatherDetail)));
      server.createContext("/channel/", StandInServer::channel);
      server.createContext("/openapi-gateway-app/operation/columns", StandInServer::columns);
      server.createContext("/operation/batch_get_columns", StandInServer::batchColumns);
      server.createContext("/operation/browse_column_content", StandInServer::columnContent);
      server.start();
    }
    return base();
  }

  public static void main(String[] args) throws IOException {
    System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
  }

  private static String base() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  private static void feedback(HttpExchange exchange) throws IOException {
    String content = form(readBody(exchange)).get("content");
    if (content != null) {
      feedback.add(content);
    }
    reply(exchange, answer(feedbackCode, null));
  }

  private static void config(HttpExchange exchange) throws IOException {
    Map<String, Object> appInfo = new LinkedHashMap<>();
    appInfo.put("version", latestVersion);
    appInfo.put("downloadUrl", downloadUrl);
    appInfo.put("intro", updateIntro);
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("adChannel", adChannel);
    data.put("isShowAllMenu", showAllMenu);
    data.put("appInfo", appInfo);
    configAnswers.incrementAndGet();
    reply(exchange, answer(configCode, data));
  }

  private static void weather(HttpExchange exchange) throws IOException {
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("briefUrl", base() + "weather/brief");
    data.put("detailUrl", base() + "weather/detail");
    reply(exchange, answer(200, data));
  }

  private static void sunInfo(HttpExchange exchange) throws IOException {
    Map<String, String> query = query(exchange);
    double longitude;
    double latitude;
    try {
      longitude = Double.parseDouble(query.get("longitude"));
      latitude = Double.parseDouble(query.get("latitude"));
    } catch (NumberFormatException | NullPointerException e) {
      badRequest(exchange, "longitude and latitude are needed");
      return;
    }
    if (Math.abs(longitude) > 180 || Math.abs(latitude) > 90) {
      badRequest(exchange, "longitude or latitude out of range");
      return;
    }
    reply(exchange, answer(200, sunTimes(longitude, latitude, LocalDate.now(ZONE))));
  }

  private static void extraInfo(HttpExchange exchange) throws IOException {
    LocalDate date;
    try {
      date = LocalDate.parse(query(exchange).get("date"));
    } catch (DateTimeParseException | NullPointerException e) {
      badRequest(exchange, "date must be yyyy-MM-dd");
      return;
    }
    ChineseCalendar lunar = lunar(date);
    String observance = OBSERVANCES.getOrDefault(lunar.get(ChineseCalendar.DAY_OF_MONTH), "");
    Map<String, Object> data = new LinkedHashMap<>();
    data.put("gongliriqi", DateTimeFormatter.ofPattern("yyyy年M月d日 EEEE", Locale.CHINA).format(date));
    data.put("nongli", "农历" + lunarDate(lunar));
    data.put("zangli", "藏历" + lunarDate(lunar));
    data.put("meritsValue", observance.isEmpty() ? "" : "功德倍增");
    data.put("dashijian", observance);
    reply(exchange, answer(200, data));
  }

  /**
   * /channel/<id>: the channel's articles as a list of links; /channel/<id>/<n>: its article n
   * (from 1). Anything else is 404.
   */
  private static void channel(HttpExchange exchange) throws IOException {
    String[] parts = exchange.getRequestURI().getPath().split("/"); // "", "channel", id[, n]
    JsonArray articles = parts.length > 2 ? DATA.getAsJsonObject("channels").getAsJsonArray(parts[2]) : null;
    if (articles != null && parts.length == 3) {
      StringBuilder list = new StringBuilder("<ul>");
      for (int i = 0; i < articles.size(); i++) {
        list.append("<li><a href=\"/channel/").append(parts[2]).append('/').append(i + 1).append("\">")
            .append(escape(articles.get(i).getAsJsonObject().get("title").getAsString()))
            .append("</a></li>");
      }
      page(exchange, "资讯", list.append("</ul>").toString());
    } else if (articles != null && parts.length == 4 && parts[3].matches("[1-9][0-9]{0,3}")
        && Integer.parseInt(parts[3]) <= articles.size()) {
      JsonObject article = articles.get(Integer.parseInt(parts[3]) - 1).getAsJsonObject();
      String title = escape(article.get("title").getAsString());
      page(exchange, title, "<h1>" + title + "</h1>" + paragraph(article.get("text").getAsString()));
    } else {
      send(exchange, 404, "text/plain; charset=utf-8", "not found");
    }
  }

  /** The columns list, one page of it (page, count). */
  private static void columns(HttpExchange exchange) throws IOException {
    List<JsonElement> columns = new ArrayList<>();
    for (JsonElement column : DATA.getAsJsonArray("columns")) {
      columns.add(columnView(column.getAsJsonObject()));
    }
    pageReply(exchange, "columns", columns);
  }

  /** The columns named in ids (comma separated), in that order; unknown ids are left out. */
  private static void batchColumns(HttpExchange exchange) throws IOException {
    String ids = query(exchange).get("ids");
    if (ids == null) {
      badRequest(exchange, "ids is needed");
      return;
    }
    JsonArray columns = new JsonArray();
    for (String id : ids.split(",")) {
      JsonObject column = column(id.trim());
      if (column != null) {
        columns.add(columnView(column));
      }
    }
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("columns", columns);
    reply(exchange, answer);
  }

  /** One page (page, count) of the tracks of the column id; none for an unknown id. */
  private static void columnContent(HttpExchange exchange) throws IOException {
    String id = query(exchange).get("id");
    if (id == null) {
      badRequest(exchange, "id is needed");
      return;
    }
    JsonObject column = column(id);
    List<JsonElement> tracks = new ArrayList<>();
    if (column != null) {
      column.getAsJsonArray("tracks").forEach(tracks::add);
    }
    pageReply(exchange, "values", tracks);
  }

  private static JsonObject column(String id) {
    for (JsonElement column : DATA.getAsJsonArray("columns")) {
      if (column.getAsJsonObject().get("id").getAsString().equals(id)) {
        return column.getAsJsonObject();
      }
    }
    return null;
  }

  /** A column as the listening paths show it: without its tracks, with their number. */
  private static JsonObject columnView(JsonObject column) {
    JsonObject view = column.deepCopy();
    view.remove("tracks");
    view.addProperty("content_num", column.getAsJsonArray("tracks").size());
    return view;
  }

  private static void pageReply(HttpExchange exchange, String key, List<JsonElement> items)
      throws IOException {
    Map<String, String> query = query(exchange);
    int page;
    int count;
    try {
      page = Integer.parseInt(query.getOrDefault("page", "1"));
      count = Integer.parseInt(query.getOrDefault("count", "20"));
    } catch (NumberFormatException e) {
      badRequest(exchange, "page and count must be numbers");
      return;
    }
    if (page < 1 || count < 1) {
      badRequest(exchange, "page and count must be positive");
      return;
    }
    int from = (int) Math.min((long) (page - 1) * count, items.size());
    int to = (int) Math.min((long) from + count, items.size());
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("total_page", (items.size() + count - 1) / count);
    answer.put("total_count", items.size());
    answer.put("current_page", page);
    answer.put(key, items.subList(from, to));
    reply(exchange, answer);
  }

  /**
   * Dawn (tianLiang, the sun's centre at -6°), sunrise (riChu) and sunset (riLuo) (centre at
   * -0.833°, for refraction and the sun's radius), solar noon (zhengWu) as "HH:mm:ss" in ZONE, and
   * the day length (zhouChang, sunrise to sunset) as "HH:mm:ss"; a time the sun doesn't reach that
   * day is "". Longitude east and latitude north are positive degrees.
   */
  private static Map<String, String> sunTimes(double longitude, double latitude, LocalDate date) {
    double dawn = sunEvent(date, longitude, latitude, -6, -1);
    double rise = sunEvent(date, longitude, latitude, -0.833, -1);
    double noon = sunEvent(date, longitude, latitude, 0, 0);
    double set = sunEvent(date, longitude, latitude, -0.833, 1);
    Map<String, String> times = new LinkedHashMap<>();
    times.put("tianLiang", clock(date, dawn));
    times.put("riChu", clock(date, rise));
    times.put("zhengWu", clock(date, noon));
    times.put("riLuo", clock(date, set));
    times.put("zhouChang", Double.isNaN(rise) || Double.isNaN(set) ? "" : hms(set - rise));
    return times;
  }

  /**
   * Minutes after 0:00 UTC of date when the sun's centre stands at altitude (degrees) before noon
   * (side -1) or after it (side 1), or at solar noon (side 0); NaN when it doesn't get there.
   * NOAA's formulas, with the sun's position taken again at the time found.
   */
  private static double sunEvent(LocalDate date, double longitude, double latitude,
      double altitude, int side) {
    double julianDay = date.toEpochDay() + 2440587.5;
    double minutes = 720 - 4 * longitude;
    for (int i = 0; i < 3; i++) {
      double[] sun = sunPosition((julianDay + minutes / 1440 - 2451545) / 36525);
      minutes = 720 - 4 * longitude - sun[1];
      if (side != 0) {
        double cosHourAngle = (sin(altitude) - sin(latitude) * sin(sun[0]))
            / (cos(latitude) * cos(sun[0]));
        if (Math.abs(cosHourAngle) > 1) {
          return Double.NaN;
        }
        minutes += side * 4 * Math.toDegrees(Math.acos(cosHourAngle));
      }
    }
    return minutes;
  }

  /** The sun's declination (degrees) and the equation of time (minutes), t in Julian centuries. */
  private static double[] sunPosition(double t) {
    double meanLongitude = (280.46646 + t * (36000.76983 + t * 0.0003032)) % 360;
    double meanAnomaly = 357.52911 + t * (35999.05029 - 0.0001537 * t);
    double eccentricity = 0.016708634 - t * (0.000042037 + 0.0000001267 * t);
    double centre = sin(meanAnomaly) * (1.914602 - t * (0.004817 + 0.000014 * t))
        + sin(2 * meanAnomaly) * (0.019993 - 0.000101 * t) + sin(3 * meanAnomaly) * 0.000289;
    double omega = 125.04 - 1934.136 * t;
    double apparentLongitude = meanLongitude + centre - 0.00569 - 0.00478 * sin(omega);
    double obliquity = 23 + (26 + (21.448 - t * (46.815 + t * (0.00059 - t * 0.001813))) / 60) / 60
        + 0.00256 * cos(omega);
    double declination = Math.toDegrees(Math.asin(sin(obliquity) * sin(apparentLongitude)));
    double y = Math.pow(Math.tan(Math.toRadians(obliquity / 2)), 2);
    double equationOfTime = 4 * Math.toDegrees(y * sin(2 * meanLongitude)
        - 2 * eccentricity * sin(meanAnomaly)
        + 4 * eccentricity * y * sin(meanAnomaly) * cos(2 * meanLongitude)
        - 0.5 * y * y * sin(4 * meanLongitude)
        - 1.25 * eccentricity * eccentricity * sin(2 * meanAnomaly));
    return new double[] {declination, equationOfTime};
  }

  private static double sin(double degrees) {
    return Math.sin(Math.toRadians(degrees));
  }

  private static double cos(double degrees) {
    return Math.cos(Math.toRadians(degrees));
  }

  /** The time in ZONE of minutes after 0:00 UTC of date, "HH:mm:ss"; "" for NaN. */
  private static String clock(LocalDate date, double minutes) {
    if (Double.isNaN(minutes)) {
      return "";
    }
    return date.atStartOfDay(ZoneOffset.UTC).plusSeconds(Math.round(minutes * 60))
        .withZoneSameInstant(ZONE).format(DateTimeFormatter.ofPattern("HH:mm:ss"));
  }

  private static String hms(double minutes) {
    long seconds = Math.round(minutes * 60);
    return String.format(Locale.ROOT, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
        seconds % 60);
  }

  private static final String[] NUMBERS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

  /** The monthly observances by lunar day, under the names the app's calendar sample gives them. */
  private static final Map<Integer, String> OBSERVANCES = Map.of(8, "药师佛节日", 10, "莲师荟供日",
      15, "阿弥陀佛节日", 18, "观音菩萨节日", 25, "空行母荟供日", 30, "释迦牟尼佛节日");

  /** The Chinese lunar calendar at noon of date in ZONE. */
  private static ChineseCalendar lunar(LocalDate date) {
    ChineseCalendar calendar = new ChineseCalendar(
        com.ibm.icu.util.TimeZone.getTimeZone(ZONE.getId()));
    calendar.setTimeInMillis(date.atTime(12, 0).atZone(ZONE).toInstant().toEpochMilli());
    return calendar;
  }

  /** The lunar month and day of calendar, as "正月初一" ("闰" before a leap month). */
  private static String lunarDate(ChineseCalendar calendar) {
    int month = calendar.get(ChineseCalendar.MONTH) + 1;
    int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
    String monthName = month == 1 ? "正" : month <= 10 ? NUMBERS[month - 1] : "十" + NUMBERS[month - 11];
    String dayName = day <= 10 ? "初" + NUMBERS[day - 1]
        : day < 20 ? "十" + NUMBERS[day - 11]
        : day == 20 ? "二十"
        : day < 30 ? "廿" + NUMBERS[day - 21]
        : "三十";
    boolean leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
    return (leap ? "闰" : "") + monthName + "月" + dayName;
  }

  private static JsonObject loadData() {
    InputStream in = StandInServer.class.getResourceAsStream("/server/standin-data.json");
    if (in == null) {
      throw new IllegalStateException("/server/standin-data.json is not on the class path");
    }
    try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(reader).getAsJsonObject();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  private static Map<String, Object> answer(int code, Object data) {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("code", code);
    answer.put("msg", code == 200 ? "ok" : "error");
    answer.put("data", data);
    return answer;
  }

  private static Map<String, String> query(HttpExchange exchange) {
    String query = exchange.getRequestURI().getRawQuery();
    return form(query == null ? "" : query);
  }

  private static Map<String, String> form(String body) {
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

  private static String escape(String text) {
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }

  private static String paragraph(String text) {
    return "<p>" + escape(text) + "</p>";
  }

  /** An HTML page of title (escaped already) and body. */
  private static void page(HttpExchange exchange, String title, String body) throws IOException {
    send(exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
        + "<title>" + title + "</title></head><body>" + body + "</body></html>");
  }

  private static void badRequest(HttpExchange exchange, String message) throws IOException {
    Map<String, Object> answer = new LinkedHashMap<>();
    answer.put("code", 400);
    answer.put("msg", message);
    send(exchange, 400, "application/json; charset=utf-8", GSON.toJson(answer));
  }

  private static void reply(HttpExchange exchange, Object answer) throws IOException {
    send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer));
  }

  private static void send(HttpExchange exchange, int status, String type, String text)
      throws IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(bytes);
    }
  }
}
