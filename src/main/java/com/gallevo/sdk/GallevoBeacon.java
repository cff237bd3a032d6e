package com.gallevo.sdk;

import java.util.UUID;

/**
 * This class exposes the uuid, major and minor fields of an iBeacon.
 */
public class GallevoBeacon {

  private final UUID uuid;
  private final int major;
  private final int minor;

  public GallevoBeacon(UUID uuid, int major, int minor) {
    this.uuid = uuid;
    this.major = major;
    this.minor = minor;
  }

  /**
   * @return true if the uuid, major and minor all match for objects o and this, and false
   * otherwise.
   */
  @Override
  public boolean equals(Object o) {
    // Compares exact classes, so a subclass instance never equals a GallevoBeacon. A null uuid on
    // this object throws.
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    GallevoBeacon beacon = (GallevoBeacon) o;

    if (major != beacon.major) {
      return false;
    }
    if (minor != beacon.minor) {
      return false;
    }

    if (!uuid.equals(beacon.uuid)) {
      return false;
    }

    return true;
  }

  public int getMajor() {
    return major;
  }

  public int getMinor() {
    return minor;
  }

  public UUID getUuid() {
    return uuid;
  }

  @Override
  public int hashCode() {
    // Combines uuid, major and minor with multiplier 31, consistent with equals. A null uuid
    // throws.
    int result = uuid.hashCode();
    result = 31 * result + major;
    result = 31 * result + minor;
    return result;
  }

  /**
   * We print out the uuid, major and minor separately
   */
  @Override
  public String toString() {
    return "GallevoBeacon{" +
            "uuid=" + uuid +
            ", major=" + major +
            ", minor=" + minor +
            '}';
  }
}
