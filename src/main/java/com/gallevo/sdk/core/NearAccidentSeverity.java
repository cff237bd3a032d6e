package com.gallevo.sdk.core;

/**
 * Which collision detections have their sensor data kept and uploaded.
 */
public enum NearAccidentSeverity {
  DoNotUpload(0),
  HighSeverityNearAccident(1),
  LowSeverityNearAccident(2),
  ReportAllDetections(3);

  public final int value;

  NearAccidentSeverity(int value) {
    this.value = value;
  }

  public static NearAccidentSeverity findByValue(int value) {
    for (NearAccidentSeverity item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    // Any number outside 0 to 3 gives null; 0 is DoNotUpload, a real value, not absence.
    return null;
  }
}
