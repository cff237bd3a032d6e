package com.gallevo.sdk.manager.dataprovider

/**
 * Geofence transitions reported by either location provider.
 */
enum class GeofenceTransitionType {
    /**
     * Holds the same values as GeofenceManager.GeofenceTransition.
     */
    ENTRY,
    EXIT,
    DWELL
}
