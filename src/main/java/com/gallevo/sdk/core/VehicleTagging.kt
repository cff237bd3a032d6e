/*
 * Tracks which associated vehicle the phone is connected to during a trip, through a Bluetooth
 * stereo or a beacon, and turns that into drive tags. Connected vehicle IDs live in shared
 * preferences. The update and dissociate methods write them, getTagsForDrive reads them, and
 * stopTagging clears both, so getTagsForDrive must run before stopTagging to see the trip's IDs.
 * startTagging starts a beacon scanner when beacons are configured and looks up a connected stereo
 * when none is recorded yet.
 */
package com.gallevo.sdk.core

import android.content.Context
import com.gallevo.sdk.GallevoVehicleInfo
import com.gallevo.sdk.data.TagInfo
import com.gallevo.sdk.services.BeaconScanner
import com.gallevo.sdk.utilities.BluetoothUtil
import com.gallevo.sdk.utilities.Logger

/**
 * Tags the vehicle for the drive.
 */
class VehicleTagging(private val context: Context) : TagProvider {

    /**
     * The scanner runs between startTagging and stopTagging; it stays null when no beacons are
     * configured.
     */
    var bluetoothService: BeaconScanner? = null
        private set

    /**
     * Store for both connected vehicle IDs and for the vehicle and beacon lists read here.
     */
    private val sharedPreferences: GallevoSharedPreferences = GallevoSharedPreferences.getInstance(context)

    // The last known connected vehicle Id through the vehicle's bluetooth stereo
    fun updateConnectedBluetoothStereoVehicleId(vehicleId: String?) {
        Logger.log("VehicleTagging", "updateConnectedBluetoothStereoVehicleId", "Bluetooth Stereo: Updated connected vehicleId to $vehicleId")
        sharedPreferences.setConnectedBluetoothStereoVehicleId(vehicleId)
    }

    private fun updateVehicleIdIfBluetoothStereoConnected() {
        // The stored ID is set inside the callback and only on a match; if nothing matches, the
        // previous ID stays in place.
        BluetoothUtil.requestConnectedDevices(context) { connectedDevices ->
            val vehicleInfoList = sharedPreferences.getVehicleInfoList()
            var connectedVehicle: GallevoVehicleInfo? = null
            // First associated vehicle matching any connected device, in device order
            for (device in connectedDevices) {
                // Example: with devices [A, B], vehicle v1 on address B and v2 on address A, v2 is
                // picked because device A is checked first.
                connectedVehicle = vehicleInfoList.firstOrNull { vehicleInfo -> device.address == vehicleInfo.bluetoothAddress }
                if (connectedVehicle != null) {
                    break
                }
            }
            if (connectedVehicle != null) {
                Logger.log("VehicleTagging\$updateVehicleIdIfBluetoothStereoConnected\$1", "invoke", "Currently connected to %s: %s", connectedVehicle.vehicleId, connectedVehicle.bluetoothAddress)
                updateConnectedBluetoothStereoVehicleId(connectedVehicle.vehicleId)
            }
        }
    }

    // The last known connected beacon and if the same belongs to a users vehicle
    fun updateConnectedBeaconVehicleId(vehicleId: String?) {
        Logger.log("VehicleTagging", "updateConnectedBeaconVehicleId", "Beacon: Updated connected vehicleId to $vehicleId")
        sharedPreferences.setConnectedBeaconVehicleId(vehicleId)
    }

    fun associateVehicle(vehicleInfo: GallevoVehicleInfo) {
        Logger.log("VehicleTagging", "associateVehicle", "Vehicle associated while trip in progress, %s", vehicleInfo.vehicleId)
        // The lookup runs even when a stereo ID is already stored, so a newly associated,
        // connected vehicle can replace it; the argument is only logged.
        updateVehicleIdIfBluetoothStereoConnected()
    }

    fun dissociateVehicle(vehicleId: String) {
        val connectedBluetoothStereoVehicleId = sharedPreferences.getConnectedBluetoothStereoVehicleId()
        // The stored ID is cleared only when it matches; the vehicle lists are not changed here.
        if (vehicleId == connectedBluetoothStereoVehicleId) {
            Logger.log("VehicleTagging", "dissociateVehicle", "Dissociated a connected vehicle while trip in progress")
            sharedPreferences.setConnectedBluetoothStereoVehicleId(null)
        } else {
            Logger.log("VehicleTagging", "dissociateVehicle", "Dissociated a vehicle while trip in progress")
        }
    }

