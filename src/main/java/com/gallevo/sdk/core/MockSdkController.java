package com.gallevo.sdk.core;

import android.content.Context;

import com.gallevo.sdk.DriveInfo;
import com.gallevo.sdk.GallevoDriveType;
import com.gallevo.sdk.data.Trip;

/**
 * An SDK that plays a mock drive instead of recording one; the mock drive callbacks are filled
 * from it until it is cleared.
 */
public class MockSdkController extends GallevoImpl {
  private Trip mockDrive;

  public MockSdkController(Context context, Trip mockDrive) {
    super(context);
    this.mockDrive = mockDrive;
  }

  /**
   * Synchronized with clearMockDrive, so a drive is never cleared halfway through being copied.
   */
  public synchronized void populateDriveInfo(DriveInfo info) {
    // Once cleared, only driveType is set, to INVALID; every other field of info is left as it
    // was.
    if (mockDrive == null) {
      info.driveType = GallevoDriveType.INVALID;
      return;
    }
    // The drive id is the start timestamp as text, e.g. 1000 becomes "1000".
    info.driveId = String.valueOf(mockDrive.timestamp);
    info.startTimestamp = mockDrive.timestamp;
    info.endTimestamp = mockDrive.endTimestamp;
    info.distanceMeters = mockDrive.distanceMeters;
    info.trackingId = mockDrive.trackingId;
    info.insurancePeriod = mockDrive.insurancePeriod;
    // Appends to whatever info.tags already holds rather than replacing it.
    info.tags.addAll(mockDrive.tags);
  }

  public synchronized void clearMockDrive() {
    mockDrive = null;
  }
}
