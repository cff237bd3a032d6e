package com.gallevo.sdk;

/**
 * AUTO_ON detects drives automatically, AUTO_OFF only records manual drives and INSURANCE takes
 * the mode from the insurance period (period 1 detects automatically).
 */
public enum GallevoDriveDetectionMode {
  /**
   * Stored by name in the configuration JSON, so a renamed constant no longer loads.
   */
  AUTO_ON,
  AUTO_OFF,
  INSURANCE
}
