package com.gallevo.sdk.manager;

import com.gallevo.sdk.DriveInfo;
import com.gallevo.sdk.EstimatedDriveInfo;
import com.gallevo.sdk.GallevoDriveType;
import com.gallevo.sdk.core.BluetoothDeviceStore;
import com.gallevo.sdk.data.DriveEventType;
import com.gallevo.sdk.data.Trip;

import java.util.ArrayList;

/**
 * Builds the drive information handed to the application from the recorded trips. A drive shorter
 * than 100 m is INVALID. Analysed drives come from the analysis in the cloud, so none is known on
 * the device.
 */
public class DriveInfoManager {
  public static final DriveInfoManager instance = new DriveInfoManager();

  private static final double MIN_DRIVE_METERS = 100;

  private DriveInfoManager() {
  }

  /** A fresh copy of the drive with this id of this driver, or null if there is none. */
  public DriveInfo getDriveInfo(long driveId, String driverId, DriveEventType eventType) {
    // Only TRIP_END produces drive info; every other event type returns null.
    if (eventType != DriveEventType.TRIP_END) {
      return null;
    }
    // Start range of driveId to driveId with a limit of 1: the trip whose start timestamp equals
    // the drive id.
    ArrayList<Trip> trips = BluetoothDeviceStore.getInstance().query(Trip.class, driveId, driveId, 1);
    // An unfinished trip or another driver's trip gives null; a null driverId matches any driver.
    if (trips.isEmpty() || trips.get(0).endTimestamp < 0
        || (driverId != null && !driverId.equals(trips.get(0).driverId))) {
      return null;
    }
    Trip trip = trips.get(0);
    EstimatedDriveInfo info = new EstimatedDriveInfo();
    info.driveId = String.valueOf(trip.timestamp);
    info.startTimestamp = trip.timestamp;
    info.endTimestamp = trip.endTimestamp;
    info.distanceMeters = trip.distanceMeters;
    info.trackingId = trip.trackingId;
    info.insurancePeriod = trip.insurancePeriod;
    // Example: 99.9 m is INVALID and 100 m is DRIVE.
    info.driveType = trip.distanceMeters < MIN_DRIVE_METERS ? GallevoDriveType.INVALID
        : GallevoDriveType.DRIVE;
    info.tags.addAll(trip.tags);
    return info;
  }
}
