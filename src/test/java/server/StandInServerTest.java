package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.Map;
import org.junit.Test;

public class StandInServerTest {

  /**
   * Lhasa (91.1°E, 29.65°N) on 2026-06-21, Beijing time. Reference: PyEphem 4.1.4 (the libastro
   * ephemeris, a separate implementation), sun's centre at -0:50 for rise and set and at -6° for
   * dawn, no refraction model: dawn 06:28:43, sunrise 06:56:03, transit 13:57:21, sunset 20:58:53.
   */
  @Test
  public void sunTimesInLhasaAtMidsummer() {
    Map<String, String> times = StandInServer.sunTimes(91.1, 29.65, LocalDate.of(2026, 6, 21));
    assertNear("06:28:43", times.get("tianLiang"));
    assertNear("06:56:03", times.get("riChu"));
    assertNear("13:57:21", times.get("zhengWu"));
    assertNear("20:58:53", times.get("riLuo"));
    assertNear("14:02:50", times.get("zhouChang"));
  }

  /** 2026-02-17 is the first day of the Chinese Year of the Horse (Spring Festival 2026). */
  @Test
  public void lunarDateOfSpringFestival2026() {
    assertEquals("正月初一", StandInServer.lunarDate(StandInServer.lunar(LocalDate.of(2026, 2, 17))));
    assertEquals("正月十五", StandInServer.lunarDate(StandInServer.lunar(LocalDate.of(2026, 3, 3))));
  }

  private static void assertNear(String expected, String actual) {
    long seconds = Duration.between(LocalTime.parse(expected), LocalTime.parse(actual)).getSeconds();
    assertTrue(expected + " vs " + actual, Math.abs(seconds) <= 120);
  }
}
