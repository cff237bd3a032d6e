package com.gallevo.sdk.data;

/**
 * Sampling constants of the motion data.
 */
public final class DataConstants {
  /** Milliseconds between motion samples (50 Hz). */
  public static final int intervalTime = 20;

  /**
   * Private so the class is never instantiated; it only holds constants.
   */
  private DataConstants() {
  }
}
