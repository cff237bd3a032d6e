package com.zentatec.ngx.map;

/**
 * A point on the map view, in pixels.
 */
public class SKScreenPoint {

	private final float x;

	private final float y;

	/**
	 * Values may be fractional, and no range is checked.
	 */
	public SKScreenPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
