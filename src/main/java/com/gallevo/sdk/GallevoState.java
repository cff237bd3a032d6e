package com.gallevo.sdk;

/**
 * The drive detection mode in force, the insurance period (0 for none) and whether a drive is on.
 */
public final class GallevoState {
  /**
   * With INSURANCE, insurancePeriod 1 means drives are detected automatically.
   */
  public final GallevoDriveDetectionMode driveDetectionMode;
  public final int insurancePeriod;
  public final boolean inDrive;

  public GallevoState(GallevoDriveDetectionMode driveDetectionMode, int insurancePeriod,
                      boolean inDrive) {
    this.driveDetectionMode = driveDetectionMode;
    this.insurancePeriod = insurancePeriod;
    this.inDrive = inDrive;
  }
}
