package com.gallevo.sdk;

/**
 * A beacon placed in a vehicle, told apart by its major and minor values.
 */
public final class GallevoVehicleBeacon {
  /**
   * A beacon is identified by major and minor only; no UUID is kept here.
   */
  private final int major;
  private final int minor;

  public GallevoVehicleBeacon(int major, int minor) {
    this.major = major;
    this.minor = minor;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }
}
