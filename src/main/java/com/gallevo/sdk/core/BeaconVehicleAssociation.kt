package com.gallevo.sdk.core

import com.gallevo.sdk.GallevoVehicleBeacon

/**
 * A data class model to store association of a beacon with vehicle id.
 */
data class BeaconVehicleAssociation(
    val major: Int,
    val minor: Int,
    val vehicleId: String
) {

    /**
     * Only major and minor are compared; the UUID plays no part in a match, for scanned or vehicle
     * beacons alike.
     */
    fun matchesScannedBeacon(scannedBeaconInfo: Beacon) =
        scannedBeaconInfo.major == major && scannedBeaconInfo.minor == minor

    fun matchesVehicleBeacon(gallevoVehicleBeacon: GallevoVehicleBeacon) =
        gallevoVehicleBeacon.major == major && gallevoVehicleBeacon.minor == minor
}
