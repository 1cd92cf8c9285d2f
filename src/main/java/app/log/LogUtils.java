/*
 * Non-instantiable holder with no members; its private constructor blocks instances.
 */
package app.log;

public final class LogUtils {
  private LogUtils() {
  }
}
