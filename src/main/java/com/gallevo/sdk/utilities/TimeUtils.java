package com.gallevo.sdk.utilities;

import android.os.SystemClock;

/**
 * Wall clock time in milliseconds, and conversion of elapsed-realtime stamps to it.
 */
public final class TimeUtils {
  private static volatile long lastRecordedTimestamp = -1;

  private TimeUtils() {
  }

  public static long now() {
    return System.currentTimeMillis();
  }

  public static long getCurrentTime() {
    return now();
  }

  public static long currentTimeMillis() {
    return now();
  }

  /**
   * Converts a SystemClock.elapsedRealtime value in milliseconds to wall clock time.
   */
  public static long fromElapsed(long elapsedRealtimeMillis) {
    // Subtracts the stamp's age from now. With elapsedRealtime 10,000 and a stamp of 7,000, the
    // result is now - 3,000 ms. Changes to the wall clock in between shift the result.
    return now() - (SystemClock.elapsedRealtime() - elapsedRealtimeMillis);
  }

  /**
   * Keeps the latest timestamp seen from a device input.
   */
  public static void recordTimestamp(long timestamp) {
    // Only moves forward. Equal or older timestamps are ignored, and the initial -1 is replaced by
    // any non-negative stamp.
    if (timestamp > lastRecordedTimestamp) {
      lastRecordedTimestamp = timestamp;
    }
  }
}
