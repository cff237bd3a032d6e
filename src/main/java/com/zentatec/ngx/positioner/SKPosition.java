/*
 * Wraps one fix as a coordinate built once from its latitude and longitude; nothing else of the
 * fix is kept.
 */
package com.zentatec.ngx.positioner;

import com.zentatec.ngx.SKCoordinate;

/**
 * A position fix.
 */
public class SKPosition {

	private final SKCoordinate coordinate;

	public SKPosition(double latitude, double longitude) {
		coordinate = new SKCoordinate(latitude, longitude);
	}

	public SKCoordinate getCoordinate() {
		return coordinate;
	}
}