    fun dissociateBeacon(vehicleId: String) {
        val connectedBeaconVehicleId = sharedPreferences.getConnectedBeaconVehicleId()
        // Same rule as dissociateVehicle, applied to the beacon ID.
        if (vehicleId == connectedBeaconVehicleId) {
            Logger.log("VehicleTagging", "dissociateBeacon", "Dissociated a connected beacon while trip in progress")
            sharedPreferences.setConnectedBeaconVehicleId(null)
        } else {
            Logger.log("VehicleTagging", "dissociateBeacon", "Dissociated a beacon while trip in progress")
        }
    }

    override fun startTagging() {
        Logger.log("VehicleTagging", "startTagging", "Started vehicle tagging")
        val beaconInfoList = sharedPreferences.getBeaconInfoList()
        if (beaconInfoList.isNotEmpty()) {
            bluetoothService = BeaconScanner(context, sharedPreferences.getBeaconUuid()).also { it.start() }
        }

        // An already recorded stereo ID is kept, and the lookup is skipped when no vehicles are
        // associated.
        if (sharedPreferences.getConnectedBluetoothStereoVehicleId() == null) {
            if (sharedPreferences.getVehicleInfoList().isNotEmpty()) {
                updateVehicleIdIfBluetoothStereoConnected()
            }
        }
    }

    override fun stopTagging() {
        Logger.log("VehicleTagging", "stopTagging", "Stopped vehicle tagging")
        bluetoothService?.stop()
        bluetoothService = null
        // With both IDs cleared, a later getTagsForDrive returns an empty list until they are set
        // again.
        updateConnectedBeaconVehicleId(null)
        updateConnectedBluetoothStereoVehicleId(null)
    }

    override fun getTagsForDrive(): MutableList<TagInfo> {
        val tagInfoList = mutableListOf<TagInfo>()
        val sharedPreferences = GallevoSharedPreferences.getInstance(context)
        val connectedBluetoothStereoVehicleId: String? = sharedPreferences.getConnectedBluetoothStereoVehicleId()
        val connectedBeaconVehicleId: String? = sharedPreferences.getConnectedBeaconVehicleId()

        // Stereo takes precedence. Stereo only gives vehicleId plus the stereo flag, and beacon
        // only gives vehicleId plus the beacon flag. When both are equal, the beacon flag is added
        // to the stereo tags; when they differ, the beacon is dropped. With neither, the list is
        // empty.
        if (connectedBluetoothStereoVehicleId != null) {
            Logger.log("VehicleTagging", "getTagsForDrive", "Bluetooth Stereo vehicle tag for drive: $connectedBluetoothStereoVehicleId")
            tagInfoList.add(TagInfo("com.gallevo.sdk.vehicleId", connectedBluetoothStereoVehicleId))
            tagInfoList.add(TagInfo("com.gallevo.sdk.isTaggedByBluetoothStereo", true.toString()))
        } else {
            Logger.log("VehicleTagging", "getTagsForDrive", "Was not connected to bluetooth stereo of any associated vehicle")
        }

        if (connectedBeaconVehicleId != null) {
            Logger.log("VehicleTagging", "getTagsForDrive", "Beacon vehicle tag for drive: $connectedBeaconVehicleId")
            if (connectedBluetoothStereoVehicleId == null) {
                tagInfoList.add(TagInfo("com.gallevo.sdk.vehicleId", connectedBeaconVehicleId))
                tagInfoList.add(TagInfo("com.gallevo.sdk.isTaggedByBeacon", true.toString()))
            } else {
                // Only the flag is added, since vehicleId already came from the stereo, so that
                // tag appears once.
                when (connectedBeaconVehicleId) {
                    connectedBluetoothStereoVehicleId -> {
                        tagInfoList.add(TagInfo("com.gallevo.sdk.isTaggedByBeacon", true.toString()))
                    }
                    else -> {
                        Logger.log(
                            "VehicleTagging",
                            "getTagsForDrive",
                            "Not using Beacon vehicle tag as it is different from Bluetooth Stereo vehicle tag"
                        )
                    }
                }
            }
        } else {
            Logger.log("VehicleTagging", "getTagsForDrive", "Was not connected to beacon of any associated vehicle")
        }
        return tagInfoList
    }
}
