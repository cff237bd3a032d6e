package com.zentatec.ngx.util;

/**
 * Units distances are announced and shown in.
 */
public enum SKDistanceUnitType {
	DISTANCE_UNIT_KILOMETER_METERS,
	/**
	 * The navigation UI shows feet below 1000 ft and miles from there on.
	 */
	DISTANCE_UNIT_MILES_FEET
}
