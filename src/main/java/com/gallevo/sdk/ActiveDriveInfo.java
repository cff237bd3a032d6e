/*
 * An immutable snapshot of the running drive, with every field set once in the constructor. Unlike
 * DriveStartInfo, it is not Parcelable.
 */
package com.gallevo.sdk;

/**
 * The drive in progress.
 */
public class ActiveDriveInfo {
  public final String driveId;
  public final long startTimestamp;
  public final String trackingId;
  public final int insurancePeriod;

  public ActiveDriveInfo(String driveId, long startTimestamp, String trackingId,
                         int insurancePeriod) {
    this.driveId = driveId;
    this.startTimestamp = startTimestamp;
    this.trackingId = trackingId;
    this.insurancePeriod = insurancePeriod;
  }
}
