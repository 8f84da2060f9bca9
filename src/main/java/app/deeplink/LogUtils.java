/*
 * Static helper, never instantiated, that passes messages to Timber at debug level.
 */
package app.deeplink;

import timber.log.Timber;

/**
 * The app's debug log.
 */
public final class LogUtils {

  private LogUtils() {
  }

  public static void log(String message) {
    Timber.d(message);
  }
}
