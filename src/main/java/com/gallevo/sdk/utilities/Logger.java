/*
 * Wraps android.util.Log with one tag and a Class.method prefix built by line. The level set
 * through setLogLevel is read only by debug; info, warning and error lines always go to logcat.
 * logLevel is volatile, so a change made on one thread is seen by loggers on others.
 */
package com.gallevo.sdk.utilities;

import android.util.Log;

import com.gallevo.sdk.core.LogLevel;

import java.util.IllegalFormatException;

/**
 * The SDK's log: every line goes to logcat under the tag "Gallevo" as "Class.method: message".
 * Debug lines are written only at log level Debug.
 */
public final class Logger {
  private static final String TAG = "Gallevo";
  private static volatile LogLevel logLevel = LogLevel.Info;

  private Logger() {
  }

  public static void setLogLevel(LogLevel level) {
    logLevel = level;
  }

  public static void log(String message) {
    // This overload writes the message as is, without a class or method prefix.
    Log.i(TAG, message);
  }

  public static void log(String tag, String method, String format, Object... args) {
    Log.i(TAG, line(tag, method, format, args));
  }

  public static void log(String tag, String method, Throwable throwable, String message) {
    // Same output as logException, but at info level.
    Log.i(TAG, line(tag, method, message), throwable);
  }

  public static void logException(String tag, String method, Throwable throwable, String message) {
    Log.e(TAG, line(tag, method, message), throwable);
  }

  public static void logError(String tag, String method, String format, Object... args) {
    Log.e(TAG, line(tag, method, format, args));
  }

  public static void error(String tag, String method, String format, Object... args) {
    Log.e(TAG, line(tag, method, format, args));
  }

  public static void warn(String tag, String method, String format, Object... args) {
    Log.w(TAG, line(tag, method, format, args));
  }

  public static void debug(String tag, String method, String format, Object... args) {
    if (logLevel == LogLevel.Debug) {
      Log.d(TAG, line(tag, method, format, args));
    }
  }

  private static String line(String tag, String method, String format, Object... args) {
    String message = format;
    // With no arguments the format is used literally, so a % in a plain message is never parsed.
    if (args != null && args.length > 0) {
      try {
        // A format that does not fit its arguments falls back to the format text followed by each
        // argument after a space; for example, "got %d" with "x" gives "got %d x".
        message = String.format(format, args);
      } catch (IllegalFormatException e) {
        StringBuilder builder = new StringBuilder(format);
        for (Object arg : args) {
          builder.append(' ').append(arg);
        }
        message = builder.toString();
      }
    }
    return tag + "." + method + ": " + message;
  }
}
