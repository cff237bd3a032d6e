package com.zentatec.ngx.sdktools.navigationui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentatec.ngx.SKCoordinate;
import com.zentatec.ngx.map.SKMapViewHolder;
import com.zentatec.ngx.positioner.SKCurrentPositionListener;
import com.zentatec.ngx.positioner.SKPosition;
import com.zentatec.ngx.positioner.SKPositionerManager;
import com.zentatec.ngx.util.SKDistanceUnitType;

import java.util.Locale;

/**
 * Stand-in for the engine's route calculation and turn-by-turn guidance: the route is the straight
 * line between the configured ends, shown as its length in the given container; navigation follows
 * the fixes reported to the positioner and ends on arrival or when stopped.
 */
public class SKToolsNavigationManager implements SKCurrentPositionListener {

	/**
	 * Distance to the destination, in metres, at which the destination counts as reached.
	 */
	static final double ARRIVAL_DISTANCE = 25;

	private final Activity activity;

	private final int containerId;

	/**
	 * Must be set before launchRouteCalculation or startNavigation; every event is sent without a
	 * null check.
	 */
	private SKToolsNavigationListener navigationListener;

	/**
	 * Configuration of the last completed calculation, null after a canceled one. startNavigation
	 * compares by identity, so an equal copy is calculated again.
	 */
	private SKToolsNavigationConfiguration routeConfiguration;

	private TextView routeScreen;

	private boolean navigating;

	public SKToolsNavigationManager(Activity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
	}

	public void setNavigationListener(SKToolsNavigationListener listener) {
		navigationListener = listener;
	}

	/**
	 * Calculates the route between the configuration's start and destination.
	 */
	public void launchRouteCalculation(SKToolsNavigationConfiguration configuration, SKMapViewHolder mapHolder) {
		navigationListener.onRouteCalculationStarted();
		if (configuration.getStartCoordinate() == null || configuration.getDestinationCoordinate() == null) {
			routeConfiguration = null;
			navigationListener.onRouteCalculationCanceled();
			return;
		}
		// Set before showRouteScreen, which reads the distance unit from it.
		routeConfiguration = configuration;
		showRouteScreen(configuration.getStartCoordinate().distanceTo(configuration.getDestinationCoordinate()));
		navigationListener.onRouteCalculationCompleted();
	}

	/**
	 * Starts the guidance on the route calculated for this configuration, calculating it first if
	 * needed.
	 */
	public void startNavigation(SKToolsNavigationConfiguration configuration, SKMapViewHolder mapHolder) {
		if (routeConfiguration != configuration) {
			launchRouteCalculation(configuration, mapHolder);
			if (routeConfiguration == null) {
				// Ends guidance still running on an earlier route; if none runs, only the position
				// listener is detached.
				stopNavigation();
				return;
			}
		}
		// Set before subscribing so the first fix can already end guidance on arrival.
		navigating = true;
		SKPositionerManager.getInstance().addPositionListener(this);
		navigationListener.onNavigationStarted();
	}

	public void stopNavigation() {
		SKPositionerManager.getInstance().removePositionListener(this);
		// The flag makes stopping repeatable: onNavigationEnded is sent once per navigation, even
		// if arrival ended it first.
		if (navigating) {
			navigating = false;
			navigationListener.onNavigationEnded();
		}
	}

	public void removeRouteCalculationScreen() {
		if (routeScreen != null && routeScreen.getParent() != null) {
			((ViewGroup) routeScreen.getParent()).removeView(routeScreen);
		}
		routeScreen = null;
	}

	/**
	 * Lays the route screen out again for the new orientation.
	 */
	public void notifyOrientationChanged() {
		if (routeScreen != null) {
			routeScreen.requestLayout();
		}
	}

	@Override
	public void onCurrentPositionUpdate(SKPosition position) {
		if (navigating && position.getCoordinate().distanceTo(routeConfiguration.getDestinationCoordinate()) <= ARRIVAL_DISTANCE) {
			navigating = false;
			SKPositionerManager.getInstance().removePositionListener(this);
			navigationListener.onNavigationEnded();
		}
	}

	private void showRouteScreen(double distanceMetres) {
		View container = activity != null ? activity.findViewById(containerId) : null;
		// With no activity or no ViewGroup at containerId, nothing is shown, but the calculation
		// still completes.
		if (!(container instanceof ViewGroup)) {
			return;
		}
		if (routeScreen == null) {
			routeScreen = new TextView(activity);
			((ViewGroup) container).addView(routeScreen);
		}
		routeScreen.setText(formatDistance(distanceMetres, routeConfiguration.getDistanceUnitType()));
	}

	static String formatDistance(double metres, SKDistanceUnitType unitType) {
		if (unitType == SKDistanceUnitType.DISTANCE_UNIT_MILES_FEET) {
			double feet = metres / 0.3048;
			// Example: 200 m shows as 656 ft; 2000 m is 6562 ft, so it shows as 1.2 mi.
			return feet < 1000 ? String.format(Locale.US, "%.0f ft", feet) : String.format(Locale.US, "%.1f mi", metres / 1609.344);
		}
		// Example: 1500 m shows as 1.5 km, but 999.6 m stays below the switch and rounds to 1000
		// m.
		return metres < 1000 ? String.format(Locale.US, "%.0f m", metres) : String.format(Locale.US, "%.1f km", metres / 1000);
	}
}
