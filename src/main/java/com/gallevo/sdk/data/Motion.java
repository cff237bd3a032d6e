package com.gallevo.sdk.data;

/**
 * A motion sample: acceleration in m/s^2, rotation rate in rad/s, attitude in radians and the
 * device rotation as a quaternion.
 */
public class Motion extends TimestampedDataPoint implements DataPoint {
  public double accelerationX;
  public double accelerationY;
  public double accelerationZ;
  public double gyroscopeX;
  public double gyroscopeY;
  public double gyroscopeZ;
  public double roll;
  public double pitch;
  public double yaw;
  /**
   * Defaults to the identity rotation, so a sample never given an attitude still holds a unit
   * quaternion.
   */
  public double quaternionW = 1;
  public double quaternionX;
  public double quaternionY;
  public double quaternionZ;

  /**
   * Only the x and y axes are used. Example: x 3 and y 4 give 5.
   */
  public double accelerationXYMagnitude() {
    return Math.sqrt(accelerationX * accelerationX + accelerationY * accelerationY);
  }
}
