package com.gallevo.sdk;

/**
 * Outcome of a nearby beacon scan.
 */
public enum GallevoVehicleTaggingOperationResult {
  /**
   * Passed together with the beacon list to GallevoBeaconScanCallback.onComplete.
   */
  SUCCESS,
  BEACON_SCAN_ALREADY_IN_PROGRESS,
  BLE_SCAN_NOT_SUPPORTED,
  BLE_SCAN_INTERNAL_ERROR,
  BLUETOOTH_NOT_AVAILABLE,
  BLUETOOTH_PERMISSION_REVOKED,
  LOCATION_ERROR
}
