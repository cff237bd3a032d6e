/*
 * An immutable pair of permission flags, set once in the constructor and read through public final
 * fields.
 */
package com.gallevo.sdk;

/**
 * The device settings the SDK depends on.
 */
public final class GallevoSettings {
  public final boolean locationPermissionGranted;
  public final boolean activityPermissionGranted;

  public GallevoSettings(boolean locationPermissionGranted, boolean activityPermissionGranted) {
    this.locationPermissionGranted = locationPermissionGranted;
    this.activityPermissionGranted = activityPermissionGranted;
  }
}
