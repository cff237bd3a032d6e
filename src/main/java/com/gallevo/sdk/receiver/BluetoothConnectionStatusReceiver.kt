/*
 * Reacts to Bluetooth ACL connect and disconnect broadcasts by matching the device address against
 * stored vehicle infos. When the feature is enabled in the SDK config, connections are synced and
 * disconnections are saved as a device record with start and end times. For a device tied to a
 * vehicle, a connection either tags the running trip with that vehicle or, when no trip is
 * running, stores the vehicle id, starts monitoring and dispatches an IN_DRIVE event from the
 * Bluetooth source. scheduleIntent moves all of this work off the broadcast thread.
 */
package com.gallevo.sdk.receiver

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import com.gallevo.sdk.GallevoVehicleInfo
import com.gallevo.sdk.core.BeaconDeviceSync
import com.gallevo.sdk.core.BluetoothDeviceStore
import com.gallevo.sdk.core.DetectionEvent
import com.gallevo.sdk.core.DetectionSource
import com.gallevo.sdk.core.DriveState
import com.gallevo.sdk.core.SdkUtils
import com.gallevo.sdk.core.GallevoImpl
import com.gallevo.sdk.core.GallevoSharedPreferences
import com.gallevo.sdk.data.GallevoBluetoothDevice
import com.gallevo.sdk.utilities.Logger
import com.gallevo.sdk.utilities.PermissionChecks
import com.gallevo.sdk.utilities.TimeUtils
import com.gallevo.sdk.core.AsyncExecutor
import org.json.JSONException

class BluetoothConnectionStatusReceiver : BaseReceiver() {

