package com.zentatec.ngx.sdktools.navigationui;

/**
 * Route calculation and navigation events of {@link SKToolsNavigationManager}.
 */
public interface SKToolsNavigationListener {

	void onNavigationStarted();

	void onNavigationEnded();

	void onRouteCalculationStarted();

	void onRouteCalculationCompleted();

	/**
	 * Sent after onRouteCalculationStarted when either route end is missing.
	 */
	void onRouteCalculationCanceled();
}
