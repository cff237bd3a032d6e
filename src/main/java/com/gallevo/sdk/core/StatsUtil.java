package com.gallevo.sdk.core;

import java.util.List;

/**
 * Statistics over samples.
 */
public final class StatsUtil {

  private StatsUtil() {
  }

  /** Difference between the largest and the smallest value; 0 for an empty list. */
  public static double spread(List<Double> values) {
    double min = Double.POSITIVE_INFINITY;
    double max = Double.NEGATIVE_INFINITY;
    for (double value : values) {
      min = Math.min(min, value);
      max = Math.max(max, value);
    }
    // Without this check, an empty list would give -Infinity. For example, [2.0, 5.0, 3.0] gives
    // 3.0.
    return values.isEmpty() ? 0 : max - min;
  }
}
