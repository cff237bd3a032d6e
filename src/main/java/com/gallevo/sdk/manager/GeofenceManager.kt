package com.gallevo.sdk.manager

/**
 * Geofencing of Google Play services location.
 */
class GeofenceManager {
    /**
     * Holds the same three values as dataprovider.GeofenceTransitionType.
     */
    enum class GeofenceTransition {
        ENTRY,
        EXIT,
        DWELL
    }
}
