package com.gallevo.sdk.data;

/**
 * A location fix: position in degrees, altitude in metres, speed in m/s (-1 unknown), course in
 * degrees and horizontal accuracy in metres.
 */
public class GPS extends TimestampedDataPoint {
  public double latitude;
  public double longitude;
  public double altitude;
  public double rawSpeed;
  public double course;
  public double horizontalAccuracy;
  public long receivedAtTimestamp;

  public static class Builder {
    private final GPS gps = new GPS();

    /**
     * Copies every field from source, so the setters below leave source unchanged.
     */
    public Builder(GPS source) {
      gps.timestamp = source.timestamp;
      gps.latitude = source.latitude;
      gps.longitude = source.longitude;
      gps.altitude = source.altitude;
      gps.rawSpeed = source.rawSpeed;
      gps.course = source.course;
      gps.horizontalAccuracy = source.horizontalAccuracy;
      gps.receivedAtTimestamp = source.receivedAtTimestamp;
    }

    public Builder setReceivedAtTimestamp(long receivedAtTimestamp) {
      gps.receivedAtTimestamp = receivedAtTimestamp;
      return this;
    }

    /**
     * Returns the same instance on every call, so later setters change a fix already built.
     */
    public GPS build() {
      return gps;
    }
  }
}
