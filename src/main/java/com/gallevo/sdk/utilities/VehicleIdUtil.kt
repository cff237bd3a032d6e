/*
 * Gathers the vehicle ids stored in GallevoSharedPreferences, from both the vehicle info list and
 * the beacon associations. It also validates candidate ids.
 */
package com.gallevo.sdk.utilities

import android.content.Context
import com.gallevo.sdk.GallevoVehicleInfo
import com.gallevo.sdk.core.BeaconVehicleAssociation
import com.gallevo.sdk.core.GallevoSharedPreferences

/**
 * Provides utility functions to handle info on previously used vehicle ids
 */
object VehicleIdUtil {
    @JvmStatic
    fun getVehicleIds(context: Context): List<String> {
        // A linked set removes duplicate ids while keeping first-seen order, with vehicle-info ids
        // before beacon ids.
        val vehicleList = linkedSetOf<String>()

        val sharedPreferences = GallevoSharedPreferences.getInstance(context)
        for (info: GallevoVehicleInfo in sharedPreferences.getVehicleInfoList()) {
            vehicleList.add(info.vehicleId)
        }
        for (beacon: BeaconVehicleAssociation in sharedPreferences.getBeaconInfoList()) {
            vehicleList.add(beacon.vehicleId)
        }

        return vehicleList.toList()
    }

    @JvmStatic
    fun isValidVehicleId(vehicleId: String): Boolean {
        // Besides passing isValidName, an id may be at most 64 characters long.
        return vehicleId.isValidName() && vehicleId.length <= 64
    }
}
