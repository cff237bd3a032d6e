package com.gallevo.sdk.data;

/**
 * A raw accelerometer reading (m/s^2) kept around a collision.
 */
public class AccidentRawAccelerometer implements DataPoint {
  /**
   * Milliseconds since the epoch, like every DataPoint.
   */
  public long timestamp;
  public double x;
  public double y;
  public double z;

  @Override
  public long getTimestamp() {
    return timestamp;
  }
}
