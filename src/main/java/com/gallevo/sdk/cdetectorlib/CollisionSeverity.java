package com.gallevo.sdk.cdetectorlib;

/**
 * Stand-in for the severity classes of the native collision detector library (cdetectorlib),
 * which is a device-side part: NONE (not a collision), LOW and HIGH.
 */
public enum CollisionSeverity {
  NONE(0),
  LOW(1),
  HIGH(2);

  public final int value;

  CollisionSeverity(int value) {
    this.value = value;
  }

  /**
   * Any unlisted value, such as 3 or -1, maps to NONE rather than failing.
   */
  public static CollisionSeverity fromValue(int value) {
    for (CollisionSeverity severity : values()) {
      if (severity.value == value) {
        return severity;
      }
    }
    return NONE;
  }
}
