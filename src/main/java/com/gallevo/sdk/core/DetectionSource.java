package com.gallevo.sdk.core;

/**
 * What detected a possible drive.
 */
public enum DetectionSource {
  Bluetooth,
  GeofenceBreach,
  ActivityInVehicle,
  Speed,
  Manual
}
