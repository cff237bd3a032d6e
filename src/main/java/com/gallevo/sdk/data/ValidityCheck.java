/*
 * Holds three sensor flags fixed at construction and derives two verdicts from them.
 */
package com.gallevo.sdk.data;

/**
 * Which sensor data a trip has, and whether it is usable.
 */
public class ValidityCheck {
  private final boolean hasGps;
  private final boolean hasAccelerometer;
  private final boolean hasGyroscope;

  public ValidityCheck(boolean hasGps, boolean hasAccelerometer, boolean hasGyroscope) {
    this.hasGps = hasGps;
    this.hasAccelerometer = hasAccelerometer;
    this.hasGyroscope = hasGyroscope;
  }

  /**
   * True when any one sensor supplied data, so gyroscope data alone counts as present.
   */
  public boolean isPresent() {
    return hasGps || hasAccelerometer || hasGyroscope;
  }

  /**
   * Gyroscope is not required: GPS plus accelerometer is valid without it, while accelerometer and
   * gyroscope without GPS is not.
   */
  public boolean isValid() {
    return hasGps && hasAccelerometer;
  }

  public boolean hasGps() {
    return hasGps;
  }

  public boolean hasAccelerometer() {
    return hasAccelerometer;
  }

  public boolean hasGyroscope() {
    return hasGyroscope;
  }
}
