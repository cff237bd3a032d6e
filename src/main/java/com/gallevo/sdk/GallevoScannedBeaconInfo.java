/*
 * An immutable value holding one scanned beacon's identity and estimated distance, with a compact
 * text form.
 */
package com.gallevo.sdk;

import java.util.UUID;

/**
 * A beacon seen in a scan, with its estimated distance in metres.
 */
public final class GallevoScannedBeaconInfo {
  private final UUID uuid;
  private final int major;
  private final int minor;
  private final double distance;

  public GallevoScannedBeaconInfo(UUID uuid, int major, int minor, double distance) {
    this.uuid = uuid;
    this.major = major;
    this.minor = minor;
    this.distance = distance;
  }

  public UUID getUuid() {
    return uuid;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public double getDistance() {
    return distance;
  }

  @Override
  public String toString() {
    // Math.round rounds the distance to the nearest whole metre, so 2.6 prints as "~3m" and 2.4 as
    // "~2m". The UUID prints in its standard dashed form.
    return uuid + " " + major + "/" + minor + " ~" + Math.round(distance) + "m";
  }
}
