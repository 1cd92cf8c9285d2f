/*
 * Checks that VersionUtils.compareVersion returns -1, 0 or 1 by comparing dotted parts as numbers,
 * so 10 beats 9, with a missing trailing part counting as zero.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class VersionUtilsTest {

  private static int compare(String a, String b) {
    return VersionUtils.INSTANCE.compareVersion(a, b);
  }

  @Test
  public void comparesDottedNumbersOneByOne() {
    assertEquals(-1, compare("4.0.0", "4.0.10"));
    assertEquals(1, compare("4.0.10", "4.0.9"));
    assertEquals(0, compare("4.0.0", "4.0.0"));
    assertEquals(-1, compare("4.0", "4.0.1"));
    assertEquals(0, compare("4.0", "4.0.0"));
  }
}
