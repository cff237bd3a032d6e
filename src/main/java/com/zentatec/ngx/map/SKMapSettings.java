/*
 * Holds the gesture and display options of a map view as mutable fields that each setter simply
 * overwrites. No value is checked or passed on when it is set, and only the current-position flag
 * can be read back.
 */
package com.zentatec.ngx.map;

/**
 * Gesture and display options of a map view.
 */
public class SKMapSettings {

	/**
	 * Every flag starts false, and the compass position starts null, until its setter is called.
	 */
	private boolean mapRotationEnabled;
	private boolean mapZoomingEnabled;
	private boolean mapPanningEnabled;
	private boolean zoomWithAnchorEnabled;
	private boolean inertiaRotatingEnabled;
	private boolean inertiaZoomingEnabled;
	private boolean inertiaPanningEnabled;
	private boolean houseNumbersShown;
	private boolean cityPoisShown;
	private boolean compassShown;
	private boolean currentPositionShown;
	private SKScreenPoint compassPosition;

	public void setMapRotationEnabled(boolean enabled) {
		mapRotationEnabled = enabled;
	}

	public void setMapZoomingEnabled(boolean enabled) {
		mapZoomingEnabled = enabled;
	}

	public void setMapPanningEnabled(boolean enabled) {
		mapPanningEnabled = enabled;
	}

	public void setZoomWithAnchorEnabled(boolean enabled) {
		zoomWithAnchorEnabled = enabled;
	}

	public void setInertiaRotatingEnabled(boolean enabled) {
		inertiaRotatingEnabled = enabled;
	}

	public void setInertiaZoomingEnabled(boolean enabled) {
		inertiaZoomingEnabled = enabled;
	}

	public void setInertiaPanningEnabled(boolean enabled) {
		inertiaPanningEnabled = enabled;
	}

	public void setHouseNumbersShown(boolean shown) {
		houseNumbersShown = shown;
	}

	public void setCityPoisShown(boolean shown) {
		cityPoisShown = shown;
	}

	/**
	 * The given point object is kept as it is, in screen pixels; null is accepted.
	 */
	public void setCompassPosition(SKScreenPoint position) {
		compassPosition = position;
	}

	public void setCompassShown(boolean shown) {
		compassShown = shown;
	}

	public void setCurrentPositionShown(boolean shown) {
		currentPositionShown = shown;
	}

	public boolean isCurrentPositionShown() {
		return currentPositionShown;
	}
}
