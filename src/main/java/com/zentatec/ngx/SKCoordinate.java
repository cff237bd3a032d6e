/*
 * An immutable latitude and longitude pair with a haversine distance and a "lat,lon" string form.
 */
package com.zentatec.ngx;

/**
 * A geographical position in degrees.
 */
public class SKCoordinate {

	private final double latitude;

	private final double longitude;

	public SKCoordinate(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/**
	 * Great-circle distance to another coordinate, in metres.
	 */
	public double distanceTo(SKCoordinate other) {
		double lat1 = Math.toRadians(latitude);
		double lat2 = Math.toRadians(other.latitude);
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(other.longitude - longitude);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// The atan2 form of the haversine on a 6371000 m sphere; one degree of latitude gives
		// about 111195 m.
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	@Override
	public String toString() {
		// Uses Java's default double formatting; for example, 1.5 and 2 print as 1.5,2.0.
		return latitude + "," + longitude;
	}
}
