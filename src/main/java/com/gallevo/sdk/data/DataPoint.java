package com.gallevo.sdk.data;

/**
 * Anything recorded at a point in time (milliseconds since the epoch).
 */
public interface DataPoint {
  /**
   * Milliseconds since the epoch. Two motion samples are 20 ms apart at 50 Hz.
   */
  long getTimestamp();
}
