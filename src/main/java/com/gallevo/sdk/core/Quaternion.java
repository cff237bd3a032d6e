package com.gallevo.sdk.core;

/**
 * A rotation quaternion w + xi + yj + zk.
 */
public class Quaternion {
  private final double w;
  private final double x;
  private final double y;
  private final double z;

  public Quaternion(double w, double x, double y, double z) {
    this.w = w;
    this.x = x;
    this.y = y;
    this.z = z;
  }

  /**
   * Hamilton product this × q; order matters, because quaternion multiplication does not commute.
   */
  public Quaternion multiply(Quaternion q) {
    return new Quaternion(
        w * q.w - x * q.x - y * q.y - z * q.z,
        w * q.x + x * q.w + y * q.z - z * q.y,
        w * q.y - x * q.z + y * q.w + z * q.x,
        w * q.z + x * q.y - y * q.x + z * q.w);
  }

  /** The inverse, the conjugate divided by the squared norm. */
  public Quaternion inverse() {
    double norm2 = w * w + x * x + y * y + z * z;
    // For a unit quaternion this is the conjugate, e.g. (0.6, 0.8, 0, 0) gives (0.6, -0.8, 0, 0);
    // a zero quaternion gives NaN components.
    return new Quaternion(w / norm2, -x / norm2, -y / norm2, -z / norm2);
  }

  /** A rotation quaternion has unit norm (within 1%) and no NaN component. */
  public boolean isValid() {
    double norm = Math.sqrt(w * w + x * x + y * y + z * z);
    // Strict bound: a norm of 1.005 passes, while 0.99 and 1.01 fail; an infinite norm fails too.
    return !Double.isNaN(norm) && Math.abs(norm - 1) < 0.01;
  }

  public double getW() {
    return w;
  }

  public double getX() {
    return x;
  }

  public double getY() {
    return y;
  }

  public double getZ() {
    return z;
  }
}
