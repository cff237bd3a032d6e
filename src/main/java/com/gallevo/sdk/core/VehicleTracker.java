package com.gallevo.sdk.core;

import android.content.Context;

/**
 * The possible drive being followed: its managers and when it was first detected.
 */
public class VehicleTracker {
  private final ManagerContainer managerContainer;
  /**
   * Stays -1 until recordDetectionTime is called, so check for -1 before using it.
   */
  private long detectionTime = -1;

  public VehicleTracker(Context context) {
    managerContainer = new ManagerContainer(new VehicleTagging(context));
  }

  public ManagerContainer getManagerContainer() {
    return managerContainer;
  }

  public void recordDetectionTime(long timestamp) {
    detectionTime = timestamp;
  }

  public long getDetectionTime() {
    return detectionTime;
  }
}
