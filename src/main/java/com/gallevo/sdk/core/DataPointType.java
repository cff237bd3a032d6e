/*
 * Maps each uploaded point type to a fixed number; findByValue scans the constants and returns
 * null for a number that no constant has.
 */
package com.gallevo.sdk.core;

/**
 * Types of uploaded data points.
 */
public enum DataPointType {
  Gps(1),
  HighFreqGps(2),
  Motion(3);

  public final int value;

  DataPointType(int value) {
    this.value = value;
  }

  public static DataPointType findByValue(int value) {
    for (DataPointType item : values()) {
      if (item.value == value) {
        return item;
      }
    }
    return null;
  }
}
