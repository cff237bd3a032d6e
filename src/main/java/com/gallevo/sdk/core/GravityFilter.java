package com.gallevo.sdk.core;

import com.gallevo.sdk.utilities.CountBuffer;

public class GravityFilter {

  /**
   * The kernel is symmetric, so the convolution below adds each pair of mirrored samples and
   * multiplies once per pair.
   */
  private static final float[] GRAVITY_KERNEL = {
      -0.005104f, -0.0064924f,
      -0.0089983f, -0.0104089f, -0.009615f, -0.0055349f, 0.0026414f, 0.0152066f, 0.0317737f,
      0.0512001f, 0.0717052f, 0.0910687f, 0.1069919f, 0.1174646f, 0.1211156f, 0.1174646f,
      0.1069919f, 0.0910687f, 0.0717052f, 0.0512001f, 0.0317737f, 0.0152066f, 0.0026414f,
      -0.0055349f, -0.009615f, -0.0104089f, -0.0089983f, -0.0064924f, -0.005104f
  };

  private CountBuffer<Float> accelXWindow, accelYWindow, accelZWindow;
  private long lastTimestamp = -1;// in millisec

  public GravityFilter() {
    resetWindows();
  }

  private void resetWindows() {
    accelXWindow = new CountBuffer<>(GRAVITY_KERNEL.length, Float.class);
    accelYWindow = new CountBuffer<>(GRAVITY_KERNEL.length, Float.class);
    accelZWindow = new CountBuffer<>(GRAVITY_KERNEL.length, Float.class);
  }

  /**
   * Estimate gravity if accel has exactly 3 values [x, y, z]. For any other length the
   * result will be null.
   *
   * @param accel     any Device frame [x, y, z]
   * @param timestamp should be passed for all Device frames.
   *
   * @return float[] => gravity [x, y, z] in m/s^2 unit, or null if accel does not have 3 values
   * or not enough samples have been collected yet.
   */
  public float[] estimateGravity(float[] accel, long timestamp) {

    // A gap of more than 5000 ms since the last estimate restarts all windows, so samples from
    // before the gap are never mixed into the filter.
    if (lastTimestamp != -1 && timestamp - lastTimestamp > 5000L) {
      resetWindows();
      lastTimestamp = -1;
    }
    if (accel.length == 3) {
      accelXWindow.add(accel[0]);
      accelYWindow.add(accel[1]);
      accelZWindow.add(accel[2]);

      // No estimate is made until the window holds as many samples as the kernel has taps.
      if (accelXWindow.values().size() < GRAVITY_KERNEL.length) {
        return null;
      }

      // index iterators used for convolutiion
      int forwardIterator = 0;
      int backwardIterator = GRAVITY_KERNEL.length - 1;

      float gravityX = 0;
      float gravityY = 0;
      float gravityZ = 0;
      // The two indexes meet at the centre tap; that tap is applied once, so the kernel taps run
      // from both ends at the same time.
      while (forwardIterator <= backwardIterator) {
        if (forwardIterator == backwardIterator) {
          gravityX += (float) accelXWindow.values().get(forwardIterator) *
              GRAVITY_KERNEL[forwardIterator];
          gravityY += (float) accelYWindow.values().get(forwardIterator) *
              GRAVITY_KERNEL[forwardIterator];
          gravityZ += (float) accelZWindow.values().get(forwardIterator) *
              GRAVITY_KERNEL[forwardIterator];
        } else {
          gravityX += (accelXWindow.values().get(forwardIterator)
              + accelXWindow.values().get(backwardIterator)) * GRAVITY_KERNEL[forwardIterator];
          gravityY += (accelYWindow.values().get(forwardIterator)
              + accelYWindow.values().get(backwardIterator)) * GRAVITY_KERNEL[forwardIterator];
          gravityZ += (accelZWindow.values().get(forwardIterator)
              + accelZWindow.values().get(backwardIterator)) * GRAVITY_KERNEL[forwardIterator];
        }

        forwardIterator++;
        backwardIterator--;
      }

      float gNorm = (float) Math.sqrt(gravityX * gravityX + gravityY * gravityY +
          gravityZ * gravityZ);
      // lastTimestamp advances only when an estimate is returned, so the gap check measures the
      // time since the last estimate.
      lastTimestamp = timestamp;
      float[] gravity = new float[3];
      // scale it by 9.80665
      gravity[0] = gravityX * 9.80665f / gNorm;
      gravity[1] = gravityY * 9.80665f / gNorm;
      gravity[2] = gravityZ * 9.80665f / gNorm;
      return gravity;
    } else {
      return null;
    }
  }

}