    /**
     * Every exit path is a silent return, and nothing is reported back to the caller.
     */
    private fun handleConnectionChange(
        context: Context,
        intent: Intent?,
        isTripInProgress: Boolean
    ) {
        // Handle bluetooth connection status
        if (intent == null) {
            return
        }
        // Without the BLUETOOTH permission the event is dropped before any stored state is read or
        // changed.
        val permission = Manifest.permission.BLUETOOTH
        if (!PermissionChecks.hasPermission(context, permission)) {
            return
        }
        // Captured once on entry, so the connect sync, the disconnect record's end time and its
        // timestamp all share the same value.
        val eventTimestamp = TimeUtils.now()

        val action = intent.action
        // We expect it to be a connection or disconnection event.
        if (BluetoothDevice.ACTION_ACL_CONNECTED == action ||
            BluetoothDevice.ACTION_ACL_DISCONNECTED == action
        ) {
            // Any other action falls through and does nothing.
            val isConnected = BluetoothDevice.ACTION_ACL_CONNECTED == intent.action
            val bluetoothDevice: BluetoothDevice? =
                intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
            bluetoothDevice?.let { device ->
                val deviceAddress = device.address

                val sharedPreferences = GallevoSharedPreferences.getInstance(context)
                val sdkConfig = sharedPreferences.getSdkConfig()

                var vehicleInfo: GallevoVehicleInfo? = null
                val gallevoVehicleInfoList = sharedPreferences.getVehicleInfoList()

                // The vehicle match requires exact equality with each vehicle info's Bluetooth
                // address, and the first match wins. With no match, vehicleInfo stays null, which
                // skips all vehicle handling below but not the device record keeping.
                if (gallevoVehicleInfoList.isNotEmpty()) {
                    for (connectedBluetoothDevice in listOf(device)) {
                        vehicleInfo = gallevoVehicleInfoList.firstOrNull {
                            connectedBluetoothDevice.address == it.getBluetoothAddress()
                        }
                        if (vehicleInfo != null) {
                            break
                        }
                    }
                }

                // Device record keeping depends only on the config flag, not on whether the device
                // belongs to a vehicle.
                if (SdkUtils.isFeatureEnabled(sdkConfig)) {
                    if (isConnected) {
                        // The matched vehicle id, or null for an unknown device, is passed along
                        // with the event time.
                        BeaconDeviceSync.syncConnectedDevice(context, device, eventTimestamp, vehicleInfo?.getVehicleId())
                    } else {
                        val bluetoothDeviceStore = BluetoothDeviceStore.getInstance()
                        try {
                            // The disconnect path needs the generated id stored for this address
                            // and the start time stored under that id. If either entry is missing,
                            // org.json throws JSONException and the catch only logs it, so no
                            // record is saved and no active entry is removed.
                            val activeDevices = sharedPreferences.getActiveBluetoothDevices()
                            val deviceId = sharedPreferences.getGeneratedBluetoothDeviceIds().getString(device.address)
                            val startTimeStamp = activeDevices.getLong(deviceId)

                            // -1 marks both class values as unknown when the device reports no
                            // Bluetooth class.
                            var deviceCategory = -1
                            var deviceType = -1

                            if (device.bluetoothClass != null) {
                                deviceCategory = device.bluetoothClass.majorDeviceClass
                                deviceType = device.bluetoothClass.deviceClass
                            }

                            // Example: a device active since 1000 that disconnects at 1500 is
                            // saved with start 1000, end 1500 and timestamp 1500.
                            val deviceEntity = GallevoBluetoothDevice(startTimeStamp, eventTimestamp, deviceId, deviceCategory, deviceType)
                            deviceEntity.timestamp = eventTimestamp
                            bluetoothDeviceStore.save(deviceEntity)

                            // Removing the id and persisting the map ends the device's active
                            // session, so a later disconnect needs a freshly stored start time.
                            activeDevices.remove(deviceId)
                            sharedPreferences.setActiveBluetoothDevices(activeDevices)
                        } catch (exception: JSONException) {
                            Logger.logException("BluetoothManager", "updateDisconnectedBluetoothDeviceInfo", exception, "Bluetooth disconnection update failed for ${device.name} at: $eventTimestamp")

                        }
                    }
                }

                // Only devices linked to a stored vehicle reach the trip logic below.
                if (vehicleInfo != null) {
                    Logger.log(
                        "BluetoothConnectionStatusReceiver", "handleIntent",
                        "%s %s: %s (%s)",
                        if (isConnected) "Connected to" else "Disconnected from",
                        vehicleInfo.getVehicleId(), deviceAddress, device.name
                    )
                    val gallevoImpl = GallevoImpl.getInstance(context)
                    // With no SDK instance the event is only logged.
                    if (gallevoImpl != null) {
                        if (!isConnected) {
                            // Nothing to do for disconnection.
                            return
                        } else if (isTripInProgress) {
                            // During a trip the connected vehicle id goes to the vehicle tagger.
                            // The tracker, manager container and tagger must all exist here.
                            val vehicleTagger =
                                gallevoImpl
                                    .getVehicleTracker()!!
                                    .getManagerContainer()!!
                                    .getVehicleTagger()!!
                            vehicleTagger.updateConnectedBluetoothStereoVehicleId(vehicleInfo.getVehicleId())
                        } else {
                            // If the SDK is not running, a connection outside a trip changes
                            // nothing.
                            if (gallevoImpl.isRunning()) {
                                Logger.log(
                                    "BluetoothConnectionStatusReceiver",
                                    "handleIntent",
                                    "Updated connected vehicle id to %s: %s",
                                    device.name,
                                    device.address
                                )
                                // The vehicle id is saved before monitoring starts and before the
                                // event is dispatched.
                                sharedPreferences.setConnectedBluetoothStereoVehicleId(vehicleInfo.getVehicleId())
                                gallevoImpl.startMonitoring(context, 1)
                                Logger.log(
                                    "BluetoothConnectionStatusReceiver",
                                    "handleIntent",
                                    "Detected trip due to bluetooth connection with associated vehicle: %s",
                                    device.name
                                )
                                // The instance is fetched again for dispatch, and the event is
                                // marked as detected from Bluetooth.
                                GallevoImpl.getInstance(context)?.let { impl ->
                                    val detectionEvent =
                                        DetectionEvent(
                                            DetectionSource.Bluetooth
                                        )
                                    impl.dispatchEvent(
                                        1,
                                        DriveState.IN_DRIVE,
                                        null,
                                        detectionEvent
                                    )

                                    if (null == impl.getVehicleTracker()) {
                                        impl.dispatchEvent(
                                            1,
                                            DriveState.IN_DRIVE,
                                            null,
                                            detectionEvent
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Handle bluetooth connection status
     * @param context
     * @param intent
     * @param isTripInProgress
     */
    override fun handleIntent(context: Context, intent: Intent, isTripInProgress: Boolean) {
        handleConnectionChange(context, intent, isTripInProgress)
    }

    /**
     * isTripInProgress is read inside the task, so it reflects the state when the task runs, not
     * when the broadcast arrived.
     */
    override fun scheduleIntent(context: Context, intent: Intent) {
        AsyncExecutor.execute(context) {
            handleIntent(
                context,
                intent, isTripInProgress(context)
            )
        }
    }
}
