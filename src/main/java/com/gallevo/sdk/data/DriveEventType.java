package com.gallevo.sdk.data;

/**
 * The drive callbacks that are kept until delivered.
 */
public enum DriveEventType {
  /**
   * Only these two callbacks are kept until delivered.
   */
  TRIP_END,
  TRIP_ANALYZED
}
