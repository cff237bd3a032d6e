package com.gallevo.sdk;

/**
 * DRIVE for a recorded drive, INVALID for one too short to count.
 */
public enum GallevoDriveType {
  /**
   * DriveInfo starts as DRIVE, so INVALID has to be set explicitly.
   */
  DRIVE,
  INVALID
}
