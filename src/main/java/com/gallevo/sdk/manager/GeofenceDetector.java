package com.gallevo.sdk.manager;

import android.content.Context;

import com.gallevo.sdk.data.GPS;
import com.gallevo.sdk.manager.dataprovider.GeofenceTransitionType;

/**
 * Receives geofence breaches around the place the phone was last at rest.
 */
public interface GeofenceDetector {
  void onGeofenceBreach(Context context, GPS gps, GeofenceTransitionType transitionType);

  /**
   * TripManager forgets the transition when breached is false.
   */
  void markTransition(Context context, GeofenceTransitionType transitionType, boolean breached);

  void saveBreachLocation(Context context, GPS gps);
}
