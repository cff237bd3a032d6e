/*
 * Turns the device's location updates into position fixes for one listener. requestLocationUpdates
 * registers this object with the chosen providers, and each update then arrives in
 * onLocationChanged on the main thread. stopLocationUpdates, or a single-fix request, unregisters
 * it from every provider at once.
 */
package com.zentatec.ngx.positioner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Gets position fixes from the device's LocationManager.
 */
public class SKCurrentPositionProvider implements LocationListener {

	private final LocationManager locationManager;

	private SKCurrentPositionListener currentPositionListener;

	private boolean singleFix;

	public SKCurrentPositionProvider(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setCurrentPositionListener(SKCurrentPositionListener listener) {
		currentPositionListener = listener;
	}

	/**
	 * Starts listening to the chosen providers; the caller holds the location permissions.
	 *
	 * @param useGps       listen to the GPS provider
	 * @param useNetwork   listen to the network provider
	 * @param singleFix    stop after the first fix
	 */
	@SuppressLint("MissingPermission")
	public void requestLocationUpdates(boolean useGps, boolean useNetwork, boolean singleFix) {
		// Stored before registering, so it already applies to the very first update.
		this.singleFix = singleFix;
		// A provider that is switched off at this moment is skipped without error, so with both
		// disabled no fix ever arrives. Updates come at most about once a second, with no minimum
		// distance.
		if (useGps && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
		}
		if (useNetwork && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000L, 0f, this, Looper.getMainLooper());
		}
	}

	public void stopLocationUpdates() {
		locationManager.removeUpdates(this);
	}

	@Override
	public void onLocationChanged(Location location) {
		// Both providers share this listener, so when both were requested the first fix from
		// either one ends all updates; with no listener set, that fix is dropped but updates still
		// stop.
		if (singleFix) {
			stopLocationUpdates();
		}
		if (currentPositionListener != null) {
			currentPositionListener.onCurrentPositionUpdate(new SKPosition(location.getLatitude(), location.getLongitude()));
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
