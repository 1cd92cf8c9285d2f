/*
 * Logging facade with one method per level taking a message and format arguments, dumps for JSON,
 * XML and plain objects, a raw log entry point with priority and tag, and management of the
 * orhanobut LogAdapter outputs.
 */
package app.log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.orhanobut.logger.LogAdapter;

public interface Logger {
  void d(@NonNull String message, @Nullable Object... args);

  void error(@NonNull String message, @Nullable Object... args);

  void e(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args);

  void w(@NonNull String message, @Nullable Object... args);

  void i(@NonNull String message, @Nullable Object... args);

  void v(@NonNull String message, @Nullable Object... args);

  void wtf(@NonNull String message, @Nullable Object... args);

  void json(@Nullable String json);

  void xml(@Nullable String xml);

  /**
   * Returns a Logger, so a tag call can be chained straight into a level call.
   */
  Logger t(@Nullable String tag);

  void clearLogAdapters();

  void log(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable);

  /**
   * This method is used to add Adapters
   */
  void addAdapter(@NonNull LogAdapter adapter);

  void object(@Nullable Object object);

}
