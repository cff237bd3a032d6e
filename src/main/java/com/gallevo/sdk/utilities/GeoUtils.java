package com.gallevo.sdk.utilities;

/**
 * Distances on the earth's surface.
 */
public final class GeoUtils {
  private static final double EARTH_RADIUS_METERS = 6371008.8;

  private GeoUtils() {
  }

  /** Great-circle (haversine) distance in metres between two points given in degrees. */
  public static double distance(double lat1, double lng1, double lat2, double lng2) {
    double dLat = Math.toRadians(lat2 - lat1);
    double dLng = Math.toRadians(lng2 - lng1);
    double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
        + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
        * Math.sin(dLng / 2) * Math.sin(dLng / 2);
    // min(1, ...) keeps asin in its domain when rounding pushes sqrt(a) just above 1 near
    // antipodes. One degree of latitude gives about 111,195 m.
    return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(a)));
  }
}
