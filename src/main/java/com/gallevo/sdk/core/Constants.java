package com.gallevo.sdk.core;

/**
 * Switches of the SDK.
 */
public final class Constants {
  /** Whether geofence breaches are reported as events. */
  public static final boolean GEOFENCE_BREACH_EVENTS_ENABLED = true;

  /**
   * The private constructor means the class only holds static switches.
   */
  private Constants() {
  }
}
