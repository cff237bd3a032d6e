package com.gallevo.sdk;

import java.util.List;

/**
 * Receives the beacons found by a nearby beacon scan, or null when the scan failed.
 */
public interface GallevoBeaconScanCallback {
  /**
   * Read result before beacons, since beacons can be null.
   */
  void onComplete(GallevoVehicleTaggingOperationResult result, List<GallevoScannedBeaconInfo> beacons);
}
