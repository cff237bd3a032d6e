/*
 * Plain mutable holder for a route's two ends and its navigation options. SKToolsNavigationManager
 * keeps a reference to the passed instance. It reads the coordinates to decide whether a route can
 * be calculated and where navigation ends, and it reads the distance unit to format the route
 * length.
 */
package com.zentatec.ngx.sdktools.navigationui;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.navigation.SKNavigationSettings;
import com.zentatec.ngx.routing.SKRouteSettings;
import com.zentatec.ngx.util.SKDistanceUnitType;

/**
 * What to navigate: the route's ends and the navigation options.
 */
public class SKToolsNavigationConfiguration {

	/**
	 * Null until set. While either end is null, launchRouteCalculation clears the manager's route
	 * and reports a cancel instead of a route.
	 */
	private SKCoordinate startCoordinate;

	private SKCoordinate destinationCoordinate;

	private boolean automaticDayNight = true;

	/**
	 * Metric by default, so formatDistance shows metres below 1000 and kilometres from 1000 on,
	 * e.g. 1500 shows "1.5 km".
	 */
	private SKDistanceUnitType distanceUnitType = SKDistanceUnitType.DISTANCE_UNIT_KILOMETER_METERS;

	private SKNavigationSettings.SKNavigationType navigationType = SKNavigationSettings.SKNavigationType.REAL;

	private SKRouteSettings.SKRouteMode routeType = SKRouteSettings.SKRouteMode.EFFICIENT;

	private boolean continueFreeDriveAfterNavigationEnd = true;

	public SKCoordinate getStartCoordinate() {
		return startCoordinate;
	}

	/**
	 * startNavigation compares configurations by identity, so changing the ends of an instance
	 * whose route is already calculated does not trigger a new calculation.
	 */
	public void setStartCoordinate(SKCoordinate startCoordinate) {
		this.startCoordinate = startCoordinate;
	}

	public SKCoordinate getDestinationCoordinate() {
		return destinationCoordinate;
	}

	/**
	 * Arrival is checked against this coordinate on every position fix; the manager holds this
	 * very object, so a later change moves the arrival point.
	 */
	public void setDestinationCoordinate(SKCoordinate destinationCoordinate) {
		this.destinationCoordinate = destinationCoordinate;
	}

	public void setAutomaticDayNight(boolean automaticDayNight) {
		this.automaticDayNight = automaticDayNight;
	}

	public SKDistanceUnitType getDistanceUnitType() {
		return distanceUnitType;
	}

	public void setDistanceUnitType(SKDistanceUnitType distanceUnitType) {
		this.distanceUnitType = distanceUnitType;
	}

	public void setNavigationType(SKNavigationSettings.SKNavigationType navigationType) {
		this.navigationType = navigationType;
	}

	public void setRouteType(SKRouteSettings.SKRouteMode routeType) {
		this.routeType = routeType;
	}

	public void setContinueFreeDriveAfterNavigationEnd(boolean continueFreeDrive) {
		this.continueFreeDriveAfterNavigationEnd = continueFreeDrive;
	}
}
