package com.zentatec.ngx.map;

import com.zentatec.ngx.SKCoordinate;

/**
 * A rectangular area given by its top-left and bottom-right corners.
 */
public class SKBoundingBox {

	private final SKCoordinate topLeft;

	private final SKCoordinate bottomRight;

	/**
	 * Corners are stored as given; neither their order nor null is checked.
	 */
	public SKBoundingBox(SKCoordinate topLeft, SKCoordinate bottomRight) {
		this.topLeft = topLeft;
		this.bottomRight = bottomRight;
	}

	public SKCoordinate getTopLeft() {
		return topLeft;
	}

	public SKCoordinate getBottomRight() {
		return bottomRight;
	}
}
